/*
 * Colors EXFOR material states by their number of reactions, using cumulative upper limits 1, 2,
 * 5, 10 and 100 with an open row above. A missing count has its own row, a null state uses the
 * last row, and masked rows return null. States of other types are drawn white with no mask check.
 * The arrays back a color, mask and description table.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
* Number of EXFOR reactions.
*
*/
public class EXFORNumberOfReactionsMode extends ColorCodeTableModel {

/**
 * Row 0 is white for an unknown count; rows 1 to 5 go from dark to full red as the count rises,
 * and row 6 is magenta for more than 100.
 */
Color[] colors = new Color[]{Color.white, 
                             new Color(55,0,0), 
                             new Color(100,0,0), 
                             new Color(155,0,0), 
                             new Color(200,0,0), 
                             new Color(255,0,0), 
                             new Color(255,0,255),  
                             noStateColor};

Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE};

int[] types = new int[]{1, 2};

/**
 * Each numeric label is the inclusive upper limit of its row, not an exact count: row 3, labeled
 * 5, covers 3 to 5.
 */
String[] descs = new String[]{" Unknown ",
                              " 1 ",
                              " 2 ", 
                              " 5 ", 
                              " 10 ", 
                              " 100 ", 
                              " > 100 ",
                              noStateString};
public int getRowCount(){
    return masks.length;
}

public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    // Returns plain white rather than the row-0 color and ignores every mask.
    if (!(miniMatState instanceof EXFORMiniMaterialState)) return Color.white;

    EXFORMiniMaterialState matState = (EXFORMiniMaterialState)miniMatState;

    Integer nbReactions = matState.getNumberOfReactions();

    // A null count uses row 0, the Unknown row.
    if (nbReactions == null) return masks[0].booleanValue()? colors[0] : null;

    int nb = nbReactions.intValue();

    // Tests run in rising order, so each needs only an upper limit, and zero or negative counts
    // also land in row 1. Example: 7 fails the tests for 1, 2 and 5 and passes nb <= 10, giving
    // row 4.
    if (nb <= 1) return masks[1].booleanValue()? colors[1] : null;

    if (nb <= 2) return masks[2].booleanValue()? colors[2] : null;

    if (nb <= 5) return masks[3].booleanValue()? colors[3] : null;

    if (nb <= 10) return masks[4].booleanValue()? colors[4] : null;

    if (nb <= 100) return masks[5].booleanValue()? colors[5] : null;

    // Counts of 101 and more reach row 6.
    return masks[6].booleanValue()? colors[6] : null;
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
