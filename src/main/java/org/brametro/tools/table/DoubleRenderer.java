package org.brametro.tools.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.DoubleFormat;

/**
 * Renderer pour le format de double. Utilise DoubleFormat en interne.
 * Si l'affichage du double formaté ne permet pas de retrouver la valeur raw,
 * alors cette dernière est installée en tooltip sur la cellule.
 *
 * 
 */
public class DoubleRenderer extends DefaultTableCellRenderer {
  private static final Logger logger = Logger.getLogger(DoubleRenderer.class);

  private DoubleFormat df = new DoubleFormat(DoubleFormat.MODE_STANDARD,6);

  /**
   * Cette méthode formate le contenu à afficher à partir de l'objet passé
   * en paramètre, puis appelle la méthode héritée gérant les éléments
   * graphiques de la cellule
   *
   * @param table          le JTable auquel appartient la cellule
   * @param value          la valeur qui va être formatée. 
   * @param isSelected     true si la ligne est sélectionnée
   * @param hasFocus       true si la cellule a le focus
   * @param row            index de la ligne visée par le rendu.
   * @param column         index de la colonne visée par le rendu.
   */
  public Component getTableCellRendererComponent(
  		JTable table, 
  		Object value, 
  		boolean isSelected, 
  		boolean hasFocus, 
  		int row, 
  		int column) {
  	
  	Object v = value;
  	if (value == null) {
  		v = "-";
  		// This renderer is shared, so the tooltip must be set in each branch. The non-Double
  		// branch leaves the previous tooltip in place and passes the value through unchanged.
  		setToolTipText("no value");
  	} else if (! (value instanceof Double)) {
  		logger.error("value not instance of Double ! ["+value.getClass().toString()+"]");
  	} else {
  		// on est en double
  		Double d = (Double)value;
  		String formattedStr = df.format(d);
  		String rawStr = d.toString();
  		v = formattedStr;
  		// A tooltip appears only when the formatted text differs from Double.toString, so the raw
  		// value stays readable.
  		setToolTipText(formattedStr.equals(rawStr) ? null : rawStr);  		
  	}
    return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
  }
  

}
