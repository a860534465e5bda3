package janus.database.serialized;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * Dataset info class.
 */
public class SerializedDataset extends SerializedDatabaseLevel implements DataSet {
	private static final Logger logger = Logger.getLogger(SerializedDataset.class);

	/** Categories Map(Id, Category) */
	private HashMap categoriesMap;

	/**
	 * New SerializedDataset Creation.
	 * 
	 * @param newId
	 *            the Id of the new Dataset
	 * @param datatype
	 *            parent Datatype in the database hierarchy.
	 */
	public SerializedDataset(DataSetId newId, SerializedDatatype datatype) throws BaseException {
		// The last argument is the OS directory name derived from the id.
		super(newId, datatype, OSNamesFactory.getOSName(newId));
		logger.debug("..constructor (newId=[" + newId + "], datatype=[" + datatype + "])");
	}

	/** Constructor for already existing dataset */
	public SerializedDataset(URL url, SerializedDatatype datatype) throws BaseException {
		super(url, datatype);
		logger.debug("..constructor (url=[" + url + "], datatype=[" + datatype + "])");
	} // SerializedDataset()

	/**
	 * Create the SerializedDataset directory and save its config data.
	 */
	protected void create() throws BaseException {
		logger.debug("create()");
		// mkdir fails if the directory already exists, so create never reuses an existing dataset
		// directory.
		if (!directoryHandle.mkdir()) {
			throw new BaseException("Unable to create the directory [" + directoryHandle + "]");
		} // if
		save();
	} // create

	/** Accessor */
	public Set getCategoriesIds() {
		logger.debug("getCategoryList()");
		return categoriesMap.keySet();
	} // getCategoryList

	public Category getCategory(CategoryId categoryId) throws BaseException {
		logger.debug("getCategory(categoryId=[" + categoryId + "])");
		// Only categories listed in eva.dat or added in this session may be fetched.
		if (categoriesMap.containsKey(categoryId) == false) {
			throw new BaseException("Non registered category : [" + categoryId + "]");
		}
		// A null value means the category is known but not loaded yet; it is loaded from its
		// directory on first access.
		if (categoriesMap.get(categoryId) == null) {
			URL url = checkedURLconstructor(directoryURL.toString() + "/" + OSNamesFactory.getOSName(categoryId) + "/");

			categoriesMap.put(categoryId, new SerializedCategory(url, this));
		}
		return (Category) categoriesMap.get(categoryId);
	} // getCategory

	/** Accessor on the Dataset Id */
	public DataSetId getDatasetId() {
		return (DataSetId) id;
	}; // getDatasetId

	/**
	 * get the specified SerializedCategory or create it if needed
	 * 
	 * @param categoryId
	 *            the objective category id.
	 * @return the category matching the Id
	 */
	public SerializedCategory getOrCreateCategory(CategoryId categoryId) throws BaseException {
		logger.debug("getOrCreateCategory(categoryId=[" + categoryId + "])");
		if (!categoriesMap.containsKey(categoryId)) {
			categoriesMap.put(categoryId, new SerializedCategory(categoryId, this));
		}
		else {
			SerializedCategory cat = (SerializedCategory) categoriesMap.get(categoryId);
			// An entry that is not loaded, or not opened for modification, is replaced by a newly
			// created category.
			if (cat == null || !cat.isOpenedForModification()) {
				categoriesMap.put(categoryId, new SerializedCategory(categoryId, this));
			}
		}
		return (SerializedCategory) categoriesMap.get(categoryId);
	} // getOrCreateSerializedCategory

	/**
	 * Initialise internal structures.
	 */
	protected void init() {
		logger.debug("init()");
		categoriesMap = new HashMap();
	} // init

	/** Check existence of specified category */
	public boolean isCategoryPresent(CategoryId categoryId) {
		return categoriesMap.containsKey(categoryId);
	} // isCategoryExisting

	/** 
	 * Load the Dataset config data from the "eva.dat" file.
	 */
	protected void load() throws BaseException {
		logger.debug("load()");
		
		URL url = checkedURLconstructor(directoryURL.toString()+"eva.dat");
		try {
			DataInputStream dataInput = new DataInputStream(URLStreamHelper.openStream(url));
			id = DataSetId.streamLoad(dataInput);
			categoriesMap = new HashMap();
			// The count is one unsigned byte, so save and load only agree up to 255 categories.
			int size = dataInput.readUnsignedByte();
			for (int i = 0; i < size; i++) {
				// Values stay null until getCategory loads each one.
				categoriesMap.put(CategoryId.streamLoad(dataInput), null);
			}
			dataInput.close();
		} catch (IOException e) {
			throw new SerializedBaseException(e);
		}
	} // load  

	/** 
	 * Remove the specified category
	 */
	public void removeCategory(int category) throws BaseException {
		logger.debug("removeCategory(category=[" + category + "])");
		throw new RuntimeException("TODO");
	} // removeCategory  

	/**
	 * Save the Dataset config data in the "eva.dat" file.
	 */
	public void save() throws BaseException {
		logger.debug("save()");
		if (directoryHandle == null) {
			logger.error("save() whereas directoryHandle==null");
			return;
		} // if
		try {
			// The file is written under a temporary name, then renamed over eva.dat, so a failed
			// write leaves the old file in place.
			File newData = new File(directoryHandle.toString() + File.separator + "eva.tmp");
			newData.delete();
			boolean ok = newData.createNewFile();
			if (!ok)
				throw new SerializedBaseException("Can't create " + newData.getAbsolutePath()
						+ ", missing right ? , already exist and can't delete it ?");

			DataOutputStream dataOutput = new DataOutputStream(new FileOutputStream(newData));

			((DataSetId) id).streamSave(dataOutput);
			// The count is written as a single byte; larger maps are truncated in the file.
			dataOutput.writeByte(categoriesMap.size());

			for (Iterator it = categoriesMap.keySet().iterator(); it.hasNext();) {
				CategoryId categoryId = (CategoryId) it.next();
				categoryId.streamSave(dataOutput);
			}
			dataOutput.close();

			File oldData = new File(directoryHandle.toString() + File.separator + "eva.dat");
			oldData.delete();
			if (!newData.renameTo(oldData))
				throw new SerializedBaseException("Can't rename " + newData.getAbsolutePath() + " to " + oldData.getAbsolutePath());
		} // try
		catch (IOException e) {
			throw new SerializedBaseException(e);
		} // catch (...)
	} // save   

	/**
	 * Save recursively all the categories of the dataset.
	 */
	public void saveRecursive() throws BaseException {
		save();
		SerializedCategory category;
		// Keys are copied into a Vector before the loop over the map.
		Vector categoriesIdVect = new Vector(categoriesMap.keySet());
		for (int i = 0; i < categoriesIdVect.size(); i++) {
			category = (SerializedCategory) categoriesMap.get(categoriesIdVect.get(i));
			// Categories never loaded are still null and have nothing to save.
			if (category != null)
				category.save();
		}
	} // saveRecursive

	/**
	 * To string() method
	 */
	public String toString() {
		return id.toString();
	} // toString

} // class Dataset
