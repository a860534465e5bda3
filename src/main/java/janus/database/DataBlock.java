package janus.database;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.data.DataNode;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;
import janus.debug.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataBlock implements DatabaseLevel {

	public DataBlock(DataBlockId newId) {
		this(newId,false) ;
	}

	// init
	/**
	 * constructs a datablock
	 * @param newId id
	 * @param useRuntimeDatas When true, the datas are not saved in the DB. The Data-tree is not synchronized in the DB
	 */
	public DataBlock(DataBlockId newId, boolean useRuntimeDatas) {
		id = newId ;
		datas = new HashMap() ;
		this.useRuntimeDatas = useRuntimeDatas ;
	}

	/**
	 * Leaves id null, and toString and getRefs need it set before use.
	 */
	protected DataBlock() {
		id = null ;
		datas = new HashMap() ;
		this.useRuntimeDatas = false ;
	}

   // accessors
   public JanisId getId() { return id ; }
   public DataBlockId getDatablockId() { return id ; }
   
   /**
    * parent is transient, so after Java deserialization it is null until it is set again here.
    * getRefs and getMaterial rely on it.
    */
   public void setParent(JanisNode parent) {
      this.parent = parent ;
   }
   
   /**
    * Throws ClassCastException when the parent is not a Material.
    */
   public Material getMaterial()
   { return (Material)parent ;
   }
   
	public AbsoluteRefs getRefs() {
		return new AbsoluteRefs(parent.getRefs(),id) ;
	}
	
	public String toString() {
		return id.toString() ;
	}

	/**
	 * @return The value of useRuntimeDatas. See the javadoc of Datablock(newId,useRuntimeDatas) 
	 */
	public boolean useRuntimeDatas() {
		return useRuntimeDatas ;
	}
	
	// hierarchy
	public void addData(Data dataToAdd) throws BaseException {
		// The parent is set before storing. An existing entry with the same DataId is replaced
		// without merging.
		dataToAdd.setParent(this) ;
		datas.put(dataToAdd.getDataId(),dataToAdd) ;
	}

	// data are added to the Datablock
	// if a data is already present with the same id and both are DataNodes, then an update is done,
	// it's a recursive call of addDataTree between the data and subdatas of the DataNode
	// else throws exceptions
	// this method is used to build the data tree
	public void addDataTree(Data dataToAdd) throws BaseException {
		// The parent is set even when the call later throws.
		dataToAdd.setParent(this) ;
		DataId dataToAddId = dataToAdd.getDataId() ;
		if (datas.containsKey(dataToAddId)) {
			Data dataPresent  = (Data)datas.get(dataToAddId) ;
			DataId dataPresentId = dataPresent.getDataId() ;
			if ( ! dataToAddId.equals(dataPresentId) )
				// never thrown
				throw new IllegalStateException("Wrong data in map, key="+dataToAddId+", value key="+dataPresentId) ;
			// Only two DataNodes merge. Each child of the new node is added into the present node,
			// recursing down, and the new node object itself is not stored.
			if ( ( dataPresent instanceof DataNode) && ( dataToAdd instanceof DataNode) ) {
				DataNode datanodePresent = (DataNode) dataPresent ;
				DataNode datanodeToAdd = (DataNode) dataToAdd ;
				Data[] datasToAdd = datanodeToAdd.getDatas() ;
				for (int i=0 ; i< datasToAdd.length ; i++) {
					datanodePresent.addDataTree(datasToAdd[i]) ;
				}
				
			} else
				throw new BaseException("Can't add ["+dataToAddId.toString()+"], already present and cannot merge") ;
		}	
		else
			datas.put(dataToAddId,dataToAdd) ;
	}

	/**
	 * @return JanisIdSet all the Id of the subdatas directly included Data
	 */
	public JanisIdSet getDatasIds() throws BaseException {
		return new JanisIdHashSet(datas.keySet()) ;
	}  

	/**
	 * @return true if the dataId exists directly under this DataBlockId
	 */
	public boolean isDataPresent(DataId dataId) throws BaseException {
		return datas.containsKey(dataId) ;
	}

	/**
	 * get the Data matching the dataIds[] array. The first DataId is searched in this Block
	 * other element are searched recursively in next Datas
	 * @return the Data matching dataIds[]
	 * @exception BaseException if one of the DataIds doesn't exist
	*/
	public Data getData(DataId[] dataIds) throws BaseException {
		// dataIds must hold at least one id, since an empty array throws
		// ArrayIndexOutOfBoundsException. For {a,b,c}, a is looked up here and then {b,c} is
		// passed to the getData of a.
		if (datas.containsKey(dataIds[0])) {
			Data d = (Data)datas.get(dataIds[0]) ;
			if (dataIds.length == 1)
				return d ;
			else {
				// recursive call
				DataId[] requestIds = new DataId[dataIds.length-1] ;
				System.arraycopy(dataIds,1,requestIds,0,requestIds.length) ;
				return d.getData(requestIds) ;  
			}
		}
		else
			throw new BaseException("Can't find data [" + dataIds[0] + "] in [" + getId() + "]") ;
	}

	/**
	 * Build an Array of the id tree nodes of the datas of this block
	*/
	public DataIdTreeNode[] getDataIdTreeNodes() throws BaseException {
		// The array order follows HashMap iteration and is not sorted.
		Assertion.verify(!useRuntimeDatas, "Call of getDataIdTreeNodes on a Datablock with useRuntimeDatas set") ;
		List datasIdsTreeNodes = new ArrayList() ;
		for(Iterator it = datas.values().iterator() ; it.hasNext() ; ) {
			Data data = (Data)it.next() ;
			datasIdsTreeNodes.add(data.buildDataIdTreeNode()) ;
		}
		return (DataIdTreeNode[])datasIdsTreeNodes.toArray(new DataIdTreeNode[]{}) ;
	}

	// data members

	protected DataBlockId id ;
	protected HashMap datas ;
	protected transient JanisNode parent;
	/**
	 * When true, the datas are not saved in the DB. The Data-tree is not synchronized in the DB
	 */
	protected boolean useRuntimeDatas ;

}
