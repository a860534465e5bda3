/*
 * Output that stores each item in two outputs, letting one parse feed two destinations.
 */
package janus.format;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.db.AbsoluteRefs;

public class FormatFilterOutputMulticaster implements FormatFilterOutput {

	private FormatFilterOutput output1;
	private FormatFilterOutput output2;

	public FormatFilterOutputMulticaster(FormatFilterOutput output1, FormatFilterOutput output2) {
		this.output1 = output1;
		this.output2 = output2;
	}

	@Override
	public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
		// Data goes to output1 first; if output1 throws, output2 does not receive it.
		output1.put(refs, data, formatRefs, location);
		output2.put(refs, data, formatRefs, location);
	}

	@Override
	public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
		// Only output1 supplies the dictionaries; output2 is never asked.
		return output1.getDicProvider();
	}

}
