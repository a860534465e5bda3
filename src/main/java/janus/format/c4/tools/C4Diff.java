/*
 * Compares two C4 files and prints their differences with prefixes: '<' for left-only, '>' for
 * right-only, '(' and ')' for keyword values that differ, and '~' for counts of numeric column
 * mismatches. main checks the files, then indexFile scans each file once, or loads its .idx cache,
 * to map entry ids to Entry objects holding the byte offsets of their #ENTRY and #DATASET lines.
 * An optional conversion log adds a reason to some dataset lines. go then merges the two sorted
 * indexes; for each matched entry and dataset it moves both shared streams forward to the stored
 * offsets and compares keywords and data rows. Because skip never moves backward, matched items
 * must occur in each file in the order the merge reaches them.
 */
package janus.format.c4.tools;

import janus.format.FormatInputStream;
import janus.format.Position;
import janus.math.bd.BigDecimal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Instances hold both indexes, the conversion map and two forward-only streams that go opens;
 * compareEntries and compareDatasets read from those streams, so they work only while go runs.
 */
public class C4Diff
{

	//
	// Inner types
	//

	/** One entry in the file */
	private static class Entry implements Serializable
	{

		private long offset;									// start of the entry in the file
		/**
		 * Both maps hold the same dataset/offset pairs: the reverse map keeps datasets in
		 * file-offset order, which is the order compareEntries walks them, and datasetsMap gives a
		 * direct offset lookup by id.
		 */
		private SortedMap reverseDatasetsMap;		// map of:		- key: file offset (Long)
																//					- value: dataset id
		private Map datasetsMap;							// map of:		- key: dataset id
																//					- value: file offset of the dataset

		public Entry(long offset)
		{
			this.offset = offset;
			reverseDatasetsMap = new TreeMap();
			datasetsMap = new HashMap();
		}

		public long getOffset()
		{
			return offset;
		}

		/**
		 * If a dataset id appears twice in one entry, datasetsMap keeps only the last offset, but
		 * the reverse map keeps the id under both offsets.
		 */
		public void addDataset(String dataset, long offset)
		{
			Long off = new Long(offset);
			datasetsMap.put(dataset, off);
			reverseDatasetsMap.put(off, dataset);
		}

		public SortedMap getReverseDatasetsMap()
		{
			return reverseDatasetsMap;
		}

		public long getDatasetOffset(String dataset)
		{
			// Unboxing throws NullPointerException for an id that was never added; callers pass
			// only ids taken from this entry's reverse map.
			return ((Long)datasetsMap.get(dataset)).longValue();
		}

	}

