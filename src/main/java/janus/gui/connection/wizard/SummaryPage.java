/*
 * Text page that lists, for each part with a location, where its database and data will be read
 * from, then routes to the copy steps or straight to the end. It reads the five location codes and
 * the four path fields of the wizard and builds one line per part. Its next page depends on which
 * codes are HD and on whether the single drive path is known yet.
 */
package janus.gui.connection.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageText;

class SummaryPage extends WizardPageText
{
    private final ConnectionWizard wizard;

    SummaryPage(ConnectionWizard wizard, boolean hasBack)
    {
        super(hasBack);
        this.wizard = wizard;
    }

    public String getText()
    {
        // A part whose codes are all NO gets no line; for example, CINDA alone with CD2cinda HD
        // prints only the CINDA line followed by the hd path.
        StringBuffer sb = new StringBuffer();
        sb.append("You have provided all informations\n");
        sb.append("\n");
        sb.append("Please check if your entries are ok :\n");
        // "BUG" is shown for location pairs that no page produces, e.g. CD1base CD1 with CD1data CD.
        if ((wizard.CD1base != ConnectionWizard.NO) || (wizard.CD1data != ConnectionWizard.NO))
        {
            // Line for the CD1 codes, where each path is printed in the File's text form. For
            // example, base HD with data CD prints "base from <hd>, data from <cdrom>".
            sb.append("  ENDF/X4/NUBASE : ");
            switch (wizard.CD1base)
            {
                case ConnectionWizard.HD:
                    switch (wizard.CD1data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base and data from " + wizard.hd);
                        break;
                        // Base copied with data kept on CD is the bases-only copy choice, so the
                        // data comes from the single drive in cdrom.
                        case ConnectionWizard.CD:
                            sb.append("base from " + wizard.hd + ", data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case ConnectionWizard.CD:
                    switch (wizard.CD1data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base " + wizard.cdrom + " and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD:
                            sb.append("base and data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                // The CD1 and CD2 base codes come from the two-drive choice, so they print the
                // cdrom1 or cdrom2 path.
                case ConnectionWizard.CD1:
                    switch (wizard.CD1data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base " + wizard.cdrom1 + " and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD1:
                            sb.append("base and data from " + wizard.cdrom1);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case ConnectionWizard.CD2:
                    switch (wizard.CD1data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base " + wizard.cdrom2 + " and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD2:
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
        // Line for the CD2 X4/NUBASE codes, built by the same nested switch as above but from
        // CD2base and CD2data.
        if ((wizard.CD2base != ConnectionWizard.NO) || (wizard.CD2data != ConnectionWizard.NO))
        {
            sb.append("  X4/NUBASE : ");
            switch (wizard.CD2base)
            {
                case ConnectionWizard.HD:
                    switch (wizard.CD2data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD:
                            sb.append("base from " + wizard.hd + ", data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case ConnectionWizard.CD:
                    switch (wizard.CD2data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base " + wizard.cdrom + " and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD:
                            sb.append("base and data from " + wizard.cdrom);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case ConnectionWizard.CD1:
                    switch (wizard.CD2data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base " + wizard.cdrom1 + " and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD1:
                            sb.append("base and data from " + wizard.cdrom1);
                        break;
                        default:
                            sb.append("BUG");
                    }
                break;
                case ConnectionWizard.CD2:
                    switch (wizard.CD2data)
                    {
                        case ConnectionWizard.HD:
                            sb.append("base " + wizard.cdrom2 + " and data from " + wizard.hd);
                        break;
                        case ConnectionWizard.CD2:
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
        // CINDA has only a database, so one code picks the path: HD prints the hd path, and any CD
        // code prints the matching drive.
        if (wizard.CD2cinda != ConnectionWizard.NO)
        {
            sb.append("  CINDA : ");
            switch (wizard.CD2cinda)
            {
                case ConnectionWizard.HD:
                    sb.append("from " + wizard.hd);
                break;
                case ConnectionWizard.CD:
                    sb.append("base from " + wizard.cdrom);
                break;
                case ConnectionWizard.CD1:
                    sb.append("base from " + wizard.cdrom1);
                break;
                case ConnectionWizard.CD2:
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
     * Routing example: CdDrivesOrCopyPage choice 2 codes everything HD but leaves cdrom null, so
     * the drive page is asked for first. With cdrom known, CD1 is inserted before CD2 when both
     * have HD parts. With nothing coded HD, no copy is needed and DonePage follows.
     */
    public WizardPage nextButton()
    {
        boolean followedByCD1 = (wizard.CD1base == ConnectionWizard.HD) || (wizard.CD1data == ConnectionWizard.HD);
        boolean followedByCD2 = (wizard.CD2base == ConnectionWizard.HD) || (wizard.CD2data == ConnectionWizard.HD) || (wizard.CD2cinda == ConnectionWizard.HD);
        // cdrom is the only drive the copy tasks read, so it must be known before any insert page.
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
