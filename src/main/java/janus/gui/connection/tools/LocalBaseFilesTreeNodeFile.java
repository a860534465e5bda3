package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;

// Remarque : il est nécessaire que l'on sache à la fois si l'on est un
// 'vrai' fichier ou non ... afin d'effectuer les opérations appropriées
// sur la sous-arborescence (ajout de noeud enfant pour sous-zip-file ou
// uniquement recherche de "LocalFileEntry" pour fichier 'flat').
public class LocalBaseFilesTreeNodeFile extends LocalBaseFilesTreeNode
  {
    private String fileName;

    private LocalFileEntry fileEntry;

    public LocalBaseFilesTreeNodeFile(String fileName,boolean allowsChildren)
      {
        super(fileName,allowsChildren);
        this.fileName=fileName;
      }

    /**
     * Adds a child for one zip entry, keyed by the entry's zip entry name; a second entry with the
     * same name throws IllegalArgumentException from addChild.
     */
    public LocalBaseFilesTreeNodeZipEntry addZipEntryNode(LocalFileEntry fileEntry)
      {
        LocalBaseFilesTreeNodeZipEntry r=new LocalBaseFilesTreeNodeZipEntry(fileEntry);
        addChild(fileEntry.getZipEntry(),r);
        return r;
      }

    /**
     * Optional: a zip node that was unpacked automatically keeps a null entry, and
     * getSubtreeFileEntries then reports only its zip entries.
     */
    public void setFileEntry(LocalFileEntry f)
      {
        fileEntry=f;
      }

    public LocalFileEntry getFileEntry()
      {
        return fileEntry;
      }
  }
