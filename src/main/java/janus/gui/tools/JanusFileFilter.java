package janus.gui.tools;

import janus.debug.Assertion;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.brametro.tools.FileToolbox;

/**
 Filters displayed files in JFileChooser according to their file extension
 and sets the appropriate description for that kind of file.
 Files with an extension other than specified are not displayed.
 */
public final class JanusFileFilter extends FileFilter {
	//------------------------------------------------------------------------------------------
	//
	// Attributes
	//
	/**
	 * Default FileFilter for JANUS SpectrumFile files
	 */
	public static final FileFilter SPECTRUM_FILE_FILTER = new JanusFileFilter( new String[] { "spm", "Spectrum File (*.spm)"});
	/**
	 * Shown in a JFileChooser as "Groups File (*.gst)", listing only files whose extension is gst.
	 */
	public static final FileFilter GROUPSET_FILE_FILTER = new JanusFileFilter( new String[] { "gst", "Groups File (*.gst)"});

	// contains the file extension of wanted files.
	private String fileExtension;
	// contains the description of wanted files.
	private String description;


	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Construction
	//
	/**
	 * Expects an array holding the file extension and the description.
	 */
	public JanusFileFilter( String[] typeOfFile ) {
		// verify arguments :
		Assertion.verify( typeOfFile.length == 2, "An array of two strings was expected" );
		// The array must hold exactly two entries: the extension at index 0, without a leading
		// dot, and the description at index 1.
		Assertion.verify( typeOfFile[ 0 ] != null && typeOfFile[ 0 ].length() > 0, "Empty fileExtension" );
		Assertion.verify( typeOfFile[ 0 ] != null && typeOfFile[ 0 ].length() > 0, "Empty description" );

		this.fileExtension = typeOfFile[ 0 ];
		this.description = typeOfFile[ 1 ];
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// supported methods of the FileFilter superclass
	//
	// Whether the given file is accepted by this filter.
	public boolean accept( File pathname ) {
		// Directories always pass, so the user can still browse into folders that hold matching
		// files.
		if ( pathname.isDirectory() )
			return true;
		else
			return fileExtension.equalsIgnoreCase( FileToolbox.getFileExtension( pathname ) );
	}
	// The description of this filter. For example: "JPEG and GIF Image Files".
	// displayed in the type list.
	public String getDescription() {
		// The text shown in the chooser's file type list, for example "Spectrum File (*.spm)".
		return description;
	}
	public boolean equals( Object o ) {
		if ( ! ( o instanceof JanusFileFilter ) )
			return false;
		final JanusFileFilter other = (JanusFileFilter)o;
		// Extension and description must both match, compared case-sensitively.
		return fileExtension.equals( other.fileExtension ) && description.equals( other.description );
	}
	
	public int hashCode() {
		// Uses only the extension, which stays consistent with equals, since equal filters always
		// share an extension.
		return fileExtension.hashCode();
	}
}
