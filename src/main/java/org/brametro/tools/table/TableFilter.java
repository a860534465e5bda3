package org.brametro.tools.table;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * TableFilter filtre et masque certaines colonnes et/ou lignes 
 * d'un TableModel décoré.
 *
 * Les index de ligne et de colonnes exposés dans l'interface sont des
 * index dans le modèle masqué.
 *
 * Une convertion des index de ligne peut être obtenue via filteredRowsToModelRows. 
 * C'est indispensable notamment pour avoir le getValueAt des valeurs des lignes
 * sélectionnées dans la JTable appelante: ces index sont modèle masqué 
 * alors que le getValueAt s'applique au modèle décoré.
 *
 *
 */
public class TableFilter extends TableMap {

  private static final Logger logger = Logger.getLogger(TableFilter.class);

  /**
   * Filtre sans colonne, ni ligne cachée.
   */
  public static final Filter NO_FILTER = new NoFilter();

  /**
   * Générateur de filtre combiné AND (ET).
   */
  public static final Filter createAndFilter(Filter left, Filter right) {
    return new AndFilter(left, right);
  }


  //-----------------------------------------------------------------
  // Contenu
  //-----------------------------------------------------------------

  /** Index des lignes du modèle décoré qui restent visibles */
  private int[] indexesRows;

  /** Index des colonnes du modèle décoré qui restent visibles */
  private int[] indexesColumns;

  /**
   * indexesRows and indexesColumns map view indexes to decorated-model indexes. Both are built in
   * ascending order and must be recomputed whenever the filter or the model changes.
   */
  private Filter filter;

  /**
   * Fabrique un filtre à partir d'un modèle décoré et sans filtre (tout reste affiché).
   */
  public TableFilter(TableModel model) {
    this(model, NO_FILTER);
  }

  /**
   * Fabrique un filtre avec un modèle décoré et un filtre.
   *
   * @param model   modèle décoré
   * @param filter  filtre indiquant les masquages de ligne et colonnes
   */
  public TableFilter(TableModel model, Filter filter) {
    super(model);
    this.filter = filter;
    // Start with empty arrays so that the first reallocateIndexes has a column array to compare
    // against.
    indexesRows = new int[0];
    indexesColumns = new int[0];
    reallocateIndexes();
  }

  /**
   * Change le filtre (redisplay du tableau).
   */
  public void setFilter(Filter filter) {
    this.filter = filter;
    int rowCount = model.getRowCount();
    boolean columnsChanged = reallocateIndexes();
    if (columnsChanged) {
      // A change in visible columns needs a structure event; otherwise a data event is enough,
      // and with zero rows no data can have changed.
      fireTableStructureChanged();
    } else if (rowCount > 0) {
      fireTableDataChanged();
    }
  }

  /**
   * Recalcule les tables d'indexes (lignes et colonnes) en fonction du filtre
   * courant et des TableModelEvent précédent. Doit donc être appelé lors de
   * tout évènement du modèles décoré.
   *
   * @return true ssi les indexes de colonnes ont changé.
   */
  private boolean reallocateIndexes() {
    int rowCount = model.getRowCount();

    // Set up row indexes
    int[] tmpRows = new int[rowCount];
    // The filter is asked about every row and every column on each recomputation, so the cost
    // grows with the model size.
    int iIndexesRows = 0;
    for (int r = 0; r < rowCount; r++) {
      if (filter.isRowVisible(model, r)) {
        tmpRows[iIndexesRows++] = r;
      }
    }
    // Trimmed to the visible count: with 5 rows and rows 1 and 3 hidden, indexesRows is [0, 2, 4].
    indexesRows = new int[iIndexesRows];
    System.arraycopy(tmpRows, 0, indexesRows, 0, iIndexesRows);

    // Set up column indexes
    int columnCount = model.getColumnCount();
    int[] tmpColumns = new int[columnCount];
    int iIndexesColumns = 0;
    for (int c = 0; c < columnCount; c++) {
      if (filter.isColumnVisible(model, c)) {
        tmpColumns[iIndexesColumns++] = c;
      }
    }
    // The old column array is kept only to detect whether the visible columns changed.
    int[] oldIndexesColumns = indexesColumns;
    indexesColumns = new int[iIndexesColumns];
    System.arraycopy(tmpColumns, 0, indexesColumns, 0, iIndexesColumns);

    // renvoi true si les tables d'index de colonnes ont changés
    return !Arrays.equals(oldIndexesColumns, indexesColumns);
  }

