/*
 * Holds the color table for a branching-ratio color mode as parallel per-row arrays: a color, a
 * visibility mask and a description, read as table columns 0, 1 and 2. Subclasses supply
 * getStateColor, which maps a material state to a color, while this class gives the table its rows
 * and takes edits through setValueAt. The row count follows the masks array, so the colors and
 * descriptions arrays must keep the same length.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
* Color filter used to distinguish between different branching ratios.
*
*/
public abstract class AbstractBranchingMode extends ColorCodeTableModel {

/**
 * One color per row; the last entry is the inherited noStateColor, paired with noStateString at
 * the end of the descriptions.
 */
Color[] colors = new Color[]{Color.orange,
                             new Color(115,115,255),
                             Color.yellow, 
                             new Color(0,128,0),
                             Color.green, 
                             Color.red, 
                             Color.magenta, 
                             Color.black,
                             Color.white,
                             noStateColor};

Boolean[] masks = new Boolean[]{Boolean.TRUE, // EC, Beta+
                                Boolean.TRUE, // Beta-
                                Boolean.TRUE, // Alpha
                                Boolean.TRUE, // IT
                                Boolean.TRUE, // SF
                                Boolean.TRUE, // p
                                Boolean.TRUE, // n
                                Boolean.TRUE, // Stable
                                Boolean.TRUE, // Unknown
                                Boolean.TRUE};// No state

/**
 * Nine codes for the first nine rows in the same order as the colors and descriptions; the
 * no-state row has no code.
 */
int[] branchingTypes = new int[]{2,
                                 1,
                                 4,
                                 3,
                                 6,
                                 7,
                                 5,
                                 20,
                                 21};

String[] branchingDescs = new String[]{" EC, Beta+",
                                       " Beta-",
                                       " Alpha",
                                       " IT",
                                       " SF",
                                       " p",
                                       " n",
                                       " Stable",
                                       " Unknown",
                                        noStateString};

Color nullStateColor = Color.lightGray;

public int getRowCount(){
    return masks.length;
}

public abstract Color getStateColor(MiniMaterialState miniMatState);

/**
 * Column 0 gives the row color, 1 its Boolean mask and 2 its label; a row outside 0..9 makes the
 * array access throw.
 */
public Object getValueAt(int row, int col){
    switch (col) {
        case 0 : return colors[row];
        case 1 : return masks[row];
        case 2 : return branchingDescs[row];
        default :
             throw new IllegalArgumentException(" no such column index : " + col);
    }
}

/**
 * Only the color and mask columns are written, and the casts throw ClassCastException for other
 * value types; an edit to column 2 changes nothing but still fires a cell update.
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
    return "BRANCHING";
}
}
