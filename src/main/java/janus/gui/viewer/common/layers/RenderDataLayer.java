package janus.gui.viewer.common.layers;

import janus.debug.Assertion;
import janus.gui.viewer.common.RenderDataLayered;
import janus.view.RenderProperty;
import janus.view.RenderPropertyEvent;
import janus.view.RenderPropertyListener;
import janus.view.RenderingDataParameters;
import janus.view.RenderingDataParametersEvent;
import janus.view.RenderingDataParametersListener;

import org.apache.log4j.Logger;

/**
 * Represents the renderer view2d related information of one layer.
 *
 */

public abstract class RenderDataLayer implements RenderPropertyListener, RenderingDataParametersListener
{
	//===================== Data members =============================

	private static final Logger logger = Logger.getLogger(RenderDataLayer.class);

	protected RenderDataLayered renderDataLayered;

	/** the parameters used to generate the renderProperty */
	private RenderingDataParameters renderingDataParameters;

	/** true iff renderingDataParameters are valid in renderDataLayered rendering context */
	private boolean renderingDataParamsValid;

	/** the renderProperty of the layer. */
	private RenderProperty renderProperty;

	/** execute the fire methods for us ;) */
	private transient RenderDataLayerEventSender eventSender = null;


	//===================== Methods =============================

	/**
	 * RenderDataLayer constructor (one instance of Layer per dataLayer of RenderDataLayered)
	 * @param renderDataLayered the RenderDataLayered created this layer
	 */
	public RenderDataLayer(RenderDataLayered renderDataLayered)
	{
		// Precondition: a layer always belongs to a non-null RenderDataLayered.
		Assertion.verify(renderDataLayered != null, "cstr : renderDataLayered == null");
	    this.renderDataLayered = renderDataLayered;

		// the viewer listens to this layer
		getEventSender().addListener(renderDataLayered.getViewerLayered());

	    // intialize attributes
	    renderProperty = null;
		// This runs before any subclass field initializers, so overrides of clearCache must not
		// rely on subclass fields being set.
		clearCache();

	    // intialize created layer
	    renderingDataParameters = createRenderingDataParameters();
		// The layer listens to its own parameters, so any change reaches
		// onRenderingDataParametersEvent.
		renderingDataParameters.addListener(this);

		// create render property if rendering data parameters does make render property
		renderingDataParamsValid = renderDataLayered.getViewer2D().isRenderingDataParametersValid(renderingDataParameters);
	    // Invariant: renderProperty is non-null only while the parameters are valid, and the layer
	    // listens to it whenever it exists.
	    if (renderingDataParamsValid)
		{
			renderProperty = createRenderProperty();
			renderProperty.addListener(this);
		}

	    // Only listeners added so far in this constructor, namely the viewer, receive this first
	    // event.
	    getEventSender().fireRenderChanged();
	}

	/**
	 * adds a listener on this layer
	 */
	public void addListener(RenderDataLayerListener l)
		{ getEventSender().addListener(l); }

	/**
	 * Intialize or clear cache.
	 */
	protected abstract void clearCache();

	/**
	 *  Create rendering data parameters for this layer.
	 */
	protected abstract RenderingDataParameters createRenderingDataParameters();

	/**
	 *  Ask view2D for a RenderProperty corresponding to layer RenderingDataParameters.
	 */
	protected abstract RenderProperty createRenderProperty();



	/**
	 * get event sender, created on first use
	 */
	protected RenderDataLayerEventSender getEventSender()
	{
		// Created lazily, because the constructor needs it before any field initialisation order
		// could be relied on.
		if (eventSender == null)
			{ eventSender = new RenderDataLayerEventSender(this); }

		return eventSender;
	}

	public RenderingDataParameters getRenderingDataParameters()
		{ return renderingDataParameters; }

	/**
	 * @return the renderProperty of the layer, null if none
	 */
	public RenderProperty getRenderProperty()
		{ return renderProperty; }

	/**
	 * Valid requires a render property, parameters, and the viewer's acceptance of those
	 * parameters. Any one missing makes the layer invalid.
	 */
	public boolean isValid()
	{
		if (renderProperty == null)
			{ return false; }
		if (renderingDataParameters == null)
			{ return false; }
		if (!renderDataLayered.getViewer2D().isRenderingDataParametersValid(renderingDataParameters))
			{ return false; }

		return true;
	}

