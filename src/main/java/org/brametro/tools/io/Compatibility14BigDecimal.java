/*
 * Stores a BigDecimal as its scale and unscaled BigInteger, so the serialized form holds only
 * those two fields, and rebuilds the value on request.
 */
package org.brametro.tools.io;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Keeps BigDecimal values usable on java 1.4, which lacks negative scale support
 */
public class Compatibility14BigDecimal implements java.io.Serializable
{
    //vars -----------------------------------------------------------------------------------------------------
    private int scale;
    private BigInteger unscaledValue;

    /**
     * Set lazily from the java.version property on the first getBigDecimal call, then shared by
     * all instances.
     */
    private static Boolean negativeScaleSupport = null;

    //constructor ----------------------------------------------------------------------------------------------

    public Compatibility14BigDecimal(BigDecimal bd)
    {
        this.scale = bd.scale();
        this.unscaledValue = bd.unscaledValue();
    }

    //public ---------------------------------------------------------------------------------------------------
    public BigDecimal getBigDecimal()
    {
        if (negativeScaleSupport == null)
        {
            String javaVersion = System.getProperty("java.version");
            negativeScaleSupport = (javaVersion.startsWith("1.4") ? Boolean.FALSE : Boolean.TRUE);
        }

        if (scale < 0 && negativeScaleSupport.booleanValue() == false)
        {
            // On a 1.4 runtime a negative scale is applied by moving the point instead: unscaled
            // 12 with scale -3 becomes 12, then 12000.
            BigDecimal bd = new BigDecimal(unscaledValue, 0);
            return bd.movePointRight(-scale);
        }

        return new BigDecimal(unscaledValue, scale);
    }
}
