package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.InvalidBaseVersionException;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;

/**
 * Serialized version of the <code>Category</code> interface.
 *
 */
public class SerializedCategory extends SerializedDatabaseLevel	implements
	Category
{

	// Data
	private static final Logger logger = Logger.getLogger(SerializedCategory.class);
	/**
	 * This is null until create(), getMiniMaterialMatrix or getOrCreateMiniMaterialMatrix sets it.
	 */
	private SerializedMiniMaterialMatrix miniMatMatrix;		// Counter of materials
	private Set materialsIds;
    /**
     * This maps a MATMaterialId alias to the material id it was registered under.
     */
    private Map matMaterialsMap;

	/**
	 * Constructeur unique.
	 *
	 * @param newCategoryId Identification de la nouvelle categorie.
	 * @param dataset La base de donnees.
	 * @exception	BaseException
	 * @roseuid 3BCC757801D4
	 */
	public SerializedCategory(CategoryId newCategoryId,	SerializedDatabaseLevel dataset) throws BaseException {
		super (newCategoryId, dataset, OSNamesFactory.getOSName(newCategoryId));
		logger.debug ("..constructor (dataset=["+dataset+"], newCategoryId=["+newCategoryId+"])");
	}

	/**
	 * Constructeur utilisee dans l'interface Janus. Note : category.dat
	 * contient le categoryId associe.
	 *
	 * @param url url vers le rep. de la categorie.
	 * @param newParent niveau parent de la categorie.
	 * @exception	BaseException
	 * @roseuid 3C146291000E
	 */
	public SerializedCategory (URL url, SerializedDatabaseLevel newParent)
		throws BaseException
	{
		super (url, newParent);
		logger.debug ("..constructor (url=["+url+"], newParent=["+newParent+"])");
	}

	/**
	 * Creates a new category object by creation of:
	 * <UL>
	 * <LI>the MiniMaterialMatrix.
	 * </UL>
	 *
	 * @exception	BaseException
	 * @roseuid 3B3F65B70258
	 */
	protected void create()
		throws	BaseException
	{
		logger.debug ("create()");
		// Unlike SerializedBase.create(), there is no null check. This needs a local directory.
		if (!directoryHandle.exists()) {
			directoryHandle.mkdir();
		}
		miniMatMatrix = new SerializedMiniMaterialMatrix(
						new File(getPathString() +"chart.dat"));
		this.save();
	}

	/* (non-Javadoc)
	 * @see janus.database.Category#getCategoryId()
	 */
	public CategoryId getCategoryId() {
		return (CategoryId) this.id;
	}

	/**
	 * Returns the <code>SerializedMaterial</code> associated to the <code>MaterialId</code>
	 * passed as parameter.
	 *
	 * @param materialId
	 * @return A new Material object, the material of the Category.
	 * @exception BaseException If materialId is not present in the <code>Category</code>.
	 */
	public Material getMaterial(MaterialId materialId) throws BaseException {
		logger.debug ("getMaterial(materialId=[" + materialId + "])");
        // An alias resolves to its stored id. A MATMaterialId with no mapping is looked up as
        // itself.
        if (materialId instanceof MATMaterialId){
            // check whether the MaterialId is registered
            // in case, use the stored materialId instead
            MaterialId convertedMatId = (MaterialId)matMaterialsMap.get(materialId);
            if (convertedMatId != null){
                materialId = convertedMatId;
            }
        }
		
		// cas ou le materialId n'existe pas
		if (!materialsIds.contains(materialId)) {
			throw new BaseException ("Material ["+materialId+"] is not registered");
		}
		URL url = checkedURLconstructor (
					this.directoryURL.toString()+ "/"
			        + OSNamesFactory.getOSName(materialId));
		// A new material object is built on every call; nothing is cached.
		Material result = new SerializedMaterial (
			url, this, materialId);
		return result;
	}

	/* (non-Javadoc)
	 * @see janus.database.Category#getMaterialsIds()
	 */
	public Set getMaterialsIds() {
		// This returns the live set, so changes to it are persisted by the next save().
		return materialsIds;
	}

	/**
	 * Returns the MiniMaterialMatrix.
	 *
	 * @return SerializedMiniMaterialMatrix
	 * @exception	BaseException
	 * @roseuid 3BED7C7E00AF
	 */
	public MiniMaterialMatrix getMiniMaterialMatrix()
		throws	BaseException
	{
		logger.debug ("getMiniMaterialMatrix()");
		// The chart URL is built even when a cached matrix is returned.
		URL chartURL = checkedURLconstructor (
				directoryURL.toString() + '/' + "chart.dat");
		if (miniMatMatrix == null) {
			miniMatMatrix = new SerializedMiniMaterialMatrix (chartURL);
		}
		return miniMatMatrix;
	}

	/**
	 * Returns a handle on a material in this category. If this material doesn't
	 * exist, it will be created and returned.
	 *
	 * @param materialId MaterialId to be linked.
	 * @param matMaterialId MATMaterialId to map to the materialId, may be null.
	 * @return Material
	 * @exception	BaseException
	 * @roseuid 3BEF68B600DE
	 */
    
    public SerializedMaterial getOrCreateMaterial(MaterialId materialId, MATMaterialId matMaterialId)
        throws	BaseException
        {
            logger.debug ("getOrCreateMaterial(materialId=["+materialId+"])");
            if (materialId instanceof MATMaterialId){
                // check whether the MaterialId is registered
                // in case, use the stored materialId instead
                MaterialId convertedMatId = (MaterialId)matMaterialsMap.get(materialId);
                if (convertedMatId != null){
                    materialId = convertedMatId;
                }
            }
            // An alias is recorded only when the resolved id is not itself a MATMaterialId.
            // Reusing the same matMaterialId remaps it to the newer id.
            if (matMaterialId != null && !(materialId instanceof MATMaterialId)){
                // store the MATMaterialId provided
                // map this formerly unused matMaterialId to the effective materialId
                // this will emulate the usage of MATMaterialId as MaterialId
                matMaterialsMap.put(matMaterialId,materialId);
            }
            // The new id exists only in memory until save() writes category.dat.
            if (!materialsIds.contains(materialId)){
                materialsIds.add (materialId);
            }
            SerializedMaterial result = new SerializedMaterial (this, materialId);
            return result;
        }

	/**
	 * Returns a handle on the <code>MiniMaterialMatrix</code> of the current <code>Category</code>.
	 * If this miniMaterialMatrix doesn't exist, or is not opened for
	 * modification, a new one is created on the chart file and returned.
	 * @return SerializedMiniMaterialMatrix
	 * @exception	BaseException
	 * @roseuid 3C4CEB710246
	 */
	public SerializedMiniMaterialMatrix getOrCreateMiniMaterialMatrix()
		throws BaseException
	{
		logger.debug ("getOrCreateMiniMaterialMatrix()");
		// A cached matrix is kept only if it is open for modification. Otherwise a writable one is
		// built on chart.dat.
		if (miniMatMatrix == null || !miniMatMatrix.isOpenedForModification()){
			miniMatMatrix = new SerializedMiniMaterialMatrix(
							new File(getPathString() +"chart.dat"));
		}
		return miniMatMatrix;
	}

	/* (non-Javadoc)
	 * @see janus.database.serialized.SerializedDatabaseLevel#init()
	 */
	protected void init() {
		logger.debug ("init()");
		this.materialsIds = new HashSet();
		this.matMaterialsMap = new HashMap();
	}
	
	/* (non-Javadoc)
	 * @see janus.database.Category#isMaterialPresent(janus.database.MaterialId)
	 */
	public boolean isMaterialPresent(MaterialId id) {
		// An id counts as present if it is registered directly or is a known alias.
		return materialsIds.contains(id) || matMaterialsMap.containsKey(id);
	}

	/**
	 * Initialisation of a <code>SerializedCategory</code> from a file.
	 *
	 * @exception	BaseException
	 * @roseuid 3C12CFD700FB
	 */
	protected void load()
		throws	BaseException
	{
		logger.debug ("load()");
		// No separator is added, so directoryURL must already end with a slash.
		URL url = checkedURLconstructor(directoryURL.toString() +
    										"category.dat");
		try {
			JanisObjectInputStream dataInput = new JanisObjectInputStream(
							URLStreamHelper.openStream(url));
			// The read order must match save(): id, material ids, then the alias map.
			this.id = (CategoryId) dataInput.readObject();
			this.materialsIds = (Set) dataInput.readObject();
                        this.matMaterialsMap = (Map) dataInput.readObject();

			dataInput.close();
		} catch (ClassNotFoundException e) {
			// An unknown class or a corrupt stream is reported as an incompatible base version.
			throw new InvalidBaseVersionException (e.toString());
		} catch (ObjectStreamException e) {
			throw new InvalidBaseVersionException (e.toString());
		} catch (IOException e) {
			throw new SerializedBaseException (e);
		}
	}

	/**
	 * Saves the category id, the materials ids and the MATMaterialId map in
	 * category.dat, and saves the miniMaterialMatrix.
	 *
	 * @exception	BaseException
	 * @roseuid 3BC9519E019C
	 */
	public void save () throws BaseException {
		logger.debug ("save()");

		if (directoryHandle == null) {
			logger.error("save() whereas directoryHandle==null");
			return;
		}

		try {
			File newData;
			JanisObjectOutputStream dataOutput;

			/*
			 * Writes a temporary file, then replaces "category.dat" with it.
			 */
			newData = new File (directoryHandle.toString() +File.separator+"category.tmp");
			// A leftover temporary file from an earlier failed save is removed so that
			// createNewFile can succeed.
			newData.delete();
			boolean ok = newData.createNewFile();
			if (!ok) {
				throw new SerializedBaseException("Can't create "+newData.getAbsolutePath()+", missing right ? , already exist and can't delete it ?");
			}
			dataOutput = new JanisObjectOutputStream(new FileOutputStream (newData));
			// The write order must match load().
			dataOutput.writeObject (this.id); // category id
			dataOutput.writeObject (materialsIds);
                        dataOutput.writeObject (matMaterialsMap);
			dataOutput.close();

			File oldData = new File (directoryHandle.toString() +File.separator+"category.dat");
			// The old file is deleted before renaming. If the rename fails, the data is only in
			// category.tmp.
			oldData.delete();
			if (!newData.renameTo(oldData)) {
				throw new SerializedBaseException("Can't rename "+newData.getAbsolutePath()+" to "+oldData.getAbsolutePath());
			}

		} catch (IOException e) {
			throw new SerializedBaseException (e);
		}

		// The matrix is saved only if it was opened, and only after category.dat has been
		// replaced.
		if (miniMatMatrix != null) miniMatMatrix.save();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */

	public String toString() {
		return id.toString();
	}
}
