/*
 * Holds the chart background and cursor colors as bound properties and keeps them in step with the
 * "chart.color.background" and "chart.color.cursor" settings keys. getFromSettings loads both
 * colors from Settings and saveInSettings writes them back and saves. Every instance registers
 * itself as a settings listener when built, so a later change to either key reaches the matching
 * setter, which fires a property change to the registered listeners.
 */
package janus.gui.chart;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import org.brametro.settings.Settings;
import org.brametro.settings.SettingsListener;

/**
 * Preferences for charts.
 */
public class Preferences implements SettingsListener, Serializable
{
    public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Transient, so it is not serialized; getPropertyChange recreates it on first use after
	 * deserialization.
	 */
	protected transient PropertyChangeSupport propertyChange;
    
    /**
     * Defaults that apply unless getFromSettings overwrites them.
     */
    private Color chartColor   = new Color(0x33, 0xCC, 0xFF);
    private Color cursorColor  = new Color(0xFF, 0xFF, 0);
    
    
    public Preferences()
    {
    	// Registration happens for every instance, including the one getFromSettings builds.
    	Settings.addSettingsListener(this);
    }
    
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        getPropertyChange().addPropertyChangeListener(listener);
    }

    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        getPropertyChange().addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Copying from itself is skipped; otherwise each setter fires its own event, cursor color
     * first.
     */
    public void copyFrom(Preferences pref)
    {
        if (pref == this)
            return;
        
        setCursorColor(pref.getCursorColor());
        setChartColor(pref.getChartColor());
    }

    public void firePropertyChange(PropertyChangeEvent evt)
    {
        getPropertyChange().firePropertyChange(evt);
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue)
    {
        getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
    }

    public Color getChartColor()
    {
        return chartColor;
    }

    public Color getCursorColor()
    {
        return cursorColor;
    }

    public static Preferences getFromSettings()
    {
   		// The fields are assigned directly, so no property change fires while loading.
   		Preferences result = new Preferences();
   		 		
   		result.chartColor = Settings.getColor("chart.color.background");
   		result.cursorColor = Settings.getColor("chart.color.cursor");
   		 
   		return result;
    }

    protected PropertyChangeSupport getPropertyChange()
    {
        if (propertyChange == null)
        {
            propertyChange = new PropertyChangeSupport(this);
        }
        return propertyChange;
    }

    public synchronized boolean hasListeners(String propertyName)
    {
        return getPropertyChange().hasListeners(propertyName);
    }


	/**
	 * Keys other than the two chart color keys are ignored.
	 */
	public void onSettingsChanged(String key)
	{
		if (key.equals("chart.color.background"))
			setChartColor(Settings.getColor(key));
		else if (key.equals("chart.color.cursor"))
			setCursorColor(Settings.getColor(key));
	}

    public synchronized void removePropertyChangeListener( PropertyChangeListener	listener)
    {
        getPropertyChange().removePropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener( String	propertyName, PropertyChangeListener	listener)
    {
        getPropertyChange().removePropertyChangeListener(propertyName, listener);
    }

	public static void saveInSettings(Preferences p)
	{
   		Settings.setColor("chart.color.background", p.chartColor);
   		Settings.setColor("chart.color.cursor", p.cursorColor);
   		
   		// Both colors are written before one save, so they are stored together.
   		Settings.save();
	}

	/**
	 * PropertyChangeSupport fires nothing when the old and new colors are equal and both non-null.
	 */
	public void setChartColor(Color chartColor)
    {
        Color oldValue = this.chartColor;
        this.chartColor = chartColor;
        firePropertyChange("chartColor", oldValue, chartColor);
    }
    
    public void setCursorColor(Color cursorColor)
    {
        Color oldValue = this.cursorColor;
        this.cursorColor = cursorColor;
        firePropertyChange("cursorColor", oldValue, cursorColor);
    }

    
    public String toString()
    {
        return new StringBuffer().append(getClass().getName()).append(":").append(getChartColor()).append(",").append(getCursorColor()).toString();
    }
}
