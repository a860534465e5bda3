/*
 * Holds the state of a page-by-page dialog that decides where each part of the Janis bases is read
 * from, and turns those choices into a connection id. Every page gets this wizard and writes the
 * want flags, the five location codes and the drive and folder paths into its package fields, then
 * asks a lazy getter for the next page. When DonePage is shown it calls buildConnectionId and
 * buildX4FilesPath, and callers read the results through getResultConnectionId and
 * getResultX4FilesPath. The codes must be set before the builders run, and each code other than NO
 * needs its matching path field set.
 */
package janus.gui.connection.wizard;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.local.LocalBaseId;
import janus.database.local.cinda.CINDABaseId;
import janus.database.union.UnionBaseId;
import janus.gui.wizard.WizardDialog;
import janus.gui.wizard.WizardPage;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;

/** Wizard dialog that guides the user through loading the Janis bases
 *  from CDs or from the hard drive.
 */
public class ConnectionWizard extends WizardDialog
{
    /**
     * Each page is created on the first call of its getter and then reused, so going back and
     * forth shows the same instance.
     */
    private WizardPage pageWelcome = null;
    private WizardPage pageWhichPart = null;
    private WizardPage page2CDRomDrivesOrCopy = null;
    private WizardPage pageCDRomDrive = null;
    private WizardPage pageCDRomDrive1 = null;
    private WizardPage pageCDRomDrive2 = null;
    private WizardPage pageWhichCDToCopy = null;
    private WizardPage pageCopyChoiceCD1 = null;
    private WizardPage pageCopyChoiceCD2Full = null;
    private WizardPage pageCopyChoiceCD2Cinda = null;
    private WizardPage pageCopyChoiceCD2X4 = null;
    private WizardPage pageHDLocation = null;
    private WizardPage pageSummary = null;
    private WizardPage pageInstallCDRomDrive = null;
    private WizardPage pageInsertCD1 = null;
    private WizardPage pageInsertCD2 = null;
    private WizardPage pageInstallCD1 = null;
    private WizardPage pageInstallCD2 = null;
    private WizardPage pageDone = null;
    private WizardPage pageFailed = null;

    /**
     * Filled by DonePage.display and null until that page has been shown.
     */
    JanisConnectionId resultConnectionId = null;
    String resultX4FilesPath = null;

    /**
     * Disk sizes in MB shown on the copy choice pages.
     */
    static final int sizeENDFX4Base = 84;
    static final int sizeENDFX4Data = 580;
    static final int sizeX4Base = 41;
    static final int sizeX4Data = 164;
    static final int sizeCINDABase = 130;

    /**
     * Set by WhichPartPage, where ENDF implies X4 and NUBASE and X4 implies NUBASE. Only wantENDF,
     * wantX4 and wantCINDA are read when the connection is named.
     */
    boolean wantENDF = false;
    boolean wantX4 = false;
    boolean wantNUBASE = false;
    boolean wantCINDA = false;

    /**
     * Location codes kept in CD1base, CD1data, CD2base, CD2data and CD2cinda.
     */
    static final int NO = 0;
    static final int HD = 1;
    static final int CD = 2;
    static final int CD1 = 3;
    static final int CD2 = 4;
    /**
     * Each code says where one part is read from. CD1base and CD1data are the database and data on
     * CD1, CD2base and CD2data the X4/NUBASE ones on CD2, and CD2cinda the CINDA database.
     * WhichPartPage resets all five to NO before the later pages fill them in.
     */
    int CD1base = NO;
    int CD1data = NO;
    int CD2base  = NO;
    int CD2data = NO;
    int CD2cinda = NO;

    /**
     * Paths chosen on the directory pages: hd by HdLocationPage, cdrom by the single-drive pages,
     * and cdrom1 and cdrom2 by the two-drive pages. Each stays null until its page runs.
     */
    File hd = null;
    File cdrom = null;
    File cdrom1 = null;
    File cdrom2 = null;

    public ConnectionWizard(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
        setStartPage(getPageWelcome());
    }

    public ConnectionWizard(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        setStartPage(getPageWelcome());
    }

    protected String getDialogName()
    {return "ConnectionWizardDialog";}

