/*
 * Place in a source, given by file, optional zip entry, byte offset and line number. Readers move
 * it forward through the setters, and Location copies it to mark where a span begins.
 */
package janus.format;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class Position {

	protected File file;
	protected ZipEntry zipEntry;
	protected long offset;
	protected int lineNumber;

	/**
	 * Package-private copy constructor, used by Location to take over the begin position's fields.
	 */
	Position(Position other) {
		file = other.file;
		zipEntry = other.zipEntry;
		offset = other.offset;
		lineNumber = other.lineNumber;
	}

	public Position(File file) {
		this(file,null);
	}
	
	public Position(File file, ZipEntry zipEntry) {
		this.file = file;
		this.zipEntry = zipEntry;
		offset = 0L;
		lineNumber = 1;
	}

	/**
	 * The stream itself is not kept, so the position has no file or entry.
	 */
	public Position(InputStream stream) {
		this(null,null);
	}

	public File getFile() {
		return file;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public long getOffset() {
		return offset;
	}

	public ZipEntry getZipEntry() {
		return zipEntry;
	}

	public void setLineNumber(int newLineNumber) {
		lineNumber = newLineNumber;
	}

	public void setOffset(long newOffset) {
		offset = newOffset;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (file != null) {
			sb.append(file.getAbsolutePath());
		}
		if (zipEntry != null) {
			sb.append("[ZIP:");
			sb.append(zipEntry.getName());
			sb.append("]");
		}
		sb.append(" line=");
		sb.append(lineNumber);
		sb.append(" offset=");
		sb.append(offset);
		return sb.toString();
	}
}
