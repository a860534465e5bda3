/*
 * Builds a Swing panel for choosing EMF/WMF export options and maps it to and from stored settings
 * and an export parameter object. SizeItem entries fill the size combo box: two shared instances
 * stand for "current" and "custom", and the others are fixed sizes. The constructor lays out the
 * components, attaches the combo listener, swaps in the SizeItem model and then loads saved
 * values. Selecting a size enables or fills the width/height fields through handleSizeSelection.
 * buildParameters turns the selection into an ExportImageParametersEMF, and saveValues writes it
 * back under the "export.image.emf.*" keys.
 */
package janus.gui.filters;

import janus.JanisErrorHandler;
import janus.filters.ExportImageParametersEMF;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.filters.ImageExportable;
import janus.gui.EditorException;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class ExportParametersEMFEditor extends JPanel implements ExportParametersPanel {
	
	/**
	 * One combo box entry: a fixed width and height, or one of the two shared size-less markers.
	 * equals is not overridden, so callers tell the markers apart by identity with
	 * CURRENT_SIZE_ITEM and CUSTOM_SIZE_ITEM.
	 */
	private static class SizeItem {
		
		private Dimension size;
		private static final int TYPE_CURRENT = 1;
		private static final int TYPE_CUSTOM = 2;
		private static final int TYPE_PREDEFINED = 3;
		
		/**
		 * Chooses the toString text; only TYPE_PREDEFINED entries carry a non-null size.
		 */
		private int type;
		
		/**
		 * Shared singletons; handleSizeSelection, buildParameters and initialValues compare the
		 * selection against these exact instances.
		 */
		public static SizeItem CURRENT_SIZE_ITEM = new SizeItem(TYPE_CURRENT);
		public static SizeItem CUSTOM_SIZE_ITEM = new SizeItem(TYPE_CUSTOM);
		
		public SizeItem(int width, int height) {
			this.type = TYPE_PREDEFINED;
			this.size = new Dimension(width, height);
		}
		
		/**
		 * "current" and "custom" match case-insensitively. Any other string with no 'x' after the
		 * first character leaves type at 0 and size null, so toString returns "unknown".
		 */
		public SizeItem(String itemAsString) {
			if( "current".equalsIgnoreCase(itemAsString) ) {
				this.type = TYPE_CURRENT;
				this.size = null;
			} else if( "custom".equalsIgnoreCase(itemAsString) ) {
				this.type = TYPE_CUSTOM;
				this.size = null;
			} else {
				int index = itemAsString.indexOf('x');
				if( index > 0 ) {
					int width = 0;
					int height = 0;
					this.type = TYPE_PREDEFINED;
					this.size = new Dimension(width, height);
				}
			}
		}
		
		private SizeItem(int type) {
			this.type = type;
			this.size = null;
		}
		
		public Dimension getSize() {
			return this.size;
		}
		
		/**
		 * Used as the text shown in the combo box and, by saveValues, as the stored size_mode
		 * string, e.g. "800x600" for a predefined item.
		 */
		public String toString() {
			switch( type ) {
				case TYPE_CURRENT: return "current";
				case TYPE_CUSTOM : return "custom";
				case TYPE_PREDEFINED: return String.valueOf(this.size.width) + 'x' + String.valueOf(this.size.height);
				default: return "unknown";
			}
		}
	}
	

	/**
	 * The list starts with "current", so a fresh DefaultComboBoxModel selects it. The list ends
	 * with "custom", whose width and height come from the text fields.
	 */
	private void fillCombos() {
		SizeItem[] availableSizes = new SizeItem[] { 
				SizeItem.CURRENT_SIZE_ITEM,
				new SizeItem(320, 200),
				new SizeItem(640, 480),
				new SizeItem(800, 600),
				new SizeItem(1024, 768),
				new SizeItem(1280, 1024),
				SizeItem.CUSTOM_SIZE_ITEM
				};
		getJComboBoxSize().setModel(new DefaultComboBoxModel<SizeItem>(availableSizes));
		// Seven rows, so every entry shows without a scrollbar.
		getJComboBoxSize().setMaximumRowCount(availableSizes.length);
	}

	/** Creates the editor and loads the saved values. */
	public ExportParametersEMFEditor() {
		// eventHandler is a field initializer and exists before this body runs. fillCombos must
		// follow initComponents to replace its String model, and initialValues must come last
		// because its setSelectedItem calls need SizeItem entries and fire the listener.
		initComponents();
		initConnections();
		fillCombos();
		initialValues();
	}

	//GEN-BEGIN:initComponents
	// <editor-fold defaultstate="collapsed">
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		buttonGroupSize = new javax.swing.ButtonGroup();
		jCheckBoxTransparent = new javax.swing.JCheckBox();
		jLabelWidth = new javax.swing.JLabel();
		jComboBoxSize = new javax.swing.JComboBox<SizeItem>();
		jCheckBoxCompressed = new javax.swing.JCheckBox();
		jCheckBoxKeepAspectRatio = new javax.swing.JCheckBox();
		jTextFieldWidth = new javax.swing.JTextField();
		jLabelX = new javax.swing.JLabel();
		jTextFieldHeight = new javax.swing.JTextField();

		// Rows come from gridy, not from the order of the add calls: 0 label, 1 combo, 2 width "x"
		// height, 3 keep aspect ratio, 4 transparent, 5 compressed.
		setLayout(new java.awt.GridBagLayout());

		setBorder(javax.swing.BorderFactory.createTitledBorder("WMF/EMF Options"));
		// Only a default; initialValues overwrites it from settings.
		jCheckBoxTransparent.setSelected(true);
		jCheckBoxTransparent.setText("Transparent");
		jCheckBoxTransparent.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxTransparent.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
		add(jCheckBoxTransparent, gridBagConstraints);

		jLabelWidth.setText("Size:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		add(jLabelWidth, gridBagConstraints);

		// Placeholder String entries; fillCombos replaces this model with SizeItem objects, which
		// the rest of the class casts to.
		jComboBoxSize.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "640x480", "800x600", "1024x768", "1280x1024", "current", "custom" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		add(jComboBoxSize, gridBagConstraints);

		jCheckBoxCompressed.setText("Compressed");
		jCheckBoxCompressed.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxCompressed.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		add(jCheckBoxCompressed, gridBagConstraints);

		jCheckBoxKeepAspectRatio.setText("Keep aspect ratio");
		jCheckBoxKeepAspectRatio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxKeepAspectRatio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 10);
		add(jCheckBoxKeepAspectRatio, gridBagConstraints);

		jTextFieldWidth.setColumns(4);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 5);
		add(jTextFieldWidth, gridBagConstraints);

		jLabelX.setText("x");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		add(jLabelX, gridBagConstraints);

		jTextFieldHeight.setColumns(4);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 10);
		add(jTextFieldHeight, gridBagConstraints);

	}// </editor-fold>
	//GEN-END:initComponents

	private void initConnections() {
		// The only listener; all enabling and filling of the size fields runs through
		// handleSizeSelection.
		getJComboBoxSize().addActionListener(eventHandler);
	}
	
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}


	/**
	 * Routes combo box action events, which JComboBox fires on user picks and on setSelectedItem
	 * calls, to handleSizeSelection.
	 */
	class EventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == ExportParametersEMFEditor.this.getJComboBoxSize()) {
				ExportParametersEMFEditor.this.handleSizeSelection(e);
			}
		}
	}

	/**
	 * Any Throwable, such as a null selection reaching item.equals, goes to JanisErrorHandler
	 * instead of the event thread.
	 */
	private void handleSizeSelection(java.awt.event.ActionEvent event) {
		try {
			SizeItem item = (SizeItem)getJComboBoxSize().getSelectedItem();
			// Identity test: only the shared custom marker makes the width, "x" and height
			// editable.
			getJTextFieldWidth().setEnabled(item.equals(SizeItem.CUSTOM_SIZE_ITEM));
			getJTextFieldHeight().setEnabled(item.equals(SizeItem.CUSTOM_SIZE_ITEM));
			getJLabelX().setEnabled(item.equals(SizeItem.CUSTOM_SIZE_ITEM));
			// A predefined pick copies its size into the disabled fields, so switching to "custom"
			// afterwards starts from e.g. 1024 and 768.
			if( item.getSize() != null ) {
				getJTextFieldWidth().setText( String.valueOf(item.getSize().width) );
				getJTextFieldHeight().setText( String.valueOf(item.getSize().height) );
			}
			// "current" forces keep-aspect-ratio on and, below, disables the box so it cannot be
			// cleared.
			if( item.equals(SizeItem.CURRENT_SIZE_ITEM) ) {
				getJCheckBoxKeepAspectRatio().setSelected(true);
			}
			getJCheckBoxKeepAspectRatio().setEnabled(!item.equals(SizeItem.CURRENT_SIZE_ITEM));
		} catch( Throwable exception ) {
			handleException(exception);
		}
	}

	/**
	 * The source dimension is always the exportable's preferred size, while the target depends on
	 * the selection: the item's own size, the preferred size for "current", or the parsed fields
	 * for "custom".
	 */
	public ExportParameters buildParameters(Exportable exportable) throws EditorException {
		// The cast throws ClassCastException if the exportable is not an ImageExportable.
		ImageExportable imageExportable = (ImageExportable)exportable;
		ExportImageParametersEMF result = new ExportImageParametersEMF();
		Dimension preferredSize = imageExportable.getPreferredExportDimension();
		result.setSourceDimension(preferredSize);
		SizeItem item = (SizeItem)getJComboBoxSize().getSelectedItem();
		Dimension targetSize = item.getSize();
		if( targetSize != null ) {
			result.setTargetDimension(targetSize);
		} else if( item.equals(SizeItem.CURRENT_SIZE_ITEM) ) {
			result.setTargetDimension(preferredSize);
		} else if( item.equals(SizeItem.CUSTOM_SIZE_ITEM) ) {
			int width;
			// Non-numeric text such as "abc" becomes an EditorException that names the offending
			// field. Negative or zero numbers parse and pass through unchanged.
			try {
				width = Integer.parseInt(getJTextFieldWidth().getText());
			} catch (NumberFormatException e) {
				throw new EditorException(e.getMessage(), getJTextFieldWidth());
			}
			int height;
			try {
				height = Integer.parseInt(getJTextFieldHeight().getText());
			} catch (NumberFormatException e) {
				throw new EditorException(e.getMessage(), getJTextFieldHeight());
			}
			Dimension size = new Dimension(width, height);
			result.setTargetDimension(size);
		}
		// The check boxes are copied for every size mode.
		result.setKeepAspectRatio(getJCheckBoxKeepAspectRatio().isSelected());
		result.setCompressed(getJCheckBoxCompressed().isSelected());
		result.setTransparent(getJCheckBoxTransparent().isSelected());
		return result;
	}

	/**
	 * Replaces the default "WMF/EMF Options" titled border set in initComponents.
	 */
	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}
	
	/**
	 * Reads the size_mode setting: "current" and "custom" select the markers, and anything else,
	 * including a saved "800x600", is matched by stored width and height.
	 */
	public void initialValues() {
		String sizeMode = Settings.getString("export.image.emf.size_mode");
		if( "current".equals(sizeMode) ) {
			getJComboBoxSize().setSelectedItem(SizeItem.CURRENT_SIZE_ITEM);
		} else if( "custom".equals(sizeMode) ) {
			// Selecting first lets the listener enable the fields; the custom marker has no size,
			// so the listener does not overwrite the texts set next.
			getJComboBoxSize().setSelectedItem(SizeItem.CUSTOM_SIZE_ITEM);
			int width = Settings.getInt("export.image.emf.width");
			int height = Settings.getInt("export.image.emf.height");
			getJTextFieldWidth().setText( String.valueOf(width) );
			getJTextFieldHeight().setText( String.valueOf(height) );
		} else {
			int width = Settings.getInt("export.image.emf.width");
			int height = Settings.getInt("export.image.emf.height");
			Dimension settingsSize = new Dimension(width, height);
			boolean match = false;
			// Dimension.equals compares width and height, and comparing with the markers' null
			// size is false. So stored 800 and 600 select the 800x600 entry, while 700 and 500
			// fall through to the custom branch.
			ComboBoxModel sizes = getJComboBoxSize().getModel();
			for( int i = 0 ; i < sizes.getSize() ; i++ ) {
				SizeItem size = (SizeItem)sizes.getElementAt(i);
				if( settingsSize.equals(size.getSize()) ) {
					getJComboBoxSize().setSelectedItem(size);
					match = true;
					break;
				}
			}
			// If width or height is 0, no entry is selected here and the model keeps its existing
			// selection.
			if( !match && width != 0 && height != 0 ) {
				getJComboBoxSize().setSelectedItem(SizeItem.CUSTOM_SIZE_ITEM);
				getJTextFieldWidth().setText( String.valueOf(width) );
				getJTextFieldHeight().setText( String.valueOf(height) );
			}
		}
		// These run after any selection event, so the stored keep-aspect-ratio value wins over the
		// value the listener forced for "current".
		getJCheckBoxTransparent().setSelected(Settings.getBoolean("export.image.emf.transparent"));
		getJCheckBoxCompressed().setSelected(Settings.getBoolean("export.image.emf.compressed"));
		getJCheckBoxKeepAspectRatio().setSelected(Settings.getBoolean("export.image.emf.keep_aspect_ratio"));
	}

	/**
	 * Width and height are written for predefined entries and, when both fields are numeric, for
	 * "custom". For "current", only the mode string is stored, and the previously stored width
	 * and height stay as they were.
	 */
	public void saveValues() {
		// Reads the current selection and writes the size-related settings first, then the three
		// check-box flags.
		SizeItem item = (SizeItem)getJComboBoxSize().getSelectedItem();
		if( item.getSize() != null ) {
			Settings.setInt("export.image.emf.width", item.getSize().width);
			Settings.setInt("export.image.emf.height", item.getSize().height);
			// a predefined size must replace a previously stored "current"/"custom" mode
			Settings.setString("export.image.emf.size_mode", item.toString());
		} else {
			// Stores "current" or "custom" from toString; both markers have a null size, so only
			// custom also tries to save the field values.
			Settings.setString("export.image.emf.size_mode", item.toString());
			if( item.equals(SizeItem.CUSTOM_SIZE_ITEM) ) {
				try {
					int width = Integer.parseInt(getJTextFieldWidth().getText());
					int height = Integer.parseInt(getJTextFieldHeight().getText());
					Settings.setInt("export.image.emf.width", width);
					Settings.setInt("export.image.emf.height", height);
				} catch (NumberFormatException e) {
					// Non-numeric input keeps the previously stored width and height.
				}
			}
		}
		Settings.setBoolean("export.image.emf.transparent", getJCheckBoxTransparent().isSelected());
		Settings.setBoolean("export.image.emf.compressed", getJCheckBoxCompressed().isSelected());
		Settings.setBoolean("export.image.emf.keep_aspect_ratio", getJCheckBoxKeepAspectRatio().isSelected());
	}

	//GEN-BEGIN:variables
	ExportParametersEMFEditor.EventHandler eventHandler = new ExportParametersEMFEditor.EventHandler();
	private javax.swing.ButtonGroup buttonGroupSize;
	private javax.swing.JCheckBox jCheckBoxTransparent;
	private javax.swing.JCheckBox jCheckBoxCompressed;
	private javax.swing.JCheckBox jCheckBoxKeepAspectRatio;
	/**
	 * Declared raw, so both the String model and the SizeItem model can be assigned to it.
	 */
	private javax.swing.JComboBox jComboBoxSize;
	private javax.swing.JLabel jLabelWidth;
	private javax.swing.JLabel jLabelX;
	private javax.swing.JTextField jTextFieldHeight;
	private javax.swing.JTextField jTextFieldWidth;
	//GEN-END:variables

	private JCheckBox getJCheckBoxTransparent() {
		return jCheckBoxTransparent;
	}

	/**
	 * Public, unlike the transparent and aspect-ratio accessors, so code outside the panel can
	 * reach this component directly.
	 */
	public JCheckBox getJCheckBoxCompressed() {
		return jCheckBoxCompressed;
	}

	private JCheckBox getJCheckBoxKeepAspectRatio() {
		return jCheckBoxKeepAspectRatio;
	}
	
	private JComboBox getJComboBoxSize() {
		return jComboBoxSize;
	}

	public JTextField getJTextFieldHeight() {
		return jTextFieldHeight;
	}

	public JTextField getJTextFieldWidth() {
		return jTextFieldWidth;
	}

	public JLabel getJLabelX() {
		return jLabelX;
	}
}
