package janus.gui.chart.tools;

import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterialState;
import janus.gui.chart.colors.ColorCodeTableModel;
import janus.gui.chart.colors.MiniMaterialFilterModel;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

/**
 * A chart parser parses a chart file and build
 * a mini material matrix and the accompanying filter model.
 */
public class ChartParser {

	/*Mini material matrix.*/
	private MiniMaterialMatrix minimaterialMatrix;

	/*Minimat filter model */
	private MiniMaterialFilterModel minimaterialFilterModel;
	
	/**
	 * This class enclosses a parsed value.
	 */
	public static class ParsedMiniMaterialState extends MiniMaterialState {
		private Object value;
		
		/**
		 * Constructor.
		 */
		public ParsedMiniMaterialState(ChartableMaterialId materialId, Object value) {
			// The value is kept as given; getChartStrings shows it through String.valueOf, so a
			// null value shows as "null".
			super(materialId, false);
			this.value = value;
		}

		/**
		 * Overrides getChartStrings method.
		 */
		public String[] getChartStrings() {
			return new String[] {String.valueOf(value)};
		}
		
		/**
		 * Gets the parsed value.
		 */
		public Object getValue() {
			return value;
		}
	}
	
	/**
	 * This class is a color code table model build
	 * from a parsed chart file.
	 */
	public static class ParsedColorCodeTableModel extends ColorCodeTableModel {
		private Object[] values;
		private Color[] color;
		private boolean[] visible;
		private String[] description;

		/**
		 * Constructor.
		 * @param values, array of unique values contained by the parsed file.
		 */
		public ParsedColorCodeTableModel(Object[] values) {
			this.values = values;
			
			// Seeded from the clock, so the same file gets different colors on each parse.
			Random random = new Random(System.currentTimeMillis());
			
			color = new Color[values.length];
			visible = new boolean[values.length];
			description = new String[values.length];
			
			for (int i=0 ; i<values.length ; i++) {
				// Each component is in [0, 1); colors are not checked for uniqueness, so two
				// values may look alike.
				color[i] = new Color(random.nextFloat(), random.nextFloat(), random.nextFloat());
				visible[i] = true;
				description[i] = String.valueOf(values[i]);
			}
		}	

		/**
		 * Overrides getStateColor method.
		 */
		public Color getStateColor(MiniMaterialState miniMatState) {
			// Casting null succeeds, so the null check below still works; a state of another type
			// throws ClassCastException here.
			ParsedMiniMaterialState parsedMiniMatState = (ParsedMiniMaterialState) miniMatState;
			
			if (miniMatState == null) return Color.white;

			Object value = parsedMiniMatState.getValue();
			for (int i=0 ; i<values.length ; i++) {
				// Matching uses equals, so the value must have the same type as the entries in
				// values, e.g. String for parsed files.
				if (value.equals(values[i])) return visible[i]?color[i]:null;
			}
			
			// Gray marks values absent from the table, as distinct from hidden ones, which return
			// null.
			return Color.gray;
		}

		/**
		 * Overrides getRowCount method.
		 */
		public int getRowCount() {
			return values.length;
		}