    private JanisConnectionId buildCindaBaseId(int baseLocation)
    {
        StringBuffer jdbcUrl = new StringBuffer("jdbc:mckoi:local://");
        switch (baseLocation)
        {
            case HD:
                jdbcUrl.append(hd.getPath() + File.separator + "database/cinda");
            break;
            case CD:
                jdbcUrl.append(cdrom.getPath() + File.separator + "database/cinda");
            break;
            case CD1:
                jdbcUrl.append(cdrom1.getPath() + File.separator + "database/cinda");
            break;
            case CD2:
                jdbcUrl.append(cdrom2.getPath() + File.separator + "database/cinda");
            break;
            default:
                throw new IllegalStateException("baseLocation=" + baseLocation);
        }
        jdbcUrl.append("/db.conf");
        DBConnectionProperties dbConnProps = new JDBCConnectionProperties();
        dbConnProps.setSubkey("user", "janis");
        dbConnProps.setSubkey("password", "janis");
        dbConnProps.setSubkey("url", jdbcUrl.toString());
        dbConnProps.setSubkey("keep_connection", "true");

        JanisConnectionId result = new CINDABaseId(dbConnProps, "");
        return result;
    }

    /**
     * Collects one id per part that has a location, wraps several of them in a UnionBaseId and
     * labels the result. For example, CD1base and CD1data HD with CD2cinda CD give a local base id
     * plus a CINDA id, so a union is returned; with only CD2cinda set, the CINDA id itself is
     * returned.
     */
    final JanisConnectionId buildConnectionId()
    {
        Set connIds = new HashSet();
        if (CD1base != NO) connIds.add(buildLocalBaseId(CD1base, CD1data));
        if (CD2base != NO) connIds.add(buildLocalBaseId(CD2base, CD2data));
        if (CD2cinda != NO) connIds.add(buildCindaBaseId(CD2cinda));
        JanisConnectionId result;
        switch (connIds.size())
        {
            case 0:
                throw new IllegalStateException("connIds.isEmpty()");
            case 1:
                result = (JanisConnectionId) connIds.iterator().next();
            break;
            default:
                result = new UnionBaseId(connIds);
        }
        result.setLabel(buildConnectionName());
        return  result;
    }

    /**
     * Derives the label root from the raw part choices, the same way WhichPartPage picks CD1 and
     * CD2. It then appends a counter until the pool holds no connection with that label.
     */
    private String buildConnectionName()
    {
        boolean cd1 = wantENDF;
        boolean cd2 = wantCINDA || (!wantENDF && wantX4); // wants CD2 if it want CINDA or X4/NUBASE without CD1
        String labelRoot;
        if (cd1 && cd2)
            labelRoot = "Cd1&2";
        else if (cd1 && !cd2)
            labelRoot = "Cd1";
        else if (!cd1 && cd2)
            labelRoot = "Cd2";
        else
            labelRoot = "Wizard";
        // Tries ten names: the root itself, then root (1) to root (9). For example, if Cd1 and Cd1
        // (1) exist, Cd1 (2) is returned; when all ten are taken, a RuntimeException ends the
        // build.
        for (int i = 0; i < 10; i++)
        {
            String name = labelRoot;
            if (i > 0) name += " (" + Integer.toString(i) + ")";
            if (!JanisConnectionsPool.getInstance().isConnectionLabelAlreadyPresent(name))
                return name;
        }
        throw new RuntimeException("Can't find a name !");
    }

    /**
     * Builds a local base id whose database and data folder can sit in different places. For
     * example, base HD and data CD point the url at hd/database/janis/db.conf and the data root at
     * cdrom/data. A NO or unknown code for either one throws IllegalStateException.
     */
    private JanisConnectionId buildLocalBaseId(int baseLocation, int dataLocation)
    {
        StringBuffer jdbcUrl = new StringBuffer("jdbc:mckoi:local://");
        switch (baseLocation)
        {
            case HD:
                jdbcUrl.append(hd.getPath() + File.separator + "database/janis");
            break;
            case CD:
                jdbcUrl.append(cdrom.getPath() + File.separator + "database/janis");
            break;
            case CD1:
                jdbcUrl.append(cdrom1.getPath() + File.separator + "database/janis");
            break;
            case CD2:
                jdbcUrl.append(cdrom2.getPath() + File.separator + "database/janis");
            break;
            default:
                throw new IllegalStateException("baseLocation=" + baseLocation);
        }
        jdbcUrl.append("/db.conf");
        DBConnectionProperties dbConnProps = new JDBCConnectionProperties();
        dbConnProps.setSubkey("user", "janis");
        dbConnProps.setSubkey("password", "janis");
        dbConnProps.setSubkey("url", jdbcUrl.toString());
        dbConnProps.setSubkey("keep_connection", "true");

        String dataRoot;
        switch (dataLocation)
        {
            case HD:
                dataRoot = hd.getPath() + File.separator + "data";
            break;
            case CD:
                dataRoot = cdrom.getPath() + File.separator + "data";
            break;
            case CD1:
                dataRoot = cdrom1.getPath() + File.separator + "data";
            break;
            case CD2:
                dataRoot = cdrom2.getPath() + File.separator + "data";
            break;
            default:
                throw new IllegalStateException("dataLocation=" + dataLocation);
        }

        JanisConnectionId result = new LocalBaseId(dbConnProps, dataRoot);
        return result;
    }

