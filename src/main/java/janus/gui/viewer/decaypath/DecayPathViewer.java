package janus.gui.viewer.decaypath;

import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ImageExportable;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.printing.Printing;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;
import janus.view.decaypath.DecayPathProducer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Draws the decay path of a nuclide on a part of the chart of nuclides: one cell per nuclide at
 * its neutron number (x) and atomic number (y), and one arrow per decay, labelled with its
 * branching ratio. The initial nuclide is yellow, stable nuclides grey, nuclides without decay
 * data light grey.
 */
public class DecayPathViewer extends JPanel implements TabbedComponent, ImageExportable, Printable {

	private static final Logger logger = Logger.getLogger(DecayPathViewer.class);

	private static final int CELL_WIDTH = 110;
	private static final int CELL_HEIGHT = 50;
	private static final int MARGIN = 20;

	private DecayPathProducer decayPathProducer;
	private AbsoluteRefs refs;
	private DecayPath decayPath;
	private TabbedComponentEventSender eventSender;
	private int minN, maxN, minZ, maxZ;

	public DecayPathViewer(DecayPathProducer decayPathProducer, AbsoluteRefs refs) {
		super();
		this.decayPathProducer = decayPathProducer;
		this.refs = refs;
		this.eventSender = new TabbedComponentEventSender(this);
		this.decayPath = decayPathProducer.getDecayPath();
		setName("DecayPathViewer");
		setBackground(Color.white);
		computeBounds();
	}

	/**
	 * Bounds start at MAX_VALUE and MIN_VALUE so the first cell sets all four; with a null path or
	 * no cells they stay inverted and must not be used for layout.
	 */
	private void computeBounds() {
		minN = minZ = Integer.MAX_VALUE;
		maxN = maxZ = Integer.MIN_VALUE;
		if (decayPath == null) {
			return;
		}
		DecayPathCell[] cells = decayPath.getCells();
		for (int i = 0; i < cells.length; i++) {
			IsotopeMaterialId id = cells[i].getMaterialId();
			minN = Math.min(minN, id.getN());
			maxN = Math.max(maxN, id.getN());
			minZ = Math.min(minZ, id.getZ());
			maxZ = Math.max(maxZ, id.getZ());
		}
	}

	public Dimension getPreferredSize() {
		// This check keeps the inverted bounds of an empty path out of the size formula below,
		// where maxN - minN would overflow.
		if (decayPath == null || decayPath.getCells().length == 0) {
			return new Dimension(300, 100);
		}
		// Each neutron number takes one column and each atomic number one row. For N from 10 to 12
		// and Z from 8 to 9 this gives 3 * 110 + 40 = 370 by 2 * 50 + 40 = 140 pixels.
		return new Dimension((maxN - minN + 1) * CELL_WIDTH + 2 * MARGIN,
		                     (maxZ - minZ + 1) * CELL_HEIGHT + 2 * MARGIN);
	}

	/**
	 * The upper left corner of the cell of the nuclide; an isomer is shifted a little from the
	 * ground state.
	 */
	private Point cellCorner(IsotopeMaterialId id) {
		// State 1 moves the cell 6 pixels right and down, and state 2 moves it 12, so an isomer
		// partly covers its ground state.
		int shift = 6 * id.getState();
		// Rows count down from maxZ, so the highest atomic number is on the top row, as screen y
		// grows downward.
		return new Point(MARGIN + (id.getN() - minN) * CELL_WIDTH + shift,
		                 MARGIN + (maxZ - id.getZ()) * CELL_HEIGHT + shift);
	}

	private Point cellCenter(IsotopeMaterialId id) {
		Point p = cellCorner(id);
		// Cells are drawn 10 pixels smaller than the 110 by 50 grid pitch, leaving a gap between
		// neighbours, so the center is 50 by 20 pixels from the corner.
		return new Point(p.x + (CELL_WIDTH - 10) / 2, p.y + (CELL_HEIGHT - 10) / 2);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawDecayPath((Graphics2D) g);
	}

	private void drawDecayPath(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();
		if (decayPath == null) {
			g.setColor(Color.black);
			g.drawString("No decay path available", MARGIN, MARGIN + fm.getAscent());
			return;
		}
		DecayPathCell[] cells = decayPath.getCells();
		// All cells are drawn before any arrow, so arrows and their labels are never covered by a
		// cell background.
		for (int i = 0; i < cells.length; i++) {
			drawCell(g, fm, cells[i]);
		}
		DecimalFormat df = new DecimalFormat("0.###");
		DecayPathArrow[] arrows = decayPath.getArrows();
		for (int i = 0; i < arrows.length; i++) {
			drawArrow(g, fm, arrows[i], df);
		}
	}

