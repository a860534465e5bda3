package janus.gui.chart.chartview;

import java.util.EventListener;

/**
 * A listener of the cells of a ChartView.
 */
public interface ChartViewListener extends EventListener {

    /**
     * A cell was clicked once.
     */
    public void cellClicked(ChartViewEvent cvEvent);

    /**
     * A cell was double clicked, or Enter was pressed on the cursor.
     */
    public void cellSelected(ChartViewEvent cvEvent);

    /**
     * The cursor is now on the cell the event gives as (n, z).
     */
    public void cursorMovedOnCell(ChartViewEvent cvEvent);

    public void mouseMovedOnCell(ChartViewEvent cvEvent);
}
