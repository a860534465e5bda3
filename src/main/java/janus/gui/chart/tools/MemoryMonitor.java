package janus.gui.chart.tools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.brametro.tools.BytesToolbox;

/**
 * Shows the memory used by the program out of the memory it may use, refreshed every second
 * while shown, with a button to run the garbage collector.
 */
public class MemoryMonitor extends JPanel implements ActionListener, HierarchyListener {

	public static final long serialVersionUID = 5350643909130537284L;

	private JProgressBar usedBar = new JProgressBar();
	private JButton gcButton = new JButton("Run garbage collector");
	/**
	 * Ticks reach actionPerformed with the timer as source, so they only refresh.
	 */
	private Timer timer = new Timer(1000, this);

	public MemoryMonitor() {
		super(new BorderLayout(4, 4));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		usedBar.setStringPainted(true);
		add(usedBar, BorderLayout.CENTER);
		add(gcButton, BorderLayout.SOUTH);
		gcButton.addActionListener(this);
		addHierarchyListener(this);
		// Shows the first values at once rather than after the first tick.
		refresh();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == gcButton)
			System.gc();
		refresh();
	}

	/**
	 * The timer runs only while the monitor is displayable.
	 */
	public void hierarchyChanged(HierarchyEvent e) {
		if (isDisplayable())
			timer.start();
		else
			timer.stop();
	}

	private void refresh() {
		Runtime rt = Runtime.getRuntime();
		long used = rt.totalMemory() - rt.freeMemory();
		long max = rt.maxMemory();
		// Scaled to KiB because the bar holds ints; 8 GiB is 8,388,608 KiB.
		usedBar.setMaximum((int) (max / 1024));
		usedBar.setValue((int) (used / 1024));
		usedBar.setString(BytesToolbox.formatBytesCount(used) + " / " + BytesToolbox.formatBytesCount(max));
	}
}
