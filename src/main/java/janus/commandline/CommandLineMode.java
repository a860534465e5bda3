/*
 * Base of all launch modes. launch runs a fixed sequence: log4j configuration, the subclass's
 * option check, the HTTP proxy properties, an optional dump of system properties, then the
 * subclass's launchMode. It turns failures into a usage message, an initialization report or a
 * printed stack trace. Subclasses call setupForConsole or setupForGui to install assertions,
 * NEATools, the look and feel and an error handler, and use openConnection to reach a database.
 * Options must be set through setOptions before launch, and the static setupSettings must have
 * built the settings chain before any step reads Settings.
 */
package janus.commandline;

import janus.Janis;
import janus.JanisErrorHandler;
import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.UnknownDatabaseLevelId;
import janus.debug.Assertion;
import janus.error.JanisNeaToolsErrorGuiHandlerImplementation;
import janus.settings.JanisNeaToolsSettingsImplementation;

import java.awt.Frame;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.brametro.bugreport.client.ErrorHandlerConsole;
import org.brametro.bugreport.client.ErrorHandlerDialog;
import org.brametro.settings.FactorySettings;
import org.brametro.settings.MediaSettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.brametro.tools.AutoSelectFocusManager;
import org.brametro.tools.MultiLineToolTipUI;
import org.brametro.tools.NeaToolsGuiErrorHandler;
import org.brametro.tools.NeaToolsGuiSettings;
import org.brametro.tools.waitcursor.WaitCursorEventQueue;

/**
 * Super class of mode
 */
public abstract class CommandLineMode {
	private static final Logger logger = Logger.getLogger(CommandLineMode.class);

	// ------------------------------------------------------------------------------------
	// CLASS VARIABLES
	// ------------------------------------------------------------------------------------
	protected long startTime;

	// ------------------------------------------------------------------------------------
	// VARIABLES
	// ------------------------------------------------------------------------------------
	private String[] launchingArgs;

	// ------------------------------------------------------------------------------------
	// OPTIONS
	// ------------------------------------------------------------------------------------
	protected CommandLineOptions options;

