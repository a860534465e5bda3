/*
 * Shows every layer of a RenderDataLayered as rows of a LayersTableModel table without a scroll
 * pane, with the table header placed above it by hand. The constructor stores the data, renderer
 * and editor before building the components, so the lazy table getter can pass them to setupTable.
 * The model is then registered as a listener on the data's Viewer2D.
 */
package janus.gui.viewer.common.layers;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.Viewer2D;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RenderingPaneMultipleLayers extends JPanel {

	private RenderDataLayered renderDataLayered = null;

	private LayersTableModel layersTableModel = null;

	private JTable layersTable = null;

	private TableCellRenderer renderPropertyRenderer;

	private TableCellEditor renderPropertyEditor;

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getLayersTable() {
		if (this.layersTable == null) {
			try {
				this.layersTable = new JTable();
				this.layersTable.setName("LayersTable");
				// The model getter creates the model on first use from renderDataLayered, so that
				// field must already be set.
				this.layersTable.setModel(this.getLayersTableModel());
				this.getLayersTableModel().setupTable(
					this.layersTable,
					this.renderPropertyRenderer,
					this.renderPropertyEditor);
			} catch (final java.lang.Throwable ivjExc) {
				this.handleException(ivjExc);
			}
		}
		return this.layersTable;
	}

	/**
	 * This method initializes layersTableModel
	 * 
	 * @return LayersTableModel
	 */
	private LayersTableModel getLayersTableModel() {
		if (this.layersTableModel == null) {
			try {
				this.layersTableModel = new LayersTableModel(
					this.renderDataLayered);
			} catch (final java.lang.Throwable ivjExc) {
				this.handleException(ivjExc);
			}
		}
		return this.layersTableModel;
	}

	/**
	 * Creates the pane for the given layers and cell renderer/editor
	 */
	public RenderingPaneMultipleLayers(
			final RenderDataLayered renderDataLayered,
			final TableCellRenderer renderPropertyRenderer,
			final TableCellEditor renderPropertyEditor) {
		super();
		// These assignments must come before initialize, which reads all three fields.
		this.renderDataLayered = renderDataLayered;
		this.renderPropertyRenderer = renderPropertyRenderer;
		this.renderPropertyEditor = renderPropertyEditor;
		this.initialize();
	}

	public Dimension getPreferredSize() {
		// Sizes the pane to hold the table and header in full with no scrolling. For example, a
		// 300x80 table under a 280x20 header gives 300x100.
		final Dimension result = new Dimension(0, 0);
		final JTable table = this.getLayersTable();
		final JTableHeader header = table.getTableHeader();
		final Dimension tableDim = table.getPreferredSize();
		final Dimension headerDim = header.getPreferredSize();
		result.width = Math.max(tableDim.width, headerDim.width);
		result.height = tableDim.height + headerDim.height;
		return result;
	}

	/**
	 * @param exception
	 */
	private void handleException(final Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	private void initEvents() throws Exception {

		final Viewer2D viewer = this.renderDataLayered.getViewer2D();

		viewer.addViewerListener(this.getLayersTableModel());
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		try {
			this.setName("PlottingDataParametersPropertyEditor");
			this.setLayout(new BorderLayout());
			this.setSize(160, 120);
			this.add(this.getLayersTable(), BorderLayout.CENTER);
			// Outside a JScrollPane a JTable does not place its own header, so the header is added
			// to the north explicitly.
			this.add(this.getLayersTable().getTableHeader(), BorderLayout.NORTH);
			// Runs after the components are added; if getViewer2D or the registration throws, the
			// pane keeps its table and the error goes to JanisErrorHandler.
			this.initEvents();
		} catch (final java.lang.Throwable ivjExc) {
			this.handleException(ivjExc);
		}
	}

}
