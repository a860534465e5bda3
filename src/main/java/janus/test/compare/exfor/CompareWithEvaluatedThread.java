/*
 * Runs on its own thread over a set of selected references, picking a handler for each one from
 * the type of its data identifier. For EXFOR data it asks an EXFORtoENDF helper for comparable
 * evaluated data per data part; for other evaluated data it searches every connection for nodes at
 * the same path in other datasets. Each item found is added to the connections and to the renderer
 * selection as a child of the selected reference. Progress goes to the notification output, one
 * onCompareNewData per compared item followed by messages or errors, and one onCompareDone at the
 * end. Callers must use start(AbsoluteRefsSet) rather than the inherited start() so that run has a
 * set to iterate.
 */
package janus.test.compare.exfor;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.connection.tools.MatchingConnectionIterator;
import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdDecorator;
import janus.data.calculus.DataFunctionComputed;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.DataSetId;
import janus.database.local.endf.ENDFMaterialIntegralData;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.db.RelativesRefs;
import janus.format.endf.data.weighting.ENDF_SpectrumData;
import janus.format.endf.data.weighting.ENDF_WeightedData;
import janus.format.endf.data.weighting.ENDF_WeightedDataNode;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataIdEx;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.format.exfor.data.EXFOR_DataPartId;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.gendf.data.GENDF_DilutionDatanode;
import janus.format.gendf.data.GENDF_Flux;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;
import janus.format.gendf.data.GENDF_Section;
import janus.gui.compare.CompareNotificationOutput;
import janus.gui.module.mframe.RendererSelectionComponent;

import java.util.Iterator;
import java.util.Map;

/**
 * Thread for comparison between EXFOR and endf result : <OL> <LI>
 * EXFORNode, perform a request to get equivalent endf data, <LI>
 * EndfNode seek for equivalent endf nodes in other datasets <LI>
 * GendfNode, not implemented. <LI> Weighting node : not implemented
 * </OL>
 * All results are added to the selection.
 */
public class CompareWithEvaluatedThread extends Thread {

	private JanisReadWriteConnections rwConnections;
	private RendererSelectionComponent selectionComponent;
	private ArcDicProvider dicProvider;
	private CompareNotificationOutput notificationOutput;
	/**
	 * Built once in the constructor from the same connections, dictionaries and output, then
	 * reused for every EXFOR data part.
	 */
	private EXFORtoENDF exforToEndf;
	/**
	 * Assigned by start(AbsoluteRefsSet) just before the thread begins, and only read by run
	 * afterwards.
	 */
	private AbsoluteRefsSet selectedRefs;

	public CompareWithEvaluatedThread(JanisReadWriteConnections rwConnections, RendererSelectionComponent selectionComponent, ArcDicProvider dicProvider, CompareNotificationOutput notificationOutput) {
		super("CompareWithEvaluatedThread");

		this.rwConnections = rwConnections;
		this.selectionComponent = selectionComponent;
		this.dicProvider = dicProvider;
		this.notificationOutput = notificationOutput;

		exforToEndf = new EXFORtoENDF(rwConnections, dicProvider, notificationOutput);
	}

	/**
	 * Starts the compare.
	 * @param selectedRefs Set of {@link AbsoluteRefs} to compare.
	 */
	public void start(AbsoluteRefsSet selectedRefs) {
		// Assigned before super.start(), so Thread.start's happens-before rule makes the set
		// visible to run on the new thread.
		this.selectedRefs = selectedRefs;
		super.start();
	}

