package janus.format.packed;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * A packed file ("jpk"): a zip file whose entries each hold one part of a data file (an ENDF
 * section, an EXFOR subentry...), named by a PackedPath, with their lines packed.
 */
public class PackedFile {

	private final File file;
	private final ZipFile zipFile;

	/**
	 * Opens the zip file; it is closed with the stream that reads it.
	 */
	public PackedFile(File file) throws IOException {
		this.file = file;
		// ZipFile opens and reads the archive at once, so a missing or invalid file throws
		// IOException here.
		this.zipFile = new ZipFile(file);
	}

	public File getFile() {
		return file;
	}

	public ZipFile getZipFile() {
		return zipFile;
	}
}
