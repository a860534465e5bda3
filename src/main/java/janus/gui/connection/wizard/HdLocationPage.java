/*
 * Directory page asking where copied CD content goes. It describes the sub-folders implied by the
 * current HD codes and starts at the Janis installation root. It stores the chosen folder in the
 * wizard's hd field before showing the summary.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;
import janus.gui.wizard.WizardPageException;

import java.io.File;

import javax.swing.JOptionPane;

class HdLocationPage extends WizardPageDirectory
{
    private final ConnectionWizard wizard;

    HdLocationPage(ConnectionWizard wizard, boolean hasBack, int mode)
    {
        super(hasBack, mode);
        this.wizard = wizard;
    }

    public String getQuestion()
    {
        return "Please select directory where you want to copy CD(s) content";
    }

    /**
     * Describes the sub-directories from the current HD location codes. If none is HD, only the
     * trailing sentence is shown.
     */
    public String getExplanation()
    {
        // Example: CD1base HD with CD1data CD sets only subDirDatabase, giving "A sub-directory
        // named 'databases' will be created in this directory."
        StringBuffer sb = new StringBuffer();
        boolean subDirDatabase =
            wizard.CD1base == ConnectionWizard.HD ||
            wizard.CD2base == ConnectionWizard.HD ||
            wizard.CD2cinda == ConnectionWizard.HD;
        boolean subDirData =
            wizard.CD1data == ConnectionWizard.HD ||
            wizard.CD2data == ConnectionWizard.HD;
        if (subDirDatabase && subDirData)
            sb.append("Two sub-directories named 'databases' and 'data'");
        else if (subDirDatabase)
            sb.append("A sub-directory named 'databases'");
        else if (subDirData)
            sb.append("A sub-directory named 'data'");
        sb.append(" will be created in this directory.");
        return sb.toString();
    }

    public File getInitialPath()
    {return ConnectionWizardTools.determineJanisInstallationRootPath();}

    /**
     * A missing folder is offered for creation. Declining, or declining to continue after mkdirs
     * fails, throws WizardPageException with this page so the user can choose again.
     */
    public WizardPage nextButton(File selection) throws WizardPageException
    {
        if (!selection.exists())
        {
            int choice = JOptionPane.showConfirmDialog(
                this,
                selection + " doesn't exist, do you want to create it ?", "Folder", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (choice != JOptionPane.YES_OPTION) throw new WizardPageException("Select an existing directory", this);
            // mkdirs also creates missing parent folders and returns false when the folder could
            // not be created.
            boolean ok = selection.mkdirs();
            if (!ok)
            {
                choice = JOptionPane.showConfirmDialog(
                    this,
                    "Directory creation has failed,\ndo you want to continue anyway ?", "Folder", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (choice != JOptionPane.YES_OPTION) throw new WizardPageException("Try another location", this);
            }
        }
        // If the user agrees to continue after a failed mkdirs, a folder that does not exist is
        // still stored here.
        wizard.hd = selection;
        return wizard.getPageSummary();
    }
}
