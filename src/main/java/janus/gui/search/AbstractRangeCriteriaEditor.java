/*
 * Panel editor for a range search criterion: two text fields for the lower and upper bound, each
 * with a label, whose texts subclasses read and fill through the protected field getters. The
 * properties labelMin, labelMax, title and verticalLayout are kept in fields and announced with
 * property change events. A single inner listener reacts to these events and pushes each value to
 * the matching label, the border or the layout. Label texts also flow back into the label
 * properties, and one flag per label pair stops that copy from bouncing back and forth. Only the
 * no-argument constructor builds and wires the components.
 */
package janus.gui.search;

import janus.JanisErrorHandler;

import org.brametro.tools.Java14Helper;

/**
 * Abstract CriteriaEditor consisting of two textfields (with labels) 
 * that must be edited by subclasses.
 */
public abstract class AbstractRangeCriteriaEditor extends javax.swing.JPanel implements janus.gui.search.CriteriaEditor {

    private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(
            AbstractRangeCriteriaEditor.class);

    private javax.swing.JLabel jLabelMin = null;
    private javax.swing.JTextField jTextFieldMin = null;
    private java.lang.String fieldLabelMin = "";
    private javax.swing.JLabel jLabelMax = null;
    private javax.swing.JTextField jTextFieldMax = null;
    private java.lang.String fieldLabelMax = "";
    private java.lang.String fieldTitle = "";
    private java.lang.String fieldVariableSymbol = "";
    /**
     * Guards for the two label links: true while a copy in connPtoP1SetSource or
     * connPtoP1SetTarget (or the P2 pair) is running, so the event that copy fires is ignored
     * instead of starting a copy in the other direction.
     */
    private boolean ivjConnPtoP1Aligning = false;
    private boolean ivjConnPtoP2Aligning = false;
    /**
     * Starts false, so initialize lays the editor out on one row; setVerticalLayout changes it
     * and, through the listener, the layout.
     */
    private boolean fieldVerticalLayout = false;
    /**
     * Listens both to this panel and to the two labels; registered in initConnections.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();

    class IvjEventHandler implements java.beans.PropertyChangeListener {

        /**
         * Each branch matches one event source and one property name; events from other sources or
         * for other names fall through every check without effect. For example, setTitle fires
         * "title" from this panel and lands in connEtoC1.
         */
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            if (evt.getSource() == AbstractRangeCriteriaEditor.this
                && "labelMin".equals(propertyName)) {
                connPtoP1SetTarget();
            }
            // A direct text change on the min label flows the other way, back into the labelMin
            // property.
            if (evt.getSource() == AbstractRangeCriteriaEditor.this.getJLabelMin()
                && "text".equals(propertyName)) {
                connPtoP1SetSource();
            }
            if (evt.getSource() == AbstractRangeCriteriaEditor.this
                && "labelMax".equals(propertyName)) {
                connPtoP2SetTarget();
            }
            if (evt.getSource() == AbstractRangeCriteriaEditor.this.getJLabelMax()
                && "text".equals(propertyName)) {
                connPtoP2SetSource();
            }
            if (evt.getSource() == AbstractRangeCriteriaEditor.this
                && "title".equals(propertyName)) {
                connEtoC1(evt);
            }
            if (evt.getSource() == AbstractRangeCriteriaEditor.this
                && "verticalLayout".equals(propertyName)) {
                connEtoC2(evt);
            }
        }
    }

    /**
     * Builds the components; the other constructors leave the panel empty.
     */
    public AbstractRangeCriteriaEditor() {
        super();
        // initialize runs only here, so with the other constructors the setters still fire events
        // but no listener is registered to update the labels, border or layout.
        initialize();
    }

    /**
     * @param layout java.awt.LayoutManager
     */
    public AbstractRangeCriteriaEditor(java.awt.LayoutManager layout) {
        super(layout);
    }

    /**
     * @param layout java.awt.LayoutManager
     * @param isDoubleBuffered boolean
     */
    public AbstractRangeCriteriaEditor(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    /**
     * @param isDoubleBuffered boolean
     */
    public AbstractRangeCriteriaEditor(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * Handle the exception
     */
    private void handleException(java.lang.Throwable exception) {
        // Every failure caught in this class is passed here instead of being rethrown, so
        // construction and event handling carry on after an error.
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        try {
            setName("AbstractRangeCriteriaEditor");
            // The constraints set below put labels in column 0 and fields in column 1, but they
            // only last until the call after this try block, which removes and re-adds all four
            // components.
            setLayout(new java.awt.GridBagLayout());
            setSize(370, 43);

            java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();

            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.insets = new java.awt.Insets(4, 4, 2, 0);
            add(getJTextFieldMin(), gbc);

            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.insets = new java.awt.Insets(2, 4, 4, 0);
            add(getJTextFieldMax(), gbc);

            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = java.awt.GridBagConstraints.EAST;
            gbc.insets = new java.awt.Insets(4, 4, 2, 4);
            add(getJLabelMin(), gbc);

            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.anchor = java.awt.GridBagConstraints.EAST;
            gbc.insets = new java.awt.Insets(2, 4, 4, 4);
            add(getJLabelMax(), gbc);
            // Runs after the labels exist and are added, so the initial copies into them have
            // targets.
            initConnections();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
        // Outside the try, so it runs even if building failed; with the default false it puts all
        // four components on one row.
        integerRangeCriteriaEditor_VerticalLayout(fieldVerticalLayout);
    }

    /**
     * Connection to setup event handlers
     */
    private void initConnections() throws java.lang.Exception {
        // Listening to this panel catches the setters' events; listening to the labels catches
        // setText calls made on them directly.
        this.addPropertyChangeListener(ivjEventHandler);
        getJLabelMin().addPropertyChangeListener(ivjEventHandler);
        getJLabelMax().addPropertyChangeListener(ivjEventHandler);
        // Copies the current labelMin and labelMax, empty strings at this point, into the labels,
        // so the label texts follow the properties from the start rather than keeping "min" and
        // "max".
        connPtoP1SetTarget();
        connPtoP2SetTarget();
    }

    /**
     * Lazily creates the label for the minimum value.
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getJLabelMin() {
        // Created once and then returned on every call; initialize, the layout method and the
        // listener all rely on getting the same instance.
        if (jLabelMin == null) {
            try {
                jLabelMin = new javax.swing.JLabel();
                jLabelMin.setName("JLabelMin");
                jLabelMin.setText("min");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelMin;
    }

    /**
     * Lazily creates the label for the maximum value.
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getJLabelMax() {
        if (jLabelMax == null) {
            try {
                jLabelMax = new javax.swing.JLabel();
                jLabelMax.setName("JLabelMax");
                jLabelMax.setText("max");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelMax;
    }

    /**
     * Gets the jTextFieldMin property (javax.swing.JTextField) value.
     * @return The jTextFieldMin property value.
     */
    protected javax.swing.JTextField getJTextFieldMin() {
        // Protected so subclasses can read and set the lower bound text; eight columns sets the
        // field's preferred width.
        if (jTextFieldMin == null) {
            try {
                jTextFieldMin = new javax.swing.JTextField();
                jTextFieldMin.setName("JTextFieldMin");
                jTextFieldMin.setColumns(8);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jTextFieldMin;
    }

    /**
     * Gets the jTextFieldMax property (javax.swing.JTextField) value.
     * @return The jTextFieldMax property value.
     */
    protected javax.swing.JTextField getJTextFieldMax() {
        if (jTextFieldMax == null) {
            try {
                jTextFieldMax = new javax.swing.JTextField();
                jTextFieldMax.setName("JTextFieldMax");
                jTextFieldMax.setColumns(8);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jTextFieldMax;
    }

    /**
     * Gets the label for the minimal value.
     * @return java.lang.String
     */
    public java.lang.String getLabelMin() {
        return fieldLabelMin;
    }

    /**
     * Sets the label for the minimal value.
     * @param labelMin The new value of the label for the minimal value.
     */
    public void setLabelMin(java.lang.String labelMin) {
        // firePropertyChange sends no event when old and new values are equal and non-null, so
        // setting the same text again leaves the label alone.
        java.lang.String oldValue = fieldLabelMin;
        fieldLabelMin = labelMin;
        // The listener answers this event with connPtoP1SetTarget, which copies the value into the
        // min label.
        firePropertyChange("labelMin", oldValue, labelMin);
    }

    /**
     * Gets the label for the maximum value.
     * @return java.lang.String
     */
    public java.lang.String getLabelMax() {
        return fieldLabelMax;
    }

    /**
     * Sets the label for the maximum value.
     * @param labelMax The new value of the label for the maximum value.
     */
    public void setLabelMax(java.lang.String labelMax) {
        java.lang.String oldValue = fieldLabelMax;
        fieldLabelMax = labelMax;
        firePropertyChange("labelMax", oldValue, labelMax);
    }

    /**
     * Gets the value of the title property. 
     */
    public java.lang.String getTitle() {
        return fieldTitle;
    }

    /**
     * Sets the value of the title property.
     */
    public void setTitle(java.lang.String title) {
        java.lang.String oldValue = fieldTitle;
        fieldTitle = title;
        // Triggers connEtoC1, which replaces the panel border with a titled border showing this
        // value.
        firePropertyChange("title", oldValue, title);
    }

    /**
     * Pushes the title property to the GUI
     */
    public void integerRangeCriteriaEditor_Title(String newTitle) {
        // A new border is built on every call rather than retitling the current one.
        javax.swing.border.TitledBorder titledBorder =
            new javax.swing.border.TitledBorder(newTitle);
        setBorder(titledBorder);
    }

    /**
     * Gets the value of the variableSymbol property
     */
    public java.lang.String getVariableSymbol() {
        return fieldVariableSymbol;
    }

    /**
     * Sets the value of the variableSymbol property. 
     */
    public void setVariableSymbol(java.lang.String variableSymbol) {
        java.lang.String oldValue = fieldVariableSymbol;
        fieldVariableSymbol = variableSymbol;
        // Stored and announced; no branch of IvjEventHandler matches this name, so nothing in the
        // panel changes.
        firePropertyChange("variableSymbol", oldValue, variableSymbol);
    }

    /**
     * Gets the value of the verticalLayout property 
     */
    public boolean getVerticalLayout() {
        return fieldVerticalLayout;
    }

    /**
     * Sets the value of the verticalLayout property. 
     */
    public void setVerticalLayout(boolean verticalLayout) {
        boolean oldValue = fieldVerticalLayout;
        fieldVerticalLayout = verticalLayout;
        // The old and new flags are passed as objects; the inner listener answers this event
        // through connEtoC2, which rebuilds the layout.
        firePropertyChange(
            "verticalLayout",
            Java14Helper.Boolean_valueOf(oldValue),
            Java14Helper.Boolean_valueOf(verticalLayout));
    }

    /**
     * Pushes the value of the verticalLayout property to the GUI
     */
    public void integerRangeCriteriaEditor_VerticalLayout(boolean verticalLayout) {
        // Fresh constraints on each call, so values from an earlier layout do not carry over.
        java.awt.GridBagConstraints constraintsJLabelMin = new java.awt.GridBagConstraints();
        java.awt.GridBagConstraints constraintsJTextFieldMin = new java.awt.GridBagConstraints();
        java.awt.GridBagConstraints constraintsJLabelMax = new java.awt.GridBagConstraints();
        java.awt.GridBagConstraints constraintsJTextFieldMax = new java.awt.GridBagConstraints();

        // Taking all four out and adding them back with new constraints lets this run any number
        // of times without adding duplicates.
        remove(getJLabelMin());
        remove(getJTextFieldMin());
        remove(getJLabelMax());
        remove(getJTextFieldMax());

        // Vertical: min label and field on row 0, max label and field on row 1, labels
        // right-aligned in column 0 and fields in column 1 taking the extra width.
        if (verticalLayout == true) {
            constraintsJLabelMin.gridx = 0;
            constraintsJLabelMin.gridy = 0;
            constraintsJLabelMin.anchor = java.awt.GridBagConstraints.EAST;
            constraintsJTextFieldMin.gridx = 1;
            constraintsJTextFieldMin.gridy = 0;
            constraintsJTextFieldMin.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJTextFieldMin.weightx = 1.0;
            constraintsJTextFieldMin.insets = new java.awt.Insets(2, 4, 2, 0);
            constraintsJLabelMax.gridx = 0;
            constraintsJLabelMax.gridy = 1;
            constraintsJLabelMax.anchor = java.awt.GridBagConstraints.EAST;
            constraintsJTextFieldMax.gridx = 1;
            constraintsJTextFieldMax.gridy = 1;
            constraintsJTextFieldMax.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJTextFieldMax.weightx = 1.0;
            constraintsJTextFieldMax.insets = new java.awt.Insets(2, 4, 2, 0);
        } else {
            constraintsJLabelMin.gridx = 0;
            constraintsJLabelMin.gridy = 0;
            constraintsJTextFieldMin.gridx = 1;
            constraintsJTextFieldMin.gridy = 0;
            constraintsJTextFieldMin.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJTextFieldMin.weightx = 1.0;
            constraintsJTextFieldMin.insets = new java.awt.Insets(0, 4, 0, 0);
            constraintsJLabelMax.gridx = 2;
            constraintsJLabelMax.gridy = 0;
            constraintsJLabelMax.insets = new java.awt.Insets(0, 4, 0, 0);
            constraintsJTextFieldMax.gridx = 3;
            constraintsJTextFieldMax.gridy = 0;
            constraintsJTextFieldMax.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJTextFieldMax.weightx = 1.0;
            constraintsJTextFieldMax.insets = new java.awt.Insets(0, 4, 0, 0);
        }
        // Added in the same order each time, which also fixes their order among the panel's
        // children.
        add(getJLabelMin(), constraintsJLabelMin);
        add(getJTextFieldMin(), constraintsJTextFieldMin);
        add(getJLabelMax(), constraintsJLabelMax);
        add(getJTextFieldMax(), constraintsJTextFieldMax);
    }
    /**
     * Applies the title property to the border.
     */
    private void connEtoC1(java.beans.PropertyChangeEvent arg1) {
        try {
            // String.valueOf turns a null title into the text "null" on the border.
            integerRangeCriteriaEditor_Title(String.valueOf(getTitle()));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    /**
     * Applies the verticalLayout property to the layout.
     */
    private void connEtoC2(java.beans.PropertyChangeEvent arg1) {
        try {
            // Reads the stored flag rather than the event's new value; they match because the
            // setter stores before firing.
            integerRangeCriteriaEditor_VerticalLayout(getVerticalLayout());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    /**
     * connPtoP1SetSource:  (JLabelMin.text <--> this.labelMin)
     */
    private void connPtoP1SetSource() {
        try {
            // Example: setText on the min label fires "text"; this copies it into labelMin, whose
            // event reaches connPtoP1SetTarget while the flag is still true, so the label is not
            // set a second time.
            if (!ivjConnPtoP1Aligning) {
                ivjConnPtoP1Aligning = true;
                setLabelMin(getJLabelMin().getText());
                ivjConnPtoP1Aligning = false;
            }
        } catch (java.lang.Throwable ivjExc) {
            // Clearing the flag here too keeps one failed copy from blocking every later copy.
            ivjConnPtoP1Aligning = false;
            handleException(ivjExc);
        }
    }
    /**
     * connPtoP1SetTarget:  (JLabelMin.text <--> this.labelMin)
     */
    private void connPtoP1SetTarget() {
        try {
            // Example: setLabelMin("from") stores the value, the event lands here, the label text
            // becomes "from", and the label's own text event reaches connPtoP1SetSource while the
            // flag is true, so the chain stops.
            if (!ivjConnPtoP1Aligning) {
                ivjConnPtoP1Aligning = true;
                getJLabelMin().setText(getLabelMin());
                ivjConnPtoP1Aligning = false;
            }
        } catch (java.lang.Throwable ivjExc) {
            ivjConnPtoP1Aligning = false;
            handleException(ivjExc);
        }
    }
    /**
     * connPtoP2SetSource:  (JLabelMax.text <--> this.labelMax)
     */
    private void connPtoP2SetSource() {
        try {
            // Same guard as the min pair, with its own flag so the two pairs never block each
            // other.
            if (!ivjConnPtoP2Aligning) {
                ivjConnPtoP2Aligning = true;
                setLabelMax(getJLabelMax().getText());
                ivjConnPtoP2Aligning = false;
            }
        } catch (java.lang.Throwable ivjExc) {
            ivjConnPtoP2Aligning = false;
            handleException(ivjExc);
        }
    }
    /**
     * connPtoP2SetTarget:  (JLabelMax.text <--> this.labelMax)
     */
    private void connPtoP2SetTarget() {
        try {
            // Mirrors connPtoP1SetTarget for the max label, using the max pair's flag.
            if (!ivjConnPtoP2Aligning) {
                ivjConnPtoP2Aligning = true;
                getJLabelMax().setText(getLabelMax());
                ivjConnPtoP2Aligning = false;
            }
        } catch (java.lang.Throwable ivjExc) {
            ivjConnPtoP2Aligning = false;
            handleException(ivjExc);
        }
    }

    /* (non-Javadoc)
     * @see janus.gui.search.CriteriaEditor#reset()
     */
    public void reset() {
        // Clears only the bound texts; labels, title and layout stay as they are.
        getJTextFieldMin().setText("");
        getJTextFieldMax().setText("");
    }
}
