/*
 * Runs a Swing wizard that collects source files, their format, an optional library name and a
 * target base, then turns the answers into ImportParameters that launchImport checks and runs on a
 * background thread. Each page is an anonymous subclass built lazily by its getter and cached in a
 * field. Its nextButton stores the answer in the wizard's shared fields and returns the next page.
 * The flow goes welcome, source files, format, optionally library name, then existing-or-new, and
 * from there either existing base or new base, base root and label, ending at done. The done page
 * builds the result from the shared fields, so every path to it must first set sourceFiles,
 * formatId and baseId, plus evaluationName when the format needs one.
 */
package janus.gui.database.wizard;

import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.BaseId;
import janus.database.local.LocalBaseId;
import janus.format.FormatId;
import janus.format.tools.AvailableFormatIds;
import janus.format.tools.Import;
import janus.format.tools.ImportFileParameters;
import janus.format.tools.ImportFileParametersFile;
import janus.format.tools.ImportParameters;
import janus.format.tools.ImportParametersChecker;
import janus.gui.database.ImportProgressFrame;
import janus.gui.wizard.WizardDialog;
import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageDirectory;
import janus.gui.wizard.WizardPageException;
import janus.gui.wizard.WizardPageRadioButtons;
import janus.gui.wizard.WizardPageText;
import janus.gui.wizard.WizardPageTextField;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.tools.FileToolbox;

/**
 * The dialog only wires pages together; a caller can read getResult once the done page has been
 * shown and pass it to launchImport.
 */
