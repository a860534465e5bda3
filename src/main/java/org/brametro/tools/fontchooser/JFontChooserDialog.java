package org.brametro.tools.fontchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.brametro.tools.Frames;
import org.brametro.tools.NeaToolsGuiErrorHandler;

/**
 * Dialog with ok and cancel buttons.
 * It is based on JFontChooser that has fields for selecting the font and the color.
 * <p> 
 * Usage is quite simple (using the convenience method {@link JFontChooser#showDialog}):
 * 
 * <pre>
 * Result result = JFontChooser.showDialog(component,"Here is the title...",originalFont, originalColor);
 * if (result != null) {
 * 	// Ok
 * 	result.getFont();    // The selected font
 *  result.getColor();   // The selected (text) color 
 * }
 * </pre>
 * 
 * @see JFontChooser
 */


public class JFontChooserDialog extends JDialog {
	private JFontChooser jFontChooser = null;
	private JPanel jPanelButtons = null;
	private JButton jButtonCancel = null;
	private JButton jButtonOk = null;
	private JFontChooser.Result returnValue = null;
	
	/**
	 * Creates the dialog with the given owner, title and modality.
	 */
	protected JFontChooserDialog(Frame owner, String title, boolean modal)
	throws HeadlessException {
		// Protected, so callers go through JFontChooser.showDialog.
		super(owner, title, modal);
		initialize();
	}
	
	/**
	 * Called whenever the part throws an exception.
	 */
	private void handleException(Throwable exception) {
		NeaToolsGuiErrorHandler.dispatchError( exception);
	}

	/**
	 * Initializes class.
	 */
	private void initialize() {
		try {
			setName("JFontChooserDialog");
			setSize(474, 346);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(getJPanelButtons(), BorderLayout.SOUTH);
			getContentPane().add(getJFontChooser(), BorderLayout.CENTER);
			Frames.initializeJDialog(this);
			// Closing from the title bar counts as Cancel. JDialog hides on close by default,
			// which also ends the modal wait in showDialog.
			addWindowListener(new java.awt.event.WindowAdapter() {
				 public void windowClosing(WindowEvent e) {
					 		Frames.saveValues(JFontChooserDialog.this);
					 		returnValue = null;
				 }
			});
		}
		catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}
	/**
	 * This method initializes jFontChooser	
	 * 	
	 * @return org.brametro.tools.fontchooser.JFontChooser	
	 */
	private JFontChooser getJFontChooser() {
		if(jFontChooser == null) {
			try {
				jFontChooser = new JFontChooser();
			}
			catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return jFontChooser;
	}
	/**
	 * This method initializes jPanelButtons	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelButtons() {
		if(jPanelButtons == null) {
			try {
				jPanelButtons = new JPanel();
				jPanelButtons.setName("JPanelButtons");
				jPanelButtons.setLayout(new FlowLayout());
				// Calling the getter returns the panel being built because the field is already
				// set, so it does not recurse. FlowLayout ignores the name constraint; buttons
				// appear in add order, Ok then Cancel.
				getJPanelButtons().add(getJButtonOk(), getJButtonOk().getName());
				jPanelButtons.add(getJButtonCancel());
			}
			catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return jPanelButtons;
	}
	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if(jButtonCancel == null) {
			try {
				jButtonCancel = new JButton();
				jButtonCancel.setName("JButtonCancel");
				jButtonCancel.setText("Cancel");
				jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						onJButtonCancelActionPerformed(evt);
					}
				});
			}
			catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return jButtonCancel;
	}
	/**
	 * This method initializes jButtonOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOk() {
		if(jButtonOk == null) {
			try {
				jButtonOk = new JButton();
				jButtonOk.setName("JButtonOk");
				jButtonOk.setText("Ok");
				jButtonOk.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						onJButtonOkActionPerformed(evt);
					}
				});
				}
			catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return jButtonOk;
	}
	/**
	 * Sets the initial font that will be selected in the chooser.
	 */
	public void setInitialFont (Font f) {
		// f must not be null; the chooser dereferences it.
		getJFontChooser().setSelectedFont(f);
	}
	/**
	 * Sets the initial color that will be selected in the chooser.
	 */	
	public void setInitialColor (Color c) {
		getJFontChooser().setSelectedColor(c);
	}
	private void onJButtonOkActionPerformed(ActionEvent evt)
	{
		// The result is stored before dispose ends the modal wait, so showDialog sees it.
		returnValue = getJFontChooser().getSelectedFontColor(); 
		dispose();
	}
	private void onJButtonCancelActionPerformed(ActionEvent evt)
	{
		returnValue = null;
		dispose();
	}
	
	public JFontChooser.Result getReturnValue()
	{
			return returnValue;
	}	
}
