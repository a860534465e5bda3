/*
 * A tree node that keeps child Data objects in a map keyed by each child's DataId. Children are
 * added one at a time, or whole subtrees are merged into matching nodes. A path of ids is resolved
 * down the tree, one level per call. When this node has both an origin connection and origin refs,
 * each child that getData or getDatas returns is first given an origin made from this node's refs
 * plus the child's id. setParent passes parenthood down to all children recursively.
 */
package janus.data;

import janus.db.AbsoluteRefs;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.HashMap;
import java.util.Iterator;

public abstract class DataNode extends Data {
    
	public static final long serialVersionUID = 5350643909130537284L;
	 /**
	  * Raw map from each child's DataId to the child Data, so readers must cast the values.
	  */
	 protected HashMap subDatas;
    
    public DataNode(DataNodeId id){
        super(id);
        subDatas = new HashMap();
    }
    
    
    /**
     * Add a data "dataToAdd".
     * dataToAdd must not be present
     * @param dataToAdd Data
     */
    public void addData(Data dataToAdd){
        DataId dataId = dataToAdd.getDataId();
        // Adding a child whose id equals an existing child's id throws, so each id appears at most
        // once.
        if (isDataPresent(dataId)){
            throw new RuntimeException("["+dataId+"] already present !");
        }
        subDatas.put(dataId, dataToAdd);
    }
    
    /**
     * Add a data tree "dataToAdd".
     * If the data is present, the original data is completed
     * with the new dataTree
     * @param dataToAdd Data
     */
    public void addDataTree(Data dataToAdd){
        DataId dataId = dataToAdd.getDataId();
        
        if (isDataPresent(dataId)){
            Data dataPresent = (Data)subDatas.get(dataId);
            DataId dataPresentId = dataPresent.getDataId();
            
            // Merging recurses only when both the existing and the incoming data are DataNodes.
            // Example: existing A{x}, incoming A{y} gives A{x,y}. If any level hits a non-node
            // clash, it throws, and children merged before that point stay added.
            if (dataPresent instanceof DataNode && dataToAdd instanceof DataNode && dataId.equals(dataPresentId)){
                DataNode datanodePresent = (DataNode)dataPresent;
                DataNode datanodeToAdd = (DataNode)dataToAdd;
                Data[] datasToAdd = datanodeToAdd.getDatas();
                for(int i = 0; i < datasToAdd.length; i++){
                    Data data = datasToAdd[i];
                    datanodePresent.addDataTree(data);
                }
            }
            else{
                throw new RuntimeException("Can't add ["+dataId.toString()+"], already present");
            }
        }
        else{
            // The incoming subtree is stored as given, with no copy.
            subDatas.put(dataId, dataToAdd);
        }
    }
    
    public DataIdTreeNode buildDataIdTreeNode(){
        return new DataIdTreeNode(this);
    }
    

    public JanisIdSet getChildrenIds() {
        return new JanisIdHashSet(subDatas.keySet());
    }
    
    /**
     * Element 0 names a direct child, and the rest of the array is the path inside that child. For
     * example, [a,b] finds child a and then asks a for [b]. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Data getData(DataId[] requestedDataId){
        Iterator it = subDatas.values().iterator();
        while (it.hasNext()){
            Data child = (Data)it.next();
            DataId childId = child.getDataId();
            
            if (childId.equals(requestedDataId[0])){
                
                if (requestedDataId.length == 1){
                    // The origin is stamped only on the child that is finally returned. Deeper
                    // lookups rely on the child's own getData.
                    if ( getOriginConnection()!=null && getOriginRefs()!=null ){
                        child.setOrigin(getOriginConnection(), new AbsoluteRefs(getOriginRefs(), childId));
                    }
                    return child;
                }
                else{
                    
                    DataId[] childRequestedDataId = new DataId[requestedDataId.length-1];
                    for(int i = 0; i < childRequestedDataId.length; i++){
                        childRequestedDataId[i] = requestedDataId[i+1];
                    }
                    
                    return child.getData(childRequestedDataId);
                }
            }
            
        }
        // No child matched the first id at this level.
        throw new RuntimeException("No "+requestedDataId[0]+"("+requestedDataId[0].getClass()+") in "+id);
    }
    
    /**
     * The order follows HashMap iteration, not insertion order.
     */
    public Data[] getDatas(){
        Data[] result = new Data[subDatas.size()];
        int i = 0;
        Iterator it = subDatas.values().iterator();
        while (it.hasNext()){
            result[i] = (Data) it.next();
            if ( getOriginConnection()!=null && getOriginRefs()!=null ){
                result[i].setOrigin(getOriginConnection(), 
                        new AbsoluteRefs(getOriginRefs(), result[i].getId()));
            }
            i++;
        }
        
        return result;
    }
    
    
    /**
     * Scans the children and compares their DataIds with equals, instead of doing a key lookup.
     */
    public boolean isDataPresent(DataId dataId){
        Iterator it = subDatas.values().iterator();
        while (it.hasNext()){
            Data child = (Data)it.next();
            DataId childId = child.getDataId();
            if (childId.equals(dataId)){
            	return true;
            }
        }
        return false;
    }
    
    /**
     * Each child gets this node as its parent, not the given parent.
     */
    public void setParent(JanisNode parent){
        super.setParent(parent);
        Iterator it = subDatas.keySet().iterator();
        while (it.hasNext()){
            ((Data)subDatas.get(it.next())).setParent(this);
        }
    }
    
}
