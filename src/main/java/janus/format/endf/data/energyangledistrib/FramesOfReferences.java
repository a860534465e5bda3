/*
 * Stores the LCT frame flag and mass A for a distribution and renders them in text. toString shows
 * the frame used for the angle and the frame used for the secondary energy E'. For
 * CM_LIGHT_LAB_HEAVY, A chooses the frame.
 */
package janus.format.endf.data.energyangledistrib;

import java.io.Serializable;

public class FramesOfReferences implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final int LAB_BOTH = 1;
	public static final int CM_ANG = 2;
	public static final int CM_LIGHT_LAB_HEAVY = 3;

	private int LCT;
	private int A;

	public FramesOfReferences(int LCT, int A) {
		this.LCT = LCT;
		this.A = A;
	}

	public int getA() {
		return A;
	}

	public int getLCT() {
		return LCT;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		switch (LCT) {
		case LAB_BOTH : {
			sb.append("Angle : LAB system\n");
			sb.append("E' : LAB system");
			break;
		}
		case CM_ANG : {
			sb.append("Angle : CM system\n");
			sb.append("E' : LAB system");
			break;
		}
		case CM_LIGHT_LAB_HEAVY : {
			// Products with A up to 4 count as light and use CM for both values. For example, A=4
			// gives CM/CM and A=12 gives LAB/LAB.
			if (A<=4) {
				sb.append("Angle : CM system\n");
				sb.append("E' : CM system");
			}
			else {
				sb.append("Angle : LAB system\n");
				sb.append("E' : LAB system");
			}
			break;
		}
		default : {
			// An unrecognised LCT is printed raw rather than rejected.
			sb.append("Angle : LCT="+LCT+"\n");
			sb.append("E' : LCT="+LCT);
			break;
		}
		}
		return sb.toString();
	}

}
