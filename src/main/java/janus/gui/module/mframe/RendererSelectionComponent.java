/*
 * Declares a selection component that also listens to plotter, table and data events. Callers use
 * it to add a reference together with its descendants, and to show or unshow sets of references
 * for one producer bit at a time.
 */
package janus.gui.module.mframe;

import janus.data.DataListener;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.SelectionComponent;
import janus.gui.module.selection.ThreeState;
import janus.gui.viewer.plot.PlotterListener;
import janus.gui.viewer.table.TablerListener;

public interface RendererSelectionComponent extends SelectionComponent, PlotterListener, TablerListener, DataListener {
	
	public void addAndExploreRefs( AbsoluteRefs refs );
	
	public void show( AbsoluteRefsSet refsSet, ThreeState.ProducerBit producerBit );
	
	public void unshow( AbsoluteRefsSet refsSet, ThreeState.ProducerBit producerBit );
	
	/**
	 * The all-variants apply the producer bit to every entry the component holds instead of to a
	 * passed set.
	 */
	public void showAll( ThreeState.ProducerBit producerBit );
	
	public void unshowAll( ThreeState.ProducerBit producerBit );	
	
}
