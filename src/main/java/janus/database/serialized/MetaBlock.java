package janus.database.serialized;

import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A special datablock which stores information on other blocks.
 * 
 * It contains an unsorted map of contained blocks, keyed by their identifier,
 * and is used to have direct access to any desired block.
 */
public class MetaBlock implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;
    private static final Logger logger = Logger.getLogger( MetaBlock.class );
    
    /**
     * Transient, so a deserialized metablock has no parent until setParentMaterial is called;
     * until then getDatablock hands blocks a null parent.
     */
    private transient SerializedMaterial parentMaterial;
	
	/**
	 * Datablock type where this datablock is used in
	 */
	public static final int TRIGGER=4096;	

	protected HashMap datablocks;
	
	/**
	 * The basic constructor
	 */
	public MetaBlock() {
        
	    // create is protected and called from the constructor, so an override runs before any
	    // subclass field initialisers.
	    create();
        logger.debug("..constructor ()");
	}
	
	/** 
     * Adds the given datablock to this metablock, replacing any block
     * stored under the same identifier.
     *
     * @param block		datablock to be added
     * @throws BaseException declared for implementations storing blocks
     */
    public void addDatablock( SerializedDatablock block ) throws BaseException {

        logger.debug( "addDatablock(block=[" + block + "])" );

        // A second block with an equal identifier replaces the first; equality follows the
        // identifier's equals and hashCode.
        datablocks.put( block.getId(),block );
		
    }
	
    /**
     * Returns the file name used to store the metablock.
     */
    public String constructFileName() {

	    logger.debug( "constructFileName" );
            	
		return "metablock.dat";	
	}

	
	protected void create(){
        
        logger.debug( "create()" );

        datablocks =  new HashMap( );
	}
	

	/**
	 * get blocks stored in the metablock.
     * 
	 * @return	Vector object with the identifiers of the stored blocks.
	 */
	public Vector getBlocksList(  ) {
		
	    logger.debug("getBlocksList()");

		// A new Vector copied from the key set; editing it leaves the map unchanged, and its order
		// is unspecified.
		return new Vector( datablocks.keySet() );
	}

	
	/**
	* Get a datablock associated to the given identifier.
	* @param blockId	datablock identified trough unique identifier object.
	* @return SerializedDatablock object identified by the given identifier, or null if not present.
	*/
	public SerializedDatablock getDatablock(DataBlockId blockId){
	
		logger.debug( "getDatablock(blockId=["+blockId+"])");
		
	    SerializedDatablock result;
	    
	    if ( datablocks.containsKey(blockId) ){
	        
	        // The parent is reattached on every lookup, so the returned block always points at the
	        // material currently set here, even if it was stored before setParentMaterial ran.
	        result = (SerializedDatablock) datablocks.get( blockId );
	        // connect the element to the parent Serialized Material
	        result.setParent( parentMaterial );
	        // return the element
            return result;	        

	    } else 
	        return null;	    

	}	
	
	/**
	 * notification indicating whether the datablock identified by the given
	 * ID can be found in this metablock.
	 * @param    id	global identifier of the datablock.
	 * @return	boolean flag indicating whether ID points to existing datablock.
	 */
	public boolean isDatablockPresent( DataBlockId id ) {
		return datablocks.containsKey(id);
	}
	
	/** 
	 * remove the given datablock from the structure.
	 * @param   id identifier of the datablock to be removed
	 */
	public void removeDatablock( DataBlockId id ) {
		
        datablocks.remove( id );
	}
	
    /**
     * sets the parent material for this metablock data
     * type. 
     * 
     * @param newParentMaterial
     */
    void setParentMaterial( SerializedMaterial newParentMaterial ){
        
        parentMaterial = newParentMaterial;
        
        // set parent for all contained blocks
        
        Iterator it = datablocks.keySet().iterator();
        
        while ( it.hasNext() ) {
            ((DataBlock) datablocks.get(it.next())).setParent(parentMaterial);
        }        
    }
    
}
