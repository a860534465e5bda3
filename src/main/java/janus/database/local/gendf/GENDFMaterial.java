package janus.database.local.gendf;

import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.gendf.TemperatureId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.gendf.data.GENDF_GroupsData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/** 
 * A material of a GENDF dataset.
 */
public class GENDFMaterial extends LocalDatabaseLevel implements Material
{

    //
    // lazzy fields
    
    /**
     * Lazzy groups data field
     */
    private GENDF_GroupsData lazzyGroupsData = null;
    
    /**
     * Lazzy {@link #getTemperaturesIds} field
     * a set of {@link janus.database.gendf.TemperatureId}
     */
    private Set lazzyTemperaturesIds = null;
    
    

    /**
     * Constructor.
     */
    public GENDFMaterial(GENDFCategory parent, ChartableMaterialId materialId)
    	    throws BaseException
    {
        super(materialId, parent);
    }

    //
    // Structure
    //

    protected String buildMaterialCondition() throws BaseException
    {
	return buildMaterialCondition((MaterialId)id);
    }

    /**
     * Build a std restriction for the specified MaterialId
     */
    static String buildMaterialCondition(MaterialId materialId) 
    	    throws BaseException
    {
       // The condition is wrapped in parentheses so it can be joined with AND to the dataset
       // condition safely.
       StringBuffer sbSql = new StringBuffer();
       sbSql.append("(");
       switch (materialId.getType()) {
	   // Natural materials are matched by Z with a=0 and any state; isotopes need Z, A and state.
	   case MaterialId.NATURAL:
	       NaturalMaterialId natId = (NaturalMaterialId)materialId;
	       // Values are put straight into the SQL; they are ints from the id, not user strings.
	       sbSql.append(" z=" + natId.getZ());
               //ensures that a=0 correspond to natural material
	       sbSql.append(" AND a=0");
	       break;
	   case MaterialId.ISOTOPIC:
	       IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
	       sbSql.append(" z=" + isoId.getZ());
	       sbSql.append(" AND a=" + isoId.getA());
	       sbSql.append(" AND state=" + isoId.getState());
	       break;
	   default:
	       // Only natural and isotope ids are handled; any other type fails instead of returning
	       // an empty condition.
	       throw new BaseException(
	       	    "Unexpected MaterialId : " + materialId);
       }
       sbSql.append(")\n");
       return sbSql.toString();
    }

    protected GENDFCategory getCategory() { return (GENDFCategory)parent;}

    /**
     * Get a temperature datablock of this material
     *
     * @exception BaseException if there is no such
     *	datablock in this material
     */
    public DataBlock getDatablock(DataBlockId blockId) throws BaseException
    {
	// Only temperatures present in the database give a datablock; anything else throws instead of
	// giving an empty block.
	if (isDatablockPresent(blockId)) {
	    TemperatureId temperatureId = (TemperatureId)blockId;
	    return new GENDFDatablock(temperatureId,this);
	} else {
	    throw new BaseException("No " + blockId + " in " + id);
	}
    }

    /**
     * Get all datablock identifiers of this material in this dataset.
     *
     * Alias for {@link #getTemperaturesIds getTemperaturesIds}
     */
    public Set getDatablocksIds() throws BaseException
    {
	return getTemperaturesIds();
    }

    /**
     * Get the distinct temperatures of this material's sections,
     * read once from the database.
     */
    private Set getTemperaturesIds() throws BaseException
    {
	// The set is filled once per instance; later changes to the database are not seen by this
	// object.
	if (lazzyTemperaturesIds == null) {
	    // not read before : make the calculation
	    Set temperaturesIds = new HashSet();
	    StringBuffer sbSql = new StringBuffer();
	    sbSql.append("SELECT DISTINCT temp"
		    + " FROM gendf_sections, gendf_materials ");
	    sbSql.append("WHERE \n");
	    sbSql.append(getCategory().getDataset()
		    .buildDatasetCondition() + " \n");
	    sbSql.append("AND ");
	    sbSql.append(buildMaterialCondition() + " \n");
	    sbSql.append("AND ");
	    // The join ties sections to their materials, so the material condition on gendf_materials
	    // filters the sections.
	    sbSql.append(GENDFSchema.getJoinMaterialsSections());
	    
	    PreparedStatement pst = null;
	    ResultSet rs = null;
	    try {
		pst = connection.prepareStatement(sbSql.toString());
	    	rs = pst.executeQuery();
		while(rs.next()) {
		    double TEMP = rs.getDouble(1);
		    temperaturesIds.add(new TemperatureId(TEMP));
		}

		// Closing and nulling here lets the finally block close only what an exception left open.
		rs.close(); rs = null;
		pst.close(); pst = null;
		lazzyTemperaturesIds = temperaturesIds;
	    } catch(SQLException e) {
		throw new GENDFBaseException(e);
	    } finally {
		if (rs != null) {
		    try {
			rs.close();
		    } catch (SQLException e) {
			throw new GENDFBaseException(e);
		    }
		}
		if (pst != null) {
		    try {
		      pst.close();
		    } catch (SQLException e) {
			throw new GENDFBaseException(e);
		    }
		}
	     }
	}
	return lazzyTemperaturesIds;
    }

    /**
     * Returns the id of this material
     */
    public MaterialId getMaterialId()
    {
	return (MaterialId)id;
    }

    /**
     * Indicate if this datablock is present in this material 
     * 
     * @return true if the datablock exists
     */
    public boolean isDatablockPresent(DataBlockId id)
    	    throws BaseException 
    {
	// Any id that is not a TemperatureId is reported absent without running the query.
	if (!(id instanceof TemperatureId)) return false;
	return getDatablocksIds().contains(id);
    }

    //
    // Data
    //
    
    /**
     * Get the section id for a MF/MT of this material.
     */
    private int getSecKey(int MF, int MT) 
	    throws BaseException {
	StringBuffer sbSql = new StringBuffer();
	sbSql.append("SELECT sec_key "
		+ "FROM gendf_sections, gendf_materials ");
	sbSql.append("WHERE \n");
	sbSql.append(getCategory().getDataset()
		.buildDatasetCondition() + " \n");
	sbSql.append("AND ");
	sbSql.append(buildMaterialCondition() + " \n");
	sbSql.append("AND ");
	sbSql.append(GENDFSchema.getJoinMaterialsSections() + " \n");
	// The lookup must give exactly one row: none, or more than one for the same MF/MT at several
	// temperatures, raises an error.
	sbSql.append("AND mf=" + MF + " AND mt=" + MT);

	PreparedStatement pst = null;
	ResultSet rs = null;
	// -1 is never returned; a missing row raises an error first.
	int result = -1;
	try {
	    pst = connection.prepareStatement(sbSql.toString());
	    rs = pst.executeQuery();
	    if(!rs.next()) throw new GENDFBaseException(
		"getSecKey : section not found");
	    result = rs.getInt(1);
	    if (rs.next()) throw new GENDFBaseException(
		"getSecKey : more than one result");

	    rs.close(); rs = null;
	    pst.close(); pst = null;
	} catch(SQLException e) {
	    throw new GENDFBaseException(e);
	} finally {
	    if (rs != null) {
		try {
		    rs.close();
		} catch (SQLException e) {
		    throw new GENDFBaseException(e);
		}
	    }
	    if (pst != null) {
		try {
		    pst.close();
		} catch (SQLException e) {
		    throw new GENDFBaseException(e);
		}
	    }
	}
	return result;
    }
}
