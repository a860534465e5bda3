package update.starter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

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
        addClasses(out, classes, new File(classes, "update"));
        addClasses(out, classes, new File(classes, URLStreamHelper.class.getName().replace('.', '/') + ".class"));
        out.close();

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(LiveUpdateServer.PATH, new LiveUpdateServer(jar));
        server.start();
        try {
            URL log4j = Logger.class.getProtectionDomain().getCodeSource().getLocation();
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL(), log4j}, null);
            Class starterClass = loader.loadClass(UpdateStarter.class.getName());
            Object starter = starterClass.getConstructor(new Class[] {Class.class})
                .newInstance(new Object[] {loader.loadClass(UpdateConfirmDialog.class.getName())});
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + LiveUpdateServer.PATH);
            Object answer = starterClass.getMethod("checkUpdate", new Class[] {String.class, String[].class, boolean.class, URL.class})
                .invoke(starter, new Object[] {"janis-test", new String[0], Boolean.TRUE, url});
            assertEquals(new Integer(UpdateStarter.NO_UPDATE_NEEDED), answer);
        } finally {
            server.stop(0);
        }
    }

    private static void addClasses(JarOutputStream out, File root, File f) throws Exception {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            for (int i = 0; i < children.length; i++) {
                addClasses(out, root, children[i]);
            }
            return;
        }
        out.putNextEntry(new JarEntry(f.getPath().substring(root.getPath().length() + 1).replace(File.separatorChar, '/')));
        Files.copy(f.toPath(), out);
        out.closeEntry();
    }
}
