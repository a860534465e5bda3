/*
 * Adapts a History to a Swing combo box by reading the history's list directly. On each content
 * event it fetches the list again, tells views that the rows changed and clears the selection.
 */
package org.brametro.tools.history;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * ComboBoxModel associating to an History
 */
public class HistoryComboBoxModel extends AbstractListModel implements ComboBoxModel, PropertyChangeListener
{
    //vars ---------------------------------------------------------------------------------------------
    private History history;
    /**
     * Cached reference to the history's list. It is refreshed on every content event because
     * History.load swaps in a new list object.
     */
    private List content;
    private Object selectedItem;

    //constructor ---------------------------------------------------------------------------------------
    public HistoryComboBoxModel(History history)
    {
        this.history = history;
        content = history.getContent();
        history.addHistoryListener(this);
    }

    public Object getElementAt(int index)
    {
        return content.get(index);
    }

    public Object getSelectedItem()
    {
        return selectedItem;
    }

    public int getSize()
    {
        return content.size();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (History.PROPERTY_NAME_CONTENT.equals(evt.getPropertyName()))
        {
            content = history.getContent();
            fireContentsChanged(this, 0, getSize());
            // The selection is cleared after each history change, and the -1, -1 event tells views
            // that the selected item changed.
            selectedItem = null;
            fireContentsChanged(this, -1, -1);
        }
    }

    public void setSelectedItem(Object anItem)
    {
        selectedItem = anItem;
        fireContentsChanged(this, -1, -1);
    }
}
