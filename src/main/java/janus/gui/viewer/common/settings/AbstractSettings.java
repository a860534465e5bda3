/*
 * Base for a tree of settings objects in which each change event travels up to the root. Each
 * instance owns a PropertyChangeSupport, and the constructor registers the parent as one of its
 * listeners. propertyChange then re-fires any event received from a child, so an event raised at a
 * leaf reaches every ancestor's listeners. Subclass setters call firePropertyChange with a bare
 * property name.
 */
package janus.gui.viewer.common.settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class AbstractSettings implements PropertyChangeListener
{ 
   private static final Logger logger;

   static
   {
      logger = Logger.getLogger(AbstractSettings.class);
   }
      
   private PropertyChangeSupport propertyChangeSupport;
	protected String settingsName;
	
	/**
	 * @param parentSettings
	 * @param settingsName prefix of the properties 
	 */
	public AbstractSettings(AbstractSettings parentSettings, String settingsName)
	{
		this.settingsName = settingsName;
		propertyChangeSupport = new PropertyChangeSupport(this);
		if (parentSettings != null) 
		{
		   propertyChangeSupport.addPropertyChangeListener(parentSettings);
		}
	}

	public AbstractSettings(AbstractSettings parentSettings, AbstractSettings toCopy)
	{
		// Only the name is taken from toCopy. Its listeners are not carried over; the copy is
		// wired to the new parent instead, and subclasses copy their own fields.
		this(parentSettings, toCopy.settingsName);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
	   propertyChangeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}	
		
	public void firePropertyChange(String property, Object newValue)
	{
	   logger.debug(getClass().toString() + " firePropertyChange(" + property + "," + String.valueOf(newValue) + ")");
	   // Only this object's settingsName is prefixed, so a LineSettings named "line" raises
	   // "line.color". The old value is always null, and PropertyChangeSupport suppresses an event
	   // only when both values are non-null and equal, so every call reaches listeners even if
	   // nothing changed.
	   propertyChangeSupport.firePropertyChange(settingsName + "." + property, null, newValue);
	}

	public void firePropertyChange(String property, int newValue) 
	{
	   firePropertyChange(property, new Integer(newValue));
	}

	public void firePropertyChange(String property, boolean newValue) 
	{
	   firePropertyChange(property, Boolean.valueOf(newValue));
	}
	   
	public void firePropertyChange(String property, float newValue) 
	{
		firePropertyChange(property, new Float(newValue));
	}

	public void firePropertyChange(String property, double newValue) 
	{
		firePropertyChange(property, new Double(newValue));
	}
	
   /**
    * This new setting has to notify its property change tho the PropertyChangeListener interested, 
    * i.e me !
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      logger.debug(getClass().toString() + " " + evt.getPropertyName());
      // The child's event object is forwarded as is, so its source stays the child and its name
      // keeps only the child's prefix. For example, "line.color" from an axis's line reaches the
      // axis's parent still named "line.color".
      propertyChangeSupport.firePropertyChange(evt);
   }
}
