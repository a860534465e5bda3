package janus.gui.viewer.map;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.common.settings.TicsLabelsSettings;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.view.map.MapPlotAxis;
import janus.view.map.MapPlotType;
import janus.view.plot.Graduation;

import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;

import org.brametro.tools.FontToolbox;

/**
 * Builds the title, axis labels and graduation labels of a map plot. The axes and dimensions used
 * in label templates are read once from the plot type at construction.
 */
public class MapViewerStringsManager extends TabbedComponentStringsManager {
	private MapPlotAxis xAxis;
	private MapPlotAxis yAxis;
	private PhysDimension xDimension;
	private PhysDimension yDimension;

	public MapViewerStringsManager(MapPlotType mapPlotType) {
		xAxis = mapPlotType.getXAxis();
		yAxis = mapPlotType.getYAxis();
		xDimension = mapPlotType.getXDimension();
		yDimension = mapPlotType.getYDimension();
	}

	/**
	 * @param g
	 *            Associate graphical to compute string bounds.
	 * @param boundsWidth
	 *            Maximum width of a wrapped line.
	 * @param textBoxSettings
	 *            Box settings giving the font.
	 * @param textSettings
	 *            Text settings (display, automatic or manual text).
	 * @return Wrapped title text based on automatic or manually set text.
	 */
	public String[] getTitle(
			Graphics2D g,
			int boundsWidth,
			TextBoxSettings textBoxSettings,
			TextSettings textSettings)
	{
		return getWrapped(g, boundsWidth, textBoxSettings, textSettings, getAutomaticTitle(textSettings));
	}

	public String[] getXAxisLabel(
			Graphics2D g,
			int boundsWidth,
			TextBoxSettings textBoxSettings,
			TextSettings textSettings,
			Unit xAxisUnit
	) 
	{
		return getWrapped(g, boundsWidth, textBoxSettings, textSettings, getAutomaticXAxisLabel(textSettings, xAxisUnit));
	}

	public String[] getYAxisLabel(
			Graphics2D g,
			int boundsWidth,
			TextBoxSettings textBoxSettings,
			TextSettings textSettings,
			Unit yAxisUnit
	) 
	{
		return getWrapped(g, boundsWidth, textBoxSettings, textSettings, getAutomaticYAxisLabel(textSettings, yAxisUnit));
	}

	/**
	 * Text is produced in one of three ways. Hidden text gives an empty array. Automatic text is
	 * always wrapped to boundsWidth. Manual text is wrapped only when wrapping is enabled, and
	 * otherwise is split at its own line breaks.
	 */
	private String[] getWrapped(
			Graphics2D g,
			int boundsWidth,
			TextBoxSettings textBoxSettings,
			TextSettings textSettings,
			String automaticText) {
		
		if (!textSettings.isDisplay()) {
			return new String[0]; //Return string array of exactly zero elements rather than null.
		}

		if (textSettings.isAutomatic()) {
			String autoText = automaticText;
			String[] wrapped = FontToolbox.wrapString(
					g,
					autoText,
					textBoxSettings.getFont(),
					boundsWidth // Largeur maximale d'une ligne
					); 
			return wrapped;
		}
		
		else {
			String manualText = textSettings.getManualText(); // Récupération du texte saisi manuellement

			if (textSettings.isWrapManual()) {
				String[] wrapped = FontToolbox.wrapString(
						g,
						manualText,
						textBoxSettings.getFont(), // Police de caractere utilisée pour le dessin du texte
						boundsWidth // Largeur maximale d'une ligne
						); 
				return wrapped;
			} 
			
			else { // separation du texte Ligne a Ligne si présence d un \n
				// StringTokenizer skips empty tokens, so blank lines are dropped. A text made only
				// of line breaks gives zero lines. For example, "A\n\nB " becomes {"A", "B"}.
				StringTokenizer st = new StringTokenizer(manualText, "\n");
				int nbTokens = st.countTokens();
				String[] result = new String[nbTokens];
				for (int i = 0; i < result.length; i++) {
					result[i] = st.nextToken().trim();
				}
				return result;
			}
		}
	}

	/**
	 * The pattern is parsed on every call. An invalid pattern makes the DecimalFormat constructor
	 * throw IllegalArgumentException.
	 */
	public String getTicLabel(
			TicsLabelsSettings ticsLabelsSettings,
			Value v)
	{
		DecimalFormat df = new DecimalFormat(ticsLabelsSettings.getPattern());
		return ValueFormat.format(v, df);
	}

