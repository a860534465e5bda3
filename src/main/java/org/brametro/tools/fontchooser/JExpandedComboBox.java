/*
 * Shows a combo box model as an always-open list under a text field, and exposes bound model,
 * selectedItem and selectedIndex properties as a combo box does. The panel's own property changes
 * and the list's selection events both go to one inner handler, which forwards them to the conn
 * methods. A new model is pushed into the list, a list selection becomes selectedItem and the
 * field's text, and a selectedItem set from outside is selected and scrolled to in the list. Child
 * components are built lazily by their getters, and every constructor calls initialize to wire
 * everything up.
 */
package org.brametro.tools.fontchooser;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.brametro.tools.NeaToolsGuiErrorHandler;

/**
* JComboBox with the combo box fully expanded into JList
*
*/
public class JExpandedComboBox
extends javax.swing.JPanel
{
    /**
     * These stay null until their getter first runs, so code should call the getters rather than
     * read the fields.
     */
    private javax.swing.JList ivjJList = null;
    private javax.swing.JScrollPane ivjJScrollPaneList = null;
    private javax.swing.JTextField ivjJTextField = null;

    /**
     * Starts as an empty model so the list has something to show before setModel is ever called.
     */
    private ComboBoxModel fieldModel = new DefaultComboBoxModel();
    
    /**
     * Constructor.
     */
    public JExpandedComboBox()
    {
        super();
        initialize();
    }

    /**
     * Constructor.
     *
     * @param layout a <code>LayoutManager</code> value
     */
    public JExpandedComboBox(LayoutManager layout)
    {
        super(layout);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param layout a <code>LayoutManager</code> value
     * @param isDoubleBuffered a <code>boolean</code> value
     */
    public JExpandedComboBox(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param isDoubleBuffered a <code>boolean</code> value
     */
    public JExpandedComboBox(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
        initialize();
    }

    /**
     * One listener for both directions: it handles this panel's own bound properties and the
     * list's selection, and ignores events from any other source.
     */
    class IvjEventHandler implements java.beans.PropertyChangeListener, javax.swing.event.ListSelectionListener
    {
        public void propertyChange(java.beans.PropertyChangeEvent evt)
        {
            // A model change arrives here through setModel's firePropertyChange. The new model is
            // then read back through getModel rather than taken from the event.
            if ((evt.getSource() == JExpandedComboBox.this)
                    && (evt.getPropertyName().equals("model")))
            {
                connPtoP1SetTarget();
            }
            if ((evt.getSource() == JExpandedComboBox.this)
                    && (evt.getPropertyName().equals("selectedItem")))
            {
                connEtoC2(evt);
            }
        }

        public void valueChanged(javax.swing.event.ListSelectionEvent e)
        {
            // connEtoM2 runs before connEtoC1, so selectedItem is updated from the list before the
            // text field is refreshed from the same list value.
            if (e.getSource() == JExpandedComboBox.this.getJList())
            {
                connEtoM2(e);
            }
            if (e.getSource() == JExpandedComboBox.this.getJList())
            {
                connEtoC1(e);
            }
        }
    }
    /**
     * Field initializers run before any constructor body, so this handler already exists when
     * initialize registers it.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();

    /**
     * Connection from JList.valueChanged to onListValueChanged
     */
    private void connEtoC1(javax.swing.event.ListSelectionEvent arg1)
    {
        try
        {
            this.onListValueChanged(arg1);
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Connection from JExpandedComboBox.selectedItem to the JList selection
     * and the JTextField text
     */
    private void connEtoC2(PropertyChangeEvent arg1)
    {
        try
        {
            // Setting selectedItem to null from outside leaves the list and the text field showing
            // their current choice.
            if (this.fieldSelectedItem != null)
            {
                // The true argument scrolls the list so the entry is visible. JList makes no new
                // selection when the value is already selected, which ends the round trip that
                // began in connEtoM2.
                getJList().setSelectedValue(this.fieldSelectedItem, true);
                this.getJTextField().setText(this.fieldSelectedItem.toString());
            }
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Connection from JList.selectedValue to JExpandedComboBox.selectedItem
     */
    private void connEtoM2(javax.swing.event.ListSelectionEvent arg1)
    {
        try
        {
            // Copies the list's current value into selectedItem; that value is null when nothing
            // is selected. The resulting property event then runs connEtoC2.
            this.setSelectedItem( getJList().getSelectedValue() );
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Connection from JExpandedComboBox.model to JList.model
     */
    private void connPtoP1SetTarget()
    {
        try
        {
            // Also called directly from initConnections, because the first model comes from a
            // field initializer and so never fires a model event.
            getJList().setModel(getModel());
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Connection from JList.selectedValue to JExpandedComboBox.selectedItem
     */
    private void connPtoP2SetTarget()
    {
        try
        {
            // Runs once at start-up, when the new list has no selection, so selectedItem stays
            // null.
            this.setSelectedItem( getJList().getSelectedValue() );
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Return the JList property value.
     *
     * @return javax.swing.JList
     */
    private javax.swing.JList getJList()
    {
        if (ivjJList == null)
        {
            try
            {
                ivjJList = new javax.swing.JList();
                ivjJList.setName("JList");
                // Matches the 160 by 120 size that initialize gives the whole panel.
                ivjJList.setBounds(0, 0, 160, 120);
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }
        return ivjJList;
    }

    /**
     * Return the JScrollPaneList property value.
     *
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getJScrollPaneList()
    {
        if (ivjJScrollPaneList == null)
        {
            try
            {
                ivjJScrollPaneList = new javax.swing.JScrollPane();
                ivjJScrollPaneList.setName("JScrollPaneList");
                ivjJScrollPaneList.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                // The nested getter call returns the pane assigned just above, so the pane is not
                // created a second time.
                getJScrollPaneList().setViewportView(getJList());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }
        return ivjJScrollPaneList;
    }

    /**
     * Return the JTextField property value.
     *
     * @return javax.swing.JTextField
     */
    private javax.swing.JTextField getJTextField()
    {
        if (ivjJTextField == null)
        {
            try
            {
                ivjJTextField = new javax.swing.JTextField();
                ivjJTextField.setName("JTextField");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }
        return ivjJTextField;
    }

    /**
     * <code>getModel</code>
     *
     * @return a <code>ComboBoxModel</code> value
     */
    public ComboBoxModel getModel ()
    {
        return this.fieldModel;
    }

    /**
     * Only setSelectedIndex changes this value; list selections and setSelectedItem leave it as it
     * is.
     */
    private int fieldSelectedIndex=0;

    /**
     * <code>getSelectedIndex</code>
     *
     * @return an <code>int</code> value
     */
    public int getSelectedIndex()
    {
        return this.fieldSelectedIndex;
    }

    /**
     * connEtoC2 reads this field after setSelectedItem has stored the new value and fired its
     * event.
     */
    private Object fieldSelectedItem = null;

    /**
     * <code>getSelectedItem</code>
     *
     * @return an <code>Object</code> value
     */
    public Object getSelectedItem()
    {
        return this.fieldSelectedItem;
    }

    /**
     * Passes the exception to the GUI error handler.
     */
    private void handleException(Throwable exception)
    {
        // Every conn method, every getter and initialize catch Throwable and pass it here, so a
        // failing step is reported instead of escaping to its caller.
        NeaToolsGuiErrorHandler.dispatchError(exception);
    }

    /**
     * Initializes connections
     *
     */
    private void initConnections() throws java.lang.Exception
    {
        // The listeners are registered before the two direct calls below, so any events those
        // calls fire are already handled.
        this.addPropertyChangeListener(this.ivjEventHandler);
        getJList().addListSelectionListener(ivjEventHandler);
        connPtoP1SetTarget();
        // Brings selectedItem into line with the list's selection once the model is in place.
        connPtoP2SetTarget();
    }

    /**
     * initialize the class.
     *
     */
    private void initialize()
    {
        try
        {
            setName("JExpandedComboBox");
            // BorderLayout puts the text field across the top and lets the list's scroll pane fill
            // the rest.
            setLayout(new java.awt.BorderLayout());
            setSize(160, 120);
            add(getJTextField(), java.awt.BorderLayout.NORTH);
            add(getJScrollPaneList(), java.awt.BorderLayout.CENTER);
            initConnections();
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Shows the component alone in a frame.
     */
    public static void main(java.lang.String[] args)
    {
        try
        {
            javax.swing.JFrame frame = new javax.swing.JFrame();
            JExpandedComboBox aJExpandedComboBox;
            aJExpandedComboBox = new JExpandedComboBox();
            frame.setContentPane(aJExpandedComboBox);
            frame.setSize(aJExpandedComboBox.getSize());
            frame.addWindowListener(new java.awt.event.WindowAdapter()
            {
                public void windowClosing(java.awt.event.WindowEvent e)
                {
                    System.exit(0);
                };
            });

            // Grows the frame by the insets it reports at this point, so that the content area
            // keeps the panel's size.
            java.awt.Insets insets = frame.getInsets();
            frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);

            frame.setVisible(true);
        }
        catch (Throwable exception)
        {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * onListValueChanged.
     *
     * @param listSelectionEvent a <code>ListSelectionEvent</code> value
     */
    private void onListValueChanged(ListSelectionEvent listSelectionEvent)
    {
        Object o = this.getJList().getSelectedValue();
        // When nothing is selected in the list, the text field is emptied to match.
        if ( o == null )
        {
            this.getJTextField().setText("");
        }
        else
        {
            this.getJTextField().setText(o.toString());
        }
    }

    /**
     * <code>setModel</code> for the combo box.
     *
     * @param model a <code>ComboBoxModel</code> value
     */
    public void setModel(ComboBoxModel model)
    {
        ComboBoxModel oldValue = this.fieldModel;
        ComboBoxModel newValue = model;
        this.fieldModel = model;
        // PropertyChangeSupport skips the event when the old and new models are equal and
        // non-null, so setting the same model again does not reload the list.
        this.firePropertyChange("model", oldValue, newValue);
    }

    /**
     * <code>setSelectedIndex</code>
     *
     * @param selectedIndex an <code>int</code> value
     */
    public void setSelectedIndex(int selectedIndex)
    {
        int oldValue = this.fieldSelectedIndex;
        int newValue = selectedIndex;
        this.fieldSelectedIndex=selectedIndex;
        // No handler in this class reacts to selectedIndex, so this call changes neither the list
        // nor the text field.
        this.firePropertyChange ( "selectedIndex",
                                  new Integer(oldValue),
                                  new Integer(newValue)
                                );
    }

    /**
     * <code>setSelectedItem</code>
     *
     * @param selectedItem an <code>Object</code> value
     */
    public void setSelectedItem(Object selectedItem)
    {
        Object oldValue = this.fieldSelectedItem;
        Object newValue = selectedItem;
        this.fieldSelectedItem = selectedItem;
        // The handler turns this event into connEtoC2, which selects the value in the list and
        // shows it in the text field. No event fires when the new item equals the old one.
        this.firePropertyChange ( "selectedItem", oldValue, newValue);
    }

}
