/*
 * Adapts the static Settings store to NeaToolsGuiSettingsInterface, prefixing every key with
 * SettingsKeys.WINDOWS_PREFIX, so key "x" is read and written as "windows.x"; sync persists
 * through Settings.save.
 */
package janus.settings;

import org.brametro.settings.Settings;
import org.brametro.tools.NeaToolsGuiSettingsInterface;

public class JanisNeaToolsSettingsImplementation implements NeaToolsGuiSettingsInterface
{
	public String getPrefix()
	{
		return SettingsKeys.WINDOWS_PREFIX;
	}
	public boolean hasValue(String key) 
	{
		return Settings.hasValue(getPrefix()+key);
	} 
	public int getInt(String key)
	{
		return Settings.getInt(getPrefix()+key);
	}
	public void setInt(String key,int value)
	{
		Settings.setInt(getPrefix()+key, value);
	}
	public void sync()
	{
		Settings.save();
	}
}
