/*
 * Picks colours for new plots through a policy that is either random or a named scheme from the
 * shared scheme pool. The policy is chosen from settings when the manager is built. chooseColor
 * gathers the colours of every plot already assigned on the plotter and lets the policy choose one
 * given those.
 */
package janus.gui.viewer.plot;

import janus.view.plot.PlotProperty;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.brametro.settings.Settings;

public class PlotterPlotsColorsManager {
	private boolean randomPolicyFlag;
	private PlotsColorsPolicy plotsColorsPolicy;
	private Plotter plotter;

	public PlotterPlotsColorsManager(Plotter plotter) {
		this.plotter = plotter;
		getStateFromSettings();
	}

	public Color chooseColor() {
		// Colours are collected in the order the plotter returns them, duplicates included.
		Vector assignedColors = new Vector();
		Iterator it = plotter.getAssignedPlotProperties().iterator();
		while (it.hasNext()) {
			PlotProperty plotProperty = (PlotProperty)it.next();
			assignedColors.add(plotProperty.getColor());
		} 
		return plotsColorsPolicy.getColor(assignedColors);
	}

	public PlotsColorsPolicy getPlotsColorsPolicy() {
		return plotsColorsPolicy;
	}
	
	public String getSchemeName() {
		if (!(plotsColorsPolicy instanceof PlotsColorsPolicyScheme)) {
			return "BUG";
		}
		return ((PlotsColorsPolicyScheme)plotsColorsPolicy).getName();
	}

	private void getStateFromSettings() {
		randomPolicyFlag = Settings.getBoolean("plotter.plots_colors.random");
		String preferredScheme = Settings.getString("plotter.plots_colors.scheme");
		if (randomPolicyFlag) {
			plotsColorsPolicy = new PlotsColorsPolicyRandom();
		} else if (PlotsColorsPolicySchemesPool.getInstance().containsScheme(preferredScheme)) {
			plotsColorsPolicy = PlotsColorsPolicySchemesPool.getInstance().getScheme(preferredScheme);
		} else {
			// A missing or unknown preferred scheme falls back to a random policy and sets the
			// flag, so isRandomPolicy reports the fallback.
			plotsColorsPolicy = new PlotsColorsPolicyRandom();
			randomPolicyFlag = true;
		}		
	}
	
	public boolean isRandomPolicy() {
		return randomPolicyFlag;
	}

	public void setRandomPolicy(boolean random) {
		randomPolicyFlag = random;
		// Each true call installs a new random policy, while false only changes the flag and
		// leaves the current policy in place.
		if (random)
			plotsColorsPolicy = new PlotsColorsPolicyRandom();
	}	
	
	public void setSchemeName(String newSelectedScheme) {
		// An unknown name is ignored, leaving both the policy and the random flag unchanged.
		if (PlotsColorsPolicySchemesPool.getInstance().containsScheme(newSelectedScheme))
			plotsColorsPolicy = PlotsColorsPolicySchemesPool.getInstance().getScheme(newSelectedScheme);
	}
}
