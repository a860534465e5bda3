package janus.data;

import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class represent the values accepted by a dataSimpleTypeVariable.
 * It contains a list of ranges <i>^:m*</i> and a list of alone values <i>^s*</i>.
 * It is instancied by a list of valueRange <i>r*</i> and a list of value <i>v*</i>.
 * A value <i>^v</i> is valid for a DataVariableValues if :
 * <ul>
 * <li>&exist; R : r in R, |_^v_| &isin; |_r_|</li>
 * <li>||^v= v</li>
 * </ul>
 */
public class DataVariableValues implements Serializable {

	/**
	 * Same serialVersionUID literal as the other data classes here.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	private ValueRange[] ranges;
	private AbstractValue[] values;
    
    /**
     * Constructor of a DataVariableValues.
     * It creates an empty DataVariableValues (without any value range)
     */
    public DataVariableValues(){
    	this(new ValueRange[0], new AbstractValue[0]);
    }
    
    /**
     * Constructor of a DataVariableValues.
     * It creates a DataVariableValues with 
     * only one ValueRange constructed with min and max.  
     * @param min Value of minimal bound
     * @param max Value of maximal bound of the range
     */
    public DataVariableValues(Value min, Value max){
    	this(new ValueRange[]{new ValueRange(min, max)}, new Value[0]);
    }
    
    /**
     * Constructor of a DataVariableValues.  
     * @param min Value of minimal bound
     * @param max Value of maximal bound of the range
     * @param values alone values in the DataVariableValues
     */
    public DataVariableValues(Value min, Value max, AbstractValue[] values){
    	this(new ValueRange[]{new ValueRange(min, max)}, values);
    }
    
    /**
     * Constructor of a DataVariableValues.  
     * @param values alone values in the DataVariableValues
     */
    public DataVariableValues(AbstractValue[] values){
    	this(new ValueRange[0], values);
    }
    
    /**
     * Constructor of a DataVariableValues.  
     * @param range Range in the DataVariableValues
     */
    public DataVariableValues(ValueRange range){
    	this(new ValueRange[]{range}, new Value[0]);
    }
    
    /**
     * Constructor of a DataVariableValues.  
     * @param ranges Ranges of the DataVariableValues
     */
    public DataVariableValues(ValueRange[] ranges){
    	this(ranges, new Value[0]);
    }
    
    /**
     * Constructor of a DataVariableValues.  
     * @param ranges Ranges of the DataVariableValues
     * @param values alone values in the DataVariableValues
     */
    public DataVariableValues(ValueRange[] ranges, AbstractValue[] values){
    	// The ranges array is kept as given, not copied, and not sorted or merged.
    	this.ranges = ranges;
    	     
    	// Values are copied and sorted with compareTo, so the caller's array is left untouched and
    	// all values must be mutually comparable.
    	AbstractValue[] valuesTmp = new AbstractValue[values.length];
    	System.arraycopy(values, 0, valuesTmp, 0, values.length);
    	java.util.Arrays.sort(valuesTmp);
    	
    	// Equal values sit next to each other after sorting, so counting adjacent equals gives the
    	// number to drop, e.g. [1,2,2,3,3] gives 2 and keeps [1,2,3].
    	int nbDuplicates = 0;
        for(int i = 1; i < valuesTmp.length; i++){
            
            if (valuesTmp[i].compareTo(valuesTmp[i-1]) == 0){
                nbDuplicates++;
            }
        }
        
        this.values = new AbstractValue[valuesTmp.length-nbDuplicates];
        if (nbDuplicates <= 0){
            System.arraycopy(valuesTmp, 0, this.values, 0, valuesTmp.length);
        }
        else{
            // Safe here because a duplicate implies at least two values.
            this.values[0] = valuesTmp[0];
            
            int iValues = 1;
            for(int i = 1; i < valuesTmp.length; i++){
                
                if (valuesTmp[i].compareTo(valuesTmp[i-1]) != 0){
                    this.values[iValues++] = valuesTmp[i];
                }
            }
        }
    }
    
    /**
     * Constructor of a DataVariableValues.
     * This constructor constructs a DataVariableValues from a FunctionVariablesValues
     * with doubles and DoubleRange to get values with units and ranges.
     * @param fvv FunctionVariableValues containing basic values and ranges
     * @param unit Unit of created values and ranges
     */
    public DataVariableValues(FunctionVariableValues fvv, Unit unit){
        // This path neither sorts nor removes duplicate values, unlike the main constructor.
        DoubleRange[] functionRanges = fvv.getRanges();
        double[] functionValues = fvv.getValues();
        
        ranges = new ValueRange[functionRanges.length];
        for(int i = 0; i < functionRanges.length; i++){
        	ranges[i] = ValueRange.fromDoubleRange(functionRanges[i], unit);
        }
        
        values = new Value[functionValues.length];
        for(int i = 0; i < functionValues.length; i++){
        	values[i] = new DoubleValue(functionValues[i], unit);
        }
    }
    
