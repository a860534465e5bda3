/*
 * Opens a non-modal dialog holding a memory monitor panel, shown as soon as it is constructed.
 */
package janus.gui.chart.tools;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Memory monitor dialog.
 */
public class MemoryMonitorDialog extends JDialog {
	public MemoryMonitorDialog(JFrame parent) {
		super(parent, "Memory Monitor", false);
		
		getContentPane().add("Center", new MemoryMonitor());
		// Packing before showing sizes the dialog to the monitor's preferred size.
		pack();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);			  		
		setVisible(true);
	}
	
}