  /**
   * Convertit des index de lignes du modèle masqué en index de ligne du modèle
   * décoré.
   *
   * @param filteredRows  tableau d'index de lignes du modèle masqué.
   * @return matching indexes de ligne du modèle décoré.
   */
  public int[] filterRowsToModel(int[] filteredRows) {
    int[] result = new int[filteredRows.length];
    for (int i = 0; i < result.length; i++) {
      // Each entry must be a view index in [0, getRowCount()), or an
      // ArrayIndexOutOfBoundsException is thrown.
      result[i] = indexesRows[filteredRows[i]];
    }
    return result;
  }

  //-----------------------------------------------------------------
  // Impl TableMap
  //-----------------------------------------------------------------

  protected void onDecoratedTableChanged(TableModelEvent e) {
    int type = e.getType();
    int startRow = e.getFirstRow();

    // HEADER_ROW signals a change of the decorated model's structure, so both index tables are
    // rebuilt whatever the event type.
    if (startRow == TableModelEvent.HEADER_ROW) {
      // Les colonnes initiales ont été modifiées
      // Tout redémarrer à zéro
      reallocateIndexes();
      fireTableStructureChanged();
      return;
    }

    switch(type) {
      case TableModelEvent.DELETE:
      case TableModelEvent.INSERT:
      case TableModelEvent.UPDATE:
      {
        // Any row change rebuilds all indexes rather than updating them step by step, because the
        // visible positions of later rows shift.
        reallocateIndexes();
        fireTableDataChanged();
        break;
      }
      default:
          // An unknown event type is logged and the view is reset completely.
          logger.error("Unexpected TableModelEvent : "+e.toString());
          fireTableStructureChanged();
        break;
    }
  }

  //-----------------------------------------------------------------
  // Accesseurs
  //-----------------------------------------------------------------

  public int getRowCount() {
    return indexesRows.length;
  }

  public int getColumnCount() {
    return indexesColumns.length;
  }

  public String getColumnName(int column) {
    // Every accessor takes view indexes and translates them before calling the decorated model.
    return model.getColumnName(indexesColumns[column]);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(indexesRows[row], indexesColumns[column]);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(indexesRows[row], indexesColumns[column]);
  }

  public void setValueAt(Object aValue, int row, int column) {
    model.setValueAt(aValue, indexesRows[row], indexesColumns[column]);
  }

  public int[] filteredRowsToModelRows(int[] filteredRows) {
    int[] result = new int[filteredRows.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = indexesRows[filteredRows[i]];
    }
    return result;
  }

  public int[] filteredColumnsToModelColumns(int[] filteredColumns) {
    int[] result = new int[filteredColumns.length];
    for (int i = 0; i < result.length; i++) {
      // Each entry must be a view column index in [0, getColumnCount()).
      result[i] = indexesColumns[filteredColumns[i]];
    }
    return result;
  }


  //=================================================================
  // Implémentation de la logique du filtre
  //=================================================================

  /**
   * TableFilter.Filter déclare la logique requise pour analyser un objet
   * TableModel et déterminer si ses lignes et colonnes doivent apparaître
   * dans la vue finale.
   *
   * Une interface interne est utilisée, afin que la classe externe n'ait pas
   * une telle API
   */
  public interface Filter {
    /**
     * @param decoratedModel modèle décoré
     * @param row            index d'une ligne dans la table du modèle décoré.
     * @return       true si la ligne correspondante doit apparaître dans la vue finale.
     */
    boolean isRowVisible(TableModel decoratedModel, int row);

    /**
     * @param decoratedModel modèle décoré
     * @param column         index d'une colonne dans la table du modèle décoré.
     * @return       true si la colonne correspondante doit apparaître dans la vue finale.
     */
    boolean isColumnVisible(TableModel decoratedModel, int column);
  }

  /**
   * Filtre les colonnes de la table pour les masquer.
   *
   * Attention: l'affichage entier d'une colonne peut poser pb si les contenus sont hétérogènes
   * et nécessite un travail plus fin sur un TableCellRenderer.
   */
  public static class HideColumnsFilter implements Filter {
    /** Les index de colonnes dans le modèle décoré cachés au modèle de vue. */
    private SortedSet hiddenColumnsIndexes;

    /**
     * Filtre avec aucune colonne cachée.
     */
    public HideColumnsFilter() {
      this(new int[]{});
    }

