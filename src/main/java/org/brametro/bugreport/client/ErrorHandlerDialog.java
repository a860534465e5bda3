/*
 * Reports errors of the GUI: each error or failed assertion is logged, then shown in a dialog with
 * its details. If the user picks "Send bug report", askUser may first ask for a name and e-mail
 * address and store them in the preferences. Then post reads them back from the preferences,
 * builds a form-encoded body and sends it to the server URL. The show method always does its work
 * on the Swing event thread, and that dialog, the question, the post and the result message follow
 * one another there.
 */
package org.brametro.bugreport.client;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.brametro.bugreport.ErrorHandler;
import org.brametro.bugreport.Trace;
import org.brametro.tools.JavaInfo;

/**
 * Error handler of the GUI: shows the error with its stack trace, and on the user's request posts
 * a bug report to the bug report server.
 * <p>
 * The report is an HTTP POST (application/x-www-form-urlencoded, UTF-8) with the fields
 * application, version, user_name, user_email, message, details (the stack trace), user_trace
 * (see Trace), java and os; the server answers 200 when it has taken it.
 */
public class ErrorHandlerDialog implements ErrorHandler {
    private static final Logger logger = Logger.getLogger(ErrorHandlerDialog.class);

    /**
     * What the application gives the dialog: its icon, the server URL, and the user's name and
     * e-mail address, which are asked once (unless the user wants to be asked each time).
     */
    public interface ApplicationPreferences {
        public ImageIcon getApplicationIcon();
        public String getBugReportServerUrlStr();
        public boolean retrievePromptUser();
        public void storePromptUser(boolean b);
        public String retrieveUserName();
        public void storeUserName(String userName);
        public String retrieveUserEmail();
        public void storeUserEmail(String email);
    }

    private String applicationName;
    private String applicationVersion;
    private ApplicationPreferences preferences;

    /**
     * The preferences are used by every dialog (the icon, prompting, the server URL), so they must
     * be given.
     */
    public ErrorHandlerDialog(String applicationName, String applicationVersion, ApplicationPreferences preferences) {
        this.applicationName = applicationName;
        this.applicationVersion = applicationVersion;
        this.preferences = preferences;
    }

    public void assertionFailed(String stackTrace, String message) {
        logger.error("Assertion failed : " + message + "\n" + stackTrace);
        show("Assertion failed : " + message, stackTrace);
    }

    public void catchError(Throwable t) {
        logger.error("Error", t);
        StringWriter sw = new StringWriter();
        // The whole stack trace goes into the details area and into the "details" field of the
        // report.
        t.printStackTrace(new PrintWriter(sw));
        show("An error occurred : " + t, sw.toString());
    }

    private void show(final String message, final String details) {
        // Swing components must be built on the event dispatch thread. From another thread the
        // same call is queued and this one returns at once, without waiting for the user.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    show(message, details);
                }
            });
            return;
        }
        JTextArea detailsArea = new JTextArea(details, 12, 60);
        detailsArea.setEditable(false);
        Object[] options = new Object[] {"Send bug report", "Close"};
        // The answer is the index of the option chosen: 0 is "Send bug report" and 1 is "Close",
        // the default. Closing the window gives JOptionPane.CLOSED_OPTION.
        int choice = JOptionPane.showOptionDialog(null, new Object[] {message, new JScrollPane(detailsArea)},
                applicationName + " error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                preferences.getApplicationIcon(), options, options[1]);
        // The || stops early, so askUser is only reached when "Send bug report" was chosen.
        if (choice != 0 || !askUser()) {
            return;
        }
        try {
            // The post runs on the event thread, so the dialog waits here until the server answers
            // or the connection fails.
            post(message, details);
            JOptionPane.showMessageDialog(null, "The bug report has been sent. Thank you.", applicationName,
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            logger.error("Can't send bug report", e);
            JOptionPane.showMessageDialog(null, "Can't send the bug report :\n" + e, applicationName,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Asks the user's name and e-mail, unless the user doesn't want to be asked; false if the
     * user cancels the report.
     */
    private boolean askUser() {
        // False means the user ticked "Don't ask again" before; the name and e-mail already stored
        // are then sent as they are.
        if (!preferences.retrievePromptUser()) {
            return true;
        }
        JTextField name = new JTextField(preferences.retrieveUserName(), 30);
        JTextField email = new JTextField(preferences.retrieveUserEmail(), 30);
        JCheckBox noPrompt = new JCheckBox("Don't ask again");
        int answer = JOptionPane.showConfirmDialog(null,
                new Object[] {"Your name :", name, "Your e-mail address :", email, noPrompt},
                "Bug report", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Cancel or closing the window drops the report, and nothing is stored.
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        preferences.storeUserName(name.getText());
        preferences.storeUserEmail(email.getText());
        // A ticked box stores false, so the following reports skip this question.
        preferences.storePromptUser(!noPrompt.isSelected());
        return true;
    }

    private void post(String message, String details) throws IOException {
        StringBuffer body = new StringBuffer();
        appendField(body, "application", applicationName);
        appendField(body, "version", applicationVersion);
        // Read back after askUser stored them; a value that was never set arrives as null and is
        // sent as an empty field.
        appendField(body, "user_name", preferences.retrieveUserName());
        appendField(body, "user_email", preferences.retrieveUserEmail());
        appendField(body, "message", message);
        appendField(body, "details", details);
        appendField(body, "user_trace", Trace.getUserTrace());
        appendField(body, "java", JavaInfo.getJavaString() + " - " + JavaInfo.getVirtualMachineString());
        appendField(body, "os", JavaInfo.getOSString());
        byte[] bytes = body.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(preferences.getBugReportServerUrlStr()).openConnection();
        connection.setRequestMethod("POST");
        // Output must be enabled before getOutputStream, or the body can't be written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        // This sends the request and reads the status. Any code other than 200 becomes an
        // IOException, which show reports to the user.
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("bug report server answered " + code);
        }
    }

    private static void appendField(StringBuffer body, String name, String value) throws UnsupportedEncodingException {
        // Fields are joined by '&', with none before the first; e.g. name "a b" as the first field
        // gives "user_name=a+b".
        if (body.length() > 0) {
            body.append('&');
        }
        // A null value is sent as an empty string, so every field is present in the body.
        body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
