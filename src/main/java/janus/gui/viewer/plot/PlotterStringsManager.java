/*
 * Builds the text drawn around a plot: the title, the axis labels, the tic labels of a graduation
 * and the layer legends. The title and label getters expand an automatic template through
 * expandTemplatePlotter, which fills x and y placeholders from the stored x-axis variable and
 * y-axis dimension. getWrapped then chooses between no text, wrapped text or manual lines.
 * getGraduationLabels turns graduation Values into label strings according to TicsLabelsSettings.
 * setXAxisVariable replaces the variable that later expansions read.
 */
package janus.gui.viewer.plot;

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
import janus.view.plot.Graduation;
import janus.view.plot.PlotProperty;

import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;

import org.brametro.tools.FontToolbox;

public class PlotterStringsManager extends TabbedComponentStringsManager {

  /**
   * Supplies the x_symbol and x_name placeholders; it is dereferenced on every template expansion,
   * including title expansion, so it must be non-null by then.
   */
  private Variable xAxisVariable;
  /**
   * Supplies the y_symbol and y_name placeholders; set only by the constructor.
   */
  private PhysDimension yAxisDimension;

  public PlotterStringsManager(
    Variable xAxisVariable,
    PhysDimension yAxisDimension) {

    this.xAxisVariable = xAxisVariable;
    this.yAxisDimension = yAxisDimension;
  }

  // -----------------
  // MISCELLANEOUS
  // -----------------

  public String[] getTitle(
    Graphics2D g,
    int maxWidth,
    TextBoxSettings textBoxSettings,
    TextSettings textSettings) {

    // The automatic title is expanded before getWrapped runs, so it is computed even when the text
    // is hidden or manual; both unit placeholders become empty.
    return getWrapped(
      g,
      maxWidth,
      textBoxSettings,
      textSettings,
      getAutomaticTitle(textSettings));
  }

  public String[] getXAxisLabel(
    Graphics2D g,
    int maxWidth,
    TextBoxSettings textBoxSettings,
    TextSettings textSettings,
    Unit xAxisUnit) {

    return getWrapped(
      g,
      maxWidth,
      textBoxSettings,
      textSettings,
      getAutomaticXAxisLabel(textSettings, xAxisUnit));
  }

  public String[] getYAxisLabel(
    Graphics2D g,
    int maxWidth,
    TextBoxSettings textBoxSettings,
    TextSettings textSettings,
    Unit yAxisUnit) {

    return getWrapped(
      g,
      maxWidth,
      textBoxSettings,
      textSettings,
      getAutomaticYAxisLabel(textSettings, yAxisUnit));
  }

