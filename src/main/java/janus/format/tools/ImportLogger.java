package janus.format.tools;

import janus.format.FormatFilterLogger;
import janus.format.FormatFilterStatistics;

/**
 * The log of an import: the messages of the filters and their statistics, written out at close.
 */
public interface ImportLogger extends FormatFilterLogger, FormatFilterStatistics {
    /**
     * Called once the import ends. The statistics are written out here.
     */
    public void close();
}
