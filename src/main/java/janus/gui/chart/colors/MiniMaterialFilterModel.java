package janus.gui.chart.colors;

import janus.database.ChartableMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * The colour modes offered for a chart (a list of ColorCodeTableModel) and the one in use, which
 * colours the cells.
 */
public class MiniMaterialFilterModel implements MiniMaterialFilter {

	private ComboBoxModel colorModeList;

	private ColorCodeTableModel colorFilterTableModel;

	public ComboBoxModel getColorModeList() {
		return colorModeList;
	}

	public void setColorModeList(ComboBoxModel colorModeList) {
		this.colorModeList = colorModeList;
	}

	public ColorCodeTableModel getColorFilterTableModel() {
		return colorFilterTableModel;
	}

	/**
	 * Sets the mode in use; it becomes the selected item of the mode list.
	 */
	public void setColorFilterTableModel(ColorCodeTableModel colorFilterTableModel) {
		this.colorFilterTableModel = colorFilterTableModel;
		if (colorModeList != null)
			colorModeList.setSelectedItem(colorFilterTableModel);
	}

	/**
	 * Needs a mode set first, else NullPointerException. A missing ground state goes to
	 * getStateColor as null, so it gets the mode's no-state colour.
	 */
	public Color getGroundColor(MiniMaterial miniMat) {
		return colorFilterTableModel.getStateColor(miniMat.getGroundState());
	}

	/**
	 * Null when the material has no first metastable state.
	 */
	public Color getFisrtMetastableColor(MiniMaterial miniMat) {
		MiniMaterialState metaState = miniMat.getFisrtMetastableState();
		// Unlike the ground state, a missing metastable state is never passed on, so it is left
		// unpainted instead of taking the no-state colour.
		if (metaState == null)
			return null;
		return colorFilterTableModel.getStateColor(metaState);
	}

	/**
	 * The filter model fitting the states of a matrix, after the class of its first state: cross
	 * sections, EXFOR, decay (radioactive) or NUBASE modes; the isotopic/natural mode for other
	 * data. The first mode of the list is in use.
	 */
	public static MiniMaterialFilterModel forMatrix(MiniMaterialMatrix matrix) {
		MiniMaterialState state = null;
		// Takes the first non-null state in the matrix's id order. If there is none, or the matrix
		// is empty, state stays null and the isotopic/natural mode is used.
		Iterator it = matrix.getMaterialIds().iterator();
		while (state == null && it.hasNext())
			state = matrix.getMiniMaterialState((ChartableMaterialId) it.next());
		if (state instanceof CrossMiniMaterialState)
			return new CrossMiniMaterialFilterModel();
		if (state instanceof EXFORMiniMaterialState)
			return new EXFORMiniMaterialFilterModel();
		ColorCodeTableModel[] modes;
		if (state instanceof RadioactiveMiniMaterialState)
			modes = new ColorCodeTableModel[] { new RadioactiveHalfLifeMode(),
					new RadioactiveHalfLifeContinuousMode(), new RadioactiveSpinMode(),
					new RadioactiveParityMode(), new RadioactiveSpinParityMode() };
		else if (state instanceof NubaseMiniMaterialState)
			modes = new ColorCodeTableModel[] { new NubaseSpinMode(), new NubaseSpinParityMode() };
		else
			modes = new ColorCodeTableModel[] { new CrossSectionMode() };
		MiniMaterialFilterModel result = new MiniMaterialFilterModel();
		result.setColorModeList(new DefaultComboBoxModel(modes));
		// The list is set first, so the first mode is also selected in the combo box.
		result.setColorFilterTableModel(modes[0]);
		return result;
	}
}
