/*
 * Builds a JanisConnectionId from a connection type picked in a combo box, that type's own input
 * fields and a free-text label. fillComboAndCardLayout asks a visitor builder for one editor per
 * available connection type. It adds each editor as a card named by the type's toString and stores
 * it in editorsMap under the same string, then adds the type to the combo. Choosing a combo item
 * shows the matching card, and buildCurrentId finds the selected type's editor through that shared
 * string. showDialog puts the panel in a modal dialog, restores and saves field values under
 * "conn_editor", and returns the id built on OK, or null after Cancel.
 */
package janus.gui.connection;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionType;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.BaseType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.WindowToolbox;

public class ConnectionChooserComponent extends JPanel{
	private JComboBox ivjJComboBoxBaseType=null;
	private JLabel ivjJLabelType=null;
	private JPanel ivjJPanelBaseIdComponents=null;
	private JPanel ivjJPanelBaseType=null;
	private JLabel ivjJLabelLabel=null;
	private JTextField ivjJTextFieldLabel=null;
	private boolean fieldOnlyWritables=false;
	private JanisConnectionId fieldConnectionId=null;
	/**
	 * Holds what showDialog returns; only the OK and Cancel button handlers write it.
	 */
	private JanisConnectionId returnValue;
	/**
	 * Maps each type's toString to its editor; replaced by a new map on every
	 * fillComboAndCardLayout call.
	 */
	private Map editorsMap;
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();
	
