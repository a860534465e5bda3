package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.data.Data;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.InvalidBaseVersionException;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * A material level of a serialized database.
 **/
public class SerializedMaterial extends SerializedDatabaseLevel implements Material {

  /**
   * Log4j logger for this class
   */
  private static final Logger logger = Logger.getLogger(SerializedMaterial.class);
  /**
   * Set whenever the list of big-block ids changes. save() writes datablocks.dat only while it is
   * set, and load() and a successful save() clear it.
   */
  protected boolean datablocksIdsModified;
  /**
   * list of IDs of the datablocks managed by the corresponding SerializedDatablock objects.
   */
  protected Vector datablocksIds;
  /**
   * The same rule as datablocksIdsModified, applied to metablock.dat.
   */
  protected boolean metablocksModified;
  /**
   * Holds the blocks whose disk buffer is 4096 bytes or less. It is null until the first small
   * block is added or one is loaded from disk.
   */
  protected MetaBlock metablock;

  /**
   * The directory name of the material comes from the id through OSNamesFactory.
   */
  public SerializedMaterial(SerializedCategory category, MaterialId newId) throws BaseException {
    super(newId, category, OSNamesFactory.getOSName(newId));
    logger.debug("..constructor (category=[" + category + "], newId=[" + newId + "]");
    this.id = newId;

  }

  /**
   * Construct a Material from a previously defined material. To register in the category.
   *
   * @param materialUrl     The Url to the lowest level of the material.
   * @param parentCategory  The Category in witch the material is stored
   */
  public SerializedMaterial(URL materialUrl, SerializedCategory parentCategory, MaterialId id) throws BaseException {
    // Only the location is recorded here. The datablock list and metablock are filled by load().
    super(materialUrl, parentCategory);
    logger.debug("..constructor (materialUrl=[" + materialUrl + "], parentCategory=[" + parentCategory + "])");
    this.id = id;
  }

  /**
   * Add a block to the MetaBlock.
   */
  private void addBlockToMetablock(SerializedDatablock block) throws BaseException {
    // The metablock is created on the first small block, so a material without small blocks writes
    // no metablock.
    logger.debug("addBlockToMetablock(block=[" + block + "])");
    if (metablock == null) {
      metablock = new MetaBlock();
    }
    metablock.addDatablock(block);
    metablocksModified = true;

  }

  /**
   * Add data to the material internal SerializedDatablock
   */
  public void addData(MaterialDatablockId materialDatablockId, Data newData) throws BaseException {

    // Reuses the stored block when the id already exists, so the new data is added to its existing
    // contents rather than replacing them.
    SerializedDatablock matDatablock;
    // Create the SerializedDatablock structure
    if (isDatablockPresent(materialDatablockId)) {
      matDatablock = getSerializedDatablock(materialDatablockId);
    }  else {
      matDatablock = new SerializedDatablock(new DataBlock(materialDatablockId));
    }

    matDatablock.addData(newData);

    // List up metablock datablock and remove from metablock
    if (metablock != null && metablock.isDatablockPresent(materialDatablockId)) {
      // The old entry is removed before the block is put back, so the metablock never holds two
      // entries for one id.
      metablock.removeDatablock(materialDatablockId);
    }

    // add datablock in metablock
    addBlockToMetablock(matDatablock);
    metablocksModified = true;
  }

  /**
   * Add a datablock to the database level.
   * <br>
   * Blocks larger than 4096 bytes are saved in their own file, smaller ones go to the metablock.
   *
   * @param block  The DataBlock to be recorded.
   */
  public void addDatablock(DataBlock block) throws BaseException {
    logger.debug("addDatablock(block=[" + block + "])");

    // attach the block to this material
    block.setParent(this);

    SerializedDatablock serializedBlock = new SerializedDatablock(block);
    ByteArrayOutputStream buffer = serializedBlock.getDiskBuffer();
    // The threshold is strict. A 4096-byte buffer goes to the metablock, while a 4097-byte one
    // gets its own file.
    if (buffer.size() > 4096) {
      saveDatablock(serializedBlock, buffer);
    } else {
      addBlockToMetablock(serializedBlock);
    }
  }

  /**
   * create the directory
   */
  protected void create() throws BaseException {
    logger.debug("create()");
    // mkdir returns false when the directory already exists or its parent is missing, and both
    // cases raise BaseException.
    if (!directoryHandle.mkdir()) throw new BaseException("Unable to create the directory");
  }

