package janus.gui.module.mframe;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.RelativesRefs;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;
import janus.view.RenderingDataParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.brametro.tools.StringToolbox;

/**
 * Manage the labels associated to the different TabbedComponent (their tab string and their legens).
 */
public abstract class TabbedComponentStringsManager {

  // ++++++++++++++++++++++++++++++++++ MEMBERS +++++++++++++++++++++++++++++++++
  //	
  /**
   * The set of producers (AbsoluteRefs) being produced in the TabbedComponent.
   */
  protected AbsoluteRefsSet referencesSet;
	
  /**
   * This Map is used to map the title of each Render Type which are produced in this TabbedComponent. The string tokens are
   * the title and the value is an Integer corresponding to the number of productions. This Map is used to generate an adequate
   * tab string with the titles of all the Render Types being produced.
   */
  protected Map renderTypesTitleMap;
	
  /**
   * The map of template variables.
   */
  protected Map templateVariablesMap = new HashMap();
	
  /**
   * The map of the manual labels per producer.
   * The token is the producer (AbsoluteRefs).
   * The value is the manual label (String object).
   */
  private Map manualLabels;
	
  /**
   * The event sender used to sent JanusEvent.
   */
  private TabbedComponentStringsManagerEventSender eventSender;
	
  /**
   * The template used to generate the automatic legends.
   */
  private final static String LEGEND_TEMPLATE = "${datatype} ${dataset} ${material} ${datablock} ${data}";
	
  /**
   * The maximum length for the string in a tab.
   */
  private final static int TAB_STRING_MAX_LENGTH = 50;
	
  // +++++++++++++++++++++++++++++++++ PUBLIC METHODS +++++++++++++++++++++++++++++++++
  /**
   * Construct a new instance of TabbedComponentStringsManager.
   */
  public TabbedComponentStringsManager() {
    // The title counts stay in step with addProducer and removeProducer calls, not with the number
    // of distinct producers held in referencesSet.
    this.referencesSet = new AbsoluteRefsHashSet();
    this.renderTypesTitleMap = new HashMap();
    manualLabels = new HashMap();
    eventSender = new TabbedComponentStringsManagerEventSender(this);
  }

  // ---------------------------
  // addProducer
  // ---------------------------
  /**
   * Add a producer to this manager, using the AbsoluteRefs object of the producer.
   * 
   * @param producerAbsoluteRefs The AbsoluteRefs of the producer which is currently added to the parent TabbedComponent.
   * @param renderTypeTitle      The title of the Render Type used to add the referenced producers. This is typically
   *                             the title printed on the buttons of the Render Types toolbar of the parent TabbedComponent.
   */
  public void addProducer(final AbsoluteRefs producerAbsoluteRefs, final String renderTypeTitle) {
    // The title count below grows on every call, whether or not this producer was already in
    // referencesSet.
    referencesSet.add(producerAbsoluteRefs);
    // The count says how many producers were added under this title. The first add stores 1.
    if (renderTypesTitleMap.containsKey(renderTypeTitle)) {
      int count = ((Integer) (renderTypesTitleMap.get(renderTypeTitle))).intValue();
      count++;
      renderTypesTitleMap.put(renderTypeTitle, new Integer(count));
    } else {
      renderTypesTitleMap.put(renderTypeTitle, new Integer(1));
    }
  }
	
	
  // ---------------------------
  // removeProducer
  // ---------------------------
  /**
   * Remove a producer from this manager, using the AbsoluteRefs object of the producer.
   * 
   * @param producerAbsoluteRefs The AbsoluteRefs of the producer which is currently removed from the parent
   *                             TabbedComponent.
   * @param renderTypeTitle      The title of the Render Type used to remove the referenced producers. This is
   *                             typically the title printed on the buttons of the Render Types toolbar of the parent
   *                             TabbedComponent.
   */
  public void removeProducer(final AbsoluteRefs producerAbsoluteRefs, final String renderTypeTitle) {
    referencesSet.remove(producerAbsoluteRefs);
    // A title that was never added is ignored. When its count reaches 0 the key is removed, so the
    // title drops out of getTabString.
    if (renderTypesTitleMap.containsKey(renderTypeTitle)) {
      int count = ((Integer) (renderTypesTitleMap.get(renderTypeTitle))).intValue();
      count--;
      if (count > 0) {
        renderTypesTitleMap.put(renderTypeTitle, new Integer(count));
      } else {
        renderTypesTitleMap.remove(renderTypeTitle);
      }
    }
  }
  
  
  // ---------------------------
  // addListener
  // ---------------------------
  /**
   * Add a new TabbedComponentStringsManagerListener to be notified when events occured on this
   * TabbedComponentStringsManager.
   * 
   * @param listener The new TabbedComponentStringsManagerListener to add.
   */
  public void addListener(final TabbedComponentStringsManagerListener listener) {
    eventSender.addListener(listener);
  }
  
  
  // ---------------------------
  // removeListener
  // ---------------------------
  /**
   * Remove a TabbedComponentStringsManagerListener previously assigned to this TabbedComponentStringsManager.
   * 
   * @param listener The TabbedComponentStringsManagerListener listener to remove.
   */
  public void removeListener(final TabbedComponentStringsManagerListener listener) {
    eventSender.removeListener(listener);
  }
	
