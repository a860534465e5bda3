package janus.database.local;

/**
 * Cette classe représente une entrée de la table des fichiers contenant les
 * données d'une base.
 */
public class LocalFileEntry {
    private int fileKey;
    private String fileRelPath;
    /**
     * Null when the file is not inside a ZIP archive. checkFile and LocalStreamProvider choose
     * their reading branch on this.
     */
    private String zipEntry;

    public LocalFileEntry(int fileKey, String fileRelPath, String zipEntry) {
        super();
        this.fileKey = fileKey;
        this.fileRelPath = fileRelPath;
        this.zipEntry = zipEntry;
    }

    public int getFileKey() {
        return fileKey;
    }

    public String getFileRelPath() {
        return fileRelPath;
    }

    public String getZipEntry() {
        return zipEntry;
    }

}
