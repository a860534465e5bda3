package janus.gui.module.mframe;

import janus.JanisErrorHandler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.brametro.bugreport.Trace;

/**
 * <b>Summary:</b><br>
 * This JPopupMenu is used when the user right-clicks on the tabs area of
 * a Renderer to close the selected tabs or all tabs.
 */
public class TabsPopupMenu extends JPopupMenu implements MouseListener {
	/**
	 * With the no-arg constructor these stay null. updateMenu and the menu actions then throw
	 * NullPointerException, which their catch blocks hand to handleException.
	 */
	private Renderer renderer = null;
	private JTabbedPane tabbedPane = null;

	/** An event handler */
	private class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The source is compared by identity against the lazily created items, so the getters
			// must always return the same instances.
			if (e.getSource() == TabsPopupMenu.this.getJMenuItemClose()) {
				onMenuItemClose(e);
			}
			if (e.getSource() == TabsPopupMenu.this.getJMenuItemCloseAll()) {
				onMenuItemCloseAll(e);
			}
			if (e.getSource() == TabsPopupMenu.this.getJMenuItemCloseOthers()) {
				onMenuItemCloseOthers(e);
			}
		}
	};

	private IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JMenuItem ivjJMenuItemClose = null;
	private JMenuItem ivjJMenuItemCloseAll = null;
	private JMenuItem ivjJMenuItemCloseOthers = null;

	/**
	 * Create a new TabsPopupMenu.
	 */
	public TabsPopupMenu() {
		super();
		initialize();
	}

	/**
	 * Construct a new TabsPopupMenu for the specified JTabbedPane, using the
	 * specified Renderer to close the selected Render windows. 
	 *
	 * @param renderer
	 * @param tabbedPane
	 */
	public TabsPopupMenu(Renderer renderer, JTabbedPane tabbedPane) {
		this();
		this.renderer = renderer;
		this.tabbedPane = tabbedPane;
	}

	/**
	 * Return the JMenuItemClose property value.
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemClose() {
		// The item is created on first use. If creation throws, the field may stay null and the
		// next call tries again.
		if (ivjJMenuItemClose == null) {
			try {
				ivjJMenuItemClose = new javax.swing.JMenuItem();
				ivjJMenuItemClose.setName("JMenuItemClose");
				ivjJMenuItemClose.setMnemonic('C');
				ivjJMenuItemClose.setText("Close");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemClose;
	}

	/**
	 * Return the JMenuItemCloseAll property value.
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemCloseAll() {
		if (ivjJMenuItemCloseAll == null) {
			try {
				ivjJMenuItemCloseAll = new javax.swing.JMenuItem();
				ivjJMenuItemCloseAll.setName("JMenuItemCloseAll");
				ivjJMenuItemCloseAll.setMnemonic('A');
				ivjJMenuItemCloseAll.setText("Close All");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemCloseAll;
	}

	/**
	 * Return the JMenuItemCloseOthers property value.
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemCloseOthers() {
		if (ivjJMenuItemCloseOthers == null) {
			try {
				ivjJMenuItemCloseOthers = new javax.swing.JMenuItem();
				ivjJMenuItemCloseOthers.setName("JMenuItemCloseOthers");
				ivjJMenuItemCloseOthers.setMnemonic('O');
				ivjJMenuItemCloseOthers.setText("Close Others");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItemCloseOthers;
	}

	/**
	 * This method will handle any exception. It uses JanisErrorHandler to
	 * catch errors.
	 */
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initialize connections
	 * @exception java.lang.Exception The exception description.
	 */
	private void initConnections() throws java.lang.Exception {
		getJMenuItemClose().addActionListener(ivjEventHandler);
		getJMenuItemCloseAll().addActionListener(ivjEventHandler);
		getJMenuItemCloseOthers().addActionListener(ivjEventHandler);
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		try {
			this.setName("TabsPopupMenu");
			// The menu order is Close, Close Others, Close All.
			add(getJMenuItemClose());
			add(getJMenuItemCloseOthers());
			add(getJMenuItemCloseAll());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Main entry point - starts the part when it is run as an application.
	 * @param args java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		// This is a standalone launcher that shows the menu alone in a frame. It uses the no-arg
		// constructor, so no tabs are attached.
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			TabsPopupMenu aTabsPopupMenu;
			aTabsPopupMenu = new TabsPopupMenu();
			frame.setContentPane(aTabsPopupMenu);
			frame.setSize(aTabsPopupMenu.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame
					.getHeight()
					+ insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err
					.println("Exception occurred in main() of janus.gui.module.mframe.TabsPopupMenu");
			exception.printStackTrace(System.out);
		}
	}

	// ---------------------------
	// mouseClicked
	// ---------------------------
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {}

	// ---------------------------
	// mouseEntered
	// ---------------------------
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {}

	// ---------------------------
	// mouseExited
	// ---------------------------
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {}

	// ---------------------------
	// mousePressed
	// ---------------------------
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// isPopupTrigger is checked on both press and release because platforms differ in which of
		// the two marks the popup trigger.
		if (e.isPopupTrigger()) {
			updateMenu();
			show(e.getComponent(), e.getX(), e.getY());
		}
	}

	// ---------------------------
	// mouseReleased
	// ---------------------------
	/**
	 * Show the popup menu if the mouse release is a popup trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			updateMenu();
			show(e.getComponent(), e.getX(), e.getY());
		}
	}

	// ---------------------------
	// updateMenu
	// ---------------------------
	/**
	 * Update the menu, enabling or disabling the appropriate menu items.
	 */
	private void updateMenu() {
		try {
			final int nbTabs = tabbedPane.getComponentCount();
			// Close and Close All need at least one tab. Close Others needs at least two, so it
			// has something to keep and something to close.
			getJMenuItemClose().setEnabled(nbTabs >= 1);
			getJMenuItemCloseOthers().setEnabled(nbTabs >= 2);
			getJMenuItemCloseAll().setEnabled(nbTabs > 0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	// ---------------------------
	// onMenuItemClose
	// ---------------------------
	/**
	 * Close the selected tab.
	 */
	private void onMenuItemClose(java.awt.event.ActionEvent evt) {
		Trace.user.info("TabsPopupMenu : close");
		try {
			// getSelectedComponent returns null when no tab is selected. The cast requires every
			// tab to be a TabbedComponent.
			TabbedComponent selectedTab = (TabbedComponent)tabbedPane.getSelectedComponent();
			if (selectedTab == null) {
				return;
			}
			renderer.closeTabbedComponent(selectedTab);

		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	// ---------------------------
	// onMenuItemCloseAll
	// ---------------------------
	/**
	 * Close all the tabs.
	 */
	private void onMenuItemCloseAll(java.awt.event.ActionEvent evt) {
		Trace.user.info("TabsPopupMenu : close all");
		try {
			// Index 0 is read on each pass because the remaining tabs shift down. The loop ends
			// only if closeTabbedComponent removes the tab from tabbedPane.
			while (tabbedPane.getComponentCount()>0) {
				final TabbedComponent tab = (TabbedComponent)tabbedPane.getComponentAt(0);
				renderer.closeTabbedComponent(tab);
			}
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	// ---------------------------
	// onMenuItemCloseOthers
	// ---------------------------
	/**
	 * Close all the tabs except the selected one.
	 */
	private void onMenuItemCloseOthers(java.awt.event.ActionEvent evt) {
		Trace.user.info("TabsPopupMenu : close others");
		try {
			final TabbedComponent selectedTab = (TabbedComponent)tabbedPane.getSelectedComponent();
			// iTab steps past the selected tab, and the tabs after it are then closed at index 1.
			// For example, with A, B (selected) and C: A is closed at 0, B is skipped, C is closed
			// at 1, and the loop stops with one tab left. With no selection, every tab but the
			// last is closed.
			int iTab = 0;
			while (tabbedPane.getComponentCount()>1) {
				final TabbedComponent tab = (TabbedComponent)tabbedPane.getComponentAt(iTab);
				if (tab.equals(selectedTab)) {
					iTab++;
				} else {
					renderer.closeTabbedComponent(tab);
				}
			}
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
}
