/*
 * Shows data picked in a selection tree through tabbed viewers: plots, tables, simple tables, info
 * text, decay paths and maps. Beside them sit a right-hand bar of per-tab property cards and
 * per-data cards. When the tree shows or unshows a data item, the item is looked up through the
 * writable pool and cast to each producer kind whose bit is set. It is then added to a compatible
 * or new viewer, or removed from one. Six maps record which refs each viewer holds, and a viewer's
 * tab is destroyed once its list empties. A temporary serialized base is created on demand, joined
 * to the read multiplexer, and its directory emptied when the window closes.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.connection.pool.GetAllMatchingRoots;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisReadConnections;
import janus.connection.pool.JanisReadConnectionsMux;
import janus.connection.pool.JanisWritableConnectionsPool;
import janus.data.Data;
import janus.data.DataLeaf;
import janus.database.Base;
import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.serialized.SerializedBaseId;
import janus.database.serialized.SerializedDatabaseLevel;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.RelativesRefs;
import janus.db.RelativesRefsSet;
import janus.debug.Assertion;
import janus.filters.ExportImage;
import janus.filters.ExportTable;
import janus.filters.ExportText;
import janus.filters.ImageExportable;
import janus.filters.TableExportable;
import janus.filters.TextExportable;
import janus.format.tools.OpenFile;
import janus.format.tools.OpenFileException;
import janus.gui.HelpMenu;
import janus.gui.computation.EquationsPoolAutoApplier;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.filters.ExportFamilyAccessory;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.ShorterTreeTableModelAdapter;
import janus.gui.module.selection.tree.TreeTableModel;
import janus.gui.settings.SettingsFrame;
import janus.gui.tools.RendererSelectionComponentToolsMenuBuilder;
import janus.gui.tools.RendererToolsMenuBuilder;
import janus.gui.viewer.common.RenderData;
import janus.gui.viewer.decaypath.DecayPathViewer;
import janus.gui.viewer.map.MapViewer;
import janus.gui.viewer.plot.Plotter;
import janus.gui.viewer.table.Tabler;
import janus.gui.viewer.tablesimple.TablerSimple;
import janus.gui.viewer.text.InfoViewer;
import janus.help.HelpBroker;
import janus.printing.Printing;
import janus.view.decaypath.DecayPathProducer;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotType;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingException;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoProducer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.Java13Helper;
import org.brametro.tools.WindowToolbox;

/**
 * Le renderer, plotter, table, ...
 */
public class Renderer extends JFrame implements RendererSelectionListener, TabbedComponentListener, SelectionListener, HelpBroker {
/**
 * Static so the static nested event handler and the static deleteTemporaryBase can log through it
 * too.
 */
private static final Logger logger = Logger.getLogger(janus.gui.module.mframe.Renderer.class);
	private JPanel ivjJFrameContentPane = null;
	private JPanel ivjJPanelRightBar = null;
	private JScrollPane ivjJScrollPaneCards = null;
	private JSplitPane ivjJSplitPaneHorizontal = null;
	private JSplitPane ivjJSplitPaneVertical = null;
	private JTabbedPane ivjJTabbedPane = null;
	private JScrollPane ivjJScrollPaneSelectionComponent = null;
	private JPanel ivjJPanelCards = null;
	private JPanel ivjJPanelDataCards = null;
	private JPanel ivjJPanelTabCards = null;
	private JPanel ivjJPanelCardsTop = null;
	private JMenuBar ivjRendererJMenuBar = null;
	private JMenu ivjJMenuFile = null;
	private JMenuItem ivjJMenuItemClose = null;
	private JMenuItem ivjJMenuItemFileOpen = null;
	private JMenuItem ivjJMenuItemExport = null;
	private JMenuItem ivjJMenuItemPrint = null;
	private JMenuItem ivjJMenuItemSettings = null;
	private JMenuItem ivjJMenuItemPrintSetup = null;
	private JMenu ivjJMenuSelected = null;
	private JMenu ivjJMenuTools = null;
	/**
	 * Used for both width and height of the selection scroll pane's preferred size, so that pane
	 * starts square.
	 */
	private final static int INITIAL_SELECTION_TREE_HEIGHT = 150;
	/**
	 * Used for both dimensions of the right card bar's preferred size, so the bar starts 200 by
	 * 200.
	 */
	private final static int INITIAL_RIGHT_PANE_WIDTH = 200;
	
	
	/**
	 * Built lazily by getSelectionTree, in practice during initialize, because building the
	 * Selected menu asks for a tools context that needs the tree. rwConnections must therefore be
	 * set before initialize runs, which the constructor does.
	 */
	private RendererSelectionTree selectionTree;
	
	/**
	 * Created last in the constructor, once initialize has built the selection tree it is given.
	 */
	private EquationsPoolAutoApplier equationsPoolAutoApplier;
	
	/**
	 * HashMap des plotters
	 */
	private HashMap plottersMap;                    // Plotter -> Vector(AbsoluteRefs)

	/**
	 * HashMap des tablers
	 */
	private HashMap tablersMap;                     // Tabler -> Vector(AbsoluteRefs)

	/**
	 * HashMap des tablersimple
	 */
	private HashMap tablersSimpleMap;               // TablerSimple -> Vector(AbsoluteRefs)

	/**
	 * HashMap des infoviewer
	 */
	private HashMap infoviewersMap;                 // InfoViewer -> Vector(AbsoluteRefs)

	/**
	 * HashMap des decaypathviewer
	 */
	private HashMap decaypathviewersMap;            // DecayPathViewer -> Vector(AbsoluteRefs)

	/**
	 * HashMap des MapViewer
	 */
	private HashMap mapViewersMap;               // MapViewer -> Vector(AbsoluteRefs)

	/**
	 * Les printing, stockes par chaine de parametres d'impression du panneau de sortie
	 * Permet de retrouver le printing PageFormat
	 */
	private HashMap printingsMap;               // printString -> Printing
	
	/**
	 * Each DataCard is also added to the data-card panel under refs.getHashString(). showDataCard
	 * switches to it by that same string. Cards are made on demand by showDataCard or
	 * addRenderData and dropped when the tree reports the data removed.
	 */
	private HashMap dataCards;                     // AbsoluteRefs -> DataCard
	/**
	 * Name of the blank card added first to the data-card panel. It is shown whenever the
	 * selection is not exactly one identifiable data item.
	 */
	private String EMPTY_DATA_PANEL_HASHSTRING = "EMPTY PANEL";
	/**
	 * Each value is the tab's property editor, or a blank panel when it has none. The tab-card
	 * CardLayout registers it under the decimal hashCode of the component, not under
	 * getHashString, and showTabCard must use the same key.
	 */
	private HashMap tabCards;                      // TabbedComponent -> JPanel
	
	
	/**
	 * All node lookups (getJanisNode) go through this pool layered over rConnectionsMux. The same
	 * pool is shared with the selection tree, the tools context and the equations applier.
	 */
	private JanisWritableConnectionsPool rwConnections;
	
	/**
	 * La base de manip temporaire, creee a la demande
	 * @see getTemporaryBaseId
	 */
	private BaseId temporaryBaseId;
	
	/**
	 * Combines the read connections given to the constructor with the connection to the temporary
	 * base. refreshTemporaryBase swaps that second connection out and back in.
	 */
	private JanisReadConnectionsMux rConnectionsMux;
	
	/**
	 * Initialized with the fields, before the constructor body runs, so it already exists when
	 * initConnections registers it on the menus, tabs and frame.
	 */
	private IvjEventHandler ivjEventHandler = new IvjEventHandler(this);
	
