/*
 * Draws point marks on a plot and stores each mark's look as a shape and a size. Each shape
 * subclass has one shared INSTANCE. Its draw method paints a mark centred on (x, y) through AWT
 * Graphics, and size sets how far the mark reaches. A PlotMark pairs one shape with a boxed size
 * and hands drawing to the shape. code writes a mark as "Name|size" and decode turns it back into
 * a PlotMark, finding the shape by name through getShapeFromName, which searches
 * getAvailablesShapes.
 */
package janus.view.plot;

import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * PlotMark is a simple class to define a mark (drawned with a given symbol
 * and a given size) to represent a point on the plot.
 */
public class PlotMark {

	// Available Shapes

	public static abstract class PlotMarkShape {
		/**
		 * The name alone identifies a shape: equals, hashCode, toString, getShapeFromName and code
		 * all use it, so every subclass needs a distinct name.
		 */
		protected String name;

		protected PlotMarkShape(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * (x, y) is the centre in pixels, and size is roughly the half-width of the mark.
		 */
		public abstract void draw(Graphics g, int x, int y, int size);

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof PlotMarkShape) || o == null)
				return false;
			PlotMarkShape other = (PlotMarkShape) o;
			// Only names are compared, so two shape objects with the same name are equal whatever
			// their class.
			return this.name.equals(other.name);
		}

		public int hashCode() {
			return name.hashCode();
		}

		public String toString() {
			return this.name;
		}
	}

	public static class Point extends PlotMarkShape {
		/**
		 * This is the shared instance that getAvailablesShapes, the PlotMark defaults and decode
		 * hand out.
		 */
		public final static PlotMarkShape INSTANCE = new Point();
		protected Point() {
			super("Point");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// A zero-length line paints a single pixel, so the size argument is ignored.
			g.drawLine(x, y, x, y);
		}
	}

	public static class Cross extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new Cross();
		protected Cross() {
			super("Cross");
		}
		public void draw(Graphics g, int x, int y, int size) {
			g.drawLine(x, y - size, x, y + size);
			g.drawLine(x - size, y, x + size, y);
		}
	}

	public static class CrossDiag extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new CrossDiag();
		private static double k = 0.707; // ~ 1/sqrt(2)
		protected CrossDiag() {
			super("CrossDiag");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// For size 10, off is (int) 7.07 = 7, so the diagonal arms end about 9.9 pixels from
			// the centre, close to the radius a Circle of the same size would have.
			int off = (int) (size * k);
			g.drawLine(x - off, y - off, x + off, y + off);
			g.drawLine(x - off, y + off, x + off, y - off);
		}
	}

	public static class Circle extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new Circle();
		protected Circle() {
			super("Circle");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// The bounding box is 2*size wide and centred on (x, y); for size 3 it runs from x-3
			// to x+3.
			g.drawOval(x - size, y - size, 2 * size, 2 * size);
		}
	}

	public static class CrossDiagCircle extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new CrossDiagCircle();
		private static double k = 0.707; // ~ 1/sqrt(2)
		protected CrossDiagCircle() {
			super("CrossDiagCircle");
		}
		public void draw(Graphics g, int x, int y, int size) {
			int off = (int) (size * k);
			g.drawLine(x - off, y - off, x + off, y + off);
			g.drawLine(x - off, y + off, x + off, y - off);
			g.drawOval(x - size, y - size, 2 * size, 2 * size);
		}
	}

	public static class FilledCircle extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new FilledCircle();
		protected FilledCircle() {
			super("FilledCircle");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// Adding 1 makes the disk span 2*size+1 pixels, the same span the outline from
			// drawOval covers.
			g.fillOval(x - size, y - size, 2 * size + 1, 2 * size + 1);
		}
	}

	public static class Triangle extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new Triangle();
		protected Triangle() {
			super("Triangle");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// For size 10, r = 11: the apex is at y-11, the base is at y+6 (11/2 + 1), and for x =
			// 100 the base corners round to 90 and 110.
			int r = Math.round(size * 1.1f);
			int[] xPoints = {
				x, Math.round(x - 0.9f * r), Math.round(x + 0.9f * r)
			};
		    int yPoints[] = {
				y - r, y + r / 2 + 1, y + r / 2 + 1
		    };
		    g.drawPolygon(xPoints, yPoints, 3);
		}
	}

	public static class FilledTriangle extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new FilledTriangle();
		protected FilledTriangle() {
			super("FilledTriangle");
		}
		public void draw(Graphics g, int x, int y, int size) {
			int r = Math.round(size * 1.1f);
			int[] xPoints = {
				x, Math.round(x - 0.9f * r) - 1, Math.round(x + 0.9f * r) + 2
			};
		    int yPoints[] = {
				y - 1 - r, y + r / 2 + 2, y + r / 2 + 2
		    };
		    g.fillPolygon(xPoints, yPoints, 3);
		}
	}

	public static class Square extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new Square();
		protected Square() {
			super("Square");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// drawRect's outline covers 2*size+1 pixels, from x-size to x+size inclusive.
			g.drawRect(x - size, y - size, 2 * size, 2 * size);
		}
	}

	public static class CrossDiagSquare extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new CrossDiagSquare();
		private static double k = 0.707; // ~ 1/sqrt(2)
		protected CrossDiagSquare() {
			super("CrossDiagSquare");
		}
		public void draw(Graphics g, int x, int y, int size) {
			int off = (int) (size * k);
			g.drawLine(x - off, y - off, x + off, y + off);
			g.drawLine(x - off, y + off, x + off, y - off);
			g.drawRect(x - size, y - size, 2 * size, 2 * size);
		}
	}

	public static class FilledSquare extends PlotMarkShape {
		public final static PlotMarkShape INSTANCE = new FilledSquare();
		protected FilledSquare() {
			super("FilledSquare");
		}
		public void draw(Graphics g, int x, int y, int size) {
			// The width 2*size+2 fills from x-size through x+size+1, one pixel further right and
			// down than the Square outline reaches.
			g.fillRect(x - size, y - size, 2 * size + 2, 2 * size + 2);
		}
	}


	/**
	 * A new array is built on each call, and its order is the order getShapeFromName searches.
	 */
	public static PlotMarkShape[] getAvailablesShapes() {
		return new PlotMarkShape[] {
			Point.INSTANCE,
			Cross.INSTANCE,
			CrossDiag.INSTANCE,
			Circle.INSTANCE,
			CrossDiagCircle.INSTANCE,
			FilledCircle.INSTANCE,
			Triangle.INSTANCE,
			FilledTriangle.INSTANCE,
			Square.INSTANCE,
			CrossDiagSquare.INSTANCE,
			FilledSquare.INSTANCE
		};
	}

	/**
	 * The suggested sizes skip 5, 7, 9 and 11. Nothing in this class limits a mark's size to this
	 * list.
	 */
	public static Integer[] getAvailablesSizes() {
		return new Integer[] {
				new Integer(1),
				new Integer(2),
				new Integer(3),
				new Integer(4),
				new Integer(6),
				new Integer(8),
				new Integer(10),
				new Integer(12)
		};
	}

	/**
	 * The size is boxed, and draw(g, x, y) unboxes it on every call.
	 */
	private Integer size;
	private PlotMarkShape shape;

	/**
	 * The no-argument default is a Cross of size 2, while the shape-only constructor uses size 5.
	 */
	public PlotMark() {
		this(Cross.INSTANCE, new Integer(2));
	}

	public PlotMark(PlotMarkShape shape) {
		this(shape, new Integer(5));
	}

	public PlotMark(PlotMarkShape shape, int size) {
		this(shape, new Integer(size));
	}

	public PlotMark(PlotMarkShape shape, Integer size) {
		this.shape = shape;
		this.size = size;
	}

	/**
	 * The copy shares the shape instance and gets its own Integer holding the same size.
	 */
	public PlotMark(PlotMark toCopy) {
		this.shape = toCopy.shape;
		this.size = new Integer(toCopy.getSize().intValue());
	}

	/**
	 * The match is exact and case-sensitive. An unknown name, null included, falls through to the
	 * exception.
	 */
	public static PlotMarkShape getShapeFromName(String shapeName) {
		PlotMarkShape[] availables = getAvailablesShapes();
		for (int i=0; i<availables.length; i++)
			if (availables[i].getName().equals(shapeName))
				return availables[i];
		throw new IllegalArgumentException("Unkown shape : ["+shapeName+"]");
	}

	public void draw(Graphics g, int x, int y) {
		this.draw(g, x, y, this.size.intValue());
	}

	/**
	 * The explicit size lets a caller draw at another size without changing this mark.
	 */
	public void draw(Graphics g, int x, int y, int size) {
		this.shape.draw(g, x, y, size);
	}

	public PlotMarkShape getShape() {
		return this.shape;
	}

	public Integer getSize() {
		return this.size;
	}

	public String toString() {
		return "PlotMark["+this.shape+", "+this.size+"]";
	}

	/**
	 * Encodes the PlotMark as a String.
	 * @param pm PlotMark to encode
	 * @return String with the encoded PlotMark
	 */
	public static String code(PlotMark pm) {
		// For example, a Cross of size 2 encodes as "Cross|2".
		StringBuffer sb = new StringBuffer();
		sb.append(pm.getShape().getName());
		sb.append("|");
		sb.append(pm.getSize().intValue());
		return sb.toString();
	}

	/**
	 * Decodes a String resulting from the code method to a PlotMark.
	 * @param str String to decode
	 * @return PlotMark from the String
	 */
	public static PlotMark decode(String str) {
		// StringTokenizer skips empty tokens, so "Cross||2" still gives two tokens and decodes,
		// while "Cross|" gives one token and is rejected.
		StringTokenizer st = new StringTokenizer(str, "|");
		if (st.countTokens() != 2)
			throw new IllegalArgumentException("Can't decode " +
					"PlotMark string ["+str+"]");

		String pmShapeName = st.nextToken();
		String pmSizeStr = st.nextToken();

		PlotMarkShape pmShape = Circle.INSTANCE;
		int pmSize = 3;
		try {
			pmShape = PlotMark.getShapeFromName(pmShapeName);
		} catch (IllegalArgumentException e) {
			// The new message carries the whole input string rather than only the shape part.
			throw new IllegalArgumentException("Can't find PlotMark " +
					"Shape ["+str+"]");
		}

		try {
			// Any int parses here, including 0 and negative sizes.
			pmSize = Integer.parseInt(pmSizeStr);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Can't decode PlotMark " +
					"string Size part ["+str+"]");
		}

		return new PlotMark(pmShape, pmSize);
	}

}