  public SerializedDatablock getSerializedDatablock(DataBlockId blockId) throws BaseException {
    logger.debug("getDatablock(blockId=[" + blockId + "])");

    // Small blocks are looked up first and big-block files second. This never returns null: a
    // block found in neither place raises BaseException.
    SerializedDatablock result = loadBlockFromMetablock(blockId);
    if (result != null) {
        return result;
    } else { // may bee a big block
      result = loadDatablock(blockId);
      if (result != null) {
          return result;
      }
    }

    throw new BaseException("Datablock blockId=[" + blockId + "], not found for material [" + id + "]");

  }

  /**
   * Get a specific datablock.
   */
  public DataBlock getDatablock(DataBlockId blockId) throws BaseException {
    logger.debug("getDatablock(blockId=[" + blockId + "])");
    return getSerializedDatablock(blockId);
  }

  /**
   * Get the list of DatablocksIds in the material.
   *
   * @return the Set of DatablockId if non are present return an empty set.
   */
  public Set getDatablocksIds() throws BaseException {
    logger.debug("getDatablocksList()");
    // Built as a set, so an id listed in both the metablock and the big-block list is reported
    // once.
    Set result = new HashSet();
    if (metablock != null) {
        result.addAll(metablock.getBlocksList());
    }
    if (datablocksIds != null) {
        result.addAll(datablocksIds);
    }
    return result;
  }


  /**
   * Gets the MaterialId attribute of the Material object
   *
   * @return    The MaterialId value
   */
  public MaterialId getMaterialId() {
    return (MaterialId)id;
  }

  protected void init() {
    logger.debug("init()");
    // Leaves the material with no known blocks and nothing pending for save().
    datablocksIds = null;
    metablock = null;
    datablocksIdsModified = false;
    metablocksModified = false;
  }

  /**
   * Test if a specific datablock is present in the database level.
   *
   * @param id       the DatabloxId to be tested.
   *
   * @return         true if the block is present
   *                 false otherwise.
   */
  public boolean isDatablockPresent(DataBlockId id) {

    if ((datablocksIds != null) && (datablocksIds.contains(id))) {
       return true;
    }
    if ((metablock != null) && (metablock.isDatablockPresent(id))) {
       return true;
    }
    return false;
  }

  /**
   * Load the material.
   */
  protected void load() throws BaseException {

    logger.debug("load()");
    try {
      InputStream inStream = null;
      URL url;
      ZipInputStream zipIn;
      JanisObjectInputStream in;

      // load dataBlocks list
      try {
        // A missing datablocks.dat is not an error: it means the material has no big blocks.
        url = checkedURLconstructor(directoryURL.toString() + "/" + "datablocks.dat");
        inStream = URLStreamHelper.openStream(url);
        zipIn = new ZipInputStream(inStream);
        // Only the first zip entry is read. save() writes exactly one entry, so its name does not
        // matter here.
        zipIn.getNextEntry();
        in = new JanisObjectInputStream(zipIn);
        datablocksIds = (Vector)in.readObject();
        in.close();
      } catch (FileNotFoundException e) {
        datablocksIds = null;
      } catch (ClassNotFoundException e) {
        // A class or stream-format mismatch is reported as a base version problem rather than as
        // an I/O failure.
        throw new InvalidBaseVersionException(e.toString());
      } catch (ObjectStreamException e) {
        throw new InvalidBaseVersionException(e.toString());
      }
      datablocksIdsModified = false;

      // load metablock
      try {
        // A missing metablock.dat likewise means the material has no small blocks.
        url = checkedURLconstructor(directoryURL.toString() + "/" + "metablock.dat");
        inStream = URLStreamHelper.openStream(url);
        zipIn = new ZipInputStream(inStream);
        zipIn.getNextEntry();
        in = new JanisObjectInputStream(zipIn);
        logger.debug("load() -> load metablock");
        metablock = (MetaBlock)in.readObject();
        // The parent link is set again after reading, so the loaded metablock refers to this
        // instance.
        metablock.setParentMaterial(this);
        in.close();
      } catch (FileNotFoundException e) {
        metablock = null;
      } catch (ClassNotFoundException e) {
        throw new InvalidBaseVersionException(e.toString());
      } catch (ObjectStreamException e) {
        throw new InvalidBaseVersionException(e.toString());
      }
      metablocksModified = false;

  } catch (IOException e) {
     // Any other I/O failure of either file ends the load with SerializedBaseException.
     throw new SerializedBaseException(e);
  }

  }

  /**
   * Try to load the blockId block from metablock.
   * @return null if blockId is not in metablock
   */
  private SerializedDatablock loadBlockFromMetablock(DataBlockId blockId) throws BaseException {
    logger.debug("loadBlockFromMetablock(blockId=[" + blockId + "])");
    // With no metablock there can be no small blocks, so the big-block store is tried next.
    if (metablock == null) return null;
    SerializedDatablock result = metablock.getDatablock(blockId);
    return result;
  }

