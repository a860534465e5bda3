/*
 * Writes parsed NUBASE lines into the nubase_versions and nubase_materials tables. The constructor
 * makes sure both tables exist. Each putImpl call with NUBASE_Refs checks that A, Z and state are
 * known, then turns the dataset name into a version key that is cached, read or newly inserted. It
 * then inserts one materials row holding the line's fields as NUBASE text. The two prepared
 * statements are built lazily and closed by both commit and close, while the version-key cache
 * lasts as long as the instance.
 */
package janus.database.local.nubase;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.nubase.NUBASE_Refs;
import janus.format.nubase.data.NubaseLine;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <code>NUBASEFilterOutput</code> has the responsibility to push
 * NUBASE data into the database.
 */
public class NUBASEFilterOutput extends AbstractLocalFilterOutput
{
   private static final Logger logger = Logger.getLogger(NUBASEFilterOutput.class);

   /**
    * Schema helper built on the same connection; it creates the tables here and is called again on
    * close.
    */
   private NUBASESchema schemaCreator;
   /**
    * These statements belong to this instance and its connection. They are prepared on first use and
    * reset to null on commit and close, so the next use prepares them again.
    */
   private transient PreparedStatement getVersionKeyStatement = null;
   private transient PreparedStatement addNubaseLineStatement = null;
   
   /**
    * Constructor.
    * @throws BaseException If an error happens when instantiating data.
    */
   public NUBASEFilterOutput(final LocalConnection connection, final File logDirectory) throws BaseException
   {
      super(connection, logDirectory);
      // The tables are created before any put, so the first insert finds them; tables that already
      // exist are left as they are.
      schemaCreator = new NUBASESchema(connection);
      schemaCreator.createSchema();
	}

   private void addNubaseLine(final int version_key, final NubaseLine nubaseLine) throws SQLException
   {
      if(addNubaseLineStatement == null)
      {
         // The sixteen placeholders follow the column order: version key, then A, Z and state,
         // then the twelve text fields that NUBASEDatablock reads back in the same order.
         final String sql = "INSERT INTO nubase_materials (" +
             		"version_key, a, z, state, mass_excess, mass_excess_uncertainty, excitation_energy, " + 
                    "excitation_energy_uncertainty, flags, halflife, halflife_unit, halflife_uncertainty, spin_parity, " +
                    "ensdf_archival_year, nubase_references, decay_modes" +
                    ") " +
                    	"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         addNubaseLineStatement = connection.prepareStatement(sql);
      }

      IsotopeMaterialId isotopeId = nubaseLine.getIsotopeId();
      int Z = isotopeId.getZ();
      int A = isotopeId.getA();
      int state = isotopeId.getState();
      
      // The statement is reused for every line, so the old values are cleared before the new ones
      // are bound.
      addNubaseLineStatement.clearParameters();
      
      addNubaseLineStatement.setInt(1, version_key);
      // A goes to parameter 2 and Z to parameter 3 to match the column list, where a comes before
      // z, even though Z is read first above.
      addNubaseLineStatement.setInt(2, A);
      addNubaseLineStatement.setInt(3, Z);
      addNubaseLineStatement.setInt(4, state);
      addNubaseLineStatement.setString(5, nubaseLine.getMassExcess().getNubaseString());
      addNubaseLineStatement.setString(6, nubaseLine.getMassExcessUncertainty().getNubaseString());
      addNubaseLineStatement.setString(7, nubaseLine.getExcitationEnergy().getNubaseString());
      addNubaseLineStatement.setString(8, nubaseLine.getExcitationEnergyUncertainty().getNubaseString());
      addNubaseLineStatement.setString(9, nubaseLine.getExcitationEnergyFlags().getNubaseString());
      addNubaseLineStatement.setString(10, nubaseLine.getHalfLife().getNubaseString());
      addNubaseLineStatement.setString(11, nubaseLine.getHalfLifeUnit().getNubaseString());
      addNubaseLineStatement.setString(12, nubaseLine.getHalfLifeUncertainty().getNubaseString());
      addNubaseLineStatement.setString(13, nubaseLine.getSpinParity().getNubaseString());
      addNubaseLineStatement.setString(14, nubaseLine.getENSDFArchivalYear().getNubaseString());
      addNubaseLineStatement.setString(15, nubaseLine.getNubaseReference().getNubaseString());
      addNubaseLineStatement.setString(16, nubaseLine.getDecayModes().getNubaseString());
      
      // Each call writes one row. A second line with the same version, A, Z and state breaks the
      // primary key, and the SQLException reaches put, which wraps it.
      addNubaseLineStatement.executeUpdate();
   }


   private int addVersion(final String versionName) throws SQLException
   {
      // The new key is drawn from the policy's sequence for nubase_versions before the row is
      // inserted, and it is returned so the caller can use it at once.
      int version_key = connection.getPolicy().nextvalForTable(connection, "nubase_versions", "version_key");
      StringBuffer sbSql = new StringBuffer();
      sbSql.append("INSERT INTO nubase_versions (version_key, version_name) \n");
      sbSql.append("VALUES (" + version_key + ", \n");
      // quotes are doubled so the name stays a single SQL literal
      sbSql.append("  '" + String.valueOf(versionName).replace("'", "''") + "')" + "\n");
      // For the name v'1 the literal becomes 'v''1'. A null name would be stored as the text null,
      // because String.valueOf turns null into that word.
      connection.safeExecuteUpdate(sbSql.toString());
      return version_key;
   }



   
	public void close() throws BaseException
	{
	   // The statements are released and addConstraints runs before the superclass close.
	   doCloseOperations();
	   super.close();
   }