  // ---------------------------
  // getProducersRefs
  // ---------------------------
  /**
   * Return a copy of the current set of producers (AbsoluteRefs) registered by this manager.
   * 
   * @return A copy of the current set of producers (AbsoluteRefs) registered by this manager.
   */
  public AbsoluteRefsSet getProducersRefs() {
    // The result is a new AbsoluteRefsHashSet built from referencesSet.
    return new AbsoluteRefsHashSet(referencesSet);
  }
	
  // ---------------------------
  // getTabString
  // ---------------------------
  /**
   * Return a string showing the currently selected Render Types. This string should be printed onto the tab of the parent
   * TabbedComponent.
   * 
   * @return A string showing the currently selected Render Types.
   */
  public String getTabString() {
    // An empty title map gives an empty tab string.
    StringBuffer sb = new StringBuffer();
    // HashMap has no defined iteration order, so the titles may appear in any order, not in the
    // order they were added.
    for (final Iterator it = renderTypesTitleMap.keySet().iterator(); it.hasNext();) {
      final String title = (String) it.next();
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(title);
    }
    // Crop the string if the length exceeds a maximum length
    if (sb.length() > TAB_STRING_MAX_LENGTH) {
      sb.setLength(TAB_STRING_MAX_LENGTH);
      sb.append("...");
    }
    return sb.toString();
  }
	
  
  /**
   * Replace the <em>${token}</em> occurrences by the value and the <em>$(token)</em> occurrences by the value
   * between parenthesis. A null or empty value replaces both forms by an empty string.
   */
  protected String expandTemplate(String template, String token, String value) {
    String result = template;
    // An empty value is treated like null, so both token forms become an empty string. With token
    // "dataset" and value "A1", "${dataset}" becomes "A1" and "$(dataset)" becomes "(A1)".
    if (value != null && value.length() <= 0) {
    	value = null;
    }
    result = StringToolbox.replaceRecursively(result, "${" + token + "}", (value==null?"":value));
    result = StringToolbox.replaceRecursively(result, "$(" + token + ")", (value==null?"":"(" + value + ")"));  	
  	return result;
  }
  
