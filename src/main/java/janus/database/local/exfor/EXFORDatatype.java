package janus.database.local.exfor;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;

import java.util.HashSet;
import java.util.Set;

/**
 * A DataType implementation for EXFOR.<br>
 * A DataType in EXFOR corresponds to a SF2 computational datatype, which is mapped with the given {@link DataTypeId}
 */
public class EXFORDatatype extends EXFORDatabaseLevel implements DataType
{

	/**
	 * Constructor.
	 * @param parent the parent {@link EXFORBase}
	 * @param id the corresponding {@link DataTypeId}
	 */
	public EXFORDatatype(EXFORBase parent, DataTypeId id)
	{
		super(id, parent);
	}

	/**
	 * Returns the SQL text to select the datatype entries corresponding to this Datatype.
	 */
	String buildDatatypeCondition() throws BaseException
	{
		return buildDatatypeCondition(getDatatypeId());
	}
	
	/**
	 * Returns the SQL text to select the datatype entries corresponding to the given datatypeId.
	 * 
	 * @param datatypeId the DatatypeId for which building the datatype condition
	 * @return  the SQL text to select the datatype entries corresponding to this Datatype.
	 */
	static String buildDatatypeCondition(DataTypeId datatypeId)	throws BaseException
	{
		String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(datatypeId);
		// Throws here, whereas EXFORBase.isDatatypePresent returns false for the same
		// unconvertible id.
		if (sf2 == null)
			throw new EXFORBaseException("Cannot convert datatypeId [" + datatypeId + "]");

		// Z-S-A maps to a pattern matching any SF2 that contains a hyphen. Every other SF2 must
		// match exactly.
		if (sf2.equals("Z-S-A"))
			return "SF2 like '%-%'";
		else
			return "SF2='" + sf2 + "'";
	}

	/* (non-Javadoc)
	 * @see janus.database.DataType#getDataset(janus.database.DataSetId)
	 */
	public DataSet getDataset(DataSetId datasetId) throws BaseException
	{
		// Only DataSetId.EXFOR is accepted. Each call builds a new EXFORDataset, so its category
		// cache is not shared between calls.
		if (isDatasetPresent(datasetId))
			return new EXFORDataset(this);
		else
			throw new EXFORBaseException("No " + datasetId + " in " + id);
	}

	/* (non-Javadoc)
	 * @see janus.database.DataType#getDatasetsIds()
	 */
	public Set getDatasetsIds()	throws BaseException
	{
		// Each call returns a new set holding just DataSetId.EXFOR, so changing it affects no
		// other caller.
		HashSet result = new HashSet();
		result.add(DataSetId.EXFOR);
		return result;
	}

	public DataTypeId getDatatypeId()
	{
		return (DataTypeId)id;
	}

	/* (non-Javadoc)
	 * @see janus.database.DataType#isDatasetPresent(janus.database.DataSetId)
	 */
	public boolean isDatasetPresent(DataSetId datasetId) throws BaseException
	{
		return DataSetId.EXFOR.equals(datasetId);
	}

}
