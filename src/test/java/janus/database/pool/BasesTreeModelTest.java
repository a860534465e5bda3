/*
 * Imports an ENDF file into a serialized base, registers its connection in the pool with settings
 * kept in an in-memory Properties, and watches one base node of a BasesTreeModel. The model is
 * built and expanded on the Swing event thread. After each pool change, the test waits for that
 * thread to catch up before reading the node's child count.
 */
package janus.database.pool;

import static org.junit.Assert.assertEquals;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.db.AbsoluteRefs;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.File;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.brametro.settings.Settings;
import org.brametro.settings.SettingsHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tree of the bases follows the state of the connections: the children loaded from a
 * connected base stay when a late state event comes, go when the base is disconnected and come
 * back when it is connected again.
 */
public class BasesTreeModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BasesTreeModel model;
	private BasesTreeNode node;

	/**
	 * Waits until every event queued on the Swing thread before this one has run, so pool events
	 * posted there are handled before the next check.
	 */
	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	@Test
	public void childrenFollowConnectionState() throws Exception {
		String id = "SERIALIZED:label=tree|file=" + new File(tmp.getRoot(), "base");
		String endf = new File(getClass().getResource("/endf/u235-small.endf").toURI()).getPath();
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "TREE1", endf}));
		engine.run();
		final JanisConnectionId connId = JanisConnectionIdFactory.buildFromString(id);
		final Properties p = new Properties();
		// Settings read and written during the test live only in this Properties object.
		Settings.initialize(new SettingsHandler() {
			public String getString(String key) {
				return p.getProperty(key);
			}
			public boolean hasValue(String key) {
				return p.containsKey(key);
			}
			public void setString(String key, String value) {
				p.setProperty(key, value);
			}
		});
		JanisConnectionsPool.add(connId, true, false);
		flush();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				model = new BasesTreeModel(4, new BasesTreeModelExceptionHandler() {
					public void handleConnectionException(JanisConnectionException e) {
						// Connection errors are rethrown so that they surface as a test failure.
						throw new RuntimeException(e);
					}
				});
				node = model.findNode(new AbsoluteRefs(connId));
				model.expandNode(node, false);
				assertEquals("the datatype of the base", 1, node.getChildCount());
				// An event with code 3, sent straight to the model for the connected base; the
				// child already loaded must stay.
				model.onConnectionsPoolEvent(new JanisConnectionsPoolEvent(this, 3, connId));
				assertEquals("kept", 1, node.getChildCount());
			}
		});
		// The disconnect is followed by a flush so the model has handled the pool's event before
		// the count is read.
		JanisConnectionsPool.disconnect(connId);
		flush();
		assertEquals("dropped", 0, node.getChildCount());
		// connected again: loaded at once, as the tree may still show the node open
		JanisConnectionsPool.connect(connId, false);
		flush();
		assertEquals("loaded again", 1, node.getChildCount());
		// Removing the connection leaves the pool without it for later tests in the same JVM.
		JanisConnectionsPool.remove(connId);
	}
}
