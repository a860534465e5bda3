/*
 * Shows a debug window for help lookups: `showHelp` walks from the given component up its parent
 * chain to the first `HelpBroker` and lists what it found. The list shows the broker's help id,
 * the URL that `HelpURLs` maps it to, and every class crossed on the way. Each Swing part is built
 * lazily by its own getter and cached in a field, and `initialize` (run by both constructors) puts
 * them together and creates `helpURLs`. Pressing Close only hides the frame, so the next
 * `showHelp` reuses it, while `dispose` saves the frame values first.
 */
package janus.help;

import janus.JanisErrorHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

/**
 * A HelpViewer that display a debug window with the help stack
 */
public class HelpViewerDebug extends JFrame implements HelpViewer {
	/**
	 * Routes only events whose source is the close button to `connEtoC1`; events from any other
	 * source are ignored.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == HelpViewerDebug.this.getJButtonClose())
				connEtoC1(e);
		};
	};
	/**
	 * One shared listener instance, attached to the close button by `initConnections`.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JButton ivjJButtonClose = null;
	private JPanel ivjJFrameContentPane = null;
	private JLabel ivjJLabelStack = null;
	private JList ivjJListStack = null;
	private JPanel ivjJPanelActions = null;
	private JScrollPane ivjJScrollPaneStack = null;
	/**
	 * Created at the end of `initialize`, so it stays null if an earlier setup step threw, because
	 * that exception is only handled, not rethrown.
	 */
	private HelpURLs helpURLs;

	public HelpViewerDebug() {
		super();
		initialize();
	}

	/**
	 * @param title java.lang.String
	 */
	public HelpViewerDebug(String title) {
		super(title);
		initialize();
		// Needed after `initialize`, because `initialize` sets the title "Help debug" and would
		// otherwise overwrite the title given to `super`.
		setTitle(title);
	}

	/**
	 * Closes the window when the close button is pressed.
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1) {
		// Errors from `onButtonClose` go to `handleException` instead of reaching the event
		// dispatch thread.
		try {
			this.onButtonClose();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the JButtonClose property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonClose() {
		// The button is created once, on the first call, and the cached instance is returned
		// afterwards.
		if (ivjJButtonClose == null) {
			try {
				ivjJButtonClose = new javax.swing.JButton();
				ivjJButtonClose.setName("JButtonClose");
				ivjJButtonClose.setText("Close");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonClose;
	}

	/**
	 * Return the JFrameContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new javax.swing.JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(new BorderLayout());
				// The field is already assigned, so this nested getter call returns the same panel
				// instead of building it again.
				getJFrameContentPane().add(getJLabelStack(), "North");
				getJFrameContentPane().add(getJScrollPaneStack(), "Center");
				getJFrameContentPane().add(getJPanelActions(), "South");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}

	/**
	 * Return the JLabelStack property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelStack() {
		if (ivjJLabelStack == null) {
			try {
				ivjJLabelStack = new javax.swing.JLabel();
				ivjJLabelStack.setName("JLabelStack");
				ivjJLabelStack.setText("Component stack :");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelStack;
	}

	/**
	 * Return the JListStack property value.
	 * @return javax.swing.JList
	 */
	private javax.swing.JList getJListStack() {
		if (ivjJListStack == null) {
			try {
				ivjJListStack = new javax.swing.JList();
				ivjJListStack.setName("JListStack");
				ivjJListStack.setBounds(0, 0, 160, 120);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJListStack;
	}

	/**
	 * Return the JPanelActions property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelActions() {
		if (ivjJPanelActions == null) {
			try {
				ivjJPanelActions = new javax.swing.JPanel();
				ivjJPanelActions.setName("JPanelActions");
				ivjJPanelActions.setLayout(new FlowLayout());
				// `FlowLayout` places components in the order they are added and makes no use of
				// the name string passed here as a constraint.
				getJPanelActions().add(
					getJButtonClose(),
					getJButtonClose().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanelActions;
	}

	/**
	 * Return the JScrollPaneStack property value.
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPaneStack() {
		if (ivjJScrollPaneStack == null) {
			try {
				ivjJScrollPaneStack = new javax.swing.JScrollPane();
				ivjJScrollPaneStack.setName("JScrollPaneStack");
				// Wraps the list so that a deep component stack can scroll inside the fixed frame
				// size.
				getJScrollPaneStack().setViewportView(getJListStack());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPaneStack;
	}

	/**
	 * Called whenever the part throws an exception.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
		// Every `Throwable` caught by the getters, `initialize` and `connEtoC1` ends up here.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initializes connections
	 */
	private void initConnections() throws java.lang.Exception {
		getJButtonClose().addActionListener(ivjEventHandler);
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		try {
			// Set the name of this JFrame.
			setName("HelpViewerDebug");
			// Set the default close operation for a JFrame.
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			setSize(569, 240);
			setTitle("Help debug");
			setContentPane(getJFrameContentPane());
			initConnections();
			Frames.initializeJFrame(
				HelpViewerDebug.class,
				this,
				"/images/nea_32x32x32.png");

			// Ajoute l'ESC handler
			WindowToolbox.addESCHandler(this);
			
			helpURLs = new HelpURLs();		
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Saves the frame values before disposing it.
	 */
	public void dispose() {
		// Values are saved before `super.dispose()`, while the frame is still intact; this also
		// runs on window close because of `DISPOSE_ON_CLOSE`.
		Frames.saveValues(this);
		super.dispose();
	}

	/**
	 * Starts the application.
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		try {
			// Standalone launch: closing the window ends the JVM.
			HelpViewerDebug aHelpViewerDebug = new HelpViewerDebug();
			aHelpViewerDebug.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			aHelpViewerDebug.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Hides without disposing, so the frame and its list survive for the next `showHelp`.
	 */
	public void onButtonClose() {
		setVisible(false);
	}

	/**
	 * Dipslay help for the component.
	 */
	public void showHelp(Component aComponent) {

		// Now, fill the list
		Vector componentStack = new Vector();
		// Collects class names from the given component outward, stopping at the first
		// `HelpBroker` or at the top of the hierarchy. For example, a button in a panel inside a
		// broker frame gives [JButton, JPanel], and the broker is added below.
		while (aComponent != null && !(aComponent instanceof HelpBroker)) {
			componentStack.add(aComponent.getClass().toString());
			aComponent = aComponent.getParent();
		}

		// Now the list listStack
		Vector listVector = new Vector();
		// Final list order is the help id line, the URL line or null-id message, a separator, then
		// the stack innermost first with the broker last. Without a broker, only "No HelpBroker
		// found !" precedes the separator.
		if (aComponent != null && aComponent instanceof HelpBroker) {
			componentStack.add(aComponent.getClass().toString());
			HelpBroker theBroker = (HelpBroker) aComponent;
			String helpId = theBroker.getHelpId();
			listVector.add("HELPID = " + helpId);
			String urlToOpenStr;
			if (helpId != null) {
				urlToOpenStr = "URL = " + helpURLs.getURLStringForId(helpId);
			} else {
				urlToOpenStr =
					"component ["
						+ theBroker.getClass().toString()
						+ "] have returned a null helpId !";
			}
			listVector.add(urlToOpenStr);
		} else
			listVector.add(new String("No HelpBroker found !"));

		listVector.add(new String("----------------------"));
		listVector.addAll(componentStack);
		// Replaces the whole list content on each call.
		getJListStack().setListData(listVector);
		// Brings the frame back even if Close had hidden it.
		setVisible(true);
	}

	/**
	 * Display the index page.
	 */
	public void showHelpIndex() {
	}
}