   private void closePreparedStatement() throws SQLException
   {
      // Each handle is set to null after closing, so the next addNubaseLine or getVersionKey
      // prepares a fresh statement.
      if(addNubaseLineStatement != null)
      {
         addNubaseLineStatement.close();
         addNubaseLineStatement = null;
      }
      if(getVersionKeyStatement != null)
      {
         getVersionKeyStatement.close();
         getVersionKeyStatement = null;
      }
   }

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see janus.database.FilterOutput#commit()
	 */
	public void commit() throws BaseException
	{
	   // Because the statements are closed first, the first put after a commit prepares them
	   // again.
	   doCommitOperations();
	   super.commit();
	}

	public void doCloseOperations() throws BaseException
	{
	   try
      {
         closePreparedStatement();
      }
      catch (SQLException e)
      {
         throw new NUBASEBaseException(e);
      }
      
      schemaCreator.addConstraints();
	}

	public void doCommitOperations() throws BaseException
	{
      try
      {
         closePreparedStatement();
      }
      catch (SQLException e)
      {
         throw new NUBASEBaseException(e);
      }
   }

   private int getVersionKey(final String versionName) throws SQLException
   {
      VersionKeyCacheEntry cacheKey = new VersionKeyCacheEntry(versionName);
      // A hit returns at once without touching the database. The cache survives commit, which only
      // drops the statements.
      if(versionKeyCache.containsKey(cacheKey))
      {
         return ((Integer)versionKeyCache.get(cacheKey)).intValue();
      }
      if(getVersionKeyStatement == null)
      {
         final String sql = "SELECT version_key FROM nubase_versions WHERE version_name=?";
         getVersionKeyStatement = connection.prepareStatement(sql);
      }
      getVersionKeyStatement.clearParameters();
      getVersionKeyStatement.setString(1, versionName);
      ResultSet rs = getVersionKeyStatement.executeQuery();
      // An unknown name is inserted as a new version so its lines can refer to it; the ResultSet
      // is closed before the insert in both branches.
      final boolean exist = rs.next();
      final int version_key;
      if(exist)
      {
         version_key = rs.getInt(1);
         rs.close();
      }
      else
      {
         rs.close();
         version_key = addVersion(versionName);
      }
      // Found keys and newly added keys are both cached, so each name reaches the database at most
      // once per instance as long as the calls succeed.
      versionKeyCache.put(cacheKey, new Integer(version_key));
      return version_key;
   }
   
   /**
    * Version keys found by this output: a key is only valid in the database it was read from.
    */
   private transient HashMap versionKeyCache = new HashMap();
   
   /**
    * Cache key that compares version names with equals. The name must not be null, because
    * hashCode and equals dereference it.
    */
   private static class VersionKeyCacheEntry
   {
      private String name;
      public VersionKeyCacheEntry(final String name)
      {
         this.name = name;
      }
      
      /* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode()
		{
			return name.hashCode();
		}

		/* (non-Javadoc)
       * @see java.lang.Object#equals(java.lang.Object)
       */
      public boolean equals(final Object o)
      {
         if(!(o instanceof VersionKeyCacheEntry))
            return false;
         
         VersionKeyCacheEntry other = (VersionKeyCacheEntry)o;
         return name.equals(other.name);
      }
   }

   private void put(final AbsoluteRefs refs, final Data data, final NUBASE_Refs nubaseRefs,
         final Location location) throws FormatFilterOutputException
   {
      // All three coordinates must be known before anything is written, although the values stored
      // are taken from the NubaseLine's isotope id, not from these refs.
      if (nubaseRefs.getA() == null)
         throw new FormatFilterOutputException("A unknown");

      if (nubaseRefs.getZ() == null)
         throw new FormatFilterOutputException("Z unknown");

      if (nubaseRefs.getState() == null)
         throw new FormatFilterOutputException("State unknown");
      
      // The dataset name serves as the version name, so lines from different datasets land under
      // different version keys.
      final String libraryName = refs.getDatasetId().getName();

      try
      {
         int version_key = getVersionKey(libraryName);
         // The data must be a NubaseLine for this cast to succeed.
         NubaseLine nubaseLine = (NubaseLine)data;
         addNubaseLine(version_key, nubaseLine);
      }
      catch (SQLException e)
      {
         throw new FormatFilterOutputException(e);
      }
	}
	


	public void putImpl(final AbsoluteRefs refs, final Data data, final FormatRefs formatRefs, final Location location)throws FormatFilterOutputException
	{
      logger.debug("format=[" + formatRefs + "] location=[" + location + "]");
      // Only NUBASE references are accepted; any other FormatRefs is rejected with its class name
      // in the message.
      if (formatRefs instanceof NUBASE_Refs)
      {
         put(refs, data, (NUBASE_Refs)formatRefs, location);
      }
      else
      {
            throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
      }
	}

	/* (non-Javadoc)
	 * @see janus.database.FilterOutput#getDicProvider()
	 */
	public ArcDicProvider getDicProvider()
	{
       return ArcDicResourceProvider.INSTANCE;
	}

}
