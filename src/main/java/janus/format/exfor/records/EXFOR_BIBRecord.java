package janus.format.exfor.records;

/**
 * The EXFOR_BIBRecord class stores data of a BIB record parsed from
 * an EXFOR file.
 */
public class EXFOR_BIBRecord extends EXFOR_Record
{
	private String keyword;
	private Character pointer;
	private String informationField;

	/**
	 * Create a new, empty BIB record.
	 */
	public EXFOR_BIBRecord()
	{
		// Starts as "" rather than null so that isEmpty and hasOpeningParenthesis can read it
		// without a null check.
		this.keyword=null;
		this.pointer=null;
		this.informationField="";
	}

	/**
	 * Create a new BIB record.
	 */
	public EXFOR_BIBRecord(
		String keyword,
		Character pointer,
		String informationField)
	{
		// informationField must not be null here, since hasOpeningParenthesis and isEmpty call
		// methods on it.
		this.keyword=keyword;
		this.pointer=pointer;
		this.informationField=informationField;
	}

	/**
	 * Return the character pointer that allow to link compatible BIB subfields
	 * of a given BIB keyword. Can be a digit or a character, and has no meaning
	 * if null.
	 */
	public Character getPointer()
	{
		return pointer;
	}

	/**
	 * Return the information field of the BIB record.
	 */
	public String getInformationField()
	{
		return informationField;
	}

	/**
	 * Return the BIB keyword of the BIB record.
	 */
	public String getKeyword()
	{
		return keyword;
	}

	/**
	 * Check if the information field of the BIB record starts with an opening parenthesis.
	 */
	public boolean hasOpeningParenthesis()
	{
		return (informationField.startsWith("("));
	}

	/**
	 * Return true if the BIB record does not contain any data.
	 */
	public boolean isEmpty()
	{
		// An information field made only of spaces does not count as empty; only a zero length
		// does.
		return (keyword==null && pointer==null && informationField.length()==0);
	}
}
