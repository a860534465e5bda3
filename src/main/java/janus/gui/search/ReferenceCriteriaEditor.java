/*
 * Swing panel that edits the reference part of a search: a reference type code, a main-reference
 * flag, a reference code and a date range, each handled by its own sub-editor. setCriteria and
 * setReferenceCriteria push each sub-criterion of a ReferenceCriteria into the matching
 * sub-editor, and updateCriteria writes the sub-editors back into the same sub-criteria. The panel
 * holds lookup sets for books, journals, conferences and reports. When the type editor reports a
 * single type code, the code editor's lookup is switched to the set for that category. Changing
 * lookupRefTypes fires a property change that the panel itself listens to, and this recomputes the
 * code lookup from the type currently entered. Only the no-argument constructor builds the layout
 * and registers these listeners.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchCriteria;
import janus.database.search.StringCriteria;
import janus.gui.EditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

/**
 * Classe graphique d'édition de critères pour les références.
 * <UL>
 * <LI>type de référence
 * <LI>choix référence principale
 * <LI>code de la référence
 * <LI>date : plage de dates
 * </UL>
 */
public class ReferenceCriteriaEditor extends JPanel implements CriteriaEditor {
    /**
     * Used only by setCriteria, to warn when it is given criteria that are not a
     * ReferenceCriteria.
     */
    private final static Logger logger = Logger.getLogger(ReferenceCriteriaEditor.class);

    /**
     * Lookup of reference type codes. It is also handed to the type editor, and while it is null,
     * type choices do not change the code lookup.
     */
    private Set fieldLookupRefTypes = null;
    /**
     * The four category lookups are read only by selectRefType and getLookupReferences. No
     * listener reacts to their setters, so a new set reaches the code editor only on the next type
     * choice or lookupRefTypes change.
     */
    private Set fieldLookupBooks = null;
    private Set fieldLookupConferences = null;
    private Set fieldLookupJournals = null;
    private Set fieldLookupReports = null;
    private JLabel ivjJLabelDocumentation = null;
    private JLabel ivjJLabelReferenceType = null;
    private JPanel ivjJPanelDocumentation = null;
    private JLabel ivjJLabelDate = null;
    /**
     * The sub-editors and labels are created lazily by their getters, so code should go through
     * the getters and not read these fields directly.
     */
    private StringCodeCriteriaEditor ivjRefTypeCriteriaEditor = null;
    private StringCodeCriteriaEditor ivjReferenceCriteriaEditor = null;
    private DateRangeCriteriaEditor ivjDateCriteriaEditor = null;
    private BooleanCriteriaEditor ivjMainReferenceCriteriaEditor = null;
    
    //Listener who listen to Criteria changes
    private CriteriaEventHandler criteriaEventHandler = new CriteriaEventHandler();
    
    //Listener who listen to data changes
    IvjEventHandler ivjEventHandler = new IvjEventHandler();

    /**
     * ReferenceCriteriaEditor constructor comment.
     */
    public ReferenceCriteriaEditor() {
        super();
        // Adds the sub-editors to the grid and registers the listeners; the other constructors
        // skip this step.
        initialize();
    }

    /**
     * Reset fields to default values
     */
    public void reset() {
        // Clears only the sub-editors' values; the lookup sets and the code editor's current
        // lookup are left as they are.
        getRefTypeCriteriaEditor().reset();
        getReferenceCriteriaEditor().reset();
        getDateCriteriaEditor().reset();
        getMainReferenceCriteriaEditor().reset();
    }

    /**
     * Fill fields with criteria values
     * @param criteria criteria to use
     */
    public void setCriteria(SearchCriteria criteria) {
        // A null criteria is ignored without a log entry; any other non-reference type is logged
        // and ignored.
        if(criteria == null) return;
        if(criteria instanceof ReferenceCriteria)
            setReferenceCriteria((ReferenceCriteria)criteria);
        else
            logger.warn("Unexpected class : "+criteria.getClass());
    }