    /** (non-Javadoc)
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object o){
    	
    	if ( ! (o instanceof DataVariableValues)){
    		return false;
    	}
    	
    	DataVariableValues other = (DataVariableValues)o;
    	// Order-sensitive comparison; since values are sorted here, the same sets of values
    	// compare equal regardless of input order.
    	return java.util.Arrays.equals(ranges, other.ranges) &&
    		   java.util.Arrays.equals(values, other.values);
    }
    
    /** (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode(){
    	// Summing the hashes keeps it consistent with equals, though it ignores order.
    	int result = 0;
    	for(int i = 0; i < ranges.length; i++){
    		result += ranges[i].hashCode();
    	}
    	for(int i = 0; i < values.length; i++){
    		result += values[i].hashCode();
    	}
    	return result;
    }
    
    /**
     * Gives the ranges of the variable.
     * @return ValueRange[] ranges
     */
    public ValueRange[] getRanges(){
    	// Returns the internal arrays themselves; changing them alters this object and can break
    	// the sorted, duplicate-free values.
    	return ranges;
    }

    /**
     * Gives the list of simple values of the variable.
     * @return AbstractValue[] values
     */
    public AbstractValue[] getValues(){
    	return values;
    }
    
    /**
     * This method detects whether or not ranges and values are empty.
     * @return boolean true if ranges and values are empty, false otherwise
     */
    public boolean isEmpty(){
    	return ranges.length <= 0 && values.length <= 0;
    }
    
    /**
     * Check whether or not a value is valid, that is to say contained in 
     * ranges or equal to any value.
     * @param val AbstractValue value to validate
     * @return boolean true if val is valid, false otherwise.
     */
    public boolean isValid(AbstractValue val){
    	
        // Ranges are tested first; values only need compareTo equality, so a value with a
        // different unit but equal comparison counts.
        for (int i = 0; i < ranges.length; i++){
            if (ranges[i].isInRange(val)){
                return true;
            }
        }
        
        for (int i = 0; i < values.length; i++){
            if (values[i].compareTo(val) == 0){
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * This method chooses a valid value of the values.
     * @return AbstractValue middle of the first range, or the middle value of the sorted values
     */
    public AbstractValue chooseAValue(){
    	
        // Choice is deterministic: with only ranges, the first range decides; otherwise the median
        // of the sorted values is used.
        if (isEmpty()){
            throw new IllegalStateException("Cannot choose a value");

        }
        else if (ranges.length > 0 && values.length <= 0){
        	Value min = ranges[0].getMin();
        	Value max = ranges[0].getMax();
        	
            // Infinity is tested in each bound's own unit, so the midpoint is only computed for
            // finite bounds, e.g. [2,6] gives 4.
            boolean infiniteMin = Double.isInfinite(min.doubleValue(min.getUnit()));
            boolean infiniteMax = Double.isInfinite(max.doubleValue(max.getUnit()));
        	
            if (!infiniteMin && !infiniteMax){
                return (min.add(max)).multiply(0.5);
                
            }
            else if ( infiniteMin && !infiniteMax){
                return max;
                
            }
            else if (!infiniteMin &&  infiniteMax){
                return min;
                
            }
            else if ( infiniteMin &&  infiniteMax){
                // Both bounds infinite: zero in the unit of the max bound.
                return new DoubleValue(0, max.getUnit());
            }
        }
        
        if (values.length > 0){
            // Upper median, e.g. 4 sorted values give index 2.
            return values[values.length / 2];
        }
        
        // Reached only if the range branch falls through without returning.
        return null;
    }
   
    /**
     * Facility to create tooltip for this variable
     * @return string for tooltip
     */
    public String getTooltip(){
    	StringBuffer sb = new StringBuffer();
        
        String s;
        for(int i = 0; i < ranges.length; i++){
        	if (i > 0){
        		sb.append(" U ");
        	}
        	
        	// A point range shows one bound, e.g. "[5]", otherwise "[min,max]"; ranges are joined
        	// with " U ".
        	s = ranges[i].isPoint() ? String.valueOf(ranges[i].getMin()) : 
                                     String.valueOf(ranges[i].getMin()) +"," + String.valueOf(ranges[i].getMax());
            
            sb.append( "[" + s + "]" );
        }
        
        if (values.length > 0){
            if (ranges.length > 0){
            	sb.append(", ");
            }
            sb.append(values.length);
            sb.append(values.length > 1 ? " values" : " value");
            
            if (ranges.length > 0){
            	// Extent of the values is only shown where it lies outside the first range's min
            	// or the last range's max.
            	if(values[0].compareTo(ranges[0].getMin()) < 0){
                    sb.append(" from "+values[0]);
                }
                if(values[values.length - 1].compareTo(ranges[ranges.length - 1].getMax()) > 0){
                    sb.append(" to "+values[values.length - 1]);
                }
            }
        }
        
        return sb.toString();
    }
    
    public String toString(){
        return getTooltip();
    }
}
