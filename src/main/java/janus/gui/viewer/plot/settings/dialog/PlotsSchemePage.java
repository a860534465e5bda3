/*
 * Shows the plot scheme as a table with one row per entry and four columns (order number, color,
 * line stroke, mark), with a card-switched editor area below it. Selecting a cell shows the
 * chooser for that cell's column and loads the cell value into it. Changes made in a chooser come
 * back as property change events and are written into the same cell, and through the table model
 * into the scheme. One EventHandler instance handles both directions and keeps the last selected
 * row and column as its shared state. Nothing reacts to selection until setPlotsPropertiesManager
 * has installed a model, because both handlers return early while tableModel is null.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;
import janus.gui.viewer.plot.PlotsPropertiesManager;
import janus.gui.viewer.plot.plots.PlotMarkChooser;
import janus.gui.viewer.plot.plots.PlotMarkRenderer;
import janus.gui.viewer.plot.settings.PlotsPropertiesScheme;
import janus.view.plot.PlotMark;

import java.awt.BasicStroke;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.brametro.tools.colorchooser.ColorCellRenderer;
import org.brametro.tools.colorchooser.JLightColorChooser;
import org.brametro.tools.strokechooser.BasicStrokeCellRenderer;
import org.brametro.tools.strokechooser.JStrokeChooser;

/**
 * Control panel to edit the plots scheme (colors, lines and marks).
 */

public class PlotsSchemePage extends JPanel {


    // --- Components --------------------------------------------------------------------------

    private JScrollPane jScrollPane;
    private JTable jTable;
    /**
     * Stays null until setPlotsPropertiesManager runs, so both event handlers check it before
     * using it.
     */
    private MyTableModel tableModel;

    private JPanel jPanelEditors;
    private CardLayout jPanelEditorsCardLayout;
    /**
     * Card keys passed to CardLayout.show through showEditor. CARD_EMPTY is a blank panel, shown
     * for the order column and whenever a cell has no value to edit.
     */
    private static final String CARD_EMPTY = "card_empty";
    private static final String CARD_COLOR = "card_color";
    private static final String CARD_STROKE = "card_stroke";
    private static final String CARD_MARK = "card_mark";
    private JLightColorChooser jLightColorChooser;
    private JStrokeChooser jStrokeChooser;
    private PlotMarkChooser plotMarkChooser;

    private PlotsPropertiesManager plotsPropertiesManager;
    /**
     * A single instance is registered on both table selection models and on all three choosers, so
     * the selectedRow and selectedColumn it stores are what propertyChange writes back to.
     */
    private EventHandler eventHandler = new EventHandler();


    // --- Constructor -------------------------------------------------------------------------

    /**
     * This is the default constructor
     */
    public PlotsSchemePage() {
        // Builds the layout and links the choosers only; the table has no scheme model until
        // setPlotsPropertiesManager is called.
        initialize();
    }


    /**
     * Use to define the object to control in the GUI.
     *
     * @param plotsPropertiesManager
     */
    public void setPlotsPropertiesManager(PlotsPropertiesManager plotsPropertiesManager) {
        // Builds a new model over the manager's scheme each time it is called and adds the handler
        // to the selection models again.
        tableModel = new MyTableModel(plotsPropertiesManager);
        getJTable().setModel(tableModel);
        getJTable().getSelectionModel().addListSelectionListener(eventHandler);
        // With cell selection, a click that moves to another column in the same row changes only
        // the column selection model, so the handler must listen there too to follow that move.
        getJTable().getColumnModel().getSelectionModel().addListSelectionListener(eventHandler);
    }


    // --- Initialization ----------------------------------------------------------------------

    private void handleException(Throwable t) {
        // Passes the error to JanisErrorHandler instead of letting it escape from the constructor.
        JanisErrorHandler.catchError(t);
    }


