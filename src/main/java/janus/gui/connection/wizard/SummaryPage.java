package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageText;

/**
 * Shows the chosen locations so the user can check them before any copy starts.
 */
class SummaryPage extends WizardPageText
{
    private final ConnectionWizard wizard;

    SummaryPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    // location codes: 0 none, 1 hard drive, 2 CD, 3 first CD drive, 4 second CD drive
    public String getText()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("You have provided all informations\n");
        sb.append("\n");
        sb.append("Please check if your entries are ok :\n");
        // "BUG" is shown for location pairs that no page produces, e.g. CD1base 3 with CD1data 2.
        if ((wizard.CD1base != 0) || (wizard.CD1data != 0))
        {
            sb.append("  ENDF/X4/NUBASE : ");
            switch (wizard.CD1base)
            {
                case 1:
                    switch (wizard.CD1data)
                    {
                        case 1:
                            sb.append("base and data from " + wizard.hd);
                        break;
                        case 2:
                            sb.append("base from " + wizard.hd + ", data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case 2:
                    switch (wizard.CD1data)
                    {
                        case 1:
                            sb.append("base " + wizard.cdrom + " and data from " + wizard.hd);
                        break;
                        case 2:
                            sb.append("base and data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case 3:
                    switch (wizard.CD1data)
                    {
                        case 1:
                            sb.append("base " + wizard.cdrom1 + " and data from " + wizard.hd);
                        break;
                        case 3:
                            sb.append("base and data from " + wizard.cdrom1);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case 4:
                    switch (wizard.CD1data)
                    {
                        case 1:
                            sb.append("base " + wizard.cdrom2 + " and data from " + wizard.hd);
                        break;
                        case 4:
                            sb.append("base and data from " + wizard.cdrom2);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                default:
                    sb.append("BUG");
            }
            sb.append("\n");
        }
        // In the flows shown, CD2base and CD2data are always paired with the codes the copy choice
        // pages set.
        if ((wizard.CD2base != 0) || (wizard.CD2data != 0))
        {
            sb.append("  X4/NUBASE : ");
            switch (wizard.CD2base)
            {
                case 1:
                    switch (wizard.CD2data)
                    {
                        case 1:
                            sb.append("base and data from " + wizard.hd);
                        break;
                        case 2:
                            sb.append("base from " + wizard.hd + ", data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case 2:
                    switch (wizard.CD2data)
                    {
                        case 1:
                            sb.append("base " + wizard.cdrom + " and data from " + wizard.hd);
                        break;
                        case 2:
                            sb.append("base and data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case 3:
                    switch (wizard.CD2data)
                    {
                        case 1:
                            sb.append("base " + wizard.cdrom1 + " and data from " + wizard.hd);
                        break;
                        case 3:
                            sb.append("base and data from " + wizard.cdrom1);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case 4:
                    switch (wizard.CD2data)
                    {
                        case 1:
                            sb.append("base " + wizard.cdrom2 + " and data from " + wizard.hd);
                        break;
                        case 4:
                            sb.append("base and data from " + wizard.cdrom2);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                default:
                    sb.append("BUG");
            }
            sb.append("\n");
        }
        if (wizard.CD2cinda != 0)
        {
            sb.append("  CINDA : ");
            switch (wizard.CD2cinda)
            {
                case 1:
                    sb.append("from " + wizard.hd);
                break;
                case 2:
                    sb.append("base from " + wizard.cdrom);
                break;
                case 3:
                    sb.append("base from " + wizard.cdrom1);
                break;
                case 4:
                    sb.append("base from " + wizard.cdrom2);
                break;
                default:
                    sb.append("BUG");
            }
            sb.append("\n");
        }
        sb.append("\n");
        sb.append("If everything is ok click Next\n");
        return sb.toString();
    }

    /**
     * Asks for the CD drive first if a copy is needed and no drive is known. Then CD1 is copied
     * before CD2. With nothing to copy, it goes straight to Done.
     */
    public WizardPage nextButton()
    {
        boolean followedByCD1 = (wizard.CD1base == 1) || (wizard.CD1data == 1);
        boolean followedByCD2 = (wizard.CD2base == 1) || (wizard.CD2data == 1) || (wizard.CD2cinda == 1);
        if (((followedByCD1 || followedByCD2)) && (wizard.cdrom == null))
            return wizard.getPageInstallCDRomDrive();
        else if (followedByCD1)
            return wizard.getPageInsertCD1();
        else if (followedByCD2)
            return wizard.getPageInsertCD2();
        else
            return wizard.getPageDone();
    }
}
