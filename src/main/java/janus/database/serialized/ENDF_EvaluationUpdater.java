/*
 * Post-processes one dataset of the radioactive datatype in a serialized base. Stable isotopes are
 * added to the decay category, and product-side fission yields are derived from the parent-side
 * yields already stored. updateBase descends datatype, dataset and categories, running decay
 * before fission, so fission mini-material states can pick up the decay states just written.
 * Parent yields are grouped by incident energy and then indexed by product, charge Z and mass A.
 * Each product material then gets one ProductFissionYields per energy under a product node id,
 * once for cumulative and once for independent yields. Materials and categories are saved as each
 * step finishes.
 */
package janus.database.serialized;

import janus.JanisErrorHandler;
import janus.data.Data;
import janus.data.DataId;
import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.InvalidBaseVersionException;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.StableMaterial;
import janus.database.StableMaterials;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.FissionMiniMaterialState;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.fission.ENDF_FissionYields;
import janus.format.endf.data.fission.ENDF_ProductFissionYields;
import janus.format.endf.data.fission.FissionEnergy;
import janus.format.endf.data.fission.ParentFissionYields;
import janus.format.endf.data.fission.ProductFissionYields;
import janus.format.endf.data.fission.Yield;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ENDF_EvaluationUpdater {

	//=================================================================
	// Variables membres
	//=================================================================

	private SerializedBase base;
	/**
	 * Selects the single dataset the update touches; other datasets of the radioactive datatype
	 * are left alone.
	 */
	private DataSetId datasetId;
	
	//=================================================================
	// Methodes
	//=================================================================
	private static final Logger logger = Logger.getLogger(ENDF_EvaluationUpdater.class);
	
	/**
	 * Constructeur
	 * @throws IOException
	 * @throws BaseException
	 * @throws InvalidBaseVersionException
	 * 
	 */
	public ENDF_EvaluationUpdater(SerializedBase base, DataSetId datasetId) throws IOException, BaseException, InvalidBaseVersionException {
		this.base = base;
		this.datasetId = datasetId;
	}
		
	/**
	 * Walks every stable isotope from StableMaterials. For each one it creates or reuses the
	 * ground-state (state 0) material in the decay category, attaches general decay info built
	 * from its spin and parity, and saves that material. The category is saved once, after the
	 * loop.
	 */
	private void addDecayStables(SerializedCategory decayCategory) throws IOException, BaseException, InvalidBaseVersionException {

		logger.info("Add decay stables");
		for(Iterator it=StableMaterials.iterator();it.hasNext();) {
			StableMaterial sm = (StableMaterial)it.next();
			IsotopeMaterialId materialId = new IsotopeMaterialId(sm.getZ(),sm.getN(),0);
			DecayGeneralInfo decayGeneralInfo = new DecayGeneralInfo(materialId, sm.getSpin(), sm.getParity());
			
			SerializedMaterial material = decayCategory.getOrCreateMaterial(materialId, null);
			material.addData(MaterialDatablockId.DECAY,decayGeneralInfo);
			material.save();
			
			// Cas d'un isotope stable
			DecayMiniMaterialState miniState = new DecayMiniMaterialState(materialId, sm.getParity(), sm.getSpin(), true);
			// The last argument marks the state as stable. createFissionProductMaterials later
			// reads these states back by material id.
			decayCategory.getOrCreateMiniMaterialMatrix().setMiniMaterialState(miniState);		
		}
		decayCategory.save();
	}

	/**
	 * Groups the ParentFissionYields of all given nodes by FissionEnergy. It then spreads every
	 * single Yield into three maps keyed by product id, product Z and product A, each mapping
	 * energy to a Vector of yields. The three maps are handed to createFissionProductMaterials.
	 */
	private void buildFissionProductData(SerializedCategory fissionCategory, SerializedCategory decayCategory, ENDF_FissionYields.Id nodeId, int yieldsType, ENDF_FissionYields[] parentYields)
	throws InvalidBaseVersionException, BaseException {

		logger.info("Build fission products data ["+nodeId+"]");
					
		// We build the FissionParentYields vector of each energy
		HashMap map=new HashMap();
		for(int i=0;i<parentYields.length;i++) {
			Data[] subdatas = parentYields[i].getDatas();
			for(int j=0;j<subdatas.length;j++) {
				
				// Sub-data of any other type is logged and skipped, so a node without
				// ParentFissionYields contributes nothing.
				if (!(subdatas[j] instanceof ParentFissionYields)) {
					logger.warn("A ParentFissionYields was expected but not found in "+parentYields[i]);
				}
				else {
				
					// calcul de la cle par energie
					ParentFissionYields pfy = (ParentFissionYields)subdatas[j];			
					// FissionEnergy is a HashMap key here, so grouping depends on its equals and
					// hashCode; parents at equal energies share one Vector.
					if (!map.containsKey(pfy.getEnergy()))	map.put(pfy.getEnergy(),new Vector());
					((Vector)map.get(pfy.getEnergy())).add(pfy);
				}
			}
		}
		
		
		// Travail sur chacun des noeuds utiles (mise a jour charge/masse)
		
		HashMap productMap=new HashMap();
		HashMap chargeMap=new HashMap();
		HashMap massMap=new HashMap();

		// Affichage en cours à revoir...
		long total=0;
		for(Iterator it=map.entrySet().iterator();it.hasNext();) {
			Map.Entry entry=(Map.Entry)it.next();
			FissionEnergy energy=(FissionEnergy)entry.getKey();
			Vector pfyVect=(Vector)entry.getValue();
			total += pfyVect.size();
		}
		
		for(Iterator it=map.entrySet().iterator();it.hasNext();) {
			Map.Entry mapEntry=(Map.Entry)it.next();
			FissionEnergy energy=(FissionEnergy)mapEntry.getKey();
			Vector pfyVect=(Vector)mapEntry.getValue();
						
			// Parents
			for (int i=0; i<pfyVect.size(); i++){
				ParentFissionYields pfy = (ParentFissionYields)pfyVect.get(i);
				Yield[] yields = pfy.getYields();
				
				for (int j=0; j<yields.length; j++){
					IsotopeMaterialId pId = yields[j].getProduct();
					// Add Product to products map					
					if (!productMap.containsKey(pId))	productMap.put(pId,new HashMap());
					HashMap map1 = (HashMap) productMap.get(pId);
					if (!map1.containsKey(energy))	map1.put(energy,new Vector());
					((Vector)map1.get(energy)).add(yields[j]);
						// calcul de la cle par energie | product - Charge
					Integer cl = new Integer(yields[j].getProduct().getZ());
					if (!chargeMap.containsKey(cl))	chargeMap.put(cl,new HashMap());
					HashMap map2=(HashMap)chargeMap.get(cl);
					if (!map2.containsKey(energy)) map2.put(energy,new Vector());
					((Vector)map2.get(energy)).add(yields[j]);
					
					// calcul de la cle par energie | product - CHAINE DE MASSE
					Integer mc = new Integer(yields[j].getProduct().getA());
					if (!massMap.containsKey(mc))	massMap.put(mc,new HashMap());
					HashMap map3=(HashMap)massMap.get(mc);
					if (!map3.containsKey(energy)) map3.put(energy,new Vector());
					((Vector)map3.get(energy)).add(yields[j]);
				}
			}
		}	
		
		createFissionProductMaterials(fissionCategory, decayCategory, nodeId, yieldsType, productMap, chargeMap, massMap);
	}
	
	/**
	 * For each product id, this creates or reuses the fission material and registers a
	 * FissionMiniMaterialState. That state wraps the product's decay state, or null when there is
	 * no decay category. One ProductFissionYields per energy goes into a new node tagged nodeId.
	 * Afterwards, each stable isotope not seen as a ground-state product gets a state of type 4,
	 * so the fission matrix still lists it. The category is saved last; a BaseException there goes
	 * to JanisErrorHandler rather than propagating.
	 */
	private void createFissionProductMaterials(SerializedCategory fissionCategory, SerializedCategory decayCategory, ENDF_FissionYields.Id nodeId, int productYieldsType, HashMap productMap, HashMap chargeMap, HashMap chainMap) throws InvalidBaseVersionException, BaseException {

		logger.info("Creating materials ["+nodeId+"]");
		int nbErrors=0;
		
		
		// Holds StableMaterial key strings of stable ground-state products, so the later loop over
		// all stables can skip them.
		HashSet endOfChainSet = new HashSet();
		
		// Maj Produits
		int nbUpdated=0;	
		// Ajout des produits de la matrice de fission
		for(Iterator it=productMap.entrySet().iterator();it.hasNext();) {
			Map.Entry mapEntry=(Map.Entry)it.next();
			IsotopeMaterialId productId = (IsotopeMaterialId)mapEntry.getKey();

			SerializedMaterial material = fissionCategory.getOrCreateMaterial(productId, null);
					
			// Détermination du type du materiau (3 : produit stable, 2 : produit)
			int minimatType;
			// Stability is tested on Z and N only. An excited state of a stable nuclide is
			// therefore typed 3, yet it is not added to endOfChainSet below.
			if (StableMaterials.isStable(productId.getZ(),productId.getN()) ) {
				minimatType=3;
			}
			else {
				minimatType=2;
			}
			
			// Récupération de la désintégration
			DecayMiniMaterialState decayMiniState = null;
			if (decayCategory != null){
				// The cast relies on the decay matrix holding DecayMiniMaterialState objects, as
				// addDecayStables writes them; a null result passes through the cast.
				decayMiniState=(DecayMiniMaterialState)decayCategory.getMiniMaterialMatrix().getMiniMaterialState(productId);
			}
			
			// Ajout du miniMaterial au MiniMaterialMatrix de la categorie produits de fission (une copie est nécessaire)
			FissionMiniMaterialState fissionMiniState = new FissionMiniMaterialState(productId, decayMiniState, minimatType);
			fissionCategory.getOrCreateMiniMaterialMatrix().setMiniMaterialState(fissionMiniState);						
			
			// Recherche des stables
			if (StableMaterials.isStable(productId.getZ(),productId.getN()) && productId.getState() == 0) endOfChainSet.add(StableMaterial.keyString(productId.getZ(),productId.getN()));
			
			// Création du produit + implémentation de la matrice
			HashMap energyMap=(HashMap)mapEntry.getValue();
			HashMap chargeEnergyMap = (HashMap)chargeMap.get(new Integer(productId.getZ()));
			HashMap chainEnergyMap = (HashMap)chainMap.get(new Integer(productId.getA()));

			// One slot per energy at which this product appears. The index i advances with the
			// iterator, so every slot is filled.
			ProductFissionYields[] yields = new ProductFissionYields[energyMap.size()];
			
				
			int i = 0;
			for(Iterator it1=energyMap.entrySet().iterator();it1.hasNext();i++) {
				Map.Entry ent1=(Map.Entry)it1.next();
				FissionEnergy energy = (FissionEnergy)ent1.getKey();					
				Vector allParents = (Vector)ent1.getValue();
				Vector chargeMode;
				Vector chainMode;
				
				
				if ( chargeEnergyMap != null){ 
					chargeMode = (Vector)chargeEnergyMap.get(energy);
				}else{chargeMode = new Vector();}
				if ( chainEnergyMap != null){ 
					chainMode = (Vector)chainEnergyMap.get(energy);
				}else{chainMode = new Vector();}	
				
				// The HashSet built from this energy's yields drops duplicates by Yield equality.
				yields[i] = new ProductFissionYields(energy, productId, new HashSet(allParents));
			}
			
			// Création du data node YIELDS					
			ENDF_FissionYields datanode=new ENDF_ProductFissionYields(nodeId);
			for (int k=0; k<yields.length; k++) datanode.addData(yields[k]);
			material.addData(MaterialDatablockId.FISSION_YIELDS, datanode);			
			
			// Save
			material.save();
			nbUpdated++;
		}
	
		// Ajout des minimaterials pour les colonnes / chaines

		// Récupérer la liste des stables qui ne sont pas produit de fission
		for(Iterator it=StableMaterials.iterator();it.hasNext();) {		
			StableMaterial sm = (StableMaterial)it.next();
			int Z=sm.getZ();
			int N=sm.getN();
			if (endOfChainSet.contains(StableMaterial.keyString(Z,N))){
				// Materiau stable reférencé dans les fissions cumulés. /stable reference in fission data				
			}
			else{
				// Materiau stable non produit de fission
				IsotopeMaterialId stableId = new IsotopeMaterialId(Z,N,0);
				
				// Récupération de la désintégration
				DecayMiniMaterialState decayMiniState = null;
				if (decayCategory != null){
					decayMiniState=(DecayMiniMaterialState)decayCategory.getMiniMaterialMatrix().getMiniMaterialState(stableId);
				}
				
				// Ajout du miniMaterial au MiniMaterialMatrix de la categorie produits de fission (une copie est nécessaire)
				FissionMiniMaterialState fissionMiniState = new FissionMiniMaterialState(stableId, decayMiniState, 4);
				// Uses type 4, unlike the 2 or 3 given to products. Both passes run this loop, so
				// each such stable is registered once per pass.
				fissionCategory.getOrCreateMiniMaterialMatrix().setMiniMaterialState(fissionMiniState);					
			}							
		}
			
		// Save category
		try {
			logger.info("Saving category");
			// A failed save is only reported, so the independent pass that follows the cumulative
			// one still runs.
			fissionCategory.save();
		}
		catch(BaseException e) {
			JanisErrorHandler.catchError(e);
		}		
	}
	
	/**
	 * Makes one scan over the fission category, collecting each material's parent-independent and
	 * parent-cumulative nodes from its FISSION_YIELDS datablock. It then runs
	 * buildFissionProductData twice: cumulative first (type 2), then independent (type 1). Because
	 * all parent nodes are gathered before either pass writes, product nodes created by the first
	 * pass are not picked up as input.
	 */
	private void generateFissionProducts(SerializedCategory fissionCategory, SerializedCategory decayCategory)
		throws IOException, BaseException, InvalidBaseVersionException {
			
		logger.info("Getting fission parents");
		
		// Access parents
		Vector cumulatives=new Vector();
		Vector independants=new Vector();
		
		ENDF_FissionYields.Id parentIndependantId = ENDF_FissionYields.PARENT_INDEPENDANT;
		ENDF_FissionYields.Id parentCumulativeId = ENDF_FissionYields.PARENT_CUMULATIVE;
		ENDF_FissionYields.Id productIndependantId = ENDF_FissionYields.PRODUCT_INDEPENDANT;
		ENDF_FissionYields.Id productCumulativeId = ENDF_FissionYields.PRODUCT_CUMULATIVE;
					
		// Get all datas by type
		for(Iterator it=fissionCategory.getMaterialsIds().iterator();it.hasNext();) {
			MaterialId materialId=(MaterialId)it.next();
			Material material = fissionCategory.getMaterial(materialId);				
			DataBlock materialDatablock = material.getDatablock(MaterialDatablockId.FISSION_YIELDS);
			if (materialDatablock != null){
				// isDataPresent guards each fetch, so a material lacking one kind of parent node
				// adds nothing to that list.
				if (materialDatablock.isDataPresent(parentIndependantId)) independants.add(materialDatablock.getData(new DataId[] {parentIndependantId}));
				if (materialDatablock.isDataPresent(parentCumulativeId)) cumulatives.add(materialDatablock.getData(new DataId[] {parentCumulativeId}));		
			}
		}
		
		// Cumulative products (type 2)
		logger.info("Generating cumulative data");
		ENDF_FissionYields[] cumulativesYields=new ENDF_FissionYields[cumulatives.size()];
		for(int i=0;i<cumulatives.size();i++) {
			try {
				cumulativesYields[i]=(ENDF_FissionYields)cumulatives.get(i);
			}
			catch(ClassCastException e) {
				JanisErrorHandler.catchError(e);
			}
		}
		// Cumulative products are built first, and the literal 2 or 1 travels with the matching
		// product node id.
		buildFissionProductData(fissionCategory, decayCategory, productCumulativeId,
				2,cumulativesYields);
			
		// Independent products (type 1)
		logger.info("Generating independent data");
		ENDF_FissionYields[] independantsYields=new ENDF_FissionYields[independants.size()];
		for(int i=0;i<independants.size();i++) {
			try {
				independantsYields[i]=(ENDF_FissionYields)independants.get(i);
			}
			catch(ClassCastException e) {
				JanisErrorHandler.catchError(e);
			}
		}
		buildFissionProductData(fissionCategory, decayCategory, productIndependantId,1,independantsYields);
	}
	
	/**
	 * Command-line entry point. The base folder and dataset name are used only when at least two
	 * arguments are given; with fewer, both built-in defaults apply. Any Throwable is printed with
	 * its stack trace and not rethrown.
	 */
	public static void main(String[] args) {
		try {
			// Arguments: <base folder> <dataset>; without them, the original working base.
			File f = new File(args.length > 1 ? args[0] : "E:\\AEI\\JanisWork\\Base");
			SerializedBase base = new SerializedBase(new SerializedBaseId(f));
			ENDF_EvaluationUpdater updater=new ENDF_EvaluationUpdater(base,new DataSetId(args.length > 1 ? args[1] : "jef22"));
			updater.updateBase();
		} catch(Throwable e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	//=================================================================
	// Mise a jour de la base
	//=================================================================

	/**
	 * Generate Missing Decay Data in a SERIALIZED DATABASE
	 * @throws IOException
	 * @throws BaseException
	 * @throws InvalidBaseVersionException
	 * 
	 */
	public void updateBase() throws IOException, BaseException, InvalidBaseVersionException {
		logger.info("Updating base "+base);

		// Without a radioactive datatype the call only logs, and getOrCreateDataType is reached
		// only after the presence check.
		if (base.isDatatypePresent(DataTypeId.RADIO)) {
			updateRadioactive(base.getOrCreateDataType(DataTypeId.RADIO));
		}
	}

	/**
	 * Add data in DECAY Evaluation
	 * @throws IOException
	 * @throws BaseException
	 * @throws InvalidBaseVersionException
	 * 
	 */
	private void updateDecay(SerializedCategory decayCategory) throws IOException, BaseException, InvalidBaseVersionException {
		addDecayStables(decayCategory);
	}
	
	private void updateFission(SerializedCategory fissionCategory, SerializedCategory decayCategory) throws IOException, BaseException, InvalidBaseVersionException {
		generateFissionProducts(fissionCategory, decayCategory);
	}
	
	/**
	 * Update the evaluation of the dataset
	 * @throws IOException
	 * @throws BaseException
	 * @throws InvalidBaseVersionException
	 * 
	 */
	private void updateRadioactive(SerializedDatatype radioactiveDatatype) throws IOException, BaseException, InvalidBaseVersionException {
		logger.info("Updating Radioactive datatype");

		// Each getOrCreate call here comes after a presence check, so this method does not create
		// a missing dataset or category.
		if (radioactiveDatatype.isDatasetPresent(datasetId)) {			
			SerializedDataset evaluation = radioactiveDatatype.getOrCreateDataset(datasetId);
			if (evaluation.isCategoryPresent(CategoryId.DECAY)) {
				updateDecay(evaluation.getOrCreateCategory(CategoryId.DECAY));
			}
			if (evaluation.isCategoryPresent(CategoryId.FISSION)) {
				// Fission runs after decay, so the decay states, including the stables just added,
				// are available. Without a decay category, null is passed and fission states carry
				// no decay state.
				updateFission(evaluation.getOrCreateCategory(CategoryId.FISSION),evaluation.isCategoryPresent(CategoryId.DECAY) ? (SerializedCategory)evaluation.getCategory(CategoryId.DECAY) : null);
			}
		}
	}
}
