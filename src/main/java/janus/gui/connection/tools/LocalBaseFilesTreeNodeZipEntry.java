/*
 * Tree node for one entry inside a zip file, labelled by the entry's zip name, with getFileEntry
 * returning that entry.
 */
package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;

public class LocalBaseFilesTreeNodeZipEntry extends LocalBaseFilesTreeNode
  {
    private LocalFileEntry fileEntry;

    public LocalBaseFilesTreeNodeZipEntry(LocalFileEntry fileEntry)
      {
        // The label is the same zip entry name that addZipEntryNode uses as the child key; false
        // makes the node refuse children.
        super(fileEntry.getZipEntry(),false);
        this.fileEntry=fileEntry;
      }

    public LocalFileEntry getFileEntry()
      {
        return fileEntry;
      }
  }
