package update.starter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.URLStreamHelper;

import update.UpdateException;

/**
 * Live update of an application run from a jar.
 * <p>
 * The update server is asked by an HTTP GET of &lt;live update URL&gt;?application=&lt;name&gt;;
 * it answers in the form of java.util.Properties:
 * <pre>
 * md5=&lt;MD5 of the jar of the current version, in hexadecimal&gt;
 * url=&lt;where to download that jar, absolute or relative to the live update URL&gt;
 * </pre>
 * When the MD5 of the running jar differs, the user is asked (with the confirm dialog class);
 * if he agrees, the jar is downloaded, checked against the MD5, put in place of the running jar,
 * and the application is started again with the same Java options, class path, main class and
 * arguments: the caller must then exit. Unless forced, the server is asked at most once a day.
 */
public class UpdateStarter {
    private static final Logger logger = Logger.getLogger(UpdateStarter.class);

    /** not checked (checked less than a day ago), or update refused by the user */
    public static final int NO_UPDATE_THIS_TIME = 1;
    /** the new version is installed and started: the caller must exit */
    public static final int UPDATE_STARTED = 2;
    /** the running version is the current one */
    public static final int NO_UPDATE_NEEDED = 3;

    /**
     * One day in ms: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long CHECK_INTERVAL = 24L * 3600 * 1000;

    private Class confirmDialogClass;

    /**
     * @param confirmDialogClass UpdateConfirmDialog or a subclass, made with its no-argument
     * constructor to ask the user
     */
    public UpdateStarter(Class confirmDialogClass) {
        this.confirmDialogClass = confirmDialogClass;
    }

    /**
     * @return NO_UPDATE_THIS_TIME, UPDATE_STARTED or NO_UPDATE_NEEDED
     */
    public int checkUpdate(String application, String[] launchingArgs, boolean forceNow, URL liveUpdateUrl)
            throws UpdateException {
        Preferences prefs = Preferences.userNodeForPackage(UpdateStarter.class).node(application);
        long now = System.currentTimeMillis();
        // lastCheck defaults to 0, so the first run always checks.
        if (!forceNow && now - prefs.getLong("lastCheck", 0) < CHECK_INTERVAL) {
            return NO_UPDATE_THIS_TIME;
        }
        // Stored before the server is asked, so a failed check or a refused update also waits a
        // day.
        prefs.putLong("lastCheck", now);

        try {
            Properties answer = askServer(application, liveUpdateUrl);
            String md5 = answer.getProperty("md5");
            String url = answer.getProperty("url");
            if (md5 == null || url == null) {
                throw new UpdateException("Bad answer from the update server (md5 and url expected)");
            }
            File jar = getApplicationJar();
            // Case is ignored because md5() gives lowercase hex and the server may send uppercase.
            if (md5.equalsIgnoreCase(md5(jar))) {
                return NO_UPDATE_NEEDED;
            }
            // A class that isn't an UpdateConfirmDialog fails with ClassCastException, which is
            // not turned into an UpdateException.
            UpdateConfirmDialog dialog = (UpdateConfirmDialog) confirmDialogClass.newInstance();
            if (!dialog.confirm(application)) {
                return NO_UPDATE_THIS_TIME;
            }

            // Downloaded next to the jar so that renameTo stays within one file system.
            File download = File.createTempFile(application, ".jar", jar.getParentFile());
            // url may be relative; it is resolved against liveUpdateUrl.
            FileToolbox.copy(URLStreamHelper.openStream(new URL(liveUpdateUrl, url)), new FileOutputStream(download), true);
            // On a mismatch the running jar is left as it was.
            if (!md5.equalsIgnoreCase(md5(download))) {
                download.delete();
                throw new UpdateException("The downloaded jar doesn't match its MD5");
            }
            // The old jar is deleted first because renameTo onto an existing file fails on some
            // platforms.
            if (!jar.delete() || !download.renameTo(jar)) {
                throw new UpdateException("Can't replace " + jar + " by " + download);
            }
            logger.info("Updated " + jar);
            restart(launchingArgs);
            return UPDATE_STARTED;
        } catch (IOException e) {
            throw new UpdateException("Update failed : " + e, e);
        } catch (InstantiationException e) {
            throw new UpdateException("Can't ask the user : " + e, e);
        } catch (IllegalAccessException e) {
            throw new UpdateException("Can't ask the user : " + e, e);
        }
    }

    private static Properties askServer(String application, URL liveUpdateUrl) throws IOException {
        String s = liveUpdateUrl.toExternalForm();
        URL url = new URL(s + (s.indexOf('?') < 0 ? "?" : "&") + "application=" + encode(application));
        Properties answer = new Properties();
        InputStream in = URLStreamHelper.openStream(url);
        try {
            // Properties.load reads the answer as ISO 8859-1.
            answer.load(in);
        } finally {
            in.close();
        }
        return answer;
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * The jar the application (this class) is loaded from.
     */
    private static File getApplicationJar() throws UpdateException {
        try {
            // The location this class was loaded from; a class directory, not a jar, fails the
            // isFile check.
            File f = new File(UpdateStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!f.isFile()) {
                throw new UpdateException("The application is not run from a jar : " + f);
            }
            return f;
        } catch (URISyntaxException e) {
            throw new UpdateException("Can't find the application jar : " + e, e);
        }
    }

    private static String md5(File f) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("MD5 not available");
        }
        InputStream in = new FileInputStream(f);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuffer sb = new StringBuffer();
        byte[] bytes = digest.digest();
        for (int i = 0; i < bytes.length; i++) {
            // OR-ing in 0x100 and dropping the first digit keeps leading zeros: byte 0x0a gives
            // "10a", then "0a".
            sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    /**
     * Starts the application again in a new Java process, as this one was started.
     */
    private static void restart(String[] launchingArgs) throws IOException, UpdateException {
        // Set by HotSpot-based JVMs: the main class or jar path, followed by the arguments.
        String command = System.getProperty("sun.java.command");
        if (command == null) {
            throw new UpdateException("Can't find the main class to restart");
        }
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // The JVM options such as -Xmx; the class path, main class and arguments are added below.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        String jar = System.getProperty("java.class.path");
        cmd.add("-cp");
        cmd.add(jar);
        // The first token is the main class, or the jar path when started with -jar.
        String main = new StringTokenizer(command).nextToken();
        // In that case the command starts with the class path, which is a single file, so the jar
        // is started again with -jar.
        if (command.startsWith(jar) && new File(jar).isFile()) {
            cmd.add("-jar");
            main = jar;
        }
        cmd.add(main);
        // The arguments come from the caller because the command text can't be split reliably
        // where arguments contain spaces.
        for (int i = 0; i < launchingArgs.length; i++) {
            cmd.add(launchingArgs[i]);
        }
        logger.info("Restart : " + cmd);
        // Not waited for: the new process goes on after this one exits, with its output on the
        // same console.
        new ProcessBuilder(cmd).inheritIO().start();
    }
}
