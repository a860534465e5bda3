/*
 * Runs consistency checks on one EXFOR subentry together with the entry's first subentry,
 * subentry001, reporting each problem as a warning through the filter context instead of failing.
 * checkSubentry runs the keyword, reaction, data-heading and data-table checks in that order.
 * Keyword checks consult the BIB sections of both subentries. The other checks loop over the
 * reaction pointers, and for each pointer they combine the common-section columns of both
 * subentries with this subentry's data-section columns.
 */
package janus.format.exfor.filters;

import janus.data.Variable;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.KeywordCode;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.EXFOR_Keywords;
import janus.format.exfor.data.EXFOR_BIBKeyword;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataTable;
import janus.format.exfor.data.EXFOR_DataTableVariableValuesQuery;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reaction.EXFOR_ReactionProduct;
import janus.math.units.AbstractValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EXFOR_Checker {
	private EXFOR_FilterContext ctx;

	private EXFOR_Subentry subentry001;

	private EXFOR_Subentry subentry;

	public EXFOR_Checker(EXFOR_FilterContext ctx, EXFOR_Subentry subentry001, EXFOR_Subentry subentry) {
		this.ctx = ctx;
		this.subentry001 = subentry001;
		this.subentry = subentry;
	}

	/**
	 * Because Throwable is caught around all four checks, an exception in one check skips the
	 * checks after it, and the only report is a single warning naming the exception class.
	 */
	public void checkSubentry() {
		try {
			checkKeywords();
			checkReaction();
			checkDataHeadings();
			checkDataTables();
		} catch (Throwable t) {
			ctx.warning("Check fail", t.getClass().toString());
		}
	}

	/**
	 * A keyword counts as present when either subentry's BIB section has it, so entry-level
	 * keywords satisfy requirements for every subentry.
	 */
	private boolean isKeywordPresent(String keywordStr) {
		return subentry001.getBibSection().isKeywordPresent(keywordStr)
				|| subentry.getBibSection().isKeywordPresent(keywordStr);
	}

	/**
	 * Runs three passes: dictionary validity and status of every keyword, required and paired
	 * keywords, then whether coded information is present where EXFOR_Keywords requires it.
	 */
	private void checkKeywords() {
		List keywords001 = subentry001.getBibSection().getKeywordsList();
		List keywords = subentry.getBibSection().getKeywordsList();
		// Both lists are concatenated, so a keyword present in both subentries is checked, and may
		// be warned about, twice.
		List keywordsAll = new ArrayList();
		keywordsAll.addAll(keywords001);
		keywordsAll.addAll(keywords);
		DicKeywordCodes dicKeywords = ctx.getDicProvider().getKeywordCodes();
		for (Iterator it = keywordsAll.iterator(); it.hasNext();) {
			EXFOR_BIBKeyword bibKeyword = (EXFOR_BIBKeyword) it.next();
			String keywordStr = bibKeyword.getKeyword();
			if (!dicKeywords.containsKey(keywordStr)) {
				ctx.warning("Unknown keyword", keywordStr);
				continue;
			}
			KeywordCode keyword = dicKeywords.getKeywordCode(keywordStr);
			// Both status codes OBS and INT are reported with the same obsolete-keyword warning.
			if (keyword.getStatusCode().equals("OBS")
					|| keyword.getStatusCode().equals("INT")) {
				ctx.warning("Obsolete keyword", keywordStr);
			}
		}
		if (!isKeywordPresent("METHOD") && !isKeywordPresent("FACILITY")
				&& !isKeywordPresent("DETECTOR") && !isKeywordPresent("ANALYSIS")) {
			ctx.warning("At least one keyword METHOD, FACILITY, DETECTOR or ANALYSIS must be present");
		}
		if (!isKeywordPresent("AUTHOR")) {
			ctx.warning("Missing AUTHOR keyword");
		}
		if (!isKeywordPresent("HISTORY")) {
			ctx.warning("Missing HISTORY keyword");
		}
		if (!isKeywordPresent("REACTION")) {
			ctx.warning("Missing REACTION keyword");
		}
		// ------ specific tests
		if (isKeywordPresent("MONIT-REF") && !isKeywordPresent("MONITOR")) {
			ctx.warning("Keyword MONIT-REF used without MONITOR");
		}
		if (isKeywordPresent("DECAY-MON") && !isKeywordPresent("MONITOR")) {
			ctx.warning("Keyword DECAY-MON used without MONITOR");
		}
		if (isKeywordPresent("RAD-DET") && !isKeywordPresent("DECAY-DATA")) {
			ctx.warning("Keyword RAD-DET used without DECAY-DATA");
		}
		if (isKeywordPresent("DECAY-DATA") && isKeywordPresent("HALF-LIFE")) {
			ctx.warning("Keyword HALF-LIFE used with DECAY-DATA");
		}
		// check coded information
		for (Iterator it001 = keywords001.iterator(); it001.hasNext();) {
			EXFOR_BIBKeyword bibKeyword001 = (EXFOR_BIBKeyword) it001.next();
			String keywordStr = bibKeyword001.getKeyword();
			boolean mustContainCodedInfo = EXFOR_Keywords.mustContainCodedInformation(keywordStr);
			boolean hasCodedInfo = bibKeyword001.hasCodedInformation();
			// some values are coded in subentry N>1 with the same kw at entry
			// level
			if (!hasCodedInfo && subentry.getBibSection().isKeywordPresent(keywordStr)) {
				EXFOR_BIBKeyword bibKeyword = subentry.getBibSection().getKeyword(keywordStr);
				hasCodedInfo |= bibKeyword.hasCodedInformation();
			}
			if (mustContainCodedInfo && !hasCodedInfo) {
				ctx.warning("Must have coded information", keywordStr);
			}
		}
		// Keywords of the current subentry get no such fallback and must carry their own coded
		// information.
		for (Iterator it = keywords.iterator(); it.hasNext();) {
			EXFOR_BIBKeyword bibKeyword = (EXFOR_BIBKeyword) it.next();
			String keywordStr = bibKeyword.getKeyword();
			boolean mustContainCodedInfo = EXFOR_Keywords.mustContainCodedInformation(keywordStr);
			boolean hasCodedInfo = bibKeyword.hasCodedInformation();
			if (mustContainCodedInfo && !hasCodedInfo) {
				ctx.warning("Must have coded information", keywordStr);
			}
		}
	}

	/**
	 * A group fails when none of its members has a variable type other than '9'; an empty group
	 * fails too, since the flag is never set. All failing groups produce one warning per call,
	 * tagged with the label.
	 */
	private void checkDataHeadingsGroups(String label, String columnsDetail, List headingGroups) {
		boolean ok = true;
		// each group needs at least one heading that is not an error or
		// uncertainty heading (variable type '9')
		for (Iterator itGroups = headingGroups.iterator(); itGroups.hasNext();) {
			EXFOR_DataVariables.HeadingsGroup group = (EXFOR_DataVariables.HeadingsGroup) itGroups.next();
			List groupMembers = group.getHeadingMembers();
			boolean atLeastOneValueHeading = false;
			for (Iterator itMembers = groupMembers.iterator(); itMembers.hasNext();) {
				EXFOR_DataVariables.HeadingMember m = (EXFOR_DataVariables.HeadingMember) itMembers.next();
				if ((m.getHeadingCode().getVariableType() != '9')) {
					atLeastOneValueHeading = true;
					break;
				}
			}
			if (!atLeastOneValueHeading) {
				ok = false;
			}
		}
		if (!ok) {
			ctx.warning("Error or uncertainty Data Heading used alone ? (" + label + ")", columnsDetail);
		}
	}

	/**
	 * Lists each column's heading code prefixed by its source: "1" for subentry001's common
	 * section, "C" for this subentry's common section and "D" for its data section, e.g. "1:A C:B
	 * D:C D:E".
	 */
	private String buildColumnsDetailString(List columnsCommon001, List columnsCommon, List columnsData) {
		StringBuffer sb = new StringBuffer();
		Iterator[] iterators = { columnsCommon001.iterator(), columnsCommon.iterator(), columnsData.iterator() };
		String[] labels = { "1", "C", "D" };
		for (int i = 0; i < iterators.length; i++) {
			for (Iterator it = iterators[i]; it.hasNext();) {
				EXFOR_DataColumn c = (EXFOR_DataColumn) it.next();
				// A space is added only between entries, so the string has no leading blank.
				sb.append((sb.length() > 0) ? " " : "");
				sb.append(labels[i]);
				sb.append(":");
				sb.append(c.getHeading().getDataHeadingCode());
			}
		}
		return sb.toString();
	}

	private void checkDataHeadings() {
		// A subentry whose data section has no columns has no headings to check.
		if (subentry.getDataSection().getNumericalTable().getNbColumns() <= 0) {
			return;
		}
		// each DATA section may use a different reaction pointer
		List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
		for (Iterator it = pointersList.iterator(); it.hasNext();) {
			Character pointer = (Character) it.next();
			EXFOR_DataVariables variables = new EXFOR_DataVariables(subentry001.getCommonSection().getNumericalTable()
					.getColumns(pointer), subentry.getCommonSection().getNumericalTable().getColumns(pointer),
					subentry.getDataSection().getNumericalTable().getColumns(pointer));
			// The detail string is built from the same three column lists as the variables, so a
			// warning shows exactly which columns were grouped.
			String columnsDetail = buildColumnsDetailString(subentry001.getCommonSection().getNumericalTable()
					.getColumns(pointer), subentry.getCommonSection().getNumericalTable().getColumns(pointer),
					subentry.getDataSection().getNumericalTable().getColumns(pointer));
			checkDataHeadingsGroups("Ind", columnsDetail, variables.getGroupsIndependant());
			checkDataHeadingsGroups("Dep", columnsDetail, variables.getGroupsDependant());
		}
	}

	/**
	 * For each reaction pointer, rows are read through a query keyed on the independent-variable
	 * heading groups. Every row must give a main value for each independent group and each
	 * dependent group.
	 */
	private void checkDataTables() {
		// each DATA section may use a different reaction pointer
		List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
		for (Iterator it = pointersList.iterator(); it.hasNext();) {
			Character pointer = (Character) it.next();
			EXFOR_DataTable table = new EXFOR_DataTable(subentry001.getCommonSection().getNumericalTable().getColumns(
					pointer), subentry.getCommonSection().getNumericalTable().getColumns(pointer), subentry
					.getDataSection().getNumericalTable().getColumns(pointer));
			EXFOR_DataVariables variables = new EXFOR_DataVariables(subentry001.getCommonSection().getNumericalTable()
					.getColumns(pointer), subentry.getCommonSection().getNumericalTable().getColumns(pointer),
					subentry.getDataSection().getNumericalTable().getColumns(pointer));
			// Try to locate all the independent variables columns in the data
			// subtable
			Variable[] xVariables = variables.getIndependantVariables();
			// One heading group is looked up per independent variable, kept in the same order as
			// xVariables.
			EXFOR_DataVariables.HeadingsGroup[] xGroups = new EXFOR_DataVariables.HeadingsGroup[xVariables.length];
			for (int i = 0; i < xGroups.length; i++) {
				xGroups[i] = variables.getHeadingsGroupOfVariable(xVariables[i]);
			}
			EXFOR_DataTableVariableValuesQuery exforQuery = new EXFOR_DataTableVariableValuesQuery(xGroups);
			for (EXFOR_DataTable.RowsIterator rowsIterator = table.rowsIterator(exforQuery); rowsIterator.hasNext();) {
				EXFOR_DataTable.Row row = rowsIterator.nextRow();
				// check x values are present
				AbstractValue[] xValues = new AbstractValue[xGroups.length];
				for (int i = 0; i < xValues.length; i++) {
					xValues[i] = xGroups[i].getMainVariableValue(row);
					if (xValues[i] == null) {
						ctx.warning("Data table not sorted", "x");
						// This return leaves the whole method, so after the first missing value no
						// further rows or pointers are checked.
						return;
					}
				}
				// check y values are present
				List yGroups = variables.getGroupsDependant();
				for (int i = 0; i < yGroups.size(); i++) {
					EXFOR_DataVariables.HeadingsGroup yGroup = (EXFOR_DataVariables.HeadingsGroup) yGroups.get(i);
					AbstractValue yValue = yGroup.getMainVariableValue(row);
					if (yValue == null) {
						ctx.warning("Data table not sorted", "y");
						return;
					}
				}
			}
		}
	}

	private void checkReaction() {
		// each DATA section may use a different reaction pointer
		List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
		for (Iterator it = pointersList.iterator(); it.hasNext();) {
			Character pointer = (Character) it.next();
			// Pointers without a REACTION entry are skipped.
			EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, subentry001,
					subentry);
			if (reaction == null) {
				continue;
			}
			List reactionComponents = reaction.getComponents();
			for (int i = 0; i < reactionComponents.size(); i++) {
				EXFOR_ReactionImpl component = (EXFOR_ReactionImpl) reactionComponents.get(i);
				String sf1 = component.getSF(1);
				String sf2 = component.getSF(2);
				String sf3 = component.getSF(3);
				String sf4 = component.getSF(4);
				component.getSF(5);
				String sf6 = component.getSF(6);
				component.getSF(7);
				component.getSF(8);
				component.getSF(9);
				// quantities for which SF4 must be empty
				if (sf4 != null) {
					// A null SF2 or SF3 throws NullPointerException here, which checkSubentry
					// turns into the generic "Check fail" warning.
					if (sf2.equals("0") && !sf3.equals("F")) {
						ctx.warning("SF4 should be empty for nuclear quantities", reaction.getExforString());
					}
					if (component.getQuantityWithoutGlModifiers() != null
							&& component.getQuantityWithoutGlModifiers().isResonanceQuantity()) {
						ctx.warning("SF4 should be empty for resonance parameters", reaction.getExforString());
					}
					if (sf3.equals("TOT") || sf3.equals("ABS")
							|| sf3.equals("NON")) {
						ctx.warning("SF4 should be empty for reactions that are implicit sums", reaction
								.getExforString());
					}
					if (sf3.equals("TCC")) {
						ctx.warning("SF4 not empty for TCC (Total charge changing)", reaction
								.getExforString());
					}
				}
				// -----------------
				boolean sf4CanBeEmpty = false;
				if (sf2.equals("0")) {
					sf4CanBeEmpty = true;
				} else if (component.getQuantityWithoutGlModifiers() != null
						&& component.getQuantityWithoutGlModifiers().isResonanceQuantity()) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("TOT")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("ABS")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("NON")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("EL")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("F")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("FUS")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("TCC")) {
					sf4CanBeEmpty = true;
				} else if (sf3.equals("THS")) {
					sf4CanBeEmpty = true;
				}
				// A substring test, so any SF3 containing "X+" or "+X" anywhere qualifies, even if
				// an earlier branch already matched nothing.
				if (sf3.indexOf("X+") >= 0
						|| sf3.indexOf("+X") >= 0) {
					// unknown partial reactions (X+yzz or yzzX+) need no SF4
					sf4CanBeEmpty = true;
				}
				// natural targets need no SF4
				if (component.getTargetMaterialId().getType() == MaterialId.NATURAL) {
					sf4CanBeEmpty = true;
				}

				if ((sf4 == null) && !sf4CanBeEmpty) {
					ctx.warning("SF4 empty ?", reaction.getExforString());
				}
				// ----------(ELASTIC)
				if (sf3.equals("EL")) {
					// For elastic scattering a filled SF4 must repeat the target from SF1.
					if ((sf4 != null) && !sf1.equals(sf4)) {
						ctx.warning("SF4 is not empty and not equal to SF1 for process EL",
								reaction.getExforString());
					}
				}
				// ----------(ELASTIC)
				validateReactionProduct(component);
				// SF6 values that require specific SF3 processes
				if ("ALF".equals(sf6) && !"ABS".equals(sf3)) {
					ctx.warning("SF3='ABS' should be used with SF6='ALF'",
							reaction.getExforString());
				}
				if ("ETA".equals(sf6) && !"NON".equals(sf3)
						&& !"ABS".equals(sf3)) {
					ctx.warning("SF3='NON' or 'ABS' should be used with SF6='ETA'", reaction.getExforString());
				}
			}
		}
	}

	/**
	 * Compares the product material from SF4 with the product expected from the reaction, skipping
	 * the check when there is no product or it cannot be derived. A natural or compound product
	 * always warns, a special product is accepted, and an unknown type throws
	 * IllegalStateException, which checkSubentry catches when this runs from checkReaction.
	 */
	public void validateReactionProduct(EXFOR_ReactionImpl component) {
		MaterialId productMatId = component.getProductMaterialId();
		if (productMatId == null) {
			return;
		}
		if (!EXFOR_ReactionProduct.canDetermineExpectedProductZA(component)) {
			// preconditions are not met to determine expected product Z and A
			return;
		}
		int expectedProductZA = EXFOR_ReactionProduct.determineExpectedProductZA(component);
		// The expected value packs Z and A as Z * 1000 + A, e.g. 26056 splits into Z = 26 and A =
		// 56.
		int expectedProductZ = expectedProductZA / 1000;
		int expectedProductA = expectedProductZA % 1000;
		switch (productMatId.getType()) {
		case MaterialId.NATURAL:
		case MaterialId.COMPOUND:
			ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString());
			break;
		case MaterialId.ISOTOPIC:
			int productZ = ((IsotopeMaterialId) productMatId).getZ();
			int productA = ((IsotopeMaterialId) productMatId).getA();
			if ((productZ != expectedProductZ) || (productA != expectedProductA)) {
				ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString() + " expect " + "Z="
						+ expectedProductZ + " " + "A=" + expectedProductA);
				return;
			}
			break;
		case MaterialId.ISOMERECODES:
			// Isomer-coded products are compared on Z and A only, the same way as isotopic
			// products.
			productZ = ((IsomereCodesMaterialId) productMatId).getZ();
			productA = ((IsomereCodesMaterialId) productMatId).getA();
			if ((productZ != expectedProductZ) || (productA != expectedProductA)) {
				ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString() + " expect " + "Z="
						+ expectedProductZ + " " + "A=" + expectedProductA);
				return;
			}
			break;
		case MaterialId.SPECIAL:
			break;
		default:
			throw new IllegalStateException("Unexpected MaterialId type : " + productMatId);
		}
	}
}
