package janus.format.endf.data;

import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

/**
<br>The <CODE>ENDF_TabulableFunction</CODE> interface is used to define the 
 * 		common behaviour of two classes: <CODE>ENDF_Section</CODE> and 
 * 		<CODE>ENDF_Tabulation</CODE>.
 
 * @see ENDF_Section
 * @see ENDF_Tabulation
 **/
public interface ENDF_TabulableFunction {

	/**
	 * A constant declared in an interface does not set the serialization id of the implementing
	 * classes. Each Serializable implementer must declare its own.
	 */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	<br>Return a boolean value, indicating whether or not the function inverval
	 * 		[minimum X,maximum X] is non-empty, depending on the given variables.
	 
	 * @return 	<CODE>true</CODE> if and only if the function inverval 
	 * 					[minimum X,maximum X] is non-empty, depending on the given 
	 * 					variables; <CODE>false</CODE> otherwise.
	 * @param  	variables The variables of the function.
	 **/
	public boolean isDefined(Parameters variables);

	/**
	<br>Return the y value of the data point whose the x value is the smallest
	 * 		found greater than or equal of the given variables. If the given
	 * 		x value is greater than the maximum X it raise an exception.
	 * <p> It is up to the client to check that the function interval
	 * 		[minimum X,maximum X] is non-empty with the <CODE>isDefined</CODE> 
	 * 		method, first.
	 
	 * @return 	The y value of the data point.
	 * @param  	variables  The variables of the function.
	 * @see		#isDefined(Parameters)
	 **/
	public double getY(Parameters variables);

	/**
	<br>Get the function's variable range required to examine function by
	 * 		the given query. If no variable range is specified, this method
	 * 		should be consider as a full-reserve. 
	 * <p> It is up to the client to check that the function interval
	 * 		[minimum X,maximum X] is non-empty with the <CODE>isDefined</CODE> 
	 * 		method, first.
	 
	 * @return 	the variable range.
	 * @param  	query			The given query to apply to the function.
	 * @see		#isDefined(Parameters)
	 **/
	public DoubleRange getVariableRange(VariableValuesFunctionQuery query);

	/**
	<br>Get the function's Y range required to examine function by
	 * 		the given query. If no Y range is specified, this method
	 * 		should be consider as a full-reserve. 
	 * <p> It is up to the client to check that the function interval
	 * 		[minimum X,maximum X] is non-empty with the <CODE>isDefined</CODE> 
	 * 		method, first.
	 
	 * @return 	the Y range.
	 * @param  	query			The given query to apply to the function.
	 * @param  	yRange	The given y range.
	 * @see		#isDefined(Parameters)
	 **/
	public DoubleRange getYRange(
		VariableValuesFunctionQuery query,
		DoubleRange yRange
		);

	/**
	<br>Get the function's variable available values for the given query
	 * 		If no variable values are available, this method
	 * 		should return a <CODE>VariableAvailableValues</CODE> where
	 * 		the property <CODE>UNDEFINED</CODE> is set to true. 
	 
	 * @return 	the variable available values.
	 * @param  	query			The given query to apply to the function.
	 **/
	public FunctionVariableValues getVariableAvailableValues(
		VariableValuesFunctionQuery query
		);

	/**
	<br>Look for local or Global extrema in function.
	 
	 * @return 	local extrema.
	 * @param  	query		 given the query with the root
	 * @param  	YRange	 given range of the local extrema
	 **/
	public double[] getLocalExtrema(
		VariableValuesFunctionQuery query,
		DoubleRange YRange
		);

	/**
	<br>Look for discontinuities for the given function.
	 
	 * @return 	discontinuities
	 * @param  	query		 given the query with the root
	 * @param  	YRange	 given range of the local extrema
	 **/
	public double[] getDiscontinuities(
		VariableValuesFunctionQuery query,
		DoubleRange YRange
		);

	/**
	
	 * @return 	double[]
	 * @param  	query		 given the query
	 * @param  	YRange	 given the YRange
	 **/
	public double[] getDefinedXs(
		VariableValuesFunctionQuery query,
		DoubleRange YRange
		);

	/**
	<br>The <CODE>interpolatedIsDefined</CODE> method is used to perform an 
	 * 		interpolation from two data points <CODE>p1</CODE> and <CODE>p2</CODE> 
	 * 		at a given value <CODE>x</CODE>. This two data points given by their 
	 * 		coordinates.
	 
	 * @param	x1			x-coordinate of the first data point.
	 * @param	f1			y-coordinate of the first data point.
	 * @param	x2			x-coordinate of the second data point.
	 * @param	f2			y-coordinate of the second data point.
	 * @param	x				x-coordinate of the point where to perform the 
	 * 								interpolation.
	 * @param	interpolation The interpolation type to be applied.
	 * @param	variables		The variables of the function.
	 * @return				<CODE>true</CODE> if and only if the function interval
	 * 							[minimum X,maximum X] is non-empty, depending on 
	 * 							the given variables; <CODE>false</CODE> otherwise.
	 **/
	public boolean interpolatedIsDefined(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		double x,
		int interpolation,
		Parameters variables
		);

