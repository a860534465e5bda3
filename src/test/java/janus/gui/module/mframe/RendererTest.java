/*
 * Tests renderer windows and need a display, so importBase skips the whole class on a headless
 * JVM. importBase imports two ENDF test files into one local H2 base as datasets TEST and DECTEST.
 * It then writes a settings file that lists this base in the pool and points user.home at it. Each
 * test opens a Renderer the way the -open command line does and works on its components, found by
 * walking the Swing tree. It also reaches the data through RendererToolsContext. close detaches
 * the window listeners before disposing the window. idle flushes the event queue after each step
 * that posts work to it.
 */
package janus.gui.module.mframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.Versions;
import janus.commandline.CommandLineMode;
import janus.commandline.CommandLineParser;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataFunction;
import janus.data.Parameters;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ExportTextParameters;
import janus.filters.ExportTypeRTF;
import janus.format.endf.data.weighting.ConstantSpectrum;
import janus.format.endf.data.weighting.UniformGroupSet;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.gui.computation.ComputationPanelCreate;
import janus.gui.computation.EquationDocument;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.ThreeState;
import janus.gui.viewer.decaypath.DecayPathViewer;
import janus.gui.viewer.plot.Plotter;
import janus.gui.viewer.text.InfoViewer;
import janus.gui.weighting.WeightingDialog;
import janus.math.DoubleRange;
import janus.math.units.Value;
import janus.printing.Printing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.WindowListener;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.print.StreamPrintServiceFactory;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Renderer windows opened by `janis -open` on a base imported from the test files (job 10): their
 * views (job 6), the computation dialog's equation over two data (job 12) and the weighting of a
 * cross section (job 13).
 */