	//
	// Static part of the class C4Diff
	//
	public static void main(String[] args)
	{
		// Check arguments
		if (args.length != 2 && args.length != 3) {
			// Only two or three arguments are accepted; any other count prints the usage and exits
			// with status -1.
			System.err.println("Usage: < file left> < file right> [conversion_log]");
			System.exit(-1);
		}

		// Prepare parameters
		File f1 = new File(args[0]);
		File f2 = new File(args[1]);
		// Null means no conversion log is loaded, so dataset lines carry no reason.
		File conversionLogFile = (args.length >= 3) ? new File(args[2]) : null;

		// Check that files are available
		checkFile(f1);
		checkFile(f2);
		if (conversionLogFile != null)
			checkFile(conversionLogFile);

		// Run the comparison
		C4Diff c4Diff = new C4Diff(f1, f2);
		try {
			// Both files must be indexed before go, which reads entries1Map and entries2Map
			// directly; an IOException here prints a stack trace, and no comparison output
			// follows.
			c4Diff.indexFile(f1, c4Diff.entries1Map);
			c4Diff.indexFile(f2, c4Diff.entries2Map);
			// Load the conversion log file
			if (conversionLogFile != null)
				c4Diff.loadConversionLog(conversionLogFile);
			// Differences go to standard output, mixed with the progress messages that indexFile
			// and loadConversionLog print to the same stream.
			c4Diff.go(System.out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exits the whole program instead of throwing, so main checks every file before any work
	 * begins.
	 */
	private static void checkFile(File f)
	{
		// Check that the file exist
		if (!f.exists()) {
			System.err.println(f.getAbsolutePath() + " do not exist");
			System.exit(-1);
		}
		// Check that the file can be read
		if (!f.canRead()) {
			System.err.println(f.getAbsolutePath() + " cannot be read");
			System.exit(-1);
		}
	}

	//
	// Non-static part for the instances
	//
	private File f1, f2;
	/**
	 * Maps a dataset id to the reason text from the conversion log; the main dataset loop in
	 * compareEntries looks it up when it prints a dataset found on one side only.
	 */
	private Map conversionMap;
	/**
	 * Maps entry id to Entry for each file, sorted by id, so go can merge the two sides in one
	 * pass.
	 */
	private SortedMap entries1Map;
	private SortedMap entries2Map;
	// Streams
	private FormatInputStream fis1;
	/**
	 * Opened in go and advanced only forward by skip and the read methods, so each comparison
	 * starts where the previous one left the stream.
	 */
	private FormatInputStream fis2;


	public C4Diff(File f1, File f2)
	{
		this.f1 = f1;
		this.f2 = f2;
		entries1Map = new TreeMap();
		entries2Map = new TreeMap();
		conversionMap = new HashMap();
	}

	/* ------------------ Utility methods ------------------ */

	private void loadConversionLog(File conversionLogFile) throws IOException
	{
		System.out.println("Load conversion log " + conversionLogFile.getAbsolutePath());
		LineNumberReader r = new LineNumberReader(new BufferedReader(new FileReader(conversionLogFile)));
		for (String line; (line=r.readLine()) != null;) {
			// Each line is split at the first " ; "; lines without it are reported and skipped,
			// and all text after it, including any further separators, becomes the reason.
			int iFirstSeparator = line.indexOf(" ; ");
			if (iFirstSeparator < 0) {
				System.err.println("Bad conversion log line : [" + line + "]");
				continue;
			}

			String datasetId = line.substring(0, iFirstSeparator).trim();
			// After trimming, inner spaces become zeros; for example "12345 2" is stored as
			// "1234502".
			datasetId = datasetId.replaceAll(" ", "0");
			String reason = line.substring(iFirstSeparator + " ; ".length());

			// A later line for the same id replaces the earlier reason.
			conversionMap.put(datasetId, reason);
		}
		r.close();
	}

	/**
	 * Each predicate checks a fixed 12-byte tag, '#' plus the keyword padded with spaces up to
	 * byte 12; lines shorter than 12 bytes never match.
	 */
	private boolean isEntryLine(byte[] l)
	{
		return l.length >= 12
				&& l[0] == '#' && l[1] == 'E' && l[2] == 'N' && l[3] == 'T' && l[4] == 'R' && l[5] == 'Y'
				&& l[6] == ' ' && l[7] == ' ' && l[8] == ' ' && l[9] == ' ' && l[10] == ' ' && l[11] == ' ';
	}

	/**
	 * Byte 8 must be a space here but 'S' in isDatasetsLine, so a line never satisfies both tests.
	 */
	private boolean isDatasetLine(byte[] l)
	{
		return l.length >= 12
				&& l[0] == '#' && l[1] == 'D' && l[2] == 'A' && l[3] == 'T' && l[4] == 'A' && l[5] == 'S' && l[6] == 'E' && l[7] == 'T'
				&& l[8] == ' ' && l[9] == ' ' && l[10] == ' ' && l[11] == ' ';
	}

	private boolean isDatasetsLine(byte[] l)
	{
		return l.length >= 12
				&& l[0] == '#' && l[1] == 'D' && l[2] == 'A' && l[3] == 'T' && l[4] == 'A' && l[5] == 'S' && l[6] == 'E' && l[7] == 'T' && l[8] == 'S'
				&& l[9] == ' ' && l[10] == ' ' && l[11] == ' ';
	}

	/**
	 * A continuation line starts with '#+' followed by ten spaces.
	 */
	private boolean isKeywordContinuation(byte[] l)
	{
		return l.length >= 12
				&& l[0] == '#' && l[1] == '+'
				&& l[2] == ' ' && l[3] == ' ' && l[4] == ' ' && l[5] == ' ' && l[6] == ' ' && l[7] == ' ' && l[8] == ' ' && l[9] == ' ' && l[10] == ' ' && l[11] == ' ';
	}

	/**
	 * Byte 5 must be a space, so #DATASET and #DATASETS lines do not count as #DATA.
	 */
	private boolean isDataLine(byte[] l)
	{
		return l.length >= 12
				&& l[0] == '#' && l[1] == 'D' && l[2] == 'A' && l[3] == 'T' && l[4] == 'A' && l[5] == ' '
				&& l[6] == ' ' && l[7] == ' ' && l[8] == ' ' && l[9] == ' ' && l[10] == ' ' && l[11] == ' ';
	}

	private boolean isDataEndLine(byte[] l)
	{
		return l.length >= 12
				&& l[0] == '#' && l[1] == '/' && l[2] == 'D' && l[3] == 'A' && l[4] == 'T' && l[5] == 'A'
				&& l[6] == ' ' && l[7] == ' ' && l[8] == ' ' && l[9] == ' ' && l[10] == ' ' && l[11] == ' ';
	}

	/**
	 * At least five characters must follow the 12-character tag, otherwise this throws; for
	 * example "#ENTRY      12345" gives "12345".
	 */
	private String parseEntry(String l)
	{
		if (!l.startsWith("#ENTRY      "))
			throw new IllegalArgumentException("Expected #ENTRY line [" + l + "]");
		if (l.length() < "#ENTRY      ".length() + 5)
			throw new IllegalArgumentException("Bad #ENTRY line [" + l + "]");

		return l.substring("#ENTRY      ".length()).trim();
	}

	/**
	 * Uses the same scheme as parseEntry, but needs at least eight characters after the tag.
	 */
	private String parseDataset(String l)
	{
		if (!l.startsWith("#DATASET    "))
			throw new IllegalArgumentException("Expected #DATASET line [" + l + "]");
		if (l.length() < "#DATASET    ".length() + 8)
			throw new IllegalArgumentException("Bad #DATASET line [" + l + "]");

		return l.substring("#DATASET    ".length()).trim();
	}

	private void indexFile(File f, SortedMap entriesMap) throws IOException
	{
		// Check if cached data are available
		File cachedIndex = new File(f.getParentFile(), f.getName() + ".idx");
		// The cache <name>.idx beside the input is reused only when it is at least as new as the
		// input; a missing or incompatible class during reading falls through to a fresh scan.
		if (cachedIndex.exists() && cachedIndex.lastModified() >= f.lastModified()) {
			System.out.println("Load cached index file " + cachedIndex.getAbsolutePath());
			try {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(cachedIndex));
				SortedMap sm = (SortedMap)ois.readObject();
				entriesMap.putAll(sm);
				ois.close();
				return;
			} catch (ClassNotFoundException e) {
				System.out.println("Cannot read object + " + e.toString());
			} catch (InvalidClassException e) {
				System.out.println("Cannot read, rebuild");
			}
		}

		System.out.println("Index file " + f.getAbsolutePath());
		FormatInputStream fis = new FormatInputStream(new FileInputStream(f), new Position(f));
		long startTime = System.currentTimeMillis();
		// pointer is the offset where the current line starts, so each stored offset points at the
		// #ENTRY or #DATASET line itself.
		long pointer = 0L;
		byte[] line = fis.readBytesLine();
		boolean more = (line != null);
		Entry currentEntry = null;
		while (more) {
			if (isEntryLine(line)) {
				String entry = parseEntry(new String(line));
				currentEntry = new Entry(pointer);
				entriesMap.put(entry, currentEntry);
			} else if (isDatasetLine(line)) {
				String dataset = parseDataset(new String(line));
				// Attaches the dataset to the most recent #ENTRY line, so a #DATASET line needs an
				// #ENTRY line before it.
				currentEntry.addDataset(dataset, pointer);
			}
			// Taken before the next read, so it becomes the start offset of that next line.
			pointer = fis.getOffset();
			line = fis.readBytesLine();
			more = (line != null);
		}
		fis.close();
		long elapsed = System.currentTimeMillis() - startTime;
		// Bytes divided by milliseconds equals thousands of bytes per second.
		System.out.println("read rate=" + (f.length() / ((double)elapsed)) + "kB/s");

		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cachedIndex));
		// Writes the whole map, including any entries it held before this call; the next run
		// checks this file by modification time.
		oos.writeObject(entriesMap);
		oos.close();
	}

