/*
 * Merges several categories that share one id into one Category. Material ids are pooled into a
 * set, presence is true when any contained category has the material, and getMaterial returns a
 * lone match directly or wraps all matches in a UnionMaterial whose parent is this category. The
 * mini material matrix is passed through only when there is a single category.
 */
package janus.database.union;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of a database level that aggregates others databases
 * @see Category
 */
public class UnionCategory extends UnionDatabaseLevel implements Category {

    /**
       Contained categories
    */
    private List /* Category */ categoriesList;
    
    /**
       Constructor
       @param id  : categoryId
       @param categoriesList : list of contained categories
    */
    public UnionCategory(DataSet parent, CategoryId id, List categoriesList) {
	// The dataset passed in becomes this level's parent, while id is what getCategoryId casts
	// back.
	super(id, parent);
	this.categoriesList = categoriesList;
    }
    
    public CategoryId getCategoryId() {
	return (CategoryId)id;
    }

    public Material getMaterial(MaterialId materialId)
                  throws BaseException{
        List materialsList = new ArrayList();
        for (Iterator it = categoriesList.iterator(); it.hasNext(); ) {
            Category category = (Category)it.next();
            if (category.isMaterialPresent(materialId)) {
                Material material = category.getMaterial(materialId);
                materialsList.add(material);
            }
        }
        // One match is returned as is; zero or several produce a UnionMaterial over the list, e.g.
        // a material in two categories yields a union of both.
        if (materialsList.size() == 1) {
            return (Material)materialsList.get(0);
        } else {
            return new UnionMaterial(this, materialId, materialsList);
        }
    }

    public Set getMaterialsIds()
                    throws BaseException {
        
        Set /*<MaterialId>*/ materialsIdsSet = new HashSet();
        for (Iterator it = categoriesList.iterator(); it.hasNext(); ) {
            Category category = (Category)it.next();
            materialsIdsSet.addAll(category.getMaterialsIds());
        }
        return materialsIdsSet;
    }
    

    public MiniMaterialMatrix getMiniMaterialMatrix()
                              throws BaseException {
        
        List /*<MiniMaterialMatrix>*/ matrixList = new ArrayList();
        for (Iterator it = categoriesList.iterator(); it.hasNext(); ) {
            Category category = (Category)it.next();
            // Unlike getMaterial, every category is asked here with no presence check first, so an
            // exception from any one category propagates out of the whole call.
            matrixList.add(category.getMiniMaterialMatrix());
        }
        if (matrixList.size() > 1) {
            throw new BaseException("MiniMaterialMatrix union not implemented");
        } else if (matrixList.size() < 1) {
            throw new BaseException("MiniMaterialMatrix not found");
        } else {
        return (MiniMaterialMatrix) matrixList.get(0);
        }
    }


    public boolean isMaterialPresent(MaterialId materialId)
                    throws BaseException {
        
        for (Iterator it = categoriesList.iterator(); it.hasNext(); ) {
            Category category = (Category)it.next();
            if (category.isMaterialPresent(materialId)) {
                return true;
            }
        }
        return false;
    }

}
