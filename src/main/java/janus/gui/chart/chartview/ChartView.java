package janus.gui.chart.chartview;

import janus.JanisErrorHandler;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterial;
import janus.filters.ImageExportable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.tools.Java14Helper;
import org.brametro.tools.PopupMenuToolbox;

/**
 * Purpose of this class is to render evaluations on screen.
 */
public class ChartView extends javax.swing.JPanel implements KeyListener, MouseInputListener, javax.swing.Scrollable, ImageExportable
{
	/**
	 * instance of the class logger.
	 */
	private static final Logger logger = Logger.getLogger(ChartView.class);

	// ----- static attributes -----
	/**
	 * current background color used for all charts
	 */
	private static Color chartBackgroundColor = new Color(155, 215, 185); // 9BD7B9
	// ----- attributes -----
	/**
	 * Status for the size of cells in this chart.
	 */
	private int fieldCellSize = 0;
	/**
	 * Color used to render the background
	 */
	private java.awt.Color fieldBackgroundColor = new java.awt.Color(0);
	/**
	 * render color for the cursor
	 */
	private java.awt.Color fieldCursorColor = new java.awt.Color(0);
	/**
	 * display grid
	 */
	private boolean fieldShowGrid = false;
	/**
	 * size of a cell in pixels, used to map pixels to cells
	 */
	private Dimension cellDimension;
	static final float[] dash1 = {5.0f};
	/**
	 * A 0.5 px stroke that alternates 5 units drawn and 5 skipped.
	 */
	static final BasicStroke dashed = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
	/**
	 * Listener for all events fired by this component.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * step for rendering gridlines.
	 */
	private int step = 1;
	/**
	 * The minimum pixel gap between grid lines and labels, used to derive step.
	 */
	private static int GAP_MIN_WIDTH = 20;
	private static final java.awt.Dimension preferredScrollableViewportSize = new Dimension(800, 400);
	private ColumnHeader columnHeader;
	private RowHeader rowHeader;
	private boolean fieldHeaderVisible = false;
	private java.awt.Point fieldCursorLocation = new java.awt.Point();
	private ChartCursorPainter fieldCursorPainter = null;
	/**
	 * utility for restoring the cursor to previous state
	 */
	private java.awt.Point oldLocation = new java.awt.Point(0, 0);
	private int oldSize = 10;

	/**
	 * List of all listeners to this component
	 */
	protected transient Vector aChartViewListener = null;
	/**
	 * current position of the cursor
	 */
	private java.awt.Point cursorPosition = new java.awt.Point(0, 0);
	/**
	 * current mouse location
	 */
	private java.awt.Point mouseLocation = new java.awt.Point(0, 0);
	/**
	 * the bubble used to display information
	 */
	private janus.gui.chart.chartview.MiniMaterialBubble bubble = new janus.gui.chart.chartview.MiniMaterialBubble("MiniMaterial Bubble");
	/**
	 * adapter for painting the chart
	 */
	private EvaluationRenderer fieldEvaRenderer = null;
	/**
	 * Scrolls the view port towards the lower left corner
	 */
	private javax.swing.JButton ivjLowerLeftCornerButton = null;
	/**
	 * Scrolls the view port towards the upper right corner
	 */
	private javax.swing.JButton ivjUpperRightCornerButton = null;

	// ----- listeners -----
	Point dragStartPoint = null;
	/**
	 * The empty matrix is the default so getMin and getMax can be read before any matrix is set.
	 */
	private MiniMaterialMatrix fieldMiniMaterialMatrix = MiniMaterialMatrix.EMPTY_MATRIX;
	private boolean fieldShowMagicLines = false;
	private ScrollPaneCorner ivjIndicatorCorner = null;

