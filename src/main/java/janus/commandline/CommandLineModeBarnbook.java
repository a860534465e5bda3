/*
 * Launch mode that opens the barn book test frame by calling its main method; it checks no options
 * and reports no main frame.
 */
package janus.commandline;

import janus.test.barnbook.BarnBookFrame;

import java.awt.Frame;

/**
 * Barnbook.
 */
public class CommandLineModeBarnbook extends CommandLineMode {

	// ------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public CommandLineModeBarnbook(String[] launchingArgs) {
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
		// The stored launching arguments are not passed on; the frame gets an empty array.
		BarnBookFrame.main(new String[0]);
	}

	// ------------------------------------------------------------------------------------
	// GETTERS
	// ------------------------------------------------------------------------------------
	/**
	 * @see janus.commandline.CommandLineMode#getMainFrame()
	 */
	public Frame getMainFrame() {
		// Null makes Janis.checkUpdate log its result instead of showing a dialog.
		return null;
	}
}
