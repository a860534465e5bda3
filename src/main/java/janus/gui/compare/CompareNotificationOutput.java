/*
 * Shows the progress of a comparison run in a non-modal dialog with a status label, a scrolling
 * styled message pane, a progress bar and an Ok button that stays hidden until the run ends. The
 * constructor builds every component lazily through the getters, and building the message pane
 * also creates the document and the three text styles. The CompareListener callbacks depend on
 * that document and those styles. Each callback appends one styled line and scrolls to the end.
 * onCompareDone swaps the busy bar for the Ok button, and the button or the window close box ends
 * in dispose, which saves window values first.
 */
package janus.gui.compare;

import janus.JanisErrorHandler;
import janus.test.compare.exfor.CompareListener;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.brametro.tools.Frames;
import org.brametro.tools.Java14Helper;

/**
 * Compare with evaluated libraries
 */
public class CompareNotificationOutput extends JDialog implements CompareListener {
	/**
	 * Built lazily by getJFrameContentPane, which also builds all child components.
	 */
	private JPanel jFrameContentPane = null;
	
	private JLabel jLabelCurrentPhase = null;
	private JProgressBar jProgressBar = null;
	private JScrollPane jScrollPaneMessages = null;
	private JButton jButton = null;
		
	private JTextPane jTextPane = null;
	/**
	 * Set only in getJTextAreaMessages; every callback writes into it, so the text pane must exist
	 * before the first notification, which the constructor guarantees through the content pane.
	 */
	private StyledDocument jTextPaneDoc = null;
	/**
	 * Bold style for new-data lines and the final Done line.
	 */
	private Style styleNewData=null;
	/**
	 * Blue style for tab-indented message lines.
	 */
	private Style styleMessage=null;
	/**
	 * Red style for tab-indented error lines.
	 */
	private Style styleError=null;

	/**
	 * Routes the Ok button's click to onButton.
	 */
	private class EventHandler implements ActionListener { 

		public void actionPerformed(ActionEvent e) {
			onButton();
		}
	}//EventHandler

	private EventHandler eventHandler = new EventHandler();
	private int progressionDivider;
	
	public CompareNotificationOutput() {		
		// No owner and not modal, so setVisible returns at once and the caller can start the
		// comparison thread afterwards.
		super((Frame) null, "Compare with Evaluated libraries", false);
		initialize();
	}

	private void initialize() {
		try {
			setModal(false);
			setName("CompareNotificationOutput");
			// Closing the window calls the overridden dispose, so values are saved on that path
			// too.
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			setSize(426, 240);
			setContentPane(getJFrameContentPane());
			Frames.initializeJDialog(this) ;
		} catch (java.lang.Throwable exc) {
			// A failure while building is passed to the error handler, and the dialog may be left
			// partly built.
			handleException(exc);
		}
	}

	private void handleException(java.lang.Throwable exception) 
	{
		JanisErrorHandler.catchError(exception);
	}

