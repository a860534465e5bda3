/*
 * Paints one plot mark centred in a small panel, serving as the cell renderer for list and table
 * cells that hold either a full plot mark or a bare mark shape. Both renderer methods choose the
 * mark and the selection-aware colours, then return this same panel, so each call overwrites the
 * state left by the previous cell and paintComponent reads whatever was set last. The shape and
 * size setters let the panel act as a standalone preview, rebuilding the mark each time either one
 * changes.
 */
package janus.gui.viewer.plot.plots;

import janus.view.plot.PlotMark;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class PlotMarkRenderer extends JPanel implements javax.swing.ListCellRenderer,javax.swing.table.TableCellRenderer {
    private static final Logger logger = Logger.getLogger(PlotMarkRenderer.class);
    
    /**
     * These two colours are reassigned by each renderer call and are read only by paintComponent,
     * separately from the inherited Swing background and foreground.
     */
    private Color backgroundColor = Color.white;
    private Color foregroundColor = Color.black;
    /**
     * Shape and size are kept apart so that each setter rebuilds the mark with the other's last
     * value.
     */
    private PlotMark.PlotMarkShape plotMarkShape = null;
    private Integer plotMarkSize = null;
    /**
     * The mark painted next; when null, only the background is filled.
     */
    private PlotMark drawingPlotMark;
    
    public java.awt.Component getListCellRendererComponent(javax.swing.JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        // A bare shape is wrapped in a mark of size 5 so shape lists preview at one fixed size.
        // Any other value clears the mark, so a mark left by an earlier cell is not drawn again.
        if (value instanceof PlotMark.PlotMarkShape)
            this.drawingPlotMark = new PlotMark((PlotMark.PlotMarkShape)value,new Integer(5));
        else if (value instanceof PlotMark)
            this.drawingPlotMark = (PlotMark)value;
        else
            this.drawingPlotMark = null;
        if (isSelected) {
            backgroundColor = list.getSelectionBackground();
            foregroundColor = list.getSelectionForeground();
        }
        else {
            backgroundColor = list.getBackground();
            foregroundColor = list.getForeground();
        }
        // Only list cells get a 30 by 30 preferred size; table cells are painted at whatever
        // bounds the table gives them.
        this.setPreferredSize(new Dimension(30,30));
        return this;
    }

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
        if (value instanceof PlotMark.PlotMarkShape)
            this.drawingPlotMark = new PlotMark((PlotMark.PlotMarkShape)value,new Integer(5));
        else if (value instanceof PlotMark)
            this.drawingPlotMark = (PlotMark)value;
        else
            this.drawingPlotMark = null;
        if (isSelected) {
            backgroundColor = table.getSelectionBackground();
            foregroundColor = table.getSelectionForeground();
        }
        else {
            backgroundColor = table.getBackground();
            foregroundColor = table.getForeground();
        }
        // No preferred size is set here, so the table's row height and column width decide the
        // paint area.
        return this;
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = this.getSize().width;
        int h = this.getSize().height;
        // Fills with the colour chosen by the renderer call, not with the component's own
        // background property.
        g.setColor(backgroundColor);
        g.fillRect(0,0,w,h);
        if (this.drawingPlotMark != null) {
            g.setColor(this.foregroundColor);
            // The mark is drawn around the panel centre, for example at (15,15) in a 30 by 30 list
            // cell.
            this.drawingPlotMark.draw(g,w/2,h/2);
        }
    }

    /**
     * Changes only the painted fill colour field and repaints.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        repaint();
    }
    
    public void setPlotMarkShape(PlotMark.PlotMarkShape plotMarkShape) {
        this.plotMarkShape = plotMarkShape;
        this.drawingPlotMark = new PlotMark(plotMarkShape,this.plotMarkSize);
        repaint();
    }
    
    public void setPlotMarkSize(Integer plotMarkSize) {
        this.plotMarkSize = plotMarkSize;
        this.drawingPlotMark = new PlotMark(this.plotMarkShape,plotMarkSize);
        repaint();
    }

    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        this.repaint();
    }
}
