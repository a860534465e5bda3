package janus.test.compare.exfor;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataIdDecorator;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.search.SearchException;
import janus.database.search.SearchResults;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.gui.compare.CompareNotificationOutput;
import janus.gui.module.mframe.RendererSelectionComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * Thread for comparison of the selected data with experimental (EXFOR) data: for each selected
 * data (ENDF or EXFOR), an EXFOR search is built from what the data is (material, incident
 * particle, quantity, reaction process), run on all connections, and each EXFOR data found is
 * added under the selected data in the selection.
 */
public class CompareWithExperimentalThread extends Thread {

	/**
	 * All four fields are written before super.start, and run only reads them.
	 */
	private JanisReadWriteConnections rwConnections;
	private RendererSelectionComponent selectionComponent;
	private CompareNotificationOutput notificationOutput;
	private AbsoluteRefsSet selectedRefs;

	/**
	 * The dictionaries are not needed: the EXFOR search is built from the ids of the selected
	 * data alone.
	 */
	public CompareWithExperimentalThread(JanisReadWriteConnections rwConnections, RendererSelectionComponent selectionComponent, ArcDicProvider dicProvider, CompareNotificationOutput notificationOutput) {
		super("CompareWithExperimentalThread");

		this.rwConnections = rwConnections;
		this.selectionComponent = selectionComponent;
		this.notificationOutput = notificationOutput;
	}

	/**
	 * Starts the compare.
	 * @param selectedRefs Set of {@link AbsoluteRefs} to compare.
	 */
	public void start(AbsoluteRefsSet selectedRefs) {
		// Set before super.start, since run reads it on the new thread.
		this.selectedRefs = selectedRefs;
		super.start();
	}

	public void run() {
		// Each selected reference is handled on its own. An error on one is reported and the loop
		// moves on, and onCompareDone is sent once the loop ends.
		for (AbsoluteRefsSet.AbsoluteRefsIterator it = selectedRefs.iteratorAbsoluteRefs(); it.hasNext();) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();
			// The data name is announced before any check, so every error that follows belongs to
			// it.
			notificationOutput.onCompareNewData(refs.toShortString());
			// References shorter than 7 parts do not reach a data level.
			if (refs.length() < 7 || refs.getDataId() == null) {
				notificationOutput.onCompareError("Cannot compare this node, select a child");
			} else {
				handleData(refs);
			}
		}
		notificationOutput.onCompareDone();
	}

	private void handleData(AbsoluteRefs refs) {
		try {
			// A data part of an EXFOR data is replaced by its parent, so the found data are
			// added beside the parts and the data itself is recognised among the results.
			if (rwConnections.getJanisNode(refs) instanceof EXFOR_DataPart) {
				refs = refs.getParentAbsoluteRefs();
			}

			EXFOR_SearchParameters searchParameters = new EXFOR_SearchParameters();
			// Without a common material the search would list the whole base: not run.
			if (!searchParameters.initializeWith(new AbsoluteRefsHashSet(refs))) {
				notificationOutput.onCompareError("Cannot find experimental data comparable with this node");
				return;
			}
			notificationOutput.onCompareMessage("Search EXFOR : " + searchParameters.toString());

			int nbDataFound = 0;
			int nbDataAdded = 0;
			// A data found once per matching row is handled once.
			Set foundRefsSet = new HashSet();
			// There is one result list per connection. The finally block below closes them all,
			// even when a node lookup throws.
			SearchesResults searchesResults = rwConnections.search(searchParameters);
			try {
				for (int i = 0; i < searchesResults.getResultsCount(); i++) {
					JanisConnectionId connId = searchesResults.getConnectionId(i);
					SearchResults searchResults = searchesResults.getResults(i);
					while (searchResults.hasNext()) {
						EXFOR_SearchResult sr = (EXFOR_SearchResult) searchResults.next();
						AbsoluteRefs foundRefs = new AbsoluteRefs(sr.getRelativesRefs());
						// Each found refs is bound to the connection whose search returned it,
						// before it is compared or looked up.
						foundRefs.setConnectionId(connId);
						// The selected EXFOR data is not compared with itself.
						if (foundRefs.equals(refs) || !foundRefsSet.add(foundRefs)) {
							continue;
						}
						JanisNode node = rwConnections.getJanisNode(foundRefs);
						// Results that do not resolve to a whole EXFOR data are skipped and are
						// not counted as found.
						if (!(node instanceof EXFOR_Data)) {
							continue;
						}
						nbDataFound++;
						EXFOR_Data exforData = (EXFOR_Data) node;
						String newNodeName = exforData.getEXFOR_DataId().toShortString();

						// add the experimental data under the compared node
						AbsoluteRefs newDataRefs = new AbsoluteRefs(refs);
						// The new node is the selected refs plus one data id named by the found
						// data's short id string. Comparing the same data twice gives the same
						// refs, which the presence check then rejects.
						newDataRefs.appendDataId(new DataIdDecorator(newNodeName, foundRefs.getDataId()));
						if (rwConnections.isJanisNodePresent(newDataRefs)) {
							notificationOutput.onCompareError("Node is already present : " + newNodeName);
							continue;
						}
						// The node is added to the connections before the selection refers to it.
						rwConnections.addAndExploreJanisNode(newDataRefs, exforData);
						selectionComponent.addAndExploreRefs(newDataRefs);
						notificationOutput.onCompareMessage(newNodeName);
						nbDataAdded++;
					}
				}
			} finally {
				searchesResults.close();
			}
			// Nothing found is only a message, but matches that were all already present are an
			// error.
			if (nbDataFound == 0) {
				notificationOutput.onCompareMessage("Nothing found");
			} else if (nbDataAdded == 0) {
				notificationOutput.onCompareError("Nothing added");
			}
		} catch (JanisConnectionException e) {
			// Here refs is already the parent refs if the data-part swap has run.
			notificationOutput.onCompareError("Cannot find data comparable with : " + refs.toShortString() + "\n" + e.toString());
		} catch (SearchException e) {
			notificationOutput.onCompareError("Cannot search data comparable with : " + refs.toShortString() + "\n" + e.toString());
		}
	}

}