	public void run() {
		for (AbsoluteRefsSet.AbsoluteRefsIterator it = selectedRefs.iteratorAbsoluteRefs(); it.hasNext();) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();
			if (refs.length() < 7) { 
				// If is not Dataset, do nothing, the client must expand and select a child
				notificationOutput.onCompareNewData(refs.toShortString());
				// Pairs the new-data notice with an error, as the listener contract expects for
				// every compared item.
				notificationOutput.onCompareError("Cannot compare this node, select a child");
			} else {
				DataId dataId = refs.getDataId();
				// A reference without a data identifier is skipped with no notification at all.
				if (dataId==null) {
					continue;
				}
				// The checks are tried in order: EXFOR, ENDF integral, weighting, then GENDF
				// identifiers; any other identifier type falls through to handleENDF.
				if (instanceOf(dataId, new Class[] { EXFOR_DataPartId.class, EXFOR_DataId.class, EXFOR_DataIdEx.class })) {
					// EXFOR
					handleEXFOR(refs);
				} else if (dataId instanceof ENDFMaterialIntegralData.Id) {
				    // ENDF integral
					notificationOutput.onCompareNewData(refs.toShortString());
				    notificationOutput.onCompareError("Nothing more to display");
				} else if (instanceOf(dataId, new Class[] { ENDF_WeightedDataNode.Id.class, ENDF_WeightedData.Id.class, ENDF_SpectrumData.Id.class })) {
				    // ENDF weighting
					handleWeighting(refs);
				} else if (instanceOf(dataId, new Class[] { GENDF_DilutionDatanode.Id.class, GENDF_Flux.Id.class, GENDF_GroupsData.Id.class, GENDF_RawSection.Id.class, GENDF_Section.Id.class })) {
				    // ENDF GENDF
					handleGENDF(refs);
				} else {
					// ENDF (traditional)
					handleENDF(refs);
				}
			}
		}
		// Sent once after the loop, even when the set is empty or every reference failed.
		notificationOutput.onCompareDone();
	}

	/**
	 * Returns true if dataId is an instance of at least one listed class, subclasses included
	 * through Class.isInstance; an empty array gives false.
	 */
	private boolean instanceOf(DataId dataId, Class[] classes) {
		for (int i=0; i < classes.length; i++) {
			if (classes[i].isInstance(dataId)) {
				return true;
			}
		}
		return false;
	}
	
	private void handleENDF(AbsoluteRefs refs) {
		try {
			notificationOutput.onCompareNewData(refs.toShortString());

			// all data that have the same ref, but excepted datasetId.
			String refsDataSetName = refs.getDatasetId().getName();
			
			// search all equivalent data in the JanusNode
			RelativesRefs matchingRefs = new RelativesRefs(refs);
			// Clearing the connection and dataset turns the path into a pattern that matches the
			// same data in any connection and dataset.
			matchingRefs.setConnectionId(null);
			matchingRefs.setDatasetId(null);
			AbsoluteRefs startRefs = matchingRefs.getDefinedRootPart();
			
			int nbDataAdded = 0;
			// Walks the matching references below the defined root part, down to the depth of the
			// selected reference.
			MatchingConnectionIterator connIt = new MatchingConnectionIterator(rwConnections, startRefs, refs.length(), matchingRefs);
			while (connIt.hasNextRefs()) {
				AbsoluteRefs foundRefs = connIt.nextRefs();
				JanisNode newData = rwConnections.getJanisNode(foundRefs);

				String newDataDatasetName = foundRefs.getDatasetId().toString();
				// Matches whose dataset identifier string equals the selected dataset's name are
				// skipped, so only other datasets are added.
				if (newDataDatasetName.equals(refsDataSetName)) {
				    // skip with the same datasetId 
					continue;
				}
				AbsoluteRefs newDataRefs = new AbsoluteRefs(refs);
				// Each match becomes a child of the selected reference whose identifier decorates
				// the found data identifier with its dataset name, so matches from different
				// datasets get distinct children.
				newDataRefs.appendDataId(new DataIdDecorator(newDataDatasetName, foundRefs.getDataId()));
				// check weather the data is already present or not
				if (rwConnections.isJanisNodePresent(newDataRefs)) {
					notificationOutput.onCompareError("Node is already present : " + newDataDatasetName);
					continue;
				}
    			// The node is registered in the connections before the selection explores the new
    			// reference.
    			rwConnections.addAndExploreJanisNode(newDataRefs, newData);
                selectionComponent.addAndExploreRefs(newDataRefs);
                notificationOutput.onCompareMessage(newDataDatasetName);
                nbDataAdded++;
			}
			// Reports an error when nothing was added, whether no match was found or every match
			// was already present.
			if (nbDataAdded == 0) {
			    notificationOutput.onCompareError("Nothing added");
			}
		} catch (JanisConnectionException e) {
			// A connection failure ends the search for this reference only; run goes on with the
			// next one.
			notificationOutput.onCompareError("Cannot find data comparable with : " + refs.toShortString() + "\n" + e.toString());
		}
	}

	private void handleGENDF(AbsoluteRefs refs) {
		notificationOutput.onCompareError("GENDF comparison not implemented");
	}

	private void handleWeighting(AbsoluteRefs refs) {
		notificationOutput.onCompareError("Weighting result comparison not implemented");
	}

	private void handleEXFOR(AbsoluteRefs refs) {
		try {
			JanisNode node = rwConnections.getJanisNode(refs);
			// A selected data part is replaced by its parent, so every part of that EXFOR data is
			// compared and new nodes go under the parent reference.
			if (node instanceof EXFOR_DataPart) {
				refs = refs.getParentAbsoluteRefs();
				node = rwConnections.getJanisNode(refs);
			}
			// Any other node type ends the method without notification.
			if (node instanceof EXFOR_Data) {
				// DATA
				EXFOR_Data x4Data = (EXFOR_Data) node;
				EXFOR_DataId x4DataId = x4Data.getEXFOR_DataId();
				
				Data[] children = x4Data.getDatas();
				for (int i=0; i < children.length; i++) {
    				// Assumes every child of EXFOR_Data is an EXFOR_DataPart; another child type
    				// would throw ClassCastException.
    				EXFOR_DataPart x4DataPart = (EXFOR_DataPart) children[i];
    				EXFOR_DataPartId x4DataPartId = x4DataPart.getEXFOR_DataPartId();

    				String dataPartHeadingCodeStr = x4DataPartId.getMainHeadingCode().getDataHeadingCode();
    				String message = x4DataId.getAccSubaccNumberString() + " " + x4DataPartId.getMainHeadingCode().getDataHeadingCode();
    				notificationOutput.onCompareNewData(message);
    
    				EXFOR_DataVariables.HeadingsGroup yGroup = x4DataPart.getYHeadingsGroup();
                	// Without a described reaction for the Y heading group no evaluated data can
                	// be looked up, so the part only reports an error.
                	EXFOR_Reaction reaction = x4Data.getDescribedReaction(yGroup);
					if (reaction != null) {
	    				try {
	                    	// The map is keyed by DataSetId with Data values, giving one candidate
	                    	// per dataset.
	                    	Map map = exforToEndf.getComparableENDFData(x4Data, yGroup, reaction);
	
	                    	int nbDataFound = map.size();
	                    	int nbDataAdded = 0; 
	    					Iterator itMap = map.entrySet().iterator();
	    					while (itMap.hasNext()) {
	    						Map.Entry entry = (Map.Entry) itMap.next();
	    						DataSetId datasetId = (DataSetId) entry.getKey();
	    						Data newData = (Data) entry.getValue();
	    
	    						String datasetName = datasetId.getName();
	    						String newNodeName = datasetName;
	    						// For the plain DATA heading the node is named after the dataset
	    						// alone; for a heading H and dataset D it becomes "H D", keeping
	    						// parts of the same data apart.
	    						if (!dataPartHeadingCodeStr.equals("DATA")) {
	        						newNodeName = dataPartHeadingCodeStr + " " + datasetName; 
	    						}
	
	    						// add the comparable data under the EXFOR node
	    						AbsoluteRefs newDataRefs = new AbsoluteRefs(refs);
	    						// The node name is the only part of the identifier, so two
	    						// candidates with the same name collide and the second is caught
	    						// by the presence check.
	    						newDataRefs.appendDataId(new DataFunctionComputed.Id(newNodeName));
	    
	    						// check weather the data is already present or not
	    						if (rwConnections.isJanisNodePresent(newDataRefs)) {
	    							notificationOutput.onCompareError("Node is already present : " + newNodeName);
	    							continue;
	    						}
	    
	    						rwConnections.addAndExploreJanisNode(newDataRefs, newData);
	                            selectionComponent.addAndExploreRefs(newDataRefs);
	    						notificationOutput.onCompareMessage(newNodeName);
	    						nbDataAdded++;
	    					}
	    					// Finding nothing is only a message, while candidates that were all
	    					// already present count as an error.
	    					if (nbDataFound == 0) {
	    					    notificationOutput.onCompareMessage("Nothing found");
	    					} else if (nbDataAdded == 0) {
	    					    notificationOutput.onCompareError("Nothing added");
	    					}
	                    } catch (EXFORtoENDF.CannotCompareException e) {
	                    	notificationOutput.onCompareError(e.getMessageType() + " : " + e.getMessageDetail());
	                    }
					} else {
						notificationOutput.onCompareError("Cannot find described reaction : " + yGroup.toString());
					}
    			}
			}
		} catch (IllegalThreadStateException e) {
    		// Only the exception class is reported, without its message.
    		notificationOutput.onCompareError(e.getClass().toString());
		} catch (JanisConnectionException e) {
			notificationOutput.onCompareError("Cannot load : " + refs.toShortString() + "\n" + e.toString());
		}
	}

}
