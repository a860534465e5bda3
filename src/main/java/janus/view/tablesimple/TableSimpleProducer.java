package janus.view.tablesimple;

import janus.view.Producer;
import janus.view.table.Table;

/**
 * A producer of one fixed table, with no variable to choose (matrices, lists).
 */
public interface TableSimpleProducer extends Producer {

  public Table getTable() throws TableSimpleException;

  public String getTitle();

}
