/*
 * Radio-button page used when only CINDA is wanted from CD2. It sets CD2cinda to CD or HD and
 * leaves CD2base and CD2data at the NO that WhichPartPage set.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageRadioButtons;

class CopyChoiceCd2CindaPage extends WizardPageRadioButtons
{
    private final ConnectionWizard wizard;

    CopyChoiceCd2CindaPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Do you want to copy CINDA to your HD ?";}

    public Object[] getChoices()
    {
        return new Object[]
        {
            "No, use CDRom",
            "Yes (" + Integer.toString(ConnectionWizard.sizeCINDABase) + " MB required)",
        };
    }

    public String getExplanation()
    {return "You will gain better perfomance by accessing database from your HD";}

    public WizardPage nextButton(int choice)
    {
        switch (choice)
        {
            case 0:
                wizard.CD2cinda = ConnectionWizard.CD;
            return wizard.getPageCDRomDrive();
            // Copying CINDA (130 MB) needs no drive at this point; SummaryPage asks for it when it
            // finds cdrom null.
            case 1:
                wizard.CD2cinda = ConnectionWizard.HD;
            return wizard.getPageHDLocation();
            default:
                throw new IllegalStateException("Unexpected choice");
        }
    }
}
