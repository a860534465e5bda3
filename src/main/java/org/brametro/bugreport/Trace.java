package org.brametro.bugreport;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The trace of what the user did: the application logs each user action to Trace.user, and the
 * last actions (MAX_LINES of them) are kept to be sent with a bug report.
 */
public class Trace {

    /**
     * Once the list holds more than this, each new line drops the oldest, so at most 100 lines are
     * kept.
     */
    public static final int MAX_LINES = 100;

    public static final Logger user = Logger.getLogger("trace.user");

    /**
     * Every access synchronizes on this list, because the appender writes it and getUserTrace
     * reads it, possibly from different threads.
     */
    private static LinkedList lines = new LinkedList();

    static {
        // The appender is attached once, when the class loads; each event is kept as its level and
        // rendered message.
        user.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                synchronized (lines) {
                    lines.addLast(event.getLevel() + " " + event.getRenderedMessage());
                    if (lines.size() > MAX_LINES) {
                        lines.removeFirst();
                    }
                }
            }

            // False tells log4j that no layout is needed, since append never uses one.
            public boolean requiresLayout() {
                return false;
            }

            public void close() {
            }
        });
    }

    private Trace() {}

    /**
     * The last user actions, one a line, oldest first.
     */
    public static String getUserTrace() {
        StringBuffer sb = new StringBuffer();
        synchronized (lines) {
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                sb.append(it.next()).append('\n');
            }
        }
        return sb.toString();
    }
}
