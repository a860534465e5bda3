/*
 * The first test builds a local H2 base from one ENDF file, serves it over HTTP through
 * ConnectionServer on a JDK HttpServer, and writes a settings file naming that URL as base "web".
 * It then launches the application from a command line that opens reaction MT18 of library TEST in
 * a Renderer. A WeightingDialog opened on the renderer's context must offer at least one tickable
 * row. The test is skipped without a display and bounded to a minute. The second test needs no
 * base: it adds one reaction refs to a WeightingSelectionTreeModel and checks which selections get
 * ticked.
 */
package janus.gui.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.Versions;
import janus.commandline.CommandLineMode;
import janus.commandline.CommandLineParser;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.http.server.ConnectionServer;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.gui.module.mframe.Renderer;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.selection.tree.SelectionTree;
import janus.gui.module.selection.tree.SelectionTreeShorterNode;
import janus.gui.module.selection.tree.ShorterTreeTableModelAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The weighting dialog of a renderer on the data of an HTTP base.
 */
public class WeightingDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void treeOfAnHttpBaseHoldsItsCrossSection() throws Exception {
		// The renderer and the dialog are real windows, so without a display the test is skipped
		// rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = tmp.newFolder("base");
		// Same id shape as a local base elsewhere; the import's third argument, TEST, is the
		// library opened later with -open.
		String id = "LOCAL:label=local|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "TEST",
				new File(getClass().getResource("/endf/u235-small.endf").toURI()).getPath()}));
		engine.run();
		JanisReadConnection local = JanisConnectionIdFactory.buildFromString(id).openConnection();
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext(ConnectionServer.getPath(), new ConnectionServer(local));
		server.start();
		Renderer renderer = null;
		try {
			File home = tmp.newFolder("home");
			Properties p = new Properties();
			// The settings name one URL base, the HTTP id labelled web, so that -open can refer to
			// it by that label.
			p.setProperty("basespool.url.number", "1");
			p.setProperty("basespool.url.1", "HTTP:label=web|url=http://localhost:" + server.getAddress().getPort() + "/");
			p.setProperty("basespool.load.number", "1");
			p.setProperty("basespool.load.1", "false");
			// The file is written under the new home before user.home is switched and
			// setupSettings runs.
			FileOutputStream out = new FileOutputStream(new File(home, "janis_" + Versions.getVersionSettings() + "_settings.txt"));
			p.store(out, null);
			out.close();
			System.setProperty("user.home", home.getPath());
			CommandLineMode.setupSettings();
			// Opens from base web, library TEST, material 92-235-0, reaction MT18.
			CommandLineMode mode = CommandLineParser.parse(new String[] {"-open", "web", "N", "TEST", "SIG", "92-235-0", "MT18"});
			mode.launch();
			renderer = (Renderer) mode.getMainFrame();
			// Waits until the event thread has run the tasks queued before this point, such as
			// those from launch.
			idle();

			RendererToolsContext context = renderer.getRendererToolsContext();
			// the nodes of the base other than data can't be sent by the server: the dialog must not ask for them
			WeightingDialog dialog = new WeightingDialog(renderer, context.getRwConnections(), context.getSelectionComponent());
			JTable tree = (JTable) find(dialog.getContentPane(), JTable.class);
			boolean editable = false;
			// The test only needs one row whose tick column is editable.
			for (int row = 0; row < tree.getRowCount(); row++) editable |= tree.isCellEditable(row, 1);
			assertTrue(editable);
			dialog.dispose();
		} finally {
			if (renderer != null) {
				// The window listeners are removed first, so none of them runs on this dispose.
				WindowListener[] listeners = renderer.getWindowListeners();
				for (int i = 0; i < listeners.length; i++) renderer.removeWindowListener(listeners[i]);
				renderer.dispose();
			}
			// The server stops with no delay before the local connection it reads from is shut
			// down.
			server.stop(0);
			local.shutdown();
		}
	}

	@Test
	public void selectionOfTheRendererTicksOnlyData() throws Exception {
		Settings.initialize(new FactorySettings("janis_default_settings"));
		AbsoluteRefs reaction = new AbsoluteRefs(JanisConnectionIdFactory.buildFromString("DUMMY:label=base|verbose=false"));
		reaction.setDatatypeId(DataTypeId.INTER_NEUTRON);
		reaction.setDatasetId(new DataSetId("TEST"));
		reaction.setCategoryId(CategoryId.CROSS);
		reaction.setMaterialId(new IsotopeMaterialId(92, 143, 0));
		reaction.setDatablockId(new ReactionId(18));
		WeightingSelectionTreeModel model = new WeightingSelectionTreeModel();
		// The SelectionTree builds the model's nodes from the refs; only the model is queried
		// afterwards.
		new SelectionTree(new ShorterTreeTableModelAdapter(model, new SelectionTreeShorterNode.Factory())).addRefs(reaction);
		// a folder selected in the renderer can't be weighted: it is not ticked
		assertEquals(0, model.setSelectedRefs(new AbsoluteRefsHashSet(reaction.getParentAbsoluteRefs())));
		assertTrue(model.getSelectedRefs().isEmpty());
		// The return value counts the refs ticked: 1, the reaction itself.
		assertEquals(1, model.setSelectedRefs(new AbsoluteRefsHashSet(reaction)));
		assertEquals(new AbsoluteRefsHashSet(reaction), model.getSelectedRefs());
	}

	/**
	 * Depth-first search for the first component of the given class; null when there is none.
	 */
	private static Component find(Container container, Class type) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * An empty task run with invokeAndWait returns only after every event queued before it.
	 */
	private static void idle() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
