/*
 * Holds a combination of codes as a single raw EXFOR string. That string is used unchanged for
 * every display text, the string value, equality and hashing. Its order code 4 puts combinations
 * after every other process kind, and among themselves they sort by plain String comparison.
 */
package janus.database.exfor;

/**
 * <code>ProcessCombinationCode</code> represents code combinations like (D,P)
 * valid inside a reaction string.
 *
 */
public class ProcessCombinationCode extends Process {

	public static final long serialVersionUID = 5350643909130537284L;

	private String exforCode;

	public ProcessCombinationCode(String exforCode) {
		this.exforCode = exforCode;
	}


	public String getStringValue() {
		return exforCode;
	}


	public boolean isRarelyUsed() {
		return false;
	}


	public String getListString() {
		return exforCode;
	}


	public String getListTooltip() {
		return exforCode;
	}


	public String getTableString() {
		return exforCode;
	}


	public String getTableTooltip() {
		return exforCode;
	}


	public int hashCode() {
		return exforCode.hashCode();
	}


	public boolean equals(Object o) {
		if (!(o instanceof ProcessCombinationCode)) return false;

		ProcessCombinationCode other = (ProcessCombinationCode) o;
		return exforCode.equals(other.exforCode);
	}


	/**
	 * The comparison is case-sensitive. For example, "(D,P)" sorts before "(N,P)" because 'D'
	 * comes before 'N'.
	 */
	protected int compareToSameType(Process process) {
		ProcessCombinationCode other = (ProcessCombinationCode) process;
		return exforCode.compareTo(other.exforCode);
	}


	protected int getOrderCode() {
		return ORDER_COMBINATION_CODE;
	}


	public String toString() {
		return exforCode;
	}

}
