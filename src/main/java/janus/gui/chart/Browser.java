/*
 * Builds and drives the main window. A selection in the database tree yields the refs of a
 * category, whose mini-material matrix is fetched from the connection pool and shown in the chart
 * view with a colour mode, a parity mask and a colour table. The Browser is itself the listener
 * for the trees' property changes, the chart's cell events, both combos, the colour table model
 * and the menu items, and it tells them apart by source or property name. initialSettings reads
 * the settings after construction, and exit writes them back before the pool is shut down and the
 * process ends.
 */
package janus.gui.chart;

import janus.Janis;
import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterial;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ExportImage;
import janus.gui.HelpMenu;
import janus.gui.chart.chartview.ChartView;
import janus.gui.chart.chartview.ChartViewEvent;
import janus.gui.chart.chartview.ChartViewListener;
import janus.gui.chart.chartview.EvaluationRenderer;
import janus.gui.chart.colors.ColorCodeTableModel;
import janus.gui.chart.colors.MiniMaterialFilterModel;
import janus.gui.chart.colors.ParityMask;
import janus.gui.chart.tools.ChartParser;
import janus.gui.chart.tools.ColorTableCellEditor;
import janus.gui.chart.tools.MemoryMonitorDialog;
import janus.gui.connection.ConnectionChooserComponent;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.connection.wizard.ConnectionWizard;
import janus.gui.connection.wizard.ConnectionWizardDVD;
import janus.gui.database.ImportDialog;
import janus.gui.database.wizard.ImportWizard;
import janus.gui.filters.ExportFamilyAccessory;
import janus.gui.module.mframe.Renderer;
import janus.gui.search.SearchesMenu;
import janus.gui.settings.SettingsFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;

/**
 * The main window: the tree of the bases on the left, over the tree of the materials of the
 * selected category; the chart of nuclides of that category on the right with its colour mode,
 * parity mask and colour table; the menus.
 */
