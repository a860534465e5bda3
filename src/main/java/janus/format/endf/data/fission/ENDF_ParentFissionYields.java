package janus.format.endf.data.fission;

import janus.data.Data;

/**
 * The yields of a fissioning material, one ParentFissionYields for each incident energy.
 */
public class ENDF_ParentFissionYields extends ENDF_FissionYields {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_ParentFissionYields(Id id, Data[] fissionYields) {
		super(id);
		// Children are added in array order, one for each incident energy.
		for (int i = 0; i < fissionYields.length; i++)
			addData(fissionYields[i]);
	}
}
