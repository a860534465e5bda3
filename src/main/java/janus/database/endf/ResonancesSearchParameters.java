/*
 * Holds the criteria for a resonance search: particle datatype, library, material and energy.
 * reset builds fresh, empty criteria, and the constructor calls it, so the fields are never null.
 * fromCommandLine and initializeWith then fill the criteria, and toString, equals and hashCode
 * read all four. isEmpty reports whether a search has anything to filter on.
 */
package janus.database.endf;

import janus.database.search.DoubleCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

public class ResonancesSearchParameters implements SearchParameters
{
	public final static long serialVersionUID=5350643909130537284L;

  private StringCriteria datatypeCriteria;

	private StringCriteria datasetCriteria;
	private MaterialIdCriteria materialCriteria;
	private DoubleCriteria energyCriteria;

	public ResonancesSearchParameters ()
	{
		reset();
	}




	public SearchType getSearchType()
	{
		return SearchType.RESONANCES;
	}

	public void reset()
	{
		// Replacing the objects rather than clearing them also detaches any criteria a caller got
		// earlier from the getters.
		datatypeCriteria= new StringCriteria(",;",StringCriteria.CASE_UPPERCASE,true);
		datasetCriteria= new StringCriteria(",;",StringCriteria.CASE_UPPERCASE,true);
		materialCriteria=new MaterialIdCriteria();
		energyCriteria=new DoubleCriteria();
	}


	public void fromCommandLine (List argsToConsume)
	{
		// Each criterion reads its own option from the shared argument list: inc for datatype, lib
		// for library and e for energy, while the material criterion is given no option name.
		datatypeCriteria.fromCommandLine("inc",argsToConsume);
		datasetCriteria.fromCommandLine("lib",argsToConsume);
		materialCriteria.fromCommandLine(null,argsToConsume);
    energyCriteria.fromCommandLine("e",argsToConsume);
	}


  public boolean equals (Object o)
  {
    if (o==this)
      return true;
    
    if (!(o instanceof ResonancesSearchParameters))
      return false;

    // Two parameter objects are equal when all four criteria are equal, matching the fields that
    // hashCode combines.
    ResonancesSearchParameters other=(ResonancesSearchParameters) o;

		if (!this.datatypeCriteria.equals(other.datatypeCriteria))
			return false;

		if (!this.datasetCriteria.equals(other.datasetCriteria))
			return false;

		if (!this.materialCriteria.equals(other.materialCriteria))
			return false;

    if (!this.energyCriteria.equals(other.energyCriteria))
 			return false;

     return true;
  }
  
  
  public int hashCode ()
  {
    // Folds the four hashes with a factor of 37, in the same order that equals checks them.
    int result=0;
    result=result*37+datatypeCriteria.hashCode();
    result=result*37+datasetCriteria.hashCode();
    result=result*37+materialCriteria.hashCode();
    result=result*37+energyCriteria.hashCode();
    return result;
  }



	/** Tells whether no criterion is set.
	 * @return true if all criteria are empty.
	 */
	public boolean isEmpty()
	{
		return this.datatypeCriteria.isEmpty()
		    && this.datasetCriteria.isEmpty()
             && this.materialCriteria.isEmpty()
              && this.energyCriteria.isEmpty();
	}
 
  
   public boolean initializeWith(AbsoluteRefsSet absRefsSet)
  {
    // An empty reference set leaves every criterion cleared and reports the search as not precise.
    if (absRefsSet.isEmpty()) {
	 this.reset();
       return false;
    }

    boolean sufficientlyPrecise=false;

    this.reset();
    // A dataset pattern is added only when canFactorizeDataset allows it, and it does not count
    // toward precision; the result is true only when a common material was set.
    if (absRefsSet.canFactorizeDataset())
      this.datasetCriteria.addPattern(absRefsSet.getCommonDatasetlId().getName());
 
    if (absRefsSet.canFactorizeMaterial()) {
      this.materialCriteria.initWith(absRefsSet.getCommonMaterialId(),true);
      sufficientlyPrecise=true;
    }
     
    return sufficientlyPrecise;
  }


	public StringCriteria getDatatypeCriteria()
	{
		return datatypeCriteria;
	}


	public StringCriteria getDatasetCriteria()
	{
		return datasetCriteria;
	}


	public MaterialIdCriteria getMaterialCriteria()
	{
		return materialCriteria;
	}

	public janus.database.search.DoubleCriteria getEnergyCriteria () 
	{
		return energyCriteria;
	} 





	public String toString ()
	{
		List parts=new ArrayList();

		// Parts appear in the order material, Library, Particle, E, skipping empty criteria, and
		// are joined with a comma and a space.
		if (!materialCriteria.isEmpty())
			parts.add(materialCriteria.toString());

		if (!datasetCriteria.isEmpty())
			parts.add(datasetCriteria.toString("Library"));

		if (!datatypeCriteria.isEmpty())
			parts.add(datatypeCriteria.toString("Particle"));

		if (!energyCriteria.isEmpty())
			parts.add(energyCriteria.toString("E"));

		return StringToolbox.join(", ",parts);
	}





}
