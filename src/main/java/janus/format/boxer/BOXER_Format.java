/*
 * Singleton description of the BOXER format. It ties the BOXER format id to a new BOXER_Filter for
 * every getFilter call and reads input through a plain FormatInputStream.
 */
package janus.format.boxer;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;

import java.io.IOException;
import java.io.InputStream;

/**
 * The BOXER format specification.
 */
public class BOXER_Format extends Format {
	/** The only instance of the BOXER format. */
	private static final Format instance = new BOXER_Format();

	/**
	 * Constructor.
	 */
	protected BOXER_Format() {
		super(BOXER_FormatId.INSTANCE);
	}
	
	public static Format getInstance() {
		return instance;
	}
	
	public FormatFilter getFilter() {
		// Each call returns its own filter, so separate parses never share tape filter state.
		return new BOXER_Filter();
	}
	
	protected FormatInputStream createFormatInputStream(InputStream inputStream, Position position)
				throws IOException {
		return new FormatInputStream(inputStream, position);
	}
}
