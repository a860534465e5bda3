package janus.format.packed.endf;

import janus.format.packed.PackedPath;

import java.io.IOException;
import java.io.InputStream;

/**
 * Path of one ENDF section (NSUB / MAT / MF / MT) in a packed ENDF file. The zip entry is named
 * "NSUB/MAT/MF/MT"; it holds the columns 1..66 of the section lines from the HEAD line to the
 * last line before SEND.
 */
public class PackedENDFPath extends PackedPath {

	/**
	 * Columns 1..66 of the SEND record, and of the FEND, MEND and TEND records.
	 */
	private static final byte[] ZERO_CONT = " 0.000000+0 0.000000+0          0          0          0          0".getBytes();
	/**
	 * 66 blanks: columns 1..66 of the FEND, MEND and TEND lines that endLine builds.
	 */
	private static final byte[] BLANKS = "                                                                  ".getBytes();

	private final int nsub;
	private final int mat;
	private final int mf;
	private final int mt;

	public PackedENDFPath(int nsub, int mat, int mf, int mt) {
		this.nsub = nsub;
		this.mat = mat;
		this.mf = mf;
		this.mt = mt;
	}

	/**
	 * @param zipEntryName a name made by pathToZipEntry
	 * @return the path of that name
	 * @throws IOException if the name is not of the form NSUB/MAT/MF/MT
	 */
	public static PackedENDFPath fromZipEntry(String zipEntryName) throws IOException {
		// split drops trailing empty strings, so "10/2631/3/102/" still has four parts. A leading
		// slash or a non-numeric part ends in the IOException below.
		String[] parts = zipEntryName.split("/");
		try {
			if (parts.length == 4)
				return new PackedENDFPath(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IOException("Not a packed ENDF entry [" + zipEntryName + "]");
	}

	public int getMat() {
		return mat;
	}

	public int getMf() {
		return mf;
	}

	public int getMt() {
		return mt;
	}

	/**
	 * Numbers are written without padding, e.g. 10/2631/3/102, which fromZipEntry reads back.
	 */
	public String pathToZipEntry() {
		return nsub + "/" + mat + "/" + mf + "/" + mt;
	}

	/**
	 * The section lines, numbered from 1, then its SEND line.
	 */
	public InputStream createUnpackInputStream(final InputStream zipEntryInputStream) throws IOException {
		return new LinesInputStream() {
			private int ns = 0;
			private boolean sendDone = false;

			protected byte[] nextLine() throws IOException {
				// Once SEND has been returned, the stream ends.
				if (sendDone)
					return null;
				byte[] columns = readPackedLine(zipEntryInputStream);
				if (columns != null)
					return endfLine(columns, mat, mf, mt, ++ns);
				sendDone = true;
				return sendLine(mat, mf);
			}

			public void close() throws IOException {
				zipEntryInputStream.close();
			}
		};
	}

	/**
	 * @return columns 1..66 followed by MAT (I4), MF (I2), MT (I3), NS (I5) and '\n'
	 */
	static byte[] endfLine(byte[] columns, int mat, int mf, int mt, int ns) {
		// 81 bytes: the 66 copied columns, 14 of identification, then '\n'. Columns shorter than
		// PACKED_COLUMNS make arraycopy throw.
		byte[] line = new byte[PACKED_COLUMNS + 15];
		System.arraycopy(columns, 0, line, 0, PACKED_COLUMNS);
		// Zero-based offsets: MAT 66..69, MF 70..71, MT 72..74, NS 75..79, i.e. columns 67..80.
		putInt(line, 66, 4, mat);
		putInt(line, 70, 2, mf);
		putInt(line, 72, 3, mt);
		putInt(line, 75, 5, ns);
		line[80] = '\n';
		return line;
	}

	/**
	 * @return the SEND line closing a section of these MAT / MF values
	 */
	static byte[] sendLine(int mat, int mf) {
		// SEND has MT 0 and NS 99999.
		return endfLine(ZERO_CONT, mat, mf, 0, 99999);
	}

	/**
	 * @return the FEND (MAT, 0), MEND (0, 0) or TEND (-1, 0) line
	 */
	static byte[] endLine(int mat, int mf) {
		return endfLine(BLANKS, mat, mf, 0, 0);
	}
}
