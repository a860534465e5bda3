package org.brametro.tools.waitcursor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.RootPaneContainer;

import org.apache.log4j.Logger;

/**
 * Event queue showing the wait cursor over the active window while one event takes long to be
 * dispatched (longer than about DELAY ms). A timer thread checks, every DELAY ms, whether the
 * event being dispatched is still the one of its last check. Events dispatched inside another one
 * (modal dialogs) count as new events, and while the dialog waits no event is dispatched.
 */
public class WaitCursorEventQueue extends EventQueue implements DelayTimerCallback {
    private static final Logger logger = Logger.getLogger(WaitCursorEventQueue.class);

    /** delay before the wait cursor shows, in ms */
    public static final int DELAY = 500;

    /** number of events whose dispatch has begun */
    private long dispatchCount = 0;

    /** true while an event is dispatched (and no event inside it has ended) */
    private boolean dispatching = false;

    /** the glass pane showing the wait cursor, or null */
    private Component waitComponent = null;

    /**
     * Pushes a new WaitCursorEventQueue on the system event queue.
     */
    public static void install() {
        // Events posted from now on go through this queue's dispatchEvent.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new WaitCursorEventQueue());
    }

    public WaitCursorEventQueue() {
        Thread timer = new Thread("WaitCursorTimer") {
            public void run() {
                long lastCount = -1;
                while (true) {
                    try {
                        Thread.sleep(DELAY);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (WaitCursorEventQueue.this) {
                        // An unchanged count since the previous check means one dispatch has
                        // lasted a full period, so the cursor appears between DELAY and 2*DELAY ms
                        // after the event began. If the window has no glass pane, waitComponent
                        // stays null and the next check tries again.
                        if (dispatching && dispatchCount == lastCount && waitComponent == null) {
                            trigger();
                        }
                        // Taken on every check, so a new event restarts the wait.
                        lastCount = dispatchCount;
                    }
                }
            }
        };
        // Daemon, so this endless thread doesn't keep the JVM alive.
        timer.setDaemon(true);
        timer.start();
    }

    protected void dispatchEvent(AWTEvent event) {
        // The counter and flag are shared with the timer thread, hence the lock.
        synchronized (this) {
            dispatchCount++;
            dispatching = true;
        }
        try {
            super.dispatchEvent(event);
        } finally {
            synchronized (this) {
                dispatching = false;
                // Any dispatch that ends, nested ones included, hides the wait cursor.
                if (waitComponent != null) {
                    waitComponent.setCursor(null);
                    waitComponent.setVisible(false);
                    waitComponent = null;
                }
            }
        }
    }

    /**
     * The current event is long: shows the wait cursor over the active window.
     */
    public synchronized void trigger() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window instanceof RootPaneContainer) {
            waitComponent = ((RootPaneContainer) window).getGlassPane();
            waitComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            waitComponent.setVisible(true);
            logger.debug("wait cursor on " + window.getName());
        }
    }
}
