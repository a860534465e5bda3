package janus.database.serialized;

import janus.database.BaseException;
import janus.database.DatabaseLevel;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Common part of the levels of a serialized base. Each level is a directory: read through its URL,
 * and also written through a File handle when the level is opened for modification.
 */
public abstract class SerializedDatabaseLevel implements DatabaseLevel {

	private static final Logger logger = Logger.getLogger(SerializedDatabaseLevel.class);

	/** Id of this level */
	protected JanisId id;
	/** Parent level, null for the base */
	protected JanisNode parent;
	/** URL of the directory of this level, ending with '/' */
	protected URL directoryURL;
	/** Directory of this level, null when the level is read only */
	protected File directoryHandle;

	/**
	 * Opens a level for modification. Its directory is osName in the directory of the parent, or
	 * osName itself for the base. An existing level is loaded, a new one is created.
	 *
	 * @param newId id of the level
	 * @param newParent parent level, null for the base
	 * @param osName name of the directory of the level
	 */
	protected SerializedDatabaseLevel(JanisId newId, SerializedDatabaseLevel newParent, String osName) throws BaseException {
		this.id = newId;
		this.parent = newParent;
		if (newParent == null)
			directoryHandle = new File(osName);
		else
			directoryHandle = new File(newParent.getPathString() + osName);
		// The directory URL comes from the absolute path, so it does not depend on the working
		// directory when it is used later. It ends with '/' so file names can be appended
		// directly, e.g. "eva.dat".
		directoryURL = checkedURLconstructor(toDirectoryURLString(directoryHandle.getAbsoluteFile().toURI().toString()));
		logger.debug("open for modification [" + directoryHandle + "]");
		init();
		// An empty base directory holds no base yet: it may be chosen before it is filled.
		String[] content = directoryHandle.list();
		// list() returns null when the path is missing or is not a directory, so such a level is
		// created. A child level whose directory exists is always loaded, even if that directory
		// is empty.
		if (content != null && (newParent != null || content.length > 0))
			load();
		else
			create();
	}

	/**
	 * Opens an existing level read only.
	 *
	 * @param url URL of the directory of the level
	 * @param newParent parent level, null for the base
	 */
	protected SerializedDatabaseLevel(URL url, SerializedDatabaseLevel newParent) throws BaseException {
		this.parent = newParent;
		// id is not set here; load reads it from the level's own file.
		this.directoryURL = checkedURLconstructor(toDirectoryURLString(url.toString()));
		this.directoryHandle = null;
		// init runs before load and create. create may call save, which iterates the maps that
		// init builds.
		init();
		load();
	}

	/**
	 * Adds a trailing slash only when it is missing, e.g. "file:/a/b" becomes "file:/a/b/" and
	 * "file:/a/b/" is unchanged.
	 */
	private static String toDirectoryURLString(String s) {
		return s.endsWith("/") ? s : s + "/";
	}

	/** Initialises the internal structures, before load or create. */
	protected abstract void init();

	/** Reads the level from its directory. */
	protected abstract void load() throws BaseException;

	/** Makes the directory and files of a new level. */
	protected abstract void create() throws BaseException;

	/** Writes the level in its directory. */
	public abstract void save() throws BaseException;

	/**
	 * @return a new URL, a BaseException if the text is not an URL
	 */
	protected URL checkedURLconstructor(String urlString) throws BaseException {
		try {
			return new URL(urlString);
		} catch (MalformedURLException e) {
			throw new BaseException("Bad URL [" + urlString + "] : " + e.getMessage());
		}
	}

	/**
	 * Deletes the directory and all it holds; a file that cannot be deleted is logged.
	 */
	public static void emptyDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Subdirectories are emptied first, because a directory can only be deleted once
				// it holds nothing.
				if (files[i].isDirectory())
					emptyDirectory(files[i]);
				else if (!files[i].delete())
					logger.error("Can't delete [" + files[i] + "]");
			}
		}
		// The exists check keeps an already missing directory from being logged as a failure.
		if (directory.exists() && !directory.delete())
			logger.error("Can't delete [" + directory + "]");
	}

	/**
	 * @return the path of the directory of this level, ending with the file separator
	 */
	public String getPathString() {
		// Read-only levels have no File, so a path cannot be given for them.
		if (directoryHandle == null)
			throw new RuntimeException("Not opened for modification : " + directoryURL);
		return directoryHandle.getPath() + File.separator;
	}

	/**
	 * @return true when the level can be written, i.e. it was opened through a directory
	 */
	public boolean isOpenedForModification() {
		return directoryHandle != null;
	}

	public JanisId getId() {
		return id;
	}

	public AbsoluteRefs getRefs() {
		// The parent must be set here, because its refs are extended with this id.
		return new AbsoluteRefs(parent.getRefs(), id);
	}

	public void setParent(JanisNode newParent) {
		this.parent = newParent;
	}
}
