package janus.format.packed.gendf;

import janus.format.packed.endf.PackedENDFPath;

/**
 * Path of one GENDF section in a packed GENDF file. GENDF is ENDF-like, so the entries have the
 * packed ENDF layout (NSUB is always 10 for GENDF).
 */
public class PackedGENDFPath extends PackedENDFPath {

	/**
	 * nsub is passed through as given; the value 10 is not checked here.
	 */
	public PackedGENDFPath(int nsub, int mat, int mf, int mt) {
		super(nsub, mat, mf, mt);
	}
}
