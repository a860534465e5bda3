/*
 * Builds show and unshow events from a set of references and producer bits, then delivers each
 * event in turn to every listener in the list inherited from JanusEventSender.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.events.JanusEventSender;

import java.util.BitSet;
import java.util.Iterator;

public class RendererSelectionEventSender extends JanusEventSender {

	public RendererSelectionEventSender( Object source ) {
		super( source );
	}

	public void fireDataShowed( AbsoluteRefs dataToShow, BitSet producerBits ) {
		fireEvent( new RendererSelectionEvent( source, RendererSelectionEvent.DATA_SHOWED, dataToShow, producerBits ) );
	}

	public void fireDataUnShowed( AbsoluteRefs dataToMask, BitSet producerBits ) {
		fireEvent( new RendererSelectionEvent( source, RendererSelectionEvent.DATA_UNSHOWED, dataToMask, producerBits ) );
	}

	private void fireEvent( RendererSelectionEvent e ) {
		// Delivery holds this sender's lock for the whole loop. A listener that throws is reported
		// to the error handler, and the loop goes on with the next listener.
		synchronized ( this ) {
			Iterator it = listeners.iterator();
			while ( it.hasNext() ) {
				// Every listener is cast to RendererSelectionListener. Another type raises
				// ClassCastException, which the catch below reports like any other failure.
				try {
					( (RendererSelectionListener) it.next() ).onRendererSelectionEvent( e );
				} catch ( Throwable t ) {
					JanisErrorHandler.catchError( t );
				}
			}
		}
	}

}