	// ------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public CommandLineMode(String[] launchingArgs) {
		// Kept as given, so the update check can pass the same arguments on.
		this.launchingArgs = launchingArgs;
	}

	// ------------------------------------------------------------------------------------
	// SETTERS
	// ------------------------------------------------------------------------------------
	/**
	 * Set options
	 */
	public void setOptions(CommandLineOptions options) {
		this.options = options;
	}

	// ------------------------------------------------------------------------------------
	// GETTERS
	// ------------------------------------------------------------------------------------
	public String[] getLaunchingArgs() {
		return launchingArgs;
	}

	// ------------------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------------------
	/**
	 * Start mode.
	 */
	public void launch() {
		// Stored in a protected field, marking the start of launch before any setup runs.
		startTime = System.currentTimeMillis();
		try {
			// Logging is configured first, so messages from the later steps go to the configured
			// appenders.
			setupLog4J();

			// An IllegalArgumentException from here or from launchMode ends in the usage branch
			// below.
			checkOptions();

			// Reads Settings, so setupSettings must already have run; the proxy is set before
			// launchMode opens any connection.
			setupHTTPProxy();

			// Skips building the whole property dump when info logging is off.
			if (logger.isInfoEnabled())
				logSystemProperties();

			launchMode();
		} catch (IllegalArgumentException e) {
			// usage prints only the "Usage:" header, and then the process exits with status -1.
			usage();
			System.exit(-1);
		} catch (ExceptionInInitializerError e) {
			System.err.print("Can't start JANIS : ");
			// An initializer error may carry no wrapped exception, so null is checked before the
			// cause is inspected.
			if (e.getException() == null)
				System.err.println("ExceptionInInitializerError");
			else if (e.getException() instanceof MissingResourceException) {
				// A missing resource, such as an absent bundle key, is reported with its message
				// only.
				MissingResourceException mre = (MissingResourceException) e
						.getException();
				System.err.println("Missing resource : " + mre.getMessage());
			} else
				System.err.println(e.getException().toString());
			System.exit(-1);
		} catch (Throwable t) {
			// Any other failure is printed, and launch then returns without exiting the process.
			t.printStackTrace();
		}
	}

	/**
	 * Check options.
	 */
	protected abstract void checkOptions();

	/**
	 * Launch mode.
	 */
	protected abstract void launchMode() throws IllegalArgumentException;

	/**
	 * Get main frame.
	 */
	public abstract Frame getMainFrame();

	private void usage() {
		System.err.println("Usage:");
	}

	/**
	 * Create and install settings handler.
	 */
	public static void setupSettings() {
		// Default settings from resources
		FactorySettings factorySettings = new FactorySettings("janis_default_settings");

		MediaSettings mediaSettings = new MediaSettings();

		// The file name carries the settings version: "3" gives "janis_3_settings.txt", so a new
		// settings version starts a separate file.
		PersistentSettings persistentSettings = new PersistentSettings(
				"janis_" + Versions.getVersionSettings() + "_settings.txt");

		// Links the sources into a chain: persistent settings first, then media settings, then the
		// resource defaults.
		persistentSettings.setSuccessor(mediaSettings);
		mediaSettings.setSuccessor(factorySettings);

		// Only the head of the chain, the persistent settings, is passed to Settings.initialize.
		Settings.initialize(persistentSettings);
	}

	/**
	 * Setup console error handler.
	 */
	private void setupErrorHandlerConsole() {
		// Replaces whatever handler JanisErrorHandler held before.
		JanisErrorHandler.setErrorHandler(new ErrorHandlerConsole());
	}

	/**
	 * Setup gui error handler.
	 */
	private void setupErrorHandlerGui() {
		// Preferences for dialog
		ErrorHandlerDialog.ApplicationPreferences appJanisPrefImpl = new ErrorHandlerDialog.ApplicationPreferences() {
			// The icon is loaded on each call; a missing resource is logged and gives a null icon.
			public ImageIcon getApplicationIcon() {
				// Load the icon
				URL resourceURL = Janis.class.getResource(Janis.ICON_RESOURCE_NAME);
				if (resourceURL != null) {
					return new ImageIcon(resourceURL);
				} else {
					logger.warn("Can't find icon resource");
					return null;
				}
			}

			public String getBugReportServerUrlStr() {
				return Settings.getString("bug_report.url");
			}

			// The setting stores the opposite flag: a stored noprompt of true means the user is
			// not prompted, so this returns false.
			public boolean retrievePromptUser() {
				return !Settings.getBoolean("bug_report.user.noprompt");
			}

			// Inverted on write: storePromptUser(true) stores false under the noprompt key.
			public void storePromptUser(boolean b) {
				Settings.setBoolean("bug_report.user.noprompt", !b);
			}

			public String retrieveUserName() {
				return Settings.getString("bug_report.user.name");
			}

			public void storeUserName(String userName) {
				Settings.setString("bug_report.user.name", userName);
			}

			public String retrieveUserEmail() {
				return Settings.getString("bug_report.user.email");
			}

			public void storeUserEmail(String email) {
				Settings.setString("bug_report.user.email", email);
			}
		};

		// Creates the dialog error handler
		JanisErrorHandler.setErrorHandler(new ErrorHandlerDialog("Janis",
				Versions.getJanisString(), appJanisPrefImpl));
	}

	/**
	 * Setup http proxy with settings.
	 */
	private void setupHTTPProxy() {
		// HTTP proxy
		boolean useHttpProxy = Settings.getBoolean("proxy.http");
		// With proxy.http off nothing is written, so any proxy properties already set on the JVM
		// stay in place.
		if (useHttpProxy) {
			// http.proxyHost and http.proxyPort are the standard Java networking properties, so
			// they apply to later HTTP connections made through the platform's URL handling.
			Properties p = System.getProperties();
			p.put("proxySet", "true");
			String proxyHttpHost = Settings.getString("proxy.http.host");
			// Each value is written only when its setting exists; an absent setting keeps any
			// previous property.
			if (proxyHttpHost != null)
				p.put("http.proxyHost", proxyHttpHost);
			String proxyHttpPort = Settings.getString("proxy.http.port");
			if (proxyHttpPort != null)
				p.put("http.proxyPort", proxyHttpPort);
			String proxyHttpUser = Settings.getString("proxy.http.user");
			if (proxyHttpUser != null)
				p.put("http.proxyUser", proxyHttpUser);
			String proxyHttpPassword = Settings.getString("proxy.http.pw");
			if (proxyHttpPassword != null)
				p.put("http.proxyPassword", proxyHttpPassword);
		}
	}

	/**
	 * Setup swing.
	 */
	private void setupSwing() {
		String settingsClassName = Settings.getString("lookandfeel");
		// With no lookandfeel setting, the system look and feel class name is used directly.
		if (settingsClassName == null)
			settingsClassName = UIManager.getSystemLookAndFeelClassName();
		// The literal "SYSTEM", in any case, also maps to the system look and feel; any other
		// value is taken as a class name.
		String lnfClassName = settingsClassName.equalsIgnoreCase("SYSTEM") ? UIManager
				.getSystemLookAndFeelClassName()
				: settingsClassName;

		try {
			UIManager.setLookAndFeel(lnfClassName);
			// Tests the setting rather than the class name, so a missing setting, already replaced
			// by the class name, is logged in the second form.
			if (settingsClassName.equalsIgnoreCase("SYSTEM"))
				logger.info("System LookAndFeel loaded ["
						+ UIManager.getSystemLookAndFeelClassName() + "]");
			else
				logger.info("LookAndFeel [" + lnfClassName + "] loaded");
		} catch (Exception e) {
			// A failed load is only logged; the tooltip, focus and wait cursor helpers below are
			// still installed.
			logger.error("Can't load LookAndFeel [" + lnfClassName + "]", e);
		}

		// UI ToolTip for multiline tooltip
		MultiLineToolTipUI.install();

		// Auto select focus
		AutoSelectFocusManager.install();

		// Wait cursor
		WaitCursorEventQueue.install();
	}

	/**
	 * Setup log4j.
	 */
	private void setupLog4J() {
		try {
			// Without a configuration file log4j is left as it is; with one, the file is watched
			// and reread, with a check every 1000 ms.
			if (options.getLog4jConfigFilename() != null)
				PropertyConfigurator.configureAndWatch(options.getLog4jConfigFilename(), 1 * 1000);
		} catch (RuntimeException re) {
			// A null options object also ends up here, because its NullPointerException is a
			// RuntimeException.
			System.err.println("Can't setup Log4J : " + re.toString());
		}
	}

	/**
	 * NEATools setup.
	 */
	private void setupNEATools() {
		// NEA GUI error handler
		NeaToolsGuiErrorHandler.setImplementation(new JanisNeaToolsErrorGuiHandlerImplementation());

		// NEA GUI settings
		NeaToolsGuiSettings.setImplementation(new JanisNeaToolsSettingsImplementation());
	}

	/**
	 * Setup debugging tools.
	 */
	private void setupDebug() {
		// Assertions are switched on in both the console and GUI setups, and their state is
		// logged.
		Assertion.setEnabled(true);
		Assertion.printState(logger);
	}

	/**
	 * Setup for console.
	 */
	protected void setupForConsole() {
		// Console setup skips Swing and installs the console error handler last.
		setupDebug();

		setupNEATools();

		// Error handler
		setupErrorHandlerConsole();

	}

	/**
	 * Setup for gui.
	 */
	protected void setupForGui() {
		setupDebug();

		setupNEATools();

		// The look and feel is installed before the dialog error handler is created.
		setupSwing();

		// Error handler
		setupErrorHandlerGui();
	}

	/**
	 * Log system properties.
	 */
	private void logSystemProperties() {
		// Absent properties are logged as "null".
		logger.info("----------------------------");
		logger.info("java.version    = " + System.getProperty("java.version"));
		logger.info("java.vendor     = " + System.getProperty("java.vendor"));
		logger.info("java.vendor.url = " + System.getProperty("java.vendor.url"));
		logger.info("java.home       = " + System.getProperty("java.home"));
		logger
				.info("java.vm.specification.version = "
						+ System.getProperty("java.vm.specification.version"));
		logger.info("java.vm.specification.vendor  = "
				+ System.getProperty("java.vm.specification.vendor"));
		logger.info("java.vm.specification.name    = "
				+ System.getProperty("java.vm.specification.name"));
		logger.info("java.vm.version = " + System.getProperty("java.vm.version"));
		logger.info("java.vm.vendor  = " + System.getProperty("java.vm.vendor"));
		logger.info("java.vm.name    = " + System.getProperty("java.vm.name"));
		logger.info("java.specification.version = "
				+ System.getProperty("java.specification.version"));
		logger.info("java.specification.vendor  = "
				+ System.getProperty("java.specification.vendor"));
		logger.info("java.specification.name    = "
				+ System.getProperty("java.specification.name"));
		logger.info("java.class.version = " + System.getProperty("java.class.version"));
		logger.info("java.class.path    = " + System.getProperty("java.class.path"));
		logger.info("os.name    = " + System.getProperty("os.name"));
		logger.info("os.arch    = " + System.getProperty("os.arch"));
		logger.info("os.version = " + System.getProperty("os.version"));
		logger.info("user.name = " + System.getProperty("user.name"));
		logger.info("user.home = " + System.getProperty("user.home"));
		logger.info("user.dir  = " + System.getProperty("user.dir"));
		logger.info("jdbc.drivers = " + System.getProperty("jdbc.drivers"));
	}

	/**
	 * Open connection
	 */
	protected JanisReadConnection openConnection(String connectionStr) {
		// Init connections pool
		JanisConnectionsPool.getInstance().initFromSettings(false);

		// Check if it's a preset
		JanisConnectionId connId = JanisConnectionsPool.getInstance()
				.getConnectionId(connectionStr);

		// Is not a preset, maybe a string
		if (connId == null) {
			// A name that is not a preset is parsed as a connection string.
			try {
				connId = JanisConnectionIdFactory.buildFromString(connectionStr);
			} catch (UnknownDatabaseLevelId e) {
				// An unparsable identifier prints a message and yields null, so callers must check
				// the result.
				System.err.println("Invalid connection identifier : [" + connectionStr + "]");
				return null;
			}
		}

		// Presets and parsed strings both end up here.
		return openConnection(connId);
	}

	/**
	 * Open connection given the identifier
	 */
	protected JanisReadConnection openConnection(JanisConnectionId connId) {
		try {
			// Needs options to be set; verbose output goes to standard output and errors to
			// standard error.
			if (options.isVerbose())
				System.out.println("Connect " + connId.toString());
			// The connection is returned only after hello() completes without a
			// JanisConnectionException.
			JanisReadConnection conn = connId.openConnection();
			conn.hello();
			return conn;
		} catch (JanisConnectionException e) {
			// A failure prints the identifier and stack trace, then returns null.
			System.err.println("Can't connect : " + connId.toString());
			e.printStackTrace();
			return null;
		}
	}
}
