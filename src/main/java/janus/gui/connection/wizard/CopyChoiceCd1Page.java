/*
 * Radio-button page used when only CD1 is needed. Each choice sets CD1base and CD1data, then sends
 * the user to the drive page or, when nothing stays on CD, to the hard-drive folder page.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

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
        // Sizes are in MB: the base alone is 84, and base plus data is 84 + 580 = 664.
        return new Object[]
        {
            "No, use CDRom",
            "Yes, copy just base (" + Integer.toString(ConnectionWizard.sizeENDFX4Base) + " MB required)",
            "Yes, copy base and data (" + Integer.toString(ConnectionWizard.sizeENDFX4Base + ConnectionWizard.sizeENDFX4Data) + " MB required)",
        };
    }

    public String getExplanation()
    {return "You will gain better perfomance by accessing database and/or data from your HD";}

    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            case 0:
                wizard.CD1base = ConnectionWizard.CD;
                wizard.CD1data = ConnectionWizard.CD;
            return wizard.getPageCDRomDrive();
            case 1:
                wizard.CD1base = ConnectionWizard.HD;
                wizard.CD1data = ConnectionWizard.CD;
            return wizard.getPageCDRomDrive();
            // A full copy skips the drive page, and cdrom stays null, so SummaryPage asks for the
            // drive before copying.
            case 2:
                wizard.CD1base = ConnectionWizard.HD;
                wizard.CD1data = ConnectionWizard.HD;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
