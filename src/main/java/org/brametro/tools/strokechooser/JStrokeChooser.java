/*
 * Swing panel that lets a user choose either no stroke or a custom BasicStroke, built from a dash
 * pattern and a width, plus a colour, and shows a live preview. Radio buttons, the two combo boxes
 * and the colour button report to one inner handler. For dash and width changes the handler builds
 * a stroke whose dashes are scaled by the width and stores it through setSelectedStroke. That
 * setter fires a bound property which the panel also listens to, so the handler copies the stroke
 * back into the radio buttons, combos and preview. The shared disableStrokeEvents flag stops these
 * two directions from feeding each other, and colour changes travel the same way between the
 * colour button and the selectedColor property.
 */
package org.brametro.tools.strokechooser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;
import org.brametro.tools.colorchooser.JColorButton;

public class JStrokeChooser extends JPanel {
    //
    // PRIVATE ATTRIBUTES
    //
    private ButtonGroup buttonGroup;
    private JRadioButton jRadioButtonNone;
    private JRadioButton jRadioButtonCustom;
    private JLabel jLabelStyle;
    private JLabel jLabelWeight;
    private JColorButton jColorButton;
    private JComboBox jComboBoxWidth;
    private JComboBox jComboBoxDash;
    private JLabel jLabelColor;
    /**
     * Preview shown under the editors; it is given each new stroke and the chosen colour.
     */
    private BasicStrokeCellRenderer strokeRendererPreview;
    private DashCellRenderer strokeRendererComboDash;
    private WidthRenderer strokeRendererComboWidth;
    //
    // BEAN PROPERTIES
    //
    private boolean allowNullStroke = true;
    private boolean allowColorChoice = true;
    private boolean displayPreview = true;
    /**
     * Null means "no stroke" and matches the None radio button; it starts as null.
     */
    private BasicStroke selectedStroke = null;
    private Color selectedColor = Color.black;
    /**
     * Cap and join used for every stroke built from the combos; a stroke passed to
     * setSelectedStroke keeps its own cap and join.
     */
    private final static int DEFAULT_CAP = BasicStroke.CAP_BUTT;
    private final static int DEFAULT_JOIN = BasicStroke.JOIN_BEVEL;
    //
    // Others
    //
    private boolean disableStrokeEvents = false;
    /**
     * Dash patterns given in units of line width; each is multiplied by the chosen width when a
     * stroke is built, so {2, 1} at width 3 becomes {6, 3}.
     */
    private static DashItem[] availableDashes = new DashItem[]{
        new DashItem(), new DashItem(new float[]{1, 1}),
        new DashItem(new float[]{2, 2}), new DashItem(new float[]{5, 5}),
        new DashItem(new float[]{10, 10}), new DashItem(new float[]{2, 1}),
        new DashItem(new float[]{4, 1}), new DashItem(new float[]{6, 2}),
        new DashItem(new float[]{6, 1, 1, 1}),
        new DashItem(new float[]{6, 1, 1, 1, 1, 1})};
    /**
     * Widths offered in the weight combo; WidthItem matches them by exact float equality, so only
     * these values can be selected from a stroke.
     */
    private static WidthItem[] availableWidths = new WidthItem[]{
        new WidthItem(.1f), new WidthItem(.3f), new WidthItem(.5f),
        new WidthItem(1.0f), new WidthItem(2.0f), new WidthItem(3.0f),
        new WidthItem(4.0f), new WidthItem(5.0f), new WidthItem(6.0f),
        new WidthItem(7.0f), new WidthItem(8.0f)};
    /**
     * Single handler registered for every listener type in initConnections.
     */
    private MyEventHandler eventHandler = new MyEventHandler();

    /**
     * Components must exist before initConnections attaches listeners to them; the getters create
     * each one on first use.
     */
    public JStrokeChooser() {
        initialize();
        initConnections();
    }

    /**
     * Returns the static array itself, so changes to its elements are seen by every chooser.
     */
    public static DashItem[] getAvailablesDashes() {
        return availableDashes;
    }

