package janus.format;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte stream of a formatted file that knows its offset and line number, so that filters can
 * give the Position of what they read. mark and reset carry both along; getOffset, the bytes read
 * from the file so far, is not taken back by reset.
 */
public class FormatInputStream extends InputStream {

	private final InputStream in;
	private final Position position;
	private long markOffset;
	private int markLineNumber;
	private long bytesRead;

	public FormatInputStream(InputStream inputStream, Position startPosition) {
		in = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream);
		position = new Position(startPosition);
		// Counting starts at the start offset, not at zero.
		bytesRead = position.offset;
	}

	public int read() throws IOException {
		int b = in.read();
		if (b >= 0) {
			position.offset++;
			// Bytes read again after reset do not raise bytesRead until past the furthest offset.
			if (position.offset > bytesRead)
				bytesRead = position.offset;
			// Only '\n' ends a line; a lone '\r' does not.
			if (b == '\n')
				position.lineNumber++;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			// Byte by byte through read() keeps the line count right.
			int c = read();
			if (c < 0)
				return n == 0 ? -1 : n;
			b[off + n++] = (byte) c;
			// Stops rather than block once nothing more is available; with len above 0, at least
			// one byte is returned unless at the end.
			if (in.available() <= 0)
				break;
		}
		return n;
	}

	public long skip(long n) throws IOException {
		long skipped = 0;
		// Goes through read, so offset and line number follow the skipped bytes.
		while (skipped < n && read() >= 0)
			skipped++;
		return skipped;
	}

	public int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		in.close();
	}

	public boolean markSupported() {
		return true;
	}

	public void mark(int readlimit) {
		in.mark(readlimit);
		markOffset = position.offset;
		markLineNumber = position.lineNumber;
	}

	/**
	 * bytesRead is not restored, so getOffset never goes back.
	 */
	public void reset() throws IOException {
		in.reset();
		position.offset = markOffset;
		position.lineNumber = markLineNumber;
	}

	/**
	 * Reads one line without its end ("\n" or "\r\n"), or returns null at the end of the stream.
	 */
	public byte[] readBytesLine() throws IOException {
		byte[] buffer = new byte[128];
		int length = 0;
		int b = read();
		// null only at end of stream; an empty line gives an empty array, and a last line without
		// '\n' is still returned.
		if (b < 0)
			return null;
		while (b >= 0 && b != '\n') {
			if (length == buffer.length) {
				byte[] newBuffer = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, newBuffer, 0, length);
				buffer = newBuffer;
			}
			buffer[length++] = (byte) b;
			b = read();
		}
		// Also strips a '\r' ending a last line that has no '\n'.
		if (length > 0 && buffer[length - 1] == '\r')
			length--;
		byte[] line = new byte[length];
		System.arraycopy(buffer, 0, line, 0, length);
		return line;
	}

	/**
	 * readBytesLine as a String (ISO-8859-1), or null at the end of the stream.
	 */
	public String readLine() throws IOException {
		byte[] line = readBytesLine();
		if (line == null)
			return null;
		// ISO-8859-1 maps each byte to one char, so no byte is lost or merged.
		return new String(line, "ISO-8859-1");
	}

	/** Bytes read from the file so far: the furthest offset reached, even if reset went back since. */
	public long getOffset() {
		return bytesRead;
	}

	/** Number of the line the next read starts on (lines count from 1). */
	public int getLineNumber() {
		return position.lineNumber;
	}

	/** A copy of the current position: file, zip entry, offset and line number. */
	public Position getCurrentPosition() {
		return new Position(position);
	}
}
