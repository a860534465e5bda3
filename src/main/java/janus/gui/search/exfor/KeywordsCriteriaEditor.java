package janus.gui.search.exfor;

import janus.JanisErrorHandler;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.KeywordCode;
import janus.database.exfor.KeywordCriteria;
import janus.database.exfor.KeywordsCriteria;
import janus.database.search.SearchCriteria;
import janus.database.search.StringCriteria;
import janus.gui.EditorException;
import janus.gui.search.CriteriaEditor;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.table.ButtonEditor;
import org.brametro.tools.table.ButtonRenderer;

/**
 * Editor GUI to support editing of a {@link KeywordsCriteria} object.
 */
public class KeywordsCriteriaEditor extends JPanel implements CriteriaEditor
{
    /**
     * Class logger.
     */
    private static final Logger logger =
        Logger.getLogger(KeywordsCriteriaEditor.class);

    /**
     * GUI component: the scroll pane for containing the table.
     */
    private JScrollPane jScrollPane = null;

    /**
     * GUI component: the table.
     */
    private JTable jTable = null;

    /**
     * Model for the table.
     */
    private MyTableModel tableModel;
    
    /**
     * A JComboBox specialized to display the available keyword codes
     * within the table (renderer).
     */
    private KeywordCodeRenderer keywordCodeRenderer = null;
    /**
     * Cell editor providing selections for the available keyword codes
     * through a JComboBox.
     */
    private KeywordCodeEditor keywordCodeEditor = null;
    
    /**
     * Cell renderer to display a StringCriteria: null as empty cell,
     * the coded string representation for any other case.
     */
    private StringCriteriaCellRenderer stringCriteriaCellRenderer = null;
    /**
     * Cell editor to edit StringCriteria cells.
     */
    private StringCriteriaCellEditor stringCriteriaCellEditor = null;
    
    /**
     * Main for test/development of the GUI.
     * 
     * @param args Not used.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());

            DicKeywordCodes dicKeyword = 
                ArcDicResourceProvider.INSTANCE.getKeywordCodes();
            Map lookupsMap = new HashMap();
            
            Set methodsSet = new HashSet(
                ArcDicResourceProvider.INSTANCE.getMethodCodes().
                    getEntries());
            lookupsMap.put(dicKeyword.getKeywordCode("METHOD"), methodsSet);

            Set facilitySet = new HashSet(
                ArcDicResourceProvider.INSTANCE.getFacilityCodes().
                    getEntries());
            lookupsMap.put(dicKeyword.getKeywordCode("FACILITY"), facilitySet);

            Set analysisSet = new HashSet(
                ArcDicResourceProvider.INSTANCE.getAnalysisCodes().
                    getEntries());
            lookupsMap.put(dicKeyword.getKeywordCode("ANALYSIS"), analysisSet);

            KeywordsCriteria kwsCriteriaEmpty = new KeywordsCriteria();

            List list = new ArrayList();
            KeywordCriteria kc = new KeywordCriteria(
                dicKeyword.getKeywordCode("FACILITY").getKeywordCode());
            // Sample data: a single FACILITY criterion, so the "sample" button shows one filled
            // row above the empty row.
            kc.getKeywordCriteria().addPattern("ACCEL");
            list.add(kc);

            KeywordsCriteria kwsCriteriaSample = new KeywordsCriteria(
                list);
            
            JComponentTestBench bench = new JComponentTestBench(
                new KeywordsCriteriaEditor());

            bench.addButton("setKeywordsCriteria(empty)", "setKeywordsCriteria",
                KeywordsCriteria.class, kwsCriteriaEmpty);
            bench.addButton("setKeywordsCriteria(sample)", "setKeywordsCriteria",
                KeywordsCriteria.class, kwsCriteriaSample);
 
            bench.addButton("setLookups(xx)", "setLookups",
                Map.class, lookupsMap);
           
            bench.addButton("setEnabledCriteriaEditor(true)",
                "setEnabledCriteriaEditor", boolean.class, Boolean.TRUE);
            bench.addButton("setEnabledCriteriaEditor(false)",
                "setEnabledCriteriaEditor", boolean.class, Boolean.FALSE);
           
            bench.addButton("reset()", "reset", new Class[0], new Object[0]);
            
            bench.go();
        }
        catch (Throwable exception)
        {
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Default constructor.
     */
    public KeywordsCriteriaEditor() 
    {
    	initialize();
    }
    
