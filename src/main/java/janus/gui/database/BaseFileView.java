package janus.gui.database;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;
import org.brametro.tools.Java14Helper;

/**
 * Associate special icons with Janis directories.
 */
public class BaseFileView extends FileView {

	/**
	 * Logging support.
	 */
	private static final Logger logger = Logger
			.getLogger(BaseFileView.class);

	/**
	 * {@inheritDoc}
	 * 
	 * Default implementation returns null. Equivalent FileChooser behaviour.
	 */
	public String getDescription(File f) {
		return null;
	}

	/**
	 * Assigns an icon to Janis directories.
	 */
	public Icon getIcon(File f) {
		if (isBaseRootDirectory(f))
			return new ImageIcon(getClass().getResource("/images/base.gif"));
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Default implementation returns null. Equivalent FileChooser behaviour.
	 */
	public String getName(File f) {
		return null;
	}

	/**
	 * Implement description of the file type "Janis database".
	 */
	public String getTypeDescription(File f) {
		if (isBaseRootDirectory(f))
			return "Janis database";
		return null;
	}

	/**
	 * Identifies a Janis directory.
	 * 
	 * Janis database trees can be identified by a root directory containing a
	 * readable file called <code>base.dat</code>. Floppy drives and filesystem
	 * roots are never considered.
	 */
	private boolean isBaseRootDirectory(File f) {
		// Runs for every getIcon, getTypeDescription and isTraversable call, so each call repeats
		// the file-system checks.
		logger.debug("isBaseRootDirectory(" + f + ")");

		/*
		 * floppy drives are not inspected
		 */
		if (Java14Helper.FileSystemView_isFloppyDrive(f))
			return false;

		/*
		 * the filesystem root directory cannot be a Janis file tree
		 */
		if (f.getParentFile() == null)
			return false;

		/*
		 * argument is not a directory => it cannot be a Janis directory
		 */
		if (!f.isDirectory())
			return false;

		// base.dat must both exist and be readable; a directory whose base.dat cannot be read is
		// treated as an ordinary directory.
		File test = new File(f, "base.dat");
		if (!test.exists())
			return false;
		if (!test.canRead())
			return false;

		return true;
	}

	/**
	 * Janis database directories are not traversable; no opinion is expressed
	 * for other files.
	 */
	public Boolean isTraversable(File f) {
		// FALSE keeps the chooser from opening a Janis directory so it can be picked as a whole;
		// null leaves the decision to the chooser.
		if (isBaseRootDirectory(f))
			return Boolean.FALSE;
		return null; // no opinion
	}

	/**
	 * Test for BaseFileView
	 */
	public static void main(String[] args) {
		try {
			JFileChooser fc = new JFileChooser();
			// Directories must be selectable, because a Janis database is a non-traversable
			// directory.
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fc.setFileView(new BaseFileView());
			fc.showDialog(null, "Close");
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
