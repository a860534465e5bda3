package janus.view.plot;

import janus.math.units.Unit;

/**
 * 
 * Kontinuierliche Ebene.
 */
public class ContinuousPlot2 extends Plot {

  private Unit xUnit;
  private Unit yUnit;
  private Path path;
  private Path errorLowerPath;
  private Path errorUpperPath;

  /**
   * Hilfsklasse um Pfade zu beschreiben.
   */
  public static class Path {

    /**
     * Anzahl der Segments
     */
    private int iSegments;

    /**
     * Typ der Segments
     */
    private int[] segmentsTypes;

    /**
     * x-Wert der Segments
     */
    private double[] segmentsXs;

    /**
     * y-Wert der Segments
     */
    private double[] segmentsYs;

    /**
     * static int init size
     */
    private final static int INIT_SIZE = 50;

    /**
     * static int exand max
     */
    private final static int EXPAND_MAX = 1000;

    /**
     * Constructor Path Class
     * @param initialCapacity int value
     */

    public Path(int initialCapacity) {
      segmentsTypes = new int[initialCapacity];
      segmentsXs = new double[initialCapacity];
      segmentsYs = new double[initialCapacity];
      iSegments = 0;
    }

    /**
     * Default Constructor
     */
    public Path() {
      this(INIT_SIZE);
    }

    /**
     * get the anzahl of segment
     * @return int value
     */
    public int getNbSegments() {
      return iSegments;
    }

    /**
     * Grows the segment tables when they are nearly full.
     */
    private void needRoom() {
      // Grows while two slots are still free, so the append after this call always has room.
      if (iSegments+2 >= segmentsTypes.length) {
        // Capacity doubles until the doubling step would exceed EXPAND_MAX, then grows by
        // EXPAND_MAX: 50, 100, ... 800, then 1600 is over 1000 and becomes 800 + 1000 = 1800.
        int newSize = segmentsTypes.length * 2;
        if (newSize > EXPAND_MAX) {
          newSize = segmentsTypes.length + EXPAND_MAX;
        }

        int newSegmentsTypes[] = new int[newSize];
        double newSegmentsXs[] = new double[newSize];
        double newSegmentsYs[] = new double[newSize];

        System.arraycopy(segmentsTypes, 0, newSegmentsTypes, 0,
            segmentsTypes.length);
        System.arraycopy(segmentsXs, 0, newSegmentsXs, 0, segmentsXs.length);
        System.arraycopy(segmentsYs, 0, newSegmentsYs, 0, segmentsYs.length);

        segmentsTypes = newSegmentsTypes;
        segmentsXs = newSegmentsXs;
        segmentsYs = newSegmentsYs;
      }
    }

    /**
     * Adds a move-to segment.
     * @param x double value
     * @param y double value
     */
    public void moveTo(double x, double y) {
      needRoom();
      segmentsTypes[iSegments] = PathSegment.SEGMENT_MOVETO;
      segmentsXs[iSegments] = x;
      segmentsYs[iSegments] = y;
      ++iSegments;
    }

    /**
     * Adds a line-to segment.
     * @param x double value
     * @param y double value
     */
    public void lineTo(double x, double y) {
      needRoom();
      segmentsTypes[iSegments] = PathSegment.SEGMENT_LINETO;
      segmentsXs[iSegments] = x;
      segmentsYs[iSegments] = y;
      ++iSegments;
    }

   /**
    * is this a empty Path
    * @return boolean value
    */
    public boolean isEmpty() {
      // A path made only of move-to segments draws nothing and so counts as empty.
      for (int i = 0; i < iSegments; ++i) {
        if (segmentsTypes[i] == PathSegment.SEGMENT_LINETO) {
          return false;
        }
      }
      return true;
    }

    /**
     * @return an iterator over the segments of this path
     */
    public PathIterator pathIterator() {
      return new PathIterator(this);
    }

    /**
     * @return a copy of the segment types
     */
    public int[] getSegmentsTypes() {
      // Only the first iSegments entries are valid; the spare capacity is trimmed off the copy.
      int[] result = new int[iSegments];
      System.arraycopy(segmentsTypes, 0, result, 0, iSegments);
      return result;
    }

    /**
     * @return a copy of the segment x values
     */
    public double[] getSegmentsXs() {
      double[] result = new double[iSegments];
      System.arraycopy(segmentsXs, 0, result, 0, iSegments);
      return result;
    }

    /**
     * @return a copy of the segment y values
     */
    public double[] getSegmentsYs() {
      double[] result = new double[iSegments];
      System.arraycopy(segmentsYs, 0, result, 0, iSegments);
      return result;
    }

