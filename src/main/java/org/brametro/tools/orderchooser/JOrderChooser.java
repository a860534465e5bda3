package org.brametro.tools.orderchooser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;

public class JOrderChooser extends JPanel {

  private JLabel jLabelTop = null;
  private JLabel jLabelBottom = null;
  private JButton jButtonBottom = null;
  private JButton jButtonDown = null;
  private JButton jButtonTop = null;
  private JButton jButtonUp = null;
  private JScrollPane jScrollPaneList = null;
  private JList jList = null;
  /**
   * List of order items.
   */
  private List orderedItems;

  /**
   * String to the respective display item.
   */
  private String labelTop = "Top";
  private String labelButtonTop = "Move Top";
  private String labelButtonUp = "Move Up";
  private String labelButtonDown = "Move Down";
  private String labelButtonBottom = "Move Bottom";
  private String labelBottom = "Bottom";
  /**
   * Renderer for items to be displayed.
   */
  private ListCellRenderer itemsRenderer;
  private EventHandler eventHandler = new EventHandler();

  private OrderedItemsListModel orderedItemsListModel = new OrderedItemsListModel();

  /**
   * This model translates the ordered items into
   * a display list.
   */
  private class OrderedItemsListModel extends AbstractListModel {


    public void orderChanged() {
      // Uses size as the end index; for a non-empty list this is one past the last row, and an
      // empty or null list still reports row 0.
      this.fireContentsChanged(this, 0, (orderedItems == null) ? 0 : orderedItems.size());
    }

    /**
     * Returns the number of components in this list.
     * 
     * @return the number of components in this list.
     */
    public int getSize() {
      // Before setOrderedItems is called the list is empty rather than failing.
      return (orderedItems == null) ? 0 : orderedItems.size();
    }

    /**
     * Returns the specified component.
     * 
     * @param i
     *          an index into this list.
     * @throws IndexOutOfBoundsException
     *           if the specified component does not exist.
     * @return the component specified by index.
     */
    public Object getElementAt(int i) {
      return orderedItems.get(i);
    }
  }


