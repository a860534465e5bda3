/*
 * Drives SearchParametersGenerator over hand-built lookup values and checks the ENDF or EXFOR
 * search parameters it produces. The generator is applied through SearchType.accept, then
 * getParameters returns what it built; everything it reports as an error or an exception lands in
 * the errors list, which each test counts at the end.
 */
package janus.test.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.database.DataSetId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.endf.ENDFSearchLookupValues;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.MFCode;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.SearchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The generated parameters select one material of the lookup values, and their other criteria
 * only take values the lookup values offer; a base offering no material is reported.
 */
public class SearchParametersGeneratorTest {

	/**
	 * JUnit builds a new test object for each test method, so each test starts with an empty list.
	 */
	private final List errors = new ArrayList();

	private final Outputter outputter = new Outputter() {
		// Plain messages are ignored; only errors and exceptions are counted.
		public void message(String message) {
		}

		public void error(String message) {
			errors.add(message);
		}

		public void exception(Exception e) {
			errors.add(e.toString());
		}
	};

	@Test
	public void endfParametersTakeOnlyLookupValues() {
		MaterialId u235 = new IsotopeMaterialId(92235, 0);
		MaterialId au197 = new IsotopeMaterialId(79197, 0);
		Set materials = new HashSet();
		materials.add(u235);
		materials.add(au197);
		// The lookups offer two materials, one library and MF 3, and nothing for data type or MT.
		ENDFSearchLookupValues lookups = new ENDFSearchLookupValues();
		lookups.addMaterials(materials);
		lookups.addLibraries(Collections.singleton(new DataSetId("JEFF-3.1")));
		lookups.addMFs(Collections.singleton(new MFCode(3)));

		// Twenty fresh generators on the same lookups, each checked the same way.
		for (int i = 0; i < 20; i++) {
			SearchParametersGenerator generator = new SearchParametersGenerator(outputter, lookups);
			// accept dispatches to the generator's ENDF branch, which fills the parameters read
			// next.
			SearchType.ENDF.accept(generator);
			ENDFSearchParameters parameters = (ENDFSearchParameters) generator.getParameters();

			// exactly one of the two materials is selected
			assertTrue(parameters.getMaterialCriteria().materialIdMatch(u235) != parameters.getMaterialCriteria().materialIdMatch(au197));
			// A criterion may stay unset, but when it is set it holds the only offered value.
			assertTrue(parameters.getDatasetCriteria().isEmpty() || parameters.getDatasetCriteria().getSingleValue().equals("JEFF-3.1"));
			assertTrue(parameters.getMfCriteria().isEmpty() || parameters.getMfCriteria().getSingleValue() == 3);
			// Data type and MT have no lookup values, so the generator must leave them empty.
			assertTrue(parameters.getDatatypeCriteria().isEmpty());
			assertTrue(parameters.getMtCriteria().isEmpty());
		}
		assertEquals(0, errors.size());
	}

	@Test
	public void noMaterialIsReportedAndLeavesAnEmptySearch() {
		// Empty EXFOR lookups offer no material at all.
		SearchParametersGenerator generator = new SearchParametersGenerator(outputter, new EXFOR_SearchLookupValues());
		SearchType.EXFOR.accept(generator);

		assertTrue(((EXFOR_SearchParameters) generator.getParameters()).isEmpty());
		// Exactly one error reports the missing material.
		assertEquals(1, errors.size());
	}
}
