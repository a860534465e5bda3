/*
 * Directory page that stores the second CD-ROM drive in cdrom2, which buildCindaBaseId reads for
 * the CD2 code. With both drives known nothing is copied, so it goes straight to the summary.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;

import java.io.File;

class CdRomDrive2Page extends WizardPageDirectory
{
    private final ConnectionWizard wizard;

    CdRomDrive2Page(ConnectionWizard wizard, boolean hasBack, int mode)
    {
        super(hasBack, mode);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Enter path of your second CDRom drive\nThe one where you will put CD2";}

    public String getExplanation()
    {return ConnectionWizardTools.getCDRomPathHelpString();}

    public WizardPage nextButton(File selection)
    {
        wizard.cdrom2 = selection;
        return wizard.getPageSummary();
    }
}
