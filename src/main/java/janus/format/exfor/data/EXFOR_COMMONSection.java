package janus.format.exfor.data;

public class EXFOR_COMMONSection extends EXFOR_NumericalSection {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The value for a common that doesn't exist.
	 */
	public static final EXFOR_COMMONSection NOCOMMON = new EXFOR_COMMONSection(0);

	public EXFOR_COMMONSection (int nbColumns) {
		// A COMMON section always holds a single row of values.
		super(nbColumns, 1);
	}

}
