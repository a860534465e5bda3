/*
 * Maps a signed spin-parity value from getSpinParity into eight ranges, with NaN as unknown and a
 * null state as the last row. Each range returns its row color, or null when the row's mask is
 * cleared. The ranges are uneven: negatives split at -5, -3, -1 and 0, positives at 1 and 5, and
 * zero has a row to itself. The parallel arrays also serve the three-column table of color, mask
 * and description.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
* Color filter used with the joint spin/parity quantum property.
*
*/
public abstract class AbstractSpinParityMode extends ColorCodeTableModel {

private Color[] colors = new Color[]{new Color(200,100,0),
                                     Color.red,
                                     Color.orange,
                                     Color.yellow,
                                     Color.black,
                                     Color.green, 
                                     Color.blue, 
                                     Color.magenta,
                                     Color.white,
                                     noStateColor};

private Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE,
                                        Boolean.TRUE};

/**
 * Labels must match the tests in getStateColor: lower bounds are inclusive and upper bounds
 * exclusive, apart from the exact-zero row.
 */
private String[] descs = new String[]{"       X < -5  ",
                                      " -5 <= X < -3  ", 
                                      " -3 <= X < -1  ", 
                                      " -1 <= X <  0  ",
                                      "       X =  0  ",
                                      " 0  <  X <  1  ", 
                                      " 1  <= X <  5  ", 
                                      " 5  <= X       ", 
                                      " Unknown       ",
                                      noStateString};

public int getRowCount(){
    return masks.length;
}

/**
 * Subclasses return NaN for unknown; every other double, negative ones included, is placed in a
 * range.
 */
protected abstract double getSpinParity(MiniMaterialState miniMatState);

public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    double spinParity = getSpinParity(miniMatState);

    // NaN is tested first because every comparison with it is false, so it would fall through
    // every range.
    if (Double.isNaN(spinParity)) {
        int index = colors.length-2; // unknown
        return masks[index].booleanValue()? colors[index] : null;
       }

    if (spinParity < -5.0) {
        return masks[0].booleanValue()? colors[0] : null;
    }

    // Example: -4.0 fails the test above and satisfies -5 <= x < -3, giving row 1, while -3.0
    // itself goes to row 2.
    if ((-5.0 <= spinParity) && (spinParity < -3.0)) {
        return masks[1].booleanValue()? colors[1] : null;
    }

    if ((-3.0 <= spinParity) && (spinParity < -1.0)) {
        return masks[2].booleanValue()? colors[2] : null;
    }

    if ((-1.0 <= spinParity) && (spinParity < 0.0)) {
        return masks[3].booleanValue()? colors[3] : null;
    }

    // Negative zero also compares equal to 0.0 and fails the range above, so both zeros get row 4.
    if (spinParity == 0.0) {
        return masks[4].booleanValue()? colors[4] : null;
    }

    if ((0.0 < spinParity) && (spinParity < 1.0)) {
        return masks[5].booleanValue()? colors[5] : null;
    }

    // Example: 1.5 gets row 6, as does every value from 1 up to but not including 5.
    if ((1.0 <= spinParity) && (spinParity < 5.0)) {
        return masks[6].booleanValue()? colors[6] : null;
    }

    if (5.0 <= spinParity) {
        return masks[7].booleanValue()? colors[7] : null;
    }

    // Infinities fall in rows 0 and 7, so only a gap left by editing the ranges above leads here.
    throw new RuntimeException("Very very strange problem in " + getClass() + ".getStateColor");
        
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
        default : // do nothing
    }

fireTableCellUpdated(row, col);
}

public String toString(){


   return "SPIN/PARITY";
}
}