    /**
     * Picks the folder holding X4 files and prefers a hard-drive copy. CD1data is taken first, and
     * CD2data replaces it when CD2data is HD and the current pick is not, or when nothing is
     * picked yet. For example, CD1data CD with CD2data HD gives hd/data/X4, and both NO give null.
     */
    final String buildX4FilesPath()
    {
        int bestLocation = NO;
        if (CD1data != NO) bestLocation = CD1data;
        if ((CD2data  != NO) && ((CD2data == HD) || (bestLocation == NO)) && (bestLocation != HD)) bestLocation = CD2data;
        String result;
        switch (bestLocation)
        {
            case NO:
                result = null;
            break;
            case HD:
                result = hd.getPath() + File.separator + "data" + File.separator + "X4";
            break;
            case CD:
                result = cdrom.getPath() + File.separator + "data" + File.separator + "X4";
            break;
            case CD1:
                result = cdrom1.getPath() + File.separator + "data" + File.separator + "X4";
            break;
            case CD2:
                result = cdrom2.getPath() + File.separator + "data" + File.separator + "X4";
            break;
            default:
                throw new IllegalStateException("bestLocation=" + bestLocation);
        }
        return result;
    }

    final WizardPage getPage2CDRomDrivesOrCopy()
    {
        if (page2CDRomDrivesOrCopy == null)
   	       page2CDRomDrivesOrCopy = new CdDrivesOrCopyPage(this, false);
        return page2CDRomDrivesOrCopy;
    }

    final WizardPage getPageCDRomDrive()
    {
        if (pageCDRomDrive == null)
  	        pageCDRomDrive = new CdRomDrivePage(this, false, JFileChooser.DIRECTORIES_ONLY);
        return pageCDRomDrive;
    }

    final WizardPage getPageCDRomDrive1()
    {
        if (pageCDRomDrive1 == null)
  	        pageCDRomDrive1 = new CdRomDrive1Page(this, false, JFileChooser.DIRECTORIES_ONLY);
        return pageCDRomDrive1;
    }

    final WizardPage getPageCDRomDrive2()
    {
        if (pageCDRomDrive2 == null)
  	        pageCDRomDrive2 = new CdRomDrive2Page(this, false, JFileChooser.DIRECTORIES_ONLY);
        return pageCDRomDrive2;
    }

    final WizardPage getPageCopyChoiceCD1()
    {
        if (pageCopyChoiceCD1 == null)
  	        pageCopyChoiceCD1 = new CopyChoiceCd1Page(this, false);
        return pageCopyChoiceCD1;
    }

    final WizardPage getPageCopyChoiceCD2Cinda()
    {
        if (pageCopyChoiceCD2Cinda == null)
        {
            pageCopyChoiceCD2Cinda = new CopyChoiceCd2CindaPage(this, false);
        }
        return pageCopyChoiceCD2Cinda;
    }

    final WizardPage getPageCopyChoiceCD2Full()
    {
        if (pageCopyChoiceCD2Full == null)
        {
            pageCopyChoiceCD2Full = new CopyChoiceCd2FullPage(this, false);
        }
        return pageCopyChoiceCD2Full;
    }

    final WizardPage getPageCopyChoiceCD2X4()
    {
        if (pageCopyChoiceCD2X4 == null)
  	        pageCopyChoiceCD2X4 = new CopyChoiceCd2X4Page(this, false);
        return pageCopyChoiceCD2X4;
    }

    final WizardPage getPageDone()
    {
        if (pageDone == null)
  	        pageDone = new DonePage(this, true);
        return pageDone;
    }

    final WizardPage getPageFailed()
    {
        if (pageFailed == null)
  	        pageFailed = new FailedPage(this, true);
        return pageFailed;
    }

    final WizardPage getPageHDLocation()
    {
        if (pageHDLocation == null)
        {
            pageHDLocation = new HdLocationPage(this, false, JFileChooser.DIRECTORIES_ONLY);
        }
        return pageHDLocation;
    }

