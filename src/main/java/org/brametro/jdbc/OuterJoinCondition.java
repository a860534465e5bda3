package org.brametro.jdbc;

/**
 * One condition of an outer join, "left middle right", e.g. ("a.KEY", "=", "b.KEY"). The policies
 * write it into the FROM or the WHERE clause, as their dialect wants.
 */
public class OuterJoinCondition {
  /**
   * The fields are public and the policies read them directly. AccessPolicy joins the three parts
   * with single spaces, as in a.KEY = b.KEY.
   */
  public String expressionLeft;
  public String expressionMiddle;
  public String expressionRight;

  public OuterJoinCondition( String expressionLeft, String expressionMiddle, String expressionRight ) {
	this.expressionLeft = expressionLeft;
	this.expressionMiddle = expressionMiddle;
	this.expressionRight = expressionRight;
  } /* c'tor */

} /* class OuterJoinCondition */
