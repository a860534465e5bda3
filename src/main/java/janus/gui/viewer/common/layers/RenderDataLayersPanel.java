/*
 * Shows the layers of a RenderDataLayered in a single-selection table with a column of buttons
 * beside it, and publishes the layer of the chosen row as the bound "selectedLayer" property. The
 * constructor builds only the empty table and the buttons. setRenderDataLayered must be called
 * next to attach a LayersTableModel, install the subclass's cell renderer, hook up selection
 * events and select the first row. One inner handler serves both the Remove button and table
 * selection changes. Remove deletes the selected layer from the RenderDataLayered but leaves at
 * least one layer.
 */
package janus.gui.viewer.common.layers;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.RenderDataLayered;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.Frames;

/**
 * Subclasses supply the renderer for the render-property cells and any extra buttons shown below
 * Remove.
 */
public abstract class RenderDataLayersPanel extends JPanel {

	private static final Logger		logger			= Logger
															.getLogger(RenderDataLayersPanel.class);

	/* reference to whole rendering pane */
	private RenderDataLayered		renderDataLayered;

	/* table editor */
	protected LayersTableModel		layersTableModel	= null;

	private JButton					jButtonRemove;

	private JPanel					jPanelButtons;

	private JScrollPane				jScrollPaneTable;

	private JTable					jLayersTable;

	/**
	 * Layer of the selected row, or null when nothing is selected; the selection handler keeps it
	 * current and the Remove action reads it.
	 */
	private RenderDataLayer	fieldSelectedLayer;

	/* handles the remove button and selection changes in the layers table */
	private class EventHandler implements
		ActionListener,
		ListSelectionListener {

		public void actionPerformed(final ActionEvent e) {
			// Checks the source so that only presses of Remove act; no other button is given this
			// handler here.
			if (e.getSource() == RenderDataLayersPanel.this.getJButtonRemove()) {
				RenderDataLayersPanel.this.onButtonRemove(e);
			}
		}
		

		public void valueChanged(final ListSelectionEvent e) {
			RenderDataLayersPanel.logger.debug("ListSelectionEvent : " + e);
			if (e == null) {
				return;
			}
			// Skips intermediate events while a selection is still being dragged, so the property
			// changes once per settled selection.
			if (e.getValueIsAdjusting()) { return; }
			final int i = RenderDataLayersPanel.this.getLayersTable()
				.getSelectedRow();
			// getSelectedRow gives -1 when the selection is cleared, and that becomes no selected
			// layer.
			if (i < 0) {
				RenderDataLayersPanel.this.setSelectedLayer(null);
				return;
			}
			// The row index goes straight to the model, so table row i is taken to be model layer
			// i.
			RenderDataLayersPanel.this
				.setSelectedLayer(RenderDataLayersPanel.this.layersTableModel
					.getLayerAt(i));
		}
	}

	/**
	 * Built by a field initializer, so it already exists when the constructor body calls
	 * initialize and the Remove button registers it.
	 */
	private EventHandler	eventHandler	= new EventHandler();

	public RenderDataLayersPanel() {
		this.initialize();
	}

	/**
	 * @param renderDataLayered
	 */
	public void setRenderDataLayered(
			final RenderDataLayered renderDataLayered) {
		// A null argument is ignored, and any earlier model and selection stay in place.
		if (renderDataLayered == null) {
			return;
		}
		this.renderDataLayered = renderDataLayered;

		/* setup model for table */
		this.layersTableModel = new LayersTableModel(renderDataLayered);
		this.getLayersTable().setModel(this.layersTableModel);
		// No cell editor is passed, so the table gets only the subclass's renderer for the
		// render-property cells.
		this.layersTableModel.setupTable(
			this.getLayersTable(),
			this.getRenderPropertyCellRenderer(),
			null);
		
		/* handle cell selection in table of layers */
		this.setupSelectionHandler();

		/* select first layer in table */
		this.getLayersTable().getSelectionModel().setSelectionInterval(0, 0);
	}

	/**
	 * @return
	 */
	protected abstract TableCellRenderer getRenderPropertyCellRenderer();

	/**
	 * Runs from the constructor, so the abstract getCustomLayersButtons is called before any
	 * subclass field initializers have run; implementations must not rely on their own instance
	 * fields.
	 */
	private void initialize() {
		try {

			this.setName("RenderDataLayersPanel");
			this.setLayout(new BorderLayout());
			this.setOpaque(false);
			// "East" is the BorderLayout.EAST constraint: the buttons sit on the right edge and
			// the table fills the remaining space.
			this.add(this.getJPanelButtons(), "East");
			this.add(this.getJScrollPaneTable(), "Center");
		} catch (final java.lang.Throwable ivjExc) {
			this.handleException(ivjExc);
		}
	}

