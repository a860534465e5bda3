/*
 * Sink for a filter's messages, where errors, warnings and exceptions can carry the format refs
 * and stream position involved.
 */
package janus.format;

public interface FormatFilterLogger {
	public void error(String message, FormatRefs formatRefs, Position filePosition);
	public void exception(Throwable t);
	public void exception(Throwable t, FormatRefs formatRefs, Position filePosition);
	public void message(String message);
	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition);
}
