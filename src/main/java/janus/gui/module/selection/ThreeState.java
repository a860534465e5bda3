/*
 * Holds, for one item, which output producers are available and which of them are selected, as two
 * bit sets indexed by the ProducerBit constants, plus enabled, visible and tooltip flags.
 * Selection can be changed bit by bit, by whole sets, or across all available bits. toString lists
 * the available producers and puts the selected ones in brackets.
 */
package janus.gui.module.selection;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Vector;

public class ThreeState {

	/**
	 * Equality and hash use only the bit index; the label is just display text.
	 */
	public static class ProducerBit {

		private int bit;

		private String label;

		public ProducerBit(int bit, String label) {
			this.bit = bit;
			this.label = label;
		}

		public boolean equals(Object o) {
			return ((ProducerBit) o).bit == bit;
		}

		public int hashCode() {
			return bit;
		}

		public String toString() {
			return label;
		}

		public int getBit() {
			return bit;
		}

	};

	/**
	 * Bit indices 0 to 5, with one-letter labels used by toString.
	 */
	public static final ProducerBit PLOT_PRODUCER_BIT = new ProducerBit(0, "P");
	public static final ProducerBit TABLE_PRODUCER_BIT = new ProducerBit(1, "T");
	public static final ProducerBit INFO_PRODUCER_BIT = new ProducerBit(2, "I");
	public static final ProducerBit DECAYPATH_PRODUCER_BIT = new ProducerBit(3, "D");
	public static final ProducerBit TABLESIMPLE_PRODUCER_BIT = new ProducerBit(4, "t");
	public static final ProducerBit MAPPLOT_PRODUCER_BIT = new ProducerBit(5, "M");

	private boolean enabled;

	private boolean visible;

	private String toolTipText;

	private BitSet availableProducerBitSet;

	private BitSet selectedProducerBitSet;

	public ThreeState(BitSet availableProducerBitSet) {
		super();
		visible = true;
		// The given set is stored as is, not copied, so later changes made by the caller show
		// through.
		this.availableProducerBitSet = availableProducerBitSet;
		selectedProducerBitSet = new BitSet();
		enabled = true;
		toolTipText = null;
	}

	/**
	 * Both bit sets are cloned, so the copy and the original change independently.
	 */
	public ThreeState(ThreeState toCopy) {
		visible = toCopy.visible;
		availableProducerBitSet = (BitSet) toCopy.availableProducerBitSet.clone();
		selectedProducerBitSet = (BitSet) toCopy.selectedProducerBitSet.clone();
		enabled = toCopy.enabled;
		toolTipText = toCopy.toolTipText;
		
	}

	/**
	 * Example: available {0,1} with selected {1} gives "P [T] ".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Vector v = getProducerTypes();
		Iterator it = v.iterator();
		while (it.hasNext()) {
			ProducerBit pb = (ProducerBit) it.next();
			sb.append(isSelected(pb) ? "[" : "");
			sb.append(pb);
			sb.append(isSelected(pb) ? "]" : "");
			sb.append(" ");
		}
		return sb.toString();
	}

	public boolean hasProducerBit(ProducerBit bit) {
		return availableProducerBitSet.get(bit.getBit());
	}

	/**
	 * length() is zero exactly when no bit is set.
	 */
	public boolean atLeastOneSet() {
		return selectedProducerBitSet.length() > 0;
	}

	public void clear(ProducerBit bit) {
		selectedProducerBitSet.clear(bit.getBit());
	}

	public void clear(BitSet bitSet) {
		selectedProducerBitSet.andNot(bitSet);
	}

	public void clearAll() {
		selectedProducerBitSet = new BitSet();
	}

	public boolean equals(Object o) {
		if (!(o instanceof ThreeState))
			return false;

		ThreeState other = (ThreeState) o;

		return availableProducerBitSet.equals(other.availableProducerBitSet) && selectedProducerBitSet.equals(other.selectedProducerBitSet) && (toolTipText == null ? other.toolTipText == null : toolTipText.equals(other.toolTipText)) && enabled == other.enabled && visible == other.visible;
	}

