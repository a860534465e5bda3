/*
 * Table cell editor for PlotProperty values that shows a borderless button; a click opens a
 * PlotPropertyEditors panel in a plain message dialog on the property held. The table passes the
 * value in through getTableCellEditorComponent, the button listener reads that same field, and
 * getCellEditorValue returns the same object, so edits reach the table as changes made in place on
 * the property.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.plot.plots.PlotPropertyEditors;
import janus.view.plot.PlotProperty;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a PlotProperty cell: a click opens the plot property editors on the property, which
 * they change directly; editing stops when the dialog is closed.
 */
public class PlotPropertyCellEditor extends AbstractCellEditor implements TableCellEditor {

    private JButton button = new JButton();
    private PlotProperty plotProperty;

    public PlotPropertyCellEditor() {
        button.setBorderPainted(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (plotProperty != null) {
                    PlotPropertyEditors editors = new PlotPropertyEditors();
                    editors.setPlotProperty(plotProperty);
                    // showMessageDialog blocks until the dialog closes, so fireEditingStopped
                    // below runs only once the user is done with the editors.
                    JOptionPane.showMessageDialog(button, editors, "Plot properties",
                                                  JOptionPane.PLAIN_MESSAGE);
                }
                // Fired for a null property too, so the table leaves edit mode instead of staying
                // on the cell.
                fireEditingStopped();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        // Anything other than a PlotProperty or null in the column fails here with
        // ClassCastException.
        plotProperty = (PlotProperty) value;
        button.setBackground(table.getSelectionBackground());
        return button;
    }

    public Object getCellEditorValue() {
        return plotProperty;
    }
}
