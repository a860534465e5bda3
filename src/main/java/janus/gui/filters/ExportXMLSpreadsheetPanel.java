/*
 * A panel of three check boxes for spreadsheet export: print headers, merge header cells and keep
 * units. Both constructors load the boxes from Settings through initialize. buildParameters turns
 * them into ExportXMLSpreadsheetParameters and writes them back to Settings. The check boxes are
 * created lazily by their getters, and any failure during creation or setup goes to
 * JanisErrorHandler instead of propagating to the caller.
 */
package janus.gui.filters;

import janus.JanisErrorHandler;
import janus.filters.ExportParameters;
import janus.filters.ExportTable;
import janus.filters.ExportXMLSpreadsheetParameters;
import janus.filters.Exportable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.brametro.settings.Settings;

public class ExportXMLSpreadsheetPanel
    extends JPanel
    implements ExportParametersPanel {

    private ExportTable export;
    private JCheckBox jCheckBoxEnableHeaders = null;
    private JCheckBox jCheckBoxMergeHeadersCells = null;
    private JCheckBox jCheckBoxKeepUnits = null;

    private class EventHandler
    implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            if(source == getJCheckBoxEnableHeaders()) {
                boolean enabled = getJCheckBoxEnableHeaders().isSelected();

                getJCheckBoxMergeHeadersCells().setEnabled(enabled);
            }
        }
    }

    private EventHandler eventHandler = new EventHandler();

    /**
     * This is the default constructor
     */
    public ExportXMLSpreadsheetPanel() {
        super();
        initialize();
    }

    /**
     * Creates the panel for the given table export.
     */
    public ExportXMLSpreadsheetPanel(ExportTable exportTableBean) {
        super();
        this.export = exportTableBean;
        initialize();
    }

    /**
     * This method initializes jCheckBoxEnableHeaders
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxEnableHeaders() {
        // Creates the box on the first call and reuses it afterwards. If construction throws, the
        // error goes to handleException and this can return null.
        if(jCheckBoxEnableHeaders == null) {
            try {
                jCheckBoxEnableHeaders = new JCheckBox();
                jCheckBoxEnableHeaders.setName(
                    "JCheckBoxEnableHeaders");

                jCheckBoxEnableHeaders.setText("Print headers");
            }
            catch(Throwable t) {
                handleException(t);
            }
        }

        return jCheckBoxEnableHeaders;
    }

    /**
     * This method initializes jCheckBoxMergeHeadersCells
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxMergeHeadersCells() {
        if(jCheckBoxMergeHeadersCells == null) {
            try {
                jCheckBoxMergeHeadersCells = new JCheckBox();
                jCheckBoxMergeHeadersCells.setName(
                    "JCheckMergeHeadersCells");

                jCheckBoxMergeHeadersCells.setText("Merge cells");
                // Copies the headers box's enabled state, not its selection, so this box starts
                // enabled because a fresh check box is. Calling that getter here also creates the
                // headers box if it does not exist yet.
                jCheckBoxMergeHeadersCells.setEnabled(getJCheckBoxEnableHeaders().isEnabled());
            }
            catch(Throwable t) {
                handleException(t);
            }
        }

        return jCheckBoxMergeHeadersCells;
    }

    /**
     * This method initializes jCheckBoxKeepUnits
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxKeepUnits() {
        if(jCheckBoxKeepUnits == null) {
            try {
                jCheckBoxKeepUnits = new JCheckBox();
                jCheckBoxKeepUnits.setName("JCheckBoxKeepUnits");
                jCheckBoxKeepUnits.setText("Keep units");
            }
            catch(Throwable t) {
                handleException(t);
            }
        }

        return jCheckBoxKeepUnits;
    }

    /**
     * Every failure caught in this class is routed to JanisErrorHandler.catchError rather than
     * rethrown.
     */
    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // A single try covers naming, layout and loading settings, so a failure stops the rest of
        // setup and is only reported.
        try {
            setName("ExportXMLSpreadsheetPanel");
            setBorder(new TitledBorder("XML Spreadsheet file"));

            setLayout(new GridBagLayout());
            setSize(318, 58);

            // This one constraints object is reused, with only gridy and insets changing. That
            // stacks the boxes in column 0, rows 0 to 2, each stretched horizontally.
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // The top inset on the first row and the bottom inset on the last give a 4-pixel
            // margin around the stack, with no gaps between rows.
            gbc.insets = new Insets(4, 4, 0, 4);

            add(getJCheckBoxEnableHeaders(), gbc);

            gbc.gridy ++;
            gbc.insets = new Insets(0, 4, 0, 4);

            add(getJCheckBoxMergeHeadersCells(), gbc);

            gbc.gridy ++;
            gbc.insets = new Insets(0, 4, 4, 4);

            add(getJCheckBoxKeepUnits(), gbc);

            // Loads the saved choices once the boxes are in the layout; both constructors reach
            // this call.
            initialValues();
        }
        catch(Throwable t) {
            handleException(t);
        }
    }

    /* (non-Javadoc)
     * @see janus.gui.filters.ExportParametersPanel#setTitle(java.lang.String)
     */
    public void setTitle(String title) {

        setBorder(BorderFactory.createTitledBorder(title));
    }

    /* (non-Javadoc)
     * @see janus.gui.filters.ExportParametersPanel#buildParameters(janus.filters.Exportable)
     */
    public ExportParameters buildParameters(Exportable exportable) {

        // The exportable argument is not read; the result depends only on the three boxes.
        ExportXMLSpreadsheetParameters result =
            new ExportXMLSpreadsheetParameters();

        result.setHeadersSaved(getJCheckBoxEnableHeaders().isSelected());
        result.setMergeHeadersCells(getJCheckBoxMergeHeadersCells().isSelected());
        result.setKeepUnits(getJCheckBoxKeepUnits().isSelected());

        // Saves the choices as part of building, so each export makes them the starting values for
        // the next panel.
        saveValues();

        return result;
    }

    /* (non-Javadoc)
     * @see janus.gui.filters.ExportParametersPanel#initialValues()
     */
    public void initialValues() {

        // These keys match the ones saveValues writes, so the selections carry over from one panel
        // to the next.
        getJCheckBoxEnableHeaders().setSelected(
            Settings.getBoolean("export.table.xml.headers"));

        getJCheckBoxMergeHeadersCells().setSelected(
            Settings.getBoolean("export.table.xml.headers.merge_cells"));

        getJCheckBoxKeepUnits().setSelected(
            Settings.getBoolean("export.table.xml.keep_units"));
    }

    /* (non-Javadoc)
     * @see janus.gui.filters.ExportParametersPanel#saveValues()
     */
    public void saveValues() {

        // The current selections are written whether or not the merge box is enabled.
        Settings.setBoolean(
            "export.table.xml.headers", getJCheckBoxEnableHeaders().isSelected());

        Settings.setBoolean(
            "export.table.xml.headers.merge_cells",
            getJCheckBoxMergeHeadersCells().isSelected());
        Settings.setBoolean(
            "export.table.xml.keep_units", getJCheckBoxKeepUnits().isSelected());
    }
}
