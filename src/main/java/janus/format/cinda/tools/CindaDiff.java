/*
 * Compares two CINDA exchange files by key. main checks both files, then indexFile turns each into
 * a sorted map from a LineKey, parsed from fixed columns, to the byte offset where that line
 * starts. go must run after both files are indexed: it walks the two maps in key order, prints
 * keys present on one side only with "<" or ">", and for keys on both sides rereads both lines by
 * offset and prints them when they still differ after normalisation. Within one file a repeated
 * key is reported and only its first line is indexed.
 */
package janus.format.cinda.tools;

import janus.format.FormatInputStream;
import janus.format.Position;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Compares two CINDA exchanges 
 *
 */
public class CindaDiff {

  /**
   * Key of one exchange line, built from the fixed columns read by parseLineKey; used as the
   * TreeMap key, so compareTo must agree with equals.
   */
  private static class LineKey implements Comparable, Serializable {
    private String atomicNumber;
    private String massNumber;
    private char state;
    private String reaction;
    private String quantity;
    private char area;
    private String country;
    private String lab;
    private String block;
    private int sequence;
    private String oldQ;

    public LineKey() {
      
    }
    
    /**
     * All string fields except oldQ are dereferenced directly; parseLineKey always sets every
     * field, oldQ included, to a trimmed substring.
     */
    public boolean equals(Object o) {
      if ( ! (o instanceof LineKey) ) return false;
      LineKey other = (LineKey)o;
      return 
        atomicNumber.equals(other.atomicNumber) &&
        massNumber.equals(other.massNumber) &&
        state == other.state &&
        reaction.equals(other.reaction) &&
        quantity.equals(other.quantity) &&
        area == other.area &&
        country.equals(other.country) &&
        lab.equals(other.lab) &&
        block.equals(other.block) &&
        sequence == other.sequence &&
        (oldQ == null ? other.oldQ == null : oldQ.equals(other.oldQ));
    }

    /**
     * Uses only five of the fields; this still agrees with equals, since keys that are equal share
     * those five.
     */
    public int hashCode() {
      return atomicNumber.hashCode() + massNumber.hashCode() + reaction.hashCode() + quantity.hashCode() + lab.hashCode();
    }

    /**
     * Compares the fields in column order: Z, A, state, reaction, quantity, area, country, lab,
     * block, sequence, oldQ. Strings compare lexicographically on trimmed text, so a Z of "10"
     * sorts before "9" because '1' < '9'. A null oldQ sorts after a non-null one.
     */
    public int compareTo(Object o) {
      LineKey other = (LineKey)o;
      int r;
      r = atomicNumber.compareTo(other.atomicNumber);
      if ( r != 0 ) return r;
      r = massNumber.compareTo(other.massNumber);
      if ( r != 0 ) return r;
      if ( state < other.state ) return -1;
      if ( state > other.state ) return 1;
      r = reaction.compareTo(other.reaction);
      if ( r != 0 ) return r;
      r = quantity.compareTo(other.quantity);
      if ( r != 0 ) return r;
      if ( area < other.area ) return -1;
      if ( area > other.area ) return 1;
      r = country.compareTo(other.country);
      if ( r != 0 ) return r;
      r = lab.compareTo(other.lab);
      if ( r != 0 ) return r;
      r = block.compareTo(other.block);
      if ( r != 0 ) return r;
      if ( sequence < other.sequence ) return -1;
      if ( sequence > other.sequence ) return 1;
      if ( oldQ != null ) {
        if ( other.oldQ == null ) return -1;
        r = oldQ.compareTo(other.oldQ);
        if ( r != 0 ) return r;
      } else if ( other.oldQ != null ) {
        return 1;
      }
      // Every field equals checks has already been compared, so reaching here with equals false
      // would mean the two methods disagree; that case throws rather than letting TreeMap merge
      // distinct keys.
      if ( equals(other) ) {
        return 0;
      }
      throw new RuntimeException("compareTo will return 0 and equals returns false");
    }

    /**
     * Format printed after "< entry " and "> entry " for keys found in only one file.
     */
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("Z=");
      sb.append(atomicNumber);
      sb.append(" A=");
      sb.append(massNumber);
      sb.append(" State=");
      sb.append(state);
      sb.append(" Reaction=");
      sb.append(reaction);
      sb.append(" Quantity=");
      sb.append(quantity);
      sb.append(" Area=");
      sb.append(area);
      sb.append(" Country=");
      sb.append(country);
      sb.append(" Lab=");
      sb.append(lab);
      sb.append(" Block=");
      sb.append(block);
      sb.append(" Sequence=");
      sb.append(sequence);
      sb.append(" oldQ=[");
      sb.append(oldQ == null ? "" : oldQ);
      sb.append("]");

