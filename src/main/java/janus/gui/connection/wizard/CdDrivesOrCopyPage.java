package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

/**
 * Choice between two drives, a mixed setup or a full copy when both CDs are wanted.
 */
class CdDrivesOrCopyPage extends WizardPageRadioButtons
{
    private final ConnectionWizard wizard;

    CdDrivesOrCopyPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "To access CINDA base and Evaluated/EXFOR data you need either :";}

    public Object[] getChoices()
    {
        return new Object[]
        {
            "two CDRoms drives",
            "to copy one part on hard drive\nand keep the other on CD",
            "to copy the two parts on hard drive"
        };
    }

    public String getExplanation()
    {return "Select type of installation you want";}

    // location codes: 0 none, 1 hard drive, 2 CD, 3 first CD drive, 4 second CD drive
    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            case 0:
                wizard.CD1base = 3;
                wizard.CD1data = 3;
                wizard.CD2base = 0;
                wizard.CD2data = 0;
                wizard.CD2cinda = 4;
                return wizard.getPageCDRomDrive1();
            case 1:
                return wizard.getPageWhichCDToCopy();
            case 2:
                wizard.CD1base = 1;
                wizard.CD1data = 1;
                wizard.CD2base = 0;
                wizard.CD2data = 0;
                wizard.CD2cinda = 1;
                return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
