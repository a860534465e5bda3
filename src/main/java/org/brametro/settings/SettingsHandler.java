/*
 * Abstract settings backend meant for chaining: subclasses answer reads, while writes by default
 * pass on to the successor given through setSuccessor.
 */
package org.brametro.settings;

public abstract class SettingsHandler {
    protected SettingsHandler successor;
    
    public void setSuccessor(SettingsHandler successor) {
        this.successor = successor;
    }
    
    public abstract String getString(String key);
    public abstract boolean hasValue(String key);
    
    public void setString(String key, String value) {
        // Unless a subclass overrides this, a write that reaches a handler with no successor fails
        // with IllegalStateException.
        if (successor != null) {
            successor.setString(key, value);
        } else {
            throw new IllegalStateException(getClass().toString() + " is not writable");
        }
    }

    public void save() {
        // do nothing by default
    }
}
