/*
 * Holds one row of an EXFOR search result and serves it to a table column by column. The
 * constructor sets every field once and wraps the author and title strings in LongString.
 * getValueAt then returns each field by a column index that matches the COLUMN_ constants of
 * EXFOR_SearchResults, and getOpenObject returns the same RelativesRefs as getRelativesRefs.
 * toString joins the main fields into one space-separated line.
 */
package janus.database.exfor;

import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.gui.tools.renderers.LongString;
import janus.math.units.Value;

import org.apache.log4j.Logger;

public class EXFOR_SearchResult implements SearchResult {

	public static final long serialVersionUID = 5350643909130537284L;
	private static final Logger logger = Logger.getLogger(EXFOR_SearchResult.class);

	private EXFOR_DataId dataId;
	private RelativesRefs refs;
	private EXFOR_ReactionImpl reaction;
	private WebQuantityCode webQuantity;
	private NewQuantityCode quantityWithoutGlModifiers;
	private int nbPoints;
	private Value energyMin;
	private Value energyMax;
	private LongString author;
	private LongString title;
	private InstituteCode institute;
	private ReferenceType referenceType;
	private EXFOR_Reference simpleReference;


	/**
	 * Every argument is stored as given, except author and title, which are wrapped so the values
	 * match the LongString column classes. A null reaction makes getValueAt return null for
	 * columns 1 to 3.
	 */
	public EXFOR_SearchResult(EXFOR_DataId dataId, RelativesRefs refs, EXFOR_ReactionImpl reaction, WebQuantityCode webQuantity,
			NewQuantityCode quantityWithoutGlModifiers,
			int nbPoints, Value energyMin, Value energyMax,
			String author, String title, InstituteCode institute,
			ReferenceType referenceType, EXFOR_Reference simpleReference)
	{
		this.dataId = dataId;
		this.refs = refs;
		this.reaction = reaction;
		this.webQuantity = webQuantity;
		this.quantityWithoutGlModifiers = quantityWithoutGlModifiers;
		this.nbPoints = nbPoints;
		this.energyMin = energyMin;
		this.energyMax = energyMax;
		this.author = new LongString(author);
		this.title = new LongString(title);
		this.institute = institute;
		this.referenceType = referenceType;
		this.simpleReference = simpleReference;
	}


	public RelativesRefs getRelativesRefs() {
		return refs;
	}


	/**
	 * Returns the same RelativesRefs object as getRelativesRefs; no other field takes part in
	 * opening the row.
	 */
	public Object getOpenObject() {
		return refs;
	}


	/**
	 * The index order must stay in step with the COLUMN_ constants, columnsHeaders and
	 * columnsClasses of EXFOR_SearchResults. For example, index 7 gives energyMin, which has the
	 * header "E min" and the class Value. An index outside 0 to 13 throws a RuntimeException.
	 */
	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
		case 0: // EXFOR dataId
			return dataId;

		case 1: // target material
			// Columns 1 to 3 are all read from the reaction, so a result built without one returns
			// null for the target, the product and the reaction string.
			return reaction != null ? reaction.getTargetMaterialId() : null;

		case 2: // product material
			return reaction != null ? reaction.getProductMaterialId() : null;

		case 3: // reaction string
			return reaction != null ? reaction.getExforString() : null;

		case 4: // web quantity
			return webQuantity;

		case 5: // quantity without gl modifiers
			return quantityWithoutGlModifiers;

		case 6: // number of points
			// The count is boxed because cells are returned as Objects and the declared class for
			// this column is Integer.
			return new Integer(nbPoints);

		case 7: // energy min
			return energyMin;

		case 8: // energy max
			return energyMax;

		case 9: // author(s)
			return author;

		case 10: // title
			return title;

		case 11: // institute
			return institute;

		case 12: // reference type
			return referenceType;

		case 13: // reference
			return simpleReference;

		default:
			throw new RuntimeException(getClass() + ".getValueAt(" + columnIndex + ") : bad value for columnIndex");
		}
	}


	/**
	 * Every cell is read-only, whatever the column.
	 */
	public boolean isCellEditable(int columnIndex) {
		return false;
	}


	/**
	 * Fields are appended in a fixed order with one space after each, and null fields appear as
	 * empty text, so the result always ends with a space. dataId has no null check and must be set
	 * before this is called.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(dataId.toShortString()).append(' ');
		sb.append(reaction != null ? reaction.getExforString() : "").append(' ');
		sb.append(energyMin != null ? String.valueOf(energyMin) : "").append(' ');
		sb.append(energyMax != null ? String.valueOf(energyMax) : "").append(' ');
		sb.append(author != null ? author.toString() : "").append(' ');
		sb.append(institute != null ? institute.getKey() : "").append(' ');
		sb.append(simpleReference != null ? simpleReference.getReferenceString() : "").append(' ');

		return sb.toString();
	}

}
