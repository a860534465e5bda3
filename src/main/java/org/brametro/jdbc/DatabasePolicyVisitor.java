package org.brametro.jdbc;

/**
 * Visitor of the database policies: one method per dialect family.
 */
public interface DatabasePolicyVisitor {
  /**
   * AccessPolicy.accept calls visitAccess; a new dialect family needs a method here.
   */
  public void visitAccess();
  public void visitCloudscape51();
  public void visitHypersonicSQL();
  public void visitMckoi();
  public void visitOracle();
  public void visitOracleLite();
  public void visitPostgreSQL();
} /* interface DatabasePolicyVisitor */
