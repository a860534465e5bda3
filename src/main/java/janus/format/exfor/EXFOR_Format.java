/*
 * Singleton entry point for the EXFOR format: it supplies a filter and wraps raw or packed input
 * in an EXFOR_InputStream. Opening a packed file reads it through a PackedEXFORInputStream and
 * starts the position at that file.
 */
package janus.format.exfor;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.exfor.filters.EXFOR_InputStream;
import janus.format.packed.PackedFile;
import janus.format.packed.exfor.PackedEXFORInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Format class for the EXFOR format.
 */
public class EXFOR_Format extends Format {

/**
 * Protected, so outside this package and its subclasses only the shared instance is available.
 */
protected EXFOR_Format() {
	super(EXFOR_FormatId.INSTANCE);
}

public static Format getInstance() {
	return instance;
}

/**
 * Each call returns a new filter, so callers do not share one.
 */
public FormatFilter getFilter()  {
	return new EXFOR_Filter();
}

protected FormatInputStream createFormatInputStream(InputStream inputStream, Position position) throws IOException {
	return new EXFOR_InputStream(inputStream, position);
}

public FormatInputStream open(PackedFile packedFile) throws IOException {
	return createFormatInputStream(new PackedEXFORInputStream(packedFile), new Position(packedFile.getFile()));
}

private static EXFOR_Format instance = new EXFOR_Format();
}
