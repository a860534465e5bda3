/*
 * Prompt for CD2: the disc in cdrom is checked with checkCD2, and a mismatch throws
 * WizardPageException naming the drive and the CINDA and EXFOR label.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageException;
import janus.gui.wizard.WizardPageText;

class InsertCd2Page extends WizardPageText
{
    private final ConnectionWizard wizard;

    InsertCd2Page(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getText()
    {return "Please insert CD2 and click Next";}

    public WizardPage nextButton() throws WizardPageException
    {
        boolean ok = ConnectionWizardTools.checkCD2(wizard.cdrom);
        if (!ok)
        {
            StringBuffer errorMessage = new StringBuffer();
            errorMessage.append("Please check if CD2 is in drive " + wizard.cdrom + "\n");
            errorMessage.append("CD2 is labeled 'CINDA and EXFOR'");
            throw new WizardPageException(errorMessage.toString(), null);
        }
        // This page is reached after the CD1 copy, or from the summary or drive page when only CD2
        // parts are coded HD.
        return wizard.getPageInstallCD2();
    }
}
