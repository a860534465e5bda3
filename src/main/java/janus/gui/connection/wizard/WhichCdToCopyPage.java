/*
 * Radio-button page for the split installation: the user picks which CD goes to the hard drive,
 * the other is read from the single drive, and all five codes are written at once.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

class WhichCdToCopyPage extends WizardPageRadioButtons
{
    private final ConnectionWizard wizard;

    WhichCdToCopyPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Which part do you want to put on your HD :";}

    public Object[] getChoices()
    {
        return new Object[]
        {
            "CD1 : Evaluated Data & X4 & NUBASE",
            "CD2 : CINDA",
        };
    }

    public String getExplanation()
    {return "Please note that at each Janis launch the part you choose to keep on CD will require you insert the corresponding CD in your CDRom drive. It may be easier to have the two parts either on CDs or on HD. Use 'Back' button if you want to change this.";}

    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            // CD1 on the hard drive also serves X4/NUBASE, so CD2base and CD2data are NO and only
            // CINDA stays on CD. CdRomDrivePage then asks for the folder because CD1 parts are HD.
            case 0:
                wizard.CD1base = ConnectionWizard.HD;
                wizard.CD1data = ConnectionWizard.HD;
                wizard.CD2base = ConnectionWizard.NO;
                wizard.CD2data = ConnectionWizard.NO;
                wizard.CD2cinda = ConnectionWizard.CD;
                return wizard.getPageCDRomDrive();
            // Only CINDA is copied, while ENDF/X4 stays on the CD in cdrom.
            case 1:
                wizard.CD1base = ConnectionWizard.CD;
                wizard.CD1data = ConnectionWizard.CD;
                wizard.CD2base = ConnectionWizard.NO;
                wizard.CD2data = ConnectionWizard.NO;
                wizard.CD2cinda = ConnectionWizard.HD;
                return wizard.getPageCDRomDrive();
            default:
                throw new IllegalArgumentException("Unexpected choice");
        }
    }
}
