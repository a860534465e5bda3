package janus.gui.chart.chartview;

import janus.connection.JanisConnectionException;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterial;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * A <code>EvaluationRenderer</code> renders the cells of a
 * <code>MiniMaterialMatrix</code> with a <code>MiniMaterialPainter</code>.
 */
public class EvaluationRenderer {

    private int zoomLevel;
    private MiniMaterialMatrix matrix; // Based on this matrix we can calulate
                                      // everything we need
    
    protected MiniMaterialPainter painter;
    
    private int cellHeight;
    private int cellWidth;

    /**
     * Creates a new <code>EvaluationRenderer</code>.
     * 
     * @param matrix
     *            Matrix to be rendered by this object
     * @throws JanisConnectionException 
     */
    public EvaluationRenderer(MiniMaterialMatrix matrix) throws JanisConnectionException {
        // The declared exception can only come from creating the painter.
        setPainter(new MiniMaterialPainter());
        this.matrix = matrix;
    }

    /**
     * Returns the matrix.
     * @return MiniMaterialMatrix
     */
    public MiniMaterialMatrix getMatrix() {
        return this.matrix;
    }

    /**
     * Returns the cellpainter.
     * @return MiniMaterialPainter
     */
    public MiniMaterialPainter getPainter() {
        return painter;
    }

    /**
     * Returns the actual chart zoom level.
     * @return int
     */
    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Paints the matrix.
     * 
     * @param g Graphics
     * @param xLowerLeft int
     * @param yLowerLeft int
     * @param xHigherRight int
     * @param yHigherRight int
     */
    public void render(Graphics g, 
            				int xLowerLeft, 
            				int yLowerLeft, 
            				int xHigherRight,
            				int yHigherRight) {
        
        // Nothing to paint with
        if (painter == null) return;
        
        MiniMaterial miniMat = null;
        // One Rectangle is reused for every cell, so the painter gets the same instance with new
        // bounds on each call.
        Rectangle cellArea = new Rectangle();
        
        // The Z axis is flipped because screen y grows downward. With zMax 100 and 10-pixel cells,
        // Z 100 is drawn at y 0 and Z 90 at y 100. The cell x is N times the cell width.
        int zMax = matrix.getMax().y;
        
        // Walk through the materials in the given bounds
        Iterator it = matrix.iterator(xLowerLeft, yLowerLeft, xHigherRight, yHigherRight);
        while(it.hasNext()) {
            
	        miniMat = (MiniMaterial)it.next();
	        
	        // Calculate the area for the mat
	        cellArea.setBounds((miniMat.getChartN())  * cellWidth, 
	                		(zMax - miniMat.getChartZ()) * cellHeight, 
	                		 cellWidth, 
	                		 cellHeight);
	        
	        // Paint the cell
	        painter.paint(miniMat, g, cellArea);
        }
    }
    
    /**
     * Sets the cell- and quadranbackground painter.
     * @param newPainter MiniMaterialPainter
     */
    public void setPainter(MiniMaterialPainter newPainter) {
    	// A null painter is allowed, and render then paints nothing.
    	painter = newPainter;
    }

    /**
     * Sets the chart an element zoom level.
     * @param zoomLevel int
     */
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        // Cells are square with zoomLevel pixels per side. Until this is called they are 0 x 0.
        this.cellHeight = zoomLevel;
        this.cellWidth = zoomLevel;
    }
}
