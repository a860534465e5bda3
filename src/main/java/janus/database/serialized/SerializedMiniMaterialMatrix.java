/*
 * Persists the inherited rows map as a zip file holding one serialized object, read through a URL
 * and written through a File. The File constructor gives both locations, so it loads an existing
 * file or writes the current rows to create a missing one. The URL constructor sets only the URL,
 * so the instance can load but its save does nothing.
 */
package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.database.BaseException;
import janus.database.InvalidBaseVersionException;
import janus.database.MiniMaterialMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * A MiniMaterialMatrix stored as a zipped serialized file.
 **/
public class SerializedMiniMaterialMatrix extends MiniMaterialMatrix {

  /**
   * Log4j logger for this class
   */
  private static final Logger logger = Logger.getLogger(SerializedMiniMaterialMatrix.miniMatrixClassCache == null ? (SerializedMiniMaterialMatrix.miniMatrixClassCache = classForName("janus.database.serialized.SerializedMiniMaterialMatrix")) : SerializedMiniMaterialMatrix.miniMatrixClassCache);
  private URL locationURL;
  /**
   * Stays null in remote mode; isOpenedForModification and save both rely on that.
   */
  private File locationFile;

  //---------------------------------- Methodes -----------------------------

  /**
   * Constructs a MiniMaterialMatrix.
   * The file does not need to exist; it is created if missing.
   *
   * @param file   location of the miniMatrix as a file
   */
  public SerializedMiniMaterialMatrix(File file) throws BaseException {
    super();
    logger.debug("constructor (file=[" + file + "])");
    this.locationFile = file;
    try {
      // Converting the file to a URL lets load read local and remote matrices through the same
      // code path.
      this.locationURL = file.toURL();
    }  catch (MalformedURLException e) {
      throw new BaseException(e.toString());
    }

    // A missing file is created at once by saving the rows as the superclass constructor left
    // them, so later loads find a valid zip.
    if (! locationFile.exists()) {
      // create and save the structure
      save();
    } else {
      load();
    }
  }

  /** constructor for remote mode (read only).
   */
  public SerializedMiniMaterialMatrix(URL url) throws BaseException {
    super();
    logger.debug("constructor (url=[" + url + "])");
    this.locationURL = url;
    load();
  }

  public boolean isOpenedForModification() {
    return locationFile != null;
  }

  /**
   * load a Matrix from a zipped file
   */
  private void load() throws BaseException {
    logger.debug("load()");
    try {
      ZipInputStream zipIn = new ZipInputStream(URLStreamHelper.openStream(locationURL));
      // Positions the stream at the first entry; save writes exactly one entry, so that entry
      // holds the whole map.
      zipIn.getNextEntry();

      JanisObjectInputStream objIn = new JanisObjectInputStream(zipIn);
      try {
        this.rows = (TreeMap)objIn.readObject();
      } catch (ClassNotFoundException e) {
        // A class or stream-format mismatch means the file was written by an incompatible version,
        // so it is reported as a version error rather than an I/O error.
        throw new InvalidBaseVersionException(e.toString());
      } catch (ObjectStreamException e) {
        throw new InvalidBaseVersionException(e.toString());
      }
      objIn.close();

    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }

  /**
   * save the matrix in a zip File.
   */
  void save() throws BaseException{
    logger.debug("save()");

    // Read-only instances have no file to write, so saving is logged and skipped instead of
    // failing.
    if (locationFile == null) {
      logger.error("save() whereas locationFile==null");
      return;
    }
    try {
      FileOutputStream fileOut = new FileOutputStream(locationFile);
      ZipOutputStream zipOut = new ZipOutputStream(fileOut);
      zipOut.putNextEntry(new ZipEntry("Entry1"));

      JanisObjectOutputStream objOut = new JanisObjectOutputStream(zipOut);
      objOut.writeObject(rows);
      objOut.close();
    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }


  // --------------- Lazy class lookup for the logger ------------------------
  static Class miniMatrixClassCache;
  /**
   * Turns the checked exception into an error so the lookup can be called from the static logger
   * initializer.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
