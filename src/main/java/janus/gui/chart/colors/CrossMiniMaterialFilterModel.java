/*
 * Offers the two cross-section color modes in a combo-box model and makes the first one,
 * CrossSectionMode, the active color filter table.
 */
package janus.gui.chart.colors;

import javax.swing.DefaultComboBoxModel;

public class CrossMiniMaterialFilterModel extends MiniMaterialFilterModel {
    
private ColorCodeTableModel[] colorModes = {
                                            new CrossSectionMode(),
                                            new CrossSection2200ContinuousMode()
                                           };

ColorCodeTableModel colorFilter;

public CrossMiniMaterialFilterModel(){

    super();
    // The list must be set first, since the next line reads its first element.
    setColorModeList(new DefaultComboBoxModel(colorModes));
    setColorFilterTableModel((ColorCodeTableModel)getColorModeList().getElementAt(0));
 }
}
