package janus.format.tools;

import java.io.IOException;

/**
 * Définit une interface qui permet d'implémenter des méthodes différentes
 * selon le type réel d'un objet {@link ImportFileParameters}.
 */
public interface ImportFileParametersVisitor
{
    /**
     * Méthode appelée lorsque le type réel de l'objet est une
     * {@link ImportFileParametersFile}.
     * @param ifpFile  l'objet <code>ImportFileParametersFile</code>
     */
    void visitImportFileParametersFile(ImportFileParametersFile ifpFile)
            throws IOException;


    /**
     * Méthode appelée lorsque le type réel de l'objet est une
     * {@link ImportFileParametersUrl}.
     * @param ifpUrl  l'objet <code>ImportFileParametersUrl</code>
     */
    void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl)
            throws IOException;


    /**
     * Méthode appelée lorsque le type réel de l'objet est une
     * {@link ImportFileParametersStream}.
     * @param ifpStream  l'objet <code>ImportFileParametersStream</code>
     */
    void visitImportFileParametersStream(ImportFileParametersStream ifpStream)
            throws IOException;
}
