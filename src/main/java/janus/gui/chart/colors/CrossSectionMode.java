/*
 * A colour mode with three fixed rows (isotopic, natural, no data) held in parallel arrays indexed
 * by row. getStateColor picks a row from the state's material id type. The table edits the colour
 * and visibility arrays in place, so later lookups follow them.
 */
package janus.gui.chart.colors;

import janus.database.MaterialId;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 * Color filter for interaction data (cross sections, angular and energy distributions): isotopic
 * or natural evaluations, after the type of the material id.
 */
public class CrossSectionMode extends ColorCodeTableModel {

Color[] colors = new Color[]{Color.cyan,
                             Color.orange,
                             noStateColor};

Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE};

String[] descs = new String[]{" Isotopic ",
                              " Natural ",
                              noStateString};

public int getRowCount(){
    return masks.length;
}

/**
 * A null state stands for a missing one and uses the last row, the no-data row.
 */
public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    // Any id type other than NATURAL counts as isotopic, row 0.
    int index = miniMatState.getMaterialId().getType() == MaterialId.NATURAL ? 1 : 0;
    return masks[index].booleanValue()? colors[index] : null;
}

public Object getValueAt(int row, int col){
        switch (col) {
            case 0 : return colors[row];
            case 1 : return masks[row];
            case 2 : return descs[row];
            default :
                 throw new IllegalArgumentException(" no such column index : " + col);
        }
}

public void setValueAt(Object aValue, int row, int col) {
    switch (col) {
        case 0 : {
           colors[row] = (Color)aValue;
           break;
        }
        case 1 : {
           masks[row] = (Boolean)aValue;
           break;
        }
	    // Description edits are ignored, but an update is still fired for the cell.
	    default : // do nothing
    }
    fireTableCellUpdated(row, col);
}

public String toString(){
    return "ISOTOPIC / NATURAL";
   }
}
