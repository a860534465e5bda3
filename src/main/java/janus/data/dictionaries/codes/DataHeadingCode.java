/*
 * Wraps one dictionary entry as a data heading code: the key, two data-type digits, a family code,
 * a plotting-flags string, a unit code, a special-use code and an expansion. The flags string
 * decides whether the heading is an independent variable (position 0), a dependent variable
 * (position 3) or neither. Positions 1-2 or 4-5 then give its positive and negative uncertainty
 * flags. Each instance also carries the main-heading candidates found by its dictionary.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import java.util.Collections;
import java.util.List;

public class DataHeadingCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final char VARIABLE_NOTHING					= '0';
	public static final char VARIABLE_VALUE						= '1';
	public static final char VARIABLE_MIN						= '2';
	public static final char VARIABLE_MAX						= '3';
	public static final char VARIABLE_APPROXIMATE               = '4';
	public static final char VARIABLE_ONE_OF_MULTIPLE			= '5';
	public static final char VARIABLE_UNCERTAINTY_OR_RESOLUTION = '9';

	public static final char RATIO_NOTHING		= '0';
	public static final char RATIO_NUMERATOR	= '1';
	public static final char RATIO_DENOMINATOR	= '2';

	public static final char ERR_NOTHING			= '0';
	public static final char ERR_ERROR    			= '1';
	public static final char ERR_RESOLUTION    		= '2';
	public static final char ERR_HALF_RESOLUTION	= '3';
	public static final char ERR_STATISTICAL_ERROR	= '4';
	public static final char ERR_PARTIAL_ERROR   	= '5';
	
	public static final char FRAME_OF_REFERENCE_LAB = '0';
	public static final char FRAME_OF_REFERENCE_CM = '1';

	public static final String ASSUM	= "ASSUM";
	public static final String DATA		= "DATA";
	public static final String MONIT	= "MONIT";
	public static final String RATIO	= "RATIO";
	public static final String SUM		= "SUM";

	/**
	 * An empty candidate list means the heading stands as its own main heading.
	 */
	private List mainHeadingCandidates;
	
	public DataHeadingCode(ArcDicEntry entry, List mainHeadingCandidates) {
		super(entry);
		this.mainHeadingCandidates=mainHeadingCandidates;
	}
	
	/**
	 * Substitutes a one-element list holding this heading when there are no candidates, so the
	 * returned list is never empty.
	 */
	public List getMainHeadingCandidates() {
		if (mainHeadingCandidates.isEmpty())
			return Collections.singletonList(this);
		else
			return mainHeadingCandidates;
	}
	
	public String	getDataHeadingCode()			{ return entry.getKey();					}
	public int		getDataType1()					{ return entry.getFieldInt(0);				}
	/**
	 * A missing field 1 counts as 0, so getDataType still works for entries that have only one
	 * type digit.
	 */
	public int		getDataType2()					{ return entry.getField(1)==null ? 0 : entry.getFieldInt(1);	}
	public String	getFamilyCode()					{ return entry.getFieldString(2);			}
	public String	getPlottingFlagsString()		{ return entry.getFieldString(3);			}
	/**
	 * An absent or empty field 3 becomes seven '0' characters, which makes the heading neither
	 * independent nor dependent. A non-empty string is used unpadded, so reading a position beyond
	 * its length throws ArrayIndexOutOfBoundsException.
	 */
	public char[]	getPlottingFlags()				{ if ( entry.getField(3) == null )				return "0000000".toCharArray();	else { String s = entry.getFieldString(3);		if ( s.length() > 0 )						return s.toCharArray();	else												return "0000000".toCharArray();	}	}
	public String	getUnitCode()					{ return entry.getFieldString(4);			}
	public String	getSpecialUseCode()				{ return entry.getFieldString(5);			}
	public String	getExpansion()					{ return entry.getFieldString(6).trim();	}
	public boolean 	isCaseSensitive()				{ return false;								}
	public String	getListString() 				{ return getDataHeadingCode();				}
	public String	getListTooltip() 				{ return getExpansion();					}
	public String	getTableString() 				{ return getDataHeadingCode();				}
	public String	getTableTooltip() 				{ return getExpansion();					}

	/**
	 * Checked before the dependent flag in the methods below, so position 0 wins when both flags
	 * are set.
	 */
	public boolean isIndependantVariable() 			{ return getPlottingFlags()[0]!='0';			}
	public boolean isDependantVariable() 			{ return getPlottingFlags()[3]!='0';			}
	public boolean isOtherVariable() 				{ return !isDependantVariable() && !isIndependantVariable();			}
	/**
	 * Treats type1 as tens and type2 as units, so types 2 and 5 give 25, and type 3 with no field
	 * 1 gives 30.
	 */
	public int getDataType() 						{ return getDataType1()*10+getDataType2();	}
	public char getVariableType() 					{ if ( isIndependantVariable() )	return getPlottingFlags()[0];	else if ( isDependantVariable() )	return getPlottingFlags()[3];	else												return '0'; }
	/**
	 * For flags "1200000", position 0 is non-'0', so the result is position 1, '2'. A heading with
	 * neither role throws IllegalStateException, which shows the key and the raw flags.
	 */
	public char getPositiveUncertaintyOrResolution()
	{
		if ( isIndependantVariable() )
			return getPlottingFlags()[1];
		else if ( isDependantVariable() )
			return getPlottingFlags()[4];
		else
			throw new IllegalStateException("Illegal Plotting Flags for [" + entry.getKey() + "] : [" + getPlottingFlagsString() + "]");
	}
	/**
	 * Reads position 2 or 5 in the same order of checks and throws the same exception when neither
	 * role is set.
	 */
	public char getNegativeUncertaintyOrResolution()
	{
		if ( isIndependantVariable() )
			return getPlottingFlags()[2];
		else if ( isDependantVariable() )
			return getPlottingFlags()[5];
		else
			throw new IllegalStateException("Illegal Plotting Flags for [" + entry.getKey() + "] : [" + getPlottingFlagsString() + "]");
	}
}
