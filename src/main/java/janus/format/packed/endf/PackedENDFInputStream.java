package janus.format.packed.endf;

import janus.format.packed.PackedFile;
import janus.format.packed.PackedPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;

/**
 * Reads a packed ENDF file as the ENDF tape it was made from: a TPID line, the sections in the
 * order of the zip entries, each closed by its SEND line, FEND and MEND lines where MF and MAT
 * change, and the TEND line. Closing the stream closes the packed file.
 */
public class PackedENDFInputStream extends PackedPath.LinesInputStream {

	private final PackedFile packedFile;
	/**
	 * Entries are read once, in zip order, which sets the order of sections on the tape.
	 */
	private final Enumeration entries;
	private final LinkedList pendingLines = new LinkedList();

	private PackedENDFPath previousPath = null;
	private InputStream currentSection = null;
	private int ns = 0;
	private boolean tendDone = false;

	public PackedENDFInputStream(PackedFile packedFile) throws IOException {
		this.packedFile = packedFile;
		this.entries = packedFile.getZipFile().entries();
		// TPID: the name of the packed file as text, tape number 1
		byte[] tpid = new byte[PackedPath.PACKED_COLUMNS];
		// getBytes uses the platform default charset. A name longer than PACKED_COLUMNS bytes is
		// cut, a shorter one padded with blanks.
		byte[] name = packedFile.getFile().getName().getBytes();
		for (int i = 0; i < tpid.length; i++)
			tpid[i] = i < name.length ? name[i] : (byte) ' ';
		pendingLines.add(PackedENDFPath.endfLine(tpid, 1, 0, 0, 0));
	}

	protected byte[] nextLine() throws IOException {
		// Section lines and SEND lines are returned directly; the queue holds only the TPID and
		// the FEND, MEND and TEND lines.
		while (pendingLines.isEmpty()) {
			if (currentSection != null) {
				byte[] columns = PackedPath.readPackedLine(currentSection);
				if (columns != null)
					return PackedENDFPath.endfLine(columns, previousPath.getMat(), previousPath.getMf(), previousPath.getMt(), ++ns);
				currentSection.close();
				currentSection = null;
				return PackedENDFPath.sendLine(previousPath.getMat(), previousPath.getMf());
			}
			if (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory())
					continue;
				PackedENDFPath path = PackedENDFPath.fromZipEntry(entry.getName());
				// End lines queued here come out before the first line of the new section, since
				// the loop drains the queue first. A MAT change gives FEND then MEND; an MF change
				// alone gives FEND.
				if (previousPath != null) {
					if (previousPath.getMat() != path.getMat()) {
						pendingLines.add(PackedENDFPath.endLine(previousPath.getMat(), 0));
						pendingLines.add(PackedENDFPath.endLine(0, 0));
					} else if (previousPath.getMf() != path.getMf())
						pendingLines.add(PackedENDFPath.endLine(previousPath.getMat(), 0));
				}
				previousPath = path;
				ns = 0;
				currentSection = packedFile.getZipFile().getInputStream(entry);
			} else if (!tendDone) {
				tendDone = true;
				if (previousPath != null) {
					pendingLines.add(PackedENDFPath.endLine(previousPath.getMat(), 0));
					pendingLines.add(PackedENDFPath.endLine(0, 0));
				}
				pendingLines.add(PackedENDFPath.endLine(-1, 0));
			} else
				return null;
		}
		return (byte[]) pendingLines.removeFirst();
	}

	public void close() throws IOException {
		if (currentSection != null)
			currentSection.close();
		packedFile.getZipFile().close();
	}
}
