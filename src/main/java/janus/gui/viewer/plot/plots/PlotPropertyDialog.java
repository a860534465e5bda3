/*
 * Modal dialog that hosts a single PlotPropertyEditors panel for editing one plot property. Each
 * constructor runs initialize, which builds the content pane lazily through getters and then hands
 * the dialog to the Frames helper. dispose passes the dialog to Frames.saveValues before closing
 * it. Callers pass the property to edit through setEditedPlotProperty.
 */
package janus.gui.viewer.plot.plots;

import janus.JanisErrorHandler;
import janus.view.plot.PlotProperty;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.brametro.tools.Frames;

public class PlotPropertyDialog extends JDialog {
	private JPanel ivjJDialogContentPane = null;
	private PlotPropertyEditors ivjPlotPropertyEditors = null;

	public PlotPropertyDialog() {
		super();
		initialize();
	}
	public PlotPropertyDialog(Dialog owner,boolean modal) {
		super(owner,modal);
		initialize();
	}
	public PlotPropertyDialog(Frame owner,boolean modal) {
		super(owner,modal);
		initialize();
	}

	/**
	 * Built lazily. The getter calls itself inside the block; this works because the field is
	 * already assigned by then, so the nested call returns it instead of recursing.
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			try {
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
				getJDialogContentPane().add(getPlotPropertyEditors(),java.awt.BorderLayout.CENTER);
			}
			catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}
	private PlotPropertyEditors getPlotPropertyEditors() {
		if (ivjPlotPropertyEditors == null) {
			try {
				ivjPlotPropertyEditors = new PlotPropertyEditors();
				ivjPlotPropertyEditors.setName("PlotPropertyEditors");
			}
			catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPlotPropertyEditors;
	}

	/**
	 * Construction failures go to the application error handler instead of propagating, so a
	 * getter whose construction failed returns null.
	 */
	private void handleException(Throwable exception) {

		JanisErrorHandler.catchError(exception);
	}
	private void initialize() {
		try {
			setName("PlotPropertyDialog");
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(361, 192);
			setModal(true);
			setTitle("Plot properties");
			setContentPane(getJDialogContentPane());
			Frames.initializeJDialog(this);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Values are saved before super.dispose, while the window still exists.
	 */
	public void dispose() {
		Frames.saveValues(this);
		super.dispose();
	}
	/**
	 * Standalone launch. Closing the window exits the VM, and the size is grown by the insets so
	 * the borders are added on top of the 361 by 192 area.
	 */
	public static void main(java.lang.String[] args) {
		try {
			PlotPropertyDialog aPlotPropertyDialog;
			aPlotPropertyDialog = new PlotPropertyDialog();
			aPlotPropertyDialog.setModal(true);
			aPlotPropertyDialog.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			java.awt.Insets insets = aPlotPropertyDialog.getInsets();
			aPlotPropertyDialog.setSize(aPlotPropertyDialog.getWidth() + insets.left + insets.right, aPlotPropertyDialog.getHeight() + insets.top + insets.bottom);
			aPlotPropertyDialog.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Delegates to the editors panel, which shows the card that matches the property's runtime
	 * type.
	 */
	public void setEditedPlotProperty(PlotProperty newPlotProperty) {
		getPlotPropertyEditors().setPlotProperty(newPlotProperty);
	}
}
