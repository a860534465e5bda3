/*
 * FormatFilterLogger that writes every call to a log4j logger. Errors and exceptions go to the
 * error level, messages to info and warnings to warn, with refs and position appended in brackets.
 */
package janus.format;

import org.apache.log4j.Logger;

public class FormatFilterLoggerDebug implements FormatFilterLogger {

	private final static Logger logger = Logger.getLogger(FormatFilterLoggerDebug.class);

	@Override
	public void error(String message, FormatRefs formatRefs, Position filePosition) {
		logger.error(message + " [" + formatRefs + "] [" + filePosition + "]");
	}

	public void exception(Throwable t) {
		logger.error(t);
	}

	@Override
	public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
		logger.error("[" + formatRefs + "] [" + filePosition + "]", t);
	}

	@Override
	public void message(String message) {
		logger.info(message);
	}

	@Override
	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
		// A null detail is left out; otherwise it appears bracketed between the type and the refs,
		// as in "type [detail] [refs] [position]".
		logger.warn(messageType + (messageDetail == null ? "" : " [" + messageDetail + "]") + " [" + formatRefs + "] [" + filePosition + "]");
	}
}
