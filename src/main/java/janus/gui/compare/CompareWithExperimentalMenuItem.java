/*
 * Provides a tools menu entry that compares the selected references with experimental data.
 * launchTool gathers the read-write connections and selection component from the context and uses
 * the shared dictionary resource provider. It opens a CompareNotificationOutput dialog and passes
 * it to a CompareWithExperimentalThread as the listener. It then starts that thread with the
 * selected references.
 */
package janus.gui.compare;

import janus.connection.pool.JanisReadWriteConnections;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.test.compare.exfor.CompareWithExperimentalThread;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class CompareWithExperimentalMenuItem extends JMenuItem implements RendererSelectionComponentToolsMenuItem {
	private static final Logger logger = Logger.getLogger(CompareWithExperimentalMenuItem.class);
	
	public void launchTool (RendererToolsContext context, AbsoluteRefsSet selectedRefs) {
		ArcDicProvider dicProvider=ArcDicResourceProvider.INSTANCE;
		JanisReadWriteConnections rwConnections=context.getRwConnections();
		RendererSelectionComponent selectionComponent=context.getSelectionComponent();
		
		CompareNotificationOutput dialog=new CompareNotificationOutput();
		// The dialog is non-modal, so this returns at once. The window is visible before any
		// notification arrives.
		dialog.setVisible(true);
	
		CompareWithExperimentalThread compareThread=new CompareWithExperimentalThread(rwConnections,selectionComponent,dicProvider,dialog);
		compareThread.start(selectedRefs);
	}
}
