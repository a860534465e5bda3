package janus.database.local;

import janus.format.packed.PackedPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.tools.FileToolbox;

/**
 * Cette classe représente une connection à une base de données locale.
 */
public class LocalConnection extends DBConnection {
    /**
     * Le chemin racine des fichiers contenant les données (ENDF, EXFOR...)
     * de la base.
     */
    protected File rootPath;

    /**
     * Le fournisseur de flux d'entrée
     */
    private LocalStreamProvider streamProvider;

    /**
     * Construction d'une connection vers une base de données locale.
     * @param dbConnectionProperties les propriétés de la connection
     * @param rootPath le chemin racine des fichiers contenant les données (ENDF, EXFOR...)
     * de la base
     * @throws SQLException en cas d'erreur d'accès à la base
     */
    public LocalConnection(DBConnectionProperties dbConnectionProperties, File rootPath) throws SQLException {
        super(dbConnectionProperties);
        this.rootPath = rootPath;
        // One provider per connection, reused by every openStream call; the three readers it holds
        // keep no per-call state.
        streamProvider = new LocalStreamProvider();
    }

    /**
     * Retourne le chemin racine des fichiers contenant les données (ENDF, EXFOR...)
     * de la base.
     * @return le chemin racine
     */
    public File getRootPath() {
        return rootPath;
    }

    /**
     * Convertit un chemin absolu en chemin relatif à la base.
     * @param absolutePath le chemin absolu
     * @return le chemin relatif à la base
     */
    public String convertAbsolutePathToDatabaseRelative(File absolutePath) {
        // Paths read from the file tables are later resolved against rootPath, so paths stored
        // there must be relative to this same root.
        return FileToolbox.getRelativePath(rootPath, absolutePath);
    }

    /**
     * Convertit un chemin relatif à la base en chemin absolu.
     * @param databaseRelativePath le chemin relatif à la base
     * @return le chemin absolu
     */
    public File convertDatabaseRelativeToAbsolutePath(String databaseRelativePath) {
        // With a null rootPath, java.io.File treats this as new File(databaseRelativePath),
        // resolved against the working directory.
        return new File(rootPath, databaseRelativePath);
    }

    /**
     * Ouvre un flux sur une partie d'un fichier.
     * @param file_name le chemin relatif à la base jusqu'au fichier
     * @param zip_entry le chemin dans une archive zip jusqu'à une entrée.
     * @param packedPath le chemin dans un fichier-paquet jusqu'à une entrée.
     * @param offset le rang du premier octet à lire, premier octet = 0
     * @param length la longueur (en octets) de la partie à lire.
     * @return le flux
     * @throws LocalBaseException en cas de problème d'entrée/sortie
     */
    public InputStream openStream(String file_name, String zip_entry, PackedPath packedPath, long offset,
            long length) throws LocalBaseException {

        // Every I/O failure, including a missing file, reaches the caller as a LocalBaseException
        // with the original exception as cause.
        try {
            File file = convertDatabaseRelativeToAbsolutePath(file_name);
            // A non-null zip_entry takes precedence over packedPath. See LocalStreamProvider for
            // the order.
            return streamProvider.openStream(file, zip_entry, packedPath, offset, length);
        } catch (FileNotFoundException e) {
            throw new LocalBaseException(e);
        } catch (IOException e) {
            throw new LocalBaseException(e);
        }
    }

}
