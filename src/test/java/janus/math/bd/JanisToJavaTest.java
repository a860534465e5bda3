/*
 * Stores decimals into an in-memory H2 table through JanisToJava.preparedStatementSetBigDecimal
 * and reads them back through JanisToJava.resultSetGetBigDecimal, checking value, scale and SQL
 * NULL. Each test gets a fresh table from openBase, and store or a direct insert runs before read
 * for the same id, since read takes the first row it finds. BigDecimal here is the package's own
 * class, since nothing imports another.
 */
package janus.math.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's decimals stored through JDBC and read back, as the bases store energies and
 * abundances.
 */
public class JanisToJavaTest {

    private Connection connection;

    @Before
    public void openBase() throws Exception {
        // An in-memory H2 base, which H2 drops when closeBase closes its only connection, so each
        // test's CREATE TABLE starts from nothing.
        connection = DriverManager.getConnection("jdbc:h2:mem:janisToJava");
        Statement st = connection.createStatement();
        st.execute("CREATE TABLE T (ID INT, V DECIMAL(40,20), S INT)");
        st.close();
    }

    @After
    public void closeBase() throws Exception {
        connection.close();
    }

    private void store(int id, BigDecimal value, boolean withScale) throws Exception {
        PreparedStatement ps = connection.prepareStatement("INSERT INTO T (ID, V, S) VALUES (?, ?, ?)");
        ps.setInt(1, id);
        // With a scale column the helper is given parameter index 3 and binds it itself; given 0
        // it binds no scale, so the test sets S to NULL and no placeholder is left unset before
        // executeUpdate.
        if (!withScale) {
            ps.setNull(3, java.sql.Types.INTEGER);
        }
        JanisToJava.preparedStatementSetBigDecimal(ps, 2, withScale ? 3 : 0, value);
        ps.executeUpdate();
        ps.close();
    }

    private BigDecimal read(int id, int colScale) throws Exception {
        PreparedStatement ps = connection.prepareStatement("SELECT V, S FROM T WHERE ID = ?");
        ps.setInt(1, id);
        ResultSet rs = ps.executeQuery();
        rs.next();
        BigDecimal result = JanisToJava.resultSetGetBigDecimal(rs, 1, colScale);
        rs.close();
        ps.close();
        return result;
    }

    @Test
    public void roundTripKeepsValueAndScale() throws Exception {
        // negative value: the unscaled value crosses over as two's-complement bytes
        BigDecimal energy = new BigDecimal("-1234.5600");
        store(1, energy, true);
        // 2 is the position of S in the SELECT list (V, S), not its table position 3.
        BigDecimal back = read(1, 2);
        assertEquals(energy, back);
        assertEquals(4, back.scale());
        assertEquals("-1234.5600", back.toString());

        // a value far beyond the range of a long
        BigDecimal big = new BigDecimal("98765432109876543210.00000000000000000001");
        // Twenty integer digits and twenty fraction digits fill exactly the 40 digits of
        // DECIMAL(40,20).
        store(2, big, true);
        assertEquals(big, read(2, 2));
    }

    @Test
    public void withoutScaleColumnTheColumnScaleIsKept() throws Exception {
        store(1, new BigDecimal("2.5"), false);
        // Read with no scale column, the value takes the column's declared scale 20, so 2.5 comes
        // back as 2.50000000000000000000 and is checked with compareTo rather than equals.
        BigDecimal back = read(1, 0);
        assertEquals(0, back.compareTo(new BigDecimal("2.5")));
        assertEquals(20, back.scale());
        // a NULL scale column leaves the scale read from the decimal column
        assertEquals(20, read(1, 2).scale());
    }

    @Test
    public void sqlNullGivesNull() throws Exception {
        // The NULL row is written directly, bypassing store.
        Statement st = connection.createStatement();
        st.execute("INSERT INTO T (ID, V, S) VALUES (1, NULL, NULL)");
        st.close();
        assertNull(read(1, 2));
    }
}
