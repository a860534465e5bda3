/*
 * Collects every absolute reference path in the database tree that a relative pattern matches.
 * Exploration asks the connection for the children at each level and recurses while the path is
 * shorter than the pattern, gathering matches into a hash set. The single-connection variant walks
 * every child. The pool variant first checks each child with goDown and skips branches whose set
 * levels already disagree with the pattern.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.db.RelativesRefs;

import java.util.Iterator;

public class GetAllMatchingRoots {
	private static AbsoluteRefsSet explore(
		JanisReadConnection rConnection,
		AbsoluteRefs exploreRefs,
		RelativesRefs matchRelRefs)
		throws JanisConnectionException {
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		// A path is kept at any depth where it matches, not only at the pattern's full length.
		if (matchRelRefs.absoluteMatchThis(exploreRefs)) {
			result.add(exploreRefs);
		}
		// Recursion stops once the path is as long as the pattern, so the depth is bounded by the
		// pattern length.
		if (exploreRefs.length() < matchRelRefs.length()) {
			JanisIdSet ids = rConnection.getChildren(exploreRefs);
			for (Iterator it = ids.iterator(); it.hasNext();) {
				JanisId id = (JanisId) it.next();
				AbsoluteRefs newExploreRefs =
					new AbsoluteRefs(exploreRefs, id);
				result.addAll(
					explore(rConnection, newExploreRefs, matchRelRefs));
			}
		}
		return result;
	}
	// Tells whether the levels defined in absRefs can still match matchRelRefs.
	private static boolean goDown(AbsoluteRefs absRefs,
		RelativesRefs matchRelRefs) {
		// Levels are checked in order: connection, datatype, dataset, category, material,
		// datablock, then data ids. Each check runs only if absRefs reaches that level, and a null
		// pattern entry accepts any value. For example, a length-2 path whose datatype differs
		// from a non-null pattern datatype returns false before any later level is looked at.
		if (absRefs.length() < 1)
			return true;
		if (matchRelRefs.getConnectionId() != null
			&& !matchRelRefs
				.getConnectionId()
				.equals(absRefs.getConnectionId())) {
			return false;
		}
		if (absRefs.length() < 2)
			return true;
		if (matchRelRefs.getDatatypeId() != null
			&& !matchRelRefs
				.getDatatypeId()
				.equals(absRefs.getDatatypeId())) {
			return false;
		}
		if (absRefs.length() < 3)
			return true;
		if (matchRelRefs.getDatasetId() != null
			&& !matchRelRefs.getDatasetId().equals(absRefs.getDatasetId())) {
			return false;
		}
		if (absRefs.length() < 4)
			return true;
		if (matchRelRefs.getCategoryId() != null
			&& !matchRelRefs
				.getCategoryId()
				.equals(absRefs.getCategoryId())) {
			return false;
		}
		if (absRefs.length() < 5)
			return true;
		if (matchRelRefs.getMaterialId() != null
			&& !matchRelRefs
				.getMaterialId()
				.equals(absRefs.getMaterialId())) {
			return false;
		}
		if (absRefs.length() < 6)
			return true;
		if (matchRelRefs.getDatablockId() != null
			&& !matchRelRefs
				.getDatablockId()
				.equals(absRefs.getDatablockId())) {
			return false;
		}
		if (absRefs.length() < 7)
			return true;
		// Data ids are compared position by position, up to the shorter of the two arrays.
		for (int i = 0;
			i < matchRelRefs.getDataIds().length
				&& i < absRefs.getDataIds().length;
			i++) {
			if (matchRelRefs.getDataId(i) != null
				&& !matchRelRefs.getDataId(i).equals(absRefs.getDataId(i))) {
				return false;
			}
		}
		return true;
	}
	private static AbsoluteRefsSet explore(
		JanisReadConnections rConnections,
		AbsoluteRefs exploreRefs,
		RelativesRefs matchRelRefs)
		throws JanisConnectionException {
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		if (matchRelRefs.absoluteMatchThis(exploreRefs)) {
			result.add(exploreRefs);
		}
		if (exploreRefs.length() < matchRelRefs.length()) {
			JanisIdSet ids = rConnections.getChildren(exploreRefs);
			for (Iterator it = ids.iterator(); it.hasNext();) {
				JanisId id = (JanisId) it.next();
				AbsoluteRefs newExploreRefs =
					new AbsoluteRefs(exploreRefs, id);
				// The check runs before recursing, so no getChildren call is made under a branch
				// that cannot match.
				if (goDown(newExploreRefs, matchRelRefs)) {
					result.addAll(
						explore(rConnections, newExploreRefs, matchRelRefs));
				}
			}
		}
		return result;
	}
	public static AbsoluteRefsSet getAllRoots(
		JanisReadConnection rConnection,
		RelativesRefs matchRelRefs)
		throws JanisConnectionException {
		// Exploration begins at the path returned by getDefinedRootPart and only descends, so only
		// paths extending it are examined.
		AbsoluteRefs exploreRefs = matchRelRefs.getDefinedRootPart();
		return explore(rConnection, exploreRefs, matchRelRefs);
	}
	public static AbsoluteRefsSet getAllRoots(
		JanisReadConnections rConnections,
		RelativesRefs matchRelRefs)
		throws JanisConnectionException {
		AbsoluteRefs exploreRefs = matchRelRefs.getDefinedRootPart();
		return explore(rConnections, exploreRefs, matchRelRefs);
	}
}
