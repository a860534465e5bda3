package update.starter;

import javax.swing.JOptionPane;

/**
 * Asks the user whether to install an update now. UpdateStarter makes one with the no-argument
 * constructor of the class it is given, which may be a subclass asking otherwise.
 */
public class UpdateConfirmDialog {

    /**
     * UpdateStarter makes the dialog by Class.newInstance, which needs a public no-argument
     * constructor; subclasses need one too.
     */
    public UpdateConfirmDialog() {
    }

    /**
     * @return true if the update is to be installed now
     */
    public boolean confirm(String application) {
        int answer = JOptionPane.showConfirmDialog(null,
                "A new version of " + application + " is available.\n"
                + "Install it now? " + application + " will then restart.",
                application + " update", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Closing the dialog gives CLOSED_OPTION, which counts as no.
        return answer == JOptionPane.YES_OPTION;
    }
}
