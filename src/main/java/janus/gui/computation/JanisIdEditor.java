package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.database.CategoryId;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 ** Widget to input/edit a JanisId, shown below a label.
 * It contains the available {@link JanisId}s into a combo box, in order to be able either to select an existing, 
 * or create a new one.
 */

public class JanisIdEditor extends JPanel {
  private JanisId fieldId = null;

  private GridLayout janisIdChooserGridLayout = null;

  private JComboBox jComboBox = null;

  private JLabel jLabel = null;
  /**
   * A single handler serves both the combo's item events and this panel's own property changes.
   */
  IvjEventHandler eventHandler = new IvjEventHandler();

  private String fieldLabel = "";

  class IvjEventHandler implements java.awt.event.ItemListener, java.beans.PropertyChangeListener {

    public void itemStateChanged(java.awt.event.ItemEvent e) {
      if (e.getSource() == JanisIdEditor.this.getJComboBox())
        connEtoC1(e);
    }

    public void propertyChange(java.beans.PropertyChangeEvent evt) {
      // A change of "id" is pushed into the combo. setSelectedItem fires an item event that calls
      // setId again with the same value. firePropertyChange does not fire for equal old and new
      // values, so the loop ends there.
      if (evt.getSource() == JanisIdEditor.this && evt.getPropertyName().equals("id"))
        connPtoP1SetSource();
      // A change of "label" is copied into the JLabel text.
      if (evt.getSource() == JanisIdEditor.this && (evt.getPropertyName().equals("label")))
        connPtoP2SetTarget();
    }
  }

  /**
   * JanisIdEditor. Default method.
   */

  public JanisIdEditor() {
    super();
    initialize();
  }

  /**
   * Unlike the no-argument constructor, these three do not call initialize(). The panel stays
   * empty and no listeners are wired.
   */
  public JanisIdEditor(LayoutManager layout) {
    super(layout);
  }

