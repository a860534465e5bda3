/*
 * Shows a window with one stacked label per monitored URL and keeps their colors current. main
 * turns label/URL argument pairs into HttpURLMonitor objects and passes the list to the
 * constructor. initialize then adds each monitor to a one-column grid, starts every monitor's
 * checker thread, and starts a 200 ms Swing timer. Each tick calls onTimer, which has each monitor
 * redraw from the state its thread last recorded. The list must be set before initialize runs,
 * because both the panel and startMonitors iterate it.
 */
package janus.connection.http.monitor;

import janus.JanisErrorHandler;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class MonitorFrame extends JFrame {
	private List monitorsList;
	class TimerHandler implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			MonitorFrame.this.onTimer();
		}
	}

	private JPanel ivjJFrameContentPane = null;
	private Timer timer;
	private URL testURL;
	private GridLayout ivjJFrameContentPaneGridLayout = null;

/**
 * MonitorFrame constructor.
 */
public MonitorFrame() {
	super();
	initialize();
}
/**
 * MonitorFrame constructor.
 * @param monitorsList java.util.List of HttpURLMonitor
 */
public MonitorFrame(List monitorsList) {
	super();
	this.monitorsList=monitorsList;
	initialize();
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(getJFrameContentPaneGridLayout());
			ivjJFrameContentPane.setBackground(Color.black);
			Iterator it=monitorsList.iterator();
			while (it.hasNext()) {
				HttpURLMonitor m = (HttpURLMonitor) it.next();
				// The inner getJFrameContentPane call returns the panel just stored in the field,
				// so every monitor lands in this same panel.
				getJFrameContentPane().add(m, m.getName());
			}
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the JFrameContentPaneGridLayout property value.
 * @return java.awt.GridLayout
 */
private GridLayout getJFrameContentPaneGridLayout() {
	GridLayout ivjJFrameContentPaneGridLayout = null;
	try {
		// Zero rows with one column lets the grid grow by one row per added monitor.
		ivjJFrameContentPaneGridLayout = new GridLayout(0,1);
		ivjJFrameContentPaneGridLayout.setVgap(1);
		ivjJFrameContentPaneGridLayout.setHgap(1);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJFrameContentPaneGridLayout;
}
/**
 * Passes the exception to the error handler.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
  	JanisErrorHandler.catchError(exception);
}
/**
 * Initializes the frame, starts the monitors and the refresh timer.
 */
private void initialize() {
	try {
		setName("HttpGetMonitor");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Tiny starting size; main enlarges it by the window insets before showing it.
		setSize(18, 31);
		setTitle("");
		setContentPane(getJFrameContentPane());
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
	// Monitors are started before the timer because updateGUI reads each monitor's checker thread,
	// which exists only after start has been called.
	startMonitors();	
	// javax.swing.Timer fires on the event dispatch thread, so the label updates made through
	// onTimer run there.
	timer = new Timer(200, new TimerHandler());
	timer.setRepeats(true);
	timer.start();
}
/**
 * Starts the frame with pairs of label and URL given as arguments.
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	try {
		// Arguments come in label/URL pairs; an odd count, such as three, prints the usage line
		// and exits with -1.
		if (args.length % 2 != 0) {
			usage();
			System.exit(-1);
		}
		List monitorsList=new ArrayList();
		// For args "a u1 b u2", i takes the values 0 and 2, giving monitors a for u1 and b for u2.
		for (int i=0;i<args.length;i+=2) {
			HttpURLMonitor m = new HttpURLMonitor(args[i], new URL(args[i+1]));
			monitorsList.add(m);
		}
		MonitorFrame aMonitor;
		aMonitor = new MonitorFrame(monitorsList);
		aMonitor.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Ends the process outright because the checker threads poll in an endless loop
				// and would keep running after the frame is disposed.
				System.exit(0);
			};
		});
		Insets insets = aMonitor.getInsets();
		aMonitor.setSize(aMonitor.getWidth() + insets.left + insets.right, aMonitor.getHeight() + insets.top + insets.bottom);
		aMonitor.setVisible(true);
	} catch (MalformedURLException e) {
		e.printStackTrace();
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
/**
 * Refreshes all monitors.
 */
private void onTimer() {
	Iterator it = monitorsList.iterator();
	while (it.hasNext()) {
		HttpURLMonitor m = (HttpURLMonitor) it.next();
		m.updateGUI();
	}
}
/**
 * Starts all monitors.
 */
private void startMonitors() {
	Iterator it = monitorsList.iterator();
	while (it.hasNext()) {
		HttpURLMonitor m = (HttpURLMonitor) it.next();
		m.start();
	}
}
/**
 * Prints the command line usage.
 */
private static void usage() {
	System.out.println("<label> <url> [<label> <url>...]");
}
}
