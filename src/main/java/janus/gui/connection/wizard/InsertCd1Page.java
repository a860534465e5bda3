/*
 * Text page that asks for CD1 in the drive stored in cdrom and checks it through
 * ConnectionWizardTools before the copy page. A failed check throws WizardPageException carrying
 * the drive path and the CD label.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageException;
import janus.gui.wizard.WizardPageText;

class InsertCd1Page extends WizardPageText
{
    private final ConnectionWizard wizard;

    InsertCd1Page(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getText()
    {return "Please insert CD1 and click Next";}

    public WizardPage nextButton() throws WizardPageException
    {
        boolean ok = ConnectionWizardTools.checkCD1(wizard.cdrom);
        if (!ok)
        {
            StringBuffer errorMessage = new StringBuffer();
            errorMessage.append("Please check if CD1 is in drive " + wizard.cdrom + "\n");
            errorMessage.append("CD1 is labeled 'Evaluated Nuclear Data and EXFOR'");
            throw new WizardPageException(errorMessage.toString(), null);
        }
        // The copy page is built on its first request from the current cdrom and hd.
        return wizard.getPageInstallCD1();
    }
}
