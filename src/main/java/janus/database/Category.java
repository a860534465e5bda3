package janus.database;

import java.util.Set;

/**
 * The category level of a base: it holds the materials and their chart.
 */
public interface Category extends DatabaseLevel {

    CategoryId getCategoryId();

    /**
     * Takes an id from getMaterialsIds; isMaterialPresent tells whether the id is in this
     * category.
     */
    Material getMaterial(MaterialId materialId) throws BaseException;

    /**
     * @return the set of the MaterialId of this category
     */
    Set getMaterialsIds() throws BaseException;

    /**
     * @return the chart of the materials of this category
     */
    MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException;

    /**
     * Use it before getMaterial to find out whether the id belongs here.
     */
    boolean isMaterialPresent(MaterialId materialId) throws BaseException;

}
