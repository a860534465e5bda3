package janus.gui.filters;

import janus.filters.ExportParameters;
import janus.filters.ExportTextParameters;
import janus.filters.Exportable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Options panel for the HTML export of a text. This export has no option: the panel only tells
 * so, and the parameters only carry the output stream.
 */
public class ExportHTMLPanel extends JPanel implements ExportParametersPanel {

	public ExportHTMLPanel() {
		super();
		add(new JLabel("No option"));
	}

	/**
	 * The exportable is not read. The accessory sets the output stream on these parameters before
	 * exporting.
	 */
	public ExportParameters buildParameters(Exportable exportable) {
		return new ExportTextParameters();
	}

	/**
	 * Set the title displayed over the border of the panel
	 * @param title the title of the panel
	 */
	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	/**
	 * No option, so no value to restore.
	 */
	public void initialValues() {
	}

	/**
	 * No option, so no value to save.
	 */
	public void saveValues() {
	}
}