	/**
	 * listen on event requested by others and send event when they happen
	 */
	public void onRenderingDataParametersEvent(RenderingDataParametersEvent e)
	{
		switch(e.getType())
		{
			// Validity is updated first so listeners see the new render property. The data
			// parameters event (type 3) goes out before the cache is cleared, and the render
			// changed event (type 2) after.
			case RenderingDataParametersEvent.VARIABLE_CHANGED:
				{
					// update renderProperty and validity
					updateValidity();

					// broadcast event to other listeners
					getEventSender().fireDataParametersChanged();

					// cache must be cleared when renderingDataParameters change
					clearCache();

					// warn listeners on this layer the renderer function has changed
					getEventSender().fireRenderChanged();
				}
				break;
		}
	}

	//-------------------------------

	public void onRenderPropertyEvent(RenderPropertyEvent e)
	{
		switch (e.getType())
		{
			// Both property event types are forwarded in the same way, with the property as
			// message.
			case RenderPropertyEvent.COLOR_CHANGED :
				// broadcast it to other listeners
				getEventSender().fireRenderPropertyChanged((RenderProperty) e.getSource());
				break;

			case RenderPropertyEvent.SPECIFIC_PROPERTY_CHANGED :
				// broadcast it to other listeners
				getEventSender().fireRenderPropertyChanged((RenderProperty) e.getSource());
				break;
		}
	}


	//-------------------------------------

	/**
	 * removes a listener from this layer
	 */
	public void removeListener(RenderDataLayerListener l)
		{ getEventSender().removeListener(l); }


	/**
	 * Only the listener moves to the new object, so changes to the old one are no longer seen.
	 * Validity and renderProperty are not recomputed here.
	 */
	public void setRenderingDataParameters(RenderingDataParameters newRenderingDataParameters)
	{
		// modify rendering data parameters
		if (renderingDataParameters != null)
			{ renderingDataParameters.removeListener(this); }

		renderingDataParameters = newRenderingDataParameters;

		if (renderingDataParameters != null)
			{ renderingDataParameters.addListener(this); }

        // rendering data parameters changed : clear cache
        clearCache();

        // warn listeners on this layer the renderer function has changed
        getEventSender().fireRenderChanged();
	}

	/**
	 * replaces the renderProperty of the layer
	 */
	public void setRenderProperty(RenderProperty newRenderProperty)
	{
		// modify rendering property
		if (renderProperty != null)
			{ renderProperty.removeListener(this); }

		// The listener is moved so only the current property's events are forwarded.
		renderProperty = newRenderProperty;

		if (renderProperty != null)
			{ renderProperty.addListener(this); }

		// broadcast the fact renderProperty was modified
		getEventSender().fireRenderPropertyChanged(newRenderProperty);
	}


	////////////////////////////////////////////////////

	/**
	 * updates the validity of the renderingDataParameters (call by onRenderingDataParametersEvent())
	 */
	protected void updateValidity()
	{
		boolean isNowValid = renderDataLayered.getViewer2D().isRenderingDataParametersValid(renderingDataParameters);

		// A render property is created on the transition from invalid to valid. Staying valid
		// keeps the existing one.
		if (isNowValid && !renderingDataParamsValid)
		{
			if (renderProperty != null)
				{ logger.warn("RenderingDataParametersEvent.VARIABLE_CHANGED --> valid and renderProperty was != null"); }

			renderProperty = createRenderProperty();
			renderProperty.addListener(this);
		}

		// On the transition from valid to invalid, the property is dropped and the cache cleared.
		if (! isNowValid && renderingDataParamsValid)
		{
			if (renderProperty == null)
				{ logger.warn("RenderingDataParametersEvent.VARIABLE_CHANGED --> invalid and renderProperty was == null"); }
			else
				{ renderProperty.removeListener(this); }

			renderProperty = null;

			// the cache may still bear the last rendering values, so clear it
			clearCache();
		}

		// Stored last, so both checks above compare against the previous state.
		renderingDataParamsValid = isNowValid;

	}


}
