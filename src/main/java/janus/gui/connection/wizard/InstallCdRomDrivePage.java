package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;

import java.io.File;

/**
 * Asks for the single CD drive when no earlier page has set wizard.cdrom.
 */
class InstallCdRomDrivePage extends WizardPageDirectory
{
    private final ConnectionWizard wizard;

    InstallCdRomDrivePage(ConnectionWizard wizard, boolean hasBack, int mode)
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
        boolean followedByCD1 = (wizard.CD1base == 1) || (wizard.CD1data == 1);
        boolean followedByCD2 = (wizard.CD2base == 1) || (wizard.CD2data == 1) || (wizard.CD2cinda == 1);
        // CD1 is copied before CD2. When neither needs copying, SummaryPage would not have routed
        // here, so this throws.
        if (followedByCD1)
            return wizard.getPageInsertCD1();
        else if (followedByCD2)
            return wizard.getPageInsertCD2();
        else
            throw new IllegalStateException();
    }
}