	/* ------------------ Main comparison methods ------------------ */

	public void go(PrintStream out) throws FileNotFoundException, IOException
	{
		// The streams start at offset 0 on every call, so each skip target must lie ahead of the
		// current position.
		fis1 = new FormatInputStream(new FileInputStream(f1), new Position(f1));
		fis2 = new FormatInputStream(new FileInputStream(f2), new Position(f2));
		Iterator it1 = entries1Map.entrySet().iterator();
		Iterator it2 = entries2Map.entrySet().iterator();
		// Start with the first entry of each index; a null entry means that index is exhausted,
		// so the last entry of each side is compared or printed too.
		Map.Entry e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
		Map.Entry e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
		while (e1 != null && e2 != null) {
			String entry1 = (String)e1.getKey();
			String entry2 = (String)e2.getKey();
			// Compare
			int comp = entry1.compareToIgnoreCase(entry2);
			// Example: with left ids {A, B} and right ids {B}, A compares below B and is printed
			// as "< entry A", and only the left side advances; then B matches and goes to
			// compareEntries.
			if (comp < 0) {
				out.println("< entry " + entry1);
				e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
			} else if (comp > 0) {
				out.println("> entry " + entry2);
				e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
			} else {
				// Compare
				compareEntries(out, entry1, (Entry)e1.getValue(), entry2, (Entry)e2.getValue());
				// Advance
				e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
				e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
			}
		}
		// Is f1 finished ?
		for (; e1 != null; e1 = it1.hasNext() ? (Map.Entry)it1.next() : null)
			out.println("< entry " + e1.getKey());
		// Is f2 finished ?
		for (; e2 != null; e2 = it2.hasNext() ? (Map.Entry)it2.next() : null)
			out.println("> entry " + e2.getKey());
		fis1.close();
		fis2.close();
	}