public class RendererTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private Renderer renderer;

	@BeforeClass
	public static void importBase() throws Exception {
		// Assume makes JUnit skip the class rather than fail it when there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = tmp.newFolder("base");
		String id = "LOCAL:label=cli|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "TEST",
				new File(RendererTest.class.getResource("/endf/u235-small.endf").toURI()).getPath()}));
		engine.run();
		// Both imports must succeed, since later tests open TEST for the cross sections and
		// DECTEST for Co-60.
		assertTrue(engine.wasSuccessfull());
		engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "DECTEST",
				new File(RendererTest.class.getResource("/endf/co60-decay.endf").toURI()).getPath()}));
		engine.run();
		assertTrue(engine.wasSuccessfull());
		File home = tmp.newFolder("home");
		Properties p = new Properties();
		// Pool entries are stored as numbered vectors: the count under .number and the items from
		// .1. Here there is one base, with load set to false.
		p.setProperty("basespool.url.number", "1");
		p.setProperty("basespool.url.1", id);
		p.setProperty("basespool.load.number", "1");
		p.setProperty("basespool.load.1", "false");
		// The file name carries the version's settings tag.
		FileOutputStream out = new FileOutputStream(new File(home, "janis_" + Versions.getVersionSettings() + "_settings.txt"));
		p.store(out, null);
		out.close();
		// user.home is set before setupSettings is called, so that the settings come from the file
		// written above.
		System.setProperty("user.home", home.getPath());
		CommandLineMode.setupSettings();
	}

	@After
	public void close() {
		// renderer stays null if open failed before a window was obtained.
		if (renderer == null) return;
		// closing the window of the -open mode ends the program
		WindowListener[] listeners = renderer.getWindowListeners();
		for (int i = 0; i < listeners.length; i++) renderer.removeWindowListener(listeners[i]);
		renderer.dispose();
	}

	@Test
	public void openModeShowsThePlotAndTheInformationOfTheMaterial() throws Exception {
		// The arguments are the connection label, the data type, the dataset, the category and the
		// material.
		open(new String[] {"cli", "N", "TEST", "SIG", "92-235-0"});
		List titles = tabTitles();
		assertTrue(titles.toString(), titles.contains("Cross sections"));
		// the information views are shown on opening, as the factory settings ask
		assertTrue(titles.toString(), titles.contains("U235 general information"));
		assertTrue(titles.toString(), titles.contains("U235 resonance parameters"));

		// its RTF export is RTF, though the view shows it as HTML
		InfoViewer info = (InfoViewer) find(renderer, InfoViewer.class, new ArrayList()).get(0);
		ExportTextParameters parameters = new ExportTextParameters();
		ByteArrayOutputStream rtf = new ByteArrayOutputStream();
		parameters.setOutputStream(rtf);
		// The export writes into the output stream held by the parameters. The RTF start marker
		// proves the format whatever the view displays.
		ExportTypeRTF.getInstance().export(info, parameters);
		assertTrue(rtf.toString("ISO-8859-1"), rtf.toString("ISO-8859-1").startsWith("{\\rtf"));
	}

	@Test
	public void clickAboveThePlotScrollsItUp() throws Exception {
		open(new String[] {"cli", "N", "TEST", "SIG", "92-235-0", "MT18"});
		final Plotter plotter = (Plotter) find(renderer, Plotter.class, new ArrayList()).get(0);
		// Paints at once on the event thread, so the plot has been drawn at its size before the
		// click.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				plotter.paintImmediately(0, 0, plotter.getWidth(), plotter.getHeight());
			}
		});
		Value max = plotter.getYRange().getMax();
		// A click 2 pixels below the top edge, at mid width, must raise the upper bound of the Y
		// range.
		plotter.onMouseClic(new Point(plotter.getWidth() / 2, 2));
		assertTrue(plotter.getYRange().toString(), Value.compare(plotter.getYRange().getMax(), max) > 0);
	}

	@Test
	public void tableOfTheDataIsShownBesideItsPlot() throws Exception {
		open(new String[] {"cli", "N", "TEST", "SIG", "92-235-0", "MT18"});
		// Showing every leaf with the table bit adds a second tab that has the same title as the
		// plot.
		renderer.getSelectionComponent().show(renderer.getSelectionComponent().getAllLeavesRefs(), ThreeState.TABLE_PRODUCER_BIT);
		idle();
		assertEquals("[Cross sections, Cross sections]", tabTitles().toString());
	}

	@Test
	public void decayPathIsShownAndPrinted() throws Exception {
		open(new String[] {"cli", "RDD", "DECTEST", "RDD", "27-60-0"});
		renderer.getSelectionComponent().showAll(ThreeState.DECAYPATH_PRODUCER_BIT);
		idle();
		assertTrue(tabTitles().toString(), tabTitles().contains("Decay path for Co60"));
		// printed as the print dialog would, here to a PostScript stream, in the page format of its settings
		Printable viewer = (Printable) find(renderer, DecayPathViewer.class, new ArrayList()).get(0);
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		// Uses the first stream print service that produces PostScript. "showpage" is the
		// PostScript operator that ends a page, so finding it means at least one page was written.
		job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0].getPrintService(ps));
		job.setPrintable(viewer, new Printing("decaypathviewer").getPageFormat());
		job.print();
		assertTrue(ps.toString("ISO-8859-1").indexOf("showpage") > 0);
	}

	@Test
	public void computationDialogDividesTwoData() throws Exception {
		// The two refs separated by "!" open the fission and total cross sections in one renderer.
		open(new String[] {"cli", "N", "TEST", "SIG", "92-235-0", "MT18", "!", "cli", "N", "TEST", "SIG", "92-235-0", "MT1"});
		final AbsoluteRefs[] operands = {leaf("fission"), leaf("total")};
		final RendererToolsContext context = renderer.getRendererToolsContext();
		final ComputationPanelCreate panel = new ComputationPanelCreate();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					panel.setReadWriteConnections(context.getRwConnections());
					panel.setSelectionComponent(context.getSelectionComponent());
					List fields = find(panel, JTextField.class, new ArrayList());
					JTextField equation = (JTextField) fields.get(0);
					JTextField name = (JTextField) fields.get(1);
					// The field that holds an EquationDocument is the equation field. The two
					// fields are swapped if the layout put the name field first.
					if (!(equation.getDocument() instanceof EquationDocument)) {
						equation = name;
						name = (JTextField) fields.get(0);
					}
					// a double click on a data writes it into the equation
					panel.onSelectionEvent(new SelectionEvent(this, 2, new AbsoluteRefsHashSet(operands[0])));
					// Appends the division sign and moves the caret to the end, so the second
					// operand is written after it.
					equation.getDocument().insertString(equation.getDocument().getLength(), "/", null);
					equation.setCaretPosition(equation.getDocument().getLength());
					panel.onSelectionEvent(new SelectionEvent(this, 2, new AbsoluteRefsHashSet(operands[1])));
					name.setText("ratio");
					// Applying creates a new data item named "ratio", which leaf("ratio") finds
					// below.
					panel.onApply();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// sigma(n,f)/sigma(n,tot) at 0.0253 eV
		assertEquals(584.4 / 698.6, y(context.getRwConnections(), leaf("ratio"), 0.0253), 1e-9);
	}

	@Test
	public void weightingGivesGroupAveragesOfTheCrossSection() throws Exception {
		open(new String[] {"cli", "N", "TEST", "SIG", "92-235-0", "MT1"});
		AbsoluteRefs total = leaf("total");
		RendererToolsContext context = renderer.getRendererToolsContext();
		JanisReadWriteConnections connections = context.getRwConnections();
		Map selected = new HashMap();
		selected.put(total, connections.getJanisNode(total));
		// The producer uses a flat spectrum of value 1 over [1e-5, 2e7] eV and a uniform group set
		// over the same range. The expected value below takes its first group as [1e-5, 1e-4] eV.
		WeightedCrossSectionProducer producer = new WeightedCrossSectionProducer(connections, selected,
				new ProgressMonitor(renderer, "Weighting", "", 0, 1), new ConstantSpectrum(new DoubleRange(1e-5, 2e7), 1.0),
				new UniformGroupSet(1e-5, 2e7, 1), 1e-3);
		producer.setSelectionComponent(context.getSelectionComponent());
		WeightingDialog dialog = new WeightingDialog(renderer, connections, context.getSelectionComponent());
		// the data of the dialog's tree can be ticked
		JTable tree = (JTable) find(dialog.getContentPane(), JTable.class, new ArrayList()).get(0);
		boolean editable = false;
		// At least one row of the dialog's tree table must be editable in column 1.
		for (int row = 0; row < tree.getRowCount(); row++) editable |= tree.isCellEditable(row, 1);
		assertTrue(editable);
		producer.setWeightingDialog(dialog);
		producer.run();
		// with a flat spectrum, the mean of the lin-lin total over [1e-5, 1e-4] eV is its value at 5.5e-5 eV
		double expected = 3000 - (3000 - 698.6) / (0.0253 - 1e-5) * (5.5e-5 - 1e-5);
		assertEquals(expected, y(connections, leaf("Weighted"), 3e-5), 1e-6 * expected);
	}

	/** Opens a renderer as `janis -open` does on the refs, separated by "!". */
	private void open(String[] args) throws Exception {
		// Puts "-open" in front of the refs, as on the command line.
		String[] openArgs = new String[args.length + 1];
		openArgs[0] = "-open";
		System.arraycopy(args, 0, openArgs, 1, args.length);
		CommandLineMode mode = CommandLineParser.parse(openArgs);
		mode.launch();
		// In -open mode the main frame is the Renderer.
		renderer = (Renderer) mode.getMainFrame();
		idle();
	}

	private AbsoluteRefs leaf(String name) throws Exception {
		idle();
		// Returns the first leaf whose text contains the name. If several leaves match, the set's
		// iteration order decides which one is returned.
		AbsoluteRefsSet leaves = renderer.getSelectionComponent().getAllLeavesRefs();
		for (Iterator it = leaves.iterator(); it.hasNext();) {
			AbsoluteRefs leaf = (AbsoluteRefs) it.next();
			if (leaf.toString().indexOf(name) >= 0) return leaf;
		}
		throw new AssertionError(name + " not in " + leaves);
	}

	private static double y(JanisReadWriteConnections connections, AbsoluteRefs refs, double e) throws Exception {
		// Evaluates the data's function at energy e, with a Parameters object that holds only E.
		Parameters p = new Parameters(new Variable[] {Variable.E});
		p.setValue(Variable.E, e);
		return ((DataFunction) connections.getJanisNode(refs)).getFunction().getY(p);
	}

	private List tabTitles() {
		List titles = new ArrayList();
		// Uses the first JTabbedPane found in depth-first order.
		JTabbedPane tabs = (JTabbedPane) find(renderer, JTabbedPane.class, new ArrayList()).get(0);
		for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
		return titles;
	}

	/**
	 * Collects every match depth first, a parent before its children, including components nested
	 * inside other matches.
	 */
	private static List find(Container container, Class type, List found) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) found.add(children[i]);
			if (children[i] instanceof Container) find((Container) children[i], type, found);
		}
		return found;
	}

	private static void idle() throws Exception {
		// Returns once every event queued before it has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