    /**
     * Shows the panel in a test bench under the system look and feel; any failure is printed to
     * standard output.
     */
    public static void main(String[] argv) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JComponentTestBench bench = new JComponentTestBench(new JStrokeChooser());
            bench.addCheckbox("allowNullStroke");
            bench.addCheckbox("allowColorChoice");
            bench.addCheckbox("displayPreview");
            bench.addButton("setSelectedStroke(null)", "setSelectedStroke", BasicStroke.class, null);
            bench.addButton("setSelectedStroke(plain w=4)", "setSelectedStroke", BasicStroke.class, new BasicStroke(4));
            bench.addButton("setSelectedColor(black)", "setSelectedColor", Color.class, Color.black);
            bench.addButton("setSelectedColor(red)", "setSelectedColor", Color.class, Color.red);
            bench.go();
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Builds a two-column grid: radio buttons and labels in column 0, editors in column 1, and the
     * preview across both columns in row 5. Only the editors and the preview have weightx 1, so
     * they take all extra width. The left inset of 20 indents the labels and preview under the
     * radio buttons. Any exception is passed to the error handler, not thrown.
     */
    private void initialize() {
        try {
            GridBagLayout thisLayout = new GridBagLayout();
            this.setLayout(thisLayout);
            {
                GridBagConstraints constraintsJRadioButtonNone =
                        new GridBagConstraints();
                constraintsJRadioButtonNone.gridx = 0;
                constraintsJRadioButtonNone.gridy = 0;
                constraintsJRadioButtonNone.gridwidth = 1;
                constraintsJRadioButtonNone.gridheight = 1;
                constraintsJRadioButtonNone.fill = GridBagConstraints.HORIZONTAL;
                constraintsJRadioButtonNone.weightx = 0;
                constraintsJRadioButtonNone.weighty = 0;
                constraintsJRadioButtonNone.insets = new Insets(0, 0, 0, 0);
                this.add(getJRadioButtonNone(), constraintsJRadioButtonNone);
            }
            {
                GridBagConstraints constraintsJRadioButtonCustom =
                        new GridBagConstraints();
                constraintsJRadioButtonCustom.gridx = 0;
                constraintsJRadioButtonCustom.gridy = 1;
                constraintsJRadioButtonCustom.gridwidth = 1;
                constraintsJRadioButtonCustom.gridheight = 1;
                constraintsJRadioButtonCustom.fill = GridBagConstraints.HORIZONTAL;
                constraintsJRadioButtonCustom.weightx = 0;
                constraintsJRadioButtonCustom.weighty = 0;
                constraintsJRadioButtonCustom.insets = new Insets(0, 0, 0, 0);
                this.add(getJRadioButtonCustom(), constraintsJRadioButtonCustom);
            }
            {
                GridBagConstraints constraintsJLabelStyle =
                        new GridBagConstraints();
                constraintsJLabelStyle.gridx = 0;
                constraintsJLabelStyle.gridy = 2;
                constraintsJLabelStyle.gridwidth = 1;
                constraintsJLabelStyle.gridheight = 1;
                constraintsJLabelStyle.fill = GridBagConstraints.HORIZONTAL;
                constraintsJLabelStyle.weightx = 0;
                constraintsJLabelStyle.weighty = 0;
                constraintsJLabelStyle.insets = new Insets(2, 20, 2, 0);
                this.add(getJLabelStyle(), constraintsJLabelStyle);
            }
            {
                GridBagConstraints constraintsJComboBoxStyle =
                        new GridBagConstraints();
                constraintsJComboBoxStyle.gridx = 1;
                constraintsJComboBoxStyle.gridy = 2;
                constraintsJComboBoxStyle.gridwidth = 1;
                constraintsJComboBoxStyle.gridheight = 1;
                constraintsJComboBoxStyle.anchor = GridBagConstraints.EAST;
                constraintsJComboBoxStyle.fill = GridBagConstraints.HORIZONTAL;
                constraintsJComboBoxStyle.weightx = 1;
                constraintsJComboBoxStyle.weighty = 0;
                constraintsJComboBoxStyle.insets = new Insets(2, 4, 2, 4);
                this.add(getJComboBoxDash(), constraintsJComboBoxStyle);
            }
            {
                GridBagConstraints constraintsJLabelColor =
                        new GridBagConstraints();
                constraintsJLabelColor.gridx = 0;
                constraintsJLabelColor.gridy = 3;
                constraintsJLabelColor.gridwidth = 1;
                constraintsJLabelColor.gridheight = 1;
                constraintsJLabelColor.anchor = GridBagConstraints.EAST;
                constraintsJLabelColor.fill = GridBagConstraints.HORIZONTAL;
                constraintsJLabelColor.weightx = 0;
                constraintsJLabelColor.weighty = 0;
                constraintsJLabelColor.insets = new Insets(2, 20, 2, 0);
                this.add(getJLabelColor(), constraintsJLabelColor);
            }
            {
                GridBagConstraints constraintsJColorButton =
                        new GridBagConstraints();
                constraintsJColorButton.gridx = 1;
                constraintsJColorButton.gridy = 3;
                constraintsJColorButton.gridwidth = 1;
                constraintsJColorButton.gridheight = 1;
                constraintsJColorButton.anchor = GridBagConstraints.EAST;
                constraintsJColorButton.fill = GridBagConstraints.HORIZONTAL;
                constraintsJColorButton.weightx = 1;
                constraintsJColorButton.weighty = 0;
                constraintsJColorButton.insets = new Insets(2, 4, 2, 4);
                this.add(getJColorButton(), constraintsJColorButton);
            }
            {
                GridBagConstraints constraintsJLabelWeight =
                        new GridBagConstraints();
                constraintsJLabelWeight.gridx = 0;
                constraintsJLabelWeight.gridy = 4;
                constraintsJLabelWeight.gridwidth = 1;
                constraintsJLabelWeight.gridheight = 1;
                constraintsJLabelWeight.anchor = GridBagConstraints.EAST;
                constraintsJLabelWeight.fill = GridBagConstraints.HORIZONTAL;
                constraintsJLabelWeight.weightx = 0;
                constraintsJLabelWeight.weighty = 0;
                constraintsJLabelWeight.insets = new Insets(2, 20, 2, 0);
                this.add(getJLabelWeight(), constraintsJLabelWeight);
            }
            {
                GridBagConstraints constraintsJComboBoxWeight =
                        new GridBagConstraints();
                constraintsJComboBoxWeight.gridx = 1;
                constraintsJComboBoxWeight.gridy = 4;
                constraintsJComboBoxWeight.gridwidth = 1;
                constraintsJComboBoxWeight.gridheight = 1;
                constraintsJComboBoxWeight.anchor = GridBagConstraints.EAST;
                constraintsJComboBoxWeight.fill = GridBagConstraints.HORIZONTAL;
                constraintsJComboBoxWeight.weightx = 1;
                constraintsJComboBoxWeight.weighty = 0;
                constraintsJComboBoxWeight.insets = new Insets(2, 4, 2, 4);
                this.add(getJComboBoxWidth(), constraintsJComboBoxWeight);
            }
            {
                GridBagConstraints constraintsPreview =
                        new GridBagConstraints();
                constraintsPreview.gridx = 0;
                constraintsPreview.gridy = 5;
                constraintsPreview.gridwidth = 2;
                constraintsPreview.gridheight = 1;
                constraintsPreview.anchor = GridBagConstraints.EAST;
                constraintsPreview.fill = GridBagConstraints.HORIZONTAL;
                constraintsPreview.weightx = 1;
                constraintsPreview.weighty = 0;
                constraintsPreview.insets = new Insets(4, 20, 4, 4);
                this.add(getStrokeRendererPreview(), constraintsPreview);
            }
        } catch (Exception e) {
            NeaToolsGuiErrorHandler.dispatchError(e);
        }
    }

