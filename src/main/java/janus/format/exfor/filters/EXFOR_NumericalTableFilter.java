/*
 * Reads a DATA table into result in three phases chosen by counters: heading records first, then
 * unit records, then data lines, until the line with endSectionIdentifierCode is next. Each record
 * holds at most six fields, so a row of nbFields values spans several records, and columnOffset
 * holds the column where the next record's fields begin, returning to 0 when a row is complete.
 * For example, nbFields=8 gives records of 6 and 2 fields at offsets 0 and 6. Headings and units
 * must be non-empty and present in the dictionaries; obsolete or internal codes only warn. More
 * data records than nbDataLines rows throws.
 */
package janus.format.exfor.filters;

import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.data.dictionaries.codes.DicDataHeadingCodes;
import janus.data.dictionaries.codes.DicDataUnitCodes;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.data.EXFOR_NumericalSection;
import janus.format.exfor.records.EXFOR_DataNumericalRecord;
import janus.format.exfor.records.EXFOR_DataTextRecord;

import java.io.IOException;

public abstract class EXFOR_NumericalTableFilter {
	/**
	 * parses the numerical data section of a subentry 
	 * @return number of records parsed
	 */
	public int parseNumericalTable(EXFOR_FilterContext ctx, int endSectionIdentifierCode,
			EXFOR_NumericalSection result, int nbFields, int nbDataLines
			) throws IOException, EXFOR_Exception{
		DicDataHeadingCodes dicHeadings = ctx.getDicProvider().getDataHeadingCodes();
		DicDataUnitCodes dicUnits = ctx.getDicProvider().getDataUnitCodes();
		int nbRecordsParsed = 0;
		int nbHeadingsParsed = 0, nbUnitsParsed = 0;
		int nbDataCurrentDataLineParsed = 0;
		int iDataLine = 0;
		int columnOffset = 0;
		while (!ctx.in.nextLineIs(endSectionIdentifierCode)){
			// Fields in this record: with nbFields=8, 6 at offset 0, then 8-6=2 at offset 6.
			final int nbFieldsToParse = Math.min(6, nbFields - columnOffset);
			if (nbHeadingsParsed < nbFields){
				// parsing DATA HEADING
				EXFOR_DataTextRecord r = ctx.in.parseDataTextRecord(nbFieldsToParse);
				nbRecordsParsed++;
				String[] headingsStr = r.getFields();
				Character[] pointers = new Character[headingsStr.length];
				for (int i=0; i < headingsStr.length; i++){
					// In a field of 11 or more characters, the eleventh character is a pointer and
					// only the first ten are the heading; a blank there means no pointer.
					char lastChar = (headingsStr[i].length()>=11) ? headingsStr[i].charAt(10) : ' ';
					if (lastChar != ' '){
						pointers[i] = new Character(lastChar);
						headingsStr[i] = headingsStr[i].substring(0, 10);
					} else {
						pointers[i] = null;
					}
					// verify that heading is left adjusted
					if (headingsStr[i].length() > 0 && headingsStr[i].charAt(0) == ' ')
						ctx.warning("Data heading is not left adjusted", "#"+(i+1));
					headingsStr[i] = headingsStr[i].trim();
					if (headingsStr[i].length() < 1){
						// The message gives the column number across the whole row, not the index
						// within this record.
						throw new EXFOR_Exception("Empty data heading", "DATA N1="+nbFields+" heading #"+(columnOffset + i + 1)+" is empty");
					}
				}
				DataHeadingCode[] headingsCodes = new DataHeadingCode[headingsStr.length];
				for (int i=0; i < headingsStr.length; i++){
					// Checked before lookup so an unknown heading fails with its own text rather
					// than a missing code.
					if (!dicHeadings.containsKey(headingsStr[i]))
						throw new EXFOR_Exception("Unknown data heading", headingsStr[i]);
					DataHeadingCode hc = dicHeadings.getDataHeadingCode(headingsStr[i]);
					if (hc.isObsolete())
						ctx.warning("Obsolete data heading", hc.getDataHeadingCode());
					if (hc.isInternal())
						ctx.warning("Internal data heading", hc.getDataHeadingCode());
					headingsCodes[i] = hc;
				}
				result.setDataHeadings(columnOffset, headingsCodes);
				result.setPointers(columnOffset, pointers);
				nbHeadingsParsed += nbFieldsToParse;
				// Reaching nbFields resets the offset to 0, so the unit phase starts at the first
				// column.
				if (nbHeadingsParsed == nbFields)
					columnOffset = 0;
				else
					columnOffset += 6;
			} else if (nbUnitsParsed < nbFields){
				// parsing DATA UNIT
				EXFOR_DataTextRecord r = ctx.in.parseDataTextRecord(nbFieldsToParse);
				nbRecordsParsed++;
				String[] unitsStr = r.getFields();
				for (int i=0; i < unitsStr.length; i++){
					// verify that unit is left adjusted
					if (unitsStr[i].length() > 0 && unitsStr[i].charAt(0) == ' ')
						ctx.warning("Data unit is not left adjusted", "#"+(i+1));
					unitsStr[i] = unitsStr[i].trim();
					if (unitsStr[i].length() < 1){
						throw new EXFOR_Exception("Empty data heading", "DATA N1="+nbFields+" unit #"+(columnOffset + i + 1)+" is empty");
					}
				}
				DataUnitCode[] unitsCodes = new DataUnitCode[unitsStr.length];
				for (int i=0; i < unitsStr.length; i++){
					if (!dicUnits.containsKey(unitsStr[i]))
						throw new EXFOR_Exception("Unknown data unit", unitsStr[i]);
					DataUnitCode uc = dicUnits.getDataUnitCode(unitsStr[i]);
					if (uc.isObsolete())
						ctx.warning("Obsolete data unit", uc.getDataUnitCode());
					if (uc.isInternal())
						ctx.warning("Internal data unit", uc.getDataUnitCode());
					unitsCodes[i] = uc;
				}
				// Units use the same six-per-record offsets as headings, so each unit lines up
				// with its heading column.
				result.setDataUnits(columnOffset, unitsCodes);
				nbUnitsParsed += nbFieldsToParse;
				if (nbUnitsParsed == nbFields)
					columnOffset = 0;
				else
					columnOffset += 6;
			} else if (iDataLine < nbDataLines){
				// parsing DATA
				EXFOR_DataNumericalRecord r = ctx.in.parseDataRecord(nbFieldsToParse);			
				nbRecordsParsed++;
				result.setData(iDataLine, columnOffset, r.getFields());
				// Counts the values of the current row so far; the row is complete once the count
				// equals nbFields.
				nbDataCurrentDataLineParsed += nbFieldsToParse;
				if (nbDataCurrentDataLineParsed == nbFields){
					iDataLine++;
					nbDataCurrentDataLineParsed = 0;
					columnOffset = 0;
				} else {
					columnOffset += 6;
				}
			} else {
				// All nbDataLines rows are read, but the end identifier is not the next line.
				throw new EXFOR_Exception("Data table too long", "Expecting "+nbDataLines+" data lines");
			}
		}
		// The count covers heading, unit and data records; the end identifier line is only tested,
		// not consumed.
		return nbRecordsParsed;
	}
}
