/*
 * Directory page shown by the summary when a copy is needed but no drive has been given yet. It
 * stores the path in cdrom and moves to the first disc to insert.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;

import java.io.File;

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
        boolean followedByCD1 = (wizard.CD1base == ConnectionWizard.HD) || (wizard.CD1data == ConnectionWizard.HD);
        boolean followedByCD2 = (wizard.CD2base == ConnectionWizard.HD) || (wizard.CD2data == ConnectionWizard.HD) || (wizard.CD2cinda == ConnectionWizard.HD);
        // CD1 is copied first when any CD1 part is coded HD, and InstallCd1Page moves on to CD2
        // afterwards. If neither is HD, no copy is pending and IllegalStateException is thrown.
        if (followedByCD1)
            return wizard.getPageInsertCD1();
        else if (followedByCD2)
            return wizard.getPageInsertCD2();
        else
            throw new IllegalStateException();
    }
}
