package janus.database.local;

import janus.format.packed.PackedFile;
import janus.format.packed.endf.PackedENDFInputStream;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.brametro.tools.FileToolbox;

/**
 * Cette classe représente un gestionnaire de fichiers de données pour une
 * base de données locales.
 *
 */
public abstract class LocalFileManager {
    /**
     * La connexion locale liée à ce gestionnaire 
     */
    protected LocalConnection connection;

    /**
     * The connection is read once here, and every query and path lookup of this manager goes
     * through it.
     */
    public LocalFileManager(LocalDatabaseLevel parentBase) {
        this.connection = parentBase.getConnection();
    }

    public File getBaseRootPath() {
        return connection.getRootPath();
    }

    /**
     * Retourne la liste des actions disponibles.
     * @return la liste des actions, vide par défaut
     */
    public List getActions() {
        // Collections.EMPTY_LIST is shared and immutable, so callers must not add to the returned
        // list.
        return Collections.EMPTY_LIST;
    }

    /**
     * By default every label is ignored. Subclasses that return actions from getActions handle
     * their labels here.
     */
    public void execute(String actionLabel) throws LocalBaseException {
    }

    /**
     * Retourne la liste de fichiers appartenant à la base.
     * @return une liste d'objets LocalFileEntry.
     * @throws LocalBaseException en cas de problème d'accès à la base
     */
    public abstract List getFilesList() throws LocalBaseException;

