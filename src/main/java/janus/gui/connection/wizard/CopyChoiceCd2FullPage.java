package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

/**
 * Used for CINDA plus X4/NUBASE without ENDF. 171 = 41 + 130 and 335 = 205 + 130.
 */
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
        return new Object[]
        {
            "No, use CDRom",
            "Yes, copy just bases (" + Integer.toString(171) + " MB required)",
            "Yes, copy bases and data (" + Integer.toString(335) + " MB required)",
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
                wizard.CD2cinda = 2;
            return wizard.getPageCDRomDrive();
            case 1:
                wizard.CD2base  = 1;
                wizard.CD2data = 2;
                wizard.CD2cinda = 1;
            return wizard.getPageCDRomDrive();
            case 2:
                wizard.CD2base = 1;
                wizard.CD2data = 1;
                wizard.CD2cinda = 1;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
