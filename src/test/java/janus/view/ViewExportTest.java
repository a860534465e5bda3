/*
 * Each test builds a view of a three-point cross section or one of its building blocks, sends it
 * through an export or a transform, and checks the result by pixel, byte or string. Two helpers
 * supply the shared inputs. crossSection gives the tabulated function. plotExportable turns that
 * function's plot into an image source, drawn red on a 200 by 100 pixel area. Each image export
 * test first sizes its parameters with setDimensions, then exports to an in-memory stream and
 * inspects the bytes. The table tests go from tabler parameters, where sampler values merge with
 * the data's own x values, to a Table or a Tabler whose CSV output is parsed back.
 */
package janus.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.filters.ExportCSVParameters;
import janus.filters.ExportImageParameters;
import janus.filters.ExportImageParametersEMF;
import janus.filters.ExportImageParametersPNG;
import janus.filters.ExportImageParametersPS;
import janus.filters.ExportTableAdapterColumnModel;
import janus.filters.ExportTypeCSV;
import janus.filters.ExportTypeEMF;
import janus.filters.ExportTypeEMZ;
import janus.filters.ExportTypeWMF;
import janus.filters.ExportTypePNG;
import janus.filters.ExportTypeEPS;
import janus.filters.ExportTypePS;
import janus.filters.ExportTypeXMLSpreadsheet;
import janus.filters.ExportXMLSpreadsheetParameters;
import janus.filters.ImageExportable;
import janus.filters.TableExportable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.db.AbsoluteRefs;
import janus.gui.filters.ExportParametersPSEditor;
import janus.gui.viewer.plot.PlotDataPropertyEditor;
import janus.gui.viewer.plot.plots.PlotsDrawer;
import janus.gui.viewer.table.Tabler;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.Units;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Graduation;
import janus.view.plot.GraduationFactory;
import janus.view.plot.Plot;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;
import janus.view.table.LinSampler;
import janus.view.table.LogSampler;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;
import janus.view.table.TooManySamplesException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.junit.Assume;
import org.junit.Test;

/**
 * Views of a tabulated cross section (table and plot) and their export (CSV, XML spreadsheet,
 * PNG, PS, EMF, EMZ), with the scales, graduations and samplers they rest on. Without a display
 * (java.awt.headless) the EMF and EMZ exports are skipped.
 */
public class ViewExportTest {

    /**
     * Shared constants: the x axis is energy in eV and the y axis is cross section in barns. Every
     * getTable, getPlot and getDataXValues call below passes X_DIMENSIONS, so all views read
     * energies in eV.
     */
    private static final Unit EV = NuclearUnit.ELECTRONVOLT;
    private static final Unit BARN = NuclearUnit.BARN;
    private static final VariableDimension[] X_DIMENSIONS = { new VariableDimension(Variable.E, EV) };

