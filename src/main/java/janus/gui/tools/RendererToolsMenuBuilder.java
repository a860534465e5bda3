/*
 * Launches renderer tools from menu clicks. When the stored context has no selection component, it
 * uses a context fetched from the renderer instead. Any source that is not a tool item is logged
 * as an error.
 */
package janus.gui.tools;

import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 *	Builds a menu with tools.
 */
public class RendererToolsMenuBuilder extends RendererToolsMenuCommon {
	
	private static final Logger logger = Logger.getLogger( RendererToolsMenuBuilder.class );
	public RendererToolsMenuBuilder( RendererToolsContext context ) {
		super( context );
	}

	public void handleActionEvent( ActionEvent actionEvent ) {
		final Object src = actionEvent.getSource();
		if ( src instanceof RendererToolsMenuItem ) {
			final RendererToolsMenuItem rtmi = (RendererToolsMenuItem)src;
			// The replacement context is fetched from the renderer on every click and is never
			// stored back into the context field.
			if ( context.getSelectionComponent() == null ) {
				final RendererToolsContext newContext = context.getRenderer().getRendererToolsContext();
				rtmi.launchTool( newContext );
			} else {
				rtmi.launchTool( context );
			}
		} else { 
			logger.error("Unexpected event source : "+ src.getClass() );
		}
	}
}
