/*
 * Swing window that takes search criteria from a type-specific parameters panel, runs the query on
 * a SearchThread and shows the rows in a table that can be opened, exported, printed or enlarged.
 * A WaiterThread polls the search thread and then the table model's filling, updating the status
 * label through the event thread, and ends by calling searchAchieved, which wraps the results in a
 * sorter and re-enables the buttons. The frame and its helper threads share searchThread,
 * waiterThread, searchParameters and searchesResultsTableModel, and setting waiterThread to null
 * is the only interrupt signal. The type-aware constructor must run so that the panel and history
 * exist. setReadConnections must be called before lookup values are fetched on a
 * LookupValuesThread, and launchSearch assigns both thread fields before starting them. Each
 * non-empty parameter set that produced displayed results is added to a per-type history file in
 * the user's home directory.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisReadConnections;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefsSet;
import janus.db.Refs;
import janus.db.RefsSet;
import janus.error.JanisException;
import janus.filters.ExportTable;
import janus.filters.ExportTableAdapterDefault;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.filters.ExportFamilyAccessory;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.search.decaylines.HalfLifeCellRenderer;
import janus.gui.tools.renderers.CINDA_EnergyRenderer;
import janus.gui.tools.renderers.CINDA_ReferenceRenderer;
import janus.gui.tools.renderers.CodeRenderer;
import janus.gui.tools.renderers.EXFOR_ReferenceRenderer;
import janus.gui.tools.renderers.LongStringRenderer;
import janus.gui.tools.renderers.MaterialIdRenderer;
import janus.gui.tools.renderers.ResonanceMaterialIdRenderer;
import janus.gui.tools.renderers.ValueCellRenderer;
import janus.gui.viewer.text.InfoViewer;
import janus.printing.Printing;
import janus.tools.history.History;
import janus.tools.history.HistoryComboBoxModel;
import janus.view.text.Info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.JTableToolbox;
import org.brametro.tools.MultiLineToolTipUI;
import org.brametro.tools.WindowToolbox;
import org.brametro.tools.table.DoubleRenderer;
import org.brametro.tools.table.MultilineHeaderRenderer;

/**
 * A friendly AWT interface for the search operations in the databases.
 * Basically it is a wrapper around an SearchParametersPanel, allowing to launch or stop
 * a query, to visualize the results, to manage connections to databases.
 */
public class SearchFrame extends JFrame implements java.awt.print.Printable {
	/**
	 * Class-wide logger, used here for warnings when the history cannot be saved and when open or
	 * save is asked for with no results table.
	 */
	static private Logger logger= Logger.getLogger(SearchFrame.class);

	/** Periodically updates the status message while the search runs,
	  * then resets the fields once the search is over or interrupted
	  * with the button "interrupt".
	  */
	static class WaiterThread
		extends Thread {
		/**
		 * Spinner position, incremented after every poll and taken modulo the four frames when
		 * shown, so it cycles without bounds checks; volatile because the Runnables that read it
		 * run on the event dispatch thread.
		 */
		volatile int iBlinker;
		/**
		 * The four spinner frames appended to the status text while the search or the table
		 * filling is in progress.
		 */
		final String[] blinker;
		/**
		 * Frame whose searchThread, waiterThread and results table model this thread polls and
		 * whose display methods it calls.
		 */
		final SearchFrame searchFrame;

		/**
		 * Starts the spinner at its first frame; launchSearch creates this thread after the search
		 * thread and starts it second.
		 */
		public WaiterThread(SearchFrame searchFrame_) {
			super("SearchFrame.WaiterThread");
			searchFrame= searchFrame_;
			iBlinker= 0;
			blinker= new String[] { "-", "\\", "|", "/" };
		}

		/**
		 * Runs the code on the event dispatch thread and blocks until it is done, so every label
		 * update and display call finishes before the next poll. Interruption, or an exception
		 * thrown inside the runnable, is only printed and the caller carries on.
		 */
		private void safeInvokeAndWait(Runnable runnable) {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			}
		}

