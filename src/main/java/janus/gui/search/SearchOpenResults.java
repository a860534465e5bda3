/*
 * Collects what a user asked to open, given as a mix of ready objects and search parameters, and
 * opens it through the strategy. Each search runs through the connection pool, and its results are
 * sorted into a set of URLs and a set of Refs, while failures become text messages. open is the
 * entry point: it gathers everything, asks for confirmation when there are many URLs or any
 * errors, and then hands every URL and Refs to the strategy. ENDF searches retry with looser
 * criteria and may ask the user to map a library name to a data set, with answers cached per
 * instance.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.GetAllMatchingRoots;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.SearchException;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdSet;
import janus.db.Refs;
import janus.db.RefsSet;
import janus.db.RelativesRefs;
import janus.error.JanisException;
import janus.gui.search.cinda.library.LibraryDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.brametro.bugreport.Trace;

public class SearchOpenResults
{
	/**
	 * Receives every gathered URL and Refs at the end of open and does the actual opening.
	 */
	private SearchesResultsOpenStrategy strategy = null;
	
	private JFrame parentFrame = null;
	
	/**
	 * The HashSets drop a URL or Refs that several searches return more than once. The error list
	 * keeps order and duplicates. Nothing here clears these collections, so they build up over the
	 * life of the instance.
	 */
	private Set urlsSet = null; //contains URLs
	private Set refsSet = null; //contains Refs
	private List errorsMessages = null;
	
	//limit of URLs (not Refs) to open : if there are more than this value, we ask the user for confirmation
	private static final int WARNING_TOO_MUCH_URL_TRESHOLD = 5;
	
	/**max displayed errors if any in the case errors occurs*/
	private static final int MAX_SHOWN_ERRORS = 6;

	public SearchOpenResults(SearchesResultsOpenStrategy st, JFrame parent)
	{
		strategy = st;
		parentFrame = parent;
		urlsSet = new HashSet();
		refsSet = new HashSet();
		errorsMessages = new ArrayList();
		
		// Must exist before any ENDF search, because libraryUserChoice reads it on the first
		// attempt that needs a library.
		cindaLibrariesChoices = new HashMap();
		
		//librariesRefsSet : initialized on demand : see getLibrariesRefsSet()
	}

	private void addENDFSearchResults(ENDFSearchParameters searchParameters)
	{
		// All attempts edit the same parameters object, so changes add up and the caller's object
		// ends up modified. Attempt 2 drops MT but keeps any library chosen in attempt 1, and
		// attempt 3 also drops MF.
		try
		{
			// The loop stops after the first attempt that found results.
			for(int attempt = 0; attempt < 4; attempt++)
			{
				// Reset on each attempt, so only rows found by the current search count.
				boolean successfull = false;
				
				switch(attempt)
				{
					case 0 : //do nothing this is default for most of the cases
						break;
					case 1 : //datasetid criteria : ask for the user to select a library
						if(searchParameters.getDatasetCriteria().isSingleValue())
						{
							// If the user cancels, the whole ENDF search ends with a message and
							// the looser attempts are not tried.
							DataSetId selectedDatasetId = libraryUserChoice(searchParameters.getDatasetCriteria().getSingleValue());
							if(selectedDatasetId == null)
							{
								errorsMessages.add("You have canceled library choice");
								return;
							}
							else
								searchParameters.getDatasetCriteria().setPattern(selectedDatasetId.getName());
						}
						break;
					case 2 : //search without mtCriteria
						searchParameters.getMtCriteria().reset();
						break;
					case 3 : //search without mfCriteria
						searchParameters.getMfCriteria().reset();
						break;
					default :
						break;
				}
				
				// Results come back grouped per connection, and index i pairs each group with the
				// connection that produced it.
				SearchesResults ssr = JanisConnectionsPool.getInstance().search(searchParameters);
				for(int i = 0; i < ssr.getResultsCount(); i++)
				{
					SearchResults sr = ssr.getResults(i);
					JanisConnectionId connId = ssr.getConnectionId(i);
					while(sr.hasNext())
					{
						// Any row counts as success, even one whose open object is null, and stops
						// further retries.
						successfull = true;
						SearchResult r = sr.next();
						Object o = r.getOpenObject();
						
						// The connection id is stamped on the Refs and on each member of a RefsSet
						// so they can be opened later; open reports any Refs still missing one.
						if(o instanceof Refs)
							((Refs)o).setConnectionId(connId);
						if(o instanceof RefsSet)
						{
							RefsSet rs = (RefsSet) o;
							for(Iterator it = rs.iterator(); it.hasNext();)
							{
								Refs refs = (Refs) it.next();
								refs.setConnectionId(connId);
							}
						}
						// A null open object is skipped here, as in the other search paths.
						if(o != null)
							addObjectToOpen(o);
					}
				}
				if(successfull)
					return;
			}//for attempt
		}
		catch(JanisConnectionException e)
		{
			// A failure records its message and abandons the remaining attempts.
			errorsMessages.add(e.getMessage());
		}
		catch(SearchException e)
		{
			errorsMessages.add(e.getMessage());
		}
	}
	


	private void addEXFORSearchResults(EXFOR_SearchParameters searchParameters)
	{
		boolean success = false;
		try
		{
			SearchesResults ssr = JanisConnectionsPool.getInstance().search(searchParameters);
			for(int i = 0; i < ssr.getResultsCount(); i++)
			{
				SearchResults sr = ssr.getResults(i);
				JanisConnectionId connId = ssr.getConnectionId(i);
				while(sr.hasNext())
				{
					success = true;
					SearchResult r = sr.next();
					Object o = r.getOpenObject();
					// Unlike the ENDF path, only a single Refs gets the connection id; members of
					// a RefsSet keep whatever they already had.
					if(o instanceof Refs)
						((Refs)o).setConnectionId(connId);
					if(o != null)
						addObjectToOpen(o);
				}
			}
		}
		catch(JanisConnectionException e)
		{
			errorsMessages.add(e.getMessage());
		}
		catch(SearchException e)
		{
			errorsMessages.add(e.getMessage());
		}

		if(success)
			return;
	}
		
	
	/**
	 * Callers must not pass null, because the fallback branch calls getClass on the object. A
	 * RefsSet is flattened into its individual Refs.
	 */
	private void addObjectToOpen(Object o)
	{
		if(o instanceof Refs)
			refsSet.add((Refs) o);
		else if(o instanceof RefsSet)
			refsSet.addAll((RefsSet) o);
		else if(o instanceof URL)
			urlsSet.add((URL) o);
		else
			errorsMessages.add("Don't known how to open " + o.getClass());
	}


	private void addSearchResults(SearchParameters searchParameters)
	{
		try
		{
			boolean successfull = false;
			// This generic path stamps no connection id, so any Refs it adds must already carry
			// one or open will report it.
			SearchesResults ssr = JanisConnectionsPool.getInstance().search(searchParameters);
			for(int i = 0; i < ssr.getResultsCount(); i++)
			{
				SearchResults sr = ssr.getResults(i);
				while(sr.hasNext())
				{
					successfull = true;
					SearchResult r = sr.next();
					Object o = r.getOpenObject();
					if(o != null)
						addObjectToOpen(o);
				}
			}
		}
		catch(JanisConnectionException e)
		{
			errorsMessages.add(e.getMessage());
		}
		catch(SearchException e)
		{
			errorsMessages.add(e.getMessage());
		}
	}

	/**
	 * Built lazily on the first library choice and then reused.
	 */
	private AbsoluteRefsSet librariesRefsSet = null;
	
	/**
	 * This will contain a set of absoluteRefs which matches to the librairies.
	 * The pathRefs points to the librairy root objects,
	 * and the datasetId doesn't point to EXFOR but to the library level.
	 * @return  a set of refs matching the librairies
	 */
	private AbsoluteRefsSet getLibrariesRefsSet()
	{
		// The set is assigned before the lookup, so a connection failure leaves an empty or
		// partial set that stays cached and is not retried.
		if(librariesRefsSet == null)
		{
			librariesRefsSet = new AbsoluteRefsHashSet();
			try
			{
				RelativesRefs matchRelRefs = new RelativesRefs();
				matchRelRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
				
				// Finds the inter-neutron roots across the pool. Each child data set of a root,
				// except EXFOR, becomes a library entry: a copy of the root Refs with its data set
				// replaced.
				AbsoluteRefsSet interNeutronRefsSet  = GetAllMatchingRoots.getAllRoots(JanisConnectionsPool.getInstance(), matchRelRefs);

				AbsoluteRefsSet.AbsoluteRefsIterator itr = interNeutronRefsSet.iteratorAbsoluteRefs();
				while(itr.hasNext())
				{
					AbsoluteRefs interNeutronRefs = itr.nextAbsoluteRefs();
					JanisIdSet idSet = JanisConnectionsPool.getInstance().getChildren(interNeutronRefs);
					for(Iterator itr2 = idSet.iterator(); itr2.hasNext();)
					{
						DataSetId id = (DataSetId) itr2.next();
						if(! id.equals(DataSetId.EXFOR))
						{
							AbsoluteRefs libraryRefs = new AbsoluteRefs(interNeutronRefs);
							libraryRefs.setDatasetId(id);
							librariesRefsSet.add(libraryRefs);
						}
					}
				}
			}
			catch(JanisConnectionException jcex)
			{
				JanisErrorHandler.catchError(jcex);
			}
		}
		return librariesRefsSet;
	}
	
	/**
	 * cinda library name -> DataSetId chosen by the user
	 */
	private Map cindaLibrariesChoices = null;
	
	private DataSetId libraryUserChoice(String cindaLibName)
	{
		// A stored answer is reused, so the user is asked only once per CINDA library name. A
		// cancel is not stored, so the question comes back next time.
		if(cindaLibrariesChoices.containsKey(cindaLibName))
			return (DataSetId) cindaLibrariesChoices.get(cindaLibName);
		
		String dlgTitle = "Select the library which match the best '"+cindaLibName+"'";
		
		AbsoluteRefs selectedLibrariesRefs = LibraryDialog.showDialog(getLibrariesRefsSet(), dlgTitle);
		
		if(selectedLibrariesRefs == null)
		{
			Trace.user.info("User hasn't selected any libraries");
			return null;
		}
		else
		{
			DataSetId choice = selectedLibrariesRefs.getDatasetId();
			cindaLibrariesChoices.put(cindaLibName, choice);
			return choice;
		}		
	}

	public void open(Set objectToOpen)
	{
		// Search parameters are set aside until all plain objects have been added. The HashSet
		// also drops parameters that are equal.
		Set/*<SearchParameters>*/ searchParametersSet = new HashSet();
		for(Iterator it = objectToOpen.iterator(); it.hasNext();)
		{
			Object o = it.next();
			if(o instanceof SearchParameters)
				searchParametersSet.add((SearchParameters) o);
			else
				addObjectToOpen(o);
		}
			
		
		for(Iterator it = searchParametersSet.iterator(); it.hasNext();)
		{
			SearchParameters sp = (SearchParameters) it.next();
			if(sp instanceof EXFOR_SearchParameters)
				addEXFORSearchResults((EXFOR_SearchParameters) sp);
			else if(sp instanceof ENDFSearchParameters)
				addENDFSearchResults((ENDFSearchParameters) sp);
			else
				addSearchResults(sp);
		}

		// The prompt appears for 6 or more URLs, not for 5.
		if(urlsSet.size() > WARNING_TOO_MUCH_URL_TRESHOLD)
		{
			int choice = JOptionPane.showConfirmDialog(parentFrame, "Do you really want to open " + urlsSet.size() + " HTML pages ?",
			             parentFrame.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// OK_OPTION has the same value as YES_OPTION, so Yes goes on. No, or closing the
			// dialog, aborts before anything is opened.
			if(choice != JOptionPane.OK_OPTION)
				return;
		}
		
		// Missing fields are only reported. The Refs is still opened if the user chooses to
		// continue.
		for(Iterator it = refsSet.iterator(); it.hasNext();)
		{
			Refs r = (Refs) it.next();
			if(r.getConnectionId() == null)
				errorsMessages.add("ConnId not set for "+r);
			if(r.getDatatypeId() == null)
				errorsMessages.add("DatatypeId not set for "+r);
			if(r.getDatasetId() == null)
				errorsMessages.add("DatasetId not set for "+r);
			if(r.getCategoryId() == null)
				errorsMessages.add("CategoryId not set for "+r);
			if(r.getMaterialId() == null)
				errorsMessages.add("MaterialId not set for "+r);
		}
		
		if(errorsMessages.size() > 0)
		{
			StringBuffer sbMessage = new StringBuffer();
			sbMessage.append(errorsMessages.size() + " errors occured :");
			// With 9 messages the text reads "9 errors occured :", then the first 6 messages, then
			// "...".
			for(int i = 0; i < Math.min(errorsMessages.size(),MAX_SHOWN_ERRORS); i++)
			{
				sbMessage.append("\n" + errorsMessages.get(i));
			}
			if(errorsMessages.size() > MAX_SHOWN_ERRORS)
				sbMessage.append("\n...");
			sbMessage.append("\n\nDo you want to continue ?");
 
			int choice = JOptionPane.showConfirmDialog(parentFrame, sbMessage.toString(), parentFrame.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(choice != JOptionPane.OK_OPTION)
				return;
		}
		
		try
		{
			// A JanisException from one URL stops the remaining URLs, but the Refs below are still
			// opened.
			for(Iterator it = urlsSet.iterator(); it.hasNext();)
			{
				URL url = (URL) it.next();
				strategy.openURL(url);
			}
		}
		catch(JanisException e)
		{
			JOptionPane.showMessageDialog(parentFrame, e.getMessage(), parentFrame.getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		
		for(Iterator it = refsSet.iterator(); it.hasNext();)
		{
			Refs ref = (Refs) it.next();
			strategy.openRefs(ref);
		}
	}
}