  /**
   * Returns the lines to draw for one text item: none when hidden, the automatic or manual text
   * wrapped to maxWidth in the box font, or the manual text split at its own newlines.
   */
  private String[] getWrapped(
    Graphics2D g,
    int maxWidth,
    TextBoxSettings textBoxSettings,
    TextSettings textSettings,
    String automaticText) {

    if (!textSettings.isDisplay()) {
      // An empty array rather than null, so callers can iterate the result without a check.
      return new String[0];
    }

    if (textSettings.isAutomatic()) {
      String autoText = automaticText;
      String[] wrapped =
        FontToolbox.wrapString(
          g,
          autoText,
          textBoxSettings.getFont(),
          maxWidth);
      return wrapped;

    } else {
      String manualText = textSettings.getManualText();
      if (textSettings.isWrapManual()) {
        String[] wrapped =
          FontToolbox.wrapString(
            g,
            manualText,
            textBoxSettings.getFont(),
            maxWidth);
        return wrapped;

      } else {
        // StringTokenizer skips empty tokens, so blank lines are dropped: "A\n\n B " gives ["A",
        // "B"] after trimming.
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
   * Returns a Map whose keys are the Values of the Graduation's detail
   * levels up to detailLevelToKeep, and whose values are the ready to
   * display String representations of these Values, as stated by
   * ticsLabelsSettings.
   */
  public Map getGraduationLabels(
    Graduation graduation,
    TicsLabelsSettings ticsLabelsSettings,
    Unit axisUnit,
    int detailLevelToKeep) {

    // DISPLAY_UNIT_AXIS expresses every value in axisUnit, so a null axisUnit is rejected before any
    // work is done.
    if (ticsLabelsSettings.getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_AXIS
      && axisUnit == null) {
      throw new IllegalArgumentException("axisUnit is null with settings.displayUnit = DISPLAY_UNIT_AXIS");

    }

    // Collections.EMPTY_MAP is immutable, so callers must not add to a map returned on these early
    // paths.
    if (graduation.getDetailLevelsCount() < 1)
      return Collections.EMPTY_MAP;

    Value[] lastLevelValues = graduation.getDetailLevelValuesArray(detailLevelToKeep);
    if (lastLevelValues.length <= 0)
      return Collections.EMPTY_MAP;

    // Candidate units are chosen from the values of the kept detail level
    ValueFormat.UnitChooser unitChooser = new ValueFormat.UnitChooser();
    for (int i = 0; i < lastLevelValues.length; i++) {
      unitChooser.consider(lastLevelValues[i]);
    }

    Unit unitNoPrefix = unitChooser.getUnitNoPrefix();
    Unit unitSmallestPrefix = unitChooser.getUnitSmallestPrefix();
    Unit unitGreatestPrefix = unitChooser.getUnitGreatestPrefix();

    // One pattern serves all magnitudes, and "small;big" gives two patterns in that order. Any
    // other token count, including an empty pattern, leaves both formats null.
    String patternsStr = ticsLabelsSettings.getPattern();
    StringTokenizer str =
      new StringTokenizer(patternsStr, ";");
    DecimalFormat bigDf, smallDf;
    switch (str.countTokens()) {
      case 1 :
        smallDf =
          bigDf =
            new DecimalFormat(str.nextToken());
        break;
      case 2 :
        smallDf = new DecimalFormat(str.nextToken());
        bigDf = new DecimalFormat(str.nextToken());
        break;
      default :
        smallDf = bigDf = null;
    }

    // Maps each graduation Value to its label; duplicate detection depends on Value's equals and
    // hashCode.
    Map result = new HashMap();

    List considered = new ArrayList();

    // Levels are walked from 0 upward, so a value already labelled at a coarser level is skipped
    // at finer ones.
    for (int iLevel = 0; iLevel <= detailLevelToKeep; iLevel++) {
      SortedSet levelValues = graduation.getDetailLevelValues(iLevel);
      for (Iterator it = levelValues.iterator(); it.hasNext();) {
        Value value = (Value) it.next();

        if (result.containsKey(value))
          continue;

        Value displayValue;
        if (ticsLabelsSettings.getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
          // The number is taken in axisUnit and then wrapped with Unit.DIMENSIONLESS, so its own
          // unit is dropped before formatting.
          BigDecimal bd = value.bigDecimalValue(axisUnit);
          displayValue = new BigDecimalValue(bd, Unit.DIMENSIONLESS);
        } else
          if (ticsLabelsSettings.getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_TICS) {
            // The first three choices give every tic the same unit from the chooser.
            // UNIT_BEST_PREFIX picks a unit per value, so neighbouring tics may carry different
            // prefixes.
            switch (ticsLabelsSettings.getUnitPrefix()) {
            case TicsLabelsSettings.UNIT_NO_PREFIX :
              displayValue = value.convertToValue(unitNoPrefix);
              break;
            case TicsLabelsSettings.UNIT_SMALLEST_PREFIX :
              displayValue =
                value.convertToValue(unitSmallestPrefix);
              break;
            case TicsLabelsSettings.UNIT_GREATEST_PREFIX :
              displayValue =
                value.convertToValue(unitGreatestPrefix);
              break;
            case TicsLabelsSettings.UNIT_BEST_PREFIX :
              displayValue =
                value.convertToValue(ValueFormat.getBestUnit(value));
              break;
            default :
              throw new IllegalStateException("Unexpected unitPrefix value : "
                + ticsLabelsSettings.getUnitPrefix());
            }
          } else {
            throw new IllegalStateException("Unexpected displayUnit value : "
              + ticsLabelsSettings.getDisplayUnit());
          }

        // Now we have a displayValue, we have to convert it into a
        // String according to the parameters stored in
        // ticsLabelsSettings.

        DecimalFormat df;
        // The magnitude is measured in the display value's own unit. For example, 5e-4 and 2e7 use
        // bigDf, while 0.5, 1000, 1e-3 and 1e7 use smallDf. Zero also uses smallDf because it
        // fails the > 0 test.
        double doubleValue =
          displayValue.abs().doubleValue(
            displayValue.getUnit());
        if ((doubleValue < 1e-3 || doubleValue > 1e7) && doubleValue > 0) {
          df = bigDf;
        } else {
          df = smallDf;
        }
        String label;
        // df is null only when the pattern had neither one nor two tokens; the label then falls
        // back to ValueFormat's default formatting.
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

  // -----------------
  // AUTOMATIC LABELS
  // -----------------
  public String getAutomaticXAxisLabel(
    TextSettings textSettings,
    Unit xAxisUnit) {

    return expandTemplatePlotter(textSettings, xAxisUnit, null);
  }

  public String getAutomaticYAxisLabel(
    TextSettings textSettings,
    Unit yAxisUnit) {

    return expandTemplatePlotter(textSettings, null, yAxisUnit);
  }

  public String getAutomaticTitle(TextSettings textSettings) {

    return expandTemplatePlotter(textSettings, null, null);
  }

  /**
   * Common references are expanded first, then the x and y placeholders. A null unit expands to an
   * empty string, and the final trim removes whitespace left at the ends.
   */
  private String expandTemplatePlotter(
    TextSettings textSettings,
    Unit xAxisUnit,
    Unit yAxisUnit) {

    String result = textSettings.getAutomaticTemplate();
    result = expandTemplateCommonRefsPart(result);
    result = expandTemplate(result, "x_symbol", xAxisVariable.getSymbol());
    result = expandTemplate(result, "x_name", xAxisVariable.getName());
    result =
      expandTemplate(result, "x_unit", xAxisUnit != null
        ? xAxisUnit.getSymbol()
        : "");

    result = expandTemplate(result, "y_symbol", yAxisDimension.getSymbol());
    result = expandTemplate(result, "y_name", yAxisDimension.getName());
    result =
      expandTemplate(result, "y_unit", yAxisUnit != null
        ? yAxisUnit.getSymbol()
        : "");

    return result.trim();
  }

  // --------------
  // SETTERS
  // --------------
  public void setXAxisVariable(Variable axisVariable) {
    // Affects only later template expansions. getLegendForRenderDataLayer uses its own parameter,
    // not this field.
    xAxisVariable = axisVariable;
  }

  // ------------
  // LEGENDS
  // ------------

  public String getLegendForRenderDataLayer(
    RenderDataLayer renderDataLayer,
    Variable xAxisVariable) {

    // The inherited three-argument overload builds the base legend, and this method only appends
    // the normalization suffix.
    String result = getLegendForRenderDataLayer(renderDataLayer, xAxisVariable, true);

    PlotProperty pp = (PlotProperty) renderDataLayer.getRenderProperty();
    // The property is cast to PlotProperty. A normalized layer gets " x" plus the factor's
    // toString, so a factor printing as 2.5 yields "... x2.5".
    if (pp.isNormalized()) {
      result += " x" + pp.getNormalizationFactor().toString();
    }
    return result;
  }
}
