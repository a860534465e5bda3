package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

/**
 * Only reached when CD1 alone is wanted. The MB numbers must agree with the size constants.
 */
class CopyChoiceCd1Page extends WizardPageRadioButtons
{
    private final ConnectionWizard wizard;

    CopyChoiceCd1Page(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Do you want to copy ENDF/X4 to your HD ?";}

    public Object[] getChoices()
    {
        return new Object[]
        {
            "No, use CDRom",
            "Yes, copy just base (" + Integer.toString(84) + " MB required)",
            "Yes, copy base and data (" + Integer.toString(664) + " MB required)",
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
                wizard.CD1base = 2;
                wizard.CD1data = 2;
            return wizard.getPageCDRomDrive();
            case 1:
                wizard.CD1base = 1;
                wizard.CD1data = 2;
            return wizard.getPageCDRomDrive();
            case 2:
                wizard.CD1base = 1;
                wizard.CD1data = 1;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
