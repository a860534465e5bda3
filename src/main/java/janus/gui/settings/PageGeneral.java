/*
 * Builds the "General" settings panel and moves four preferences between it and the application
 * Settings store: the startup update check, the browser command line, where EXFOR files come from
 * (the NEA source or a local folder) and the Swing look and feel. Every widget is created lazily
 * by its getter and cached in its field, so any getter can be called in any order and always
 * returns the same instance. initialize lays the panels out on a grid, initialValues loads the
 * stored values and fills the look-and-feel list, and saveValues writes them back and switches the
 * look and feel if it changed. The two EXFOR radio buttons share one ButtonGroup and one item
 * listener, which enables the folder editor only while the local option is chosen.
 */
package janus.gui.settings;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * Settings page panel; callers are expected to call initialValues before showing it and saveValues
 * to commit, since the look-and-feel list stays empty until initialValues runs.
 */
public class PageGeneral extends JPanel implements SettingsPage
{
    /**
     * One listener instance registered on both EXFOR radio buttons; it tells them apart by event
     * source.
     */
    private MyEventHandler eventHandler = new MyEventHandler();
        
        
    private static final Logger logger = Logger.getLogger(PageGeneral.class);
    private JButton ivjJButtonInternetBrowserBrowse = null;
    private JCheckBox ivjJCheckBoxLiveUpdateAtStartup = null;
    private JLabel ivjJLabelInternetBrowser = null;
    private javax.swing.JPanel ivjJPanelInternetBrowser = null;
    private javax.swing.JPanel ivjJPanelLiveUpdate = null;
    private javax.swing.JPanel ivjJPanelX4Files = null;
    private javax.swing.JTextField ivjJTextFieldInternetBrowser = null;
    /**
     * Folder chooser for the local EXFOR root, restricted to directories and enabled only while
     * the local radio button is selected.
     */
    private PathEditor ivjX4FilesPathEditor = null;
    private javax.swing.JComboBox ivjJComboBoxLookAndFeel = null;