      return sb.toString();
    }

    public void setZ(String atomicNumber) {
      this.atomicNumber = atomicNumber;
    }

    public void setA(String massNumber) {
      this.massNumber = massNumber;
    }

    public void setState(char state) {
      this.state = state;
    }

    public void setReaction(String reaction) {
      this.reaction = reaction;
    }

    public void setQuantity(String quantity) {
      this.quantity = quantity;
    }

    public void setArea(char area) {
      this.area = area;
    }

    public void setCountry(String country) {
      this.country = country;
    }

    public void setLab(String lab) {
      this.lab = lab;
    }

    public void setBlock(String block) {
      this.block = block;
    }

    public void setSequence(int sequence) {
      this.sequence = sequence;
    }

    public void setOldQ(String oldQ) {
      this.oldQ = oldQ;
    }
  }

  private File f1;
  private File f2;
  /**
   * Both maps go from LineKey to the Long byte offset of the line's start in f1 or f2
   * respectively.
   */
  private SortedMap lines1Map;
  private SortedMap lines2Map;

  public static void main(String[] args) {
    if ( args.length != 2 ) {
      System.err.println("Usage: < file left> < file right>");
      System.exit(-1);
    }
    File f1 = new File(args[0]);
    File f2 = new File(args[1]);
    checkFile(f1);
    checkFile(f2);

    CindaDiff cindaDiff = new CindaDiff(f1, f2);
    try {
      // The labels "<<" and ">>" only prefix the duplicate reports of the left and right file.
      cindaDiff.indexFile("<<", f1, cindaDiff.lines1Map);
      cindaDiff.indexFile(">>", f2, cindaDiff.lines2Map);
      cindaDiff.go(System.out);
    } catch ( FileNotFoundException e ) {
      e.printStackTrace();
    } catch ( IOException e ) {
      e.printStackTrace();
    }
  }

  /**
   * Stops the program with -1 before any file is opened if the path is missing or unreadable.
   */
  private static void checkFile(File f) {
    if ( ! f.exists() ) {
      System.err.println(f.getAbsolutePath()+" do not exist");
      System.exit(-1);
    }
    if ( ! f.canRead() ) {
      System.err.println(f.getAbsolutePath()+" cannot be read");
      System.exit(-1);
    }
  }

  public CindaDiff(File f1, File f2) {
    this.f1 = f1;
    this.f2 = f2;    
    lines1Map = new TreeMap();
    lines2Map = new TreeMap();
  }

  /**
   * Lines shorter than 137 bytes or starting with '#' are treated as non-data and never indexed.
   */
  private boolean isCindaLine(byte[] line) {
    if ( line.length < 137 ) {
      return false;
    }
    if ( line[0] == '#' ) {
      return false;
    }
    return true;
  }

  /**
   * Reads fixed 0-based columns: Z 0-3, A 4-6, state 7, reaction 8-22, quantity 23-26, area 27,
   * country 28-30, lab 31-33, block 34-38, sequence 39-42 and oldQ 136-138, trimming each string.
   * A sequence field of "  12" becomes 12.
   */
  private LineKey parseLineKey(String line) {
    LineKey lk = new LineKey();
    lk.setZ(line.substring(0, 4).trim());
    lk.setA(line.substring(4, 7).trim());
    lk.setState(line.charAt(7));
    lk.setReaction(line.substring(8, 23).trim());
    lk.setQuantity(line.substring(23, 27).trim());
    lk.setArea(line.charAt(27));
    lk.setCountry(line.substring(28, 31).trim());
    lk.setLab(line.substring(31, 34).trim());
    lk.setBlock(line.substring(34, 39).trim());
    lk.setSequence(Integer.parseInt(line.substring(39, 43).trim()));
    lk.setOldQ(line.substring(136, 139).trim());
    return lk;
  }

  /**
   * Indexes one file in a single sequential pass, storing the offset of each accepted line so go
   * can later seek straight to it.
   */
  private void indexFile(String label, File f, SortedMap linesMap) throws IOException {
    System.out.println("Index file "+f.getAbsolutePath());
    FormatInputStream fis = new FormatInputStream(new FileInputStream(f), new Position(f));
    long startTime = System.currentTimeMillis();
    long pointer = 0;
    byte[] line = fis.readBytesLine();
    boolean more = line != null;
    while ( more ) {
      if ( isCindaLine(line) ) {
        String lineStr = new String(line);
        try {
          LineKey lineKey = parseLineKey(lineStr);
          if ( linesMap.containsKey(lineKey) ) {
            System.out.println(label+" DUPLICATE : "+lineStr);
          } else {
            linesMap.put(lineKey, new Long(pointer));
          }
        } catch ( RuntimeException e ) {
          System.out.println(lineStr);
          e.printStackTrace();
        }
      }
      // pointer is sampled between reads so that it is paired with the following line; it starts
      // at 0 for the first one.
      pointer = fis.getOffset();
      line = fis.readBytesLine();
      more = line != null;
    }
    fis.close();
    long elapsed = System.currentTimeMillis() - startTime;
    // File bytes divided by milliseconds equals kB/s at 1000 bytes per kB: 2,000,000 bytes in 1000
    // ms prints 2000.0. An elapsed time of 0 gives Infinity, since the division is in double.
    System.out.println("read rate="+(((double)f.length())/elapsed)+"kB/s");
  }

  public void go(PrintStream out) throws FileNotFoundException, IOException {
    RandomAccessFile raf1 = new RandomAccessFile(f1, "r");
    RandomAccessFile raf2 = new RandomAccessFile(f2, "r");

    Iterator it1 = lines1Map.entrySet().iterator();
    Iterator it2 = lines2Map.entrySet().iterator();

    // A merge walk over two key-sorted maps. A null entry means that side is exhausted, so the
    // last entry of each side is compared or printed too.
    Map.Entry e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
    Map.Entry e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;

    // Keys are consumed in ascending order on both sides: the smaller key is reported as one-sided
    // and only its iterator advances; equal keys advance both.
    while ( e1 != null && e2 != null ) {
      LineKey entry1 = (LineKey)e1.getKey();
      LineKey entry2 = (LineKey)e2.getKey();
      int comp = entry1.compareTo(entry2);
      if ( comp < 0 ) {
        out.println("< entry "+entry1);
        e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
      } else if ( comp > 0 ) {
        out.println("> entry "+entry2);
        e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
      } else {
        // Equal keys are checked line by line, using the offsets stored by indexFile.
        compareLines(out, entry1, ((Long)e1.getValue()).longValue(), raf1, entry2, ((Long)e2.getValue()).longValue(), raf2);
        e1 = it1.hasNext() ? (Map.Entry)it1.next() : null;
        e2 = it2.hasNext() ? (Map.Entry)it2.next() : null;
      }
    }
    
    // Whatever remains on one side after the other runs out is one-sided; at most one of these two
    // loops prints anything.
    for ( ; e1 != null ; e1 = it1.hasNext() ? (Map.Entry)it1.next() : null ) {
      out.println("< entry "+e1.getKey());
    }

    for ( ; e2 != null ; e2 = it2.hasNext() ? (Map.Entry)it2.next() : null ) {
      out.println("> entry "+e2.getKey());
    }

    raf1.close();
    raf2.close();
  }

  /**
   * Rereads both lines at their stored offsets and normalises copies before comparing: 0-based
   * indexes 45 and 46 are blanked, 47 to 60 are upper-cased, and both are padded with blanks to
   * 140 characters. A 137-character line and the same line with three trailing blanks therefore
   * compare equal. Indexed lines have at least 137 bytes, so the index writes stay within the
   * line.
   */
  private void compareLines(PrintStream out, LineKey lk1, long offset1, RandomAccessFile raf1, LineKey lk2, long offset2, RandomAccessFile raf2) throws IOException {
    raf1.seek(offset1);
    raf2.seek(offset2);
    String line1 = raf1.readLine();
    String line2 = raf2.readLine();
   StringBuffer sb1 = new StringBuffer(line1);
   StringBuffer sb2 = new StringBuffer(line2);

   // ignore columns 45-46
   for ( int i = 45; i < 47; i++ ) {
    sb1.setCharAt(i, ' ');
    sb2.setCharAt(i, ' ');
   }
   // ignore case in columns 47-60
   for ( int i = 47; i < 61; i++ ) {
    sb1.setCharAt(i, Character.toUpperCase(sb1.charAt(i)));
    sb2.setCharAt(i, Character.toUpperCase(sb2.charAt(i)));
   }
   // pad both lines with blanks up to 140 columns
   for ( int i = sb1.length(); i < 140; i++ ) {
  	sb1.append(' ');
   }
   for ( int i = sb2.length(); i < 140; i++ ) {
  	sb2.append(' ');
   }
   
   line1 = sb1.toString();
   line2 = sb2.toString();
    if ( ! line1.equals(line2) ) {
      out.println("< "+line1);
      out.println("> "+line2);
    }
  }
}
