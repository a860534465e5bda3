package janus.format.endf.records;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The directory closing MF=1 MT=451: one [MAT,1,451/ blank, blank, MF, MT, NC, MOD] CONT line per
 * section of the material, in file order, read through with a cursor.
 */
public class ENDF_Directory {

	private final List entries = new ArrayList(); // of int[] {MF, MT, NC, MOD}
	private final StringBuffer text = new StringBuffer();
	private int current = 0;

	/**
	 * Adds the entry of one directory line; hl is the line's columns 1-66.
	 */
	public void addEntry(int MF, int MT, int NC, int MOD, String hl) {
		entries.add(new int[] { MF, MT, NC, MOD });
		text.append(hl);
		text.append("\n");
	}

	public boolean hasMoreEntries() {
		return current < entries.size();
	}

	public int getCurrentEntryMF() {
		return ((int[]) entries.get(current))[0];
	}

	public int getCurrentEntryMT() {
		return ((int[]) entries.get(current))[1];
	}

	public void nextEntry() {
		current++;
	}

	/** The directory lines, each ended by "\n". */
	public String getText() {
		return text.toString();
	}

	/**
	 * One statistics line: the number of sections and of lines in each MF, e.g.
	 * "MF1:3/120 MF3:45/2300".
	 */
	public String STATS_JEFF3() {
		Map mfs = new TreeMap();
		for (int i = 0; i < entries.size(); i++) {
			int[] entry = (int[]) entries.get(i);
			Integer MF = new Integer(entry[0]);
			int[] counts = (int[]) mfs.get(MF);
			if (counts == null) {
				counts = new int[2];
				mfs.put(MF, counts);
			}
			counts[0]++;
			counts[1] += entry[2];
		}
		StringBuffer sb = new StringBuffer();
		for (Iterator it = mfs.keySet().iterator(); it.hasNext();) {
			Integer MF = (Integer) it.next();
			int[] counts = (int[]) mfs.get(MF);
			if (sb.length() > 0)
				sb.append(' ');
			sb.append("MF").append(MF).append(':').append(counts[0]).append('/').append(counts[1]);
		}
		return sb.toString();
	}
}
