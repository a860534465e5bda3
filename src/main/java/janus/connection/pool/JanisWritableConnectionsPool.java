/*
 * Adds an in-memory layer of nodes over read connections, so that nodes built while the program
 * runs read like stored ones. Two maps hold that layer: addedNodes maps each added refs to its
 * node, and addedChildren maps a parent refs to the ids added under it. Node, presence and
 * children reads look at these maps first and then ask the wrapped connections, while searches,
 * matrices and lookup values go straight to the wrapped connections. The methods that touch the
 * maps are synchronized on the pool, so adding a node and reading it do not interleave.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.data.Data;
import janus.data.DataNode;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Read connections plus the nodes added at run time (computations, weightings...). The added
 * nodes live in memory only and are read before the wrapped connections.
 */
public class JanisWritableConnectionsPool extends JanisReadConnectionsDecorator implements JanisReadWriteConnections {

	private static final Logger logger = Logger.getLogger(JanisWritableConnectionsPool.class);

	/** Map(AbsoluteRefs->JanisNode) of the added nodes */
	private Map addedNodes = new HashMap();

	/** Map(AbsoluteRefs->JanisIdSet) of the ids added under a refs */
	private Map addedChildren = new HashMap();

	/**
	 * The wrapped connections are kept as rConnections by the decorator and answer every read the
	 * added nodes do not cover.
	 */
	public JanisWritableConnectionsPool(JanisReadConnections rConnections) {
		super(rConnections);
	}

	/**
	 * A node added again at the same refs replaces the former one. The datas of a DataNode are
	 * added under it.
	 */
	public synchronized void addAndExploreJanisNode(AbsoluteRefs refs, JanisNode node) throws JanisConnectionException {
		logger.debug("addAndExploreJanisNode(" + refs.toShortString() + ")");
		// put hands back the node formerly at these refs, so replacing a data node first drops the
		// entries of its old datas, which the new node may not have.
		JanisNode former = (JanisNode) addedNodes.put(refs, node);
		if (former instanceof DataNode) {
			removeAddedDatas(refs, (DataNode) former);
		}
		// The node's own id is the last id of its refs; for refs A/B/C it is C, filed under parent
		// A/B.
		AbsoluteRefs parentRefs = refs.getParentAbsoluteRefs();
		JanisIdSet children = (JanisIdSet) addedChildren.get(parentRefs);
		// The children set of a parent is created on its first added child and never removed, even
		// when it later empties.
		if (children == null) {
			children = new JanisIdHashSet();
			addedChildren.put(parentRefs, children);
		}
		// The set ignores a duplicate id, so re-adding a node at the same refs leaves one entry.
		children.add(refs.getId(refs.length() - 1));
		if (node instanceof DataNode) {
			Data[] datas = ((DataNode) node).getDatas();
			for (int i = 0; i < datas.length; i++) {
				// Each data is added at the refs extended by its id, so nested data nodes are
				// walked to every depth by the same recursion.
				addAndExploreJanisNode(new AbsoluteRefs(refs, datas[i].getDataId()), datas[i]);
			}
		}
	}

	private void removeAddedDatas(AbsoluteRefs refs, DataNode node) {
		Data[] datas = node.getDatas();
		// The children set may be null; the nodes are still removed, only the id bookkeeping is
		// skipped.
		JanisIdSet children = (JanisIdSet) addedChildren.get(refs);
		for (int i = 0; i < datas.length; i++) {
			AbsoluteRefs dataRefs = new AbsoluteRefs(refs, datas[i].getDataId());
			JanisNode formerData = (JanisNode) addedNodes.remove(dataRefs);
			if (formerData instanceof DataNode) {
				// Nested data nodes are emptied in turn, so no entry of the old subtree stays
				// reachable.
				removeAddedDatas(dataRefs, (DataNode) formerData);
			}
			if (children != null) {
				children.remove(dataRefs.getId(dataRefs.length() - 1));
			}
		}
	}

	public JanisReadConnection getConnection(JanisConnectionId connectionId) throws JanisConnectionException {
		return rConnections.getConnection(connectionId);
	}

	/**
	 * The children of an added node are the added ones only; those of another node are its
	 * children in the connections plus the added ones.
	 */
	public synchronized JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {
		// An added node hides any node of the connections at the same refs, so its children come
		// from addedChildren only; a fresh set is always returned so callers can change it without
		// touching the maps.
		JanisIdSet result = addedNodes.containsKey(levelRefs) ? new JanisIdHashSet()
				: new JanisIdHashSet(rConnections.getChildren(levelRefs));
		JanisIdSet added = (JanisIdSet) addedChildren.get(levelRefs);
		if (added != null) {
			result.addAll(added);
		}
		return result;
	}

	public synchronized AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		// Every added key is scanned, so the cost grows with the number of added nodes rather than
		// the size of the subtree.
		if (!addedNodes.containsKey(levelRefs)) {
			result.addAll(rConnections.getChildrenTree(levelRefs));
		}
		for (Iterator it = addedNodes.keySet().iterator(); it.hasNext();) {
			AbsoluteRefs refs = (AbsoluteRefs) it.next();
			if (refs.isDescendantOf(levelRefs)) {
				result.add(refs);
			}
		}
		return result;
	}

	public synchronized JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {
		JanisNode node = (JanisNode) addedNodes.get(refs);
		// An added node wins over a node of the connections at the same refs.
		return node != null ? node : rConnections.getJanisNode(refs);
	}

	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		return rConnections.getMiniMaterialMatrix(categoryRefs);
	}

	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
		return rConnections.getSearchLookupValues(searchType);
	}

	public synchronized boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
		// The connections are not asked when the refs were added.
		return addedNodes.containsKey(refs) || rConnections.isJanisNodePresent(refs);
	}

	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		return rConnections.isSearchPresent(searchType);
	}

	/**
	 * The added nodes are not searched.
	 */
	public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		return rConnections.search(searchParameters);
	}
}