    /**
     * This method initializes this
     */
    private void initialize() {
        // Any Throwable raised while building is handed to handleException, so construction
        // completes even if the panel is only partly assembled.
        try {
            // Panel
            setLayout(new GridBagLayout());
            setPreferredSize(new java.awt.Dimension(200, 200));

            //-- Table
            GridBagConstraints gbc;
            // Row 0 holds the table; fill BOTH and weights of 1 give it all the extra space when
            // the panel grows.
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new java.awt.Insets(10, 20, 5, 20);
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            this.add(getJScrollPane(), gbc);

            //-- Editors
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            // Row 1 holds the editors, stretched horizontally only; weighty 0 keeps them at their
            // preferred height below the table.
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new java.awt.Insets(5, 20, 20, 20);
            gbc.weightx = 1.0D;
            gbc.weighty = 0.0D;
            this.add(getJPanelEditors(), gbc);

            // Init link to table
            initConnections();

        }
        catch (Throwable t) {
            handleException(t);
        }
    }


    /**
     * This method initializes connections between components.
     */
    private void initConnections() {
        // A chooser's property changes reach the table only when the selected column matches that
        // chooser (see propertyChange).
        getJLightColorChooser().addPropertyChangeListener(eventHandler);
        getJStrokeChooser().addPropertyChangeListener(eventHandler);
        getPlotMarkChooser().addPropertyChangeListener(eventHandler);

    }


    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            jScrollPane.setViewportView(getJTable());
        }

        return jScrollPane;
    }


    private JTable getJTable() {
        if (jTable == null) {
            {
                jTable = new JTable();
                // Allowing both row and column selection in SINGLE_SELECTION mode makes a click
                // select exactly one cell, so getSelectedColumn identifies which editor to show.
                jTable.setColumnSelectionAllowed(true);
                jTable.setRowSelectionAllowed(true);
                jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                jTable.setRowHeight(25);

                // These renderers are chosen by the classes that MyTableModel.getColumnClass
                // returns, so the color, line and mark columns are drawn graphically rather than
                // as text.
                jTable.setDefaultRenderer(
                    Color.class,
                    new ColorCellRenderer());
                jTable.setDefaultRenderer(
                    BasicStroke.class,
                    new BasicStrokeCellRenderer());
                jTable.setDefaultRenderer(
                    PlotMark.class,
                    new PlotMarkRenderer());
            }
        }
        return jTable;
    }


    private CardLayout getJPanelEditorsCardLayout() {
        if (jPanelEditorsCardLayout == null) {
            jPanelEditorsCardLayout = new CardLayout();
        }
        return jPanelEditorsCardLayout;
    }


    private JPanel getJPanelEditors() {
        if (jPanelEditors == null) {
            jPanelEditors = new JPanel();
            jPanelEditors.setLayout(getJPanelEditorsCardLayout());
            jPanelEditors.add(new JPanel(), CARD_EMPTY);
            jPanelEditors.add(getJLightColorChooser(), CARD_COLOR);
            jPanelEditors.add(getJStrokeChooser(), CARD_STROKE);
            jPanelEditors.add(getPlotMarkChooser(), CARD_MARK);
            // showEditor calls getJPanelEditors again, but jPanelEditors is already assigned at
            // this point, so that call returns the panel instead of recursing.
            showEditor(CARD_EMPTY);
        }
        return jPanelEditors;
    }


    private JLightColorChooser getJLightColorChooser() {
        if (jLightColorChooser == null) {
            jLightColorChooser = new JLightColorChooser();
        }
        return jLightColorChooser;
    }


    private JStrokeChooser getJStrokeChooser() {
        if (jStrokeChooser == null) {
            jStrokeChooser = new JStrokeChooser();
            // Null strokes and color choice are turned off here, since a stroke cell must hold a
            // value and color is edited in its own column.
            jStrokeChooser.setAllowNullStroke(false);
            jStrokeChooser.setAllowColorChoice(false);
        }

        return jStrokeChooser;
    }


    private PlotMarkChooser getPlotMarkChooser() {
        if (plotMarkChooser == null) {
            plotMarkChooser = new PlotMarkChooser();
        }
        return plotMarkChooser;
    }


    /**
     * Sets the opaqueness of this component and of its editors.
     *
     * @param isOpaque true to make the component opaque; false to make it
     *                 transparent
     * @see #isOpaque
     */
    public void setOpaque(boolean isOpaque) {
        // The three choosers are placed inside jPanelEditors, so they are updated as well to match
        // this panel's opacity; the getters create them if needed.
        super.setOpaque(isOpaque);

        getJLightColorChooser().setOpaque(isOpaque);
        getJStrokeChooser().setOpaque(isOpaque);
        getPlotMarkChooser().setOpaque(isOpaque);
    }




    //------- Editors ---------------------------------------------------------------

    private void showEditor(String card) {
        getJPanelEditorsCardLayout().show(getJPanelEditors(), card);
    }




    //======== Event Listener ==========================================================

    private class EventHandler implements ListSelectionListener, PropertyChangeListener {
        /**
         * A value of -1 means no cell is selected; propertyChange ignores chooser events while
         * either index is negative.
         */
        private int selectedColumn = -1;
        private int selectedRow = -1;


        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events fired during a mouse drag are skipped, so only the settled
            // selection is handled.
            if (! e.getValueIsAdjusting()) {
                if (tableModel == null) { return; }

                if (e.getSource() == getJTable().getSelectionModel() ||
                    e.getSource() == getJTable().getColumnModel().getSelectionModel())
                {
                    // Both indices are stored before the check below, so clearing the selection
                    // sets them to -1 and later chooser events are then ignored.
                    selectedColumn = getJTable().getSelectedColumn();
                    selectedRow = getJTable().getSelectedRow();

                    if (selectedColumn < 0 || selectedRow < 0) {
                        return;
                    }

                    Object value = tableModel.getValueAt(selectedRow, selectedColumn);

                    // Example: selecting an empty stroke cell writes BasicStroke(1f) into the
                    // scheme. If that cell is in the last row, setValueAt also announces a new row
                    // after it.
                    if (value == null) {
                        // Give the empty cell a default value
                        switch (selectedColumn) {
                            case MyTableModel.COL_COLOR:
                                value = Color.black;
                                break;

                            case MyTableModel.COL_STROKE:
                                value = new BasicStroke(1f);
                                break;

                            case MyTableModel.COL_MARK:
                                value = new PlotMark(PlotMark.Cross.INSTANCE, 3);
                                break;

                            default:
                        }

                        if (value != null) {
                            tableModel.setValueAt(value, selectedRow, selectedColumn);
                        }
                    }

                    // Show the correct chooser
                    if (value == null) {
                        showEditor(CARD_EMPTY);
                        return;
                    }

                    // The column decides which card to show and which chooser receives the value.
                    // If a chooser reports that load as a property change, propertyChange writes
                    // the same value back to this cell, because the stored indices already point
                    // at it.
                    switch (selectedColumn) {
                        case MyTableModel.COL_ORDER:
                            showEditor(CARD_EMPTY);
                            break;

                        case MyTableModel.COL_COLOR:
                            showEditor(CARD_COLOR);
                            getJLightColorChooser().setSelectedColor((Color)value);
                            break;

                        case MyTableModel.COL_STROKE:
                            showEditor(CARD_STROKE);
                            getJStrokeChooser().setSelectedStroke((BasicStroke)value);
                            break;

                        case MyTableModel.COL_MARK:
                            showEditor(CARD_MARK);
                            getPlotMarkChooser().setPlotMark((PlotMark)value);
                            break;

                        default:
                            // This cannot be reached with a four-column model; it guards against a
                            // column index added without a matching editor.
                            throw new IllegalStateException("Unexpected selected column : " + selectedColumn);
                    }
                }
            }
        }


        public void propertyChange(PropertyChangeEvent e) {
            if (tableModel != null) {
                if (selectedRow < 0 || selectedColumn < 0) {
                    return;
                }

                // Both the source and the selected column must match. For example, an event from
                // the stroke chooser while a color cell is selected is dropped.
                if (
                    e.getSource() == getJLightColorChooser() &&
                    selectedColumn == MyTableModel.COL_COLOR)
                {
                    Color newColor = getJLightColorChooser().getSelectedColor();
                    tableModel.setValueAt(newColor, selectedRow, selectedColumn);
                }
                else if (
                    e.getSource() == getJStrokeChooser() &&
                    selectedColumn == MyTableModel.COL_STROKE)
                {
                    BasicStroke newStroke = getJStrokeChooser().getSelectedStroke();
                    tableModel.setValueAt(newStroke, selectedRow, selectedColumn);
                }
                else if (
                    e.getSource() == getPlotMarkChooser() &&
                    selectedColumn == MyTableModel.COL_MARK)
                {
                    PlotMark newMark = getPlotMarkChooser().getPlotMark();
                    tableModel.setValueAt(newMark, selectedRow, selectedColumn);
                }
            }
        }
    }






    //======== Model ===================================================================

    private static class MyTableModel extends AbstractTableModel {
        /**
         * Column indices. getColumnCount, every switch in this model, and the handler's switches
         * all rely on these four values, 0 to 3.
         */
        private static final int COL_ORDER = 0;
        private static final int COL_COLOR = 1;
        private static final int COL_STROKE = 2;
        private static final int COL_MARK = 3;
        /**
         * Taken once from the manager at construction; every read and write of the model goes
         * straight to this object.
         */
        private PlotsPropertiesScheme scheme;

        public MyTableModel(PlotsPropertiesManager plotsPropertiesManager) {
            scheme = plotsPropertiesManager.getScheme();
        }

        public int getColumnCount() { return 4; }

        public String getColumnName(int column) {
            switch (column) {
                case COL_ORDER: return "#";
                case COL_COLOR: return "Colors";
                case COL_STROKE: return "Lines";
                case COL_MARK : return "Marks";
                default: throw new IllegalArgumentException("Column " + column);
            }
        }

        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case COL_ORDER: return String.class;
                case COL_COLOR : return Color.class;
                case COL_STROKE: return BasicStroke.class;
                case COL_MARK: return PlotMark.class;
                default: throw new IllegalArgumentException("Column " + columnIndex);
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case COL_ORDER: return false;
                case COL_COLOR: return true;
                case COL_STROKE: return true;
                case COL_MARK: return true;
                default: throw new IllegalArgumentException("Column " + columnIndex);
            }
        }

        public int getRowCount() {
            // With a maximum row number of 2, the table shows rows 0, 1 and 2.
            return (scheme.getMaxRowNumber() + 1);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                // Shows a 1-based position, so row 0 displays "1".
                case COL_ORDER: return Integer.toString(rowIndex + 1);
                case COL_COLOR: return scheme.getColor(rowIndex);
                case COL_STROKE: return scheme.getStroke(rowIndex);
                case COL_MARK: return scheme.getMark(rowIndex);
                default: throw new IllegalArgumentException("Column " + columnIndex);
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Read before the write, so setValueAt can tell whether the edited row was the last
            // row before the scheme changed.
            int nbRowsBefore = scheme.getMaxRowNumber();

            switch (columnIndex) {
                case COL_COLOR: scheme.setColor(rowIndex, (Color)aValue); break;
                case COL_STROKE: scheme.setStroke(rowIndex, (BasicStroke)aValue); break;
                case COL_MARK: scheme.setMark(rowIndex, (PlotMark)aValue); break;
                default: throw new IllegalArgumentException("Column " + columnIndex);
            }

            // Update TableModel
            fireTableCellUpdated(rowIndex, columnIndex);

            // Editing the last row adds a new empty row after it
            if (rowIndex == nbRowsBefore) {
                // Announces row rowIndex + 1. For example, editing row 2 when the maximum was 2
                // inserts row 3, so the table expects getRowCount to have grown by one.
                fireTableRowsInserted(rowIndex + 1, rowIndex + 1);
            }
        }
    }

}
