/*
 * Singleton Format for GENDF, tied to GENDF_FormatId. getFilter returns a new GENDF_Filter on each
 * call, so no parse state is shared between imports. open wraps a packed file in a
 * PackedGENDFInputStream and then in an ENDFLike_InputStream, which is the stream type
 * GENDF_Filter casts its input to.
 */
package janus.format.gendf;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.packed.PackedFile;
import janus.format.packed.gendf.PackedGENDFInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GENDF_Format extends Format
{
	protected GENDF_Format()
	{
		super(GENDF_FormatId.INSTANCE);
	}

	/**
	 * Built when the class loads and returned by every getInstance call.
	 */
	private static final Format instance=new GENDF_Format();

	public static Format getInstance()
	{
		return instance;
	}

	public FormatFilter getFilter()
	{
		return new GENDF_Filter();
	}

	protected FormatInputStream createFormatInputStream(InputStream inputStream,
		Position position)
	throws IOException
	{
		return new ENDFLike_InputStream(inputStream,position);
	}
	
	public FormatInputStream open(PackedFile packedFile) throws IOException
	{
		// The position is created from the packed file's file, so reported positions refer to that
		// file.
		return createFormatInputStream(new PackedGENDFInputStream(packedFile),new Position(packedFile.getFile()));
	}
}
