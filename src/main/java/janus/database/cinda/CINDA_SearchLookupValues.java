/*
 * Holds the distinct values offered for each CINDA search field, one collection per category, and
 * merges two such holders. Values go in only through the add methods, which append to the existing
 * collection. Every getter returns the stored collection itself, so a caller that changes a
 * returned set changes this holder. unionWith builds a third holder by adding from both inputs and
 * never calls an add method on either input.
 */
package janus.database.cinda;

import janus.data.labs.CountriesSet;
import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

/**
 * This content is not dependent on (X4-format) SearchParams -- it is generic
 * enough.
 */
public class CINDA_SearchLookupValues implements SearchLookupValues
{

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Materials and countries use their own collection types. The other eleven categories are raw
   * HashSets, so duplicate values collapse by equals and no order is kept.
   */
  private MaterialIdLookups materials = new MaterialIdLookups();
  private Set reactionIns = new HashSet();
  private Set reactionOuts = new HashSet();
  private Set quantities = new HashSet();
  private Set areas = new HashSet();
  private CountriesSet countries = new CountriesSet();
  private Set institutes = new HashSet();
  private Set referenceTypes = new HashSet();
  private Set books = new HashSet();
  private Set conferences = new HashSet();
  private Set journals = new HashSet();
  private Set reports = new HashSet();
  private Set workTypes = new HashSet();

  /**
   * Returns the union of these lookup values with another.
   */
  public SearchLookupValues unionWith(SearchLookupValues other)
  {
    // Only another CINDA_SearchLookupValues can be merged: any other implementation makes this
    // cast throw ClassCastException. A null argument gets past the cast but fails with a
    // NullPointerException at the first otherCINDA getter call.
    CINDA_SearchLookupValues otherCINDA = (CINDA_SearchLookupValues)other;
    CINDA_SearchLookupValues result = new CINDA_SearchLookupValues();

    // Materials are merged through their material ids because addMaterials takes a Set. For the
    // HashSet categories, a value present in both inputs appears once in the result: for example,
    // areas {A, B} and {B, C} give {A, B, C}.
    result.addMaterials(this.getMaterials().getMaterialIds());
    result.addMaterials(otherCINDA.getMaterials().getMaterialIds());
    result.addReactionIns(this.getReactionIns());
    result.addReactionIns(otherCINDA.getReactionIns());
    result.addReactionOuts(this.getReactionOuts());
    result.addReactionOuts(otherCINDA.getReactionOuts());
    result.addQuantities(this.getQuantities());
    result.addQuantities(otherCINDA.getQuantities());
    result.addAreas(this.getAreas());
    result.addAreas(otherCINDA.getAreas());
    result.addCountries(this.getCountries());
    result.addCountries(otherCINDA.getCountries());
    result.addInstitutes(this.getInstitutes());
    result.addInstitutes(otherCINDA.getInstitutes());
    result.addReferenceTypes(this.getReferenceTypes());
    result.addReferenceTypes(otherCINDA.getReferenceTypes());
    result.addBooks(this.getBooks());
    result.addBooks(otherCINDA.getBooks());
    result.addConferenceCodes(this.getConferenceCodes());
    result.addConferenceCodes(otherCINDA.getConferenceCodes());
    result.addJournalCodes(this.getJournals());
    result.addJournalCodes(otherCINDA.getJournals());
    result.addReportCodes(this.getReports());
    result.addReportCodes(otherCINDA.getReports());
    result.addWorkTypes(this.getWorkTypes());
    result.addWorkTypes(otherCINDA.getWorkTypes());

    return result;
  }

  public void addAreas(Set areas)
  {
    // Adds to the current areas rather than replacing them, so two calls with {A} and then {B}
    // leave {A, B}. A null argument throws NullPointerException from HashSet.addAll, as it does
    // for every HashSet-backed add method here.
    this.areas.addAll(areas);
  }

  public Set getAreas()
  {
    return this.areas;
  }

  public void addBooks(Set books)
  {
    this.books.addAll(books);
  }

  public Set getBooks()
  {
    return this.books;
  }

  public void addConferenceCodes(Set conferenceCodes)
  {
    this.conferences.addAll(conferenceCodes);
  }

  public Set getConferenceCodes()
  {
    return this.conferences;
  }

  public void addCountries(CountriesSet countries)
  {
    this.countries.addAll(countries);
  }

  public CountriesSet getCountries()
  {
    return this.countries;
  }

  public void addInstitutes(Set institutes)
  {
    this.institutes.addAll(institutes);
  }

  public Set getInstitutes()
  {
    return this.institutes;
  }

  public void addJournalCodes(Set journals)
  {
    this.journals.addAll(journals);
  }

  public Set getJournals()
  {
    return this.journals;
  }

  public void addQuantities(Set quantities)
  {
    this.quantities.addAll(quantities);
  }

  public Set getQuantities()
  {
    return this.quantities;
  }

  public void addReferenceTypes(Set referenceTypes)
  {
    this.referenceTypes.addAll(referenceTypes);
  }

  public Set getReferenceTypes()
  {
    return this.referenceTypes;
  }

  public void addReportCodes(Set reports)
  {
    this.reports.addAll(reports);
  }

  public Set getReports()
  {
    return this.reports;
  }

  public void addMaterials(Set materials)
  {
    // Delegates to MaterialIdLookups.addAll, so how repeated materials are handled is decided by
    // that class, not by HashSet rules.
    this.materials.addAll(materials);
  }

  public MaterialIdLookups getMaterials()
  {
    return this.materials;
  }

  public void addReactionIns(Set reactionIns)
  {
    this.reactionIns.addAll(reactionIns);
  }

  public Set getReactionIns()
  {
    return this.reactionIns;
  }

  public void addReactionOuts(Set reactionOuts)
  {
    this.reactionOuts.addAll(reactionOuts);
  }

  public Set getReactionOuts()
  {
    return this.reactionOuts;
  }

  public void addWorkTypes(Set workTypes)
  {
    this.workTypes.addAll(workTypes);
  }

  public Set getWorkTypes()
  {
    return this.workTypes;
  }

}
