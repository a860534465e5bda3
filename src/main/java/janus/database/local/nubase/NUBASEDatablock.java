/*
 * Loads the NUBASE record of one isotope into a data block. The constructor links the block to its
 * NUBASEMaterial, takes that material's connection and runs create() at once. create() joins the
 * dataset condition of the material's dataset with the material's own z/a/state condition and
 * reads each matching row of nubase_materials. Each row becomes NubaseLine text fields added to
 * the block. The getters run create() again only when the inherited datas holder is null.
 */
package janus.database.local.nubase;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.local.LocalConnection;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.data.NubaseLine;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <code>NUBASEDatablock</code> maps a NUBASE_INFO <code>DataBlockId</code> for a 
 * <code>NUBASEMaterial</code>.
 */
public class NUBASEDatablock extends DataBlock
{
   private static final Logger logger = Logger.getLogger(NUBASEDatablock.class);
   
   private LocalConnection connection;
   
   public NUBASEDatablock(final NUBASEMaterial parent) throws BaseException
   {
      super(MaterialDatablockId.NUBASE_INFO);
      // The parent must be set before create(), which reaches the material, its category and its
      // dataset through it to build the WHERE clause.
      setParent(parent);
      // The connection also comes from the parent, and create() on the next line needs it.
      connection = parent.getConnection();
      create();
   }

   /**
    * Reads datas information from the database.
    * @throws BaseException If an error happens when accessing to the database.
    */
   protected void create() throws BaseException
   {
      StringBuffer sbSql = new StringBuffer();
      sbSql.append("SELECT \n");
      sbSql.append(
            "  mass_excess, mass_excess_uncertainty, excitation_energy, excitation_energy_uncertainty, \n");
      sbSql.append("  flags, halflife, halflife_unit, halflife_uncertainty, spin_parity, \n");
      sbSql.append(
            "  ensdf_archival_year, nubase_references, decay_modes \n");
      sbSql.append("FROM nubase_materials \n");
      sbSql.append("WHERE \n");
    
      // Both conditions come back as SQL text fragments; the material one looks like "( z=26 AND
      // a=56 AND state=0)" followed by a newline.
      sbSql.append(getNUBASEMaterial().getCategory().getDataset().buildDatasetCondition() + "\n");
      sbSql.append("AND \n");
      sbSql.append(getNUBASEMaterial().buildMaterialCondition() + "\n");
      
      PreparedStatement pst = null;
      ResultSet rs = null;
      try
      {
         pst = connection.prepareStatement(sbSql.toString());
         rs = pst.executeQuery();
         // Each matching row becomes one NubaseLine added to the block; with no matching row the
         // block stays without data and no error is raised.
         while(rs.next())
         {
            IsotopeMaterialId isotopeId = getNUBASEMaterial().getIsotopeId();
            try
            {
               NubaseLine nubaseLine = new NubaseLine(isotopeId);
               // Column positions follow the SELECT list, so a column added to or moved in the
               // query must be matched here; every value is handed to its setter as the stored
               // text.
               nubaseLine.setStrMassExcess(rs.getString(1));
               nubaseLine.setStrMassExcessUncertainty(rs.getString(2));
               nubaseLine.setStrExcitationEnergy(rs.getString(3));
               nubaseLine.setStrExcitationEnergyUncertainty(rs.getString(4));
               nubaseLine.setStrExcitationEnergyFlags(rs.getString(5));
               nubaseLine.setStrHalfLife(rs.getString(6));
               nubaseLine.setStrHalfLifeUnit(rs.getString(7));
               nubaseLine.setStrHalfLifeUncertainty(rs.getString(8));
               nubaseLine.setStrSpinParity(rs.getString(9));
               nubaseLine.setStrENSDFArchivalYear(rs.getString(10));
               nubaseLine.setStrReference(rs.getString(11));
               nubaseLine.setStrDecayModes(rs.getString(12));
               addData(nubaseLine);
            }
            catch (NUBASE_Exception e)
            {
               // A NubaseLine that rejects a field stops the whole load, and the message names the
               // isotope.
               throw new NUBASEBaseException("Can't build NubaseLine for isotope " + isotopeId, e);
            }
         }
         rs.close();
         // Setting both handles to null after a normal close tells the finally block there is
         // nothing left to close; it closes them only when the query or a row failed.
         rs = null;
         pst.close();
         pst = null;
      }
      catch(SQLException e)
      {
         throw new NUBASEBaseException(e);
      }
      finally
      {
         if(rs != null)
         {
            try
            {
               rs.close();
            }
            catch (SQLException e)
            {
               throw new NUBASEBaseException(e);
            }
         }
         if(pst != null)
         {
            try
            {
               pst.close();
            }
            catch (SQLException e)
            {
               throw new NUBASEBaseException(e);
            }
         }
      }
  }

   /* (non-Javadoc)
    * @see janus.database.DataBlock#getData(janus.data.DataId[])
    */
   public Data getData(final DataId[] dataIds) throws BaseException
   {
      // The block is filled from the database again only when the inherited datas holder is null,
      // because the constructor already filled it once.
      if(datas == null)
         create();
      
      return super.getData(dataIds);
   }

   /* (non-Javadoc)
    * @see janus.database.DataBlock#getDataIdTreeNodes()
    */
   public DataIdTreeNode[] getDataIdTreeNodes() throws BaseException
   {
      if(datas == null)
         create();
      return super.getDataIdTreeNodes();
   }
   
   protected NUBASEMaterial getNUBASEMaterial()
   {
      return (NUBASEMaterial)parent;
   }

   /* (non-Javadoc)
    * @see janus.database.DataBlock#isDataPresent(janus.data.DataId)
    */
   public boolean isDataPresent(final DataId dataId) throws BaseException
   {
      if(datas == null)
         create();
      
      return super.isDataPresent(dataId);
   }

}
