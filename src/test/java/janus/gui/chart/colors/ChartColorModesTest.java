/*
 * Tests MiniMaterialFilterModel.forMatrix, which picks a model class from the states a matrix
 * holds. It also checks the colours that model gives to ground and first metastable states through
 * its selected ColorCodeTableModel. The colour mode list behaves as a combo-box model whose
 * selected item follows setColorFilterTableModel. ParityMask is checked on its own: under each
 * parity choice, only the nuclide built for that choice is paintable.
 */
package janus.gui.chart.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import janus.database.IsotopeMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.NaturalMaterialId;
import janus.database.minimaterials.AngularMiniMaterialState;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterial;

import java.awt.Color;
import java.util.Iterator;

import org.junit.Test;

/**
 * The colour modes of the chart of nuclides: which modes a chart offers after its data, and the
 * colour they give a cell.
 */
public class ChartColorModesTest {

	@Test
	public void crossSectionChart() {
		MiniMaterialMatrix matrix = new MiniMaterialMatrix();
		// Fe-56 has a ground state with value 2.5. Co-60 appears only with the third id argument
		// set to 1, so it has a first metastable state and no ground state.
		matrix.setMiniMaterialState(new CrossMiniMaterialState(new IsotopeMaterialId(26, 30, 0), 2.5, Double.NaN));
		matrix.setMiniMaterialState(new CrossMiniMaterialState(new IsotopeMaterialId(27, 33, 1), 1.0e7, Double.NaN));
		MiniMaterialFilterModel model = MiniMaterialFilterModel.forMatrix(matrix);
		assertTrue(model instanceof CrossMiniMaterialFilterModel);
		assertEquals(2, model.getColorModeList().getSize());
		ColorCodeTableModel mode = model.getColorFilterTableModel();
		assertSame(mode, model.getColorModeList().getSelectedItem());

		MiniMaterial fe56 = matrix.getMiniMaterial(26, 30);
		// In the first mode, both 2.5 and 1e7 get cyan.
		assertEquals(Color.cyan, model.getGroundColor(fe56));
		assertNull("no metastable state, no colour", model.getFisrtMetastableColor(fe56));
		MiniMaterial co60m = matrix.getMiniMaterial(27, 33);
		assertEquals("no ground state", ColorCodeTableModel.noStateColor, model.getGroundColor(co60m));
		assertEquals(Color.cyan, model.getFisrtMetastableColor(co60m));

		// Column 1 of the mode table is a visibility tick. Unticking row 0, the row that holds
		// Fe-56, makes its colour null.
		mode.setValueAt(Boolean.FALSE, 0, 1);
		assertNull("a hidden row is not painted", model.getGroundColor(fe56));

		// Element 1 is a continuous scale whose ends are held in rows 0 and 3. A value of 2.5 gets
		// a colour between them, while 1e7 takes the colour of row 3.
		ColorCodeTableModel continuous = (ColorCodeTableModel) model.getColorModeList().getElementAt(1);
		model.setColorFilterTableModel(continuous);
		assertSame(continuous, model.getColorModeList().getSelectedItem());
		Color between = model.getGroundColor(fe56);
		assertNotNull(between);
		assertTrue(!between.equals(continuous.getValueAt(0, 0)) && !between.equals(continuous.getValueAt(3, 0)));
		assertEquals("above 1E6 barns", continuous.getValueAt(3, 0), model.getFisrtMetastableColor(co60m));
	}

	@Test
	public void otherCharts() {
		MiniMaterialMatrix exfor = new MiniMaterialMatrix();
		// A matrix of EXFOR states, here with a count of 3, gives the EXFOR model.
		exfor.setMiniMaterialState(new EXFORMiniMaterialState(new IsotopeMaterialId(92, 143, 0), new Integer(3)));
		assertTrue(MiniMaterialFilterModel.forMatrix(exfor) instanceof EXFORMiniMaterialFilterModel);

		MiniMaterialMatrix angular = new MiniMaterialMatrix();
		angular.setMiniMaterialState(new AngularMiniMaterialState(new NaturalMaterialId(26)));
		angular.setMiniMaterialState(new AngularMiniMaterialState(new IsotopeMaterialId(26, 30, 0)));
		// An angular chart has a single mode, CrossSectionMode. Its row 1 colour is the one given
		// to natural elements.
		MiniMaterialFilterModel model = MiniMaterialFilterModel.forMatrix(angular);
		assertEquals(1, model.getColorModeList().getSize());
		assertTrue(model.getColorFilterTableModel() instanceof CrossSectionMode);
		assertEquals(Color.cyan, model.getGroundColor(angular.getMiniMaterial(26, 30)));
		Color natural = (Color) model.getColorFilterTableModel().getValueAt(1, 0);
		int naturals = 0;
		// Counts the natural elements in the matrix so the colour check is known to have run
		// exactly once.
		for (Iterator it = angular.iterator(); it.hasNext();) {
			MiniMaterial miniMat = (MiniMaterial) it.next();
			if (miniMat.isNatural()) {
				naturals++;
				assertEquals(natural, model.getGroundColor(miniMat));
			}
		}
		assertEquals(1, naturals);
	}

	@Test
	public void parityMaskShowsOnlyItsNuclides() {
		// U238, U235 (N odd), Co59 (Z odd) and N14, in the order of the parity choices below.
		MiniMaterial[] nuclides = {new MiniMaterial(92, 146), new MiniMaterial(92, 143), new MiniMaterial(27, 32), new MiniMaterial(7, 7)};
		String[] parities = {ParityMask.EVEN_EVEN, ParityMask.ODD_EVEN, ParityMask.EVEN_ODD, ParityMask.ODD_ODD};
		ParityMask mask = new ParityMask();
		// Nuclide i is built to match parity i, so the expected result is true only where p equals
		// i.
		for (int p = 0; p < parities.length; p++) {
			mask.setParity(parities[p]);
			for (int i = 0; i < nuclides.length; i++) {
				assertEquals(parities[p] + " Z=" + nuclides[i].getChartZ(), p == i, mask.isPaintable(nuclides[i]));
			}
		}
	}
}
