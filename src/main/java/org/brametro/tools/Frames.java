package org.brametro.tools;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Contains functions to initialize and persist user-desktop related attributes (like
 * Frame and Dialog positions).
 * Uses {@link org.brametro.tools.NeaToolsGuiSettings NeaToolsGuiSettings} for persistence.
 */
public class Frames
{
	/**
	 * The logger for this class.
	 */
	private static final Logger logger = Logger.getLogger(Frames.class); 

	/**
	 * Instance of singleton.
	 */
	public static final Frames instance = new Frames();
	
	/**
	 * List of all JFrames initialized with this class.
	 */
	private List framesList = new LinkedList();
	
	/**
	 * List of all JDialogs initialized with this class.
	 */
	private List dialogsList = new LinkedList();
	
	/**
	 * Singleton class. So default constructor is made private.
	 */
	private Frames()
	{
	}

	
	/**
	 * Initializes a dialog from stored values.
	 * Centers the dialog on screen if it was never opened before.
	 * Note that this method adds a ESC-key-listener to the dialog.
	 * @param jDialog JDialog to be initialized.
	 */
	public static void initializeJDialog(JDialog jDialog)
	{
		// The dialog is centered first, then initialValues moves it to the stored bounds when they
		// exist and fit the screen.
		WindowToolbox.centerWindowOnScreen(jDialog);
		// Weak references let a registered dialog be garbage collected. Cleared entries are
		// dropped later in triggerUpdateComponentTreeUI.
		instance.dialogsList.add(new WeakReference(jDialog));
		WindowToolbox.addESCHandler(jDialog);
		initialValues(jDialog);
	}

	/**
	 * Initializes a frame from stored values.
	 * Centers the frame on screen if it was never opened before.
	 * @param clazz
	 *            Class used to locate icon resource.
	 * @param jFrame
	 *            JFrame to be initialized.
	 * @param iconResourceName
	 *            Name of icon resource.
	 * @param jSplit1
	 *            Primary split component whose divider location should be
	 *            persisted.
	 * @param jSplit2
	 *            Secondary split component whose divider location should be
	 *            persisted.
	 * @return True if stored values were restored, false if the frame was
	 *         just centered.
	 */
	public static boolean initializeJFrame(
	  Class clazz,
	  JFrame jFrame,
	  String iconResourceName,
	  JSplitPane jSplit1,
	  JSplitPane jSplit2)
	{
		URL resourceURL = clazz.getResource(iconResourceName);
		// A missing icon is only logged. The frame keeps its current icon and initialization goes
		// on.
		if (resourceURL == null)
		{
			logger.warn("Can't find icon resource ["+iconResourceName+"]");
		}
		else
		{
			jFrame.setIconImage(new ImageIcon(resourceURL).getImage());
		}
		
		// Held weakly, so registering a frame never keeps it alive.
		instance.framesList.add(new WeakReference(jFrame));
		
		return initialValues(jFrame, jSplit1, jSplit2);
	}
	
	/**
	 * Initializes a frame from stored values.
	 * Centers the frame on screen if it was never opened before.
	 * @param clazz
	 *            Class used to locate icon resource.
	 * @param jFrame
	 *            JFrame to be initialized.
	 * @param iconResourceName
	 *            Name of icon resource.
	 * @param jSplit1
	 *            Primary split component whose divider location should be
	 *            persisted.
	 * @return True if stored values were restored, false if the frame was
	 *         just centered.
	 */
	public static boolean initializeJFrame(
	  Class clazz,
	  JFrame jFrame,
	  String iconResourceName,
	  JSplitPane jSplit1)
	{
		return initializeJFrame(clazz, jFrame, iconResourceName, jSplit1, null);
	}
	
	/**
	 * Initializes a frame from stored values.
	 * Centers the frame on screen if it was never opened before.
	 * @param clazz
	 *            Class used to locate icon resource.
	 * @param jFrame
	 *            JFrame to be initialized.
	 * @param iconResourceName
	 *            Name of icon resource.
	 * @return True if stored values were restored, false if the frame was
	 *         just centered.
	 */
	public static boolean initializeJFrame(
	  Class clazz,
	  JFrame jFrame,
	  String iconResourceName)
	{
		return initializeJFrame(clazz, jFrame, iconResourceName, null, null);
	}

