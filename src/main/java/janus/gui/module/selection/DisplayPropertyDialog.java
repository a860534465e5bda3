/*
 * Shows a tabbed dialog with one property editor per kind of data held by a DisplayedData: a plot
 * tab when it has plot data, and a table tab when it has table data. The constructor creates the
 * editors first. Then initialize builds the Swing components lazily through their getters and
 * wires both buttons to one shared action handler. OK asks each editor that is present to write
 * its values back into its data, then disposes the dialog, while Cancel only disposes. Every
 * disposal path saves the dialog's values through Frames before the window is released.
 */
package janus.gui.module.selection;

import janus.JanisErrorHandler;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotDataPropertyEditor;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.TableDataPropertyEditor;
import janus.help.HelpBroker;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.brametro.tools.Frames;

public class DisplayPropertyDialog extends javax.swing.JDialog implements HelpBroker {
	private final static Logger logger = Logger.getLogger(DisplayPropertyDialog.class);

	/**
	 * Routes clicks from both buttons by comparing the event source with the cached buttons that
	 * the getters return: Cancel goes to connEtoM1 and OK goes to connEtoC1.
	 */
	static class IvjEventHandler implements java.awt.event.ActionListener {
		private DisplayPropertyDialog adaptee;

		IvjEventHandler(DisplayPropertyDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == adaptee.getJButtonCancel())
				adaptee.connEtoM1(e);
			if (e.getSource() == adaptee.getJButtonOK())
				adaptee.connEtoC1(e);
		};
	}

	IvjEventHandler ivjEventHandler = new IvjEventHandler(this);

	private javax.swing.JButton ivjJButtonCancel = null;
	private javax.swing.JButton ivjJButtonOK = null;
	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JPanel ivjJPanelActions = null;
	private java.awt.FlowLayout ivjJPanelActionsFlowLayout = null;
	private javax.swing.JTabbedPane ivjJTabbedPane = null;

	private DisplayedData displayedData;
	/**
	 * Null when the displayed data has no plot data; every later use checks for null, and the plot
	 * tab is then left out.
	 */
	private PlotDataPropertyEditor plotDataPropertyEditor;
	private TableDataPropertyEditor tableDataPropertyEditor;

	public DisplayPropertyDialog(java.awt.Frame parent, DisplayedData displayedData) {
		super(parent);

		this.displayedData = displayedData;

		if (displayedData.getPlotData() != null) {
			PlotData plotData = displayedData.getPlotData();

			plotDataPropertyEditor = new PlotDataPropertyEditor(plotData, plotData.getViewer2D().getStringsManager());
		}

		if (displayedData.getTableData() != null) {
			TableData tableData = displayedData.getTableData();

			tableDataPropertyEditor = new TableDataPropertyEditor(tableData, tableData.getViewer2D().getStringsManager());
		}

		// Must run after the editors are created, because building the tabbed pane reads both
		// editor fields.
		initialize();
	}

	/**
	 * Handler for OK; any throwable raised while applying the edits is passed to the application
	 * error handler rather than propagating out of the listener.
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1) {
		try {
			this.onOK();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}

	}

	private void connEtoM1(java.awt.event.ActionEvent arg1) {
		try {
			this.dispose();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public java.lang.String getHelpId() {
		return "display_property_dialog";
	}

	private javax.swing.JButton getJButtonCancel() {
		if (ivjJButtonCancel == null) {
			try {
				ivjJButtonCancel = new javax.swing.JButton();
				ivjJButtonCancel.setName("JButtonCancel");
				ivjJButtonCancel.setText("Cancel");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonCancel;
	}

	private javax.swing.JButton getJButtonOK() {
		if (ivjJButtonOK == null) {
			try {
				ivjJButtonOK = new javax.swing.JButton();
				ivjJButtonOK.setName("JButtonOK");
				ivjJButtonOK.setText("OK");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonOK;
	}

	private javax.swing.JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			try {
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
				// The nested getter calls return the field already assigned above, so the panel is
				// built only once; the actions go at the bottom and the tabs fill the centre.
				getJDialogContentPane().add(getJPanelActions(), "South");
				getJDialogContentPane().add(getJTabbedPane(), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}

	private javax.swing.JPanel getJPanelActions() {
		if (ivjJPanelActions == null) {
			try {
				ivjJPanelActions = new javax.swing.JPanel();
				ivjJPanelActions.setName("JPanelActions");
				ivjJPanelActions.setLayout(getJPanelActionsFlowLayout());
				getJPanelActions().add(getJButtonCancel(), getJButtonCancel().getName());
				getJPanelActions().add(getJButtonOK(), getJButtonOK().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelActions;
	}

	private java.awt.FlowLayout getJPanelActionsFlowLayout() {
		// Builds a new right-aligned layout on every call, so the buttons sit at the right edge of
		// the actions panel.
		java.awt.FlowLayout ivjJPanelActionsFlowLayout = null;
		try {
			ivjJPanelActionsFlowLayout = new java.awt.FlowLayout();
			ivjJPanelActionsFlowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjJPanelActionsFlowLayout;
	}

	private Icon getIcon(String path) {
		URL imgURL = this.getClass().getResource(path);
		// A missing resource is logged and yields null, which addTab accepts, so the tab simply
		// shows no icon.
		if (imgURL == null) {
			logger.warn("Can't find icon [" + path + "]");
			return null;
		}
		return new ImageIcon(imgURL);
	}

	private javax.swing.JTabbedPane getJTabbedPane() {
		if (ivjJTabbedPane == null) {
			try {
				ivjJTabbedPane = new javax.swing.JTabbedPane();
				ivjJTabbedPane.setName("JTabbedPane");

				// Tabs appear in a fixed order, plot before table; with neither editor the pane
				// stays empty.
				if (plotDataPropertyEditor != null)
					ivjJTabbedPane.addTab("Plot properties", getIcon("/images/plotter.gif"), plotDataPropertyEditor);
				if (tableDataPropertyEditor != null)
					ivjJTabbedPane.addTab("Table properties", getIcon("/images/tabler.gif"), tableDataPropertyEditor);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane;
	}

	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);

	}

	private void initConnections() throws java.lang.Exception {
		getJButtonCancel().addActionListener(ivjEventHandler);
		getJButtonOK().addActionListener(ivjEventHandler);
	}

	private void initialize() {
		try {
			this.setName("DisplayPropertyDialog");
			// Closing from the window frame also calls dispose, so the values are saved on that
			// path as well.
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			this.setSize(450, 607);
			this.setTitle("Adjust display properties");
			this.setContentPane(getJDialogContentPane());
			initConnections();
			Frames.initializeJDialog(this);
			// Pressing Enter triggers OK and applies the edits.
			this.getRootPane().setDefaultButton(getJButtonOK());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Saves the dialog's values through Frames before the window resources are released; it is
	 * reached from Cancel, from onOK and from window close.
	 */
	public void dispose() { 
		Frames.saveValues(this);
		super.dispose();
	}

	/**
	 * Each editor copies its widget values into the plot or table data it was built with, and only
	 * then does the dialog close.
	 */
	private void onOK() {
		if (plotDataPropertyEditor != null)
			plotDataPropertyEditor.updatePlotData();

		if (tableDataPropertyEditor != null)
			tableDataPropertyEditor.updateTableData();

		this.dispose();
	}

}
