package janus.filters;

/**
 * Parameters used to export a PNG image: the compression level (0 to 9).
 * 
 * @see ExportTypePNG
 */
public class ExportImageParametersPNG
    extends ExportImageParameters
{

    /**
     * Defaults to 6 in the 0 to 9 range; the setter stores any value as given.
     */
    private int compressionLevel = 6;

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    public String toString() {
        return "PNG";
    }
}