	/**
	 * @param exception
	 */
	private void handleException(final Throwable exception) {
		// Every Throwable caught in this class ends up here, including those raised during
		// construction.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * @return
	 */
	private JScrollPane getJScrollPaneTable() {
		if (this.jScrollPaneTable == null) {
			try {
				// The field is set before getLayersTable is called below, because getLayersTable
				// calls back into this getter and must then get this instance rather than build a
				// second scroll pane.
				this.jScrollPaneTable = new JScrollPane();
				this.jScrollPaneTable.setName("JScrollPaneTable");
				this.jScrollPaneTable
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				this.jScrollPaneTable
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				this.jScrollPaneTable.setViewportView(this.getLayersTable());
			} catch (final java.lang.Throwable ivjExc) {
				this.handleException(ivjExc);
			}
		}
		return this.jScrollPaneTable;
	}

	/**
	 * @return
	 */
	private JTable getLayersTable() {
		if (this.jLayersTable == null) {
			try {
				// Assigned before getJScrollPaneTable is called, so the mutual calls between the
				// two lazy getters stop after one round.
				this.jLayersTable = new JTable();
				this.jLayersTable.setName("LayersTable");
				// Asks for a visible area of 350 by 100 pixels inside the scroll pane.
				this.jLayersTable.setPreferredScrollableViewportSize(new Dimension(
					350,
					100));
				// Puts the header in the scroll pane's column-header row, so it stays in view
				// while the rows scroll.
				this.getJScrollPaneTable().setColumnHeaderView(
					this.jLayersTable.getTableHeader());
				/* handle scrolling for this component */
				Frames.scrollModeHelper(this.getJScrollPaneTable().getViewport());
			} catch (final java.lang.Throwable ivjExc) {
				this.handleException(ivjExc);
			}
		}
		return this.jLayersTable;
	}

	/**
	 * @return
	 */
	private JPanel getJPanelButtons() {
		if (this.jPanelButtons == null) {
			try {
				this.jPanelButtons = new JPanel();
				this.jPanelButtons.setName("JPanelButtons");
				this.jPanelButtons.setOpaque(false);
				this.jPanelButtons.setLayout(new GridBagLayout());

				/* add standard buttons */
				GridBagConstraints gbc = null;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(4, 4, 4, 4);
				// Remove takes grid row 0 of the single column; the custom buttons follow from row
				// 1.
				this.jPanelButtons.add(this.getJButtonRemove(), gbc);

				/* add custom buttons */
				final List buttons = this.getCustomLayersButtons();
				JButton button;
				// Next grid row for a custom button; with two custom buttons they land in rows 1
				// and 2.
				int y = 1;
				for (final Iterator it = buttons.iterator(); it.hasNext();) {
					// Each element must be a JButton. Any other type throws ClassCastException,
					// which goes to the error handler and leaves the remaining buttons unadded.
					button = (JButton) it.next();
					gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = y++;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets = new Insets(4, 4, 4, 4);
					this.jPanelButtons.add(button, gbc);
				}

			} catch (final java.lang.Throwable ivjExc) {
				this.handleException(ivjExc);
			}
		}
		return this.jPanelButtons;
	}

	/**
	 * @return
	 */
	protected abstract List getCustomLayersButtons();

	/**
	 * @return
	 */
	private JButton getJButtonRemove() {
		if (this.jButtonRemove == null) {
			try {
				this.jButtonRemove = new JButton();
				this.jButtonRemove.setName("JButtonRemove");
				this.jButtonRemove.setText("Remove");
				this.jButtonRemove
					.addActionListener((ActionListener) this.eventHandler);
			} catch (final java.lang.Throwable ivjExc) {
				this.handleException(ivjExc);
			}
		}
		return this.jButtonRemove;
	}
	
	/**
	 * @param arg1
	 */
	private void onButtonRemove(final ActionEvent arg1) {
		try {

			/* keep at least one layer */
			if (this.layersTableModel.getRowCount() < 2) { return; }

			// Uses the layer recorded by the selection handler rather than reading the table's
			// current row.
			final RenderDataLayer selected = this.getSelectedLayer();
			if (selected == null) { return; }

			this.renderDataLayered.removeLayer(selected);

		} catch (final java.lang.Throwable ivjExc) {
			// Any failure here, including a press made before setRenderDataLayered has supplied a
			// model, is reported through JanisErrorHandler instead of being thrown back to Swing.
			this.handleException(ivjExc);
		}
	}

	/**
	 * @return Returns the selected layer.
	 */
	public RenderDataLayer getSelectedLayer() {
		return this.fieldSelectedLayer;
	}

	/**
	 * @param selectedLayer
	 *            The selected layer to set.
	 */
	public void setSelectedLayer(
			RenderDataLayer selectedLayer) {

		/* keep old value */
		RenderDataLayer oldValue = this.fieldSelectedLayer;

		/* set new value */
		this.fieldSelectedLayer = selectedLayer;

		/* fire property change */
		this.firePropertyChange("selectedLayer", oldValue, selectedLayer);
	}

	private void setupSelectionHandler() {
		final ListSelectionModel selectModel = this.getLayersTable().getSelectionModel();
		// Single selection ensures that exactly one layer, or none, is the target of Remove.
		selectModel
			.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectModel.addListSelectionListener(this.eventHandler);
	}
}
