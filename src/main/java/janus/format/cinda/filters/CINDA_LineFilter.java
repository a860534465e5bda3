/*
 * Parses the current fixed-column CINDA record from ctx.in into a CINDA_Line. parseLine rejects
 * short lines, then runs one private parser per field in column order; each reads fixed byte
 * positions and validates codes against dictionaries from the context's provider. Each parser
 * writes its field into the same result object. The context is bracketed by beginLine and endLine,
 * and it is told the block and sequence number partway through. Bytes past ADDITIONAL_INFO_OFFSET
 * are read as ';'-separated #KEYWORD=value pairs.
 */
package janus.format.cinda.filters;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.DicAlphabeticEnergyCodes;
import janus.data.dictionaries.cinda.DicCindaReaderCodes;
import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicOldNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicWorkTypes;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.database.MaterialId;
import janus.format.cinda.CINDA_DatabaseIdConverter;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.CINDA_FilterContext;
import janus.format.cinda.data.CINDA_EnergyParser;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;
import janus.format.cinda.data.reference.CINDA_ReferenceParser;

import java.util.Arrays;
import java.util.Date;

import org.brametro.tools.StringToolbox;

public class CINDA_LineFilter {

	/**
	 * Must stay in ascending order, because parseAdditionalInfos looks keywords up with
	 * Arrays.binarySearch; an entry out of order could be reported as unknown.
	 */
	private static final String[] KEYWORDS = { "LAB", "PROD", "REAC" };

	public CINDA_Line parseLine(CINDA_FilterContext ctx) throws CINDA_Exception {

		ctx.getDicProvider();

		ctx.beginLine();

		byte currentLine[] = ctx.in.getCurrentLine();

		// The length check comes before any fixed-position read, so the field parsers can index
		// the byte positions they use directly.
		if(currentLine.length < CINDA_InputStream.MIN_LINE_LENGTH)
			throw new CINDA_Exception("Line too short", "Length=" + currentLine.length);

		CINDA_Line result = new CINDA_Line();

		parseOperationCode(ctx, currentLine, result);
		parseZAState(ctx, currentLine, result);
		parseReaction(ctx, currentLine, result);
		parseQuantity(ctx, currentLine, result);
		parseInstitute(ctx, currentLine, result);
		parseBlockSequenceHierarchy(ctx, currentLine, result);
		parseWorkType(ctx, currentLine, result);
		parseReaderCode(ctx, currentLine, result);
		parseEnergyRange(ctx, currentLine, result);
		parseReference(ctx, currentLine, result);
		parseComments(ctx, currentLine, result);

		// The modification date is read as 8 bytes starting at position 128, between the comments
		// field and the old quantity code.
		Date modificationDate = ctx.in.parseDate(currentLine, 128, 8);
		result.setModificationDate(modificationDate);
		parseOldQuantity(ctx, currentLine, result);
		// The trailing keyword section is optional and is parsed only when the line extends past
		// its offset.
		if(currentLine.length > CINDA_InputStream.ADDITIONAL_INFO_OFFSET)
			parseAdditionalInfos(ctx, currentLine, result);

		// endLine is reached only when every step succeeds; a CINDA_Exception from any parser
		// leaves the method before this call.
		ctx.endLine();
		return result;
	}

	/**
	 * The operation byte must be a blank, 'A', 'D' or 'M'; any other byte throws.
	 */
	private void parseOperationCode(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		char operation = (char)currentLine[0];
		if((operation != ' ') && (operation != 'A') && (operation != 'D') && (operation != 'M'))
			throw new CINDA_Exception("Illegal operation code", Character.toString(operation));

		result.setOperation(operation);
	}

	/**
	 * Z comes from three bytes at position 1 and the mass number from the 4 to 6 field. The single
	 * state byte at position 7 is passed on as a string, so a blank state is passed too.
	 */
	private void parseZAState(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		int z = ctx.in.parseInt(currentLine, 1, 3, false, true);
		String massNumber = ctx.in.parseString(currentLine, 4, 6, true, true);
		char stateChar = (char)currentLine[7];

		MaterialId materialId = CINDA_DatabaseIdConverter.ZAStateToMaterialIdLegacy(z, massNumber, Character.toString(stateChar));
		result.setMaterialId(materialId);
	}

	/**
	 * The 8 to 22 field is split at its first comma. For example, "N,G" gives in "N" and out "G",
	 * and "N,G,X" gives out "G,X". A value with no comma, such as ",G" or "N,", throws.
	 */
	private void parseReaction(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		String reaction = ctx.in.parseString(currentLine, 8, 22, true, true);

		int commaPos = reaction.indexOf(',');
		if(commaPos < 0)
			throw new CINDA_Exception("Bad Reaction (no comma)", reaction);
		if((commaPos == 0) || (commaPos == reaction.length() - 1))
			throw new CINDA_Exception("Bad Reaction", reaction);

		String reactionIn = reaction.substring(0, commaPos);
		String reactionOut = reaction.substring(commaPos + 1);

		result.setReactionIn(reactionIn);
		result.setReactionOut(reactionOut);
	}