	public int hashCode() {
		// Sums the hashes of the same fields that equals compares, so equal states get equal
		// hashes.
		int result = 0;

		result = result + availableProducerBitSet.hashCode();
		result = result + selectedProducerBitSet.hashCode();
		result = result + (enabled ? 1 : 0);
		result = result + (visible ? 1 : 0);
		result = result + (toolTipText == null ? 0 : toolTipText.hashCode());

		return result;
	}
	public Vector getProducerTypes() {

		Vector result = new Vector();

		// Walks the available bits up to the highest set one and maps each to its constant, so the
		// result comes out in bit order.
		for (int i = 0; i < availableProducerBitSet.length(); i++) {
			if (availableProducerBitSet.get(i))
				if (PLOT_PRODUCER_BIT.getBit() == i)
					result.add(PLOT_PRODUCER_BIT);
				else if (TABLE_PRODUCER_BIT.getBit() == i)
					result.add(TABLE_PRODUCER_BIT);
				else if (INFO_PRODUCER_BIT.getBit() == i)
					result.add(INFO_PRODUCER_BIT);
				else if (DECAYPATH_PRODUCER_BIT.getBit() == i)
					result.add(DECAYPATH_PRODUCER_BIT);
				else if (TABLESIMPLE_PRODUCER_BIT.getBit() == i)
					result.add(TABLESIMPLE_PRODUCER_BIT);
				else if (MAPPLOT_PRODUCER_BIT.getBit() == i)
					result.add(MAPPLOT_PRODUCER_BIT);
				else
					throw new RuntimeException("TODO");

		}

		return result;
	}

	public int getProducerTypesCount() {

		int count = 0;

		// Counts the set bits, the same result as BitSet.cardinality.
		for (int i = 0; i < availableProducerBitSet.length(); i++)
			if (availableProducerBitSet.get(i))
				count++;

		return count;
	}

	/**
	 * Returns the live set, so changing it changes this state.
	 */
	public BitSet getSelectedProducerBitSet() {
		return selectedProducerBitSet;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected(ProducerBit producerBit) {
		return selectedProducerBitSet.get(producerBit.getBit());
	}

	public boolean isVisible() {
		return visible;
	}

	public void set(ProducerBit bit) {
		selectedProducerBitSet.set(bit.getBit());
	}

	/**
	 * ORs the bits in without limiting them to the available set.
	 */
	public void set(BitSet producerBits) {
		selectedProducerBitSet.or(producerBits);
	}

	/**
	 * Selects exactly the available producers and drops any other selected bits.
	 */
	public void setAll() {
		selectedProducerBitSet = (BitSet) availableProducerBitSet.clone();
	}

	public void setEnabled(boolean newEnabled) {
		this.enabled = newEnabled;
	}

	public void setToolTipText(String newText) {
		this.toolTipText = newText;
	}

	public void setVisible(boolean newVisible) {
		this.visible = newVisible;
	}

	public boolean toggle(ProducerBit bit) {

		// An unavailable producer is left unchanged and reported with false; true means the bit
		// was flipped.
		if (!availableProducerBitSet.get(bit.getBit()))
			return false;

		boolean b = selectedProducerBitSet.get(bit.getBit());

		if (b)
			selectedProducerBitSet.clear(bit.getBit());
		else
			selectedProducerBitSet.set(bit.getBit());

		return true;
	}

	public void toggleAll() {

		// Flips each available bit and clears unavailable ones below the highest available bit;
		// higher bits are untouched. Example: available {0,2} with selected {1,2} gives {0}.
		for (int i = 0; i < availableProducerBitSet.length(); i++) {
			if (availableProducerBitSet.get(i)) {
				if (selectedProducerBitSet.get(i))
					selectedProducerBitSet.clear(i);
				else
					selectedProducerBitSet.set(i);
			} else {
				selectedProducerBitSet.clear(i);
			}
		}
	}

}
