/*
 * A Swing settings page for an HTTP proxy. It holds a checkbox that turns the proxy on, host,
 * port, login and password fields, and a button that tries a real HTTP download. initialValues
 * fills the fields from the Settings store under the proxy.http keys. saveValues writes them back
 * and then copies them into JVM system properties through applySettings, so later URL connections
 * use them. The test button checks the host and port, applies the fields to the system properties
 * for a while, fetches the test URL and reports the bytes read and the time taken, then puts the
 * earlier property values back.
 */
package janus.gui.settings;

import janus.JanisErrorHandler;
import janus.Versions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

/**
 * Networks settings like proxy, etc
 */
public class PageNetwork extends JPanel implements SettingsPage
{
	/**
	 * Allow to quick test of the panel
	 */
	public static void main(String[] args)
	{
		// Shows this page alone in a frame so its layout can be checked. No stored values are
		// loaded, since initialValues is not called here.
		JFrame f = new JFrame();
		f.getContentPane().add(new PageNetwork());
		f.pack();
		f.setVisible(true);
	}

	public PageNetwork()
	{
		super();
		// Field initializers run after super() returns, so eventHandler is already set when
		// initGUI adds it as a listener.
		initGUI();
	}
	
	private void initGUI()
	{
		try
		{
			GridBagLayout thisLayout = new GridBagLayout();
			// One column and two rows: row 0 holds the proxy panel and row 1 the test button
			// panel, given weighty 1.0 and 0.5 below.
			thisLayout.columnWeights = new double[] {0.1};
			thisLayout.columnWidths = new int[] {7};
			thisLayout.rowWeights = new double[] {0.1, 0.1};
			thisLayout.rowHeights = new int[] {7, 7};
			setOpaque(false);
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(420, 265));
			{
				jPanelHttpProxy = new JPanel();
				jPanelHttpProxy.setOpaque(false);
				{
					GridBagLayout jPanelHttpProxyLayout = new GridBagLayout();
					// A 4x4 grid. Row 0 is the checkbox across all four columns, row 1 the host
					// and port label/field pairs, row 2 the authentication hint across all
					// columns, and row 3 the login and password pairs. Only the text fields get
					// weightx 1.0, so they take the extra width while the labels keep their
					// natural size, anchored EAST.
					jPanelHttpProxyLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
					jPanelHttpProxyLayout.columnWidths = new int[] {7, 7, 7, 7};
					jPanelHttpProxyLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
					jPanelHttpProxyLayout.rowHeights = new int[] {7, 7, 7, 7};
					jPanelHttpProxy.setLayout(jPanelHttpProxyLayout);
					this.add(jPanelHttpProxy, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jPanelHttpProxy.setBorder(
						BorderFactory.createTitledBorder(
							null, 
							"HTTP proxy"));
					{
						jCheckBoxProxy = new JCheckBox();
						jPanelHttpProxy.add(jCheckBoxProxy, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
						jCheckBoxProxy.setText("Use a proxy server");
						// Ticking or unticking the box enables or disables the fields below it
						// through onJCheckBoxProxy.
						jCheckBoxProxy.addActionListener(eventHandler);
						jCheckBoxProxy.setOpaque(false);
					}
					{
						jLabelProxyHost = new JLabel();
						jPanelHttpProxy.add(jLabelProxyHost, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
						jLabelProxyHost.setText("Address : ");
						jLabelProxyHost.setOpaque(false);
					}
					{
						jTextFieldProxyHost = new JTextField();
						jPanelHttpProxy.add(jTextFieldProxyHost, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
					}
					{
						jLabelProxyPort = new JLabel();
						jPanelHttpProxy.add(jLabelProxyPort, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
						jLabelProxyPort.setText("Port : ");
						jLabelProxyPort.setOpaque(false);
					}
					{
						jTextFieldProxyPort = new JTextField();
						jPanelHttpProxy.add(jTextFieldProxyPort, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0));
					}
					{
						jLabelProxyAuth = new JLabel();
						// The field was assigned on the line above, so the getter returns the new
						// label here.
						jPanelHttpProxy.add(getJLabelProxyAuth(), new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
						jLabelProxyAuth.setText("If your proxy requires authentification please enter login and password");
						jLabelProxyAuth.setOpaque(false);
					}
					{
						jLabelProxyLogin = new JLabel();
						jPanelHttpProxy.add(getJLabelProxyLogin(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
						jLabelProxyLogin.setText("Login : ");
						jLabelProxyLogin.setOpaque(false);
					}
					{
						jLabelProxyPassword = new JLabel();
						jPanelHttpProxy.add(getJLabelProxyPassword(), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
						jLabelProxyPassword.setText("Password : ");
						jLabelProxyPassword.setOpaque(false);
					}
					{
						jPasswordFieldProxy = new JPasswordField();
						jPanelHttpProxy.add(getJPasswordFieldProxy(), new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0));
					}
					{
						jTextFieldProxyLogin = new JTextField();
						jPanelHttpProxy.add(getJTextFieldProxyLogin(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
					}
				}
			}
			{
				jPanelTest = new JPanel();
				jPanelTest.setOpaque(false);
				this.add(jPanelTest, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					jButtonTestHttpProxy = new JButton();
					jPanelTest.add(jButtonTestHttpProxy);
					jButtonTestHttpProxy.setText("Test connectivity");
					// The same shared handler as the checkbox; actionPerformed tells the two apart
					// by event source.
					jButtonTestHttpProxy.addActionListener(eventHandler);
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure while building the controls goes to the error handler and does not leave
			// the constructor, so the panel may be only partly built.
			handleException(e);
		}
	}
	
	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}
	
	/**
	 * Get the value of jPanelHttpProxy.
	 * @return Returns the jPanelHttpProxy.
	 */
	public JPanel getJPanelHttpProxy()
	{
		return jPanelHttpProxy;
	}

	/**
	 * Get the value of jCheckBoxProxy.
	 * @return Returns the jCheckBoxProxy.
	 */
	public JCheckBox getJCheckBoxProxy()
	{
		return jCheckBoxProxy;
	}

	/**
	 * Get the value of jLabelProxyHost.
	 * @return Returns the jLabelProxyHost.
	 */
	public JLabel getJLabelProxyHost()
	{
		return jLabelProxyHost;
	}

	/**
	 * Get the value of jTextFieldProxyHost.
	 * @return Returns the jTextFieldProxyHost.
	 */
	public JTextField getJTextFieldProxyHost()
	{
		return jTextFieldProxyHost;
	}

	/**
	 * Get the value of jLabelProxyPort.
	 * @return Returns the jLabelProxyPort.
	 */
	public JLabel getJLabelProxyPort()
	{
		return jLabelProxyPort;
	}

	/**
	 * Get the value of jTextFieldProxyPort.
	 * @return Returns the jTextFieldProxyPort.
	 */
	public JTextField getJTextFieldProxyPort()
	{
		return jTextFieldProxyPort;
	}

	/**
	 * Loads every field whether or not the proxy is on, then greys out the proxy fields when the
	 * stored flag is false.
	 */
	public void initialValues()
	{
		boolean useProxy = Settings.getBoolean("proxy.http");
		getJCheckBoxProxy().setSelected(useProxy);
		getJTextFieldProxyHost().setText(Settings.getString("proxy.http.host"));
		getJTextFieldProxyPort().setText(Settings.getString("proxy.http.port"));
		getJTextFieldProxyLogin().setText(Settings.getString("proxy.http.user"));
		getJPasswordFieldProxy().setText(Settings.getString("proxy.http.pw"));
		enableControls(useProxy);
	}
	
	/**
	 * Returns true or throws; it never returns false. InetAddress.getByName resolves the trimmed
	 * host, which may do a DNS lookup, and an empty host gives the loopback address and passes.
	 */
	private boolean validateProxySettings() throws SettingsPageException
	{
		try
		{
			String host = getJTextFieldProxyHost().getText().trim();
			String portString = getJTextFieldProxyPort().getText().trim();
			// Check host
			InetAddress address = InetAddress.getByName(host);
			address.getHostAddress();
			// Check port
			int port = Integer.decode(portString).intValue();
			if (port < 0 || port > 65535) throw new SettingsPageException("Invalid port", getJTextFieldProxyPort(), this);
			// All it's ok
			return true;
		}
		catch (SettingsPageException e)
		{
			// Rethrown as is, so the port message and its field are not replaced by the generic
			// hostname error below.
			throw e;
		}
		catch (Exception e)
		{
			throw new SettingsPageException("Invalid proxy hostname", getJTextFieldProxyHost(), this);
		}
	}

	/**
	 * Stores the untrimmed field text, with no validation here, then pushes the same values into
	 * the system properties so they take effect at once.
	 */
	public void saveValues()
	{
		boolean useProxy = getJCheckBoxProxy().isSelected();
		Settings.setBoolean("proxy.http", useProxy);
		Settings.setString("proxy.http.host", getJTextFieldProxyHost().getText());
		Settings.setString("proxy.http.port", getJTextFieldProxyPort().getText());
		Settings.setString("proxy.http.user", getJTextFieldProxyLogin().getText());
		Settings.setString("proxy.http.pw", new String(getJPasswordFieldProxy().getPassword()));
		applySettings();
	}
	
	/**
	 * Get the value of jButtonTestHttpProxy.
	 * @return Returns the jButtonTestHttpProxy.
	 */
	public JButton getJButtonTestHttpProxy()
	{
		return jButtonTestHttpProxy;
	}
	
	/* (non-Javadoc) 
	 * Set system properties according with proxy settings
	 */
	private void applySettings()
	{
		// System.getProperties returns the live property set, so these put and remove calls change
		// what java.net reads for later connections. When the proxy is off, all five keys are
		// removed and connections go direct.
		Properties p = System.getProperties();
		boolean useHttpProxy = getJCheckBoxProxy().isSelected();
		if (useHttpProxy)
		{
			p.put("proxySet", "true");
			p.put("http.proxyHost", getJTextFieldProxyHost().getText());
			p.put("http.proxyPort", getJTextFieldProxyPort().getText());
			p.put("http.proxyUser", getJTextFieldProxyLogin().getText());
			p.put("http.proxyPassword", new String(getJPasswordFieldProxy().getPassword()));
		}
		else
		{
			p.remove("proxySet");
			p.remove("http.proxyHost");
			p.remove("http.proxyPort");
			p.remove("http.proxyUser");
			p.remove("http.proxyPassword");
		}
	}
	
	private void testHttpProxy()
	{
		final String TEST_URL = "http://www.test-site.example";
		// Validate first
		boolean valid;
		// Host and port are checked only when the proxy is on; with it off the test checks a
		// direct connection.
		boolean useHttpProxy = getJCheckBoxProxy().isSelected();
		try
		{
			if (useHttpProxy) valid = validateProxySettings();
			else valid = true;
		}
		catch (SettingsPageException e)
		{
			valid = false;
			JOptionPane.showMessageDialog(this, e.getMessage(), "Proxy settings", JOptionPane.ERROR_MESSAGE);
			// Moves the cursor to the field that the exception names, when it names one.
			if (e.getFocus() != null) e.getFocus().requestFocus();
		}
		if (valid)
		{
			// First we will save current properties values
			Properties p = System.getProperties();
			// Saves the current values, null when a key is absent, so the test can put the JVM
			// proxy settings back as they were.
			Object oldProxySet = p.get("proxySet");
			Object oldProxyHost = p.get("http.proxyHost");
			Object oldProxyPort = p.get("http.proxyPort");
			Object oldProxyUser = p.get("http.proxyUser");
			Object oldProxyPassword = p.get("http.proxyPassword");
			// Then we apply new properties
			applySettings();
			// Then we can try to use them!
			try
			{
				URL testURL = new URL(TEST_URL);
				// The time measured covers opening the connection and reading the whole response.
				long beginTime = System.currentTimeMillis();
				URLConnection testConnection = testURL.openConnection();
				testConnection.setDoInput(true);
				testConnection.setDoOutput(false);
				testConnection.setUseCaches(false);
				testConnection.setRequestProperty("HTTP-User-Agent", "Janis/" + Versions.getVersionSource());
				InputStream in = testConnection.getInputStream();
				// Asked after getInputStream, so the connection has been made and the answer
				// reflects the route actually taken.
				boolean usingProxy = ((HttpURLConnection) testConnection).usingProxy();
				long bytesRead = 0;
				byte[] buffer = new byte[1024];
				int nb = -1;
				// Reads until read returns -1. The chunk sizes are summed: 1024, 1024 and 300
				// bytes give 2348.
				while ((nb = in.read(buffer)) >= 0)
				{
					bytesRead += nb;
				}
				in.close();
				long totalTime = System.currentTimeMillis() - beginTime;
				StringBuffer message = new StringBuffer();
				message.append("Your network settings seems ok\n");
				message.append("(read " + bytesRead + " bytes in " + totalTime + "ms)\n");
				// Adds a note when the proxy was selected but the connection did not go through
				// it.
				if (!usingProxy && getJCheckBoxProxy().isSelected()) message.append("Note: Connection was done without proxy, please retry");
				JOptionPane.showMessageDialog(this, message.toString(), "Can reach " + TEST_URL, JOptionPane.INFORMATION_MESSAGE);
			}
			catch (MalformedURLException e)
			{
				JanisErrorHandler.catchError(e);
			}
			catch (IOException e)
			{
				// The message is the exception class, a newline, then its message, or
				// "IOException" when the message is null.
				StringBuffer message = new StringBuffer();
				message.append(e.getClass().toString());
				message.append("\n");
				message.append(e.getMessage() != null ? e.getMessage() : "IOException");
				JOptionPane.showMessageDialog(this, message.toString(), "Can't reach " + TEST_URL, JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
			// At last we restore old properties
			if (oldProxySet == null) p.remove("proxySet"); else p.put("proxySet", oldProxySet);
			if (oldProxyHost == null) p.remove("http.proxyHost"); else p.put("http.proxyHost", oldProxyHost);
			if (oldProxyPort == null) p.remove("http.proxyPort"); else p.put("http.proxyPort", oldProxyPort);
			if (oldProxyUser == null) p.remove("http.proxyUser"); else p.put("http.proxyUser", oldProxyUser);
			if (oldProxyPassword == null) p.remove("http.proxyPassword"); else p.put("http.proxyPassword", oldProxyPassword);
		} // if (valid)
	}
	
	/**
	 * The checkbox and the test button are not in this list, so they stay usable while the fields
	 * are disabled.
	 */
	private void enableControls(boolean controlsEnabled)
	{
		getJLabelProxyHost().setEnabled(controlsEnabled);
		getJTextFieldProxyHost().setEnabled(controlsEnabled);
		getJLabelProxyPort().setEnabled(controlsEnabled);
		getJTextFieldProxyPort().setEnabled(controlsEnabled);
		getJLabelProxyAuth().setEnabled(controlsEnabled);
		getJLabelProxyLogin().setEnabled(controlsEnabled);
		getJTextFieldProxyLogin().setEnabled(controlsEnabled);
		getJLabelProxyPassword().setEnabled(controlsEnabled);
		getJPasswordFieldProxy().setEnabled(controlsEnabled);
	}
	
	private void onJCheckBoxProxy(ActionEvent e)
	{
		enableControls(getJCheckBoxProxy().isSelected());
	}
	
	/**
	 * Get the value of jPanelTest.
	 * @return Returns the jPanelTest.
	 */
	public JPanel getJPanelTest()
	{
		return jPanelTest;
	}
	
	/**
	 * Get the value of jLabelProxyAuth.
	 * @return Returns the jLabelProxyAuth.
	 */
	public JLabel getJLabelProxyAuth()
	{
		return jLabelProxyAuth;
	}
	
	/**
	 * Get the value of jLabelProxyLogin.
	 * @return Returns the jLabelProxyLogin.
	 */
	public JLabel getJLabelProxyLogin()
	{
		return jLabelProxyLogin;
	}
	
	/**
	 * Get the value of jLabelProxyPassword.
	 * @return Returns the jLabelProxyPassword.
	 */
	public JLabel getJLabelProxyPassword()
	{
		return jLabelProxyPassword;
	}
	
	/**
	 * Get the value of jPasswordFieldProxy.
	 * @return Returns the jPasswordFieldProxy.
	 */
	public JPasswordField getJPasswordFieldProxy()
	{
		return jPasswordFieldProxy;
	}
	
	/**
	 * Get the value of jTextFieldProxyLogin.
	 * @return Returns the jTextFieldProxyLogin.
	 */
	public JTextField getJTextFieldProxyLogin()
	{
		return jTextFieldProxyLogin;
	}
	
	private class EventHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Each check compares the source by identity with one of the two components that have
			// this listener.
			if (e.getSource() == getJButtonTestHttpProxy())
			{
				testHttpProxy();
			}
			if (e.getSource() == getJCheckBoxProxy())
			{
				onJCheckBoxProxy(e);
			}
		}
	}

	/**
	 * A single listener instance serves both the checkbox and the test button.
	 */
	private EventHandler eventHandler = new EventHandler();

	/**
	 * These components are created in initGUI; if it failed partway, the getters return null for
	 * any not yet built.
	 */
	private JPanel jPanelHttpProxy;
	private JLabel jLabelProxyHost;
	private JTextField jTextFieldProxyLogin;
	private JPasswordField jPasswordFieldProxy;
	private JLabel jLabelProxyPassword;
	private JLabel jLabelProxyLogin;
	private JLabel jLabelProxyAuth;
	private JPanel jPanelTest;
	private JButton jButtonTestHttpProxy;
	private JTextField jTextFieldProxyPort;
	private JLabel jLabelProxyPort;
	private JTextField jTextFieldProxyHost;
	private JCheckBox jCheckBoxProxy;
}