    /**
     * Update the given search criteria from the form.
     * <p>
     * The SearchCriteria object should be a KeywordsCriteria instance.
     *
     * @param searchCriteria The object to update (never <code>null</code>).
     * @throws EditorException If an error occurs while updating.
     */
	public void updateCriteria(SearchCriteria searchCriteria)
	    throws EditorException
	{
        KeywordsCriteria crit = (KeywordsCriteria)searchCriteria;
        
        // Rows without a keyword, including the trailing empty row, are skipped. Criteria are
        // appended to crit, so the caller should hand in an object that does not already hold
        // entries.
        int nbRows = getMyTableModel().getRowCount();
        
        for (int i = 0; i < nbRows; i++)
        {
            TableRow row = getMyTableModel().getRowAt(i);
            
            if (! row.isEmpty())
            {
                KeywordCriteria kwCrit = new KeywordCriteria(
                    row.keywordCode);
                // Copies the row's values into the new criteria rather than sharing the row's
                // object, so later edits in the table do not change what was passed out.
                kwCrit.getKeywordCriteria().initWith(row.keywordCriteria);
                crit.add(kwCrit);
            }
        }
	}

    /**
     * Set the panel to its initial state.
     */
    public void reset()
    {
        ((MyTableModel)(getJTable().getModel())).reset();
    }
    
    /**
     * Set the panel from the given search criteria.
     * <p>
     * The SearchCriteria object should be a KeywordsCriteria instance.
     *
     * @param criteria The object to present to the form.
     */
    public void setCriteria(SearchCriteria criteria)
    {
        setKeywordsCriteria((KeywordsCriteria)criteria);
    }

