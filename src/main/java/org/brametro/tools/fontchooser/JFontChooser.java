/*
 * A Swing panel for picking a font family, style, size and text colour, with a live preview field.
 * Every child component is built lazily by its getter and placed once by initialize in a grid.
 * Each of the three combo boxes reacts to its "selectedItem" property by calling updateFont, which
 * builds a Font from the current selections and hands it to setSelectedFont. setSelectedFont
 * updates the preview, writes the values back into the combos and fires "selectedFont". Colour
 * picks from the colour button go through setSelectedColor, which recolours the preview text. The
 * static showDialog wraps the panel in a modal JFontChooserDialog and returns a Result on Ok or
 * null otherwise.
 */
package org.brametro.tools.fontchooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.brametro.tools.NeaToolsGuiErrorHandler;
import org.brametro.tools.colorchooser.JColorButton;

/**
 * A font chooser panel.
 * It is a swing panel containing a few comboboxes and labels for simple font selection.
 * When used with {@link JFontChooserDialog} it can be used as a font chooser dialog.
 * <p>
 * It consists of 
 * 
 * <ul>
 * 	<li>A combo box with the font families</li>
 *  <li>A combo box with font styles</li>
 *  <li>A combo box with font sizes</li>
 *  <li>A color button for selecting the text color</li>
 *  <li>A text field for preview.</li>
 * </ul> 
 * 
 * <p>
 * Usage:
 * 
 * <pre>
 * Result result = JFontChooser.showDialog(component, "Choose a font", originalFont, originalColor);
 * if (result != null) {
 * 	// Ok
 * 	result.getFont();    // The selected font
 *  result.getColor();   // The selected (text) color 
 * }
 * </pre>  
 * 
 * @see JFontChooserDialog
 */


public class JFontChooser extends JPanel {

	private JExpandedComboBox expandedComboBoxFont = null;
	private JExpandedComboBox expandedComboBoxSize = null;
	private JExpandedComboBox expandedComboBoxStyle = null;
	private JPanel jDialogContentPane = null;
	private JLabel jLabelFont = null;
	private JLabel jLabelPreview = null;
	private JLabel jLabelSize = null;
	private JLabel jLabelStyle = null;
	private JLabel jLabelColor = null;
	private JPanel jPanelCenter = null;
	private JColorButton jColorButton = null;
	private JTextField jTextFieldPreview = null;
	private boolean connPtoP1Aligning = false;
	private boolean connPtoP5Aligning = false;
	/**
	 * Holds this placeholder font until setSelectedFont first runs, so getSelectedFont never
	 * returns null on a fresh panel.
	 */
	private Font selectedFont = new Font(null);
	/**
	 * Only this field starts black; the colour button and the preview foreground are not given
	 * this value until setSelectedColor is called.
	 */
	private Color selectedColor = Color.black;  
	private FontFamilyComboBoxModel fontFamilyComboBoxModel = null;
	private FontStyleComboBoxModel fontStyleComboBoxModel = null;
	private FontSizeComboBoxModel fontSizeComboBoxModel = null;
	
