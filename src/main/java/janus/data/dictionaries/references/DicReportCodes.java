/*
 * Fetches an entry by key with the inherited getEntry and wraps it as a ReportCode;
 * getEntryAdapter delegates there so generic callers get that wrapper as the base adapter type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicReportCodes extends ArcDicAdapter {

    public DicReportCodes(ArcDic arcDic) {
        super(arcDic);
    }

    public ReportCode getReportCode(String key) {
        ArcDicEntry entry = getEntry(key);
        return new ReportCode(entry);
    }

    public ArcDicEntryAdapter getEntryAdapter(String key) {
        return getReportCode(key);
    }

}
