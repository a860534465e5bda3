package janus.gui.viewer.common.layers;

import janus.data.Variable;
import janus.gui.viewer.common.ViewerEvent;
import janus.gui.viewer.common.ViewerListener;

import javax.swing.table.TableColumn;

import org.brametro.tools.ExtendedTableColumnModel;

public class LayersTableColumnModel extends ExtendedTableColumnModel implements ViewerListener {

	public void onViewerEvent(ViewerEvent e) {
		switch (e.getType()) {
			// axis variables changed
			case ViewerEvent.AXIS_VARIABLES_CHANGED :
				setAxisVariables(e.getVariablesArray());
				break;
		}
	}
	
	/**
	 * All columns are shown first so that columns hidden for earlier axis variables reappear
	 * before the new set is hidden.
	 */
	void setAxisVariables(Variable[] axisVariables) {
		// On remet toutes les colonnes visibles
		setAllColumnsVisible();
		
		// Puis on cache celles qui sont utilisées en variables d'axes.
		for (int i = 0; i < axisVariables.length; i++) {
			// Every axis variable is expected to have a column in this model.
			int index = getColumnIndex(axisVariables[i]); 
			TableColumn tc = getColumn(index);
			setColumnVisible(tc, false);
		}
	}
}
