/*
 * Builds a Help menu whose three items all report to the menu itself as action listener.
 * actionPerformed tells them apart by event source and either shows the help, runs an update check
 * or shows the version in a dialog.
 */
package janus.gui;

import janus.Janis;
import janus.Versions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.brametro.bugreport.Trace;

/**
 * The "Help" menu of the main window and of the renderers: help index, update check and the
 * version.
 */
public class HelpMenu extends JMenu implements ActionListener {

	public static final long serialVersionUID = 5350643909130537284L;

	private JMenuItem helpItem;
	private JMenuItem updateItem;
	private JMenuItem aboutItem;

	public HelpMenu() {
		super("Help");
		setMnemonic(KeyEvent.VK_H);
		helpItem = new JMenuItem("Help contents", KeyEvent.VK_H);
		updateItem = new JMenuItem("Check for update", KeyEvent.VK_U);
		aboutItem = new JMenuItem("About", KeyEvent.VK_A);
		// The menu listens to its own items, so a new item needs both a listener here and its own
		// branch in actionPerformed, or its clicks do nothing.
		helpItem.addActionListener(this);
		updateItem.addActionListener(this);
		aboutItem.addActionListener(this);
		add(helpItem);
		add(updateItem);
		addSeparator();
		add(aboutItem);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == helpItem) {
			Trace.user.info("HelpMenu : help");
			Janis.showHelp(null);
		} else if (e.getSource() == updateItem) {
			Trace.user.info("HelpMenu : check update");
			Janis.checkUpdate(true);
		} else if (e.getSource() == aboutItem) {
			// The dialog is parented on the menu and shows the program name above the version
			// text.
			JOptionPane.showMessageDialog(this, "JANIS\n" + Versions.getJanisString(), "About",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