	/**
	<br>The <CODE>interpolatedGetY</CODE> method is used to perform an 
	 * 		interpolation from two data points <CODE>p1</CODE> and <CODE>p2</CODE> 
	 * 		at a given value <CODE>x</CODE>. This two data points given by their 
	 * 		coordinates. If the both x-coordinate of the two data points are
	 * 		equal and that the interpolated x-coordinate is equal to this value,
	 * 		the first function value is returned instead of interpolation.
	 * 		If the interpolated x-coordinate is less than the minimum X,
	 *   the minimum X value is returned, if the interpolated x-coordinate is
	 *   greater than the maximum X ,the maximum X is returned. The function is 
	 * 		relevant to variable when its function code is odd
	 * 		(1, 3, 5, ...). If the odd function order is equal to 1, the data point
	 * 		is interpolated on <CODE>x</CODE>, as usual but if the function order
	 * 		is greater than 1, the data point is interpolated on <CODE>x</CODE>.
	 * 		Then, the result is <CODE>f</CODE> at power <CODE>xExp</CODE>.If the
	 * 		function code is even (0, 2, 4, ...) the function is assumed not 
	 * 		relevant to the variable <CODE>x</CODE>. So, the result is 
	 * 		<CODE>f</CODE> multiplied by <CODE>xExp</CODE>.
	 * <p> It is up to the client to check that the function interval
	 * 		[minimum X,maximum X] is non-empty with the <CODE>isDefined</CODE> 
	 * 		method, first.
	 
	 * @param	x1			x-coordinate of the first data point.
	 * @param	f1			y-coordinate of the first data point.
	 * @param	x2			x-coordinate of the second data point.
	 * @param	f2			y-coordinate of the second data point.
	 * @param	x				x-coordinate of the point where to perform the 
	 * 								interpolation.
	 * @param	interpolation The interpolation type to be applied.
	 * @param	vat			The variables of the function.
	 * @return				The corresponding y-coordinate of the function at 
	 * 							the given x-coordinate (either interpolated 
	 * 							or the y value of the specified data point
	 * 							or maximum Y if <CODE>x</CODE> is greater than 
	 * 							the maximum X).
	 * @see	ENDF_Tabulation
	 * @see		#interpolatedIsDefined(double,ENDF_TabulableFunction,double,
	 * 			ENDF_TabulableFunction,double,int,Parameters)
	 **/
	public double interpolatedGetY(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		double x,
		int interpolation,
		Parameters vat
		);

	/**
	<br>The <CODE>interpolatedGetVariableRange</CODE> method is used to perform an 
	 * 		interpolation from two data points <CODE>p1</CODE> and <CODE>p2</CODE> 
	 * 		at a given value <CODE>x</CODE>. This two data points given by their 
	 * 		coordinates.
	 
	 * @param	x1			x-coordinate of the first data point.
	 * @param	f1			y-coordinate of the first data point.
	 * @param	x2			x-coordinate of the second data point.
	 * @param	f2			y-coordinate of the second data point.
	 * @param	x				x-coordinate of the point where to perform the 
	 * 								interpolation.
	 * @param	interpolation The interpolation type to be applied.
	 * @param	query			The given query to apply to the function.
	 * @return				The interpolated variable range.
	 * @see		#interpolatedIsDefined(double,ENDF_TabulableFunction,double,
	 * 			ENDF_TabulableFunction,double,int,Parameters)
	 **/
	public DoubleRange interpolatedGetVariableRange(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		double x,
		int interpolation,
		VariableValuesFunctionQuery query
		);

	/**
	
	 * @return	DoubleRange
	 * @param	x1
	 * @param	f1
	 * @param	x2
	 * @param	f2
	 * @param	interpolation
	 * @param	P
	 **/
	public DoubleRange interpolatedGetTAB2Range(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		int interpolation,
		Parameters P
		);

	/**
	
	 * @return	DoubleRange
	 * @param	x1
	 * @param	f1
	 * @param	x2
	 * @param	f2
	 * @param	x
	 * @param	interpolation
	 * @param	query
	 * @param	yRange
	 **/
	public DoubleRange interpolatedGetYRange(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		double x,
		int interpolation,
		VariableValuesFunctionQuery query,
		DoubleRange yRange
		);

	/**
	<br>The <CODE>interpolatedGetVariableAvailableValues</CODE> method is
	 * 		used to perform an 
	 * 		interpolation from two data points <CODE>p1</CODE> and <CODE>p2</CODE> 
	 * 		at a given value <CODE>x</CODE>. This two data points given by their 
	 * 		coordinates.
	 
	 * @param	x1			x-coordinate of the first data point.
	 * @param	f1			y-coordinate of the first data point.
	 * @param	x2			x-coordinate of the second data point.
	 * @param	f2			y-coordinate of the second data point.
	 * @param	x				x-coordinate of the point where to perform the 
	 * 								interpolation.
	 * @param	interpolation The interpolation type to be applied.
	 * @param	query			The given query to apply to the function.
	 * @return	The interpolated variable available values.
	 * @see	ENDF_Tabulation
	 * @see		#interpolatedIsDefined(double,ENDF_TabulableFunction,double,
	 * 			ENDF_TabulableFunction,double,int,Parameters)
	 **/
	public FunctionVariableValues interpolatedGetVariableAvailableValues(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		double x,
		int interpolation,
		VariableValuesFunctionQuery query
		);

	/**
	
	 * @param	x1
	 * @param	f1
	 * @param	x2
	 * @param	f2
	 * @param	x
	 * @param	interpolation
	 * @param	query
	 * @param	YRange
	 * @return	double[]
	 **/
	public double[] interpolatedGetDefinedXs(
		double x1,ENDF_TabulableFunction f1,
		double x2,ENDF_TabulableFunction f2,
		double x,
		int interpolation,
		VariableValuesFunctionQuery query,
		DoubleRange YRange
		);
}