	/**
	 * Reads the entry header before any dataset, because the shared streams cannot go back past
	 * the header's offset.
	 */
	private void compareEntries(PrintStream out, String entry1Label, Entry entry1, String entry2Label, Entry entry2) throws IOException
	{
		// Compare the bibliographic section
		compareBiliographic(out, "entry " + entry1Label, entry1.getOffset(), "entry " + entry2Label, entry2.getOffset());

		// Compare datasets
		Iterator it1 = entry1.getReverseDatasetsMap().entrySet().iterator();
		// Datasets are walked in each side's file-offset order and matched by id; ids found on one
		// side only are printed with '<' or '>'.
		Iterator it2 = entry2.getReverseDatasetsMap().entrySet().iterator();
		// A null entry means that side is exhausted, so the last dataset of each side is compared
		// or printed too.
		Map.Entry e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
		Map.Entry e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
		while (e1 != null && e2 != null) {
			String dataset1 = (String)e1.getValue();
			String dataset2 = (String)e2.getValue();
			// Compare
			int comp = dataset1.compareToIgnoreCase(dataset2);
			if (comp < 0) {
				String reason = (String)conversionMap.get(dataset1);
				out.println("< dataset " + dataset1 + (reason != null ? " " + reason : ""));
				e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
			} else if (comp > 0) {
				String reason = (String)conversionMap.get(dataset2);
				out.println("> dataset " + dataset2 + (reason != null ? " " + reason : ""));
				e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
			} else {
				// The offsets are looked up by id; for ids without duplicates they equal the
				// reverse-map keys of e1 and e2.
				long offset1 = entry1.getDatasetOffset(dataset1);
				long offset2 = entry2.getDatasetOffset(dataset2);
				compareDatasets(out, "dataset " + dataset1, offset1, "dataset " + dataset2, offset2);
				// Advance
				e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
				e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
			}
		}
		// Is f1 finished ?
		for (; e1 != null; e1 = it1.hasNext() ? (Map.Entry)it1.next() : null)
			out.println("< dataset " + e1.getValue());
		// Is f2 finished ?
		for (; e2 != null; e2 = it2.hasNext() ? (Map.Entry)it2.next() : null)
			out.println("> dataset " + e2.getValue());
	}

	/** Skip bytes to reach the desired position */
	private static void skip(FormatInputStream fis, long offset) throws IOException
	{
		// Example: with the stream at 1000, a target of 1500 skips 500 bytes, and a target of 900
		// throws.
		long toSkip = offset - fis.getOffset();
		if (toSkip < 0)
			throw new IOException("Cannot bo back of " + (-toSkip) + " bytes");
		// skip may consume fewer bytes than asked, so the call repeats until the remaining count
		// reaches zero.
		while (toSkip > 0) {
			long skipped = fis.skip(toSkip);
			if (skipped == 0)
				System.err.println("Cannot skip " + toSkip );
			toSkip -= skipped;
		}
	}

