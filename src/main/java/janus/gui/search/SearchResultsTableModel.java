package janus.gui.search;

import janus.JanisErrorHandler;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Specific TableModel that triggers a thread that add progressively search results
 * when du to the long time response from the DB (opposed to treatment of these result
 * by the GUI).
 * The thread is stopped by a call to method interruptFilling.
 */
public class SearchResultsTableModel extends AbstractTableModel implements SearchTableModel {
	/**
	 * Read only by the filling thread once startFilling has run; close() is called on it when
	 * filling ends.
	 */
	private SearchResults searchResults;
	private Vector rows;


	
	/**
	 * Volatile so that the filling thread sees a null written by interruptFilling and stops after
	 * its current row.
	 */
	private volatile FillingThread fillingThread=null;

	static class FillingThread extends Thread{
		final SearchResultsTableModel model;
		public FillingThread(SearchResultsTableModel model){
			super("FillingThread");
			this.model=model;
			this.setPriority(Thread.NORM_PRIORITY-1);
			lastEventTimestamp=0;
			lastEventLastRow=0;
		}
		
		
		private long lastEventTimestamp;
		private int lastEventLastRow ;//last row that was listed in last event
		
		private static final long eventEveryMs=200;
		public void run() {
			try{
				Thread thisThread=Thread.currentThread();
				// Stops when results run out or when this thread is no longer the model's filling
				// thread, which is how interruptFilling takes effect.
				while(model.searchResults.hasNext()&&thisThread==model.fillingThread){
					// Rows are added from this worker thread, and Vector keeps each add
					// synchronized against readers on the Swing thread.
					model.rows.add(model.searchResults.next());
					long timestamp=System.currentTimeMillis();
	                // Insert events are throttled to about one every 200 ms. Since
	                // lastEventLastRow is reused as the next start row, one row can be reported in
	                // two events.
	                if(timestamp-lastEventTimestamp>eventEveryMs){
						// This event is queued to the Swing thread through invokeLater, like the
						// final redraw.
						final int firstRow=lastEventLastRow;
						final int lastRow=model.rows.size()-1;
						SwingUtilities.invokeLater(new Runnable(){public void run(){
						   model.fireTableRowsInserted(firstRow,lastRow);
						}});
						lastEventLastRow=model.rows.size()-1;
						lastEventTimestamp=timestamp;
	                }
					
					/*move this thread to the end of the priority queue
					 * so other treatments have a chance to do their job*/
					try {
						// Sleeping 1 ms lets the GUI and other threads run between rows; an
						// interrupt is ignored.
						sleep(1);
					}
					catch (InterruptedException e) {
					}
				}
				// Close is also reached after an interruption, so an interrupted search is
				// released too.
				model.searchResults.close();
				SwingUtilities.invokeLater(new Runnable(){public void run(){
				   model.fireTableDataChanged();//redraw whole table
				}});
				// Listeners get the terminated event on the worker thread, possibly before the
				// queued redraw has run.
				model.eventSender.fireFillingTerminated(model);
			}catch(SearchException sex){
				try{model.searchResults.close();}catch(SearchException sex2){JanisErrorHandler.catchError(sex2);}
				JanisErrorHandler.catchError(sex);
			}
		}

		
	}
	
	private SearchTableModelEventSender eventSender=new SearchTableModelEventSender(this);
	   
	/** This model is initialized with a (just initialized) list of searchResults 
	*/
	public SearchResultsTableModel(SearchResults searchResults){
		this.searchResults=searchResults;
		rows=new Vector();
		fillingThread=new FillingThread(this);
	}
	
	public void addSearchTableModelListener(SearchTableModelListener listener){
		eventSender.addListener(listener);
	}

	public Class getColumnClass(int columnIndex){
		return searchResults.getColumnClass(columnIndex);
	}
	
	public int getColumnCount() {
		return searchResults.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return searchResults.getColumnName(columnIndex);
	}

	public Object getOpenObject(int rowIndex){
		return((SearchResult) rows.get(rowIndex)).getOpenObject();
	}


	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return ((SearchResult) rows.get(rowIndex)).getValueAt(columnIndex);
	}

	/**
	 * Only requests a stop; the thread finishes the row in progress, then closes the results.
	 */
	public void interruptFilling(){
		if(fillingThread!=null){
			fillingThread=null; //the thread will know this in next loop step !
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return ((SearchResult) rows.get(rowIndex)).isCellEditable(columnIndex);
	}

	public void removeSearchTableModelListener(SearchTableModelListener listener){
		eventSender.removeListener(listener);
	}

	/**
	 * May be called only once: a Thread cannot be restarted, and it fails after interruptFilling
	 * has set the thread to null.
	 */
	public void startFilling(){
		fillingThread.start();	
	}
}
