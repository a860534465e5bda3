/*
 * Prints every data heading code from the shared dictionary provider, each with its main-heading
 * candidates. Codes are first gathered into a set sorted by the nested comparator. They are then
 * printed one per line as "type1 type2 code -> A or B", with a blank line whenever the pair of
 * data types changes.
 */
package janus.data.dictionaries;

import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DicDataHeadingCodes;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.tools.StringToolbox;

public class TestDataHeadingMainHeading {

	/**
	 * Orders by data type 1, then data type 2, then the heading code string. Codes equal on all
	 * three count as one element, so the TreeSet keeps only the first of them.
	 */
	private static class DataHeadingCodeComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			DataHeadingCode dhc1 = (DataHeadingCode) o1;
			DataHeadingCode dhc2 = (DataHeadingCode) o2;
			if (dhc1.getDataType1() < dhc2.getDataType1())
				return -1;
			if (dhc1.getDataType1() > dhc2.getDataType1())
				return 1;
			if (dhc1.getDataType2() < dhc2.getDataType2())
				return -1;
			if (dhc1.getDataType2() > dhc2.getDataType2())
				return 1;
			return dhc1.getDataHeadingCode().compareTo(dhc2.getDataHeadingCode());
		}

	}

	public static void main(String args[]) {
		DicDataHeadingCodes dic = ArcDicResourceProvider.INSTANCE.getDataHeadingCodes();
		SortedSet codes = new TreeSet(new DataHeadingCodeComparator());
		for (Iterator iterator = dic.keyIterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			codes.add(dic.getDataHeadingCode(key));
		}

		// Starting at -1 makes the first printed code get a blank line before it, unless its data
		// types are themselves -1.
		int lastDataType1 = -1;
		int lastDataType2 = -1;
		for (Iterator iterator1 = codes.iterator(); iterator1.hasNext();) {
			DataHeadingCode code = (DataHeadingCode) iterator1.next();
			if (code.getDataType1() != lastDataType1 || code.getDataType2() != lastDataType2)
				System.out.println();
			List mainHeadingCandidates = code.getMainHeadingCandidates();
			StringBuffer sb = new StringBuffer();
			sb.append(code.getDataType1());
			sb.append(" ");
			sb.append(code.getDataType2());
			sb.append(" ");
			sb.append(StringToolbox.leftJustisfy(code.getDataHeadingCode(), 10));
			sb.append(" -> ");
			// Joins candidates with " or ", so [A, B] prints "A or B" and a single candidate
			// prints alone. The candidate list must not be null here.
			for (Iterator j = mainHeadingCandidates.iterator(); j.hasNext();) {
				DataHeadingCode hc = (DataHeadingCode) j.next();
				sb.append(hc.getDataHeadingCode());
				sb.append(j.hasNext() ? " or " : "");
			}

			System.out.println(sb.toString());
			lastDataType1 = code.getDataType1();
			lastDataType2 = code.getDataType2();
		}

	}
}
