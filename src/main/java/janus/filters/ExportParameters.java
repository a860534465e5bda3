package janus.filters;

import java.io.OutputStream;

/**
 * Parameters used to export anything
 * 
 * @see ExportType
 */
public class ExportParameters
{

    /**
     * Destination of the export; protected so subclasses can reach it directly. It stays null
     * until set.
     */
    protected OutputStream outputStream;

    /**
     * @return an OutputStream
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
