package janus.database.serialized;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * <P>
 * Datatype info class
 */
public class SerializedDatatype extends SerializedDatabaseLevel implements DataType {
	private static final Logger logger = Logger.getLogger(SerializedDatatype.class);

	/** HashMap(DataSetId, Dataset) */
	private HashMap datasetsMap;

	/**
	 * New Datatype Constructor.
	 * 
	 * @param datatypeId
	 *            the Id to give to the new Datatype .
	 * @param base
	 *            the SerializedBase owning the datatype.
	 */
	public SerializedDatatype(DataTypeId datatypeId, SerializedBase base) throws BaseException {
		// The last argument is the OS directory name derived from the id.
		super(datatypeId, base, OSNamesFactory.getOSName(datatypeId));
		logger.debug("..constructor (base=[" + base + "], id=[" + id + "])");

	} // Datatype(datatypeId)

	/**
	 * Datatype Constructor for disk version
	 * 
	 * @param url
	 *            the url from which to load the datatype .
	 * @param base
	 *            the SerializedBase owning the datatype.
	 */
	public SerializedDatatype(URL url, SerializedBase base) throws BaseException {
		super(url, base);
		logger.debug("..constructor (url=[" + url + "], base=[" + base + "])");

	} // SerializedDatatype(url)

	/** Accessor */
	public DataTypeId getDatatypeId() {
		return (DataTypeId) id;
	} // getDatatypeId

	/**
	 * To string() method
	 */
	public String toString() {
		return id.toString();
	} // toString

	/**
	 * Initialise internal structures.
	 */
	protected void init() {
		logger.debug("init()");
		datasetsMap = new HashMap();

	} // init

	protected void create() throws BaseException {
		logger.debug("create()");
		// mkdir returns false when the directory exists, which is reported as a BaseException.
		if (!directoryHandle.mkdir()) {
			throw new BaseException("Directory already exists");
		}
		File dataType = new File(getPathString() + "datatype.dat");
		try {
			// An empty datatype.dat is created first, so a clash with an existing file fails
			// before save writes it.
			if (!dataType.createNewFile()) {
				throw new BaseException("File exist");
			}
		} catch (IOException e) {
			throw new SerializedBaseException(e);
		}

		save();
	} // creates

	/**
	 * Check the existence of a dataset.
	 */
	public boolean isDatasetPresent(DataSetId datasetId) {
		return datasetsMap.containsKey(datasetId);
	}; // isDatasetPresent

	/**
	 * get the requested dataset.
	 */
	public DataSet getDataset(DataSetId datasetId) throws BaseException {
		logger.debug("getDataset(datasetId=[" + datasetId + "])");
		if (datasetsMap.containsKey(datasetId) == false) {
			throw new BaseException("Non registered dataset : [" + datasetId + "]");
		}
		// A null value marks a registered dataset not loaded yet; it is loaded from its
		// subdirectory on first access.
		if (datasetsMap.get(datasetId) == null) {
			URL url = checkedURLconstructor(directoryURL.toString() + OSNamesFactory.getOSName(datasetId) + "/");

			datasetsMap.put(datasetId, new SerializedDataset(url, this));
		}
		return (DataSet) datasetsMap.get(datasetId);
	} // getDataset

	/**
	 * Return the set of the registered datasets ids.
	 */
	public Set getDatasetsIds() {
		logger.debug("getDatasetsList()");
		return datasetsMap.keySet();
	} // getDatasetsList

	/**
	 * get the requested SerializedDataset or create it if needed
	 * 
	 * @param datasetId
	 *            the objective dataset id.
	 * @return the dataset matching the Id
	 */
	public SerializedDataset getOrCreateDataset(DataSetId datasetId)
			throws BaseException {
		logger.debug("getOrCreateDataset(datasetId=[" + datasetId + "])");
		if (!datasetsMap.containsKey(datasetId)) {
			datasetsMap.put(datasetId, new SerializedDataset(datasetId, this));
		}
		else {
			SerializedDataset ds = (SerializedDataset) datasetsMap.get(datasetId);
			// A dataset that is not loaded or not opened for modification is replaced by a new
			// one.
			if (ds == null || !ds.isOpenedForModification()) {
				datasetsMap.put(datasetId, new SerializedDataset(datasetId, this));
			}
		}
		return (SerializedDataset) datasetsMap.get(datasetId);
	} // getOrCreateDataset

	protected void load() throws BaseException {
		logger.debug("load()");

		URL url = checkedURLconstructor(directoryURL.toString() + "datatype.dat");
		try {
			InputStream input = URLStreamHelper.openStream(url);
			DataInputStream dataInput = new DataInputStream(input);
			this.id = DataTypeId.streamLoad(dataInput);
			datasetsMap = new HashMap();
			// The dataset count is one unsigned byte, read the same way save writes it.
			int nbDatasets = dataInput.readUnsignedByte();
			for (int i = 0; i < nbDatasets; i++) {
				DataSetId id = DataSetId.streamLoad(dataInput);
				datasetsMap.put(id, null);
			}
			dataInput.close();
			input.close();
		} catch (IOException e) {
			throw new SerializedBaseException(e);
		} // catch
	} // load

	public void save() throws BaseException {
		logger.debug("save()");

		if (directoryHandle == null) {
			logger.error("save() whereas directoryHandle==null");
			return;
		} // if
		try {
			// The data is written to datatype.tmp, then swapped in for datatype.dat once it is
			// complete.
			File newData = new File(directoryHandle.toString() + File.separator + "datatype.tmp");
			newData.delete();
			boolean ok = newData.createNewFile();
			if (!ok)
				throw new SerializedBaseException("Can't create " + newData.getAbsolutePath()
						+ ", missing right ? , already exist and can't delete it ?");
			FileOutputStream fileOutput = new FileOutputStream(newData);
			DataOutputStream dataOutput = new DataOutputStream(fileOutput);
			((DataTypeId) id).streamSave(dataOutput);
			// writeByte keeps only the low 8 bits of the size.
			dataOutput.writeByte(datasetsMap.size());
			for (Iterator it = datasetsMap.keySet().iterator(); it.hasNext();) {
				DataSetId datasetId = (DataSetId) it.next();
				datasetId.streamSave(dataOutput);
			}
			dataOutput.close();
			fileOutput.close();

			File oldData = new File(directoryHandle.toString() + File.separator + "datatype.dat");
			oldData.delete();
			if (!newData.renameTo(oldData))
				throw new SerializedBaseException("Can't rename " + newData.getAbsolutePath() + " to " + oldData.getAbsolutePath());
		} // try
		catch (IOException e) {
			throw new SerializedBaseException(e);
		} // catch(...)
	} // save

	public void saveRecursive() throws BaseException {
		save();
		SerializedDataset dataset;
		for (Iterator it = datasetsMap.values().iterator(); it.hasNext();) {
			dataset = (SerializedDataset) it.next();
			// Datasets never loaded are still null and are skipped.
			if (dataset != null) {
				dataset.saveRecursive();
			}
		}
	} // saveRecursive

} // class Datatype
