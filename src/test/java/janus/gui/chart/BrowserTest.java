/*
 * Tests the chart of nuclides in the main window. The first test imports the small U-235 ENDF file
 * into a local H2 base and writes the last-selection settings. It builds the Browser on the event
 * thread, then adds the connection to the pool and polls until ChartView has a renderer. Removing
 * the connection must then clear both the chart and the nucleus tree. The second test checks that
 * ChartView keeps the cursor on its nucleus when a matrix reaching a higher Z is set. setUp and
 * tearDown point user.home at a temporary folder and restore it afterwards.
 */
package janus.gui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.IsotopeMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.gui.chart.chartview.ChartView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window: once the bases of the pool get connected, the category selected when the
 * program was left is selected again, and its chart of nuclides, colour modes and materials are
 * shown.
 */
public class BrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String userHome;
	private Browser browser;
	private JanisConnectionId connId;

	@Before
	public void setUp() throws Exception {
		userHome = System.getProperty("user.home");
		// Any file resolved against user.home during the test lands in the temporary folder.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
	}

	@After
	public void tearDown() throws Exception {
		// The frame is disposed first, then the connection is removed if the test did not already
		// remove it, and user.home is restored last.
		if (browser != null)
			browser.getFrame().dispose();
		// connId is set to null once the test removes the base itself, so the base is not removed
		// twice.
		if (connId != null)
			JanisConnectionsPool.remove(connId);
		System.setProperty("user.home", userHome);
	}

	/**
	 * Depth-first search of the component tree. It returns the first component of the given type,
	 * checking a child before that child's descendants, or null if none is found.
	 */
	private static Component find(Container c, Class type) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void restoredCategoryIsCharted() throws Exception {
		File dir = tmp.newFolder("base");
		String endf = new File(getClass().getResource("/endf/u235-small.endf").toURI()).getPath();
		// The base lives in the test's own folder: an H2 database under dir/db, with root set to
		// the same folder.
		String id = "LOCAL:label=chart|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "TEST1", endf}));
		engine.run();
		connId = JanisConnectionIdFactory.buildFromString(id);

		PersistentSettings persistent = new PersistentSettings("test_settings.txt");
		persistent.setSuccessor(new FactorySettings("janis_default_settings"));
		Settings.initialize(persistent);
		// These keys name the connection, data type N, dataset TEST1 and category SIG. The Browser
		// must select that category again once the base connects.
		Settings.setString("databasetree.last.connection", connId.toExternalForm());
		Settings.setString("databasetree.last.datatype", "N");
		Settings.setString("databasetree.last.dataset", "TEST1");
		Settings.setString("databasetree.last.category", "SIG");

		// The Browser is built and given its settings on the event thread. The tree selection
		// comes in a second invokeAndWait, so it runs after the first call has finished.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				browser = new Browser();
				browser.initialSettings();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				browser.initialDatabaseTreeSelection();
			}
		});
		// as at start: the base is connected in its own thread, after the tree is set up
		JanisConnectionsPool.add(connId, true, true);
		final ChartView chart = (ChartView) find(browser.getFrame().getContentPane(), ChartView.class);
		// Polls up to 100 times, 50 ms apart (about 5 s). Each pass flushes the event queue with
		// an empty invokeAndWait, so updates posted by the connection thread have run before the
		// check.
		for (int i = 0; i < 100 && chart.getEvaRenderer() == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		}
		assertNotNull("the chart of the category", chart.getEvaRenderer());
		assertNotNull("U-235", chart.getEvaRenderer().getMatrix().getMiniMaterial(92, 143));
		JComboBox modes = (JComboBox) find(browser.getFrame().getContentPane(), JComboBox.class);
		// The cross-section chart offers two colour modes. The combo box is the first JComboBox
		// found in the window.
		assertEquals("the cross section modes", 2, modes.getItemCount());
		NucleusMapTree tree = (NucleusMapTree) find(browser.getFrame().getContentPane(), NucleusMapTree.class);
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		assertEquals(1, root.getChildCount());
		assertEquals("92 - Uranium", root.getChildAt(0).toString());

		// the base removed (popup menu of the tree): its chart goes with it
		JanisConnectionsPool.remove(connId);
		// The test removes the base here, so tearDown must not remove it again.
		connId = null;
		// Same polling as above, this time waiting for the renderer to go away.
		for (int i = 0; i < 100 && chart.getEvaRenderer() != null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		}
		assertNull("no chart", chart.getEvaRenderer());
		assertEquals(0, ((TreeNode) tree.getModel().getRoot()).getChildCount());
	}

	@Test
	public void cursorStaysOnItsNucleusWhenTheChartChanges() {
		ChartView chart = new ChartView();
		chart.setMiniMaterialMatrix(new MiniMaterialMatrix());
		// The cursor is placed at N 33, Z 27, which is Co-60.
		chart.moveCursorTo(33, 27);
		// a chart that reaches a higher Z (U-235) is counted from another top row
		MiniMaterialMatrix uranium = new MiniMaterialMatrix();
		uranium.setMiniMaterialState(new CrossMiniMaterialState(new IsotopeMaterialId(92, 143, 0), Double.NaN, Double.NaN));
		chart.setMiniMaterialMatrix(uranium);
		assertEquals(new Point(33, 27), chart.getCursorPosition());
		// getCursorLocation counts rows down from the top Z of the chart, here 92. So Z 27 is
		// drawn on row 65, while getCursorPosition stays (33, 27).
		assertEquals("the cursor is drawn on Co-60", new Point(33, 92 - 27), chart.getCursorLocation());
	}
}
