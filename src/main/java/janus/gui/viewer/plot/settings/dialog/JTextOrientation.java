package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

/**
 * Four toggle buttons in one ButtonGroup choose a text orientation code: 0 horizontal, 1
 * clockwise, 2 counter-clockwise, 3 vertical. With no layout manager, the buttons are placed by
 * hand.
 */
public class JTextOrientation extends JPanel {
	private static final Logger logger = Logger.getLogger(JTextOrientation.class);
	private static final int cellSize = 24;
	private ButtonGroup buttonGroup;
	private JToggleButton jToogleButtonVertical;
	private JToggleButton jToogleButton0;
	private JToggleButton jToogleButtonCw90;
	private JToggleButton jToogleButtonCcw90;
	private Icon verticalUnpressedIcon;
	private Icon verticalPressedIcon;
	/**
	 * Until the first set, no button is selected and the getter returns this value.
	 */
	private int selectedOrientation = Integer.MIN_VALUE; // Invalid value so that it will get set
	private EventHandler eventHandler = new EventHandler();
	private class EventHandler implements PropertyChangeListener, ActionListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// The listener is registered without a property name, so every property change arrives
			// here and is filtered. Codes outside 0..3 are only logged: the property keeps the bad
			// code while the previously selected button stays selected.
			if (evt.getSource() == JTextOrientation.this && evt.getPropertyName().equals("selectedOrientation")) {
				int orientation = ((Integer) evt.getNewValue()).intValue();
				switch (orientation) {
					case 0:
						getJToogleButton0().setSelected(true);
						break;
					case 1:
						getJToogleButtonCw90().setSelected(true);
						break;
					case 2:
						getJToogleButtonCcw90().setSelected(true);
						break;
					case 3:
						getJToogleButtonVertical().setSelected(true);
						break;
					default :
						logger.error("Unexpected orientation : " + orientation);
						break;
				}
			}
		}
		/**
		 * setSelected in propertyChange fires no ActionEvent, so a click cannot loop back here.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == getJToogleButton0()) {
				setSelectedOrientation(0);
			}
			if (e.getSource() == getJToogleButtonCw90()) {
				setSelectedOrientation(1);
			}
			if (e.getSource() == getJToogleButtonCcw90()) {
				setSelectedOrientation(2);
			}
			if (e.getSource() == getJToogleButtonVertical()) {
				setSelectedOrientation(3);
			}
		}
	}
	public JTextOrientation() {
		// doLayout and setBorder both call layoutButtons to stand in for a layout manager.
		super(null); // No layout manager
		initialize();
	}
	public static void main(java.lang.String[] args) {
		try {

			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JTextOrientation jtextOrientation = new JTextOrientation();
			JComponentTestBench bench = new JComponentTestBench(jtextOrientation);
			bench.addButton(
				"setSelectedOrientation(0)",
				"setSelectedOrientation",
				Integer.TYPE,
				new Integer(0));
			bench.addButton(
				"setSelectedOrientation(90)",
				"setSelectedOrientation",
				Integer.TYPE,
				new Integer(1));
			bench.addButton(
				"setSelectedOrientation(-90)",
				"setSelectedOrientation",
				Integer.TYPE,
				new Integer(2));
			bench.addButton(
				"setSelectedOrientation(vert)",
				"setSelectedOrientation",
				Integer.TYPE,
				new Integer(3));
			bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Handle a caught throwable (most likely an exception)
	 */
	private void handleException(Throwable t) {
		JanisErrorHandler.catchError(t);
	}
	/**
	 * Initialize the JPanel by laying out the subcomponents.
	 */
	private void initialize() {
		add(getJToogleButtonVertical());
		add(getJToogleButton0());
		add(getJToogleButtonCw90());
		add(getJToogleButtonCcw90());
		// At construction the size is 0x0. The offsets go negative and are clamped to 0, so the
		// buttons sit at the inset origin until the first real layout.
		layoutButtons();
		initConnections();
	}
	/**
	 * Initialize the event handling connections.
	 */
	private void initConnections() {
		getJToogleButton0().addActionListener(eventHandler);
		getJToogleButtonCw90().addActionListener(eventHandler);
		getJToogleButtonCcw90().addActionListener(eventHandler);
		getJToogleButtonVertical().addActionListener(eventHandler);
		addPropertyChangeListener(eventHandler);
	}
	/**
	 * Calculated the minimum size. This is the smallest that the panel can contain all the components.
	 * @return java.awt.Dimension
	 */
	public Dimension getMinimumSize() {
		// Buttons span columns 0..3 and rows 0..4. With no border the minimum is 96 x 120.
		Insets insets = getInsets();
		return new Dimension(insets.left + insets.right + 4 * cellSize, insets.top + insets.bottom + 5 * cellSize);
	}
	/**
	 * Returns the same as the minimum size.
	 * @return java.awt.Dimension
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	/**
	 * Overriden to force a relayout.
	 * @param border java.awt.Border
	 */
	public void setBorder(Border border) {
		// A border changes the insets, and the button positions depend on them.
		super.setBorder(border);
		layoutButtons();
	}
	/**
	 * Positions the orientation buttons on a grid of cells, centred within
	 * the insets of the panel.
	 */
	private void layoutButtons() {
		// Cell grid: Vertical fills column 0 for all 5 rows. CCW takes column 1, rows 0-1; CW
		// takes column 1, rows 3-4; Horz takes columns 2-3 in row 2. For a 120 x 140 panel with no
		// insets: offsetX = (120-96)/2 = 12, offsetY = (140-120)/2 = 10.
		Dimension dim = getSize();
		Insets insets = getInsets();
		int width = 4 * cellSize;
		int height = 5 * cellSize;
		int offsetX = (dim.width - insets.left - insets.right - width) / 2;
		int offsetY = (dim.height - insets.top - insets.bottom - height) / 2;
		offsetX = Math.max(0, offsetX);
		offsetY = Math.max(0, offsetY);
		getJToogleButtonVertical().setBounds(
			offsetX + insets.left + 0 * cellSize,
			offsetY + insets.top + 0 * cellSize,
			1 * cellSize,
			5 * cellSize);
		getJToogleButton0().setBounds(
			offsetX + insets.left + 2 * cellSize,
			offsetY + insets.top + 2 * cellSize,
			2 * cellSize,
			1 * cellSize);
		getJToogleButtonCw90().setBounds(
			offsetX + insets.left + 1 * cellSize,
			offsetY + insets.top + 3 * cellSize,
			1 * cellSize,
			2 * cellSize);
		getJToogleButtonCcw90().setBounds(
			offsetX + insets.left + 1 * cellSize,
			offsetY + insets.top + 0 * cellSize,
			1 * cellSize,
			2 * cellSize);
	}
	/**
	 * Return the buttonGroup property value.
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
		}
		return buttonGroup;
	}
	/**
	 * Create the icon to display the "Vertical" button in the unpressed (not selected) state.
	 */
	private Icon getVerticalUnpressedIcon() {
		// 12 x 48 RGB image holding a single black diagonal line.
		if (verticalUnpressedIcon == null) {
			int w = 12;
			int h = 48;
			BufferedImage bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D big = bimg.createGraphics();
			big.setColor(Color.black);
			big.drawLine(0, 0, w, h);
			verticalUnpressedIcon = new ImageIcon(bimg);
		}
		return verticalUnpressedIcon;
	}
	private Icon getVerticalPressedIcon() {
		return verticalUnpressedIcon;
	}
	/**
	 * Return the JToogleButtonVertical property value.
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJToogleButtonVertical() {
		if (jToogleButtonVertical == null) {
			jToogleButtonVertical = new JToggleButton();
			// The first argument is the same code that actionPerformed stores for this button.
			jToogleButtonVertical.setIcon(
				new RotatedTextIcon(
					3,
					jToogleButtonVertical.getFont(),
					"Vertical"));
			// The group makes selection exclusive across the four buttons.
			getButtonGroup().add(jToogleButtonVertical);
		}
		return jToogleButtonVertical;
	}
	/**
	 * Return the JToogleButton0 property value.
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJToogleButton0() {
		if (jToogleButton0 == null) {
			jToogleButton0 = new JToggleButton();
			jToogleButton0.setIcon(
				new RotatedTextIcon(0, jToogleButton0.getFont(), "Horz"));
			getButtonGroup().add(jToogleButton0);
		}
		return jToogleButton0;
	}
	/**
	 * Return the JToogleButtonCw90 property value.
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJToogleButtonCw90() {
		if (jToogleButtonCw90 == null) {
			jToogleButtonCw90 = new JToggleButton();
			jToogleButtonCw90.setIcon(
				new RotatedTextIcon(1, jToogleButtonCw90.getFont(), "CW"));
			getButtonGroup().add(jToogleButtonCw90);
		}
		return jToogleButtonCw90;
	}
	/**
	 * Return the JToogleButtonCcw90 property value.
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJToogleButtonCcw90() {
		if (jToogleButtonCcw90 == null) {
			jToogleButtonCcw90 = new JToggleButton();
			jToogleButtonCcw90.setIcon(
				new RotatedTextIcon(2, jToogleButtonCcw90.getFont(), "CCW"));
			getButtonGroup().add(jToogleButtonCcw90);
		}
		return jToogleButtonCcw90;
	}
	public int getSelectedOrientation() {
		return this.selectedOrientation;
	}
	public void setSelectedOrientation(int newValue) {
		int oldValue = selectedOrientation;
		selectedOrientation = newValue;
		// An unchanged value fires no event, so the buttons are not touched.
		firePropertyChange("selectedOrientation", oldValue, newValue);
	}
	/**
	 * Set the enabled state of the toggle buttons. 
	 * @param enabled boolean
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getJToogleButton0().setEnabled(enabled);
		getJToogleButtonCw90().setEnabled(enabled);
		getJToogleButtonCcw90().setEnabled(enabled);
		getJToogleButtonVertical().setEnabled(enabled);
	}
	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
	}
	/**
	 * Lays out the buttons again after the default layout.
	 */
	public void doLayout() {
		// With a null layout super.doLayout positions nothing; the buttons are placed from the
		// current size.
		super.doLayout();
		layoutButtons();
	}
}
