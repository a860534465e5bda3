/*
 * Adds a point count, first reference year and first author to the data identifier, and uses them
 * to build long and short display labels. It also reports no plot or table producer for sets
 * without points.
 */
package janus.format.exfor.data;

import janus.format.exfor.data.codes.EXFOR_Author;

/**
 * An EXFOR viewable.
 *
 */
public class EXFOR_DataIdEx extends EXFOR_DataId {

	public static final long serialVersionUID = 5350643909130537284L;

	private int nbPoints;
	private Integer firstReferenceYear;
	private String  firstAuthor;

	/**
	 * Kept apart from the superclass's private label cache; each is filled on first use and, being
	 * transient, rebuilt after deserialization.
	 */
	private transient String label = null;
	private transient String shortLabel = null;



	public EXFOR_DataIdEx(String accessionNumber, int subaccessionNumber, Character pointer, int nbPoints, Integer firstReferenceYear, String firstAuthor) {
		super(accessionNumber, subaccessionNumber, pointer);
		this.nbPoints = nbPoints;
		this.firstReferenceYear = firstReferenceYear;
		this.firstAuthor = firstAuthor;
	}

	public int getNbPoints() {
		return nbPoints;
	}

	public Integer getFirstReferenceYear() {
		return firstReferenceYear;
	}

	public String getFirstAuthor() {
		return firstAuthor;
	}

	/**
	 * Example: with year Y, an author and nbPoints 1 the label is the base label, then ", Y", then
	 * ", " with the author through EXFOR_Author.initCap, then " (1 pt)"; nbPoints 3 gives " (3
	 * pts)" and 0 adds nothing.
	 */
	public String toString() {
		if (label == null) {
			StringBuffer sb = new StringBuffer();
			sb.append(super.toString());
			if (firstReferenceYear != null) {
				sb.append(", ");
				sb.append(firstReferenceYear);
			}
			if (firstAuthor != null) {
				sb.append(", ");
				sb.append(EXFOR_Author.initCap(firstAuthor));
			}
			if (nbPoints>0) {
				sb.append(" (");
				sb.append(nbPoints);
				sb.append(" pt");
				if (nbPoints>1) sb.append('s');
				sb.append(')');
			}
			label = sb.toString();
		}
		return label;
	}

	public String toShortString() {
		if (shortLabel == null) {
			StringBuffer sb = new StringBuffer();
			if (firstAuthor != null) {
				sb.append(EXFOR_Author.initCap(firstAuthor));
			}
			if (firstReferenceYear != null) {
				// The comma goes in only when an author was already written, so a year alone gives
				// just the year.
				sb.append(sb.length() > 0 ? ", " : "");
				sb.append(firstReferenceYear);
			}
			// With neither author nor year the builder stays empty, so the superclass short form
			// is returned instead.
			shortLabel = sb.length()>0 ? sb.toString() : super.toShortString();
		}
		return shortLabel;
	}

	public boolean isProducer(Class producerInterface) {
		// Zero or negative nbPoints rules out PlotProducer and TableProducer; every other
		// interface is decided by the superclass check.
		if (nbPoints <= 0 && (
		    producerInterface.equals(janus.view.plot.PlotProducer.class) ||
		    producerInterface.equals(janus.view.table.TableProducer.class)
		  )) return false;
		return super.isProducer(producerInterface);
	}

}
