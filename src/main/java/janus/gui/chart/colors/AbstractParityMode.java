/*
 * Colors material states by parity sign using four rows: positive, negative, unknown and no state.
 * Subclasses define getParity, and getStateColor reads only its sign to pick a row, returning that
 * row's color or null when its mask is cleared. The same arrays back a three-column table of
 * color, mask and label.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

public abstract class AbstractParityMode extends ColorCodeTableModel {

private Color[] colors = new Color[]{Color.red, 
                             Color.green,  
                             Color.white,
                             noStateColor};

private Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE};

private String[] descs = new String[]{" +       ", 
                              " -       ", 
                              " Unknown ",
                              noStateString};

/**
 * Only the sign is used: above zero picks row 0, below zero row 1, zero row 2.
 */
protected abstract int getParity(MiniMaterialState miniMatState); // positive, negative, or 0 when unknown

public int getRowCount(){
    // Fixed at four, the length of each array; changing the arrays needs this updated too.
    return 4;
}

/**
 * A null state skips getParity and takes the last row.
 */
public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    int parity = getParity(miniMatState);

    if (parity > 0) {
       return masks[0].booleanValue()? colors[0] : null;
    }

    if (parity < 0) {
       return masks[1].booleanValue()? colors[1] : null;
    }

    if (parity == 0)  return masks[2].booleanValue()? colors[2] : null;

    throw new RuntimeException("IMPOSSIBLE");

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
 * An edit to the label column changes nothing but still fires a cell update.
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

    return "PARITY";

   }
}
