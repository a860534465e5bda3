/*
 * Task page that runs the CD1 copy task handed over by the wizard. When the task ends, it picks
 * the next page from the outcome and from the CD2 location codes.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageException;
import janus.gui.wizard.WizardPageTask;
import janus.gui.wizard.WizardTask;

import javax.swing.JOptionPane;

class InstallCd1Page extends WizardPageTask
{
    private final ConnectionWizard wizard;

    InstallCd1Page(ConnectionWizard wizard, boolean hasBack, WizardTask task)
    {
        super(hasBack, task);
        this.wizard = wizard;
    }

    public String getText()
    {return "Please wait while copying CD1...";}

    /**
     * successfull and exception describe the finished task, and the exception can be null even
     * when the copy failed.
     */
    public WizardPage nextButton(boolean successfull, Throwable exception) throws WizardPageException
    {
        // Any failure shows an error dialog titled with the wizard's title and then leads to
        // FailedPage, so no CD2 copy is tried.
        if (!successfull)
        {
            String message;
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
        // something of CD2 still has to be copied to the hard drive
        if ((wizard.CD2base == ConnectionWizard.HD) || (wizard.CD2data == ConnectionWizard.HD) || (wizard.CD2cinda == ConnectionWizard.HD))
            return wizard.getPageInsertCD2();
        else
            return wizard.getPageDone();
    }
}
