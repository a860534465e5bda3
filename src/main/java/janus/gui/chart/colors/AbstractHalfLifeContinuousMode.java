/*
 * Maps a radioactive material state to a color by half-life. Stable, unknown, below 1 ms and above
 * the upper bound get fixed rows, and half-lives in between get a logarithmic gradient between two
 * endpoint colors. Each row pairs a color, a Boolean mask and a label, and a cleared mask makes
 * getStateColor return null for that class. Table columns 0, 1 and 2 expose these arrays through
 * getValueAt and setValueAt.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

public abstract class AbstractHalfLifeContinuousMode extends ColorCodeTableModel {

/**
 * Rows 1 and 2 are the endpoint colors of the gradient, not single classes; rows 4 and 5, found as
 * length-3 and length-2, are stable and unknown, and row 6 is for a null state.
 */
Color[] colors = new Color[]{new Color(200,100,0),
                             Color.red, 
                             Color.blue.darker(), 
                             Color.blue.darker().darker(), 
                             Color.black, 
                             Color.white,
                             noStateColor};

Boolean[] masks = new Boolean[]{Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE,
                                Boolean.TRUE};

/**
 * Lower edge of the gradient in seconds; a half-life below it gets row 0.
 */
double minBound = 1.0e-3; // in sec

double maxBound = 3.15569259747E16; // 1Gy in sec

String[] descs = new String[]{" T < 1ms ",
                              " T = 1ms ",  
                              " T = 1Gy ",
                              " T > 1Gy ",
                              " Stable", 
                              " Unknown",
                              noStateString};

public int getRowCount(){
    return masks.length;
}

/**
 * A null state takes the last row; any state that is not radioactive throws
 * IllegalArgumentException.
 */
public Color getStateColor(MiniMaterialState miniMatState){
    if (miniMatState == null){
       int index = colors.length-1;
       return masks[index].booleanValue()? colors[index] : null;
    }

    if (!(miniMatState instanceof RadioactiveMiniMaterialState)) throw new IllegalArgumentException("incompatible mini material type");

    RadioactiveMiniMaterialState matState = (RadioactiveMiniMaterialState)miniMatState;

    int index=-1;

    // DECAY_STABLE and DECAY_NODATA are checked before the half-life is read, so stable and unknown
    // states need no half-life.
    if (matState.getMainDecayType() == DecayConstants.DECAY_STABLE) {
        index = colors.length -3; // stable
        return masks[index].booleanValue()? colors[index] : null;
        }

    if (matState.getMainDecayType() == DecayConstants.DECAY_NODATA) {
        index = colors.length -2; // unknown
        return masks[index].booleanValue()? colors[index] : null;
        }

    // Reached only for states that are neither stable nor without data, and a null half-life here
    // would throw NullPointerException on unboxing.
    double halfLife = matState.getHalfLife().doubleValue();

    if (halfLife < minBound) {
       index = 0; // Half life < 1ms
       return masks[index].booleanValue()? colors[index] : null;
       }

    if (halfLife > maxBound) {
       index = 3; // Half life > 1Gy
       return masks[index].booleanValue()? colors[index] : null;
       }

    // 0.001s <= Half life <= 1Gy

    if (!masks[1].booleanValue()) return null;
    // Either endpoint row being masked hides the whole gradient range, since both colors are
    // needed to interpolate.
    if (!masks[2].booleanValue()) return null;

    // Interpolation runs on natural logs, so equal ratios of half-life give equal steps: about
    // 5.6e6 s, the geometric mean of the two bounds, gives a log halfway between the two bound
    // logs.
    return ColorToolbox.rgbGradient(Math.log(minBound), colors[1],
                                    Math.log(maxBound), colors[2],
                                    Math.log(halfLife));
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
 * Only color and mask columns are written; a column 2 edit is ignored but still fires a cell
 * update.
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

    return "HALF LIFE (continuous)";

   }
}
