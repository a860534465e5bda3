package janus.format.packed;

import janus.format.packed.endf.PackENDFLike;

import java.io.IOException;
import java.io.InputStream;

/**
 * Path of one entry in a packed file: it gives the zip entry name, and unpacks the entry into the
 * lines of the original data file.
 * <p>
 * An entry holds the columns 1..66 of its lines, each line either packed (the marker byte
 * PackENDFLike.PACKED_LINE_MARKER then 33 bytes of two 4-bit codes) or raw (66 bytes then '\n').
 * The other columns are rebuilt from the path.
 */
public abstract class PackedPath {

	public static final int PACKED_COLUMNS = 66;

	/**
	 * @return the name of the zip entry that holds this path's lines
	 */
	public abstract String pathToZipEntry();

	/**
	 * @param zipEntryInputStream the stream of this path's zip entry
	 * @return the stream of the original lines of the entry
	 */
	public abstract InputStream createUnpackInputStream(InputStream zipEntryInputStream) throws IOException;

	/**
	 * Reads the next line of a zip entry.
	 * @return the columns 1..66 of the line, or null at the end of the entry
	 */
	public static byte[] readPackedLine(InputStream is) throws IOException {
		int b = is.read();
		if (b < 0)
			return null;
		byte[] line = new byte[PACKED_COLUMNS];
		if (b == PackENDFLike.PACKED_LINE_MARKER) {
			for (int i = 0; i < PACKED_COLUMNS / 2; i++) {
				int c = is.read();
				if (c < 0)
					throw new IOException("Packed line truncated");
				// Each byte holds two columns, the first in the high 4 bits. Example: 0xAF unpacks
				// to '0' then ' '.
				line[i * 2] = PackENDFLike.UNPACK[(c >> 4) & 0x0F];
				line[i * 2 + 1] = PackENDFLike.UNPACK[c & 0x0F];
			}
		} else {
			line[0] = (byte) b;
			for (int i = 1; i < PACKED_COLUMNS; i++) {
				int c = is.read();
				if (c < 0)
					throw new IOException("Raw line truncated");
				line[i] = (byte) c;
			}
			// The '\n' written after a raw line is checked, so an entry cut off mid-line throws.
			if (is.read() != '\n')
				throw new IOException("Raw line not ended by a new line");
		}
		return line;
	}

	/**
	 * Writes an integer right justified in a field of a line.
	 */
	protected static void putInt(byte[] line, int offset, int width, int value) {
		String s = Integer.toString(value);
		for (int i = 0; i < width; i++) {
			// j indexes s from its end, and a negative j pads with blanks. Example: value 42 in
			// width 5 gives "   42"; a longer number keeps only its last width characters.
			int j = s.length() - width + i;
			line[offset + i] = (byte) (j >= 0 ? s.charAt(j) : ' ');
		}
	}

	/**
	 * An InputStream that serves the bytes of the lines given one by one by nextLine().
	 */
	public static abstract class LinesInputStream extends InputStream {
		private byte[] line = new byte[0];
		private int iLine = 0;
		private boolean eof = false;

		/**
		 * @return the next line, with its end of line, or null at the end of the stream
		 */
		protected abstract byte[] nextLine() throws IOException;

		public int read() throws IOException {
			// This is a loop, not an if, so an empty line from nextLine() is skipped. The initial
			// empty line makes the first read fetch one.
			while (iLine >= line.length) {
				if (eof)
					return -1;
				byte[] next = nextLine();
				if (next == null) {
					eof = true;
					return -1;
				}
				line = next;
				iLine = 0;
			}
			return line[iLine++] & 0xFF;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0)
				return 0;
			int n = 0;
			while (n < len) {
				// One byte goes through read() to load the next line; the rest of that line is
				// then copied in bulk.
				if (iLine >= line.length) {
					int c = read();
					if (c < 0)
						break;
					b[off + n++] = (byte) c;
				} else {
					int count = Math.min(len - n, line.length - iLine);
					System.arraycopy(line, iLine, b, off + n, count);
					iLine += count;
					n += count;
				}
			}
			// Returns -1 only when nothing was read; at end of stream a partial count is returned
			// first.
			return n == 0 ? -1 : n;
		}
	}
}
