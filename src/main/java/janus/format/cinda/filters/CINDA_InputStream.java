/*
 * Reads a CINDA file one byte line at a time and exposes the line last read, its start position,
 * and tests for blank, comment and prolog lines. The constructor already reads the first line.
 * Each readNextLine records the stream offset before reading, so positions refer to the start of
 * the held line. The protected helpers decode fixed-column integer, date and text fields from a
 * line's bytes.
 */
package janus.format.cinda.filters;

import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.cinda.CINDA_Exception;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CINDA_InputStream extends FormatInputStream {
	
	public final static int CINDA_PROLOG_LINE_LENGTH=36;
	
	public final static int MIN_LINE_LENGTH=136;
	
	public final static int ADDITIONAL_INFO_OFFSET=139;

	private long currentLineBeginOffset;
	private byte[] currentLine;

	public CINDA_InputStream(InputStream is, Position position) throws IOException {
		super(is, position);
		readNextLine();
	}

	public void readNextLine() throws IOException {
		// The offset must be taken before the read, or getCurrentPosition would report where the
		// next line begins.
		currentLineBeginOffset=super.getOffset();
		currentLine=super.readBytesLine();
	}

	
	public Position getCurrentPosition() {
		Position result=super.getCurrentPosition();
		// Lowering the line number and replacing the offset makes the result describe the held
		// line rather than the point the underlying stream has reached.
		result.setLineNumber(result.getLineNumber()-1);
		result.setOffset(currentLineBeginOffset);
		return result;
	}
	
	public boolean isEOF() {
		// True once reading has returned null at end of input; the line tests below need a
		// non-null line.
		return currentLine==null;
	}
	
	public boolean isEmptyLine() {
		// A zero-length line also counts as empty.
		for (int i=0; i<currentLine.length; i++) {
			if (currentLine[i]!=' ') return false;
		}
		return true;
	}

	public boolean isCommentLine() {
		return (currentLine[0]=='#');
	}

	public boolean isCindaPrologLine() {
		// A prolog line has a fixed length and starts with "CINDA"
		return (currentLine.length==CINDA_PROLOG_LINE_LENGTH && currentLine[0]=='C' && currentLine[1]=='I' && currentLine[2]=='N' && currentLine[3]=='D' && currentLine[4]=='A');
	}

	public byte[] getCurrentLine() {
		return currentLine;
	}

	/**
	 * Reads a decimal integer from fieldLength bytes at fieldOffset. Leading blanks are skipped
	 * only when allowBlanks is set, and an all-blank field then yields 0. Digits stop at the first
	 * space or the field end, and a non-digit or a field with no digits throws
	 * NumberFormatException. Example: "  -42 " (length 6, both flags) skips two blanks, takes the
	 * sign, reads 4 and 2 and returns -42.
	 */
	protected int parseInt(byte[] bytes, int fieldOffset, int fieldLength, boolean allowSign, boolean allowBlanks) {
			int i=0; 
			if (allowBlanks) {
				while (i<fieldLength && bytes[fieldOffset+i]==' ') {
					i++;
				}
				if (i>=fieldLength) {
					return 0;
				}
			}
			int sign=1;
			if (allowSign) {
				char c=(char) bytes[fieldOffset+i];
				if (c=='-') {
					sign=-1;
					i++;
				}
				else if (c=='+') {
					sign=1;
					i++;
				}
			}
			int val=0;
			int digit=-1;
			byte b;
			while (i<fieldLength && (b=bytes[fieldOffset+i])!=' ') {
				digit=b-'0';
				if (digit<0 || digit>9) {
					throw new NumberFormatException("bad digit : "+b+"<"+((char) b)+">");
				}
				else {
					val*=10;
					val+=digit;
				}
				i++;
			}
			if (digit<0) {
				throw new NumberFormatException("no digits found");
			}
			return sign*val;
	}

	/**
	 * Returns null for an all-blank field; otherwise reads up to eight digits, stopping at the
	 * first space. Six digits are taken as year and month with day 1, and eight as year, month and
	 * day; any other count throws CINDA_Exception.
	 */
	protected Date parseDate(byte[] bytes, int fieldOffset, int fieldLength) throws CINDA_Exception {
		int i=0;
		while (i<fieldLength && bytes[fieldOffset+i]==' ') {
			i++;
		}
		if (i>=fieldLength) {
			return null;
		}
		int[] digits={0, 0, 0, 0, 0, 0, 0, 0};
		int iDigit=0;
		int digit=-1;
		byte b;
		while (i<fieldLength && iDigit<8 && (b=bytes[fieldOffset+i])!=' ') {
		    digit=b-'0';
			if (digit<0 || digit>9) {
				throw new NumberFormatException("bad digit : "+b+"<"+((char) b)+">");
			}
			else {
				digits[iDigit++]=digit;
			}
			i++;
		}
		int year=0;
		int month=0;
		int day=0;
		if (iDigit==6) {
			year=digits[0]*1000+digits[1]*100+digits[2]*10+digits[3];
			month=digits[4]*10+digits[5];
			day=1;
		}
		else if (iDigit==8) {
			year=digits[0]*1000+digits[1]*100+digits[2]*10+digits[3];
			month=digits[4]*10+digits[5];
			day=digits[6]*10+digits[7];
		}
		else {
			throw new CINDA_Exception("Invalid date", "Column "+fieldOffset);
		}
		Calendar cal=GregorianCalendar.getInstance();
		// clear() zeroes the time fields so only the date remains. The month is lowered by one
		// because Calendar months start at 0.
		cal.clear();
		cal.set(year,month-1, day);
		return cal.getTime();
	}
	
	/**
	 * fieldBegin and fieldEnd are inclusive zero-based columns. Without allowShorterLine, the line
	 * must reach fieldEnd; with it, the end is clipped to the last byte, and trimmed (which needs
	 * allowShorterLine) also drops leading and trailing spaces. Example: on a 10-byte line with
	 * allowShorterLine, columns 8 to 15 give the last 2 bytes, and columns 12 to 15 give "".
	 */
	protected String parseString(byte[] bytes, int fieldBegin, int fieldEnd, boolean allowShorterLine, boolean trimmed) throws CINDA_Exception {
		if (trimmed && ! allowShorterLine) {
			throw new IllegalArgumentException("trimmed is true but allowShorterLine is false");
		}
		if (fieldBegin>=bytes.length && ! allowShorterLine) {// Line is too short
			throw new CINDA_Exception("Line too short", "Trying to read from column "+fieldBegin+" to column "+fieldEnd);
		}
		int iBegin=fieldBegin;
		int iEnd;
		if (trimmed) {
			while (iBegin<bytes.length && iBegin<fieldEnd && bytes[iBegin]==' ') {
				iBegin++;
			}
			iEnd=Math.min(bytes.length-1, fieldEnd);
			while (iEnd>=iBegin && bytes[iEnd]==' ') {
				iEnd--;
			}
		}
		else if (allowShorterLine) {
			iEnd=Math.min(bytes.length-1, fieldEnd);
		}
		else {
			iEnd=fieldEnd;
		}
		// Only the strict branch can reach this, since the other branches clip iEnd to the line.
		if (iEnd>=bytes.length) {// Line is still too short
			throw new CINDA_Exception("Line too short", "Trying to read from column "+fieldBegin+" to column "+fieldEnd);
		}
		// Also reached when a trimmed field holds only blanks.
		if (iEnd<iBegin) {// Field lies beyond the end of the line
			return "";
		}
		String result=new String(bytes, iBegin, iEnd-iBegin+1);
		return result;
	}

}