    /**
     * Normalisieren die Y Wert des Pfades.
     * @param coeff parameter
     * @return neue Pfades
     */
    public Path normalizeYs(double coeff) {
      Path result = new Path();
      // The result keeps the same capacity and segment count, and x values and types are copied
      // unchanged; only y is multiplied.
      result.segmentsTypes = new int[segmentsTypes.length];
      System.arraycopy(segmentsTypes, 0, result.segmentsTypes, 0,
          segmentsTypes.length);
      result.segmentsXs = new double[segmentsXs.length];
      System.arraycopy(segmentsXs, 0, result.segmentsXs, 0,
          segmentsTypes.length);
      result.segmentsYs = new double[segmentsYs.length];
      // All capacity slots are scaled, including the unused ones past iSegments, which are never
      // read.
      for (int i = 0; i < segmentsYs.length; ++i) {
        result.segmentsYs[i] = coeff*segmentsYs[i];
      }
      result.iSegments = iSegments;
      return result;
    }
  }

  /**
   * Hlfsklasse um Pfade zu beschreiben.
   */
  public static class PathSegment {
    public final static int SEGMENT_MOVETO = 1;
    public final static int SEGMENT_LINETO = 2;

    private int type;
    private double x;
    private double y;

    /**
     * Constructor
     * @param type int value
     * @param x double value
     * @param y double value
     */
    public PathSegment(int type, double x, double y) {
      this.type = type;
      this.x = x;
      this.y = y;
    }

    /**
     * getting the typ
     * @return int value
     */
    public int getType() {
      return this.type;
    }

    /**
     * @return double value
     */
    public double getX() {
      return this.x;
    }

    /**
     * @return double value
     */
    public double getY() {
      return this.y;
    }

    /**
     * Multiplies the y value by the given factor.
     * @param f double value
     */
    public void normalizeY(double f) {
      y *= f;
    }

  }

  /**
   * Helper class.
   */
  public static class PathIterator {
    private Path path;
    private int iPath;

    /**
     * Constructor
     * @param path path value
     */
    public PathIterator(Path path) {
      this.path = path;
      this.iPath = 0;

    }

    /**
     * @return boolean value
     */
    public boolean hasNext() {
      // Reads the live segment count, so segments appended during iteration are also visited.
      return iPath < path.iSegments;
    }

    /**
     * @return path segment
     */
    public PathSegment nextSegment() {
      // Each call builds a new PathSegment, so changing it, for example through normalizeY, does
      // not alter the path.
      PathSegment result = new PathSegment(this.path.segmentsTypes[iPath],
          this.path.segmentsXs[iPath], this.path.segmentsYs[iPath]);
      ++iPath;
      return result;
    }
  }

  /**
   * @param xUnit unit of x
   * @param yUnit unit of y
   * @param path path
   */
  public ContinuousPlot2(Unit xUnit, Unit yUnit, Path path) {
    this.xUnit = xUnit;
    this.yUnit = yUnit;
    this.path = path;
    this.errorLowerPath = null;
    this.errorUpperPath = null;
  }

  /**
   * @param basicPlot plot whose units and path are taken
   * @param errorLowerPath lower error path
   * @param errorUpperPath upper error path
   */
  public ContinuousPlot2(ContinuousPlot2 basicPlot, Path errorLowerPath,
      Path errorUpperPath) {
    this.xUnit = basicPlot.xUnit;
    this.yUnit = basicPlot.yUnit;
    // The main path object is shared with basicPlot, not copied.
    this.path = basicPlot.path;
    this.errorLowerPath = errorLowerPath;
    this.errorUpperPath = errorUpperPath;
  }
  
  /**
   * ist error avalaible
   * @return boolean value
   */
  public boolean isErrorAvailable() {
    // Errors count as available only when both bounds are present.
    return this.errorLowerPath != null && this.errorUpperPath != null;
  }
  
  
  /* (non-Javadoc)
   * @see janus.view.plot.Plot#accept(janus.view.plot.PlotVisitor)
   */
  @Override
  public void accept(PlotVisitor visitor) {
    visitor.visitContinuousPlot2(this);
    
  }

  /* (non-Javadoc)
   * @see janus.view.plot.Plot#getType()
   */
  public int getType() {
    return 2;
  }

  /* (non-Javadoc)
   * @see janus.view.plot.Plot#isEmpty()
   */
  public boolean isEmpty() {
    return path.isEmpty();
  }

  /* (non-Javadoc)
   * @see janus.view.plot.Plot#normalize(double)
   */
  public Plot normalize(double f) {
    // The error paths are not carried over, so the normalized plot never reports errors as
    // available.
    Plot result = new ContinuousPlot2(xUnit, yUnit, path.normalizeYs(f));
    return result;
  }

  /**
   * get path value
   * @return path value
   */
  public Path getPath() {
    return path;
  }

  /**
   * getting error lowerpath
   * @return lowerpath
   */
  public Path getErrorLowerPath() {
    return errorLowerPath;
  }

  /**
   * getting error upperpath
   * @return upperpath
   */
  public Path getErrorUpperPath() {
    return errorUpperPath;
  }

  /**
   * gettin x units
   * @return unit x
   */
  public Unit getXUnit() {
    return xUnit;
  }

  /**
   * getting unit y
   * @return unit y
   */
  public Unit getYUnit() {
    return yUnit;
  }
}
