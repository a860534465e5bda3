package janus.database.serialized;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * Serialized version of the <code>Base</code> interface.
 *
 */
public class SerializedBase extends SerializedDatabaseLevel implements Base {

	// Data
	private static final Logger logger = Logger.getLogger(SerializedBase.class);
	/**
	 * This name is also the file that create() refuses to overwrite and the file that load()
	 * reads.
	 */
	public static final String BASE_FILE = "base.dat";	// Nom du fichier repertoriant les categories de materiaux
	/**
	 * Keys are the registered datatype ids. A null value means the id was read by load() but no
	 * datatype object has been built for it yet.
	 */
	private HashMap datatypesMap;

	/**
	 * Default constructor.
	 *
	 * @param		baseId
	 * @exception	BaseException
	 * @roseuid 3C4664390067
	 */
	public SerializedBase (SerializedBaseId baseId) throws BaseException {
		super (baseId, null, OSNamesFactory.getOSName(baseId));
		logger.debug ("..constructor (baseId=["+baseId+"])");
	}

	/**
	 * Constructeur specifique a l'interface Janus. La Base doit etre
	 * accessible en lecture seule via une URL.
	 *
	 * @param		url
	 * @exception	BaseException
	 */

	public SerializedBase(URL url) throws BaseException{
		// This constructor only reads the base through the URL. Its id is set only after super
		// returns, so code running inside super does not see the id assigned here.
		super (url, null);
		this.id = new SerializedBaseId(url);
		logger.debug ("..constructor (url=["+url+"])");
	}

	public void accept (BaseVisitor visitor) {
		visitor.visitSerializedBase (this);
	}

