/*
 * Launch mode that prints the command-line usage to standard error and exits with status -1; it
 * checks no options and has no main frame.
 */
package janus.commandline;

import java.awt.Frame;

/**
 * Print help
 */
public class CommandLineHelp extends CommandLineMode {
	
	// ------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public CommandLineHelp(String[] launchingArgs) {
		super(launchingArgs);
	}
	
	// ------------------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------------------
	/**
	 * @see janus.commandline.CommandLineMode#checkOptions()
	 */
	protected void checkOptions() {
	}

	/**
	 * Launch mode
	 */
	protected void launchMode() throws IllegalArgumentException {
		// The process exits right after printing, so launch never returns in this mode.
		CommandLineParser.printUsage(System.err);
		System.exit(-1);
	}
	
	// ------------------------------------------------------------------------------------
	// GETTERS
	// ------------------------------------------------------------------------------------
	/**
	 * @see janus.commandline.CommandLineMode#getMainFrame()
	 */
	public Frame getMainFrame() {
		// No window exists, so Janis.checkUpdate logs its result instead of showing a dialog.
		return null;
	}
}
