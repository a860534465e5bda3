/*
 * Directory page that stores the first CD-ROM drive in cdrom1, which the wizard's builders use for
 * the CD1 code, then moves on to the second drive.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;

import java.io.File;

class CdRomDrive1Page extends WizardPageDirectory
{
    private final ConnectionWizard wizard;

    CdRomDrive1Page(ConnectionWizard wizard, boolean hasBack, int mode)
    {
        super(hasBack, mode);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Enter path of your first CDRom drive\nThe one where you will put CD1";}

    public String getExplanation()
    {return ConnectionWizardTools.getCDRomPathHelpString();}

    public WizardPage nextButton(File selection)
    {
        wizard.cdrom1 = selection;
        return wizard.getPageCDRomDrive2();
    }
}
