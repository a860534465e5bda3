package org.brametro.tools.waitcursor;

/**
 * Callback for DelayTimer.
 * 
 */
public interface DelayTimerCallback {
	
	/**
	 * trigger action
	 */
	public void trigger();
}
