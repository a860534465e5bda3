/*
 * Builds, once when the class loads, a set of the database policy singletons and exposes it only
 * through an iterator. Each instance is added in its own try that discards any Throwable, so a
 * policy whose class fails to load is left out while the others still register. The set is a
 * HashSet, so iteration order need not match the order of the adds.
 */
package org.brametro.jdbc.policies;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AllPolicies {
	private static Set allPolicies = null;

	static {
		allPolicies =  new HashSet();
		try {
			// Reading the instance field runs that policy class's static initialization, and any
			// failure there lands in the empty catch.
			allPolicies.add(AccessPolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(HxttPolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(Cloudscape51Policy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(MckoiPolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(OracleLitePolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(OraclePolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(PostgreSQLPolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(HypersonicSQLPolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(H2Policy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(DerbyPolicy.instance);
		} catch (Throwable t) { }
		try {
			allPolicies.add(AveConnectPolicy.instance);
		} catch (Throwable t) { }
	}

	private AllPolicies() {
		// Prevents from creating an instance
	}

	public static Iterator iterator() {
		return allPolicies.iterator();
	}


}
