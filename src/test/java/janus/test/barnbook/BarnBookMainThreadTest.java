/*
 * Imports an ENDF tape and an EXFOR file into an H2 base in a temporary folder, then runs
 * BarnBookMainThread on one batch and checks the PNG file it writes. Two more tests drive a
 * BarnBookFrame through its private methods and fields by reflection: one checks which batch Start
 * plans, the other how Pause holds a plotter thread. Before each test, user.home points to the
 * temporary folder, and persistent settings backed by the factory defaults are installed.
 */
package janus.test.barnbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.endf.ENDFSearchParameters;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.gui.viewer.plot.settings.PlotterAvailableSettings;
import janus.math.units.NuclearUnit;
import janus.view.plot.PlotType;
import janus.view.plot.ScaleType;

import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A batch of the barn book, as its frame makes it, plotted to PNG files: ENDF against EXFOR.
 */
public class BarnBookMainThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void settings() {
        System.setProperty("user.home", tmp.getRoot().getPath());
        PersistentSettings settings = new PersistentSettings("janis_test_settings.txt");
        settings.setSuccessor(new FactorySettings("janis_default_settings"));
        Settings.initialize(settings);
    }

    @Test
    public void batchPlottedToPng() throws Exception {
        File dir = tmp.getRoot();
        // The fields are separated by '|'. The database and the root both live in the temporary
        // folder.
        String id = "LOCAL:label=local|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
        // a plot compares the evaluations with the experiments: one of each
        String[][] imports = {{id, "ENDF", "AUTO", "/endf/u235-small.endf"}, {id, "EXFOR", "/exfor/u235-nf.x4"}};
        for (int i = 0; i < imports.length; i++) {
            String[] args = imports[i];
            // The last argument is changed from a resource name to the path of the file itself
            // before it is parsed.
            args[args.length - 1] = new File(getClass().getResource(args[args.length - 1]).toURI()).getPath();
            Import engine = new Import();
            engine.setParameters(ImportParametersFactory.parseCmdLine(args));
            engine.run();
        }
        JanisConnectionId connectionId = JanisConnectionIdFactory.buildFromString(id);
        // The pool must know the connection before the thread searches it, and it is removed again
        // after the join.
        JanisConnectionsPool.add(connectionId, false, false);

        BarnBookOptions options = new BarnBookOptions();
        File folder = new File(dir, "MT18");
        options.setFolderName(folder.getPath());
        options.setPlotTitle("(n,fis)");
        ENDFSearchParameters parameters = new ENDFSearchParameters();
        // Select MF3 MT18 only, so the batch plots fission cross sections.
        parameters.getMfCriteria().addPoint(3);
        parameters.getMtCriteria().addPoint(18);
        options.setEndfSearchParams(parameters);
        options.setXVariable(Variable.E);
        options.setXScaleType(ScaleType.LOG_SCALE);
        options.setXRangeAuto(true);
        options.setYScaleType(ScaleType.LOG_SCALE);
        options.setYRangeAuto(true);
        options.setPlotType(new PlotType(Variable.E, new PhysDimension("Cross section", NuclearUnit.BARN)));
        options.setPlotterSettings(PlotterAvailableSettings.getInstance().getLastSelectedSettings());
        options.setImageWidth(400);
        options.setImageHeight(300);
        options.setEndfColorMap(new HashMap());
        BarnBookBatches batches = new BarnBookBatches();
        batches.setConnectionId(connectionId);
        batches.addOptions(options);

        BarnBookMainThread thread = new BarnBookMainThread(batches);
        thread.start();
        // Waits at most 60 s. A thread still running then leaves no PNG, and the test fails.
        thread.join(60000);
        JanisConnectionsPool.remove(connectionId);

        File png = new File(folder, "U235.png");
        assertTrue(png.isFile());
        DataInputStream in = new DataInputStream(new FileInputStream(png));
        try {
            // 0x89 followed by "PNG" is the start of the PNG file signature.
            assertEquals(0x89504e47, in.readInt());
        } finally {
            in.close();
        }
    }

    /** Start in the frame plans a plot for every MT of its lists, the total cross section first. */
    @Test
    public void startPlansEveryListedReaction() throws Exception {
        File dir = tmp.getRoot();
        BarnBookFrame frame = new BarnBookFrame("barn book");
        // a base the pool doesn't know, and no plotter thread: the run stops before any search
        JComboBox connections = (JComboBox) call(frame, "getJComboboxConnection", null);
        connections.setModel(new DefaultComboBoxModel(new Object[] {
            JanisConnectionIdFactory.buildFromString("LOCAL:label=none|jdbc.url=jdbc:h2:" + dir + "/db|root=" + dir)}));
        ((JTextField) call(frame, "getJTextFieldNbThreads", null)).setText("0");
        call(frame, "onButtonStart", new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Start"));
        ((Thread) field(frame, "barnBookMainThread")).join(10000);
        // the run's log, written in the working folder
        String log = ((JTextArea) call(frame, "getJTextAreaLog", null)).getText();
        // The first log line is "Log to : " followed by the log path, and that log file is
        // removed.
        new File(log.substring("Log to : ".length(), log.indexOf('\n'))).delete();
        frame.dispose();

        List options = ((BarnBookBatches) field(frame, "barnBookBatches")).getOptionsList();
        String[] folders = {"MT1", "MT18", "MT102", "MT16", "MT103", "MT107"};
        // Six options, one per listed MT in this order, with MT1 first; each is named by its
        // folder.
        assertEquals(folders.length, options.size());
        for (int i = 0; i < folders.length; i++) {
            assertEquals(folders[i], ((BarnBookOptions) options.get(i)).getFolderName());
        }
    }

    /** Pause holds a plotter after its item until Pause is pressed again. */
    @Test
    public void pauseHoldsPlottersUntilPressedAgain() throws Exception {
        final BarnBookFrame frame = new BarnBookFrame("barn book");
        ActionEvent pause = new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Pause");
        // The first press sets the pause. A plotter that calls checkerSuccess then blocks, and is
        // still alive after 500 ms.
        call(frame, "onButtonPause", pause);
        Thread plotter = new Thread() {
            public void run() {
                frame.checkerSuccess();
            }
        };
        plotter.start();
        plotter.join(500);
        assertTrue(plotter.isAlive());
        // The second press releases the plotter, which must end within 10 s.
        call(frame, "onButtonPause", pause);
        plotter.join(10000);
        frame.dispose();
        assertFalse(plotter.isAlive());
    }

    private static Object call(Object o, String name, ActionEvent argument) throws Exception {
        // Looks for the method with no parameters, or with one ActionEvent parameter, only in the
        // object's own class. setAccessible allows private methods.
        Method m = argument == null ? o.getClass().getDeclaredMethod(name, new Class[0])
            : o.getClass().getDeclaredMethod(name, new Class[] {ActionEvent.class});
        m.setAccessible(true);
        return m.invoke(o, argument == null ? new Object[0] : new Object[] {argument});
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