	//-------------------------------------------------------------------------
	/**
	 * ChartView constructor.
	 */
	//-------------------------------------------------------------------------
	public ChartView()
	{
		super();
		initialize();
	}
	//--------------------------------------------------------------------------
	/**
	 * ChartView constructor
	 *
	 * @param layout LayoutManager
	 */
	//--------------------------------------------------------------------------
	public ChartView(java.awt.LayoutManager layout)
	{
		// Unlike the no-argument constructor, this one does not call initialize. No listeners,
		// vetoer, cursor painter or cell size are set, and cellDimension stays unset.
		super(layout);
	}
	//--------------------------------------------------------------------------
	/**
	 * ChartView constructor
	 *
	 * @param layout LayoutManager
	 * @param isDoubleBuffered boolean
	 */
	//--------------------------------------------------------------------------
	public ChartView(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}
	//--------------------------------------------------------------------------
	/**
	 * ChartView constructor
	 *
	 * @param isDoubleBuffered boolean
	 */
	//--------------------------------------------------------------------------
	public ChartView(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}
	//--------------------------------------------------------------------------
	/**
	 * add a listener to the ChartView.
	 *
	 * @param newListener The ChartViewListener to add.
	 */
	//--------------------------------------------------------------------------
	public void addChartViewListener(ChartViewListener newListener)
	{
		if (aChartViewListener == null)
		{
			aChartViewListener = new java.util.Vector();
		}
		aChartViewListener.addElement(newListener);
	}
	//--------------------------------------------------------------------------
	/**
	 * Sets up the headers once the panel has a parent.
	 */
	//--------------------------------------------------------------------------
	public void addNotify()
	{
		super.addNotify();
		// The scroll pane exists only once this panel has a parent, so header setup has to wait
		// for this call.
		setupHeaders();
	}
	//--------------------------------------------------------------------------
	/**
	 * Scrolls the chart so that the cursor is at the center of the view port.
	 */
	//--------------------------------------------------------------------------
	public void centerViewPort()
	{
		java.awt.Point location = getCursorLocation();
		int cellSize = getCellSize();
		// The cursor cell centre in pixels. Location (50,70) at size 10 gives (505,705).
		int xCenter = location.x * cellSize + cellSize / 2;
		int yCenter = location.y * cellSize + cellSize / 2;
		// Requires the panel to be the view of a JScrollPane; otherwise lookupViewport returns
		// null.
		javax.swing.JViewport viewport = lookupViewport();
		java.awt.Rectangle rect = viewport.getViewRect();
		java.awt.Dimension d = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
		java.awt.Point p = new Point(xCenter - (int) d.getWidth() / 2, yCenter - (int) d.getHeight() / 2);
		java.awt.Rectangle newRect = new Rectangle(p, d);
		// The requested rectangle may start at negative coordinates. scrollRectToVisible clips it
		// to the panel bounds first. For example, (-65,-5,200,100) becomes (0,0,135,95).
		scrollRectToVisible(newRect);
		scrollRectToVisible(newRect);
	}
	//--------------------------------------------------------------------------
	/**
	 * Centers the chart at the nucleus specified by protons and neutrons
	 *
	 * @param n number of neutrons
	 * @param z number of protons (or atomic number)
	 */
	//--------------------------------------------------------------------------
	public void centre(int n, int z)
	{
		javax.swing.JViewport vp = lookupViewport(); // first Grandparent (Viewport class)
		if (vp != null)
		{
			// The cell rectangle is measured from min.x and from max.y downward.
			java.awt.Rectangle cellRect = getNucleusCellRect(n, z); //relative to this
			java.awt.Rectangle visibleRect = new java.awt.Rectangle(vp.getExtentSize());
			// The visible rectangle is placed so the cell sits at its middle. Cell x = 500, width
			// 10 and extent 800 give 500 + (10 - 800) / 2 = 105, so the view spans 105..905 around
			// the cell centre at 505.
			int newVisibleRectX = cellRect.x + (cellRect.width - visibleRect.width) / 2;
			int newVisibleRectY = cellRect.y + (cellRect.height - visibleRect.height) / 2;
			visibleRect.setLocation(newVisibleRectX, newVisibleRectY);
			scrollRectToVisible(visibleRect); // relative to this
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Centers the chart at the nucleus specified by protons (= z) and neutrons (= n)
	 *
	 * @param nucleus a point representing protons (z) and neutrons (n)
	 */
	//--------------------------------------------------------------------------
	public void centre(java.awt.Point nucleus)
	{
		// The point is in user coordinates: x is n and y is z.
		centre(nucleus.x, nucleus.y);
	}
	//--------------------------------------------------------------------------
	/**
	 * Handle vetoable changes 
	 *
	 * @param e java.beans.PropertyChangeEvent
	 * @exception java.beans.PropertyVetoException 
	 */
	//--------------------------------------------------------------------------
	public void chartView_VetoableChange(java.beans.PropertyChangeEvent e) throws java.beans.PropertyVetoException
	{
		if (e.getPropertyName().equals("cursorLocation"))
		{
			// Applies the same rule as Vetoer.
			java.awt.Point p = new java.awt.Point((java.awt.Point) e.getNewValue());
			if (!isCursorValideLocation(p))
			{
				throw new java.beans.PropertyVetoException(" veto : invalid cursor location ", e);
			}
		}

		logger.debug("chartView_VetoableChange");
	}
	//--------------------------------------------------------------------------
	/**
	 * remove the chart(s)
	 */
	//--------------------------------------------------------------------------
	public void clearChartView()
	{
		setEvaRenderer(null);
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC1: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.rendererChanged(Ljanus.gui.chart.chartview.EvaluationRenderer;)V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC1(java.beans.PropertyChangeEvent arg1)
	{
		// Like every connEtoC method, this catches everything so a failure is passed to
		// JanisErrorHandler instead of escaping from firePropertyChange into the setter's caller.
		try
		{
			rendererChanged(getEvaRenderer());
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC2: (UpperRightCornerButton.action.actionPerformed(java.awt.event.ActionEvent) --> ChartView.upperRightCornerButtonActionPerformed()V)
	 *
	 * @param arg1 java.awt.event.ActionEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC2(java.awt.event.ActionEvent arg1)
	{
		try
		{
			upperRightCornerButtonActionPerformed();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC3: (LowerLeftCornerButton.action.actionPerformed(java.awt.event.ActionEvent) --> ChartView.lowerLeftCornerButtonActionPerformed()V)
	 *
	 * @param arg1 java.awt.event.ActionEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC3(java.awt.event.ActionEvent arg1)
	{
		try
		{
			lowerLeftCornerButtonActionPerformed();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC4: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.updateCellDimension(I)V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC4(java.beans.PropertyChangeEvent arg1)
	{
		try
		{
			updateCellDimension(getCellSize());
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC5: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.setupHeaders()V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC5(java.beans.PropertyChangeEvent arg1)
	{
		try
		{
			setupHeaders();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC6: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.repaint()V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC6(java.beans.PropertyChangeEvent arg1)
	{
		try
		{
			repaint();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC7: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.updateCursor()V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC7(java.beans.PropertyChangeEvent arg1)
	{
		try
		{
			updateCursor();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC8: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.updateDimensions()V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC8(java.beans.PropertyChangeEvent arg1)
	{
		try
		{
			updateDimensions();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * connEtoC9: (ChartView.property.propertyChange(java.beans.PropertyChangeEvent) --> ChartView.repaint()V)
	 *
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	//--------------------------------------------------------------------------
	private void connEtoC9(java.beans.PropertyChangeEvent arg1)
	{
		try
		{
			repaint();
		} catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * fireCellClicked method comment.
	 */
	//--------------------------------------------------------------------------
	protected void fireCellClicked(ChartViewEvent event)
	{
		Trace.user.info(new StringBuffer().append("ChartView : cell clicked : ").append(event.getCellCoord()).toString());
		if (aChartViewListener == null)
		{
			return;
		}
		// The listener count is read once, so listeners added during dispatch are not called in
		// this round. Null entries are skipped.
		int currentSize = aChartViewListener.size();
		ChartViewListener tempListener = null;
		for (int index = 0; index < currentSize; index++)
		{
			tempListener = (ChartViewListener) aChartViewListener.elementAt(index);
			if (tempListener != null)
			{
				tempListener.cellClicked(event);
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * fireCellSelected method comment.
	 */
	//--------------------------------------------------------------------------
	public void fireCellSelected(ChartViewEvent event)
	{
		Trace.user.info(new StringBuffer().append("ChartView : cell selected : ").append(event.getCellCoord()).toString());
		if (aChartViewListener == null)
		{
			return;
		}
		int currentSize = aChartViewListener.size();
		ChartViewListener tempListener = null;
		for (int index = 0; index < currentSize; index++)
		{
			tempListener = (ChartViewListener) aChartViewListener.elementAt(index);
			if (tempListener != null)
			{
				tempListener.cellSelected(event);
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * fireCursorMovedOnCell method comment.
	 */
	//--------------------------------------------------------------------------
	protected void fireCursorMovedOnCell(ChartViewEvent event)
	{
		if (aChartViewListener == null)
		{
			return;
		}
		int currentSize = aChartViewListener.size();
		ChartViewListener tempListener = null;
		for (int index = 0; index < currentSize; index++)
		{
			tempListener = (ChartViewListener) aChartViewListener.elementAt(index);
			if (tempListener != null)
			{
				tempListener.cursorMovedOnCell(event);
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * fireMouseMovedOnCell method comment.
	 */
	//--------------------------------------------------------------------------
	protected void fireMouseMovedOnCell(ChartViewEvent event)
	{
		if (aChartViewListener == null)
		{
			return;
		}
		int currentSize = aChartViewListener.size();
		ChartViewListener tempListener = null;
		for (int index = 0; index < currentSize; index++)
		{
			tempListener = (ChartViewListener) aChartViewListener.elementAt(index);
			if (tempListener != null)
			{
				tempListener.mouseMovedOnCell(event);
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	public Color getBackgroundColor()
	{
		return fieldBackgroundColor;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the size (pixel) of each cell. Each cell is drawn as a square.
	 */
	//--------------------------------------------------------------------------
	public int getCellSize()
	{
		return fieldCellSize;
	}
	/**
	 * Returns the chartBackgroundColor.
	 */
	public static Color getChartBackgroundColor()
	{
		return chartBackgroundColor;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	protected ColumnHeader getColumnHeader()
	{
		if (columnHeader == null)
		{
			columnHeader = new ColumnHeader();
		}
		return columnHeader;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	public Color getCursorColor()
	{
		return fieldCursorColor;
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets the cursorLocation property (java.awt.Point) value.
	 * (cell coordinates of the component, y pointing down)
	 */
	//--------------------------------------------------------------------------
	public java.awt.Point getCursorLocation()
	{
		return fieldCursorLocation;
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets the cursorPainter property (janus.gui.chart.chartview.ChartCursorPainter) value.
	 * (the painter of the cursor)
	 */
	//--------------------------------------------------------------------------
	public ChartCursorPainter getCursorPainter()
	{
		return fieldCursorPainter;
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets the cursorPosition property (java.awt.Point) value.
	 * (user coordinates)
	 */
	//--------------------------------------------------------------------------
	public java.awt.Point getCursorPosition()
	{
		return cursorPosition;
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets the evaRenderer property (janus.gui.chart.chartview.EvaluationRenderer) value.
	 * The adapter of this ChartView.
	 * @see getNucleusCellRect
	 */
	//--------------------------------------------------------------------------
	public EvaluationRenderer getEvaRenderer()
	{
		return fieldEvaRenderer;
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets the headerVisible property (boolean) value.
	 * display the headers
	 */
	//--------------------------------------------------------------------------
	public boolean getHeaderVisible()
	{
		return fieldHeaderVisible;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns an instance of ScrollPaneCorner
	 */
	//--------------------------------------------------------------------------
	private ScrollPaneCorner getIndicatorCorner()
	{
		if (ivjIndicatorCorner == null)
		{
			try
			{
				ivjIndicatorCorner = new janus.gui.chart.chartview.ScrollPaneCorner();
				ivjIndicatorCorner.setName("IndicatorCorner");
				// Rows are Z and columns are N.
				ivjIndicatorCorner.setYLabel("Z");
				ivjIndicatorCorner.setXLabel("N");
				ivjIndicatorCorner.setBounds(96, 355, 38, 47);
			} catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjIndicatorCorner;
	}
	//--------------------------------------------------------------------------
	/**
	 * Return the LowerLeftCornerButton property value.
	 *
	 * @return javax.swing.JButton
	 */
	//--------------------------------------------------------------------------
	private javax.swing.JButton getLowerLeftCornerButton()
	{
		if (ivjLowerLeftCornerButton == null)
		{
			try
			{
				ivjLowerLeftCornerButton = new javax.swing.JButton();
				ivjLowerLeftCornerButton.setName("LowerLeftCornerButton");
				ivjLowerLeftCornerButton.setText("");
				ivjLowerLeftCornerButton.setBounds(22, 166, 85, 27);
			} catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjLowerLeftCornerButton;
	}
	//--------------------------------------------------------------------------
	/**
	 * Gets the miniMaterialMatrix property (janus.database.MiniMaterialMatrix) value.
	 * In order to render the chart we need the min max values of the axis.
	 * @see janus.database.MiniMaterialMatrix
	 */
	//--------------------------------------------------------------------------
	public MiniMaterialMatrix getMiniMaterialMatrix()
	{
		return fieldMiniMaterialMatrix;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	private java.awt.Point getMouseLocation()
	{
		return mouseLocation;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the cell associated with a nucleus
	 *
	 * @param n number of neutrons
	 * @param z number of protons/atomic number
	 * @return the pixel rectangle of the cell of the nucleus with protons z and neutrons n
	 * @see getEvaRenderer()
	 */
	//--------------------------------------------------------------------------
	protected java.awt.Rectangle getNucleusCellRect(int n, int z)
	{
		int x = (n - getMiniMaterialMatrix().getMin().x) * getCellSize();
		int y = (getMiniMaterialMatrix().getMax().y - z) * getCellSize();
		return new java.awt.Rectangle(x, y, getCellSize(), getCellSize());
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns a Dimension specifying the size of the viewport to display.
	 *
	 * @see getPreferredSize()
	 */
	//--------------------------------------------------------------------------
	public java.awt.Dimension getPreferredScrollableViewportSize()
	{
		return preferredScrollableViewportSize;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	protected RowHeader getRowHeader()
	{
		if (rowHeader == null)
		{
			rowHeader = new RowHeader();
		}
		return rowHeader;
	}
	//--------------------------------------------------------------------------
	/**
	 * getScrollableBlockIncrement method comment.
	 */
	//--------------------------------------------------------------------------
	public int getScrollableBlockIncrement(java.awt.Rectangle visibleRect, int orientation, int direction)
	{
		int maxUnitIncrement = getCellSize() * step;
		if (orientation == javax.swing.SwingConstants.HORIZONTAL)
		{
			// A page scroll keeps one grid step of overlap. Width 800, size 10 and step 3 give 800
			// - 30 = 770.
			return visibleRect.width - maxUnitIncrement;
		} else
		{
			return visibleRect.height - maxUnitIncrement;
		}
	}

	/**
	 * Comment
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		// The panel keeps its computed chart size, so the scroll pane shows scroll bars instead of
		// stretching it.
		return false;
	}
	/**
	 * Comment
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		return false;
	}

	/**
	 * getScrollableUnitIncrement method comment.
	 */
	//--------------------------------------------------------------------------
	public int getScrollableUnitIncrement(java.awt.Rectangle visibleRect, int orientation, int direction)
	{
		int maxUnitIncrement = getCellSize() * step;
		int currentPosition = 0;
		if (orientation == javax.swing.SwingConstants.HORIZONTAL)
		{
			currentPosition = visibleRect.x;
		} else
		{
			currentPosition = visibleRect.y;
		}
		if (direction < 0)
		{
			// Snaps back to the previous multiple of the grid step. With a cell size of 10 and
			// step 3 (unit 30), position 95 gives 95 - 90 = 5. Position 90 gives 0, which is
			// replaced by a full 30 so the scroll still moves. cellSize * step must be non-zero or
			// the division throws.
			int newPosition = currentPosition - (currentPosition / maxUnitIncrement) * maxUnitIncrement;
			return (newPosition == 0) ? maxUnitIncrement : newPosition;
		} else
		{
			// Snaps forward to the next multiple. With a unit of 30, position 95 gives 120 - 95 =
			// 25, and position 90 gives 120 - 90 = 30.
			return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement - currentPosition;
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * gets the value of showGrid property: flag is set to true if grid must be displayed
	 */
	//--------------------------------------------------------------------------
	public boolean getShowGrid()
	{
		return fieldShowGrid;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the status of the magic lines. true --> magic lines are rendered.
	 * @see setShowMagicLines
	 */
	//--------------------------------------------------------------------------
	public boolean getShowMagicLines()
	{
		return fieldShowMagicLines;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the stepping factor: 2 == 1 label ever two cells.
	 * @return int
	 */
	//--------------------------------------------------------------------------
	private int getStep()
	{
		return step;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returns the UpperRightCornerButton property value.
	 *
	 * @return javax.swing.JButton
	 */
	//--------------------------------------------------------------------------
	private javax.swing.JButton getUpperRightCornerButton()
	{
		if (ivjUpperRightCornerButton == null)
		{
			try
			{
				ivjUpperRightCornerButton = new javax.swing.JButton();
				ivjUpperRightCornerButton.setName("UpperRightCornerButton");
				ivjUpperRightCornerButton.setText("");
				ivjUpperRightCornerButton.setBounds(21, 204, 85, 27);
			} catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjUpperRightCornerButton;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}
	//-------------------------------------------------------------------------
	/**
	 * Hides the headers
	 */
	//-------------------------------------------------------------------------
	private void hideHeaders()
	{
		javax.swing.JScrollPane scrollPane = lookupScrollPane();
		if (scrollPane == null)
		{
			return; //---- chart not embedded in JScrollPane ----
		}
		javax.swing.JViewport columnViewport = scrollPane.getColumnHeader();
		if (columnViewport != null)
		{
			// The header viewports are emptied rather than removed.
			columnViewport.removeAll();
		}
		javax.swing.JViewport rowViewport = scrollPane.getRowHeader();
		if (rowViewport != null)
		{
			rowViewport.removeAll();
		}
		// Removing a corner component from the scroll pane also clears that corner slot.
		scrollPane.remove(getLowerLeftCornerButton());
		scrollPane.remove(getUpperRightCornerButton());
		scrollPane.revalidate();
	}
	//--------------------------------------------------------------------------
	/**
	 * initializes connections
	 *
	 * @exception java.lang.Exception The exception description.
	 */
	//--------------------------------------------------------------------------
	private void initConnections() throws java.lang.Exception
	{
		// Register property change listener
		addPropertyChangeListener(ivjEventHandler);
		getUpperRightCornerButton().addActionListener(ivjEventHandler);
		getLowerLeftCornerButton().addActionListener(ivjEventHandler);
	}
	//--------------------------------------------------------------------------
	/**
	 * Initializes the component
	 */
	//--------------------------------------------------------------------------
	private void initialize()
	{
	  // --- inner class definitions ---
	  class LocalMouseAdapter extends MouseAdapter
	  {
		public void mousePressed(MouseEvent evt)
		{
		  // The press point is in component coordinates. The drag handler ignores drags that have
		  // no recorded press.
		  dragStartPoint = evt.getPoint();
		} // mousePressed
		public void mouseReleased(MouseEvent evt)
		{
		  dragStartPoint = null;
		} // mouseReleased
	  } // LocalMouseAdapter
	  class LocalMouseMotionAdapter extends MouseMotionAdapter
	  {
		public void mouseDragged(MouseEvent evt)
		{
		  if (dragStartPoint == null)
		  {
			return;
		  } // for safety
		  // The adapter removes itself while the view is moved and adds itself back at the end of
		  // the handler.
		  removeMouseMotionListener(this); // turn off
		  // see if enclosing viewPort for scroll ?
		  Point mouseLocation = evt.getPoint();
		  // dragStartPoint is never updated during a drag, and the delta is still incremental,
		  // because the points are in component coordinates and the component scrolls with the
		  // mouse. Example: press at (300,200), then move 10 px right. The point becomes
		  // (310,200), dx is 10, and the view x goes from 100 to 90. That screen spot now maps to
		  // (300,200) again, so the grabbed point stays under the mouse.
		  int dx = mouseLocation.x - dragStartPoint.x;
		  int dy = mouseLocation.y - dragStartPoint.y;
		  javax.swing.JViewport vp = lookupViewport();
		  if (vp == null)
		  {
			// Without an enclosing viewport, the drag moves the panel itself within its parent by
			// the same delta.
			Point componentLocation = getLocation();
			componentLocation.translate(dx, dy);
			setLocation(componentLocation);
		  } else
		  {
			java.awt.Rectangle visiblePart = vp.getViewRect();
			java.awt.Dimension viewDim = getSize();
			int newX = 0;
			int newY = 0;
			// Each axis is clamped to [0, view size - visible size]. For a 1780 px wide view in an
			// 800 px viewport, newX stays within 0..980. If the view is not wider than the
			// viewport, that axis stays at 0.
			if (viewDim.width > visiblePart.width)
			{
			  newX = visiblePart.x - dx;
			  if (newX < 0)
				newX = 0; // align with left
			  if ((newX + visiblePart.width) > viewDim.width)
				newX = viewDim.width - visiblePart.width; // align with right
			}
			if (viewDim.height > visiblePart.height)
			{
			  newY = visiblePart.y - dy;
			  if (newY < 0)
				newY = 0; // align with top
			  if ((newY + visiblePart.height) > viewDim.height)
				newY = viewDim.height - visiblePart.height; // align with bottom
			}
			vp.setViewPosition(new Point(newX, newY));
		  } // if-else vp
		  addMouseMotionListener(this); // turn on
		} // mouseDragged
	  } // LocalMouseMotionAdapter
	  // --- initialize component ---
	  try
	  {
		MouseListener dragMouseListener = new LocalMouseAdapter();
		MouseMotionListener dragMouseMotionListener = new LocalMouseMotionAdapter();
		addMouseListener(dragMouseListener);
		addMouseMotionListener(dragMouseMotionListener);
		setName("ChartView");
		setLayout(null);
		setSize(160, 120);
		initConnections();
	  } 
	  catch (java.lang.Throwable ivjExc)
	  {
		handleException(ivjExc);
	  }
	  addVetoableChangeListener(new Vetoer());
	  addKeyListener(this); // ChartView
	  addMouseListener(this);
	  addMouseMotionListener(this);
	  setCursorPainter(new janus.gui.chart.chartview.DefaultChartCursorPainter(java.awt.Color.red));
	  // This must come after initConnections. Changing the size from 0 to 10 fires the cellSize
	  // event, which calls updateCellDimension and creates cellDimension. paintChart and paintGrid
	  // divide by cellDimension. Any cell size must stay above zero, because updateDimensions
	  // divides GAP_MIN_WIDTH by it and pixelToCell divides by it.
	  setCellSize(10);
	  setBackground(chartBackgroundColor); // default color
	}
	//-------------------------------------------------------------------------
	/**
	 * Returns true if pt is valid in relation to the current miniMaterialMatrix
	 */
	//-------------------------------------------------------------------------
	public boolean isCursorValideLocation(java.awt.Point pt)
	{
		java.awt.Point p = new java.awt.Point(pt);
		//-------------------------------------------------------------------
		// translate in ChartView coordinates
		//-------------------------------------------------------------------
		p.y = getMiniMaterialMatrix().getMax().y - p.y;

		return ((getMiniMaterialMatrix().getMax().y >= p.y) && (getMiniMaterialMatrix().getMax().x >= p.x) && (getMiniMaterialMatrix().getMin().y <= p.y) && (getMiniMaterialMatrix().getMin().x <= p.x));
	}
	//---------------------------------------------------------------------
	/**
	 * Returns {@code true} since this class is focus traversable,
	 * i.e. tab pressed in another component gives the focus to this one.
	 *
	 * @return {@code true}
	 */
	//----------------------------------------------------------------------
	public boolean isFocusTraversable()
	{
		// Focus is needed for keyPressed to receive events. mouseClicked also requests it.
		return true;
	}
	//-----------------------------------------------------------------------
	/**
	 * keyboard control of the cursor, the zoom and the cell selection.
	 */
	//-----------------------------------------------------------------------
	public void keyPressed(KeyEvent e)
	{
		// used for keyboard control (cursor keys). 
		// Pressing the CTRL accelerator
		// will have it move in bigger steps.
		int delta = 1;
		// Ctrl multiplies every cursor step by 5.
		boolean accelerated = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;     // ctrl-mask
		if (accelerated)
		{
			delta = 5;
		}

		int keyCode = e.getKeyCode();
		Trace.user.info(new StringBuffer().append("ChartView : key ").append(KeyEvent.getKeyText(keyCode)).append(" (").append(keyCode).append(")").toString());
		switch (keyCode)
		{
		//-----------------------------------------------------------------------
		// center at cursor position
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD5:
			// The cursor position is in user coordinates (n, z), which is what centre expects.
			centre(getCursorPosition());
			break;
		//-----------------------------------------------------------------------
		// left 
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD4:
		case java.awt.event.KeyEvent.VK_LEFT:
			moveCursor(-delta, 0);
			break;
		//-----------------------------------------------------------------------
		// right 
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD6:
		case java.awt.event.KeyEvent.VK_RIGHT:
			moveCursor(delta, 0);
			break;
		//-----------------------------------------------------------------------
		// lower left
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD1:
			// With Ctrl, delta is 5 and the horizontal step is round(5 * 1.473) = round(7.365) =
			// 7, so this key moves (-7, -5). Without Ctrl the factor is 1.0 and the move is (-1,
			// -1). NUMPAD9 uses the same factor; NUMPAD3 and NUMPAD7 do not.
			moveCursor(-Math.round(delta * (accelerated ? 1.473f : 1.0f)), -delta);
			break;
		//-----------------------------------------------------------------------
		// lower right
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD3:
			moveCursor(delta, -delta);
			break;
		//-----------------------------------------------------------------------
		// lower middle
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD2:
		case java.awt.event.KeyEvent.VK_DOWN:
			moveCursor(0, -delta);
			break;
		//-----------------------------------------------------------------------
		// up
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD8:
		case java.awt.event.KeyEvent.VK_UP:
			// Up increases z, because cursor moves are applied in user coordinates where z grows
			// upward.
			moveCursor(0, delta);
			break;
		//-----------------------------------------------------------------------
		// up left
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD7:
			moveCursor(-delta, delta);
			break;
		//-----------------------------------------------------------------------
		// up right
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_NUMPAD9:
			moveCursor(Math.round(delta * (accelerated ? 1.473f : 1.0f)), delta);
			break;
		//-----------------------------------------------------------------------
		// zoom in
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_ADD:
			zoom(1.25f);
			break;
		//-----------------------------------------------------------------------
		// zoom out
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_SUBTRACT:
			zoom(0.75f);
			break;
		//-----------------------------------------------------------------------
		// fixed large cell size
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_DIVIDE:
			setCellSize(50);
			break;
		//-----------------------------------------------------------------------
		// fixed small cell size
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_MULTIPLY:
			setCellSize(5);
			break;
		//-----------------------------------------------------------------------
		// enter for cell selected 
		//-----------------------------------------------------------------------
		case java.awt.event.KeyEvent.VK_ENTER:
			// Listeners get the cursor in user coordinates (n, z).
			Point p = getCursorPosition();
			fireCellSelected(new ChartViewEvent(this, p));
			break;
		} // Switch
	}
	//-----------------------------------------------------------------------
	/**
	 * not used.
	 */
	//-----------------------------------------------------------------------
	public void keyReleased(KeyEvent e)
	{
	}
	//-----------------------------------------------------------------------
	/**
	 * not used.
	 */
	//-----------------------------------------------------------------------
	public void keyTyped(KeyEvent e)
	{
	}
	//----------------------------------------------------------------------
	/**
	 * Returns the JScrollPane this chart is the view of, or null
	 * @return javax.swing.JScrollPane
	 */
	//----------------------------------------------------------------------
	private javax.swing.JScrollPane lookupScrollPane()
	{
		Container p = getParent();
		if (p instanceof javax.swing.JViewport)
		{
			Container gp = p.getParent(); // first Grandparent (scrollpane class)
			if (gp instanceof javax.swing.JScrollPane)
			{
				javax.swing.JScrollPane scrollPane = (javax.swing.JScrollPane) gp;
				//---------------------------------------------------------------
				// Make certain we are the viewPort's view
				//---------------------------------------------------------------
				javax.swing.JViewport viewport = scrollPane.getViewport();
				// Only a panel that is the viewport's own view counts. A panel used as a header or
				// corner does not.
				if ((viewport != null) && (viewport.getView() == this))
				{
					return scrollPane;
				}
			}
		}
		return null;
	}
	//----------------------------------------------------------------------
	/**
	 * Returns the viewport of the first parent embedded in JScrollPane 
	 */
	//----------------------------------------------------------------------
	final javax.swing.JViewport lookupViewport()
	{
		Container p = getParent();
		if (p instanceof javax.swing.JViewport)
		{
			Container gp = p.getParent(); // first Grandparent (scrollpane class)
			if (gp instanceof javax.swing.JScrollPane)
			{
				javax.swing.JScrollPane scrollPane = (javax.swing.JScrollPane) gp;
				//----------------------------------------------------------------
				// Make certain we are the viewPort's view 
				//----------------------------------------------------------------
				javax.swing.JViewport viewport = scrollPane.getViewport();
				if ((viewport != null) && (viewport.getView() == this))
				{
					return scrollPane.getViewport();
				}
			}
		}
		return null;
	}
	//----------------------------------------------------------------------
	/**
	 * Scrolls one unit towards the lower left corner.
	 *
	 */
	//----------------------------------------------------------------------
	public void lowerLeftCornerButtonActionPerformed()
	{
		Trace.user.info("ChartView : lower left corner button");
		javax.swing.JScrollPane spane = lookupScrollPane();
		if (spane == null) { return; }
		javax.swing.JViewport viewport = spane.getViewport();
		java.awt.Rectangle rect = viewport.getViewRect();
		// Moves left to the previous step boundary and down to the next. At view (95,40) with unit
		// 30, dx is 5 and dy is 20, giving (90,60).
		int dx = getScrollableUnitIncrement(rect, SwingConstants.HORIZONTAL, -1);
		int dy = getScrollableUnitIncrement(rect, SwingConstants.VERTICAL, 1);
		rect.translate(-dx, dy);
		Rectangle thisRect = new Rectangle(getSize());
		// Scrolls only if the shifted rectangle stays completely inside the panel, so nothing
		// happens at an edge.
		if (thisRect.contains(rect))
		{
			scrollRectToVisible(rect);
		}
	}
	//----------------------------------------------------------------------
	/**
	 * For debugging only
	 */
	//----------------------------------------------------------------------
	public static void main(java.lang.String[] args)
	{
		try
		{
			JFrame frame = new JFrame();
			ChartView aChartView = new ChartView();

			frame.setContentPane(aChartView);
			frame.setSize(aChartView.getSize());
			frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Closing the window ends the whole JVM.
					System.exit(0);
				}
			});
			frame.setVisible(true);

		} catch (Throwable exception)
		{
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}
	//----------------------------------------------------------------------
	/** 
	 * Comment
	 */
	//----------------------------------------------------------------------
	public void mouseClicked(MouseEvent e)
	{
		// put the focus on this object
		Java14Helper.Component_requestFocusInWindow(this);
		//--------------------------------------------------------------------
		// single click ?
		//--------------------------------------------------------------------
		if (e.getClickCount() == 1)
		{
			// A double click first arrives with click count 1, so listeners get cellClicked and
			// then cellSelected. Click counts above 2 fire nothing.
			Point p = e.getPoint();
			pixelToCell(p);
			fireCellClicked(new ChartViewEvent(this, p));
		}
		//--------------------------------------------------------------------
		// double clicked (cell selected) ?
		//--------------------------------------------------------------------
		if (e.getClickCount() == 2)
		{
			Point p = e.getPoint();
			pixelToCell(p);
			fireCellSelected(new ChartViewEvent(this, p));
		}
	}
	/** 
	 * not used.
	 */
	public void mouseDragged(MouseEvent e)
	{
	}
	/** 
	 * not used.
	 */
	public void mouseEntered(MouseEvent e)
	{
	}
	/** 
	 * not used.
	 */
	public void mouseExited(MouseEvent e)
	{
	}
	//----------------------------------------------------------------------
	/**
	 * Tells Janus to notify connected listener(s) about the current cell 
	 */
	//----------------------------------------------------------------------
	public void mouseMoved(MouseEvent e)
	{
		java.awt.Point p = e.getPoint();
		pixelToCell(p); //transform in cell coordinates
		//------------------------------------------------------------------
		// no repetition allowed
		//------------------------------------------------------------------
		if (!p.equals(getMouseLocation()))
		{
			// inform the listeners
			fireMouseMovedOnCell(new ChartViewEvent(this, p));
			// update
			setMouseLocation(p);
		}
	}
	/** 
	 * Comment
	 */
	public void mousePressed(MouseEvent e)
	{
		//--------------------------------------------------------------------
		// popup or show a bubble
		//--------------------------------------------------------------------
		if (e.isPopupTrigger())
		{
			// Popup triggers arrive on press on some platforms and on release on others, so both
			// handlers check for one.
			showBubble(e);
			return;
		}
	}
	/** 
	 * Comment
	 */
	public void mouseReleased(MouseEvent e)
	{
		//--------------------------------------------------------------------
		// popup or show a bubble
		//--------------------------------------------------------------------
		if (e.isPopupTrigger())
		{
			showBubble(e);
			return;
		}
	}
	//----------------------------------------------------------------------
	/**
	 * moveCursor
	 *
	 * @param dx
	 * @param dy
	 */
	//----------------------------------------------------------------------
	public void moveCursor(int dx, int dy)
	{
		Point p = new Point(getCursorPosition());
		p.translate(dx, dy);
		moveCursorTo(p.x, p.y);
	}
	//-----------------------------------------------------------------------
	/**
	 * Moves the cursor to the cell (n, z).
	 * This member function handles the conversion of the user coordinates to the internal
	 * coordinate system used by this class.
	 *
	 * @param n number of neutrons (user coordinates).
	 * @param z number of protons (user coordinates).
	 */
	//-----------------------------------------------------------------------
	public void moveCursorTo(int n, int z)
	{
		int x = n;
		// User z is converted to a component row counted down from max.y. With max.y 120, (n,z) =
		// (50,90) gives cursorLocation (50,30).
		int y = getMiniMaterialMatrix().getMax().y - z;
		try
		{
			// Location is set first because only it can be vetoed. On a veto, cursorPosition and
			// the listeners are left untouched and the call just beeps.
			setCursorLocation(new java.awt.Point(x, y));
			setCursorPosition(new java.awt.Point(n, z));
			fireCursorMovedOnCell(new ChartViewEvent(this, new java.awt.Point(n, z)));
		} catch (java.beans.PropertyVetoException e)
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}
	//------------------------------------------------------ -----------------
	/**
	 * Moves the cursor to point P.
	 * This member function handles the conversion of the user coordinates to the internal
	 * coordinate system used by this class.
	 *
	 * @param p cell coordinates (user coordinates).
	 */
	//-----------------------------------------------------------------------
	public void moveCursorTo(java.awt.Point p)
	{
		moveCursorTo(p.x, p.y);
	}
	protected void paintChart(Graphics2D g)
	{
		Rectangle rect = g.getClipBounds();
		int x1, y1, x2, y2;
		if (rect != null)
		{
			//------------------------- expand to "must-draw" cell region
			int xStart = rect.x / cellDimension.width;
			// The clip in pixels becomes an inclusive range of cells. The -1 keeps a clip that
			// ends exactly on a cell border from pulling in the next cell. Example with cell 10
			// and clip x=25, width 30: xStart = 2, xEnd = 54 / 10 = 5, so the width is 4 cells
			// (columns 2 to 5).
			int xEnd = ((rect.x + rect.width - 1) / cellDimension.width);
			int yStart = rect.y / cellDimension.height;
			int yEnd = ((rect.y + rect.height - 1) / cellDimension.height);
			rect.setBounds(xStart, yStart, xEnd - xStart + 1, yEnd - yStart + 1);
			//------------------------- map to n-z coordinate
			x1 = rect.x;
			// Rows count downward from max.y. With max.y = 120 and rows 3 to 6 (y=3, height 4),
			// the renderer gets z from 113 to 117. x2 is likewise rect.x + rect.width, which is 6
			// for columns 2 to 5.
			y1 = getMiniMaterialMatrix().getMax().y - (rect.y + rect.height);
			x2 = rect.x + rect.width;
			y2 = getMiniMaterialMatrix().getMax().y - rect.y;
		} else
		{
			// With no clip the whole matrix range is passed to the renderer.
			x1 = getMiniMaterialMatrix().getMin().x;
			y1 = getMiniMaterialMatrix().getMin().y;
			x2 = getMiniMaterialMatrix().getMax().x;
			y2 = getMiniMaterialMatrix().getMax().y;
		}
		if (fieldEvaRenderer != null)
		{
			fieldEvaRenderer.render(g, x1, y1, x2, y2);
		}
	}
	/** 
	 * Paints this panel.
	 */
	public void paintComponent(Graphics g)
	{
		// Paint order is background, grid, magic lines, chart, then cursor, so each layer covers
		// the ones before it.
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		//---------------- the grid --------------------------------------- 
		if (getShowGrid())
		{
			paintGrid(g2d);
		}
		//---------------- the magic lines --------------------------------------- 
		if (getShowMagicLines())
		{
			paintMagicLines(g2d);
		}

		Object oldAntialiasingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		// Only the chart is antialiased. The previous hint is restored so the cursor and anything
		// painted later draw as before.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		//----------------- the chart(s) ----------------------------------
		if (fieldEvaRenderer != null)
		{
			paintChart(g2d);
		}

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingHint);

		//---------------- the cursor --------------------------------------- 
		paintCursor(g2d);
	}
	//----------------------------------------------------------------------
	/**
	 * renders the current cursor.
	 */
	//----------------------------------------------------------------------
	public void paintCursor(Graphics2D g)
	{
		java.awt.Point location = getCursorLocation();
		int size = getCellSize();
		// The cursor rectangle is one pixel wider and taller than the cell. updateCursor repaints
		// the same extent, so the two must change together.
		Rectangle rect = new java.awt.Rectangle((location.x) * size, (location.y) * size, size + 1, size + 1);
		if ((g.getClipBounds() == null) || (g.getClipBounds().intersects(rect)))
		{
			getCursorPainter().paintCursor(g, rect);
		}
	}
	/**
	 * render the grid at the current zoom level
	 *
	 * @param g Graphics2D within which the grid is rendered
	 *
	 * @see step
	 */

	protected void paintGrid(Graphics2D g)
	{
		Stroke tmpStroke = g.getStroke();
		int xMin, xMax, yMin, yMax;
		Rectangle clipRect = g.getClipBounds();
		//----------------------------------
		// get the nucleus coordinates for the clipping region		
		//----------------------------------
		if (clipRect != null)
		{
			Point ptMin = new Point(clipRect.getLocation());
			pixelToCell(ptMin, cellDimension);
			// Grid bounds are snapped to multiples of step and widened by one step on each side,
			// so lines at the clip edges are drawn. Example with size 10, step 3 and clip
			// (70,0,130,50): cells (7,0) to (20,5) give x from 3 to 21 and y from -3 to 6.
			// Vertical lines fall at pixels 35, 65, ..., 215.
			xMin = (ptMin.x / step - 1) * step;
			yMin = (ptMin.y / step - 1) * step;
			Point ptMax = new Point(clipRect.x + clipRect.width, clipRect.y + clipRect.height);
			pixelToCell(ptMax, cellDimension);
			xMax = (ptMax.x / step + 1) * step;
			yMax = (ptMax.y / step + 1) * step;
		} else
		{
			Point ptMin = getMiniMaterialMatrix().getMin();
			xMin = (ptMin.x / step - 1) * step;
			yMin = (ptMin.y / step - 1) * step;
			Point ptMax = getMiniMaterialMatrix().getMax();
			xMax = (ptMax.x / step + 1) * step;
			yMax = (ptMax.y / step + 1) * step;
		}
		int size = getCellSize();
		//--------------------------------------------------------------------
		// vertical line for grid: 3d effect
		//--------------------------------------------------------------------
		for (int x = xMin; x <= xMax; x += step)
		{
			// Lines run through cell centres (x * size + size/2), not cell borders. Each is a dark
			// line with a bright line one pixel to its right.
			int dx = x * size + size / 2;
			int dyMin = yMin * size;
			int dyMax = yMax * size;
			// Grid and magic-line colors come from fieldBackgroundColor, which starts as black.
			// They do not follow the panel background set in initialize until setBackgroundColor
			// is called.
			g.setColor(fieldBackgroundColor.darker());
			g.drawLine(dx, dyMin, dx, dyMax);
			g.setColor(fieldBackgroundColor.brighter());
			g.drawLine(dx + 1, dyMin, dx + 1, dyMax);
		}
		//--------------------------------------------------------------------
		// horizontal line for grid
		//--------------------------------------------------------------------
		for (int y = yMin; y <= yMax; y += step)
		{
			int dy = y * size + size / 2;
			int dxMin = xMin * size;
			int dxMax = xMax * size;
			g.setColor(fieldBackgroundColor.darker());
			g.drawLine(dxMin, dy, dxMax, dy);
			g.setColor(fieldBackgroundColor.brighter());
			g.drawLine(dxMin, dy + 1, dxMax, dy + 1);
		}
		//----------------------------------
		// back to original stroke
		//----------------------------------
		g.setStroke(tmpStroke);
	}
	//----------------------------------------------------------------------
	/**
	 * render the magic lines
	 */
	//----------------------------------------------------------------------
	protected void paintMagicLines(Graphics2D g)
	{
		Rectangle clipRect = g.getClipBounds();
		// These are the nuclear magic numbers. Each is drawn as a vertical line at N and a
		// horizontal line at Z.
		int magicValues[] =
		{2, 8, 20, 28, 50, 82, 126};
			//-------------------------------------------------------------------
			// ----- vertical lines -----       
			//-------------------------------------------------------------------
		int size = getCellSize();
		int yMin, yMax;
		for (int i = 0; i < magicValues.length; i++)
		{
			if (clipRect != null)
			{
				yMin = clipRect.y;
				yMax = clipRect.y + clipRect.height;
			} else
			{
				// With no clip, the lines span the matrix plus one cell at each end.
				yMin = (getMiniMaterialMatrix().getMin().y - 1) * size;
				yMax = (getMiniMaterialMatrix().getMax().y + 1) * size;
			}
			// The line goes at the cell centre, with no min.x offset, matching pixelToCell. With
			// size 10, N = 50 is drawn at x = 505.
			int x = (magicValues[i]) * size + size / 2;
			// Lines outside the clip are skipped. Each drawn line is three pixels wide: bright,
			// base and dark.
			if ((clipRect == null) || (x >= clipRect.x && x <= (clipRect.x + clipRect.width)))
			{
				g.setColor(fieldBackgroundColor.brighter());
				g.drawLine(x - 1, yMin, x - 1, yMax);
				g.setColor(fieldBackgroundColor);
				g.drawLine(x + 0, yMin, x + 0, yMax);
				g.setColor(fieldBackgroundColor.darker());
				g.drawLine(x + 1, yMin, x + 1, yMax);
			}
			//---------------------------------------------------------------
			// ----- horizontal lines -----       
			//---------------------------------------------------------------
			int xMin, xMax;
			if (clipRect != null)
			{
				xMin = clipRect.x;
				xMax = clipRect.x + clipRect.width;
			} else
			{
				xMin = (getMiniMaterialMatrix().getMin().x - 1) * size;
				xMax = (getMiniMaterialMatrix().getMax().x + 1) * size;
			}
			// Z is flipped against max.y. With max.y 120 and size 10, Z = 50 lands at y = 70 * 10
			// + 5 = 705.
			int y = (getMiniMaterialMatrix().getMax().y - magicValues[i]) * size + size / 2;
			if (clipRect == null || (y >= clipRect.y && y <= (clipRect.y + clipRect.height)))
			{
				g.setColor(fieldBackgroundColor.brighter());
				g.drawLine(xMin, y - 1, xMax, y - 1);
				g.setColor(fieldBackgroundColor);
				g.drawLine(xMin, y + 0, xMax, y + 0);
				g.setColor(fieldBackgroundColor.darker());
				g.drawLine(xMin, y + 1, xMax, y + 1);
			}
		}
	}
	/**
	 * tranforms screen coordinate x or y to chart coordinate. Result is returned in pt.
	 *
	 * @param pt pixel coordinates of the panel. The transformations will be applied directly on the point p.
	 */
	public void pixelToCell(java.awt.Point pt)
	{
		int size = getCellSize();
		pt.x /= size;
		// Pixels become user coordinates: x is divided by the size, and y is divided and flipped
		// against max.y. Example with size 10 and max.y 120: pixel (505, 305) becomes (50, 90). x
		// is not offset by min.x. The point is modified in place.
		pt.y = getMiniMaterialMatrix().getMax().y - pt.y / size;
	}
	//----------------------------------------------------------------------
	/**
	 * tranforms coordinate x or y to cell coordinate. Result is returned in pt.
	 */
	//----------------------------------------------------------------------
	public static void pixelToCell(java.awt.Point p, java.awt.Dimension dim)
	{
		int x = p.x / dim.width;
		int y = p.y / dim.height;
		p.setLocation(x, y);
	}
	//----------------------------------------------------------------------
	/**
	 * transforms pixel coordinate to cell coordinate. Result is returned in rect.
	 */
	//----------------------------------------------------------------------
	public static void pixelToCell(java.awt.Rectangle rect, java.awt.Dimension dim)
	{
		int xStart = rect.x / dim.width;
		int xEnd = ((rect.x + rect.width - 1) / dim.width);
		int yStart = rect.y / dim.height;
		int yEnd = ((rect.y + rect.height - 1) / dim.height);
		rect.setBounds(xStart, yStart, xEnd - xStart + 1, yEnd - yStart + 1);
	}
	//----------------------------------------------------------------------
	/**
	 * Removes an ChartViewListener from the ChartView.
	 *
	 * @param newListener The ChartViewListener to remove.
	 */
	//----------------------------------------------------------------------
	public void removeChartViewListener(ChartViewListener newListener)
	{
		if (aChartViewListener != null)
		{
			aChartViewListener.removeElement(newListener);
		}
	}
	//----------------------------------------------------------------------
	/** 
	 * prepares the panel for removal
	 */
	//----------------------------------------------------------------------
	public void removeNotify()
	{
		super.removeNotify();
	}
	//-----------------------------------------------------------------------
	/** 
	 * sent by client (see setEvaRenderer). 
	 */
	//-----------------------------------------------------------------------
	protected void rendererChanged(EvaluationRenderer newRenderer)
	{
		if (newRenderer != null)
		{
			newRenderer.setZoomLevel(getCellSize());
			// The bubble uses the same filter as the new renderer's painter. A null renderer
			// leaves the bubble unchanged and only repaints.
			bubble.getBubbleComponent().setFilter(newRenderer.getPainter().getFilter());
		}
		repaint();
	}
	//----------------------------------------------------------------------
	/** 
	 * overriden for scrolling : the rectangle is restricted to the bounds of this panel.
	 *
	 * @param rect the rectangle to scroll to
	 */
	//----------------------------------------------------------------------
	public void scrollRectToVisible(java.awt.Rectangle rect)
	{
		// borders restrictions 
		super.scrollRectToVisible(rect.intersection(new Rectangle(getSize())));
	}
	//-----------------------------------------------------------------------
	/** 
	 * sets the background color
	 */
	//-----------------------------------------------------------------------
	public void setBackgroundColor(Color backgroundColor)
	{
		Color oldValue = fieldBackgroundColor;
		fieldBackgroundColor = backgroundColor;
		setBackground(backgroundColor);
		// Also replaces the shared static color. That color is the default background for every
		// ChartView initialised afterwards and the export margin color.
		setChartBackgroundColor(backgroundColor);
		firePropertyChange("backgroundColor", oldValue, backgroundColor);
	}
	//-----------------------------------------------------------------------
	/** 
	 * sets the cell size
	 */
	//-----------------------------------------------------------------------
	public void setCellSize(int cellSize)
	{
		int oldValue = fieldCellSize;
		fieldCellSize = cellSize;
		// PropertyChangeSupport does not fire when the old and new Integers are equal. Setting the
		// current size again therefore skips updateCellDimension. A size of 0 is stored, but
		// updateDimensions then fails inside connEtoC4.
		firePropertyChange("cellSize", new Integer(oldValue), new Integer(cellSize));
	}
	/**
	 * Sets the chartBackgroundColor (class attribute).
	 */
	public static void setChartBackgroundColor(Color newChartBackgroundColor)
	{
		// Shared by all instances. It is not applied to existing panels until they call
		// setBackground themselves.
		chartBackgroundColor = newChartBackgroundColor;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	protected void setColumnHeader(ColumnHeader newColumnHeader)
	{
		columnHeader = newColumnHeader;
	}
	//--------------------------------------------------------------------------
	/**
	 * Comment
	 */
	//--------------------------------------------------------------------------
	public void setCursorColor(Color cursorColor)
	{
		Color oldValue = fieldCursorColor;
		fieldCursorColor = cursorColor;
		getCursorPainter().setCursorColor(cursorColor);
		java.awt.Point loc = getCursorLocation();
		int size = getCellSize();
		// This repaint covers the cell only, without the extra pixel used by paintCursor and
		// updateCursor.
		java.awt.Rectangle rect = new Rectangle(loc.x * size, loc.y * size, size, size);
		repaint(rect);
		firePropertyChange("cursorColor", oldValue, cursorColor);
	}
	//---------------------------------------------------------------------- 
	/**
	 * Set the cursorLocation property value (cell coordinates of the component, y pointing down).
	 *
	 * @param cursorLocation The new value for the property.
	 * @exception java.beans.PropertyVetoException Thrown if the value is not acceptable to the vetoing object.
	 * @see #getCursorLocation
	 */
	//----------------------------------------------------------------------
	public void setCursorLocation(java.awt.Point cursorLocation) throws java.beans.PropertyVetoException
	{
		java.awt.Point oldValue = fieldCursorLocation;
		// The Vetoer registered in initialize runs here first. If it throws, the field keeps its
		// old value, no change event is fired, and the exception reaches the caller.
		fireVetoableChange("cursorLocation", oldValue, cursorLocation);
		// The caller's Point is stored by reference, and getCursorLocation returns that same
		// object. Mutating it later moves the cursor with no veto and no property event.
		fieldCursorLocation = cursorLocation;
		// Passing null as the old value makes PropertyChangeSupport fire even when the location is
		// unchanged. So updateCursor, reached through IvjEventHandler and connEtoC7, runs after
		// every successful set.
		firePropertyChange("cursorLocation", null, cursorLocation);
	}
	//----------------------------------------------------------------------
	/**
	 * Set the cursorPainter property value.
	 *
	 * @param cursorPainter The new value for the property.
	 * @see #getCursorPainter
	 */
	//----------------------------------------------------------------------
	public void setCursorPainter(ChartCursorPainter cursorPainter)
	{
		ChartCursorPainter oldValue = fieldCursorPainter;
		fieldCursorPainter = cursorPainter;
		firePropertyChange("cursorPainter", oldValue, cursorPainter);
	}
	//----------------------------------------------------------------------
	/**
	 * Set the cursorPosition property value (user coordinates).
	 *
	 * @param cursorPosition The new value for the property.
	 * @see #getCursorPosition
	 */
	//----------------------------------------------------------------------
	private void setCursorPosition(java.awt.Point cursorPosition)
	{
		this.cursorPosition = cursorPosition;
	}
	//----------------------------------------------------------------------
	/**
	 * Set the evaRenderer property value.
	 *
	 * @param evaRenderer The new value for the property.
	 * @see #getEvaRenderer
	 */
	//----------------------------------------------------------------------
	public void setEvaRenderer(EvaluationRenderer evaRenderer)
	{
		EvaluationRenderer oldValue = fieldEvaRenderer;
		fieldEvaRenderer = evaRenderer;
		// Triggers rendererChanged. clearChartView passes null here, which leaves only the
		// background, grid and lines.
		firePropertyChange("evaRenderer", oldValue, evaRenderer);
	}
	//----------------------------------------------------------------------
	/**
	 * Set the headerVisible property value.
	 *
	 * @param headerVisible The new value for the property.
	 * @see #getHeaderVisible
	 */
	//----------------------------------------------------------------------
	public void setHeaderVisible(boolean headerVisible)
	{
		boolean oldValue = fieldHeaderVisible;
		// Triggers setupHeaders, which takes effect only when the panel sits in a JScrollPane.
		fieldHeaderVisible = headerVisible;
		firePropertyChange("headerVisible", Java14Helper.Boolean_valueOf(oldValue), Java14Helper.Boolean_valueOf(headerVisible));
	}
	//--------------------------------------------------------------------------
	/**
	 * Set the miniMaterialMatrix property value.
	 *
	 * @param miniMaterialMatrix The new value for the property.
	 * @see #getMiniMaterialMatrix
	 */
	//--------------------------------------------------------------------------
	public void setMiniMaterialMatrix(MiniMaterialMatrix miniMaterialMatrix)
	{
		MiniMaterialMatrix oldValue = fieldMiniMaterialMatrix;
		fieldMiniMaterialMatrix = miniMaterialMatrix;
		// Unless old and new are equal by equals(), this triggers updateDimensions and resizes the
		// view to the new range.
		firePropertyChange("miniMaterialMatrix", oldValue, miniMaterialMatrix);
	}
	//---------------------------------------------------------------------- 
	/**
	 * Comment
	 */
	//----------------------------------------------------------------------
	private void setMouseLocation(java.awt.Point newMouseLocation)
	{
		mouseLocation = newMouseLocation;
	}
	//---------------------------------------------------------------------- 
	/**
	 * Comment
	 */
	//----------------------------------------------------------------------
	protected void setRowHeader(RowHeader newRowHeader)
	{
		rowHeader = newRowHeader;
	}
	//--------------------------------------------------------------------------
	/**
	 * sets the value for render grid flag.
	 */
	//--------------------------------------------------------------------------
	public void setShowGrid(boolean showGrid)
	{
		boolean oldValue = fieldShowGrid;
		fieldShowGrid = showGrid;
		firePropertyChange("showGrid", Java14Helper.Boolean_valueOf(oldValue), Java14Helper.Boolean_valueOf(showGrid));
	}
	/** 
	 * sets the value for render magic lines flag.
	 */
	public void setShowMagicLines(boolean showMagicLines)
	{
		boolean oldValue = fieldShowMagicLines;
		fieldShowMagicLines = showMagicLines;
		firePropertyChange("showMagicLines", Java14Helper.Boolean_valueOf(oldValue), Java14Helper.Boolean_valueOf(showMagicLines));
	}
	//--------------------------------------------------------------------------
	/**
	 * Sets the step 
	 * @see getStep
	 */
	//--------------------------------------------------------------------------
	private void setStep(int newStep)
	{
		step = newStep;
	}
	//-------------------------------------------------------------------------
	/**
	 * Shows/hides the headers according to the settings 
	 * (see setHeaderVisible) and the embedment of this 
	 * chart view in a JScrollPane.
	 * 
	 */
	//-------------------------------------------------------------------------
	private void setupHeaders()
	{
		if (getHeaderVisible())
		{
			showHeaders();
		} else
		{
			hideHeaders();
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Displays the bubble
	 */
	//-------------------------------------------------------------------------
	private void showBubble(MouseEvent e)
	{
		//-------------------------------------------------------------------
		// Check if there is a renderer
		//-------------------------------------------------------------------
		if (getEvaRenderer() != null)
		{
			Point p = e.getPoint(); //Returns the x,y position of the event relative to the source component.
			pixelToCell(p); //transform x-axis (N-axis) and y-axis (Z-axis)
			// A popup click is also reported as an ordinary cell click.
			fireCellClicked(new ChartViewEvent(this, p));

			// After pixelToCell, p is (n, z), and the matrix is queried with z first.
			MiniMaterial mMat = getEvaRenderer().getMatrix().getMiniMaterial(p.y, p.x);
			Trace.user.info(new StringBuffer().append("ChartView : display bubble : ").append(p.y).append(", ").append(p.x).toString());

			// If there is no material at that cell, the bubble keeps its previous content and is
			// not opened.
			if (mMat != null)
			{
				//----------------------------------------
				// propagate the changes to the bubble's content
				//----------------------------------------
				bubble.getBubbleComponent().setMiniMaterial(mMat);
			}
			//--------------------------------------------------------------------
			// Bubble not yet visible
			//--------------------------------------------------------------------
			if (!bubble.isShowing() && mMat != null)
			{
				//----------------------------------------
				// Show the bubble
				//----------------------------------------
				java.awt.Point location = PopupMenuToolbox.getSuitablePoint(bubble, e);
				// An already visible bubble is only refreshed, not re-positioned.
				bubble.show(ChartView.this, location.x, location.y);
			}
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Displays the headers
	 */
	//-------------------------------------------------------------------------
	private void showHeaders()
	{
		javax.swing.JScrollPane scrollPane = lookupScrollPane();
		if (scrollPane == null)
		{
			return; //---- chart not embedded in JScrollPane ----
		}
		// Column, row and corners are installed only when the panel is a scroll pane's view.
		// Otherwise the call does nothing until addNotify runs setupHeaders again.
		scrollPane.setColumnHeaderView(getColumnHeader());
		scrollPane.setRowHeaderView(getRowHeader());
		scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, getIndicatorCorner());
		scrollPane.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, getLowerLeftCornerButton());
		scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, getUpperRightCornerButton());
		scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
		scrollPane.revalidate();
	}
	//----------------------------------------------------------------------
	/**
	 * Transforms the Point to component coordinate
	 */
	//----------------------------------------------------------------------
	public static void toComponentCoordinate(Point p, int origY)
	{
		int x = p.x;
		// The same flip is used in both directions and is its own inverse. With origY 120, y 30
		// becomes 90, and 90 becomes 30 again.
		int y = origY - p.y; // upper left origin to lower left origin
		p.setLocation(x, y);
	}
	//----------------------------------------------------------------------
	/**
	 * Transforms the Point to user coordinate
	 */
	//----------------------------------------------------------------------
	public static void toUserCoordinate(Point p, int origY)
	{
		int x = p.x;
		int y = origY - p.y; // upper left origin to lower left origin
		p.setLocation(x, y);
	}
	//-----------------------------------------------------------------------
	/** 
	 * changes the dimension according to the cell size
	 */
	//-----------------------------------------------------------------------
	public void updateCellDimension(int size)
	{
		// Cells are square.
		cellDimension = new Dimension(size, size);
		updateDimensions();
	}
	//-----------------------------------------------------------------------
	/** 
	 * update the cursor location.
	 */
	//-----------------------------------------------------------------------
	protected void updateCursor()
	{
		java.awt.Point location = new Point(getCursorLocation());
		int size = getCellSize();
		if (oldLocation != null && !location.equals(oldLocation))
		{
			// The old cell is repainted with the same extent so the previous cursor is erased.
			// oldLocation is a private copy, so the caller's Point is never mutated.
			java.awt.Rectangle rect = new Rectangle(oldLocation.x * size, oldLocation.y * size, size + 1, size + 1);
			repaint(rect);
		}
		// update the cache
		oldLocation.setLocation(location);
		java.awt.Rectangle rect = new Rectangle(location.x * size, location.y * size, size + 1, size + 1);
		javax.swing.JViewport viewport = lookupViewport();
		// If the cell is outside the visible area, scrolling to it redraws it. Otherwise only the
		// cursor cell is repainted.
		if (viewport != null && !viewport.getViewRect().contains(rect))
		{
			scrollRectToVisible(rect);
		} else
		{
			repaint(rect);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Updates the dimension and notifies column(s) and row(s) that the current cell size has chagned.
	 */
	//--------------------------------------------------------------------------
	protected void updateDimensions()
	{
		//----------------------------------------------------------------------
		// Pass the new cellSize
		//----------------------------------------------------------------------
		java.awt.Rectangle oldRect = null, newRect = null;
		//----------------------------------------------------------------------
		// Locate the scrollPane for update it too !
		//----------------------------------------------------------------------
		javax.swing.JViewport viewport = lookupViewport();
		if (viewport != null)
		{
			//----------------------------------------------------------------------
			// Get current visible region
			//----------------------------------------------------------------------
			oldRect = viewport.getViewRect();
		}
		//----------------------------------------------------------------------
		// Set size of the map object
		//----------------------------------------------------------------------
		if (fieldEvaRenderer != null)
		{
			// The renderer's zoom level is the cell size in pixels.
			fieldEvaRenderer.setZoomLevel(fieldCellSize);
		}
		int size = getCellSize();
		// Step is the label/grid spacing in cells, chosen so that step * size exceeds 20 px. Size
		// 10 gives 20/10 + 1 = 3; size 5 gives 5; size 25 gives 1; size 1 gives 21.
		int stp = GAP_MIN_WIDTH / size + 1;
		setStep(stp);
		// The view is one cell per N and per Z value, inclusive. Min (0,0), max (177,120) and size
		// 10 give 1780 x 1210 pixels.
		int w = (getMiniMaterialMatrix().getMax().x - getMiniMaterialMatrix().getMin().x + 1) * size;
		int h = (getMiniMaterialMatrix().getMax().y - getMiniMaterialMatrix().getMin().y + 1) * size;
		//----------------------------------------------------------------------
		// Update horizontal ruler (= column Header) 
		//----------------------------------------------------------------------
		ColumnHeader ch = getColumnHeader();
		ch.setPreferredWidth(w);
		ch.setOrigin(0);
		ch.setDirection(1);
		ch.setUnit(size);
		ch.setStep(stp);
		ch.repaint();
		//----------------------------------------------------------------------
		// Update vertical ruler (= row Header)
		//----------------------------------------------------------------------
		RowHeader rh = getRowHeader();
		rh.setPreferredHeight(h);
		// With origin max.y and direction -1, row r is labelled max.y - r, matching the flipped y
		// axis of the chart.
		rh.setOrigin(getMiniMaterialMatrix().getMax().y); //upper left is origin 
		rh.setDirection(-1);
		rh.setUnit(size);
		rh.setStep(stp);
		rh.repaint();
		//----------------------------------------------------------------------
		// Apply the new size to the viewport
		//----------------------------------------------------------------------
		Dimension dim = new Dimension(w, h);
		if (viewport != null)
		{
			viewport.setViewSize(dim);
		}
		// set  the sizes for JPanel rendering 
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setSize(dim);
		//----------------------------------------------------------------------
		// Scroll pane validate : make sure that new values are "in"
		//----------------------------------------------------------------------
		javax.swing.JScrollPane sp = lookupScrollPane();
		if (sp != null)
		{
			// Validation happens before centring, so the viewport already knows the new view size
			// when centre scrolls.
			sp.validate();
		}
		// The cursor stays on its nucleus: its row is counted down from the new matrix's top Z.
		fieldCursorLocation = new Point(getCursorPosition().x, getMiniMaterialMatrix().getMax().y - getCursorPosition().y);
		// Keep the same logical location
		if (oldRect != null)
		{
			// Re-centring happens only if the view sat in a viewport when the method started.
			centre(getCursorPosition());
		}
	}
	//----------------------------------------------------------------------
	/**
	 * Updates the dimension and notifies column and row that the current cell size has chagned.
	 *
	 * @param e java.beans.PropertyChangeEvent
	 */
	//----------------------------------------------------------------------
	protected void updateDimensions(java.beans.PropertyChangeEvent e)
	{
		//----------------------------------------------------------------------
		// Pass the new cellSize
		//----------------------------------------------------------------------
		java.awt.Rectangle oldRect = null, newRect = null;
		//----------------------------------------------------------------------
		// Locate the scrollPane for update it too !
		//----------------------------------------------------------------------
		javax.swing.JViewport viewport = lookupViewport();
		if (viewport != null)
		{
			//----------------------------------------------------------------------
			// Get current visible region
			//----------------------------------------------------------------------
			oldRect = viewport.getViewRect();
		}
		//----------------------------------------------------------------------
		// Set size of the map object
		//----------------------------------------------------------------------
		if (fieldEvaRenderer != null)
		{
			fieldEvaRenderer.setZoomLevel(fieldCellSize);
		}
		// Expects a cellSize-style event whose old and new values are Integers; other values throw
		// a ClassCastException. The renderer zoom is still updated even when the sizes are equal.
		int newSize = ((Integer) e.getNewValue()).intValue();
		int oldSize = ((Integer) e.getOldValue()).intValue();
		if (oldSize == newSize)
		{
			return; // nothing to do
		}
		int stp = GAP_MIN_WIDTH / newSize + 1;
		setStep(stp);
		int w = (getMiniMaterialMatrix().getMax().x - getMiniMaterialMatrix().getMin().x + 1) * newSize;
		int h = (getMiniMaterialMatrix().getMax().y - getMiniMaterialMatrix().getMin().y + 1) * newSize;
		//----------------------------------------------------------------------
		// Update horizontal ruler (= column Header) 
		//----------------------------------------------------------------------
		ColumnHeader ch = getColumnHeader();
		ch.setPreferredWidth(w);
		ch.setOrigin(0);
		ch.setDirection(1);
		ch.setUnit(newSize);
		ch.setStep(stp);
		ch.repaint();
		//----------------------------------------------------------------------
		// Update vertical ruler (= row Header)
		//----------------------------------------------------------------------
		RowHeader rh = getRowHeader();
		rh.setPreferredHeight(h);
		rh.setOrigin(getMiniMaterialMatrix().getMax().y); //upper left is origin 
		rh.setDirection(-1);
		rh.setUnit(newSize);
		rh.setStep(stp);
		rh.repaint();
		//----------------------------------------------------------------------
		// Apply the new size to the viewport
		//----------------------------------------------------------------------
		Dimension dim = new Dimension(w, h);
		if (viewport != null)
		{
			viewport.setViewSize(dim);
		}
		// set the sizes for JPanel rendering 
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setSize(dim);
		//----------------------------------------------------------------------
		// Scroll pane validate : make sure that new values are "in"
		//----------------------------------------------------------------------
		javax.swing.JScrollPane sp = lookupScrollPane();
		if (sp != null)
		{
			sp.validate();
		}
		// Keep the same logical location
		if (oldRect != null)
		{
			centre(getCursorPosition());
		}
	}
	//----------------------------------------------------------------------
	/**
	 * Scrolls one unit towards the upper right corner.
	 */
	//----------------------------------------------------------------------
	public void upperRightCornerButtonActionPerformed()
	{
		Trace.user.info("ChartView : upper right corner button");
		javax.swing.JScrollPane spane = lookupScrollPane();
		if (spane == null) { return; }
		javax.swing.JViewport viewport = spane.getViewport();
		java.awt.Rectangle rect = viewport.getViewRect();
		// Moves right to the next step boundary and up to the previous. At (95,40) with unit 30,
		// dx is 25 and dy is 10, giving (120,30).
		int dx = getScrollableUnitIncrement(rect, SwingConstants.HORIZONTAL, 1);
		int dy = getScrollableUnitIncrement(rect, SwingConstants.VERTICAL, -1);
		rect.translate(dx, -dy);
		Rectangle thisRect = new Rectangle(getSize());
		if (thisRect.contains(rect))
		{
			scrollRectToVisible(rect);
		}
	}
	//-----------------------------------------------------------------------
	/**
	 * zooms the chart by scaling the cell size
	 *
	 * @param magnitude
	 */
	//-----------------------------------------------------------------------
	private void zoom(float magnitude)
	{
		int cellSize = getCellSize();
		// Rounding makes small sizes sticky. 10 * 1.25 = 12.5 rounds to 13, and 10 * 0.75 = 7.5
		// rounds to 8. But 2 * 0.75 = 1.5 rounds back to 2, and 1 * 1.25 = 1.25 rounds back to 1.
		// Results outside 1..500 are dropped, leaving the size unchanged.
		int newCellSize = Math.round(cellSize * magnitude);
		if (newCellSize < 1 || newCellSize > 500)
		{
			return;
		} //abort - silly zoom !
		setCellSize(newCellSize);
	}

	public void imageRender(Graphics g, Dimension dimension)
	{
		Graphics2D g2d = (Graphics2D) g;
		// Uses the same layer order as paintComponent but without the cursor and without switching
		// on antialiasing, so exported images show no cursor.
		super.paintComponent(g);
		//---------------- the grid --------------------------------------- 
		if (getShowGrid())
		{
			paintGrid(g2d);
		}
		//---------------- the magic lines --------------------------------------- 
		if (getShowMagicLines())
		{
			paintMagicLines(g2d);
		}
		//----------------- the chart(s) ---------------------------------------- 
		if (fieldEvaRenderer != null)
		{
			paintChart(g2d);
		}
	}

	public Color getExportMarginColor()
	{
		return getChartBackgroundColor();
	}

	public java.awt.Dimension getPreferredExportDimension()
	{
		Dimension dim = getSize();
		Insets insets = getInsets();
		// The export size is the panel size minus its border. 1780 x 1210 with 2 px insets on
		// every side gives 1776 x 1206.
		return new Dimension(dim.width - insets.left - insets.right, dim.height - insets.top - insets.bottom);
	}

	//-----------------------------------------------------------------------
	/**
	 * Class represents all the event handling routines
	 */
	//-----------------------------------------------------------------------
	class IvjEventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener
	{
		//-----------------------------------------------------------------------
		/**
		 * actionPerformed events implementation
		 */
		//-----------------------------------------------------------------------
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			// Both buttons already exist at this point, because initConnections created them when
			// it attached this handler.
			if (e.getSource() == ChartView.this.getUpperRightCornerButton())
			{
				connEtoC2(e);
			}
			if (e.getSource() == ChartView.this.getLowerLeftCornerButton())
			{
				connEtoC3(e);
			}
		}
		//-----------------------------------------------------------------------
		/**
		 * property change events implementation
		 */
		//-----------------------------------------------------------------------
		public void propertyChange(java.beans.PropertyChangeEvent evt)
		{
			// Dispatch table: evaRenderer triggers rendererChanged; cellSize triggers
			// updateCellDimension; headerVisible triggers setupHeaders; showGrid and
			// showMagicLines trigger repaint; cursorLocation triggers updateCursor;
			// miniMaterialMatrix triggers updateDimensions. backgroundColor, cursorColor and
			// cursorPainter events get no reaction here. Only events whose source is this panel
			// are handled.
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("evaRenderer")))
			{
				connEtoC1(evt);
			}
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("cellSize")))
			{
				connEtoC4(evt);
			}
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("headerVisible")))
			{
				connEtoC5(evt);
			}
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("showGrid")))
			{
				connEtoC6(evt);
			}
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("cursorLocation")))
			{
				connEtoC7(evt);
			}
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("miniMaterialMatrix")))
			{
				connEtoC8(evt);
			}
			if (evt.getSource() == ChartView.this && (evt.getPropertyName().equals("showMagicLines")))
			{
				connEtoC9(evt);
			}
		}
	} // class IvjEventHandler
	//-----------------------------------------------------------------------
	/**
	 * Class represents cursor restrictions.
	 */
	//-----------------------------------------------------------------------
	class Vetoer implements java.beans.VetoableChangeListener
	{
		//-----------------------------------------------------------------------
		/**
		 * Vetoes cursor locations outside the matrix.
		 */
		//-----------------------------------------------------------------------
		public void vetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException
		{
			//-------------------------------------------------------------------
			// Make sure cursor is valid
			//-------------------------------------------------------------------
			if (evt.getPropertyName().equals("cursorLocation"))
			{
				// The point is copied before the check, so the event's value is never altered. A
				// veto propagates out of setCursorLocation, and moveCursorTo turns it into a beep.
				java.awt.Point p = new java.awt.Point((java.awt.Point) evt.getNewValue());
				if (!isCursorValideLocation(p))
				{
					throw new java.beans.PropertyVetoException(" veto : invalid cursor location ", evt);
				}
			}
		}
	} // class Vetoer
}
