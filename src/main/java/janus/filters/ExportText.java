package janus.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * List containing all the kind of possible Text formats
 * 
 * @see ExportType
 */

public class ExportText
    extends ExportFamily
{

    /**
     * Shared by all instances and built on the first call.
     */
    private static List availableExportTypes = null;

    /*
     * (non-Javadoc)
     * 
     * @see janus.filters.ExportFamily#getSettingsPrefix()
     */
    public String getSettingsPrefix() {
        // Prefix for this family's settings keys.
        return "export.text.";
    }

    /*
     * (non-Javadoc)
     * 
     * @see janus.filters.ExportFamily#getAvailableTypes()
     */
    public synchronized List getAvailableTypes() {
        if (availableExportTypes == null) {
            availableExportTypes = new ArrayList();
            availableExportTypes.add(ExportTypeHTML.getInstance());
            availableExportTypes.add(ExportTypeRTF.getInstance());
            availableExportTypes.add(ExportTypeTXT.getInstance());
        }
        return availableExportTypes;
    }
}