	/**
	 * Maps each graduation value of levels 0 to detailLevelToKeep to its label. With displayUnit
	 * 1, values become plain numbers in axisUnit. With displayUnit 2, the unit is picked by
	 * unitPrefix (1 to 4). Any other setting throws, but only once there is at least one value to
	 * label.
	 */
	public Map getGraduationLabels(
			Graduation graduation,
			TicsLabelsSettings ticsLabelsSettings,
			Unit axisUnit,
			int detailLevelToKeep) 
	{
		if (ticsLabelsSettings.getDisplayUnit()==TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
			// This check comes before the empty-graduation returns, so a null axisUnit fails even
			// when there is nothing to label.
			if (axisUnit==null) {
				throw new IllegalArgumentException(
				"axisUnit is null with settings.displayUnit = DISPLAY_UNIT_AXIS"
				);				
			}
		}
		
		if (graduation.getDetailLevelsCount()<1) {
			return Collections.EMPTY_MAP;
		}
		Value[] lastLevelValues = graduation.getDetailLevelValuesArray(detailLevelToKeep);
		if (lastLevelValues.length<=0) {
			return Collections.EMPTY_MAP;
		} 
		// Units are chosen from the finest kept level only, but they are then applied to the
		// values of every coarser level too.
		ValueFormat.UnitChooser unitChooser = new ValueFormat.UnitChooser();
		for (int i=0; i<lastLevelValues.length; ++i) {
			unitChooser.consider(lastLevelValues[i]);
		}
		Unit unitNoPrefix = unitChooser.getUnitNoPrefix();
		Unit unitSmallestPrefix = unitChooser.getUnitSmallestPrefix();
		Unit unitGreatestPrefix = unitChooser.getUnitGreatestPrefix();
		DecimalFormat bigDf, smallDf; // adhoc df used for big and small numbers
		String patternsStr = ticsLabelsSettings.getPattern();
		// The pattern setting is "ordinary;extreme". One token means one format for all values.
		// With any count other than one or two, ValueFormat's default format is used. Because of
		// this split, a DecimalFormat negative subpattern cannot be given here.
		StringTokenizer st = new StringTokenizer(patternsStr, ";");
		switch (st.countTokens()) {
		case 1:
			smallDf = bigDf = new DecimalFormat(st.nextToken());
			break;
		case 2:
			smallDf = new DecimalFormat(st.nextToken());
			bigDf = new DecimalFormat(st.nextToken());
			break;
		default:
			smallDf = bigDf = null;
		}
		Map result = new HashMap(); // Map(Value->String)
		for (int iLevel = 0; iLevel <= detailLevelToKeep; iLevel++) {
			SortedSet levelValues = graduation.getDetailLevelValues(iLevel);
			for (Iterator it = levelValues.iterator(); it.hasNext();) {
				Value value = (Value)it.next();
				// A value present in several levels is labelled once, by the first, coarsest level
				// that holds it.
				if (result.containsKey(value)) {
					continue;
				}
				Value displayValue;
				if (ticsLabelsSettings.getDisplayUnit()==TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
					// The number is expressed in the axis unit and then made dimensionless, so the
					// label itself carries no unit.
					BigDecimal bd = value.bigDecimalValue(axisUnit);
					displayValue = new BigDecimalValue(bd, Unit.DIMENSIONLESS);
				} else {
					if (ticsLabelsSettings.getDisplayUnit()==TicsLabelsSettings.DISPLAY_UNIT_TICS) {
						switch (ticsLabelsSettings.getUnitPrefix()) {
						case TicsLabelsSettings.UNIT_NO_PREFIX: 
							displayValue = value.convertToValue(unitNoPrefix); break;
						case TicsLabelsSettings.UNIT_SMALLEST_PREFIX: 
							displayValue = value.convertToValue(unitSmallestPrefix); break;
						case TicsLabelsSettings.UNIT_GREATEST_PREFIX: 
							displayValue = value.convertToValue(unitGreatestPrefix); break;
						case TicsLabelsSettings.UNIT_BEST_PREFIX:
							displayValue = value.convertToValue(ValueFormat.getBestUnit(value)); break;
						default:
							throw new IllegalStateException("Unexpected unitPrefix value : "+ticsLabelsSettings.getUnitPrefix());
						}
					} else {
						throw new IllegalStateException("Unexpected displayUnit value : "+ticsLabelsSettings.getDisplayUnit());
					}
				}
				// The second format is used for magnitudes below 0.001 or above 10,000,000. Zero
				// and the bounds themselves use the first format. For example, 0.0005 and
				// 12,000,000 take the second, while 0 and 10,000,000 take the first.
				double d = displayValue.abs().doubleValue(displayValue.getUnit());
				DecimalFormat df;
				if ((d < 1. / 1000. || d > 10000000.) && d > 0.) {
					df = bigDf;
				} else {
					df = smallDf;
				}
				String label;
				if (df == null) {
					label = ValueFormat.format(displayValue);
				} else {
					label = ValueFormat.format(displayValue, df);
				}
				result.put(value, label);
			}
		}
		return result;
	}
	
