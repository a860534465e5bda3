/*
 * A Swing panel for PostScript export options: paper size, orientation, aspect ratio, EPS output
 * and font embedding. It loads these from and saves them to Settings keys under export.image.ps,
 * and builds an ExportImageParametersPS from the current choices. The constructor builds the
 * widgets, then swaps in the final paper size list, then loads saved values. That order matters
 * because each step needs what the previous one set up. buildParameters only reads the controls;
 * storing them is left to a separate saveValues call.
 */
package janus.gui.filters;

import janus.filters.ExportImageParametersPS;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.filters.ImageExportable;
import janus.gui.EditorException;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.freehep.graphicsio.PageConstants;
import org.brametro.settings.Settings;

public class ExportParametersPSEditor
	extends JPanel
	implements ExportParametersPanel {

	/**
	 * The widgets are created in initComponents and are reached elsewhere through the private
	 * getters, so they are null until the constructor has run it.
	 */
	private JCheckBox jCheckBoxEPSOutput;
	private JCheckBox jCheckBoxEmbedFonts;
	private JCheckBox jCheckBoxKeepAspectRatio;
	private JComboBox jComboBoxFontType;
	private JComboBox jComboBoxOrientation;
	private JComboBox jComboBoxPaperSize;
	private JLabel jLabelFontType;
	private JLabel jLabelOrientation;
	private JLabel jLabelPaperSize;

	/**
	 * Creates a new <code>ExportParametersPSEditor</code> instance.
	 */
	public ExportParametersPSEditor() {
		super();

		initComponents();

		// This must run after initComponents and before initialValues, because it replaces the
		// paper size model and a saved paper size selected earlier would be lost.
		fillCombos();

		initialValues();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		jLabelOrientation = new javax.swing.JLabel();
		jComboBoxOrientation = new javax.swing.JComboBox();
		jComboBoxPaperSize = new javax.swing.JComboBox();
		jLabelPaperSize = new javax.swing.JLabel();
		jCheckBoxKeepAspectRatio = new javax.swing.JCheckBox();
		jCheckBoxEPSOutput = new javax.swing.JCheckBox();
		jComboBoxFontType = new javax.swing.JComboBox();
		jCheckBoxEmbedFonts = new javax.swing.JCheckBox();
		jLabelFontType = new javax.swing.JLabel();

		// GridBag rows are: 0 paper label, 1 paper combo, 2 orientation label, 3 orientation
		// combo, 4 aspect ratio, 5 EPS, 6 embed fonts, and 7 with the font type label in column 0
		// and its combo in column 1. Components are added in a different order from their rows;
		// gridy alone decides where each one lands.
		setLayout(new java.awt.GridBagLayout());

		setBorder(javax.swing.BorderFactory.createTitledBorder("PostScript Options"));
		jLabelOrientation.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelOrientation.setText("Orientation :");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
		add(jLabelOrientation, gridBagConstraints);

		// These strings are passed to PageConstants.getSize and stored in Settings as they are, so
		// renaming them changes both the lookup and the saved values. Being first, Landscape is
		// the default selection.
		jComboBoxOrientation
			.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"Landscape",
				"Portrait" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 10);
		add(jComboBoxOrientation, gridBagConstraints);

		// fillCombos replaces this model right away. The index 2 chosen here does not carry over;
		// the new model's first entry, A4, becomes the selection instead.
		jComboBoxPaperSize
			.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"International",
				"A3",
				"A4",
				"A5",
				"A6",
				"US Letter",
				"Legal",
				"Executive" }));
		jComboBoxPaperSize.setSelectedIndex(2);
		// Nine rows fit the nine names that fillCombos installs, so the dropdown shows them all
		// without scrolling.
		jComboBoxPaperSize.setMaximumRowCount(9);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 10);
		add(jComboBoxPaperSize, gridBagConstraints);

		jLabelPaperSize.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelPaperSize.setText("Paper size :");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
		add(jLabelPaperSize, gridBagConstraints);

		jCheckBoxKeepAspectRatio.setText("Keep aspect ratio");
		jCheckBoxKeepAspectRatio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxKeepAspectRatio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		add(jCheckBoxKeepAspectRatio, gridBagConstraints);

		jCheckBoxEPSOutput.setText("EPS (encapsulated)");
		jCheckBoxEPSOutput.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxEPSOutput.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		add(jCheckBoxEPSOutput, gridBagConstraints);

		// These entries are parsed with Integer.parseInt in buildParameters and appended to "type"
		// in saveValues, so any new entry must stay a plain number.
		jComboBoxFontType
			.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1", "3" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 10);
		add(jComboBoxFontType, gridBagConstraints);

		jCheckBoxEmbedFonts.setText("Embed fonts");
		jCheckBoxEmbedFonts.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxEmbedFonts.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// The listener keeps the font type controls in step with the check box each time the user
		// toggles it.
		jCheckBoxEmbedFonts.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				useEmbedFonts(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 5);
		add(jCheckBoxEmbedFonts, gridBagConstraints);

		jLabelFontType.setText("as type:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 5);
		add(jLabelFontType, gridBagConstraints);

	}

	/**
	 * Enables the font type combo and its label when embedding is checked and disables both
	 * otherwise; evt is not read.
	 */
	private void useEmbedFonts(java.awt.event.ActionEvent evt) {
		getJComboBoxFontType().setEnabled(getJCheckBoxEmbedFonts().isSelected());
		getJLabelFontType().setEnabled(getJCheckBoxEmbedFonts().isSelected());
	}

	/**
	 * A new DefaultComboBoxModel selects its first entry, so A4 is the selection whenever no saved
	 * size applies. These names are what buildParameters hands to PageConstants.getSize and what
	 * saveValues stores.
	 */
	private void fillCombos() {

		String[] paperSize =
			{ "A4", "Letter", "International", "A3", "A5", "A6", "Ledger", "Legal", "Executive" };

		getJComboBoxPaperSize().setModel(new DefaultComboBoxModel(paperSize));
	}

	/* (non-Javadoc)
	 * @see janus.gui.filters.ExportParametersPanel#buildParameters(janus.filters.Exportable)
	 */
	public ExportParameters buildParameters(Exportable exportable)
		throws EditorException {

		// The cast requires an ImageExportable; any other Exportable throws ClassCastException
		// here, before anything is built.
		ImageExportable imageExportable = (ImageExportable) exportable;

		ExportImageParametersPS result = new ExportImageParametersPS();

		// Looks up the page size from the selected paper name and orientation, for example "A4"
		// with "Portrait". String.valueOf turns a null selection into the text "null" rather than
		// failing at this point.
		Dimension size =
			PageConstants.getSize(
				String.valueOf(getJComboBoxPaperSize().getSelectedItem()),
				String.valueOf(getJComboBoxOrientation().getSelectedItem()));

		result.setSourceDimension(imageExportable.getPreferredExportDimension());
		result.setTargetDimension(size);
		result.setKeepAspectRatio(getJCheckBoxKeepAspectRatio().isSelected());
		result.setEncapsulated(getJCheckBoxEPSOutput().isSelected());
		result.setOrientation(String.valueOf(getJComboBoxOrientation().getSelectedItem()));

		result.setEmbedFonts(getJCheckBoxEmbedFonts().isSelected());
		// The items are "1" or "3" and parse to the int 1 or 3. A font type is set even when
		// embedding is off.
		result.setFontType(Integer.parseInt((String) getJComboBoxFontType().getSelectedItem()));

		return result;
	}

	/* (non-Javadoc)
	 * @see janus.gui.filters.ExportParametersPanel#initialValues()
	 */
	public void initialValues() {

		// A missing or empty value leaves the current selection. A name not in the list is ignored
		// by the non-editable combo, so the default A4 stays selected.
		String paper_size = Settings.getString("export.image.ps.paper_size");

		if (paper_size != null) {

			if (paper_size.length() > 0)
				getJComboBoxPaperSize().setSelectedItem(paper_size);
		}

		String orientation = Settings.getString("export.image.ps.orientation");

		if (orientation != null) {

			// The same rule applies to orientation: an unmatched or empty value keeps Landscape.
			if (orientation.length() > 0)
				getJComboBoxOrientation().setSelectedItem(orientation);
		}

		getJCheckBoxKeepAspectRatio().setSelected(
			Settings.getBoolean("export.image.ps.keep_aspect_ratio"));

		getJCheckBoxEPSOutput().setSelected(Settings.getBoolean("export.image.ps.encapsulated"));

		String font_embedded = Settings.getString("export.image.ps.font_embedded");

		// Matches "none", "type1" or "type3" ignoring case, the forms saveValues writes; any other
		// value leaves the font controls as they are. The combo's enabled state is set here
		// because setSelected on the check box fires no action event, so useEmbedFonts does not
		// run.
		if ("none".compareToIgnoreCase(font_embedded) == 0) {
			getJCheckBoxEmbedFonts().setSelected(false);
			getJComboBoxFontType().setEnabled(false);
		} else if ("type1".compareToIgnoreCase(font_embedded) == 0) {
			getJCheckBoxEmbedFonts().setSelected(true);
			getJComboBoxFontType().setSelectedItem("1");
			getJComboBoxFontType().setEnabled(true);
		} else if ("type3".compareToIgnoreCase(font_embedded) == 0) {
			getJCheckBoxEmbedFonts().setSelected(true);
			getJComboBoxFontType().setSelectedItem("3");
			getJComboBoxFontType().setEnabled(true);
		}
	}

	/* (non-Javadoc)
	 * @see janus.gui.filters.ExportParametersPanel#saveValues()
	 */
	public void saveValues() {

		// Stores the displayed names, which initialValues selects again the next time values are
		// loaded.
		Settings.setString(
			"export.image.ps.paper_size",
			String.valueOf(getJComboBoxPaperSize().getSelectedItem()));
		Settings.setString(
			"export.image.ps.orientation",
			String.valueOf(getJComboBoxOrientation().getSelectedItem()));

		Settings.setBoolean(
			"export.image.ps.keep_aspect_ratio",
			getJCheckBoxKeepAspectRatio().isSelected());

		Settings.setBoolean(
			"export.image.ps.encapsulated",
			getJCheckBoxEPSOutput().isSelected());

		// Writes "type" followed by the selected digit, for example "type3" for item "3", or
		// "none". These are the three forms that initialValues recognizes.
		if (getJCheckBoxEmbedFonts().isSelected())

			Settings.setString(
				"export.image.ps.font_embedded",
				"type" +
					getJComboBoxFontType().getSelectedItem());

		else

			Settings.setString("export.image.ps.font_embedded", "none");
	}

	/**
	 * Gets the <code>jCheckBoxEPSOutput</code> instance.
	 * @return The <code>jCheckBoxEPSOutput</code> instance.
	 */
	public JCheckBox getJCheckBoxEPSOutput() {
		// This is the only public getter; the other widgets are reachable only inside the class.
		return jCheckBoxEPSOutput;
	}

	private JCheckBox getJCheckBoxKeepAspectRatio() {

		return jCheckBoxKeepAspectRatio;
	}

	private JComboBox getJComboBoxOrientation() {

		return jComboBoxOrientation;
	}

	private JComboBox getJComboBoxPaperSize() {

		return jComboBoxPaperSize;
	}

	private JComboBox getJComboBoxFontType() {

		return jComboBoxFontType;
	}

	private JCheckBox getJCheckBoxEmbedFonts() {

		return jCheckBoxEmbedFonts;
	}

	private JLabel getJLabelFontType() {

		return jLabelFontType;
	}

	/* (non-Javadoc)
	 * @see janus.gui.filters.ExportParametersPanel#setTitle(java.lang.String)
	 */
	public void setTitle(String title) {

		// Replaces the "PostScript Options" title border set in initComponents.
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
