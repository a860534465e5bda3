/*
 * FormatFilterOutput that keeps every record in memory instead of storing it: put appends refs,
 * data, format refs and location to four caller-supplied lists, so the same index in each list
 * describes one record.
 */
package janus.format.inter.filters;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;

import java.util.List;

class RecordingFormatFilterOutput implements FormatFilterOutput {
  private final List refsList;
  private final List datasList;
  private final List formatRefsList;
  private final List locationsList;
  private final INTER_LineFilterTestCase owner;

  RecordingFormatFilterOutput(INTER_LineFilterTestCase owner, List refsList, List datasList, List formatRefsList, List locationsList) {
    this.owner = owner;
    this.refsList = refsList;
    this.datasList = datasList;
    this.formatRefsList = formatRefsList;
    this.locationsList = locationsList;
  }

  /**
   * Returns the shared resource-based dictionary provider.
   */
  public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
    return ArcDicResourceProvider.INSTANCE;
  }

  public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
    refsList.add(refs);
    datasList.add(data);
    formatRefsList.add(formatRefs);
    locationsList.add(location);
  }
}
