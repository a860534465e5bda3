package janus.format.endf.data;

import janus.math.DoubleRange;

/**
<br>This class represents the logarithmic interpolation
 * law of a tabulated function in ENDF/B file.
 
 **/
public class ENDF_LogLogInterpolator extends ENDF_Interpolator{

    /** java serialization seed. */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/** unique interpolator instance. */
	public static final ENDF_Interpolator INSTANCE = new ENDF_LogLogInterpolator();
	
	/**
	<br>Private constructor.
	 
	 **/
	private ENDF_LogLogInterpolator(){}
	
	/**
	<br>Return the string "Log/Log".
	 
	 @return  the string "Log/Log".
	 **/
	public String toString(){
		return "Log/Log";
	}
	
	/**
	<br>Return the int code associated with this interpolation law.
	 
	 @return  the int code associated with this interpolation law.
	 **/
    public int getINTCode(){
		return ENDF_InterpolatorChooser.LOGLOG;
	}
	
	/**
	<br>Perform log/log interpolation on the 2 data points <CODE>P1(x1,y1)</CODE>, 
	 		<CODE>P2(x2,y2)</CODE> and the value <CODE>x</CODE>.
	 
	 @param  x1	X-coordinate of the first data point.
	 @param  y1	Y-coordinate of the first data point.
	 @param  x2	X-coordinate of the second data point.
	 @param  y2	Y-coordinate of the second data point.
	 @param  x	value at which log/log interpolation is done.
	 @return		interpolated value.
	 **/
    protected double interpolate(double x1,double y1,double x2,double y2,double x){
		// Slope of the line through both points in log-log space, so y = exp(b)·x^a. All of x1,
		// x2, y1 and y2 must be positive, and x1 must differ from x2. For example, (1,1) and
		// (10,100) give a=2 and b=0, so x=3 gives 9.
		double a=Math.log(y2/y1)/Math.log(x2/x1);
		double b=Math.log(y1)-a*Math.log(x1);
		return Math.exp(a*Math.log(x)+b);
		}

	/**
	<br>Performed log/log interpolation integral. The integral is computed between
	 		<CODE>a</CODE> and <CODE>b</CODE>.
	 
	 @param  x1	X-coordinate of the first data point.
	 @param  y1	Y-coordinate of the first data point.
	 @param  x2	X-coordinate of the second data point.
	 @param  y2	Y-coordinate of the second data point.
	 @param  a	low bound of the integral.
	 @param  b	high bound of the integral.
	 @return		the computed integral.
	 **/
	protected double integral(
		double	x1,double	y1,
		double	x2,double	y2,
		double	a,double	b
		){
		double ka=Math.log(y2/y1)/Math.log(x2/x1);
		double kb=Math.log(y1)-ka*Math.log(x1);
		// Closed form of the integral of exp(kb)·x^ka from a to b. For y=x^2 from 0 to 3 this
		// gives 27/3 = 9. When a>0 it is written as a^s·expm1(s·log(b/a))/s with s=ka+1,
		// which stays accurate near ka=-1 and becomes log(b/a) when ka is exactly -1.
		double s=ka+1;
		double r;
		if(a>0){
			double l=Math.log(b/a);
			r=Math.exp(kb)*Math.pow(a,s)*(s==0?l:Math.expm1(s*l)/s);
			} else {
			r=Math.exp(kb)*(Math.pow(b,ka+1)-Math.pow(a,ka+1))/(ka+1);
		}
		return r;
		}

	/**
	 * Return the x values in [x1,x2] where the log/log interpolation between
	 * <CODE>P1(x1,y1)</CODE> and <CODE>P2(x2,y2)</CODE> equals <CODE>y</CODE>:
	 * the whole interval when y=y1=y2, a bound when y equals its ordinate,
	 * otherwise the solution of log y = a log x + b if it lies in [x1,x2],
	 * or an empty range.
	 */
	protected DoubleRange intersection(
		double	x1,double	y1,double	x2,double	y2,double y
		){
		// The exact equality checks run before the log computation, so y=y1=y2 never reaches the
		// division by a. Both-equal must be tested first, or it would return only a single bound.
		if(y==y1&&y==y2){//y=y1=y2
			return new DoubleRange(x1,x2);
			} else if(y==y1){
			return new DoubleRange(x1);
			} else if(y==y2){
			return new DoubleRange(x2);
		}
		double a=Math.log(y2/y1)/Math.log(x2/x1);
		double b=Math.log(y1)-a*Math.log(x1);
		// If y1 equals y2 but y differs from them, a is 0. The quotient becomes ±Infinity, exp
		// gives Infinity or 0, and neither lies in [x1,x2] for positive x, so the result is EMPTY.
		double x=Math.exp((Math.log(y)-b)/a);
		// This test assumes x1 <= x2.
		if(x>=x1&&x<=x2){
			return new DoubleRange(x);
			} else {
			return DoubleRange.EMPTY;
		}
	}

}
