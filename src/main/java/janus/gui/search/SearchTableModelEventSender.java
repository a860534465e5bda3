/*
 * Delivers search table model events to the registered listeners. The only event sent says filling
 * has ended: type code 1 with no payload. Delivery holds the sender's lock.
 */
package janus.gui.search;

import janus.events.JanusEventSender;

import java.util.Iterator;

public class SearchTableModelEventSender extends JanusEventSender{
	
	public SearchTableModelEventSender(Object source){
		super(source);
	}
    
	private void fireEvent(SearchTableModelEvent e){
		synchronized(this){
			for(Iterator it = listeners.iterator(); it.hasNext();)
				((SearchTableModelListener) it.next()).onSearchTableModelEvent(e);
		}
	}

	public void fireFillingTerminated(SearchTableModel source){
		// event type 1 : filling terminated
		fireEvent(new SearchTableModelEvent(source, 1, null)); 
	}

}