  private class EventHandler implements ActionListener, PropertyChangeListener {

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == JOrderChooser.this.getJButtonTop()) {
        JOrderChooser.this.onButtonTop(e);
      }
      if (e.getSource() == JOrderChooser.this.getJButtonUp()) {
        JOrderChooser.this.onButtonUp(e);
      }
      if (e.getSource() == JOrderChooser.this.getJButtonDown()) {
        JOrderChooser.this.onButtonDown(e);
      }
      if (e.getSource() == JOrderChooser.this.getJButtonBottom()) {
        JOrderChooser.this.onButtonBottom(e);
      }
    }

    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() == JOrderChooser.this) {
        if (evt.getPropertyName().equals("order")) {
          // Only "order" changes from this panel itself refresh the model; the listener is also
          // registered for "order" only.
          orderedItemsListModel.orderChanged();
        }
      }
    }
  }

  public static void main(String args[]) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      List list = new ArrayList();
      for (int i = 1; i <= 5; i++) {
        list.add(new Integer(i));
      }
      ListCellRenderer myRenderer = new ListCellRenderer() {
        /**
         * Return a component that has been configured to display the
         * specified value. This method will be used as a rubber stamp to render
         * (with paint()) each item in the JList. In no case will this method
         * be called in order to handle user interaction with the JList.
         * 
         * @param list
         *          the JList we're painting
         * @param value
         *          the value returned by list.getModel().getElementAt(index)
         * @param index
         *          the cell's index
         * @param isSelected
         *          true if the specified cell was selected
         * @param cellHasFocus
         *          true if the specified cell has the focus
         * @return A component whose paint() method will render the
         *         specified value
         * @see JList
         * @see ListSelectionModel
         * @see ListModel
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
          JLabel result = new JLabel("Item #" + String.valueOf(value));
          result.setOpaque(true);
          result.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
          result.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
          return result;
        }
      };

      JComponentTestBench bench = new JComponentTestBench(new JOrderChooser());
      // Test bench buttons call the setters by name through reflection, so renaming them breaks
      // this demo.
      bench.addButton("setOrderedItems(list)", "setOrderedItems", List.class, list);
      bench.addButton("setItemsRenderer(my)", "setItemsRenderer", ListCellRenderer.class, myRenderer);
      bench.go();
    } catch (Throwable exception) {
      exception.printStackTrace(System.out);
    }
  }

  public JOrderChooser() {
    super();
    initialize();
  }

  /**
   * Returns the current order as a List of the same items
   * 
   * @return the ordered item list.
   */
  public List getOrderedItems() {
    return orderedItems;
  }

  /**
   * Sets the items to be ordered. An order changed event
   * is fired, when the new list is set. The List is copied.
   * 
   * @param newValue
   */
  public void setOrderedItems(List newValue) {
    List oldValue = orderedItems;
    // The caller's list is copied, so later changes to it do not alter the shown order, while
    // getOrderedItems hands out the internal copy.
    orderedItems = new ArrayList(newValue);
    // The new value passed is the caller's list, not the copy; a null argument fails earlier in
    // the ArrayList constructor.
    firePropertyChange("order", oldValue, newValue);
  }

  private void onButtonTop(ActionEvent event) {
    try {
      int selected = getJList().getSelectedIndex();
      // Nothing selected (-1) or already first leaves the order unchanged.
      if (selected <= 0) return;
      List newOrder = new ArrayList(orderedItems);
      Object item = newOrder.remove(selected);
      newOrder.add(0, item);
      setOrderedItems(newOrder);
      // The selection is restored after the model refresh so the moved item stays selected.
      getJList().setSelectedIndex(0);
    } catch (Throwable ex) {
      handleException(ex);
    }
  }

  private void onButtonUp(ActionEvent event) {
    try {
      int selected = getJList().getSelectedIndex();
      if (selected <= 0) return;
      List newOrder = new ArrayList(orderedItems);
      // Swaps with the item above: e.g. [A,B,C] with index 2 selected removes B and reinserts it
      // at 2, giving [A,C,B], with the selection moving to index 1.
      Object item = newOrder.remove(selected - 1);
      newOrder.add(selected, item);
      setOrderedItems(newOrder);
      getJList().setSelectedIndex(selected - 1);
    } catch (Throwable ex) {
      handleException(ex);
    }
  }

  private void onButtonDown(ActionEvent event) {
    try {
      int selected = getJList().getSelectedIndex();
      // Checked before the -1 test, but both return; with no items, size - 1 is -1 so any
      // selection returns here.
      if (selected >= orderedItems.size() - 1) return;
      if (selected < 0) return;
      List newOrder = new ArrayList(orderedItems);
      Object item = newOrder.remove(selected);
      newOrder.add(selected + 1, item);
      setOrderedItems(newOrder);
      getJList().setSelectedIndex(selected + 1);
    } catch (Throwable ex) {
      handleException(ex);
    }
  }

  private void onButtonBottom(ActionEvent event) {
    try {
      int selected = getJList().getSelectedIndex();
      if (selected >= orderedItems.size() - 1) return;
      if (selected < 0) return;
      List newOrder = new ArrayList(orderedItems);
      Object item = newOrder.remove(selected);
      newOrder.add(item);
      setOrderedItems(newOrder);
      // orderedItems has already been replaced by newOrder, so this is the last index of the new
      // list.
      getJList().setSelectedIndex(orderedItems.size() - 1);
    } catch (Throwable ex) {
      handleException(ex);
    }
  }

  private void initialize() {
    try {
      this.setName("JOrderChooser");
      this.setLayout(new GridBagLayout());
      this.setSize(374, 361);
      GridBagConstraints gbc;

      // Label Top
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(10, 10, 0, 5);
      this.add(getJLabelTop(), gbc);

      // list
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      // The list spans the four button rows, with the top and bottom labels in rows 0 and 5.
      gbc.gridheight = 4;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.insets = new Insets(5, 10, 5, 5);
      this.add(getJScrollPaneList(), gbc);

      // Label Bottom
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 5;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(0, 10, 10, 5);
      this.add(getJLabelBottom(), gbc);

      // Button Top
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.SOUTH;
      // Half of the spare height goes above the Top button and half below the Bottom button,
      // keeping the four buttons grouped in the middle.
      gbc.weighty = 0.5;
      gbc.insets = new Insets(0, 5, 5, 10);
      this.add(getJButtonTop(), gbc);

      // Button Up
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 5, 5, 10);
      this.add(getJButtonUp(), gbc);

      // Button Down
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 5, 5, 10);
      this.add(getJButtonDown(), gbc);

      // Button Bottom
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 4;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.weighty = 0.5;
      gbc.insets = new Insets(5, 5, 0, 10);
      this.add(getJButtonBottom(), gbc);

      // Listeners are attached only after all components exist; any failure during layout goes to
      // the error handler instead of the caller.
      initConnections();
    } catch (Throwable exception) {
      handleException(exception);
    }
  }

  /**
   * This method initializes jLabelTop
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getJLabelTop() {
    if (jLabelTop == null) {
      jLabelTop = new JLabel(labelTop);
      jLabelTop.setName("JLabelTop");
      // The end labels are always shown disabled, as markers rather than active controls.
      jLabelTop.setEnabled(false);
    }
    return jLabelTop;
  }

  /**
   * This method initializes jLabelBottom
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getJLabelBottom() {
    if (jLabelBottom == null) {
      jLabelBottom = new JLabel(labelBottom);
      jLabelBottom.setName("JLabelBottom");
      jLabelBottom.setEnabled(false);
    }
    return jLabelBottom;
  }

  /**
   * This method initializes jButtonBottom
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonBottom() {
    if (jButtonBottom == null) {
      jButtonBottom = new JButton(labelButtonBottom);
      jButtonBottom.setName("JButtonBottom");
    }
    return jButtonBottom;
  }

  /**
   * This method initializes jButtonDown
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonDown() {
    if (jButtonDown == null) {
      jButtonDown = new JButton(labelButtonDown);
      jButtonDown.setName("JButtonDown");
    }
    return jButtonDown;
  }

  /**
   * This method initializes jButtonTop
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonTop() {
    if (jButtonTop == null) {
      jButtonTop = new JButton(labelButtonTop);
      jButtonTop.setName("JButtonTop");
    }
    return jButtonTop;
  }

  /**
   * This method initializes jButtonUp
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonUp() {
    if (jButtonUp == null) {
      jButtonUp = new JButton(labelButtonUp);
      jButtonUp.setName("JButtonUp");
    }
    return jButtonUp;
  }

  /**
   * This method initializes jList
   * 
   * @return javax.swing.JList
   */
  private JList getJList() {
    if (jList == null) {
      jList = new JList(orderedItemsListModel);
      jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A renderer set before the list exists is applied here when the list is created.
      if (itemsRenderer != null) {
        jList.setCellRenderer(itemsRenderer);
      }
      jList.setName("JList");
    }
    return jList;
  }

  /**
   * This method initializes jScrollPaneList
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPaneList() {
    if (jScrollPaneList == null) {
      jScrollPaneList = new JScrollPane(getJList());
      jScrollPaneList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      jScrollPaneList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }
    return jScrollPaneList;
  }

  private void handleException(Throwable exception) {
    NeaToolsGuiErrorHandler.dispatchError(exception);
  }

  /**
   * This method initializes connections
   * 
   * @throws Exception
   */
  private void initConnections() throws Exception {
    getJButtonTop().addActionListener(eventHandler);
    getJButtonUp().addActionListener(eventHandler);
    getJButtonDown().addActionListener(eventHandler);
    getJButtonBottom().addActionListener(eventHandler);
    addPropertyChangeListener("order", eventHandler);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The labels stay disabled whatever the panel state.
    getJLabelTop().setEnabled(false);
    getJList().setEnabled(enabled);
    getJLabelBottom().setEnabled(false);
    getJButtonTop().setEnabled(enabled);
    getJButtonUp().setEnabled(enabled);
    getJButtonDown().setEnabled(enabled);
    getJButtonBottom().setEnabled(enabled);
  }

  public void setOpaque(boolean isOpaque) {
    super.setOpaque(isOpaque);
    getJLabelTop().setOpaque(isOpaque);
    getJLabelBottom().setOpaque(isOpaque);
  }

  public String getLabelBottom() {
    return labelBottom;
  }

  public void setLabelBottom(String labelBottom) {
    this.labelBottom = labelBottom;
    getJLabelBottom().setText(labelBottom);
  }

  public String getLabelTop() {
    return labelTop;
  }

  public void setLabelTop(String labelTop) {
    this.labelTop = labelTop;
    getJLabelTop().setText(labelTop);
  }

  public String getLabelButtonBottom() {
    return labelButtonBottom;
  }

  public void setLabelButtonBottom(String labelButtonBottom) {
    this.labelButtonBottom = labelButtonBottom;
    getJButtonBottom().setText(labelButtonBottom);
  }

  public String getLabelButtonDown() {
    return labelButtonDown;
  }

  public void setLabelButtonDown(String labelButtonDown) {
    this.labelButtonDown = labelButtonDown;
    getJButtonDown().setText(labelButtonDown);
  }

  public String getLabelButtonTop() {
    return labelButtonTop;
  }

  public void setLabelButtonTop(String labelButtonTop) {
    this.labelButtonTop = labelButtonTop;
    getJButtonTop().setText(labelButtonTop);
  }

  public String getLabelButtonUp() {
    return labelButtonUp;
  }

  public void setLabelButtonUp(String labelButtonUp) {
    this.labelButtonUp = labelButtonUp;
    getJButtonUp().setText(labelButtonUp);
  }

  public ListCellRenderer getItemsRenderer() {
    return itemsRenderer;
  }

  /**
   * Sets a renderer for the displayable items.
   * If nothing is set, default rendering is used,
   * often displaying the result of the items toString().
   * 
   * @param itemsRenderer
   */
  public void setItemsRenderer(ListCellRenderer itemsRenderer) {
    this.itemsRenderer = itemsRenderer;
    // A null renderer keeps whatever renderer the list has now; it does not go back to the
    // default.
    if (itemsRenderer != null) {
      getJList().setCellRenderer(itemsRenderer);
    }
  }

}
