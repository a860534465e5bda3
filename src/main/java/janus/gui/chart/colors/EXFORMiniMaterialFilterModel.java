/*
 * Lists the reaction-count and reaction-type EXFOR color modes in a combo-box model and selects
 * the reaction-count mode as the initial filter table.
 */
package janus.gui.chart.colors;

import javax.swing.DefaultComboBoxModel;

public class EXFORMiniMaterialFilterModel extends MiniMaterialFilterModel {
    
private ColorCodeTableModel[] colorModes = {
                                            new EXFORNumberOfReactionsMode(),
                                            new EXFORMode()
                                           };

ColorCodeTableModel colorFilter;

public EXFORMiniMaterialFilterModel(){

     super();
     setColorModeList(new DefaultComboBoxModel(colorModes));
     // Reads back the first element of the list just set, so the two calls must stay in this
     // order.
     setColorFilterTableModel((ColorCodeTableModel)getColorModeList().getElementAt(0));
 }
}
