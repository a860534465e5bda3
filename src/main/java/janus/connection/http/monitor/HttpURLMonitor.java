package janus.connection.http.monitor;

import java.awt.Color;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JLabel;

import org.brametro.tools.ColorToolbox;

/**
 * Label showing the HTTP response state of a test URL.
 */
public class HttpURLMonitor extends JLabel {
	private URL testURL;
	private String label;
	private CheckerThread checkerThread;
/**
 * Thread polling the test URL and keeping the last state and message.
 */
private static class CheckerThread extends Thread {
	public static final int UNKNOWN = 0;
	public static final int OK=1;
	public static final int FAILED=2;
	private int state;
	private String message;
	private final HttpURLMonitor owner;
	
	
	/**
	 * Constructor for HttpURLMonitor.CheckerThread.
	 * @param m the monitor whose URL is checked
	 */
	public CheckerThread(HttpURLMonitor m) {
		// The thread name includes the label, so several monitors can be told apart in a thread
		// dump.
		super("HttpURLMonitor{"+m.label+"}");
		this.owner = m;
		this.state=UNKNOWN;
		this.message="?";
	}
	
	public void run() {
		while (true) {
			HttpURLConnection httpConn = null;
			try {
				// A new connection is opened on every pass; any HTTP response code, even an error
				// status, counts as OK.
				URLConnection urlConn = owner.testURL.openConnection();
				// The cast fails with ClassCastException for a non-HTTP URL, which is not caught
				// here and ends the thread.
				httpConn=(HttpURLConnection) urlConn;
				int httpRespCode = httpConn.getResponseCode();
				state=OK;
				message=Integer.toString(httpRespCode);
			} catch (IOException e) {
				state=FAILED;
				// The message may be null for some IOExceptions, and the label then shows "null".
				message=e.getMessage();
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			// The 200 ms pause keeps a failing or fast URL from being polled in a tight loop.
			try {
				// wait a bit to let other threads work...
				Thread.sleep(200);
			} catch (InterruptedException ex) {
			}
		}
	}
	
	public int getCheckerThreadState() {
		return state;
	}
	
	public String getMessage() {
		return message;
	}
}
/**
 * Constructor for HttpURLMonitor.
 * @param label text shown in front of the state
 * @param testURL URL to check
 */
public HttpURLMonitor(String label, URL testURL) {
	super(label);
	setOpaque(true);
	this.label=label;
	this.testURL=testURL;
}
/**
 * Starts the checker thread.
 */
public void start() {
	// Each call creates and starts a new thread; updateGUI needs start to have run first, or
	// checkerThread is null.
	checkerThread = new CheckerThread(this);
	checkerThread.start();
}
/**
 * Updates colors and text from the checker thread state.
 */
public void updateGUI() {
	// State and message are read without synchronization, so the shown pair may come from two
	// different polls.
	switch (checkerThread.getCheckerThreadState()) {
	case CheckerThread.UNKNOWN:
		setBackground(Color.gray);
		break;
	case CheckerThread.OK:
		setBackground(Color.green);
		break;
	case CheckerThread.FAILED:
		setBackground(Color.red);
		break;
	default:
		break;
	}
	// The foreground is derived from the new background so the text stays readable on gray, green
	// or red.
	setForeground(ColorToolbox.getContrastColor(this.getBackground()));
	setText(label+":"+checkerThread.getMessage());
	repaint();
}
}
