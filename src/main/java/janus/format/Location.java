/*
 * Span of a source between two positions. It keeps the begin position and adds the byte length up
 * to the end position.
 */
package janus.format;

public class Location extends Position {

	private long length;

	public Location(Position begin, Position end) {
		super(begin);
		// Both positions must name the same file and zip entry, where two nulls count as equal;
		// otherwise the span would have no meaning.
		if ((begin.file == null ? end.file != null : begin.file.equals(end.file) == false) || (begin.zipEntry == null ? end.zipEntry != null : begin.zipEntry.equals(end.zipEntry) == false)) {
			throw new IllegalArgumentException("Can't compute a Location with positions : \n  begin=" + begin + "\n  end=" + end);
		}
		if (begin.offset > end.offset) {
			throw new IllegalArgumentException("Can't compute a Location with offsets : \n  begin.offset=" + begin.offset+ "\n  end.offset=" + end.offset);
		}
		// Example: a begin offset of 100 and an end offset of 160 give a length of 60; equal
		// offsets give zero.
		length = end.offset - begin.offset;
	}

	public long getLength() {
		return length;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("  length=");
		sb.append(length);
		return sb.toString();
	}
}