  public JanisIdEditor(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  public JanisIdEditor(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  /**
   * @param arg1 java.awt.event.ItemEvent
   */
  private void connEtoC1(java.awt.event.ItemEvent arg1) {
    try {
      this.jComboBox_ItemStateChanged(arg1);
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * connPtoP1SetSource:  (JanisIdEditor.id --> JComboBox.selectedItem)
   */
  private void connPtoP1SetSource() {
    try {
      getJComboBox().setSelectedItem(getId());
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * connPtoP1SetTarget:  (JanisIdEditor.id <--> JComboBox.selectedItem)
   */
  private void connPtoP1SetTarget() {
    try {
      setId((JanisId) getJComboBox().getSelectedItem());
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * connPtoP2SetTarget:  (JanisIdEditor.label --> JLabel.text)
   */
  private void connPtoP2SetTarget() {
    try {
      this.getJLabel().setText(this.getLabel());
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   ** Returns the currently selected <code>JanisId</code>.
   * @return JanisId the selected <code>JanisId</code>.
   * @see setId
   */

  public JanisId getId() {
    return fieldId;
  }

  /**
   * Return the JanisIdChooserGridLayout property value.
   * @return GridLayout
   */
  private GridLayout getJanisIdChooserGridLayout() {
    GridLayout janisIdChooserGridLayout = null;
    try {
      // A new layout is built on every call. Only initialize() uses it.
      janisIdChooserGridLayout = new GridLayout(0, 1);
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
    return janisIdChooserGridLayout;
  }

  /**
   * Return the JComboBox property value.
   * @return JComboBox
   */
  private JComboBox getJComboBox() {
    if (jComboBox == null) {
      try {
        jComboBox = new JComboBox();
        jComboBox.setName("JComboBox");
        // Editable, so the user can type a new value. Typed text arrives as a String item, which
        // the item handler accepts but does not turn into an id.
        jComboBox.setEditable(true);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jComboBox;
  }

  /**
   * Return the JLabel property value.
   * @return JLabel
   */
  private JLabel getJLabel() {
    if (jLabel == null) {
      try {
        jLabel = new JLabel();
        jLabel.setName("JLabel");
        jLabel.setText("label");
        jLabel.setHorizontalAlignment(SwingConstants.CENTER);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jLabel;
  }

  /**
   ** Returns the currently assigned label (if any).
   * @return String the assigned label.
   * @see setLabel
   */

  public String getLabel() {
    return fieldLabel;
  }

  /**
   * Handle in a most simple manner the passed exception.
   * @param exception   the exception to handle.
   */

  private void handleException(Throwable exception) {
    JanisErrorHandler.catchError(exception);
  }

  /**
   ** Initialize the combo box with items given in a {@link JanisIdSet}.
   * @param janisIdsSet the set containing the items.
   */

  public void initChoices(janus.db.JanisIdSet janisIdsSet) {
    // The combo order follows the iteration order of the given set, which a hash set does not fix.
    getJComboBox().setModel(new javax.swing.DefaultComboBoxModel(new java.util.Vector(janisIdsSet)));
  }

  /**
   * Initialize connections
   */

  private void initConnections() throws Exception {
    this.addPropertyChangeListener(eventHandler);
    this.getJComboBox().addItemListener(eventHandler);
    // Pulls the combo's current selection into the id, which is null while the combo has no items.
    connPtoP1SetTarget();
    // Copies the initial label, "" by default, into the JLabel, replacing the placeholder text
    // "label".
    connPtoP2SetTarget();
  }

  /**
   * initialize Janis Id chooser.
   */
  private void initialize() {
    try {
      setName("JanisIdChooser");
      setLayout(getJanisIdChooserGridLayout());
      // This size is what main copies to the frame before adding the insets.
      setSize(160, 120);
      add(getJLabel(), getJLabel().getName());
      add(getJComboBox());
      initConnections();
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * Process <code>ItemEvent</code> when a <code>JanisId</code> is selected into the combo.
   * @param itemEvent the item event from the combo.
   */

  public void jComboBox_ItemStateChanged(java.awt.event.ItemEvent itemEvent) {
    // Deselection events are ignored. Only the newly selected item updates the id.
    if (itemEvent.getStateChange() != java.awt.event.ItemEvent.SELECTED)
      return;
    Object item = itemEvent.getItem();
    if (item instanceof JanisId) {
      setId((JanisId) item);
    } else if (!(item instanceof String)) {
      throw new RuntimeException("Unexpected class [" + item.getClass() + "]");
    }
  }

  /**
   ** Main method, used to test this class.
   * @param args java.lang.String[]
   */

  public static void main(java.lang.String[] args) {
    try {
      JFrame frame = new JFrame();
      JanisIdEditor aJanisIdChooser = new JanisIdEditor();
      frame.setContentPane(aJanisIdChooser);
      frame.setSize(aJanisIdChooser.getSize());
      frame.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(java.awt.event.WindowEvent e) {
          System.exit(0);
        };
      });
      Insets insets = frame.getInsets();
      // The frame was sized to the panel alone. Adding the insets keeps the decorations from
      // cutting into the content.
      frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
      frame.setVisible(true);

      JanisIdSet idsSet = new JanisIdHashSet();
      idsSet.add(CategoryId.CROSS);
      idsSet.add(CategoryId.ANGULAR);
      idsSet.add(CategoryId.ENERGYANGLE);
      aJanisIdChooser.initChoices(idsSet);
    } catch (Throwable exception) {
      System.err.println("Exception occurred in main() of javax.swing.JPanel");
      exception.printStackTrace(System.out);
    }
  }

  /**
   ** Set the <code>Id</code> for this widget.
   * Fire an {@link PropertyChangeEvent} if <code>Id</code> has changed.
   * 
   * @param id
   * the new {@link JanisId} to set.
   */

  public void setId(JanisId id) {
    JanisId oldValue = fieldId;
    fieldId = id;
    // firePropertyChange sends nothing when the old and new values are equal and non-null, which
    // keeps the combo and the id from echoing each other forever.
    firePropertyChange("id", oldValue, id);
  }

  /**
   ** Set the <code>Label</code>.
   * Fire an {@link PropertyChangeEvent} if <code>Label</code> has changed.
   * @param label the new label to set.
   */

  public void setLabel(String label) {
    String oldValue = fieldLabel;
    fieldLabel = label;
    firePropertyChange("label", oldValue, label);
  }
}
