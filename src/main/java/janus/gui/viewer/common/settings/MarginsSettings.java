/*
 * Holds four margin widths (top, bottom, left and right) as doubles. Each starts at 10.0 and is
 * loaded and stored under its own key after the caller's prefix.
 */
package janus.gui.viewer.common.settings;

public class MarginsSettings extends AbstractSettings
{
   public MarginsSettings(AbstractSettings parentSettings, String propertiesPrefix)
   {
      // The second argument becomes settingsName, which prefixes the events this object fires,
      // such as "margins.top".
      super(parentSettings, propertiesPrefix);
      top = 10.0;
      bottom = 10.0;
      left = 10.0;
      right = 10.0;
   }

   public MarginsSettings(AbstractSettings parentSettings, MarginsSettings toCopy)
   {
      super(parentSettings, toCopy);
      // All four fields are primitive doubles, so copying them field by field is complete.
      top = toCopy.top;
      bottom = toCopy.bottom;
      left = toCopy.left;
      right = toCopy.right;
   }

   public void initializeFromSettings(String prefix)
   {
      if (!prefix.endsWith("."))
      {
         throw new IllegalArgumentException("Prefix should ends with '.'");
      }
      // With prefix "box.margins." the keys are "box.margins.top", "box.margins.bottom",
      // "box.margins.left" and "box.margins.right". No bounds are checked, and no events fire
      // while loading.
      top = org.brametro.settings.Settings.getDouble(prefix + "top");
      bottom = org.brametro.settings.Settings.getDouble(prefix + "bottom");
      left = org.brametro.settings.Settings.getDouble(prefix + "left");
      right = org.brametro.settings.Settings.getDouble(prefix + "right");
   }

   public void storeSettings(String prefix)
   {
   	if (!prefix.endsWith("."))
   	{
   		throw new IllegalArgumentException("Prefix should ends with '.'");
   	}
   	org.brametro.settings.Settings.setDouble(prefix + "top", top);
   	org.brametro.settings.Settings.setDouble(prefix + "bottom", bottom);
   	org.brametro.settings.Settings.setDouble(prefix + "left", left);
   	org.brametro.settings.Settings.setDouble(prefix + "right", right);
   }

   private double bottom;
   public double getBottom()
   {
      return bottom;
   }

   /**
    * The double overload boxes the value as a Double. An event fires even when d equals the old
    * value, because the old value sent is null.
    */
   public void setBottom(double d)
   {
      bottom = d;
      firePropertyChange("bottom", bottom);
   }

   private double left;

   public double getLeft()
   {
      return left;
   }

   public void setLeft(double d)
   {
      left = d;
      firePropertyChange("left", left);
   }

   private double right;

   public double getRight()
   {
      return right;
   }

   public void setRight(double d)
   {
      right = d;
      firePropertyChange("right", right);
   }

   private double top;

   public double getTop()
   {
      return top;
   }

   public void setTop(double d)
   {
      top = d;
      firePropertyChange("top", top);
   }
}
