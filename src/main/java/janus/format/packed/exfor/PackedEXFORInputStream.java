package janus.format.packed.exfor;

import janus.format.packed.PackedFile;
import janus.format.packed.PackedPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * Reads a packed EXFOR file as the EXFOR file it was made from: the unpacked lines of every zip
 * entry, in the order of the entries. Closing the stream closes the packed file.
 */
public class PackedEXFORInputStream extends PackedPath.LinesInputStream {

	private final PackedFile packedFile;
	private final Enumeration entries;
	private InputStream currentEntry = null;

	public PackedEXFORInputStream(PackedFile packedFile) {
		this.packedFile = packedFile;
		this.entries = packedFile.getZipFile().entries();
	}

	protected byte[] nextLine() throws IOException {
		while (true) {
			if (currentEntry != null) {
				// Unpacked lines are always 81 bytes, so one full buffer is one line. A shorter
				// tail ends the entry and is dropped.
				byte[] line = new byte[PackedPath.PACKED_COLUMNS + 15];
				int n = 0;
				int b;
				while (n < line.length && (b = currentEntry.read()) >= 0)
					line[n++] = (byte) b;
				if (n == line.length)
					return line;
				currentEntry.close();
				currentEntry = null;
			}
			if (!entries.hasMoreElements())
				return null;
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// Directory entries are skipped. A name not of the form ACCESSION/SUB throws
			// IOException.
			if (!entry.isDirectory())
				currentEntry = PackedEXFORPath.fromZipEntry(entry.getName()).createUnpackInputStream(packedFile.getZipFile().getInputStream(entry));
		}
	}

	public void close() throws IOException {
		if (currentEntry != null)
			currentEntry.close();
		packedFile.getZipFile().close();
	}
}