	/**
	 * Places both streams on the #ENTRY lines and reads keywords up to #DATASETS; only the seven
	 * listed keywords are compared, and others are ignored.
	 */
	private void compareBiliographic(PrintStream out, String label1, long offset1, String label2, long offset2) throws IOException
	{
		// Read biliographic section into maps
		skip(fis1, offset1);
		skip(fis2, offset2);
		BibliographicSection biblio1 = readBibliographic(fis1, true);
		BibliographicSection biblio2 = readBibliographic(fis2, true);

		// Compare
		String[] keywords = { "AUTHOR1", "YEAR", "INSTITUTE", "TITLE", "AUTHOR(S)", "REF-CODE", "REFERENCE" };
		for (int i=0; i<keywords.length; i++) {
			String kw1 = biblio1.getKeyword(keywords[i]);
			String kw2 = biblio2.getKeyword(keywords[i]);
			compareString(out, keywords[i], label1, kw1, label2, kw2);
		}
	}

	/**
	 * Consumes lines up to and including the closing #DATASETS line (header) or #DATA line
	 * (dataset), so the stream ends just past it; readData depends on this when reading a dataset.
	 */
	private BibliographicSection readBibliographic(FormatInputStream fis, boolean section001) throws IOException
	{
		BibliographicSection result = new BibliographicSection();
		boolean more = true;
		String currentKeyword = null;
		for (byte[] line; more && (line = fis.readBytesLine()) != null; /*noop*/) {
			// Continuation lines are stored whole, with the '#+' prefix, and appended with a space
			// to the most recent keyword.
			if ((section001 && isDatasetsLine(line)) || (!section001 && isDataLine(line)))
				more = false;
			else if (isKeywordContinuation(line))
				result.addLine(currentKeyword, new String(line));
			else {
				String lineStr = new String(line);
				// Lines of 12 characters or fewer carry no value and are echoed to standard error
				// instead of being stored.
				if (lineStr.length() > 12) {
					// Characters 1 to 11 give the keyword and the rest is the value; for example
					// "#TITLE      Capture data" stores TITLE as "Capture data".
					currentKeyword = lineStr.substring(1, 12).trim();
					String keywordValue = lineStr.substring(12);
					result.addLine(currentKeyword, keywordValue);
				} else
					System.err.println("[" + lineStr + "]");
			}
		}
		return result;
	}

	/**
	 * Stops after #/DATA, skips other lines that start with '#', and hands every other line to
	 * DataSection as one row of values.
	 */
	private DataSection readData(FormatInputStream fis) throws IOException
	{
		DataSection result = new DataSection();
		boolean more = true;
		String currentKeyword = null;
		for (byte[] line; more && (line = fis.readBytesLine()) != null; /*noop*/) {
			if (isDataEndLine(line))
				more = false;
			else if (line[0] == '#')
				continue;
			else {
				String strLine = new String(line);
				result.addLine(strLine);
			}
		}
		return result;
	}

	/**
	 * A keyword present on one side only is printed raw with '<' or '>'; when both sides have it,
	 * the values are compared after normalisation.
	 */
	private void compareString(PrintStream out, String keyword, String label1, String str1, String label2, String str2)
	{
		if (str1 == null) {
			if (str2 == null)
				return;
			out.println("> " + label2 + " keyword " + keyword + "[" + str2 + "]"); return;
		}
		if (str2 == null) {
			out.println("< " + label1 + " keyword " + keyword + "[" + str1 + "]"); return;
		}

		// Remove spases
		boolean identical = true;
		// Removing all whitespace makes "(N, G)" and "(N,G)" equal; the '(' and ')' lines show
		// these normalised values, not the raw text.
		str1 = str1.replaceAll("\\s", "");
		str2 = str2.replaceAll("\\s", "");

		// Replace backquotes by quotes
		str1 = str1.replaceAll("\u0060", "'");
		str2 = str2.replaceAll("\u0060", "'");

		// Compare
		if (!str1.equals(str2)) {
			out.println("( " + label1 + " keyword " + keyword + "[" + str1 + "]");
			out.println(") " + label2 + " keyword " + keyword + "[" + str2 + "]");
		}
	}

