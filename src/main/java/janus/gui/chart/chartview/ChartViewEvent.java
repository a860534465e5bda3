package janus.gui.chart.chartview;

import java.awt.Point;
import java.util.EventObject;

/**
 * An event of a ChartView about one cell; the cell coordinates are (n, z).
 */
public class ChartViewEvent extends EventObject {

    public static final long serialVersionUID = 5350643909130537284L;

    private Point cellCoord;

    public ChartViewEvent(ChartView source, Point cellCoord) {
        super(source);
        // Copies the point, so later changes to the caller's Point do not alter this event.
        this.cellCoord = new Point(cellCoord);
    }

    /**
     * Returns the cell as (n, z).
     */
    public Point getCellCoord() {
        return cellCoord;
    }
}
