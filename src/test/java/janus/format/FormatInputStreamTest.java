/*
 * Reads a byte array through FormatInputStream and checks its bookkeeping after each read. Offsets
 * count consumed bytes, line terminators included, and the line number is that of the next line to
 * read. Mark and reset must rewind the current position and the line count together.
 */
package janus.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

/**
 * Lines, offsets and line numbers of a FormatInputStream, through mark and reset.
 */
public class FormatInputStreamTest {

	@Test
	public void linesOffsetsAndMark() throws Exception {
		byte[] text = "first\r\nsecond\nthird".getBytes("ISO-8859-1");
		FormatInputStream in = new FormatInputStream(new ByteArrayInputStream(text), new Position(new File("t.endf")));
		assertEquals("first", in.readLine());
		// "first\r\n" is 7 bytes, so the offset counts both CR and LF of the terminator.
		assertEquals(7, in.getOffset());
		// After one line is read the count is 2, the number of the line that comes next.
		assertEquals(2, in.getLineNumber());
		in.mark(100);
		assertEquals("second", in.readLine());
		assertEquals(3, in.getCurrentPosition().getLineNumber());
		in.reset();
		assertEquals(7, in.getCurrentPosition().getOffset());
		assertEquals(2, in.getLineNumber());
		assertEquals("second", in.readLine());
		assertEquals("third", in.readLine());
		// The last line has no terminator. Once it is read, readBytesLine returns null at end of
		// input.
		assertNull(in.readBytesLine());
		assertEquals(new File("t.endf"), in.getCurrentPosition().getFile());
	}

	@Test
	public void lineReadThenResetCountsInBytesRead() throws Exception {
		// As a tape filter looks for TEND: the last line is read, then reset.
		byte[] text = "body\nTEND\n".getBytes("ISO-8859-1");
		FormatInputStream in = new FormatInputStream(new ByteArrayInputStream(text), new Position(new File("t.endf")));
		in.readLine();
		in.mark(100);
		in.readLine();
		in.reset();
		// After reset the current position is back at 5, the length of "body\n". getOffset still
		// reports 10 (text.length), so bytes read before the reset stay counted.
		assertEquals(5, in.getCurrentPosition().getOffset());
		assertEquals(text.length, in.getOffset());
	}
}
