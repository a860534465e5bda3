package janus.filters;

import java.util.List;

/**
 * List of all the possible Export Type
 * 
 * @see ExportType
 */
public abstract class ExportFamily
{

    /**
     * @return a List extending ExportType
     */
    public abstract List getAvailableTypes();

    /**
     * @return the export settings prefix
     */
    public abstract String getSettingsPrefix();
}
