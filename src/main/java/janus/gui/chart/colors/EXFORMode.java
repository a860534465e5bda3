/*
 * Colors EXFOR material states by reaction type, matching the state's type code against a small
 * code table and returning that row's color, or null when the row is masked. A null state uses the
 * last row. The color, mask and description arrays are indexed by row and exposed as table columns
 * 0 to 2.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
* Color filter for EXFOR reactions.
*
* Reactions may be 'natural' or 'isotopic' type.
*
*/
public class EXFORMode extends ColorCodeTableModel {

Color[] colors = new Color[]{Color.green, 
                             Color.red,  
                             noStateColor};

Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE};

/**
 * The code at index i selects row i, so this order must track the colors and descriptions; the
 * no-state row has no code.
 */
int[] types = new int[]{1, // isotopic
                        2}; // natural

String[] descs = new String[]{" Isotopic  ",
                              " Natural ",
                              noStateString};

public int getRowCount(){
    return masks.length;
}

public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    // Any other state type throws IllegalArgumentException.
    if (!(miniMatState instanceof EXFORMiniMaterialState)) 
          throw new IllegalArgumentException("incompatible mini material type");

    EXFORMiniMaterialState matState = (EXFORMiniMaterialState)miniMatState;

    int type = matState.getType();

    // Linear search: type 1 returns row 0 and type 2 returns row 1.
    for (int i=0;i<types.length;i++){
        if (type == types[i]){
           return masks[i].booleanValue()? colors[i] : null;
        }
    }

    // A type code matching neither entry ends here with a RuntimeException.
    throw new RuntimeException("can not find color code");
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

/**
 * Only color and mask columns are written; a label edit is ignored but still fires a cell update.
 */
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
	    default : // do nothing
    }
    fireTableCellUpdated(row, col);
}

public String toString(){

    return " EXFOR ";

   }
}