    /**
     * Filtre avec une série de colonne initialement masquée.
     * @param columnsIndexes index de colonnes à masquer.
     */
    public HideColumnsFilter(int[] columnsIndexes) {
      // A TreeSet drops duplicate indexes; indexes outside the model never match a column and so
      // have no effect.
      this.hiddenColumnsIndexes = new TreeSet();
      for (int i = 0; i < columnsIndexes.length; i++) {
        this.hiddenColumnsIndexes.add(new Integer(columnsIndexes[i]));
      }
    }

    /**
     * Filtre par addition au filtre précédent des colonnes déjà masquées.
     * @param previousFilter filtre d'origine.
     * @param columnsIndexes index de colonnes à masquer.
     */
    public HideColumnsFilter(HideColumnsFilter previousFilter, int[] columnsIndexes) {
      // Merge the existing hidden columns with new ones
      this.hiddenColumnsIndexes = new TreeSet();
      // The indexes are copied, so the previous filter is left unchanged.
      this.hiddenColumnsIndexes.addAll(previousFilter.hiddenColumnsIndexes);
      for (int i = 0; i < columnsIndexes.length; i++) {
        this.hiddenColumnsIndexes.add(new Integer(columnsIndexes[i]));
      }
    }

    public boolean isColumnVisible(TableModel decoratedModel, int column) {
      Integer k = new Integer(column);
      return !hiddenColumnsIndexes.contains(k);
    }

    public boolean isRowVisible(TableModel decoratedModel, int row) {
      return true;
    }
  }

  /**
   * Filtre pour cacher une série spécifique de lignes
   * (simple filtre avec un index par ligne)
   */
  public static class HideRowsFilter implements Filter {
    /** les index de lignes du modèle décoré cachées au modèle de vue.*/
    private SortedSet hiddenRowsIndexes;

    /**
     * Filtre sans lignes cachées.
     */
    public HideRowsFilter() {
      this(new int[]{});
    }

    /**
     * Filtre avec une série de ligne initialement cachées
     * @param rowsIndexes index de lignes à cacher
     */
    public HideRowsFilter(int[] rowsIndexes) {
      // Duplicates collapse, and indexes outside the model are ignored.
      this.hiddenRowsIndexes = new TreeSet();
      for (int i = 0; i < rowsIndexes.length; i++) {
        this.hiddenRowsIndexes.add(new Integer(rowsIndexes[i]));
      }
    }

    /**
     * Filtre par addition à partir d'un filtre antérieur et des index de ligne
     * à masquer.
     *
     * @param previousFilter filtre antérieur
     * @param rowsIndexes index de lignes à ajouter
     */
    public HideRowsFilter(HideRowsFilter previousFilter, int[] rowsIndexes) {
      // Merge the existing hidden rows with new ones
      this.hiddenRowsIndexes = new TreeSet();
      // The indexes are copied, so the previous filter is left unchanged.
      this.hiddenRowsIndexes.addAll(previousFilter.hiddenRowsIndexes);
      for (int i = 0; i < rowsIndexes.length; i++) {
        this.hiddenRowsIndexes.add(new Integer(rowsIndexes[i]));
      }
    }

    public boolean isColumnVisible(TableModel decoratedModel, int column) {
      return true;
    }

    public boolean isRowVisible(TableModel decoratedModel, int row) {
      Integer k = new Integer(row);
      return !hiddenRowsIndexes.contains(k);
    }
  }

  /**
   * Logique pour le ET combiné lorsque deux filtres mis en "et"
   */
  public static class AndFilter implements Filter {
    private Filter left;

    private Filter right;

    public AndFilter(Filter left, Filter right) {
      this.left = left;
      this.right = right;
    }

    public boolean isColumnVisible(TableModel decoratedModel, int column) {
      // Short-circuits: right is not consulted when left already hides the column.
      return left.isColumnVisible(decoratedModel, column)
        && right.isColumnVisible(decoratedModel, column);
    }

    public boolean isRowVisible(TableModel decoratedModel, int row) {
      return left.isRowVisible(decoratedModel, row)
        && right.isRowVisible(decoratedModel, row);
    }
  }

  /**
   * Filtre toujours vrai
   */
  private static class NoFilter implements Filter {
    /**
     * Shared through NO_FILTER; it keeps no state, so one instance serves every table.
     */
    public boolean isColumnVisible(TableModel decoratedModel, int column) {
      return true;
    }
    public boolean isRowVisible(TableModel decoratedModel, int row) {
      return true;
    }
  }

}
