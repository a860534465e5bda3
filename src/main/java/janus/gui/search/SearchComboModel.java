package janus.gui.search;

import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Classe permettant d'afficher dans une combo les éléments contenus dans
 * une liste.
 * Une valeur "joker" est ajoutée au debut de la liste
 * 
 */
public class SearchComboModel extends AbstractListModel implements ComboBoxModel {
	private Vector vector;
	private Object selectedItem = null;
	private String wildcard;
	
	public SearchComboModel() {
		this("");
	}
	public SearchComboModel(String wilcard) {
		this.wildcard=wilcard;
		this.vector= new Vector();
		// The wildcard always occupies index 0, ahead of the real entries.
		vector.add(wilcard);
	}
	/**
	 * @param collection
	 */
	public void setContent(Collection collection) {
		// The collection is copied, and the wildcard is inserted at the front. Size is always
		// content size plus one.
		vector=new Vector(collection);
		vector.insertElementAt(wildcard,0);		
		fireContentsChanged(this,0,getSize()-1);
	}
	
	/**
	 * @param wilcard The wildcard to set.
	 */
	public void setWildcard(String wilcard) {
		this.wildcard = wilcard;
		// Replaces only the displayed entry at index 0. No listeners are notified.
		vector.set(0,wilcard);
		//FIXME SearchComboModel property doesnt fire
	}
	
	// *** methods implementing abstract methods of AbstractListModel ***
	public Object getElementAt(int index) {
		return vector.get(index); 
	}
	public int getSize() {
		return vector.size();
	}
	
	// *** methods implementing abstract methods of ComboBoxModel ***
	public void setSelectedItem(Object anItem) {
		// Ignores a re-selection of an equal item. A String whose text matches the current item's
		// toString also counts as unchanged. Index -1 signals a selection change rather than a
		// content change.
		if (selectedItem==null?anItem!=null:!selectedItem.equals(anItem)) {
			if(selectedItem!=null && (anItem instanceof String) && selectedItem.toString().equals((String)anItem))
				return; // selectedItem's string form already matches anItem
			selectedItem = anItem;
			fireContentsChanged(this, -1, -1);
		}
	}
	public Object getSelectedItem() {
		return selectedItem;
	}
}
