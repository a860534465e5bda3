package janus.format.endf.data.energyangledistrib;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.math.bd.BigDecimal;

/**
 * Product of an energy-angle distribution, i.e. a particle produced by a
 * reaction, together with its energy-angle distibution.
 * */
public class ProductEnergyAngleDistribution extends DataNode {
	public static final long serialVersionUID = 5350643909130537284L;

	private String productName;
	private String representationName;
	
	/**
	 * Constructor.
	 * 
	 * @param iSubsection Index of the distribution in the list
	 *   of distributions to build that subsection. This parameter
	 *   is needed to uniquely identify the distribution.
	 * @param ZAP Product of the reaction.
	 * @param LIP Level of the product, if it is stable (i.e., is generally in a
	 *   discrete level, but seldom in the continuum).
	 * @param yield Yield of the product.
	 * */
	public ProductEnergyAngleDistribution(int iSubsection, BigDecimal ZAP,
			int LIP, ProductYield yield) {
		// The subsection index is part of the id, so two products with the same ZAP and LIP in one
		// section stay distinct.
		super(new Id(iSubsection, ZAP, LIP));
		
		productName = extractProductName(ZAP, LIP);
		
		addData(yield);
	}
	
	/**
	 * Sets the continuous part of the energy-angle distribution for that
	 * product.
	 * */
	public void setContinuousDistribution(AbstractEnergyAngleDistribution distribution) {
		addData(distribution);
		
		// The name is recorded from the last continuous distribution set. If none is set it stays
		// null.
		representationName = distribution.getRepresentationName();
	}
	
	/**
	 * Sets the discrete part of the energy-angle distribution for that
	 * product.
	 * */
	public void setDiscreteDistribution(ContinuumEnergyAngleDiscreteEnergies discretePart) {
		addData(discretePart);
	}

	public ProductYield getProductYield() {
		return (ProductYield)getData(new DataId[] {ProductYield.ID});
	}

	/**
	 * Pion ZAP values are fractional, so they are compared as BigDecimal before any integer
	 * conversion. compareTo ignores scale, so "1000.67" also matches.
	 */
	private static String extractProductName(BigDecimal ZAP, int LIP) {
		if (ZAP.compareTo(new BigDecimal("1000.670")) == 0) return "Pi+";
		if (ZAP.compareTo(new BigDecimal("-1000.670")) == 0) return "Pi-";
		if (ZAP.compareTo(new BigDecimal("0.6666670")) == 0) return "Pi0";

		try {
			// A fractional ZAP throws ArithmeticException here and falls through to the generic
			// "(ZAP=..., LIP=...)" label.
			int ZAPi = ZAP.intValueExact();
			// The photon, neutron and proton names apply only to the ground level. Any nonzero LIP
			// goes through the material id conversion.
			if (ZAPi == 0 && LIP == 0)
				return "Photon";
			else if (ZAPi == 1 && LIP == 0)
				return "Neutron";
			else if (ZAPi == 1001 && LIP == 0)
				return "Proton";
			else
				return ENDF_DatabaseIdConverter.ZA2MaterialId(ZAPi, LIP).toString();
		} catch (ENDF_Exception e) {
		} catch (ArithmeticException ae) {
		}
		// This is reached when the conversion throws either exception. For example, ZAP 2.5 with
		// LIP 0 gives "(ZAP=2.5, LIP=0)".
		return new StringBuffer()
			.append("(ZAP=").append(ZAP)
			.append(", LIP=").append(LIP).append(")").toString();
	}
	
	public String getProductName() {
		return productName;
	}
	
	public BigDecimal getProductZAP() {
		Id myId = (Id)getDataId();
		return myId.getZAP();
	}
	
	public int getProductLIP() {
		Id myId = (Id)getDataId();
		return myId.getLIP();
	}
	
	public static class Id extends DataNodeId {
		public static final long serialVersionUID = 5350643909130537284L;
		
		private int iSubsection;
		private BigDecimal ZAP;
		private int LIP;
		
		/**
		 * Constructor.
		 * */
		public Id(int iSubsection, BigDecimal ZAP, int LIP) {
			super();
			
			this.iSubsection = iSubsection;
			this.ZAP = ZAP;
			this.LIP = LIP;
		}

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(ProductEnergyAngleDistribution.class);
		}
		
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Id))
				return false;

			Id oId = (Id)o;
			if (iSubsection != oId.iSubsection)
				return false;
			// BigDecimal equals compares scale, unlike the compareTo used in extractProductName.
			// So 1001.0 and 1001 are not equal ids.
			if (! ZAP.equals(oId.ZAP))
				return false;
			if (LIP != oId.LIP)
				return false;

			return true;
		}
		
		/**
		 * Ordering uses only iSubsection. Ids with the same index but different ZAP or LIP compare
		 * as 0 while not being equal.
		 */
		public int compareTo(Object o) {
			if (! (o instanceof Id))
				return super.compareTo(o);
			
			Id oId = (Id)o;
			if (iSubsection < oId.iSubsection) {
				return -1;
			} else if (iSubsection > oId.iSubsection) {
				return 1;
			} else {
				return 0;
			}
		}
		
		public String toString() {
			// The displayed number is one-based, so iSubsection 0 shows as "Product #1".
			return new StringBuffer()
				.append("Product #").append(iSubsection+1).append(" ").append(extractProductName(ZAP, LIP))
				.toString();
		}
		
		public BigDecimal getZAP() {
			return ZAP;
		}
		
		public int getLIP() {
			return LIP;
		}
	}
}
