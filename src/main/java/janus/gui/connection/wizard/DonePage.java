/*
 * Final text page: when shown, it asks the wizard to build the connection id and the X4 path, then
 * displays the resulting label.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageText;

class DonePage extends WizardPageText
{
    private final ConnectionWizard wizard;

    DonePage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public void display()
    {
        // The results are built before super.display so that getText already sees the label.
        wizard.resultConnectionId = wizard.buildConnectionId();
        wizard.resultX4FilesPath = wizard.buildX4FilesPath();
        super.display();
    }

    public String getText()
    {
        if (wizard.resultConnectionId != null)
            return "A connection named '" + wizard.resultConnectionId.getLabel() + "' will be added to your databases tree";
        else
            return "Failed";
    }

    public WizardPage nextButton()
    {throw new IllegalStateException();}
}
