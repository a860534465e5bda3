package janus.format.packed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * Base of the packers: each call of pack(File, File) adds the entries of one data file to a zip
 * file, which stays open for the next calls on the same zip file until close().
 */
public abstract class PackAbstract {

	private final String zipComment;

	private File zipFile = null;
	private ZipOutputStream zipOutputStream = null;

	/**
	 * @param zipComment written as the comment of every zip file this packer creates
	 */
	protected PackAbstract(String zipComment) {
		this.zipComment = zipComment;
	}

	/**
	 * Writes the entries of one data file to an open zip output stream.
	 */
	protected abstract void pack(File file, ZipOutputStream zipOutputStream) throws Exception;

	/**
	 * Adds the entries of file to zipFile. The first call creates zipFile (an existing one is
	 * replaced); a call with another zip file closes the current one first.
	 */
	public void pack(File file, File zipFile) throws Exception {
		// File.equals compares path names, so two spellings of one file count as different
		// targets, and the current zip is closed before the new one opens.
		if (zipOutputStream == null || !zipFile.equals(this.zipFile)) {
			close();
			this.zipFile = zipFile;
			zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			zipOutputStream.setComment(zipComment);
		}
		pack(file, zipOutputStream);
	}

	/**
	 * Finishes and closes the current zip file, if any.
	 */
	public void close() throws IOException {
		if (zipOutputStream != null) {
			zipOutputStream.close();
			// Both fields are cleared so a second close() does nothing and the next pack() opens a
			// new zip.
			zipOutputStream = null;
			zipFile = null;
		}
	}
}
