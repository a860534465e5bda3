package org.brametro.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Java versions prior to 1.5 do not have all needed methods. This class calls
 * them by reflection when they are available and falls back to substitute
 * implementations otherwise.
 */
public class Java15Helper
{

    /**
     * Shared by every wrapper in this class: it records only the outcome of the latest method
     * lookup, so each wrapper also checks its own Method field before reusing a cached lookup.
     */
    private static Boolean available = null;

    private static Method bigDecimal_scaleByPowerOfTen = null;

    private static Method bigDecimal_divide = null;

    private static Method bigDecimal_pow = null;

    private static Method system_nanoTime = null;

    private static Method math_ulp = null;

    public static final BigInteger BigInteger_TEN = new BigInteger("10");

    public static final BigDecimal BigDecimal_ONE = new BigDecimal("1");

    public static final BigDecimal BigDecimal_TEN = new BigDecimal("10");

    /**
     * Key code passed on as a plain int, so callers need no KeyEvent constant that older runtimes
     * may lack.
     */
    public static final int KeyEvent_VK_CONTEXT_MENU = 525;

    /**
     * Constructor. Private so no one can create an instance
     */
    private Java15Helper()
    {
        // nothing
    }

    /**
     * Bit trick: i >> 63 gives -1 for negatives and 0 otherwise, -i >>> 63 gives 1 for positives;
     * OR-ing gives -1, 0 or 1. For Long.MIN_VALUE, -i overflows back to itself, but i >> 63
     * already yields -1.
     */
    public static int Long_signum(long i)
    {
        // Same result as Long.signum(i)
        return (int) ((i >> 63) | (-i >>> 63));
    }
    