	private javax.swing.JPanel getJFrameContentPane() {
		if (jFrameContentPane == null) {
			try {
				jFrameContentPane = new javax.swing.JPanel();
				jFrameContentPane.setName("JFrameContentPane");
				// Single column: row 0 label, row 1 messages, row 2 progress bar, row 3 button.
				jFrameContentPane.setLayout(new GridBagLayout());
				
				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0; 
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(4, 4, 4, 4);
				// This call returns the field assigned above, so it does not recurse into building
				// again.
				getJFrameContentPane().add(getJLabelCurrentPhase(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0; 
				gbc.gridy = 1;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx=1.0;
				// Only this row has vertical weight, so all extra height on resize goes to the
				// message pane.
				gbc.weighty=1.0;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getJScrollPaneMessages(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0; 
				gbc.gridy = 2;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx=1.0;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getJProgressBar(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0; 
				gbc.gridy = 3;
				// No fill, so the button keeps its preferred size and sits centred in the
				// full-width cell.
				gbc.fill = GridBagConstraints.NONE;
				gbc.weightx=1.0;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getJButton(), gbc);
							
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jFrameContentPane;
	}
	
	private JButton getJButton() {
		if (jButton == null) {
				jButton = new JButton("Ok");
				// Stays hidden until onCompareDone makes it visible.
				jButton.setVisible(false);
				jButton.addActionListener(eventHandler);
		}
		return jButton;
	}

	
	
	
	private javax.swing.JLabel getJLabelCurrentPhase() {
		if (jLabelCurrentPhase == null) {
			try {
				jLabelCurrentPhase = new javax.swing.JLabel();
				jLabelCurrentPhase.setName("JLabelCurrentPhase");
				jLabelCurrentPhase.setText("Please wait...");
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jLabelCurrentPhase;
	}

	private javax.swing.JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			try {
				jProgressBar = new javax.swing.JProgressBar();
				jProgressBar.setName("JProgressBar");
				// Runs as a busy indicator until onCompareDone turns indeterminate mode off.
				Java14Helper.JProgressBar_setIndeterminate(jProgressBar, true);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jProgressBar;
	}

	private javax.swing.JScrollPane getJScrollPaneMessages() {
		if (jScrollPaneMessages == null) {
			try {
				jScrollPaneMessages = new javax.swing.JScrollPane();
				jScrollPaneMessages.setName("JScrollPaneMessages");
				// Calling the getter here creates the text pane, its document and its styles as a
				// side effect.
				getJScrollPaneMessages().setViewportView(getJTextAreaMessages());
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jScrollPaneMessages;
	}
	
	private JTextPane getJTextAreaMessages() {
		if (jTextPane == null) {
			try {
				jTextPane = new JTextPane();
				jTextPane.setName("JTextPane");
				jTextPane.setBounds(0, 0, 160, 120);
				jTextPane.setEditable(false);
				
				UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
				// Uses the look-and-feel text field font rather than the text pane default.
				jTextPane.setFont(uidefs.getFont("TextField.font"));

				jTextPaneDoc=(StyledDocument) jTextPane.getDocument();
				
				// One left tab stop at 20 points, so the tab-prefixed message and error lines
				// indent under the bold new-data lines.
				TabSet tabSet =
					   new TabSet(new TabStop[] { new TabStop(20.0f, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE) });
					 
					 // The tab set is stored in the logical paragraph style so that it applies to
					 // all text inserted later.
					 Style style = jTextPane.getLogicalStyle();
					 StyleConstants.setTabSet(style, tabSet);
					 jTextPane.setLogicalStyle(style);

				
				// All three styles have no parent and a size of 10 points; they differ only in
				// weight and colour.
				styleNewData=jTextPaneDoc.addStyle("newData", null);
				 StyleConstants.setBold(styleNewData, true);
				 StyleConstants.setFontSize(styleNewData, 10);
                 
				 styleError=jTextPaneDoc.addStyle("error", null);
				 StyleConstants.setBold(styleError, false);
				 StyleConstants.setForeground(styleError, java.awt.Color.red);
				 StyleConstants.setFontSize(styleError, 10);

				 
				 styleMessage=jTextPaneDoc.addStyle("message", null);
				 StyleConstants.setBold(styleMessage, false);
				 StyleConstants.setFontSize(styleMessage, 10);
				 StyleConstants.setForeground(styleMessage, java.awt.Color.blue);
				 
				 
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jTextPane;
	}


	
	public void dispose() {
		// Window values are saved while the dialog still exists, before super.dispose releases it.
		Frames.saveValues(this);
		
		super.dispose();
	}
	
	
	public void onCompareNewData(String message) {
		try {
			// A message "ABC" becomes "ABC\n", with no indent.
			String line=new StringBuffer().append(message).append("\n").toString();
			// The text is always inserted at the current length, which puts it at the end of the
			// document.
			jTextPaneDoc.insertString(jTextPaneDoc.getLength(), line, styleNewData);
			// Moving the caret to the end makes the scroll pane follow the newest line.
			getJTextAreaMessages().setCaretPosition(jTextPaneDoc.getLength());		
		} catch (BadLocationException e) {
			JanisErrorHandler.catchError(e);
		}	
	}//onCompareNewData

	public void onCompareMessage(String message) {
		try {
			// A message "x" becomes "\tx\n", which starts at the 20-point tab stop.
			String line=new StringBuffer().append("\t").append(message).append("\n").toString();
			jTextPaneDoc.insertString(jTextPaneDoc.getLength(), line, styleMessage);
			getJTextAreaMessages().setCaretPosition(jTextPaneDoc.getLength());		
			
		} catch (BadLocationException e) {
			JanisErrorHandler.catchError(e);
		}	
	}//onCompareMessage

	public void onCompareError(String message) {
		try {
			String line=new StringBuffer().append("\t").append(message).append("\n").toString();
			jTextPaneDoc.insertString(jTextPaneDoc.getLength(),line, styleError);
			getJTextAreaMessages().setCaretPosition(jTextPaneDoc.getLength());		

		} catch (BadLocationException e) {
			JanisErrorHandler.catchError(e);
		}	
	}//onCompareError

	public void onCompareDone() {
		try {
			// Blank lines before and after set Done apart from the last entry.
			String line="\nDone\n\n";
			jTextPaneDoc.insertString(jTextPaneDoc.getLength(),line, styleNewData);
			getJTextAreaMessages().setCaretPosition(jTextPaneDoc.getLength());		
		} catch (BadLocationException e) {
			JanisErrorHandler.catchError(e);
		}	
		
		getJLabelCurrentPhase().setText("");
		Java14Helper.JProgressBar_setIndeterminate(jProgressBar, false);		
		
		// The range 1 to 100 with the value at 100 draws a full bar before it is hidden.
		getJProgressBar().setMinimum(1);
		getJProgressBar().setMaximum(100);
		getJProgressBar().setValue(100);
		getJProgressBar().setVisible(false);
		
		// Shows the button that lets the user close the dialog.
		getJButton().setVisible(true);
	}//onCompareDone

	private void onButton() {
		try {
			// Any failure while disposing goes to the error handler instead of the event thread.
			dispose();
		} catch (Throwable t) { handleException(t); }
	}
}
