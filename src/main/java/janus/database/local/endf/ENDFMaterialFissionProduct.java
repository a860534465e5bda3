/*
 * Represents a fission-product material whose only data block is FISSION_YIELDS, which holds a
 * cumulative and an independent product yield object and is built without any database query.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.data.fission.ENDF_ProductFissionYields;

import java.util.HashSet;
import java.util.Set;

public class ENDFMaterialFissionProduct extends LocalDatabaseLevel implements Material
{
    public ENDFMaterialFissionProduct(ENDFCategory parent, MaterialId id) throws BaseException
    {
        super(id, parent);
    }

    public DataBlock getDatablock(DataBlockId id) throws BaseException
    {
        if (id.equals(MaterialDatablockId.FISSION_YIELDS))
        {
            DataBlock result = new DataBlock(id, true);
            result.setParent(this);

            // Cumulative yields are added before independent ones, which fixes their order within
            // the block.
            result.addData(new ENDF_ProductFissionYields(ENDF_ProductFissionYields.PRODUCT_CUMULATIVE));
            result.addData(new ENDF_ProductFissionYields(ENDF_ProductFissionYields.PRODUCT_INDEPENDANT));

            return result;
        }
        else
        {
            // Any other id throws, matching isDatablockPresent, which is true only for
            // FISSION_YIELDS.
            throw new BaseException("No " + id + " in " + this.id);
        }
    }

    public Set getDatablocksIds() throws BaseException
    {
        Set result = new HashSet();
        // A fresh set is built on each call, so callers can change it without affecting this
        // material.
        result.add(MaterialDatablockId.FISSION_YIELDS);
        return result;
    }

    public MaterialId getMaterialId()
    {
        return (MaterialId) this.id;
    }

    public boolean isDatablockPresent(DataBlockId id) throws BaseException
    {
        return id.equals(MaterialDatablockId.FISSION_YIELDS);
    }
}
