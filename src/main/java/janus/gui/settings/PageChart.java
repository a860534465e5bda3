/*
 * Builds a chart settings page with two colour buttons, for the cursor and the background, and a
 * Zoom group. The Zoom group offers two mutually exclusive radio choices, one of which has a text
 * field for a preferred value. Components are created lazily by private getters and cached in
 * fields, and the no-argument constructor lays them out and attaches a focus listener to the text
 * field. initialValues copies the colours stored under "chart.color.cursor" and
 * "chart.color.background" into the two buttons, and saveValues writes the buttons' selected
 * colours back under the same keys.
 */
package janus.gui.settings;

import janus.JanisErrorHandler;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.brametro.settings.Settings;
import org.brametro.tools.colorchooser.JColorButton;

public class PageChart extends JPanel implements SettingsPage {
	/**
	 * Only focus gain is acted on; focusLost is an empty method required by the FocusListener
	 * interface.
	 */
	class IvjEventHandler implements java.awt.event.FocusListener {
		public void focusGained(java.awt.event.FocusEvent e) {
			// The source is matched by identity against the cached text field, so the getter must
			// keep returning the same instance that initConnections registered.
			if (e.getSource() == PageChart.this.getJTextFieldZoomPreferred())
				connEtoC1(e);
		}
		public void focusLost(java.awt.event.FocusEvent e) {};
	};
	private JColorButton ivjColorButtonBackground = null;
	private JColorButton ivjColorButtonCursor = null;
	private JPanel ivjJPanelColors = null;
	private JPanel ivjJPanelZoom = null;
	private JRadioButton ivjJRadioButtonZoomPreferred = null;
	private JRadioButton ivjJRadioButtonZoomPrevious = null;
	private JTextField ivjJTextFieldZoomPreferred = null;
	/**
	 * Although it is declared after the component fields, this initializer still runs before the
	 * constructor body, so the handler exists when initialize registers it.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

public PageChart() {
	super();
	// Only this constructor calls initialize; the other three merely configure the JPanel base and
	// leave the page empty with no listener attached.
	initialize();
}
/**
 * @param layout java.awt.LayoutManager
 */
public PageChart(java.awt.LayoutManager layout) {
	// No children or listeners are created here, so callers that need the full page must use the
	// no-argument constructor.
	super(layout);
}
/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public PageChart(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}
/**
 * @param isDoubleBuffered boolean
 */
public PageChart(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}
/**
 * connEtoC1:  (JTextFieldZoomPreferred.focus.focusGained(java.awt.event.FocusEvent) --> PageChart.onTextFieldZoomPreferredFocusGained()V)
 * @param arg1 java.awt.event.FocusEvent
 */
private void connEtoC1(java.awt.event.FocusEvent arg1) {
	try {
		// Wrapping the call sends any Throwable from the focus handler to the shared error handler
		// instead of letting it escape the event dispatch.
		this.onTextFieldZoomPreferredFocusGained();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the ColorButtonBackground property value.
 * @return org.brametro.tools.colorchooser.JColorButton
 */
private JColorButton getColorButtonBackground() {
	// Created on the first call and cached after that, so layout code and initialValues/saveValues
	// all work on the same button.
	if (ivjColorButtonBackground == null) {
		try {
			ivjColorButtonBackground = new JColorButton();
			ivjColorButtonBackground.setName("ColorButtonBackground");
			// Setting both preferred and maximum size to 150 by 20 keeps the button at that size,
			// because its grid cell uses no fill to stretch it.
			ivjColorButtonBackground.setPreferredSize(new java.awt.Dimension(150, 20));
			ivjColorButtonBackground.setText("Background");
			ivjColorButtonBackground.setMaximumSize(new java.awt.Dimension(150, 20));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjColorButtonBackground;
}
/**
 * Return the ColorButtonCursor property value.
 * @return org.brametro.tools.colorchooser.JColorButton
 */
private JColorButton getColorButtonCursor() {
	if (ivjColorButtonCursor == null) {
		try {
			ivjColorButtonCursor = new JColorButton();
			ivjColorButtonCursor.setName("ColorButtonCursor");
			ivjColorButtonCursor.setPreferredSize(new java.awt.Dimension(150, 20));
			ivjColorButtonCursor.setText("Cursor");
			ivjColorButtonCursor.setMaximumSize(new java.awt.Dimension(150, 20));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjColorButtonCursor;
}
/**
 * Return the JPanelColors property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelColors() {
	if (ivjJPanelColors == null) {
		try {
			ivjJPanelColors = new JPanel();
			ivjJPanelColors.setName("JPanelColors");
			ivjJPanelColors.setOpaque(false);
			ivjJPanelColors.setBorder(new javax.swing.border.TitledBorder("Colors"));
			ivjJPanelColors.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsColorButtonCursor = new java.awt.GridBagConstraints();
			constraintsColorButtonCursor.gridx = 0; constraintsColorButtonCursor.gridy = 0;
			constraintsColorButtonCursor.insets = new java.awt.Insets(4, 4, 4, 4);
			// The recursive getter call returns the panel already stored in the field, so the
			// cursor button lands at row 0 and the background button at row 1 of the same panel.
			getJPanelColors().add(getColorButtonCursor(), constraintsColorButtonCursor);

			java.awt.GridBagConstraints constraintsColorButtonBackground = new java.awt.GridBagConstraints();
			constraintsColorButtonBackground.gridx = 0; constraintsColorButtonBackground.gridy = 1;
			constraintsColorButtonBackground.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelColors().add(getColorButtonBackground(), constraintsColorButtonBackground);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelColors;
}
/**
 * Return the JPanelZoom property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelZoom() {
	if (ivjJPanelZoom == null) {
		try {
			ivjJPanelZoom = new JPanel();
			ivjJPanelZoom.setName("JPanelZoom");
			ivjJPanelZoom.setOpaque(false);
			ivjJPanelZoom.setBorder(new javax.swing.border.TitledBorder("Zoom"));
			ivjJPanelZoom.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJRadioButtonZoomPrevious = new java.awt.GridBagConstraints();
			constraintsJRadioButtonZoomPrevious.gridx = 0; constraintsJRadioButtonZoomPrevious.gridy = 0;
			// The "restore previous" choice spans both columns, while the "preferred value" choice
			// sits in column 0 of the next row with its text field beside it.
			constraintsJRadioButtonZoomPrevious.gridwidth = 2;
			constraintsJRadioButtonZoomPrevious.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJRadioButtonZoomPrevious.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelZoom().add(getJRadioButtonZoomPrevious(), constraintsJRadioButtonZoomPrevious);

			java.awt.GridBagConstraints constraintsJRadioButtonZoomPreferred = new java.awt.GridBagConstraints();
			constraintsJRadioButtonZoomPreferred.gridx = 0; constraintsJRadioButtonZoomPreferred.gridy = 1;
			constraintsJRadioButtonZoomPreferred.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelZoom().add(getJRadioButtonZoomPreferred(), constraintsJRadioButtonZoomPreferred);
			// The group makes the two radio buttons mutually exclusive; the local variable may go
			// out of scope because each button's model keeps a reference to its group.
			javax.swing.ButtonGroup zoomButtonGroup = new javax.swing.ButtonGroup();
			zoomButtonGroup.add(getJRadioButtonZoomPrevious());
			zoomButtonGroup.add(getJRadioButtonZoomPreferred());

			java.awt.GridBagConstraints constraintsJTextFieldZoomPreferred = new java.awt.GridBagConstraints();
			constraintsJTextFieldZoomPreferred.gridx = 1; constraintsJTextFieldZoomPreferred.gridy = 1;
			// The text field's column has weightx 1.0 and the field is anchored west with no fill,
			// so extra width goes to the column while the field stays left-aligned at its natural
			// width of six columns.
			constraintsJTextFieldZoomPreferred.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJTextFieldZoomPreferred.weightx = 1.0;
			constraintsJTextFieldZoomPreferred.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelZoom().add(getJTextFieldZoomPreferred(), constraintsJTextFieldZoomPreferred);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelZoom;
}
/**
 * Return the JRadioButtonZoomPreferred property value.
 * @return javax.swing.JRadioButton
 */
private JRadioButton getJRadioButtonZoomPreferred() {
	if (ivjJRadioButtonZoomPreferred == null) {
		try {
			ivjJRadioButtonZoomPreferred = new JRadioButton();
			ivjJRadioButtonZoomPreferred.setName("JRadioButtonZoomPreferred");
			ivjJRadioButtonZoomPreferred.setText("preferred value : ");
			ivjJRadioButtonZoomPreferred.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJRadioButtonZoomPreferred;
}
/**
 * Return the JRadioButtonZoomPrevious property value.
 * @return javax.swing.JRadioButton
 */
private JRadioButton getJRadioButtonZoomPrevious() {
	if (ivjJRadioButtonZoomPrevious == null) {
		try {
			ivjJRadioButtonZoomPrevious = new JRadioButton();
			ivjJRadioButtonZoomPrevious.setName("JRadioButtonZoomPrevious");
			ivjJRadioButtonZoomPrevious.setText("restore previous");
			ivjJRadioButtonZoomPrevious.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJRadioButtonZoomPrevious;
}
/**
 * Return the JTextFieldZoomPreferred property value.
 * @return javax.swing.JTextField
 */
private JTextField getJTextFieldZoomPreferred() {
	if (ivjJTextFieldZoomPreferred == null) {
		try {
			ivjJTextFieldZoomPreferred = new JTextField();
			ivjJTextFieldZoomPreferred.setName("JTextFieldZoomPreferred");
			// Six columns sets the field's preferred width only; it does not limit how many
			// characters can be typed.
			ivjJTextFieldZoomPreferred.setColumns(6);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextFieldZoomPreferred;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	// The shared error sink for every catch block in the class, covering both component
	// construction and the focus handler.
	JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
	// Registers the handler on the same cached text field that the handler compares against, which
	// is why this call goes through the getter.
	getJTextFieldZoomPreferred().addFocusListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("PageChart");
		setLayout(new java.awt.GridBagLayout());
		setSize(434, 282);
		setOpaque(false);

		java.awt.GridBagConstraints constraintsJPanelColors = new java.awt.GridBagConstraints();
		constraintsJPanelColors.gridx = 0; constraintsJPanelColors.gridy = 0;
		// Both group panels use fill BOTH with weights of 1.0, so the GridBagLayout splits extra
		// vertical space equally between Colors and Zoom.
		constraintsJPanelColors.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelColors.weightx = 1.0;
		constraintsJPanelColors.weighty = 1.0;
		constraintsJPanelColors.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJPanelColors(), constraintsJPanelColors);

		java.awt.GridBagConstraints constraintsJPanelZoom = new java.awt.GridBagConstraints();
		constraintsJPanelZoom.gridx = 0; constraintsJPanelZoom.gridy = 1;
		constraintsJPanelZoom.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelZoom.weightx = 1.0;
		constraintsJPanelZoom.weighty = 1.0;
		constraintsJPanelZoom.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJPanelZoom(), constraintsJPanelZoom);
		// Called last so the text field already exists and sits in its layout; an exception during
		// layout skips this call, and then no focus events reach the handler.
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/* (non-Javadoc)
 * @see janus.gui.settings.SettingsPage#initialValues()
 */
public void initialValues() {
	// Each stored colour is passed straight to its button; the result depends on what
	// Settings.getColor returns for a key that was never saved.
	this.getColorButtonCursor().setSelectedColor(Settings.getColor("chart.color.cursor"));
	this.getColorButtonBackground().setSelectedColor(Settings.getColor("chart.color.background"));
}
/**
 * main entrypoint - starts the part when it is run as an application
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	try {
		JFrame frame = new javax.swing.JFrame();
		PageChart aPageChart;
		aPageChart = new PageChart();
		frame.setContentPane(aPageChart);
		// The frame starts at the page's 434 by 282 and then grows by its insets; with insets of 4
		// on every side it would become 442 by 290.
		frame.setSize(aPageChart.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		java.awt.Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (Throwable exception) {
		// The message goes to standard error but the stack trace goes to standard output, so the
		// two can show up in different streams.
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}
private void onTextFieldZoomPreferredFocusGained() {
	
	
}
/* (non-Javadoc)
 * @see janus.gui.settings.SettingsPage#saveValues()
 */
public void saveValues() throws SettingsPageException {
	// Saves the colours currently selected on the two buttons under the same keys initialValues
	// reads, so an unchanged page round-trips to the same settings.
	Settings.setColor("chart.color.cursor", this.getColorButtonCursor().getSelectedColor());
	Settings.setColor("chart.color.background", this.getColorButtonBackground().getSelectedColor());
}
}
