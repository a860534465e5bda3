/*
 * Colors cross-section material states by their 2200 value. Values below 1 barn, above 1e6 barns
 * and missing values get fixed rows, and values in between get a color graded on a log scale
 * between rows 1 and 2. A masked row yields null. Unlike the other modes here, setValueAt rejects
 * any column other than color or mask.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

public class CrossSection2200ContinuousMode extends ColorCodeTableModel {

/**
 * Rows 1 and 2 are gradient endpoints; row 4 (length-2) is for a missing value and row 5 for a
 * null state.
 */
Color[] colors = new Color[]{Color.cyan.brighter(),
                             Color.cyan, 
                             Color.blue.darker(), 
                             Color.blue.darker().darker(), 
                             Color.white,
                             noStateColor};

Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE};


/**
 * Bounds are in barns, as the labels show; a value equal to either bound falls in the gradient.
 */
double minBound = 1.0;

double maxBound = 1.0e6;

String[] descs = new String[]{" cs(2200) < 1 barn ",
                              " cs(2200) = 1 barn ",  
                              " cs(2200) = 1E6 barns ",
                              " cs(2200) > 1E6 barns ",
                              " cs(2200) not available ",
                              noStateString};

public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    // Only cross-section states are accepted; others throw IllegalArgumentException.
    if (!(miniMatState instanceof CrossMiniMaterialState)) throw new IllegalArgumentException("incompatible mini material type");

    CrossMiniMaterialState matState = (CrossMiniMaterialState)miniMatState;
    double cs2200 = matState.getCs2200();

    int index;

    // NaN marks an unavailable value and must be checked first, since it fails both bound
    // comparisons and would otherwise reach the log gradient.
    if (Double.isNaN(cs2200)) {
       index = colors.length -2;
       return masks[index].booleanValue()? colors[index] : null;
       }

    if (cs2200 < minBound) {
       index = 0;
       return masks[index].booleanValue()? colors[index] : null;
       }

    if (cs2200 > maxBound) {
       index = 3;
       return masks[index].booleanValue()? colors[index] : null;
       }

    if (!masks[1].booleanValue()) return null;
    if (!masks[2].booleanValue()) return null;

    // Example: cs2200 = 1000 gives log 6.91, halfway between log 1 = 0 and log 1e6 = 13.82, so the
    // value passed sits at the midpoint of the two endpoints.
    return ColorToolbox.rgbGradient(Math.log(minBound), colors[1],
                                    Math.log(maxBound), colors[2],
                                    Math.log(cs2200));

}

public int getRowCount(){
    return masks.length;
}

public Object getValueAt(int row, int col){
        switch (col) {
            case 0 : return colors[row];
            case 1 : return masks[row];
            case 2 : return descs[row];
            default :
                 throw new IllegalArgumentException("No such column index : " + col);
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
        // Throwing here skips fireTableCellUpdated, so a rejected edit sends no event.
        default :
            throw new IllegalArgumentException("Unexpected column index : " + col);
    }
    fireTableCellUpdated(row, col);
}

public String toString(){
    return "SIGMA(2200) (continuous)";
}

}
