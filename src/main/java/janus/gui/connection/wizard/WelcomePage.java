/*
 * Start page set by both wizard constructors. It only shows an introduction, and Next opens the
 * part selection page, which resets every location code.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageText;

class WelcomePage extends WizardPageText
{
    private final ConnectionWizard wizard;

    WelcomePage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getText()
    {return "This wizard will guide you for loading Janis bases";}

    public WizardPage nextButton()
    {return wizard.getPageWhichPart();}
}
