package janus.gui.viewer.common;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.help.HelpBroker;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.brametro.bugreport.Trace;

/**
 * Enables the user to select an X axis variable.
 * 
 * <BR>&nbsp;<BR>
 * 
 * It uses the syntax <I>"[choose a variable] : [combo box]"</I>.
 */
public class XAxisChooser extends JPanel implements HelpBroker {

    /**
     * Initialized before the constructor body runs, so initConnections can register it.
     */
    IvjEventHandler eventHandler = new IvjEventHandler();
    private JComboBox ivjJComboBoxXAxis = null;
    private JLabel ivjJLabelXAxis = null;
    // ------------------------------
    // Field Members
    // ------------------------------
    private XAxisEventSender eventSender;
    private String fieldLabel = "";

    /**
     * Keeps the "label" property and the JLabel text in step in both directions.
     */
    class IvjEventHandler implements ItemListener, PropertyChangeListener {
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == XAxisChooser.this.getJComboBoxXAxis())
                connEtoC1(e);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == XAxisChooser.this.getJLabelXAxis()) {
                if (evt.getPropertyName().equals("text")) {
                    connPtoP1SetTarget();
                }
            }
            if (evt.getSource() == XAxisChooser.this) {
                if (evt.getPropertyName().equals("label")) {
                    connPtoP1SetSource();
                }
            }
        }
    }

    /**
     * Set while one side is being copied, so the property change that copy fires does not bounce
     * back and loop.
     */
    private boolean connPtoP1Aligning = false;

    /**
     * Default constructor
     */
    public XAxisChooser() {
        super();
        initialize();
    }

    /**
     * Adds a listener for changes on the X axis selection
     * 
     * @param listenerToAdd:
     *            the listener to add
     * @see #removeListener(XAxisListener)
     */
    public void addListener(XAxisListener listenerToAdd) {
        eventSender.addListener(listenerToAdd);
    }

    /**
     * Forwards combo box item changes
     */
    private void connEtoC1(ItemEvent arg1) {
        try {
            jComboBoxXAxis_ItemStateChanged(arg1);
        } catch (Throwable exception) {
            handleException(exception);
        }
    }

    /**
     * Copies the label property to the label component
     */
    private void connPtoP1SetSource() {
        try {
            if (!connPtoP1Aligning) {
                connPtoP1Aligning = true;
                this.getJLabelXAxis().setText(getLabel());
                connPtoP1Aligning = false;
            }
        } catch (Throwable exception) {
            // Cleared on failure as well, otherwise syncing would stay blocked from then on.
            connPtoP1Aligning = false;
            handleException(exception);
        }
    }

    /**
     * Copies the label component text to the label property
     */
    private void connPtoP1SetTarget() {
        try {
            if (!connPtoP1Aligning) {
                connPtoP1Aligning = true;
                this.setLabel(getJLabelXAxis().getText());
                connPtoP1Aligning = false;
            }
        } catch (Throwable exception) {
            connPtoP1Aligning = false;
            handleException(exception);
        }
    }

    /**
     * @see janus.help.HelpBroker#getHelpId()
     */
    public String getHelpId() {
        return "x_axis_chooser";
    }

    /**
     * Return the JComboBoxXAxis property value.
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxXAxis() {
        if (ivjJComboBoxXAxis == null) {
            try {
                ivjJComboBoxXAxis = new JComboBox();
                ivjJComboBoxXAxis.setName("JComboBoxXAxis");
                ivjJComboBoxXAxis.setToolTipText("Select an x axis variable");
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
        return ivjJComboBoxXAxis;
    }

    /**
     * Return the JLabelXAxis property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelXAxis() {
        if (ivjJLabelXAxis == null) {
            try {
                ivjJLabelXAxis = new JLabel();
                ivjJLabelXAxis.setName("JLabelXAxis");
                ivjJLabelXAxis.setText("<label> : ");
            } catch (Throwable exception) {
                handleException(exception);
            }
        }
        return ivjJLabelXAxis;
    }

    /**
     * Gives the label of the field
     * 
     * @return java.lang.String
     * @see #setLabel(String)
     */
    public String getLabel() {
        return fieldLabel;
    }

    /**
     * Returns the selected X Axis Variable
     * 
     * @return Variable
     */
    public Variable getVariable() {
        // Null while the combo box is empty.
        return (Variable) this.getJComboBoxXAxis().getSelectedItem();
    }

    /**
     * Maintenance Hook - exception handling
     * 
     * @param exception:
     *            Throwable
     */
    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Initializes connections
     */
    private void initConnections() throws Exception {
        getJComboBoxXAxis().addItemListener(eventHandler);
        getJLabelXAxis().addPropertyChangeListener(eventHandler);
        this.addPropertyChangeListener(eventHandler);
        // Copies the JLabel's initial text into the property, so getLabel returns "<label> : "
        // rather than "" until setLabel is called.
        connPtoP1SetTarget();
    }

    /**
     * Initializes the XAxisChooser.
     */
    private void initialize() {
        try {
            eventSender = new XAxisEventSender(this);
            setName("XAxisChooser");
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            // main sizes its frame from this size.
            setSize(182, 44);
            add(getJLabelXAxis(), getJLabelXAxis().getName());
            add(getJComboBoxXAxis());
            initConnections();
        } catch (Throwable exception) {
            handleException(exception);
        }
        // Outside the try, so the chooser starts hidden even if setup failed; setVariables shows
        // it once there are two or more variables.
        setVisible(false);
    }

    /**
     * Fires an X axis change when a new variable is selected
     */
    public void jComboBoxXAxis_ItemStateChanged(ItemEvent itemEvent) {
        // A selection change also fires DESELECTED for the old item; only SELECTED is passed on,
        // so listeners get one event per change.
        if (itemEvent.getStateChange() != ItemEvent.SELECTED)
            return;
        Variable newAxisVariable = (Variable) this.getJComboBoxXAxis().getSelectedItem();
        Trace.user.info("XAXis : new axis=" + newAxisVariable);
        eventSender.fireXAxisChanged(newAxisVariable);
    }

    /**
     * Starts the application.
     * 
     * @param args:
     *            an array of command-line arguments
     */
    public static void main(java.lang.String[] args) {
        try {
            /* Create the frame */
            JFrame frame = new JFrame();
            XAxisChooser aXAxisChooser = new XAxisChooser();
            aXAxisChooser.setVariables(new Variable[] { Variable.E });
            frame.setContentPane(aXAxisChooser);
            frame.setSize(aXAxisChooser.getSize());
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            frame.setVisible(true);
            aXAxisChooser.getJComboBoxXAxis().addItem(new Double(1.234));
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Removes the listener for changes on the X axis selection
     * 
     * @param listenerToRemove:
     *            the listener to remove
     * @see #addListener(XAxisListener)
     */
    public void removeListener(XAxisListener listenerToRemove) {
        eventSender.removeListener(listenerToRemove);
    }

    /**
     * Forces the selected variable
     * 
     * @param newSelection
     *            the new selected variable
     */
    public void selectVariable(Variable newSelection) {
        // When this changes the selection, listeners are notified through the item listener.
        this.getJComboBoxXAxis().setSelectedItem(newSelection);
    }

    /**
     * Sets the label property displayed on the panel
     * 
     * @param label:
     *            java.lang.String
     * @see #getLabel()
     */
    public void setLabel(String label) {
        String oldValue = fieldLabel;
        fieldLabel = label;
        // The "label" event is what copies the text into the JLabel.
        firePropertyChange("label", oldValue, label);
    }

    /**
     * Sets the variables to be chosen from
     */
    public void setVariables(Variable[] variables) {
        // Adding the first item to an empty combo box selects it, so this notifies listeners of
        // the first variable. An empty array leaves the chooser hidden and getVariable null, and a
        // null array throws.
        if (this.getJComboBoxXAxis().getItemCount() > 0) {
            this.getJComboBoxXAxis().removeAllItems();
        }
        for (int i = 0; i < variables.length; i++) {
            this.getJComboBoxXAxis().addItem(variables[i]);
        }
        // the chooser is only shown when there is more than one variable to choose from
        this.setVisible(this.getJComboBoxXAxis().getItemCount() > 1);
    }
}
