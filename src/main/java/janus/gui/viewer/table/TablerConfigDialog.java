/*
 * Builds a Swing dialog for a tabler's display strings: a Strings tab holding a managed title text
 * and a show-title checkbox, above a right-aligned row of OK, Apply, Save as defaults and Close
 * buttons. The constructor builds every component through lazily created getters. It wires the
 * buttons and title radio buttons to one inner handler, which routes each event to an onX method
 * and passes any Throwable to handleException. linkTo must be called before OK or Close is used.
 * It stores the tabler and its settings, keeps a second TablerSettings built from them for Close
 * to give back, and passes the title text settings to the managed text. OK stores the settings
 * under "default" and saves; OK and Close both end in dispose, which saves window values first.
 */
package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.plot.settings.dialog.JManagedText;
import janus.gui.viewer.table.settings.TablerSettings;
import janus.gui.viewer.table.settings.TablerStrings;
import janus.help.HelpBroker;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;

/**
 * Configuration dialog of a Tabler.
 */
public class TablerConfigDialog extends JDialog implements HelpBroker
{
	
	/**
	 * Used by the unknown-mode branch of setTitleMode.
	 */
	private static final Logger logger = 
    		Logger.getLogger(TablerConfigDialog.class);
	
	/**
	 * Created by getJManagedTextTitle, which runs during construction when the Strings page is
	 * built; linkTo relies on it already existing.
	 */
	private JManagedText jManagedTextTitle;

	private Tabler tabler;
	
	private TablerStringsManager tablerStringsManager;

	/**
	 * Settings fetched from the tabler in linkTo; onOK stores them under the "default" name.
	 */
	private TablerSettings tablerSettings;

	/**
	 * TablerSettings built from tablerSettings in linkTo, before anything is edited, and handed
	 * back to the tabler when Close is pressed.
	 */
	private TablerSettings originalTablerSettings;

	/**
	 * Cleared by setTitleMode while it selects radio buttons itself, so the two radio-button
	 * handlers ignore the item events those calls fire.
	 */
	private boolean swingEventsEnabled = true;
	
	/**
	 * Mode codes accepted by setTitleMode; any other value only logs an error.
	 */
	private static final int TITLE_MANUAL = 1;
	private static final int TITLE_AUTO   = 2;
	
	/**
	 * Single listener for the four buttons and both title radio buttons. It tells sources apart by
	 * identity against the getters, which return the same cached component on every call after the
	 * first.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener,
			java.awt.event.ItemListener
	{
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			if (e.getSource() == TablerConfigDialog.this.getJButtonOK())
				connEtoC1(e);
			if (e.getSource() == TablerConfigDialog.this.getJButtonApply())
				connEtoC2(e);
			if (e.getSource() == TablerConfigDialog.this
					.getJButtonSaveAsDefaults())
				connEtoC3(e);
			if (e.getSource() == TablerConfigDialog.this.getJButtonClose())
				connEtoM1(e);
		};

		public void itemStateChanged(java.awt.event.ItemEvent e)
		{
			if (e.getSource() == TablerConfigDialog.this
					.getJRadioButtonTitleAuto())
				connEtoC4(e);
			if (e.getSource() == TablerConfigDialog.this
					.getJRadioButtonTitleManual())
				connEtoC5(e);
		};
	};

	/**
	 * The one instance that initConnections registers on every button and radio button.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	private JButton ivjJButtonApply = null;

	private JButton ivjJButtonClose = null;

	private JButton ivjJButtonOK = null;

	private JButton ivjJButtonSaveAsDefaults = null;

	private JCheckBox ivjJCheckBoxShowTitle = null;

	private JPanel ivjJDialogContentPane = null;

	private JPanel ivjJPanelActions = null;

	private FlowLayout ivjJPanelActionsFlowLayout = null;

	private JPanel ivjJPanelTitle = null;

	private JRadioButton ivjJRadioButtonTitleAuto = null;

	private JRadioButton ivjJRadioButtonTitleManual = null;

	private JScrollPane ivjJScrollPaneTextAreaTitle = null;

	private JTabbedPane ivjJTabbedPane = null;

	private JTextArea ivjJTextAreaTitle = null;

	private JPanel ivjPageStrings = null;

	/**
	 * TablerConfigDialog constructor.
	 */
	public TablerConfigDialog()
	{
		super();
		initialize();
	}

