/*
 * Represents one isotope in the NUBASE tree, under a NUBASECategory, and offers a single data
 * block, NUBASE_INFO. Its SQL condition on z, a and state is combined by NUBASEDatablock with the
 * dataset condition to select the isotope's row.
 */
package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.local.LocalDatabaseLevel;

import java.util.HashSet;
import java.util.Set;

/**
 * <code>NUBASEMaterial</code> maps a NUBASE <code>Material</code>.
 */
public class NUBASEMaterial extends LocalDatabaseLevel implements Material
{
   /**
    * Constructor.
    * @param parent The parent
    * @throws BaseException If an error happens when constructing the object.
    */
	public NUBASEMaterial(final NUBASECategory parent,
    		final IsotopeMaterialId isotopeId) throws BaseException
	{
		super(isotopeId, parent);
	}
	
	protected String buildMaterialCondition() throws BaseException
	{
	   // Builds the condition from this material's own id through the static version below.
	   return NUBASEMaterial.buildMaterialCondition((MaterialId)id);
	}
	
	static String buildMaterialCondition(final MaterialId materialId) throws BaseException
	{
	   StringBuffer sbSql = new StringBuffer();
	   sbSql.append("(");
	   // For Z=26, A=56 and state 0 the result is "( z=26 AND a=56 AND state=0)" followed by a
	   // newline. A natural element matches rows stored with a=0 and has no state test. Any other
	   // id type throws a BaseException.
	   switch (materialId.getType())
	   {
		 case MaterialId.NATURAL:
		    NaturalMaterialId natId = (NaturalMaterialId)materialId;
		    sbSql.append(" z=" + natId.getZ());
		    sbSql.append(" AND a=0");
		    break;
		 case MaterialId.ISOTOPIC:
		    IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
		    sbSql.append(" z=" + isoId.getZ());
		    sbSql.append(" AND a=" + isoId.getA());
		    sbSql.append(" AND state=" + isoId.getState());
		    break;
		 default:
		    throw new BaseException(
		       "Unexpected MaterialId : " + materialId);
	   }
	   
	   sbSql.append(")" + "\n");
	   return sbSql.toString();
	}
	   
    protected NUBASECategory getCategory()
	{
		return (NUBASECategory)parent;
	}

   /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * janus.database.Material#getDatablock(janus.database.DataBlockId)
	 */
	public DataBlock getDatablock(final DataBlockId blockId) throws BaseException
	{
		// Each call returns a new block, and that block's constructor queries the database at
		// once; any other id throws.
		if(blockId.equals(MaterialDatablockId.NUBASE_INFO))
		{
		    return new NUBASEDatablock(this);
		}
		throw new BaseException("No " + blockId + " in " + id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see janus.database.Material#getDatablocksIds()
	 */
	public Set getDatablocksIds() throws BaseException
	{
	   // A new set is built on every call, so callers may change it without affecting the
	   // material.
	   Set<DataBlockId> set = new HashSet<DataBlockId>();
	   set.add(MaterialDatablockId.NUBASE_INFO);
	   return set;
	}

	protected IsotopeMaterialId getIsotopeId()
	{
		return (IsotopeMaterialId)id;
	}
	
	/* (non-Javadoc)
	 * @see janus.database.Material#getMaterialId()
	 */
	public MaterialId getMaterialId()
	{
		return (MaterialId)id;
	}
    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * janus.database.Material#isDatablockPresent(janus.database.DataBlockId)
	 */
	public boolean isDatablockPresent(final DataBlockId id) throws BaseException
	{	
		// Agrees with getDatablocksIds: NUBASE_INFO is the only block reported as present.
		return id.equals(MaterialDatablockId.NUBASE_INFO) ? true : false;
	}
}
