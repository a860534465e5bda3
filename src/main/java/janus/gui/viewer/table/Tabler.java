/*
 * Shows the output of one or more table producers as a sortable Swing table with grouped column
 * headers and an optional wrapped title above it, and prints and exports that table. Each added
 * producer becomes a TableData kept in tableDatas, and adding or removing one updates the column
 * model, the table model and the strings manager before calling refresh. refresh recomputes the
 * shared tablerParameters (the x range when adapting, the merged x values) and then rebuilds
 * columns and rows. X-axis, range and sampler changes save the prior sampler and range in
 * samplerStacks, fire listener events and refresh. Settings and strings-manager changes reach the
 * viewer through the inner EventHandler.
 */
package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ExportTableAdapter;
import janus.filters.ExportTableAdapterGroupableColumnModel;
import janus.filters.TableExportable;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.module.mframe.TabbedComponentStringsManagerEvent;
import janus.gui.module.mframe.TabbedComponentStringsManagerListener;
import janus.gui.tools.renderers.MaterialIdRenderer;
import janus.gui.tools.renderers.ValueRenderer;
import janus.gui.viewer.common.RenderDataLayeredEvent;
import janus.gui.viewer.common.ViewerEventSender;
import janus.gui.viewer.common.ViewerLayered;
import janus.gui.viewer.common.ViewerListener;
import janus.gui.viewer.common.XAxisEvent;
import janus.gui.viewer.common.XAxisListener;
import janus.gui.viewer.common.layers.RenderDataLayerEvent;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.table.settings.TablerSettings;
import janus.help.HelpBroker;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.printing.Printing;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.table.NullSampler;
import janus.view.table.Sampler;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;
import org.brametro.tools.Frames;
import org.brametro.tools.JTableToolbox;
import org.brametro.tools.Java15Helper;
import org.brametro.tools.table.DoubleRenderer;
import org.brametro.tools.table.TableSorter;
import org.brametro.tools.table.groupableheader.GroupableTableHeader;

/**
 * Acts as layered viewer, x-axis listener, export source, help target and printable, and these
 * roles read the same lazily built JTable and its two models.
 */