	/**
	 * Checks exact equality first, then relative difference as doubles, since the text of two
	 * numbers can differ while their values agree within tolerance.
	 */
	private boolean compareBigDecimal(BigDecimal bd1, BigDecimal bd2, double epsilon)
	{
		// Quick check
		if (bd1.compareTo(bd2) == 0)
			return true;

		// Compare bd1 / bd2 with 1
		double d1 = bd1.doubleValue();
		double d2 = bd2.doubleValue();
		// A zero on either side matches only a zero on the other side, which also keeps the
		// division below from dividing by zero.
		if (Math.abs(d1) == 0.)
			return (Math.abs(d2) == 0.);
		if (Math.abs(d2) == 0.)
			return false;

		// Do the division and compare with 1 within
		double ratio = d1 / d2;
		// With epsilon 1E-5, 100.0 against 100.0005 gives a difference of about 5E-6 and is
		// accepted; 100.0 against 100.002 gives about 2E-5 and is rejected.
		return Math.abs(1. - (d1 / d2)) <= epsilon;
	}

	private void compareDatasets(PrintStream out, String label1, long offset1, String label2, long offset2) throws IOException
	{
		// Read biliographic section into maps
		skip(fis1, offset1);
		skip(fis2, offset2);
		// Reading stops at #DATA, then readData consumes the table up to #/DATA, so both streams
		// end past their datasets.
		BibliographicSection biblio1 = readBibliographic(fis1, false);
		BibliographicSection biblio2 = readBibliographic(fis2, false);

		// Compare
		String[] keywords = { "REACTION", "PROJ", "TARG", "MF", "MT" };
		for (int i=0; i<keywords.length; i++) {
			String kw1 = biblio1.getKeyword(keywords[i]);
			String kw2 = biblio2.getKeyword(keywords[i]);
			compareString(out, keywords[i], label1, kw1, label2, kw2);
		}

		// Read the two data sections
		DataSection data1 = readData(fis1);
		DataSection data2 = readData(fis2);

		// Compare columns
		boolean[] columnsToCompare = new boolean[8];
		Arrays.fill(columnsToCompare, false);
		for (int i=0; i<8; i++) {
			if (data1.isColumnPresent(i)) {
				if (!data2.isColumnPresent(i))
					out.println("< " + label1 + " column #" + i);
				else
					columnsToCompare[i] = true;
			} else if (data2.isColumnPresent(i))
				out.println("> " + label2 + " column #" + i);
		}
		List dataLines1 = data1.getDataLines();
		List dataLines2 = data2.getDataLines();
		// Different row counts are reported, then rows are paired in order up to the shorter list,
		// and extra rows are not compared.
		if (dataLines1.size() != dataLines2.size()) {
			out.println("< " + label1 + " " + dataLines1.size() + " points");
			out.println("> " + label2 + " " + dataLines2.size() + " points");
		}
		int nbPoints = Math.min(dataLines1.size(), dataLines2.size());
		int[] nbDiffsPerColumn = new int[8];
		Arrays.fill(nbDiffsPerColumn, 0);
		for (Iterator it1 = dataLines1.iterator(), it2 = dataLines2.iterator(); it1.hasNext() && it2.hasNext(); /*noop*/) {
			DataSection.DataLine l1 = (DataSection.DataLine)it1.next();
			DataSection.DataLine l2 = (DataSection.DataLine)it2.next();
			// Check each value
			for (int i=0; i<8; i++) {
				// Values to compare
				BigDecimal bd1 = l1.getField(i);
				BigDecimal bd2 = l2.getField(i);
				// At least one is null value
				if (bd1 == null) {
					// A value on exactly one side counts as a difference; nulls on both sides
					// count as equal.
					if (bd2 != null)
						nbDiffsPerColumn[i]++;
					continue;
				}
				if (bd2 == null) {
					nbDiffsPerColumn[i]++;
					continue;
				}
				// Compare values
				if (!compareBigDecimal(bd1, bd2, 1E-5))
					nbDiffsPerColumn[i]++;
			}
		}
		// Print out the result
		for (int i=0; i<8; i++) {
			// Example: 3 mismatching values in column 2 over 10 paired rows print "~ dataset X
			// column #2 : nbDiffs=3 / 10 points".
			if (columnsToCompare[i] && nbDiffsPerColumn[i] > 0)
				out.println("~ " + label1 + " column #" + i + " : nbDiffs=" + nbDiffsPerColumn[i] + " / " + nbPoints + " points");
		}
	}

}
