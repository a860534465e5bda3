package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.brametro.tools.StringToolbox;

/**
 * Modèle d'arbre qui organise les fichiers d'une base locale.
 */
public class LocalBaseFilesTreeModel extends DefaultTreeModel {

	/**
	 * Constructeur de LocalBaseFilesTreeModel.
	 * 
	 */
	public LocalBaseFilesTreeModel(LocalFileManager fileManager) {
		// The root is a folder node labelled with the absolute path of the base root; addFileEntry
		// relies on getRoot() being this folder type.
		super(new LocalBaseFilesTreeNodeFolder(fileManager.getBaseRootPath().getAbsolutePath()));
	}
	
	/**
	 * Ajoute une liste de fichiers à l'arbre.
	 * @param fileEntries Liste des fichiers à ajouter (List de LocalFileEntry)
	 */
	public void addFileEntries(List fileEntries) {
		// Boucle sur les entrées de la liste
		Iterator it = fileEntries.iterator();
		while(it.hasNext()) {
			// On ajoute 
			LocalFileEntry fe = (LocalFileEntry)it.next();
			addFileEntry(fe);
		}
	}
	
	/**
	 * Ajoute un fichier à l'arbre.
	 * @param fileEntry Fichier à ajouter
	 */
	public void addFileEntry(LocalFileEntry fileEntry) {
				
		String fileRelPath = fileEntry.getFileRelPath();
		boolean isZipFile = fileEntry.getZipEntry() != null;
		
		// On peut avoir des données du FS à traiter
		fileRelPath = fileRelPath.replace('\\', '/');

		// On ajoute le fichier courant
			// On décompose chemin en ses marqueurs
		String[] tokens = StringToolbox.split(fileRelPath, '/', true);
		
		// Boucle sur les marqueurs de façon à créer les noeuds
		// dans cet arbre
		LocalBaseFilesTreeNodeFolder folderNode = 
			(LocalBaseFilesTreeNodeFolder)getRoot();
		
		// Every token except the last is a folder. For "a/b/c.dat", folders a and b are found or
		// created, and "c.dat" becomes the file node.
		for(int i = 0; i < tokens.length-1; i++) {
			// On ajoute les éléments dans l'arbre
			folderNode = 
				folderNode.getOrCreateFolderNode(tokens[i]);
		}
		
		// Entries from the same zip share a single zip file node, and each entry becomes a child
		// of it.
		if(isZipFile) {
			LocalBaseFilesTreeNodeFile fileNode =
				folderNode.getOrCreateZipFileNode(tokens[tokens.length-1]);
			fileNode.addZipEntryNode(fileEntry);
		} else {
			// On ajoute un flat file à l'arborescence
			LocalBaseFilesTreeNodeFile fileNode =
				folderNode.addFlatFileNode(tokens[tokens.length-1]);
			fileNode.setFileEntry(fileEntry);
		}		
	}
	
}
