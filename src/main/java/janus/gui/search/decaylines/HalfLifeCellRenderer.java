/*
 * Paints each half-life bound as an opaque label that shows the bound's value as formatted time,
 * for both list and table cells. When a cell is not selected, its background comes from
 * HalfLifeBound and its text colour is ColorToolbox's contrast of that background. A selected cell
 * takes the host list's or table's selection colours instead. The same label instance is
 * reconfigured and returned for every cell.
 */
package janus.gui.search.decaylines;

import janus.database.endf.HalfLifeBound;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.brametro.tools.ColorToolbox;
import org.brametro.tools.TimeToolbox;

public class HalfLifeCellRenderer
    extends JLabel
    implements TableCellRenderer,ListCellRenderer
{

    private static Color[] colors=new Color[0];

    static {
        int nbColors = HalfLifeBound.getBoundsNumber();
        colors = new Color[nbColors];

        // Builds a red ramp with one shade per bound: the red channel is i * (255 / n) using
        // integer division. With 8 bounds the step is 31, so the shades run 0, 31, ..., 217, and
        // the other channels stay 0.
        for(int i=0;i<nbColors;i++){
            colors[i] = new Color(i * (255 / nbColors), 0, 0);
        }
    }

    public HalfLifeCellRenderer()
    {
        // don't show Look and feel background
        setOpaque(true);
    }
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // The value must be a HalfLifeBound or the cast throws ClassCastException; in a list, the
        // colour is asked of the bound itself.
        HalfLifeBound hlb=(HalfLifeBound)value;
        
        Color backgroundColor = hlb.getColor();

        if (!isSelected) {
            setBackground(backgroundColor);
            setForeground(ColorToolbox.getContrastColor(backgroundColor));
        }
        else {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        
        setText(TimeToolbox.getFormattedTime(hlb.getValue()));
        return this;
    }
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        HalfLifeBound hlb=(HalfLifeBound)value;
        // In a table, the colour is looked up statically from the bound's value rather than asked
        // of the bound.
        Color backgroundColor = HalfLifeBound.getColor(hlb.getValue());

        if (!isSelected) {
            setBackground(backgroundColor);
            setForeground(ColorToolbox.getContrastColor(backgroundColor));
        }
        else {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        }

        setText(TimeToolbox.getFormattedTime(hlb.getValue()));

        return this;
    }
}
