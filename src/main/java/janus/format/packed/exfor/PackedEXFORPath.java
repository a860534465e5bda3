package janus.format.packed.exfor;

import janus.format.packed.PackedPath;

import java.io.IOException;
import java.io.InputStream;

import org.brametro.tools.StringToolbox;

/**
 * Path of one EXFOR subentry in a packed EXFOR file. The zip entry is named
 * "ACCESSION/SUB" (SUB on 3 digits); it holds the columns 1..66 of the subentry lines. The record
 * identification (columns 67..79: accession number, subaccession number, sequence number) is
 * rebuilt when unpacking.
 */
public class PackedEXFORPath extends PackedPath {

	private final String accessionNumber;
	private final int subaccessionNumber;

	public PackedEXFORPath(String accessionNumber, int subaccessionNumber) {
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subaccessionNumber;
	}

	/**
	 * @param zipEntryName a name made by pathToZipEntry
	 * @return the path of that name
	 * @throws IOException if the name is not of the form ACCESSION/SUB
	 */
	public static PackedEXFORPath fromZipEntry(String zipEntryName) throws IOException {
		// Only the first slash splits. "12345/001" gives accession 12345 and subaccession 1, while
		// "A/B/C" fails because "B/C" is not a number.
		int iSlash = zipEntryName.indexOf('/');
		try {
			if (iSlash > 0)
				return new PackedEXFORPath(zipEntryName.substring(0, iSlash), Integer.parseInt(zipEntryName.substring(iSlash + 1)));
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IOException("Not a packed EXFOR entry [" + zipEntryName + "]");
	}

	public String pathToZipEntry() {
		return accessionNumber + "/" + StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
	}

	/**
	 * The subentry lines numbered from 1; the ENDSUBENT and ENDENTRY records get 99999.
	 */
	public InputStream createUnpackInputStream(final InputStream zipEntryInputStream) throws IOException {
		return new LinesInputStream() {
			private int sequenceNumber = 0;

			protected byte[] nextLine() throws IOException {
				byte[] columns = readPackedLine(zipEntryInputStream);
				if (columns == null)
					return null;
				++sequenceNumber;
				// Only the first 6 or 8 columns are tested, so ENDSUBENT matches ENDSUB. The
				// sequence counter still advances on these records.
				boolean end = new String(columns, 0, 6).equals("ENDSUB") || new String(columns, 0, 8).equals("ENDENTRY");
				byte[] line = new byte[PACKED_COLUMNS + 15];
				System.arraycopy(columns, 0, line, 0, PACKED_COLUMNS);
				// The accession goes in columns 67..71, cut to 5 characters or padded with blanks.
				for (int i = 0; i < 5; i++)
					line[66 + i] = (byte) (i < accessionNumber.length() ? accessionNumber.charAt(i) : ' ');
				putInt(line, 71, 3, subaccessionNumber);
				putInt(line, 74, 5, end ? 99999 : sequenceNumber);
				// Blanks in columns 72..79 become '0', so the subaccession and sequence fields
				// come out zero-filled.
				for (int i = 71; i < 79; i++)
					if (line[i] == ' ')
						line[i] = '0';
				// Column 80 stays blank.
				line[79] = ' ';
				line[80] = '\n';
				return line;
			}

			public void close() throws IOException {
				zipEntryInputStream.close();
			}
		};
	}
}
