/*
 * Edits a boolean search criterion with a single checkbox placed at the left edge of the panel.
 * setCriteria and setBooleanCriteria copy the criterion's truth value into the checkbox,
 * updateCriteria writes the checkbox state back into a criterion object, and reset clears it.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.database.search.BooleanCriteria;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;

/**
 * Checkbox to edit boolean criteria
 * 
 */
public class BooleanCriteriaEditor extends javax.swing.JPanel implements CriteriaEditor {

    private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(
            BooleanCriteriaEditor.class);
    /**
     * Created lazily by getJCheckBox; initialize triggers the first creation and adds it to the
     * panel.
     */
    private javax.swing.JCheckBox jCheckBox = null;

    public BooleanCriteriaEditor() {
        super();
        initialize();
    }

    /**
     * Handle the exception
     */
    private void handleException(java.lang.Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        this.setName("BooleanCriteriaEditor");
        this.setSize(155, 26);
        this.setLayout(new java.awt.BorderLayout());
        add(getJCheckBox(), java.awt.BorderLayout.WEST);
    }

    /**
     * Lazily creates the checkbox.
     * @return javax.swing.JCheckBox
     */
    protected javax.swing.JCheckBox getJCheckBox() {
        if (jCheckBox == null) {
            try {
                jCheckBox = new javax.swing.JCheckBox();
                jCheckBox.setName("JComboBox");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jCheckBox;
    }

    /**
     * Sets description text of checkbox.
     */
    public void setText(java.lang.String text) {
        getJCheckBox().setText(text);
    }

    /**
     * Shows the given boolean criteria in the checkbox.
     */
    public void setBooleanCriteria(BooleanCriteria booleanCriteria) {
        setCriteria(booleanCriteria);
    }

    /* (non-Javadoc)
     * @see janus.gui.search.CriteriaEditor#updateCriteria(janus.database.search.SearchCriteria)
     */
    public void updateCriteria(SearchCriteria searchCriteria) throws EditorException {
        // The argument must be a BooleanCriteria: any other class makes the cast throw
        // ClassCastException, and a null argument fails at the setBoolean call.
        BooleanCriteria crit = (BooleanCriteria)searchCriteria;
        crit.setBoolean(Boolean.valueOf(getJCheckBox().isSelected()));
    }

    /* (non-Javadoc)
     * @see janus.gui.search.CriteriaEditor#reset()
     */
    public void reset() {
        // Unchecked is the cleared state, so a later updateCriteria stores false.
        getJCheckBox().setSelected(false);
    }
    /* (non-Javadoc)
     * @see janus.gui.search.CriteriaEditor#setCriteria(janus.database.search.SearchCriteria)
     */
    public void setCriteria(SearchCriteria criteria) {
        // Null leaves the checkbox as it is, and so does an object of another class, after a
        // warning is logged.
        if (criteria == null)
            return;

        if (!(criteria instanceof BooleanCriteria)) {
            logger.warn("Unexpected class : " + criteria.getClass());
            return;
        }

        BooleanCriteria booleanCriteria = (BooleanCriteria)criteria;
        getJCheckBox().setSelected(booleanCriteria.isTrue());
    }

    /* (non-Javadoc)
     * @see janus.gui.search.CriteriaEditor#setEnabledCriteriaEditor(boolean)
     */
    public void setEnabledCriteriaEditor(boolean newState) {
        // Only the checkbox is enabled or disabled; the panel's own enabled state is not changed.
        getJCheckBox().setEnabled(newState);
    }
}
