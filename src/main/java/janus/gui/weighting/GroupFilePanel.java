/*
 * Lets the user name a file and turns that file name into a file-given group set. The Browse
 * button reaches `EventHandler`, then `onBrowseAction`, then `jButtonBrowse_ActionPerformed`,
 * which opens a file chooser and writes the chosen absolute path into the text field. Only the
 * no-argument constructor runs `initialize`, which builds two stacked row panels, wires the
 * listener, prepares the chooser from stored `Settings` state and loads the last file name.
 * `createGroupSet` reads the field directly and so needs that setup to have run. On a
 * `BadGroupException` it selects and focuses the field before rethrowing.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.FileGivenGroupSet;
import janus.format.endf.data.weighting.GroupSet;
import janus.gui.tools.JanusFileFilter;
import janus.help.HelpBroker;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class GroupFilePanel 
	extends JPanel
	implements GroupProducer, HelpBroker
{
	private JButton jButtonBrowse = null;
	private JLabel jLabel = null;
	private JPanel jPanelFileName = null;
	private JTextField jTextFieldFileName = null;
	private JFileChooser fileChooser;
	/**
	 * There is one listener instance per panel; it is registered on the Browse button by
	 * `initConnections`.
	 */
	EventHandler eventHandler = new EventHandler();
	private JPanel jPanel2 = null;
	private FlowLayout jPanel2FlowLayout = null;
	private FlowLayout jPanelFileNameFlowLayout = null;
	class EventHandler implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The button getter returns its cached instance, so this identity check matches the
			// registered button; events from any other source are ignored.
			if (e.getSource() == GroupFilePanel.this.getJButtonBrowse())
				onBrowseAction(e);
		}
	}
	private FlowLayout groupFilePanelFlowLayout = null;
	/**
	 * This is the default constructor
	 */
	public GroupFilePanel() {
		super();
		initialize();
	}

	/**
	 * @param layout
	 */
	public GroupFilePanel(java.awt.LayoutManager layout) {
		// This constructor and the two below do not call `initialize`, so no components, listener
		// or file chooser are created.
		super(layout);
	}

	/**
	 * @param layout
	 * @param isDoubleBuffered
	 */
	public GroupFilePanel(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * @param isDoubleBuffered
	 */
	public GroupFilePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	private void onBrowseAction(java.awt.event.ActionEvent event) 
	{
		try
		{
			// The call is wrapped so that any `Throwable` raised while handling the click goes to
			// the central error handler instead of escaping into Swing's event handling.
			jButtonBrowse_ActionPerformed(event);
		} 
		catch (Throwable exc) 
		{
			handleException(exc);
		}
	}
	
	public GroupSet createGroupSet()
		throws BadGroupException
	{
		try
		{
			// The text is passed unchanged; checking that the file exists and reading it are left
			// to `FileGivenGroupSet`.
			return new FileGivenGroupSet(jTextFieldFileName.getText());
		}
		catch (BadGroupException bge)
		{
			// The whole name is selected and focused so the user can overwrite it straight away,
			// and the same exception is then rethrown.
			jTextFieldFileName.selectAll();
			jTextFieldFileName.grabFocus();
			throw bge;
		}
	}
	/**
	 * Return the GroupFilePanelFlowLayout property value.
	 * 
	 * @return java.awt.FlowLayout
	 */
	private java.awt.FlowLayout getGroupFilePanelFlowLayout() {
		// A new `FlowLayout` is built on each call. Both gaps are zero, so the two 360-wide row
		// panels in a 360-wide panel each wrap onto their own line and stack exactly: 35 + 35 = 70
		// pixels, which matches the panel height.
		java.awt.FlowLayout groupFilePanelFlowLayout = null;
		try {
			groupFilePanelFlowLayout = new java.awt.FlowLayout();
			groupFilePanelFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
			groupFilePanelFlowLayout.setVgap(0);
			groupFilePanelFlowLayout.setHgap(0);
		} catch (Throwable exc) {
			handleException(exc);
		}
		return groupFilePanelFlowLayout;
	}
	public String getHelpId() {
		return("group_file_panel");
	}
	/**
	 * This method initializes jButtonBrowse	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonBrowse() {
		if (jButtonBrowse == null) {
			try {
				jButtonBrowse = new JButton();
				jButtonBrowse.setName("JButtonBrowse");
				jButtonBrowse.setAlignmentY(0.5F);
				jButtonBrowse.setText("Browse...");
				jButtonBrowse.setMaximumSize(new Dimension(87, 25));
				jButtonBrowse.setPreferredSize(new Dimension(87, 25));
				jButtonBrowse.setAlignmentX(0.5F);
				jButtonBrowse.setMinimumSize(new Dimension(87, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jButtonBrowse;
	}
	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			try {
				jLabel = new JLabel();
				jLabel.setName("JLabel");
				jLabel.setText("Choose a file :");
				jLabel.setMaximumSize(new Dimension(79, 25));
				jLabel.setPreferredSize(new Dimension(79, 25));
				jLabel.setVerticalAlignment(javax.swing.JLabel.CENTER);
				jLabel.setMinimumSize(new Dimension(79, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jLabel;
	}
	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			try {
				jPanel2 = new JPanel();
				jPanel2.setName("JPanel2");
				jPanel2.setPreferredSize(new Dimension(360, 35));
				jPanel2.setLayout(getJPanel2FlowLayout());
				jPanel2.setMaximumSize(new Dimension(360, 35));
				jPanel2.setMinimumSize(new Dimension(360, 35));
				// `jPanel2` has already been assigned here, so the nested getter call returns the
				// same panel. At the default `FlowLayout` gap of 5, the sum 5 + 250 + 5 + 87 + 5 =
				// 352 fits in 360, which keeps the field and the button on one line.
				getJPanel2().add(getJTextFieldFileName(), getJTextFieldFileName().getName());
				getJPanel2().add(getJButtonBrowse(), getJButtonBrowse().getName());
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jPanel2;
	}
	/**
	 * Return the Panel2FlowLayout property value.
	 * 
	 * @return java.awt.FlowLayout
	 */
	private java.awt.FlowLayout getJPanel2FlowLayout() {
		java.awt.FlowLayout jPanel2FlowLayout = null;
		try {
			jPanel2FlowLayout = new java.awt.FlowLayout();
			jPanel2FlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		} catch (Throwable exc) {
			handleException(exc);
		}
		return jPanel2FlowLayout;
	}
	/**
	 * This method initializes jPanelFileName	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelFileName() {
		if (jPanelFileName == null) {
			try {
				jPanelFileName = new JPanel();
				jPanelFileName.setName("JPanelFileName");
				jPanelFileName.setPreferredSize(new Dimension(360, 35));
				jPanelFileName.setLayout(getJPanelFileNameFlowLayout());
				jPanelFileName.setMaximumSize(new Dimension(360, 35));
				jPanelFileName.setMinimumSize(new Dimension(360, 35));
				// This row holds only the label; the text field and button sit in `jPanel2` on the
				// row below.
				getJPanelFileName().add(getJLabel(), getJLabel().getName());
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jPanelFileName;
	}
	/**
	 * Return the PanelFileNameFlowLayout property value.
	 * 
	 * @return java.awt.FlowLayout
	 */
	private java.awt.FlowLayout getJPanelFileNameFlowLayout() {
		java.awt.FlowLayout jPanelFileNameFlowLayout = null;
		try {
			jPanelFileNameFlowLayout = new java.awt.FlowLayout();
			jPanelFileNameFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		} catch (Throwable exc) {
			handleException(exc);
		}
		return jPanelFileNameFlowLayout;
	}
	/**
	 * This method initializes jTextFieldFileName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldFileName() {
		if (jTextFieldFileName == null) {
			try {
				jTextFieldFileName = new JTextField();
				jTextFieldFileName.setName("JTextFieldFileName");
				jTextFieldFileName.setPreferredSize(new Dimension(250, 25));
				jTextFieldFileName.setMaximumSize(new Dimension(500, 25));
				// `FlowLayout` sizes the field at its preferred 250 pixels; the minimum and
				// maximum shown here do not change that width.
				jTextFieldFileName.setMinimumSize(new Dimension(150, 25));
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return jTextFieldFileName;
	}
	/**
	 * Handle the exception.
	 */
	private void handleException(Throwable exception) {
		janus.JanisErrorHandler.catchError(exception);
	}
	/**
	 * Add listeners to handle events.
	 */
	private void initConnections() 
		throws java.lang.Exception 
	{
		// This is called last in the try block of `initialize`, so if building a component throws
		// first, the button gets no listener.
		this.getJButtonBrowse().addActionListener(this.eventHandler);
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		try 
		{
			this.setName("GroupFilePanel");
			this.setLayout(getGroupFilePanelFlowLayout());
			this.setAlignmentY(0.5F);
			this.setMaximumSize(new Dimension(360, 70));
			this.setPreferredSize(new Dimension(360, 70));
			this.setAlignmentX(0.5F);
			this.setSize(360, 70);
			this.setMinimumSize(new Dimension(360, 70));
			this.add(getJPanelFileName(), getJPanelFileName().getName());
			this.add(getJPanel2(), getJPanel2().getName());
			this.initConnections();
		} catch (Throwable e) {
			handleException(e);
		};
		// The chooser is set up outside the try block, so it exists even if layout setup failed.
		// It reuses the last directory stored under the same key that the Browse action writes,
		// and it accepts exactly one ordinary file that passes the group-set filter.
		fileChooser = new JFileChooser();
		Settings.restoreJFileChooserState("weighting.group.file.last_path", fileChooser);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(JanusFileFilter.GROUPSET_FILE_FILTER);
		initialValues();
	}
	public void initialValues()
	{
		// Only the text field is filled here; the chooser's directory is restored separately from
		// its own key.
		this.getJTextFieldFileName().setText(Settings.getString("weighting.group.file.last_file_name"));
	}
	/**
	 * jButtonBrowse_ActionPerformed.
	 * 
	 * @param actionEvent  (event the Event is provided)
	 */
	public void jButtonBrowse_ActionPerformed(
		ActionEvent actionEvent) 
	{
		// Any result other than approve leaves both the field and the stored chooser state
		// unchanged. The chosen name itself is written to `Settings` only later, by `saveValues`.
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			jTextFieldFileName.setText(fileChooser.getSelectedFile().getAbsolutePath());
			Settings.storeJFileChooserState("weighting.group.file.last_path", fileChooser);
		}
	}
	/**
	 * Shows the panel alone in a frame.
	 */
	public static void main(String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			GroupFilePanel aGroupFilePanel = new GroupFilePanel();
			frame.setContentPane(aGroupFilePanel);
			// The frame takes the 360x70 size that `initialize` gives the panel; closing the
			// window exits the JVM.
			frame.setSize(aGroupFilePanel.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}
	public void saveValues()
	{
		// The text is stored as it stands, with no check, and `Settings.save` is not called here.
		Settings.setString("weighting.group.file.last_file_name", this.getJTextFieldFileName().getText());
	}
	public String toString()
	{
		// This fixed text is what string conversion of this producer yields.
		return "File defined";
	}
}
