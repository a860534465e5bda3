/*
 * Task page that runs the CD2 copy task, then ends the wizard on DonePage, or on FailedPage after
 * an error dialog when the copy did not succeed.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageException;
import janus.gui.wizard.WizardPageTask;
import janus.gui.wizard.WizardTask;

import javax.swing.JOptionPane;

class InstallCd2Page extends WizardPageTask
{
    private final ConnectionWizard wizard;

    InstallCd2Page(ConnectionWizard wizard, boolean hasBack, WizardTask task)
    {
        super(hasBack, task);
        this.wizard = wizard;
    }

    public String getText()
    {return "Please wait while copying CD2...";}

    public WizardPage nextButton(boolean successfull, Throwable exception) throws WizardPageException
    {
        if (!successfull)
        {
            String message;
            // Without an exception there is no detail to show, so the dialog only says that the
            // copy failed.
            if (exception != null)
            {
                message = exception.getMessage();
            }
            else
            {
                message = "Copy failed!";
            }
            JOptionPane.showMessageDialog(
                this,
                message,
                wizard.getTitle(), JOptionPane.ERROR_MESSAGE);
            return wizard.getPageFailed();
        }
        else
            return wizard.getPageDone();
    }
}
