package org.brametro.tools.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.brametro.tools.FileToolbox;
import org.brametro.tools.io.BytesCounterOutputStream;
import org.brametro.tools.io.NullOutputStream;

/**
 * Simple Zip tools.
 * 
 */
public class ZipToolbox {

	private ZipToolbox() {
		super();
	}

	/**
	 * Search a zip entry.  First search an exact match. If not found do a soft search in all entries (with auto added separator /). Search
	 * can be normal or case insensitive. Don't try to decode path (like .. or . combinaisons).
	 * 
	 * @param zipFile
	 *            zip file
	 * @param name
	 *            entry name to find
	 * @param caseSensitive
	 *            case sensitive ?
	 * @return entry or null
	 * @throws ZipException if several entries match.
	 */
	public static ZipEntry findEntry(final ZipFile zipFile, final String name, final boolean caseSensitive) throws ZipException {
		ZipEntry entry = null;

		//First try normal search on full name with case sensitive
		if (caseSensitive) {
			// The direct lookup is tried only in case sensitive mode, because ZipFile.getEntry
			// compares names exactly.
			entry = zipFile.getEntry(name);
			if (entry != null) {
				return entry;
			}
		}

		//Not found, so make more advanced search
		//Match the full name or a name ending with "/" or "\" followed by the searched name
		List matchingEntries = new ArrayList();

		String matchName = caseSensitive ? name : name.toLowerCase();

		ZipEntry ze;
		String zeName;
		for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
			ze = (ZipEntry) entries.nextElement();
			zeName = caseSensitive ? ze.getName() : ze.getName().toLowerCase();
			// A match is an exact name, or a name whose last path part equals the searched name
			// after a '/' or '\\' separator. For example, "a" matches "dir/a" but not "dira".
			if (zeName.equals(matchName)) {
				matchingEntries.add(ze);
			} else if (zeName.endsWith('/' + matchName)) {
				matchingEntries.add(ze);
			} else if (zeName.endsWith('\\' + matchName)) {
				matchingEntries.add(ze);
			}
		}

		if (matchingEntries.isEmpty()) {
			//Not found => null
			return null;
		} else if (matchingEntries.size() > 1) {
			throw new ZipException("Several entries named [" + name + "] " + (caseSensitive ? "(case sensitive)" : "(case insensitive)"));
		} else {
			return (ZipEntry) matchingEntries.get(0);
		}
	}

	
	/**
	 * Estimate byte count after zipping input stream content without actually zip.
	 * @param zipCompLevel compression level in [0-9]
	 * @param inputStream to zip
	 * @param closeInputStream <code>true</code> if inputStream must be closed, <code>false</code> else
	 * @return estimate size
	 * @throws IOException unable to estimate zip
	 */
	public static long estimateZipSize(final int zipCompLevel, final InputStream inputStream, final boolean closeInputStream) throws IOException {

		// Output goes to a null stream and only the bytes are counted, so nothing is written to
		// disk.
		BytesCounterOutputStream bcos = new BytesCounterOutputStream(new NullOutputStream());

		ZipOutputStream zos = new ZipOutputStream(bcos);

		//Initialize compression
		zos.setMethod(ZipOutputStream.DEFLATED);
		zos.setLevel(zipCompLevel);

		//Create dummy zip entry
		zos.putNextEntry(new ZipEntry("DummyEntryName"));

		//Compress
		FileToolbox.copy(inputStream, zos, false);

		//Finish
		zos.close();

		// The result includes zip headers and the central directory, because the count is taken
		// after close.
		if (closeInputStream) {
			inputStream.close();
		}

		//Return
		return bcos.getBytesWritten();
	}

	/**
	 * Get the number of entries in the zip file.
	 * @param zipFile ZIP file
	 * @return number of entries
	 * @throws IOException unable to open ZIP
	 */
	public static int getZIPEntriesCount(final File zipFile) throws IOException {
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFile);
			int nbEntries = 0;
			final Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				nbEntries++;
			}
			// Closing here and then again in finally closes the file twice.
			zf.close();
			return nbEntries;
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
	}

	/**
	 * Computes the compression ratio of a ZIP file. The ratio is greater than or equal to 1, except if the size of the
	 * compressed file is greater than the size of the uncompressed data, that is if the compression "augments" the
	 * initial size.
	 * @param zipFile ZIP file
	 * @return compression ratio or <code>Double.NaN</code> if any entry size is unknown
	 * @throws IOException unable to open ZIP file
	 */
	public static double computeZIPCompressionRatio(final File zipFile) throws IOException {
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFile);
			long totalUncompSize = 0;
			ZipEntry ze;
			final Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ze = (ZipEntry) entries.nextElement();
				long uncompSize = ze.getSize();
				if (uncompSize < 0) {
					totalUncompSize = -1;
					break;
				}
				totalUncompSize += uncompSize;
			}

			// The ratio is the sum of uncompressed entry sizes divided by the file length on disk,
			// so a 1000 byte archive holding 4000 bytes gives 4.0. An unknown size or an empty
			// total yields NaN.
			return ((totalUncompSize > 0) ? (double) totalUncompSize / zipFile.length() : Double.NaN);
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
	}

	/**
	 * Computes the overhead of ZIP storage (directories, headers and footers) in bytes compared to real compressed size.
	 * @param zipFile ZIP file
	 * @return overhead in bytes or -1 if it is not possible to compute it
	 * @throws IOException unable to open ZIP file
	 */
	public static long computeZIPOverhead(final File zipFile) throws IOException {
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFile);
			long totalCompSize = 0;
			ZipEntry ze;
			final Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ze = (ZipEntry) entries.nextElement();
				long compSize = ze.getCompressedSize();
				if (compSize < 0) {
					totalCompSize = -1;
					break;
				}
				totalCompSize += compSize;
			}
			zf.close();
			// The overhead is the file length minus the sum of compressed entry sizes, so a 1000
			// byte archive with 900 bytes of compressed data gives 100.
			return (totalCompSize >= 0) ? zipFile.length() - totalCompSize : -1;
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
	}
}
