package org.brametro.jdbc;

/**
 * Base of the policies: a policy is known by its name.
 */
public abstract class AbstractDatabasePolicy implements DatabasePolicy {

  /**
   * A policy prints as its name, for example Access.
   */
  public String toString() {
	return getPolicyName();
  } /* toString */

} /* class AbstractDatabasePolicy */
