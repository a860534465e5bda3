/*
 * Identifies an EXFOR data block by a required SF3 string and an optional SF4 string. It gives
 * these ids an ordering, a type code, a text form and a parser for command-line arguments.
 */
package janus.database.exfor;

import janus.database.DataBlockId;

public class EXFORDatablockId extends DataBlockId {
	public static final long serialVersionUID=5350643909130537284L;

	private String sf3;
	private String sf4;

	public EXFORDatablockId(String sf3, String sf4) {
		if (sf3 == null) {
			throw new IllegalArgumentException("SF3 is null");
		}

		this.sf3 = sf3;
		this.sf4 = sf4;
	}

	/**
	 * Orders by SF3 first with String.compareTo, and SF4 decides only when the SF3s are equal. The
	 * cast throws ClassCastException for any other DataBlockId subtype.
	 */
	public int compareToDataBlockId(DataBlockId o) {
		EXFORDatablockId other = (EXFORDatablockId)o;

		if (sf3.equals(other.sf3) == false) {
			return sf3.compareTo(other.sf3);
		}

		//Null SF4s always come first
		if (sf4 == null && other.sf4 == null) {
			return 0;
		}

		if (sf4 == null && other.sf4 != null) {
			return -1;
		}

		if (sf4 != null && other.sf4 == null) {
			return 1;
		}

		return sf4.compareTo(other.sf4);
	}

	//Type code of EXFOR data blocks
	public int getType() {
		return 3;
	}

	/**
	 * Takes the text between the prefix and the first ')' as SF3 and anything after it as SF4. So
	 * "X4(,N,G)ABC" gives SF3 "N,G" and SF4 "ABC", while "X4(,N,G)" leaves SF4 null. A missing ')'
	 * (index -1) or one right after the prefix (index 4) is rejected, so SF3 is never empty.
	 */
	public static EXFORDatablockId parseCmdLine(String arg) {
		if (arg.startsWith("X4(,") == false) {
			throw new IllegalArgumentException("EXFORDatablockId must starts with 'X4(,'");
		}

		int iClosing = arg.indexOf(')');
		if (iClosing <= "X4(,".length()) {
			throw new IllegalArgumentException("Bad EXFORDatablockId syntax");
		}

		String sf3 = arg.substring("X4(,".length(), iClosing);
		String sf4 = null;
		if (iClosing+1 < arg.length()) {
			sf4 = arg.substring(iClosing+1);
		}

		return new EXFORDatablockId(sf3, sf4);
	}

	/**
	 * Writes "(,SF3)SF4" without the "X4" prefix that parseCmdLine checks for; a null SF4 adds
	 * nothing.
	 */
	public String toString() {
		return new StringBuffer().append("(,").append(sf3).append(")").append((sf4 == null) ? "" : sf4).toString();
	}

	public String toShortString() {
		return new StringBuffer().append("(,").append(sf3).append(")").append((sf4 == null) ? "" : sf4).toString();
	}

	public String getSF3() {
		return sf3;
	}

	public String getSF4() {
		return sf4;
	}
}
