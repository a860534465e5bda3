package janus.database.search;

import java.io.Serializable;
import java.util.List;

/**
 * Contract for a search filter: it reports when it is empty, is set up from command line options,
 * and needs equals and hashCode because criteria are compared and used as keys in the reports.
 */
public interface SearchCriteria extends Serializable {

	long serialVersionUID = 5350643909130537284L;

	/**
	* {@janus.en} Any <code>toString</code> implementation must allow "smart" alignement, so starts with the name of your search criterias.<br>
	* See the specification of {@link java.util.Formatter}. 
	*/
    public String toString();	

	/**
	* {@janus.en} For some method, it's needed to know if the criteria is empty.
	*/
    public boolean isEmpty();
	
	/**
	* {@janus.en} Allows to initialise your criteria from command line.
	* @param nameParam prefix for your criteria names
	* @param params command line parameters
	*/
    public void fromCommandLine(String nameParam, List params) throws IllegalArgumentException;

    public boolean equals(Object o);

	/**
	* Any criteria used in the reports must override hashCode.
	*/
    public int hashCode(); 

}
