/*
 * Supplies the image export formats and the settings key prefix for image export. The format list
 * is built on the first getAvailableTypes call and kept in a static field, so every instance
 * returns the same list object afterwards, and a change made to it by one caller is seen by all.
 */
package janus.filters;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * List containing all the kind of possible Image format
 * 
 * @see ExportType
 */
public class ExportImage extends ExportFamily
{

    /**
    * The unique instance of the logger.
    */
    private static final Logger logger = Logger.getLogger(ExportImage.class);
    private static List availableExportTypes = null;

    /*
     * (non-Javadoc)
     * 
     * @see janus.filters.ExportFamily#getSettingsPrefix()
     */
    public String getSettingsPrefix() {
        return "export.image.";
    }

    /*
     * (non-Javadoc)
     * 
     * @see janus.filters.ExportFamily#getAvailableTypes()
     */
    public synchronized List getAvailableTypes() {
        // The order in which formats are added is the order callers see: EMF, EMZ, WMF, PNG, PS,
        // EPS.
        if (availableExportTypes == null) {
            availableExportTypes = new ArrayList();
            availableExportTypes.add(ExportTypeEMF.getInstance());
            availableExportTypes.add(ExportTypeEMZ.getInstance());
            availableExportTypes.add(ExportTypeWMF.getInstance());
            availableExportTypes.add(ExportTypePNG.getInstance());
            availableExportTypes.add(ExportTypePS.getInstance());
            availableExportTypes.add(ExportTypeEPS.getInstance());
        }
        return availableExportTypes;
    }
}
