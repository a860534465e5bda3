package janus.filters;

/**
 * Parameters used to export a PS or EPS image
 * 
 * @see ExportType
 */
public class ExportImageParametersPS
    extends ExportImageParameters
{

    /**
     * Orientation is kept as free text and fontType as a plain int. Neither is checked here, so
     * their meaning lies with whoever reads them.
     */
    private String orientation;
    private boolean encapsulated;
    private boolean embedFonts;
    private int fontType;

    /**
     * @return embedFonts
     */
    public boolean areFontsEmbedded() {
        return embedFonts;
    }

    /**
     * @param embedFonts
     */
    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /**
     * @return fontType
     */
    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Gives "PS" even when encapsulated is set, so the string form does not tell PS from EPS.
        return "PS";
    }

    /**
     * @return encapsulated
     */
    public boolean isEncapsulated() {
        return encapsulated;
    }

    /**
     * @param encapsulated
     */
    public void setEncapsulated(boolean encapsulated) {
        this.encapsulated = encapsulated;
    }

    /**
     * @return orientation
     */
    public String getOrientation() {
        return orientation;
    }

    /**
     * @param orientation
     */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
