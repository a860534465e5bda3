package janus.format.tools;

import janus.format.FormatId;

import java.io.IOException;

/**
 * Classe abstraite qui représente les paramètres de l'importeur de fichiers.
 */
public abstract class ImportFileParameters
{
    /** Le format attendu en entrée. */
    private FormatId format = null;

    /** L'identifiant de l'évaluation. */
    private String evaluationLongName = null;


    /**
     * Single dispatch : <em>accepte</em> une classe utilitaire
     * {@link ImportFileParametersVisitor} qui implémente des méthodes abstraites
     * qui seront appliquées sur des objets <code>ImportFileParameters</code>.
     * @param visitor  l'objet qui va visiter <code>this</code> si le type
     *                 spécifique est connu
     */
    public abstract void accept(ImportFileParametersVisitor visitor)
            throws IOException;


    /**
     * Renvoie l'identificateur de l'évaluation (long name) utilisé dans les
     * paramètres.
     * @return l'identificateur de l'évaluation
     */
    public String getEvaluationLongName()
    {
        // May be null until it is set; toString then leaves it out.
        return evaluationLongName;
    }


    /**
     * Renvoie l'objet {@link FormatId} du format attendu.
     * @return l'objet <code>FormatId</code>.
     */
    public FormatId getFormat()
    {
        return format;
    }


    /**
     * Positionne l'identificateur de l'évaluation utilisé dans les paramètres.
     * @param newEvaluationLongName  le nouvel identificateur de l'évaluation
     */
    public void setEvaluationLongName(String newEvaluationLongName)
    {
        this.evaluationLongName = newEvaluationLongName;
    }


    /**
     * Positionne l'objet {@link FormatId} du format attendu.
     * @param newFormat  un nouvel objet <code>FormatId</code>
     */
    public void setFormat(FormatId newFormat)
    {
        this.format = newFormat;
    }


    /**
     * Formate la classe avec son contenu dans une chaîne de caractères.
     * @return une <code>String</code>
     */
    public String toString()
    {
        // Output is "[" + debug string + optional ",format=" and ",evaluationLongName=" + "]", for
        // example "[/data/a.zip,format=X]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(this.toDebugString());
        if (format != null)
            buffer.append(",format=" + format);
        if (evaluationLongName != null)
            buffer.append(",evaluationLongName=" + evaluationLongName);
        buffer.append("]");
        return buffer.toString();
    }


    /**
     * Renvoie une chaîne de caractères qui informe sur les paramètres
     * source pour le debuggage.
     * @return une <code>String</code>
     */
    public abstract String toDebugString();
}