    private JRadioButton jRadioButtonX4FilesLocal = null;
    private JRadioButton jRadioButtonX4FilesNEA = null;
    /**
     * Makes the two EXFOR radio buttons mutually exclusive; created through its own getter so
     * whichever radio getter runs first can register with it.
     */
    private ButtonGroup jRadioButtonGroupX4Files = null;
    private JPanel ivjJPanelLookAndFeel = null;

public PageGeneral() {
	super();
	initialize();
}
/**
 * Fills the look and feel combo with the installed look and feels and selects the current one.
 */
private void fillComboLookAndFeel()
{
   // The active look and feel is read first so the loop can preselect the matching entry by class
   // name.
   LookAndFeel lf = UIManager.getLookAndFeel();
   LookAndFeelItem currentLookAndFeelItem = null;

   // The "System" entry carries the marker "SYSTEM" instead of a class name; saveValues resolves
   // it to the platform's system look and feel at save time.
   getJComboBoxLookAndFeel().addItem(new LookAndFeelItem("System", "SYSTEM"));

   UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
   for (int i=0; i< info.length; i++)
   {
       String humanReadableName = info[i].getName();
       String className = info[i].getClassName();

       LookAndFeelItem item = new LookAndFeelItem(humanReadableName, className);
       getJComboBoxLookAndFeel().addItem(item);

       // Matching is by full class name; if no installed entry matches, the selection stays null,
       // and saveValues then skips the look-and-feel step.
       if (className.equals(lf.getClass().getName())) currentLookAndFeelItem = item;
   }

   getJComboBoxLookAndFeel().setSelectedItem(currentLookAndFeelItem);
}
/**
 * Return the JButtonInternetBrowserBrowse property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonInternetBrowserBrowse() {
	// Lazy getter: the widget is built once and cached; if construction throws, the error goes to
	// the application handler and the field may be returned null or only partly configured.
	if (ivjJButtonInternetBrowserBrowse == null) {
		try {
			ivjJButtonInternetBrowserBrowse = new javax.swing.JButton();
			ivjJButtonInternetBrowserBrowse.setName("JButtonInternetBrowserBrowse");
			ivjJButtonInternetBrowserBrowse.setText("...");
			ivjJButtonInternetBrowserBrowse.setMargin(new java.awt.Insets(2, 4, 2, 4));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonInternetBrowserBrowse;
}
/**
 * Return the JCheckBoxLiveUpdateAtStartup property value.
 * @return javax.swing.JCheckBox
 */
private javax.swing.JCheckBox getJCheckBoxLiveUpdateAtStartup() {
	if (ivjJCheckBoxLiveUpdateAtStartup == null) {
		try {
			ivjJCheckBoxLiveUpdateAtStartup = new javax.swing.JCheckBox();
			ivjJCheckBoxLiveUpdateAtStartup.setName("JCheckBoxLiveUpdateAtStartup");
			ivjJCheckBoxLiveUpdateAtStartup.setText("Check for new versions at startup");
			ivjJCheckBoxLiveUpdateAtStartup.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJCheckBoxLiveUpdateAtStartup;
}
/**
 * Return the JComboBoxLookAndFeel property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboBoxLookAndFeel() {
	if (ivjJComboBoxLookAndFeel == null) {
		try {
			ivjJComboBoxLookAndFeel = new javax.swing.JComboBox<>();
			ivjJComboBoxLookAndFeel.setName("JComboBoxLookAndFeel");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJComboBoxLookAndFeel;
}
/**
 * Return the JLabelInternetBrowser property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelInternetBrowser() {
	if (ivjJLabelInternetBrowser == null) {
		try {
			ivjJLabelInternetBrowser = new javax.swing.JLabel();
			ivjJLabelInternetBrowser.setName("JLabelInternetBrowser");
			ivjJLabelInternetBrowser.setText("Command line to launch your favorite web browser :");
			ivjJLabelInternetBrowser.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelInternetBrowser;
}
/**
 * Return the JPanelInternetBrowser property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelInternetBrowser() {
	if (ivjJPanelInternetBrowser == null) {
		try {
			ivjJPanelInternetBrowser = new javax.swing.JPanel();
			ivjJPanelInternetBrowser.setName("JPanelInternetBrowser");
			ivjJPanelInternetBrowser.setOpaque(false);
			// Title shown on the border of this group of controls.
			ivjJPanelInternetBrowser.setBorder(new javax.swing.border.TitledBorder("Internet browser"));
			ivjJPanelInternetBrowser.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabelInternetBrowser = new java.awt.GridBagConstraints();
			constraintsJLabelInternetBrowser.gridx = 0; constraintsJLabelInternetBrowser.gridy = 0;
			constraintsJLabelInternetBrowser.gridwidth = 2;
			constraintsJLabelInternetBrowser.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLabelInternetBrowser.insets = new java.awt.Insets(4, 4, 4, 4);
			// Calling the getter again inside its own construction is harmless because the field
			// is already assigned, so it returns this same panel rather than recursing.
			getJPanelInternetBrowser().add(getJLabelInternetBrowser(), constraintsJLabelInternetBrowser);
			// Row 1 holds the text field, which takes all spare width (weightx 1.0), and the
			// browse button in column 1 at its natural size; the label above spans both columns.
			java.awt.GridBagConstraints constraintsJTextFieldInternetBrowser = new java.awt.GridBagConstraints();
			constraintsJTextFieldInternetBrowser.gridx = 0; constraintsJTextFieldInternetBrowser.gridy = 1;
			constraintsJTextFieldInternetBrowser.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldInternetBrowser.weightx = 1.0;
			constraintsJTextFieldInternetBrowser.insets = new java.awt.Insets(4, 4, 4, 0);
			getJPanelInternetBrowser().add(getJTextFieldInternetBrowser(), constraintsJTextFieldInternetBrowser);
			java.awt.GridBagConstraints constraintsJButtonInternetBrowserBrowse = new java.awt.GridBagConstraints();
			constraintsJButtonInternetBrowserBrowse.gridx = 1; constraintsJButtonInternetBrowserBrowse.gridy = 1;
			constraintsJButtonInternetBrowserBrowse.insets = new java.awt.Insets(4, 0, 4, 4);
			getJPanelInternetBrowser().add(getJButtonInternetBrowserBrowse(), constraintsJButtonInternetBrowserBrowse);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelInternetBrowser;
}
/**
 * Return the JPanelLiveUpdate property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelLiveUpdate() {
	if (ivjJPanelLiveUpdate == null) {
		try {
			ivjJPanelLiveUpdate = new javax.swing.JPanel();
			ivjJPanelLiveUpdate.setName("JPanelLiveUpdate");
			ivjJPanelLiveUpdate.setOpaque(false);
			// Bordered group holding only the startup update checkbox.
			ivjJPanelLiveUpdate.setBorder(new javax.swing.border.TitledBorder("Check for update"));
			ivjJPanelLiveUpdate.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJCheckBoxLiveUpdateAtStartup = new java.awt.GridBagConstraints();
			constraintsJCheckBoxLiveUpdateAtStartup.gridx = 0; constraintsJCheckBoxLiveUpdateAtStartup.gridy = 0;
			constraintsJCheckBoxLiveUpdateAtStartup.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelLiveUpdate().add(getJCheckBoxLiveUpdateAtStartup(), constraintsJCheckBoxLiveUpdateAtStartup);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelLiveUpdate;
}
/**
 * Return the JPanelLookAndFeel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelLookAndFeel() {
	if (ivjJPanelLookAndFeel == null) {
		try {
			ivjJPanelLookAndFeel = new javax.swing.JPanel();
			ivjJPanelLookAndFeel.setName("JPanelLookAndFeel");
			ivjJPanelLookAndFeel.setOpaque(false);
			ivjJPanelLookAndFeel.setBorder(new javax.swing.border.TitledBorder("Look&Feel"));
			ivjJPanelLookAndFeel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJComboBoxLookAndFeel = new java.awt.GridBagConstraints();
			constraintsJComboBoxLookAndFeel.gridx = 0; constraintsJComboBoxLookAndFeel.gridy = 0;
			constraintsJComboBoxLookAndFeel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJComboBoxLookAndFeel.weightx = 1.0;
			constraintsJComboBoxLookAndFeel.insets = new java.awt.Insets(4, 4, 4, 4);
			// The combo fills the panel's width so long look-and-feel names are not clipped.
			getJPanelLookAndFeel().add(getJComboBoxLookAndFeel(), constraintsJComboBoxLookAndFeel);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelLookAndFeel;
}
/**
 * Return the JPanelX4Files property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelX4Files() {
	if (ivjJPanelX4Files == null) {
		try {
			ivjJPanelX4Files = new JPanel();
			ivjJPanelX4Files.setName("JPanelX4Files");
			ivjJPanelX4Files.setOpaque(false);
			ivjJPanelX4Files.setBorder(new javax.swing.border.TitledBorder("EXFOR Files"));
			ivjJPanelX4Files.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsX4FilesPathEditor = new java.awt.GridBagConstraints();
			constraintsX4FilesPathEditor.gridx = 1; constraintsX4FilesPathEditor.gridy = 1;
			constraintsX4FilesPathEditor.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsX4FilesPathEditor.weightx = 1.0;
			constraintsX4FilesPathEditor.weighty = 1.0;
			constraintsX4FilesPathEditor.insets = new java.awt.Insets(4, 4, 4, 4);
			// Grid rows in this panel: the local radio button at row 0, the folder editor under it
			// at row 1, and the NEA radio button at row 3, so the editor sits directly beneath the
			// option that enables it.
			ivjJPanelX4Files.add(getX4FilesPathEditor(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
			ivjJPanelX4Files.add(getJRadioButtonX4FilesNEA(), new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			ivjJPanelX4Files.add(getJRadioButtonX4FilesLocal(), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The whole EXFOR section starts hidden, though its controls are still loaded and
			// saved by initialValues and saveValues.
			ivjJPanelX4Files.setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelX4Files;
}
/**
 * Return the JTextFieldInternetBrowser property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldInternetBrowser() {
	if (ivjJTextFieldInternetBrowser == null) {
		try {
			ivjJTextFieldInternetBrowser = new javax.swing.JTextField();
			ivjJTextFieldInternetBrowser.setName("JTextFieldInternetBrowser");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextFieldInternetBrowser;
}
/**
 * Return the X4FilesPathEditor property value.
 * @return org.brametro.tools.directorychooser.PathEditor
 */
private PathEditor getX4FilesPathEditor() {
	if (ivjX4FilesPathEditor == null) {
		try {
			ivjX4FilesPathEditor = new PathEditor();
			// Only directories can be picked, since the setting holds a root folder.
			ivjX4FilesPathEditor.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			ivjX4FilesPathEditor.setName("X4FilesPathEditor");
			ivjX4FilesPathEditor.setLabel("Root folder :");
			ivjX4FilesPathEditor.setOpaque(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjX4FilesPathEditor;
}
/**
 * Passes the exception to the application error handler.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception)
{
   // All construction failures in this class are routed here rather than rethrown, so a failing
   // widget leaves the page partly built instead of aborting it.
   JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() {
	// The getters create the radio buttons if needed, so listeners are attached to the same
	// instances placed in the layout.
	getJRadioButtonX4FilesLocal().addItemListener(eventHandler);
	getJRadioButtonX4FilesNEA().addItemListener(eventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("PageGeneral");
		setLayout(new java.awt.GridBagLayout());
		// This size is what main uses to size its test frame; inside a layout manager the grid
		// decides the real size.
		setSize(438, 255);
		setOpaque(false);

		java.awt.GridBagConstraints constraintsJPanelLiveUpdate = new java.awt.GridBagConstraints();
		constraintsJPanelLiveUpdate.gridx = 0; constraintsJPanelLiveUpdate.gridy = 0;
		constraintsJPanelLiveUpdate.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelLiveUpdate.weightx = 1.0;
		constraintsJPanelLiveUpdate.weighty = 1.0;
		constraintsJPanelLiveUpdate.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJPanelLiveUpdate(), constraintsJPanelLiveUpdate);

		java.awt.GridBagConstraints constraintsJPanelInternetBrowser = new java.awt.GridBagConstraints();
		constraintsJPanelInternetBrowser.gridx = 0; constraintsJPanelInternetBrowser.gridy = 1;
		constraintsJPanelInternetBrowser.gridwidth = 2;
		constraintsJPanelInternetBrowser.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelInternetBrowser.weightx = 1.0;
		constraintsJPanelInternetBrowser.weighty = 1.0;
		constraintsJPanelInternetBrowser.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJPanelInternetBrowser(), constraintsJPanelInternetBrowser);

		java.awt.GridBagConstraints constraintsJPanelX4Files = new java.awt.GridBagConstraints();
		constraintsJPanelX4Files.gridx = 0; constraintsJPanelX4Files.gridy = 2;
		constraintsJPanelX4Files.gridwidth = 2;
		constraintsJPanelX4Files.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelX4Files.weightx = 1.0;
		constraintsJPanelX4Files.weighty = 1.0;
		constraintsJPanelX4Files.insets = new java.awt.Insets(4, 4, 4, 4);
        // This panel is added with horizontal fill only, so it keeps its own height and does not
        // stretch vertically like the other groups.
        add(getJPanelX4Files(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		java.awt.GridBagConstraints constraintsJPanelLookAndFeel = new java.awt.GridBagConstraints();
		constraintsJPanelLookAndFeel.gridx = 1; constraintsJPanelLookAndFeel.gridy = 0;
		constraintsJPanelLookAndFeel.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelLookAndFeel.weightx = 1.0;
		constraintsJPanelLookAndFeel.weighty = 1.0;
		constraintsJPanelLookAndFeel.insets = new java.awt.Insets(4, 4, 4, 4);
		// Look and feel sits in column 1 beside the update group in row 0; the browser and EXFOR
		// groups below span both columns.
		add(getJPanelLookAndFeel(), constraintsJPanelLookAndFeel);
		// Listeners are attached last, after every component exists.
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Loads the current settings into the page.
 */
public void initialValues() {
	// Reads the stored values under the keys live_update.auto and internet.browser.
	getJCheckBoxLiveUpdateAtStartup().setSelected(Settings.getBoolean("live_update.auto"));
	getJTextFieldInternetBrowser().setText(Settings.getString("internet.browser"));
    String x4FilesRoot = Settings.getString("x4files.root");
    String x4FilesRootNEA = Settings.getString("x4files.root.nea");
    // A missing EXFOR root is treated as a configuration error and stops loading here, before the
    // radio buttons or the look-and-feel list are set up.
    if (x4FilesRoot == null) throw new RuntimeException("x4files.root setting is not set!");
    // NEA mode is recognised by the root equalling the stored NEA root; for example, root "R" and
    // NEA root "R" selects NEA, while a null NEA root always selects local.
    if (x4FilesRoot.equals(x4FilesRootNEA))
    {
       ButtonModel model =  getJRadioButtonX4FilesNEA().getModel();
       // Selecting through the group also deselects the other button; the resulting item event may
       // already disable the editor, and the next line sets it explicitly either way.
       getJRadioButtonGroupX4Files().setSelected(model, true);
       getX4FilesPathEditor().setEnabled(false);
    }
    else
    {
       ButtonModel model =  getJRadioButtonX4FilesLocal().getModel();
       getJRadioButtonGroupX4Files().setSelected(model, true);
       // Only in local mode is the editor filled from the x4files.root setting; in NEA mode it
       // keeps whatever it held before.
       Settings.restorePathEditor("x4files.root", getX4FilesPathEditor());
       getX4FilesPathEditor().setEnabled(true);
    }
	// The list is built here, on load, rather than in initialize.
	fillComboLookAndFeel();
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		PageGeneral aPageGeneral;
		aPageGeneral = new PageGeneral();
		frame.setContentPane(aPageGeneral);
		// The frame first takes the panel's 438 by 255 size, then grows by its decoration insets
		// so the content area keeps that size.
		frame.setSize(aPageGeneral.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			   public void windowClosing(java.awt.event.WindowEvent e) {
				  // Closing the test window ends the whole program.
				  System.exit(0);
				};
				
		});
		java.awt.Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}
/**
 * Stores the page's values into the settings and applies the selected look and feel.
 */
public void saveValues() {
	// Saves the same keys that initialValues reads.
	Settings.setBoolean("live_update.auto", getJCheckBoxLiveUpdateAtStartup().isSelected());
	Settings.setString("internet.browser", getJTextFieldInternetBrowser().getText());
    // In NEA mode the NEA root is copied into x4files.root, so on the next load the two are equal
    // and NEA is selected again.
    if (getJRadioButtonX4FilesNEA().isSelected())
    {
       Settings.setString("x4files.root", Settings.getString("x4files.root.nea"));
    }
    else
    {
       Settings.storePathEditor("x4files.root", getX4FilesPathEditor());
    }

     // A null selection means no matching look and feel was found on load, so nothing is applied;
     // the settings written above are already stored.
     LookAndFeelItem item = (LookAndFeelItem) getJComboBoxLookAndFeel().getSelectedItem();
     if (item == null) return;
     // The "SYSTEM" marker is matched case-insensitively and resolved to the platform class; any
     // other entry already holds a class name.
     String className = item.getClassName().equalsIgnoreCase("SYSTEM") ? UIManager.getSystemLookAndFeelClassName() : item.getClassName();
     String currentClassName = UIManager.getLookAndFeel().getClass().getName();

     // Nothing is switched or stored when the chosen class is already active; for example,
     // choosing System on a platform whose system look and feel is current leaves the setting
     // unchanged.
     if (!className.equals(currentClassName))
     {
         try
         {
            UIManager.setLookAndFeel(className);
            // The stored value is the entry's own value, so "SYSTEM" is kept as the marker rather
            // than the resolved class name.
            Settings.setString("lookandfeel", item.getClassName());
         }
         catch (ClassNotFoundException ex)
         {
            JanisErrorHandler.catchError(ex);
         }
         catch (InstantiationException ex)
         {
            JanisErrorHandler.catchError(ex);
         }
         catch (IllegalAccessException ex)
         {
            JanisErrorHandler.catchError(ex);
         }
         catch (UnsupportedLookAndFeelException ex)
         {
             // An unsupported look and feel is logged and reported to the user in a warning dialog
             // instead of going to the generic error handler.
             logger.error("lnf.isSupportedLookAndFeel() is false", ex);
             JOptionPane.showMessageDialog(this, "Unsupported look&feel", "Look&feel", JOptionPane.WARNING_MESSAGE);
         }

         // Frames are asked to refresh their component trees whenever a change was attempted, even
         // if setting the look and feel failed.
         Frames.instance.triggerUpdateComponentTreeUI();
     }
}

/**
 * Return the JRadioButtonX4FilesNEA property value.
 * @return javax.swing.JRadioButton
 */
private JRadioButton getJRadioButtonX4FilesNEA()
{

	if (jRadioButtonX4FilesNEA == null)
    {
        jRadioButtonX4FilesNEA = new JRadioButton();
        jRadioButtonX4FilesNEA.setText("Use NEA files (via HTTP)");
        jRadioButtonX4FilesNEA.setOpaque(false);
        // Each radio button joins the group once, when first created, so the group always holds
        // exactly these two buttons.
        getJRadioButtonGroupX4Files().add(jRadioButtonX4FilesNEA);
	}
	return jRadioButtonX4FilesNEA;
}

/**
 * Return the JRadioButtonX4FilesLocal property value.
 * @return javax.swing.JRadioButton
 */
private JRadioButton getJRadioButtonX4FilesLocal()
{

	if (jRadioButtonX4FilesLocal == null)
    {
        jRadioButtonX4FilesLocal = new JRadioButton();
        jRadioButtonX4FilesLocal.setText("Use local zipped files (DVD, hard drive, network share...)");
        jRadioButtonX4FilesLocal.setOpaque(false);
        getJRadioButtonGroupX4Files().add(jRadioButtonX4FilesLocal);
	}
	return jRadioButtonX4FilesLocal;
}
/**
 * Return the button group of the EXFOR files radio buttons.
 */
private ButtonGroup getJRadioButtonGroupX4Files()
{
	if (jRadioButtonGroupX4Files == null)
    {
		jRadioButtonGroupX4Files = new ButtonGroup();
    }
	return jRadioButtonGroupX4Files;
}

    /**
     * Keeps the path editor's enabled state in step with the EXFOR radio buttons whenever their
     * selection changes.
     */
    private class MyEventHandler implements ItemListener{
        public void itemStateChanged(ItemEvent e)
        {
             // Only SELECTED events act; the DESELECTED event of the other button is ignored
             // because the newly selected button's event already covers the change.
             if (e.getSource().equals(getJRadioButtonX4FilesLocal()) && (e.getStateChange() == ItemEvent.SELECTED))
             {
                getX4FilesPathEditor().setEnabled(true);
             }


             if (e.getSource().equals(getJRadioButtonX4FilesNEA()) && (e.getStateChange() == ItemEvent.SELECTED))
             {
                getX4FilesPathEditor().setEnabled(false);
             }

        }
    }

    /**
     * Combo entry pairing a display name with a look-and-feel class name (or the "SYSTEM" marker).
     */
    private static class LookAndFeelItem
    {
        private String humanName;
        private String className;

        public LookAndFeelItem(String humanName, String className)
        {
            this.humanName = humanName;
            this.className = className;
        }

        public String toString()
        {
            // The combo renders entries through toString, so this is the text shown in the list.
            return humanName;
        }

        public String getClassName()
        {
            return className;
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof LookAndFeelItem)) return false;
            LookAndFeelItem other = (LookAndFeelItem) o;
            // Equality is by class name alone, so setSelectedItem finds the combo entry with the
            // same class even if it is another object.
            return className.equals(other.className);
        }

        public int hashCode()
        {
            // Hash matches equals by using the class name only.
            return className.hashCode();
        }
    }

}