	private static final Logger logger=Logger.getLogger(ConnectionChooserComponent.class);
public ConnectionChooserComponent() {
	super();
	initialize();
}
/**
 * The selected type's editor builds the id first, so an editor error is reported before the label
 * check. The label is then trimmed: a label of "  " trims to "" with length 0, so the method
 * throws with the label field as the focus target. On success the label is set on the id.
 */
private JanisConnectionId buildCurrentId() throws ConnectionIdEditorException {
	JanisConnectionType currentSelectedBaseType=(JanisConnectionType)getJComboBoxBaseType().getSelectedItem();
	String currentSelectedEditorHash=currentSelectedBaseType.toString();
	ConnectionIdEditor editor=(ConnectionIdEditor)editorsMap.get(currentSelectedEditorHash);
	JanisConnectionId id=editor.getConnectionId();
	String label=this.getJTextFieldLabel().getText().trim();
	if (label.length()<=0){
		throw new ConnectionIdEditorException("You must provide a name",this.getJTextFieldLabel());
	}
	id.setLabel(label);
	return id;
}
/**
 * Sends combo item events to the card-switch handler and passes any Throwable to handleException,
 * so nothing escapes the listener.
 */
private void connEtoC1(java.awt.event.ItemEvent arg1) {
	try {
		jComboBoxBaseType_ItemStateChanged(arg1);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
private void fillComboAndCardLayout() {
	logger.debug("fillComboAndCardLayout : "+BaseType.getAvailablesForLoad().size());
	// The listener is detached while items are removed and added, because adding to an empty combo
	// selects an item and fires an event while the cards are only partly built.
	getJComboBoxBaseType().removeItemListener(ivjEventHandler);
	getJComboBoxBaseType().removeAllItems();
	getJPanelBaseIdComponents().removeAll();
	editorsMap=new HashMap();
	ConnectionIdEditorBuilder builder=new ConnectionIdEditorBuilder();
	Iterator it=JanisConnectionType.getAvailablesForLoad().iterator();
	while(it.hasNext()){
		JanisConnectionType type=((JanisConnectionType)it.next());
		// The builder is a visitor: accept fills it for this type and getResult hands back the
		// editor; a null result leaves the type out of both the combo and the cards.
		type.accept(builder);
		ConnectionIdEditor editor=builder.getResult();
		if (editor==null){
			logger.warn("TODO : "+type.toString() +" editor");
			continue;
		}
		// This string is both the card name and the map key; the item handler and buildCurrentId
		// rebuild it the same way to find the card and the editor.
		String hash=type.toString();
		getJPanelBaseIdComponents().add((JComponent)editor,hash);
		editorsMap.put(hash,editor);
		getJComboBoxBaseType().addItem(type);
	}
	getJComboBoxBaseType().addItemListener(ivjEventHandler);
}
/**
 * Stores the built id in fieldConnectionId before returning it; a validation failure propagates
 * and leaves the stored id unchanged.
 */
public JanisConnectionId getConnectionId() throws ConnectionIdEditorException {
	fieldConnectionId=buildCurrentId();
	return fieldConnectionId;
}
/**
 * Return the JComboBoxBaseType property value.
 * @return javax.swing.JComboBox
 */
private JComboBox getJComboBoxBaseType() {
	// Lazy getters like this build the widget on first call; if construction throws, the error
	// goes to handleException and the field stays null.
	if (ivjJComboBoxBaseType == null) {
		try {
			ivjJComboBoxBaseType = new javax.swing.JComboBox();
			ivjJComboBoxBaseType.setName("JComboBoxBaseType");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		};
	}
	return ivjJComboBoxBaseType;
}
/**
 * Return the JLabelLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabelLabel() {
	if (ivjJLabelLabel == null) {
		try {
			ivjJLabelLabel = new javax.swing.JLabel();
			ivjJLabelLabel.setName("JLabelLabel");
			ivjJLabelLabel.setText("Label : ");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		};
	}
	return ivjJLabelLabel;
}
/**
 * Return the JLabelType property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabelType() {
	if (ivjJLabelType == null) {
		try {
			ivjJLabelType = new javax.swing.JLabel();
			ivjJLabelType.setName("JLabelType");
			ivjJLabelType.setText("Type : ");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		};
	}
	return ivjJLabelType;
}
/**
 * Return the JPanelBaseIdComponents property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelBaseIdComponents() {
	if (ivjJPanelBaseIdComponents == null) {
		try {
			ivjJPanelBaseIdComponents = new javax.swing.JPanel();
			ivjJPanelBaseIdComponents.setName("JPanelBaseIdComponents");
			ivjJPanelBaseIdComponents.setBorder(new javax.swing.border.EmptyBorder(4, 4, 4, 4));
			ivjJPanelBaseIdComponents.setLayout(new java.awt.CardLayout());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		};
	}
	return ivjJPanelBaseIdComponents;
}
/**
 * Return the JPanelBaseType property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelBaseType() {
	// Lays out one row in grid columns 0 to 3: type label, combo, label caption, text field. Extra
	// width is split 1 : 4 between the combo and the text field by their weightx values. The
	// nested getJPanelBaseType calls return the panel already assigned to the field.
	if (ivjJPanelBaseType == null) {
		try {
			ivjJPanelBaseType = new javax.swing.JPanel();
			ivjJPanelBaseType.setName("JPanelBaseType");
			ivjJPanelBaseType.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsJLabelType = new java.awt.GridBagConstraints();
			constraintsJLabelType.gridx = 0; constraintsJLabelType.gridy = 0;
			constraintsJLabelType.insets = new java.awt.Insets(9, 5, 10, 2);
			getJPanelBaseType().add(getJLabelType(), constraintsJLabelType);

			java.awt.GridBagConstraints constraintsJComboBoxBaseType = new java.awt.GridBagConstraints();
			constraintsJComboBoxBaseType.gridx = 1; constraintsJComboBoxBaseType.gridy = 0;
			constraintsJComboBoxBaseType.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJComboBoxBaseType.weightx = 1.0;
			constraintsJComboBoxBaseType.ipadx = 4;
			constraintsJComboBoxBaseType.insets = new java.awt.Insets(5, 3, 5, 2);
			getJPanelBaseType().add(getJComboBoxBaseType(), constraintsJComboBoxBaseType);

			java.awt.GridBagConstraints constraintsJLabelLabel = new java.awt.GridBagConstraints();
			constraintsJLabelLabel.gridx = 2; constraintsJLabelLabel.gridy = 0;
			constraintsJLabelLabel.insets = new java.awt.Insets(9, 3, 10, 2);
			getJPanelBaseType().add(getJLabelLabel(), constraintsJLabelLabel);

			java.awt.GridBagConstraints constraintsJTextFieldLabel = new java.awt.GridBagConstraints();
			constraintsJTextFieldLabel.gridx = 3; constraintsJTextFieldLabel.gridy = 0;
			constraintsJTextFieldLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldLabel.weightx = 4.0;
			constraintsJTextFieldLabel.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelBaseType().add(getJTextFieldLabel(), constraintsJTextFieldLabel);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		};
	}
	return ivjJPanelBaseType;
}
/**
 * Return the JTextFieldLabel property value.
 * @return javax.swing.JTextField
 */
private JTextField getJTextFieldLabel() {
	if (ivjJTextFieldLabel == null) {
		try {
			ivjJTextFieldLabel = new javax.swing.JTextField();
			ivjJTextFieldLabel.setName("JTextFieldLabel");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		};
	}
	return ivjJTextFieldLabel;
}
public boolean getOnlyWritables() {
	return fieldOnlyWritables;
}
private void handleException(Throwable exception) {
	JanisErrorHandler.catchError(exception);
}
private void initConnections() throws java.lang.Exception {
	// fillComboAndCardLayout later removes and re-adds this same handler, so it ends up registered
	// once.
	getJComboBoxBaseType().addItemListener(ivjEventHandler);
}
/**
 * The panels are added first and the listener attached before the combo is filled.
 */
private void initialize() {
	
	try {
		setName("BaseChooserComponent");
		setLayout(new java.awt.BorderLayout());
		setSize(480, 340);
		add(getJPanelBaseType(), "North");
		add(getJPanelBaseIdComponents(), "Center");
		initConnections();
		fillComboAndCardLayout();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Reads keys built from the prefix. With "conn_editor" these are "conn_editor.connection_type",
 * "conn_editor.label" and "conn_editor.<type string>" for each editor. A failure to read or parse
 * the type is logged, and the label and editors are still restored. Selecting the type fires the
 * item event, which shows its card.
 */
public void initialValues(String keyRadical) {
	try{
		String s=Settings.getString(keyRadical+".connection_type");
		JanisConnectionType connType=JanisConnectionType.buildConnectionTypeFromString(s);
		getJComboBoxBaseType().setSelectedItem(connType);
	}catch(Throwable t){
		logger.error("initialValues",t);
	}
	Settings.restoreJTextField(keyRadical+".label",getJTextFieldLabel());
	Iterator it=editorsMap.keySet().iterator();
	while(it.hasNext()){
		String key=(String)it.next();
		ConnectionIdEditor editor=(ConnectionIdEditor)editorsMap.get(key);
		editor.initialValues(keyRadical+"."+key);
	}
}
public void saveValues(String keyRadical) {
	// The type is stored in its external form, which initialValues parses back with
	// buildConnectionTypeFromString.
	JanisConnectionType type=(JanisConnectionType)getJComboBoxBaseType().getSelectedItem();
	Settings.setString(keyRadical+".connection_type",type.toExternalForm());
	
	Settings.storeJTextField(keyRadical+".label",getJTextFieldLabel());
	// Every editor saves its values, not only the selected one, so each type keeps its own fields
	// between dialogs.
	Iterator it=editorsMap.keySet().iterator();
	while(it.hasNext()){
		String key=(String)it.next();
		ConnectionIdEditor editor=(ConnectionIdEditor)editorsMap.get(key);
		editor.saveValues(keyRadical+"."+key);
	}
}
public void jComboBoxBaseType_ItemStateChanged(java.awt.event.ItemEvent itemEvent) {
	// A selection change fires DESELECTED for the old item and SELECTED for the new one; only the
	// latter switches cards.
	if (itemEvent.getStateChange()!=java.awt.event.ItemEvent.SELECTED){
		return;
	}
	// get hash to show
	JanisConnectionType type=(JanisConnectionType)itemEvent.getItem();
	String hash=type.toString();
	CardLayout cardLayout=(CardLayout)getJPanelBaseIdComponents().getLayout();
	cardLayout.show(getJPanelBaseIdComponents(),hash);
	// The built id is discarded here; only a validation failure has an effect, clearing the stored
	// id to null.
	try{
		buildCurrentId();
	}catch (ConnectionIdEditorException e){
		setConnectionId(null);
	}
}
/**
 * Stand-alone run: shows the dialog without an owner frame and displays the result's external form
 * if OK was pressed.
 */
public static void main(java.lang.String[] args) {
	
	try {
		JFrame frame=new JFrame();
		ConnectionChooserComponent aConnectionChooserComponent = new janus.gui.connection.ConnectionChooserComponent();
		JanisConnectionId result=aConnectionChooserComponent.showDialog(frame,"ConnectionChooserComponent");
		if (result!=null){
			JOptionPane.showMessageDialog(null,result.toExternalForm(),"Return",JOptionPane.INFORMATION_MESSAGE);
		}
		System.exit(0);
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}
public void setConnectionId(janus.connection.JanisConnectionId connectionId) {
	fieldConnectionId=connectionId;
}
/**
 * Rebuilds the combo and the cards, so previously built editors and their entered values are
 * replaced.
 */
public void setOnlyWritables(boolean onlyWritables) {
	fieldOnlyWritables=onlyWritables;
	fillComboAndCardLayout();
}
/**
 * The owner is the component itself if it is a Frame, otherwise its nearest Frame ancestor.
 * Because the dialog is modal, setVisible(true) blocks until a button or ESC disposes it.
 */
public JanisConnectionId showDialog(Component parentComponent,String title) {
	Frame parentFrame=(parentComponent instanceof Frame)?
					  (Frame)parentComponent:
					  (Frame)SwingUtilities.getAncestorOfClass(Frame.class,
															   parentComponent);
	final JDialog dialog=new JDialog(parentFrame,
									title,
									true);
	dialog.setSize(480,340);
	Container contentPane=dialog.getContentPane();
	contentPane.setLayout(new BorderLayout());
	contentPane.add(this,BorderLayout.CENTER);
	// buttons
	final JButton okButton=new JButton("OK");
	final JButton cancelButton=new JButton("Cancel");
	
	JPanel buttonsPanel=new JPanel();
	buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	buttonsPanel.add(okButton);
	buttonsPanel.add(cancelButton);
	contentPane.add(buttonsPanel,BorderLayout.SOUTH);
	// Closing the window clears the stored id; returnValue is left as it is.
	dialog.addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent we){
			ConnectionChooserComponent.this.setConnectionId(null);
		}
		public void windowActivated(WindowEvent we){
		}
	});
	// control
	okButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			JanisConnectionId result;
			try{
				// On a validation failure a warning is shown, focus moves to the field named by
				// the exception if any, and the dialog stays open.
				result=buildCurrentId();
			}
			catch (ConnectionIdEditorException ex){
				JOptionPane.showMessageDialog(dialog,
											  ex.getMessage(),
											  dialog.getTitle(),
											  JOptionPane.WARNING_MESSAGE);
				if (ex.getFocus()!=null){
					ex.getFocus().requestFocus();
				}
				return;
			}
			// Both steps run in the same event handler, so returnValue is set before the blocked
			// setVisible call returns to showDialog.
			dialog.dispose();
            ConnectionChooserComponent.this.returnValue=result;
		}
	});
	cancelButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
            ConnectionChooserComponent.this.returnValue=null;
			dialog.dispose();
		}
	});
	// preselect
	
	this.initialValues("conn_editor");
	// show
	dialog.pack();
	dialog.setLocationRelativeTo(parentComponent);
	// Setting the size after pack overrides the packed size with the fixed 480 x 340.
	dialog.setSize(480,340);
	dialog.getRootPane().setDefaultButton(okButton);
	WindowToolbox.addESCHandler(dialog);
	dialog.setVisible(true);
	// Runs after the dialog closes, whether by OK or Cancel, so entered values are kept either
	// way.
	this.saveValues("conn_editor");
	// return
	return this.returnValue;
}
/**
 * Does nothing if the dialog returns null; otherwise adds the id to the pool, and a
 * JanisConnectionException is shown with ConnectionExceptionDialog.
 */
public static void showConnectionPoolLoadDialog(JFrame ownerFrame){
	ConnectionChooserComponent chooser=new ConnectionChooserComponent();
	chooser.setOnlyWritables(false);
	JanisConnectionId addedConnId=chooser.showDialog(ownerFrame,"Load base");
	if (addedConnId==null){
		return;
	}
	try{
		JanisConnectionsPool.add(addedConnId,true,true);
	}
	catch (janus.connection.JanisConnectionException e){
		ConnectionExceptionDialog.showConnectionException(ownerFrame,e,"Load base error");
	}
}
/**
 * Only events whose source is the type combo are forwarded.
 */
private class IvjEventHandler implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getSource() == ConnectionChooserComponent.this.getJComboBoxBaseType()) 
				connEtoC1(e);
		};
	};
}