	/**
	 * A blank quantity field sets a null code rather than failing. A non-blank key must be
	 * followed by a blank byte at position 26 and must exist in the new quantity dictionary.
	 */
	private void parseQuantity(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();
		DicNewCindaQuantityCodes dicNewCindaQuantityCodes = dicProvider.getNewCindaQuantityCodes();

		String quantityKey = ctx.in.parseString(currentLine, 23, 25, true, true);
		if(quantityKey.length() <= 0)
			result.setQuantityCode(null);
		else
		{
			// A non-blank byte directly after the 23 to 25 field is rejected, so a key may not run
			// past its field.
			if(currentLine[26] != ' ')
				throw new CINDA_Exception("Quantity should be left-aligned", currentLine[26]);

			if(!dicNewCindaQuantityCodes.containsKey(quantityKey))
				throw new CINDA_Exception("Unknown Quantity", quantityKey);
			NewCindaQuantityCode quantityCode = dicNewCindaQuantityCodes.getNewCindaQuantityCode(quantityKey);
			result.setQuantityCode(quantityCode);
		}

	}

	/**
	 * Unlike quantity, the institute is mandatory: a blank key throws, and so does a key missing
	 * from the institute dictionary.
	 */
	private void parseInstitute(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();
		DicInstituteCodes dicInstituteCodes = dicProvider.getInstituteCodes();

		String instituteKey = ctx.in.parseString(currentLine, 27, 33, true, true);
		if(instituteKey.length() <= 0)
			throw new CINDA_Exception("Empty Institute");
		if(!dicInstituteCodes.containsKey(instituteKey))
			throw new CINDA_Exception("Unknown Institute", instituteKey);
		InstituteCode instituteCode = dicInstituteCodes.getInstituteCode(instituteKey);
		result.setInstituteCode(instituteCode);
	}

	/**
	 * A sequence field of four blanks gives a null sequence number. A filled field must parse to a
	 * positive value, so "0000" throws. The hierarchy digit must be 1 to 6; for example, 7 throws.
	 */
	private void parseBlockSequenceHierarchy(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		String blockNumber = ctx.in.parseString(currentLine, 34, 38, true, true);
		result.setBlockNumber(blockNumber);


		if(   (currentLine[39] == ' ')
		   && (currentLine[40] == ' ')
		   && (currentLine[41] == ' ')
		   && (currentLine[42] == ' ') )
		{
			result.setSequenceNumber(null);
		}
		else
		{
			int sequenceNumber = ctx.in.parseInt(currentLine, 39, 4, false, true);
			if(sequenceNumber <= 0)
				throw new CINDA_Exception("Illegal sequence number", sequenceNumber);
			result.setSequenceNumber(new Integer(sequenceNumber));
		}

		int hierarchy = ctx.in.parseInt(currentLine, 43, 1, false, true);
		if((hierarchy < 1) || (hierarchy > 6))
			throw new CINDA_Exception("Illegal hierarchy code", hierarchy);

		result.setHierarchy(hierarchy);

		// The context receives the block number, with -1 standing for an absent sequence number,
		// so later context calls made while this line is parsed refer to this block and sequence.
		ctx.parsingLine(result.getBlockNumber(),
		                result.getSequenceNumber() != null ? result.getSequenceNumber().intValue() : -1);
	}

	/**
	 * The work type is one byte at position 44; a blank byte or a byte missing from the work type
	 * dictionary throws.
	 */
	private void parseWorkType(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();
		DicWorkTypes dicWorkTypes = dicProvider.getWorkTypes();

		char workTypeChar = (char)currentLine[44];
		if(workTypeChar == ' ')
			throw new CINDA_Exception("Empty WorkType");

		String workTypeKey = Character.toString(workTypeChar);
		if(!dicWorkTypes.containsKey(workTypeKey))
			throw new CINDA_Exception("Unknown WorkType", workTypeKey);
		WorkType workType = dicWorkTypes.getWorkType(workTypeKey);
		result.setWorkType(workType);
	}

	/**
	 * A reader code missing from the dictionary leaves the reader code unset instead of throwing,
	 * unlike the other dictionary lookups. A blank field sets null explicitly.
	 */
	private void parseReaderCode(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();
		DicCindaReaderCodes dicReaderCodes = dicProvider.getCindaReaderCodes();

		String readerCodeKey = ctx.in.parseString(currentLine, 45, 46, true, true);

		if(readerCodeKey.length() <= 0)
			result.setReaderCode(null);
		else
		{
			if(dicReaderCodes.containsKey(readerCodeKey))
			{
				CindaReaderCode readerCode = dicReaderCodes.getCindaReaderCode(readerCodeKey);
				result.setReaderCode(readerCode);
			}
		}
	}

