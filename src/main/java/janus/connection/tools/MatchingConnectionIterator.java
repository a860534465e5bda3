package janus.connection.tools;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.RelativesRefs;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Walks the tree of connections down from a start refs, depth first, and gives the refs whose
 * length is in [minLength, maxLength] and that the matching relatives refs match. Branches that
 * can't match are not walked.
 */
public class MatchingConnectionIterator {

	private JanisReadConnections connections;

	private int minLength;

	private int maxLength;

	private RelativesRefs matchRefs;

	/** refs still to be explored, the next one first */
	private LinkedList toExplore = new LinkedList();

	/**
	 * The match found by hasNextRefs and not yet handed out by nextRefs. It is null when none is
	 * pending.
	 */
	private AbsoluteRefs nextRefs = null;

	public MatchingConnectionIterator(JanisReadConnections connections, AbsoluteRefs startRefs, int length,
			RelativesRefs matchRefs) {
		this(connections, startRefs, length, length, matchRefs);
	}

	public MatchingConnectionIterator(JanisReadConnections connections, AbsoluteRefs startRefs, int minLength,
			int maxLength, RelativesRefs matchRefs) {
		this.connections = connections;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.matchRefs = matchRefs;
		// The start refs is queued without canMatch. Only the full match test further down applies
		// to it.
		toExplore.add(startRefs);
	}

	/**
	 * Walks only until one match is pending or the queue is empty. Calling it again before
	 * nextRefs returns true at once and walks no further.
	 */
	public boolean hasNextRefs() throws JanisConnectionException {
		while (nextRefs == null && !toExplore.isEmpty()) {
			AbsoluteRefs refs = (AbsoluteRefs) toExplore.removeFirst();
			// Refs already at maxLength are not expanded, since every child would be longer than
			// any accepted length.
			if (refs.length() < maxLength) {
				// Children go first in the list, so the walk is depth first.
				LinkedList children = new LinkedList();
				for (Iterator it = connections.getChildren(refs).iterator(); it.hasNext();) {
					AbsoluteRefs childRefs = new AbsoluteRefs(refs, (JanisId) it.next());
					// Children that fail canMatch are dropped here, so their whole subtree is
					// never fetched from the connections.
					if (canMatch(childRefs)) {
						children.add(childRefs);
					}
				}
				toExplore.addAll(0, children);
			}
			// The refs is tested after its children are queued, so a match pauses the walk with
			// its subtree already waiting in the list.
			if (refs.length() >= minLength && refs.length() <= maxLength && matchRefs.absoluteMatchThis(refs)) {
				nextRefs = refs;
			}
		}
		return nextRefs != null;
	}

	/**
	 * @throws java.util.NoSuchElementException when there is no more refs
	 */
	public AbsoluteRefs nextRefs() throws JanisConnectionException {
		if (!hasNextRefs()) {
			throw new java.util.NoSuchElementException();
		}
		AbsoluteRefs result = nextRefs;
		nextRefs = null;
		return result;
	}

	/**
	 * The last level of refs is set, or equal, in the matching refs.
	 */
	private boolean canMatch(AbsoluteRefs refs) {
		// The level of the last id. Refs deeper than the matching refs are not constrained at that
		// level.
		int level = refs.length() - 1;
		if (level >= matchRefs.length()) {
			return true;
		}
		JanisId matchId = matchRefs.getId(level);
		// A null id in the matching refs accepts any id at that level.
		return matchId == null || matchId.equals(refs.getId(level));
	}

}
