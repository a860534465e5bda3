package janus.tools.history;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model showing the entries of a History, most recent first. A change of the history
 * clears the selection.
 */
public class HistoryComboBoxModel extends AbstractListModel implements ComboBoxModel,
    HistoryListener {

  public static final long serialVersionUID = 5350643909130537284L;

  private History history;

  private List content;

  private Object selectedItem;

  public HistoryComboBoxModel(History history) {
    this.history = history;
    // The live list of the history, fetched again in onHistoryEvent after load replaces it.
    content = history.getContent();
    history.addHistoryListener(this);
  }

  public Object getElementAt(int index) {
    return content.get(index);
  }

  public Object getSelectedItem() {
    return selectedItem;
  }

  public int getSize() {
    return content.size();
  }

  /**
   * History.load replaces its list, so the list is fetched again.
   */
  public void onHistoryEvent(HistoryEvent e) {
    content = history.getContent();
    fireContentsChanged(this, 0, getSize());
    selectedItem = null;
    // Indexes -1,-1 are the Swing signal of a selection change, so the combo box refreshes its
    // shown item.
    fireContentsChanged(this, -1, -1);
  }

  public void setSelectedItem(Object anItem) {
    selectedItem = anItem;
    fireContentsChanged(this, -1, -1);
  }
}