public class ImportWizard extends WizardDialog
    {
    // common to all else
    private WizardPage pageWelcome              = null;
    private WizardPage pageSourceFiles          = null;
    
    // common to all else
    private WizardPage pageFormat               = null;
    private WizardPage pageEvaluationName       = null;
    
    /**
     * Branch pages: pageExistingOrNewBase leads either to the single existing-base page or to the
     * three-step new-base chain of directory, base root and base label.
     */
    private WizardPage pageExistingOrNewBase    = null;
    private WizardPage pageExistingBase         = null;
    private WizardPage pageNewBase              = null;
    private WizardPage pageBaseRoot             = null;
    private WizardPage pageBaseLabel            = null;
    private WizardPage pageDone                 = null;
    
    /**
     * Answers gathered across pages; package-private so page objects and same-package classes can
     * write them, and each stays null until the matching page's nextButton succeeds.
     */
    File[]           sourceFiles    = null;
    FormatId         formatId       = null;
    String           evaluationName = null;
    /**
     * Set only on the new-base path, where it carries the H2 URL and credentials of the base
     * created on that path.
     */
    JDBCConnectionProperties dbConnProps     = null;
    File             baseRoot       = null;
    /**
     * Either picked from the connection pool on the existing-base page or built as a new
     * LocalBaseId on the label page; both paths end at the done page.
     */
    BaseId           baseId         = null;
    
    /**
     * Rebuilt each time the done page is displayed, so it matches the answers current at that
     * moment.
     */
    ImportParameters result         = null;
    
    /**
     * Read once when the class is initialised; the format page builds its choices from this same
     * array, so index i on that page means availableFormatIds[i].
     */
    static final FormatId[] availableFormatIds = AvailableFormatIds.getFormatIds();
    
    
    public ImportWizard (Dialog owner, String title, boolean modal)
        { 
        super(owner, title, modal);
        // The welcome page is the entry point; every later page is reached only through nextButton
        // return values.
        this.setStartPage(getPageWelcome()); 
        }
    
    
    public ImportWizard (Frame owner, String title, boolean modal)
        { 
        super(owner, title, modal);
        this.setStartPage(getPageWelcome()); 
        }
    

    // implements WizardDialog
    protected String getDialogName ()
        { return "ImportWizardDialog"; }
    
    /**
     * Precondition: formatId, baseId and sourceFiles are set; with formatId null the
     * needEvaluation call throws a NullPointerException.
     */
    final ImportParameters buildImportParameters ()
        {
        ImportParameters ip = new ImportParameters();
        ip.setCommonFormat(this.formatId);
        // The library name is passed only when the chosen format asks for it, so a name left over
        // from an earlier pass through the library page is ignored after switching to a format
        // without evaluations.
        if (this.formatId.needEvaluation())
            ip.setCommonEvaluationsName(this.evaluationName);
        ip.setBaseId(this.baseId);
        // Multi-threaded import is fixed here; no page lets the user change it.
        ip.setMonoThreaded(false);
        
        // One ImportFileParametersFile per selected file, in selection order; an empty array gives
        // parameters with zero files.
        for (int i=0; i<this.sourceFiles.length; i++)
            {
            ImportFileParameters fp = new ImportFileParametersFile(this.sourceFiles[i]);
            ip.addFile(fp);
            }
        
        return ip;
        }
    

    
    final WizardPage getPageBaseLabel ()
        {
        if (pageBaseLabel == null)
            {
            // Reached only from the base root page, so dbConnProps and baseRoot are already set
            // when nextButton runs.
            pageBaseLabel = new WizardPageTextField(false)
                {
                public String getQuestion ()
                    { return "Please enter a name for this new base"; }
                
                public String getExplanation ()
                    { return "Name is not stored in base, it is just used in Janis"; }
                
                public WizardPage nextButton (String choice) throws WizardPageException
                    {
                    // Whitespace-only input trims to empty and is rejected, which keeps the user
                    // on this page.
                    String baseName = choice.trim();

                    if (baseName.length() <= 0)
                        throw new WizardPageException("Please enter a name", this);
                    
                    // else
                    try 
                        {
                        // The canonical path resolves relative parts and links, so the base gets
                        // an absolute root; an IOException becomes a page error instead of
                        // advancing.
                        String rootPathStr = ImportWizard.this.baseRoot.getCanonicalPath();
                        ImportWizard.this.baseId = new LocalBaseId(ImportWizard.this.dbConnProps, rootPathStr);
                        ImportWizard.this.baseId.setLabel(baseName);
                        }
                    catch (IOException e)
                        { throw new WizardPageException(e.toString(), this); }
                    
                    return ImportWizard.this.getPageDone();
                    }
                };
            }
        
        // else
        return pageBaseLabel;
        }
    

    final WizardPage getPageBaseRoot ()
        {
        if (pageBaseRoot == null)
            {
            // Directory-only chooser, reached from the new base page after dbConnProps has been
            // set.
            pageBaseRoot = new WizardPageDirectory(false, JFileChooser.DIRECTORIES_ONLY)
                {
                public String getQuestion ()
                    { return "Enter 'Base root' directory"; }
                
                public String getExplanation ()
                    { 
                    return "All file paths wich will be stored in Janis base will be relative to this directory "
                    + "so select the top-most directory which contains all files you have selected for this import "
                    + "and other data files you may import later";
                    }
                
                // With one file the guess is that file's parent, e.g. a single /data/a/x.txt gives
                // /data/a; each further file narrows the guess through getCommonRoot, and a null
                // from it means no initial path is offered.
                public File getInitialPath ()
                    {
                    // find last common ancestor of all files
                    if (ImportWizard.this.sourceFiles.length <= 0) return null;
                    
                    // else
                    File guessRoot = ImportWizard.this.sourceFiles[0].getParentFile();
                    for (int i=1; i<ImportWizard.this.sourceFiles.length; i++)
                        {
                        guessRoot = FileToolbox.getCommonRoot(guessRoot, ImportWizard.this.sourceFiles[i]);
                        if (guessRoot == null)
                            return null;
                        }
                    return guessRoot;
                    }
                
                public WizardPage nextButton (File selection) throws WizardPageException
                    {
                    // Unlike the new base page, this one never creates a directory: the root must
                    // already exist.
                    if (!selection.exists())
                        throw new WizardPageException("Base root must exist", this);
                    if (!selection.isDirectory())
                        throw new WizardPageException("Base root must be a directory", this);
                    // The canonical path is computed here only to prove it can be resolved, so a
                    // bad path is rejected on this page rather than on the label page, which
                    // resolves it again.
                    try 
                        { selection.getCanonicalPath(); }
                    catch (IOException e) 
                        { throw new WizardPageException(e.toString(), this); }
                    
                    // ok
                    ImportWizard.this.baseRoot = selection;
                    
                    return ImportWizard.this.getPageBaseLabel();
                    }
                };
            }
        
        // else
        return pageBaseRoot;
        }
    
    
    final WizardPage getPageDone ()
        {
        if (pageDone == null)
            {
            pageDone = new WizardPageText(true)
                {
                // Rebuilding on every display means that after going back and changing an answer,
                // returning here updates both the result and the summary text.
                public void display()
                    {
                    // build import parameters when this page is displayed
                    ImportWizard.this.result = ImportWizard.this.buildImportParameters();
                    super.display();
                    }
                
                public String getText ()
                    {
                    if (ImportWizard.this.result != null)
                        {
                        int nbSourceFiles = ImportWizard.this.result.getFilesCount();
                        // The plural is used only above one: 0 or 1 files read "file", and 3 files
                        // read "files".
                        return "Your are ready to import " + nbSourceFiles + " " + ImportWizard.this.formatId.getShortDescription() 
                            + " file" + ( nbSourceFiles>1 ? "s" : "" )
                            + " in base '" + ImportWizard.this.baseId.toString() + "'\n"
                            + "Click finish to launch import";
                        }
                    else
                        return "Failed";
                    }
                
                // Nothing follows this page, so any request to move past it is treated as a
                // programming error.
                public WizardPage nextButton ()
                    { throw new IllegalStateException(); }
                };
            }
        
        // else
        return pageDone;
        }
    
    
    final WizardPage getPageEvaluationName ()
        {
        if (pageEvaluationName == null)
            {
            pageEvaluationName = new WizardPageTextField(false)
                {
                public String getQuestion ()
                    { return "Enter library name"; }
                
                public String getExplanation ()
                    { return "If data files you have selected comes from different librairies do import in multiple steps"; }
                
                public WizardPage nextButton (String choice) throws WizardPageException
                    {
                    // The library name is trimmed before it is stored, so surrounding spaces never
                    // reach ImportParameters.
                    String str = choice.trim();
                    if (str.length() > 0)
                        {
                        ImportWizard.this.evaluationName = str;
                        
                        return ImportWizard.this.getPageExistingOrNewBase();
                        }
                    else
                        {
                        throw new WizardPageException("Please enter a name", this);
                        }
                    }
                };
            }
        
        // else
        return pageEvaluationName;
        }
    
    
    final WizardPage getPageExistingBase ()
        {
        if (pageExistingBase == null)
            {
            pageExistingBase = new WizardPageRadioButtons(false)
                {
                ArrayList baseIds = null;
                
                private ArrayList getBaseIds ()
                    {
                    // Built on first use and kept, so bases added to the pool afterwards do not
                    // appear for this page object; only pool ids that are BaseId instances are
                    // kept, whatever their connection state.
                    if (baseIds == null)
                        {
                        baseIds = new ArrayList();
                        Set connectionIds = JanisConnectionsPool.getInstance().getConnectionsIds(JanisConnectionsPool.ANY_STATE);
                        Iterator it = connectionIds.iterator();
                        while (it.hasNext())
                            {
                            JanisConnectionId connId = (JanisConnectionId)it.next();
                            if (connId instanceof BaseId)
                                baseIds.add(connId);
                            }
                        }
                    
                    // else
                    return baseIds;
                    }
                
                public void display ()
                    {
                    super.display();
                    }
    
                public String getQuestion ()
                    { return "Select base"; }
                
                public Object[] getChoices ()
                    { 
                    ArrayList al = getBaseIds();
                    // Choices come from the same cached list that nextButton indexes, so radio
                    // position i maps to baseIds.get(i).
                    return al.toArray(new BaseId[al.size()]);
                    }
                    
                public String getExplanation ()
                    { return "Please ensure you have write access to base you select"; }
                
                public WizardPage nextButton (int choice)
                    {
                    // Calling getBaseIds in the check guarantees baseIds is non-null before the
                    // direct field access below.
                    if ((choice < 0) || (choice >= this.getBaseIds().size()))
                        throw new IllegalStateException("Unexpected choice");
                    
                    // else
                    ImportWizard.this.baseId = (BaseId)this.baseIds.get(choice);
                    
                    return ImportWizard.this.getPageDone();
                    }
                };
            }
        
        // else
        return pageExistingBase;
        }
    
    
    final WizardPage getPageExistingOrNewBase ()
        {
        if (pageExistingOrNewBase == null)
            {
            pageExistingOrNewBase = new WizardPageRadioButtons(false)
                {
                public String getQuestion ()
                    { return "In which base do you want to import data you have selected"; }
                
                public Object[] getChoices ()
                    {
                    Object[] result = { "an existing base", "a new base" };
                    return result;
                    }
                public String getExplanation ()
                    { return "If you want to add to data to an existing base please ensure you have write access to it"; }
                
                public WizardPage nextButton (int choice)
                    {
                    // Indexes follow the getChoices order: 0 is an existing base, 1 a new base.
                    switch (choice)
                        {
                        case 0 : return ImportWizard.this.getPageExistingBase();
                        case 1 : return ImportWizard.this.getPageNewBase();
                        default: throw new IllegalStateException("Unexpected choice");
                        }
                    }
                };
            }
        
        // else
        return pageExistingOrNewBase;
        }
    
    
    /**
     * Next page is the library name page if the selected format needs an evaluation,
     * else the existing or new base page.
     */
    WizardPage getPageFormat ()
        {
        if (pageFormat == null)
            {
            pageFormat = new WizardPageRadioButtons(false)
                {
                public String getQuestion ()
                    { return "Select format of source files you have selected"; }
                
                public Object[] getChoices ()
                    {
                    Object[] result = new String[ImportWizard.availableFormatIds.length];
                    for (int i=0; i<result.length; i++)
                        result[i] = ImportWizard.availableFormatIds[i].getShortDescription();
                    
                    return result;
                    }
                
                public String getExplanation ()
                    { return "If your source files use multiple format please import in several steps"; }
                
                public WizardPage nextButton (int choice)
                    {
                    if ((choice < 0) || (choice >= ImportWizard.availableFormatIds.length))
                        throw new IllegalStateException("Unexpected choice");
                    
                    // else
                    ImportWizard.this.formatId = ImportWizard.availableFormatIds[choice];
                    
                    // Formats needing an evaluation take the extra library name step; the rest go
                    // straight to the base choice.
                    if (ImportWizard.this.formatId.needEvaluation())
                        return ImportWizard.this.getPageEvaluationName();
                    else
                        return ImportWizard.this.getPageExistingOrNewBase();
                    }
                };
            }
        
        // else
        return pageFormat;
        }
    
    
    final WizardPage getPageNewBase ()
        {
        if (pageNewBase == null)
            {
            pageNewBase = new WizardPageDirectory(false, JFileChooser.DIRECTORIES_ONLY)
                {
                public String getQuestion ()
                    { return "Enter path where you want to create your new Janis base\n" +
                            "You can select an existing empty directory of type path of a new one which will be created"; }
                
                public String getExplanation ()
                    { return "Database files will be created in this directory"; }
                
                public WizardPage nextButton (File selection) throws WizardPageException
                    {
                    // mkdirs also creates missing parent directories; the directory stays on disk
                    // even if the user later goes back.
                    if (! selection.exists())
                        {
                        boolean success = selection.mkdirs();
                        if (! success)
                            throw new WizardPageException("Can't create directory(ies)\n" + "Please ensure you have write access", this);
                        }
                    
                    try
                        {
                        // For example a selection of /tmp/base, where the separator is /, gives
                        // jdbc:h2:/tmp/base/db, so H2 keeps its database files under the name db
                        // inside the chosen directory.
                        String h2JdbcUrl = "jdbc:h2:" + selection.getCanonicalPath() + File.separator + "db";

                        // A fresh properties object is made on each pass, so picking another
                        // directory after going back replaces the earlier URL instead of merging
                        // with it.
                        ImportWizard.this.dbConnProps = new JDBCConnectionProperties();
                        ImportWizard.this.dbConnProps.setSubkey("url",      h2JdbcUrl);
                        ImportWizard.this.dbConnProps.setSubkey("user",     "janis");
                        ImportWizard.this.dbConnProps.setSubkey("password", "janis");
                        
                        return ImportWizard.this.getPageBaseRoot();
                        }
                    catch (IOException e)
                        { throw new WizardPageException(e.toString(), this); }
                    }
                };
            }
        
        // else
        return pageNewBase;
        }
    
    
    final WizardPage getPageSourceFiles ()
        {
        // The source file page is its own class and receives this wizard.
        if (pageSourceFiles == null)
            pageSourceFiles = new PageSourceFiles(this);
        
        return pageSourceFiles;
        }
    
    
    private WizardPage getPageWelcome ()
        {
        if (pageWelcome == null)
            {
            pageWelcome = new WizardPageText(false)
                {
                public String getText ()
                    { return "This wizard will guide you importing new data in an existing or new Janis base"; }
                
                public WizardPage nextButton ()
                    { return ImportWizard.this.getPageSourceFiles(); }
                };
            }
        
        // else
        return pageWelcome;
        }
    
    
    /**
     * 
     * @return  null if the final page has not been displayed
     */
    public ImportParameters getResult ()
        { return result; }
    

    public static void launchImport (final ImportParameters importParameters, final JFrame parentFrame)
        {
        // Null parameters, as from a wizard whose done page was never shown, return silently.
        if (importParameters == null) 
            return;
        
        // else
        // pre-check
        ImportParametersChecker checker = new ImportParametersChecker();
        // The checker returns null when the parameters pass; any other string is shown as-is in an
        // error box and no import starts.
        String problems = checker.check(importParameters);
        if (problems != null)
            {
            JOptionPane.showMessageDialog(parentFrame, problems, "Error", JOptionPane.ERROR_MESSAGE);
            return;
            }
        
        // else
        ImportProgressFrame importProgressFrame = new ImportProgressFrame();

        Import engine = new Import();
        engine.setParameters(importParameters);
        // The progress frame is registered as listener and given the thread before either is
        // started, so it is in place before the engine runs.
        engine.addListener(importProgressFrame);
        Thread importThread = new Thread(engine, "ImportEngine");
        // NORM_PRIORITY is 5, so the import thread runs at priority 4, one step below normal.
        importThread.setPriority(Thread.NORM_PRIORITY - 1);
        importProgressFrame.setImportEngine(importThread, engine);
        importProgressFrame.start();
        importThread.start();
        }
    
    
    public static void main (String[] args)
        {
        try 
            {
            // The null is cast to JFrame so the Frame constructor is chosen; a bare null would
            // match both constructors.
            ImportWizard aWizard = new ImportWizard((JFrame)null, "Import wizard", false);
            // Made modal after construction, so setVisible blocks until the dialog is closed.
            aWizard.setModal(true);
            aWizard.addWindowListener(
                new WindowAdapter() 
                    {
                    // Closing the window ends the JVM, since this launcher has nothing else to
                    // run.
                    public void	windowClosing (WindowEvent e)
                        { System.exit(0); }
                    }
                );
            Insets insets = aWizard.getInsets();
            // Grows the dialog by its border insets, e.g. insets of 20 on top and 4 on the other
            // sides add 8 to the width and 24 to the height.
            aWizard.setSize(aWizard.getWidth() + insets.left + insets.right, aWizard.getHeight() + insets.top + insets.bottom);
            aWizard.setVisible(true);
            } catch (Throwable exception) {
                System.err.println("Exception occurred in main() of javax.swing.JDialog");
                exception.printStackTrace(System.out);
            }
        }

    /**
     * The only writer of sourceFiles in this class; pages that read it, such as the base root page
     * and the done page, need it set before they run.
     */
    void setSourceFiles(File[] newSourceFiles)
        { sourceFiles = newSourceFiles; }

    }