public class Browser implements ChartViewListener, PropertyChangeListener, ActionListener,
		ItemListener, TableModelListener {

	private static final Logger logger = Logger.getLogger(Browser.class);

	private JFrame frame;
	private DatabaseTree databaseTree;
	private NucleusMapTree nucleusMapTree;
	private ChartView chartView;
	private JSplitPane mainSplitPane;
	private JSplitPane treesSplitPane;
	private JComboBox colorModeCombo;
	private JComboBox parityCombo;
	private JTable colorTable;
	private JLabel categoryLabel;

	private JMenuItem loadItem;
	private JMenuItem wizardItem;
	private JMenuItem wizardDVDItem;
	private JMenuItem importItem;
	private JMenuItem importWizardItem;
	private JMenuItem openChartItem;
	private JMenuItem exportChartItem;
	private JMenuItem settingsItem;
	private JMenuItem exitItem;
	private JCheckBoxMenuItem headerItem;
	private JCheckBoxMenuItem gridItem;
	private JCheckBoxMenuItem magicLinesItem;
	private JMenuItem zoomInItem;
	private JMenuItem zoomOutItem;
	private JMenuItem memoryItem;

	/**
	 * Built in initialSettings, so it is null until that call; the Browser then follows its colour
	 * changes.
	 */
	private Preferences preferences;
	/**
	 * Colour modes of the shown matrix, or null when the chart is empty. setChart and
	 * showColorMode keep the Browser registered only on the colour table model currently shown.
	 */
	private MiniMaterialFilterModel filterModel;
	/**
	 * Refs of the category shown by the chart; null for a chart read from a file or no chart.
	 */
	private AbsoluteRefs categoryRefs;

	/**
	 * Builds the widgets only. initialSettings and initialDatabaseTreeSelection are called
	 * afterwards, because the preferences and the chart flags are not set here.
	 */
	public Browser() {
		initialize();
	}

	public JFrame getFrame() {
		return frame;
	}

	// ----------------------------------------------------------------------------------------
	// SETTINGS
	// ----------------------------------------------------------------------------------------

	/**
	 * Applies the settings to the window: colours, chart flags, zoom.
	 */
	public void initialSettings() {
		// Registering here sends chartColor and cursorColor changes to propertyChange, whose
		// branches for them do not check the source.
		preferences = Preferences.getFromSettings();
		preferences.addPropertyChangeListener(this);
		chartView.setBackgroundColor(preferences.getChartColor());
		chartView.setCursorColor(preferences.getCursorColor());
		// The check items are set first and the chart then copies their state, so the menu and the
		// chart agree from the start.
		headerItem.setSelected(Settings.getBoolean("browser.chart_header"));
		gridItem.setSelected(Settings.getBoolean("browser.chart_grid"));
		magicLinesItem.setSelected(Settings.getBoolean("browser.chart_magic_lines"));
		chartView.setHeaderVisible(headerItem.isSelected());
		chartView.setShowGrid(gridItem.isSelected());
		chartView.setShowMagicLines(magicLinesItem.isSelected());
		// Without a stored cell size the chart keeps its own default.
		if (Settings.hasValue("chart.cell_size"))
			chartView.setCellSize(Settings.getInt("chart.cell_size"));
	}

	/**
	 * Selects again the category selected when the program was left, once the connections are
	 * loaded.
	 */
	public void initialDatabaseTreeSelection() {
		databaseTree.initialSettings();
	}

	/**
	 * Called only from exit. The cell size saved here is the current zoom, which initialSettings
	 * reads back.
	 */
	private void saveSettings() {
		Settings.setBoolean("browser.chart_header", headerItem.isSelected());
		Settings.setBoolean("browser.chart_grid", gridItem.isSelected());
		Settings.setBoolean("browser.chart_magic_lines", magicLinesItem.isSelected());
		Settings.setInt("chart.cell_size", chartView.getCellSize());
		// saves the settings too
		databaseTree.saveSettings();
	}

	// ----------------------------------------------------------------------------------------
	// CHART
	// ----------------------------------------------------------------------------------------

	/**
	 * Shows the chart of a category, or empties it when the refs are null.
	 */
	private void showCategory(AbsoluteRefs refs) {
		// Set before anything else, so propertyChange compares later selections against this
		// category even if loading its matrix fails.
		categoryRefs = refs;
		if (refs == null) {
			categoryLabel.setText(" ");
			nucleusMapTree.emptyTree();
			// A null filter model makes setChart clear the renderer, the colour modes and the
			// colour table.
			setChart(MiniMaterialMatrix.EMPTY_MATRIX, null);
			return;
		}
		Trace.user.info("Browser : show category " + refs.toShortString());
		categoryLabel.setText(refs.toShortString());
		nucleusMapTree.setCurrentCategoryRefs(refs);
		try {
			// On a connection error the chart is empty but categoryRefs still holds these refs, so
			// a new selection event with equal refs does not retry until another category is
			// chosen.
			MiniMaterialMatrix matrix = JanisConnectionsPool.getInstance().getMiniMaterialMatrix(refs);
			setChart(matrix, MiniMaterialFilterModel.forMatrix(matrix));
		} catch (JanisConnectionException e) {
			setChart(MiniMaterialMatrix.EMPTY_MATRIX, null);
			ConnectionExceptionDialog.showConnectionException(frame, e, "Chart error");
		}
	}

	/**
	 * Puts a matrix and its colour modes in the chart; a null filter model clears the chart.
	 */
	private void setChart(MiniMaterialMatrix matrix, MiniMaterialFilterModel newFilterModel) {
		// Detaching from the old colour table first stops edits to a model that is no longer shown
		// from repainting the chart.
		if (filterModel != null && filterModel.getColorFilterTableModel() != null)
			filterModel.getColorFilterTableModel().removeTableModelListener(this);
		filterModel = newFilterModel;
		chartView.setMiniMaterialMatrix(matrix);
		// The item listener is off while the combo model is replaced, so the swap cannot run
		// itemStateChanged while the chart is half set up.
		colorModeCombo.removeItemListener(this);
		if (filterModel == null) {
			chartView.setEvaRenderer(null);
			colorModeCombo.setModel(new javax.swing.DefaultComboBoxModel());
			colorTable.setModel(new javax.swing.table.DefaultTableModel());
		} else {
			EvaluationRenderer renderer;
			try {
				// Building the renderer can throw a connection error; then a dialog is shown and
				// the method stops.
				renderer = new EvaluationRenderer(matrix);
			} catch (JanisConnectionException e) {
				ConnectionExceptionDialog.showConnectionException(frame, e, "Chart error");
				return;
			}
			renderer.getPainter().setFilter(filterModel);
			// The new painter takes the parity chosen in the combo, so the user's parity carries
			// over to each newly shown category.
			renderer.getPainter().getParityMask().setParity((String) parityCombo.getSelectedItem());
			colorModeCombo.setModel(filterModel.getColorModeList());
			// Shows the filter model's current colour mode; this also registers the Browser on
			// that table model.
			showColorMode(filterModel.getColorFilterTableModel());
			chartView.setEvaRenderer(renderer);
		}
		// Re-attached so that later user choices in the colour mode combo reach itemStateChanged.
		colorModeCombo.addItemListener(this);
		chartView.repaint();
	}

	/**
	 * Switches the filter to another colour mode. It moves the table listener from the old mode to
	 * the new one, shows the new mode in the table, and sets the colour editor and narrow widths
	 * on the first two columns. filterModel must not be null here.
	 */
	private void showColorMode(ColorCodeTableModel mode) {
		if (filterModel.getColorFilterTableModel() != null)
			filterModel.getColorFilterTableModel().removeTableModelListener(this);
		filterModel.setColorFilterTableModel(mode);
		mode.addTableModelListener(this);
		colorTable.setModel(mode);
		// With the default JTable settings, setModel rebuilds the columns, so the editor and the
		// widths have to be set again on each switch.
		colorTable.getColumnModel().getColumn(0).setCellEditor(new ColorTableCellEditor());
		colorTable.getColumnModel().getColumn(0).setMaxWidth(60);
		colorTable.getColumnModel().getColumn(1).setMaxWidth(60);
	}

	/**
	 * A colour of the table was edited.
	 */
	public void tableChanged(TableModelEvent e) {
		// Any change of the table model repaints the whole chart.
		chartView.repaint();
	}

	/**
	 * Returns the cell of the chart at (n, z), or null.
	 */
	private MiniMaterial getMiniMaterial(Point cell) {
		// No renderer means an empty chart, so every position counts as having no cell.
		if (chartView.getEvaRenderer() == null)
			return null;
		// The event point holds (n, z), and the matrix is queried with z first, hence y then x.
		// For example, a cell at n = 8, z = 6 is read as getMiniMaterial(6, 8).
		return chartView.getEvaRenderer().getMatrix().getMiniMaterial(cell.y, cell.x);
	}

	/**
	 * Opens a renderer on the materials of a cell of the chart of a category.
	 */
	private void openRenderer(MiniMaterial miniMat) {
		// Charts read from a file have no category refs, so their cells open nothing, and neither
		// do cells without data.
		if (categoryRefs == null || miniMat == null || !miniMat.isDataAvailable())
			return;
		ChartableMaterialId[] matIds = miniMat.getMaterialsId();
		AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
		for (int i = 0; i < matIds.length; ++i) {
			// Each material gets new refs built from the category refs plus its own material id,
			// so every ref in the set names the same connection, datatype, dataset and category.
			AbsoluteRefs ar = new AbsoluteRefs(categoryRefs);
			ar.setMaterialId(matIds[i]);
			refsSet.add(ar);
		}
		Trace.user.info("Browser : open Renderer for " + refsSet);
		Renderer renderer = new Renderer();
		renderer.openRefs(refsSet);
		renderer.setVisible(true);
	}

	/**
	 * A single click only reveals the cell's first material in the nucleus tree; other materials
	 * of the same cell are not shown.
	 */
	public void cellClicked(ChartViewEvent cvEvent) {
		MiniMaterial miniMat = getMiniMaterial(cvEvent.getCellCoord());
		if (miniMat != null && miniMat.getMaterialsId().length > 0)
			nucleusMapTree.makeVisibleMaterial(miniMat.getMaterialsId()[0]);
	}

	public void cellSelected(ChartViewEvent cvEvent) {
		// Unlike a single click, this opens a renderer on every material of the cell.
		openRenderer(getMiniMaterial(cvEvent.getCellCoord()));
	}

	public void cursorMovedOnCell(ChartViewEvent cvEvent) {
	}

	public void mouseMovedOnCell(ChartViewEvent cvEvent) {
		MiniMaterial miniMat = getMiniMaterial(cvEvent.getCellCoord());
		// The tooltip reads Z-symbol-A from the cell; null removes the tooltip over empty
		// positions.
		chartView.setToolTipText(miniMat == null ? null : miniMat.getZString() + "-"
				+ miniMat.getSymbol() + "-" + miniMat.getAString());
	}

	/**
	 * Moves the chart cursor to the cell of a material chosen in the nucleus tree.
	 */
	private void showMaterialOnChart(Object materialId) {
		// Scans the matrix for the first cell that lists the material id, then moves the cursor
		// there and centres the view on it. An id found in no cell leaves the chart as it was.
		if (chartView.getEvaRenderer() == null)
			return;
		Iterator it = chartView.getEvaRenderer().getMatrix().iterator();
		while (it.hasNext()) {
			MiniMaterial miniMat = (MiniMaterial) it.next();
			ChartableMaterialId[] ids = miniMat.getMaterialsId();
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals(materialId)) {
					// Both calls take n then z, the order of the chart's cell coordinates.
					chartView.moveCursorTo(miniMat.getChartN(), miniMat.getChartZ());
					chartView.centre(miniMat.getChartN(), miniMat.getChartZ());
					return;
				}
			}
		}
	}

	/**
	 * The refs of the category at the end of a path of the database tree: the hidden root,
	 * connection, datatype, dataset, category. Null for another path.
	 */
	static AbsoluteRefs categoryRefsOf(TreePath path) {
		// Five components stand for the root, connection, datatype, dataset and category. For
		// example, a path of four ends at a dataset and gives null, which clears the chart.
		if (path == null || path.getPathCount() != 5)
			return null;
		// getUserObjectPath lists the user objects from the root down, so index 0 holds the root's
		// object and is skipped.
		Object[] ids = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObjectPath();
		AbsoluteRefs refs = new AbsoluteRefs();
		refs.setConnectionId((JanisConnectionId) ids[1]);
		refs.setDatatypeId((DataTypeId) ids[2]);
		refs.setDatasetId((DataSetId) ids[3]);
		refs.setCategoryId((CategoryId) ids[4]);
		return refs;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		try {
			if (evt.getSource() == databaseTree && "selectedTreePath".equals(evt.getPropertyName())) {
				// Null refs clear the chart only once, and equal refs are ignored, so a repeated
				// selection event does not fetch the matrix again.
				AbsoluteRefs refs = categoryRefsOf((TreePath) evt.getNewValue());
				// another level, or none (the base was removed or disconnected): no chart
				if (refs == null ? categoryRefs != null : !refs.equals(categoryRefs))
					showCategory(refs);
			} else if (evt.getSource() == nucleusMapTree
					&& "currentMaterialId".equals(evt.getPropertyName())) {
				showMaterialOnChart(evt.getNewValue());
			} else if ("chartColor".equals(evt.getPropertyName())) {
				chartView.setBackgroundColor((Color) evt.getNewValue());
			} else if ("cursorColor".equals(evt.getPropertyName())) {
				chartView.setCursorColor((Color) evt.getNewValue());
			}
		} catch (Throwable t) {
			// Errors thrown while handling the event go to the common error handler instead of out
			// of the listener.
			JanisErrorHandler.catchError(t);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// A combo fires a DESELECTED and a SELECTED event for one change; acting only on SELECTED
		// handles each change once.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		try {
			if (e.getSource() == colorModeCombo) {
				// The colour mode combo holds the filter model's ColorCodeTableModels, so the item
				// is the mode itself.
				showColorMode((ColorCodeTableModel) e.getItem());
				chartView.repaint();
			} else if (e.getSource() == parityCombo && chartView.getEvaRenderer() != null) {
				// With no renderer, the parity is kept only in the combo, and setChart reads it
				// when it builds the next renderer.
				chartView.getEvaRenderer().getPainter().getParityMask().setParity((String) e.getItem());
				chartView.repaint();
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	// ----------------------------------------------------------------------------------------
	// MENUS
	// ----------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) {
		// Each source is matched by identity against the items set in createMenuBar, and an
		// unmatched source does nothing. Zoom doubles or halves the cell size, and halving stops
		// at 1. Integer halving drops odd sizes: 3 zooms out to 1, which then stays, and zooming
		// in again gives 2, not 3.
		try {
			Object src = e.getSource();
			if (src == loadItem)
				ConnectionChooserComponent.showConnectionPoolLoadDialog(frame);
			else if (src == wizardItem)
				onConnectionWizard(false);
			else if (src == wizardDVDItem)
				onConnectionWizard(true);
			else if (src == importItem)
				new ImportDialog(frame).setVisible(true);
			else if (src == importWizardItem)
				onImportWizard();
			else if (src == openChartItem)
				onOpenChart();
			else if (src == exportChartItem)
				ExportFamilyAccessory.createExportFamilyDialog(new ExportImage(), chartView)
						.showDialog(frame, "Export");
			else if (src == settingsItem)
				new SettingsFrame().setVisible(true);
			else if (src == exitItem)
				exit();
			else if (src == headerItem)
				chartView.setHeaderVisible(headerItem.isSelected());
			else if (src == gridItem)
				chartView.setShowGrid(gridItem.isSelected());
			else if (src == magicLinesItem)
				chartView.setShowMagicLines(magicLinesItem.isSelected());
			else if (src == zoomInItem)
				chartView.setCellSize(chartView.getCellSize() * 2);
			else if (src == zoomOutItem && chartView.getCellSize() > 1)
				chartView.setCellSize(chartView.getCellSize() / 2);
			else if (src == memoryItem)
				new MemoryMonitorDialog(frame);
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	/**
	 * Runs a connection wizard and adds the connection it built to the pool.
	 */
	private void onConnectionWizard(boolean dvd) {
		// Only the CD wizard gives an x4 files path. It is saved to the settings at once, and only
		// when a connection was built too.
		JanisConnectionId connId;
		if (dvd) {
			ConnectionWizardDVD wizard = new ConnectionWizardDVD(frame, "Load bases from DVD", true);
			wizard.setVisible(true);
			connId = wizard.getResultConnectionId();
		} else {
			ConnectionWizard wizard = new ConnectionWizard(frame, "Load bases from CDs", true);
			wizard.setVisible(true);
			connId = wizard.getResultConnectionId();
			if (connId != null && wizard.getResultX4FilesPath() != null) {
				Settings.setString("x4files.root", wizard.getResultX4FilesPath());
				Settings.save();
			}
		}
		// A cancelled wizard leaves connId null, and nothing is added to the pool.
		if (connId == null)
			return;
		try {
			JanisConnectionsPool.add(connId, true, true);
		} catch (JanisConnectionException e) {
			ConnectionExceptionDialog.showConnectionException(frame, e, "Load base error");
		}
	}

	private void onImportWizard() {
		ImportWizard wizard = new ImportWizard(frame, "Import wizard", true);
		wizard.setVisible(true);
		// The wizard's result is passed to launchImport whatever the user chose in the wizard.
		ImportWizard.launchImport(wizard.getResult(), frame);
	}

	/**
	 * Shows a chart read from a file (lines "Z - symbol - A[m|n|o] : value").
	 */
	private void onOpenChart() throws Exception {
		// Window state changes only after parse returns, so a parse error leaves the current chart
		// in place. The error reaches the error handler in actionPerformed.
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Open chart");
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		ChartParser parser = new ChartParser();
		parser.parse(file);
		// With no category refs, the cells of a file chart open no renderer, and the next tree
		// selection of any category replaces the chart.
		categoryRefs = null;
		categoryLabel.setText(file.getName());
		nucleusMapTree.emptyTree();
		setChart(parser.getMinimaterialMatrix(), parser.getMinimaterialFilterModel());
	}

	private void exit() {
		Trace.user.info("Browser : exit");
		try {
			// A failure while saving or shutting down is only logged, so the window still closes
			// and the process still ends.
			saveSettings();
			Frames.saveValues(frame, mainSplitPane, treesSplitPane);
			JanisConnectionsPool.getInstance().shutdown();
		} catch (Throwable t) {
			logger.error("Exit", t);
		}
		// System.exit follows dispose, so nothing runs after this method.
		frame.dispose();
		System.exit(0);
	}

	/**
	 * Every item made here reports to actionPerformed, so a new item also needs a branch there.
	 */
	private JMenuItem createItem(JMenu menu, String text, int mnemonic) {
		JMenuItem item = new JMenuItem(text, mnemonic);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	private JCheckBoxMenuItem createCheckItem(JMenu menu, String text) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		loadItem = createItem(fileMenu, "Load base...", KeyEvent.VK_L);
		wizardItem = createItem(fileMenu, "Load bases from CDs...", KeyEvent.VK_C);
		wizardDVDItem = createItem(fileMenu, "Load bases from DVD...", KeyEvent.VK_D);
		// The recent bases submenu is not wired to this Browser here.
		fileMenu.add(new BasesRecentMenu());
		fileMenu.addSeparator();
		importItem = createItem(fileMenu, "Import...", KeyEvent.VK_I);
		importWizardItem = createItem(fileMenu, "Import wizard...", KeyEvent.VK_W);
		fileMenu.addSeparator();
		openChartItem = createItem(fileMenu, "Open chart...", KeyEvent.VK_O);
		exportChartItem = createItem(fileMenu, "Export chart...", KeyEvent.VK_E);
		fileMenu.addSeparator();
		settingsItem = createItem(fileMenu, "Settings...", KeyEvent.VK_S);
		fileMenu.addSeparator();
		exitItem = createItem(fileMenu, "Exit", KeyEvent.VK_X);
		menuBar.add(fileMenu);

		SearchesMenu searchesMenu = new SearchesMenu("Searches");
		searchesMenu.setMnemonic(KeyEvent.VK_S);
		menuBar.add(searchesMenu);

		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		headerItem = createCheckItem(viewMenu, "Chart rulers");
		gridItem = createCheckItem(viewMenu, "Chart grid");
		magicLinesItem = createCheckItem(viewMenu, "Magic numbers");
		viewMenu.addSeparator();
		zoomInItem = createItem(viewMenu, "Zoom in", KeyEvent.VK_I);
		// Ctrl with the keypad plus key; zoom out below uses Ctrl with keypad minus.
		zoomInItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, ActionEvent.CTRL_MASK));
		zoomOutItem = createItem(viewMenu, "Zoom out", KeyEvent.VK_O);
		zoomOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, ActionEvent.CTRL_MASK));
		viewMenu.addSeparator();
		memoryItem = createItem(viewMenu, "Memory monitor", KeyEvent.VK_M);
		menuBar.add(viewMenu);

		menuBar.add(new HelpMenu());
		return menuBar;
	}

	// ----------------------------------------------------------------------------------------
	// LAYOUT
	// ----------------------------------------------------------------------------------------

	private Component createChartPanel() {
		colorModeCombo = new JComboBox();
		// The parity combo listens from the start, while the colour mode combo gets its listener
		// in setChart.
		parityCombo = new JComboBox(new String[] { ParityMask.INACTIVE, ParityMask.EVEN_EVEN,
				ParityMask.EVEN_ODD, ParityMask.ODD_EVEN, ParityMask.ODD_ODD });
		parityCombo.addItemListener(this);
		JPanel modes = new JPanel(new FlowLayout(FlowLayout.LEFT));
		modes.add(new JLabel("Colour mode :"));
		modes.add(colorModeCombo);
		modes.add(new JLabel("Parity :"));
		modes.add(parityCombo);
		categoryLabel = new JLabel(" ");
		modes.add(categoryLabel);

		chartView = new ChartView();
		chartView.addChartViewListener(this);
		JScrollPane chartScrollPane = new JScrollPane(chartView);
		chartScrollPane.setName("ChartScrollPane");

		colorTable = new JTable();
		// Colour cells are drawn as a swatch: the cell is rendered with no text and its background
		// set to the colour value.
		colorTable.setDefaultRenderer(Color.class, new javax.swing.table.DefaultTableCellRenderer() {
			public static final long serialVersionUID = 5350643909130537284L;

			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
				setBackground((Color) value);
				return this;
			}
		});
		JScrollPane tableScrollPane = new JScrollPane(colorTable);
		tableScrollPane.setPreferredSize(new java.awt.Dimension(260, 120));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(modes, BorderLayout.NORTH);
		panel.add(chartScrollPane, BorderLayout.CENTER);
		panel.add(tableScrollPane, BorderLayout.EAST);
		return panel;
	}

	private void initialize() {
		frame = new JFrame("JANIS");
		frame.setName("Browser");
		// Closing only asks for confirmation. exit does the disposing, so answering No leaves the
		// window open.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				int choice = JOptionPane.showConfirmDialog(frame, "Exit JANIS ?", "Exit",
						JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION)
					exit();
			}
		});

		databaseTree = new DatabaseTree();
		databaseTree.setOwner(this);
		// Listening by property name keeps other tree properties out of propertyChange.
		databaseTree.addPropertyChangeListener("selectedTreePath", this);
		nucleusMapTree = new NucleusMapTree();
		nucleusMapTree.setBrowser(this);
		nucleusMapTree.addPropertyChangeListener("currentMaterialId", this);

		treesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, databaseTree,
				new JScrollPane(nucleusMapTree));
		treesSplitPane.setName("TreesSplitPane");
		treesSplitPane.setResizeWeight(0.5);
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treesSplitPane,
				createChartPanel());
		mainSplitPane.setName("MainSplitPane");
		mainSplitPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// These divider positions are defaults. The same split panes go to Frames.initializeJFrame
		// below, and exit saves them with Frames.saveValues.
		mainSplitPane.setDividerLocation(260);
		treesSplitPane.setDividerLocation(300);

		frame.setJMenuBar(createMenuBar());
		frame.setContentPane(mainSplitPane);
		frame.setSize(1000, 700);
		Frames.initializeJFrame(Browser.class, frame, Janis.ICON_RESOURCE_NAME, mainSplitPane,
				treesSplitPane);
		// Starts with an empty chart, which also attaches the colour mode listener.
		setChart(MiniMaterialMatrix.EMPTY_MATRIX, null);
		logger.debug("Browser built");
	}
}
