package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.InvalidBaseVersionException;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * <P>
 * Naming convention : 
 * datablock are stored into a datatype/dataset/category type directory, the datablock file name is given by the OS name of its DatablockId (see OSNamesFactory). 
 */
public class SerializedDatablock
	extends DataBlock
	implements
		Serializable {
	/**
	 * Version of the Java serialized form; changing it makes streams written before the change
	 * fail to deserialize.
	 */
	public static final long serialVersionUID =
		5350643909130537284L;
	private static final Logger logger =
		Logger.getLogger(SerializedDatablock.class);
	//------------------
	/** datablock file url */
	protected URL fileURL =
		null;
	
	/** DataId TreeElement Map  for the datablock */
	protected Map datasIdsTreeNode;
	/** datablock file handle */
	protected File fileHandle =
		null;
	/** Constructor from a runtime datablock  */
	public SerializedDatablock(DataBlock datablock)
			throws BaseException {
		// The runtime datablock's material becomes the parent, the top level of the hierarchy.
		setParent(datablock.getMaterial()); // top parent level ==> material
		id =
			datablock.getDatablockId();

		DataIdTreeNode[] dIdsTreeNodes =
			datablock.getDataIdTreeNodes();
		DataId dId;

		// strict copy 
		datas =
			new HashMap();
		// Each data is fetched one id at a time, so the copy holds one entry per tree node, keyed
		// by its DataId.
		for (int i = 0; i < dIdsTreeNodes.length; i++) {
			dId =
				dIdsTreeNodes[i].getDataId();
			datas.put(dId, datablock.getData(new DataId[] { dId }));
		};

		// Index of tree nodes by DataId; it is built from the same node array, so its keys match
		// those of datas.
		datasIdsTreeNode =
			new HashMap();
		for (int i = 0; i < dIdsTreeNodes.length; i++) {
			datasIdsTreeNode.put(dIdsTreeNodes[i]
				.getDataId(), dIdsTreeNodes[i]);
		};

	} // SerializedDatablock(DataBlock)

	/** Construction from a key url string, with LAZZY loading */
	public SerializedDatablock(URL url, SerializedMaterial parentMaterial)
			throws BaseException {
		fileURL =
			url;
		setParent(parentMaterial);
		// Reads only the id and the tree nodes; datas stays null until lazzyLoading is triggered
		// by an access.
		load(false);
	} // SerializedDatablock(URL)

	/** Persistence helper. */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// The id, datas and the flag are written by hand after the default fields, and must be
		// read back in this same order.
		s.defaultReadObject();
		id =
			(DataBlockId) s.readObject();
		datas =
			(HashMap) s.readObject();
		useRuntimeDatas =
			s.readBoolean();
	} // readObject

	/** Persistence helper. */
	private void writeObject(ObjectOutputStream s)
			throws java.io.IOException {
		// The order here must match readObject: id, then datas, then useRuntimeDatas.
		s.defaultWriteObject();
		s.writeObject(id);
		s.writeObject(datas);
		s.writeBoolean(useRuntimeDatas);
	} // writeObject  

	/** 
	 * Add a data into the datablock.
	 * @param dataToAdd must be different of null. */
	public void addData(Data dataToAdd)
			throws BaseException {
		// Datas must be loaded first, or super.addData would work on a null map.
		lazzyLoading();
		super.addData(dataToAdd);
		// The node index is refreshed after the add so getDataIdTreeNodes and getDatasIds also see
		// the new data.
		datasIdsTreeNode.put(dataToAdd.getDataId(), dataToAdd
			.buildDataIdTreeNode());
	}

	/** 
	 * Add a data tree into the datablock.
	 * @param dataToAdd must be different of null. */
	public void addDataTree(Data dataToAdd)
			throws BaseException {
		lazzyLoading();
		super.addDataTree(dataToAdd);
		DataId dataId =
			dataToAdd.getDataId();
		// If the id was already present, the node is rebuilt from the stored data after the tree
		// was added to it, not from the argument alone.
		if (datasIdsTreeNode.containsKey(dataToAdd.getDataId()))
			datasIdsTreeNode.put(dataId, ((Data) datas.get(dataId))
				.buildDataIdTreeNode());
		else
			datasIdsTreeNode.put(dataId, dataToAdd.buildDataIdTreeNode());
	};

	/** Remove the specified datablock file from the parent material.*/
	public static void delete(SerializedMaterial parent, DataBlockId id)
			throws BaseException {
		String pathStr =
			parent.getPathString() + OSNamesFactory.getOSName(id);
		File f =
			new File(pathStr);
		// File.delete returns false rather than throwing, so a missing or locked file is turned
		// into a BaseException here.
		if (!f.delete()) {
			throw new BaseException("Can't delete [" + id + "]");
		}
	}

	/** 
	 * Return the data matching the specified id.
	 * @param dataIds a valid Data id. 
	 * @return the data selected by the specified id.
	 */
	public Data getData(DataId[] dataIds)
			throws BaseException {
		lazzyLoading();
		return super.getData(dataIds);
	}

	/** 
	 * Accessor.
	 * @return the dataIdTreeNode of the datas belonging to the datablock
	 */
	public DataIdTreeNode[] getDataIdTreeNodes()
			throws BaseException {
		// Works without lazzyLoading: the node index is always read, even in lazy mode, so no
		// content load happens here.
		DataIdTreeNode[] result =
			new DataIdTreeNode[datasIdsTreeNode.size()];
		int i =
			0;
		DataIdTreeNode dIdTreeNode;
		for (Iterator it = datasIdsTreeNode.keySet().iterator(); it.hasNext();) {
			dIdTreeNode =
				(DataIdTreeNode) datasIdsTreeNode.get(it.next());
			result[i++] =
				dIdTreeNode;
		};
		return result;
	} // getDataIdTreeNodes

	/**
	 * Return the ids of the datas hold by the datablock
	 */
	public JanisIdSet getDatasIds()
			throws BaseException {
		// Answered from the node index, so the content of a lazily opened datablock is not loaded.
		return new JanisIdHashSet(datasIdsTreeNode.keySet());
	} // getDatasIds

	/** When something to write on disk , we compute the ByteArrayOutputStream now */
	public ByteArrayOutputStream getDiskBuffer()
			throws BaseException {
		try {
			ByteArrayOutputStream buffer =
				new ByteArrayOutputStream(4096);
			ZipOutputStream zipOut =
				new ZipOutputStream(buffer);

			// A single zip entry holds the whole object stream; streamLoad reads only the first
			// entry.
			zipOut.putNextEntry(new ZipEntry("Entry1"));

			JanisObjectOutputStream out =
				new JanisObjectOutputStream(zipOut);
			// The write order id, tree nodes, datas is what streamLoad expects; it stops after the
			// tree nodes when loading lazily.
			out.writeObject(id);
			out.writeObject(datasIdsTreeNode);
			out.writeObject(datas);
			// Closing the object stream also closes the zip stream, which writes the zip trailer
			// into the buffer before it is returned.
			out.close();
			return buffer;
		} // try
		catch (IOException e) {
			throw new BaseException(e.toString());
		} // catch (IOException e)
	} // getDiskBuffer
	/** 
	 * Check the existence of data corresponding to the specified id.
	 * @param dataId a valid dataId.
	 * @return true if the dataId identify an existing data. 
	 */
	public boolean isDataPresent(DataId dataId)
			throws BaseException {
		lazzyLoading();
		return super.isDataPresent(dataId);
	}
	// ---------------
	// private
	// ---------------
	private void lazzyLoading()
			throws BaseException {
		// A null datas means the content is not loaded yet; the file is read again, this time with
		// its content.
		if (datas == null) {
			load(true);
		}
	} // lazzyLoading

	/** load datablock from url, with optional loading of the datas content */
	private void load(boolean loadContentFlag)
			throws BaseException {
		logger.debug("load(" + loadContentFlag + ")");
		try {
			InputStream in =
				URLStreamHelper.openStream(fileURL);
			streamLoad(in, loadContentFlag);
			in.close();
		} catch (IOException e) {
			throw new BaseException(e.toString());
		}
	} // load

	/** When something to write on disk , we use the ByteArrayOutputStream computed beforehand */
	public void saveBuffer(SerializedMaterial parentMaterial,
			ByteArrayOutputStream buffer)
			throws BaseException {
		// The parent is replaced, so the path is computed from the material given here.
		parent =
			parentMaterial;
		String pathStr =
			parentMaterial.getPathString() + OSNamesFactory.getOSName(id);

		try {
			fileHandle =
				new File(pathStr);
			// The URL now points at the new file, so a later lazy load reads what was just
			// written.
			fileURL =
				fileHandle.toURL();
			FileOutputStream out =
				new FileOutputStream(fileHandle);
			buffer.writeTo(out);
			buffer.close();
			out.close();
		} catch (IOException e) {
			throw new SerializedBaseException(e);
		}
	} // saveBuffer

	/** 
	 * Stream load datablock topology from stream
	 * @param inStream the datastream to load.
	 * @param loadContent true if the whole datas must be loaded, else it will be realized as late as needed.
	 */
	private void streamLoad(InputStream inStream, boolean loadContent)
			throws IOException, InvalidBaseVersionException {
		ZipInputStream zipIn =
			new ZipInputStream(inStream);
		// Places the stream at the start of the single entry written by getDiskBuffer or
		// streamSave.
		zipIn.getNextEntry();

		JanisObjectInputStream in =
			new JanisObjectInputStream(zipIn);
		try {
			id =
				(DataBlockId) in.readObject();

			datasIdsTreeNode =
				(Map) in.readObject();
			// Skipping datas leaves it null, which marks the block as not yet loaded for
			// lazzyLoading.
			if (loadContent) {
				datas =
					(HashMap) in.readObject();
			} // if (loadContent)
			else {
				datas =
					null;
			} // else !loadcontent
		} // try
		catch (ClassNotFoundException e) {
			// A missing class or a bad stream is reported as a base version mismatch.
			throw new InvalidBaseVersionException(e.toString());
		} // catch (ClassNotFoundException e)
		catch (ObjectStreamException e) {
			throw new InvalidBaseVersionException(e.toString());
	} // catch ( ... ) (ObjectStreamException) 
		in.close();
	} // streamLoad

	/** Stream save datablock topology in outStream */
	private void streamSave(OutputStream outStream)
			throws IOException {
		ZipOutputStream zipOut =
			new ZipOutputStream(outStream);

		zipOut.putNextEntry(new ZipEntry("Entry1"));

		JanisObjectOutputStream out =
			new JanisObjectOutputStream(zipOut);
		out.writeObject(id);
		out.writeObject(datasIdsTreeNode);
		out.writeObject(datas);

		out.close();
	} // streamSave
	
} // class SerializedDatablock
