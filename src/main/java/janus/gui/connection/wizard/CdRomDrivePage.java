/*
 * Directory page for the single CD-ROM drive: it stores the path in cdrom, then asks for a
 * hard-drive folder only when some part is to be copied there.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;

import java.io.File;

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
        // The first test covers the CD1 parts and the second the CD2 parts. For example, CD1base
        // HD with CD1data CD still needs a folder, while codes that are all CD go directly to the
        // summary.
        if ((wizard.CD1base == ConnectionWizard.HD) || (wizard.CD1data == ConnectionWizard.HD))
            return wizard.getPageHDLocation();
        else if ((wizard.CD2base == ConnectionWizard.HD) || (wizard.CD2data == ConnectionWizard.HD) || (wizard.CD2cinda == ConnectionWizard.HD))
            return wizard.getPageHDLocation();
        else
            return wizard.getPageSummary();
    }
}
