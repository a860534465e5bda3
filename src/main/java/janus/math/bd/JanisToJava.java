package janus.math.bd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A toolbox for converting between janus.math.bd BigDecimal objects and java.math.BigDecimal objects
 * when storing them in PreparedStatements and reading them from ResultSets.
 */
public class JanisToJava {

    /**
     * Puts the specified BigDecimal bd into the specified PreparedStatement ps at colBd,
     * and its scale at colScale (if colScale > 0).
     * @throws SQLException
     */
    public static void preparedStatementSetBigDecimal(PreparedStatement ps, int colBd, int colScale, BigDecimal janisBd) throws SQLException {
        // The two BigDecimal types are bridged through the two's-complement byte array of the
        // unscaled value, so no precision is lost and the scale is carried over unchanged.
        BigInteger janisBi = janisBd.unscaledValue();
        int scale = janisBd.scale();

        java.math.BigInteger javaBi = new java.math.BigInteger(janisBi.toByteArray());

        java.math.BigDecimal javaBd = new java.math.BigDecimal(javaBi, scale);
        ps.setBigDecimal(colBd, javaBd);
        
        // A column index of zero or less means the scale is not stored separately.
        if (colScale > 0) ps.setInt(colScale, scale);
    }
    
    /**
     * Retrieves the BigDecimal that is in the specified colBd column of rs,
     * with scale obtained from colScale if colScale > 0.
     * (If colScale <= 0, the scale is just the internal scale of the resulting BigDecimal object.)
     * @throws SQLException
     */
    public static BigDecimal resultSetGetBigDecimal(ResultSet rs, int colBd, int colScale) throws SQLException {
        java.math.BigDecimal javaBd = rs.getBigDecimal(colBd);
        // A SQL NULL yields null here rather than a zero value.
        if (rs.wasNull()) return null;
        
        java.math.BigInteger javaBi = javaBd.unscaledValue();
        
        // Rebuilding from the byte array keeps every digit; the scale is reapplied on the next
        // line.
        BigInteger janisBi = new BigInteger(javaBi.toByteArray());

        BigDecimal result = new BigDecimal(janisBi, javaBd.scale());

        if (colScale > 0) {
            int scale = rs.getInt(colScale);
            // If the scale column is NULL, the scale read from the decimal column is kept.
            // setScale may throw if the stored scale would drop nonzero digits.
            if (!rs.wasNull()) result = result.setScale(scale);
        }

        return result;
    }
    
    
}
