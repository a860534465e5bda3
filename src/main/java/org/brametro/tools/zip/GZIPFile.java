package org.brametro.tools.zip;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

/**
 * Give compressed (= file size) and uncompressed (= real size) size.
 * 
 */
public class GZIPFile {
	
	private static final Logger logger = Logger.getLogger(GZIPFile.class);
	
	private File file;

	private long uncompressedSize;

	/**
	 * @param gzipFile
	 * @throws IOException 
	 */
	public GZIPFile(final File gzipFile) throws IOException {
		super();
		this.file = gzipFile;
		// -1 stays as the value only if analyse throws before it assigns the size.
		this.uncompressedSize = -1;
		
		analyse();
	}

	/**
	 * Reading function is not really safe : can exit before buffer is full.
	 * @param is stream
	 * @param buffer buffer to full
	 * @throws EOFException end of file detected
	 * @throws IOException unable to read
	 */
	private void safeRead(final InputStream is, final byte[] buffer) throws EOFException, IOException {
		//dummy loop => TODO improve it !
		final int bufferLength = buffer.length;
		int iBuffer = 0;
		while (iBuffer < bufferLength) {
			// read may return fewer bytes than requested, so the loop continues until the buffer
			// is full; a negative result means end of stream.
			int bytesRead = is.read(buffer, iBuffer, bufferLength - iBuffer);
			if (bytesRead < 0) {
				throw new EOFException();
			}
			else {
				iBuffer += bytesRead; 
			}
		}
	}

	/**
	 * Skipping function is not really safe : can exit before skip() return.
	 * @param is stream
	 * @param skip nb bytes to skip
	 * @throws EOFException end of file detected
	 * @throws IOException unable to read
	 */
	private void safeSkip(final InputStream is, final long skip) throws EOFException, IOException {
		//dummy loop => TODO improve it !
		long bytesSkipped = 0;
		while (bytesSkipped < skip) {
			// skip may skip fewer bytes than requested. If it keeps returning 0, for example at
			// end of stream, this loop never ends.
			long l = is.skip(skip - bytesSkipped);
			bytesSkipped += l;
		}
	}

