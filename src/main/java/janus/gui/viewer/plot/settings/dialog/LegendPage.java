/*
 * Provides a settings page for a plot legend: a "None" / "Auto/Custom" radio pair bound to a
 * LegendSettings display flag, plus a two-column table of automatic and editable manual labels.
 * Calling setLegendSettings fires a property change that the page hears itself; the shared
 * EventHandler then moves its listener from the old settings to the new one and refreshes the
 * radio buttons and table enablement. Radio clicks write the display flag back into the current
 * settings. setStringsManager snapshots one row per producer reference into MyTableModel, whose
 * manual-label edits go to the strings manager and whose manager events come back into the table.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.module.mframe.TabbedComponentStringsManagerEvent;
import janus.gui.module.mframe.TabbedComponentStringsManagerListener;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.plot.settings.LegendSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.brametro.tools.JComponentTestBench;

public class LegendPage extends JPanel {
    private ButtonGroup buttonGroup;
        private JRadioButton jRadioButtonNone;
        private JRadioButton jRadioButtonManual;
        private JScrollPane jScrollPane;
            private JTable jTable;

    /**
     * Null until setStringsManager is called; until then the table shows its default empty model.
     */
    private MyTableModel tableModel;
        
    /**
     * May be null, in which case the radio buttons change nothing and updateFromSettings leaves
     * the controls as they are.
     */
    private LegendSettings legendSettings;

    // listeners
    private EventHandler eventHandler = new EventHandler();

    /**
     * One instance serves as the action, property and table-model listener, so it can be added to
     * and removed from settings objects by identity.
     */
    private class EventHandler implements ActionListener, PropertyChangeListener, TableModelListener {

        public void propertyChange(PropertyChangeEvent evt) {
            // The page's own "legendSettings" change; detaching from the old settings first means
            // only the current settings ever notify this handler.
            if (evt.getSource() == LegendPage.this && evt.getPropertyName().equals("legendSettings")) {
                LegendSettings oldSettings = (LegendSettings) evt.getOldValue();
                LegendSettings newSettings = (LegendSettings) evt.getNewValue();
                if (oldSettings != null) {
                    oldSettings.removePropertyChangeListener(this);
                }
                if (newSettings != null) {
                    newSettings.addPropertyChangeListener(this);
                }
                updateFromSettings(newSettings);
            }
            // The field has already been assigned before setLegendSettings fires, so this identity
            // test matches only events from the current settings.
            if (evt.getSource() == legendSettings) {
                LegendSettings settings = (LegendSettings) evt.getSource();
                updateFromSettings(settings);
            }
        }

        public void actionPerformed(ActionEvent e) {
            // Only writes the flag; the radio and table state are refreshed solely by
            // updateFromSettings, which runs from propertyChange.
            if (e.getSource() == getJRadioButtonNone()) {
                if (legendSettings != null) {
                    legendSettings.setDisplay(false);
                }
            }
            if (e.getSource() == getJRadioButtonManual()) {
                if (legendSettings != null) {
                    legendSettings.setDisplay(true);
                }
            }
        }

        public void tableChanged(TableModelEvent e) {
        }

    }

    /**
     * Holds parallel arrays indexed by row, with one row per producer reference in the set's
     * iteration order at construction time; rows are never added or removed afterwards.
     */
    private static class MyTableModel extends DefaultTableModel implements TabbedComponentStringsManagerListener {

        private TabbedComponentStringsManager stringsManager;
        private int nbRows;
        private AbsoluteRefs[] producersRefs;
        private String[] automaticLabels;
        private String[] manualLabels;

        public MyTableModel(TabbedComponentStringsManager stringsManager) {
            this.stringsManager = stringsManager;
            stringsManager.addListener(this);            
            // Row count is fixed here, so producers added to the manager later do not appear in
            // this model.
            final AbsoluteRefsSet producersRefsSet = stringsManager.getProducersRefs();
            nbRows = producersRefsSet.size();
            producersRefs = new AbsoluteRefs[nbRows];
            automaticLabels = new String[nbRows];
            manualLabels = new String[nbRows];
            int i = 0;
            // Raw iterator, so each element is cast; a non-AbsoluteRefs element would throw
            // ClassCastException.
            Iterator it = producersRefsSet.iterator();
            while (it.hasNext()) {
                producersRefs[i] = (AbsoluteRefs) it.next();
                automaticLabels[i] = stringsManager.getAutomaticLegendForData(producersRefs[i]);
                manualLabels[i] = stringsManager.getManualLegendForData(producersRefs[i]);
                i++;
            }
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Automatic label";
                case 1: return "Manual label";
                default: throw new IllegalArgumentException("Column " + column);
            }
        }

        public boolean isCellEditable(int row, int column) {
            switch (column) {
                case 0: return false;
                case 1: return true;
                default: throw new IllegalArgumentException("Column " + column);
            }
        }

        public int getRowCount() {
            return nbRows;
        }

        /**
         * Rows are not range-checked; an index outside 0..nbRows-1 throws
         * ArrayIndexOutOfBoundsException from the array access.
         */
        public Object getValueAt(int row, int column) {
            switch (column) {
                case 0: return automaticLabels[row];
                case 1: return manualLabels[row];
                default: throw new IllegalArgumentException("Column " + column);
            }
        }

        /**
         * Column 0 rejects writes even though isCellEditable already reports it read-only, so only
         * programmatic calls reach that branch.
         */
        public void setValueAt(Object aValue, int row, int column) {
            switch (column) {
                case 0:
                    throw new IllegalArgumentException("Column " + column + " is not editable");
                case 1:
                    {
                        // blank input clears the manual label
                        String newLabel;
                        // For example, "  Temp " is stored as "Temp", while "   " and null both
                        // become null, meaning no manual label.
                        if (aValue == null) {
                            newLabel = null;
                        } else {
                            final String s = String.valueOf(aValue).trim();
                            if (s.length() > 0) {
                                newLabel = s;
                            } else {
                                newLabel = null;
                            }
                        }
                        // Null-safe comparison: null→null and "A"→"A" count as unchanged, but
                        // null→"A" and "A"→null count as changed. This skips redundant manager
                        // updates and table repaints.
                        final boolean changed = manualLabels[row] == null ? newLabel != null : !manualLabels[row].equals(newLabel);
                        if (changed) {
                            manualLabels[row] = newLabel;
                            // The local array is updated before the manager, so an echoed manager
                            // event just rereads the same label.
                            stringsManager.setManualLegendForData(producersRefs[row], newLabel);
                            fireTableCellUpdated(row, column);
                        }
                    }
                    break;
                default: throw new IllegalArgumentException("Column " + column);
            }
        }

        public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e) {
            // The event message is cast to AbsoluteRefs and located by a linear equals() search
            // over the snapshot.
            AbsoluteRefs refs = (AbsoluteRefs) e.getMessage();
            int row = -1;
            for (int i = 0; i < producersRefs.length; i++) {
                if (producersRefs[i].equals(refs)) {
                    row = i;
                    break;
                }
            }
            // References outside this model's snapshot are ignored.
            if (row < 0) {
                return;
            }
            // Only manual-title changes are mirrored; automatic labels keep the values read at
            // construction.
            switch (e.getType()) {
                case TabbedComponentStringsManagerEvent.MANUAL_TITLE_CHANGED:
                    String newLabel = stringsManager.getManualLegendForData(refs);
                    manualLabels[row] = newLabel;
                    fireTableCellUpdated(row, 1);
                    break;
                default: 
            }
        }

    }
 
    /**
     * Standalone harness: shows the page in a test bench under the system look and feel, and
     * prints any failure to standard output.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            TextSettings none = new TextSettings(null, "textSettings");
            none.setDisplay(false);
            TextSettings autoT1 = new TextSettings(null, "textSettings");
            autoT1.setDisplay(true);
            autoT1.setAutomatic(true);
            TextSettings autoT2 = new TextSettings(null, "textSettings");
            autoT2.setDisplay(true);
            autoT2.setAutomatic(true);
            TextSettings manual = new TextSettings(null, "textSettings");
            manual.setDisplay(true);
            manual.setAutomatic(false);
            manual.setManualText("Manual text");
            manual.setWrapManual(false);
            LegendPage jManagedText = new LegendPage();
            jManagedText.setPreferredSize(new Dimension(200, 100));
            JComponentTestBench bench = new JComponentTestBench(jManagedText);
            bench.addButton("setTextSettings(none)", "setTextSettings", TextSettings.class, none);
            bench.addButton("setTextSettings(auto t1)", "setTextSettings", TextSettings.class, autoT1);
            bench.addButton("setTextSettings(auto t2)", "setTextSettings", TextSettings.class, autoT2);
            bench.addButton("setTextSettings(manual)", "setTextSettings", TextSettings.class, manual);
            bench.go();
        } catch (final Throwable exception) {
            exception.printStackTrace(System.out);
        }

    }

    /**
     * Starts with no settings and no strings manager, so neither radio button is selected and the
     * table is empty.
     */
    public LegendPage() {
        initialize();
    }

    /**
     *
     * Get field legendSettings 
     * @return LegendSettings the field legendSettings
     */
    public LegendSettings getLegendSettings() {
        return legendSettings;
    }

    /**
     *
     * Set the field legendSettings 
     * @param newValue the new value of legendSettings
     */
    public void setLegendSettings(LegendSettings newValue) {
        // firePropertyChange does not notify when old and new are equal and non-null, so passing
        // the same settings again does not refresh the controls.
        LegendSettings oldValue = legendSettings;
        legendSettings = newValue;
        firePropertyChange("legendSettings", oldValue, newValue);
    }

    /**
     * Each call builds a fresh snapshot model and registers it with the given manager.
     */
    public void setStringsManager(final TabbedComponentStringsManager stringsManager) {
        tableModel = new MyTableModel(stringsManager);
        // The table rebuilds its columns from the new model's count and names.
        getJTable().setModel(tableModel);
    }

    /**
     * Null settings leave the radio selection and enablement unchanged.
     */
    private void updateFromSettings(final LegendSettings settings) {
        if (settings != null) {
            if (!settings.isDisplay()) {
                getJRadioButtonNone().setSelected(true);
                // With the legend hidden, the label table is greyed out so labels cannot be
                // edited.
                getJScrollPane().setEnabled(false);
                getJTable().setEnabled(false);
            } else {
                getJRadioButtonManual().setSelected(true);
                getJScrollPane().setEnabled(true);
                getJTable().setEnabled(true);
            }
        }
    }

    private void handleException(Throwable t) {
        JanisErrorHandler.catchError(t);
    }

    /**
     * Lays out "None" in cell (0,0), "Auto/Custom" in cell (0,1) and the table to its right in
     * cell (1,1); only the table has weights, so it takes all extra space. Any failure is routed
     * to the application error handler.
     */
    private void initialize() {
        try {
            final GridBagLayout gridBagLayout = new GridBagLayout();
            setLayout(gridBagLayout);
            setPreferredSize(new Dimension(200, 200));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(10, 10, 5, 5);
            add(getJRadioButtonNone(), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(5, 10, 0, 5);
            add(getJRadioButtonManual(), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(5, 0, 20, 20);
            gbc.weightx = 1;
            gbc.weighty = 1;
            add(getJScrollPane(), gbc);
            // Must run after the components exist; the lazy getters create any that are still
            // missing.
            initConnections();
        } catch (Throwable t) {
            handleException(t);
        }
    }

    private void initConnections() {
        getJRadioButtonNone().addActionListener(eventHandler);
        getJRadioButtonManual().addActionListener(eventHandler);
        // Attaches to whichever model the table holds at this point.
        getJTable().getModel().addTableModelListener(eventHandler);
        // The page listens to its own property changes, so setLegendSettings is handled on the
        // same path as settings changes.
        addPropertyChangeListener(eventHandler);
    }

    /**
     *
     * Get field buttonGroup.
     * Create and initialize it if it is null.
     * @return ButtonGroup the field buttonGroup.
     */
    private ButtonGroup getButtonGroup() {
        // Lazy getter; repeated calls return the same instance.
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return buttonGroup;
    }

    /**
     *
     * Get field jRadioButtonManual.
     * Create and initialize it if it is null.
     * @return JRadioButton the field jRadioButtonManual.
     */
    private JRadioButton getJRadioButtonManual() {
        if (jRadioButtonManual == null) {
            jRadioButtonManual = new JRadioButton("Auto/Custom :");
            // Sharing one group makes the two radio buttons mutually exclusive.
            getButtonGroup().add(jRadioButtonManual);
        }
        return jRadioButtonManual;
    }

    /**
     *
     * Get field jRadioButtonNone.
     * Create and initialize it if it is null.
     * @return JRadioButton the field jRadioButtonNone.
     */
    private JRadioButton getJRadioButtonNone() {
        if (jRadioButtonNone == null) {
            jRadioButtonNone = new JRadioButton("None");
             getButtonGroup().add(jRadioButtonNone);
        }
        return jRadioButtonNone;
    }

    /**
     *
     * Get field jScrollPane.
     * Create and initialize it if it is null.
     * @return JScrollPane the field jScrollPane.
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // Placing the table as the viewport view lets the scroll pane show its column header.
            jScrollPane.setViewportView(getJTable());
        }
        return jScrollPane;
    }

    /**
     *
     * Get field jTable.
     * Create and initialize it if it is null.
     * @return JTable the field jTable.
     */
    private JTable getJTable() {
        if (jTable == null) {
            jTable = new JTable();
        }
        return jTable;
    }

    /**
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        // Pushes the flag to each child, whatever the settings' display flag is.
        super.setEnabled(enabled);
        getJRadioButtonNone().setEnabled(enabled);
        getJRadioButtonManual().setEnabled(enabled);
        getJScrollPane().setEnabled(enabled);
        getJTable().setEnabled(enabled);
    }
    
    /**
     * @see javax.swing.JComponent#setOpaque(boolean)
     */
    public void setOpaque(boolean opaque) {
        // Only the radio buttons follow the page's opacity; the scroll pane and table keep their
        // own.
        super.setOpaque(opaque);
        getJRadioButtonNone().setOpaque(opaque);
        getJRadioButtonManual().setOpaque(opaque);
    }
}