  /**
   * Try to load the blockId block (big block case).
   * @return null the block does not exists.
   */
  private SerializedDatablock loadDatablock(DataBlockId blockId) throws BaseException {
    logger.debug("loadDatablock(blockId=[" + blockId + "])");
    if (datablocksIds == null) return null;
    // The id list is checked first, so no file is opened for an id this material does not list.
    if (!datablocksIds.contains(blockId)) return null;

    URL url;
    // The file name of a big block comes from its id through OSNamesFactory, the same rule used
    // when it is saved.
    String urlStr = directoryURL.toString() + "/" + OSNamesFactory.getOSName(blockId);

    url = checkedURLconstructor(urlStr);
    SerializedDatablock result = new SerializedDatablock(url, this);
    return result;
  }

  /**
   * Remove the datablock from the material level.
   *
   * @param id  The ID of the datablock to be deleted.
   */
  public void removeDatablock(DataBlockId id) throws BaseException  {

    boolean removed = false;

    // try to remove in metablock
    if ((metablock != null) && metablock.isDatablockPresent(id)) {
       metablock.removeDatablock(id);
       metablocksModified = true;
    }
    // try to remove big datablock
    if ((datablocksIds != null) && datablocksIds.contains(id)) {
      datablocksIds.remove(id);
      datablocksIdsModified = true;
      removed = true;
      // The big-block file is deleted at once, while the shortened id list reaches disk only on
      // the next save().
      SerializedDatablock.delete(this, id);
    }
  }

  /**
   * Replace a DataBlock by a new one or add a new block if not exist.
   *
   * @param block  The DataBlock to replace.
   */
  public void replaceDatablock(DataBlock block) throws BaseException {
  logger.debug("replaceDatablock(block=[" + block + "])");

    if (isDatablockPresent(block.getDatablockId())) {
        // Removing first lets a block move between the metablock and its own file when its new
        // size crosses 4096 bytes.
        removeDatablock(block.getDatablockId());
    }
    SerializedDatablock serializedBlock = new SerializedDatablock(block);

    ByteArrayOutputStream buffer = serializedBlock.getDiskBuffer();
    if (buffer.size() > 4096) {
      saveDatablock(serializedBlock, buffer);
    } else {
      addBlockToMetablock(serializedBlock);
    }
  }

  /**
   * Write the material.
   */
  public void save() throws BaseException {
    logger.debug("save()");
    if (directoryHandle == null) {
      // save() writes into the material directory, so it cannot run before that directory is
      // known.
      throw new RuntimeException("save() whereas directoryHandle==null");
    }

    try {
      String filePath;
      FileOutputStream outStream;
      JanisObjectOutputStream out;

      ZipOutputStream zipOut;

      // save dataBlocks list
      if (datablocksIdsModified) {
        filePath = getPathString() + "datablocks.dat";
        outStream = new FileOutputStream(filePath);
        zipOut = new ZipOutputStream(outStream);
        // One entry is written per file. load() reads the first entry whatever its name.
        zipOut.putNextEntry(new ZipEntry("Entry1"));
        out = new JanisObjectOutputStream(zipOut);
        out.writeObject(datablocksIds);
        out.close();
        // Cleared only after the stream closes without error, so a failed write leaves the flag
        // set for the next save().
        datablocksIdsModified = false;
      }

      // save metablock
      if (metablocksModified) {
        filePath = getPathString() + "metablock.dat";
        outStream = new FileOutputStream(filePath);
        zipOut = new ZipOutputStream(outStream);
        zipOut.putNextEntry(new ZipEntry("Entry1"));
        out = new JanisObjectOutputStream(zipOut);
        out.writeObject(metablock);
        out.close();
        metablocksModified = false;
      }
    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }

  /**
   * Save a block in it's own file (large block case)
   */
  private void saveDatablock(SerializedDatablock block, ByteArrayOutputStream buffer) throws BaseException {
    logger.debug("saveDatablock(block=[" + block + "], buffer)");

    if (datablocksIds == null) datablocksIds = new Vector();
    // A block saved again under the same id is rewritten but not listed twice, and the flag is
    // raised only for a new id.
    if (!datablocksIds.contains(block.getId())) {
      datablocksIds.add(block.getId());
      datablocksIdsModified = true;
    }

    block.saveBuffer(this, buffer);
  }

  public String toString() {
    return id.toString();
  }



}