    /**
     * Looks up a public method of this class by name and parameter types; a missing method becomes
     * an unchecked RuntimeException.
     */
    private static Method safeOwnMethod(String methodName, Class[] argsClasses)
    {
        try
        {
            return Java15Helper.class.getMethod(methodName, argsClasses);
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * BigDecimal.scaleByPowerOfTen() is only available from Java 1.5. This
     * method emulates the behaviour
     * 
     * @param bigDec the base number
     * @param n the power of ten
     * @return the result
     * @throws ArithmeticException if the resulting scale is out of range
     */
    public static BigDecimal BigDecimal_scaleByPowerOfTen(BigDecimal bigDec,
            int n) throws ArithmeticException
    {
        // A failed lookup leaves the Method null, so the lookup is retried on every call rather
        // than cached as absent.
        if (available == null || bigDecimal_scaleByPowerOfTen == null)
        {
            try
            {
                bigDecimal_scaleByPowerOfTen = BigDecimal.class.getMethod("scaleByPowerOfTen",
                        new Class[] { int.class });
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException ex)
            {
                available = Boolean.FALSE;
            }
        }
        if (bigDecimal_scaleByPowerOfTen != null)
        {
            try
            {
                return (BigDecimal) bigDecimal_scaleByPowerOfTen.invoke(bigDec,
                        new Object[] { new Integer(n) });
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the reflective wrapper so callers see the same ArithmeticException the
                // direct call would throw; any other cause is wrapped.
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException) e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            return BigDecimal_scaleByPowerOfTen_impl(bigDec, n);
        }
    }

    /**
     * actual implementation for
     * {@link #BigDecimal_scaleByPowerOfTen(BigDecimal, int)}
     * 
     * @param bigDec the base number
     * @param n the power of ten
     * @return the result
     * @throws ArithmeticException if the resulting scale is out of range
     */
    private static BigDecimal BigDecimal_scaleByPowerOfTen_impl(
            BigDecimal bigDec, int n) throws ArithmeticException
    {
        // Scaling by 10^n lowers the scale by n. Example: 1.23 (unscaled 123, scale 2) with n = 3
        // gives scale -1, so 123 * 10^1 = 1230 at scale 0.
        int neededScale = bigDec.scale() - n;
        // A non-negative scale keeps the unscaled digits; only a negative one needs them
        // multiplied out.
        if (neededScale >= 0)
        {
            return new BigDecimal(bigDec.unscaledValue(), neededScale);
        }
        else
        {
            return new BigDecimal(bigDec.unscaledValue().multiply(
                    Java15Helper.BigInteger_TEN.pow(-neededScale)), 0);
        }
    }

    /**
     * Calls BigDecimal.divide(BigDecimal, int, int) by reflection, with a
     * substitute implementation if the method is not available
     * 
     * @param dividend the numerator
     * @param divisor the divisor
     * @param scale the desired scale
     * @param roundingMode the rounding mode
     * @return the result
     * @throws ArithmeticException if the resulting scale is out of range, or
     *         divide by 0
     */
    public static BigDecimal BigDecimal_divide(BigDecimal dividend,
            BigDecimal divisor, int scale, int roundingMode)
            throws ArithmeticException
    {
        if (available == null || bigDecimal_divide == null)
        {
            try
            {
                bigDecimal_divide = BigDecimal.class.getMethod(
                        "divide",
                        new Class[] {
                                BigDecimal.class, int.class, int.class });
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException ex)
            {
                available = Boolean.FALSE;
            }
        }
        if (bigDecimal_divide != null)
        {
            try
            {
                return (BigDecimal) bigDecimal_divide.invoke(dividend,
                        new Object[] { divisor, new Integer(scale),
                                new Integer(roundingMode) });
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException) e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            return BigDecimal_divide_impl(dividend, divisor, scale, roundingMode);
        }
    }

    /**
     * actual implementation for
     * {@link #BigDecimal_divide(BigDecimal, BigDecimal, int, int)}
     * 
     * @param dividend the numerator
     * @param divisor the divisor
     * @param scale the desired scale
     * @param roundingMode the rounding mode
     * @return the result
     * @throws ArithmeticException if the resulting scale is out of range, or
     *         divide by 0
     */
    private static BigDecimal BigDecimal_divide_impl(BigDecimal dividend,
            BigDecimal divisor, int scale, int roundingMode)
            throws ArithmeticException
    {
        // The result scale comes from the operands, not from the scale argument, which only picks
        // between this and scale 0. Example: dividend scale 4 and divisor scale 1 give scale 3.
        int neededScale = dividend.scale() - divisor.scale();
        if (scale >= 0)
        {
            // A dividend scale below the divisor scale makes neededScale negative, which older
            // BigDecimal.divide rejects with ArithmeticException.
            return dividend.divide(divisor, neededScale, roundingMode);
        }
        else
        {
            return dividend.divide(divisor, 0, roundingMode);
        }
    }

    /**
     * BigDecimal.pow(int) is only available from Java 1.5. This method emulates
     * the behaviour
     * 
     * @param bigDec the base number
     * @param pow the exponent
     * @return the result
     * @throws ArithmeticException invalid operation, arises when pow<0 or
     *         pow>999999999
     */
    public static BigDecimal BigDecimal_pow(BigDecimal bigDec, int pow)
            throws ArithmeticException
    {
        if (available == null || bigDecimal_pow == null)
        {
            try
            {
                bigDecimal_pow = BigDecimal.class.getMethod("pow",
                        new Class[] { int.class });
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException ex)
            {
                available = Boolean.FALSE;
            }
        }
        if (bigDecimal_pow != null)
        {
            try
            {
                return (BigDecimal) bigDecimal_pow.invoke(bigDec,
                        new Object[] { new Integer(pow) });
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException) e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            return BigDecimal_pow_impl(bigDec, pow);
        }
    }

    /**
     * actual implementation for {@link #BigDecimal_pow(BigDecimal, int)}
     * 
     * @param bigDec the base number
     * @param n the exponent
     * @return the result
     * @throws ArithmeticException invalid operation, arises when n<0 or
     *         n>999999999
     */
    private static BigDecimal BigDecimal_pow_impl(BigDecimal bigDec, int n)
            throws ArithmeticException
    {
        // Same bounds the library method enforces, so both paths fail on the same input.
        if (n < 0 || n > 999999999)
        {
            throw new ArithmeticException("Invalid operation");
        }
        // Multiplying n factors adds their scales: 1.5 (15, scale 1) squared is 225 at scale 2,
        // i.e. 2.25.
        int resultingScale = bigDec.scale() * n;
        return new BigDecimal(bigDec.unscaledValue().pow(n), resultingScale);
    }

    /**
     * BigDecimal.toPlainString() is only available from Java 1.5. This method
     * emulates the behaviour
     * 
     * @param bd the BigDecimal to stringify
     * @return the result
     */
    public static String BigDecimal_toPlainString(BigDecimal bd)
    {
        // A negative scale means trailing zeros; setScale(0) expands them without rounding, e.g.
        // 12E+2 becomes 1200.
        if (bd.scale() < 0)
        {
            bd = bd.setScale(0);
        }
        if (bd.scale() == 0)
        {
            // Scale 0 needs no decimal point; the unscaled digits, with sign, are the whole text.
            return bd.unscaledValue().toString();
        }
        else
        {
            return BigDecimal_getValueString(bd.signum(), bd.unscaledValue()
                    .abs().toString(), bd.scale());
        }
    }

    private static String BigDecimal_getValueString(int signum,
            String intString, int scale)
    {
        /* Insert decimal point */
        StringBuffer buf;
        // Digits left of the point. Example: "123" at scale 2 gives 1, "1.23"; at scale 5 it gives
        // -2, "0.00123".
        int insertionPoint = intString.length() - scale;
        if (insertionPoint == 0)
        { /* Point goes right before intVal */
            // Uses the separate signum because intString holds only the absolute value's digits.
            return (signum < 0 ? "-0." : "0.") + intString;
        }
        else if (insertionPoint > 0)
        { /* Point goes inside intVal */
            buf = new StringBuffer(intString);
            buf.insert(insertionPoint, '.');
            if (signum < 0)
                buf.insert(0, '-');
        }
        else
        { /* We must insert zeros between point and intVal */
            // Capacity for the sign, "0." and the leading zeros plus the digits.
            buf = new StringBuffer(3 - insertionPoint + intString.length());
            buf.append(signum < 0 ? "-0." : "0.");
            for (int i = 0; i < -insertionPoint; i++)
                buf.append('0');
            buf.append(intString);
        }
        return buf.toString();
    }

    /**
     * System.nanoTime() is only available from Java 1.5. This method emulates
     * the behaviour
     * 
     * @return the nanosecond time of geting the method called
     */
    public static long System_nanoTime()
    {
        if (available == null || system_nanoTime == null)
        {
            try
            {
                system_nanoTime = System.class.getMethod("nanoTime", new Class[] {});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException ex)
            {
                available = Boolean.FALSE;
            }
        }
        if (system_nanoTime != null)
        {
            try
            {
                // Only the wrapping branch is ever hit here; nanoTime throws no
                // ArithmeticException.
                return ((Long) system_nanoTime.invoke(null, new Object[] {}))
                        .longValue();
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException) e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // Fallback has only millisecond resolution scaled to nanoseconds, so short intervals
            // read as 0 or multiples of 1000000. Mixing values from both paths in one difference
            // is meaningless.
            return System.currentTimeMillis() * 1000000;
        }
    }

    /**
     * Math.ulp() is only available from Java 1.5. This method emulates the
     * behaviour
     * 
     * @param n the number for which to get the ULP
     * @return the ulp of the given number
     */
    public static double Math_ulp(double n)
    {
        if (available == null || math_ulp == null)
        {
            try
            {
                math_ulp = Math.class.getMethod("ulp", new Class[] { double.class });
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException ex)
            {
                available = Boolean.FALSE;
            }
        }
        if (math_ulp != null)
        {
            try
            {
                return ((Double) math_ulp.invoke(null,
                        new Object[] { new Double(n) })).doubleValue();
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException) e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // Find the ulp of the given number. The analysis is split
            // by the number exponent.
            long bits = Double.doubleToLongBits(n);
            // Keeps only the 11 exponent bits; sign and mantissa are dropped, so a negative input
            // gives the same positive ulp.
            long exponent = bits & 0x7ff0000000000000L;
            // 0x0340000000000000 is 52 shifted into the exponent field; subtracting it keeps a
            // normal double with exponent 52 lower, i.e. 2^(e-52), the spacing of doubles near n.
            if (exponent > 0x0340000000000000L)
            {
                // Normalized number bigger than 2^(-969)
                bits = exponent - 0x0340000000000000L;
            }
            else if (exponent > 0L)
            {
                // subnormal bigger than 2^-1074
                bits = 1L << (int) (52 - (exponent >> 52));
            }
            else
            {
                // 0.0 or subnormal = 2^-1074
                bits = 1L;
            }
            return Double.longBitsToDouble(bits);
        }
    }
        
}
