package janus.gui.viewer.table;

import janus.data.Variable;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.settings.TextSettings;

import java.util.StringTokenizer;

/**
 * Generate the string values corresponding to string settings of
 * a Tabler.
 */
public class TablerStringsManager extends TabbedComponentStringsManager
{
	public TablerStringsManager()
	{
	}

	private String expandTemplateTabler(TextSettings textSettings)
	{
		String result = textSettings.getAutomaticTemplate();
		
		// Common part : substitute refs
		result = expandTemplateCommonRefsPart(result);
		// Surrounding whitespace left by the reference substitution is removed.
		return result.trim();
		
	}
	public String getAutomaticTitle(TextSettings textSettings)
	{
		return expandTemplateTabler(textSettings);
	}
	public String[] getTitle(TextSettings textSettings)
	{
		// A hidden title gives an empty array, not null, so callers can loop over the result
		// without a check.
		if (!textSettings.isDisplay())
			return new String[0];
		if (textSettings.isAutomatic())
		{
			String autoText = getAutomaticTitle(textSettings);
			String [] wrapped = new String[1];
			wrapped[0] = autoText;
			return wrapped;
		}
		else // manual
		{
			String manualText = textSettings.getManualText();
			// With wrapping on, the manual text is returned as one element and line breaks are
			// left for the renderer. Otherwise it is split on line breaks.
			if (textSettings.isWrapManual())
			{
				String [] wrapped = new String[1];
				wrapped[0] = manualText;
				return wrapped;
			}
			else
			{
				// tokenize
				StringTokenizer st = new StringTokenizer(manualText, "\n");
				int nbTokens = st.countTokens();
				String [] result = new String[nbTokens];
				for (int i = 0; i < result.length; i++)
				{
					result[i] = st.nextToken().trim();
				}
				return result;
			}
		}
	}
   /**
    * Answers legend for a render data layer.
    * 
    * @param renderDataLayer the render data layer
    * @param xAxisVariable the x axis variable
    * @return String Legend that may be displayed with this layer
    */
   public String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, Variable xAxisVariable) {
   	// Delegates with the flag set to true; the meaning of that flag is defined by the superclass.
   	return getLegendForRenderDataLayer(renderDataLayer, xAxisVariable, true);  
   }
}
