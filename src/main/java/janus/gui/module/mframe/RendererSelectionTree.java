/*
 * A tree-table that lets the user choose, per reference, which producers (plot, table, map plot,
 * info, decay path) display it, storing producer bits in a RendererSelectionTreeModel.
 * addAndExploreRefs fills the model with a reference and its descendants fetched through the
 * read-write connections. Plotter, tabler and data events keep the model's PlotData, TableData and
 * states in step. The inner EventHandler turns keys, popup items and the maximize shortcut into
 * bit changes or renderer calls, while double-clicks come back through onSelectionEvent. Every
 * model access casts getSelectionTreeModel to RendererSelectionTreeModel, so the TreeTableModel
 * given to the constructor must produce that type.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.Data;
import janus.data.DataEvent;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.gui.module.selection.DisplayPropertyDialog;
import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.DisplayedDataEditor;
import janus.gui.module.selection.DisplayedDataRenderer;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.ThreeStateEditor;
import janus.gui.module.selection.ThreeStateRenderer;
import janus.gui.module.selection.tree.SelectionTree;
import janus.gui.module.selection.tree.TreeTableModel;
import janus.gui.tools.RendererSelectionComponentToolsMenuBuilder;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotterEvent;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.TablerEvent;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

public class RendererSelectionTree extends SelectionTree implements RendererSelectionComponent, SelectionListener {

	private static final Logger logger = Logger.getLogger( RendererSelectionTree.class );

	/**
	 * Owning renderer; supplies the tools context for the popup menu and performs the maximize
	 * toggle.
	 */
	private Renderer                    renderer;
	
	private JanisReadWriteConnections   rwConnections;
	
	/**
	 * Created lazily by their getters; EventHandler identifies them by comparing the event source
	 * with these same instances.
	 */
	private JMenuItem menuItemUnselectAll       = null;
	private JMenuItem menuItemMaximize          = null;
	
	/**
	 * A single handler serves as key listener and as action listener for both popup items, so
	 * actionPerformed must tell the items apart by source.
	 */
	private EventHandler eventHandler           = new EventHandler();

	public RendererSelectionTree( Renderer parent, TreeTableModel treeTableModel, JanisReadWriteConnections rwConnections ) {
		super( treeTableModel );
		this.renderer   = parent;
		this.rwConnections = rwConnections;

		// Editors and renderers for the ThreeState and DisplayedData column types are installed
		// before the listeners are wired.
		setDefaultEditor( ThreeState.class, new ThreeStateEditor() );
		setDefaultRenderer( ThreeState.class, new ThreeStateRenderer() );
		setupDisplayRenderer();
		setupDisplayEditor();

		addKeyListener(eventHandler);
		
		// Listening to its own selection events routes double-clicks to onSelectionEvent.
		addSelectionListener( this );
	}
	
	// API of RendererSelectionComponent

	public void addAndExploreRefs( AbsoluteRefs refs ) {
		// Model updates are delayed around the whole batch of addPath calls. A
		// JanisConnectionException is caught and reported, so the stop call is still reached.
		getSelectionTreeModel().startDelayingAddUpdates();
		getSelectionTreeModel().addPath( refs );
		try {
			// getChildrenTree returns the whole descendant set in one call, so each child is added
			// directly without recursion. If the call fails, only the root path stays added.
			AbsoluteRefsSet childrenTreeRefs = rwConnections.getChildrenTree( refs );
			Iterator it = childrenTreeRefs.iterator();
			while ( it.hasNext() ) {
				AbsoluteRefs childRefs = (AbsoluteRefs) it.next();
				getSelectionTreeModel().addPath( childRefs );
			}
		} catch ( JanisConnectionException e ) {
			JanisErrorHandler.catchError( e );
		}
		getSelectionTreeModel().stopDelayingAddUpdates();
		// Listeners hear only of the root reference, not of each descendant, and only after
		// updates resume.
		selectionEventSender.fireDatasAdded( new AbsoluteRefsHashSet( refs ) );
	}
	
	/**
	 * Recursive, depth-first fill. It fetches one level of child ids and sorts them through a
	 * TreeSet, which also collapses ids that compare equal. It then recurses per child in JanisId
	 * order. A failed lookup is reported and ends only that branch.
	 */
	private void addJanisLevel( AbsoluteRefs levelRefs ) {
		getSelectionTreeModel().addPath( levelRefs );
		try {
			TreeSet<JanisId> childrenIds = new TreeSet<JanisId>( rwConnections.getChildren( levelRefs ) );
			Iterator it = childrenIds.iterator();
			while ( it.hasNext() ) {
				JanisId childId = (JanisId) it.next();
				AbsoluteRefs childRefs = new AbsoluteRefs( levelRefs, childId );
				addJanisLevel( childRefs );
			}
		} catch ( JanisConnectionException e ) {
			JanisErrorHandler.catchError( e );
		}
	}
	
	protected void customizePopupMenu( JPopupMenu popupMenu ) {

		// Each of these inserts goes to index 0, so they stack in reverse. The result is a
		// separator, Maximize, Unselect all and another separator above the base menu's items. The
		// tools builder is then also given index 0.
		popupMenu.insert( new JPopupMenu.Separator(), 0 );
		popupMenu.insert( getMenuItemUnselectAll(), 0 );
		popupMenu.insert( getMenuItemMaximize(), 0 );
		popupMenu.insert( new JPopupMenu.Separator(), 0 );
		
		// Add the tools menu items
		RendererSelectionComponentToolsMenuBuilder menuBuilder = new RendererSelectionComponentToolsMenuBuilder( renderer.getRendererToolsContext() );
		menuBuilder.insertMenuItems( popupMenu, 0, true );				
	}
	

	private JMenuItem getMenuItemUnselectAll() {
		if ( menuItemUnselectAll == null ) {
			menuItemUnselectAll = new JMenuItem();
			menuItemUnselectAll.setText("Unselect all");
			menuItemUnselectAll.addActionListener( eventHandler );
		}
		return menuItemUnselectAll;
	}

	private JMenuItem getMenuItemMaximize() {
		if ( menuItemMaximize == null ) {
			menuItemMaximize = new JMenuItem();
			menuItemMaximize.setText("Maximize");
			menuItemMaximize.addActionListener( eventHandler );	
			// Ctrl+M is also handled directly in keyPressed, so the shortcut works from the tree
			// itself as well.
			menuItemMaximize.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_M, KeyEvent.CTRL_MASK ) );
		}
		return menuItemMaximize;
	}



	/**
	 * Utility getter to get the proper RendererSelectionTreeModel
	 *
	 */
	private RendererSelectionTreeModel getRendererSelectionTreeModel() {
		return (RendererSelectionTreeModel) getSelectionTreeModel();
	}
	
	
	/**
	 * Implementation of DataListener Interface
	 */
	public void onDataEvent( DataEvent e ) {

		// The source is cast to Data, so only Data instances can fire events handled here.
		Data data = (Data) e.getSource();
		// Only STATE_CHANGED is handled; other types are ignored.
		switch ( e.getType() ) {
			case DataEvent.STATE_CHANGED : {
				AbsoluteRefs refs = data.getOriginRefs();
				// Data without an origin reference cannot be located in the tree. It is logged and
				// skipped, and the selection is not refreshed.
				if ( refs == null ) {
					logger.error( "DataEvent.STATE_CHANGED : data [" + data + "] getOriginRefs null" );
					return;
				}
				getRendererSelectionTreeModel().dataEventStateChanged( refs, data.getState() );
				// Called after the model update so that the shown selection reflects the new
				// state.
				showCurrentSelection();					
				break;
			}
		}
	}
	
	/**
	 * Implementation of PlotterListener Interface
	 */
	public void onPlotterEvent( PlotterEvent e ) {

		PlotData plotData = null;
		AbsoluteRefs dataRefs = null;
		
		// Added and changed both store the message's PlotData under its refs; removed stores null,
		// clearing it. Other types change nothing.
		switch ( e.getType() ) {
			case PlotterEvent.PLOT_DATA_ADDED : {
				// The message must be a PlotData for these types; any other object raises
				// ClassCastException.
				plotData = (PlotData) e.getMessage();
				dataRefs = plotData.getDataRefs();
				getRendererSelectionTreeModel().setPlotData( dataRefs, plotData );
				break;
			}
			case PlotterEvent.PLOT_DATA_REMOVED : {
				plotData = (PlotData) e.getMessage();
				dataRefs = plotData.getDataRefs();
				getRendererSelectionTreeModel().setPlotData( dataRefs, null );
				break;
			}
			case PlotterEvent.PLOT_DATA_CHANGED : {
				plotData = (PlotData) e.getMessage();
				dataRefs = plotData.getDataRefs();
				getRendererSelectionTreeModel().setPlotData( dataRefs, plotData );
				break;
			}
		}
	}
	
	/**
	 * Implementation of SelectionListener Interface
	 */
	public void onSelectionEvent( SelectionEvent e ) {
		
		// Only double-clicks are handled. Every producer bit of the clicked references is toggled
		// at once.
		switch ( e.getType() ) {
		case SelectionEvent.DOUBLE_CLICK :
			getRendererSelectionTreeModel().producerBitsToggleAll( e.getRefsSet() );
			break;
		}
	}
	
	/**
	 * Implementation of TablerListener Interface
	 */
	public void onTablerEvent( TablerEvent e ) {

		TableData tableData = null;
		AbsoluteRefs dataRefs = null;
		// Only added and removed are handled. There is no changed case, so other types leave the
		// table data untouched.
		switch ( e.getType() ) {
			case TablerEvent.TABLE_DATA_ADDED : {
				tableData = (TableData) e.getMessage();
				dataRefs = tableData.getDataRefs();
				getRendererSelectionTreeModel().setTableData( dataRefs, tableData );
				break;
			}
			case TablerEvent.TABLE_DATA_REMOVED : {
				tableData = (TableData) e.getMessage();
				dataRefs = tableData.getDataRefs();
				getRendererSelectionTreeModel().setTableData( dataRefs, null );
				break;
			}
		}
	}
	
	
	/**
	 * Clears one producer bit for a single reference, as unshow does for a set.
	 */
	public void producerBitsClear( AbsoluteRefs refs, ThreeState.ProducerBit producerBit ) {
		getRendererSelectionTreeModel().producerBitsChange( refs, producerBit, false );
	}
	
	
	private void setupDisplayEditor() {
		// The editor button never displays any text
		JButton button = new JButton( "" ) {
			public void setText( String s ) {}
		};
		button.setBackground( Color.white );
		button.setBorderPainted( false );
		button.setMargin( new Insets( 0, 0, 0, 0 ) );
		// Final so that the anonymous listener can read the value being edited when the button is
		// pressed.
		final DisplayedDataEditor displayEditor = new DisplayedDataEditor( button );
		setDefaultEditor( DisplayedData.class, displayEditor );

		button.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				
				// The dialog's owner is the nearest enclosing Frame; getAncestorOfClass returns
				// null when there is none.
				Frame ownerFrame = (Frame)SwingUtilities.getAncestorOfClass( Frame.class, RendererSelectionTree.this );
				DisplayedData displayedData = (DisplayedData)displayEditor.getCellEditorValue();
				DisplayPropertyDialog propertyDialog = new DisplayPropertyDialog( ownerFrame, displayedData );
				// Modal, so setVisible blocks until the user closes the dialog.
				propertyDialog.setModal( true );
				propertyDialog.setVisible( true );
			}
		} );
	}

	private void setupDisplayRenderer() {
		setDefaultRenderer( DisplayedData.class, new DisplayedDataRenderer( true ) );
	}
	
	
	public void show( AbsoluteRefsSet refsSet, ThreeState.ProducerBit producerBit ) {
		RendererSelectionTreeModel model = getRendererSelectionTreeModel();
		model.producerBitsChange( refsSet, producerBit, true );
	}

	public void unshow( AbsoluteRefsSet refsSet, ThreeState.ProducerBit producerBit ) {
		RendererSelectionTreeModel model = getRendererSelectionTreeModel();
		model.producerBitsChange( refsSet, producerBit, false );
	}

	/**
	 * showAll and unshowAll act on every leaf reference the model reports, not on the inner nodes
	 * directly.
	 */
	public void showAll( ThreeState.ProducerBit producerBit ) {
		RendererSelectionTreeModel model = getRendererSelectionTreeModel();
		model.producerBitsChange( model.getAllLeavesRefs(), producerBit, true );
	}

	public void unshowAll( ThreeState.ProducerBit producerBit ) {
		RendererSelectionTreeModel model = getRendererSelectionTreeModel();
		model.producerBitsChange( model.getAllLeavesRefs(), producerBit, false );
	}	


	private class EventHandler implements ActionListener, KeyListener {

		/**
		 * Implementation of ActionListener
		 */
		public void actionPerformed( ActionEvent e ) {
			// Calling the getters here creates a missing item, and a new item can never equal the
			// source, so no branch runs in that case.
			if ( e.getSource() == getMenuItemUnselectAll() ) getRendererSelectionTreeModel().producerBitsClearFullModel();
			else if ( e.getSource() == getMenuItemMaximize() ) renderer.toggleMaximizedStateSelectionComponent();
		}
		
		public void keyTyped(KeyEvent e) {
			// Matched on the typed character with no modifier check, so any key combination that
			// types '/' or '*' triggers the action.
			switch (e.getKeyChar()) {
				case '/' :
					Trace.user.info("RendererSelectionTree : key /");
					collapseAll();
					break;
				case '*' :
					Trace.user.info("RendererSelectionTree : key *");
					expandSelectedRows();
					break;
			}
		}

		public void keyReleased(KeyEvent e) {
			 
		}

		public void keyPressed(KeyEvent e) {
			RendererSelectionTreeModel model = getRendererSelectionTreeModel();
			switch ( e.getKeyCode() ) {
				case KeyEvent.VK_SPACE :
					if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key Space");	
						// Space acts as a group switch. If any bit is set anywhere in the
						// selection, all bits are cleared; otherwise all are set. For example, a
						// selection with only the plot bit on is fully cleared by the first press
						// and fully set by the second.
						if ( model.producerBitsAtLeastOneSet( getCurrentSelection() ) ) model.producerBitsChangeAll( getCurrentSelection(), false );
						else																model.producerBitsChangeAll( getCurrentSelection(), true );
					}
					break;
				case KeyEvent.VK_D :
					if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key D");
						model.producerBitsToggle( getCurrentSelection(), ThreeState.DECAYPATH_PRODUCER_BIT );
					}
					break;
				case KeyEvent.VK_G :
					if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key G");
						model.producerBitsToggleAll( getCurrentSelection() );
					}
					break;
				case KeyEvent.VK_I :
					if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key I");
						model.producerBitsToggle( getCurrentSelection(), ThreeState.INFO_PRODUCER_BIT );
					}
					break;
				case KeyEvent.VK_M :
					// Ctrl+M must be tested before plain M, because noModifierDown rejects Ctrl
					// and plain M toggles the map plot bit instead.
					if ( onlyModifierDown( e, KeyEvent.CTRL_DOWN_MASK ) ) {
						Trace.user.info("RendererSelectionTree : key CTRL+M");
						renderer.toggleMaximizedStateSelectionComponent();
					} else if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key M");
						model.producerBitsToggle( getCurrentSelection(), ThreeState.MAPPLOT_PRODUCER_BIT );
					}
					break;
				case KeyEvent.VK_P :
					if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key P");
						model.producerBitsToggle( getCurrentSelection(), ThreeState.PLOT_PRODUCER_BIT );
					}
					break;
				case KeyEvent.VK_T :
					if ( noModifierDown( e ) ) {					
						Trace.user.info("RendererSelectionTree : key T");
						model.producerBitsToggle( getCurrentSelection(), ThreeState.TABLE_PRODUCER_BIT );
						// Both table bits are toggled independently. If only one was set before,
						// exactly the other one is set afterwards.
						model.producerBitsToggle( getCurrentSelection(), ThreeState.TABLESIMPLE_PRODUCER_BIT );
					}
					break;					
				case KeyEvent.VK_CONTEXT_MENU :
					Trace.user.info("RendererSelectionTree : key Context Menu");
					int selectedRow = getSelectedRow();
					// With no selected row, getSelectedRow gives -1 and no popup opens. Otherwise
					// the popup appears centred on the top edge of the view cell showing model
					// column 0.
					if ( selectedRow >= 0 ) {
						int viewCol = convertColumnIndexToView( 0 );
						Rectangle r = getCellRect( selectedRow, viewCol, false );
						getJPopupMenuSelectionTree().show( RendererSelectionTree.this, r.x + (r.width/2), r.y );		
					}
					break;
			}
		}
		
		private boolean noModifierDown( KeyEvent e ) {
			// True when none of Alt, AltGr, Shift or Ctrl is held; other modifiers such as Meta
			// are not checked.
			int offMask = KeyEvent.ALT_DOWN_MASK | KeyEvent.ALT_GRAPH_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK;
			return ( e.getModifiersEx() & offMask ) == 0;	
		}
		
		private boolean onlyModifierDown( KeyEvent e, int onMask ) {
			int offMask = KeyEvent.ALT_DOWN_MASK | KeyEvent.ALT_GRAPH_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK;
			// The wanted bits are removed from the forbidden set, then the masked modifiers must
			// equal onMask exactly. With onMask CTRL, pressing Ctrl+Shift masks to CTRL|SHIFT,
			// which is not CTRL, so the result is false.
			offMask &= ~onMask;
			return ( e.getModifiersEx() & ( onMask | offMask ) ) == onMask;
		}
		
	}

}
