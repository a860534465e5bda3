package janus.gui.search;

import janus.JanisErrorHandler;
import janus.data.Code;
import janus.database.search.CodeCriteria;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;
import janus.gui.tools.renderers.CodeRenderer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.tools.JComboBoxToolbox;

/**
 * Abstract editor for code criteria, shown either as a text field and combo pair or as a
 * multi-select list. Subclasses turn the selections into criteria and react to widget events.
 */
public abstract class CodeCriteriaEditor extends javax.swing.JPanel
		implements CriteriaEditor
{

	// ===========================================
	// ===== Attributes
	// ===========================================

	private static final Logger logger = Logger
			.getLogger(CodeCriteriaEditor.class);

	// ==== GUI variables ==========================

	private javax.swing.JComboBox jComboBox = null;
	private javax.swing.JTextField jTextField = null;
	private javax.swing.JList jList = null;
	private javax.swing.JScrollPane jScrollPane = null;

	// ==== Edition style ==========================

	public final static int TEXTFIELD_COMBO = 1;
	public final static int LIST = 2;

	/**
	 * Edition style.<br>
	 * See {@link #TEXTFIELD_COMBO} and {@link #LIST}.
	 */
	protected int style = TEXTFIELD_COMBO;

	protected final static int MODE_TEXTFIELD = 1;
	protected final static int MODE_COMBO = 2;
	/**
	 * Starts as the text field, which matches CardLayout showing the first component added;
	 * initializeTextfieldCombo adds the text field first.
	 */
	protected int currentMode = MODE_TEXTFIELD;

	// ==== Data ===================================

	/**
	 * The whole set of lookups
	 */
	private Set lookups = null;

	/**
	 * This one model backs both the combo and the list, so both always show the same lookups.
	 */
	private SearchComboModel lookupsModel = null;

	private CodeCriteria codeCriteriaSelectionToRestore = null;

	// ==== Event handling ==========================

	private CriteriaEditorEventSender eventSender = null;

	/**
	 * One handler is shared for item and list events; removeItemListener works only because the
	 * same instance was registered.
	 */
	private ItemEventHandler itemEventHandler = new ItemEventHandler();

	// =======================================
	// ===== Constructor
	// =======================================

	public CodeCriteriaEditor()
	{
		super();
		// Runs after the field initializers, so style is TEXTFIELD_COMBO here and itemEventHandler
		// already exists when the widgets are built.
		initialize();
	}

	/*************************************
	 * Implements CriteriaEditor
	 *************************************/
	
	public void reset()
	{
		// All three widgets are cleared whatever the style; the remembered criteria is kept.
		getJTextField().setText("");
		getJComboBox().setSelectedIndex(-1);
		getJList().clearSelection();
	}

	public void setCriteria(SearchCriteria criteria)
	{
		if (criteria == null)
		{
			throw new NullPointerException("criteria is null");
		}
		// Any criteria that is not a CodeCriteria fails here with a ClassCastException.
		CodeCriteria codeCriteria = (CodeCriteria) criteria;

		getJTextField().setText(codeCriteria.getCodeStr());
		getJComboBox().setSelectedItem(codeCriteria.getCodeStr());

		// Kept so that lookups arriving later in setLookups, or an update made while the list is
		// empty, can reapply this criteria.
		codeCriteriaSelectionToRestore = codeCriteria;
		updateListSelection(codeCriteria);
	}

	private void updateListSelection(CodeCriteria codeCriteria)
	{
		// An empty criteria leaves the current list selection as it is; it does not clear it.
		if (codeCriteria.isEmpty())
		{
			return;
		}
		Set indicesSet = new HashSet();
		Object o;
		Code c;
		// Only Code entries are tested; other entries, such as the All entry at index 0, are never
		// selected.
		for (int i = 0; i < lookupsModel.getSize(); i++)
		{
			o = lookupsModel.getElementAt(i);
			if (o instanceof Code)
			{
				c = (Code) o;
				if (codeCriteria.match(c))
				{
					indicesSet.add(new Integer(i));
				}
			}
		}
		int[] indices = new int[indicesSet.size()];
		int i = 0;
		for (Iterator it = indicesSet.iterator(); it.hasNext();)
		{
			indices[i++] = ((Integer) it.next()).intValue();
		}
		getJList().setSelectedIndices(indices);
		if (indices.length > 0)
		{
			getJList().ensureIndexIsVisible(indices[0]);
		}
	}

	/**
	 * Create a criteria from the current param
	 * 
	 * @param searchCriteria
	 *            = the criteria to fill in
	 * @exception EditorException
	 *                = an exception indicating the error location
	 * @see CriteriaEditor#updateCriteria
	 */
	public void updateCriteria(SearchCriteria searchCriteria)
			throws EditorException
	{

		Object[] selectedItems;
		Object selectedItem;

		switch (style)
		{
		case TEXTFIELD_COMBO:
			switch (currentMode)
			{
			case MODE_TEXTFIELD:
				updateCriteria(searchCriteria, getJTextField().getText());

				return;
			case MODE_COMBO:
				selectedItem = JComboBoxToolbox.getSelectedItem(getJComboBox());
				updateCriteria(searchCriteria, selectedItem);

				return;
			default:
				throw new IllegalStateException("Unexpected mode : "
						+ currentMode);
			}

		case LIST:
			// Index 0 holds the All entry, so a size of 1 or less means no lookups are loaded and
			// the list has nothing real to select.
			if (lookupsModel.getSize() > 1)
			{
				selectedItems = getJList().getSelectedValues();
				updateCriteria(searchCriteria, selectedItems);
			}
			else
			{
				// The lookups list is empty: restore previous selection
				CodeCriteria critToUpdate = (CodeCriteria) searchCriteria;
				critToUpdate.initWith(codeCriteriaSelectionToRestore);
			}

			break;
		default:
			throw new IllegalStateException("Unexpected style : " + style);
		}
	}

	/*************************************
	 * Parameter edition update
	 *************************************/

	/**
	 * Update criteria with the items set in the GUI.<br>
	 * This method must be implemented by the subbclasses.
	 * 
	 * @param searchCriteria
	 *            = the criteria to fill in
	 * @param selectedItems
	 *            = the list of selected items
	 * @exception EditorException
	 */
	protected abstract void updateCriteria(SearchCriteria searchCriteria,
			Object[] selectedItems) throws EditorException;

	/**
	 * Update criteria with the selected item.<br>
	 * This method must be implemented by the subbclasses.
	 * 
	 * @param searchCriteria
	 *            = the criteria to fill in
	 * @param selectedItem
	 *            = the selected item
	 * @exception EditorException
	 */
	protected abstract void updateCriteria(SearchCriteria searchCriteria,
			Object selectedItem) throws EditorException;

	/*************************************
	 * Lookups handling
	 *************************************/

	/**
	 * Set a new set of lookups.
	 * 
	 * @param lookups
	 *            = a set of values (must be implementations
	 *            of the {@link Code} interface)
	 */
	public void setLookups(Set lookups)
	{
		// This is a no-op when both sets are null or the new set equals the current one. Going
		// from a set to null still clears the model.
		Set oldValue = this.lookups;
		if (oldValue == null)
		{
			if (lookups == null)
			{
				return;
			}
		}
		else
		{
			if (lookups != null && oldValue.equals(lookups))
			{
				return;
			}
		}
		this.lookups = lookups;

		if (lookups == null || lookups.size() == 0)
		{
			lookupsModel.setContent(Collections.EMPTY_SET);
			switch (style)
			{
			case TEXTFIELD_COMBO:
				// With no lookups there is nothing to pick from, so the editor falls back to free
				// text entry.
				setMode(MODE_TEXTFIELD);
				break;
			case LIST:
				// Nothing
				//
				break;
			default:
				logger.error("Unexpected style : " + style);
			}
		}
		else
		{
			// The copy is sorted by natural ordering, so every lookup must be Comparable with the
			// others.
			lookupsModel.setContent(new TreeSet(lookups));
			switch (style)
			{
			// Clear a Code selection that is no longer among the lookups and show lookups plus one
			// rows, capped at 20 (5 lookups give 6 rows, 30 give 20). Then switch to the combo
			// card.
			case TEXTFIELD_COMBO:
				if (lookups != null && !lookups.isEmpty())
				{
					Object currentSelection = getJComboBox().getSelectedItem();
					if (currentSelection instanceof Code)
					{
						// A String typed by the user is kept; only a stale Code is dropped.
						if (!lookups.contains(currentSelection))
						{
							// The current selection should not be in the combo
							// Thus we set no selection
							//
							getJComboBox().setSelectedItem(null);
						}
					}
				}
				else
				{
					getJComboBox().setSelectedItem(null);
				}

				// Update the number of visible rows
				//
				getJComboBox().setMaximumRowCount(
						Math.min(lookups.size() + 1, 20));

				// Set mode to COMBO
				//
				setMode(MODE_COMBO);
				break;
			case LIST:
				// Lookups can arrive after setCriteria, so the remembered criteria is matched
				// again against the new entries.
				if (codeCriteriaSelectionToRestore != null)
				{
					updateListSelection(codeCriteriaSelectionToRestore);
				}
				break;
			default:
				logger.error("Unexpected style : " + style);
			}
		}
	}

	/*************************************
	 * Set the edition style.
	 *************************************/

	/**
	 * @param newStyle an integer defined in this class
	 */
	public void setStyle(int newStyle)
	{
		// Setting the current style again does nothing; any other value rebuilds the panel.
		if (newStyle == style)
		{
			return;
		}
		style = newStyle;
		switch (style)
		{
		case TEXTFIELD_COMBO:
			initializeTextfieldCombo();
			break;
		case LIST:
			initializeList();
			break;
		default:
			logger.error("Unexpected style : " + style);
		}
	}

	/**
	 * @return an integer (see {@link #TEXTFIELD_COMBO} and {@link #LIST})
	 * defining the edition style for this editor
	 */
	public int getStyle()
	{
		return style;
	}

	/*************************************
	 * Set the wildcard label
	 *************************************/
	/**
	 * Set the text for the wildcard item (displayed as the first item in the
	 * combo box).<br>
	 * Convenience method that passes <code>wilcardLabel</code> to the
	 * <b>lookupsModel</b>.
	 * 
	 * @param wilcardLabel
	 *            = the label for the wildcard item
	 * 
	 * @see SearchComboModel
	 */
	public void setWildcardLabel(String wilcardLabel)
	{
		lookupsModel.setWildcard(wilcardLabel);
	}

	private void setMode(int mode)
	{
		if (mode == currentMode)
		{
			// Nothing to do
			//
			return;
		}
		currentMode = mode;
		Object item;
		switch (mode)
		{
		case MODE_TEXTFIELD:
			// The cast holds only in TEXTFIELD_COMBO style, where the layout is a CardLayout; in
			// LIST style the layout is a BorderLayout and the cast would fail.
			CardLayout cl = (CardLayout) getLayout();
			// Cards are looked up by component name, which must match the name used when the card
			// was added in initializeTextfieldCombo.
			cl.show(this, getJTextField().getName());
			item = getJComboBox().getSelectedItem();
			if (item != null)
			{
				getJTextField().setText(item.toString());
			}
			else
			{
				getJTextField().setText("");
			}
			break;
		case MODE_COMBO:
			cl = (CardLayout) getLayout();
			cl.show(this, getJComboBox().getName());
			String text = getJTextField().getText();
			// The combo is editable, so typed text that matches no lookup still becomes the
			// selected item.
			getJComboBox().setSelectedItem(text);
			break;
		default:
			throw new RuntimeException("Unkown mode : " + mode);
		}
	}

	/************************************************
	 * Event handling support
	 ************************************************/

	/**
	 * Add a listener for the editor.
	 * 
	 * @param listener
	 *            = the listener to register
	 */
	public void addListener(CriteriaEditorListener listener)
	{
		getEventSender().addListener(listener);
	}

	/**
	 * Remove a listener from the editor.
	 * 
	 * @param listener
	 *            = the listener to remove
	 */
	public void removeListener(CriteriaEditorListener listener)
	{
		getEventSender().removeListener(listener);
	}

	protected CriteriaEditorEventSender getEventSender()
	{
		if (eventSender == null)
		{
			eventSender = new CriteriaEditorEventSender(this);
		}
		return eventSender;
	}

	/************************************************
	 * Event handling
	 ************************************************/

	class ItemEventHandler implements java.awt.event.FocusListener,
			java.awt.event.ItemListener, javax.swing.event.ListSelectionListener
	{

		/*************************************
		 * FocusListener
		 *************************************/

		public void focusGained(java.awt.event.FocusEvent e)
		{
		}

		public void focusLost(java.awt.event.FocusEvent e)
		{
			if (e.getSource() == getJComboBox())
			{
				comboFocusLost(e);
			}
		}

		/*************************************
		 * ItemListener
		 *************************************/

		public void itemStateChanged(java.awt.event.ItemEvent e)
		{
			if (e.getSource() == getJComboBox())
			{
				comboItemEvent(e);
			}
		}

		/*************************************
		 * ListSelectionListener
		 *************************************/

		public void valueChanged(javax.swing.event.ListSelectionEvent e)
		{
			if (e.getSource() == getJList())
			{
				// This event is triggered after all selection events
				// (rectangle like selection, etc)
				// so, we usually have more than one event.
				// We just don't want that..

				int[] selected = jList.getSelectedIndices();
				// Picking the All entry at index 0 clears the whole selection, so "All" is sent as
				// no selection. Clearing raises another selection event.
				if (selected.length > 0 && selected[0] == 0)
				{
					// Note: the entry on the 0th position is the All item
					//
					jList.clearSelection();
				}
				// Events raised during a drag are skipped so that subclasses get one event when
				// the selection settles.
				if (e.getValueIsAdjusting())
				{
					// Be sure to receive only one event per mouse movement
					//
					return;
				}
				listSelectionEvent(e);
			}
		}

	}

	/************************************************
	 * Event handling
	 ************************************************/

	protected abstract void comboFocusLost(java.awt.event.FocusEvent e);

	protected abstract void comboItemEvent(java.awt.event.ItemEvent e);

	protected abstract void listSelectionEvent(
			javax.swing.event.ListSelectionEvent event);

	/************************************************
	 * GUI initialization
	 ************************************************/

	private void initialize()
	{
		setName("CodeCriteriaEditor");

		// Must be created before any widget getter runs, because the combo and the list both
		// install this model when they are first built.
		lookupsModel = new SearchComboModel();

		switch (style)
		{
		case TEXTFIELD_COMBO:
			initializeTextfieldCombo();
			break;
		case LIST:
			initializeList();
			break;
		default:
			logger.error("Unexpected style : " + style);
		}
	}

	/**
	 * Errors while building widgets go to the application error handler instead of propagating, so
	 * a getter may then return null.
	 */
	private void handleException(java.lang.Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}

	private void initializeTextfieldCombo()
	{
		try
		{
			// The panel is rebuilt from scratch when the style changes, and the combo listener is
			// removed first so that it is never registered twice.
			removeAll();

			if (jComboBox != null)
			{
				jComboBox.removeItemListener(itemEventHandler);
				jComboBox.removeFocusListener(itemEventHandler);
			}

			setLayout(new CardLayout());
			add(getJTextField(), getJTextField().getName());

			add(getJComboBox(), getJComboBox().getName());

			getJComboBox().addItemListener(itemEventHandler);
			getJComboBox().addFocusListener(itemEventHandler);
		}
		catch (java.lang.Throwable exception)
		{

			handleException(exception);
		}
	}

	private void initializeList()
	{

		try
		{
			removeAll();
			if (jComboBox != null)
			{
				jComboBox.removeItemListener(itemEventHandler);
			}
			// The list is wrapped in the scroll pane, whose horizontal bar is disabled.
			setLayout(new BorderLayout());
			add(getJScrollPane(), BorderLayout.CENTER);

			getJList().addListSelectionListener(itemEventHandler);

		}
		catch (java.lang.Throwable exception)
		{

			handleException(exception);
		}
	}

	/**
	 * Return the JTextField property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	protected javax.swing.JTextField getJTextField()
	{
		if (jTextField == null)
		{
			try
			{
				jTextField = new javax.swing.JTextField();
				jTextField.setName("JTextField");

			}
			catch (java.lang.Throwable exception)
			{

				handleException(exception);
			}
		}
		return jTextField;
	}

	/**
	 * Return the JComboBox property value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	protected javax.swing.JComboBox getJComboBox()
	{
		if (jComboBox == null)
		{
			try
			{
				jComboBox = new javax.swing.JComboBox();
				jComboBox.setName("JComboBox");
				// Editable so that values outside the lookups can be typed; updateCriteria then
				// receives the text.
				jComboBox.setEditable(true);
				jComboBox.setRenderer(new CodeRenderer(false));
				jComboBox.setModel(lookupsModel);
			}
			catch (java.lang.Throwable exception)
			{

				handleException(exception);
			}
		}
		return jComboBox;
	}

	/**
	 * Return the JScrollPane property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			try
			{
				jScrollPane = new javax.swing.JScrollPane();
				jScrollPane.setName("JScrollPane");
				jScrollPane
						.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				jScrollPane.setViewportView(getJList());
			}
			catch (java.lang.Throwable exception)
			{

				handleException(exception);
			}
		}
		return jScrollPane;
	}

	/**
	 * Return the JList property value.
	 * 
	 * @return javax.swing.JList
	 */
	protected javax.swing.JList getJList()
	{
		if (jList == null)
		{
			try
			{
				jList = new javax.swing.JList();
				jList.setName("JList");
				jList.setCellRenderer(new CodeRenderer(false));
				jList.setModel(lookupsModel);
			}
			catch (java.lang.Throwable exception)
			{

				handleException(exception);
			}
		}
		return jList;
	}
}
