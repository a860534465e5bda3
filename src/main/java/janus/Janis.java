/*
 * Starts the application and provides process-wide services. main checks the Java version,
 * installs an external-browser help viewer and the settings chain, then has CommandLineParser turn
 * the arguments into a CommandLineMode, which it stores in currentMode and launches. checkUpdate
 * and showHelp are static entry points that read this shared state. checkUpdate therefore needs
 * main to have set currentMode first, and showHelp does nothing until main has created the help
 * viewer.
 */
package janus;

import janus.commandline.CommandLineMode;
import janus.commandline.CommandLineParser;
import janus.help.HelpViewer;
import janus.help.HelpViewerExternalBrowser;

import java.awt.Component;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;

import update.UpdateException;
import update.starter.UpdateConfirmDialog;
import update.starter.UpdateStarter;

/**
 * This is the class for main function.
 */
public class Janis {
	private static final Logger logger = Logger.getLogger(Janis.class);

	// ------------------------------------------------------------------------------------
	// PUBLIC CONSTANT
	// ------------------------------------------------------------------------------------
	/**
	 * Name of the icon used.
	 */
	public static final String ICON_RESOURCE_NAME = "/images/nea_32x32x32.png";

	// ------------------------------------------------------------------------------------
	// PUBLIC CONFIGURATION
	// ------------------------------------------------------------------------------------
	private static HelpViewer helpHandler;
	public static final boolean HELP_ACTIVE = false;
	public static final boolean HELP_DEBUG = false;
	/**
	 * Enable/disable covariance matrices
	 */
	public static final boolean COVARIANCE_MATRICES_ENABLED = true;

	// ------------------------------------------------------------------------------------
	// MAIN
	// ------------------------------------------------------------------------------------
	
	/**
	 * Main
	 */
	public static void main(String[] args) {
		String version = System.getProperty("java.version");
		System.err.println("JANIS - Java " + version);
		// Matches by prefix: "1.3.1" hits the "1.3" test, while "1.4.2" and "11.0.2" match none of
		// them.
		if (version.startsWith("1.1") || version.startsWith("1.2")
				|| version.startsWith("1.3")) {
			JOptionPane.showMessageDialog(null, "Java >= 1.4 is required",
					"Java version", JOptionPane.ERROR_MESSAGE);
		}

		Trace.user.info("Starting...");

		helpHandler = new HelpViewerExternalBrowser();

		// Settings must exist before launch, because its proxy setup and the error handler
		// preferences read them.
		CommandLineMode.setupSettings();

		currentMode = CommandLineParser.parse(args);

		currentMode.launch();
	}

	/**
	 * Check for a needed update
	 */
	public static void checkUpdate(boolean forceNow) {
		UpdateStarter updater = null;
		int action;
		boolean errorMessage = false;
		String message = "?";

		try {
			logger.info("--------------------------------------");
			logger.info("Check update...");
			updater = new UpdateStarter(UpdateConfirmDialog.class);
			try {
				// The launching arguments and the update URL from settings go to the updater, and
				// the returned code picks the message below.
				action = updater.checkUpdate("janis", currentMode.getLaunchingArgs(), forceNow, new URL(Settings.getString("live_update.url")));
				switch (action) {
				case UpdateStarter.NO_UPDATE_THIS_TIME:
					message = "No update this time";
					break;
				case UpdateStarter.UPDATE_STARTED:
					// Once an update has started, this process ends with status 0 and no message
					// is shown.
					System.exit(0);
					break;
				case UpdateStarter.NO_UPDATE_NEEDED:
					message = "No update needed";
					break;
				default:
					errorMessage = true;
					message = "Unrecognized action [" + action + "]";
					break;
				}
			} catch (UpdateException e) {
				errorMessage = true;
				message = e.getMessage();
			}

			// Modes without a main frame, such as console ones, get the result in the log instead
			// of in a dialog.
			if (currentMode.getMainFrame() != null) {
				JOptionPane.showMessageDialog(currentMode.getMainFrame(),
						message, errorMessage ? "Update error" : "Update",
						errorMessage ? JOptionPane.ERROR_MESSAGE
								: JOptionPane.INFORMATION_MESSAGE);
			} else {
				logger.info("[Update] " + (errorMessage ? "Error" : "") + ": "
						+ message);
			}

		} catch (Throwable t) {
			// Any failure, including a malformed update URL, goes to the installed error handler.
			JanisErrorHandler.catchError(t);
		}
	}

	/**
	 * Set by main and read by checkUpdate; it stays null until main has parsed the arguments.
	 */
	public static CommandLineMode currentMode;

	/**
	 * Show help
	 */
	public static void showHelp(Component c) {
		// helpHandler stays null until main runs, so earlier calls are ignored.
		if (helpHandler == null)
			return;
		// With no component, the help index opens instead of context help.
		if (c != null)
			helpHandler.showHelp(c);
		else
			helpHandler.showHelpIndex();
	}
}
