/*
 * A Swing panel for CSV export options: whether to print headers, which column separator to use,
 * and whether to keep units. The panel loads these options from the application Settings when it
 * is built. buildParameters turns the current controls into an ExportCSVParameters object and
 * writes the choices back to Settings. In the separator field a tab is shown as the two characters
 * backslash and t, and it is turned back into a real tab only when parameters are built.
 */
package janus.gui.filters;

import janus.JanisErrorHandler;
import janus.filters.ExportCSVParameters;
import janus.filters.ExportParameters;
import janus.filters.ExportTable;
import janus.filters.Exportable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.brametro.settings.Settings;
import org.brametro.tools.StringToolbox;

/**
 * CSV Export parameters
 * <p>
 * Titre : Export CSV </p>
 */
public class ExportCSVPanel extends JPanel implements ExportParametersPanel {
	private ExportTable export;
	private JCheckBox jCheckBoxEnableHeaders = null;
	private JTextField jTextFieldColumnSeparator = null;
	private JLabel jLabelSeparator = null;
  private JCheckBox jCheckBoxKeepUnits = null;

	/**
	 * Constructor for ExportCSVPanel
	 */
	public ExportCSVPanel() {
		super();
		initialize();
	}

	/**
	 * Constructor for ExportCSVPanel
	 * @param exportTableBean 
	 */
	public ExportCSVPanel(ExportTable exportTableBean) {
		export = exportTableBean;
		initialize();
	}

	/**
	 * Creates the component on the first call and reuses it after that, so initialize,
	 * buildParameters and saveValues all work on the same check box; if creation throws, the error
	 * handler is called and the field stays null. The other three getters follow the same pattern.
	 */
	private JCheckBox getJCheckBoxEnableHeaders() {
		if (jCheckBoxEnableHeaders == null) {
			try {
				jCheckBoxEnableHeaders = new JCheckBox();
				jCheckBoxEnableHeaders.setName("JCheckBoxEnableHeaders");
				jCheckBoxEnableHeaders.setText("Print headers");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jCheckBoxEnableHeaders;
	}

	private JLabel getJLabelSeparator() {
		if (jLabelSeparator == null) {
			try {
				jLabelSeparator = new JLabel();
				jLabelSeparator.setName("JLabelSeparator");
				jLabelSeparator.setText("Columns separator : ");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelSeparator;
	}

	private JTextField getJTextFieldColumnSeparator() {
		if (jTextFieldColumnSeparator == null) {
			try {
				jTextFieldColumnSeparator = new JTextField();
				jTextFieldColumnSeparator.setName("JTextFieldColumnSeparator");
        jTextFieldColumnSeparator.setToolTipText("\\t for tabulation");
        jTextFieldColumnSeparator.setText("");
        jTextFieldColumnSeparator.setHorizontalAlignment(SwingConstants.CENTER);
				jTextFieldColumnSeparator.setColumns(4);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jTextFieldColumnSeparator;
	}
  
	private JCheckBox getJCheckBoxKeepUnits() {
		if (jCheckBoxKeepUnits == null) {
			try {
				jCheckBoxKeepUnits = new JCheckBox();
				jCheckBoxKeepUnits.setName("JCheckBoxKeepUnits");
				jCheckBoxKeepUnits.setText("Keep units");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jCheckBoxKeepUnits;
	}

	/**
	 * Forwards <code>exception</code> to the application error handler
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initialisation
	 */
	private void initialize() {
		try {
			setName("ExportCSVPanel");
			setBorder(new TitledBorder("CSV file"));
			setLayout(new GridBagLayout());
			setSize(318, 58);

			// One constraints object is changed and reused for every row. This works because
			// GridBagLayout keeps its own copy of the constraints on each add, so later changes to
			// gridy, insets or fill do not affect rows already added.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(4, 4, 0, 4);
			add(getJCheckBoxEnableHeaders(), gridBagConstraints);

			gridBagConstraints.gridy++;
			gridBagConstraints.insets = new Insets(0, 4, 0, 4);
			add(getJLabelSeparator(), gridBagConstraints);

			gridBagConstraints.gridy++;
			// WEST anchoring with fill NONE keeps the separator field at its four-column width on
			// the left, instead of stretching it like the rows above.
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 4, 0, 4);
			gridBagConstraints.fill = GridBagConstraints.NONE;
			add(getJTextFieldColumnSeparator(), gridBagConstraints);

			gridBagConstraints.gridy++;
      gridBagConstraints.insets = new Insets(0, 4, 4, 4);
      add(getJCheckBoxKeepUnits(), gridBagConstraints);
    
      // This must run after every component has been added, because it fills those same controls.
      // If it throws, the catch below sends the error to the handler and the panel stays partly
      // initialised.
      initialValues();

		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}

	}

	/**
	 * Set the title displayed over the border of the panel
	 * @param title the title of the panel
	 */
	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	public ExportParameters buildParameters(Exportable exportable) {
		ExportCSVParameters result = new ExportCSVParameters();
		result.setHeadersSaved(getJCheckBoxEnableHeaders().isSelected());
		
		String separatorStr=getJTextFieldColumnSeparator().getText();		
		// Turns the typed escape into a real tab: the text "\t" becomes one tab character, while
		// ";" is passed through unchanged.
		String separator=StringToolbox.replace(separatorStr,"\\t","\t");
		result.setSeparator(separator);
    result.setKeepUnits(getJCheckBoxKeepUnits().isSelected());

		// Building the parameters also saves the current choices, so the next panel starts with
		// them.
		saveValues();
		return result;
	}
	public void initialValues() {
		getJCheckBoxEnableHeaders().setSelected(
			Settings.getBoolean("export.table.csv.headers"));
		
		String separator = Settings.getString("export.table.csv.separator");
		// A missing separator setting is an error rather than a default. When this is called from
		// initialize, the keep-units box is then left unset.
		if (separator == null)
		  throw new RuntimeException("export.table.csv.separator setting not set!");
		// Shows a stored tab as the visible text "\t". Text that is already escaped stays as it
		// is.
		String separatorStr=StringToolbox.replace(separator,"\t","\\t");		
		
		getJTextFieldColumnSeparator().setText(separatorStr);
    getJCheckBoxKeepUnits().setSelected(
			Settings.getBoolean("export.table.csv.keep_units"));
	}
	public void saveValues() {
		Settings.setBoolean(
			"export.table.csv.headers",
			getJCheckBoxEnableHeaders().isSelected());

		// The field text is saved as typed, with the escape still in it; initialValues and
		// buildParameters accept that form.
		String separatorStr=getJTextFieldColumnSeparator().getText();
		Settings.setString("export.table.csv.separator", separatorStr);
    
    Settings.setBoolean(
      "export.table.csv.keep_units",
      getJCheckBoxKeepUnits().isSelected());
}
}
