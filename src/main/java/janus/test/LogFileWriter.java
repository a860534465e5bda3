package janus.test;

import janus.debug.StackTrace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.brametro.tools.TimeToolbox;

/**
 * Log file of a check run, named "radical_datestamp.txt" in the working directory. Each write is
 * flushed, so the file is up to date even if the program ends without closing it.
 */
public class LogFileWriter {

    private String radical;

    private FileWriter writer = null;

    /**
     * @param radical
     *            start of the log file name
     */
    public LogFileWriter(String radical) {
        this.radical = radical;
    }

    /**
     * Opens (truncates) the log file.
     * 
     * @return the absolute path of the file
     */
    public String open() throws IOException {
        // The name holds only the radical and the date stamp. Two runs with the same stamp write
        // the same file, and the later open truncates the earlier log.
        File logFile = new File(radical + "_" + TimeToolbox.getCurrentDateStamp() + ".txt");
        writer = new FileWriter(logFile);
        return logFile.getAbsolutePath();
    }

    /**
     * Must follow a successful open(). Until then writer is null, and the same holds for both log
     * methods.
     */
    public void close() throws IOException {
        writer.close();
    }

    public void logMessage(String message) throws IOException {
        writer.write(message + "\n");
        writer.flush();
    }

    /**
     * Writes the message then the stack trace of the exception.
     */
    public void logException(String message, Throwable t) throws IOException {
        writer.write(message + "\n");
        writer.write(StackTrace.getStackTrace(t) + "\n");
        writer.flush();
    }

}
