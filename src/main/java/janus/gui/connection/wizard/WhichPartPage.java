package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageCheckBoxes;
import janus.gui.wizard.WizardPageException;

/**
 * Maps the checked parts to the CD or CDs needed and resets all locations.
 */
class WhichPartPage extends WizardPageCheckBoxes
{
    private final ConnectionWizard wizard;

    WhichPartPage(ConnectionWizard wizard, boolean hasBack, String[] partNames, boolean[] partChecked)
    {
        super(hasBack, partNames, partChecked);
        this.wizard = wizard;
    }

    public String getQuestion()
    {return "Which part do you want to access :";}

    public String getExplanation()
    {return "Depending on your choice you will have later choice to access your selection from CDs or your HD";}

    public WizardPage nextButton(boolean[] selected) throws WizardPageException
    {
        // Index 1 is one checkbox covering both X4 and NUBASE.
        wizard.wantENDF = selected[0];
        wizard.wantX4 = selected[1];
        wizard.wantNUBASE = selected[1];
        wizard.wantCINDA = selected[2];

        // cd1 and cd2 come from the raw choices, before the implied parts are added. ENDF lives on
        // CD1. CD2 is needed for CINDA, and also when X4/NUBASE are wanted without ENDF, because
        // they then come from CD2.
        boolean cd1 = wizard.wantENDF;
        boolean cd2 = wizard.wantCINDA || (!wizard.wantENDF && wizard.wantX4); // wants CD2 if it want CINDA or X4/NUBASE without CD1
        // The CD1 base also holds X4 and NUBASE, so choosing ENDF implies them.
        if (wizard.wantENDF) wizard.wantX4 = wizard.wantNUBASE = true;
        if (wizard.wantX4) wizard.wantNUBASE = true;

        // reset all locations to "none"
        wizard.CD1base = ConnectionWizard.NO;
        wizard.CD1data = ConnectionWizard.NO;
        wizard.CD2base = ConnectionWizard.NO;
        wizard.CD2data = ConnectionWizard.NO;
        wizard.CD2cinda = ConnectionWizard.NO;

        if (cd1 && cd2)
        {
            return wizard.getPage2CDRomDrivesOrCopy();
        }
        else if (cd1 && !cd2)
        {
            return wizard.getPageCopyChoiceCD1();
        }
        else if (!cd1 && cd2)
        {
            if (wizard.wantCINDA && (wizard.wantX4 || wizard.wantNUBASE))
                return wizard.getPageCopyChoiceCD2Full();
            else if (wizard.wantCINDA && (!wizard.wantX4 && !wizard.wantNUBASE))
                return wizard.getPageCopyChoiceCD2Cinda();
            else if (!wizard.wantCINDA && (wizard.wantX4 || wizard.wantNUBASE))
                return wizard.getPageCopyChoiceCD2X4();
            else 
                throw new IllegalStateException();
        }
        else
        {
            // Nothing was checked, so the user stays on this page.
            throw new WizardPageException("Choose at least one item or dismiss dialog", this);
        }
    }
}
