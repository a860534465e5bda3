/*
 * Inherits the AccessPolicy behaviour it doesn't override and supplies its own driver class and
 * policy name; database creation is refused because createDatabase always throws SQLException.
 */
package org.brametro.jdbc.policies;

import java.io.IOException;
import java.sql.SQLException;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.JDBCConnectionProperties;

public class AveConnectPolicy extends AccessPolicy {
	public static final DatabasePolicy instance = new AveConnectPolicy();

	private AveConnectPolicy() {
		// Prevents from creating an instance
	}

	public String getDriverClassName() {
		return "acs.jdbc.Driver";
	}

	public JDBCConnectionProperties createDatabase(
			String jdbcUrl, String adminUser, String adminPassword)
			throws IOException, SQLException {
		throw new SQLException("createDatabase Unsupported");
	}

	public String getPolicyName() {
		return "AveConnect";
	}

}
