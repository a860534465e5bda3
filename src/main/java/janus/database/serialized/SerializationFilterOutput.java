/*
 * Files parsed nuclear-data records into a SerializedBase, choosing a path by the type of each
 * record's format refs: ENDF, GENDF, NUBASE, ERRORR or any other. Most records end up in a
 * material reached through the datatype, dataset, category and material ids of their AbsoluteRefs,
 * inside a datablock merged with any block of the same id already there. ENDF and GENDF writes
 * share one open material in cachedMaterial, which is saved only when a record for another
 * material arrives or on commit, while NUBASE and generic writes save their material at once. ENDF
 * MT 451 records wait in a map until their material is opened, and GENDF sections gather in a
 * builder that is flushed into the cached material. commit has to run to write the last cached
 * material and any pending GENDF blocks.
 */
package janus.database.serialized;

import janus.data.Data;
import janus.data.DataId;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.AbstractBaseFormatFilterOutput;
import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.endf.ReactionId;
import janus.database.minimaterials.AngularMiniMaterialState;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.EnergeticMiniMaterialState;
import janus.database.minimaterials.EnergyAngleMiniMaterialState;
import janus.database.minimaterials.FissionMiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;
import janus.database.minimaterials.ThermalData;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdSet;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.ENDF_TextualInformations;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.errorr.ERRORR_Refs;
import janus.format.gendf.GENDF_Refs;
import janus.format.gendf.data.GENDF_Builder2;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;
import janus.format.nubase.NUBASE_Refs;
import janus.format.nubase.data.NubaseLine;
import janus.math.bd.BigDecimal;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SerializationFilterOutput extends AbstractBaseFormatFilterOutput
{
	/**
	 * Store that receives every write; its directoryHandle also serves as the log path.
	 */
	private SerializedBase base;
	
	/**
	 * Data of each ENDF MT 451 record, keyed by datatype, dataset and material with a null
	 * temperature; entries stay for the life of this output, and a later record with the same key
	 * replaces the earlier one.
	 */
	private HashMap endfMt451Map;
	private HashMap gendfMt451Map;
	
	/**
	 * Value key for the MT 451 maps: two keys are equal when all four fields match, with
	 * temperatures compared null-safely. The three id fields must be non-null or hashCode and
	 * equals throw.
	 */
	private static class MT451MapKey
	{
		private DataTypeId datatypeId;
		private DataSetId datasetId;
		private MaterialId materialId;
		private Double temp;
		
		public MT451MapKey(DataTypeId datatypeId, DataSetId datasetId, MaterialId materialId, Double temp)
		{
			this.datatypeId = datatypeId;
			this.datasetId = datasetId;
			this.materialId = materialId;
			this.temp = temp;
		}

		public DataTypeId getDatatypeId()
		{
			return datatypeId;
		}

		public DataSetId getDatasetId()
		{
			return datasetId;
		}

		public MaterialId getMaterialId()
		{
			return materialId;
		}

		public Double getTemp()
		{
			return temp;
		}

		public int hashCode()
		{
			// With a null temperature the hash is hash(datatype) + 37*hash(dataset) +
			// 37*hash(material); the temperature term is added only when present, which agrees
			// with equals treating two null temperatures as equal.
			int result = datatypeId.hashCode() + 37 * datasetId.hashCode() + 37 * materialId.hashCode();
			if (temp != null)
			{
				result += 37 * temp.hashCode();
			}
			return result;
		}
		
		public boolean equals(Object o)
		{
			if (! (o instanceof MT451MapKey))
			{
				return false;
			}
			
			MT451MapKey other = (MT451MapKey) o;
			
			return datatypeId.equals(other.datatypeId) && datasetId.equals(other.datasetId) && materialId.equals(other.materialId) && (temp == null ? other.temp == null : temp.equals(other.temp));
		}
	}
	
	/**
	 * Material last opened by putENDF or putGENDF, left unsaved between calls so that consecutive
	 * records for one material reuse it; it is saved when another material replaces it and in
	 * commit.
	 */
	private SerializedMaterial cachedMaterial = null;
	
	/**
	 * Non-null from a GENDF groups record until endGENDFBuilder flushes it; raw sections are
	 * refused while it is null.
	 */
	private GENDF_Builder2 gendfBuilder = null;

	public SerializationFilterOutput(SerializedBase base)
	{
		this.base = base;
		
		endfMt451Map = new HashMap();
		gendfMt451Map = new HashMap();
	}

	//**********************************************************
	//   Méthodes privées
	//**********************************************************

	private void addENDFDecayMiniMaterial(MaterialId materialId, SerializedCategory decayCategory, SerializedCategory fissionCategory, ENDF_TextualInformations generalInfos, DecayGeneralInfo decayGeneralInfo) throws BaseException
	{
			// Only chartable ids get a decay state; any other id leaves both categories unchanged.
			if (! (materialId instanceof ChartableMaterialId))
			{
				return ;
			}
			
			ChartableMaterialId chartId = (ChartableMaterialId) materialId;
			// Parity, spin, half-life and decay modes come from the decay record, and excitation
			// energy from the MT 451 text; the argument between them is always zero here.
			DecayMiniMaterialState decayMiniState = new DecayMiniMaterialState(chartId, decayGeneralInfo.getParity(), decayGeneralInfo.getSpin(), decayGeneralInfo.getHalfLife(), BigDecimal.ZERO, generalInfos.getExcitationEnergy(), decayGeneralInfo.getDecayModes());
			
			decayCategory.getOrCreateMiniMaterialMatrix().setMiniMaterialState(decayMiniState);
					
			// With a fission category, an existing fission state for the same id is refreshed from
			// the new decay state; nothing is created when none exists.
			if (fissionCategory != null)
			{
				FissionMiniMaterialState fissionMiniState = (FissionMiniMaterialState) fissionCategory.getMiniMaterialMatrix().getMiniMaterialState(chartId);
				
				if (fissionMiniState != null)
				{
					fissionMiniState.update(decayMiniState);
				}
			}
	}

	private void addENDFFissionMiniMaterial(MaterialId materialId, SerializedCategory decayCategory, SerializedCategory fissionCategory) throws BaseException
	{
			if (! (materialId instanceof ChartableMaterialId))
			{
				return ;
			}
			
			ChartableMaterialId chartId = (ChartableMaterialId) materialId;
			DecayMiniMaterialState decayMiniState = null;
			
			if (decayCategory != null)
			{
				decayMiniState = (DecayMiniMaterialState) decayCategory.getMiniMaterialMatrix().getMiniMaterialState(chartId);
			}
			
			FissionMiniMaterialState miniState = new FissionMiniMaterialState(chartId, decayMiniState, 1);
			
			fissionCategory.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);
	}

	//**********************************************************
	//   Implémentation des méthodes abstraites
	//**********************************************************

	public ArcDicProvider getDicProvider()
	{
		return ArcDicResourceProvider.INSTANCE;
	}

	public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
	{
		// Null data and refs holding no element are dropped silently instead of raising an error.
		if (data == null)
		{
			return;
		}
		
		if (refs == null || refs.length() == 0)
		{
			return;
		}

		if (formatRefs instanceof ENDF_Refs)
		{
			putENDF(refs, data, (ENDF_Refs) formatRefs, location);
		}
		else if (formatRefs instanceof GENDF_Refs)
		{
			putGENDF(refs, data, (GENDF_Refs) formatRefs, location);
		}
		else if (formatRefs instanceof NUBASE_Refs)
		{
			putNUBASE(refs, data, (NUBASE_Refs) formatRefs, location);
		}
		else if (formatRefs instanceof ERRORR_Refs)
		{
			// ERRORR records take their MAT number from getMat1; formats without a branch of their
			// own get no MAT number.
			putGeneric(refs, data, formatRefs, location, ((ERRORR_Refs) formatRefs).getMat1());
		}
		else
		{
			putGeneric(refs, data, formatRefs, location, null);
		}
	}

	/**
	 * Adds the stored MT 451 data for key as a new GENERAL_INFORMATION datablock. It does nothing
	 * when nothing is stored for key or the material already holds that block, so the block is
	 * created at most once.
	 */
	private void putEndfMt451(MT451MapKey key, SerializedMaterial material) throws BaseException
	{
		if (! endfMt451Map.containsKey(key))
		{
			return;
		}
		
		DataBlockId datablockId = MaterialDatablockId.GENERAL_INFORMATION;
		
		if (material.isDatablockPresent(datablockId))
		{
			return ;
		}
			
		DataBlock datablock = new DataBlock(datablockId);
		datablock.addDataTree((Data) endfMt451Map.get(key));
		material.addDatablock(datablock);
	}

	private void setCrossMiniMaterial(SerializedCategory category, MaterialId id) throws BaseException 
	{
		// A cross mini-state is created for isotope and natural material ids. Any other id leaves
		// the matrix unchanged.
		if (id instanceof IsotopeMaterialId || id instanceof NaturalMaterialId)
		{
			// Cross states also carry the ThermalData getCs2200 and getRi values looked up for the
			// same id.
			CrossMiniMaterialState miniState = new CrossMiniMaterialState((ChartableMaterialId) id, ThermalData.getCs2200(id), ThermalData.getRi(id));
			category.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);
		}
	}

	/**
	 * As with the energetic and energy-angle setters, a state is built only for chartable ids, and
	 * the state holds nothing but the id.
	 */
	private void setAngularMiniMaterial(SerializedCategory category, MaterialId id) throws BaseException
	{
		if (! (id instanceof ChartableMaterialId))
		{
			return ;
		}
		
		AngularMiniMaterialState miniState = new AngularMiniMaterialState((ChartableMaterialId) id);
		category.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);
	}

	private void setEnergeticMiniMaterial(SerializedCategory category, MaterialId id) throws BaseException
	{
		if (! (id instanceof ChartableMaterialId))
		{
			return ;
		}
		
		EnergeticMiniMaterialState miniState = new EnergeticMiniMaterialState((ChartableMaterialId) id);
		category.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);
	}

	private void setEnergyAngleMiniMaterial(SerializedCategory category, MaterialId id) throws BaseException
	{
		if (! (id instanceof ChartableMaterialId))
		{
			return ;
		}
		
		EnergyAngleMiniMaterialState miniState = new EnergyAngleMiniMaterialState((ChartableMaterialId) id);
		category.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);
	}

	/**
	 * Picks the mini-state builder from the category id; categories other than CROSS, ANGULAR,
	 * ENERGETIC and ENERGYANGLE get none. Callers run it each time a material is opened, so the
	 * state is set again on every cache miss.
	 */
	private void setMiniMaterial(SerializedCategory category, MaterialId id) throws BaseException
	{
		CategoryId categoryId = category.getCategoryId();
		
		if (categoryId.equals(CategoryId.CROSS))
		{
			setCrossMiniMaterial(category, id);
		}
		else if (categoryId.equals(CategoryId.ANGULAR))
		{
			setAngularMiniMaterial(category, id);
		}
		else if (categoryId.equals(CategoryId.ENERGETIC))
		{
			setEnergeticMiniMaterial(category, id);
		}
		else if (categoryId.equals(CategoryId.ENERGYANGLE))
		{
			setEnergyAngleMiniMaterial(category, id);
		}
	}

	private void setNubaseMiniMaterial(SerializedCategory category, MaterialId id, NubaseLine nubaseLine) throws BaseException
	{
		if (id instanceof ChartableMaterialId == false)
		{
			return ;
		}
		
		// Unlike the other states, the NUBASE state is built from the record's own NubaseLine.
		NubaseMiniMaterialState miniState = new NubaseMiniMaterialState((ChartableMaterialId) id, nubaseLine);
		
		category.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);
	}

	/**
	 * Files one ENDF record. MT 451 records are only stored for later, and every other record goes
	 * into the cached material, which is switched first when the refs name another one.
	 */
	private void putENDF(AbsoluteRefs refs, Data data, ENDF_Refs endfRefs, Location location) throws FormatFilterOutputException
	{
		DataTypeId datatypeId = refs.getDatatypeId();
		DataSetId datasetId = refs.getDatasetId();
		CategoryId categoryId = refs.getCategoryId();
		MaterialId materialId = refs.getMaterialId();
		DataBlockId datablockId = refs.getDatablockId();

		// The four ids are checked before anything else; the category is checked only after the MT
		// 451 branch, because stored MT 451 records need none.
		if (datatypeId == null)
		{
			throw new FormatFilterOutputException("datatypeId == null", endfRefs);
		}
		
		if (datasetId == null)
		{
			throw new FormatFilterOutputException("datasetId == null", endfRefs);
		}

		if (materialId == null)
		{
			throw new FormatFilterOutputException("materialId == null", endfRefs);
		}
		
		if (datablockId == null)
		{
			throw new FormatFilterOutputException("datablockId == null", endfRefs);
		}

		// A record with a null MT is treated like any other section and not stored.
		if (endfRefs.getMT() != null && endfRefs.getMT().intValue() == 451)
		{
			// MF1/MT451 cannot be put immediately because we don't know weither the SerializeMaterial exists in file
			endfMt451Map.put(new MT451MapKey(datatypeId, datasetId, materialId, null), data);
			return ;
		}
		
		if (categoryId == null)
		{
			throw new FormatFilterOutputException("categoryId == null", endfRefs);
		}
		
		// The datablock id is left out of these refs, so records for different blocks of one
		// material all hit the same cached material.
		AbsoluteRefs materialRefs = new AbsoluteRefs(base.getBaseId());
		materialRefs.setDatatypeId(datatypeId);
		materialRefs.setDatasetId(datasetId);
		materialRefs.setCategoryId(categoryId);
		materialRefs.setMaterialId(materialId);

		try
		{
			SerializedMaterial material;
			
			if ((cachedMaterial != null) && cachedMaterial.getRefs().equals(materialRefs))
			{
				material = cachedMaterial;
			}
			else
			{
				if (cachedMaterial != null)
				{
					// The outgoing material is saved before the cache moves on, since nothing else
					// saves it later.
					cachedMaterial.save();
				}
				
				SerializedDatatype datatype = base.getOrCreateDataType(datatypeId);
				SerializedDataset dataset = datatype.getOrCreateDataset(datasetId);
				SerializedCategory category = dataset.getOrCreateCategory(categoryId);
				
				// XXX Create a Matrix
				setMiniMaterial(category, refs.getMaterialId());
				
				MATMaterialId matMaterialId = null;
				
				if (endfRefs.getMAT() != null)
				{
					matMaterialId = new MATMaterialId(endfRefs.getMAT());
				}
		
				cachedMaterial =  category.getOrCreateMaterial(materialId, matMaterialId);
				material = cachedMaterial;
				
				// MT 451 data is attached only at this point, when the material is opened. A
				// record stored after the material is already cached is attached on a later cache
				// miss for that material, not before.
				if (! material.isDatablockPresent(new ReactionId(451)))
				{
					putEndfMt451(new MT451MapKey(refs.getDatatypeId(), refs.getDatasetId(), refs.getMaterialId(), null), material);
				}
			}
			
			DataBlock datablock;
				
			// Merging into an existing block: when block B is present, the new tree is added to B
			// and B replaces itself; otherwise a fresh block holding only this tree is added.
			if (material.isDatablockPresent(datablockId))
			{
				datablock = material.getDatablock(datablockId);
			}
			else
			{
				datablock = new DataBlock(datablockId);
			}
			datablock.addDataTree(data);
			material.replaceDatablock(datablock);
			// The decay data give the chart its decay state, as setMiniMaterial gives the other
			// categories theirs.
			Object generalInfos = endfMt451Map.get(new MT451MapKey(datatypeId, datasetId, materialId, null));
			// The stored MT 451 entry must be textual information for a decay state to be built;
			// no fission category is passed, so only the decay category changes.
			if (data instanceof DecayGeneralInfo && generalInfos instanceof ENDF_TextualInformations)
			{
				addENDFDecayMiniMaterial(materialId, base.getOrCreateDataType(datatypeId).getOrCreateDataset(datasetId).getOrCreateCategory(categoryId), null, (ENDF_TextualInformations) generalInfos, (DecayGeneralInfo) data);
			}
		}
		catch (BaseException e)
		{
			// Only the text of the BaseException is kept in the wrapping exception.
			throw new FormatFilterOutputException(e.toString());
		}
	}

	/**
	 * Moves the builder's result, a map from temperature block id to datablock, into m and clears
	 * the builder; without a builder it does nothing.
	 */
	private void endGENDFBuilder(SerializedMaterial m) throws BaseException
	{
		if (gendfBuilder != null)
		{
			Map datablocksToAdd = gendfBuilder.getResult();
			Iterator it = datablocksToAdd.entrySet().iterator();

			while (it.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry) it.next();
				DataBlockId temperatureId = (DataBlockId) mapEntry.getKey();
				DataBlock datablockToAdd = (DataBlock) mapEntry.getValue();

				// For a temperature block already in m, each data tree of the new block is added
				// to the existing block, which then replaces itself.
				if (m.isDatablockPresent(temperatureId))
				{
					DataBlock datablockPresent = m.getDatablock(temperatureId);

					JanisIdSet dataIds = datablockToAdd.getDatasIds();
					for (Iterator it2 = dataIds.iterator(); it2.hasNext();)
					{
						DataId dataId = (DataId) it2.next();

						Data d = datablockToAdd.getData(new DataId[] { dataId });

						datablockPresent.addDataTree(d);
					}
					m.replaceDatablock(datablockPresent);
				}
				else
				{
					// A new temperature block is added and m is saved right away; the merge branch
					// leaves saving to the cache switch or commit.
					m.addDatablock((DataBlock) datablocksToAdd.get(temperatureId));
					m.save();
				}

			}
			// Clearing the builder lets the next groups record start a new one without throwing.
			gendfBuilder = null;
		}
	}

	/**
	 * Files one GENDF record. A groups record starts a builder and raw sections are fed to it, so
	 * groups data must come first for each material.
	 */
	private void putGENDF(AbsoluteRefs refs, Data data, GENDF_Refs gendfRefs, Location location) throws FormatFilterOutputException
	{
		DataTypeId datatypeId = refs.getDatatypeId();
		DataSetId datasetId = refs.getDatasetId();
		CategoryId categoryId = refs.getCategoryId();
		MaterialId materialId = refs.getMaterialId();
		BigDecimal TEMP = gendfRefs.getTEMP();
		int MT = gendfRefs.getMT();

		if (datatypeId == null)
		{
			throw new FormatFilterOutputException("datatypeId == null", gendfRefs);
		}

		if (datasetId == null)
		{
			throw new FormatFilterOutputException("datasetId == null", gendfRefs);
		}

		if (materialId == null)
		{
			throw new FormatFilterOutputException("materialId == null", gendfRefs);
		}

		// A temperature is required even for groups records, which do not use it.
		if (TEMP == null)
		{
			throw new FormatFilterOutputException("TEMP == null", gendfRefs);
		}

		try
		{
			if (data instanceof GENDF_GroupsData)
			{
				GENDF_GroupsData groupsData = ((GENDF_GroupsData) data);

				// A pending builder is flushed into the material cached at this moment before the
				// new groups data replaces it.
				if ((cachedMaterial != null) && (gendfBuilder != null))
				{
					endGENDFBuilder(cachedMaterial);
				}

				// Reached only when a builder is pending and no material is cached, so its blocks
				// would have no target.
				if (gendfBuilder != null)
					throw new FormatFilterOutputException("Meet another MF1MT451 in the same material ?");
				gendfBuilder = new GENDF_Builder2(groupsData);

				return ;
			}

			// The category is required only for records other than groups data.
			if (categoryId == null)
			{
				throw new FormatFilterOutputException("categoryId == null", gendfRefs);
			}

			AbsoluteRefs materialRefs = new AbsoluteRefs(base.getBaseId());
			materialRefs.setDatatypeId(datatypeId);
			materialRefs.setDatasetId(datasetId);
			materialRefs.setCategoryId(categoryId);
			materialRefs.setMaterialId(materialId);

			SerializedMaterial m;

			if ((cachedMaterial != null) && cachedMaterial.getRefs().equals(materialRefs))
			{
				m = cachedMaterial;
			}
			else
			{
				if (cachedMaterial != null)
				{
					cachedMaterial.save();
				}

				SerializedDatatype datatype = base.getOrCreateDataType(datatypeId);
				SerializedDataset dataset = datatype.getOrCreateDataset(datasetId);
				SerializedCategory category = dataset.getOrCreateCategory(categoryId);

				// XXX Create a Matrix
				setMiniMaterial(category, refs.getMaterialId());

				MATMaterialId matMaterialId = null;

				if (gendfRefs.getMAT() != null)
				{
					matMaterialId = new MATMaterialId(gendfRefs.getMAT());
				}

				cachedMaterial = category.getOrCreateMaterial(materialId, matMaterialId);

				m = cachedMaterial;
			}

			// Only raw sections add data; any other type opens or switches the material and stores
			// nothing.
			if (data instanceof GENDF_RawSection)
			{
				GENDF_RawSection rawSection = ((GENDF_RawSection) data);
				if (gendfBuilder == null)
				{
					throw new FormatFilterOutputException("Section meet before MF1 MT451 so no groups boundaries", gendfRefs);
				}
				// A section read with MT 2 at TEMP 293.6 is added under MT 2 and temperature 293.6
				// as a double; its block is built later in endGENDFBuilder.
				gendfBuilder.addRawSection(rawSection, MT, TEMP.doubleValue());
			}

		}
		catch (BaseException e)
		{
			throw new FormatFilterOutputException(e.toString());
		}
	}

	/**
	 * Files one NUBASE line. Every id including the category is required, and data that is not a
	 * NubaseLine fails with a ClassCastException that is not wrapped.
	 */
	private void putNUBASE(AbsoluteRefs refs, Data data, NUBASE_Refs formatRefs, Location location) throws FormatFilterOutputException
	{
		DataTypeId datatypeId = refs.getDatatypeId();
		DataSetId datasetId = refs.getDatasetId();
		CategoryId categoryId = refs.getCategoryId();
		MaterialId materialId = refs.getMaterialId();
		DataBlockId datablockId = refs.getDatablockId();

		if (datatypeId == null)
		{
			throw new FormatFilterOutputException("datatypeId == null", formatRefs);
		}
		
		if (datasetId == null)
		{
			throw new FormatFilterOutputException("datasetId == null", formatRefs);
		}

		if (categoryId == null)
		{
			throw new FormatFilterOutputException("categoryId == null", formatRefs);
		}

		if (materialId == null)
		{
			throw new FormatFilterOutputException("materialId == null", formatRefs);
		}
		
		if (datablockId == null)
		{
			throw new FormatFilterOutputException("datablockId == null", formatRefs);
		}

		try
		{
			SerializedDatatype datatype = base.getOrCreateDataType(datatypeId);
			SerializedDataset dataset = datatype.getOrCreateDataset(datasetId);
			SerializedCategory category = dataset.getOrCreateCategory(categoryId);
			
			// XXX Create a Matrix
			setNubaseMiniMaterial(category, refs.getMaterialId(), (NubaseLine) data);
			
			// No MAT number is used, the cache is bypassed, and the material is saved before
			// returning.
			SerializedMaterial material = category.getOrCreateMaterial(materialId, null);
			DataBlock datablock;
				
			if (material.isDatablockPresent(datablockId))
			{
				datablock = material.getDatablock(datablockId);
			}
			else
			{
				datablock = new DataBlock(datablockId);
			}
			datablock.addDataTree(data);
			material.replaceDatablock(datablock);
				
			material.save();
		}
		catch (BaseException e)
		{
			throw new FormatFilterOutputException(e.toString());
		}
	}

	/**
	 * Files a record of any other format straight into its material and saves it, passing
	 * matNumber as the MAT id when given; the ENDF cache is neither read nor changed.
	 */
	private void putGeneric(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location, Integer matNumber) throws FormatFilterOutputException
	{
		DataTypeId datatypeId = refs.getDatatypeId();
		DataSetId datasetId = refs.getDatasetId();
		CategoryId categoryId = refs.getCategoryId();
		MaterialId materialId = refs.getMaterialId();
		DataBlockId datablockId = refs.getDatablockId();

		if (datatypeId == null)
		{
			throw new FormatFilterOutputException("datatypeId == null", formatRefs);
		}
		
		if (datasetId == null)
		{
			throw new FormatFilterOutputException("datasetId == null", formatRefs);
		}

		if (categoryId == null)
		{
			throw new FormatFilterOutputException("categoryId == null", formatRefs);
		}

		if (materialId == null)
		{
			throw new FormatFilterOutputException("materialId == null", formatRefs);
		}
		
		if (datablockId == null)
		{
			throw new FormatFilterOutputException("datablockId == null", formatRefs);
		}

		try
		{
			SerializedDatatype datatype = base.getOrCreateDataType(datatypeId);
			SerializedDataset dataset = datatype.getOrCreateDataset(datasetId);
			SerializedCategory category = dataset.getOrCreateCategory(categoryId);
			
			// XXX Create a Matrix
			setMiniMaterial(category, refs.getMaterialId());
			
			MATMaterialId matMaterialId = null;
			
			if (matNumber != null)
			{
				matMaterialId = new MATMaterialId(matNumber);
			}
			
			SerializedMaterial material = category.getOrCreateMaterial(materialId, matMaterialId);
			DataBlock datablock;
				
			if (material.isDatablockPresent(datablockId))
			{
				datablock = material.getDatablock(datablockId);
			}
			else
			{
				datablock = new DataBlock(datablockId);
			}
			datablock.addDataTree(data);
			material.replaceDatablock(datablock);
				
			material.save();
		}
		catch (BaseException e)
		{
			throw new FormatFilterOutputException(e.toString());
		}
	}

	//**********************************************************
	//   Implémentation de BaseFlatFilterOutput
	//**********************************************************

	public void close() throws BaseException
	{
		// RAS
	}

	/**
	 * Order matters: pending GENDF blocks go into the cached material before that material is
	 * saved, and the whole base is saved last. The cached material stays set afterwards.
	 */
	public void commit() throws BaseException
	{
		if ((cachedMaterial != null) && (gendfBuilder != null))
		{
			endGENDFBuilder(cachedMaterial);
		}
		
		if (cachedMaterial != null)
		{
			cachedMaterial.save();
		}
		
		base.saveRecursive();
	}

	/**
	 * Returns the base directory when the base was opened for modification; otherwise throws a
	 * RuntimeException.
	 */
	public File getLogPath()
	{
		if (base.directoryHandle != null)
		{
			return base.directoryHandle;
		}
		
		throw new RuntimeException("Not opened for modification");
	}

	/**
	 * Every call throws UnsupportedOperationException.
	 */
	public void rollback() throws BaseException
	{
		throw new UnsupportedOperationException("Sorry...");
	}

}