	/**
	 * Read gzip header and trailer to get uncompressed size.
	 * @throws IOException 
	 */
	private void analyse() throws IOException {
		
		final long compressedSize = file.length();

		FileInputStream inFile = new FileInputStream(file);
		long headerLength = 0;

		final byte[] header = new byte[10];

		this.safeRead(inFile, header);
		headerLength += header.length;
		
		// A wrong magic number is only logged, and parsing carries on anyway.
		if (header[0] != 0x1f || (0xFF & header[1]) != 0x8b) {
			logger.debug("Magic header");
		}
		
		String compression = "?";
		switch (header[2]) {
		case 0:
			compression = "store";
			break;
		case 1:
			compression = "compress";
			break;
		case 2:
			compression = "pack";
			break;
		case 3:
			compression = "lzh";
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			compression = "reserved";
			break;
		case 8:
			compression = "deflate";
			break;
		default:
			compression = Byte.toString(header[2]);
			break;
		}
		logger.debug("compression=[" + compression + "]");

		// Each flag is one bit of header byte 3, tested from bit 0 (value 1) to bit 5 (value 32).
		boolean probablyASCII         = (header[3] & 1) == 1;
		boolean partNumberPresent     = (header[3] & 2) == 2;
		boolean extraFieldPresent     = (header[3] & 4) == 4;
		boolean originalFileNamePresent    = (header[3] & 8) == 8;
		boolean fileCommentPresent    = (header[3] & 16) == 16;
		boolean encryptionHeaderPresent    = (header[3] & 32) == 32;

		logger.debug("probablyASCII=" + probablyASCII);
		logger.debug("partNumberPresent=" + partNumberPresent);
		logger.debug("extraFieldPresent=" + extraFieldPresent);
		logger.debug("originalFileNamePresent=" + originalFileNamePresent);
		logger.debug("fileCommentPresent=" + fileCommentPresent);
		logger.debug("encryptionHeaderPresent=" + encryptionHeaderPresent);

		String OSType = "OS type : ";
		switch (header[9]) {
		case 0: OSType += "FAT filesystem (MS-DOS, OS/2, NT/Win32) "; break;
		case 1: OSType += "Amiga "; break;
		case 2: OSType += "VMS (or OpenVMS) "; break;
		case 3: OSType += "Unix "; break;
		case 4: OSType += "VM/CMS "; break;
		case 5: OSType += "Atari TOS "; break;
		case 6: OSType += "HPFS filesystem (OS/2, NT) "; break;
		case 7: OSType += "Macintosh "; break;
		case 8: OSType += "Z-System "; break;
		case 9: OSType += "CP/M "; break;
		case 10: OSType += "TOPS-20 "; break;
		case 11: OSType += "NTFS filesystem (NT) "; break;
		case 12: OSType += "QDOS "; break;
		case 13: OSType += "Acorn RISCOS "; break;
		// The switch value is a signed byte, so 255 must be cast to (byte) for this case to match.
		case (byte)255: OSType += "unknown"; break;
		default	: OSType += header[9];
		}
		logger.debug(OSType);

		// These optional fields are read in a fixed order after the 10 byte fixed header, and each
		// one adds its bytes to headerLength, which sets how far the skip goes.
		if (partNumberPresent) {
			byte[] partNumber = new byte[2];
			this.safeRead(inFile, partNumber);
			headerLength += 2;
		}

		if (extraFieldPresent) {
			byte[] extraFieldLength = new byte[2];
			this.safeRead(inFile, extraFieldLength);
			headerLength += 2;
			
			// The extra field length is a little endian 16 bit value; for example, bytes 0x10 0x01
			// give 16 + 1*256 = 272.
			int length = (extraFieldLength[0] & 0xFF) + (extraFieldLength[1] & 0xFF)*256;
			
			byte[] extrField = new byte[length];
			safeRead(inFile, extrField);
			headerLength += length;
		}
		
		if (originalFileNamePresent) {
			StringBuffer buf = new StringBuffer();
			int ch = 0;
			// The name is read up to its terminating zero byte, and headerLength counts that zero
			// too. Note that read() returns -1 at end of stream, which ends the read with an
			// EOFException.
			do {
				ch = inFile.read();
				if (ch < 0) {
					throw new EOFException();
				}
				headerLength++;
				if (ch != 0) {
					buf.append((char)ch);
				}
			}
			while (ch != 0);
			
			logger.debug("original file name : [" + buf.toString() + "]");
		}

		if (fileCommentPresent) {
			StringBuffer buf = new StringBuffer();
			int ch = 0;
			do {
				ch = inFile.read();
				if (ch < 0) {
					throw new EOFException();
				}
				headerLength++;
				if (ch != 0) {
					buf.append((char)ch);
				}
			}
			while (ch != 0);
			
			logger.debug("file comment : [" + buf.toString() + "]");
			
		}
		
		if (encryptionHeaderPresent) {
			byte[] encryption = new byte[12];
			this.safeRead(inFile, encryption);
			headerLength += 12;
		}

		//Skip compressed data except last 8 bytes
		//will be decompressed at runtime ;)
		logger.debug("headerLength=" + headerLength);
		// The last 8 bytes of a gzip file are the CRC32 and the uncompressed size, so everything
		// between the header and those bytes is skipped. For example, a 1000 byte file with a 10
		// byte header skips 982 bytes.
		safeSkip(inFile, compressedSize - headerLength - 8);
		logger.debug("skipped=" + Long.toString((compressedSize - headerLength - 8)));

		//Read checksum
		byte[] crc32 = new byte[4];
		this.safeRead(inFile, crc32);
		logger.debug("crc32=" +crc32[0] + "," + crc32[1] + "," + crc32[2] + "," + crc32[3]);

		//Read real size
		byte[] uncompressedSizeBytes = new byte[4];
		this.safeRead(inFile, uncompressedSizeBytes);
		
		logger.debug("uncompressedSizeBytes=" + uncompressedSizeBytes[0] + "," + uncompressedSizeBytes[1] + "," + uncompressedSizeBytes[2] + "," + uncompressedSizeBytes[3]);
		// The size is stored little endian; the top byte is widened to long before the shift so
		// that values of 2^31 or more do not come out negative. The field holds the size modulo
		// 2^32, so larger originals wrap.
		uncompressedSize = (uncompressedSizeBytes[0] & 0xFF) + ((uncompressedSizeBytes[1] & 0xFF) <<8 ) + ((uncompressedSizeBytes[2] & 0xFF) <<16 ) + ((long) (uncompressedSizeBytes[3] & 0xFF) <<24 );
		
		logger.debug("compressed size = " + compressedSize);
		logger.debug("uncompressed size = " + uncompressedSize);

		inFile.close();
	}

	/**
	 * @return gzip file
	 */
	public File getFile() {
		return file;
	}
	
	/**
	 * @return a stream to read gzip file decompressed content.
	 * @throws IOException 
	 */
	public InputStream getInputStream() throws IOException {
		return new GZIPInputStream(new FileInputStream(file));
	}
	
	/**
	 * @return uncompressed size or -1 if not available. 
	 */
	public long getUncompressedSize() {
		return uncompressedSize;
	}
	
	/**
	 * Test routine.
	 * @param args ignored
	 */
	public static void main(final String[] args) {
		String filePath = "E:\\Janis\\Data\\EXFOR\\janis.dat.gz";
		System.out.println(filePath);
		File file = new File(filePath);
		
		GZIPFile f;
		try {
			f = new GZIPFile(file);
			System.out.println("Uncompressed size = " + f.getUncompressedSize());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