	/**
	 * Creates a FontChooser JPanel.
	 */
	public JFontChooser() {
		super();
		initialize();
	}
	/**
	 * This method initializes expandedComboBoxFont	
	 * 	
	 * @return JExpandedComboBox	
	 */
	private JExpandedComboBox getExpandedComboBoxFont() {
		// Lazy creation lets the listeners and initialize call this getter in any order and always
		// get the same instance once it exists.
		if(expandedComboBoxFont == null) {
			try {
				expandedComboBoxFont = new JExpandedComboBox();
				expandedComboBoxFont.setName("ExpandedComboBoxFont");
				expandedComboBoxFont.setModel(new FontFamilyComboBoxModel());
				expandedComboBoxFont.addPropertyChangeListener (
						"selectedItem",
						new java.beans.PropertyChangeListener () {
							public void propertyChange (java.beans.PropertyChangeEvent e) {
								// Selects the first element of the separately cached style model,
								// so a family change resets the style before the font is rebuilt.
								// updateFont then runs with the new family.
								getExpandedComboBoxStyle().setSelectedItem(getFontStyleComboBoxModel().getElementAt(0));
								updateFont();
							}
						});
				}
			catch (java.lang.Throwable e) {
				// A failure is reported to the shared error dispatcher instead of escaping the
				// constructor, so the panel may still be shown without this combo.
				handleException(e);
			}
		}
		return expandedComboBoxFont;
	}
	/**
	 * This method initializes expandedComboBoxSize	
	 * 	
	 * @return JExpandedComboBox	
	 */
	private JExpandedComboBox getExpandedComboBoxSize() {
		if(expandedComboBoxSize == null) {
			try {
				expandedComboBoxSize = new JExpandedComboBox();
				expandedComboBoxSize.setName("ExpandedComboBoxSize");
				// The size items must be Integer objects, because updateFont casts the selection
				// to Integer and setSelectedFont selects a boxed Integer.
				expandedComboBoxSize.setModel(new FontSizeComboBoxModel());
				expandedComboBoxSize.addPropertyChangeListener (
						"selectedItem",
						new java.beans.PropertyChangeListener () {
							public void propertyChange (java.beans.PropertyChangeEvent e) {
								updateFont();
							}
						});
				}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return expandedComboBoxSize;
	}
	/**
	 * This method initializes expandedComboBoxStyle	
	 * 	
	 * @return JExpandedComboBox	
	 */
	private JExpandedComboBox getExpandedComboBoxStyle() {
		if(expandedComboBoxStyle == null) {
			try {
				expandedComboBoxStyle = new JExpandedComboBox();
				expandedComboBoxStyle.setName("ExpandedComboBoxStyle");
				expandedComboBoxStyle.setModel(new FontStyleComboBoxModel());
				expandedComboBoxStyle.addPropertyChangeListener (
						"selectedItem",
						new java.beans.PropertyChangeListener () {
							public void propertyChange (java.beans.PropertyChangeEvent e) {
								updateFont();
							}
						});
				}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}

		return expandedComboBoxStyle;
	}
	/**
	 * This method initializes fontFamilyComboBoxModel	
	 * 	
	 * @return FontFamilyComboBoxModel	
	 */
	private FontFamilyComboBoxModel getFontFamilyComboBoxModel() {
		// Created on demand and cached, so repeated calls return one model instance.
		if(fontFamilyComboBoxModel == null) {
			fontFamilyComboBoxModel = new FontFamilyComboBoxModel();
		}
		return fontFamilyComboBoxModel;
	}
	private FontStyleComboBoxModel getFontStyleComboBoxModel() {
		// This instance is not the one installed on the style combo. The family listener only
		// reads its first element to get a default style item.
		if ( fontStyleComboBoxModel == null ) {
			fontStyleComboBoxModel = new FontStyleComboBoxModel();
		}
		return fontStyleComboBoxModel;
	}
	private FontSizeComboBoxModel getFontSizeComboBoxModel() {
		if ( fontSizeComboBoxModel == null ) {
			fontSizeComboBoxModel = new FontSizeComboBoxModel();
		}
		return fontSizeComboBoxModel;
	}

	/**
	 * This method initializes jLabelFont	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelFont() {
		if(jLabelFont == null) {
			try {
				jLabelFont = new JLabel();
				jLabelFont.setName("JLabelFont");
				jLabelFont.setText("Font :");
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelFont;
	}
	/**
	 * This method initializes jLabelPreview	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelPreview() {
		if(jLabelPreview == null) {
			try {
				jLabelPreview = new JLabel();
				jLabelPreview.setName("JLabelPreview");
				jLabelPreview.setText("Preview :");
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelPreview;
	}
	/**
	 * This method initializes jLabelSize	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelSize() {
		if(jLabelSize == null) {
			try {
				jLabelSize = new JLabel();
				jLabelSize.setName("JLabelSize");
				jLabelSize.setText("Size :");
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelSize;
	}
	/**
	 * This method initializes jLabelStyle	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelStyle() {
		if(jLabelStyle == null) {
			try {
				jLabelStyle = new JLabel();
				jLabelStyle.setName("JLabelStyle");
				jLabelStyle.setText("Style :");
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelStyle;
	}
	/**
	 * This method initializes jLabelColor	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelColor() {
		if(jLabelColor == null) {
			try {
				jLabelColor = new JLabel();
				jLabelColor.setName("JLabelColor");
				jLabelColor.setText("Color :");
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabelColor;
	
	}
	/**
	 * This method initializes jColorButton	
	 * 	
	 * @return JColorButton	
	 */
	private JColorButton getJColorButton() {
		if(jColorButton == null) {
			try {
				jColorButton = new JColorButton();
				// Only the "selectedColor" property is observed, so colour picks flow into
				// setSelectedColor without other button events reaching the panel.
				jColorButton.addPropertyChangeListener (
						"selectedColor",
						new java.beans.PropertyChangeListener () {
							public void propertyChange (java.beans.PropertyChangeEvent e) {
								onJColorButtonColorChange();
							}
						});
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jColorButton;
	}
	/**
	 * This method initializes jTextFieldPreview	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPreview() {
		if(jTextFieldPreview == null) {
			try {
				// Uses the antialiasing subclass so that large preview sizes render smoothly.
				jTextFieldPreview = new SmoothTextField();
				jTextFieldPreview.setName("JTextFieldPreview");
				jTextFieldPreview.setText("AaBbYyZz");
				// Width 4 does not matter, because initialize fills the preview horizontally with
				// weightx 1. The height of 60, repeated as the minimum, keeps room for big sizes
				// when the panel shrinks.
				jTextFieldPreview.setPreferredSize(new Dimension(4, 60));
				jTextFieldPreview.setMinimumSize(new Dimension(4, 60));
				jTextFieldPreview.setHorizontalAlignment(SwingConstants.CENTER);
			}
			catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jTextFieldPreview;
	}
	/**
	 * Gets the selected font.  
	 */
	public Font getSelectedFont() {
		return this.selectedFont;
	}
	
	/**
	 * Sets the selected font.
	 */
	public void setSelectedFont(Font newValue) {
		// The old value is a rebuilt copy from name, style and size, so listeners get a distinct
		// object describing the previous choice. newValue must be non-null because its family,
		// style and size are read below.
		Font oldValue = new Font(this.selectedFont.getName(),
								this.selectedFont.getStyle(),
								this.selectedFont.getSize());
		this.selectedFont = newValue;
		// The preview font is applied before the combos are touched, so the preview shows the
		// requested font at once.
		getJTextFieldPreview().setFont(newValue);
		// Family is set first because the family combo's listener resets the style. Setting the
		// style afterwards lets the requested style win. Each of these calls can trigger the
		// combos' listeners, which call updateFont and then this method again with a font built
		// from the current selections.
		getExpandedComboBoxFont().setSelectedItem(newValue.getFamily());
		// A fresh StyleItem is passed for the style, so the style combo can only match it if its
		// items compare equal by style value.
		getExpandedComboBoxStyle().setSelectedItem(new FontStyleComboBoxModel.StyleItem(newValue.getStyle()));
		getExpandedComboBoxSize().setSelectedItem(new Integer(newValue.getSize()));
		firePropertyChange("selectedFont",oldValue,newValue);
	}
	
	/**
	 * Called whenever the part throws an exception.
	 */
	private void handleException(Throwable exception) {
		// The single reporting point for every lazy getter and for initialize.
		NeaToolsGuiErrorHandler.dispatchError(exception);
	}
	
	/**
	 * Initializes class.
	 */
	private void initialize() {
		try {
			setName("JFontChooser");
			setSize(474, 346);
			// Rows are laid out as follows. Row 0 holds the three captions. Rows 1–2 hold the font
			// list (column 0, two rows tall), the style list (columns 1–2), the colour caption and
			// button (row 2) and the size list (column 3, two rows tall). Rows 3 and 4 hold the
			// preview caption and field across all four columns.
			setLayout(new GridBagLayout());
			GridBagConstraints constraintsJLabelFont = new GridBagConstraints();
			constraintsJLabelFont.gridx = 0; constraintsJLabelFont.gridy = 0;
			constraintsJLabelFont.anchor = GridBagConstraints.WEST;
			constraintsJLabelFont.insets = new Insets(4, 4, 4, 4);
			add(getJLabelFont(), constraintsJLabelFont);
			GridBagConstraints constraintsJLabelStyle = new GridBagConstraints();
			constraintsJLabelStyle.gridx = 1; constraintsJLabelStyle.gridy = 0;
			constraintsJLabelStyle.gridwidth = 2;
			constraintsJLabelStyle.anchor = GridBagConstraints.WEST;
			constraintsJLabelStyle.insets = new Insets(4, 4, 4, 4);
			add(getJLabelStyle(), constraintsJLabelStyle);
			GridBagConstraints constraintsJLabelSize = new GridBagConstraints();
			constraintsJLabelSize.gridx = 3; constraintsJLabelSize.gridy = 0;
			constraintsJLabelSize.anchor = GridBagConstraints.WEST;
			constraintsJLabelSize.insets = new Insets(4, 4, 4, 4);
			add(getJLabelSize(), constraintsJLabelSize);
			GridBagConstraints constraintsExpandedComboBoxFont = new GridBagConstraints();
			constraintsExpandedComboBoxFont.gridx = 0; constraintsExpandedComboBoxFont.gridy = 1;
			constraintsExpandedComboBoxFont.gridheight = 2;
			constraintsExpandedComboBoxFont.fill = GridBagConstraints.BOTH;
			// The weightx values of 3, 2 and 0.5 on the family, style and size lists give the font
			// list the largest share of extra width and the size list the smallest. weighty 1 lets
			// all three lists grow vertically.
			constraintsExpandedComboBoxFont.weightx = 3.0; constraintsExpandedComboBoxFont.weighty = 1.0;
			constraintsExpandedComboBoxFont.insets = new Insets(4, 4, 4, 4);
			// The combos are created and their listeners attached here, so a listener that reaches
			// for another combo simply creates it early through its getter.
			add(getExpandedComboBoxFont(), constraintsExpandedComboBoxFont);
			GridBagConstraints constraintsExpandedComboBoxStyle = new GridBagConstraints();
			constraintsExpandedComboBoxStyle.gridx = 1; constraintsExpandedComboBoxStyle.gridy = 1;
			constraintsExpandedComboBoxStyle.gridwidth = 2;
			constraintsExpandedComboBoxStyle.fill = GridBagConstraints.BOTH;
			constraintsExpandedComboBoxStyle.weightx = 2.0; constraintsExpandedComboBoxStyle.weighty = 1.0;
			constraintsExpandedComboBoxStyle.insets = new Insets(4, 4, 4, 4);
			add(getExpandedComboBoxStyle(), constraintsExpandedComboBoxStyle);
			GridBagConstraints constraintsJLabelColor = new GridBagConstraints();
			constraintsJLabelColor.gridx = 1; constraintsJLabelColor.gridy = 2;
			constraintsJLabelColor.anchor = GridBagConstraints.WEST;
			constraintsJLabelColor.insets = new Insets(4, 4, 4, 4);
			add(getJLabelColor(), constraintsJLabelColor);
			GridBagConstraints constraintsJColorButton = new GridBagConstraints();
			constraintsJColorButton.gridx = 2; constraintsJColorButton.gridy = 2;
			constraintsJColorButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsJColorButton.insets = new Insets(4, 4, 4, 4);
			add(getJColorButton(), constraintsJColorButton);
			GridBagConstraints constraintsExpandedComboBoxSize = new GridBagConstraints();
			constraintsExpandedComboBoxSize.gridx = 3; constraintsExpandedComboBoxSize.gridy = 1;
			constraintsExpandedComboBoxSize.gridheight = 2;
			constraintsExpandedComboBoxSize.fill = GridBagConstraints.BOTH;
			constraintsExpandedComboBoxSize.weightx = 0.5; constraintsExpandedComboBoxSize.weighty = 1.0;
			constraintsExpandedComboBoxSize.insets = new Insets(4, 4, 4, 4);
			add(getExpandedComboBoxSize(), constraintsExpandedComboBoxSize);
			GridBagConstraints constraintsJLabelPreview = new GridBagConstraints();
			constraintsJLabelPreview.gridx = 0; constraintsJLabelPreview.gridy = 3;
			constraintsJLabelPreview.gridwidth = 4;
			constraintsJLabelPreview.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabelPreview.insets = new Insets(4, 4, 4, 4);
			add(getJLabelPreview(), constraintsJLabelPreview);
			GridBagConstraints constraintsJTextFieldPreview = new GridBagConstraints();
			constraintsJTextFieldPreview.gridx = 0; constraintsJTextFieldPreview.gridy = 4;
			constraintsJTextFieldPreview.gridwidth = 4;
			constraintsJTextFieldPreview.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldPreview.weightx = 1.0D;
			constraintsJTextFieldPreview.insets = new Insets(4, 4, 4, 4);
			add(getJTextFieldPreview(), constraintsJTextFieldPreview);
		}
		catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	
	public static void main(java.lang.String[] args) {
		try {
			// Use the system look and feel
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Seed values for the demo: Arial Narrow, bold, 36 pt, blue.
			Font f = new Font("Arial Narrow",Font.BOLD,36);	
			Color c = Color.blue;
			boolean more = true;
			// The dialog is shown again with the last accepted font and colour until the user
			// cancels or closes it. That gives a null result and ends the loop.
			while (more) {
				Result result = JFontChooser.showDialog(null,"Choose a font", f, c);
				System.out.println ("showDialog returns "+result);
				more = (result != null); 
				if (result != null) {
					f = result.getFont();
					c = result.getColor();
				}
			}
			System.exit(0);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}

	private void onJColorButtonColorChange()
	{
		// Takes the button's new colour and routes it through setSelectedColor, so the field, the
		// preview and the "selectedColor" event stay in step.
		setSelectedColor(getJColorButton().getSelectedColor());
	}
	private void updateFont()
	{
		// The casts require the family items to be Strings, the style items StyleItems and the
		// size items Integers.
		String fontFamily = (String )getExpandedComboBoxFont().getSelectedItem();
		FontStyleComboBoxModel.StyleItem fontStyle = (FontStyleComboBoxModel.StyleItem )getExpandedComboBoxStyle().getSelectedItem();
		Integer fontSize = (Integer )getExpandedComboBoxSize().getSelectedItem();
		// Nothing is rebuilt while any combo has no selection, for example while initialize is
		// still adding the combos. Example: "Serif", a bold StyleItem and 12 give new
		// Font("Serif", Font.BOLD, 12).
		if ( fontFamily != null && fontStyle != null && fontSize != null ) {
			Font f = new Font(fontFamily,fontStyle.getStyle(),fontSize.intValue());
			setSelectedFont(f);
		}
	}
	
	/** 
	 * If possible, the dialog will have  the same owner of the passed component.
	 */
	public static Result showDialog (Component component, String title, Font initialFont, Color initialColor)
	{
		Frame frame = null;
		// A Frame argument is used directly. Any other component is searched upward for its
		// nearest Frame ancestor, so the owner can end up null, as when main passes no component.
		if (component instanceof Frame) {
			frame = (Frame) component;
		}
		else {
			frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
		}
		// The dialog is modal, so setVisible below returns only after Ok, Cancel or a window close
		// has disposed it.
		JFontChooserDialog dialog = new JFontChooserDialog(frame,title, true);
		// Font and colour are pushed through the chooser's setters before showing, so the combos,
		// the colour button and the preview already reflect them.
		dialog.setInitialFont(initialFont);
		dialog.setInitialColor(initialColor);
		dialog.setVisible(true);

		// The dialog stores a Result on Ok and null on Cancel or window close, so null means the
		// user made no choice.
		Result returnValue = dialog.getReturnValue();
		return returnValue;
	}
	/**
	 * Gets the background color of the preview text field.
	 */
	public Color getPreviewBackground() {
		// Reads straight from the preview field, so this reflects any background set by
		// setPreviewBackground.
		return getJTextFieldPreview().getBackground();
	}
	/**
	 * Sets the background color of the preview text field.
	 */
	public void setPreviewBackground(Color newValue) {
		getJTextFieldPreview().setBackground(newValue);
	 }
	/**
	 * Gets the selected color.  
	 */
	public Color getSelectedColor() {
		return this.selectedColor;
	}
	
	/**
	 * Sets the selected color.
	 */
	public void setSelectedColor(Color newValue) {
		Color oldValue = this.selectedColor;
		this.selectedColor = newValue;
		// Updating the button can raise its "selectedColor" event, which comes back here through
		// onJColorButtonColorChange with the same colour.
		getJColorButton().setSelectedColor(newValue);
		getJTextFieldPreview().setForeground(newValue);
		firePropertyChange("selectedColor",oldValue,newValue);
	}

	public Result getSelectedFontColor()
	{
		// A snapshot pairing the current font and colour. The dialog's Ok handler takes its return
		// value from here.
		Result result = new Result(getSelectedFont(),getSelectedColor());
		return result;
	}
	 
	 //Font and color chosen by the user
	 public static class Result {
		 /**
		  * The font and colour are stored as given, so null is kept when the chooser holds null.
		  */
		 private Font font;
		 private Color color;
		 public Result (Font font, Color color) {
			 this.font = font;
			 this.color = color;
		 }
		 public Font getFont() {
			 return font;
		 }
		 public Color getColor() {
			 return color;
		 }
		 public String toString () {
			 // Used by main to print what the dialog returned.
			 return "[font="+font+",color="+color+"]";
		 }
	 }
	
	/**
	 * SmoothTextField is a simple extension of JTextField
	 * that activates antialiasing in paintComponent() method. 
	 * Text is generally better readable by the eye.
	 */
	private static class SmoothTextField extends javax.swing.JTextField {
		public SmoothTextField () { super(); }
		public SmoothTextField (String s) { super (s); }
		public void paintComponent (Graphics g) {
			// Swing passes a Graphics2D to paintComponent, so the cast lets the rendering hint be
			// set.
			Graphics2D g2 = (Graphics2D )g;
			// The hint must be set before super.paintComponent, because the superclass draws the
			// text with this Graphics.
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			super.paintComponent(g);
		}
	}

}
