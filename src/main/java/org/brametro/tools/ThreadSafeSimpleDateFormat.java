package org.brametro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A SimpleDateFormat that may be shared by threads: SimpleDateFormat keeps state while it formats
 * or parses, so each call here holds the lock of the wrapper.
 */
public class ThreadSafeSimpleDateFormat {
    /**
     * The format is never handed out, so every use goes through the synchronized methods.
     */
    private SimpleDateFormat format;

    public ThreadSafeSimpleDateFormat(String pattern) {
        format = new SimpleDateFormat(pattern);
    }

    /**
     * Concurrent callers wait for each other, one at a time.
     */
    public synchronized String format(Date date) {
        return format.format(date);
    }

    public synchronized Date parse(String source) throws ParseException {
        return format.parse(source);
    }

    public synchronized void setLenient(boolean lenient) {
        format.setLenient(lenient);
    }
}