	private void drawCell(Graphics2D g, FontMetrics fm, DecayPathCell cell) {
		Point p = cellCorner(cell.getMaterialId());
		int w = CELL_WIDTH - 10;
		int h = CELL_HEIGHT - 10;
		Color background;
		if (cell.isInitial())
			background = new Color(255, 240, 150);
		else if (cell.isStable())
			background = Color.gray;
		else if (cell.getDecayGeneralInfo() == null)
			background = Color.lightGray;
		else
			background = Color.white;
		g.setColor(background);
		g.fillRect(p.x, p.y, w, h);
		g.setColor(Color.black);
		g.setStroke(new BasicStroke());
		g.drawRect(p.x, p.y, w, h);
		// Names on stable cells are white so they stay readable on the grey fill.
		g.setColor(cell.isStable() ? Color.white : Color.black);
		String name = cell.getMaterialId().toString();
		g.drawString(name, p.x + (w - fm.stringWidth(name)) / 2, p.y + fm.getAscent() + 2);
		String second = null;
		if (cell.isStable()) {
			second = "stable";
		} else {
			DecayGeneralInfo info = cell.getDecayGeneralInfo();
			if (info != null && info.getHalfLife() != null) {
				// For example, a half-life of 12345.6 s is shown as "T1/2=1.235E4 s".
				second = "T1/2=" + new DecimalFormat("0.###E0").format(info.getHalfLife().doubleValue()) + " s";
			}
		}
		if (second != null) {
			g.drawString(second, p.x + (w - fm.stringWidth(second)) / 2, p.y + 2 * fm.getAscent() + 4);
		}
	}

	private void drawArrow(Graphics2D g, FontMetrics fm, DecayPathArrow arrow, DecimalFormat df) {
		Point from = cellCenter(arrow.getParentId());
		Point to = cellCenter(arrow.getProductId());
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double length = Math.sqrt(dx * dx + dy * dy);
		// Parent and product centers closer than a pixel have no direction; dividing by this
		// length below would give NaN.
		if (length < 1) {
			return;
		}
		// the arrow stops at a short distance from the center of the product
		double ux = dx / length;
		double uy = dy / length;
		int x2 = (int) Math.round(to.x - ux * 15);
		int y2 = (int) Math.round(to.y - uy * 15);
		g.setColor(Color.blue);
		g.setStroke(new BasicStroke(1.5f));
		g.drawLine(from.x, from.y, x2, y2);
		AffineTransform old = g.getTransform();
		g.translate(x2, y2);
		g.rotate(Math.atan2(dy, dx));
		// The head is drawn pointing along +x, with its tip at the line end and its base 8 pixels
		// back and 8 pixels wide. The rotation above turns it along the arrow.
		g.fillPolygon(new int[] { 0, -8, -8 }, new int[] { 0, -4, 4 }, 3);
		// The saved transform is restored so the label and the later cells and arrows are not
		// drawn translated and rotated.
		g.setTransform(old);
		if (arrow.getBranchingRatio() != null) {
			// The ratio is a fraction, shown as a percentage with at most three decimals: 0.12345
			// gives "12.345 %".
			String label = df.format(arrow.getBranchingRatio().doubleValue() * 100) + " %";
			g.drawString(label, (from.x + x2) / 2 + 3, (from.y + y2) / 2 - 3);
		}
	}

	// TabbedComponent

	public void addTabbedComponentListener(TabbedComponentListener listenerToAdd) {
		eventSender.addListener(listenerToAdd);
	}

	public void removeTabbedComponentListener(TabbedComponentListener listenerToRemove) {
		eventSender.removeListener(listenerToRemove);
	}

	public String getHashString() {
		return "Decay path viewer";
	}

	public String getTabName() {
		try {
			// A failing title must not break the tab, so the error is logged and a fixed name is
			// returned.
			return decayPathProducer.getTitle();
		} catch (RuntimeException e) {
			logger.error(e);
			return "Decay path";
		}
	}

	public Icon getTabIcon() {
		return new ImageIcon(getClass().getResource("/images/decaypathviewer.gif"));
	}

	public String getTabTip() {
		return refs.toShortString();
	}

	/**
	 * No property to edit.
	 */
	public JPanel getPropertyEditor() {
		return null;
	}

	public AbsoluteRefsSet getDisplayedRefs() {
		return new AbsoluteRefsHashSet(refs);
	}

	public boolean isDisplaying(AbsoluteRefs aRefs) {
		return refs.equals(aRefs);
	}

	public String getPrintSettingsString() {
		return "decaypathviewer";
	}

	// ImageExportable

	public void imageRender(Graphics g, Dimension dimension) {
		// The whole export area is filled white, but the path is drawn at its own fixed cell
		// layout and is not scaled to the dimension.
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.white);
		g2.fillRect(0, 0, dimension.width, dimension.height);
		drawDecayPath(g2);
	}

	public Dimension getPreferredExportDimension() {
		return getPreferredSize();
	}

	public Color getExportMarginColor() {
		return Color.white;
	}

	// Printable

	/**
	 * Prints the decay path on one page, drawn in the imageable area.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// The whole path goes on page 0; every later index ends the print job.
		if (pageIndex >= 1) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = Printing.getGraphics2D(graphics, pageFormat);
		// Drawing starts at the page's imageable origin, so the white fill and the path stay
		// inside the printable area.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		imageRender(g2, new Dimension((int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight()));
		return PAGE_EXISTS;
	}
}
