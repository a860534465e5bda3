package janus.format.endf.data.fission;

/**
 * The yields of one fission product from all fissioning materials.
 */
public class ENDF_ProductFissionYields extends ENDF_FissionYields {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_ProductFissionYields(Id id) {
		// This constructor adds no yields.
		super(id);
	}
}
