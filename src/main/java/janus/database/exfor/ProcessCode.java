/*
 * Adapts a process code dictionary entry to the Process type, passing each StringCode call to it
 * and using its key as the string value. Equality, hashing and ordering among plain process codes
 * rest on the wrapped entry. With order code 1, these codes sort before heavy particle codes and
 * combination codes in Process.compareTo.
 */
package janus.database.exfor;

public class ProcessCode extends Process {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The name is fully qualified because this class has the same simple name, ProcessCode, as the
	 * dictionary type.
	 */
	private janus.data.dictionaries.codes.ProcessCode processCode;


	public ProcessCode(janus.data.dictionaries.codes.ProcessCode processCode) {
		this.processCode = processCode;
	}


	public String getStringValue() {
		return processCode.getKey();
	}


	public boolean isRarelyUsed() {
		return processCode.isRarelyUsed();
	}


	public String getListString() {
		return processCode.getListString();
	}


	public String getListTooltip() {
		return processCode.getListTooltip();
	}


	public String getTableString() {
		return processCode.getTableString();
	}


	public String getTableTooltip() {
		return processCode.getTableTooltip();
	}


	public int hashCode() {
		return processCode.hashCode();
	}


	public boolean equals(Object o) {
		if (!(o instanceof ProcessCode)) return false;

		ProcessCode other = (ProcessCode) o;
		return processCode.equals(other.processCode);
	}


	/**
	 * Called from Process.compareTo when both sides have the order code ORDER_CODE.
	 */
	protected int compareToSameType(Process process) {
		ProcessCode other = (ProcessCode) process;
		return processCode.compareTo(other.processCode);
	}


	protected int getOrderCode() {
		return ORDER_CODE;
	}


	public String toString() {
		return processCode.getListString();
	}


	public janus.data.dictionaries.codes.ProcessCode getProcessCode() {
		return processCode;
	}

}
