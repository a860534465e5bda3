package janus.filters;

/**
 * Parameters used to export an EMF image
 * 
 * @see ExportType
 */
public class ExportImageParametersEMF
    extends ExportImageParameters
{

    /**
     * Both flags stay false until set.
     */
    private boolean transparent;
    private boolean compressed;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Gives "EMF" whatever the dimensions or flags are.
        return "EMF";
    }

    /**
     * @return transparent
     */
    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * @return compressed
     */
    public boolean isCompressed() {
        return compressed;
    }

    /**
     * @param compressed
     */
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
