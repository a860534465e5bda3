/*
 * Holds a set of MaterialId objects and derives from it the distinct Z, A and state values
 * present, each as a sorted set of lookup entries. Every getter builds a MaterialIdCriteria from
 * the other two parts given as strings, scans the whole set, and maps each matching id, by its
 * type, to at most one lookup entry. The TreeSet orders entries by their compareTo and drops
 * duplicates, so ten isotopes sharing one Z give a single Z entry. The set is held by reference:
 * the constructor stores the caller's set and getMaterialIds returns it, so unionWith and addAll
 * change a set the caller may also hold.
 */
package janus.database.search;

import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class MaterialIdLookups implements Serializable {

  private static final Logger logger = Logger.getLogger(MaterialIdLookups.class);
  
  /** Explicit Serial Version UID */
  public static final long serialVersionUID = 5350643909130537284L;
  
  /**
   * Raw set whose elements are cast to MaterialId by every getter; any other element type fails
   * there with a ClassCastException.
   */
  private Set materialsIdsSet;

  public MaterialIdLookups() {
    materialsIdsSet = new HashSet();
  }
  
  /**
   * Stores the given set itself, so later additions through this object show up in the caller's
   * set.
   */
  public MaterialIdLookups(Set materialsIdsSet) {
    this.materialsIdsSet = materialsIdsSet;
  }
  
  /**
   * Adds the other object's ids into this set, leaves the other unchanged, and returns this so
   * calls can be chained.
   */
  public MaterialIdLookups unionWith(MaterialIdLookups other) {
    materialsIdsSet.addAll(other.materialsIdsSet);
    return this;
  }
  
  public void addAll(Set materialIds) {
    materialsIdsSet.addAll(materialIds);
  }
  
  public Set getMaterialIds() {
    return materialsIdsSet;
  }
  
  /**
   * These no-argument forms pass null for both filters, so the getter sets no criteria of its own.
   */
  public SortedSet getZCodes() {
    return getZCodes(null, null);
  }
  
  public SortedSet getACodes() {
    return getACodes(null, null);
  }
  
  public SortedSet getStateCodes() {
    return getStateCodes(null, null);
  }
  
  /**
   * Z is the value being collected, so only the A and state strings can narrow the ids that
   * contribute.
   */
  public SortedSet getZCodes(String AStr, String stateStr) {
    MaterialIdCriteria crit = new MaterialIdCriteria();
    if (AStr != null) crit.setAString(AStr);
    if (stateStr != null) crit.setStateString(stateStr);
    
    SortedSet result = new TreeSet();
    for (Iterator it = materialsIdsSet.iterator(); it.hasNext();) {
      MaterialId matId = (MaterialId) it.next();
      if (crit.materialIdMatch(matId)) {
        // Natural, isotopic, isomer-code and compound ids each contribute their integer Z; special
        // ids contribute their code, which sorts after every integer Z.
        switch (matId.getType()) {
        case MaterialId.NATURAL:
          result.add(new MaterialIdLookupZ(((NaturalMaterialId) matId).getZ()));
          break;
        case MaterialId.ISOTOPIC:
          result.add(new MaterialIdLookupZ(((IsotopeMaterialId) matId).getZ()));
          break;
        case MaterialId.ISOMERECODES:
          result.add(new MaterialIdLookupZ(((IsomereCodesMaterialId) matId).getZ()));
          break;
        case MaterialId.COMPOUND:
          result.add(new MaterialIdLookupZ(((CompoundMaterialId) matId).getZ()));
          break;
        case MaterialId.SPECIAL:
          result.add(new MaterialIdLookupZ(((SpecialMaterialId) matId).getCode()));
          break;
        // Ids of an unknown type are logged and skipped, so one bad entry does not stop the scan.
        default: logger.error("Unsupported materialId [" + matId + "]");
        }
      }
    }
    
    return result;
  }
  
  /**
   * Here Z and state narrow the scan and A is collected. Compound ids contribute their compound
   * code, and special ids contribute nothing.
   */
  public SortedSet getACodes(String ZStr, String stateStr) {
    MaterialIdCriteria crit = new MaterialIdCriteria();
    if (ZStr != null) crit.setZString(ZStr);
    if (stateStr != null) crit.setStateString(stateStr);
    
    SortedSet result = new TreeSet();
    for (Iterator it = materialsIdsSet.iterator(); it.hasNext();) {
      MaterialId matId = (MaterialId) it.next();
      if (crit.materialIdMatch(matId)) {
        switch (matId.getType()) {
        case MaterialId.NATURAL:
          // Natural ids carry no A here, so each adds an A entry of 0; several natural ids still
          // give only one such entry after the TreeSet removes duplicates.
          result.add(new MaterialIdLookupA(0));
          break;
        case MaterialId.ISOTOPIC:
          result.add(new MaterialIdLookupA(((IsotopeMaterialId) matId).getA()));
          break;
        case MaterialId.ISOMERECODES:
          result.add(new MaterialIdLookupA(((IsomereCodesMaterialId) matId).getA()));
          break;
        case MaterialId.COMPOUND:
          result.add(new MaterialIdLookupA(((CompoundMaterialId) matId).getCompoundCode()));
          break;
        case MaterialId.SPECIAL:
          break;
        default: logger.error("Unsupported materialId [" + matId + "]");
        }
      }
    }
    
    return result;
  }
  
  /**
   * Only isotopic ids (integer state) and isomer-code ids (code string) contribute; natural,
   * compound and special ids add nothing. Integer states sort before isomer codes.
   */
  public SortedSet getStateCodes(String ZStr, String AStr) {
    MaterialIdCriteria crit = new MaterialIdCriteria();
    if (ZStr != null) crit.setZString(ZStr);
    if (AStr != null) crit.setAString(AStr);
    
    SortedSet result = new TreeSet();
    for (Iterator it = materialsIdsSet.iterator(); it.hasNext();) {
      MaterialId matId = (MaterialId) it.next();
      if (crit.materialIdMatch(matId)) {
        switch (matId.getType()) {
        case MaterialId.NATURAL:
          break;
        case MaterialId.ISOTOPIC:
          result.add(new MaterialIdLookupState(((IsotopeMaterialId) matId).getState()));
          break;
        case MaterialId.ISOMERECODES:
          result.add(new MaterialIdLookupState(((IsomereCodesMaterialId) matId).getIsomericCodes()));
          break;
        case MaterialId.COMPOUND:
          break;
        case MaterialId.SPECIAL:
          break;
        default: logger.error("Unsupported materialId [" + matId + "]");
        }
      }
    }
    
    return result;
  }

}