public class Tabler extends JPanel implements ViewerLayered, XAxisListener, TableExportable, HelpBroker,
        Printable {
    private final static Logger logger = Logger.getLogger(Tabler.class);

    /**
     * A single handler shared by the settings and the strings manager; the constructor and
     * setTablerSettings register it.
     */
    private EventHandler eventHandler = new EventHandler();

    private JScrollPane ivjJScrollPane = null;

    /**
     * Created lazily by getScrollPaneTable and null until then.
     */
    private JTable ivjScrollPaneTable = null;

    private ViewerEventSender viewerEventSender;

    private TablerEventSender tablerEventSender;

    private TabbedComponentEventSender tabbedComponentEventSender;

    public static final int RANGE_ADAPT = 1;

    public static final int RANGE_FIXED = 2;

    /**
     * RANGE_ADAPT makes refresh recompute the x range from every TableData; RANGE_FIXED keeps
     * whatever range was last set.
     */
    private int rangeMode = RANGE_ADAPT;

    /**
     * When true, refresh gathers the x values of all data into tablerParameters; when false it
     * stores an empty array.
     */
    private boolean useXValuesFromData;

    /**
     * Holds earlier samplers and ranges per x variable, so onXAxisChanged can restore them.
     */
    private TablerSamplerStacks samplerStacks;

    /**
     * Passed to each TableData in refresh to obtain its x range and x values, and sent to
     * listeners whenever it changes.
     */
    private TablingTablerParameters tablerParameters;

    private TablerSettings settings;

    private TablerStringsManager stringsManager;

    private TableType tableType;

    private JTextArea ivjJTextAreaTitle = null;

    /**
     * TableData entries, newest first because addTableProducer inserts at index 0; the list is
     * raw, so each read casts.
     */
    private List tableDatas;

    private TablerTableModel tableModel = null;

    private TablerTableColumnModel columnModel = null;

    /**
     * Order matters: tableDatas, the senders, stringsManager and settings must exist before
     * initialize, because building the title area reads settings and refreshTitle reads
     * stringsManager. The table starts with the table type's preferred x variable, an adaptive
     * range and x values taken from the data.
     */
    public Tabler(TableType tableType) {
        super();
        tableDatas = new LinkedList();
        viewerEventSender = new ViewerEventSender(this);
        tablerEventSender = new TablerEventSender(this);
        tabbedComponentEventSender = new TabbedComponentEventSender(this);
        this.tableType = tableType;
        Variable xVariable = tableType.getPreferedXVariable();
        tablerParameters = new TablingTablerParameters();
        tablerParameters.setXVariable(xVariable);
        rangeMode = RANGE_ADAPT;
        useXValuesFromData = true;
        samplerStacks = new TablerSamplerStacks(tableType.getXAxisVariables());
        stringsManager = new TablerStringsManager();
        stringsManager.addListener(eventHandler);
        settings = new TablerSettings();
        // A failure to load the default settings is printed and ignored, so the viewer is still
        // built with the settings as constructed.
        try {
            settings.initializeFromSettings("default");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        settings.addPropertyChangeListener(eventHandler);
        initialize();
    }

    public void addListener(TablerListener listenerToAdd) {
        tablerEventSender.addListener(listenerToAdd);
    }

    public void addTabbedComponentListener(TabbedComponentListener listenerToAdd) {
        tabbedComponentEventSender.addListener(listenerToAdd);
    }

    public void removeTabbedComponentListener(TabbedComponentListener listenerToRemove) {
        tabbedComponentEventSender.removeListener(listenerToRemove);
    }

    /**
     * Inserts the new data at the front, notifies tabler and tab listeners, records the producer's
     * title for the tab text, feeds the data to both models, then refreshes the contents and the
     * title. A TablingException is logged and not rethrown.
     */
    public void addTableProducer(TableProducer tableProducerToAdd, AbsoluteRefs absoluteReferences) {
        logger.debug("addTableProduce(tableProducerToAdd=" + tableProducerToAdd);
        try {
            TableData newTableData = new TableData(this, tableProducerToAdd, absoluteReferences);
            tableDatas.add(0, newTableData);
            tablerEventSender.fireTableDataAdded(newTableData);
            tabbedComponentEventSender.fireRenderDataAdded(newTableData);
            stringsManager.addProducer(absoluteReferences, tableProducerToAdd.getTableTypeNeeded().getTitle());
            tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());
            getTableColumnModel().addTableData(newTableData);
            getTableModel().addTableData(newTableData);
            refresh();
            refreshTitle();
        } catch (TablingException e) {
            logger.error(e);
        }
    }

    /**
     * Removes every entry whose refs equal the given ones, not just the first; refresh and
     * refreshTitle run even when nothing matched.
     */
    public void removeTableProducer(AbsoluteRefs selectionReferencesToRemove) {
        logger.debug("removeTableProducer(" + selectionReferencesToRemove + ")");
        for (Iterator it = tableDatas.iterator(); it.hasNext();) {
            TableData tableData = (TableData) it.next();
            if (tableData.getDataRefs().equals(selectionReferencesToRemove)) {
                TableProducer tableProducerToRemove = tableData.getTableProducer();
                getTableColumnModel().removeTableData(tableData);
                getTableModel().removeTableData(tableData);
                tablerEventSender.fireTableDataRemoved(tableData);
                tabbedComponentEventSender.fireRenderDataRemoved(tableData);
                // Removing through the iterator keeps the loop valid while the list changes.
                it.remove();
                // A failure here is only logged; by this point the data is already gone from both
                // models and from the list.
                try {
                    stringsManager.removeProducer(selectionReferencesToRemove, tableProducerToRemove
                            .getTableTypeNeeded().getTitle());
                    tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString());
                } catch (TablingException e) {
                    logger.error(e);
                }
            }
        }
        refresh();
        refreshTitle();
    }

    public void addTablerListener(TablerListener aListener) {
        tablerEventSender.addListener(aListener);
    }

    public void removeTablerListener(TablerListener listenerToRemove) {
        tablerEventSender.removeListener(listenerToRemove);
    }

    public void addViewerListener(ViewerListener aListener) {
        viewerEventSender.addListener(aListener);
    }

    public void removeViewerListener(ViewerListener aListener) {
        viewerEventSender.removeListener(aListener);
    }

    /**
     * A one-element array, because the table has only an x axis.
     */
    public Variable[] getAxisVariables() {
        return new Variable[] { getTablerParameters().getXVariable() };
    }

    /**
     * A hash set of the refs of all shown data; equal refs collapse to one entry, and the set is
     * empty when nothing is shown.
     */
    public AbsoluteRefsSet getDisplayedRefs() {
        AbsoluteRefsSet result = new AbsoluteRefsHashSet();
        for (Iterator it = tableDatas.iterator(); it.hasNext();) {
            TableData tableData = (TableData) it.next();
            result.add(tableData.getDataRefs());
        }
        return result;
    }

    /**
     * Each call wraps the current models in a fresh adapter, so an export reflects the last
     * refresh.
     */
    public String[][] getExportTableHeaders() {
        ExportTableAdapter adapter = new ExportTableAdapterGroupableColumnModel(getTableModel(),
                getTableColumnModel());
        return adapter.getExportTableHeaders();
    }

    /**
     * keepUnits is passed through to the adapter unchanged.
     */
    public String[][] getExportTableCells(boolean keepUnits) {
        ExportTableAdapter adapter = new ExportTableAdapterGroupableColumnModel(getTableModel(),
                getTableColumnModel());
        return adapter.getExportTableCells(keepUnits);
    }

    public String getHashString() {
        return "Table viewer";
    }

    public String getPrintSettingsString() {
        return "tabler";
    }

    public String getHelpId() {
        return "tabler";
    }

    /**
     * Lazily builds the scroll pane. The inner getJScrollPane call returns the field, which is
     * already assigned, and getScrollPaneTable calling back here finds it set too, so no loop
     * arises. Exceptions go to the shared error handler, and the pane is returned as far as it was
     * configured.
     */
    private javax.swing.JScrollPane getJScrollPane() {
        if (ivjJScrollPane == null) {
            try {
                ivjJScrollPane = new javax.swing.JScrollPane();
                ivjJScrollPane.setName("JScrollPane");
                ivjJScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                ivjJScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                getJScrollPane().setViewportView(getScrollPaneTable());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJScrollPane;
    }

    /**
     * Lazily builds a read-only, word-wrapping title area whose visibility follows the title
     * display setting. The refreshTitle call here finds the field already set, so it fills in the
     * text without recursing.
     */
    private javax.swing.JTextArea getJTextAreaTitle() {
        if (ivjJTextAreaTitle == null) {
            try {
                ivjJTextAreaTitle = new javax.swing.JTextArea();
                ivjJTextAreaTitle.setName("JTextAreaTitle");
                ivjJTextAreaTitle.setLineWrap(true);
                ivjJTextAreaTitle.setWrapStyleWord(true);
                ivjJTextAreaTitle.setMinimumSize(new Dimension(100, 1));
                ivjJTextAreaTitle.setEditable(false);
                ivjJTextAreaTitle.setVisible(settings.getStrings().getTitle().isDisplay());
                refreshTitle();
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextAreaTitle;
    }

    /**
     * Every call builds a new editor and subscribes it to tabler events; nothing here removes it
     * later.
     */
    public JPanel getPropertyEditor() {
        TablerPropertyEditor result = new TablerPropertyEditor(this);
        tablerEventSender.addListener(result);
        return result;
    }

    /**
     * Builds the table around the custom column model and a GroupableTableHeader, installs
     * renderers for Double, MaterialId and AbstractValue cells, and sets a TableSorter over the
     * table model as the JTable's model.
     */
    private javax.swing.JTable getScrollPaneTable() {
        if (ivjScrollPaneTable == null) {
            try {
                ivjScrollPaneTable = new javax.swing.JTable();
                ivjScrollPaneTable.setName("TablerTable");
                // With automatic column creation off, setting the model below does not replace the
                // custom column model with default columns.
                ivjScrollPaneTable.setAutoCreateColumnsFromModel(false);
                TablerTableColumnModel myTableColumnModel = getTableColumnModel();
                ivjScrollPaneTable.setColumnModel(myTableColumnModel);
                ivjScrollPaneTable.setTableHeader(new GroupableTableHeader(myTableColumnModel));
                // Columns keep their own widths, and the pane scrolls horizontally instead of
                // squeezing them.
                ivjScrollPaneTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                getJScrollPane().setColumnHeaderView(ivjScrollPaneTable.getTableHeader());
                Frames.scrollModeHelper(getJScrollPane().getViewport());

                ivjScrollPaneTable.setDefaultRenderer(Double.class, new DoubleRenderer());
                ivjScrollPaneTable.setDefaultRenderer(MaterialId.class, new MaterialIdRenderer());
                ivjScrollPaneTable.setDefaultRenderer(AbstractValue.class, new ValueRenderer());

                TablerTableModel myTableModel = getTableModel();
                // The JTable sees the sorter, not TablerTableModel directly; header clicks are
                // wired to the sorter two lines below.
                TableSorter sorter = new TableSorter(myTableModel);
                ivjScrollPaneTable.setModel(sorter);
                sorter.addTableHeaderMouseListener(ivjScrollPaneTable);

            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjScrollPaneTable;
    }

    /**
     * Both getters return the same strings manager, typed either for tab use or for tabler use.
     */
    public TabbedComponentStringsManager getStringsManager() {
        return stringsManager;
    }

    public TablerStringsManager getTablerStringsManager() {
        return stringsManager;
    }

    /**
     * Loads a new icon from the classpath on each call.
     */
    public Icon getTabIcon() {
        return new ImageIcon(getClass().getResource("/images/tabler.gif"));
    }

    public TablingTablerParameters getTablerParameters() {
        return tablerParameters;
    }

    public TableType getTableType() {
        return tableType;
    }

    public String getTabName() {
        return "Tabler";
    }

    public String getTabTip() {
        return null;
    }

    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Lazy; building the table model forces the column model into existence first, since the table
     * model is given a reference to it.
     */
    private TablerTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new TablerTableModel(this,getTableColumnModel());
        }
        return tableModel;
    }

    /**
     * Lazy, and built with the strings manager, which it shares with the title and tab text.
     */
    private TablerTableColumnModel getTableColumnModel() {
        if (columnModel == null) {
            columnModel = new TablerTableColumnModel(this, getTablerStringsManager());
        }
        return columnModel;
    }

    /**
     * Places the scroll pane in the center and the title area above it; either getter may run its
     * lazy build here.
     */
    private void initialize() {
        try {
            setName("Tabler");
            setLayout(new java.awt.BorderLayout());
            add(getJScrollPane(), "Center");
            add(getJTextAreaTitle(), "North");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * A linear scan that returns true as soon as one entry's refs equal the given refs.
     */
    public boolean isDisplaying(AbsoluteRefs refs) {
        for (Iterator it = tableDatas.iterator(); it.hasNext();) {
            TableData tableData = (TableData) it.next();
            if (tableData.getDataRefs().equals(refs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validity is checked against the current x variable only.
     */
    public boolean isRenderingDataParametersValid(RenderingDataParameters renderingDataParameters) {
        return renderingDataParameters.is2DValid(getTablerParameters().getXVariable());
    }

    /**
     * Adding or removing a layer re-announces the changed data and refreshes, so the event source
     * must be a TableData. Other event types are ignored.
     */
    public void onRenderDataLayeredEvent(RenderDataLayeredEvent e) {
        switch (e.getType()) {
        case RenderDataLayeredEvent.LAYER_ADDED:
        case RenderDataLayeredEvent.LAYER_REMOVED:
            tablerEventSender.fireTableDataChanged((TableData) e.getSource());
            refresh();
            break;
        }
    }

    /**
     * Render changes only need a refresh; other event types are ignored.
     */
    public void onRenderDataLayerEvent(RenderDataLayerEvent e) {
        switch (e.getType()) {
        case RenderDataLayerEvent.RENDER_CHANGED:
        case RenderDataLayerEvent.RENDER_PROPERTY_CHANGED:
            refresh();
            break;
        }
    }

    /**
     * Does nothing when the variable is unchanged. Otherwise it pushes the old variable's sampler
     * and range. If samplerStacks yields an entry for the new variable, that entry's sampler and
     * range return with the range fixed. If not, a null sampler and an empty range are set in
     * adaptive mode, so refresh derives the range from the data. Listeners then hear of the
     * parameters, the x variable and the axis variables, in that order, before refresh runs.
     */
    public void onXAxisChanged(XAxisEvent e) {
        Variable newXVariable = (Variable) e.getMessage();
        Variable oldXVariable = tablerParameters.getXVariable();
        if (!newXVariable.equals(oldXVariable)) {
            // Saved before the x variable changes, so the entry is keyed by the old variable.
            samplerStacks.pushOld(
                    oldXVariable,
                    tablerParameters.getXSampler(),
                    tablerParameters.getRange());
            tablerParameters.setXVariable(newXVariable);
            TablerSamplerStacks.Entry entry = samplerStacks.popOld(newXVariable);
            if (entry != null) {
                Sampler newXSampler = entry.getXSampler();
                ValueRange newRange = entry.getRange();
                tablerParameters.setXSampler(newXSampler);
                tablerParameters.setRange(newRange);
                rangeMode = RANGE_FIXED;
            } else {
                tablerParameters.setXSampler(NullSampler.INSTANCE);
                tablerParameters.setRange(ValueRange.EMPTY);
                rangeMode = RANGE_ADAPT;
            }
            tablerEventSender.fireParametersChanged(tablerParameters);
            tablerEventSender.fireXAxisVariableChanged(newXVariable);
            viewerEventSender.fireAxisVariablesChanged(new Variable[] { newXVariable });
            refresh();
        }
    }

    // Paints the rows of the page scaled to the page width, then the header above them.
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws java.awt.print.PrinterException {
        // Worked example: an imageable height of 700 and a font height of 14 leave a pageHeight of
        // 686 for the header and rows, with the bottom band holding the page number.
        Graphics2D g2 = Printing.getGraphics2D(graphics, pageFormat);
        g2.setColor(Color.black);
        int fontHeight = g2.getFontMetrics().getHeight();
        int fontDesent = g2.getFontMetrics().getDescent();
        double pageHeight = pageFormat.getImageableHeight() - fontHeight;
        double pageWidth = pageFormat.getImageableWidth();
        double tableWidth = (double) getScrollPaneTable().getColumnModel().getTotalColumnWidth();
        double scale = 1;
        // A table wider than the page is shrunk to fit, while a narrower table prints at full size
        // and is never enlarged. With a table width of 1000 and a page width of 500, the scale is
        // 0.5.
        if (tableWidth >= pageWidth) {
            scale = pageWidth / tableWidth;
        }
        // With a header height of 20 and a row height plus margin of 20, both become 10 on the
        // page.
        double headerHeightOnPage = getScrollPaneTable().getTableHeader().getHeight() * scale;
        double tableWidthOnPage = tableWidth * scale;
        double oneRowHeight = (getScrollPaneTable().getRowHeight() + getScrollPaneTable().getRowMargin()) * scale;
        // (686 - 10) / 10 = 67.6, which truncates to 67 full rows per page, so pageHeightForTable
        // is 670 and no row is cut across pages.
        int numRowsOnAPage = (int) ((pageHeight - headerHeightOnPage) / oneRowHeight);
        double pageHeightForTable = oneRowHeight * numRowsOnAPage;
        // 150 rows give ceil(150 / 67) = 3 pages; with no rows the count is 0, and even page 0
        // reports NO_SUCH_PAGE.
        int totalNumPages = (int) Math.ceil(((double) getScrollPaneTable().getRowCount()) / numRowsOnAPage);
        if (pageIndex >= totalNumPages) {
            return NO_SUCH_PAGE;
        }
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // The page number is roughly centered, with its baseline one descent above the bottom of
        // the imageable area.
        g2.drawString("Page: " + (pageIndex + 1) + "/" + totalNumPages, (int) pageWidth / 2 - 35, (int) (pageHeight + fontHeight
                - fontDesent));
        // Shifts down past the header, then up by the rows of earlier pages, so this page's first
        // row lands right under the header.
        g2.translate(0f, headerHeightOnPage);
        g2.translate(0f, -pageIndex * pageHeightForTable);
        // On the last page the clip covers only the remaining rows: for page index 2 these are
        // rows 134 to 149, which is 16 rows or 160 units.
        if (pageIndex + 1 == totalNumPages) {
            int lastRowPrinted = numRowsOnAPage * pageIndex;
            int numRowsLeft = getScrollPaneTable().getRowCount() - lastRowPrinted;
            g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math
                    .ceil(oneRowHeight * numRowsLeft));
        }
        else {
            // Other pages clip to exactly their own rows, so rows belonging to neighbouring pages
            // are not drawn.
            g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math
                    .ceil(pageHeightForTable));
        }
        // Scaling comes after clipping, so the clip stays in page units while the table paints in
        // its own units.
        g2.scale(scale, scale);
        getScrollPaneTable().paint(g2);
        // Undoes the scale and both translations to get back to the imageable origin, then clips
        // to the header band and paints the header at the same scale.
        g2.scale(1 / scale, 1 / scale);
        g2.translate(0f, pageIndex * pageHeightForTable);
        g2.translate(0f, -headerHeightOnPage);
        g2.setClip(0, 0, (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(headerHeightOnPage));
        g2.scale(scale, scale);
        getScrollPaneTable().getTableHeader().paint(g2);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Works in three steps. In adaptive mode the x range becomes the union of every TableData's
     * range. With x values from data, the sorted union of their x values is stored. Then columns
     * and rows are rebuilt and their widths fitted. A TableData that throws is logged and skipped,
     * so the rest still show.
     */
    public void refresh() {
        long nanoStart = Java15Helper.System_nanoTime();
        if (rangeMode == RANGE_ADAPT) {
            ValueRange.Builder xRangeBuilder = new ValueRange.Builder();
            for (Iterator it = tableDatas.iterator(); it.hasNext();) {
                TableData tableData = (TableData) it.next();
                try {
                    xRangeBuilder.union(tableData.getXRange(tablerParameters));
                } catch (RenderingException e) {
                    logger.error(e);
                }
            }
            ValueRange xRange = xRangeBuilder.getResult();
            // Parameter listeners fire only when the range actually changes.
            if (!xRange.equals(tablerParameters.getRange())) {
                tablerParameters.setRange(xRange);
                tablerEventSender.fireParametersChanged(tablerParameters);
            }
        }
        if (useXValuesFromData) {
            // A TreeSet sorts the values and drops duplicates, so data with 1, 2, 3 and data with
            // 2, 4 give 1, 2, 3, 4. The values must therefore be mutually comparable.
            SortedSet xValuesSet = new TreeSet();
            for (Iterator it = tableDatas.iterator(); it.hasNext();) {
                TableData tableData = (TableData) it.next();
                try {
                    AbstractValue[] dataXValues = tableData.getDataXValues(tablerParameters);
                    for (int i = 0; i < dataXValues.length; i++) {
                        xValuesSet.add(dataXValues[i]);
                    }
                } catch (RenderingException e) {
                    logger.error(e);
                }
            }
            AbstractValue[] xValues = (AbstractValue[]) xValuesSet.toArray(new AbstractValue[0]);
            tablerParameters.setXValues(xValues);
        } else {
            // An empty array rather than null when data x values are off.
            tablerParameters.setXValues(new AbstractValue[0]);
        }
        // The column model is refreshed first, then the table model, which was built with a
        // reference to it.
        getTableColumnModel().refresh();
        getTableModel().refresh();
        JTableToolbox.sizeAllColumnsWidthToFit(getScrollPaneTable(), -1, -1);
        long nanoElapsed = Java15Helper.System_nanoTime() - nanoStart;
        // Converts nanoseconds to milliseconds: 2,500,000 ns is logged as 2.5 ms.
        double totalMillisecs = nanoElapsed / (1000.0 * 1000.0);
        logger.debug("Tabler.refresh = " + totalMillisecs + " ms");
    }

    /**
     * Joins the strings manager's title lines with newlines, so lines "A" and "B" become "A\nB".
     * When the display setting is off, the area is hidden and its text is left as it was.
     */
    public void refreshTitle() {
        TextSettings titleTextSettings = settings.getStrings().getTitle();
        String[] lines = stringsManager.getTitle(titleTextSettings);
        if (titleTextSettings.isDisplay()) {
            getJTextAreaTitle().setVisible(true);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (i > 0) {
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

    /**
     * The new settings get the shared handler so that their changes update the title, and the
     * title is redrawn at once.
     */
    public void setTablerSettings(TablerSettings settings) {
        this.settings = settings;
        this.settings.addPropertyChangeListener(eventHandler);
        refreshTitle();
    }

    public int getRangeMode() {
        return rangeMode;
    }

    /**
     * Refreshes only on a real change; switching to RANGE_ADAPT makes that refresh recompute the
     * range from the data.
     */
    public void setRangeMode(int rangeMode) {
        if (rangeMode != this.rangeMode) {
            this.rangeMode = rangeMode;
            refresh();
        }
    }

    public boolean isUseXValuesFromData() {
        return useXValuesFromData;
    }

    /**
     * Listeners hear of the change before refresh recomputes the x values.
     */
    public void setUseXValuesFromData(boolean useXValuesFromData) {
        if (useXValuesFromData != this.useXValuesFromData) {
            this.useXValuesFromData = useXValuesFromData;
            tablerEventSender.fireParametersChanged(tablerParameters);
            refresh();
        }
    }

    public ValueRange getRange() {
        return tablerParameters.getRange();
    }

    /**
     * An equal range is ignored. Otherwise the old sampler and range are saved under the current
     * variable and the mode becomes fixed, so the following refresh does not overwrite the new
     * range.
     */
    public void setRange(ValueRange range) {
        if (!range.equals(tablerParameters.getRange())) {
            samplerStacks.pushOld(tablerParameters.getXVariable(), tablerParameters.getXSampler(),
                    tablerParameters.getRange());
            rangeMode = RANGE_FIXED;
            tablerParameters.setRange(range);
            tablerEventSender.fireParametersChanged(tablerParameters);
            refresh();
        }
    }

    public Sampler getXSampler() {
        return tablerParameters.getXSampler();
    }

    /**
     * Works like setRange, except that the range mode is left as it is.
     */
    public void setXSampler(Sampler sampler) {
        if (!sampler.equals(tablerParameters.getXSampler())) {
            samplerStacks.pushOld(tablerParameters.getXVariable(), tablerParameters.getXSampler(),
                    tablerParameters.getRange());
            tablerParameters.setXSampler(sampler);
            tablerEventSender.fireParametersChanged(tablerParameters);
            refresh();
        }
    }

    /**
     * Settings property changes only redraw the title, while strings-manager events trigger a full
     * refresh.
     */
    private class EventHandler implements PropertyChangeListener, TabbedComponentStringsManagerListener {
        public void propertyChange(PropertyChangeEvent evt) {
            refreshTitle();
        }

        public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e) {
            refresh();
        }
    }
}