    /**
    Retrieves all form data and output it into a  criteria
    @param searchCriteria ReferenceCriteria to fill
    @exception EditorException whith critical data
      */
    public void updateCriteria(SearchCriteria searchCriteria) throws EditorException {
        // The cast requires a ReferenceCriteria; any other type throws ClassCastException here,
        // before any sub-editor is read.
        ReferenceCriteria crit = (ReferenceCriteria)searchCriteria;
        // Each sub-editor fills the sub-criterion object owned by crit. If one throws
        // EditorException, the editors before it have already written their values and those after
        // it are skipped.
        getRefTypeCriteriaEditor().updateCriteria(crit.getReferenceTypeCriteria());
        getReferenceCriteriaEditor().updateCriteria(crit.getReferenceCodeCriteria());
        getDateCriteriaEditor().updateCriteria(crit.getReferenceDateCriteria());
        getMainReferenceCriteriaEditor().updateCriteria(crit.getMainReferenceCriteria());
    }


    /**
     * ReferenceCriteriaEditor constructor comment.
     * @param layout java.awt.LayoutManager
     */
    public ReferenceCriteriaEditor(LayoutManager layout) {
        // initialize is not called, so the panel starts with no sub-editors added and no listeners
        // registered.
        super(layout);
    }

    /**
     * Fill fields with criteria content
     * @param criteria criteria to use
     */
    public void setReferenceCriteria(ReferenceCriteria criteria) {
        // criteria must be non-null here; setCriteria performs that check for callers that go
        // through it.
        getRefTypeCriteriaEditor().setCriteria(criteria.getReferenceTypeCriteria());
        getReferenceCriteriaEditor().setCriteria(criteria.getReferenceCodeCriteria());
        getDateCriteriaEditor().setCriteria(criteria.getReferenceDateCriteria());
        getMainReferenceCriteriaEditor().setCriteria(criteria.getMainReferenceCriteria());
    }

    /**
     * ReferenceCriteriaEditor constructor comment.
     * @param layout java.awt.LayoutManager
     * @param isDoubleBuffered boolean
     */
    public ReferenceCriteriaEditor(LayoutManager layout, boolean isDoubleBuffered) {
        // As with the layout constructor, nothing is added or wired.
        super(layout, isDoubleBuffered);
    }

    /**
     * ReferenceCriteriaEditor constructor comment.
     * @param isDoubleBuffered boolean
     */
    public ReferenceCriteriaEditor(boolean isDoubleBuffered) {
        // As with the layout constructor, nothing is added or wired.
        super(isDoubleBuffered);
    }

    /**
         * connEtoC2:  (this.propertyChange(java.beans.PropertyChangeEvent) --> ReferenceCriteriaEditor.refreshLookupReferences(Ljava.util.Set;)V)
         * @param arg1 java.beans.PropertyChangeEvent
         */
        private void connEtoC2(PropertyChangeEvent arg1) {
                // Runs when lookupRefTypes changes. It reads the type currently in the type editor
                // and installs a sorted copy of the matching category lookup, or null.
                try {
                    this.refreshLookupReferences(this.getLookupReferences());
                } catch (java.lang.Throwable ivjExc) {
                    // Any failure, including an EditorException raised while reading the type
                    // editor, is passed to the shared error handler and not rethrown.
                    handleException(ivjExc);
                }
            }

    /**
     * Returns the lookupRefTypes property value.
     * @return java.util.Set
     */
    private Set getLookupRefTypes() {
        return fieldLookupRefTypes;
    }

