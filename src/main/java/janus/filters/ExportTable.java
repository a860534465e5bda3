package janus.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * List containing all the kind of possible Table format
 * 
 * @see ExportType
 */
public class ExportTable
    extends ExportFamily
{

    /**
     * Shared by all instances and built on the first call. CSV comes first in the returned list.
     */
    private static List availableExportTypes = null;

    /*
     * (non-Javadoc)
     * 
     * @see janus.filters.ExportFamily#getSettingsPrefix()
     */
    public String getSettingsPrefix() {
        // Prefix for this family's settings keys.
        return "export.table.";
    }

    /**
     * @return availableExportTypes
     */
    public synchronized List getAvailableTypes() {
        if (availableExportTypes == null) {
            availableExportTypes = new ArrayList();
            availableExportTypes.add(ExportTypeCSV.getInstance());
            availableExportTypes.add(ExportTypeXMLSpreadsheet.getInstance());
        }
        return availableExportTypes;
    }
}
