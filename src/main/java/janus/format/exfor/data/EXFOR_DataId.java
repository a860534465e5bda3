/*
 * Identifies one EXFOR data set by accession number, subaccession number and optional pointer, and
 * builds equality, hashing and a cached text label from those three fields.
 */
package janus.format.exfor.data;

import janus.data.DataNodeId;

import org.brametro.tools.StringToolbox;

/**
 * An EXFOR viewable.
 *
 */
public class EXFOR_DataId extends DataNodeId {

	public static final long serialVersionUID = 5350643909130537284L;

	private String accessionNumber;
	private int subaccessionNumber;
	private Character pointer;

	/**
	 * Filled by getAccSubaccNumberString on first call; being transient, it is null after
	 * deserialization and is rebuilt on next use.
	 */
	private transient String label = null;



	public EXFOR_DataId(String accessionNumber, int subaccessionNumber, Character pointer) {
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subaccessionNumber;
		this.pointer = pointer;
	}


	public boolean equals(Object obj) {
		if (!(obj instanceof EXFOR_DataId)) return false;
		EXFOR_DataId o = (EXFOR_DataId)obj;
		// A null pointer matches only another null pointer; accessionNumber must be non-null here
		// and in hashCode.
		return accessionNumber.equals(o.accessionNumber) && subaccessionNumber==o.subaccessionNumber && (pointer==null ? o.pointer==null : pointer.equals(o.pointer));
	}

	public int hashCode() {
		return 27*accessionNumber.hashCode()+subaccessionNumber + (pointer==null ? (char)0 : pointer.charValue());
	}

	public String getAccSubaccNumberString() {
		if (label == null) {
			// Label is the accession, a dot, the subaccession passed through
			// StringToolbox.rightJustisfy with width 3 and fill '0', then a dot and the pointer
			// only when one is set.
			StringBuffer sb = new StringBuffer();
			sb.append(accessionNumber);
			sb.append('.');
			sb.append(StringToolbox.rightJustisfy(subaccessionNumber, 3, '0'));
			if (pointer != null) {
				sb.append('.');
				sb.append(pointer);
			}
			label = sb.toString();
		}
		return label;
	}

	public String toString() {
		return getAccSubaccNumberString();
	}

	/**
	 * True when producerInterface is EXFOR_Data itself or one of its superclasses or interfaces.
	 */
	public boolean isProducer(Class producerInterface) {
		return producerInterface.isAssignableFrom(EXFOR_Data.class);
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public int getSubaccessionNumber() {
		return subaccessionNumber;
	}

	public Character getPointer() {
		return pointer;
	}

}
