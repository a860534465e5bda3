package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEventSender;

import java.util.Iterator;

public class ViewerEventSender extends JanusEventSender {
    public ViewerEventSender(Viewer viewer) {
        super (viewer);
    }
    
    /**
     * Sends an event to the current listeners
     * @param e
     */
    private void fireEvent (ViewerEvent e) {
        // Listeners run on the caller's thread while this sender's lock is held; one that throws
        // stops delivery to the rest.
        synchronized (this) {
            for(Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((ViewerListener)it.next()).onViewerEvent(e);
            }
        }
    }
    
    // -----------------------------------------------------------------
    // event specific methods
    // -----------------------------------------------------------------

    /**
     * Fires a ViewerEvent with number AXIS_VARIABLES_CHANGED and message the new axis
     * variables
     * @param newAxisVariables new axis variables
     */
    public void fireAxisVariablesChanged(Variable[] newAxisVariables) {
        fireEvent (new ViewerEvent((Viewer)source, ViewerEvent.AXIS_VARIABLES_CHANGED, newAxisVariables));
    }
}
