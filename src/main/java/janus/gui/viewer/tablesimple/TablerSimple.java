/*
 * Swing panel that shows one Table from a TableSimpleProducer as a sortable JTable with a
 * groupable header, under a wrapping title text area, and can also export and print it. The
 * constructor loads the "default" settings scheme and registers an inner listener so that any
 * settings change redraws the title. It then builds the components through getters that create
 * each Swing object on first call. The JTable reads its rows through a TableSorter around
 * TablerSimpleTableModel, while exports read that model and the column model directly. Printing
 * shrinks the table to the page width and splits rows into pages, repeating the header on each
 * page.
 */
package janus.gui.viewer.tablesimple;

import janus.JanisErrorHandler;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ExportTableAdapter;
import janus.filters.ExportTableAdapterColumnModel;
import janus.filters.TableExportable;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.tools.renderers.MaterialIdRenderer;
import janus.gui.tools.renderers.ValueRenderer;
import janus.gui.viewer.common.Viewer;
import janus.gui.viewer.common.ViewerEventSender;
import janus.gui.viewer.common.ViewerListener;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.table.TablerStringsManager;
import janus.gui.viewer.table.settings.TablerSettings;
import janus.help.HelpBroker;
import janus.math.units.AbstractValue;
import janus.printing.Printing;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.brametro.tools.Frames;
import org.brametro.tools.JTableToolbox;
import org.brametro.tools.table.DoubleRenderer;
import org.brametro.tools.table.TableSorter;
import org.brametro.tools.table.groupableheader.GroupableTableHeader;

public class TablerSimple extends JPanel implements Viewer, TableExportable, HelpBroker, Printable {

    private static final Logger logger = Logger.getLogger(TablerSimple.class);

    private EventHandler eventHandler = new EventHandler();
    private JScrollPane ivjJScrollPane = null;
    private JTable ivjScrollPaneTable = null;
    
    private ViewerEventSender viewerEventSender;
    private TabbedComponentEventSender tabbedComponentEventSender;
    
    private TableSimpleProducer tableSimpleProducer;
    private Table table;
    private AbsoluteRefs refs;
    private TablerSettings settings;
    private TablerStringsManager stringsManager;

    private JTextArea ivjJTextAreaTitle = null;

    private TablerSimpleTableModel tableModel = null;
    private TablerSimpleTableColumnModel columnModel = null;

    public TablerSimple(TableSimpleProducer tableSimpleProducer, AbsoluteRefs refs) throws TableSimpleException {
        this.tableSimpleProducer = tableSimpleProducer;
        this.table = tableSimpleProducer.getTable();
        this.refs = refs;
        viewerEventSender = new ViewerEventSender(this);
        tabbedComponentEventSender = new TabbedComponentEventSender(this);
        stringsManager = new TablerStringsManager();
        stringsManager.addProducer(refs, tableSimpleProducer.getTitle());
        settings = new TablerSettings();
        // A failure to load the default scheme is only printed, and the viewer still opens with
        // the settings object as constructed.
        try {
            settings.initializeFromSettings("default");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The listener is registered before the components are built so that later settings
        // changes refresh the title.
        settings.addPropertyChangeListener(eventHandler);
        // Settings must already exist here, because building the title area reads its display flag
        // and text.
        initialize();
        // Runs after initialize so that the column model and data are in place when the widths are
        // fitted.
        JTableToolbox.sizeAllColumnsWidthToFit(getScrollPaneTable(), -1, -1);
        tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());
    }

    public void addTabbedComponentListener(TabbedComponentListener listenerToAdd) {
        tabbedComponentEventSender.addListener(listenerToAdd);
    }
    
    public void removeTabbedComponentListener(TabbedComponentListener listenerToRemove) {
        tabbedComponentEventSender.removeListener(listenerToRemove);
    }
    
    public void addViewerListener(ViewerListener aListener) {
        viewerEventSender.addListener(aListener);
    }

    public void removeViewerListener(ViewerListener aListener) {
        viewerEventSender.removeListener(aListener);
    }

    public AbsoluteRefsSet getDisplayedRefs() {
        // Builds a new set object from the single refs given at construction on every call.
        return new AbsoluteRefsHashSet(refs);
    }

    public String[][] getExportTableHeaders() {
        // A fresh adapter on each call reads the unsorted model and the column model, not the
        // sorter that the JTable shows.
        ExportTableAdapter adapter = new ExportTableAdapterColumnModel(getTableModel(), getTableColumnModel());
        return adapter.getExportTableHeaders();
    }

    public String[][] getExportTableCells(boolean keepUnits) {
        ExportTableAdapter adapter = new ExportTableAdapterColumnModel(getTableModel(), getTableColumnModel());
        return adapter.getExportTableCells(keepUnits);
    }

    public String getHashString() {
        return "TableSimple viewer";
    }
    public String getPrintSettingsString() {
        return "tabler";
    }
    public String getHelpId() {
        return "tabler";
    }