	/**
	 * Same walk as getGraduationLabels, but with fixed formats and every value converted to
	 * dimensionless.
	 */
	public Map getGraduationLabelsLegend(
			Graduation graduation,
			int detailLevelToKeep)
	{
		if (graduation.getDetailLevelsCount()<1) {
			return Collections.EMPTY_MAP;
		}
		Value[] lastLevelValues = graduation.getDetailLevelValuesArray(detailLevelToKeep);
		if (lastLevelValues.length<=0) {
			return Collections.EMPTY_MAP;
		} 
		
		DecimalFormat bigDf, smallDf; // adhoc df used for big and small numbers
		// There are always two tokens, so the default branch never applies here. For example,
		// 0.0002 becomes "2E-4" and 12.5 becomes "12.5".
		String patternsStr = "#0.#####;0.#####E0";
		StringTokenizer st = new StringTokenizer(patternsStr, ";");
		switch (st.countTokens()) {
		case 1:
			smallDf = bigDf = new DecimalFormat(st.nextToken());
			break;
		case 2:
			smallDf = new DecimalFormat(st.nextToken());
			bigDf = new DecimalFormat(st.nextToken());
			break;
		default:
			smallDf = bigDf = null;
		}
		Map result = new HashMap(); // Map(Value->String)
		for (int iLevel = 0; iLevel <= detailLevelToKeep; iLevel++) {
			SortedSet levelValues = graduation.getDetailLevelValues(iLevel);
			for (Iterator it = levelValues.iterator(); it.hasNext();) {
				Value value = (Value)it.next();
				if (result.containsKey(value)) {
					continue;
				}
				Value displayValue = value.convertToValue(Unit.DIMENSIONLESS);
				double d = displayValue.abs().doubleValue(displayValue.getUnit());
				DecimalFormat df;
				if ((d < 1. / 1000. || d > 10000000.) && d > 0.) {
					df = bigDf;
				} else {
					df = smallDf;
				}
				String label;
				if (df == null) {
					label = ValueFormat.format(displayValue);
				} else {
					label = ValueFormat.format(displayValue, df);
				}
				result.put(value, label);
			}
		}
		return result;
	}

	/**
	 * Compute x axis label from the settings template and the current axes and dimensions.
	 * 
	 * @param textSettings
	 *            Label settings with template.
	 * @param xAxisUnit
	 *            Current x axis unit; may be null, then the unit symbol is empty.
	 * @return x axis label String.
	 */
	public String getAutomaticXAxisLabel(TextSettings textSettings, Unit xAxisUnit) {
		// Only the x unit is given, so y_unit expands to an empty string.
		return expandTemplatePlotter(textSettings, xAxisUnit, null);
	}

	/**
	 * Compute y axis label from the settings template and the current axes and dimensions.
	 * 
	 * @param template
	 *            Label settings with template.
	 * @param yAxisUnit
	 *            Current y axis unit; may be null, then the unit symbol is empty.
	 * @return y axis label String.
	 */
	public String getAutomaticYAxisLabel(TextSettings template, Unit yAxisUnit) {
		// Only the y unit is given, so x_unit expands to an empty string.
		return expandTemplatePlotter(template, null, yAxisUnit);
	}

	/**
	 * Compute title from the settings template and the current axes and dimensions.
	 * Unit symbols are empty.
	 * 
	 * @param template
	 *            label settings with template.
	 * @return title String.
	 */
	public String getAutomaticTitle(TextSettings template) {
		return expandTemplatePlotter(template, null, null);
	}

	/**
	 * Common references are expanded before the axis and dimension ones. A null unit gives an
	 * empty symbol.
	 */
	private String expandTemplatePlotter(TextSettings textSettings, Unit xAxisUnit, Unit yAxisUnit) 
	{
		
		String result = textSettings.getAutomaticTemplate();
		
		result = expandTemplateCommonRefsPart(result);
		
		result = expandTemplate(result, "x_short", xAxis.getShortString());
		result = expandTemplate(result, "x_long", xAxis.getLongString());

		result = expandTemplate(result, "y_short", yAxis.getShortString());
		result = expandTemplate(result, "y_long", yAxis.getLongString());

		result = expandTemplate(result, "x_symbol", xDimension.getSymbol());
		result = expandTemplate(result, "x_name", xDimension.getName());
		result = expandTemplate(result, "x_unit", (xAxisUnit==null ? "" : xAxisUnit.getSymbol()));

		result = expandTemplate(result, "y_symbol", yDimension.getSymbol());
		result = expandTemplate(result, "y_name", yDimension.getName());
		result = expandTemplate(result, "y_unit", (yAxisUnit==null ? "" : yAxisUnit.getSymbol()));

		// The trim removes blanks left at either end by placeholders that expanded to empty
		// strings.
		result = result.trim();
		
		return result;
	}

	@Override
	public String getLegendForRenderDataLayer(
			RenderDataLayer renderDataLayer,
			Variable axisVariable)
	{
		throw new RuntimeException("Not implemented");
	}

}