    /** sigma(E) lin-lin through (1 eV, 10 b), (2 eV, 20 b), (4 eV, 40 b). */
    private static ENDF_Tabulated1 crossSection() {
        // In ENDF terms the last two integers of the CONT record are one interpolation range and
        // three points, which match the single addInterpolationRange call and the three addData
        // calls below.
        ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(new BigDecimal("0"), new BigDecimal("0"), 0, 0, 1, 3));
        // ENDF interpolation law 2 (linear in x and y) applies up to the third point, so it covers
        // the whole table.
        tab1.addInterpolationRange(3, 2);
        tab1.addData(1, 10);
        tab1.addData(2, 20);
        tab1.addData(4, 40);
        return new ENDF_Tabulated1(Variable.E, tab1);
    }

    /**
     * Both ends are built in the same unit, so a range such as 1..4 eV needs no conversion.
     */
    private static ValueRange range(double min, double max, Unit unit) {
        return new ValueRange(new DoubleValue(min, unit), new DoubleValue(max, unit));
    }

    @Test
    public void tableOfTabulatedFunctionIsInterpolatedAndExportedAsCsv() throws Exception {
        ENDF_Tabulated1 function = crossSection();
        TablingTablerParameters tablerParams = new TablingTablerParameters();
        tablerParams.setXVariable(Variable.E);
        tablerParams.setRange(range(1, 4, EV));
        // A step of 1.5 eV over 1..4 eV gives the samples 1, 2.5 and 4.
        tablerParams.setXSampler(new LinSampler(new DoubleValue(1.5, EV)));
        TablingDataParameters dataParams = new TablingDataParameters(new Variable[] { Variable.E });
        // the x values of the data join the samples 1, 2.5, 4
        tablerParams.setXValues(function.getDataXValues(tablerParams, dataParams, X_DIMENSIONS));

        // The rows come out sorted by x, with the sample 2.5 placed between the data points 2 and
        // 4; the shared value 4 appears once, giving four rows in all.
        Table table = function.getTable(tablerParams, dataParams, X_DIMENSIONS,
                                        new PhysDimension("Cross section", "sig", BARN));
        Object[][] rows = table.getColumns();
        assertEquals(2, table.getColumnsCount());
        assertEquals(4, rows.length);
        double[] expectedX = { 1, 2, 2.5, 4 };
        // Under linear interpolation, 2.5 eV lies a quarter of the way from (2, 20) to (4, 40), so
        // 20 + 0.25 × 20 = 25 b.
        double[] expectedY = { 10, 20, 25, 40 };
        for (int i = 0; i < rows.length; i++) {
            assertEquals(expectedX[i], ((Double) rows[i][0]).doubleValue(), 1e-12);
            assertEquals(expectedY[i], ((Double) rows[i][1]).doubleValue(), 1e-9);
        }

        // the table job: a tabler of the data, exported as CSV
        Tabler tabler = new Tabler(new TableType(Variable.E, false));
        // With data x values and no sampler set on the tabler, the rows are exactly the data
        // points 1, 2 and 4 eV.
        tabler.setUseXValuesFromData(true);
        tabler.addTableProducer(tableProducer(function), new AbsoluteRefs());
        ExportCSVParameters csv = new ExportCSVParameters();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        csv.setOutputStream(out);
        csv.setHeadersSaved(true);
        csv.setSeparator(";");
        ExportTypeCSV.getInstance().export(tabler, csv);
        // The split accepts both LF and CRLF line ends, so the check does not depend on the line
        // separator the exporter writes.
        String[] lines = out.toString().trim().split("\r?\n");
        String last = lines[lines.length - 1];
        // one row per x value of the data: 1, 2 and 4 eV
        assertEquals(3, countDataLines(lines));
        // The last row is the last data point: 4 eV in the first field and 40 b in the second.
        assertEquals(4.0, Double.parseDouble(last.split(";")[0].trim()), 1e-9);
        assertEquals(40.0, Double.parseDouble(last.split(";")[1].trim()), 1e-9);
    }

    /** A value holding the separator is one quoted field: the columns after it keep their place. */
    @Test
    public void csvFieldHoldingTheSeparatorIsQuoted() throws Exception {
        ExportCSVParameters csv = new ExportCSVParameters();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        csv.setOutputStream(out);
        csv.setHeadersSaved(true);
        csv.setSeparator(";");
        ExportTypeCSV.getInstance().export(new String[][] { { "E", "sig" } },
            new String[][] { { "1.5", "n;g \"capture\"" } }, csv);
        // The expected line quotes the whole field and doubles each embedded quote. The \r
        // characters are stripped so the comparison holds whichever line end is written.
        assertEquals("E;sig\n1.5;\"n;g \"\"capture\"\"\"", out.toString().trim().replaceAll("\r", ""));
    }

    /** The headers of a table whose columns the user moved or hid stay above their cells. */
    @Test
    public void exportedHeadersFollowTheCellsOfMovedOrHiddenColumns() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { "1.5", "15" } }, new Object[] { "E", "sig" }));
        // After the move the view order is sig, E, but the test expects the exported headers in
        // model order, E then sig.
        table.moveColumn(0, 1);
        ExportTableAdapterColumnModel adapter = new ExportTableAdapterColumnModel(table.getModel(), table.getColumnModel());
        assertArrayEquals(new String[] { "E", "sig" }, adapter.getExportTableHeaders()[0]);
        // The view column at index 1 is now E. The headers are still expected in full and in model
        // order after it is removed.
        table.removeColumn(table.getColumnModel().getColumn(1));
        assertArrayEquals(new String[] { "E", "sig" }, adapter.getExportTableHeaders()[0]);
    }

    /** The lines of data rows: those starting with a number. */
    private static int countDataLines(String[] lines) {
        int n = 0;
        for (int i = 0; i < lines.length; i++) {
            // Empty lines are skipped before charAt(0) is read, which also keeps blank lines from
            // throwing.
            if (lines[i].trim().length() > 0 && Character.isDigit(lines[i].trim().charAt(0))) {
                n++;
            }
        }
        return n;
    }

    /** The function as a table producer, as the cross sections of a base are. */
    private static TableProducer tableProducer(final ENDF_Tabulated1 function) {
        // The producer delegates tabling to the function with the same dimensions the first test
        // uses. Its two variable queries return null for every variable.
        return new TableProducer() {
            public TableType getTableTypeNeeded() {
                return new TableType(Variable.E, false);
            }
            public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
                return function.getDataXValues(tablerParams, dataParams, X_DIMENSIONS);
            }
            public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
                return function.getTable(tablerParams, dataParams, X_DIMENSIONS, new PhysDimension("Cross section", "sig", BARN));
            }
            public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
                return null;
            }
            public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
                return null;
            }
            public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
                // The function's x range is returned as plain doubles and then given the eV unit,
                // so it spans 1..4 eV.
                return ValueRange.fromDoubleRange(function.getXRange(false), EV);
            }
        };
    }

    /** The plot of the cross section over 0..5 eV and 0..50 b, drawn in red. */
    private static ImageExportable plotExportable() {
        // The parameters are final because the anonymous ImageExportable below reads them when it
        // renders.
        final PlottingPlotterParameters plotterParams = new PlottingPlotterParameters();
        plotterParams.setXVariable(Variable.E);
        plotterParams.setXScaleType(ScaleType.LIN_SCALE);
        plotterParams.setYScaleType(ScaleType.LIN_SCALE);
        plotterParams.setXRange(range(0, 5, EV));
        plotterParams.setYRange(range(0, 50, BARN));
        // These 200 by 100 pixels match getPreferredExportDimension and the sizes set in
        // setDimensions.
        plotterParams.setPixelsWidth(200);
        plotterParams.setPixelsHeight(100);
        final Plot plot = crossSection().getPlot(plotterParams,
            new PlottingDataParameters(new Variable[] { Variable.E }), X_DIMENSIONS, BARN);
        // The assertion fails early if the plot has no content, before any export runs.
        assertTrue(!plot.isEmpty());
        return new ImageExportable() {
            public void imageRender(Graphics g, Dimension dimension) {
                // The drawer maps the same 0..5 eV and 0..50 b ranges onto the full target
                // rectangle. This is why the pixel positions in the PNG test can be worked out
                // from the ranges alone.
                PlotsDrawer drawer = new PlotsDrawer((Graphics2D) g,
                    Scale.createScale(ScaleType.LIN_SCALE, plotterParams.getXRange()),
                    Scale.createScale(ScaleType.LIN_SCALE, plotterParams.getYRange()),
                    new Rectangle(0, 0, dimension.width, dimension.height));
                ContinuousPlotProperty property = new ContinuousPlotProperty();
                property.setColor(Color.red);
                drawer.setPlotProperty(property);
                // The plot is visited by the drawer, which draws it using the red continuous
                // property set just above.
                plot.accept(drawer);
            }
            public Dimension getPreferredExportDimension() {
                return new Dimension(200, 100);
            }
            public Color getExportMarginColor() {
                return Color.white;
            }
        };
    }

    /**
     * The source and target are both 200 by 100 and the aspect ratio is not kept, so the pixel
     * arithmetic of the PNG test holds. The EPS export reuses the PS parameters after calling this
     * again with a fresh stream.
     */
    private static void setDimensions(ExportImageParameters params, ByteArrayOutputStream out) {
        params.setOutputStream(out);
        params.setSourceDimension(new Dimension(200, 100));
        params.setTargetDimension(new Dimension(200, 100));
        params.setKeepAspectRatio(false);
    }

    @Test
    public void plotOfTabulatedFunctionIsDrawnInPng() throws Exception {
        ExportImageParametersPNG png = new ExportImageParametersPNG();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setDimensions(png, out);
        ExportTypePNG.getInstance().export(plotExportable(), png);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(200, image.getWidth());
        // at E = 3 eV (x pixel 120) sigma = 30 b, that is 60 pixels above the bottom
        assertTrue(columnHasRedNear(image, 120, 99 - 60));
        // nothing is drawn out of the data (E = 4.5 eV, pixel 180)
        assertTrue(!columnHasRedNear(image, 180, -1));
        // Pixel (5, 5) sits at about 0.125 eV, which is below the first data point at 1 eV, so
        // only the white background shows there.
        assertEquals(Color.white.getRGB(), image.getRGB(5, 5));
    }

    @Test
    public void plotIsExportedAsPostScriptAndEnhancedMetafile() throws Exception {
        ExportImageParametersPS ps = new ExportImageParametersPS();
        ByteArrayOutputStream psOut = new ByteArrayOutputStream();
        setDimensions(ps, psOut);
        ps.setOrientation("Portrait");
        ExportTypePS.getInstance().export(plotExportable(), ps);
        String psText = psOut.toString("ISO-8859-1");
        assertTrue(psText.startsWith("%!PS-Adobe"));
        // a printer prints the page at its showpage
        assertEquals(psText.length() - 9, psText.indexOf("showpage\n"));
        ByteArrayOutputStream epsOut = new ByteArrayOutputStream();
        setDimensions(ps, epsOut);
        ExportTypeEPS.getInstance().export(plotExportable(), ps);
        assertTrue(epsOut.toString("ISO-8859-1").startsWith("%!PS-Adobe-3.0 EPSF-3.0"));

        // a placeable metafile whose header counts the words that follow the placeable header
        ExportImageParametersEMF wmf = new ExportImageParametersEMF();
        ByteArrayOutputStream wmfOut = new ByteArrayOutputStream();
        setDimensions(wmf, wmfOut);
        ExportTypeWMF.getInstance().export(plotExportable(), wmf);
        byte[] w = wmfOut.toByteArray();
        // The first four bytes are assembled little-endian, lowest byte first, before being
        // compared with the constant.
        assertEquals(0x9AC6CDD7, (w[0] & 0xFF) | (w[1] & 0xFF) << 8 | (w[2] & 0xFF) << 16 | (w[3] & 0xFF) << 24);
        // The 22-byte placeable header is removed and the remaining length is halved into 16-bit
        // words. Only bytes 28 to 30 are read for the count.
        assertEquals((w.length - 22) / 2, (w[28] & 0xFF) | (w[29] & 0xFF) << 8 | (w[30] & 0xFF) << 16);

        // the metafile writer reads the size of the screen
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        ExportImageParametersEMF emf = new ExportImageParametersEMF();
        ByteArrayOutputStream emfOut = new ByteArrayOutputStream();
        setDimensions(emf, emfOut);
        ExportTypeEMF.getInstance().export(plotExportable(), emf);
        // The signature is read at byte offset 40 of the EMF output.
        assertEquals(" EMF", new String(emfOut.toByteArray(), 40, 4, "ISO-8859-1"));

        ExportImageParametersEMF emz = new ExportImageParametersEMF();
        ByteArrayOutputStream emzOut = new ByteArrayOutputStream();
        setDimensions(emz, emzOut);
        ExportTypeEMZ.getInstance().export(plotExportable(), emz);
        // Forty-four bytes reach the end of the signature. readFully throws EOFException if the
        // decompressed stream is shorter than that.
        byte[] unzipped = new byte[44];
        DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(emzOut.toByteArray())));
        in.readFully(unzipped);
        assertEquals(" EMF", new String(unzipped, 40, 4, "ISO-8859-1"));
    }

    /** The options ticked in the editors reach the export. */
    @Test
    public void editorsKeepTheOptionsTicked() throws Exception {
        // The settings are initialized before any editor is constructed.
        Settings.initialize(new FactorySettings("janis_default_settings"));
        ExportParametersPSEditor ps = new ExportParametersPSEditor();
        ((JCheckBox) ps.getComponent(4)).setSelected(true);
        assertTrue(((ExportImageParameters) ps.buildParameters(plotExportable())).isKeepAspectRatio());

        // clicking the selected Manual legend button again keeps it selected
        PlotDataPropertyEditor legend = new PlotDataPropertyEditor(null, null);
        JRadioButton manual = (JRadioButton) ((Container) legend.getComponent(0)).getComponent(0);
        // The first click selects Manual. The second click, on a button that is already selected,
        // must leave it selected.
        manual.doClick();
        manual.doClick();
        assertTrue(manual.isSelected());
    }

    /** True if a red pixel is in the column near row y (anywhere when y is negative). */
    private static boolean columnHasRedNear(BufferedImage image, int x, int y) {
        for (int row = 0; row < image.getHeight(); row++) {
            Color c = new Color(image.getRGB(x, row));
            // The colour test is loose on purpose, so anti-aliased edges of the red line still
            // count as red.
            boolean red = c.getRed() > 200 && c.getGreen() < 100 && c.getBlue() < 100;
            // A negative y matches red anywhere in the column, which is how the PNG test checks
            // that a column has no curve at all.
            if (red && (y < 0 || Math.abs(row - y) <= 2)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void xmlSpreadsheetMergesRepeatedHeadersAndTypesNumbers() throws Exception {
        TableExportable exportable = new TableExportable() {
            public String[][] getExportTableCells(boolean keepUnits) {
                return new String[][] { { "1.5", "a<b" } };
            }
            public String[][] getExportTableHeaders() {
                return new String[][] { { "U235", "U235" }, { "E", "sig" } };
            }
        };
        ExportXMLSpreadsheetParameters xml = new ExportXMLSpreadsheetParameters();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xml.setOutputStream(out);
        xml.setHeadersSaved(true);
        xml.setMergeHeadersCells(true);
        ExportTypeXMLSpreadsheet.getInstance().export(exportable, xml);
        String text = out.toString("UTF-8");
        // The two equal "U235" headers become one cell spanning one extra column.
        assertTrue(text.contains("<Cell ss:MergeAcross=\"1\"><Data ss:Type=\"String\">U235</Data></Cell>"));
        // "1.5" parses as a number and is typed Number. "a<b" stays a String and its '<' is
        // escaped as &lt;.
        assertTrue(text.contains("<Data ss:Type=\"Number\">1.5</Data>"));
        assertTrue(text.contains("<Data ss:Type=\"String\">a&lt;b</Data>"));
    }

    @Test
    public void logScaleMapsDecadesEvenlyAndMovesInDecades() {
        Scale scale = Scale.createScale(ScaleType.LOG_SCALE, range(1, 1000, EV));
        Scale.Transform t = scale.getTransform(300, null);
        // Three decades over 300 pixels give 100 pixels per decade, so 10 eV lands at pixel 100.
        assertEquals(100f, t.valueToPixel(new DoubleValue(10, EV)), 1e-3);
        // 0.01 keV is 10 eV, so it maps to the same pixel 100.
        assertEquals(100f, t.valueToPixel(new DoubleValue(0.01, Units.getInstance().getFromSymbol("keV"))), 1e-3);
        // Pixel 200 is two decades above 1 eV, which gives 100 eV.
        assertEquals(100, t.pixelToValue(200).doubleValue(EV), 1e-9);

        // A third of a three-decade range is one decade, so 1..1000 becomes 10..10000.
        ValueRange scrolled = Scale.scroll(ScaleType.LOG_SCALE, range(1, 1000, EV), 1.0 / 3);
        assertEquals(10, scrolled.getMin().doubleValue(EV), 1e-9);
        assertEquals(10000, scrolled.getMax().doubleValue(EV), 1e-6);
        // Extending the maximum by -0.5 of the 10 eV width gives 10 - 5 = 5.
        ValueRange zoomed = Scale.extendMax(ScaleType.LIN_SCALE, range(0, 10, EV), -0.5);
        assertEquals(5, zoomed.getMax().doubleValue(EV), 1e-12);
        try {
            // A log scale cannot take a bound of 0, so creating one must throw
            // IllegalArgumentException.
            Scale.createScale(ScaleType.LOG_SCALE, range(0, 10, EV));
            fail("a log scale can't hold 0");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void graduationLevelsGoFromCoarseToFine() {
        Graduation log = GraduationFactory.buildGraduation(
            Scale.createScale(ScaleType.LOG_SCALE, range(1, 1000, EV)), 10);
        // On the log scale, the level with four values has one value per decade: 1, 10, 100 and
        // 1000.
        assertArrayEquals(new double[] { 1, 10, 100, 1000 }, doubles(log.getDetailLevelValuesArray(
            levelWithCount(log, 4))), 1e-12);
        Graduation lin = GraduationFactory.buildGraduation(
            Scale.createScale(ScaleType.LIN_SCALE, range(0, 1, EV)), 5);
        // Levels are indexed from coarse to fine, so the last index is the finest level.
        int last = lin.getDetailLevelsCount() - 1;
        // the finest level goes past the wanted number of tics, the one before does not
        assertTrue(lin.getValuesCount(last) > 5);
        assertTrue(lin.getValuesCount(last - 1) <= 5);
        // values of a level computed by steps are exact decimals, so they match values built apart
        assertTrue(lin.getDetailLevelValues(last).contains(new DoubleValue(0.6, EV)));
    }

    /**
     * Returns the first level whose value count equals count. Because fail throws, the -1 return
     * is never reached and exists only for the compiler.
     */
    private static int levelWithCount(Graduation g, int count) {
        for (int i = 0; i < g.getDetailLevelsCount(); i++) {
            if (g.getValuesCount(i) == count) {
                return i;
            }
        }
        fail("no level of " + count + " values");
        return -1;
    }

    /**
     * Each value is converted to plain eV doubles so it can be compared with assertArrayEquals.
     */
    private static double[] doubles(Value[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].doubleValue(EV);
        }
        return result;
    }

    @Test
    public void samplersGiveDecadeAlignedSamplesAndRefuseTooMany() throws Exception {
        TablingTablerParameters params = new TablingTablerParameters();
        params.setXVariable(Variable.E);
        params.setRange(range(1, 1000, EV));
        // The log sampler with 1 gives one sample per decade: 1, 10, 100 and 1000.
        params.setXSampler(new LogSampler(1));
        params.setXValues(new AbstractValue[] { new DoubleValue(5, EV), new DoubleValue(10, EV) });
        // The decade samples merge with the extra x values 5 and 10, and the repeated 10 appears
        // once.
        assertArrayEquals(new double[] { 1, 5, 10, 100, 1000 }, params.getAllXValues(EV), 1e-9);
        // The same five values are returned in keV, each divided by 1000.
        assertArrayEquals(new double[] { 0.001, 0.005, 0.01, 0.1, 1 },
                          params.getAllXValues(Units.getInstance().getFromSymbol("keV")), 1e-12);

        // a step that divides the range, though not exactly in binary, ends on the maximum
        params.setRange(range(0, 0.3, EV));
        params.setXSampler(new LinSampler(new DoubleValue(0.1, EV)));
        params.setXValues(new AbstractValue[0]);
        // The delta is zero, so each value, including 0.3, must be the exact double literal.
        assertArrayEquals(new double[] { 0, 0.1, 0.2, 0.3 }, params.getAllXValues(EV), 0.0);

        params.setRange(range(1, 1000, EV));
        // A step of 1e-6 eV over 999 eV would give about 999 million samples, so getAllXValues
        // must throw TooManySamplesException.
        params.setXSampler(new LinSampler(new DoubleValue(1e-6, EV)));
        try {
            params.getAllXValues(EV);
            fail("a billion samples");
        } catch (TooManySamplesException e) {
            // expected
        }
    }
}
