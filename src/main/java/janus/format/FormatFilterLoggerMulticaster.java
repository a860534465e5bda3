/*
 * Logger that forwards each call to two loggers, so one filter can report to two sinks at once;
 * either may itself be a multicaster to add more.
 */
package janus.format;

public class FormatFilterLoggerMulticaster implements FormatFilterLogger {

	private FormatFilterLogger ffl1;
	private FormatFilterLogger ffl2;

	public FormatFilterLoggerMulticaster(FormatFilterLogger ffl1, FormatFilterLogger ffl2) {
		this.ffl1 = ffl1;
		this.ffl2 = ffl2;
	}

	@Override
	public void error(String message, FormatRefs formatRefs, Position filePosition) {
		// The first logger always runs before the second; if it throws, the second never sees the
		// call. Both loggers must be non-null, because neither is checked.
		ffl1.error(message, formatRefs, filePosition);
		ffl2.error(message, formatRefs, filePosition);
	}

	public void exception(Throwable t) {
		ffl1.exception(t);
		ffl2.exception(t);
	}

	@Override
	public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
		ffl1.exception(t, formatRefs, filePosition);
		ffl2.exception(t, formatRefs, filePosition);
	}

	@Override
	public void message(String message) {
		ffl1.message(message);
		ffl2.message(message);
	}

	@Override
	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
		ffl1.warning(messageType, messageDetail, formatRefs, filePosition);
		ffl2.warning(messageType, messageDetail, formatRefs, filePosition);
	}

}
