package janus.format.endf.records;

/**
 * Text record: [MAT,MF,MT/ HL] TEXT, the 66 characters of columns 1-66.
 */
public class ENDF_TEXT {

	/**
	 * Stored as given; the constructor neither trims nor pads it to 66 characters.
	 */
	private final String HL;

	public ENDF_TEXT(String HL) {
		this.HL = HL;
	}

	public String getHL() {
		return HL;
	}
}