  /**
   * Zero becomes "0", not an empty string, because only empty strings are blanked.
   */
  protected String expandTemplate(String template, String token, int value) {
  	return expandTemplate(template, token, Integer.toString(value));
  }
	
  
  // ---------------------------
  // expandTemplateCommonRefsPart
  // ---------------------------
  /**
   * Replace the tokens of the specified presentation template by actual values contained in the common references profile.
   * 
   * @param template The presentation template string to expand.
   * 
   * @return A presentation template string with all tokens replaced by actual values, when applicable. If a token does not
   *         correspond to any field of the common reference profile, it is replaced by an empty string. The data token
   *         is replaced by the common data Ids separated by spaces.
   *         The returned string will be trimmed.
   */
  protected String expandTemplateCommonRefsPart(final String template) {
    String result = template;
    // Only the levels shared by every producer in referencesSet are filled in. A level with no
    // common value blanks its token.
    final RelativesRefs commonRefs = referencesSet.getCommonRelativesRefs();
    
    result = expandTemplate(result, "base", commonRefs.getConnectionId()==null?"":commonRefs.getConnectionId().getLabel());
   	result = expandTemplate(result, "datatype", commonRefs.getDatatypeId()==null?"":commonRefs.getDatatypeId().toString());
   	result = expandTemplate(result, "dataset", commonRefs.getDatasetId()==null?"":commonRefs.getDatasetId().toString());
   	result = expandTemplate(result, "category", commonRefs.getCategoryId()==null?"":commonRefs.getCategoryId().toString());
   	result = expandTemplate(result, "material", commonRefs.getMaterialId()==null?"":commonRefs.getMaterialId().toString());
   	result = expandTemplate(result, "datablock", commonRefs.getDatablockId()==null?"":commonRefs.getDatablockId().toString());
  	
   	final StringBuffer sbDataLevels = new StringBuffer();
   	// Data ids are joined by single spaces and null levels are skipped. For example, ids [a, null,
   	// c] give "a c".
   	for (int i=0; i<commonRefs.getDataIds().length; i++) {
   		if (commonRefs.getDataId(i) != null) {
   			if (sbDataLevels.length()>0) {
   				sbDataLevels.append(" ");
   			}
   			sbDataLevels.append(commonRefs.getDataId(i));
   		}
   	}
   	result = expandTemplate(result, "data", sbDataLevels.toString());
    // Trimming removes only the outer spaces left by blank tokens; inner runs stay. For example,
    // LEGEND_TEMPLATE with only datatype "T" and data "D" gives "T    D".
    return result.trim();
  }
	
  
  // ---------------------------
  // expandTemplateNotCommonRefsPart
  // ---------------------------
  /**
   * Replace the tokens of the specified presentation template by the values of the specified producer which are not
   * part of the common references profile. 
   * @param template The presentation template string to expand.
   * 
   * @param refs The AbsoluteRefs object of a specific producer which dataset id should be displayed.
   * 
   * @return A presentation template string with all tokens replaced by actual values, when applicable. A token which
   *         is part of the common reference profile, or which has no value in the producer, is replaced by an empty
   *         string. The data token is replaced by the short strings of the data Ids which are not common, separated
   *         by spaces.
   *         The returned string will be trimmed.
   */
   protected String expandTemplateNotCommonRefsPart(final String template, final AbsoluteRefs refs) {
  	  String result = template;
  	  // This is the complement of expandTemplateCommonRefsPart. A level is written only where the
  	  // common profile has no value for it.
  	  final RelativesRefs commonRefs = referencesSet.getCommonRelativesRefs();
      
  	  result = expandTemplate(result, "base", commonRefs.getConnectionId() == null ?
  			  (refs.getConnectionId()==null?"":refs.getConnectionId().getLabel()) : "");
  	  result = expandTemplate(result, "datatype", commonRefs.getDatatypeId() == null ?
  			  (refs.getDatatypeId()==null?"":refs.getDatatypeId().toString()) : "");
  	  result = expandTemplate(result, "dataset", commonRefs.getDatasetId() == null ? 
  			  (refs.getDatasetId()==null?"":refs.getDatasetId().toString()) : "");
  	  result = expandTemplate(result, "category", commonRefs.getCategoryId() == null ?
  			  (refs.getCategoryId()==null?"":refs.getCategoryId().toString()) : "");
  	  result = expandTemplate(result, "material", commonRefs.getMaterialId() == null ?
  			  (refs.getMaterialId()==null?"":refs.getMaterialId().toString()) : "");
  	  result = expandTemplate(result, "datablock", commonRefs.getDatablockId() == null ?
  			  (refs.getDatablockId()==null?"":refs.getDatablockId().toString()) : "");
  	  
  	  final StringBuffer sbDataLevels = new StringBuffer();
  	  // Ids past the end of the common array are always appended. Within it, an id is appended
  	  // only where the common id is null. For example, common [a, null] and refs [a, b, c] give "b
  	  // c".
  	  for (int i=0; i<refs.getDataIds().length; i++) {
  		  if (i<commonRefs.getDataIds().length) {
  			  if (commonRefs.getDataId(i) == null) {
  				  if (sbDataLevels.length()>0) {
  					  sbDataLevels.append(" ");
  				  }
  				sbDataLevels.append(refs.getDataId(i).toShortString());
  			  }
  		  } else {
  			  if (sbDataLevels.length()>0) {
  				  sbDataLevels.append(" ");
  			  }
          	sbDataLevels.append(refs.getDataId(i).toShortString());
  		  }
  	  }
  	  result = expandTemplate(result, "data", sbDataLevels.toString());
      return result.trim();
  }
	
   
  // ---------------------------
  // getLegendForData
  // ---------------------------
   /**
    * Return the legend/label for the specified dataset: the manual legend if one is set,
    * else the automatically generated one.<br>
    * <p>
    * The automatic legend is generated using the following syntax : <em>${datatype} ${dataset} ${material} ${datablock} ${data}</em>,
    * where each token between braces is replaced by the effective dataset Id when processing if the token is not part of the
    * common reference Id of the references set managed by this object. Other tokens are
    * replaced by an empty string.
    * </p>
    *
    * @param dataRefs The AbsoluteRefs of the specific dataset to get the legend.
    *
    * @return The legend/label for the specified dataset.
    *
    * @see #getManualLegendForData
    * @see #getAutomaticLegendForData
    */
   public String getLegendForData(final AbsoluteRefs dataRefs) {
	   // A manual label wins over the automatic one. The lookup depends on the equals and hashCode
	   // of AbsoluteRefs.
	   final String manualLabel = (String)manualLabels.get(dataRefs);
	   if (manualLabel != null) {
		   return manualLabel;
	   }
	   return expandTemplateNotCommonRefsPart(LEGEND_TEMPLATE, dataRefs);
   }
	
	
   // ---------------------------
   // setManualLegendForData
   // ---------------------------
   /**
    * Set or clear the manual legend for the specified dataset, using the specified
    * AbsoluteRefs to identify the dataset.
    * If the specified legend is <em>null</em>, the manual label is removed from the legend map
    * and the legend is automatically generated again.
    * <p>
    * When a legend is modified, a JanusEvent of type <code>MANUAL_TITLE_CHANGED</code>
    * is fired to all TabbedComponentStringsManagerListener.
    * </p>
    *
    * @param refs The AbsoluteRefs identifying the dataset.
    * @param newValue The new manual legend to assign the specified dataset.
    *                  If <em>null</em>, the previous manual legend is removed and the new legend is
    *                  automatically generated.
    *
    * @see #getLegendForData
    */
   public void setManualLegendForData(final AbsoluteRefs refs, final String newValue) {
    // Only null clears the manual label. An empty string is stored and returned as a manual label.
    if (newValue == null) {
    	manualLabels.remove(refs);
    } else {
      manualLabels.put(refs, newValue);
    }
   	// The event is fired on every call, even when the label is cleared or set to its current
   	// value.
   	eventSender.fireManualLabelChanged(refs, newValue);
   }
   
	
   // ---------------------------
   // getManualLegendForData
   // ---------------------------
   /**
    * Return the manual legend assigned to the specified dataset.
    * @param refs The AbsoluteRefs object identifying the dataset to consider.
    * @return The manual legend assigned to the specified dataset, or null if none.
    */
   public String getManualLegendForData(final AbsoluteRefs refs) {
   	
   	return (String)manualLabels.get(refs);
   }
	
	
   // ---------------------------
   // getAutomaticLegendForData
   // ---------------------------
   /**
    * Return the automatically generated legend for the specified dataset.
    * The automatic legend is generated using the following syntax : <em>${datatype} ${dataset} ${material} ${datablock} ${data}</em>,
    * where each token between braces is replaced by the effective label of each level when processing.
    *
    * @param refs The AbsoluteRefs object identifying the specific dataset to handle.
    *
    * @return The automatically generated legend.
    *
    * @see #setManualLegendForData
    * @see #isManualLegend
    * @see #getLegendForData
    */
   public String getAutomaticLegendForData(final AbsoluteRefs refs) {
   	
   	return expandTemplateNotCommonRefsPart(LEGEND_TEMPLATE, refs);
   }
	
	
   // ---------------------------
   // isManualLegend
   // ---------------------------
   /**
    * Return true if the legend assigned to the specified dataset is manual.
    *
    * @param refs The AbsoluteRefs object identifying the specified dataset.
    *
    * @return true if the legend assigned to the specified dataset is manual.
    *
    * @see #getManualLegendForData
    * @see #getLegendForData
    */
   public boolean isManualLegend(final AbsoluteRefs refs) {
   	// This is also true for an empty manual label, because only null entries are absent.
   	return manualLabels.get(refs)!=null;
   }

   
  // ---------------------------
  // getLegendForRenderDataLayer
  // ---------------------------
  /**
   * Return the legend string which describes the RenderDataLayer of the specified RenderDataLayer.
   * The legend string include the name and value of any fixed Variable which does not correspond to
   * the x axis of the Layer. For instance, if the Layer's x axis corresponds to the time Variable,
   * then the legend string could be something like &quot;Sample Length=1.0 mm, Sample Diameter=2 mm&quot;.
   * @param renderDataLayer The DataLayer for which the legend string is generated.
   * @param xAxisVariable The Variable currently used for the x axis of the RenderDataLayer.
   * @param useSymbol If true, the Variable symbols are used instead of their names.
   * @return The legend string which describes the RenderDataLayer.
   */
  protected String getLegendForRenderDataLayer(final RenderDataLayer renderDataLayer, final Variable xAxisVariable, final boolean useSymbol) {
  	
  	final RenderingDataParameters renderingDataParameters = renderDataLayer.getRenderingDataParameters();
  	// Variables appear in the iteration order of this Set. If no fixed variable other than the x
  	// axis exists, the result is "".
  	final Set variables = renderingDataParameters.getVariables();
  	final StringBuffer sb = new StringBuffer();
  	for (final Iterator it = variables.iterator(); it.hasNext();) {
  		Variable v = (Variable) it.next();
  		// The x-axis variable is left out because its value varies along the plot.
  		if (!v.equals(xAxisVariable)) {
  			if (renderingDataParameters.isVariableFixed(v)) {
  				final AbstractValue value = renderingDataParameters.getVariableFixedValue(v);
  				if (sb.length()>0) {
  					sb.append(", ");
  				}
  				sb.append(useSymbol?v.getSymbol():v.getName());
  				sb.append("=");
  				sb.append(ValueFormat.formatBestUnit(value));
  			}
  		}
  	}
  	return sb.toString().trim();
  }

  
  /**
   * Return the legend string which describes the RenderDataLayer of the specified RenderDataLayer.
   * The legend string include the name and value of any fixed Variable which does not correspond to
   * the x axis of the Layer. For instance, if the Layer's x axis corresponds to the time Variable,
   * then the legend string could be something like &quot;Sample Length=1.0 mm, Sample Diameter=2 mm&quot;.
   *
   * @param renderDataLayer The specified RenderDataLayer to get a legend for.
   * @param xAxisVariable The Variable currently used for the x axis of the RenderDataLayer.
   *
   * @return The legend string which describes the RenderDataLayer of the specified RenderDataLayer.
   */
  public abstract String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, final Variable xAxisVariable);
  	
}