		/**
		 * Overrides getValueAt method.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0: return color[rowIndex];
			case 1: return visible[rowIndex]?Boolean.TRUE:Boolean.FALSE;
			case 2: return description[rowIndex];
			default: throw new IllegalArgumentException("Unexpected columnIndex : "+columnIndex);
			}
		}

		/**
		 * Overrides setValueAt method.
		 */
		public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0: color[rowIndex] = (Color) newValue; break;
			case 1: visible[rowIndex] = (Boolean) newValue; break;
			case 2: description[rowIndex] = (String) newValue; break;
			default: throw new IllegalArgumentException("Unexpected columnIndex : "+columnIndex);
			}	
			
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		/**
		 * String representation of this coloring mode.
		 */
		public String toString() {
			return "OPENED CHART";
		}
	}
	
	/**
	 * This class is a mini-material filter model build from a parsed chart file.
	 */
	public static class ParsedMiniMaterialFilterModel extends MiniMaterialFilterModel {
		/**
		 * Constructor.
		 * @param values, array of unique values contained by the parsed file.
		 */
		public ParsedMiniMaterialFilterModel(Object[] values) {
			ParsedColorCodeTableModel colorCodeTableModel = new ParsedColorCodeTableModel(values);
			
			setColorModeList(new DefaultComboBoxModel<>(new Object[] {colorCodeTableModel}));
			setColorFilterTableModel(colorCodeTableModel);
		}
		
	}
	
	/**
	 * Constructor.
	 */
	public ChartParser() {}
	
	/**
	 * This method parses the given file and
	 * builds a mini material matrix and
	 * its accompanying filter.
	 * @throws IOException
	 * @throws ChartParserException
	 */
	public void parse(File file) throws IOException, ChartParserException {
		LineNumberReader r = null;

		// The set removes duplicate values. The order of its toArray is unspecified, so color
		// table row order is arbitrary.
		Set valuesSet = new HashSet();
		
		try {
			// The matrix is replaced at the start, but the filter model only after the whole file
			// is read. After a failure the two can come from different parses.
			minimaterialMatrix = new MiniMaterialMatrix();
			r = new LineNumberReader(new FileReader(file));

			String line;
			while ((line = r.readLine()) != null) {
				// The first colon splits key from value, so a value may itself contain colons.
				int iSeparator = line.indexOf(':');
				// Lines with no colon, or with nothing before it, are skipped without error.
				if (iSeparator <= 0) continue;
				String zsyman = line.substring(0,iSeparator).trim();
				
				String value = line.substring(iSeparator+1).trim();
				valuesSet.add(value);

				// One bad key throws and aborts the whole parse; lines read earlier stay in the
				// new matrix.
				IsotopeMaterialId materialId   = parseZSymbolAState(zsyman);
				MiniMaterialState miniMaterialState = new ParsedMiniMaterialState(materialId, value);
				minimaterialMatrix.setMiniMaterialState(miniMaterialState);
			}
			
			minimaterialFilterModel = new ParsedMiniMaterialFilterModel(valuesSet.toArray());

		} finally {
			// Closing in finally releases the file even when a line fails to parse.
			if (r != null) r.close();
		}
	}

	/**
	 * Parses the given string into an isotopic material id.
	 * @param symbol, must have the shape "<z> - <symbol> - <a>[m|n|o]"
	 * @return isotopic material id
	 * @throws ChartParserException
	 */
	private IsotopeMaterialId parseZSymbolAState(String symbol) throws ChartParserException {	
		//Find first dash
		int iFirstDash  = symbol.indexOf('-');

		// Example: "26 - Fe - 56m" gives Z 26, A 56, state 1. A dash at index 0 means no Z, so it
		// is rejected.
		if (iFirstDash <= 0) {
			throw new ChartParserException("Cannot find first dash in ["+symbol+"]");
		}
		// A dash as the last character leaves no room for a second one.
		if (iFirstDash >= symbol.length()-1) {
			throw new ChartParserException("Cannot find second dash in ["+symbol+"]");
		}

		//Find second dash
		int iSecondDash = symbol.indexOf('-',iFirstDash+1);

		// The search starts at index 2 or later, so this test only catches "not found" (-1).
		if (iSecondDash <= 0) {
			throw new ChartParserException("Cannot find second dash in ["+symbol+"]");
		}

		String zStr = symbol.substring(0, iFirstDash).trim();
		symbol.substring(iFirstDash+1, iSecondDash).trim();
		// Lower-casing lets the suffixes M, N and O match as well.
		String aStateStr = symbol.substring(iSecondDash+1).trim().toLowerCase();

		int z;
		try {
			z = Integer.parseInt(zStr);
		} catch (NumberFormatException e) {
			throw new ChartParserException("Cannot parse Z in ["+symbol+"]");			
		}

		String aStr = aStateStr;
		int state = 0;

		// Only one trailing letter is stripped: m gives 1, n gives 2, o gives 3, none gives 0.
		// Anything else is left to fail in parseInt.
		if (aStateStr.endsWith("m")) {
			state = 1;
			aStr = aStr.substring(0,aStateStr.length()-1);
		} else if (aStateStr.endsWith("n")) {
			state = 2;
			aStr = aStr.substring(0,aStateStr.length()-1);
		} else if (aStateStr.endsWith("o")) {
			state = 3;
			aStr = aStr.substring(0,aStateStr.length()-1);
		}

		int a;
		try {
			a = Integer.parseInt(aStr);
		} catch (NumberFormatException e) {
			throw new ChartParserException("Cannot parse A in ["+symbol+"]");			
		}

		// The second argument is A minus Z, e.g. 56 - 26 = 30 for "26 - Fe - 56".
		return new IsotopeMaterialId(z,a-z,state);
	}

	/**
	 * Gets the mini material matrix just parsed.
	 * @return mini material matrix
	 */
	public MiniMaterialMatrix getMinimaterialMatrix() {
		return minimaterialMatrix;
	}

	/**
	 * Gets the mini material filter model just parsed.
	 * @return mini material filter model
	 */
	public MiniMaterialFilterModel getMinimaterialFilterModel() {
		return minimaterialFilterModel;
	}
}
