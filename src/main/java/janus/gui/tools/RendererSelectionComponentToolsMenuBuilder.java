/*
 * Routes clicks on renderer tool menu entries to their tools. Entries that depend on the selection
 * are launched with the shared context plus the current selection of the context's selection
 * component. Plain tool entries get the context alone, and any other source is logged as an error.
 */
package janus.gui.tools;

import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 *	Builds a menu with tools that are triggered by
 *	a selection.
 */
public class RendererSelectionComponentToolsMenuBuilder extends RendererToolsMenuCommon {
	
	private static final Logger logger = Logger.getLogger( RendererSelectionComponentToolsMenuBuilder.class );
	
	public RendererSelectionComponentToolsMenuBuilder( RendererToolsContext context ) {
		super( context );
	}

	/**
	 * The shared listener in RendererToolsMenuCommon sends every built entry here, and the type of
	 * the source item picks which launchTool overload runs.
	 */
	public void handleActionEvent( ActionEvent actionEvent ) {
		final Object src = actionEvent.getSource();
		if ( src instanceof RendererSelectionComponentToolsMenuItem ) {
			final RendererSelectionComponentToolsMenuItem rsctmi = (RendererSelectionComponentToolsMenuItem)src;
			// getSelectionComponent() is used without a null check, so this builder needs a
			// context that has a selection component.
			rsctmi.launchTool( context, context.getSelectionComponent().getCurrentSelection() );
		} else if ( src instanceof RendererToolsMenuItem ) {
			final RendererToolsMenuItem rtmi = (RendererToolsMenuItem)src;
			rtmi.launchTool( context );
		} else { 
			logger.error("Unexpected event source : "+ src.getClass() );
		}
	}

}
