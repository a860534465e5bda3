package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;

import java.io.File;

/**
 * Sets the single drive. Goes to the HD location if anything is copied, otherwise to the summary.
 */
class CdRomDrivePage extends WizardPageDirectory
{
    private final ConnectionWizard wizard;

    CdRomDrivePage(ConnectionWizard wizard, boolean hasBack, int mode)
    {
        super(hasBack, mode);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Enter path of your CDRom drive";}

    public String getExplanation()
    {return ConnectionWizardTools.getCDRomPathHelpString();}

    public WizardPage nextButton(File selection)
    {
        wizard.cdrom = selection;
        // location code 1 means hard drive
        if ((wizard.CD1base == 1) || (wizard.CD1data == 1))
            return wizard.getPageHDLocation();
        else if ((wizard.CD2base == 1) || (wizard.CD2data == 1) || (wizard.CD2cinda == 1))
            return wizard.getPageHDLocation();
        else
            return wizard.getPageSummary();
    }
}
