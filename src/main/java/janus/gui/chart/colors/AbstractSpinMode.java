/*
 * Bins a spin value, supplied by subclasses through getSpin, into unit-wide intervals and returns
 * that row's color, or null when its mask is cleared. A negative spin means unknown, exactly zero
 * has its own row, and values above 6 share one row. The color, mask and description arrays are
 * parallel, indexed by row, and also back the three-column table edited through setValueAt.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
* Color filter used with quantum spin property.
*
*/
public abstract class AbstractSpinMode extends ColorCodeTableModel {

private Color[] colors = new Color[]{new Color(200,100,0),
                                     Color.red,
                                     Color.orange,
                                     Color.yellow, 
                                     Color.green, 
                                     Color.blue, 
                                     new Color(170,0,255),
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
 * Interval edges: row i covers bounds[i-1] < spin <= bounds[i] for i from 1 to 6, so the labels of
 * rows 1 to 6 must follow these values.
 */
private double[] bounds = new double[]{0.0,1.0,2.0,3.0,4.0,5.0,6.0};

private String[] descs = new String[]{"     X  = 0",
                                      " 0 < X <= 1", 
                                      " 1 < X <= 2", 
                                      " 2 < X <= 3", 
                                      " 3 < X <= 4", 
                                      " 4 < X <= 5", 
                                      " 5 < X <= 6", 
                                      " 6 < X     ", 
                                      " Unknown   ",
                                      noStateString};

private Color nullStateColor = Color.lightGray;

public int getRowCount(){
    return masks.length;
}

protected abstract double getSpin(MiniMaterialState miniMatState);

public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    // Subclasses report unknown spin as a negative value, which is tested before the zero and
    // interval checks.
    double spin = getSpin(miniMatState);

    int index = -1;

    if (spin < 0) {
        index = colors.length-2; // unknown
        return masks[index].booleanValue()? colors[index] : null;
       }

    if (spin == bounds[0]) {
       index = 0;
       return masks[index].booleanValue()? colors[index] : null;
    }

    // Index length-3 is row 7, the open-ended row above 6.
    if (bounds[bounds.length-1] < spin) {
        index = colors.length-3; // above the last bound
        return masks[index].booleanValue()? colors[index] : null;
    }

    // Example: spin 2.5 fails at i=1 and i=2 and matches at i=3 since 2 < 2.5 <= 3, giving row 3;
    // a half-integer such as 0.5 lands in row 1.
    for (int i=1;i<bounds.length;i++){
        if ((bounds[i-1] < spin) && (spin <= bounds[i])){
           return masks[i].booleanValue()? colors[i] : null;
        }
    }

    // Reached when no test matched, which happens for NaN because every comparison with it is
    // false.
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
   return "SPIN";
}
}