	/**
	 * Permet la creation d'une base dans une map qui ne contient pas de
	 * base. Concretement, creation d'un fichier "base.dat".
	 *
	 * @exception	BaseException
	 * @roseuid 3C49000F0304
	 */
	protected void create ()
		throws BaseException
	{
		logger.debug ("create()");
		// Creating a base needs a local directory. Without one, this fails with a RuntimeException
		// instead of a BaseException.
		if (directoryHandle == null)
			throw new RuntimeException ("Base.create : directoryHandle = null");
		try {
			if (!directoryHandle.exists())
				directoryHandle.mkdir();
			File baseDat = new File (getPathString() + BASE_FILE);
			// createNewFile returns false when base.dat already exists, so create() never
			// overwrites an existing base.
			if (!baseDat.createNewFile())
				throw new BaseException ("File "+BASE_FILE+" already exist");
			// This writes the ids currently in datatypesMap, which is empty right after init().
			save();
		} catch (IOException e) {
			throw new SerializedBaseException(e);
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#getBaseId()
	 */
	public BaseId getBaseId() {
		return (BaseId)id;
	}

	/**
	 * Returns a handle on a datatype in this <code>SerializedBase</code>.
	 *
	 * @param		dataTypeId
	 * @exception	BaseException	If the <code>DataTypeId</code> does not exist
	 *                              in this <code>SerializedBase</code>.
	 * @return		DataType
	 * @roseuid 3C0D38520256
	 */
	public DataType getDataType (DataTypeId dataTypeId)
		throws BaseException
	{
		logger.debug ("getDataType(dataTypeId=["+dataTypeId+"])");
		// cas ou le datatype n'existe pas
		if (! datatypesMap.containsKey (dataTypeId)) {
			throw new BaseException ("Base.getDataType : datatype ["+
						dataTypeId + "] not present");
		}
		// Si clef est associe e rien (cree par load) alors on cree un datatype
		// programmatiquement en specifiant l'URL correspondante
		if (datatypesMap.get(dataTypeId) == null) {
			// The datatype is opened through the URL of its subfolder. For example, a base URL
			// ending in /b and an OS name dt1 give .../b/dt1/.
			URL url = checkedURLconstructor(directoryURL.toString()+"/"+
				OSNamesFactory.getOSName(dataTypeId)+"/");
			datatypesMap.put (dataTypeId, new SerializedDatatype(url, this));
		}
		return (DataType) datatypesMap.get (dataTypeId);
	}

	/**
	 * Returns all the datatypes Ids.
	 *
	 * @return Set The set of all the DataTypeId in this <code>SerializedBase</code>.
	 * @roseuid 3C0C66B403A5
	 */
	public Set getDatatypesIds () {
		logger.debug ("getDataTypesIds()");
		// This returns the map's live key view, so removing from the set also unregisters the
		// datatype.
		return datatypesMap.keySet();
	}

	/* (non-Javadoc)
	 * @see janus.database.DatabaseElement#getDateStamp()
	 */
	public Calendar getDateStamp() {
		// The stamp is always the current time, not a stored date.
		return Calendar.getInstance();
	}

	/**
	 * Returns a handle on a datatype in this <code>SerializedBase</code>.
	 * If this datatype doesn't exist, it will be created and returned.
	 *
	 * @param dataTypeId Datatype Id.
	 * @return DataType
	 * @roseuid 3BCF3B6E0101
	 */
	public SerializedDatatype getOrCreateDataType (
			DataTypeId dataTypeId)
		throws	BaseException
	{
		logger.debug ("getOrCreateDataType(dataTypeId=["+dataTypeId+"])");
		// A datatype is rebuilt from its id in three cases: it is unregistered, it is registered
		// but not yet opened, or its cached instance is not open for modification. For example, an
		// instance built through a URL by getDataType is replaced.
		if (!datatypesMap.containsKey(dataTypeId)) {
			datatypesMap.put(dataTypeId,new SerializedDatatype(dataTypeId,this));
		} else {
			SerializedDatatype dt = (SerializedDatatype)
									datatypesMap.get(dataTypeId);
			boolean b = (dt == null);
			if (!b) {
				b = !dt.isOpenedForModification();
			}
			if (b) {
				datatypesMap.put(dataTypeId,new SerializedDatatype(dataTypeId,
																   this));
			}
		}
		return (SerializedDatatype)datatypesMap.get (dataTypeId);
	}

	/**
	 * Returns an AbsoluteRefs object for this Base.
	 *
	 * @return AbsoluteRefs the absolute dataREF of this Base
	 * @roseuid 3C155DA001E8
	 */
	public AbsoluteRefs getRefs () {
		return new AbsoluteRefs((BaseId)id);
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#getSearch(janus.database.search.SearchType)
	 */
	public Search getSearch(SearchType searchType) throws BaseException {
		// This base supports no search type; isSearchPresent always returns false to match.
		throw new BaseException ("Unsupported search : "+searchType);
	}

	/* (non-Javadoc)
	 * @see janus.database.serialized.SerializedDatabaseLevel#init()
	 */
	protected void init() {
		logger.debug ("init()");
		datatypesMap = new HashMap();
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
	 */
	public boolean isDatatypePresent(DataTypeId dataTypeId) {
		// This is also true for ids registered but not yet opened.
		return datatypesMap.containsKey(dataTypeId);
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
	 */
	public boolean isSearchPresent(SearchType searchType) throws BaseException {
		return false;
	}

	/**
	 * Initilization of a <code>SerializedBase</code> from the base file.
	 *
	 * @exception	BaseException
	 * @roseuid 3C4698CE00A5
	 */
	protected void load ()
		throws	BaseException
	{
		logger.debug ("load()");
		StringBuffer incompatibilities = null;
		// Loading discards any datatype objects already opened on this base.
		datatypesMap = new HashMap ();
		URL url = checkedURLconstructor (directoryURL.toString ()+ "/"+BASE_FILE);
		DataInputStream  dataInput;
		try {
			dataInput = new DataInputStream (URLStreamHelper.openStream(url));
		} catch (FileNotFoundException e) {
			throw new BaseException (e.toString());
		} catch (IOException e) {
			throw new BaseException (e.toString());
		}
		try {
			DataTypeId datatypeId;
			// The count is one unsigned byte, 0 to 255. save() writes it with writeByte, which
			// keeps only the low 8 bits.
			int nbDatatypesRegistered = dataInput.readUnsignedByte();
			for (int i=0; i<nbDatatypesRegistered; i++) {
				datatypeId = DataTypeId.streamLoad(dataInput);
				// The null value marks the datatype as not yet opened. getDataType builds it on
				// first access.
				datatypesMap.put (datatypeId, null);
			}
			dataInput.close();
		} catch (IOException e) {
			throw new BaseException (e.toString());
		}
	}

	/**
	 * Reads the serial UIDs for each class (allows backward compability)
	 */
	private HashMap readSerialUIDs() throws BaseException{
		logger.debug ("readSerialUIDs");
		HashMap result = new HashMap();
		URL url;
		try {
			url = new URL (directoryURL.toString()+"/base.uid");
		} catch (MalformedURLException e) {
			throw new BaseException("can't open uid file");
		}
		DataInputStream  dataInput;
		try {
			dataInput = new DataInputStream (URLStreamHelper.openStream(url));
		} catch (IOException e) {
			throw new BaseException ("can' open "+url);
		}
		try {
			String className;
			Long UID;
			// Format of base.uid: an int count, then that many pairs of a UTF class name and a
			// long UID.
			int nbClassesRegistered = dataInput.readInt();
			for (int i=0; i<nbClassesRegistered; i++) {
				className = dataInput.readUTF();
				UID = new Long (dataInput.readLong());
				result.put(className, UID);
			}
			dataInput.close();
			return result;
		} catch (IOException e) {
			throw new BaseException ("can' read "+url);
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#removeDataType(janus.database.DataTypeId)
	 */
	public void removeDataType(DataTypeId dataTypeId) throws BaseException {
		logger.debug ("removeDataType(dataTypeId=["+dataTypeId+"])");
		// Removal deletes files, so it needs a local directory and is refused for a base opened
		// only by URL.
		if (directoryHandle == null) {
			throw new BaseException ("Can't remove datatype : distant update not allowed");
		}
		if (!datatypesMap.containsKey(dataTypeId)) {
			throw new BaseException ("Can't remove datatype : not registered");
		}
		// The datatype's files are deleted first. base.dat still lists the id until save() is
		// called.
		emptyDirectory(new File(getPathString() + OSNamesFactory.getOSName(dataTypeId)));
		datatypesMap.remove(dataTypeId);
	}

	/**
	 * Copies the registerd DataTypeId in a file called 'BASE_FILE'.
	 *
	 * @exception	BaseException
	 * @roseuid 3C49025B0246
	 */
	public void save()
		throws	BaseException
	{
		logger.debug ("save()");

		// Without a local directory, save only logs and returns. Unlike removeDataType, it throws
		// nothing.
		if (directoryHandle == null) {
			logger.error("save() whereas directoryHandle==null");
			return;
		} try {
			File newData;
			DataOutputStream dataOutput;
			newData = new File(getPathString()+ BASE_FILE);
			// base.dat is overwritten in place, with no temporary file.
			dataOutput = new DataOutputStream(new FileOutputStream (newData));
			dataOutput.writeByte (datatypesMap.size());
			// Ids are written in HashMap iteration order. load() does not depend on the order.
			for (Iterator it=datatypesMap.keySet().iterator(); it.hasNext();) {
				((DataTypeId)it.next()).streamSave(dataOutput);
			}
			dataOutput.close();

		} catch (IOException e) {
			throw new SerializedBaseException(e);
		}
	}

	/**
	 * Saves the registered DataTypeIds, then recursively saves every
	 * datatype already loaded.
	 *
	 * @exception BaseException
	 */
	public void saveRecursive()
		throws BaseException
	{
		this.save();
		// The loop runs over a copy of the key set, not over the live view.
		Vector datatypesIdVect = new Vector(datatypesMap.keySet());
		for (int i = 0 ; i < datatypesIdVect.size() ; i++) {
			SerializedDatatype datatype =
                   (SerializedDatatype)(datatypesMap.get(datatypesIdVect.get(i)));
			// A null entry was never opened, so it has nothing to save.
			if (datatype != null)
				datatype.saveRecursive();
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#shutdown()
	 */
	public void shutdown() throws BaseException {
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The URL is preferred over the local directory. A base with neither prints "Base".
		if (directoryURL != null) {
			return directoryURL.toString();
		} else if (directoryHandle != null) {
			return directoryHandle.toString();
		} else {
			return "Base";
		}
	}
}
