/*
 * Collects the datatypes, libraries and material ids found for resonance searches so they can be
 * offered as lookup choices. Datatypes and libraries are hash sets, so repeated values collapse.
 * unionWith merges two collections into a fresh instance.
 */
package janus.database.endf;

import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

public class ResonancesSearchLookupValues implements SearchLookupValues
{
	public final static long serialVersionUID=5350643909130537284L;
	private Set datatypes=new HashSet();
	private Set libraries;
	private MaterialIdLookups materials=new MaterialIdLookups();

  public ResonancesSearchLookupValues ()
  {
  	libraries=new HashSet();
  }

	public void addDatatypes(Set otherDatatypes)
	{
		datatypes.addAll(otherDatatypes);
	}

	public void addLibraries(Set otherLibraries)
	{
		this.libraries.addAll(otherLibraries);
	}

	public void addMaterials(Set otherMaterials)
	{
		materials.addAll(otherMaterials);
	}

	/**
	 * The getters hand out the live collections, so changes a caller makes to them show up here.
	 */
	public Set getDatatypes()
	{
		return datatypes;
	}

	public Set getLibraries()
	{
		return libraries;
	}

	public MaterialIdLookups getMaterials()
	{
		return materials;
	}


  public SearchLookupValues unionWith (SearchLookupValues other)
  {
    // other must be a ResonancesSearchLookupValues, else the cast throws ClassCastException.
    ResonancesSearchLookupValues otherRes=(ResonancesSearchLookupValues) other;

    ResonancesSearchLookupValues result=new ResonancesSearchLookupValues();

    result.addLibraries(this.getLibraries());
    result.addMaterials(this.getMaterials().getMaterialIds());
    result.addDatatypes(this.getDatatypes());

    result.addLibraries(otherRes.getLibraries());
    result.addMaterials(otherRes.getMaterials().getMaterialIds());
    result.addDatatypes(otherRes.getDatatypes());

    return result;
  }
}
