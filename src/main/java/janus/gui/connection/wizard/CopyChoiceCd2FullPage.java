/*
 * Radio-button page used when CINDA and X4/NUBASE come from CD2 without ENDF; each choice sets the
 * three CD2 codes together.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

class CopyChoiceCd2FullPage extends WizardPageRadioButtons
{
    private final ConnectionWizard wizard;

    CopyChoiceCd2FullPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Do you want to copy CINDA/X4/NUBASE to your HD ?";}

    public Object[] getChoices()
    {
        // Sizes in MB: the bases are X4 plus CINDA, 41 + 130 = 171, and with data 41 + 164 + 130 =
        // 335.
        return new Object[]
        {
            "No, use CDRom",
            "Yes, copy just bases (" + Integer.toString(ConnectionWizard.sizeX4Base + ConnectionWizard.sizeCINDABase) + " MB required)",
            "Yes, copy bases and data (" + Integer.toString(ConnectionWizard.sizeX4Base + ConnectionWizard.sizeX4Data + ConnectionWizard.sizeCINDABase) + " MB required)",
        };
    }

    public String getExplanation()
    {return "You will gain better perfomance by accessing database and/or data from your HD";}

    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            case 0:
                wizard.CD2base = ConnectionWizard.CD;
                wizard.CD2data = ConnectionWizard.CD;
                wizard.CD2cinda = ConnectionWizard.CD;
            return wizard.getPageCDRomDrive();
            // Bases only: the X4 database and CINDA go to the hard drive while X4 data is still
            // read from the CD, so the drive page comes first.
            case 1:
                wizard.CD2base  = ConnectionWizard.HD;
                wizard.CD2data = ConnectionWizard.CD;
                wizard.CD2cinda = ConnectionWizard.HD;
            return wizard.getPageCDRomDrive();
            // Everything is copied, so no drive is asked for here; SummaryPage requests it because
            // cdrom is then null.
            case 2:
                wizard.CD2base = ConnectionWizard.HD;
                wizard.CD2data = ConnectionWizard.HD;
                wizard.CD2cinda = ConnectionWizard.HD;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
