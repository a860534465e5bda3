/*
 * Radio-button page shown when both CD1 and CD2 are needed. It asks whether to read the two discs
 * from two drives, split them between one drive and the hard drive, or copy both. It then writes
 * the shared location codes on the wizard and hands over to the next page.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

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

    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            // Two drives: the ENDF/X4 base and data are read from the first drive and CINDA from
            // the second. CD2base and CD2data stay NO because X4/NUBASE already come from CD1.
            case 0:
                wizard.CD1base = ConnectionWizard.CD1;
                wizard.CD1data = ConnectionWizard.CD1;
                wizard.CD2base = ConnectionWizard.NO;
                wizard.CD2data = ConnectionWizard.NO;
                wizard.CD2cinda = ConnectionWizard.CD2;
                return wizard.getPageCDRomDrive1();
            case 1:
                return wizard.getPageWhichCDToCopy();
            case 2:
                // Everything goes to the hard drive and cdrom is still unset, so SummaryPage asks
                // for the drive before any copy.
                wizard.CD1base = ConnectionWizard.HD;
                wizard.CD1data = ConnectionWizard.HD;
                wizard.CD2base = ConnectionWizard.NO;
                wizard.CD2data = ConnectionWizard.NO;
                wizard.CD2cinda = ConnectionWizard.HD;
                return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
