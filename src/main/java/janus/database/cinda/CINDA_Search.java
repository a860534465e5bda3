/*
 * Base class for searches of the CINDA type. It gathers thirteen abstract per-category lookups
 * into one CINDA_SearchLookupValues and routes the generic search entry point to a subclass's
 * typed search. Subclasses supply the protected getters and search(CINDA_SearchParameters). The
 * parent refs given to the constructor are only handed back by getRefs.
 */
package janus.database.cinda;

import janus.data.labs.CountriesSet;
import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.Set;

public abstract class CINDA_Search implements Search
{
  private AbsoluteRefs parentRefs;

  public CINDA_Search(AbsoluteRefs parentRefs)
  {
    this.parentRefs = parentRefs;
  }

  /**
   * Returns the available search values...
   */
  public SearchLookupValues getLookupValues() throws BaseException
  {
    // Each getter's result is passed to an add method of a fresh holder. For the categories the
    // holder keeps in HashSets, the elements are copied, so the holder does not share the
    // subclass's set. A null from such a getter fails in addAll with a NullPointerException.
    CINDA_SearchLookupValues result = new CINDA_SearchLookupValues();

    result.addMaterials(getMaterials());
    result.addReactionIns(getReactionIns());
    result.addReactionOuts(getReactionOuts());
    result.addQuantities(getQuantities());
    result.addAreas(getAreas());
    CountriesSet countries = getCountries();
    result.addCountries(countries);
    result.addInstitutes(getInstitutes());
    result.addReferenceTypes(getReferenceTypes());
    result.addBooks(getBookCodes());
    result.addConferenceCodes(getConferenceCodes());
    result.addJournalCodes(getJournalCodes());
    result.addReportCodes(getReportCodes());
    result.addWorkTypes(getWorkTypes());

    return result;
  }

  public AbsoluteRefs getRefs()
  {
    return(this.parentRefs);
  }

  public SearchType getType()
  {
    return SearchType.CINDA;
  }

  public abstract CINDA_SearchResults search(CINDA_SearchParameters parameters) throws
      SearchException;

  public SearchResults search(SearchParameters searchParameters) throws SearchException
  {
    // The cast throws ClassCastException for parameters of any other type. Passing the narrowed
    // variable makes Java choose the abstract overload; passing searchParameters unchanged would
    // call this method again and recurse without end.
    CINDA_SearchParameters cindaSearchParameters = (CINDA_SearchParameters) searchParameters;
    return search(cindaSearchParameters);
  }

  protected abstract Set getMaterials() throws BaseException;

  protected abstract Set getReactionIns() throws BaseException;

  protected abstract Set getReactionOuts() throws BaseException;

  protected abstract Set getQuantities() throws BaseException;

  protected abstract Set getAreas() throws BaseException;

  protected abstract CountriesSet getCountries() throws BaseException;

  protected abstract Set getInstitutes() throws BaseException;

  protected abstract Set getReferenceTypes() throws BaseException;

  protected abstract Set getBookCodes() throws BaseException;

  protected abstract Set getConferenceCodes() throws BaseException;

  protected abstract Set getJournalCodes() throws BaseException;

  protected abstract Set getReportCodes() throws BaseException;

  protected abstract Set getWorkTypes() throws BaseException;
}
