package janus.gui.viewer.common;

import janus.gui.module.mframe.TabbedComponent;

/**
 * Common Mother Interface for all viewers (marker)
 */
public interface Viewer extends TabbedComponent {
}
