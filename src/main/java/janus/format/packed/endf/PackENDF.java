/*
 * Packs ENDF files into a zip through the shared ENDF-like packer, keying each indexed MAT/MF/MT
 * section by its NSUB, MAT, MF and MT.
 */
package janus.format.packed.endf;

import janus.format.packed.PackedPath;

import java.io.File;

/**
 * Packs ENDF files into a zip file containing PackedENDFPath entries
 */
public class PackENDF extends PackENDFLike {
	
	private static final String PACKENDF_ZIP_COMMENT_MARKER = "JANIS Packed ENDF";
	
	
	public PackENDF() {
		// False selects plain ENDF indexing, so NSUB comes from each MF 1 / MT 451 header instead
		// of being fixed at 10.
		super(PACKENDF_ZIP_COMMENT_MARKER, false);
	}
	

	
	protected PackedPath createPackedPathForIndexEntry(ENDFIndex.Entry indexEntry) {
		return new PackedENDFPath(indexEntry.getNsub(), indexEntry.getMat(), indexEntry.getMf(), indexEntry.getMt());
	}

	
	public static void main(String[] args) {
		try {
			PackENDF packENDF = new PackENDF();
			// Arguments: <ENDF folder> <packed file>; without them, the original working paths.
			File endfFolder = new File(args.length > 1 ? args[0] : "D:\\Work\\JANIS\\Devel\\PackFormat\\ENDF\\");
			File zipFile = new File(args.length > 1 ? args[1] : "D:\\Work\\JANIS\\Devel\\PackFormat\\PACKENDF\\Profile.jpk");
			
			File[] endfFiles = endfFolder.listFiles();
			for (int i = 0 ; i < endfFiles.length ; i++) {
				packENDF.pack(endfFiles[i], zipFile);
				// The break after packing index 5 limits a run to six files.
				if (i > 4)
					break;
			}
			// Runs only after the loop, so every file is packed before closing.
			packENDF.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}



}
