/*
 * Opens a search result's URL in the external browser named by the "internet.browser" setting;
 * subclasses supply the rest of the open strategy.
 */
package janus.gui.search;

import janus.error.JanisException;

import java.net.URL;

import org.brametro.settings.Settings;
import org.brametro.tools.ExternalBrowser;

public abstract class SearchesResultsOpenStrategyDefault implements
		SearchesResultsOpenStrategy {

	public void openURL(URL url) throws JanisException {
		String browser = Settings.getString("internet.browser");
		// A missing setting fails before any launch is attempted, and browser errors are rewrapped
		// so callers only handle JanisException.
		if (browser == null) {
			StringBuffer message = new StringBuffer();
			message.append("Can't find internet browser\n");
			message
					.append("Please check your settings in File menu -> Preferences");
			throw new JanisException(message.toString());
		}
		try {
			ExternalBrowser.openURL(browser, url);
		} catch (ExternalBrowser.MyException e) {
			throw new JanisException(e.getMessage());
		}

	}

}
