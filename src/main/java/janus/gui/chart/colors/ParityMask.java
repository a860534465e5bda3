package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterial;

/**
 * This class is used to display in graphical user interfaces
 * the parity mask used to mask even or odd isotopes.
 */
public class ParityMask {
	public static final String INACTIVE   = "No parity filter";
	public static final String EVEN_EVEN  = "EVEN(N)/EVEN(Z)";
	public static final String EVEN_ODD   = "EVEN(N)/ODD(Z)";
	public static final String ODD_EVEN   = "ODD(N)/EVEN(Z)";
	public static final String ODD_ODD    = "ODD(N)/ODD(Z)";
	
	/**
	 * These codes are only compared in the switch of isPaintable, so only their distinctness
	 * matters.
	 */
	private static final int _INACTIVE   = 0;
	private static final int _EVEN_EVEN  = 1;
	private static final int _EVEN_ODD   = 2; 
	private static final int _ODD_EVEN   = 4; 
	private static final int _ODD_ODD    = 5;
	
	private String parity   = INACTIVE;
	private int _parity     = _INACTIVE;
	
	
	private boolean even(int i) {
		return (i & 0x01) == 0;
	}
	
	
	/**
	 * Get the string representation of the parity mask.
	 */
	public String getParity() {
		return parity;
	}
	
	/**
	 * This method determines the paintability of a mini material
	 * according to the mask  parity.
	 */
	public boolean isPaintable(MiniMaterial minimat) {
        // Natural materials skip the mask, so they stay visible under every setting.
        if (minimat.isNatural())  return true; //Natural materials are always paintable

		int n = minimat.getChartN();
		int z = minimat.getChartZ();
		
		// The default branch hides everything, but setParity only ever stores one of the five
		// known codes.
		switch (_parity) {
		case _INACTIVE:  return true; 
		case _EVEN_EVEN: return even(z) && even(n);
		case _EVEN_ODD:  return even(n) && odd(z);
		case _ODD_EVEN:  return odd(n)  && even(z);
		case _ODD_ODD:   return odd(z)  && odd(n);
		default:         return false;
		}
	}
	
	/**
	 * Tests the low bit, so negative values are classed correctly; i % 2 == 1 would miss negative
	 * odd numbers.
	 */
	private boolean odd(int i) {
		return (i & 0x01) != 0;
	}
	
	/**
	 * Sets the parity mask.
	 * @param parity, one of {@link ParityMask#INACTIVE INACTIVE}, {@link ParityMask#EVEN_EVEN EVEN_EVEN}, {@link ParityMask#EVEN_ODD EVEN_ODD}, {@link ParityMask#ODD_EVEN ODD_EVEN}
	 * or one of {@link ParityMask#ODD_ODD ODD_ODD}  
	 */
	public void setParity(String parity) {
		// Matches by exact text against the display constants. Any other string throws and leaves
		// the current mask unchanged; a null argument throws NullPointerException.
		if (parity.equals(INACTIVE))        { _parity = _INACTIVE;  this.parity = parity; } else
		if (parity.equals(EVEN_EVEN))       { _parity = _EVEN_EVEN; this.parity = parity; } else
		if (parity.equals(EVEN_ODD))        { _parity = _EVEN_ODD;  this.parity = parity; } else
		if (parity.equals(ODD_EVEN))        { _parity = _ODD_EVEN;  this.parity = parity; } else
		if (parity.equals(ODD_ODD))         { _parity = _ODD_ODD;   this.parity = parity; } else
		throw new IllegalArgumentException(String.valueOf(parity));
		
	}
}
