package janus.help;

/**
 * A component that knows which help page describes it. HelpViewer.showHelp walks up from the
 * component asking help to the first HelpBroker.
 */
public interface HelpBroker {

	/**
	 * Returns the id of the help page, e.g. "renderer".
	 */
	public String getHelpId();
}