    /**
     * The last line makes the panel listen to its own property changes; that is how
     * setSelectedStroke and setSelectedColor update the visible controls.
     */
    private void initConnections() {
        this.getJRadioButtonNone().addActionListener(eventHandler);
        this.getJRadioButtonCustom().addActionListener(eventHandler);
        this.getJComboBoxDash().addItemListener(eventHandler);
        this.getJComboBoxWidth().addItemListener(eventHandler);
        // Only the colour button's "selectedColor" property is followed, not its other properties.
        this.getJColorButton().addPropertyChangeListener("selectedColor", eventHandler);
        this.addPropertyChangeListener(eventHandler);
    }

    /**
     * Adding both radio buttons to this group makes them mutually exclusive.
     */
    private ButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return buttonGroup;
    }

    private JRadioButton getJRadioButtonNone() {
        if (jRadioButtonNone == null) {
            jRadioButtonNone = new JRadioButton("None");
            this.getButtonGroup().add(jRadioButtonNone);
        }
        return jRadioButtonNone;
    }

    private JRadioButton getJRadioButtonCustom() {
        if (jRadioButtonCustom == null) {
            jRadioButtonCustom = new JRadioButton("Custom");
            this.getButtonGroup().add(jRadioButtonCustom);
        }
        return jRadioButtonCustom;
    }

    private JLabel getJLabelStyle() {
        if (jLabelStyle == null) {
            jLabelStyle = new JLabel();
            jLabelStyle.setText("Style :");
        }
        return jLabelStyle;
    }

    private JColorButton getJColorButton() {
        if (jColorButton == null) {
            jColorButton = new JColorButton();
        }
        return jColorButton;
    }

    private DashCellRenderer getStrokeRendererComboDash() {
        if (strokeRendererComboDash == null) {
            strokeRendererComboDash = new DashCellRenderer();
        }
        return strokeRendererComboDash;
    }

    /**
     * The renderer is set before the model, and up to 20 rows show without scrolling, which is
     * enough for all ten patterns.
     */
    private JComboBox getJComboBoxDash() {
        if (jComboBoxDash == null) {
            ComboBoxModel jComboBoxDashModel =
                    new DefaultComboBoxModel(availableDashes);
            jComboBoxDash = new JComboBox();
            jComboBoxDash.setMaximumRowCount(20);
            jComboBoxDash.setRenderer(this.getStrokeRendererComboDash());
            jComboBoxDash.setModel(jComboBoxDashModel);
        }
        return jComboBoxDash;
    }

    private WidthRenderer getStrokeRendererComboWidth() {
        if (strokeRendererComboWidth == null) {
            strokeRendererComboWidth = new WidthRenderer();
        }
        return strokeRendererComboWidth;
    }

    private JComboBox getJComboBoxWidth() {
        if (jComboBoxWidth == null) {
            ComboBoxModel jComboBoxWidthModel =
                    new DefaultComboBoxModel(availableWidths);
            jComboBoxWidth = new JComboBox();
            jComboBoxWidth.setRenderer(this.getStrokeRendererComboWidth());
            jComboBoxWidth.setModel(jComboBoxWidthModel);
        }
        return jComboBoxWidth;
    }

    private JLabel getJLabelColor() {
        if (jLabelColor == null) {
            jLabelColor = new JLabel();
            jLabelColor.setText("Color :");
        }
        return jLabelColor;
    }

    private JLabel getJLabelWeight() {
        if (jLabelWeight == null) {
            jLabelWeight = new JLabel();
            jLabelWeight.setText("Weight :");
        }
        return jLabelWeight;
    }

    /**
     * Visibility is taken from displayPreview on first creation; setDisplayPreview keeps it in
     * step afterwards.
     */
    private BasicStrokeCellRenderer getStrokeRendererPreview() {
        if (strokeRendererPreview == null) {
            strokeRendererPreview = new BasicStrokeCellRenderer();
            strokeRendererPreview.setPreferredSize(new Dimension(100, 30));
            strokeRendererPreview.setMinimumSize(new Dimension(70, 30));
            strokeRendererPreview.setMaximumSize(new Dimension(200, 50));
            strokeRendererPreview.setVisible(isDisplayPreview());
        }
        return strokeRendererPreview;
    }

    public BasicStroke getSelectedStroke() {
        return selectedStroke;
    }

    /**
     * The old value given to listeners is a separate BasicStroke with the same fields. Because
     * BasicStroke.equals compares fields, passing a stroke equal to the current one fires nothing
     * and leaves the controls as they are. A null-to-null change still fires, so the None state is
     * applied again.
     */
    public void setSelectedStroke(BasicStroke newValue) {
        BasicStroke oldValue;
        if (selectedStroke != null) {
            oldValue = new BasicStroke(
                    selectedStroke.getLineWidth(), selectedStroke.getEndCap(),
                    selectedStroke.getLineJoin(), selectedStroke.getMiterLimit(),
                    selectedStroke.getDashArray(), selectedStroke.getDashPhase());
        } else {
            oldValue = null;
        }
        selectedStroke = newValue;
        this.firePropertyChange("selectedStroke", oldValue, newValue);
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * Setting the same color again fires nothing, because firePropertyChange drops events whose
     * old and new values are equal, and null to null is skipped here. This stops the
     * self-listener from looping forever.
     */
    public void setSelectedColor(Color newValue) {
        Color oldValue = selectedColor;
        selectedColor = newValue;
        if (oldValue != null || newValue != null) {
            this.firePropertyChange("selectedColor", oldValue, newValue);
        }
    }

    /**
     * Only labels and radio buttons follow the panel; the combos, colour button and preview keep
     * their own opacity.
     */
    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        this.getJLabelColor().setOpaque(isOpaque);
        this.getJLabelStyle().setOpaque(isOpaque);
        this.getJLabelWeight().setOpaque(isOpaque);
        this.getJRadioButtonNone().setOpaque(isOpaque);
        this.getJRadioButtonCustom().setOpaque(isOpaque);
    }

    /**
     * Enables every control together, whether or not the current stroke is null.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.getJRadioButtonNone().setEnabled(enabled);
        this.getJRadioButtonCustom().setEnabled(enabled);
        this.getJLabelStyle().setEnabled(enabled);
        this.getJLabelColor().setEnabled(enabled);
        this.getJLabelWeight().setEnabled(enabled);
        this.getJComboBoxDash().setEnabled(enabled);
        this.getJComboBoxWidth().setEnabled(enabled);
        this.getJColorButton().setEnabled(enabled);
        this.getStrokeRendererComboDash().setEnabled(enabled);
        this.getStrokeRendererComboWidth().setEnabled(enabled);
        this.getStrokeRendererPreview().setEnabled(enabled);
    }

    public boolean isDisplayPreview() {
        return displayPreview;
    }

    /**
     * Only shows or hides the preview; it keeps receiving strokes and colours while hidden.
     */
    public void setDisplayPreview(boolean displayPreview) {
        this.displayPreview = displayPreview;
        this.getStrokeRendererPreview().setVisible(displayPreview);
    }

    public boolean isAllowColorChoice() {
        return allowColorChoice;
    }

    /**
     * Hides the label and colour button only; selectedColor keeps its value and can still be set
     * in code.
     */
    public void setAllowColorChoice(boolean allowColorChoice) {
        this.allowColorChoice = allowColorChoice;
        this.getJLabelColor().setVisible(allowColorChoice);
        this.getJColorButton().setVisible(allowColorChoice);
    }

    public boolean isAllowNullStroke() {
        return allowNullStroke;
    }

    /**
     * Hiding both radio buttons means the user can no longer choose "None". A null selection is
     * replaced by new BasicStroke(), which is width 1 and solid. Its property event then selects
     * the matching width item and enables the editors.
     */
    public void setAllowNullStroke(boolean allowNullStroke) {
        this.allowNullStroke = allowNullStroke;
        this.getJRadioButtonNone().setVisible(allowNullStroke);
        this.getJRadioButtonCustom().setVisible(allowNullStroke);
        if (!allowNullStroke && (selectedStroke == null)) {
            this.setSelectedStroke(new BasicStroke());
        }
    }
    //
    // Event handling
    //

    private class MyEventHandler implements ItemListener, PropertyChangeListener, ActionListener {

        /**
         * Multiplies each dash length by coeff into a new array; a null or empty array is returned
         * unchanged, so solid patterns stay solid. Example: {6, 1, 1, 1} with coeff 2 gives {12,
         * 2, 2, 2}.
         */
        private float[] scaleDashArray(float array[], float coeff) {
            if (array == null || array.length <= 0) {
                return array;
            }
            float result[] = new float[array.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = array[i] * coeff;
            }
            return result;
        }

        /**
         * A combo fires DESELECTED for the old item and SELECTED for the new one; only SELECTED is
         * handled, so each change builds one stroke.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (e.getSource().equals(getJComboBoxDash())) {
                    // True here when propertyChange is selecting items to match a stroke set from
                    // outside; that stroke must not be rebuilt from the combos.
                    if (disableStrokeEvents) {
                        return;
                    }
                    disableStrokeEvents = true;
                    float dash[] = ((DashItem) e.getItem()).getDash();
                    // The new dash is paired with whatever width the other combo currently shows.
                    float width = ((WidthItem) getJComboBoxWidth().getSelectedItem()).getWidth();
                    // A miter limit of 10 has no effect with the bevel join but is still required
                    // by the constructor. The setSelectedStroke call re-enters propertyChange,
                    // which returns at once because the guard is set.
                    setSelectedStroke(new BasicStroke(width, DEFAULT_CAP, DEFAULT_JOIN, 10f, scaleDashArray(dash, width), 0f));
                    getStrokeRendererPreview().setStroke(getSelectedStroke());
                    disableStrokeEvents = false;
                }
                if (e.getSource().equals(getJComboBoxWidth())) {
                    if (disableStrokeEvents) {
                        return;
                    }
                    disableStrokeEvents = true;
                    // Same as the dash branch with the roles swapped: the new width scales the
                    // dash pattern currently selected.
                    float width = ((WidthItem) e.getItem()).getWidth();
                    float dash[] = ((DashItem) getJComboBoxDash().getSelectedItem()).getDash();
                    setSelectedStroke(new BasicStroke(width, DEFAULT_CAP, DEFAULT_JOIN, 10f, scaleDashArray(dash, width), 0f));
                    getStrokeRendererPreview().setStroke(getSelectedStroke());
                    disableStrokeEvents = false;
                }
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // A colour picked in the button is copied to the preview and the property. The
            // setter's event then reaches the branch below.
            if ((evt.getSource() == getJColorButton()) && evt.getPropertyName().equals("selectedColor")) {
                Color c = (Color) evt.getNewValue();
                getStrokeRendererPreview().setForegroundColor(c);
                setSelectedColor(c);
            }
            // Reached after any setSelectedColor call, including the one above. Calling
            // setSelectedColor again with the same colour fires nothing, which ends the chain.
            // Setting the button here may report back through the branch above.
            if ((evt.getSource() == JStrokeChooser.this) && evt.getPropertyName().equals("selectedColor")) {
                Color c = (Color) evt.getNewValue();
                getJColorButton().setSelectedColor(c);
                getStrokeRendererPreview().setForegroundColor(c);
                setSelectedColor(c);
            }
            if ((evt.getSource() == JStrokeChooser.this) && evt.getPropertyName().equals("selectedStroke")) {
                BasicStroke st = (BasicStroke) evt.getNewValue();
                if (disableStrokeEvents) {
                    return;
                }
                // Setting the guard before touching the combos means the item events from
                // setSelectedItem return early in itemStateChanged.
                disableStrokeEvents = true;
                // A null stroke selects None and greys out the style, colour and weight editors
                // and their labels, and clears the preview.
                if (st == null) {
                    getJRadioButtonNone().setSelected(true);
                    getJRadioButtonCustom().setSelected(false);
                    getJComboBoxDash().setEnabled(false);
                    getJComboBoxWidth().setEnabled(false);
                    getJColorButton().setEnabled(false);
                    getStrokeRendererComboDash().setEnabled(false);
                    getStrokeRendererComboWidth().setEnabled(false);
                    getStrokeRendererPreview().setStroke(null);
                    getJLabelStyle().setEnabled(false);
                    getJLabelColor().setEnabled(false);
                    getJLabelWeight().setEnabled(false);
                } else {
                    getJRadioButtonNone().setSelected(false);
                    getJRadioButtonCustom().setSelected(true);
                    getJComboBoxDash().setEnabled(true);
                    getJComboBoxWidth().setEnabled(true);
                    getJColorButton().setEnabled(true);
                    getStrokeRendererComboDash().setEnabled(true);
                    getStrokeRendererComboWidth().setEnabled(true);
                    getJLabelStyle().setEnabled(true);
                    getJLabelColor().setEnabled(true);
                    getJLabelWeight().setEnabled(true);
                    getStrokeRendererPreview().setStroke(st);
                    // Dividing by the line width turns the dashes back into pattern units, e.g.
                    // {6, 3} at width 3 gives {2, 1}. JComboBox only changes its selection when
                    // the model holds an equal item, so a width or pattern not in the lists leaves
                    // that combo as it was.
                    getJComboBoxDash().setSelectedItem(new DashItem(scaleDashArray(st.getDashArray(), 1f / st.getLineWidth())));
                    getJComboBoxWidth().setSelectedItem(new WidthItem(st.getLineWidth()));
                }
                disableStrokeEvents = false;
            }
        }

        public void actionPerformed(ActionEvent evt) {
            // Choosing None sets a null stroke; propertyChange then selects None and disables the
            // editors.
            if (evt.getSource() == getJRadioButtonNone()) {
                setSelectedStroke(null);
            }
            // Custom rebuilds a stroke from the two combos' current items, so the previous
            // settings come back after None.
            if (evt.getSource() == getJRadioButtonCustom()) {
                float dash[] = ((DashItem) getJComboBoxDash().getSelectedItem()).getDash();
                float width = ((WidthItem) getJComboBoxWidth().getSelectedItem()).getWidth();
                setSelectedStroke(new BasicStroke(width, DEFAULT_CAP, DEFAULT_JOIN, 10f, scaleDashArray(dash, width), 0f));
                // The setter's event has already set the preview through propertyChange; this sets
                // it again to the same stroke.
                getStrokeRendererPreview().setStroke(getSelectedStroke());
            }
        }
    }
}
