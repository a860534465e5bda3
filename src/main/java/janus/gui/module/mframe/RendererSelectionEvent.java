/*
 * Event reporting that references were shown (DATA_SHOWED) or unshown (DATA_UNSHOWED), with a set
 * of producer bits. The references travel as the base event's message and are read back through
 * getReferences.
 */
package janus.gui.module.mframe;

import janus.db.AbsoluteRefs;
import janus.events.JanusEvent;

import java.util.BitSet;

public class RendererSelectionEvent extends JanusEvent {
	
	public final static int DATA_SHOWED	  = 2;		
	public final static int DATA_UNSHOWED = 3;	

	private BitSet producerBits;
	
	/**
	 * Without explicit bits the event carries an empty BitSet, never null.
	 */
	public RendererSelectionEvent( Object source, int type, AbsoluteRefs refs ) {
		super( source, type, refs );
		producerBits = new BitSet();
	}
	
	public RendererSelectionEvent( Object source, int type, AbsoluteRefs refs, BitSet producerBits ) {
		super( source, type, refs ); 
		// Cloned so that later changes to the caller's BitSet cannot alter an event already fired.
		this.producerBits = (BitSet) producerBits.clone();
	}
	
	/**
	 * Returns the event's own set, and fireEvent hands the same event to every listener, so a
	 * listener that edits it changes what later listeners see.
	 */
	public BitSet getProducerBits() {
		return producerBits;
	}
		
	public AbsoluteRefs getReferences() {
		return (AbsoluteRefs) getMessage();
	}

}
