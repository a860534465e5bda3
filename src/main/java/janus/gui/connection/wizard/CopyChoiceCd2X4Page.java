/*
 * Radio-button page used when X4/NUBASE come from CD2 and CINDA is not wanted. It sets CD2base and
 * CD2data and goes to the drive page unless both are copied.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

/**
 * Used for X4/NUBASE only. CD2cinda stays NO, as reset by WhichPartPage.
 */
class CopyChoiceCd2X4Page extends WizardPageRadioButtons
{
    private final ConnectionWizard wizard;

    CopyChoiceCd2X4Page(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Do you want to copy X4/NUBASE to your HD ?";}

    public Object[] getChoices()
    {
        // Sizes in MB: 41 for the base, and 41 + 164 = 205 with data.
        return new Object[]
        {
            "No, use CDRom",
            "Yes, copy just bases (" + Integer.toString(ConnectionWizard.sizeX4Base) + " MB required)",
            "Yes, copy bases and data (" + Integer.toString(ConnectionWizard.sizeX4Base + ConnectionWizard.sizeX4Data) + " MB required)",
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
            return wizard.getPageCDRomDrive();
            // With the base on the hard drive and the data on the CD, the drive path is still
            // needed. CdRomDrivePage records it before asking for the hard-drive folder.
            case 1:
                wizard.CD2base = ConnectionWizard.HD;
                wizard.CD2data = ConnectionWizard.CD;
            return wizard.getPageCDRomDrive();
            // A full copy goes straight to the folder page, and the drive is asked for later by
            // SummaryPage.
            case 2:
                wizard.CD2base = ConnectionWizard.HD;
                wizard.CD2data = ConnectionWizard.HD;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