    /**
     * Launch initialization from a KeywordsCriteria object.
     * <p>
     * For type safety, a new method is introduced in addition to
     * setCriteria(SearchCriteria), which calls it.
     * 
     * @param keywordsCriteria The criteria for filling the panel.
     */
    public void setKeywordsCriteria(KeywordsCriteria keywordsCriteria)
    {
        // Cancel all pending editing activities.
        getKeywordCodeEditor().cancelCellEditing();
        getStringCriteriaCellEditor().cancelCellEditing();

        getMyTableModel().reset();
        
        int iCriteria = 0;        
        List list = keywordsCriteria.getKeywordCriteriaList();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            KeywordCriteria kwCriteria = (KeywordCriteria)it.next();
            getMyTableModel().insertRow(iCriteria++, new TableRow(kwCriteria));
        }
    }

    /**
     * Set the state (active/passive) of this editor.
     * <p>
     * This may be useful in cases where the component must be updated
     * upon an external refresh, but cannot be edited until a later stage.
     * In this case:
     * <ul>
     * <li>The update is done immediately after this method is called with
     * the disabling flag, so that the user doesn't see it happen (or maybe
     * does see it within a very short delay).
     * <li>Then the editor is re-enabled at a later stage.
     * </ul>
     * The same thing could be done by just invoking the setEnabled(boolean)
     * method of the component, but:
     * <ul>
     * <li>When the component is itself a container, the setEnabled(boolean)
     * method goes recursively down inside.
     * <li>It may be desirable that the internal components state
     * is left untouched after enabling the master JPanel.
     * </ul>
     * 
     * @param newState   The new state if this editor;
     * <code>true</code> means activate, <code>false</code> means
     * deactivate.
     */
    public void setEnabledCriteriaEditor(boolean newState)
    {
        getJTable().setEnabled(newState);
    }

    /**
     * Set the lookup maps for names.
     * <p>
     * The <tt>lookupsMap</tt> map is keyed by {@link KeywordCode}; each
     * value is the set of dictionary entries allowed for that keyword.
     * The keyword codes fill the combo-boxes of the keyword column, and
     * the sets are used by the editor of the coded value column.
     * 
     * @param lookupsMap Map for converting code values to corresponding
     *                   names (label).
     */
    public void setLookups(Map lookupsMap)
    {
        // Keys are KeywordCode instances, values are sets of
        // dictionary entries.
        
        SortedSet keywordCodesSet = new TreeSet(lookupsMap.keySet());
        // The keyword codes, sorted.
        KeywordCode[] keywordCodes = (KeywordCode[])
            keywordCodesSet.toArray(new KeywordCode[0]);
        
        // Renderer used for nice display
        getKeywordCodeRenderer().setLookups(keywordCodes);
        
        // Editor to be used for editing.
        getKeywordCodeEditor().setLookups(keywordCodes);

        // Specific editors for string criteria cells.
        getStringCriteriaCellEditor().setLookups(lookupsMap);
        
        // Adapt the keyword column size to the size of its editor.
        TableColumnModel columnModel = jTable.getColumnModel();
        // Column 1 is COL_KEYWORD. Its preferred width is widened to the width of the populated
        // combo box; the value 50 set in getJTable only applies until lookups are set.
        columnModel.getColumn(1).setPreferredWidth(
           getKeywordCodeEditor().getComponent().
               getPreferredSize().width);
    }

    /**
     * Return the model for the table.
     * <p>
     * The model is generated at the first call.
     * 
     * @return The model.
     */
    private MyTableModel getMyTableModel()
    {
        if (tableModel == null)
        {
            tableModel = new MyTableModel();
        }
        return tableModel;
    }
    
    /**
     * Return the cell editor for KeywordCode cells.
     * <p>
     * <b>Note:</b> When created, the comboBox in this editor is empty, i.e. it
     * contains no item. It must be explicitly populated via a call to the
     * setLookups() method.
     *
     * @return The cell editor.
     */
    private KeywordCodeEditor getKeywordCodeEditor()
    {
        if (keywordCodeEditor == null)
        {
            keywordCodeEditor = new KeywordCodeEditor(this);
        }
        return keywordCodeEditor;
    }

    /**
     * Return the cell renderer for KeywordCode cells.
     * <p>
     * <b>Note:</b> When created, the comboBox in this renderer is empty, i.e. it
     * contains no item. It must be explicitly populated via a call to the
     * setLookups() method.
     *
     * @return The cell renderer.
     */
    private KeywordCodeRenderer getKeywordCodeRenderer()
    {
        if (keywordCodeRenderer == null)
        {
            keywordCodeRenderer = new KeywordCodeRenderer(this);
        }
        return keywordCodeRenderer;
    }

    /**
     * Renderer for values of the StringCriteria type,
     * Displays a blank cell for null, the coded string representation
     * for any other case. This renderer is stateless, so it's OK to
     * have one per table. 
     *
     * @return The renderer.
     */
    public StringCriteriaCellRenderer getStringCriteriaCellRenderer()
    {
        if (stringCriteriaCellRenderer == null)
        {
            stringCriteriaCellRenderer = new StringCriteriaCellRenderer(this);
        }
        return stringCriteriaCellRenderer;
    }

    /**
     * Editor for values of the StringCriteria type,
     * Ensures that no editing is possible for lines having an empty
     * KeywordCode. This editor is not stateless, so it's NOT OK
     * to have one per column in the table. 
     *
     * @return The editor.
     */
    public StringCriteriaCellEditor getStringCriteriaCellEditor()
    {
        if (stringCriteriaCellEditor == null)
        {
            stringCriteriaCellEditor = new StringCriteriaCellEditor(this);
        }
        return stringCriteriaCellEditor;
    }

    /**
     * This method initializes jTable
     *
     * @return JTable
     */
    private JTable getJTable()
    {
        if (jTable == null)
        {
            jTable = new JTable();
            jTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            jTable.setModel(getMyTableModel());

            // The row height is the larger of the two renderers' preferred heights, so that both
            // the combo box and the label fit without being clipped.
            int heightKeywordRenderer =
                getKeywordCodeRenderer().getPreferredSize().height;
            int heightStringCriteriaCellRenderer =
                getStringCriteriaCellRenderer().getPreferredSize().height;

            jTable.setRowHeight(
                Math.max(heightKeywordRenderer, heightStringCriteriaCellRenderer));
            
            // Initial column widths.
            TableColumnModel columnModel = jTable.getColumnModel();
            // Index 1 is COL_KEYWORD and index 0 is COL_REMOVE. The remove column is capped at 30
            // pixels so that it stays button sized.
            columnModel.getColumn(1).setPreferredWidth(50);
            columnModel.getColumn(0).setPreferredWidth(30);
            columnModel.getColumn(0).setMaxWidth(30);

            // Default editors and renderers are chosen by the column class returned from
            // MyTableModel.getColumnClass: String for keywords, StringCriteria for codes,
            // ButtonRemove for the remove column. Changing a column class there detaches its
            // editor here.
            jTable.setDefaultEditor(String.class, getKeywordCodeEditor());
            jTable.setDefaultRenderer(String.class, getKeywordCodeRenderer());

            jTable.setDefaultEditor(StringCriteria.class, getStringCriteriaCellEditor());
            jTable.setDefaultRenderer(StringCriteria.class, getStringCriteriaCellRenderer());

            ButtonEditor buttonRemoveEditor = new ButtonEditor();
            jTable.setDefaultEditor(MyTableModel.ButtonRemove.class,
                buttonRemoveEditor);
            buttonRemoveEditor.addListener(new ButtonEditor.Listener() {
                public void buttonPressed(int row, int col, Object value) {
                    // Removes the row whose remove button was pressed. Only non-empty rows can
                    // reach this, since the remove cell is only editable on rows that have a
                    // keyword.
                    getMyTableModel().removeRow(row);
                }
            });
            jTable.setDefaultRenderer(MyTableModel.ButtonRemove.class,
                new ButtonRenderer());
            
        }
        return jTable;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return JScrollPane
     */
    private JScrollPane getJScrollPane()
    {
        if (jScrollPane == null)
        {
            jScrollPane = new JScrollPane();
            jScrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jScrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            jScrollPane.setViewportView(getJTable());
        }
        return jScrollPane;
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        try
        {
            // Master panel
            // ------------
            setName("KeywordCriteriaEditor");
            setBorder(new TitledBorder("Keywords"));
            setLayout(new BorderLayout());

            // Sub-panels
            this.add(getJScrollPane(), BorderLayout.CENTER);

            initConnections();

            // The preferred size of 400 by 100 pixels leaves room for a few rows; the scroll pane
            // handles any more.
            this.setPreferredSize(new Dimension(400, 100));
        }
        catch (java.lang.Throwable t)
        {
            handleException(t);
        }
    }

    /**
     * Initialize the connections.
     */
    private void initConnections() throws java.lang.Exception
    {
        // Nothing to do so far...
    }

    /**
     * Report an exception to the error handler.
     * 
     * @param exception The exception to report.
     */
    private void handleException(java.lang.Throwable exception)
    {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Cell editor for values of type StringCriteria.
     * 
     */
    private static class StringCriteriaCellEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        /**
         * The embedded GUI.
         */
        private StringCodeCriteriaEditor stringCodeCriteriaEditor;

        /**
         * Map given the dictionary entries for a given keyword code.
         */
        private Map lookupsMap;
        
        /**
         * The panel owning this editor.
         */
        private final KeywordsCriteriaEditor owner;
        
        /**
         * Construct a table cell editor.
         * 
         * @param keywordsCriteriaEditor The panel owning this editor.
         */
        public StringCriteriaCellEditor(
            KeywordsCriteriaEditor keywordsCriteriaEditor)
        {
            this.owner = keywordsCriteriaEditor;
            stringCodeCriteriaEditor = new StringCodeCriteriaEditor();
        }

        /**
         * Set allowed values from the master lookups map.
         */
        public void setLookups(Map lookupsMap)
        {
            // The map is re-keyed by keyword code string, because table rows store the code as a
            // String. Each value is shared with the caller's map, not copied.
            this.lookupsMap = new HashMap();
            for (Iterator it = lookupsMap.keySet().iterator();
                it.hasNext();)
            {
                KeywordCode kw = (KeywordCode)it.next();
                this.lookupsMap.put(kw.getKeywordCode(),
                    lookupsMap.get(kw));
            }
        }
        
        /**
         * Returns the value of the cell.
         */
        public Object getCellEditorValue()
        {
            try
            {
                // Each edit produces a new StringCriteria with the same settings as the one
                // created in setValueAt when a keyword changes, so both paths yield values of the
                // same form. On failure it logs and returns null, and the renderer then shows the
                // cell as blank.
                StringCriteria sc = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
                stringCodeCriteriaEditor.updateCriteria(sc);
                return sc;
            }
            catch (EditorException e)
            {
                logger.error(e);
                return null;
            }
        }

        /**
         * The returned editor is the embedded GUI, set up for the given row.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            // If a row is selected,
            // The editor foreground and background color are set to the
            // same values as the rendering component.
            if (isSelected)
            {
                stringCodeCriteriaEditor.setForeground(table.getSelectionForeground());
                stringCodeCriteriaEditor.setBackground(table.getSelectionBackground());
            }
            else
            {
                stringCodeCriteriaEditor.setForeground(table.getForeground());
                stringCodeCriteriaEditor.setBackground(table.getBackground());
            }

            // Update the lookups map for the current row.
            TableRow tableRow = ((MyTableModel)table.getModel()).getRowAt(row);
            if (tableRow.isEmpty())
            {
                // Should not happen!
                throw new IllegalStateException(
                    "StringCriteria should be uneditable for an empty row");
            }
            // Yields null when the row's keyword has no entry in the lookups, or when setLookups
            // has not been called yet; in the latter case lookupsMap itself is null, and this line
            // throws a NullPointerException.
            Set lookups = (Set)lookupsMap.get(tableRow.keywordCode); 
            stringCodeCriteriaEditor.setLookups(lookups);
            
            // initialization...
            stringCodeCriteriaEditor.setStringCriteria((StringCriteria)value);
            return stringCodeCriteriaEditor;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.CellEditor#stopCellEditing()
         */
        public boolean stopCellEditing()
        {
            return super.stopCellEditing();
        }

    }

    /**
     * A JLabel (stateless: owning one instance per table is OK) that
     * renders the string representation of a StringCriteria for cells of the
     * jTable in this panel.
     */
    private static class StringCriteriaCellRenderer
        extends JLabel
        implements TableCellRenderer
    {
        /**
         * The panel owning this cell renderer.
         */
        private final KeywordsCriteriaEditor owner;

        /**
         * Build the StringCriteria renderer.
         * 
         * @param keywordsCriteriaEditor The panel owning this cell renderer.
         */
        public StringCriteriaCellRenderer(KeywordsCriteriaEditor keywordsCriteriaEditor)
        {
            this.owner = keywordsCriteriaEditor;
            this.setOpaque(true);
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Called on every paint, so the table's enabled state is re-applied to the editor each
            // time a coded value cell is rendered.
            owner.setEnabledCriteriaEditor(owner.jTable.isEnabled());

            // If a row is selected,
            // The renderer foreground and background color are set to the
            // selection value.
            if (isSelected)
            {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
            else
            {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            StringCriteria stringCriteria = (StringCriteria)value;
            setText((stringCriteria == null? "": stringCriteria.getCodeStr()));
            return this;
        }
    }

    /**
     * A cell editor using a JComboBox to select values of the KeywordCode
     * type.
     */
    private static class KeywordCodeEditor extends DefaultCellEditor
    {                
        /**
         * The panel owning this cell editor.
         */
        private final KeywordsCriteriaEditor owner;
        
        /**
         * Construct a table cell editor.
         * 
         * @param keywordParameterEditor The panel owning this editor.
         */
        public KeywordCodeEditor(KeywordsCriteriaEditor keywordParameterEditor)
        {
            // Starts with no items; setLookups fills it. Until then no keyword can be selected.
            super(new JComboBox(new String[0]));
            this.owner = keywordParameterEditor;

            JComboBox jCombobox = (JComboBox)getComponent();
            jCombobox.setRenderer(new KeywordCodeListCellRenderer(
                keywordParameterEditor));
        }
        

        /**
         * Initialize the combobox contents.
         * 
         * @param items The items (null values will not be accepted).
         */
        public void setLookups(KeywordCode[] items)
        {
            // Init the GUI for this new value: contents of the combox, background...
            JComboBox jCombobox = (JComboBox)getComponent();
            jCombobox.removeAllItems();
            for (int i=0; i<items.length; i++)
            {
                jCombobox.addItem(items[i].getKeywordCode());
            }
        }

        /**
         * Returns the value of the cell.
         */
        public Object getCellEditorValue()
        {
            JComboBox jCombobox = (JComboBox)getComponent();
            return jCombobox.getSelectedItem();
        }

        /**
         * The returned editor is the combo-box of this editor.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            // The editor foreground and background color are set to the
            // same values as the rendering component.
            JComboBox jCombobox = (JComboBox)getComponent();
            if (isSelected)
            {
                jCombobox.setForeground(table.getSelectionForeground());
                jCombobox.setBackground(table.getSelectionBackground());
            }
            else
            {
                jCombobox.setForeground(table.getForeground());
                jCombobox.setBackground(table.getBackground());
            }
            // The value is a keyword code string, not a KeywordCode instance. It must match one of
            // the strings added in setLookups to become selected.
            jCombobox.setSelectedItem(value);
            return getComponent();
        }
        
    }

    /**
     * A JComboBox (renderer for table) dedicated to set every time a
     * given item by code.
     * 
     */
    private static class KeywordCodeRenderer extends JComboBox
        implements TableCellRenderer
    {        
        /**
         * The panel owning this cell renderer.
         */
        private final KeywordsCriteriaEditor owner;

        /**
         * Construct a table cell renderer.
         * 
         * @param keywordsCriteriaEditor The panel owning this cell renderer.
         */
        public KeywordCodeRenderer(KeywordsCriteriaEditor keywordsCriteriaEditor)
        {
            super(new String[0]);
            this.owner = keywordsCriteriaEditor;

            setOpaque(true);
            setRenderer(new KeywordCodeListCellRenderer(keywordsCriteriaEditor));
        }
        
        /**
         * Initialize the combobox contents.
         * 
         * @param items The items (null values will not be accepted).
         */
        public void setLookups(KeywordCode[] items)
        {
            // Init the GUI for this new value: contents of the combox, background...
            removeAllItems();
            for (int i=0; i<items.length; i++)
            {
                addItem(items[i].getKeywordCode());
            }
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Follows the table's enabled flag, so the rendered combo boxes look greyed out while
            // setEnabledCriteriaEditor(false) is in effect.
            setEnabled(owner.jTable.isEnabled());

            setSelectedItem(value);
            return this;
        }

    }
    
    /**
     * A custom list cell renderer for the combo-boxes in this editor.
     * 
     */
     private static class KeywordCodeListCellRenderer
        extends DefaultListCellRenderer
    {
       
         /**
         * The panel owning this cell editor.
         */
        private final KeywordsCriteriaEditor owner;

        /**
         * Construct an instance for keyword code combo-boxes inside the
         * given panel.
         * 
         * @param keywordParameterCriteriaEditor  The panel owning this editor.
         */
        private KeywordCodeListCellRenderer(
            KeywordsCriteriaEditor keywordParameterCriteriaEditor)
        {
            this.owner = keywordParameterCriteriaEditor;
        }

        // TODO Is this really needed?
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
        {
            // The value is cast to String, so combo items must be keyword code strings; any other
            // type throws ClassCastException.
            String strValue = (value == null ? null : (String)value);
            
            Component result = super.getListCellRendererComponent(list,
                strValue, index, isSelected, cellHasFocus);

            if (isSelected)
            {
                result.setForeground(list.getSelectionForeground());
                result.setBackground(list.getSelectionBackground());
            }
            else
            {
                result.setForeground(list.getForeground());
                result.setBackground(list.getBackground());
            }

            return result;
        }
 
    }
     
    /**
     * Model for the table in this panel.
     */
    private static class MyTableModel extends AbstractTableModel
    {
        /**
         * Class uses to display a button for removing rows.
         */
        public static class ButtonRemove
        {
            /**
             * No data.
             */
            public ButtonRemove()
            {
                // OK
            }
        }

        private static final int COL_REMOVE = 0;
        private static final int COL_KEYWORD = 1;
        private static final int COL_CODES = 2;
        
        private ArrayList rows = new ArrayList();
        
        /**
         * Build with no data.
         */
        public MyTableModel()
        {
            // Starts with the single empty row that setValueAt and reset keep present.
            rows.add(new TableRow());
        }

        /**
         * Return the number of columns.
         * 
         * @return The number of columns.
         */
        public int getColumnCount()
        {
            return 3;
        }

        /**
         * Return the name of a column.
         * 
         * @param column The column whose name should be returned.
         * @return The name of the specified column.
         */
        public String getColumnName(int column)
        {
            switch (column)
            {
            case COL_REMOVE:
                return " ";
            case COL_KEYWORD:
                return "Keyword";
            case COL_CODES:
                return "Coded value";
            default:
                throw new RuntimeException("Unexpected column : " + column);
            }
        }

        /**
         * Return the class of a column.
         * <p>
         * This selects the default renderer and editor used for the column.
         * 
         * @param column The column whose class should be returned.
         * @return The class of the elements displayed in the specified column.
         */
        public Class getColumnClass(int column)
        {
            switch (column)
            {
            case COL_REMOVE:
                return ButtonRemove.class;
            case COL_KEYWORD:
                return String.class;
            case COL_CODES:
                return StringCriteria.class;
            default:
                throw new RuntimeException("Unexpected column : " + column);
            }
        }

        /**
         * Return the number of rows.
         * 
         * @return The number of rows.
         */
        public int getRowCount()
        {
            return rows.size();
        }

        /**
         * Return the row at a given index.
         * 
         * @param row The table row index.
         * @return The row.
         */
        public TableRow getRowAt(final int row)
        {
            return (TableRow)rows.get(row);
        }

        /**
         * Remove a row.
         * 
         * @param row The index of the row to remove.
         */
        public void removeRow(int row)
        {
            // Removing rows never adds one back, but removal is only reachable through the button
            // editor, and the empty row's remove cell is not editable, so the last empty row
            // survives.
            rows.remove(row);
            
            fireTableRowsDeleted(row, row);
        }

        /**
         * Return the value stored at a given cell.
         * 
         * @param row The index of the row.
         * @param column The index of the column.
         * @return The requested value.
         */
        public Object getValueAt(int row, int column)
        {
            TableRow r = getRowAt(row);
            // Every cell of an empty row reads as null, including the remove column, so the
            // trailing empty row shows no "X" and no coded value.
            if (r.isEmpty())
            {
                return null;
            }
            
            switch (column)
            {
            case COL_REMOVE:
                return "X";
            case COL_KEYWORD:
                return r.keywordCode;
            case COL_CODES:
                return r.keywordCriteria;
            default:
                throw new RuntimeException("Unexpected column : " + column);
            }
        }

        /**
         * Indicate whether a cell is editable.
         * 
         * @param row The index of the row.
         * @param column The index of the column.
         */
        public boolean isCellEditable(int row, int column)
        {
            // An empty row (no keyword yet) only allows the keyword cell to be edited; the remove
            // button and coded value cells stay locked until a keyword is chosen.
            // StringCriteriaCellEditor relies on this and throws if it is ever asked to edit an
            // empty row.
            TableRow r = getRowAt(row);
            if (r.isEmpty())
            {
                return column == COL_KEYWORD;
            }
            return true;
        }

        
        /**
         * Set the value of a given cell.
         * 
         * @param aValue The new value.
         * @param row The index of the row.
         * @param column The index of the column.
         */
        public void setValueAt(Object aValue, final int row, int column)
        {
            TableRow r = getRowAt(row);

            switch (column)
            {
            case COL_REMOVE:
                // Ignore.
                break;
            case COL_KEYWORD:
                String oldKeywordCode = r.keywordCode;
                r.keywordCode = (String)aValue;
                // Null-aware change test: choosing a keyword on the empty row (null to non-null)
                // or switching to a different keyword discards the old coded values, because they
                // were drawn from the previous keyword's lookup set. Re-selecting the same keyword
                // keeps them.
                if (oldKeywordCode == null? r.keywordCode != null:
                    ! oldKeywordCode.equals(r.keywordCode))
                {
                    // New string criteria to use.
                    r.keywordCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
                    fireTableCellUpdated(row, COL_CODES);
                }
                break;
            case COL_CODES:
                r.keywordCriteria = (StringCriteria)aValue;
                break;
            default:
                throw new RuntimeException("Unexpected column : " + column);
            }

            // If no empty line is present, add one.
            boolean needEmptyRow = true;
            for (Iterator it = rows.iterator(); it.hasNext();)
            {
                if ((((TableRow)it.next()).isEmpty()))
                {
                    needEmptyRow = false;
                    break;
                }
            }

            if (needEmptyRow)
            {
                int iInsertedRow = rows.size();
                rows.add(new TableRow());
                fireTableRowsInserted(iInsertedRow, iInsertedRow);
            }
        }

        /**
         * Clear the table.
         */
        public void reset()
        {
            // A fresh list rather than clear(), followed by a full data-changed event, because the
            // whole row set is replaced; the new list holds only the empty row.
            rows = new ArrayList();
            rows.add(new TableRow());
            fireTableDataChanged();
        }

        /**
         * Insert a row at the given index.
         * 
         * @param index The index of the new row.
         * @param newRow The row to insert.
         */
        public void insertRow(int index, TableRow newRow)
        {
            // Rows are inserted before the existing ones. setKeywordsCriteria uses increasing
            // indexes starting at 0 after a reset, so the loaded criteria keep their order and the
            // empty row ends up last.
            rows.add(index, newRow);
            fireTableRowsInserted(index, index);
        }
    }

    /**
     * This class contains the data for a row of the table in this panel.
     * This is a wrapper for simplicity of implementation, not meant to grant
     * other benefits.
     * 
     */
    private static class TableRow
    {
        /**
         * The keyword code value.
         */
        public String keywordCode;

        /**
         * The criteria for the keyword.
         */
        public StringCriteria keywordCriteria;
        
        public TableRow(KeywordCriteria kwCriteria)
        {
            this.keywordCode = kwCriteria.getKeywordCode();
            // The row holds the criteria object of kwCriteria itself rather than a copy, so
            // editing the coded values cell replaces this reference and leaves the source object
            // unchanged. updateCriteria builds fresh KeywordCriteria objects through initWith.
            this.keywordCriteria = kwCriteria.getKeywordCriteria();
        }
        
        public TableRow()
        {
            keywordCode = null;
            keywordCriteria = null;
        }
        
        public boolean isEmpty()
        {
            // A row counts as empty exactly when it has no keyword code; its criteria are not
            // checked.
            return (keywordCode == null);
        }
    }
}
