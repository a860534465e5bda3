/*
 * A menu with one item for each search type that at least one pooled connection supports. Choosing
 * an item opens a new search frame whose results open through a browser strategy. The item list is
 * rebuilt on creation, on connection pool events of types 1 to 3, and when the item listener is
 * replaced. The menu's own listener forwards only events whose source is the menu itself, while
 * items use the separately replaceable item listener.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.database.search.SearchType;
import janus.database.serialized.SerializedBaseId;
import janus.gui.chart.BrowserSearchesResultsOpenStrategy;
import janus.gui.connection.ConnectionExceptionDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

public class SearchesMenu extends JMenu implements JanisConnectionsPoolListener{
	private static final Logger logger=Logger.getLogger(SearchesMenu.class);
	
	public SearchesMenu() {
		// Field initializers, including both listeners, have run by this point, so initialize and
		// updateMenu see them non-null. The menu is filled before it registers with the pool.
		super();
		initialize();
		this.updateMenu();
		JanisConnectionsPool.addListener(this);
	}

	public SearchesMenu(String s) {
		super(s);		
		initialize();
		this.updateMenu();
		JanisConnectionsPool.addListener(this);
	}

	private void connEtoC1(ActionEvent arg1) {
		try {
			// Any Throwable from handling goes to the application error handler instead of
			// escaping to the event thread.
			this.handleActionEvent(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Opens a search frame for the search type of the selected menu item
	 */
	public void handleActionEvent(ActionEvent e){

		Object src=e.getSource();
		logger.debug(src.getClass());
		// Only a SearchesMenuItem carries a search type. Any other source is logged and ignored.
		if(!(src instanceof SearchesMenuItem)){
			logger.error(src.getClass());
			return;
		}

		SearchesMenuItem smi=(SearchesMenuItem) src;
		SearchType st=smi.getSearchType();
		Trace.user.info("SearchesMenu : "+st);

		// Each selection creates a separate frame, and all of them read from the shared pool.
		SearchFrame f= new SearchFrame(st, new BrowserSearchesResultsOpenStrategy());
		f.setReadConnections(JanisConnectionsPool.getInstance());
		f.setVisible(true);
	}

	private void handleException(Throwable exception) {

		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initiliatisations
	 */
	private void initConnections() throws Exception {
		this.addActionListener(ivjEventHandler);
	}


	IvjEventHandler ivjEventHandler = new SearchesMenu.IvjEventHandler();
	class IvjEventHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Events from other sources are dropped here.
			if (e.getSource() == SearchesMenu.this)
				connEtoC1(e);
		}
	};
	
	/**
	 * Initializes connections
	 */
	private void initialize() {
		try {
			setName("SearchesMenu");
			initConnections();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	
	/**
	 * Standalone launcher: registers two serialized bases with the pool before building the menu,
	 * so the first updateMenu already lists their searches. Closing the window exits the JVM.
	 */
	public static void main(String[] args) {
		try {
			URL url1=new URL("file://D:\\Janis\\Work\\Bases\\BaseX4");
			URL url2=new URL("file://D:\\Janis\\Work\\Bases\\BaseX4th");
			JanisConnectionsPool.add(new SerializedBaseId(url1), true, true);
			JanisConnectionsPool.add(new SerializedBaseId(url2), true, true);
			
			JFrame frame = new JFrame();
			SearchesMenu aSearchesMenu;
			aSearchesMenu = new SearchesMenu();
			frame.setContentPane(aSearchesMenu);
			frame.setSize(aSearchesMenu.getSize());
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				};
			});
			// Grows the frame by its insets so the content area keeps the menu's size.
			Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left
					+ insets.right, frame.getHeight() + insets.top
					+ insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of janus.gui.search.SearchesMenu");
			exception.printStackTrace(System.out);
		}
	}

	public void onConnectionsPoolEvent(JanisConnectionsPoolEvent e) {
		// rebuild the menu on connection pool changes
		switch(e.getType()){
		 // Types 1, 2 and 3 fall through to a single rebuild, and other types are ignored. The
		 // rebuild is queued on the Swing event thread.
		 case 1 : ;
		 case 2 : ;
		 case 3 : ;
		   SwingUtilities.invokeLater(new Runnable(){
			  public void run(){
				updateMenu();
			  }});
		}
	}

	/**
	 * SearchMenuItem listener : is used at menu item construction
	 */
	private ActionListener menuItemListener = new ActionListener(){public void actionPerformed(ActionEvent e){
				handleActionEvent(e);
			}};

	/**
	 *  set the new menu item listener and call updateMenu
	 */
	public void setMenuItemListener(ActionListener newMenuItemListener)
	{
		// Existing items still hold the old listener, so the menu is rebuilt at once to attach the
		// new one.
		menuItemListener=newMenuItemListener;
		updateMenu();
	}

	private ArrayList availableSearchTypes;
	
	/**
	 * Update menu according to connections and search types matching.
	 * every menu item contains a reference to a SearchType search.
	 */
	private void updateMenu(){

		this.removeAll();//delete all menu items : we will rebuild them now

		availableSearchTypes=new ArrayList();
		// Types stay in SearchType.availables order. A type whose check throws shows a dialog and
		// is left out, while the rest are still checked.
		for(int i = 0; i < SearchType.availables.length; i++){
			SearchType st=SearchType.availables[i];
			try{
				if(JanisConnectionsPool.getInstance().isSearchPresent(st))
					availableSearchTypes.add(st);
			}catch(JanisConnectionException jcex){
				ConnectionExceptionDialog.showConnectionException(this, jcex, "Retrieving available searches");
			}
		}
		
		// The menu is disabled when no connection supports any search type.
		this.setEnabled(availableSearchTypes.size() > 0);
		
		for(Iterator it = availableSearchTypes.iterator(); it.hasNext();){
			SearchType st=(SearchType) it.next();
			SearchesMenuItem smi=new SearchesMenuItem(st);
			smi.addActionListener(menuItemListener);
			this.add(smi);
		}
	}

}
