package janus.format.packed.endf;

import janus.format.packed.PackAbstract;
import janus.format.packed.PackedPath;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class PackENDFLike extends PackAbstract {

	/**
	 * Marker byte written before a packed line
	 */
	public static final byte PACKED_LINE_MARKER = 1;
	
	
	/**
	 * Codes run 1..15 so that 0 marks a character that cannot be packed; that is why '0' maps to
	 * 10. Two codes fit in one byte.
	 */
	private static final byte[] PACK = new byte[256]; // for char transforms
	/**
	 * Inverse of PACK; index 0 is unused.
	 */
	public static final byte[] UNPACK = new byte[16]; // for char transforms
	
	static {
		for (char i = '1'; i <= '9'; i++)
			PACK[i] = (byte) (i - '0'); // 1..9 for 1..9
		PACK['0'] = 10; // 10 for 0
		PACK['.'] = 11; // 11 for .
		PACK['+'] = 12; // 12 for +
		PACK['-'] = 13; // 13 for -
		PACK['E'] = 14; // 14 for E
		PACK[' '] = 15; // 15 for space
	}
	
	static {
		for (int i = 1; i <= 9; i++)
			UNPACK[i] = (byte) ('0'+ i); // 1..9 for 1..9
		UNPACK[10] = '0'; // 10 for 0
		UNPACK[11] = '.'; // 11 for .
		UNPACK[12] = '+'; // 12 for +
		UNPACK[13] = '-'; // 13 for -
		UNPACK[14] = 'E'; // 14 for E
		UNPACK[15] = ' '; // 15 for space
	}
	
	private boolean gendf;
	
	protected PackENDFLike(String zipComment, boolean gendf) {
		super(zipComment);
		this.gendf = gendf;
	}

	protected abstract PackedPath createPackedPathForIndexEntry(ENDFIndex.Entry indexEntry);



	/**
	 * Copy each ENDF MAT / MF / MT entry of a file to its own entry of a ZIP output stream
	 * Lines made only of [0..9] + - . E and space are stored with 4 bits per char
	 */
	protected void pack(File endfFile, ZipOutputStream zipOutputStream) throws Exception {
		// The index is built in a first pass over the file. The second pass below reads forward
		// only, so entries must come in ascending line order, as the index records them in file
		// order.
		ENDFIndex index = ENDFIndex.getENDFIndex(endfFile, gendf);
		InputStream endfIs = new BufferedInputStream(new FileInputStream(endfFile), 4096);
		int endfCurrentLine = 0;
		ZipEntry ze;
		long zipEntriesTime = endfFile.lastModified();

		String zipEntryName;
		PackedPath packedPath;
		Iterator itEntry = index.iterator();
		while (itEntry.hasNext()) { 
			ENDFIndex.Entry indexEntry = (ENDFIndex.Entry) itEntry.next();


			packedPath = createPackedPathForIndexEntry(indexEntry);
			zipEntryName = packedPath.pathToZipEntry();

			ze = new ZipEntry(zipEntryName);
			ze.setTime(zipEntriesTime);
			ze.setMethod(ZipEntry.DEFLATED);
			
			// 67 bytes per line is the size of a line written unpacked: 66 columns plus '\n'.
			ze.setSize(indexEntry.getLinesCount() * 67);
			zipOutputStream.putNextEntry(ze);
			
			endfCurrentLine = copyFromInputStream(zipOutputStream, endfIs, endfCurrentLine, indexEntry);
		}
		endfIs.close();
	}


	
	private int copyFromInputStream(ZipOutputStream zos, InputStream is, int currentLine, ENDFIndex.Entry entry) throws IOException {
		byte[] buffer;
		
		// Shift to this entry
		for (; currentLine < entry.getLineBegin(); currentLine++) {
			boolean eol = false;
			while (!eol) {
				int b;
				switch (b = is.read()) {
				case -1 :
				case '\n' :
					eol = true;
					break;
				case '\r' :
					eol = true;
					is.mark(1);
					if (is.read() != '\n')
						is.reset();
					break;
				}
			}
		}
		
		// Copy the entry lines (columns 1..66 only)
		for (int i = 0; i < entry.getLinesCount(); i++) {
			buffer = new byte[PackedPath.PACKED_COLUMNS];
			short iBuffer = 0;
			boolean eol = false;
			while (!eol) {
				int b;
				switch (b = is.read()) {
				case -1 :
				case '\n' :
					eol = true;
					break;
				case '\r' :
					eol = true;
					is.mark(1);
					if (is.read() != '\n')
						is.reset();
					break;
				default :
					// Only columns 1..66 are kept; columns 67..80 (MAT / MF / MT / NS) are read
					// and dropped.
					if (iBuffer < PackedPath.PACKED_COLUMNS)
						buffer[iBuffer++] = (byte) b;
				}
			}
			currentLine++;
			
			// A line with fewer than 66 columns stops the packing.
			if (iBuffer != PackedPath.PACKED_COLUMNS)
				throw new IllegalStateException("ENDF line too short? (line #" + (currentLine + 1) + ")");

			// A line is packed only if all its chars can be packed
			boolean pack = true;
			for (int j = 0; j < buffer.length; j++)
				if (buffer[j] < 0 || PACK[buffer[j]] == 0) {
					pack = false;
					break;
				}
			if (pack) {
				byte[] buffer2 = new byte[33];
				for (int j = 0; j < 33; j++)
					buffer2[j] = (byte) ((PACK[buffer[j * 2]] << 4) ^ PACK[buffer[j * 2 + 1]]);
				// A packed line takes 34 bytes: the marker byte 1 plus 33 bytes for 66 columns,
				// against 67 for a raw line.
				zos.write(PACKED_LINE_MARKER);
				zos.write(buffer2, 0, 33); 
			} else {
				// Lines with other chars are written as is, followed by '\n'
				zos.write(buffer, 0, PackedPath.PACKED_COLUMNS); 
				zos.write('\n');
				
			}

		}
		
		// Returned so the next call goes on counting from the last line copied, which is this
		// entry's lineEnd.
		return currentLine;
	}

}
