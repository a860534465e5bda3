package janus.format.packed.gendf;

import janus.format.packed.PackedFile;
import janus.format.packed.endf.PackedENDFInputStream;

import java.io.IOException;

/**
 * Reads a packed GENDF file as the GENDF tape it was made from (see PackedENDFInputStream).
 */
public class PackedGENDFInputStream extends PackedENDFInputStream {

	/**
	 * All reading is inherited; a GENDF tape uses the packed ENDF layout.
	 */
	public PackedGENDFInputStream(PackedFile packedFile) throws IOException {
		super(packedFile);
	}
}
