package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

/**
 * Used for X4/NUBASE only. CD2cinda stays 0, as reset by WhichPartPage.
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
        return new Object[]
        {
            "No, use CDRom",
            "Yes, copy just bases (" + Integer.toString(41) + " MB required)",
            "Yes, copy bases and data (" + Integer.toString(205) + " MB required)",
        };
    }

    public String getExplanation()
    {return "You will gain better perfomance by accessing database and/or data from your HD";}

    // location codes: 1 hard drive, 2 CD
    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            case 0:
                wizard.CD2base = 2;
                wizard.CD2data = 2;
            return wizard.getPageCDRomDrive();
            case 1:
                wizard.CD2base = 1;
                wizard.CD2data = 2;
            return wizard.getPageCDRomDrive();
            case 2:
                wizard.CD2base = 1;
                wizard.CD2data = 1;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
