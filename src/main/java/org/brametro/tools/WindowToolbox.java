package org.brametro.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

import org.apache.log4j.Logger;

/**
 *  Class with some useful methods for Swing.
 */
public class WindowToolbox {

private static final Logger logger = Logger.getLogger(WindowToolbox.class);

// Utility class should not have public constructor:
	private WindowToolbox(){
	}

	/**
	 * Registers an {@link ESCHandler} as keyboard action of given component.
	 * @param component the component to which the ESCHandler
	 * 		  will be attached.
	 */
	public static void addESCHandler(final JComponent component) {
		// The handler holds the component it will hide or dispose when ESC is pressed.
		ActionListener actionListener = new ESCHandler(component);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		// WHEN_IN_FOCUSED_WINDOW makes ESC fire while any component in the window has focus, not
		// only this component.
		component.registerKeyboardAction(actionListener,keyStroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
	}


	/**
	 * Registers an {@link ESCHandler} as keyboard action of the root pane of given container.
	 * @param rootPaneContainer the container to which the ESCHandler
	 * 		  will be attached.
	 */
	public static void addESCHandler(final RootPaneContainer rootPaneContainer) {
		// ESCHandler needs a Component. Containers that are not components are logged and get no
		// handler.
		if(rootPaneContainer instanceof Component) {
			ActionListener actionListener = new ESCHandler((Component)rootPaneContainer);
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
			JRootPane rootPane = rootPaneContainer.getRootPane();
			// The binding goes on the root pane so that it covers the whole window.
			rootPane.registerKeyboardAction(actionListener,keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		} else {
			logger.error("addESCHandler called with a "+rootPaneContainer.getClass());
		}
	}

	/**
	 * Centers given window on screen.
	 *
	 * @param window the window
	 */
	public static void centerWindowOnScreen(Component window) {
		Toolkit toolkit = window.getToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int width = window.getSize().width;
		int height = window.getSize().height;
		// Example: on a 1920 px wide screen an 800 px window gets x = 560. A window larger than
		// the screen gets a negative coordinate.
		window.setLocation((screenSize.width - width) / 2,
		    			  (screenSize.height - height) / 2);
	}

	/**
	 * Sets size of a window according to screen resolution
	 * and given percentage of that size the window
	 * will have.
	 *
	 * @param window the window to resize.
	 * @param percent a number between 0 and 1 specifying
	 * 		  the new dimensions of the window, relative
	 * 		  to the screen size.
	 */
	public static void fillScreen(Component window, double percent) {
		// Only values in (0, 1] are accepted. 1 fills the screen and 0 or below would give an
		// empty or negative size.
		if((percent <= 0)||(percent > 1)){
			throw new IllegalArgumentException("percent = "+percent);
		}
		Dimension screenSize = window.getToolkit().getScreenSize();
		int width = (int)(screenSize.width * percent);
		int height = (int)(screenSize.height * percent);
		// Example: 0.5 on 1920x1080 gives 960x540 at (480, 270), which is centred.
		Rectangle newBounds = new Rectangle((screenSize.width - width) / 2,
				(screenSize.height - height) / 2,
				width,
				height);
		window.setBounds(newBounds);
	} // fillScreen()








/**
 * Helper class. {@link JDialog} and {@link JFrame} supported.
 */
private static class ESCHandler implements ActionListener{
	private Component component;

	public ESCHandler(Component component) {
		this.component = component;
	}

	public void actionPerformed(ActionEvent actionEvent){
		// ESC follows the window's own close operation. DO_NOTHING_ON_CLOSE and EXIT_ON_CLOSE fall
		// to default and are ignored, so ESC never ends the application.
		if(component instanceof JDialog) {
			JDialog dialog = (JDialog)component;
			switch(dialog.getDefaultCloseOperation()) {
				case JDialog.HIDE_ON_CLOSE:
					dialog.setVisible(false);
					break;
				case JDialog.DISPOSE_ON_CLOSE:
					dialog.dispose();
					break;
				default:
					break;
			}
		} else if(component instanceof JFrame) {
			JFrame frame = (JFrame)component;
			switch(frame.getDefaultCloseOperation()) {
				case JFrame.HIDE_ON_CLOSE:
					frame.setVisible(false);
					break;
				case JFrame.DISPOSE_ON_CLOSE:
					frame.dispose();
					break;
				default:
					break;
			}
		} else {
			// Components that are neither a JDialog nor a JFrame are always just hidden.
			component.setVisible(false);
		}
	} // actionPerformed()
} // class ESCHandler



}