	/**
	 * One listener for menus, tab changes, frame resize and window close. It dispatches by
	 * comparing the event source by identity with the lazily built components. This works because
	 * each getter returns the same cached instance every time.
	 */
	private static class IvjEventHandler extends WindowAdapter implements ActionListener, ComponentListener, ChangeListener {
		private final Renderer renderer;
		private IvjEventHandler(Renderer renderer) {
			this.renderer = renderer;
		}
		/**
		 * The checks are independent ifs rather than else-ifs. Since the menu items are distinct
		 * objects, at most one of them matches a given event.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == renderer.getJMenuItemFileOpen()) 
	 			renderer.onFileOpen();
			if (e.getSource() == renderer.getJMenuItemExport()) 
	 			renderer.connEtoC12(e);
			if (e.getSource() == renderer.getJMenuItemPrint()) 
	 			renderer.connEtoC13(e);
			if (e.getSource() == renderer.getJMenuItemClose()) 
	 			renderer.connEtoC14(e);
			if (e.getSource() == renderer.getJMenuItemSettings()) 
	 			renderer.connEtoC1(e);
			if (e.getSource() == renderer.getJMenuItemPrintSetup()) 
	 			renderer.connEtoC3(e);
		};
		public void componentHidden(ComponentEvent e) {};
		public void componentMoved(ComponentEvent e) {};
		/**
		 * Only resizes of the frame itself are forwarded; resizes of children reaching this
		 * listener are ignored.
		 */
		public void componentResized(ComponentEvent e) {
			if (e.getSource() == renderer) 
				renderer.connEtoC4(e);
		};
		public void componentShown(ComponentEvent e) {};
		/**
		 * A tab selection change refreshes the right-hand tab card and the render panes of every
		 * data card.
		 */
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == renderer.getJTabbedPane()) 
				renderer.connEtoC6();
		};
		/**
		 * Runs after dispose, through onClose or DISPOSE_ON_CLOSE. The directory is emptied only
		 * for a serialized temporary base; any other BaseId type is just logged and left in place.
		 */
		public void windowClosed(WindowEvent e) {
			if(renderer.temporaryBaseId!=null){
				if(renderer.temporaryBaseId instanceof SerializedBaseId) {
					logger.info("DELETE "+renderer.temporaryBaseId);
					Renderer.deleteTemporaryBase((SerializedBaseId)renderer.temporaryBaseId);
				} else {
					logger.warn("Temporary base is a "+renderer.temporaryBaseId.getClass().toString());
				}
			}
		}
	}

	/**
	 * Starts the renderer on the master read pool.
	 */
	public Renderer() {
		this(JanisConnectionsPool.getInstance());       // retourne le pool master
	}
	
  /**
   * The order matters. The multiplexer is filled first with the given connections and then the
   * temporary base, the writable pool is layered over it, and only then does initialize build the
   * tree that needs that pool. A failure adding the given connections is reported, and
   * construction continues with only the temporary base.
   */
  public Renderer(JanisReadConnections rConnections) {
		rConnectionsMux = new JanisReadConnectionsMux();
		try{
			rConnectionsMux.addReadConnections(rConnections);
		} catch(JanisConnectionException e) {
			JanisErrorHandler.catchError(e);
		}
		
		// Creates the temporary base id eagerly. It yields null if the temp file or the connection
		// could not be made, and the frame then runs without a temporary base.
		JanisReadConnection tempConnection = getTemporaryReadConnection();
		if (tempConnection != null) rConnectionsMux.addReadConnection(tempConnection);
		
  	rwConnections = new JanisWritableConnectionsPool(rConnectionsMux);
  	printingsMap = new HashMap();
		plottersMap = new HashMap();
		tablersMap = new HashMap();
		tablersSimpleMap = new HashMap();
		infoviewersMap = new HashMap();
		decaypathviewersMap = new HashMap();
		mapViewersMap = new HashMap();
		
		dataCards = new HashMap();
		tabCards = new HashMap();
	 	initialize();
	 	equationsPoolAutoApplier = new EquationsPoolAutoApplier(rwConnections, getSelectionTree());
	}
	
	/**
	 * @return L'identifiant de la base temporaire, creee a la demande (null si la creation a echoue)
	 */
	public BaseId getTemporaryBaseId(){
		// Lazy and created at most once. A failure leaves the field null, so the next call tries
		// again, and callers must handle a null result.
		if(temporaryBaseId==null) {
			File temporaryBaseFile;
			try {
				// createTempFile reserves a unique name in the temp directory, and deleting the
				// file frees that path for the serialized base. deleteTemporaryBase later treats
				// the same path as a directory holding base.dat.
				temporaryBaseFile = File.createTempFile("janis","base");
				temporaryBaseFile.delete();
				temporaryBaseId = new SerializedBaseId( temporaryBaseFile );
				temporaryBaseId.setLabel("TEMP");
			}catch(IOException e) {
				logger.error("Cannot create temporary base",e);
				temporaryBaseFile = null;
			}
		}
		return temporaryBaseId;
	}
	
	/**
	 * Opens a fresh connection on every call. It returns null when the base id is missing or
	 * opening fails, so both callers test for null before adding it to the multiplexer.
	 */
	public JanisReadConnection getTemporaryReadConnection() {
		BaseId tempId = getTemporaryBaseId();
		if(tempId==null) return null;

		try{
			return tempId.openConnection();
		} catch(JanisConnectionException e) {
			logger.error("Cannot open temporary base",e);
			return null;
		}
	}
	
	/**
	 * Removes the multiplexer's entry for the temporary base and reopens it, so readers see a new
	 * connection. If removal throws, the reopen is skipped and the error is passed to the error
	 * handler.
	 */
	public void refreshTemporaryBase(){
		BaseId tempId = getTemporaryBaseId();
		if(tempId==null) return;
		
		try{
			rConnectionsMux.removeReadConnection(tempId);
			JanisReadConnection tempConnection = getTemporaryReadConnection();
			if (tempConnection != null) rConnectionsMux.addReadConnection(tempConnection);
		} catch(JanisConnectionException e) {
			JanisErrorHandler.catchError(e);
		}
	}
	
	/**
	 * Static because the static event handler calls it on window close. The base.dat check means a
	 * path that never became a base is left alone. Only the directory contents are emptied, by
	 * SerializedDatabaseLevel.emptyDirectory.
	 */
	private static void deleteTemporaryBase(SerializedBaseId baseId) {
		File baseDirectory = baseId.getFile();
		if (baseDirectory==null) {
			logger.error("deleteBase : no file in SerializedBaseId ?");
			return;
		}
		File baseFile = new File(baseDirectory, "base.dat");
		if(!baseFile.exists()) {
			logger.error("No base.dat in "+baseDirectory);
			return;
		}
		SerializedDatabaseLevel.emptyDirectory(baseDirectory);
	}

	
	/**
	 * Looks up the node through the writable pool, wraps it in a DataCard and registers the card
	 * in both dataCards and the CardLayout under the refs hash string. Leaf data also gets the
	 * selection component as a listener. A connection failure shows a dialog and adds no card.
	 */
	protected void addDataCard(AbsoluteRefs dataToAdd) {
		logger.debug("addDataCard("+dataToAdd.toShortString()+")");
		try{
			Data addedData = (Data)rwConnections.getJanisNode(dataToAdd);
			DataCard associatedCard = new DataCard(addedData);
			if(addedData instanceof DataLeaf)
				((DataLeaf)addedData).addListener(getSelectionComponent());
			
			dataCards.put(dataToAdd,associatedCard);
			getJPanelDataCards().add(associatedCard,dataToAdd.getHashString());
			getJPanelDataCards().validate();
		}catch(JanisConnectionException e){
			ConnectionExceptionDialog.showConnectionException(this,e,getTitle());
		}
	}
	/**
	 * Unlike plots and tables, every call builds its own viewer, so a decay path viewer holds
	 * exactly one refs. Removing that refs later empties its list and destroys the tab.
	 */
	private void addDecayPathProducer(DecayPathProducer decayPathProducer, AbsoluteRefs refs) {
		logger.debug("addDecayPathProducer(.., "+refs.toShortString()+")");
		
		DecayPathViewer decaypathviewer = createDecayPathViewer(decayPathProducer, refs);
        Vector dataVect = (Vector)decaypathviewersMap.get(decaypathviewer);
        if (dataVect.contains(refs)) {
            logger.error("decaypathviewer  already has decayPathProducer "+refs+" in is data vector !");
            return;
        }
        dataVect.add(refs);
        decaypathviewersMap.put(decaypathviewer, dataVect);


		// With renderer.select_added_tab set, the new tab is brought forward.
		// jTabbedPane_ChangeEvents is called explicitly because selecting an already-selected tab
		// fires no change event, and the side cards would then stay stale.
		if (Settings.getBoolean("renderer.select_added_tab")) {
			getJTabbedPane().setSelectedComponent(decaypathviewer);
			jTabbedPane_ChangeEvents();
		}
	}
	/**
	 * The info has no underlying data node and is not recorded in infoviewersMap, so
	 * removeInfoProducer never matches this viewer.
	 */
	public InfoViewer addInfo(Info info) { // info n'a pas de DataNode sous jacent
		InfoViewer infoviewer = new InfoViewer(info);
		addTabbedComponent(infoviewer);
		return infoviewer;
	}
	
	/**
	 * One viewer per call, as for decay paths. A null viewer means InfoException was raised and
	 * already reported in a dialog, so nothing is recorded.
	 */
	private void addInfoProducer(InfoProducer infoProducer, AbsoluteRefs refs) {
		logger.debug("addInfoProducer(.., "+refs.toShortString()+")");
		
		InfoViewer infoviewer = createInfoViewer(infoProducer, refs);
		if (infoviewer == null) {
			logger.error("no infoviewer displayed");
			return;
		}
		
        Vector dataVect = (Vector)infoviewersMap.get(infoviewer);
        if (dataVect.contains(refs)) {
            logger.error("infoviewer already has infoproducer "+refs+" in is data vector !");
            return;
        }
        dataVect.add(refs);
        infoviewersMap.put(infoviewer, dataVect);
		
		
		if(Settings.getBoolean("renderer.select_added_tab")) {
			getJTabbedPane().setSelectedComponent(infoviewer);
			jTabbedPane_ChangeEvents();
		}
	}
	/**
	 * Same pattern as info viewers: one TablerSimple per refs. A null result means
	 * TableSimpleException was already reported to the user.
	 */
	private void addTableSimpleProducer(TableSimpleProducer tableSimpleProducer, AbsoluteRefs refs) {
		logger.debug("addTableSimpleProducer(.., "+refs.toShortString()+")");
		
		TablerSimple tablerSimple = createTablerSimple(tableSimpleProducer, refs);
		if (tablerSimple == null) {
			logger.error("no tablersimple displayed");
			return;
		}
		
        Vector dataVect = (Vector)tablersSimpleMap.get(tablerSimple);
        if (dataVect.contains(refs)) {
            logger.error("tablersimple already has tablesimpleproducer "+refs+" in is data vector !");
            return;
        }
        dataVect.add(refs);
        tablersSimpleMap.put(tablerSimple, dataVect);
		
		
		if(Settings.getBoolean("renderer.select_added_tab")) {
			getJTabbedPane().setSelectedComponent(tablerSimple);
			jTabbedPane_ChangeEvents();
		}
	}
	/**
	 * Plotters are shared. The first existing plotter whose type isCompatible with the needed type
	 * is reused, otherwise a new one is created. For example, two refs with compatible plot types
	 * end in one plotter with vector [r1, r2]. Unshowing r1 leaves [r2], and unshowing r2 empties
	 * it and destroys the tab.
	 */
	private void addPlotProducer(PlotProducer plotProducer, AbsoluteRefs refs) {
		logger.debug("addPlotProducer(.., "+refs.toShortString()+")");
		PlotType plotTypeNeeded;
		try{
			plotTypeNeeded = plotProducer.getPlotTypeNeeded();
		} catch (PlottingException e){
			StringBuffer sb = new StringBuffer("Can't plot "+refs.toShortString());
			// The exception text is appended only when present, so the dialog never shows the word
			// null.
			if (e.getMessage() != null ) sb.append("\n"+e.getMessage());
			JOptionPane.showMessageDialog(this, sb.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// HashMap order decides which plotter wins when several are compatible, so that choice
		// does not follow creation order.
		Iterator it = plottersMap.keySet().iterator();
		Plotter plotter = null;
		
		while(it.hasNext() && plotter == null){
			Plotter p = (Plotter)it.next();
			if (p.getPlotType().isCompatible(plotTypeNeeded)) plotter = p;
		}
		if (plotter == null) plotter = createPlotter(plotTypeNeeded);
		
		Vector dataVect = (Vector)plottersMap.get(plotter);
		// Keeps the same refs from being drawn twice in one plotter; the vector and the plotter's
		// producers stay in step.
		if (dataVect.contains(refs)) {
			logger.error("plotter already have plotproducer "+refs+" in is data vector !");
			return;
		}
        dataVect.add(refs);
        plottersMap.put(plotter, dataVect);
		
        
        plotter.addPlotProducer(plotProducer,refs);
        if (Settings.getBoolean("renderer.select_added_tab")) {
			getJTabbedPane().setSelectedComponent(plotter);
			jTabbedPane_ChangeEvents();
		}
	}
	/**
	 * createMapViewer already hands the producer to the new viewer, so this method only records
	 * the refs; each call makes its own map viewer.
	 */
	private void addMapPlotProducer(MapPlotProducer mapPlotProducer, AbsoluteRefs refs) {
		logger.debug("addMapPlotProducer(.., "+refs.toShortString()+")");
		
		MapViewer mapViewer = createMapViewer(mapPlotProducer, refs);
		
		Vector dataVect = (Vector)mapViewersMap.get(mapViewer);
		if (dataVect.contains(refs)) {
			logger.error("MapViewer already has MapPlotProducer "+refs+" in is data vector !");
			return;
		}
		dataVect.add(refs);
		mapViewersMap.put(mapViewer, dataVect);
		
		
		
		if(Settings.getBoolean("renderer.select_added_tab")) {
			getJTabbedPane().setSelectedComponent(mapViewer);
			jTabbedPane_ChangeEvents();
		}
	}
	
	
	/**
	 * Reached through a RENDER_DATA_ADDED event from a tab. The data card for the refs is created
	 * if missing, then the tab's render pane is stored in it under the tab's hash string.
	 * showRenderingPane later switches to it by that string.
	 */
	private void addRenderData(RenderData renderData, TabbedComponent tabbedComponent){
		logger.debug("addRenderData(" + renderData.getDataRefs().toShortString() + ", " + tabbedComponent.getHashString() + ")");
		AbsoluteRefs refs = renderData.getDataRefs();
		if (dataCards.get(refs) == null) addDataCard(refs);
		
		DataCard dataCard =(DataCard)dataCards.get(refs);
		Assertion.verify(dataCard != null, "dataCard == null");
		
		dataCard.addRenderData(renderData, tabbedComponent.getHashString());
	}
	
	/**
	 * Ajoute un TabbedComponent en premier onglet, avec sa carte dans la barre de droite
	 * @param newComponent
	 */
	protected void addTabbedComponent(TabbedComponent newComponent) {
		logger.debug("addTabbedComponent("+newComponent.getHashString()+")");
		// The card is registered before insertTab. Inserting into an empty tabbed pane selects the
		// tab and fires the change event, whose handler shows the tab card by key. Registering the
		// listener lets this frame receive title and render-data events from the tab.
		addTabCard(newComponent);
		newComponent.addTabbedComponentListener(this);
		getJTabbedPane().insertTab(newComponent.getTabName(), newComponent.getTabIcon(), (JPanel) newComponent, newComponent.getTabTip(), 0);
		
		// With a tab present these actions become available. removeTabbedComponent disables them
		// again once no tab is selected.
		getJMenuItemPrint().setEnabled(true);
		getJMenuItemPrintSetup().setEnabled(true);
		getJMenuItemExport().setEnabled(true);
	}
	
	/**
	 * Ajout de la carte d'un TabbedComponent (son editeur de proprietes) dans la barre de droite
	 * @param newComponent
	 */
	protected void addTabCard(TabbedComponent newComponent) {
		logger.debug("addTabCard("+newComponent.getHashString()+")");
		// A second registration would add a second panel under the same CardLayout name, so
		// duplicates are refused and logged.
		if (tabCards.containsKey(newComponent)) {
			logger.error("Card for data ["+newComponent+"] already present !");
			return;
		}

		JPanel associatedCard = newComponent.getPropertyEditor();
		// Components without a property editor still get a blank card, so showTabCard always has
		// something to switch to.
		if (associatedCard == null) associatedCard = new JPanel();
		
		tabCards.put(newComponent, associatedCard);
		// The key is the component's hashCode in decimal, the same string showTabCard builds.
		getJPanelTabCards().add(associatedCard,Integer.toString(newComponent.hashCode()));   // HASHCODE !!!
	}
	/**
	 * Same sharing scheme as addPlotProducer. The first Tabler whose TableType isCompatible is
	 * reused, else a new one is made, and the refs vector and the tabler's producers are kept in
	 * step.
	 */
	private void addTableProducer(TableProducer tableProducer, AbsoluteRefs refs) {
		logger.debug("addTableProducer(.., "+refs.toShortString()+")");
		TableType tableTypeNeeded;
		try{
			tableTypeNeeded = tableProducer.getTableTypeNeeded();
		} catch (TablingException e){
			StringBuffer sb = new StringBuffer("Can't tabulate "+refs.toShortString());
			if (e.getMessage() != null ) sb.append("\n"+e.getMessage());
			JOptionPane.showMessageDialog(this, sb.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		Iterator it = tablersMap.keySet().iterator();
		Tabler tabler = null;
		
		while(it.hasNext() && tabler == null){
			Tabler t = (Tabler)it.next();
			if (t.getTableType().isCompatible(tableTypeNeeded)) tabler = t;
		}
		if (tabler == null) tabler = createTabler(tableTypeNeeded);
		
		Vector dataVect = (Vector)tablersMap.get(tabler);
		if (dataVect.contains(refs)) {
			logger.error("tabler already have tableproducer "+refs+" in is data vector !");
			return;
		}
        dataVect.add(refs);
        tablersMap.put(tabler, dataVect);
		
		
		tabler.addTableProducer(tableProducer,refs);
		if(Settings.getBoolean("renderer.select_added_tab")) {
			getJTabbedPane().setSelectedComponent(tabler);
			jTabbedPane_ChangeEvents();
		}
	}
	
	/**
	 * Close a tabbed component
	 * @param tabbedComponent
	 */
	protected void closeTabbedComponent(TabbedComponent tabbedComponent) {
		Trace.user.info("Renderer : Close tab "+tabbedComponent.getTabName());
		
		// Maps the component's class to the one producer bit it serves. Any other TabbedComponent
		// class throws RuntimeException.
		ThreeState.ProducerBit producerBit;
		if(tabbedComponent instanceof Plotter) producerBit = ThreeState.PLOT_PRODUCER_BIT;
		else if (tabbedComponent instanceof Tabler) producerBit = ThreeState.TABLE_PRODUCER_BIT;
		else if (tabbedComponent instanceof TablerSimple) producerBit = ThreeState.TABLESIMPLE_PRODUCER_BIT;
		else if (tabbedComponent instanceof InfoViewer) producerBit = ThreeState.INFO_PRODUCER_BIT;
		else if	(tabbedComponent instanceof DecayPathViewer) producerBit = ThreeState.DECAYPATH_PRODUCER_BIT;
		else if (tabbedComponent instanceof MapViewer) producerBit = ThreeState.MAPPLOT_PRODUCER_BIT;
		else throw new RuntimeException("Unkown producer!");
		
		BitSet producerBitSet = new BitSet();
		producerBitSet.set(producerBit.getBit());
		
		AbsoluteRefsSet displayedRefs = tabbedComponent.getDisplayedRefs();
		
		Trace.user.info("Unshow "+tabbedComponent.getClass().toString()+", unshow :");
		// Each displayed refs is unshown through the same path as a tree unshow, and its bit is
		// cleared in the tree so the tree's state matches. The tab itself disappears when the last
		// refs leaves the viewer's list and the matching destroy method runs.
		for(AbsoluteRefsSet.AbsoluteRefsIterator it = displayedRefs.iteratorAbsoluteRefs(); it.hasNext(); ){
			AbsoluteRefs refs = it.nextAbsoluteRefs();
			Trace.user.info("  "+refs.toShortString());
			onDataUnShowed(refs, producerBitSet);
			getSelectionTree().producerBitsClear(refs,producerBit);
		}
		// A tab showing no refs would never be reached by the unshow path above, so it is removed
		// directly.
		if(displayedRefs.isEmpty()){
			Trace.user.info("  no refs (special tab)");
			removeTabbedComponent(tabbedComponent);
		}
	}
	
	/**
	 * Each connEtoC wrapper logs the user action through Trace and calls its handler. Any
	 * Throwable is caught and sent to JanisErrorHandler instead of escaping into the Swing event
	 * thread.
	 */
	private void connEtoC1(ActionEvent arg1) {
		try {
			Trace.user.info("Renderer : File Settings");
			onMenuItemSettings();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC12(ActionEvent arg1) {
		try {
			Trace.user.info("Renderer : File Save");
			onExport();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC13(ActionEvent arg1) {
		try {
			Trace.user.info("Renderer : File Print");
			onPrint();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC14(ActionEvent arg1) {
		try {
			Trace.user.info("Renderer : File Close");
			onClose();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC3(ActionEvent arg1) {
		try {
			Trace.user.info("Renderer : File Print setup");
			onPrintSetup();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC4(ComponentEvent arg1) {
		try {
			renderer_ComponentResized(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC6() {
		// L'evenement ne donne pas acces au TabbedComponent : on le relit par getJTabbedPane
		try {
			jTabbedPane_ChangeEvents();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * The tab is added before the map entry exists. The change event it may fire only reads
	 * dataCards and tabCards, so the order is harmless.
	 */
	private DecayPathViewer createDecayPathViewer(DecayPathProducer decayPathProducer, AbsoluteRefs refs) {
		DecayPathViewer decaypathviewer = new DecayPathViewer(decayPathProducer,refs);
		addTabbedComponent(decaypathviewer);
		decaypathviewersMap.put(decaypathviewer, new Vector());
		return decaypathviewer;
	}
	
	/**
	 * If the InfoViewer constructor throws, nothing has been registered yet, so returning null
	 * needs no cleanup.
	 */
	private InfoViewer createInfoViewer(InfoProducer infoProducer, AbsoluteRefs refs) {
		try{
		InfoViewer infoviewer = new InfoViewer(infoProducer,refs);
			addTabbedComponent(infoviewer);
			infoviewersMap.put(infoviewer, new Vector());
			return infoviewer;
		}catch(InfoException e){
			JOptionPane.showMessageDialog(this,
				"Cannot display panel :\n" + e.getMessage());
			return null;
		}
	}
	
	private TablerSimple createTablerSimple(TableSimpleProducer tablerSimpleProducer, AbsoluteRefs refs) {
		try{
			TablerSimple tablerSimple = new TablerSimple(tablerSimpleProducer,refs);
			addTabbedComponent(tablerSimple);
			tablersSimpleMap.put(tablerSimple, new Vector());
			return tablerSimple;
		}catch(TableSimpleException e){
			JOptionPane.showMessageDialog(this,
				"Cannot display table :\n" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * The plotter gets this frame and the selection component as listener. Its refs vector starts
	 * empty; addPlotProducer fills it.
	 */
	private Plotter createPlotter(PlotType plotType) {
		Plotter plotter = new Plotter(this, plotType);
		plotter.addPlotterListener(getSelectionComponent());
		
		addTabbedComponent(plotter);
		plottersMap.put(plotter, new Vector());
		return plotter;
	}
	/**
	 * Unlike createPlotter, the producer is handed to the viewer here, and the type comes from the
	 * producer rather than from the caller.
	 */
	private MapViewer createMapViewer(MapPlotProducer mapPlotProducer, AbsoluteRefs refs){
		MapPlotType mapPlotType = mapPlotProducer.getMapPlotTypeNeeded();
		MapViewer mapViewer = new MapViewer(mapPlotType);
		addTabbedComponent(mapViewer);
		mapViewersMap.put(mapViewer, new Vector());
		mapViewer.addMapPlotProducer(mapPlotProducer,refs);
		return mapViewer;
	}
	
	/**
	 * Mirrors createPlotter: the tabler reports to the selection component and starts with an
	 * empty refs vector.
	 */
	private Tabler createTabler(TableType tableType) {
		Tabler tabler = new Tabler(tableType);
		tabler.addTablerListener(getSelectionComponent());
		
		addTabbedComponent(tabler);
		tablersMap.put(tabler, new Vector());
		return tabler;
	}

	/**
	 * Each destroy method first drops the viewer's map entry, then removes its tab and tab card.
	 * They run only once the viewer's refs vector is empty.
	 */
	private void destroyDecayPathViewer(DecayPathViewer decaypathviewer) {
		decaypathviewersMap.remove(decaypathviewer);
		removeTabbedComponent(decaypathviewer);
	}
	private void destroyInfoViewer(InfoViewer infoviewer) {
		infoviewersMap.remove(infoviewer);
		removeTabbedComponent(infoviewer);
	}
	private void destroyTablerSimple(TablerSimple tablerSimple) {
		tablersSimpleMap.remove(tablerSimple);
		removeTabbedComponent(tablerSimple);
	}
	private void destroyPlotter(Plotter plotter) {
		plottersMap.remove(plotter);
		removeTabbedComponent(plotter);
	}
	private void destroyMapViewer(MapViewer mapViewer) {
		mapViewersMap.remove(mapViewer);
		removeTabbedComponent(mapViewer);
	}
	private void destroyTabler(Tabler tabler) {
		tablersMap.remove(tabler);
		removeTabbedComponent(tabler);
	}
	
	
	/**
	 * Help id key for this frame.
	 */
	public String getHelpId() {
		return "renderer";
	}
	/**
	 * Each getJ... getter builds its component once and caches it in the field. Any failure goes
	 * to handleException, and the field may then stay null.
	 */
	private JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(new BorderLayout());
				getJFrameContentPane().add(getJSplitPaneVertical(), "Center");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}
	/**
	 * The order here fixes the File menu: open, save, print, print setup, settings, close, with
	 * separators before settings and close.
	 */
	private JMenu getJMenuFile() {
		if (ivjJMenuFile == null) {
			try {
				ivjJMenuFile = new JMenu();
				ivjJMenuFile.setName("JMenuFile");
				ivjJMenuFile.setMnemonic('F');
				ivjJMenuFile.setText("File");
				ivjJMenuFile.add(getJMenuItemFileOpen());
				ivjJMenuFile.add(getJMenuItemExport());
				ivjJMenuFile.add(getJMenuItemPrint());
				ivjJMenuFile.add(getJMenuItemPrintSetup());
				ivjJMenuFile.add(new JSeparator());
				ivjJMenuFile.add(getJMenuItemSettings());
				ivjJMenuFile.add(new JSeparator());
				ivjJMenuFile.add(getJMenuItemClose());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuFile;
	}
	private JMenuItem getJMenuItemClose() {
		if (ivjJMenuItemClose == null) {
			try {
				ivjJMenuItemClose = new JMenuItem();
				ivjJMenuItemClose.setName("JMenuItemClose");
				ivjJMenuItemClose.setMnemonic('C');
				ivjJMenuItemClose.setText("Close");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemClose;
	}
	private JMenuItem getJMenuItemFileOpen() {
		if (ivjJMenuItemFileOpen == null) {
			try {
				ivjJMenuItemFileOpen = new JMenuItem();
				ivjJMenuItemFileOpen.setName("JMenuItemFileOpen");
				ivjJMenuItemFileOpen.setMnemonic('0');
				ivjJMenuItemFileOpen.setText("Open...");
				ivjJMenuItemFileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemFileOpen;
	}
	private JMenuItem getJMenuItemExport() {
		if (ivjJMenuItemExport == null) {
			try {
				ivjJMenuItemExport = new JMenuItem();
				ivjJMenuItemExport.setName("JMenuItemExport");
				ivjJMenuItemExport.setMnemonic('S');
				ivjJMenuItemExport.setText("Save...");
				// Save, Print and Print setup start disabled until addTabbedComponent adds a first
				// tab.
				ivjJMenuItemExport.setEnabled(false);
				ivjJMenuItemExport.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemExport;
	}
	private JMenuItem getJMenuItemPrint() {
		if (ivjJMenuItemPrint == null) {
			try {
				ivjJMenuItemPrint = new JMenuItem();
				ivjJMenuItemPrint.setName("JMenuItemPrint");
				ivjJMenuItemPrint.setMnemonic('P');
				ivjJMenuItemPrint.setText("Print");
				ivjJMenuItemPrint.setEnabled(false);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemPrint;
	}
	private JMenuItem getJMenuItemPrintSetup() {
		if (ivjJMenuItemPrintSetup == null) {
			try {
				ivjJMenuItemPrintSetup = new JMenuItem();
				ivjJMenuItemPrintSetup.setName("JMenuItemPrintSetup");
				ivjJMenuItemPrintSetup.setMnemonic('R');
				ivjJMenuItemPrintSetup.setText("Print setup...");
				ivjJMenuItemPrintSetup.setEnabled(false);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemPrintSetup;
	}
	private JMenuItem getJMenuItemSettings() {
		if (ivjJMenuItemSettings == null) {
			try {
				ivjJMenuItemSettings = new JMenuItem();
				ivjJMenuItemSettings.setName("JMenuItemSettings");
				ivjJMenuItemSettings.setMnemonic('T');
				ivjJMenuItemSettings.setText("Settings...");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemSettings;
	}
	private JMenu getJMenuSelected() {
		if (ivjJMenuSelected == null) {
			try {
				ivjJMenuSelected = new JMenu();
				ivjJMenuSelected.setName("JMenuSelected");
				ivjJMenuSelected.setMnemonic('S');
				ivjJMenuSelected.setText("Selected");
				
				// Building the tools context calls getSelectionTree, so this getter creates the
				// selection tree during initialize.
				RendererSelectionComponentToolsMenuBuilder menuBuilder = new RendererSelectionComponentToolsMenuBuilder(getRendererToolsContext());
				menuBuilder.insertMenuItems(ivjJMenuSelected, 0, true, true);
				
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuSelected;
	}
	private JMenu getJMenuTools() {
		if (ivjJMenuTools == null) {
			try {
				ivjJMenuTools = new JMenu();
				ivjJMenuTools.setName("JMenuTools");
				ivjJMenuTools.setMnemonic('T');
				ivjJMenuTools.setText("Tools");
				
				// Same builder scheme as the Selected menu, with both flags false.
				RendererToolsMenuBuilder menuBuilder = new RendererToolsMenuBuilder(getRendererToolsContext());
				menuBuilder.insertMenuItems(ivjJMenuTools, 0, false, false);
				
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuTools;
	}
	private JPanel getJPanelCards() {
		if (ivjJPanelCards == null) {
			try {
				ivjJPanelCards = new JPanel();
				ivjJPanelCards.setName("JPanelCards");
				ivjJPanelCards.setLayout(new BorderLayout());
				ivjJPanelCards.setBounds(0, 0, 160, 120);
				// The stacked cards sit in the North region, so they keep their preferred height
				// instead of stretching to fill the scroll view.
				getJPanelCards().add(getJPanelCardsTop(), "North");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelCards;
	}
	private JPanel getJPanelDataCards() {
		if (ivjJPanelDataCards == null) {
			try {
				ivjJPanelDataCards = new JPanel();
				ivjJPanelDataCards.setName("JPanelDataCards");
				ivjJPanelDataCards.setLayout(new CardLayout());
				// The blank card goes in first, so it is the one visible until any data card is
				// shown.
				ivjJPanelDataCards.add(new JPanel(),EMPTY_DATA_PANEL_HASHSTRING);               // Card de donnee vide
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelDataCards;
	}
	private JPanel getJPanelTabCards() {
		if (ivjJPanelTabCards == null) {
			try {
				ivjJPanelTabCards = new JPanel();
				ivjJPanelTabCards.setName("JPanelTabCards");
				// Empty until the first tab is added; addTabCard fills it and showTabCard switches
				// between its cards.
				CardLayout cardLayout = new CardLayout();
				ivjJPanelTabCards.setLayout(cardLayout);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelTabCards;
	}
	private JPanel getJPanelRightBar() {
		if (ivjJPanelRightBar == null) {
			try {
				ivjJPanelRightBar = new JPanel();
				ivjJPanelRightBar.setName("JPanelRightBar");
				ivjJPanelRightBar.setLayout(new BorderLayout(0, 0));
				getJPanelRightBar().add(getJScrollPaneCards(), "Center");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelRightBar;
	}
	private JPanel getJPanelCardsTop() {
		if (ivjJPanelCardsTop == null) {
			try {
				ivjJPanelCardsTop = new JPanel();
				ivjJPanelCardsTop.setName("JPanelCardsTop");
				// The Y_AXIS box puts the tab card above the data card.
				ivjJPanelCardsTop.setLayout(new BoxLayout(getJPanelCardsTop(), BoxLayout.Y_AXIS));
				getJPanelCardsTop().add(getJPanelTabCards(), getJPanelTabCards().getName());
				getJPanelCardsTop().add(getJPanelDataCards(), getJPanelDataCards().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelCardsTop;
	}
	private JScrollPane getJScrollPaneCards() {
		if (ivjJScrollPaneCards == null) {
			try {
				ivjJScrollPaneCards = new JScrollPane();
				ivjJScrollPaneCards.setName("JScrollPaneCards");
				// With horizontal scrolling off, the cards are laid out to the bar's width and
				// only scroll vertically.
				ivjJScrollPaneCards.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				getJScrollPaneCards().setViewportView(getJPanelCards());
				ivjJScrollPaneCards.setPreferredSize(new Dimension(INITIAL_RIGHT_PANE_WIDTH, INITIAL_RIGHT_PANE_WIDTH));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPaneCards;
	}
	private JScrollPane getJScrollPaneSelectionComponent() {
		if (ivjJScrollPaneSelectionComponent == null) {
			try {
				ivjJScrollPaneSelectionComponent = new JScrollPane();
				ivjJScrollPaneSelectionComponent.setName("JScrollPaneSelectionComponent");
				// The selection tree is wrapped here. getSelectionComponent builds the tree if it
				// does not exist yet.
				ivjJScrollPaneSelectionComponent.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				ivjJScrollPaneSelectionComponent.setViewportView((Component) getSelectionComponent());
				ivjJScrollPaneSelectionComponent.setPreferredSize(new Dimension(INITIAL_SELECTION_TREE_HEIGHT, INITIAL_SELECTION_TREE_HEIGHT));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPaneSelectionComponent;
	}
	private JSplitPane getJSplitPaneHorizontal() {
		if (ivjJSplitPaneHorizontal == null) {
			try {
				// Tabs go on top and the selection tree below. A resize weight of 1.0 gives all
				// extra height to the tabs when the frame grows.
				ivjJSplitPaneHorizontal = new JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
				ivjJSplitPaneHorizontal.setName("JSplitPaneHorizontal");
				ivjJSplitPaneHorizontal.setDividerSize(10);
				ivjJSplitPaneHorizontal.setOneTouchExpandable(true);
				getJSplitPaneHorizontal().add(getJTabbedPane(), "top");
				getJSplitPaneHorizontal().add(getJScrollPaneSelectionComponent(), "bottom");
				
				Java13Helper.JSplitPane_setResizeWeigth(ivjJSplitPaneHorizontal, 1.0);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJSplitPaneHorizontal;
	}
	
	private JSplitPane getJSplitPaneVertical() {
		if (ivjJSplitPaneVertical == null) {
			try {
				// The tabs-and-tree split is on the left and the card bar on the right. A resize
				// weight of 1.0 gives extra width to the left side.
				ivjJSplitPaneVertical = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
				ivjJSplitPaneVertical.setName("JSplitPaneVertical");
				getJSplitPaneVertical().add(getJSplitPaneHorizontal(), "left");
				getJSplitPaneVertical().add(getJPanelRightBar(), "right");
				
				Java13Helper.JSplitPane_setResizeWeigth(ivjJSplitPaneVertical, 1.0);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJSplitPaneVertical;
	}
	private JTabbedPane getJTabbedPane() {
		if (ivjJTabbedPane == null) {
			try {
				ivjJTabbedPane = new JTabbedPane();
				ivjJTabbedPane.setName("JTabbedPane");
				// The popup menu listens for mouse events on the tab headers of this pane.
				ivjJTabbedPane.addMouseListener(new TabsPopupMenu(this, ivjJTabbedPane));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane;
	}
	private JMenuBar getRendererJMenuBar() {
		if (ivjRendererJMenuBar == null) {
			try {
				ivjRendererJMenuBar = new JMenuBar();
				ivjRendererJMenuBar.setName("RendererJMenuBar");
				// The menus appear in this order: File, Tools, Selected, Help.
				ivjRendererJMenuBar.add(getJMenuFile());
				ivjRendererJMenuBar.add(getJMenuTools());
				ivjRendererJMenuBar.add(getJMenuSelected());
				ivjRendererJMenuBar.add(new HelpMenu());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRendererJMenuBar;
	}
	
	
	
	/**
	 * Builds a new context on every call, wrapping this frame, the writable pool and the selection
	 * tree.
	 */
	public RendererToolsContext getRendererToolsContext(){
		return new RendererToolsContext(this,rwConnections,getSelectionTree());
	};
	
	public RendererSelectionComponent getSelectionComponent(){
		return getSelectionTree();
	};
	
	/**
	 * Built once. The tree model is wrapped by a shorter-node adapter. This frame listens to both
	 * tree selection changes (SelectionListener) and show/unshow toggles from the model
	 * (RendererSelectionListener). Column widths 450, 20 and 20 give nearly all the space to the
	 * first column. If the tree's constructor throws, the field stays null and the next call tries
	 * again.
	 */
	protected RendererSelectionTree getSelectionTree(){
		if(selectionTree==null){
			try{
				RendererSelectionTreeModel model = new RendererSelectionTreeModel();
				TreeTableModel selectionTreeModel = new ShorterTreeTableModelAdapter(model, new RendererSelectionTreeShorterNode.Factory());
				selectionTree = new RendererSelectionTree(this, selectionTreeModel, rwConnections);
				
				selectionTree.addSelectionListener(this);
				model.addRendererSelectionListener(this);
				
				TableColumn column = null;
				
				column = selectionTree.getColumnModel().getColumn(0);
				column.setPreferredWidth(450);
				column = selectionTree.getColumnModel().getColumn(1);
				column.setPreferredWidth(20);
				column = selectionTree.getColumnModel().getColumn(2);
				column.setPreferredWidth(20);
			}catch(Throwable e){
				handleException(e);
			}
		}
		return selectionTree;
	}
	
	
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	
	private void initConnections() throws Exception {
		// The handler is attached to the same cached instances it later compares event sources
		// against.
		getJTabbedPane().addChangeListener(ivjEventHandler);
		getJMenuItemFileOpen().addActionListener(ivjEventHandler);
		getJMenuItemExport().addActionListener(ivjEventHandler);
		getJMenuItemPrint().addActionListener(ivjEventHandler);
		getJMenuItemClose().addActionListener(ivjEventHandler);
		getJMenuItemSettings().addActionListener(ivjEventHandler);
		getJMenuItemPrintSetup().addActionListener(ivjEventHandler);
		addComponentListener(ivjEventHandler);
		addWindowListener(ivjEventHandler);
	}
	
	private void initialize() {
		try {
			setName("Renderer");
			// Disposing rather than hiding on close makes windowClosed fire, which deletes the
			// temporary base.
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				setIconImage(new ImageIcon(getClass().getResource("/images/icon.gif")).getImage());
			// This size is only a starting point. Frames.initializeJFrame may restore saved
			// geometry and divider positions; if nothing is restored, the frame fills 80% of the
			// screen.
			setSize(909, 600);
			setJMenuBar(getRendererJMenuBar());
			setContentPane(getJFrameContentPane());
			initConnections();
			
			boolean sizeAndOrPositionRestored = Frames.initializeJFrame(Renderer.class,this,"/images/nea_32x32x32.png",getJSplitPaneVertical(),getJSplitPaneHorizontal());
			if(!sizeAndOrPositionRestored) WindowToolbox.fillScreen(this,0.80d);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	public void dispose(){
		// Geometry and both divider positions are saved before super.dispose, while the components
		// still hold their current values.
		Frames.saveValues(this,getJSplitPaneVertical(),getJSplitPaneHorizontal());
		super.dispose();
	}
	/**
	 * Called from the change listener and right after a tab is added. Print is enabled only when
	 * the selected tab is Printable. Save is left as it is while a tab is selected and disabled
	 * only when none is.
	 */
	public void jTabbedPane_ChangeEvents() {
		if(getJTabbedPane().getSelectedComponent() != null){
			TabbedComponent selectedComponent = (TabbedComponent) getJTabbedPane().getSelectedComponent();

			Trace.user.info("Renderer : tab "+selectedComponent.getTabName()+" now visible");
			showTabCard(selectedComponent);
			showRenderingPane(selectedComponent);
			
			
			getJMenuItemPrint().setEnabled(selectedComponent instanceof Printable);// si il est imprimable
		} else {
			getJMenuItemPrint().setEnabled(false);
			getJMenuItemExport().setEnabled(false);
		}
	}
	/**
	 * Creates an Renderer (used for testing)
	 */
	public static void main(String[] args) {
		try {
			AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
			
			// Test harness. It opens one base, builds two refs that differ only in category, loads
			// them into a new renderer, and exits the process when the window closes.
			BaseId baseId = BaseIdFactory.buildFromString("EVA:label=EVAro;url=jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=dbhost.example)(PROTOCOL=tcp)(PORT=1521))(CONNECT_DATA=(SID=dbsid)));driver=oracle.jdbc.driver.OracleDriver;user=dbuser;password=CHANGE_ME;evafilesroot=X:");
			
			System.out.println("[base]");
			Base base = baseId.openBase();
			System.out.println( base +" loaded");
			
			AbsoluteRefs refs = new AbsoluteRefs();
			refs.setConnectionId(base.getBaseId());
			refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
			refs.setDatasetId( new DataSetId("JEF 2.2") );
			refs.setCategoryId(CategoryId.CROSS);
			refs.setMaterialId(new IsotopeMaterialId(5,6,0));
			refsSet.add(refs);
			
			// The copy keeps connection, data type, dataset and material, so only the category
			// differs from the first refs.
			AbsoluteRefs refs2 = new AbsoluteRefs(refs);
			refs2.setCategoryId(CategoryId.ENERGYANGLE);
			refsSet.add(refs2);
			
			Renderer aRenderer = new Renderer();
			aRenderer.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			aRenderer.openRefs(refsSet);
			aRenderer.setVisible(true);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	public void onClose() {
		// dispose saves the layout, and the windowClosed handler then empties the temporary base.
		dispose();
	}
	/**
	 * One node may serve several producer kinds, and each set bit adds it to a viewer of that
	 * kind. The casts assume the bit matches an interface the node implements. Example: bits
	 * {TABLE, PLOT} add to a tabler, then to a plotter. With select_added_tab on, the plotter tab
	 * ends up selected because it is added last.
	 */
	private void onDataShowed(AbsoluteRefs selectionReferences, BitSet producerBits) {
		try{
			Data dataShowed = (Data)rwConnections.getJanisNode(selectionReferences);
			Assertion.verifyReference(dataShowed, "dataShowed");
			
			if (producerBits.get(ThreeState.INFO_PRODUCER_BIT.getBit())) {
				InfoProducer infoProducer = (InfoProducer)dataShowed;
				addInfoProducer(infoProducer, selectionReferences);
			}
			
			
			if (producerBits.get(ThreeState.TABLE_PRODUCER_BIT.getBit())) {
				TableProducer tableProducer = (TableProducer)dataShowed;
				addTableProducer(tableProducer, selectionReferences);
			}			
			
			
			if (producerBits.get(ThreeState.TABLESIMPLE_PRODUCER_BIT.getBit())) {
				TableSimpleProducer tableSimpleProducer = (TableSimpleProducer)dataShowed;
				addTableSimpleProducer(tableSimpleProducer, selectionReferences);
			}
			
			
			if (producerBits.get(ThreeState.PLOT_PRODUCER_BIT.getBit())) {
				PlotProducer plotProducer = (PlotProducer)dataShowed;
				addPlotProducer(plotProducer, selectionReferences);
			}
			
			if (producerBits.get(ThreeState.MAPPLOT_PRODUCER_BIT.getBit())) {
				MapPlotProducer mapPlotProducer = (MapPlotProducer)dataShowed;
				addMapPlotProducer(mapPlotProducer, selectionReferences);
			}
			
			
			if (producerBits.get(ThreeState.DECAYPATH_PRODUCER_BIT.getBit())) {
				DecayPathProducer decaypathProducer = (DecayPathProducer)dataShowed;
				addDecayPathProducer(decaypathProducer, selectionReferences);
			}
		}catch(JanisConnectionException e){
			ConnectionExceptionDialog.showConnectionException(this,e,getTitle());
		}
	}
	
	/**
	 * Each removed data item loses its data card; removeDataCard asserts the card was registered.
	 */
	private void onDatasRemoved(AbsoluteRefsSet removedRefs){
		for(Iterator it = removedRefs.iterator() ; it.hasNext() ; ){
			AbsoluteRefs refs = (AbsoluteRefs)it.next();
			removeDataCard(refs);
		}
	}
	/**
	 * Mirrors onDataShowed. Each set bit removes the refs from the one viewer of that kind that
	 * holds it, and the removals do not depend on each other's order.
	 */
	private void onDataUnShowed(AbsoluteRefs selectionReferences, BitSet producerBits) {
		try{
			Data dataUnShowed = (Data)rwConnections.getJanisNode(selectionReferences);
			if (producerBits.get(ThreeState.INFO_PRODUCER_BIT.getBit())) {
				InfoProducer infoProducer = (InfoProducer)dataUnShowed;
				removeInfoProducer(infoProducer, selectionReferences);
			}
			if (producerBits.get(ThreeState.PLOT_PRODUCER_BIT.getBit())) {
				PlotProducer plotProducer = (PlotProducer)dataUnShowed;
				removePlotProducer(plotProducer, selectionReferences);
			}
			if (producerBits.get(ThreeState.MAPPLOT_PRODUCER_BIT.getBit())) {
				MapPlotProducer mapPlotProducer = (MapPlotProducer)dataUnShowed;
				removeMapPlotProducer(mapPlotProducer, selectionReferences);
			}
			if (producerBits.get(ThreeState.TABLE_PRODUCER_BIT.getBit())) {
				TableProducer tableProducer = (TableProducer)dataUnShowed;
				removeTableProducer(tableProducer, selectionReferences);
			}
			if (producerBits.get(ThreeState.TABLESIMPLE_PRODUCER_BIT.getBit())) {
				TableSimpleProducer tableSimpleProducer = (TableSimpleProducer)dataUnShowed;
				removeTableSimpleProducer(tableSimpleProducer, selectionReferences);
			}
			if (producerBits.get(ThreeState.DECAYPATH_PRODUCER_BIT.getBit())) {
				DecayPathProducer decaypathProducer = (DecayPathProducer)dataUnShowed;
				removeDecayPathProducer(decaypathProducer, selectionReferences);
			}
		}catch(JanisConnectionException e){
			ConnectionExceptionDialog.showConnectionException(this,e,getTitle());
		}
	}
	private void onMenuItemSettings() {
		Trace.user.info("Renderer : Settings");
		SettingsFrame f = new SettingsFrame();
		f.setVisible(true);
	}
	
	/**
	 * One Printing is kept per distinct print-settings string, so tabs sharing a string share the
	 * page format chosen in print setup. Returns null when the selected component is not a
	 * TabbedComponent, including when no tab is selected.
	 */
	private Printing getPrintingForCurrentTab() {
		Printing result = null;
		Component selectedComponent = getJTabbedPane().getSelectedComponent();

		if (selectedComponent instanceof TabbedComponent) {
			String printSettingsStr = ((TabbedComponent)selectedComponent).getPrintSettingsString();

			if (printingsMap.containsKey( printSettingsStr )) {
				result = (Printing)printingsMap.get(printSettingsStr);
			} else {
				result = new Printing( printSettingsStr );
				printingsMap.put(printSettingsStr, result);
			}
		}
		return result;
	}
	
	private void onPrint() {
		Trace.user.info("Renderer : Print");
		printCurrentTabContent();
	}
	
	private void onPrintSetup() {
		Trace.user.info("Renderer : Print setup");
		getPrintingForCurrentTab().pageDialog();
	}
	
	private void onFileOpen() {
		try {
			Trace.user.info("Renderer : File Open");
			boolean multiSelectionEnabled = true;
			// Multi-file selection is turned off when the VM name contains VisualAge. Opened files
			// go into this renderer through ExistingRendererStrategy.
			if(System.getProperty("java.vm.name").indexOf("VisualAge") >= 0) multiSelectionEnabled = false;
			
			OpenFile of = new OpenFile( this, new OpenFile.ExistingRendererStrategy(this) );
			of.chooseAndOpen(multiSelectionEnabled);
		}catch(OpenFileException e){
			JOptionPane.showMessageDialog(this, e.getMessage(), "Can't open file...", JOptionPane.ERROR_MESSAGE);
		}catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	public void onRendererSelectionEvent(RendererSelectionEvent e){
		// Event types other than show and unshow are ignored.
		switch(e.getType()){
		case RendererSelectionEvent.DATA_SHOWED:
			Trace.user.info("Renderer : show "+e.getProducerBits()+" for "+e.getReferences().toShortString());
			onDataShowed(e.getReferences(), e.getProducerBits());
			break;
		case RendererSelectionEvent.DATA_UNSHOWED:
			Trace.user.info("Renderer : unshow "+e.getProducerBits()+" for "+e.getReferences().toShortString());
			onDataUnShowed(e.getReferences(), e.getProducerBits());
			break;
		}
	}
	/**
	 * Permet de masquer la carte de donnee si elle n'a pas un AbsoluteRefs clairement identifie
	 * @param newSelection Nouvelle selection
	 */
	private void onSelectedDatasChanged(AbsoluteRefsSet newSelection){
		// Zero or several selected items show the blank data card. A single refs with a data id
		// shows its data card and brings forward a tab displaying it.
		if(newSelection.size() != 1){
			CardLayout cardLayout = (CardLayout)getJPanelDataCards().getLayout();
			cardLayout.show(getJPanelDataCards(),EMPTY_DATA_PANEL_HASHSTRING);
		}else{
			AbsoluteRefs refs = newSelection.getSimpleAbsoluteRefs();
			if(refs != null && refs.getDataId() != null){
				showDataCard(refs);
				showTabbedComponent(refs);
			}else{
				CardLayout cardLayout = (CardLayout)getJPanelDataCards().getLayout();
				cardLayout.show(getJPanelDataCards(),EMPTY_DATA_PANEL_HASHSTRING);
			}
		}
	}
	
	public void onSelectionEvent(SelectionEvent e){
		// DATAS_ADDED only refreshes the title; unlisted event types are ignored.
		switch(e.getType()){
		case SelectionEvent.SELECTION_CHANGED:
			onSelectedDatasChanged(e.getRefsSet());
			break;
			
		case SelectionEvent.DATAS_ADDED:
			updateTitle();
			break;
			
		case SelectionEvent.DATAS_REMOVED:
			onDatasRemoved(e.getRefsSet());
			break;
			
		}
	}
	public void onTabbedComponentEvent(TabbedComponentEvent e){
		switch(e.getType()){
		case TabbedComponentEvent.TAB_TITLE_CHANGED:
			// Title and tooltip events take the component from getSource, while render-data events
			// use getSourceTabbedComponent.
			setTabTitle((TabbedComponent)e.getSource(), (String)e.getMessage());
			break;
		case TabbedComponentEvent.TAB_TOOLTIP_CHANGED:
			setTabToolTip((TabbedComponent)e.getSource(), (String)e.getMessage());
			break;
			
		case TabbedComponentEvent.RENDER_DATA_ADDED:
			addRenderData((RenderData)e.getMessage(), e.getSourceTabbedComponent());
			break;
			
		case TabbedComponentEvent.RENDER_DATA_REMOVED:
			removeRenderData((RenderData)e.getMessage(), e.getSourceTabbedComponent());
			break;
		}
	}
	/**
	 * Ouvre une AbsoluteRefs
	 * @param absoluteRefs
	 */
	public void openRefs(AbsoluteRefs absoluteRefs){
		// Wraps the single refs in a set so both overloads share one path.
		AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet(absoluteRefs);
		openRefs(refsSet);
	}
	
	/**
	 * Ouvre un AbsoluteRefsSet et y applique, d'autorite, un ProducerBit
	 * @param absoluteRefsSet AbsoluteRefsSet a ouvrir
	 * @param producerBit ProducerBit a appliquer aux objet de l'AbsoluteRefsSet
	 */
	public void openRefs(AbsoluteRefsSet absoluteRefsSet, ThreeState.ProducerBit producerBit){
		// The refs are opened in the tree first, so they exist there when show applies the
		// producer bit.
		openRefs(absoluteRefsSet);
		getSelectionComponent().show(absoluteRefsSet, producerBit);
	}
	/**
	 * Ouvre un AbsoluteRefsSet
	 * @param absoluteRefsSet un AbsoluteRefsSet
	 */
	public void openRefs(AbsoluteRefsSet absoluteRefsSet){
		// Every refs is added and explored in the tree. The roots are expanded once after the
		// loop, and the title is then recomputed from all the leaves.
		AbsoluteRefsSet.AbsoluteRefsIterator it = absoluteRefsSet.iteratorAbsoluteRefs();
		while(it.hasNext()){
			AbsoluteRefs r = it.nextAbsoluteRefs();
			getSelectionTree().addAndExploreRefs(r);
		}
		getSelectionTree().expandRoots();
		updateTitle();
	}
	
	public void openRefs(RelativesRefsSet relativeRefsSet){
		// Each relative refs is resolved into all matching absolute roots through the pool. A
		// connection failure on any of them means nothing is opened, since openRefs runs only
		// after the loop completes.
		try{
			AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
			Iterator it = relativeRefsSet.iterator();
			while(it.hasNext()){
				RelativesRefs relRefs = (RelativesRefs)it.next();
				refsSet.addAll(GetAllMatchingRoots.getAllRoots(rwConnections,relRefs));
			}
			openRefs(refsSet);
		}catch(JanisConnectionException e){
			JanisErrorHandler.catchError(e);
		}
	}
	private void updateTitle(){
		// The title is the short form of the relative refs common to all leaves currently in the
		// selection tree.
		RelativesRefs commonRelRefs = getSelectionComponent().getAllLeavesRefs().getCommonRelativesRefs();
		commonRelRefs.toString();
		setTitle(commonRelRefs.toShortString());
	}
	
	private void printCurrentTabContent() {
		Component selectedComponent = getJTabbedPane().getSelectedComponent();
		Printable printable = null;
		
		if(selectedComponent instanceof Printable){
			printable = (Printable)selectedComponent;
		}
		
		if( printable == null ) {
			JOptionPane.showMessageDialog(null, "Can't print current pane : don't known how to print a "+
				selectedComponent.getClass(), "Janis - printing", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The Printing is fetched on the calling thread, so printingsMap is only touched there and
		// not by the print thread.
		final Printing printing = getPrintingForCurrentTab();
		
		class PrintingRunnable implements Runnable {
			private Printable printable;
			private Printing printing;
			public PrintingRunnable(Printable printable, Printing printing) {
				this.printable = printable;
				this.printing = printing;
			}
			public void run() {
				try {
					if(printing.printDialog()) {
						printing.print(printable);
					}
				} catch(PrinterAbortException e) {
					// nothing to do (the user has cancelled)
				}
			}
		}
		// The print dialog and the printing run on a new thread named RendererPrinting, so the
		// menu handler returns at once. A PrinterAbortException from a cancelled job is swallowed.
		Thread printingThread = new Thread( new PrintingRunnable(printable, printing), "RendererPrinting");
		printingThread.start();
		return;
	}
	
	/**
	 * @param selectionToRemove references de la donnee dont on retire la carte
	 */
	protected void removeDataCard(AbsoluteRefs selectionToRemove) {
		logger.debug("removeDataCard("+selectionToRemove+")");
		
		// The card is taken out of both the map and the CardLayout panel. An unregistered refs
		// trips the assertion.
		Assertion.verify(dataCards.containsKey(selectionToRemove), "Card for data ["+selectionToRemove+"] not registered, can't remove it !");
		DataCard cardRemoved =(DataCard)dataCards.get(selectionToRemove);
		dataCards.remove(selectionToRemove);
		Assertion.verify(cardRemoved != null, "No card to remove");
		getJPanelDataCards().remove(cardRemoved);
	}
	/**
	 * The first viewer whose vector contains the refs is taken. Since a decay path viewer holds
	 * one refs, removing it empties the vector and destroys the viewer. A refs no viewer holds is
	 * only logged.
	 */
	private void removeDecayPathProducer(DecayPathProducer decaypathProducer, AbsoluteRefs refs) {
		logger.debug("removeDecayPathProducer(..., "+refs.getHashString()+")");
		DecayPathViewer decaypathviewer = null;
        Iterator it = decaypathviewersMap.keySet().iterator();
        
        while(it.hasNext() && decaypathviewer == null) {
            DecayPathViewer v = (DecayPathViewer)it.next();
            Vector dataVect = (Vector)decaypathviewersMap.get(v);
            if (dataVect.contains(refs)) decaypathviewer = v;
        }
        if (decaypathviewer == null) {
            logger.error("decaypathviewer for decay path producer "+refs+" not found !");
            return;
        }
        
        Vector dataVect = (Vector)decaypathviewersMap.get(decaypathviewer);
        dataVect.remove(refs);
        if (dataVect.isEmpty()) destroyDecayPathViewer(decaypathviewer);
    }
	/**
	 * Same search-remove-destroy sequence as for decay paths, over the info viewers.
	 */
	private void removeInfoProducer(InfoProducer infoProducer, AbsoluteRefs refs) {
		logger.debug("removeInfoProducer(..., "+refs.getHashString()+")");
		InfoViewer infoviewer = null;
        Iterator it = infoviewersMap.keySet().iterator();
        
        while(it.hasNext() && infoviewer == null) {
            InfoViewer i = (InfoViewer)it.next();
            Vector dataVect = (Vector)infoviewersMap.get(i);
            if (dataVect.contains(refs)) infoviewer = i;
        }
        if (infoviewer == null) {
            logger.error("infoviewer for info producer "+refs+" not found !");
            return;
        }
        
        Vector dataVect = (Vector)infoviewersMap.get(infoviewer);
        dataVect.remove(refs);
        if (dataVect.isEmpty()) destroyInfoViewer(infoviewer);
    }	
	/**
	 * Same search-remove-destroy sequence, over the simple tablers.
	 */
	private void removeTableSimpleProducer(TableSimpleProducer tableSimpleProducer, AbsoluteRefs refs) {
		logger.debug("removeTableSimpleProducer(..., "+refs.getHashString()+")");
		TablerSimple tablerSimple = null;
        Iterator it = tablersSimpleMap.keySet().iterator();
        
        while(it.hasNext() && tablerSimple == null){
            TablerSimple i = (TablerSimple)it.next();
            Vector dataVect = (Vector)tablersSimpleMap.get(i);
            if (dataVect.contains(refs)) tablerSimple = i;
        }
        if (tablerSimple == null) {
            logger.error("TablerSimple for TableSimpleProducer "+refs+" not found !");
            return;
        }
        
        Vector dataVect = (Vector)tablersSimpleMap.get(tablerSimple);
        dataVect.remove(refs);
        if (dataVect.isEmpty()) destroyTablerSimple(tablerSimple);
    }
	
	/**
	 * The plotter drops the curve for these refs before the vector is updated. If other refs
	 * remain, the plotter stays; for example [r1, r2] minus r1 keeps the tab with r2.
	 */
	private void removePlotProducer(PlotProducer plotProducer, AbsoluteRefs refs) {
		logger.debug("removePlotProducer(..., "+refs.getHashString()+")");
		Plotter plotter = null;
        Iterator it = plottersMap.keySet().iterator();
        
        while(it.hasNext() && plotter == null) {
            Plotter p = (Plotter)it.next();
            Vector dataVect = (Vector)plottersMap.get(p);
            if (dataVect.contains(refs)) plotter = p;
        }
        if (plotter == null) {
            logger.error("plotter for plot producer "+refs+" not found !");
            return;
        }
        plotter.removePlotProducer(refs);
        Vector dataVect = (Vector)plottersMap.get(plotter);
        dataVect.remove(refs);
        if (dataVect.isEmpty()) destroyPlotter(plotter);
    }	
	/**
	 * As with plots, the viewer drops the producer first and is destroyed only when its vector
	 * becomes empty.
	 */
	private void removeMapPlotProducer(MapPlotProducer mapPlotProducer, AbsoluteRefs refs) {
		logger.debug("removeMapPlotProducer(..., "+refs.getHashString()+")");
		
		MapViewer mapViewer = null;
		Iterator it = mapViewersMap.keySet().iterator();
		
		while(it.hasNext() && mapViewer == null) {
			MapViewer v = (MapViewer)it.next();
			Vector dataVect = (Vector)mapViewersMap.get(v);
			if (dataVect.contains(refs)) mapViewer = v;
		}
		if (mapViewer == null) {
			logger.error("MapViewer for MapPlotProducer "+refs+" not found !");
			return;
		}
		
		mapViewer.removeMapPlotProducer(refs);
		
		Vector dataVect = (Vector)mapViewersMap.get(mapViewer);
		dataVect.remove(refs);
		if (dataVect.isEmpty()) destroyMapViewer(mapViewer);
	}
	
	/**
	 * Reached through a RENDER_DATA_REMOVED event. The data card must exist, and the pane stored
	 * under this tab's hash string is removed from it.
	 */
	private void removeRenderData(RenderData renderData, TabbedComponent tabbedComponent){
		logger.debug("removeRenderingData(" + renderData.getDataRefs().toShortString() + ", " + tabbedComponent.getHashString() + ")");
		AbsoluteRefs refs = renderData.getDataRefs();
		Assertion.verify(dataCards.containsKey(refs), "No data card for "+refs);
		
		DataCard dataCard =(DataCard)dataCards.get(refs);
		Assertion.verify(dataCard != null, "dataCard == null");
		
		dataCard.removeRenderData(tabbedComponent.getHashString());
	}
	
	
	/**
	 * Retire un TabbedComponent de la pane a onglets, avec sa carte
	 * @param componentToRemove
	 */
	protected void removeTabbedComponent(TabbedComponent componentToRemove) {
		logger.debug("removeTabbedComponent(" + componentToRemove.getHashString() + ")");
		// The listener is removed first, so no further title or render-data events from this
		// component reach the frame.
		componentToRemove.removeTabbedComponentListener(this);
		removeTabCard(componentToRemove);
		getJTabbedPane().remove((Component) componentToRemove);
		
		// Swing selects another remaining tab after a removal, so the actions are disabled only
		// when no tab is left selected.
		if(getJTabbedPane().getSelectedComponent() == null) {
			getJMenuItemPrint().setEnabled(false);
			getJMenuItemPrintSetup().setEnabled(false);
			getJMenuItemExport().setEnabled(false);
		}
	}
	
	protected void removeTabCard(TabbedComponent tabToRemove) {
		logger.debug("removeTabCard(" + tabToRemove.getHashString() + ")");
		// A missing card is logged and ignored instead of failing the tab removal.
		if (!tabCards.containsKey(tabToRemove)) {
			logger.error("Card for tab ["+tabToRemove+"] not present, can't remove it !");
			return;
		}

		JPanel associatedCard = (JPanel)tabCards.get(tabToRemove);
		tabCards.remove(tabToRemove);
		if (associatedCard != null) {
			// Revalidating lets the CardLayout lay out the panel again without the removed card.
			getJPanelTabCards().remove(associatedCard);
			getJPanelTabCards().revalidate();
		} else logger.info("No card to remove");
	}
	
	/**
	 * Same shared-viewer removal as for plots: the tabler drops the producer, and the tab goes
	 * only when its vector empties.
	 */
	private void removeTableProducer(TableProducer tableProducer, AbsoluteRefs refs) {
		logger.debug("removeTableProducer(..., "+refs.getHashString()+")");
		Tabler tabler = null;
        Iterator it = tablersMap.keySet().iterator();
        
        while(it.hasNext() && tabler == null) {
            Tabler t = (Tabler)it.next();
            Vector dataVect = (Vector)tablersMap.get(t);
            if (dataVect.contains(refs)) tabler = t;
        }
        if (tabler == null) {
            logger.error("tabler for table producer "+refs+" not found !");
            return;
        }
        tabler.removeTableProducer(refs);
        Vector dataVect = (Vector)tablersMap.get(tabler);
        dataVect.remove(refs);
        if (dataVect.isEmpty()) destroyTabler(tabler);
    }
	
	public void renderer_ComponentResized(ComponentEvent componentEvent) {
	}
	private void onExport() {
		Trace.user.info("Renderer : File Save");
		Component selectedComponent = getJTabbedPane().getSelectedComponent();
		JFileChooser fileChooser;
		// The export family is chosen by interface, in the order table, image, text. A component
		// implementing several gets the table export.
		if(selectedComponent instanceof TableExportable){
			fileChooser = ExportFamilyAccessory.createExportFamilyDialog(new ExportTable(),(TableExportable)selectedComponent);
			fileChooser.showDialog(this,"Export");
		}else if(selectedComponent instanceof ImageExportable){
			fileChooser = ExportFamilyAccessory.createExportFamilyDialog(new ExportImage(),(ImageExportable)selectedComponent);
			fileChooser.showDialog(this,"Export");
		}else if(selectedComponent instanceof TextExportable){
			fileChooser = ExportFamilyAccessory.createExportFamilyDialog(new ExportText(),(TextExportable)selectedComponent);
			fileChooser.showDialog(this,"Export");
		}else{
			JOptionPane.showMessageDialog(null, "Can't save current pane : don't known how to save a "+
				selectedComponent.getClass());
		}
		
	}
	
	// Set the new tab name corresponding to the item selected
	private void setTabTitle(TabbedComponent component, String newTitle) {
		getJTabbedPane().setTitleAt(getJTabbedPane().indexOfComponent((Component)component),newTitle);
	}
	
	private void setTabToolTip(TabbedComponent component, String newTitle) {
	}
	/**
	 * The card is created on demand. If addDataCard failed, CardLayout.show finds no card by that
	 * name and the current card stays visible.
	 */
	protected void showDataCard(AbsoluteRefs refs) {
		logger.debug("showDataCard("+refs+")");
		CardLayout cardLayout = (CardLayout)(getJPanelDataCards().getLayout());
		if (dataCards.get(refs) == null) addDataCard(refs);
		
		String hashString = refs.getHashString();
		cardLayout.show(getJPanelDataCards(), hashString);
		getJScrollPaneCards().validate();
		getJPanelCards().validate();
	}
	
	/**
	 * Every data card switches to the render pane stored under this tab's hash string, so the
	 * right bar follows the visible tab.
	 */
	protected void showRenderingPane(TabbedComponent selectedComponent){
		logger.debug("showRenderingPane("+selectedComponent.getTabName()+")");
		String selectedComponentHashString = selectedComponent.getHashString();
		
		for(Iterator it = dataCards.keySet().iterator() ; it.hasNext() ; ){
			DataCard dataCard = (DataCard) dataCards.get(it.next());
			dataCard.showRenderData(selectedComponentHashString);
		}
	}
	
	/**
	 * Affiche le TabbedComponent convenant le mieux a un AbsoluteRefs.
	 * Si l'onglet visible affiche deja l'AbsoluteRefs, on evite de changer de TabbedComponent pour rien.
	 */
	protected void showTabbedComponent(AbsoluteRefs refs) {
		logger.debug("showTabbedComponent("+refs+")");
		
		// With no tab at all there is nothing to switch between.
		if(getJTabbedPane().getSelectedComponent() == null) return;
		TabbedComponent currentlyVisibleTab = (TabbedComponent) getJTabbedPane().getSelectedComponent();
		
		// The tab changes only when the visible tab is not already displaying the refs. For each
		// viewer kind the loops find one viewer holding the refs, and when several match, the last
		// in map order wins.
		if(currentlyVisibleTab == null || !currentlyVisibleTab.isDisplaying(refs)){
			Plotter plotter = null;
			for(Iterator it = plottersMap.entrySet().iterator() ; it.hasNext() ;){
				Map.Entry entry = (Map.Entry)it.next();
				Plotter p = (Plotter)entry.getKey();
				Vector v = (Vector)entry.getValue();
				if (v.contains(refs)) plotter = p;
			}
			
			MapViewer mapViewer = null;
			for(Iterator it = mapViewersMap.entrySet().iterator() ; it.hasNext() ;){
				Map.Entry entry = (Map.Entry)it.next();
				MapViewer mv = (MapViewer)entry.getKey();
				Vector v = (Vector)entry.getValue();
				if (v.contains(refs)) mapViewer = mv;
			}
			
			DecayPathViewer decayPathViewer = null;
			for(Iterator it = decaypathviewersMap.entrySet().iterator() ; it.hasNext() ;){
				Map.Entry entry = (Map.Entry)it.next();
				DecayPathViewer dp = (DecayPathViewer)entry.getKey();
				Vector v = (Vector)entry.getValue();
				if (v.contains(refs)) decayPathViewer = dp;
			}
			
			Tabler tabler = null;
			for(Iterator it = tablersMap.entrySet().iterator() ; it.hasNext() ;){
				Map.Entry entry = (Map.Entry)it.next();
				Tabler t = (Tabler)entry.getKey();
				Vector v = (Vector)entry.getValue();
				if (v.contains(refs)) tabler = t;
			}
			
			TablerSimple tablerSimple = null;
			for(Iterator it = tablersSimpleMap.entrySet().iterator() ; it.hasNext() ;){
				Map.Entry entry = (Map.Entry)it.next();
				TablerSimple ts = (TablerSimple)entry.getKey();
				Vector v = (Vector)entry.getValue();
				if (v.contains(refs)) tablerSimple = ts;
			}
			
			InfoViewer infoViewer = null;
			for(Iterator it = infoviewersMap.entrySet().iterator() ; it.hasNext() ;){
				Map.Entry entry = (Map.Entry)it.next();
				InfoViewer i = (InfoViewer)entry.getKey();
				Vector v = (Vector)entry.getValue();
				if (v.contains(refs)) infoViewer = i;
			}
			
			// The first preference is a viewer of the same kind as the visible tab. For example,
			// if a Tabler is visible and another Tabler holds the refs, that Tabler is selected.
			if(currentlyVisibleTab != null){ // on reste dans le meme type de TabbedComponent si possible
				if(currentlyVisibleTab instanceof Plotter && plotter != null){
					getJTabbedPane().setSelectedComponent(plotter);
					return;
				}else if(currentlyVisibleTab instanceof MapViewer && mapViewer != null){
					getJTabbedPane().setSelectedComponent(mapViewer);
					return;
				}else if(currentlyVisibleTab instanceof Tabler && tabler != null){
					getJTabbedPane().setSelectedComponent(tabler);
					return;
				}else if(currentlyVisibleTab instanceof TablerSimple && tablerSimple != null){
					getJTabbedPane().setSelectedComponent(tablerSimple);
					return;
				}else if(currentlyVisibleTab instanceof DecayPathViewer && decayPathViewer != null){
					getJTabbedPane().setSelectedComponent(decayPathViewer);
					return;
				}else if(currentlyVisibleTab instanceof InfoViewer && infoViewer != null){
					getJTabbedPane().setSelectedComponent(infoViewer);
					return;
				}
			}
			// Otherwise a fixed priority applies: plot, map, decay path, info, table, simple
			// table. Example: a visible Tabler with no Tabler holding the refs, while a plotter
			// and a simple tabler do, selects the plotter.
			if(plotter != null)
				getJTabbedPane().setSelectedComponent(plotter);
			else if(mapViewer != null)
				getJTabbedPane().setSelectedComponent(mapViewer);
			else if(decayPathViewer != null)
				getJTabbedPane().setSelectedComponent(decayPathViewer);
			else if(infoViewer != null)
				getJTabbedPane().setSelectedComponent(infoViewer);
			else if(tabler != null)
				getJTabbedPane().setSelectedComponent(tabler);
			else if(tablerSimple != null)
				getJTabbedPane().setSelectedComponent(tablerSimple);
		}
	}
	/**
	 * Affiche la carte d'onglet d'un TabbedComponent.
	 * @param selectedComponent
	 */
	protected void showTabCard(TabbedComponent selectedComponent) {
		logger.debug("showTabCard("+selectedComponent.getTabName()+")");
		LayoutManager layout = getJPanelTabCards().getLayout();
		// Guards the cast below; the panel is built with a CardLayout, so this branch only logs.
		if (!(layout instanceof CardLayout)) {
			logger.error("Layout for data cards is not CardLayout ! ");
			return;
		}
		
		CardLayout cardLayout = (CardLayout)layout;
		// The key matches the decimal hashCode string used by addTabCard.
		cardLayout.show(getJPanelTabCards(), Integer.toString(selectedComponent.hashCode()));              // hashCode !
		getJPanelTabCards().revalidate();
	}
	public void toggleMaximizedStateSelectionComponent(){
		
		try{
			JSplitPane splitPane = getJSplitPaneHorizontal();
			int loc = splitPane.getDividerLocation();
			
			// A divider at 1 pixel collapses the tabs so the selection tree fills the split.
			int min = 1;
			
			
			// The call toggles between the collapsed position and the previous one. For example, a
			// divider at 400 moves to 1, and getLastDividerLocation then returns 400, which the
			// next call restores.
			if(loc==min){
				int last = splitPane.getLastDividerLocation();
				splitPane.setDividerLocation(last);
			}else{
				splitPane.setDividerLocation(min);
			}
		}catch(Throwable t){
			handleException(t);
	}
	}
}
