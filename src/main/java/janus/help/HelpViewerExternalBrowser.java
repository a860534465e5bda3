package janus.help;

import janus.Janis;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * A HelpViewer that use an external web browser to display help
 */
public class HelpViewerExternalBrowser implements HelpViewer {
	private static final Logger logger = Logger.getLogger(HelpViewerExternalBrowser.class);
	private HelpURLs helpURLs = new HelpURLs();

	/**
	 * Gets the command line of external web browser.
	 * If it's the first time, 
	 * asks user the command name to launch the 
	 * external web browser.
	 * <B>NOTE :</B>if the execution failed, curently
	 * this asks again for the launcher name.
	 *
	 * @return the browser location, or null if
	 *         the user canceled the chooser or the test launch failed.
	 */
	private String getWebBrowserCommandLine() {
		String result;
		result = Settings.getString("help.browser_location");
		// An empty or whitespace-only setting counts as unset. The error paths in showURLString
		// clear it so that the next request asks for a browser again.
		if (result == null || result.trim().length() <= 0) {
			JOptionPane.showMessageDialog(
				Janis.currentMode.getMainFrame(),
				"It is the first time you launch the help.\n"
					+ "Help pages are HTML files, "
					+ "so you will have to select a browser.",
				"Janis - Help config",
				JOptionPane.INFORMATION_MESSAGE);

			// Set up the file chooser.
			JFileChooser fc =
				new JFileChooser();
			fc.setDialogTitle("Select your preferred HTML browser");
			fc.setMultiSelectionEnabled(false);
			// Show it.
			int returnVal =
				fc.showDialog(Janis.currentMode.getMainFrame(), "Select");

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				result = fc.getSelectedFile().getAbsolutePath();
			} else {
				// Cancel returns without saving, so the next help request asks again.
				return null;
			}
			// This string is only shown to the user. The exec below passes the program and the URL
			// as separate arguments, so a path with spaces is not split.
			String command = result + " " + helpURLs.getIndexURLString();
			JOptionPane.showMessageDialog(
				Janis.currentMode.getMainFrame(),
				"Janis will try to launch"
					+ " the browser you have selected\n"
					+ "by executing the command :\n"
					+ command,
				"Janis - Help config",
				JOptionPane.INFORMATION_MESSAGE);
			Runtime thisRT = Runtime.getRuntime();
			try {
				// The test launch opens the index page. The setting is saved only if exec does not
				// throw; the process exit status is not checked.
				thisRT.exec(
					new String[] { result, helpURLs.getIndexURLString()
		});
					} catch (java.lang.SecurityException se) {
						JOptionPane.showMessageDialog(
							Janis.currentMode.getMainFrame(),
							"A local security manager disallow execution of :\n"
								+ command
								+ "\n(Exception : "
								+ se.toString()+")",
							"Janis - Help config",
							JOptionPane.ERROR_MESSAGE);
						return null;	
					} catch (IOException e) {
							JOptionPane.showMessageDialog(
								Janis.currentMode.getMainFrame(),
								"Execution failed !\n"
								+"Please retry.",
								"Janis - Help config",
								JOptionPane.ERROR_MESSAGE);
							return null;
			}
			Settings.setString("help.browser_location", result);
		}
		return result;

	}

	/**
	 * Dipslay help for the component.
	 */
	public void showHelp(Component aComponent) {
		logger.debug("showHelp");
		logger.debug("source is " + aComponent.getClass().toString());
		// Walk up to the nearest HelpBroker
		while (aComponent != null && !(aComponent instanceof HelpBroker)) {
			logger.debug("  " + aComponent.getClass().toString());
			aComponent = aComponent.getParent();
		}

		// The index page is the default when no HelpBroker is found above the component.
		String urlToOpenStr = helpURLs.getIndexURLString();

		if (aComponent != null && aComponent instanceof HelpBroker) {
			HelpBroker theBroker = (HelpBroker) aComponent;
			String helpId = theBroker.getHelpId();
			urlToOpenStr = helpURLs.getURLStringForId(helpId);
		}

		showURLString(urlToOpenStr);
	}

	/**
	 * Start the external web browser on
	 * the index page.
	 */
	public void showHelpIndex() {
		showURLString(helpURLs.getIndexURLString());
	}

	private void showURLString(String urlToOpenStr) {
		String webBrowserCommandLine = getWebBrowserCommandLine();
		// A null result means the user cancelled or the test launch failed, and nothing is opened.
		if (webBrowserCommandLine == null)
			return;
		try {
			Runtime thisRT = Runtime.getRuntime();
			{
				logger.info(
					"Executing "
						+ webBrowserCommandLine
						+ " "
						+ urlToOpenStr);
				// On the first request the index page has already been opened by the test launch,
				// and this opens the requested URL as well.
				thisRT.exec(
					new String[] { webBrowserCommandLine, urlToOpenStr });
				logger.info("Done...");
			}
		} catch (java.lang.SecurityException se) {
			JOptionPane.showMessageDialog(
				Janis.currentMode.getMainFrame(),
				"A local security manager disallow execution of :\n"
					+ webBrowserCommandLine
					+ "\n(Exception : "
					+ se.toString()
					+ ")",
				"Janis - Error",
				JOptionPane.ERROR_MESSAGE);
			Settings.setString("help.browser_location", "");
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(
				Janis.currentMode.getMainFrame(),
				"A IO execption occured during execution of :\n"
					+ webBrowserCommandLine
					+ "\n(Exception : "
					+ ioe.toString()
					+ ")",
				"Janis - Error",
				JOptionPane.ERROR_MESSAGE);
			Settings.setString("help.browser_location", "");
		}
	}
}
