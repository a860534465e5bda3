package janus.gui.weighting;

import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;

/**
 * A panel of the WeightingDialog building a set of energy groups from its fields.
 */
public interface GroupProducer {

	/**
	 * @exception BadGroupException
	 *                if a field is not valid; the field has the focus
	 */
	public GroupSet createGroupSet() throws BadGroupException;

	/**
	 * Fills the fields from the settings.
	 */
	public void initialValues();

	/**
	 * Saves the fields in the settings.
	 */
	public void saveValues();
}
