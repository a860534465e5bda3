/*
 * Builds a Swing panel where the user picks the output size, aspect-ratio handling and compression
 * level for a PNG image export, and turns those choices into an ExportImageParametersPNG. The size
 * combo holds SizeItem entries: a shared "current" entry, a shared "custom" entry and fixed WxH
 * sizes. A listener on that combo enables or disables the width and height fields and the
 * aspect-ratio box. The constructor builds the widgets, attaches the listener, fills the size
 * model and then restores values from Settings, in that order. saveValues writes the same Settings
 * keys back so the next panel starts from the last choices.
 */
package janus.gui.filters;

import janus.JanisErrorHandler;
import janus.filters.ExportImageParametersPNG;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.filters.ImageExportable;
import janus.gui.EditorException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class ExportParametersPNGEditor extends JPanel implements ExportParametersPanel {
	
	/**
	 * One entry of the size combo. A predefined entry carries a Dimension, while the "current" and
	 * "custom" entries carry a null size and are told apart only by their type code.
	 */
	private static class SizeItem {	
		private Dimension size;
		
		private static final int TYPE_CURRENT = 1;
		private static final int TYPE_CUSTOM = 2;
		private static final int TYPE_PREDEFINED = 3;
		
		private int type;
		
		/**
		 * These two shared instances are the only "current" and "custom" entries the panel puts in
		 * its model. SizeItem does not override equals, so every equals check against them
		 * elsewhere is an identity test.
		 */
		public static SizeItem CURRENT_SIZE_ITEM = new SizeItem(TYPE_CURRENT);
		public static SizeItem CUSTOM_SIZE_ITEM = new SizeItem(TYPE_CUSTOM);
		
		public SizeItem(int width, int height) {
			type = TYPE_PREDEFINED;
			size = new Dimension(width, height);
		}
	
		public SizeItem(String itemAsString) {
			if("current".equalsIgnoreCase(itemAsString)) {
				type = TYPE_CURRENT;
				size = null;
			} else if("custom".equalsIgnoreCase(itemAsString)) {
				type = TYPE_CUSTOM;
				size = null;
			} else if(itemAsString.indexOf('x') > 0) {
				int width = 0;
				int height = 0;
				
				type = TYPE_PREDEFINED;
				size = new Dimension(width, height);
			}
		}
	
		private SizeItem(int type) {
			this.type = type;
			this.size = null;
		}
	
		public Dimension getSize() {
			return size;
		}
	
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// The label shown in the combo, which saveValues also stores as the size mode. For
			// example, new SizeItem(640, 480) yields "640x480".
			switch(type) {
				case TYPE_CURRENT : return "current";
				case TYPE_CUSTOM : return "custom";
				case TYPE_PREDEFINED : return 
					String.valueOf(size.width) + 'x' + 
					String.valueOf(size.height);
			}
	
			return "unknown";
		}
	
	}

	/**
	 * Forwards action events from the size combo to connEtoM1; initConnections attaches it.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	/**
	 * Holds the last level derived from the combo or passed to setCompressionLevel.
	 * getCompressionLevel returns it unchanged when the selected label is none of the three known
	 * ones.
	 */
	private int compressionLevel;

    private JCheckBox jCheckBoxKeepAspectRatio;
    private JComboBox jComboBoxCompressionLevel;
    private JComboBox jComboBoxSize;
    private JLabel jLabelCompressionLevel;
    private JLabel jLabelSize;
	private JLabel jLabelX;
	private JTextField jTextFieldHeight;

	/**
	 * Replaces the plain string model that initComponents installs with SizeItem objects. Later
	 * code casts every selected item to SizeItem, so this must run before any of it.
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

		getJComboBoxSize().setModel(new DefaultComboBoxModel(availableSizes));
		// Uses one row per entry, 7 here, so the popup lists all sizes without scrolling.
		getJComboBoxSize().setMaximumRowCount(availableSizes.length);
	}

	/**
	 * Widgets must exist before initConnections looks up the size combo. fillCombos must precede
	 * initialValues, which casts model elements to SizeItem and selects the shared entries. The
	 * listener is attached first so that selections made during restore also update which fields
	 * are enabled.
	 */
	public ExportParametersPNGEditor() {
		super();
		initComponents();
		initConnections();
		fillCombos();
		initialValues();
	}

	/**
	 * Method initComponents.
	 */
	private void initComponents() {
		jLabelCompressionLevel = new JLabel();
		jComboBoxCompressionLevel = new JComboBox();
		jComboBoxSize = new JComboBox();
		jLabelSize = new JLabel();
		jCheckBoxKeepAspectRatio = new JCheckBox();
		jTextFieldWidth = new JTextField();
		jTextFieldHeight = new JTextField();
		jLabelX = new JLabel();
		
		
		// Rows from top to bottom: 0 size label, 1 size combo, 2 width / "x" / height, 3
		// aspect-ratio box, 4 compression label, 5 compression combo. Every row except row 2 spans
		// all three columns.
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("PNG Options"));
		
		jLabelCompressionLevel.setText("Compression level :");
		jLabelCompressionLevel.setName("jLabelCompressionLevel");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);
		add(jLabelCompressionLevel, gridBagConstraints);
				
		jComboBoxCompressionLevel.setMaximumRowCount(3);
		// The labels double as stored values: saveValues writes the selected label and
		// initialValues selects it again by string.
		jComboBoxCompressionLevel.setModel(new DefaultComboBoxModel(new String[] { 
				"Fastest",
				"Normal",
				"Best"	}));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 10, 10);
		add(jComboBoxCompressionLevel, gridBagConstraints);
		
		jComboBoxSize.setMaximumRowCount(3);
		jComboBoxSize.setModel(new DefaultComboBoxModel(new String[] { 
				"current", 
				"640x480",
				"800x600",
				"1024x768",
				"1280x1024",
				"custom"}));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);
		add(jComboBoxSize, gridBagConstraints);
		
		jLabelSize.setText("Size :");
		jLabelSize.setName("jLabelCompressionLevel");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);
		add(jLabelSize, gridBagConstraints);
		
		jCheckBoxKeepAspectRatio.setText("Keep aspect ratio");
		jCheckBoxKeepAspectRatio.setBorder(BorderFactory.createEmptyBorder(
			0, 0, 0, 0));
		jCheckBoxKeepAspectRatio.setMargin(new Insets(
			0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 10, 10);
		add(jCheckBoxKeepAspectRatio, gridBagConstraints);
		
		// Width and height take columns 0 and 2 with equal weight, so they share the extra width
		// and keep the "x" label centred in column 1.
		jTextFieldWidth.setColumns(4);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 10, 10, 5);
		add(jTextFieldWidth, gridBagConstraints);
		
		jTextFieldHeight.setColumns(4);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 10, 10);
		add(jTextFieldHeight, gridBagConstraints);
		
		jLabelX.setText("x");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		add(jLabelX, gridBagConstraints);
	}

	/**
	 * Method initConnections.
	 */
	private void initConnections() {
		getJComboBoxSize().addActionListener(ivjEventHandler);
	}


	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Only the size combo is wired to this handler, but the source check keeps other
			// sources from running the size logic.
			if(e.getSource() == ExportParametersPNGEditor.this.getJComboBoxSize())
				connEtoM1(e);
		};
	};

	/**
	 * Enables the custom size fields and the aspect ratio check box
	 * according to the selected size.
	 */
	private void connEtoM1(java.awt.event.ActionEvent event) {
		// Any failure is routed to the application error handler instead of escaping the event
		// dispatch.
		try {
			SizeItem item = (SizeItem)getJComboBoxSize().getSelectedItem();
			
			getJTextFieldWidth().setEnabled(item.equals(
				SizeItem.CUSTOM_SIZE_ITEM));

			getJTextFieldHeight().setEnabled(item.equals(
				SizeItem.CUSTOM_SIZE_ITEM));

			getJLabelX().setEnabled(item.equals(
				SizeItem.CUSTOM_SIZE_ITEM));

			// A predefined size copies its numbers into the text fields, so switching to "custom"
			// afterwards starts from the last predefined size. For "current" and "custom" the
			// fields keep their text.
			if(item.getSize() != null) {
				getJTextFieldWidth().setText(String.valueOf(item.getSize().width));
				getJTextFieldHeight().setText(String.valueOf(item.getSize().height));
			}

			// "Current" always keeps the aspect ratio, so the box is forced on and then locked.
			// Every other entry leaves the box's state as it was and lets the user change it.
			if(item.equals(SizeItem.CURRENT_SIZE_ITEM))
				getJCheckBoxKeepAspectRatio().setSelected(true);

			getJCheckBoxKeepAspectRatio().setEnabled(
				!item.equals(SizeItem.CURRENT_SIZE_ITEM));

		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * @return int
	 */
	public int getCompressionLevel() {
		// Maps the label to a level: "Best" gives 9, "Normal" gives 4 and "Fastest" gives 0. The
		// match ignores case.
		String compressionLevelString = 
			getJComboBoxCompressionLevel().
			getSelectedItem().toString();
		
		if(compressionLevelString.equalsIgnoreCase("Best"))
			compressionLevel = 9;
		else if(compressionLevelString.equalsIgnoreCase("Normal"))
			compressionLevel = 4;
		else if(compressionLevelString.equalsIgnoreCase("Fastest"))
			compressionLevel = 0;
		
		return compressionLevel;
	}

	/**
	 * @param newCompressionLevel The compressionLevel to set
	 */
	public void setCompressionLevel(int newCompressionLevel) {
		// Values outside 0..9 are silently ignored. A value set here only survives until
		// getCompressionLevel runs with one of the three labels selected.
		if(newCompressionLevel >= 0 && newCompressionLevel < 10)
			this.compressionLevel = newCompressionLevel;
	}

	public ExportParameters buildParameters(Exportable exportable) 
		throws EditorException {

		// The exportable must be an ImageExportable, or the cast throws ClassCastException. Its
		// preferred dimension is both the source size and the target for "current".
		ImageExportable imageExportable = (ImageExportable)exportable;

		Dimension preferredSize = imageExportable.
			getPreferredExportDimension();

		ExportImageParametersPNG result = new ExportImageParametersPNG();
		result.setSourceDimension(preferredSize);

		// A predefined entry gives its own size. A null size means "current" or "custom", which
		// the branches below resolve.
		SizeItem item = (SizeItem)getJComboBoxSize().getSelectedItem();
	
		Dimension targetSize = item.getSize(); 
	
		if(targetSize != null) {
			result.setTargetDimension(targetSize);
		} else {
			if(item.equals(SizeItem.CURRENT_SIZE_ITEM)) {
				result.setTargetDimension(preferredSize);
			} else if(item.equals(SizeItem.CUSTOM_SIZE_ITEM)) {
				// Each field is parsed separately so the EditorException names the field that
				// failed. For example, width "abc" raises the error on the width field before the
				// height is read.
				int width = 0;
				
				try {
					width = Integer.parseInt(getJTextFieldWidth().getText());
				} catch (NumberFormatException e) {
					throw new EditorException(e.getMessage(),
						getJTextFieldWidth());
				}
				
				int height = 0;
				
				try {
					height = Integer.parseInt(getJTextFieldHeight().getText());
				} catch (NumberFormatException e) {
					throw new EditorException(e.getMessage(),
						getJTextFieldHeight());
				}

				Dimension size = new Dimension(width, height);
				
				result.setTargetDimension(size);
			}
		}

		// The aspect-ratio flag and the compression level are set whichever size branch ran.
		result.setKeepAspectRatio(getJCheckBoxKeepAspectRatio().isSelected());

		
		result.setCompressionLevel(getCompressionLevel());
		
		return result;
	}

	/**
	 * @see janus.gui.filters.ExportParametersPanel#setTitle(String)
	 */
	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	public void initialValues() {
		// "current" and "custom" select the shared entries directly. Any other mode, including a
		// stored "800x600", is resolved by comparing the stored width and height against the
		// predefined sizes rather than by parsing the mode string.
		String sizeMode = Settings.getString("export.image.png.size_mode");
		
		if("current".equals(sizeMode)) {
			getJComboBoxSize().setSelectedItem(
				SizeItem.CURRENT_SIZE_ITEM);
		} else if("custom".equals(sizeMode)) {
			getJComboBoxSize().setSelectedItem(
				SizeItem.CUSTOM_SIZE_ITEM);
				
			int width = Settings.getInt("export.image.png.width");
			int height = Settings.getInt("export.image.png.height");

			getJTextFieldWidth().setText(String.valueOf(width));
			getJTextFieldHeight().setText(String.valueOf(height));
		} else {
			int width = Settings.getInt("export.image.png.width");
			int height = Settings.getInt("export.image.png.height");

			Dimension settingsSize = new Dimension(width, height);

			boolean match = false;
			
			ComboBoxModel sizes = getJComboBoxSize().getModel();
			
			// The null sizes of "current" and "custom" never equal a Dimension, so only predefined
			// entries can match. For example, stored 1024 and 768 select the "1024x768" entry.
			for(int i=0; i<sizes.getSize(); ++i) {
				SizeItem size = 
					(SizeItem)sizes.getElementAt(i);
					
				if(settingsSize.equals(size.getSize())) {
					getJComboBoxSize().setSelectedItem(
						size);
					match = true;
					
					break;
				}
			}
			
			// An unmatched size such as 1000x700 falls back to "custom" with those numbers. If
			// either stored value is 0, the combo keeps its existing selection.
			if(!match && (width != 0) && (height != 0)) {
				getJComboBoxSize().setSelectedItem(
					SizeItem.CUSTOM_SIZE_ITEM);

				getJTextFieldWidth().setText(String.valueOf(width));
				getJTextFieldHeight().setText(String.valueOf(height));
			}
		}

		String compressionLevel = Settings.getString(
			"export.image.png.compression_level");
		
		// JComboBox.setSelectedItem leaves a non-editable combo unchanged when the string is not
		// in its model, so an unknown stored label keeps the default.
		if((compressionLevel != null) && 
		   (compressionLevel.length() > 0))
			getJComboBoxCompressionLevel().setSelectedItem(compressionLevel);

		getJCheckBoxKeepAspectRatio().setSelected(
			Settings.getBoolean("export.image.png.keep_aspect_ratio"));
	}


	public void saveValues() {
		// The size mode is saved as the item's toString: "current", "custom" or "WxH". Width and
		// height are written for predefined entries and, for "custom", from the typed field values
		// when both are numeric.
		SizeItem item = (SizeItem)getJComboBoxSize().getSelectedItem();

		if(item.getSize() != null) {
			Settings.setInt("export.image.png.width", item.getSize().width);
			Settings.setInt("export.image.png.height", item.getSize().height);
			// a predefined size must replace a previously saved "current" or "custom" mode
			Settings.setString("export.image.png.size_mode", 
				item.toString());
		} else {
			Settings.setString("export.image.png.size_mode", 
				item.toString());
			if(item.equals(SizeItem.CUSTOM_SIZE_ITEM)) {
				try {
					int width = Integer.parseInt(getJTextFieldWidth().getText());
					int height = Integer.parseInt(getJTextFieldHeight().getText());
					Settings.setInt("export.image.png.width", width);
					Settings.setInt("export.image.png.height", height);
				} catch (NumberFormatException e) {
					// Non-numeric text leaves the previously stored dimensions.
				}
			}
		}

		// Stores the label, such as "Best", not the numeric level, matching how initialValues
		// restores it.
		Settings.setString("export.image.png.compression_level",
			String.valueOf(getJComboBoxCompressionLevel().
			getSelectedItem()));


		Settings.setBoolean("export.image.png.keep_aspect_ratio", 
			getJCheckBoxKeepAspectRatio().isSelected());
	}


	private JComboBox getJComboBoxCompressionLevel() {
		return jComboBoxCompressionLevel;
	}

	private JCheckBox getJCheckBoxKeepAspectRatio() {
		return jCheckBoxKeepAspectRatio;
	}

	private JComboBox getJComboBoxSize() {
		return jComboBoxSize;
	}
	/**
	 * @return Returns the jTextFieldHeight.
	 */
	public JTextField getJTextFieldHeight() {
		return jTextFieldHeight;
	}
	/**
	 * @return Returns the jTextFieldWidth.
	 */
	public JTextField getJTextFieldWidth() {
		return jTextFieldWidth;
	}
	/**
	 * @return Returns the jLabelX.
	 */
	public JLabel getJLabelX() {
		return jLabelX;
	}

	private JTextField jTextFieldWidth;
}