    /**
     * Retourne la liste de fichiers appartenant à la table spécifiée.
     * @param tableName
     * @return une liste d'objets LocalFileEntry.
     * @throws LocalBaseException en cas de problème d'accès à la base
     */
    protected List getFilesList(String tableName) throws LocalBaseException {
        // tableName is concatenated into the SQL, not bound, so it must be a fixed table name. The
        // column order must match the indexed reads below.
        String sql = "SELECT file_key, file_name, zip_entry FROM " + tableName;
        PreparedStatement pst = null;
        ResultSet rs = null;
        List result = new ArrayList();
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                int i = 1;
                int fileKey = rs.getInt(i++);
                String fileName = rs.getString(i++);
                String zipEntry = rs.getString(i++);
                LocalFileEntry fe = new LocalFileEntry(fileKey, fileName, zipEntry);
                result.add(fe);
            }
            // Closing and nulling here lets the finally block skip a second close on the normal
            // path.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new LocalBaseException(e);
        } finally {
            // A close failure here throws a new LocalBaseException, which replaces any exception
            // already leaving the try block.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new LocalBaseException(e);
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new LocalBaseException(e);
                }
        }
    }

    /**
     * Supprime définitvement un fichier.
     * @param fileKey l'entrée du fichier à supprimer
     * @throws LocalBaseException en cas de problème d'accès à la base
     */
    public abstract void deleteFile(LocalFileEntry fileKey) throws LocalBaseException;

    /**
     * Supprime définitvement plusieurs fichiers.
     * @param fileKeys les entrées des fichiers à supprimer
     * @throws LocalBaseException en cas de problème d'accès à la base
     */
    public abstract void deleteFiles(Set fileKeys) throws LocalBaseException;

    /**
     * Vérifie si les fichiers référencés dans la base sont accessibles
     * et utilisables (ie de taille suffisante pour contenir l'ensemble des
     * segments). 
     * Affiche sur la sortie d'erreur les méssages correspondant aux erreurs
     * rencontrées.
     * @param fileEntries une collection de fichiers
     * @return le nombre de fichiers erronés
     * @throws LocalBaseException en cas de problème d'accès à la base
     */
    public int checkFiles(Set fileEntries) throws LocalBaseException {
        // An empty set gives 0. Failures are counted and the loop goes on, but an I/O exception
        // from checkFile ends it.
        int nbFailed = 0;
        Iterator it = fileEntries.iterator();
        while (it.hasNext()) {
            LocalFileEntry fe = (LocalFileEntry) it.next();
            if (!this.checkFile(fe)) {
                nbFailed++;
            }
        }
        return nbFailed;
    }

    /**
     * Vérifie si le fichier spécifié est accessible et utilisable (ie
     * si sa taille est suffisante pour contenir l'ensemble des segments).
     * Affiche sur la sortie d'erreur les méssages d'erreur correspondants     
     * @param fe le fichier
     * @return <code>true</code> si le fichier est bon
     * @throws LocalBaseException en cas de problème d'accès à la base
     */
    public boolean checkFile(LocalFileEntry fe) throws LocalBaseException {
        String relPath = fe.getFileRelPath();
        File path = new File(getBaseRootPath(), relPath);
        // A missing or unreadable file is reported and counted as bad. It does not raise an
        // exception.
        if (!path.exists()) {
            System.err.println(path + " doesn't exist");
            return false;
        }
        if (!path.canRead()) {
            System.err.println(path + " can't read");
            return false;
        }
        String extension = FileToolbox.getFileExtension(path);

        long fileLength = 0;
        // A zip entry is tested before the "jpk" extension, the same order LocalStreamProvider
        // uses to open the file.
        if (fe.getZipEntry() != null) {
            try {
                ZipFile zipFile = new ZipFile(path);
                ZipEntry zipEntry = zipFile.getEntry(fe.getZipEntry());
                if (zipEntry == null) {
                    System.err.println(fe.getZipEntry() + " does not exist");
                    zipFile.close();
                    return false;
                }
                // ZipEntry.getSize returns -1 when the size is unknown. That value reaches the
                // "Cannot check" branch below.
                fileLength = zipEntry.getSize();
                zipFile.close();
            } catch (ZipException e) {
                throw new LocalBaseException(e);
            } catch (IOException e) {
                throw new LocalBaseException(e);
            }
        } else if ("jpk".equalsIgnoreCase(extension)) {
            try {
                PackedFile packedFile = new PackedFile(path);
                PackedENDFInputStream is = new PackedENDFInputStream(packedFile);
                // The length is found by reading the whole unpacked stream and summing the byte
                // counts. The buffer size only changes how many reads this takes.
                byte[] buffer = new byte[65535];
                int r;
                while ((r = is.read(buffer)) >= 0) {
                    fileLength += r;
                }
                is.close();
            } catch (ZipException e) {
                throw new LocalBaseException(e);
            } catch (IOException e) {
                throw new LocalBaseException(e);
            }
        } else {
            fileLength = path.length();
        }
        // A negative length means the size is unknown. A message is printed, but the file still
        // counts as good.
        if (fileLength >= 0) {
            long expectedLength = this.getFileExpectedLength(fe);
            // Example: segments (offset 0, length 80) and (offset 200, length 50) give an expected
            // length of 250, so a 240-byte file fails.
            if (fileLength < expectedLength) {
                System.err.println(path + " too short : expected at least " + expectedLength + " bytes , file size : " + fileLength
                        + " bytes");
                return false;
            }
        } else {
            System.err.println("Cannot check file " + path);
        }
        return true;
    }

    /**
     * Retourne la longueur requise pour qu'un fichier soit valide dans la base.
     * @param fileEntry l'entrée du fichier dont la longueur
     * souhaitée est demandée
     * @return la longueur  
     * @throws LocalBaseException en cas d'erreur d'accès à la base
     */
    protected abstract long getFileExpectedLength(LocalFileEntry fileEntry) throws LocalBaseException;

    /**
     * Retourne la longueur requise pour qu'un fichier soit valide dans la base.
     * @param tableName la table dans laquelle sont stockés les segments
     * @param fileKey le numéro de la clé du fichier dont la longueur
     * souhaitée est demandée
     * @return la longueur attendue
     * @throws LocalBaseException en cas d'erreur d'accès à la base.
     */
    protected long getFileExpectedLength(String tableName, int fileKey) throws LocalBaseException {
        try {
            PreparedStatement ps = connection
                    .prepareStatement("SELECT MAX(loc_offset + loc_length) FROM " + tableName + " WHERE file_key=?");
            ps.setInt(1, fileKey);
            ResultSet rs = ps.executeQuery();
            // An aggregate query without GROUP BY always returns exactly one row, so the result of
            // next() is not checked.
            rs.next();
            long maxEnd = rs.getLong(1);
            rs.close();
            ps.close();
            return maxEnd;
        } catch (SQLException e) {
            throw new LocalBaseException(e);
        }

    }

}
