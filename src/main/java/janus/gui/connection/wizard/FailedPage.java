/*
 * Terminal text page shown after a copy task fails. It only tells the user to load the bases by
 * hand, and nextButton throws because no page follows.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageText;

class FailedPage extends WizardPageText
{
    private final ConnectionWizard wizard;

    FailedPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getText()
    {return "Sorry but you will have to do base loading using on your own";}

    public WizardPage nextButton()
    {throw new IllegalStateException();}
}
