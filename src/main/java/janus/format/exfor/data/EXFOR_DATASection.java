package janus.format.exfor.data;

/**
 * NODATA marks an absent DATA section, with zero columns and zero rows.
 */
public class EXFOR_DATASection extends EXFOR_NumericalSection {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The value for a DATA that doesn't exist.
	 */
	public static final EXFOR_DATASection NODATA = new EXFOR_DATASection(0, 0);



	/**
	 * Creates a new <code>EXFOR_DATASection</code> instance.
	 */
	public EXFOR_DATASection (int nbColumns, int nbRows) {
		super(nbColumns, nbRows);
	}

}