    final WizardPage getPageInsertCD1()
    {
        if (pageInsertCD1 == null)
  	        pageInsertCD1 = new InsertCd1Page(this, false);
        return pageInsertCD1;
    }

    final WizardPage getPageInsertCD2()
    {
        if (pageInsertCD2 == null)
  	        pageInsertCD2 = new InsertCd2Page(this, false);
        return pageInsertCD2;
    }

    /**
     * Built once, from the codes and from the cdrom and hd values current at the first call, so
     * those must be final before this page is first requested. Only parts coded HD become copy
     * pairs, each with the same relative path on both sides.
     */
    final WizardPage getPageInstallCD1()
    {
        if (pageInstallCD1 == null)
        {
            List pairs = new ArrayList();
            if (CD1base == HD)
                pairs.add(new CopyTask.Pair("database" + File.separator + "janis", "database" + File.separator + "janis"));
            if (CD1data == HD)
                pairs.add(new CopyTask.Pair("data", "data"));
            pageInstallCD1 = new InstallCd1Page(this, false, new CopyTask(this.cdrom, this.hd, pairs));
        }
        return pageInstallCD1;
    }

    /**
     * Adds the cinda database folder to the pairs when CD2cinda is HD. As with CD1, cdrom and hd
     * are read only at the first call.
     */
    final WizardPage getPageInstallCD2()
    {
        if (pageInstallCD2 == null)
        {
            List pairs = new ArrayList();
            if (CD2base == HD)
                pairs.add(new CopyTask.Pair("database" + File.separator + "janis", "database" + File.separator + "janis"));
            if (CD2data == HD)
                pairs.add(new CopyTask.Pair("data", "data"));
            if (CD2cinda == HD)
                pairs.add(new CopyTask.Pair("database" + File.separator + "cinda", "database" + File.separator + "cinda"));
            pageInstallCD2 = new InstallCd2Page(this, false, new CopyTask(cdrom, hd, pairs));
        }
        return pageInstallCD2;
    }

    final WizardPage getPageInstallCDRomDrive()
    {
        if (pageInstallCDRomDrive == null)
            pageInstallCDRomDrive = new InstallCdRomDrivePage(this, false, JFileChooser.DIRECTORIES_ONLY);
        return pageInstallCDRomDrive;
    }

    final WizardPage getPageSummary()
    {
        if (pageSummary == null)
            pageSummary = new SummaryPage(this, false);
        return pageSummary;
    }

    private WizardPage getPageWelcome()
    {
        if (pageWelcome == null)
    		pageWelcome = new WelcomePage(this, false);
        return pageWelcome;
    }

    final WizardPage getPageWhichCDToCopy()
    {
        if (pageWhichCDToCopy == null)
        {
            pageWhichCDToCopy = new WhichCdToCopyPage(this, false);
        }
        return pageWhichCDToCopy;
    }

    final WizardPage getPageWhichPart()
    {
        // All three check boxes start ticked. Their order ENDF, X4 / NUBASE, CINDA is the index
        // order WhichPartPage reads from the selection array.
        if (pageWhichPart == null)
   	pageWhichPart = new WhichPartPage(this, false, new String[] {"ENDF", "X4 / NUBASE", "CINDA"}, new boolean[] {true, true, true});
        return pageWhichPart;
    }

    public JanisConnectionId getResultConnectionId()
    {return resultConnectionId;}

    public String getResultX4FilesPath()
    {return resultX4FilesPath;}

    private void handleException(Throwable exception)
    {
        JanisErrorHandler.catchError(exception);
    }

    private void initialize()
    {
    }

    /**
     * Standalone launcher: the wizard is shown modal with no owner, and closing its window exits
     * the JVM. The size is grown by the window insets so the content keeps its own size.
     */
    public static void main(String[] args)
    {
        try
        {
            ConnectionWizard aWizard = new ConnectionWizard((JFrame) null, "Load base", false);
            aWizard.setModal(true);
            aWizard.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    System.exit(0);
                }
            });
            Insets insets = aWizard.getInsets();
            aWizard.setSize(aWizard.getWidth() + insets.left + insets.right, aWizard.getHeight() + insets.top + insets.bottom);
            aWizard.setVisible(true);
        }
        catch (Throwable exception)
        {
            System.err.println("Exception occurred in main() of javax.swing.JDialog");
            exception.printStackTrace(System.out);
        }
    }
}