    private JScrollPane getJScrollPane() {
        if (ivjJScrollPane == null) {
            try {
                ivjJScrollPane = new javax.swing.JScrollPane();
                ivjJScrollPane.setName("JScrollPane");
                ivjJScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                ivjJScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // The field is already assigned, so this call returns the new pane instead of
                // recursing. For the same reason, getScrollPaneTable gets this same pane when it
                // calls back here.
                getJScrollPane().setViewportView(getScrollPaneTable());
            } catch (java.lang.Throwable ivjExc) {
                // Failures go to JanisErrorHandler, and the getter then returns whatever the field
                // holds, which can be null.
                handleException(ivjExc);
            }
        }
        return ivjJScrollPane;
    }

    private JTextArea getJTextAreaTitle() {
        if (ivjJTextAreaTitle == null) {
            try {
                ivjJTextAreaTitle = new JTextArea();
                ivjJTextAreaTitle.setName("JTextAreaTitle");
                ivjJTextAreaTitle.setLineWrap(true);
                ivjJTextAreaTitle.setWrapStyleWord(true);
                ivjJTextAreaTitle.setMinimumSize(new Dimension(100, 1));
                ivjJTextAreaTitle.setEditable(false);
                // refreshTitle calls back into this getter; since the field is already set, it
                // gets this area rather than building a second one.
                ivjJTextAreaTitle.setVisible(settings.getStrings().getTitle().isDisplay());
                refreshTitle();
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextAreaTitle;
    }

    public JPanel getPropertyEditor() {
        return null;
    }

    private JTable getScrollPaneTable() {
        if (ivjScrollPaneTable == null) {
            try {
                ivjScrollPaneTable = new JTable();
                ivjScrollPaneTable.setName("TablerTable");
                // Turned off so that setModel(sorter) below does not rebuild columns from the
                // model and throw away the groupable column model installed here.
                ivjScrollPaneTable.setAutoCreateColumnsFromModel(false);

                TablerSimpleTableColumnModel myTableColumnModel = getTableColumnModel();
                ivjScrollPaneTable.setColumnModel(myTableColumnModel);
                ivjScrollPaneTable.setTableHeader(new GroupableTableHeader(myTableColumnModel));

                ivjScrollPaneTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // Putting the header in the scroll pane's column header area keeps it fixed while
                // the rows scroll.
                getJScrollPane().setColumnHeaderView(ivjScrollPaneTable.getTableHeader());
                Frames.scrollModeHelper(getJScrollPane().getViewport());

                // Specific renderers for value types
                ivjScrollPaneTable.setDefaultRenderer(Double.class, new DoubleRenderer());
                ivjScrollPaneTable.setDefaultRenderer(MaterialId.class, new MaterialIdRenderer());
                ivjScrollPaneTable.setDefaultRenderer(AbstractValue.class, new ValueRenderer());

                TablerSimpleTableModel myTableModel = getTableModel();
                // The JTable's model is the sorter around TablerSimpleTableModel, so displayed
                // rows pass through the sorter while the export methods bypass it.
                TableSorter sorter = new TableSorter(myTableModel);
                ivjScrollPaneTable.setModel(sorter);
                sorter.addTableHeaderMouseListener(ivjScrollPaneTable);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjScrollPaneTable;
    }

    public Icon getTabIcon() {
        // The icon is loaded from the classpath again on every call.
        return new ImageIcon(getClass().getResource("/images/tabler.gif"));
    }

    public String getTabName() {
        return tableSimpleProducer.getTitle();
    }

    public String getTabTip() {
        return null;
    }

    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    private TablerSimpleTableModel getTableModel() {
        // Created once and then reused, so the sorter and every export adapter read the same
        // instance.
        if (tableModel == null)
            tableModel = new TablerSimpleTableModel(table);
        return tableModel;
    }

    private TablerSimpleTableColumnModel getTableColumnModel() {
        if (columnModel == null)
            columnModel = new TablerSimpleTableColumnModel(table);
        return columnModel;
    }

    private void initialize() {
        try {
            // Setup
            setName("Tabler");
            setLayout(new BorderLayout());
            // The scroll pane is added first; building it creates the JTable, which calls back
            // into getJScrollPane, receives this same pane and installs its header.
            add(getJScrollPane(), BorderLayout.CENTER);
            add(getJTextAreaTitle(), BorderLayout.NORTH);

        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    public boolean isDisplaying(AbsoluteRefs refs) {
        // Compares with equals against the refs given at construction.
        return this.refs.equals(refs);
    }

    /*
     * Prints the given page of this JTable, scaled to the page width,
     * with the table header repeated on each page.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        Graphics2D g2 = Printing.getGraphics2D(graphics, pageFormat);
        g2.setColor(Color.black);
        int fontHeight = g2.getFontMetrics().getHeight();
        int fontDesent = g2.getFontMetrics().getDescent();

        //leave room for page number
        double pageHeight = pageFormat.getImageableHeight() - fontHeight;
        double pageWidth = pageFormat.getImageableWidth();
        double tableWidth = (double) getScrollPaneTable().getColumnModel().getTotalColumnWidth();
        double scale = 1;
        // Scaling only shrinks the table: one narrower than the page prints at scale 1, while a
        // table 936 wide on a 468-wide page gets scale 0.5.
        if (tableWidth >= pageWidth) {
            scale = pageWidth / tableWidth;
        }

        double headerHeightOnPage = getScrollPaneTable().getTableHeader().getHeight() * scale;
        double tableWidthOnPage = tableWidth * scale;

        double oneRowHeight = (getScrollPaneTable().getRowHeight() + getScrollPaneTable().getRowMargin()) * scale;
        // Example: an imageable height of 720 with a font height of 12 gives a pageHeight of 708.
        // A 20-pixel header becomes 10, and a row of 16 plus a margin of 1 becomes 8.5.
        // (708-10)/8.5 truncates to 82 rows, so pageHeightForTable is 697.
        int numRowsOnAPage = (int) ((pageHeight - headerHeightOnPage) / oneRowHeight);
        double pageHeightForTable = oneRowHeight * numRowsOnAPage;
        // In that example, 200 rows give ceil(200/82) = 3 pages. With no rows the count is 0, and
        // page 0 already returns NO_SUCH_PAGE.
        int totalNumPages = (int) Math.ceil((getScrollPaneTable().getRowCount()) / (double) numRowsOnAPage);

        if (pageIndex >= totalNumPages) {
            return NO_SUCH_PAGE;
        } else {
            //Translate to printable area
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            // Print the page number at the bottom
            g2.drawString("Page: " + (pageIndex + 1) + "/" + totalNumPages, (int) (pageWidth) / 2 - 35, (int) (pageHeight + fontHeight - fontDesent));

            g2.translate(0f, headerHeightOnPage);
            // Shifting up by the height of the earlier pages puts row pageIndex*numRowsOnAPage
            // just under the header.
            g2.translate(0f, -pageIndex * pageHeightForTable);

            // On the last page the clip covers only the remaining rows. In the example, page index
            // 2 of 3 starts at row 164, leaving 36 rows and a clip height of ceil(8.5*36) = 306.
            if (pageIndex + 1 == totalNumPages) {
                int lastRowPrinted = numRowsOnAPage * pageIndex;
                int numRowsLeft = getScrollPaneTable().getRowCount() - lastRowPrinted;
                // The clip is set in page units before scaling. Its top,
                // pageHeightForTable*pageIndex, equals the offset translated away above, so it
                // begins right under the header.
                g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(oneRowHeight * numRowsLeft));
            } else {
                g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(pageHeightForTable));
            }

            // Scaling after clipping lets the JTable paint in its own pixel coordinates.
            g2.scale(scale, scale);

            getScrollPaneTable().paint(g2); //repaint the page for this region
            // These steps undo the scale and both translations, so the origin returns to the
            // top-left of the imageable area. The header is then clipped to its scaled band and
            // painted there.
            g2.scale(1 / scale, 1 / scale);
            g2.translate(0f, pageIndex * pageHeightForTable);
            g2.translate(0f, -(headerHeightOnPage));
            g2.setClip(0, 0, (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(headerHeightOnPage));
            g2.scale(scale, scale);
            getScrollPaneTable().getTableHeader().paint(g2); //repaint header at the top of the page
            return PAGE_EXISTS;
        }
    }

    /**
     * Reads the title settings afresh on each call, so a replaced TablerSettings takes effect.
     * This method runs when the title area is created, on any settings change and after
     * setTablerSettings.
     */
    public void refreshTitle() {
        TextSettings titleTextSettings = settings.getStrings().getTitle();
        String[] lines = stringsManager.getTitle(titleTextSettings);
        if (titleTextSettings.isDisplay()) {
            getJTextAreaTitle().setVisible(true);
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<lines.length;i++) {
                String line = lines[i];
                // Lines are joined with newlines and no trailing break, so {"A", "B"} becomes
                // "A\nB".
                if (i>0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            getJTextAreaTitle().setText(sb.toString());
        } else {
            getJTextAreaTitle().setVisible(false);
        }
    }

    public TablerSettings getTablerSettings() {
        return settings;
    }

    public void setTablerSettings(TablerSettings settings) {
        this.settings = settings;
        // Registering the handler on the new object makes its later changes refresh the title, and
        // the call below shows its current title at once.
        this.settings.addPropertyChangeListener(eventHandler);
        refreshTitle();
    }
    
    /**
     * One listener instance is registered on the initial settings and on every object passed to
     * setTablerSettings. Any property change, whatever its name, redraws the title.
     */
    private class EventHandler implements PropertyChangeListener {
        
        public EventHandler() {
        }

        public void propertyChange(PropertyChangeEvent evt) {
            refreshTitle();
        }
        
    }

}