	/**
	 * Step through all forms initialized with this class and call
	 * SwingUtilities.updateComponentTreeUI().
	 * <p>
	 * Update framesList and dialogsList if necessary.
	 * </p>
	 */
	public void triggerUpdateComponentTreeUI()
	{
		{
			Iterator it = framesList.iterator();
			while (it.hasNext())
			{
				WeakReference r = (WeakReference) it.next();
				Object o = r.get();
				// A cleared reference means the window was collected. Removing it through the
				// iterator avoids a ConcurrentModificationException.
				if (o == null)
				{
					it.remove();
				}
				else
				{
					JFrame jFrame = (JFrame) o;
					SwingUtilities.updateComponentTreeUI(jFrame);
				}
			}
		}
		{
			Iterator it = dialogsList.iterator();
			while (it.hasNext())
			{
				WeakReference r = (WeakReference) it.next();
				Object o = r.get();
				if (o == null)
				{
					it.remove();
				}
				else
				{
					JDialog jDialog = (JDialog) o;
					SwingUtilities.updateComponentTreeUI(jDialog);
				}
			}
		}
	}
	
	/**
	 * Enables the backing store and sets the blit scroll mode.
	 * @param jViewport Viewport to configure.
	 */
	public static void scrollModeHelper(JViewport jViewport)
	{
		Java12Helper.JViewport_setBackingStoreEnabled(jViewport, true);
		Java13Helper.JViewport_setScrollMode(jViewport, "BLIT_SCROLL_MODE");
	}
	
	//==========================================================================
	//== settingsStorage
	
	/**
	 * Initialize frame from stored values.
	 * 
	 * @param window
	 *            Frame
	 * @return True if stored values were restored, false if the window was
	 *         just centered.
	 */
	public static boolean initialValues(Component window)
	{
		return initialValues(window, null, null);
	}
	
	/**
	 * Initial values.
	 * 
	 * @param window
	 *            Frame
	 * @param jSplit1
	 *            Primary split component whose divider location should be
	 *            persisted.
	 * @param jSplit2
	 *            Secondary split component whose divider location should be
	 *            persisted.
	 * @return True if stored values were restored, false if the window was
	 *         just centered.
	 */
	public static boolean initialValues(
	  Component window, 
	  JSplitPane jSplit1,
	  JSplitPane jSplit2)
	{
		try
		{
			// Keys are prefixed with the component name; a window named "main" uses "main.x",
			// "main.y", "main.width" and "main.height". Windows with the same name share stored
			// values.
			String windowRadical = window.getName() + ".";
			
			// All four values must be present. If any is missing, the window is only centered and
			// no divider is restored.
			if (
			  (!	NeaToolsGuiSettings.staticHasValue(windowRadical+"x")) 
			  || (!	NeaToolsGuiSettings.staticHasValue(windowRadical+"y")) 
			  || (!	NeaToolsGuiSettings.staticHasValue(windowRadical+"width")) 
			  || (!	NeaToolsGuiSettings.staticHasValue(windowRadical+"height")) 
			)
			{
				WindowToolbox.centerWindowOnScreen(window);
				return false;
			}

			int x = NeaToolsGuiSettings.staticGetInt(windowRadical+"x");
			int y = NeaToolsGuiSettings.staticGetInt(windowRadical+"y");
			int width = NeaToolsGuiSettings.staticGetInt(windowRadical+"width");
			int height = NeaToolsGuiSettings.staticGetInt(windowRadical+"height");
	
			Rectangle screenSize = new Rectangle(
			  Toolkit.getDefaultToolkit().getScreenSize());
			Rectangle windowBounds = 
			  new Rectangle(x, y, width, height);
			  
			// Stored bounds that fit the screen are used as they are. If only the size fits, it is
			// kept and the window is centered. Otherwise the window takes the whole screen. On a
			// 1280x1024 screen, 1000x800 stored at x=400 ends at x=1400, so only the size is kept.
			if (screenSize.contains(windowBounds))
			{
				logger.debug("Restore size and position ["+window.getName()+"] : "+windowBounds);
				window.setBounds(windowBounds);
			}
			else if (screenSize.contains(0, 0, width, height))
			{
				logger.debug("Restore size only (center) ["+window.getName()+"] : "+windowBounds.getSize());
				window.setSize(windowBounds.getSize());
				WindowToolbox.centerWindowOnScreen(window);
			}
			else
			{
				logger.debug("Cannot restore size (center) ["+window.getName()+"]");
				// take the whole desktop
				window.setBounds(screenSize);
			}
		
			// Calculate ratio of previous and current window sizes
			float widthRatio = (float) window.getWidth() / width;
			float heightRatio = (float) window.getHeight() / height;
            
			// The ratios use the size the window actually got, so dividers scale with it. A stored
			// width of 1000 now shown at 800 gives 0.8, and a horizontal divider stored at 300
			// becomes 240.
			if (jSplit1 != null)
			{
				restoreJSplitPaneDividerLocation(jSplit1, windowRadical, widthRatio, heightRatio);
			}
			if (jSplit2 != null)
			{
				restoreJSplitPaneDividerLocation(jSplit2, windowRadical, widthRatio, heightRatio);
			}
			
			return true;
		}
		catch (RuntimeException e)
		{
			// Any runtime failure while reading settings or applying bounds falls back to
			// centering and returns false, so callers never see a RuntimeException from here.
			logger.error(e);
			WindowToolbox.centerWindowOnScreen(window);
			return false;
		}
	
	
	}