    /**
     * Called whenever the part throws an exception.
     * @param exception java.lang.Throwable
     */
    private void handleException(java.lang.Throwable exception) {
        // Every exception caught in this class ends up here, so errors from construction, layout
        // and refresh are reported in one place.
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Registers the listeners
     */
    private void initConnections() throws java.lang.Exception {
        // The criteria listener on the type editor drives refreshAfterRefTypeChoice. The property
        // listener on the panel itself picks up the panel's own lookupRefTypes events.
        getRefTypeCriteriaEditor().addListener(criteriaEventHandler);
        this.addPropertyChangeListener(ivjEventHandler);
    }

    /**
     * Initializes layout and connections
     */
    private void initialize() {
        // Grid of three rows. Row 0 holds the type label, the type editor and the main-ref flag.
        // Row 1 holds the title label and the code editor, and row 2 the date label and the date
        // editor; each editor spans columns 1 and 2.
        try {
            setName("ReferenceCriteriaEditor");
            setBorder(new TitledBorder("Reference"));
            GridBagConstraints gbc;
            setLayout(new GridBagLayout());
            
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 0; gbc.gridy = 0;
                gbc.anchor=GridBagConstraints.EAST;
                gbc.insets=new Insets(2,2,2,2);
                add(getJLabelReferenceType(), gbc);
            }
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 1; gbc.gridy = 0;
                gbc.fill=GridBagConstraints.HORIZONTAL;
                // Column 1 is the only one given a weight, so any extra width goes to the editor
                // column while the labels keep their preferred size.
                gbc.weightx = 1.0;
                gbc.insets = new Insets(2,2,2,2);
                add(getRefTypeCriteriaEditor(), gbc);
            }
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 2; gbc.gridy = 0;
                gbc.anchor=GridBagConstraints.EAST;
                gbc.fill=GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(2,2,2,2);
                add(getMainReferenceCriteriaEditor(), gbc);
            }
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 0; gbc.gridy = 1;
                gbc.anchor=GridBagConstraints.EAST;
                gbc.insets = new Insets(2,2,2,2);
                add(getJLabelDocumentation(), gbc);
            }
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 1; gbc.gridy = 1;
                gbc.fill=GridBagConstraints.HORIZONTAL;
                // Spans columns 1 and 2, so the code editor lines up under both the type editor
                // and the main-ref flag.
                gbc.gridwidth=2;
                gbc.insets = new Insets(2,2,2,2);
                add(getReferenceCriteriaEditor(), gbc);
            }
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 0; gbc.gridy = 2;
                gbc.anchor=GridBagConstraints.EAST;
                gbc.insets = new Insets(2,2,2,2);
                add(getJLabelDate(), gbc);
            }
            {
                gbc = new GridBagConstraints();
                gbc.gridx = 1; gbc.gridy = 2;
                gbc.fill=GridBagConstraints.HORIZONTAL;
                gbc.gridwidth=2;
                gbc.insets = new Insets(2,2,2,2);
                add(getDateCriteriaEditor(), gbc);
            }
            // Listeners are registered after all components exist. If anything above throws, the
            // panel is left partly built and unwired, and the error goes to handleException.
            initConnections();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Initialize criteria with passed values
     * @param refType reference type criteria
     */
    public boolean initWith(StringCriteria refType) throws EditorException {
        // Both the type editor and the code lookup follow refType's single value. For example, "W"
        // matches no category, so the code lookup becomes null. The method returns true in every
        // case that does not throw.
        getRefTypeCriteriaEditor().setStringCriteria(refType);
        selectRefType(refType.getSingleValue());
        return true;
    }

    /**
     * When user change his type selection, display the related reference lookup
     * in the reference criteria editor
     *
     */
    private void refreshAfterRefTypeChoice(SearchCriteria sc) {
        // Type events are ignored until setLookupRefTypes has been given a non-null set.
        if (getLookupRefTypes() == null) return;
        StringCriteria refTypeCriteria = (StringCriteria)sc;
        // With exactly one code, such as "J", the journal lookup is installed. With no code or
        // several codes, the code editor loses its lookup.
        if (refTypeCriteria.isSingleValue()) { //If single value
            String refTypeCode = refTypeCriteria.getSingleValue();
            selectRefType(refTypeCode);
        } else{
            getReferenceCriteriaEditor().setLookups(null);
        }
    }

    /**
     * @param refType
     */
    private void selectRefType(String refType) {
        // Case-insensitive mapping: B gives books; J or K gives journals; A or C gives
        // conferences; P, R or S gives reports; anything else gives null. getLookupReferences
        // repeats this table, so the two must be changed together. Here the set is passed as it
        // is, not as a sorted copy.
        if (refType.equalsIgnoreCase("B")) {
            // Livre
            getReferenceCriteriaEditor().setLookups(getLookupBooks());
        } else if (refType.equalsIgnoreCase("J")
            || refType.equalsIgnoreCase("K")) {
            // Journal
            getReferenceCriteriaEditor().setLookups(getLookupJournals());
        } else if (refType.equalsIgnoreCase("A")
            || refType.equalsIgnoreCase("C")) {
            // Conférence
            getReferenceCriteriaEditor().setLookups(getLookupConferences());
        } else if (
            refType.equalsIgnoreCase("P")
                || refType.equalsIgnoreCase("R")
                || refType.equalsIgnoreCase("S")) {
            // Rapport
            getReferenceCriteriaEditor().setLookups(getLookupReports());
        } else {
            getReferenceCriteriaEditor().setLookups(null);
        }
    }
    
    /**
     * Change the reference criteria editor values whith the reference criteria editor related passed in parms
     */
    public void refreshLookupReferences(Set lookupReferences) throws EditorException{
        // The TreeSet copy sorts entries by natural ordering, so the elements must be mutually
        // Comparable. The copy also keeps later changes to the caller's set out of the editor;
        // null passes through and clears the lookup.
        SortedSet referencesSet;
        if(lookupReferences!=null)
            referencesSet=new TreeSet(lookupReferences);
        else
            referencesSet=null;
        getReferenceCriteriaEditor().setLookups(referencesSet);
    }
    
    /**
     * Set the lookupRefTypes property value.
     * @param lookupRefTypes java.util.Set
     * @see getLookupRefTypes
     */
    public void setLookupRefTypes(Set lookupRefTypes) {
        // An event fires only when the value really changes: null to non-null, non-null to null,
        // or two sets that are not equal. Passing a set equal to the current one fires nothing.
        Set oldValue = fieldLookupRefTypes;
        fieldLookupRefTypes = lookupRefTypes;
        if (oldValue == null) {
            if (lookupRefTypes != null)
                firePropertyChange("lookupRefTypes", oldValue, lookupRefTypes);
        } else if (lookupRefTypes == null) {
            firePropertyChange("lookupRefTypes", oldValue, lookupRefTypes);
        } else if (!oldValue.equals(lookupRefTypes)) {
            firePropertyChange("lookupRefTypes", oldValue, lookupRefTypes);
        }
        // The type editor always receives the new set, even when no event fired because the sets
        // were equal.
        getRefTypeCriteriaEditor().setLookups(lookupRefTypes);
    }

    /**
     * Return the ReferenceCriteriaEditor property value.
     * @return ReferenceCriteriaEditor property value.
     */
    private StringCodeCriteriaEditor getReferenceCriteriaEditor() {
        // The code editor trims and upper-cases its input, so codes typed as " abc " are handled
        // as "ABC".
        if (ivjReferenceCriteriaEditor == null) {
            try {
                ivjReferenceCriteriaEditor = new StringCodeCriteriaEditor();
                ivjReferenceCriteriaEditor.setName("ReferenceCriteriaEditor");
                ivjReferenceCriteriaEditor.setTrimmed(true);
                ivjReferenceCriteriaEditor.setUpperCase(true);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjReferenceCriteriaEditor;
    }

    /**
     * Return the RefTypeCriteriaEditor property value.
     * @return RefTypeCriteriaEditor property value.
     */
    private StringCodeCriteriaEditor getRefTypeCriteriaEditor() {
        // The type editor uses the same trimming and upper-casing, which keeps its values in line
        // with the single-letter codes tested by selectRefType.
        if (ivjRefTypeCriteriaEditor == null) {
            try {
                ivjRefTypeCriteriaEditor = new StringCodeCriteriaEditor();
                ivjRefTypeCriteriaEditor.setName("RefTypeCriteriaEditor");
                ivjRefTypeCriteriaEditor.setTrimmed(true);
                ivjRefTypeCriteriaEditor.setUpperCase(true);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjRefTypeCriteriaEditor;
    }

    /**
     * Return the JLabelDocumentation property value.
     * @return JLabel property value.
     */
    private JLabel getJLabelDocumentation() {
        if (ivjJLabelDocumentation == null) {
            try {
                ivjJLabelDocumentation = new JLabel();
                ivjJLabelDocumentation.setName("JLabelDocumentation");
                // This label sits beside the reference code editor in row 1.
                ivjJLabelDocumentation.setText("Title : ");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelDocumentation;
    }

    /**
     * Return the JLabelReferenceType property value.
     * @return JLabel property value.
     */
    private JLabel getJLabelReferenceType() {
        if (ivjJLabelReferenceType == null) {
            try {
                ivjJLabelReferenceType = new JLabel();
                ivjJLabelReferenceType.setName("JLabelReferenceType");
                ivjJLabelReferenceType.setText("Type : ");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelReferenceType;
    }

    /**
     * Return the JLabelDate property value.
     * @return JLabel property value.
     */
    private JLabel getJLabelDate() {
        if (ivjJLabelDate == null) {
            try {
                ivjJLabelDate = new JLabel();
                ivjJLabelDate.setName("JLabelDate");
                ivjJLabelDate.setText("Date : ");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelDate;
    }

    /**
     * Return the DateRangeCriteriaEditor property value.
     * @return DateRangeCriteriaEditor property value.
     */
    private DateRangeCriteriaEditor getDateCriteriaEditor() {
        // Date range editor laid out horizontally as "from … to …". The tooltip asks for dates in
        // YYYYMMDD form.
        if (ivjDateCriteriaEditor == null) {
            try {
                ivjDateCriteriaEditor = new DateRangeCriteriaEditor();
                ivjDateCriteriaEditor.setName("DateCriteriaEditor");
                ivjDateCriteriaEditor.setVariableSymbol("Reference date");
                ivjDateCriteriaEditor.setToolTipText("YYYYMMDD format");
                ivjDateCriteriaEditor.setLabelMin("from ");
                ivjDateCriteriaEditor.setVerticalLayout(false);
                ivjDateCriteriaEditor.setLabelMax("to ");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjDateCriteriaEditor;
    }

    /**
     * Return the MainReferenceCriteriaEditor property value.
     * @return BooleanCriteriaEditor
     */
    private BooleanCriteriaEditor getMainReferenceCriteriaEditor() {
        // Boolean editor placed at the right of row 0 that restricts the search to main
        // references.
        if (ivjMainReferenceCriteriaEditor == null) {
            try {
                ivjMainReferenceCriteriaEditor = new BooleanCriteriaEditor();
                ivjMainReferenceCriteriaEditor.setName("MainReferenceCriteriaEditor");
                ivjMainReferenceCriteriaEditor.setText("Main ref.");
                ivjMainReferenceCriteriaEditor.setToolTipText("Main reference only");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjMainReferenceCriteriaEditor;
    }

    /**
     * Opens the editor in a test bench
     */
    public static void main(java.lang.String[] args) {
        try {
            // Test entry point. It loads the type, book, journal and report dictionaries into
            // sorted sets and opens the editor in a test bench with buttons that call the setters
            // and initWith. Conference codes are not loaded, so types A and C get no lookup here.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            //Generate lookup
            Set lookupRefTypes= new TreeSet(ArcDicResourceProvider.INSTANCE.getReferenceTypes().getEntries());
            Set lookupBooks = new TreeSet(ArcDicResourceProvider.INSTANCE.getBookCodes().getEntries());
            Set lookupJournals = new TreeSet(ArcDicResourceProvider.INSTANCE.getJournalCodes().getEntries());
            Set lookupReports = new TreeSet(ArcDicResourceProvider.INSTANCE.getReportCodes().getEntries());

            //Criteria for each different case
            StringCriteria critB= new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
            // Each test criteria holds one code. "W" falls outside every category and exercises
            // the null-lookup branch.
            critB.addPattern("B");
            StringCriteria critJ= new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
            critJ.addPattern("J");
            StringCriteria critK= new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
            critK.addPattern("K");
            StringCriteria critR= new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
            critR.addPattern("R");
            StringCriteria critW= new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
            critW.addPattern("W");
            
            ReferenceCriteriaEditor editor = new ReferenceCriteriaEditor();
            // The bench wraps the editor. Each addButton call gives a label, the name of the
            // editor method to invoke, its parameter type and the argument to pass.
            JComponentTestBench bench = new JComponentTestBench(editor);

            //create test methods
            bench.addButton("setLookupRefTypes", "setLookupRefTypes", Set.class, lookupRefTypes);
            bench.addButton("setLookupBooks", "setLookupBooks", Set.class, lookupBooks);
            bench.addButton("setLookupJournals", "setLookupJournals", Set.class, lookupJournals);
            bench.addButton("setLookupReports", "setLookupReports", Set.class, lookupReports);
            bench.addButton("initWith(B)", "initWith", StringCriteria.class, critB);
            bench.addButton("initWith(J)", "initWith", StringCriteria.class, critJ);
            bench.addButton("initWith(K)", "initWith", StringCriteria.class, critK);
            bench.addButton("initWith(R)", "initWith", StringCriteria.class, critR);
            bench.addButton("initWith(W)", "initWith", StringCriteria.class, critW);
            bench.go();
        } catch (Throwable exception) {
            // Any failure while building the test bench is printed to standard output, and the
            // method then returns.
            exception.printStackTrace(System.out);
        }
    }
    /**
     * Set the lookupBooks property value.
     * @param lookupBooks java.util.Set
     * @see getLookupBooks
     */
    public void setLookupBooks(Set lookupBooks) {
        // Same change detection as setLookupRefTypes. No listener reacts to this property, and
        // nothing is forwarded to a sub-editor.
        Set oldValue = fieldLookupBooks;
        fieldLookupBooks = lookupBooks;
        if (oldValue == null) {
            if (lookupBooks != null)
                firePropertyChange("lookupBooks", oldValue, lookupBooks);
        } else if (lookupBooks == null) {
            firePropertyChange("lookupBooks", oldValue, lookupBooks);
        } else if (!oldValue.equals(lookupBooks)) {
            firePropertyChange("lookupBooks", oldValue, lookupBooks);
        }
    }
    /**
     * Set the lookupConferences property value.
     * @param lookupConferences java.util.Set
     * @see getLookupConferences
     */
    public void setLookupConferences(Set lookupConferences) {
        // Same pattern as setLookupBooks; conference lookups apply to type codes A and C.
        Set oldValue = fieldLookupConferences;
        fieldLookupConferences = lookupConferences;
        if (oldValue == null) {
            if (lookupConferences != null)
                firePropertyChange("lookupConferences", oldValue, lookupConferences);
        } else if (lookupConferences == null) {
            firePropertyChange("lookupConferences", oldValue, lookupConferences);
        } else if (!oldValue.equals(lookupConferences)) {
            firePropertyChange("lookupConferences", oldValue, lookupConferences);
        }
    }
    /**
     * Set the lookupJournals property value.
     * @param lookupJournals java.util.Set
     * @see getLookupJournals
     */
    public void setLookupJournals(Set lookupJournals) {
        // Same pattern as setLookupBooks; journal lookups apply to type codes J and K.
        Set oldValue = fieldLookupJournals;
        fieldLookupJournals = lookupJournals;
        if (oldValue == null) {
            if (lookupJournals != null)
                firePropertyChange("lookupJournals", oldValue, lookupJournals);
        } else if (lookupJournals == null) {
            firePropertyChange("lookupJournals", oldValue, lookupJournals);
        } else if (!oldValue.equals(lookupJournals)) {
            firePropertyChange("lookupJournals", oldValue, lookupJournals);
        }
    }
    /**
     * Returns the lookupReports property value.
     * @return java.util.Set
     */
    public Set getLookupReports() {
        return fieldLookupReports;
    }

    /**
     * Set the lookupReports property value.
     * @param lookupReports java.util.Set
     * @see getLookupReports
     */
    public void setLookupReports(Set lookupReports) {
        // Same pattern as setLookupBooks; report lookups apply to type codes P, R and S.
        Set oldValue = fieldLookupReports;
        fieldLookupReports = lookupReports;
        if (oldValue == null) {
            if (lookupReports != null)
                firePropertyChange("lookupReports", oldValue, lookupReports);
        } else if (lookupReports == null) {
            firePropertyChange("lookupReports", oldValue, lookupReports);
        } else if (!oldValue.equals(lookupReports)) {
            firePropertyChange("lookupReports", oldValue, lookupReports);
        }
    }
    
    /**
     * Returns the lookupBooks property value.
     * @return java.util.Set
     */
    public Set getLookupBooks() {
        return fieldLookupBooks;
    }
    /**
     * Returns the lookupConferences property value.
     * @return java.util.Set
     */
    public Set getLookupConferences() {
        return fieldLookupConferences;
    }
    /**
     * Returns the lookupJournals property value.
     * @return java.util.Set
     */
    public Set getLookupJournals() {
        return fieldLookupJournals;
    }
    
    /**
     * @return the lookup matching the currently selected reference type, or null
     */
    private Set getLookupReferences() throws EditorException{
        // A fresh criteria with the same separators and upper-case setting used in main. The type
        // editor writes its current value into it, and any EditorException propagates to
        // connEtoC2.
        StringCriteria refTypeCriteria= new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
        getRefTypeCriteriaEditor().updateCriteria(refTypeCriteria);
        if(refTypeCriteria.isSingleValue()){
            String refTypeCode=refTypeCriteria.getSingleValue();
            // Same mapping as selectRefType, but it returns the stored field;
            // refreshLookupReferences then sorts a copy of it.
            if (refTypeCode.equalsIgnoreCase("J") || refTypeCode.equalsIgnoreCase("K")) return fieldLookupJournals;
            else if (refTypeCode.equalsIgnoreCase("B")) return fieldLookupBooks;
            else if (refTypeCode.equalsIgnoreCase("A") || refTypeCode.equalsIgnoreCase("C")) return fieldLookupConferences;
            else if (refTypeCode.equalsIgnoreCase("P") || refTypeCode.equalsIgnoreCase("R") || refTypeCode.equalsIgnoreCase("S")) return fieldLookupReports;
            else return null;
        }
        // No type or several types give null, which clears the code editor's lookup.
        return null;
    }

    class IvjEventHandler implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the panel's own lookupRefTypes events trigger a refresh; events for the
                // four category lookups are ignored.
                if (evt.getSource() == ReferenceCriteriaEditor.this && (evt.getPropertyName().equals("lookupRefTypes")))
                    connEtoC2(evt);
            };
        };
    /**
     * User choosen a references type
     * This value will change the reference choislist display
     */
    class CriteriaEventHandler implements CriteriaEditorListener {
        public void onCriteriaEditorEvent(CriteriaEditorEvent e) {
            // Only events from the type editor matter; other sources would be ignored even if this
            // listener were added to them.
            if (e.getSource() == getRefTypeCriteriaEditor()) {
                refreshAfterRefTypeChoice(e.getSearchCriteria());
            }
            return;
        }
    };
}
