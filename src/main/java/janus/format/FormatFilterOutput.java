/*
 * Destination for parsed data: each item is stored under its absolute refs along with its format
 * refs and source location.
 */
package janus.format;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.db.AbsoluteRefs;

public interface FormatFilterOutput {
	public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException;

	public ArcDicProvider getDicProvider() throws FormatFilterOutputException;
}
