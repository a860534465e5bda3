package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;

public class LocalBaseFilesTreeNodeFolder extends LocalBaseFilesTreeNode
  {
    private String folderName;

    public LocalBaseFilesTreeNodeFolder(String folderName)
      {
        super(folderName,true);
        this.folderName=folderName;
      }

    /**
     * Returns the existing folder child of that name, so repeated paths share one node. A file
     * child with the same name makes the cast fail with ClassCastException.
     */
    public LocalBaseFilesTreeNodeFolder getOrCreateFolderNode(String folderName)
      {
        // Les noeuds représentant des répertoires se repèrent à partir de leur
        // nom (unique dans la hiérarchie de répertoire - impossible sous un
        // système de fichier d'avoir deux répertoires avec le même nom au
        // même niveau).
        LocalBaseFilesTreeNodeFolder r=(LocalBaseFilesTreeNodeFolder)getChild(folderName);
        if (r==null)
          {
            r=new LocalBaseFilesTreeNodeFolder(folderName);
            addChild(folderName,r);
          }
        return r;
      }

    /**
     * Same lookup-or-create as for folders, but the node allows children so that zip entry nodes
     * can hang under it.
     */
    public LocalBaseFilesTreeNodeFile getOrCreateZipFileNode(String fileName)
      {
        // Pour les zip file, il faut 'simuler' le comportement d'un répertoire,
        // à savoir,qu'il sera créé autant de noeuds de ce type que de zip file,
        // ... ils seront repérés par leur nom
        LocalBaseFilesTreeNodeFile r=(LocalBaseFilesTreeNodeFile)getChild(fileName);
        if (r==null)
          {
            r=new LocalBaseFilesTreeNodeFile(fileName,true);
            addChild(fileName,r);
          }
        return r;
      }

    /**
     * Always creates a node, with no lookup: a second flat file with the same name, or one
     * clashing with a folder, throws IllegalArgumentException from addChild.
     */
    public LocalBaseFilesTreeNodeFile addFlatFileNode(String fileName)
      {
        // Pour les fichiers normaux, comme pour les zip file, il faut
        // 'simuler' le comportement d'un répertoire,c'est de cas tous les
        // fichiers seront repérés par leur nom
        LocalBaseFilesTreeNodeFile r=new LocalBaseFilesTreeNodeFile(fileName,false);
        addChild(fileName,r);

        return r;
      }

    /**
     * Folders never carry a file entry; only their descendants contribute to
     * getSubtreeFileEntries.
     */
    public LocalFileEntry getFileEntry()
      {
        return null;
      }
  }
