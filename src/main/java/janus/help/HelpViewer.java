package janus.help;

import java.awt.Component;

/**
 * Shows the help page of a component, or the help index.
 */
public interface HelpViewer {

	/**
	 * Shows the page of the first HelpBroker found above the component.
	 */
	public void showHelp(Component aComponent);

	/**
	 * Unlike showHelp(), this needs no component.
	 */
	public void showHelpIndex();
}