	private void parseEnergyRange(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();
		DicAlphabeticEnergyCodes dicAlphabeticEnergyCodes = dicProvider.getAlphabeticEnergyCodes();

		// Both energy fields are read with both flags false, unlike the other string fields, and
		// the raw text goes to CINDA_EnergyParser. That parser resolves the pair into min and max
		// using the alphabetic energy code dictionary.
		String energyMinStr = ctx.in.parseString(currentLine, 47, 53, false, false);
		String energyMaxStr = ctx.in.parseString(currentLine, 54, 60, false, false);

		CINDA_EnergyParser.Range range = CINDA_EnergyParser.parseRange(
				dicAlphabeticEnergyCodes,
				energyMinStr,
				energyMaxStr );

		result.setEnergyMin(range.min);
		result.setEnergyMax(range.max);
	}

	/**
	 * The reference needs a type byte at 61 and a comma at 62. The body is read from 63 to 83, and
	 * the date from a four-byte year at 84 and a two-byte month at 88.
	 */
	private void parseReference(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();

		char referenceTypeChar = (char)currentLine[61];
		if(referenceTypeChar == ' ')
			throw new CINDA_Exception("Empty ReferenceType");
		if(currentLine[62] != ',')
			throw new CINDA_Exception("Expected ',' at column 62");

		int referenceDateYear = ctx.in.parseInt(currentLine, 84, 4, false, false);
		int referenceDateMonth = ctx.in.parseInt(currentLine, 88, 2, false, true);
		// A month that parses as 0 is stored as a null month, so the reference date carries only
		// the year.
		CINDA_ReferenceDate referenceDate = new CINDA_ReferenceDate(referenceDateYear, referenceDateMonth == 0 ? null : new Integer(referenceDateMonth));

		String referenceStr = ctx.in.parseString(currentLine, 63, 83, true, true);
		// The reference parser gets the type byte, the body and the date together, so it can
		// validate the body according to the type.
		CINDA_Reference reference = CINDA_ReferenceParser.parse(dicProvider, referenceTypeChar, referenceStr, referenceDate);
		result.setReference(reference);
	}

	private void parseComments(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		String comments = ctx.in.parseString(currentLine, 90, 127, true, true);
		result.setComments(comments);
	}

	/**
	 * The old quantity code at 136 to 138 is optional: a blank field sets null, while a non-blank
	 * key must exist in the old-to-new quantity dictionary.
	 */
	private void parseOldQuantity(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		ArcDicProvider dicProvider = ctx.getDicProvider();
		DicOldNewCindaQuantityCodes dicOldNewCindaQuantityCodes = dicProvider.getOldNewCindaQuantityCodes();

		String oldQuantityKey = ctx.in.parseString(currentLine, 136, 138, true, true);

		if(oldQuantityKey.length() > 0)
		{
			if(!dicOldNewCindaQuantityCodes.containsKey(oldQuantityKey))
				throw new CINDA_Exception("Unknown OldQuantityCode", oldQuantityKey);
			OldNewCindaQuantityCode oldQuantityCode = dicOldNewCindaQuantityCodes.getOldNewCindaQuantityCode(oldQuantityKey);
			result.setOldQuantityCode(oldQuantityCode);
		}
		else
			result.setOldQuantityCode(null);
	}

	private void parseAdditionalInfos(CINDA_FilterContext ctx, byte currentLine[], CINDA_Line result) throws CINDA_Exception {

		// The section must open with ';' at the offset. The whole tail from that byte to the end
		// of the line is then split on ';' into entries.
		if(currentLine[CINDA_InputStream.ADDITIONAL_INFO_OFFSET] != ';')
			throw new CINDA_Exception("Expected ';' at column 139");

		byte additionalInfoChars[] = new byte[currentLine.length - CINDA_InputStream.ADDITIONAL_INFO_OFFSET];
		System.arraycopy(currentLine, CINDA_InputStream.ADDITIONAL_INFO_OFFSET, additionalInfoChars, 0, additionalInfoChars.length);
		String additionalInfo = new String(additionalInfoChars);
		String keywordAndValues[] = StringToolbox.split(additionalInfo, ';', false);
		for(int i = 0; i < keywordAndValues.length; i++)
		{
			// Each entry needs an '=' and a leading '#'. The keyword is the text between them, and
			// the value is everything after the first '='. For example, "#LAB=a=b" gives keyword
			// "LAB" and value "a=b".
			int equalsPos = keywordAndValues[i].indexOf('=');
			if(equalsPos < 0)
				throw new CINDA_Exception("No equal sign in additional info", additionalInfo);
			if(keywordAndValues[i].charAt(0) != '#')
				throw new CINDA_Exception("Additional info keyword does not start with #", additionalInfo);
			String keyword = keywordAndValues[i].substring(1, equalsPos);
			boolean keywordKnown = Arrays.binarySearch(KEYWORDS, keyword) >= 0;
			if(!keywordKnown)
				throw new CINDA_Exception("Unknown keyword", keyword);
			// A keyword may appear only once per line; a second "#LAB=..." throws instead of
			// overwriting the first value.
			if(result.getAdditionalValue(keyword) != null)
				throw new CINDA_Exception("Additional keyword already set", keyword);

			String value = keywordAndValues[i].substring(equalsPos + 1);
			result.setKeywordAndValue(keyword, value);
		}
	}
}
