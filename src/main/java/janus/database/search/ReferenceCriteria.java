package janus.database.search;

import janus.data.dictionaries.references.ReferenceType;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
* {@janus.en} Search criteria for a reference.
* The date search is based on the article year.
*/
public class ReferenceCriteria implements SearchCriteria {
	
	public static final long serialVersionUID = 5350643909130537284L;

    /**
    * {@janus.en} Criteria on the reference date.
    * Must have a 4 digit year, otherwise error in matching !
    */
	private DateRangeCriteria referenceDateCriteria = new DateRangeCriteria();
	
	/** {@janus.en} Criteria on the reference code (upper case). */
	private StringCriteria referenceCodeCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
	/** {@janus.en} Criteria on the reference type (upper case). */
	private StringCriteria referenceTypeCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
	
	private BooleanCriteria mainReferenceCriteria = new BooleanCriteria();
	
	/**
	* @see SearchCriteria#fromCommandLine(String, List)
	*/
    public void fromCommandLine(String nameParam, List params) {
	  // Each sub-criterion reads its own option name, formed from the prefix plus a suffix such as
	  // "_date", or the bare suffix when no prefix is given.
	  this.referenceDateCriteria.fromCommandLine(nameParam != null ? nameParam + "_date" : "date", params);			
	  this.referenceCodeCriteria.fromCommandLine(nameParam != null ? nameParam + "_code" : "code", params);			
	  this.referenceTypeCriteria.fromCommandLine(nameParam != null ? nameParam + "_type" : "type", params);			
	  this.mainReferenceCriteria.fromCommandLine(nameParam != null ? nameParam + "_main" : "main", params);			
	}
	
	/**
	* @see SearchCriteria#equals(Object)
	*/
    public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ReferenceCriteria)) {
			return false;
		}
		ReferenceCriteria c = (ReferenceCriteria)o;
		return (referenceDateCriteria.equals(c.referenceDateCriteria))		
				&& (referenceCodeCriteria.equals(c.referenceCodeCriteria))
				&& (referenceTypeCriteria.equals(c.referenceTypeCriteria))
				&& (mainReferenceCriteria.equals(c.mainReferenceCriteria));
	}
	
	/**
	* @see SearchCriteria#hashCode()
	*/
    public int hashCode () {
		int result = 0;
		result = 37*result + referenceDateCriteria.hashCode(); 
		result = 37*result + referenceCodeCriteria.hashCode(); 
		result = 37*result + referenceTypeCriteria.hashCode(); 
		result = 37*result + mainReferenceCriteria.hashCode(); 
		return result;
	}
			
	/**
	* @see SearchCriteria#isEmpty()
	*/
    public boolean isEmpty() {
		// Empty only when all four parts are empty, including the main reference flag.
		return (referenceDateCriteria.isEmpty()) 
				&& (referenceCodeCriteria.isEmpty())
				&& (referenceTypeCriteria.isEmpty())
				&& mainReferenceCriteria.isEmpty();
	}

	/**
	* @see SearchCriteria#toString()
	*/
    public String toString() {
		List l = new ArrayList();
		if (!referenceTypeCriteria.isEmpty()) {
			l.add(referenceTypeCriteria.toString("ReferenceType"));
		}
		if (!referenceCodeCriteria.isEmpty()) {
			l.add(referenceCodeCriteria.toString("ReferenceCode"));
		}
		if (!referenceDateCriteria.isEmpty()) {
			l.add(referenceDateCriteria.toString("ReferenceDate"));
		}
		if (!mainReferenceCriteria.isEmpty()) {
			l.add(mainReferenceCriteria.toString("Main Ref. Only"));
		}
		return StringToolbox.join(", ", l);
	}	

    public DateRangeCriteria getReferenceDateCriteria() {
		return this.referenceDateCriteria;
	}	

    public StringCriteria getReferenceCodeCriteria() {
		return this.referenceCodeCriteria;
	}	
	
    public StringCriteria getReferenceTypeCriteria() {
		return this.referenceTypeCriteria;
	}	
	
    public BooleanCriteria getMainReferenceCriteria() {
		return this.mainReferenceCriteria;
	}	
	
	/**
	* {@janus.en} Method which verify if the criteria is matched. 
	* @param refType reference type
	* @param str reference code
	* @param referenceDateYear reference year
	* @param referenceDateMonth reference month, may be null
	* @param referenceDateDay reference day, may be null
	* @return true if the reference matches the criteria
	*/
    public boolean referenceCodeMatch(ReferenceType refType, String str, int referenceDateYear, Integer referenceDateMonth, Integer referenceDateDay) {
		if (isEmpty()) {
			return true;
		}
		if (!referenceTypeCriteria.match(refType)) {
			return false;
		}
		if (!referenceCodeCriteria.stringMatch(str, false)) {
			return false;
		}
		if (!referenceDateCriteria.isEmpty()) {
			// Builds a yyyymmdd number, with a missing month or day counted as zero. For example,
			// year 1998 and month 3 with no day gives 19980300.
			int yyyymmdd = referenceDateYear*10000;
			if (referenceDateMonth != null) {
				yyyymmdd += referenceDateMonth.intValue() * 100;
			}
			if (referenceDateDay != null) {
				yyyymmdd += referenceDateDay.intValue();
			}
			try {
				EXFOR_ReferenceDate refDate = EXFOR_ReferenceDate.parseDate(String.valueOf(yyyymmdd));
				if (referenceDateCriteria.dateMatch(refDate)) {
					return true;
				}
				return false;
				
			} catch (EXFOR_Exception e) {
				return false;
			}
		}
		return true;
	}	

}
