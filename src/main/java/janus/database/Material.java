package janus.database;

import java.util.Set;

/**
 * The material level of a base: it holds the data blocks.
 */
public interface Material extends DatabaseLevel {

    /**
     * Takes an id from getDatablocksIds; isDatablockPresent tells whether the id is here.
     */
    DataBlock getDatablock(DataBlockId datablockId) throws BaseException;

    /**
     * @return the set of the DataBlockId of this material
     */
    Set getDatablocksIds() throws BaseException;

    MaterialId getMaterialId();

    boolean isDatablockPresent(DataBlockId datablockId) throws BaseException;

}
