package janus.help;

import java.io.File;

/**
 * URLs of the help pages: HTML files named after the help ids in the "help" directory of the
 * installation (the working directory).
 */
public class HelpURLs {

	private static final String INDEX_ID = "index";

	private File helpDirectory;

	public HelpURLs() {
		// The working directory is read once, at construction; a later change of user.dir is not
		// seen.
		helpDirectory = new File(System.getProperty("user.dir"), "help");
	}

	public String getIndexURLString() {
		return getURLStringForId(INDEX_ID);
	}

	/**
	 * For the id "renderer", the URL of the file help/renderer.html.
	 */
	public String getURLStringForId(String helpId) {
		// toURI() gives an absolute file: URL with characters such as spaces escaped, so a space
		// becomes "%20".
		return new File(helpDirectory, helpId + ".html").toURI().toString();
	}
}