	/**
	 * Restores the stored divider location of a split pane, scaled by the
	 * ratio of current to stored window size.
	 * @param jSplit Split pane to restore.
	 * @param windowRadical Settings key prefix of the owning window.
	 * @param widthRatio Ratio of current to stored window width.
	 * @param heightRatio Ratio of current to stored window height.
	 */
	private static void restoreJSplitPaneDividerLocation(
		JSplitPane jSplit,
		String windowRadical,
		float widthRatio,
		float heightRatio)
	{
		// The key is window name, then split name, then "divider", as in "main.tree.divider". It
		// must match the key written by saveValues.
		String splitRadical = 
		  windowRadical+jSplit.getName()+".";
		int location =
		  NeaToolsGuiSettings.staticGetInt(
		  splitRadical+"divider");
		// A vertical split's divider runs along the height and a horizontal one along the width.
		// Any other orientation keeps the stored value unscaled.
		switch (jSplit.getOrientation())
		{
			case JSplitPane.VERTICAL_SPLIT :
				location = Math.round(location*heightRatio);
				break;
			case JSplitPane.HORIZONTAL_SPLIT :
				location = Math.round(location*widthRatio);
				break;
			default :
				logger.error("Unexpected JSplitPAne orientation : "+jSplit.getOrientation());
				break;
		}
		
		logger.debug("Restore splitpane divider location ["+jSplit.getName()+"] : "+location);
		jSplit.setDividerLocation(location);
	}

	/**
	 * Save values.
	 * 
	 * @param window
	 *            Frame whose size and position is only considered.
	 * @param jSplit1
	 *            Primary split component whose divider location should be
	 *            persisted.
	 * @param jSplit2
	 *            Secondary split component whose divider location should be
	 *            persisted.
	 */
	public static void saveValues(
	  Component window,
	  JSplitPane jSplit1,
	  JSplitPane jSplit2)
	{
		// Uses the same key layout as initialValues; both must change together.
		String windowRadical = window.getName()+".";

		NeaToolsGuiSettings.staticSetInt(windowRadical+"x", window.getX());
		NeaToolsGuiSettings.staticSetInt(windowRadical+"y", window.getY());
		NeaToolsGuiSettings.staticSetInt(windowRadical+"width", window.getWidth());
		NeaToolsGuiSettings.staticSetInt(windowRadical+"height", window.getHeight());

		if (jSplit1 != null)
		{
			String splitRadical = 
			  windowRadical+jSplit1.getName()+".";
			NeaToolsGuiSettings.staticSetInt(
			  splitRadical+"divider", jSplit1.getDividerLocation());
 		}
		
		if (jSplit2 != null)
		{
			String splitRadical = 
			  windowRadical+jSplit2.getName()+".";
			NeaToolsGuiSettings.staticSetInt(
			  splitRadical+"divider", jSplit2.getDividerLocation());
		}

		// Called once after every key is set, so each save ends with a single sync.
		NeaToolsGuiSettings.staticSync();
	}

	/**
	 * Save values.
	 * 
	 * @param window
	 *            Frame whose size and position is only considered.
	 * @param jSplit1
	 *            Split component whose divider location should be persisted.
	 */
	public static void saveValues(
	  Component window,
	  JSplitPane jSplit1)
	{
		saveValues(window, jSplit1, null);
	}

	/**
	 * Save values.
	 * 
	 * @param window
	 *            Frame whose size and position is only considered.
	 */
	public static void saveValues(
	  Component window)
	{
		saveValues(window, null, null);
	}
	//----------------------------------------------------------------------------
}
