/*
 * Runs UpdateStarter in two real settings. The first test builds a jar of the update classes and
 * serves it with LiveUpdateServer on a free local port. It then loads UpdateStarter from that jar
 * through a fresh class loader, so the jar the starter runs from is the jar the server offers, and
 * expects NO_UPDATE_NEEDED. The second test starts a child JVM with java -jar on a manifest-only
 * jar. Its Restart main class calls the private restart method, and the test waits for the
 * restarted process to create a marker file.
 */
package update.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;
import org.brametro.tools.URLStreamHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import update.server.LiveUpdateServer;

import com.sun.net.httpserver.HttpServer;

/**
 * The live update check, run from a jar, against the live update server offering that same jar.
 */
public class UpdateStarterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void noUpdateNeededForTheSameJar() throws Exception {
        // the day of the last check goes to preferences of this test only
        System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
        // the update classes in a jar of their own, as the program runs from its jar
        File classes = new File(UpdateStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File jar = tmp.newFile("app.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        // Entries are named relative to the classes folder, so the jar holds the update package
        // and URLStreamHelper at their package paths.
        addClasses(out, classes, new File(classes, "update"));
        addClasses(out, classes, new File(classes, URLStreamHelper.class.getName().replace('.', '/') + ".class"));
        out.close();

        // Port 0 lets the system choose a free port; the real port is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(LiveUpdateServer.PATH, new LiveUpdateServer(jar));
        server.start();
        try {
            URL log4j = Logger.class.getProtectionDomain().getCodeSource().getLocation();
            // With a null parent, classes come only from the jar and log4j, so the loaded
            // UpdateStarter has app.jar as its code source rather than the build folder.
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL(), log4j}, null);
            // This class differs from the UpdateStarter the test sees, so it is reached through
            // reflection only.
            Class starterClass = loader.loadClass(UpdateStarter.class.getName());
            // The confirm dialog class comes from the same loader, so both classes come from the
            // jar.
            Object starter = starterClass.getConstructor(new Class[] {Class.class})
                .newInstance(new Object[] {loader.loadClass(UpdateConfirmDialog.class.getName())});
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + LiveUpdateServer.PATH);
            // checkUpdate is looked up by its parameter types; reflection boxes its answer, so it
            // is compared to an Integer.
            Object answer = starterClass.getMethod("checkUpdate", new Class[] {String.class, String[].class, boolean.class, URL.class})
                .invoke(starter, new Object[] {"janis-test", new String[0], Boolean.TRUE, url});
            assertEquals(new Integer(UpdateStarter.NO_UPDATE_NEEDED), answer);
        } finally {
            // Stopping the server in finally frees the port even when the check fails.
            server.stop(0);
        }
    }

    @Test(timeout = 60000)
    public void restartsAnApplicationStartedWithTheJarOption() throws Exception {
        // a jar holding only its main class and class path, started with java -jar
        File jar = new File(tmp.newFolder("my app"), "start.jar");
        // The jar sits in a folder whose name holds a space. The Class-Path entries are the file
        // URLs of the code sources of Restart, UpdateStarter and log4j, separated by spaces.
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Restart.class.getName());
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, location(Restart.class) + " "
            + location(UpdateStarter.class) + " " + location(Logger.class));
        // The jar holds only its manifest.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        File restarted = new File(tmp.getRoot(), "restarted");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // One argument, the marker path, sends Restart.main into the restart branch.
        Process first = new ProcessBuilder(new String[] {java, "-jar", jar.getPath(), restarted.getPath()}).inheritIO().start();
        // An exception escaping main would give a non-zero exit code.
        assertEquals(0, first.waitFor());
        // The restarted process runs on its own, so the marker is polled every 100 ms for at most
        // 200 tries, about 20 s, within the 60 s timeout.
        for (int i = 0; i < 200 && !restarted.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(restarted.exists());
    }

    /**
     * The URL of the folder or jar a class was loaded from, in the form that Class-Path entries
     * take.
     */
    private static String location(Class c) {
        return c.getProtectionDomain().getCodeSource().getLocation().toExternalForm();
    }

    /** Restarts itself with UpdateStarter, and the restarted process makes the file of its first argument. */
    public static class Restart {
        /**
         * With one argument it calls the private static restart with the marker path and "again".
         * The process that restart starts gets two arguments and creates the marker, which is what
         * the test waits for.
         */
        public static void main(String[] args) throws Exception {
            if (args.length == 1) {
                Method restart = UpdateStarter.class.getDeclaredMethod("restart", new Class[] {String[].class});
                restart.setAccessible(true);
                restart.invoke(null, new Object[] {new String[] {args[0], "again"}});
            } else {
                new File(args[0]).createNewFile();
            }
        }
    }

    /**
     * Adds f, or each file below it, as an entry named by its path relative to root with /
     * separators. For example, root/update/A.class becomes update/A.class. Folders get no entry of
     * their own.
     */
    private static void addClasses(JarOutputStream out, File root, File f) throws Exception {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            for (int i = 0; i < children.length; i++) {
                addClasses(out, root, children[i]);
            }
            return;
        }
        // The + 1 drops the separator after the root path.
        out.putNextEntry(new JarEntry(f.getPath().substring(root.getPath().length() + 1).replace(File.separatorChar, '/')));
        Files.copy(f.toPath(), out);
        out.closeEntry();
    }
}