		/**
		 * Pause between two polls; an interruption is printed and the poll simply comes early.
		 */
		private void safeSleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}

		/**
		 * Works in three phases: poll the search thread until it dies, show its results or
		 * exception, then poll the table model until filling ends. Between phases a null
		 * waiterThread, set by the Close/Interrupt button, aborts: results not yet shown are
		 * closed, filling already begun is interrupted, and searchAchieved(true) runs in both
		 * cases.
		 */
		public void run() {
			// Compared with the frame's waiterThread in the filling loop, so that loop stops as
			// soon as the field no longer refers to this thread, which covers its being cleared by
			// an interrupt.
			Thread thisThread= Thread.currentThread();

			/** Waits for the search thread to end */
			while (searchFrame.searchThread != null && searchFrame.searchThread.isAlive()) {
				// Each round lasts about 100 ms plus the event-thread update, so the spinner makes
				// one full turn roughly every 400 ms.
				safeSleep(100);
				safeInvokeAndWait(new Runnable() { public void run() {
					// Example: iBlinker 5 gives 5 % 4 = 1, so the label reads "Searching \".
					searchFrame.getJLabelStatusMessage().setText("Searching "+blinker[iBlinker % blinker.length]);
				}});
				iBlinker++;
			}

			// Read only after the search thread has ended or an interrupt was seen; a null value
			// means there is nothing to display and the filling wait below is skipped.
			final SearchesResults searchesResults= searchFrame.searchThread.getSearchesResults();
			// Failure recorded by the search thread; it is shown even when results also came back.
			final JanisException exception= searchFrame.searchThread.getException();

			/** It will be reset by the buttons "interrupt" : 
			  * abort all and finish
			  */
			if (searchFrame.waiterThread == null) {
				// On an interrupt the results obtained so far are closed rather than displayed, so
				// the table keeps whatever it showed before.
				if (searchesResults != null) {
					try {
						// Closing may fail; the error is passed to the event thread and shown like
						// any search error.
						searchesResults.close();
					} catch (SearchException closingException) {
						safeInvokeAndWait(new Runnable() { public void run() {
							// Connection errors get the connection dialog, others the general
							// error handler.
							searchFrame.displayException(closingException);
						}});
					}
				}
				safeInvokeAndWait(new Runnable() { public void run() {
					// true makes the status read that not all results were retrieved.
					searchFrame.searchAchieved(true);
				}});
				// Returns before searchParameters is updated, so history and printing still refer
				// to the previous completed search.
				return;
			}

			// Parameters are taken from the search thread, not re-read from the panel, so history
			// and printed reports match exactly what was queried; this must precede
			// displayResults, which reads the field.
			searchFrame.searchParameters= searchFrame.searchThread.getSearchParameters();

			// Decides whether a table model is created below and must be waited for.
			final boolean successfull= (searchesResults != null);
			// Both display calls share one event-thread task; displayResults creates the new table
			// model that the filling loop polls.
			safeInvokeAndWait(new Runnable() { public void run() {
				if (searchesResults != null) {
					searchFrame.displayResults(searchesResults);
				}
				if (exception != null) {
					searchFrame.displayException(exception);
				}
			}});

			// Only when results were displayed does a table model exist whose filling can be
			// waited for.
			if (successfull) {
			/** Waits for the results table to be filled */
				while (searchFrame.waiterThread == thisThread
					&& ! searchFrame.searchesResultsTableModel.isFillingTerminated()) {
					// Same 100 ms cadence as the search poll, continuing the same spinner
					// position.
					safeSleep(100);
					safeInvokeAndWait(new Runnable() { public void run() {
						searchFrame.getJLabelStatusMessage().setText("Getting results "+blinker[iBlinker % blinker.length]);
					}});
					iBlinker++;
				}

				/** It will be reset by the buttons "interrupt" : 
				  * abort all and finish
				  */
				if (searchFrame.waiterThread == null) {
					// Stops the table model's filling; rows already loaded stay in the model and
					// are shown, sorted, by searchAchieved.
					searchFrame.searchesResultsTableModel.interruptFilling();
					safeInvokeAndWait(new Runnable() { public void run() {
						searchFrame.searchAchieved(true);
					}});
					return;
				}
			}

			// Normal end, also reached when the search produced no results but only an exception,
			// which is then reported as not interrupted.
			safeInvokeAndWait(new Runnable() { public void run() {
				searchFrame.searchAchieved(false);
			}});
		}
	}


	/** Retrieves the lookup values from the database server
	  * and installs them in the parameters panel.
	  */
	static class LookupValuesThread extends Thread {
		/**
		 * Frame whose rConnections and searchType are read and whose parameters panel receives the
		 * lookup values.
		 */
		final SearchFrame searchFrame;

		public LookupValuesThread(SearchFrame searchFrame_) {
			super("SearchFrame.LookupValuesThread");
			searchFrame= searchFrame_;
		}

		/**
		 * Blocks until the label shows the message, so the three possible messages appear in the
		 * order they are sent.
		 */
		private void updateStatusMessage(final String message) {
			Runnable r= new Runnable() { public void run() {
				searchFrame.getJLabelStatusMessage().setText(message);
			}};
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			}
		}

		/**
		 * Installs the values on the event thread, since the parameters panel is a Swing
		 * component.
		 */
		private void installLookupValues(final SearchLookupValues lookupValues) {
			Runnable r= new Runnable() { public void run() {
				searchFrame.parametersPanel.setLookupValues(lookupValues);
			}};
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			}
		}

		/**
		 * Started once per setReadConnections call: announces the fetch, queries the server on
		 * this background thread, announces success, then installs the values. Any failure,
		 * unchecked ones included, only ends up in the status label and the printed stack trace,
		 * leaving the panel without lookup values.
		 */
		public void run() {
			Thread thisThread= Thread.currentThread();

			updateStatusMessage("Retrieving lookup values...");
			try {
				// The server call runs off the event thread so the window stays responsive while
				// it waits.
				final SearchLookupValues lookupValues= searchFrame.rConnections.getSearchLookupValues(searchFrame.searchType);
				updateStatusMessage("Lookup values retrieved");
				installLookupValues(lookupValues);
			} catch (JanisConnectionException jce) {
				updateStatusMessage("Retrieving lookup values failed ! "+jce.getMessage());
				jce.printStackTrace();
			} catch (Throwable t) {
				// Failures other than connection errors are shown by class name only, as their
				// message may be missing.
				updateStatusMessage("Retrieving lookup values failed ! ("+t.getClass().toString()+")");
				t.printStackTrace();
			}
		}
	}


	/** Waiter thread that follows the SearchThread,
	  * it calls the the necessary awt operations to close a query or abort it.
	  */
	volatile private WaiterThread waiterThread= null;
	/** Reads lookup values from the database server */
	private LookupValuesThread lookupValuesThread= null;

	/**
	 * The Swing components below start null and are created on the first call of their matching
	 * getter, which then returns the same instance; code should go through the getter so the
	 * component is built and laid out.
	 */
	private javax.swing.JButton ivjJButtonReset = null;
	private javax.swing.JButton ivjJButtonSaveResults = null;
	private javax.swing.JButton ivjJButtonSearch = null;
	private javax.swing.JPanel ivjJFrameContentPane = null;
	private javax.swing.JLabel ivjJLabelResults = null;
	private javax.swing.JPanel ivjJPanelActions = null;
	private javax.swing.JPanel ivjJPanelEmpty = null;
	private javax.swing.JPanel ivjJPanelParametersActions = null;
	private javax.swing.JPanel ivjJPanelResults = null;
	private javax.swing.JScrollPane ivjJScrollPane = null;
	private javax.swing.JTable ivjScrollPaneTable = null;

	/**
	 * Kind of database searched; it selects the parameters panel, the history file name, the
	 * window title and the lookup values requested.
	 */
	private SearchType searchType;
	/**
	 * Package-visible so LookupValuesThread can install lookup values; built by
	 * SearchParametersPanelsBuilder in the type-aware constructor and still null when the
	 * no-argument constructor is used.
	 */
	SearchParametersPanel parametersPanel= null;
	/**
	 * Future connections to a janis database server to retrieve data.
	 */
	private JanisReadConnections rConnections= null;
	private RendererSelectionComponent selectionComponent= null;
	/**
	 * A strategy to open the references returned by a query.
	 */
	private SearchesResultsOpenStrategy openResultsStrategy= null;

	/**
	 * One listener instance is registered on all buttons, the history combo box and the results
	 * table, and dispatches by event source.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	/**
	 * Source comparisons are by identity, which works because every getter returns the same cached
	 * component.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener, java.awt.event.MouseListener {
		/**
		 * Paired buttons share a handler: both Open buttons reach onButtonOpen, both Save buttons
		 * onButtonSaveResults, and both Print buttons onButtonPrintResults.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == SearchFrame.this.getJButtonSearch()) 
				connEtoC1(e);
			if (e.getSource() == SearchFrame.this.getJButtonReset()) 
				connEtoC2(e);
			if (e.getSource() == SearchFrame.this.getJButtonOpenResults()) 
				connEtoC3(e);
			if (e.getSource() == SearchFrame.this.getJButtonSaveResults()) 
				connEtoC4(e);
			if (e.getSource() == SearchFrame.this.getJButtonCloseInterrupt()) 
				connEtoC5();
			if (e.getSource() == SearchFrame.this.getJButtonPrintResults()) 
				connEtoC6(e);
			if (e.getSource() == SearchFrame.this.getJButtonPrintResults2()) 
				connEtoC8(e);
			if (e.getSource() == SearchFrame.this.getJButtonSaveResults2()) 
				connEtoC9(e);
			if (e.getSource() == SearchFrame.this.getJButtonOpenResults2()) 
				connEtoC10(e);
			if (e.getSource() == SearchFrame.this.getJButtonMaxMinResults()) 
				connEtoC11(e);
		}

		/**
		 * Only the history combo box is registered for item events.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getSource() == SearchFrame.this.getJComboBoxHistory()) 
				connEtoC7(e);
		}

		/**
		 * A double click on the results table opens the selected rows, or all rows if none is
		 * selected.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getSource() == SearchFrame.this.getScrollPaneTable()) {
				if (e.getClickCount() == 2) {
					handleResultTableDoubleClick();
				}
			}
		};
		/**
		 * The remaining mouse events are required by MouseListener and ignored.
		 */
		public void mousePressed(MouseEvent e) {};
		public void mouseReleased(MouseEvent e) {};
		public void mouseEntered(MouseEvent e) {};
		public void mouseExited(MouseEvent e) {};
	}

	/**
	 * Listens to TableModel changes.
	 */
	private class NbRowsListener implements TableModelListener {

		/**
		 * Stateless; one new instance is attached to each results model displayed.
		 */
		public NbRowsListener() {}

		/**
		 * Receives every change of the results model but takes no action.
		 */
		public void tableChanged(TableModelEvent evt) {
		}
	}



	/**
	 * Builds only the window layout; no search type, parameters panel or history is set, so the
	 * history combo is built over a null history.
	 */
	public SearchFrame() {
		super();
		initialize();
	}

	/**
	 * Order matters: the history must exist before initialize, because building the layout creates
	 * the history combo box over it, and the parameters panel can only be added after initialize
	 * has created its container.
	 */
	public SearchFrame(SearchType    searchType_,
				  SearchesResultsOpenStrategy  openResultsStrategy_) {
		searchType= searchType_;
		openResultsStrategy= openResultsStrategy_;

		// Capacity of the history comes from the application settings.
		int historySize= Settings.getInt("search.history_size");
		parametersHistory= new History(historySize);
	
		initialize();

		// The builder visits the search type and produces the panel matching that type.
		SearchParametersPanelsBuilder builder= new SearchParametersPanelsBuilder();
		searchType.accept(builder);
		parametersPanel= builder.getResult();
		// The parameters panel fills the center of the container whose south part holds the
		// history row.
		getJPanelParametersHistory().add((Component) parametersPanel, "Center");
		updateTitle(searchType);
		
		// Loaded last, into the history already shown by the combo box model.
		parametersHistory.load(buildHistoryFileName(searchType));
	} 


	/**
	 * One history file per search type in the user's home directory, named from the type's code
	 * string with a .bin extension.
	 */
	private File buildHistoryFileName(SearchType searchType) {
		File result= new File(System.getProperty("user.home"));
		result= new File(result, "janis_search_history_"+searchType.getCodeString()+".bin");
		return result;
	}


	/**
	 * Each connEto wrapper forwards one event to its handler and sends any Throwable to
	 * handleException, so a failing handler is reported instead of escaping into the event
	 * dispatch thread.
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1) {
		try {
			onButtonSearch();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Second Open button, on the results bar; same handler as the main Open button.
	 */
	private void connEtoC10(java.awt.event.ActionEvent arg1) {
		try {
			onButtonOpen();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Maximize/Restore button on the results bar.
	 */
	private void connEtoC11(java.awt.event.ActionEvent arg1) {
		try {
			onButtonMaxMinResults();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Reset button: clears the panel and the history selection.
	 */
	private void connEtoC2(java.awt.event.ActionEvent arg1) {
		try {
			onButtonReset();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Main Open button in the actions column.
	 */
	private void connEtoC3(java.awt.event.ActionEvent arg1) {
		try {
			onButtonOpen();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Main Save button in the actions column.
	 */
	private void connEtoC4(java.awt.event.ActionEvent arg1) {
		try {
			onButtonSaveResults();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Close/Interrupt button; the handler needs no event, so none is passed.
	 */
	private void connEtoC5() {
		try {
			onButtonCloseInterrupt();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Main Print button in the actions column.
	 */
	private void connEtoC6(java.awt.event.ActionEvent arg1) {
		try {
			onButtonPrintResults();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * The event is passed on so the handler can ignore deselection events.
	 */
	private void connEtoC7(java.awt.event.ItemEvent arg1) {
		try {
			onHistoryChoice(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Print button on the results bar; it goes to the same handler as the main Print button.
	 */
	private void connEtoC8(java.awt.event.ActionEvent arg1) {
		try {
			onButtonPrintResults();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Save button on the results bar.
	 */
	private void connEtoC9(java.awt.event.ActionEvent arg1) {
		try {
			onButtonSaveResults();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


/**
 * Displays the exception encountered during the treatment of a query.
 */
final void displayException(JanisException jexception) {

	// Connection failures are shown in the dedicated dialog, parented on this frame; every other
	// failure goes to the application's general error handler.
	if (jexception instanceof JanisConnectionException) {
		ConnectionExceptionDialog.showConnectionException(
			this, (JanisConnectionException) jexception,
			"Error");
	} else {
		JanisErrorHandler.catchError(jexception);
	}
}

	/**
	 * Displays the result of a query.
	 */
final void displayResults(SearchesResults searchesResults) {

	// Replaces any previous results model; the WaiterThread then polls this model until its
	// filling has ended.
	searchesResultsTableModel= new SearchesResultsTableModel(searchesResults);
	TableModel tableModel= searchesResultsTableModel;
	// While rows are still arriving the table shows the raw model; searchAchieved later wraps it
	// in a sorter.
	getScrollPaneTable().setModel(tableModel);

	// One header renderer instance is shared by all columns.
	MultilineHeaderRenderer renderer= new MultilineHeaderRenderer();
	// Setting a new model rebuilds the table's columns, so header renderers set on the old columns
	// are gone and must be installed again here, as in searchAchieved.
	Enumeration enumeration= getScrollPaneTable().getColumnModel().getColumns();
	while (enumeration.hasMoreElements()) {
		TableColumn column= (TableColumn) enumeration.nextElement();
		column.setHeaderRenderer(renderer);
	}

	// Columns keep their own widths and the scroll pane scrolls horizontally, instead of squeezing
	// every column into the visible width.
	getScrollPaneTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	// Recomputes the widths for the freshly created columns through JTableToolbox.
	JTableToolbox.sizeAllColumnsWidthToFit(getScrollPaneTable(), -1, 100);

	/**
	 * Adds a listener for table's rows number changes.
	 */
	tableModel.addTableModelListener(new NbRowsListener());
	
	// Parameters with no criteria, the full-content search, are never stored in history; other
	// sets are added and the file is rewritten immediately, so the history survives a crash.
	// searchParameters must already have been set by the WaiterThread.
	if (! searchParameters.isEmpty()) {
		parametersHistory.add(searchParameters);
		try {
			parametersHistory.save(buildHistoryFileName(searchType));
		} catch (IOException ioe) {
			// A failed save is only logged, and the history stays updated in memory.
			logger.warn("Can't save history : "+ioe.toString());
		}
	}
}
	/**
	 * Return the JButtonClose property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonCloseInterrupt() {
		// Creates the button on the first call only; any failure is reported and null is returned.
		if (ivjJButtonCloseInterrupt == null) {
			try {
				ivjJButtonCloseInterrupt = new javax.swing.JButton();
				ivjJButtonCloseInterrupt.setName("JButtonCloseInterrupt");
				ivjJButtonCloseInterrupt.setMnemonic('c');
				// The same button interrupts a running search and closes the frame otherwise;
				// setSearchInProgress switches its text between "Close" and "Interrupt".
				ivjJButtonCloseInterrupt.setText("Close");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonCloseInterrupt;
	}
	/**
	 * Return the JButtonMaxMinResults property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonMaxMinResults() {
		if (ivjJButtonMaxMinResults == null) {
			try {
				ivjJButtonMaxMinResults = new javax.swing.JButton();
				ivjJButtonMaxMinResults.setName("JButtonMaxMinResults");
				// setResultsMaximized switches this text between "Maximize" and "Restore".
				ivjJButtonMaxMinResults.setText("Maximize");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonMaxMinResults;
	}
	/**
	 * Return the JButtonOpenResults property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonOpenResults() {
		if (ivjJButtonOpenResults == null) {
			try {
				ivjJButtonOpenResults = new javax.swing.JButton();
				ivjJButtonOpenResults.setName("JButtonOpenResults");
				ivjJButtonOpenResults.setMnemonic('O');
				ivjJButtonOpenResults.setText("Open results");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonOpenResults;
	}
	/**
	 * Return the JButtonOpenResults2 property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonOpenResults2() {
		if (ivjJButtonOpenResults2 == null) {
			try {
				ivjJButtonOpenResults2 = new javax.swing.JButton();
				ivjJButtonOpenResults2.setName("JButtonOpenResults2");
				// The results-bar buttons are hidden by initialize and shown only while the
				// results area is maximized, as the actions column is then removed.
				ivjJButtonOpenResults2.setText("Open");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonOpenResults2;
	}
	/**
	 * Return the JButtonPrintResults property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonPrintResults() {
		if (ivjJButtonPrintResults == null) {
			try {
				ivjJButtonPrintResults = new javax.swing.JButton();
				ivjJButtonPrintResults.setName("JButtonPrintResults");
				ivjJButtonPrintResults.setMnemonic('P');
				ivjJButtonPrintResults.setText("Print");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonPrintResults;
	}
	/**
	 * Return the JButtonPrintResults2 property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonPrintResults2() {
		if (ivjJButtonPrintResults2 == null) {
			try {
				ivjJButtonPrintResults2 = new javax.swing.JButton();
				ivjJButtonPrintResults2.setName("JButtonPrintResults2");
				ivjJButtonPrintResults2.setText("Print");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonPrintResults2;
	}
	/**
	 * Return the JButtonReset property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonReset() {
		if (ivjJButtonReset == null) {
			try {
				ivjJButtonReset = new javax.swing.JButton();
				ivjJButtonReset.setName("JButtonReset");
				ivjJButtonReset.setMnemonic('R');
				ivjJButtonReset.setText("Reset");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonReset;
	}
	/**
	 * Return the JButtonSaveResults property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonSaveResults() {
		if (ivjJButtonSaveResults == null) {
			try {
				ivjJButtonSaveResults = new javax.swing.JButton();
				ivjJButtonSaveResults.setName("JButtonSaveResults");
				ivjJButtonSaveResults.setMnemonic('V');
				ivjJButtonSaveResults.setText("Save results...");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonSaveResults;
	}
	/**
	 * Return the JButtonSaveResults2 property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonSaveResults2() {
		if (ivjJButtonSaveResults2 == null) {
			try {
				ivjJButtonSaveResults2 = new javax.swing.JButton();
				ivjJButtonSaveResults2.setName("JButtonSaveResults2");
				ivjJButtonSaveResults2.setText("Save");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonSaveResults2;
	}
	/**
	 * Return the JButtonSearch property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonSearch() {
		if (ivjJButtonSearch == null) {
			try {
				ivjJButtonSearch = new javax.swing.JButton();
				ivjJButtonSearch.setName("JButtonSearch");
				// Default selected state for the Search button.
				ivjJButtonSearch.setSelected(true);
				ivjJButtonSearch.setMnemonic('s');
				ivjJButtonSearch.setText("Search");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonSearch;
	}
	/**
	 * Return the JComboBoxHistory property value.
	 * @return javax.swing.JComboBox
	 */
	private javax.swing.JComboBox getJComboBoxHistory() {
		if (ivjJComboBoxHistory == null) {
			try {
				ivjJComboBoxHistory = new javax.swing.JComboBox();
				ivjJComboBoxHistory.setName("JComboBoxHistory");
				
				// The combo box model reads parametersHistory, so the history must exist before
				// this first call; the type-aware constructor creates it before initialize.
				ivjJComboBoxHistory.setModel(new HistoryComboBoxModel(parametersHistory));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJComboBoxHistory;
	}
	/**
	 * Return the JFrameContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new javax.swing.JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				// Results take the center, parameters and actions the top, and the status line the
				// bottom; the top panel is removed and re-added when results are maximized.
				ivjJFrameContentPane.setLayout(new BorderLayout());
				getJFrameContentPane().add(getJPanelResults(), "Center");
				getJFrameContentPane().add(getJPanelParametersActions(), "North");
				getJFrameContentPane().add(getJPanelStatus(), "South");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}
	/**
	 * Return the JLabelHistory property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelHistory() {
		if (ivjJLabelHistory == null) {
			try {
				ivjJLabelHistory = new javax.swing.JLabel();
				ivjJLabelHistory.setName("JLabelHistory");
				ivjJLabelHistory.setText("History :");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelHistory;
	}
	/**
	 * Return the JLabelResults property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelResults() {
		if (ivjJLabelResults == null) {
			try {
				ivjJLabelResults = new javax.swing.JLabel();
				ivjJLabelResults.setName("JLabelResults");
				// Initial hint, replaced by the row count once a search completes.
				ivjJLabelResults.setText("Fill parameters and click Search");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelResults;
	}
	/**
	 * Return the JLabelStatusMessage property value.
	 * @return javax.swing.JLabel
	 */
	final javax.swing.JLabel getJLabelStatusMessage() {
		if (ivjJLabelStatusMessage == null) {
			try {
				ivjJLabelStatusMessage = new javax.swing.JLabel();
				ivjJLabelStatusMessage.setName("JLabelStatusMessage");
				ivjJLabelStatusMessage.setText(".");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelStatusMessage;
	}
	/**
	 * Return the JPanelActions property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelActions() {
		if (ivjJPanelActions == null) {
			try {
				ivjJPanelActions = new javax.swing.JPanel();
				ivjJPanelActions.setName("JPanelActions");
				// Buttons are stacked in one column, from top to bottom: Search, Open, Save,
				// Print, Reset and Close.
				ivjJPanelActions.setLayout(new GridBagLayout());

				java.awt.GridBagConstraints constraintsJButtonSearch;
				GridBagConstraints constraintsJButtonOpenResults;
				GridBagConstraints constraintsJButtonReset;
				GridBagConstraints constraintsJButtonClose;
				GridBagConstraints constraintsJPanelEmpty;
				GridBagConstraints constraintsJButtonSaveResults;
				GridBagConstraints constraintsJButtonPrintResults;

				constraintsJButtonSearch = new GridBagConstraints();
				constraintsJButtonSearch.gridx = 0;
				constraintsJButtonSearch.gridy = 0;
				constraintsJButtonSearch.fill = GridBagConstraints.HORIZONTAL;
				constraintsJButtonSearch.anchor = GridBagConstraints.NORTH;
				constraintsJButtonSearch.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJButtonSearch(), constraintsJButtonSearch);
				constraintsJButtonOpenResults = new GridBagConstraints();
				constraintsJButtonOpenResults.gridx = 0;
				constraintsJButtonOpenResults.gridy = 1;
				constraintsJButtonOpenResults.fill = GridBagConstraints.HORIZONTAL;
				constraintsJButtonOpenResults.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJButtonOpenResults(), constraintsJButtonOpenResults);
				constraintsJButtonSaveResults = new GridBagConstraints();
				constraintsJButtonSaveResults.gridx = 0;
				constraintsJButtonSaveResults.gridy = 2;
				// Unlike the other buttons the Save button has no horizontal fill, so it keeps its
				// preferred width.
				constraintsJButtonSaveResults.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJButtonSaveResults(), constraintsJButtonSaveResults);
				constraintsJButtonPrintResults = new GridBagConstraints();
				constraintsJButtonPrintResults.gridx = 0;
				constraintsJButtonPrintResults.gridy = 3;
				constraintsJButtonPrintResults.fill = GridBagConstraints.HORIZONTAL;
				constraintsJButtonPrintResults.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJButtonPrintResults(), constraintsJButtonPrintResults);
				constraintsJButtonReset = new GridBagConstraints();
				constraintsJButtonReset.gridx = 0;
				constraintsJButtonReset.gridy = 4;
				constraintsJButtonReset.fill = GridBagConstraints.HORIZONTAL;
				constraintsJButtonReset.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJButtonReset(), constraintsJButtonReset);
				constraintsJButtonClose = new GridBagConstraints();
				constraintsJButtonClose.gridx = 0;
				constraintsJButtonClose.gridy = 5;
				constraintsJButtonClose.fill = GridBagConstraints.HORIZONTAL;
				constraintsJButtonClose.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJButtonCloseInterrupt(), constraintsJButtonClose);
				constraintsJPanelEmpty = new GridBagConstraints();
				constraintsJPanelEmpty.gridx = 0;
				constraintsJPanelEmpty.gridy = 6;
				// The empty panel in the last row takes all extra space with its weights of 1,
				// pushing the buttons to the top of the column.
				constraintsJPanelEmpty.fill = GridBagConstraints.BOTH;
				constraintsJPanelEmpty.weightx = 1.0;
				constraintsJPanelEmpty.weighty = 1.0;
				constraintsJPanelEmpty.insets = new Insets(4, 4, 4, 4);
				getJPanelActions().add(getJPanelEmpty(), constraintsJPanelEmpty);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelActions;
	}
	/**
	 * Return the JPanelEmpty property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelEmpty() {
		if (ivjJPanelEmpty == null) {
			try {
				ivjJPanelEmpty = new javax.swing.JPanel();
				ivjJPanelEmpty.setName("JPanelEmpty");
				// Pure spacer with no children, so it needs no layout manager.
				ivjJPanelEmpty.setLayout(null);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelEmpty;
	}
	/**
	 * Return the JPanelHistory property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelHistory() {
		if (ivjJPanelHistory == null) {
			try {
				ivjJPanelHistory = new javax.swing.JPanel();
				ivjJPanelHistory.setName("JPanelHistory");
				// Four pixels of left padding only.
				ivjJPanelHistory.setBorder(new EmptyBorder(0, 4, 0, 0));
				ivjJPanelHistory.setLayout(new GridBagLayout());
				GridBagConstraints constraintsJComboBoxHistory;
				GridBagConstraints constraintsJLabelHistory;
				constraintsJComboBoxHistory = new GridBagConstraints();
				// The combo box is in column 1 and, with weight 1, takes all remaining width; the
				// label sits at its preferred size in column 0.
				constraintsJComboBoxHistory.gridx = 1;
				constraintsJComboBoxHistory.gridy = 0;
				constraintsJComboBoxHistory.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxHistory.weightx = 1.0;

				constraintsJComboBoxHistory.insets = new Insets(4, 4, 0, 4);
				getJPanelHistory().add(getJComboBoxHistory(), constraintsJComboBoxHistory);
				constraintsJLabelHistory = new GridBagConstraints();
				constraintsJLabelHistory.gridx = 0;
				constraintsJLabelHistory.gridy = 0;
				constraintsJLabelHistory.insets = new Insets(4, 4, 0, 4);
				getJPanelHistory().add(getJLabelHistory(), constraintsJLabelHistory);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelHistory;
	}
	/**
	 * Return the JPanelParametersActions property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelParametersActions() {
		if (ivjJPanelParametersActions == null) {
			try {
				ivjJPanelParametersActions = new javax.swing.JPanel();
				ivjJPanelParametersActions.setName("JPanelParametersActions");
				ivjJPanelParametersActions.setLayout(new BorderLayout());
				// The actions column sits east of the parameters and history; setResultsMaximized
				// removes this whole panel from the frame.
				getJPanelParametersActions().add(getJPanelActions(), "East");
				getJPanelParametersActions().add(getJPanelParametersHistory(), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelParametersActions;
	}
	/**
	 * Return the JPanelParametersHistory property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelParametersHistory() {
		if (ivjJPanelParametersHistory == null) {
			try {
				ivjJPanelParametersHistory = new javax.swing.JPanel();
				ivjJPanelParametersHistory.setName("JPanelParametersHistory");
				ivjJPanelParametersHistory.setLayout(getJPanelParametersHistoryBorderLayout());
				// The history row sits at the bottom; the parameters panel is added to the center
				// later, by the constructor.
				getJPanelParametersHistory().add(getJPanelHistory(), "South");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelParametersHistory;
	}
	/**
	 * Return the JPanelParametersHistoryBorderLayout property value.
	 * @return java.awt.BorderLayout
	 */
	private java.awt.BorderLayout getJPanelParametersHistoryBorderLayout() {
		// Builds a new layout each time it is called; the panel keeps the result, no field does.
		java.awt.BorderLayout ivjJPanelParametersHistoryBorderLayout = null;
		try {
			/* Create part */
			ivjJPanelParametersHistoryBorderLayout = new java.awt.BorderLayout();
			ivjJPanelParametersHistoryBorderLayout.setVgap(0);
			ivjJPanelParametersHistoryBorderLayout.setHgap(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjJPanelParametersHistoryBorderLayout;
	}
	/**
	 * Return the JPanelResults property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelResults() {
		if (ivjJPanelResults == null) {
			try {
				ivjJPanelResults = new javax.swing.JPanel();
				ivjJPanelResults.setName("JPanelResults");
				ivjJPanelResults.setBorder(new TitledBorder("Results"));
				ivjJPanelResults.setLayout(new BorderLayout());
				// The results label and the action bar sit above the scrolling table.
				getJPanelResults().add(getJPanelResultsTop(), "North");
				getJPanelResults().add(getJScrollPane(), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelResults;
	}
	/**
	 * Return the JPanelResultsActions property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelResultsActions() {
		if (ivjJPanelResultsActions == null) {
			try {
				ivjJPanelResultsActions = new javax.swing.JPanel();
				ivjJPanelResultsActions.setName("JPanelResultsActions");
				ivjJPanelResultsActions.setLayout(getJPanelResultsActionsFlowLayout());
				ivjJPanelResultsActions.setMinimumSize(new Dimension(303, 20));
				// FlowLayout ignores the name passed as constraint, so the buttons appear in the
				// order they are added.
				getJPanelResultsActions().add(getJButtonOpenResults2(), getJButtonOpenResults2().getName());
				getJPanelResultsActions().add(getJButtonSaveResults2(), getJButtonSaveResults2().getName());
				getJPanelResultsActions().add(getJButtonPrintResults2(), getJButtonPrintResults2().getName());
				getJPanelResultsActions().add(getJButtonMaxMinResults(), getJButtonMaxMinResults().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelResultsActions;
	}
	/**
	 * Return the JPanelResultsActionsFlowLayout property value.
	 * @return java.awt.FlowLayout
	 */
	private java.awt.FlowLayout getJPanelResultsActionsFlowLayout() {
		java.awt.FlowLayout ivjJPanelResultsActionsFlowLayout = null;
		try {
			/* Create part */
			ivjJPanelResultsActionsFlowLayout = new java.awt.FlowLayout();
			// Right-aligned so the buttons sit at the right edge of the results bar; no vertical
			// gap keeps the bar low.
			ivjJPanelResultsActionsFlowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			ivjJPanelResultsActionsFlowLayout.setVgap(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjJPanelResultsActionsFlowLayout;
	}
	/**
	 * Return the JPanelResultsTop property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelResultsTop() {
		if (ivjJPanelResultsTop == null) {
			try {
				ivjJPanelResultsTop = new javax.swing.JPanel();
				ivjJPanelResultsTop.setName("JPanelResultsTop");
				ivjJPanelResultsTop.setLayout(new BorderLayout());
				getJPanelResultsTop().add(getJLabelResults(), "West");
				getJPanelResultsTop().add(getJPanelResultsActions(), "East");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelResultsTop;
	}
	/**
	 * Return the JPanelStatus property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelStatus() {
		if (ivjJPanelStatus == null) {
			try {
				ivjJPanelStatus = new javax.swing.JPanel();
				ivjJPanelStatus.setName("JPanelStatus");
				ivjJPanelStatus.setLayout(getJPanelStatusFlowLayout());
				// The status message is the only child, left-aligned by the layout below.
				getJPanelStatus().add(getJLabelStatusMessage(), getJLabelStatusMessage().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelStatus;
	}
	/**
	 * Return the JPanelStatusFlowLayout property value.
	 * @return java.awt.FlowLayout
	 */
	private java.awt.FlowLayout getJPanelStatusFlowLayout() {
		java.awt.FlowLayout ivjJPanelStatusFlowLayout = null;
		try {
			/* Create part */
			ivjJPanelStatusFlowLayout = new java.awt.FlowLayout();
			ivjJPanelStatusFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjJPanelStatusFlowLayout;
	}
	/**
	 * Return the JScrollPane property value.
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPane() {
		if (ivjJScrollPane == null) {
			try {
				ivjJScrollPane = new javax.swing.JScrollPane();
				ivjJScrollPane.setName("JScrollPane");
				// Both scroll bars appear only when needed; with automatic resizing off, wide
				// results get a horizontal bar.
				ivjJScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				ivjJScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				getJScrollPane().setViewportView(getScrollPaneTable());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane;
	}
	/**
	 * Created on the first print through the report path and then reused for later prints.
	 */
	private Printing getPrinting() {
		if (printing == null) {
			printing= new Printing("search");
		}
		return printing;
	}
	/**
	 * Return the ScrollPaneTable property value.
	 * @return javax.swing.JTable
	 */
	private javax.swing.JTable getScrollPaneTable() {
		if (ivjScrollPaneTable == null) {
			try {
				ivjScrollPaneTable = new javax.swing.JTable();
				ivjScrollPaneTable.setName("ScrollPaneTable");
				// The header is placed in the scroll pane's column header so it stays visible
				// while rows scroll; print paints this same header object separately.
				getJScrollPane().setColumnHeaderView(ivjScrollPaneTable.getTableHeader());
				Frames.scrollModeHelper(getJScrollPane().getViewport());
				ivjScrollPaneTable.setBounds(0, 0, 200, 200);
				ivjScrollPaneTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				// The renderer is chosen from the column class reported by the table model;
				// classes not listed here fall back to the JTable defaults.
				ivjScrollPaneTable.setDefaultRenderer(janus.math.units.Value.class, new ValueCellRenderer());
				ivjScrollPaneTable.setDefaultRenderer(Double.class, new DoubleRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.database.MaterialId.class, new MaterialIdRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.database.endf.ResonanceMaterialId.class, new ResonanceMaterialIdRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.database.endf.MTCode.class, new CodeRenderer(false));
				ivjScrollPaneTable.setDefaultRenderer(janus.data.IntCode.class, new CodeRenderer(true));
				ivjScrollPaneTable.setDefaultRenderer(janus.data.StringCode.class, new CodeRenderer(true));
				ivjScrollPaneTable.setDefaultRenderer(janus.gui.tools.renderers.LongString.class, new LongStringRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.format.exfor.data.reference.EXFOR_Reference.class, new EXFOR_ReferenceRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.format.cinda.data.reference.CINDA_Reference.class, new CINDA_ReferenceRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.format.cinda.data.CINDA_Energy.class, new CINDA_EnergyRenderer());
				ivjScrollPaneTable.setDefaultRenderer(janus.database.endf.HalfLifeBound.class, new HalfLifeCellRenderer());
				// Lets the shared handler react to double clicks on rows.
				ivjScrollPaneTable.addMouseListener(ivjEventHandler);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjScrollPaneTable;
	}
	/**
	 * Called whenever the part throws an exception.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
		// All failures from component creation and event handlers end up in the application's
		// error handler.
		JanisErrorHandler.catchError(exception);
	}
	/**
	 * Registers the event handler on the components.
	 */
	private void initConnections() throws java.lang.Exception {
		// Each getter creates its component if needed, so registration works in any order; this
		// runs once, from initialize.
		getJButtonSearch().addActionListener(ivjEventHandler);
		getJButtonReset().addActionListener(ivjEventHandler);
		getJButtonOpenResults().addActionListener(ivjEventHandler);
		getJButtonSaveResults().addActionListener(ivjEventHandler);
		getJButtonCloseInterrupt().addActionListener(ivjEventHandler);
		getJButtonPrintResults().addActionListener(ivjEventHandler);
		getJComboBoxHistory().addItemListener(ivjEventHandler);
		getJButtonPrintResults2().addActionListener(ivjEventHandler);
		getJButtonSaveResults2().addActionListener(ivjEventHandler);
		getJButtonOpenResults2().addActionListener(ivjEventHandler);
		getJButtonMaxMinResults().addActionListener(ivjEventHandler);
	}
	/**
	 * Initializes connections to the user interface.
	 */
	private void initialize() {
		// The content pane is built, which creates every component, before initConnections
		// registers listeners on them; a failure here, such as a missing icon resource, is
		// reported and the rest still runs.
		try {
			setName("SearchFrame");
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setIconImage((new ImageIcon(getClass().getResource("/images/icon.gif"))).getImage());
			setSize(694, 550);
			setContentPane(getJFrameContentPane());
			initConnections();
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
		// Starts idle with no results, so Open, Save and Print are disabled; the parameters panel
		// is still null here, which setEnabledComponentTree tolerates.
		setSearchInProgress(false, false);
		// Results-bar buttons stay hidden until the results area is maximized.
		getJButtonOpenResults2().setVisible(false);
		getJButtonSaveResults2().setVisible(false);
		getJButtonPrintResults2().setVisible(false);
		Frames.initializeJFrame(SearchFrame.class, this, "/images/nea_32x32x32.png");
		WindowToolbox.addESCHandler(this);
	}
	/**
	 * Initializes itself with a given janis selection.
	 * @param absoluteRefsSet database references.
	 */
	public void initParametersWith(AbsoluteRefsSet absoluteRefsSet) {
		// A fresh parameters object of the panel's type is filled from the references; its return
		// value decides whether to search at once. The panel is filled first because launchSearch
		// rebuilds the parameters from the panel.
		SearchParameters searchParameters= parametersPanel.newSearchParametersInstance();
		boolean shouldLaunchSearch= searchParameters.initializeWith(absoluteRefsSet);
		parametersPanel.initParametersWith(searchParameters);
		Trace.user.info("SearchFrame : initialized with "+searchParameters);
		if (shouldLaunchSearch) {
			launchSearch();
		}
	}
	/**
	 * Builds the search parameters with the values filled in fields, ask user admission to continue
	 * if zero field is filled ; checks if there is already a thread working, 
	 * disables components, launches querying.
	 */
	private void launchSearch() {

		// A live waiter thread marks a search or table filling in progress, and only one is
		// allowed per frame; after an interrupt the field is null, so this check no longer blocks.
		if (waiterThread != null && waiterThread.isAlive()) {
			JOptionPane.showMessageDialog(this, "A search is already in progress ??", getTitle(), JOptionPane.ERROR_MESSAGE);
			/** Nothing more to do, wait for the other search to end */
			return;
		}

		SearchParameters searchParameters= null;
		try {
			// Invalid input raises an exception whose message is shown; a null result ends the
			// launch silently.
			searchParameters= parametersPanel.buildParameters();
		} catch (SearchParametersException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (searchParameters == null) {
			return;
		}
		// Empty parameters mean no criteria at all, so the whole content would be returned; the
		// user must confirm with Yes.
		if (searchParameters.isEmpty()) {
			int choice= JOptionPane.showConfirmDialog(this,	
				"This will return the full content !\n"+
				"Are you sure ?", getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (choice != JOptionPane.YES_OPTION) {
				return;
			}
		}

		Trace.user.info("SearchFrame : launch "+searchType+" search : "+searchParameters);

		// Both fields are set before either thread starts, because the waiter reads searchThread
		// from the frame as soon as it runs.
		searchThread= new SearchThread(searchType, searchParameters);
		waiterThread= new WaiterThread(this);

		// Greys the UI before the threads start, so Search cannot be pressed twice.
		searchStarted();

		// The search thread must be alive before the waiter starts; otherwise its first isAlive
		// check would fail and it would go straight to reading results.
		searchThread.start();
		waiterThread.start();
	}
	/**
	 * main entrypoint - starts the part when it is run as an application
	 * @param args java.lang.String[]
	 */
	public static void main(String[] args) {
		try {
			// Uses the platform's native look and feel when run standalone.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			MultiLineToolTipUI.install();

			// Shared connection pool, also handed to the frame below as its read connections.
			JanisConnectionsPool jcPool= JanisConnectionsPool.getInstance();

			boolean stillConnecting= true;
			while (stillConnecting) {
				Thread.sleep(100);
				// Waits, checking every 100 ms, until the pool holds no connection in the
				// connecting state.
				stillConnecting = ! jcPool.getConnectionsIds(JanisConnectionsPool.STATE_CONNECTING).isEmpty();
			}

			SearchFrame aSearchFrame;

				// Demo open strategy: each kind of reference is only shown in a message dialog
				// with its string form.
				aSearchFrame = new SearchFrame(SearchType.ENDF, new SearchesResultsOpenStrategy() {
					public void openRefs(Refs refs) {
						JOptionPane.showMessageDialog(null, refs.toString(), "Open "+refs.getClass(), JOptionPane.INFORMATION_MESSAGE);}
					public void openRefsSet(RefsSet refsSet) {
						JOptionPane.showMessageDialog(null, refsSet.toString(), "Open "+refsSet.getClass(), JOptionPane.INFORMATION_MESSAGE);}
					public void openURL(URL url) {
						JOptionPane.showMessageDialog(null, url.toString(), "Open "+url.getClass(), JOptionPane.INFORMATION_MESSAGE);}
				});
				aSearchFrame.addWindowListener(new WindowAdapter() {
					// Standalone run: closing the window ends the JVM.
					public void windowClosing(WindowEvent e) { System.exit(0); };
				});

			// Adds the frame insets to the size set in initialize, so that size applies to the
			// area inside the window decorations.
			java.awt.Insets insets = aSearchFrame.getInsets();
			aSearchFrame.setSize(aSearchFrame.getWidth() + insets.left + insets.right, aSearchFrame.getHeight() + insets.top + insets.bottom);
			// Starts the lookup-values thread before the window is shown.
			aSearchFrame.setReadConnections(JanisConnectionsPool.getInstance());
			aSearchFrame.setVisible(true);

		} catch (Throwable exception) {
			// Any startup failure is printed and the frame is not shown.
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Interrupts the current search, or closes the frame when no search is running.
	 */
	public void onButtonCloseInterrupt() {
		Trace.user.info("SearchFrame : button close/interrupt");
		// While a search runs, clearing waiterThread is the interrupt signal: the WaiterThread
		// sees it on its next poll, closes or stops the results and calls searchAchieved(true).
		// The search thread itself is not stopped here. With no search running the frame is
		// closed.
		if (waiterThread != null && waiterThread.isAlive()) {
			waiterThread= null;
		} else {
			dispose();
		}
	}
	public void onButtonMaxMinResults() {
		// Toggles between the maximized and normal results layouts.
		setResultsMaximized(! resultsMaximized);
	}
	public void onButtonOpen() {
		// Shared by both Open buttons.
		Trace.user.info("SearchFrame : button open");
		openSelectedRows();
	}

	/**
	 * Managing the selection of rows to open.
	 */
	private Set getObjectsToOpen() {
		// A Set, so rows that map to the same object are opened once.
		Set objectsToOpen= new HashSet();
		int[] selectedRows= getScrollPaneTable().getSelectedRows();
		// The current model is the raw results model during filling and the sorter afterwards;
		// both are cast to SearchTableModel, which supplies the object each row opens.
		SearchTableModel searchTableModel= (SearchTableModel) getScrollPaneTable().getModel();

		// No selection means every row is a candidate; rows whose open object is null are skipped
		// in both branches.
		if (selectedRows.length <= 0) {
			for (int i=0; i<searchTableModel.getRowCount(); i++) {
				Object objectToOpen= searchTableModel.getOpenObject(i);
				if (objectToOpen != null) {
					objectsToOpen.add(objectToOpen);
				}
			}

		} else {
			for (int i=0; i<selectedRows.length; i++) {
				Object objectToOpen= searchTableModel.getOpenObject(selectedRows[i]);
				if (objectToOpen != null) {
					objectsToOpen.add(objectToOpen);
				}
			}
		}
		return objectsToOpen;
	}
	/**
	 * Opens the current selection, or all rows when nothing is selected.
	 */
	public void openSelectedRows() {
		// Null before any search has displayed results.
		if (searchesResultsTableModel == null) {
			logger.warn("Open results while no current results displayed");
			return;
		}

		Set objectsToOpen= getObjectsToOpen();

		/**
		 * Check if asking to the user is requested.
		 */
		boolean askUserConfirmation= Settings.getBoolean("search.ask_user");
		// The threshold applies only when confirmation is enabled: with a threshold of 50, 51
		// objects bring up the dialog and 50 open directly.
		if (askUserConfirmation) {
			int maxOpen= Settings.getInt("search.open_threshold");
			if (objectsToOpen.size() > maxOpen) {
				int choice= JOptionPane.showConfirmDialog(this,
					"Open all results ?\n"+
					objectsToOpen.size()+" rows",
					"Search results",
					JOptionPane.OK_CANCEL_OPTION);

				if (choice != JOptionPane.OK_OPTION) {
					return;
				}
			}
		}

		// An empty set means no row had an openable object, even if rows were selected.
		if (objectsToOpen.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Nothing to open", getTitle(), JOptionPane.INFORMATION_MESSAGE);
		} else {
			// Opening is delegated to the strategy given to the constructor, with this frame as
			// parent for dialogs.
			SearchOpenResults sor= new SearchOpenResults(openResultsStrategy, this);
			sor.open(objectsToOpen);
		}
	}

	public void onButtonPrintResults() {
		Trace.user.info("SearchFrame : button print");

		// Avoids some paint bugs in printing, works on table only
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);

		// The printer job calls print(Graphics, PageFormat, int) below for page 0, 1, 2 and so on
		// until it returns NO_SUCH_PAGE.
		PrinterJob pj= PrinterJob.getPrinterJob();
		pj.setPrintable(this);
		// The user cancelled the print dialog, so nothing is printed.
		if (! pj.printDialog()) {
			return;
		}

		try {
			pj.print();
		} catch (PrinterException exception) {
			JanisErrorHandler.catchError(exception);
		}
	}

	/**
	 * Prints the results through a report generated from the search parameters and the results.
	 */
	public void onButtonPrintResults2() {
		Trace.user.info("SearchFrame : button print2");

		// Needs a completed search: both its parameters and its results model feed the report.
		if (searchParameters == null || searchesResultsTableModel == null) {
			return;
		}

		Info info= null;
		try {
			SearchReportFactory searchReportFactory= new SearchReportFactory();
			// Builds a text report from the parameters and the rows; a failure is reported and
			// printing is abandoned.
			info= searchReportFactory.generateReport(searchParameters, searchesResultsTableModel);
		} catch (SearchException se) {
			JanisErrorHandler.catchError(se);
			return;
		}

		final InfoViewer infoViewer= new InfoViewer(info);

		// An off-screen frame gives the viewer a parent and a size, so it can be laid out without
		// being shown.
		final JFrame invisibleFrame= new JFrame();
		invisibleFrame.setSize(1000, 1000);
		invisibleFrame.setVisible(false);
		invisibleFrame.getContentPane().add(infoViewer);

		final Printable printable= infoViewer;


		// Carries the off-screen frame and viewer to the printing thread.
		class PrintingRunnable implements Runnable {
			private JFrame invisibleFrame;
			private InfoViewer infoViewer;

			public PrintingRunnable(JFrame invisibleFrame, InfoViewer infoViewer) {
				this.invisibleFrame= invisibleFrame;
				this.infoViewer= infoViewer;
			}

			public void run() {
				try {
					if (getPrinting().printDialog()) {
						PageFormat pf= getPrinting().getPageFormat();
						// The off-screen frame is sized to the chosen page so the viewer lays out
						// at page width.
						Dimension dim= new Dimension((int) pf.getWidth(), (int) pf.getHeight());
						invisibleFrame.setSize(dim);
						// Creates the native peer so the viewer can be laid out and painted while
						// the frame stays invisible.
						invisibleFrame.addNotify();

						getPrinting().print(infoViewer);
					}
				} catch (PrinterAbortException pae) {
					return;
				} catch (Throwable t) {
					JanisErrorHandler.catchError(t);
				}
			}
		};
		// Dialog and printing run on a new thread, so this method returns at once.
		Thread printingThread= new Thread(new PrintingRunnable(invisibleFrame, infoViewer));
		printingThread.start();
	}
	public void onButtonReset() {
		Trace.user.info("SearchFrame : button reset");
		// Clears the parameters panel.
		parametersPanel.reset();
		// Index -1 clears the combo box selection; the resulting deselection event is ignored by
		// onHistoryChoice.
		getJComboBoxHistory().setSelectedIndex(-1);
	}
	/**
	 * Open a file chooser dialog.
	 */
	public void onButtonSaveResults() {
		Trace.user.info("SearchFrame : button save");

		/** Should never happen */
		if (searchesResultsTableModel == null) {
			logger.error("No search results, button should be grayed");
			return;
		}

		TableModel model= searchesResultsTableModel;
		// The chooser is built with an export-format accessory over the raw results model, not the
		// sorter, so rows follow query order.
		JFileChooser fileChooser= ExportFamilyAccessory.createExportFamilyDialog(new ExportTable(), new ExportTableAdapterDefault(model));
		fileChooser.showDialog(this, "Save");
	}
	public void onButtonSearch() {
		Trace.user.info("SearchFrame : button search");
		launchSearch();
	}
	/**
	 * Fills the parameters panel with the parameters chosen in the history.
	 */
	public void onHistoryChoice(ItemEvent itemEvent) {
		// A change of selection fires a DESELECTED event for the old item and a SELECTED event for
		// the new one; only the second is handled.
		if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		// Combo box items are the SearchParameters stored in the history.
		SearchParameters historyParameters= (SearchParameters) getJComboBoxHistory().getSelectedItem();
		Trace.user.info("SearchFrame : history choice : "+historyParameters);
		parametersPanel.initParametersWith(historyParameters);
	}

	/**
	 * Client method for Printable interface.
	 * Prints the search parameters on the first page and the results table,
	 * scaled to the page width and split over several pages.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		
		// Printer graphics are always Graphics2D in Java 2D printing, which allows the translate
		// and scale calls below.
		Graphics2D g2= (Graphics2D) g;

		g2.setColor(Color.black);
		// A small fixed font; its line height spaces the parameter lines and positions the page
		// number.
		Font font= new Font("Dialog", Font.PLAIN, 8);
		g2.setFont(font);
		int fontHeight= g2.getFontMetrics().getHeight();
		int fontDesent= g2.getFontMetrics().getDescent();

		// Page 0 prints the parameters above the table, so the page count below is derived from a
		// shorter table area. Later pages use the same count, leaving the height of the
		// parameters block blank, so their row offsets follow the page 0 layout.
		if (pageIndex == 0) {
			// First the title line, then the parameter text wrapped to at most 80 characters per
			// line.
			List paramLines= new LinkedList();
			paramLines.add("JANIS SEARCH RESULTS FOR:");
			String params= searchParameters.toString();
			int lineSize= 80;
			int charIndex= 0;
			// Cuts at the last comma within the first 80 characters, keeps it on the line and
			// resumes two characters later. Example: a 100-character text with a comma at index 70
			// gives a line of characters 0 to 70 and continues from character 72.
			while (params.length() > lineSize) {
				charIndex= params.substring(0,lineSize).lastIndexOf(',', lineSize);
				if (charIndex == -1) charIndex= lineSize;
				paramLines.add(params.substring(0,charIndex+1));
				params= params.substring(charIndex+2);
			}
			// The remainder, at most 80 characters, becomes the last line.
			paramLines.add(params);

			/** Leaves some room for the page number */
			double pageHeight= pageFormat.getImageableHeight() - fontHeight;

			/** Some room for le params */
			pageHeight-= (paramLines.size()+1) * fontHeight;

			// Example: a 1000-unit-wide table on a 500-unit page gives a scale of 0.5, so all
			// sizes below are halved.
			double pageWidth= pageFormat.getImageableWidth();
			double tableWidth= getScrollPaneTable().getColumnModel().getTotalColumnWidth();

			double scale= 1;
			// Tables narrower than the page print at full size; width equal to the page also gives
			// a scale of 1.
			if (tableWidth >= pageWidth) {
				/** Scales the result, required for very wide tables */
				scale= pageWidth / tableWidth;
			}
			double headerHeightOnPage= getScrollPaneTable().getTableHeader().getHeight() * scale;
			double tableWidthOnPage= tableWidth * scale;
			// One printed row is the row height plus the row margin, scaled like the rest of the
			// table.
			double oneRowHeight= (getScrollPaneTable().getRowHeight() + getScrollPaneTable().getRowMargin()) * scale;
			// Rows are only whole: with 580 units left under the header and 16 units per row, 36
			// rows fit on a page.
			int numRowsOnAPage= (int) ((pageHeight - headerHeightOnPage) / oneRowHeight);
			// Height taken by the whole rows, used as the vertical offset from one page's rows to
			// the next.
			double pageHeightForTable= oneRowHeight * numRowsOnAPage;
			// Example: 100 rows at 36 per page give ceil(2.78) = 3 pages.
			int totalNumPages= (int) Math.ceil(	((double)getScrollPaneTable().getRowCount()) / numRowsOnAPage);

			// Tells the printer job there are no more pages.
			if (pageIndex >= totalNumPages) {
				return Printable.NO_SUCH_PAGE;
			}

			// Moves the origin to the printable area's top left corner.
			g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

			/** Paramètres de la recherche à imprimer */
			for( int i = 0; i < paramLines.size(); i++ ) {
				// The baseline of line i is at (i + 1) font heights, so the title sits on the
				// first line.
				g2.drawString( (String) paramLines.get(i) , 0 , ( i + 1 ) * fontHeight ) ;
			}


			/** Draws the page number */
			g2.drawString("Page: "+(pageIndex+1), (int)pageWidth/2-35,
				(int)(pageHeight+(paramLines.size()+2)*fontHeight-fontDesent));

			/** Moves below the search parameters */
			g2.translate(0f, (paramLines.size()+1)*fontHeight);

			/** Leaves room for the table header */
			g2.translate(0f, headerHeightOnPage);

			/** Shift Graphic to line for this page */
			g2.translate(0f, -pageIndex * pageHeightForTable);

			/** Cut off the area bellow the table */
			if (pageIndex+1 == totalNumPages) {
				// On the last page only the remaining rows are drawn: with 100 rows and 36 per
				// page, page index 2 keeps 100 - 72 = 28 rows.
				int lastRowPrinted= numRowsOnAPage * pageIndex;
				int numRowsLeft= getScrollPaneTable().getRowCount() - lastRowPrinted;
				// The clip is in the shifted coordinates, so it starts at this page's first row
				// and covers exactly the rows left.
				g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(oneRowHeight * numRowsLeft));
			} else {
				g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(pageHeightForTable));
			}

			// The whole table is painted at the print scale, and the clip limits the output to
			// this page's rows.
			g2.scale(scale, scale);
			getScrollPaneTable().paint(g2);
			// Undoes the scale so the translations below stay in page units.
			g2.scale(1f/scale, 1f/scale);

			/** Move back to the top */
			g2.translate(0f, pageIndex * pageHeightForTable);
			g2.translate(0f, -headerHeightOnPage);

			// Clips to the header band so it does not paint over the rows below.
			g2.setClip(0, 0,
				(int) Math.ceil(tableWidthOnPage),
				(int) Math.ceil(headerHeightOnPage));
			g2.scale(scale, scale);
			// The header is painted on every page above the rows, at the same scale as the table.
			getScrollPaneTable().getTableHeader().paint(g2);

			return Printable.PAGE_EXISTS;
		}






		/** Leaves some room for the page number */
		double pageHeight= pageFormat.getImageableHeight() - fontHeight;
		// Pages after the first repeat the width and scale computation, so every page uses the
		// same scale.
		double pageWidth= pageFormat.getImageableWidth();
		double tableWidth= getScrollPaneTable().getColumnModel().getTotalColumnWidth();

		double scale= 1;
		if (tableWidth >= pageWidth) {
			/** Scales the result, required for very wide tables */
			scale= pageWidth / tableWidth;
		}
		double headerHeightOnPage= getScrollPaneTable().getTableHeader().getHeight() * scale;
		double tableWidthOnPage= tableWidth * scale;
		double oneRowHeight= (getScrollPaneTable().getRowHeight() + getScrollPaneTable().getRowMargin()) * scale;
		// countParamLines gives the same count as the page-0 line list, so numRowsOnAPage and
		// pageHeightForTable equal those of page 0 and the offset pageIndex * pageHeightForTable
		// lands on the right row.
		int numRowsOnAPage= (int) ((pageHeight - (countParamLines()+1) * fontHeight - headerHeightOnPage) / oneRowHeight);
		double pageHeightForTable= oneRowHeight * numRowsOnAPage;
		int totalNumPages= (int) Math.ceil(	((double)getScrollPaneTable().getRowCount()) / numRowsOnAPage);

		if (pageIndex >= totalNumPages) {
			return Printable.NO_SUCH_PAGE;
		}

		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
	
		/** Draws the page number */
		g2.drawString("Page: "+(pageIndex+1), (int)pageWidth/2-35,
			(int)(pageHeight+fontHeight-fontDesent));

		/** Leaves room for the table header */
		g2.translate(0f, headerHeightOnPage);

		/** Shift Graphic to line for this page */
		g2.translate(0f, -pageIndex * pageHeightForTable);

		/** Cut off the area bellow the table */
		if (pageIndex+1 == totalNumPages) {
			// Same last-page clipping rule as on page 0.
			int lastRowPrinted= numRowsOnAPage * pageIndex;
			int numRowsLeft= getScrollPaneTable().getRowCount() - lastRowPrinted;
			g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(oneRowHeight * numRowsLeft));
		} else {
			g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(pageHeightForTable));
		}

		g2.scale(scale, scale);
		// Paints the whole table at the print scale, limited by the clip above.
		getScrollPaneTable().paint(g2);
		g2.scale(1f/scale, 1f/scale);

		/** Move back to the top */
		g2.translate(0f, pageIndex * pageHeightForTable);
		// Back to the header position to paint the header on top.
		g2.translate(0f, -headerHeightOnPage);

		g2.setClip(0, 0,
			(int) Math.ceil(tableWidthOnPage),
			(int) Math.ceil(headerHeightOnPage));
		g2.scale(scale, scale);
		// Header painted in its clipped band, at the table's scale.
		getScrollPaneTable().getTableHeader().paint(g2);

		return Printable.PAGE_EXISTS;
	}
	/**
	 * Counts the lines of the search parameters block printed on the first page.
	 */
	private int countParamLines() {
		// 2 counts the title line and the final remainder; each cut adds one. The 80-character
		// width and the cut rule must stay identical to those of print, otherwise page 0 and later
		// pages would split rows differently.
		int count= 2;
		String params= searchParameters.toString();
		int lineSize= 80;
		while (params.length() > lineSize) {
			int charIndex= params.substring(0,lineSize).lastIndexOf(',', lineSize);
			if (charIndex == -1) charIndex= lineSize;
			params= params.substring(charIndex+2);
			count++;
		}
		return count;
	}
	/**
	 * Resets buttons enabled states and status label when searching achieved successfully or by interruption.
	 * @param wasInterrupted indicates that the search was not explicitely terminated.
	 */
	final void searchAchieved(boolean wasInterrupted) {

		// A results model exists once a search has displayed results; it is then wrapped in a
		// sorter so clicking a header can reorder the completed rows.
		if (searchesResultsTableModel != null) {
			SearchesResultsSorter sorter= new SearchesResultsSorter(searchesResultsTableModel);
			// Setting the model rebuilds the columns, so header renderers, header mouse handling
			// and column widths are all set again below.
			getScrollPaneTable().setModel(sorter);

			MultilineHeaderRenderer renderer= new MultilineHeaderRenderer();
			Enumeration enumeration= getScrollPaneTable().getColumnModel().getColumns();
			while (enumeration.hasMoreElements()) {
				TableColumn column= (TableColumn) enumeration.nextElement();
				column.setHeaderRenderer(renderer);
			}

			sorter.addTableHeaderMouseListener(ivjScrollPaneTable);

			getScrollPaneTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			JTableToolbox.sizeAllColumnsWidthToFit(getScrollPaneTable(), -1, 100);

			// The row count comes from the raw model, which holds the same rows the sorter shows.
			int rowCount= searchesResultsTableModel.getRowCount();
			// Example: 0 gives "No row", 1 gives "1 row", 42 gives "42 rows".
			if (rowCount == 0) {
				getJLabelResults().setText("No row");
			} else if (rowCount == 1 ) {
				getJLabelResults().setText("1 row");
			} else {
				getJLabelResults().setText(rowCount+" rows");
			}
		}

		// Open, Save and Print become available whenever a results model exists.
		boolean exportAvailable= (searchesResultsTableModel != null);
		setSearchInProgress(false, exportAvailable);
		// true comes from an interrupt path of the WaiterThread.
		if (wasInterrupted) {
			getJLabelStatusMessage().setText("Ready (not all results were retrieved)");
		} else {
			getJLabelStatusMessage().setText("Ready");
		}
	}
	/**
	 * Makes components grey.
	 */
	private void searchStarted() {
		// Disables all actions but Close, which becomes Interrupt, and locks the parameters.
		setSearchInProgress(true, false);
	}
	/**
	 * Enables or disables a component and, recursively, all its children.
	 */
	private void setEnabledComponentTree(Component component, boolean enabled) {
		// Called with the parameters panel, which is null when no type-aware constructor has run.
		if (component == null) {
			return;
		}
		component.setEnabled(enabled);
		// Recurses through nested containers, so every field inside the parameters panel changes
		// state, not only the top panel.
		if (component instanceof Container) {
			Container container= (Container) component;
			Component[] children= container.getComponents();
			for (int i=0; i<children.length; i++) {
				setEnabledComponentTree(children[i], enabled);
			}
		}
	}
/**
 * Sets the connections to database servers to retrieve data.
 * @param rConnections_
 */
public void setReadConnections(JanisReadConnections rConnections_) {
	// Each call starts its own lookup thread, so the parameters panel may be used before the
	// lookup values arrive.
	rConnections= rConnections_;
	new LookupValuesThread(this).start();
}
/**
 * Manages the state of the results area : maximized or not.
 */
private void setResultsMaximized(boolean newState) {
	// A repeated call with the same state does nothing, so the top panel is never added twice.
	if (resultsMaximized == newState) {
		return;
	} else {
		resultsMaximized= newState;
	}
	// The results-bar buttons replace the actions column while it is removed.
	getJButtonOpenResults2().setVisible(resultsMaximized);
	getJButtonSaveResults2().setVisible(resultsMaximized);
	getJButtonPrintResults2().setVisible(resultsMaximized);

	if (resultsMaximized) {
		// Without the top panel the results area fills the frame; validate lays it out again at
		// once.
		getJFrameContentPane().remove(getJPanelParametersActions());
		getJFrameContentPane().validate();
		getJButtonMaxMinResults().setText("Restore");
	} else {
		// Put back in the north position it was removed from.
		getJFrameContentPane().add(getJPanelParametersActions(), "North");
		getJFrameContentPane().validate();
		getJButtonMaxMinResults().setText("Maximize");
	}
}
/**
 * Sets switched buttons.
 * @param inProgress whether a query is in progress.
 * @param exportAvailable whether a query is over and the results exists.
 */
private void setSearchInProgress(boolean inProgress, boolean exportAvailable) {
	// Search and Reset need no running search; Open, Save and Print also need results. The
	// Close/Interrupt button is never disabled, so a search can always be interrupted.
	getJButtonSearch().setEnabled(! inProgress);
	getJButtonOpenResults().setEnabled(! inProgress && exportAvailable);
	getJButtonOpenResults2().setEnabled(! inProgress && exportAvailable);
	getJButtonSaveResults().setEnabled(! inProgress && exportAvailable);
	getJButtonSaveResults2().setEnabled(! inProgress && exportAvailable);
	getJButtonPrintResults().setEnabled(! inProgress && exportAvailable);
	getJButtonPrintResults2().setEnabled(! inProgress && exportAvailable);
	getJButtonReset().setEnabled(! inProgress);
	getJScrollPane().setEnabled(! inProgress);
	if (inProgress) {
		getJButtonCloseInterrupt().setText("Interrupt");
	} else {
		getJButtonCloseInterrupt().setText("Close");
		getJButtonCloseInterrupt().setEnabled(true);
	}
	// The whole parameters tree is locked while a search runs, so the criteria cannot change under
	// a running query.
	setEnabledComponentTree((JPanel) parametersPanel, ! inProgress);
}
/**
 * Sets the selection component that manages in what kind of Renderer text must be viewed.
 * @param newSelectionComponent
 */
public void setSelectionComponent(RendererSelectionComponent newSelectionComponent) {
	selectionComponent= newSelectionComponent;
}
/**
 * Sets the title of the frame with type of a query.
 * @param st a query type.
 */
public void updateTitle(SearchType st) {
	// A type whose name is N gives the title "N search".
	setTitle(st.getName()+" search");
}
/**
 * Opens the selected rows on a double click.
 */
private void handleResultTableDoubleClick() {
	openSelectedRows();
}
/**
 * Disposes the frame and saves its values.
 */
public void dispose() {
	// Window closing with DISPOSE_ON_CLOSE and the Close button both go through this method.
	super.dispose();
	Frames.saveValues(this);
}

	private javax.swing.JLabel ivjJLabelStatusMessage = null;
	private javax.swing.JPanel ivjJPanelStatus = null;
	private java.awt.FlowLayout ivjJPanelStatusFlowLayout = null;

	/**
	 * Written on the event thread by launchSearch and read by the WaiterThread, hence volatile.
	 */
	private volatile SearchThread searchThread= null;
	private JButton ivjJButtonCloseInterrupt = null;
	/**
	 * Parameters used for the last successfull query.
	 */
	private SearchParameters searchParameters= null;
	/**
	 * The result table model;
	 * When no query was yet applied, when queried failed : do not exists.
	 */
	private SearchesResultsTableModel searchesResultsTableModel= null;

	/**
	 * Created lazily by getPrinting.
	 */
	private Printing  printing;

	private JButton ivjJButtonPrintResults = null;
	/**
	 * Manages the combo of last queries
	 */
	private JComboBox ivjJComboBoxHistory = null;
	/**
	 * Shows "History :" in the history area.
	 */
	private JLabel ivjJLabelHistory = null;
	/**
	 * Manages the history of last queries.
	 */
	private JPanel ivjJPanelHistory = null;
	/**
	 * Contains all components for Search Parameters.
	 */
	private JPanel ivjJPanelParametersHistory = null;
	/**
	 * Saves parameters of last queries.
	 */
	private History parametersHistory= null;
	private java.awt.BorderLayout ivjJPanelParametersHistoryBorderLayout = null;
	/**
	 * Current layout of the results area, switched only through setResultsMaximized.
	 */
	private boolean resultsMaximized= false;
	private JButton ivjJButtonMaxMinResults = null;
	private JButton ivjJButtonOpenResults = null;
	private JButton ivjJButtonOpenResults2 = null;
	private JButton ivjJButtonPrintResults2 = null;
	private JButton ivjJButtonSaveResults2 = null;
	private JPanel ivjJPanelResultsActions = null;
	private FlowLayout ivjJPanelResultsActionsFlowLayout = null;
	private JPanel ivjJPanelResultsTop = null;
}
