/*
 * Swing panel where the user types the base URL of an HTTP connection. getConnectionId turns that
 * text into an HttpConnectionId, while initialValues and saveValues restore and store the same
 * text under a settings key. The components are created lazily by getters, so layout, validation
 * and settings all reach the same text field instance. main shows the panel on its own in a frame.
 */
package janus.gui.connection;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.connection.http.client.HttpConnectionId;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class HttpConnectionIdEditor extends JPanel implements ConnectionIdEditor {

	public HttpConnectionIdEditor() {
		initialize();
	}
	
	public JanisConnectionId getConnectionId() throws ConnectionIdEditorException {
		try {
			String userInput = getJTextFieldURL().getText();
			userInput = userInput.trim();
			if(!userInput.endsWith("/")) {
				userInput += "/";
			}
			URL url = new URL(userInput);
			return new HttpConnectionId(url);
		} catch (MalformedURLException e) {
			throw new ConnectionIdEditorException(
				"Check your URL",
				e,
				getJTextFieldURL());
		}
	}
	
	private JLabel jLabelHelp = null;
	private JTextField jTextFieldURL = null;

	/**
	 * Lazy getter: if creation fails, the error goes to the error handler and the field may be
	 * returned still null.
	 */
	private JLabel getJLabelHelp() {
		if(jLabelHelp == null) {
			try {
				jLabelHelp = new JLabel();
				jLabelHelp.setName("JLabelHelp");
				jLabelHelp.setText("Enter URL :");
			} catch(Throwable t) {
				handleException(t);
			}
		}
		return jLabelHelp;
	}

	private JTextField getJTextFieldURL() {
		if(jTextFieldURL == null) {
			try {
				jTextFieldURL = new JTextField();
				jTextFieldURL.setName("JTextFieldURL");
			} catch(Throwable t) {
				handleException(t);
			}
		}
		return jTextFieldURL;
	}

	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Two-row grid: the label is in row 0 and the field in row 1, where weightx 1.0 gives the
	 * field all extra horizontal space.
	 */
	private void initialize() {
		try {
			setName("HttpBaseIdEditor");
			setLayout(new GridBagLayout());
			setSize(401, 190);
			GridBagConstraints constraintsJLabelHelp = new GridBagConstraints();
			constraintsJLabelHelp.gridx = 0; constraintsJLabelHelp.gridy = 0;
			constraintsJLabelHelp.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabelHelp.insets = new Insets(4, 4, 4, 4);
			add(getJLabelHelp(), constraintsJLabelHelp);

			GridBagConstraints constraintsJTextFieldURL = new GridBagConstraints();
			constraintsJTextFieldURL.gridx = 0; constraintsJTextFieldURL.gridy = 1;
			constraintsJTextFieldURL.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldURL.weightx = 1.0;
			constraintsJTextFieldURL.insets = new Insets(4, 4, 4, 4);
			add(getJTextFieldURL(), constraintsJTextFieldURL);
		} catch(Throwable t) {
			handleException(t);
		}
	}

	/**
	 * Uses the key keyRadical + ".url", the same key that saveValues writes, so a stored URL comes
	 * back on the next opening.
	 */
	public void initialValues(String keyRadical) {
		Settings.restoreJTextField(keyRadical + ".url",getJTextFieldURL());
	}

	public static void main(String[] args) {
	
		try {
			JFrame frame = new JFrame();
			HttpConnectionIdEditor aHttpConnectionIdEditor = new HttpConnectionIdEditor();
			frame.setContentPane(aHttpConnectionIdEditor);
			frame.setSize(aHttpConnectionIdEditor.getSize());
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				};
			});
			// Grows the frame by its decoration insets so that the content area keeps the panel's
			// own size.
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	public void saveValues(String keyRadical) {
		Settings.storeJTextField(keyRadical + ".url",getJTextFieldURL());
	}

}
