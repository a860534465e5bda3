package janus.database.search;

import janus.data.Code;

import java.util.Set;

/**
 * A search criterion on a code variable
 */
public interface CodeCriteria extends SearchCriteria {

    /**
     * Interface fields are implicitly static and final; every criteria class here uses this same
     * value.
     */
    long serialVersionUID = 5350643909130537284L;

    /**
     * Return a short code to describe this criteria value
     */
    String getCodeStr();

    /**
     * Gets the values that match this criteria. If isEmpty() is false, it cannot be empty
     * @return a set of values. This set can be empty to indicate no available value
     */
    Set getValues();

    /**
     * 
     * @return true when the selection is a single value (see {@link #isEmpty()} for default case, and rangeSelection
     *         for general case)
     */
    boolean isSingleValue();

    boolean match(Code c);

    /**
     * Implementations may require their own type here: IntegerCriteria casts the argument and
     * throws ClassCastException otherwise.
     */
    void initWith(CodeCriteria codeCriteria);
}
