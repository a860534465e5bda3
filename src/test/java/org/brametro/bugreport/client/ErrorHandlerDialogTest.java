/*
 * Starts a BugReportServer on a local HttpServer, raises an error through ErrorHandlerDialog with
 * preferences pointing at that server, clicks through the dialog as a user would, and checks that
 * exactly one report file holding the email and the exception arrived. The click helper polls the
 * open windows until the button appears, so the test waits for the dialog instead of assuming when
 * it shows.
 */
package org.brametro.bugreport.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.brametro.bugreport.server.BugReportServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The error dialog, whose "Send bug report" posts the error to the bug report server.
 */
public class ErrorHandlerDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportSentToTheServer() throws Exception {
        File folder = tmp.newFolder("reports");
        // Port 0 lets the system pick a free port and backlog 0 takes the default; the real port
        // is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(BugReportServer.PATH, new BugReportServer(folder));
        server.start();
        final String url = "http://localhost:" + server.getAddress().getPort() + BugReportServer.PATH;
        try {
            // The preferences return fixed values: no prompting, a set user name and email, and
            // the test server's URL; the store methods discard what they get.
            ErrorHandlerDialog dialog = new ErrorHandlerDialog("Janis", "1.0", new ErrorHandlerDialog.ApplicationPreferences() {
                public ImageIcon getApplicationIcon() { return null; }
                public String getBugReportServerUrlStr() { return url; }
                public boolean retrievePromptUser() { return false; }
                public void storePromptUser(boolean b) { }
                public String retrieveUserName() { return "Tester"; }
                public void storeUserName(String userName) { }
                public String retrieveUserEmail() { return "tester@example.org"; }
                public void storeUserEmail(String email) { }
            });
            // catchError opens the dialog; the two clicks send the report and then press OK.
            dialog.catchError(new IllegalStateException("broken on purpose"));
            click("Send bug report");
            click("OK");
            // The server folder must hold exactly one file, the received report.
            File[] reports = folder.listFiles();
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
            assertTrue(report.indexOf("tester@example.org") >= 0);
            assertTrue(report.indexOf("java.lang.IllegalStateException: broken on purpose") >= 0);
        } finally {
            // Stopped with no delay inside finally, so a failed assertion does not leave the
            // server running.
            server.stop(0);
        }
    }

    /** Clicks the button of that text once a window shows it. */
    private static void click(String text) throws Exception {
        // Up to 100 tries 100 ms apart, about ten seconds, before failing.
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                // Only windows on screen are searched, so hidden or disposed windows with the same
                // button are skipped.
                final AbstractButton button = windows[w].isShowing() ? find(windows[w], text) : null;
                if (button != null) {
                    // The click runs on the event dispatch thread, as Swing requires, and
                    // invokeAndWait returns only once doClick has.
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            button.doClick();
                        }
                    });
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("no button " + text);
    }

    /**
     * Depth-first search of the component tree: the first button whose text equals text exactly is
     * returned, and null means none was found.
     */
    private static AbstractButton find(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton b = find((Container) children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