	/**
	 * OK handler; a Throwable from onOK goes to handleException instead of propagating into the
	 * event thread, and if it is thrown before dispose the dialog stays open.
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1)
	{
		try
		{
			this.onOK();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	private void connEtoC2(java.awt.event.ActionEvent arg1)
	{
	}

	private void connEtoC3(java.awt.event.ActionEvent arg1)
	{
		try
		{
			this.onSaveAsDefaults();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	private void connEtoC4(java.awt.event.ItemEvent arg1)
	{
		try
		{
			this.onRadioButtonTitleAutoItemStateChanged(arg1);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	private void connEtoC5(java.awt.event.ItemEvent arg1)
	{
		try
		{
			this.onRadioButtonTitleManualItemStateChanged(arg1);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	/**
	 * Close handler; it needs linkTo to have set tabler and originalTablerSettings, and puts those
	 * settings back before the window goes away.
	 */
	private void connEtoM1(java.awt.event.ActionEvent arg1)
	{
		try
		{
			// Restore original settings before closing the dialog.
			tabler.setTablerSettings(originalTablerSettings);
			this.dispose();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
   /**
    * Answer the help ID for this window.
    *
    */
   public String getHelpId() {
   	// Fixed key that HelpBroker callers use to find this dialog's help.
   	return "tabler_config_dialog";
   }
	/**
	 * Return the JButtonApply property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonApply()
	{
		// Pattern shared by every component getter: build and configure on the first call and
		// cache in the field. Any Throwable goes to handleException, in which case the field may
		// stay null or only partly configured.
		if (ivjJButtonApply == null)
		{
			try
			{
				ivjJButtonApply = new javax.swing.JButton();
				ivjJButtonApply.setName("JButtonApply");
				// OK, Apply and Close are fixed at 75 by 27 pixels; Save as defaults keeps its
				// natural size.
				ivjJButtonApply.setPreferredSize(new java.awt.Dimension(75, 27));
				ivjJButtonApply.setText("Apply");
				ivjJButtonApply.setMaximumSize(new java.awt.Dimension(75, 27));
				ivjJButtonApply.setMinimumSize(new java.awt.Dimension(75, 27));
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJButtonApply;
	}

	/**
	 * Return the JButtonClose property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonClose()
	{
		if (ivjJButtonClose == null)
		{
			try
			{
				ivjJButtonClose = new javax.swing.JButton();
				ivjJButtonClose.setName("JButtonClose");
				ivjJButtonClose
						.setPreferredSize(new java.awt.Dimension(75, 27));
				ivjJButtonClose.setText("Close");
				ivjJButtonClose.setMaximumSize(new java.awt.Dimension(75, 27));
				ivjJButtonClose.setMinimumSize(new java.awt.Dimension(75, 27));
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJButtonClose;
	}

	/**
	 * Return the JButtonOK property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK()
	{
		if (ivjJButtonOK == null)
		{
			try
			{
				ivjJButtonOK = new javax.swing.JButton();
				ivjJButtonOK.setName("JButtonOK");
				ivjJButtonOK.setPreferredSize(new java.awt.Dimension(75, 27));
				ivjJButtonOK.setText("OK");
				ivjJButtonOK.setMaximumSize(new java.awt.Dimension(75, 27));
				ivjJButtonOK.setMinimumSize(new java.awt.Dimension(75, 27));
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJButtonOK;
	}

	/**
	 * Return the JButtonSaveAsDefaults property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSaveAsDefaults()
	{
		if (ivjJButtonSaveAsDefaults == null)
		{
			try
			{
				ivjJButtonSaveAsDefaults = new javax.swing.JButton();
				ivjJButtonSaveAsDefaults.setName("JButtonSaveAsDefaults");
				ivjJButtonSaveAsDefaults.setText("Save as defaults");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJButtonSaveAsDefaults;
	}

	/**
	 * Return the JCheckBoxShowTitle property value.
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxShowTitle()
	{
		if (ivjJCheckBoxShowTitle == null)
		{
			try
			{
				ivjJCheckBoxShowTitle = new javax.swing.JCheckBox();
				ivjJCheckBoxShowTitle.setName("JCheckBoxShowTitle");
				ivjJCheckBoxShowTitle.setText("show title");
				// Initial state is read from the same settings key that onSaveAsDefaults writes,
				// so a saved default shows the next time this checkbox is built.
				ivjJCheckBoxShowTitle.setSelected(Settings.getBoolean("tabler.strings.show_title"));
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJCheckBoxShowTitle;
	}

	/**
	 * Return the JDialogContentPane property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDialogContentPane()
	{
		if (ivjJDialogContentPane == null)
		{
			try
			{
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				ivjJDialogContentPane
						.setLayout(new java.awt.BorderLayout());

				// The field is assigned above, so this nested getter call returns the same panel
				// instead of recursing; the other container getters rely on the same order.
				getJDialogContentPane().add(getJPanelActions(),
						java.awt.BorderLayout.SOUTH);
				getJDialogContentPane().add(getJTabbedPane(),
						java.awt.BorderLayout.CENTER);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}

	/**
	 * Return the JPanelActions property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelActions()
	{
		if (ivjJPanelActions == null)
		{
			try
			{
				ivjJPanelActions = new javax.swing.JPanel();
				ivjJPanelActions.setName("JPanelActions");
				ivjJPanelActions
						.setLayout(getJPanelActionsFlowLayout());

				// FlowLayout keeps this insertion order from left to right, with the whole row
				// pushed to the right edge.
				getJPanelActions().add(getJButtonOK(), "JButtonOK");
				getJPanelActions().add(getJButtonApply());
				getJPanelActions().add(getJButtonSaveAsDefaults());
				getJPanelActions().add(getJButtonClose());
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJPanelActions;
	}

	/**
	 * Return the JPanelActionsFlowLayout property value.
	 * 
	 * @return java.awt.FlowLayout
	 */
	private FlowLayout getJPanelActionsFlowLayout()
	{
		// Unlike the other getters this builds a new FlowLayout on each call; the local variable
		// hides the field of the same name, which stays null.
		java.awt.FlowLayout ivjJPanelActionsFlowLayout = null;
		try
		{
			/* Create part */
			ivjJPanelActionsFlowLayout = new java.awt.FlowLayout();
			ivjJPanelActionsFlowLayout
					.setAlignment(java.awt.FlowLayout.RIGHT);
			;
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
		return ivjJPanelActionsFlowLayout;
	}

	/**
	 * Return the JPanelTitle property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTitle()
	{
		if (ivjJPanelTitle == null)
		{
			try
			{
				ivjJPanelTitle = new javax.swing.JPanel();
				ivjJPanelTitle.setName("JPanelTitle");
				ivjJPanelTitle.setOpaque(false);
				ivjJPanelTitle.setLayout(new GridBagLayout());
				
				java.awt.GridBagConstraints constraintsJManagedTextTitle;
				constraintsJManagedTextTitle = new java.awt.GridBagConstraints();
				constraintsJManagedTextTitle.gridx = 0;
				constraintsJManagedTextTitle.gridy = 0;
				constraintsJManagedTextTitle.weightx = 1.0;
				constraintsJManagedTextTitle.weighty = 1.0;
				constraintsJManagedTextTitle.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJManagedTextTitle.insets = new java.awt.Insets(4,4,4,4);
				// The managed title text is laid out in cell (0,0), stretched in both
				// directions with 4-pixel insets.
				this.getJPanelTitle().add(this.getJManagedTextTitle(), constraintsJManagedTextTitle);
				// Show-title checkbox goes in the row below the managed text, anchored left and
				// not stretched.
				java.awt.GridBagConstraints constraintsJCheckBoxShowTitle = new java.awt.GridBagConstraints();
				constraintsJCheckBoxShowTitle.gridx = 0;
				constraintsJCheckBoxShowTitle.gridy = 1;
				constraintsJCheckBoxShowTitle.anchor = java.awt.GridBagConstraints.WEST;
				constraintsJCheckBoxShowTitle.insets = new java.awt.Insets(4,4,4,4);
				this.getJPanelTitle().add(this.getJCheckBoxShowTitle(), constraintsJCheckBoxShowTitle);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJPanelTitle;
	}

	/**
	 * Return the JRadioButtonTitleAuto property value.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonTitleAuto()
	{
		if (ivjJRadioButtonTitleAuto == null)
		{
			try
			{
				ivjJRadioButtonTitleAuto = new javax.swing.JRadioButton();
				ivjJRadioButtonTitleAuto.setName("JRadioButtonTitleAuto");
				ivjJRadioButtonTitleAuto
						.setText("Auto");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJRadioButtonTitleAuto;
	}

	/**
	 * Return the JRadioButtonTitleManual property value.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonTitleManual()
	{
		if (ivjJRadioButtonTitleManual == null)
		{
			try
			{
				ivjJRadioButtonTitleManual = new javax.swing.JRadioButton();
				ivjJRadioButtonTitleManual.setName("JRadioButtonTitleManual");
				ivjJRadioButtonTitleManual
						.setText("Manual : ");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJRadioButtonTitleManual;
	}

	/**
	 * Return the JScrollPaneTextAreaTitle property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneTextAreaTitle()
	{
		if (ivjJScrollPaneTextAreaTitle == null)
		{
			try
			{
				ivjJScrollPaneTextAreaTitle = new javax.swing.JScrollPane();
				ivjJScrollPaneTextAreaTitle.setName("JScrollPaneTextAreaTitle");
				ivjJScrollPaneTextAreaTitle
						.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				ivjJScrollPaneTextAreaTitle
						.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				getJScrollPaneTextAreaTitle().setViewportView(
						getJTextAreaTitle());
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJScrollPaneTextAreaTitle;
	}

	/**
	 * Return the JTabbedPane property value.
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane()
	{
		if (ivjJTabbedPane == null)
		{
			try
			{
				ivjJTabbedPane = new javax.swing.JTabbedPane();
				ivjJTabbedPane.setName("JTabbedPane");
				// Strings is inserted at index 0 with no icon and no tooltip.
				ivjJTabbedPane.insertTab("Strings", null, getPageStrings(),
						null, 0);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane;
	}

	/**
	 * Return the JTextAreaTitle property value.
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextAreaTitle()
	{
		if (ivjJTextAreaTitle == null)
		{
			try
			{
				ivjJTextAreaTitle = new javax.swing.JTextArea();
				ivjJTextAreaTitle.setName("JTextAreaTitle");
				// Three rows set the text area's preferred height inside the scroll pane.
				ivjJTextAreaTitle.setRows(3);
				ivjJTextAreaTitle.setBounds(25, 0, 466, 40);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJTextAreaTitle;
	}

	/**
	 * Return the PageStrings property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPageStrings()
	{
		if (ivjPageStrings == null)
		{
			try
			{
				ivjPageStrings = new javax.swing.JPanel();
				ivjPageStrings.setName("PageStrings");
				ivjPageStrings.setLayout(new GridBagLayout());
				
				/* Title */
				java.awt.GridBagConstraints constraintsJPanelTitle;
				constraintsJPanelTitle = new java.awt.GridBagConstraints();
				// -1 is GridBagConstraints.RELATIVE, which places the title panel after the
				// previous component; it is the only component added to this page, so it takes the
				// first cell.
				constraintsJPanelTitle.gridx = -1;
				constraintsJPanelTitle.gridy = -1;
				constraintsJPanelTitle.fill = java.awt.GridBagConstraints.BOTH; 
				constraintsJPanelTitle.weightx = 1.0;
				constraintsJPanelTitle.weighty = 1.0;
				constraintsJPanelTitle.insets = new java.awt.Insets(4,4,4,4);
				this.getPageStrings().add(this.getJPanelTitle(), constraintsJPanelTitle);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjPageStrings;
	}
	/**
	 * Called whenever the part throws an exception.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception)
	{
		// Report to the log
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initializes connections
	 * 
	 * @exception java.lang.Exception
	 *                The exception description.
	 */
	private void initConnections() throws java.lang.Exception
	{
		this.getJButtonOK().addActionListener(ivjEventHandler);
		this.getJButtonApply().addActionListener(ivjEventHandler);
		this.getJButtonSaveAsDefaults().addActionListener(ivjEventHandler);
		this.getJButtonClose().addActionListener(ivjEventHandler);
		this.getJRadioButtonTitleAuto().addItemListener(ivjEventHandler);
		this.getJRadioButtonTitleManual().addItemListener(ivjEventHandler);
	}

	/**
	 * Initialize the class.
	 */
	private void initialize()
	{
		try
		{
			setName("TablerConfigDialog");
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			setSize(426, 350);
			setTitle("Janis - Tabler");
			// Setting the content pane builds the whole component tree through the lazy getters,
			// including the managed title text that linkTo fills later.
			setContentPane(getJDialogContentPane());
			// Listeners are registered on the same cached components that the tree now holds.
			initConnections();
			Frames.initializeJDialog(this);
			// Enter in the dialog activates OK through the root pane's default button.
			getRootPane().setDefaultButton(this.getJButtonOK());
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	// Overridden for saving the window values before disposing.
	public void dispose() {
		// Runs for OK, for Close and for the window's own close, which DISPOSE_ON_CLOSE routes to
		// dispose, so the window values are saved before the window is released.
		Frames.saveValues(this);
		super.dispose();
	}
	/**
	 * Initialize dialog displaying settings of the particular Tabler to configure
	 */
	public void linkTo(Tabler tabler)
	{
		this.tabler = tabler;

		this.tablerStringsManager = tabler.getTablerStringsManager();

		this.tablerSettings = tabler.getTablerSettings();
		// Made before any edit, so Close can return the tabler to the state it had at link time.
		this.originalTablerSettings = new TablerSettings(tablerSettings);
		TablerStrings strings = tablerSettings.getStrings();
		// Only the title text settings are bound; jManagedTextTitle already exists because the
		// constructor built the Strings page.
		initTextPage(jManagedTextTitle, strings.getTitle(),
								tablerStringsManager);
	}
	/**
	 * tablerStringsManager is final so that the anonymous listener below is allowed to capture it.
	 */
	private void initTextPage(JManagedText jManagedText, TextSettings textSettings,
			final TablerStringsManager tablerStringsManager)
		{
			// Gives the managed text the settings object it displays and edits.
			jManagedText.setTextSettings(textSettings);
			jManagedText
					.addPropertyChangeListener(new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent evt)
						{
						}
					});
		}

	/**
	 * Starts the application.
	 * 
	 * @param args
	 *            An array of command-line arguments
	 */
	public static void main(java.lang.String[] args)
	{
		try
		{
			/* Create the dialog */
			TablerConfigDialog aTablerConfigDialog = new TablerConfigDialog();
			// Modal, so setVisible blocks until the dialog closes; closing the window ends the
			// process.
			aTablerConfigDialog.setModal(true);
			aTablerConfigDialog
					.addWindowListener(new java.awt.event.WindowAdapter()
					{
						public void windowClosing(java.awt.event.WindowEvent e)
						{
							System.exit(0);
						};
					});
			aTablerConfigDialog.setVisible(true);
		}
		catch (Throwable exception)
		{
			// Error while initializing
			System.err
					.println("Exception occurred in main() of javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}
	public void onOK()
	{
		// Needs linkTo to have set tablerSettings; the settings are stored and written out before
		// the dialog goes away.
		tablerSettings.storeSettings("default");
		Settings.save();
		this.dispose();
	}
	public void onRadioButtonTitleAutoItemStateChanged(java.awt.event.ItemEvent itemEvent)
	{
		if (!swingEventsEnabled)
			return;
		// Radio buttons fire DESELECTED as well as SELECTED; only a selection changes the mode.
		if (itemEvent.getStateChange() != ItemEvent.SELECTED)
			return;
		setTitleMode(TITLE_AUTO);
	}
	public void onRadioButtonTitleManualItemStateChanged(java.awt.event.ItemEvent itemEvent)
	{
		if (!swingEventsEnabled)
			return;
		if (itemEvent.getStateChange() != ItemEvent.SELECTED)
			return;
		setTitleMode(TITLE_MANUAL);
	}
	public void onSaveAsDefaults()
	{
		// Only the show-title flag is written as a default, and the dialog stays open afterwards.
		Settings.setBoolean("tabler.strings.show_title",
				getJCheckBoxShowTitle().isSelected());
		Settings.save();
	}
	private void setTitleMode(int newMode)
	{
		// setSelected fires item events synchronously; with the flag off, the handlers return at
		// once instead of treating these calls as user choices.
		swingEventsEnabled = false;
		switch (newMode)
		{
			case TITLE_MANUAL :
				// The two radio buttons are kept mutually exclusive here by hand, and the title
				// text area is editable only in manual mode.
				getJRadioButtonTitleAuto().setSelected(false);
				getJRadioButtonTitleManual().setSelected(true);
				getJTextAreaTitle().setEnabled(true);
				break;
			case TITLE_AUTO :
				getJRadioButtonTitleAuto().setSelected(true);
				getJRadioButtonTitleManual().setSelected(false);
				getJTextAreaTitle().setEnabled(false);
				break;
			default :
				logger.error("setTitleMode : unknown mode !");
				break;
		}
		swingEventsEnabled = true;
	}
	public JManagedText getJManagedTextTitle() {
		if (jManagedTextTitle == null) {
			jManagedTextTitle = new JManagedText();
			// Transparent so the title panel's background shows through.
			jManagedTextTitle.setOpaque(false);

		}
		return jManagedTextTitle;
	}
}
