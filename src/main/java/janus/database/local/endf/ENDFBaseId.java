/*
 * Identifies a local ENDF database by its connection properties and root path. It is built from a
 * Properties object or from given values, and it dispatches both visitor kinds to visitENDFBaseId.
 * openBase opens a new LocalConnection for reading through ENDFBase. openBaseFormatFilterOutput
 * needs JDBC properties: it creates the database and a user when the database is missing, then
 * returns an ENDFFilterOutput that writes into it.
 */
package janus.database.local.endf;

import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseIdVisitor;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyFactory;
import org.brametro.jdbc.JDBCConnectionProperties;

public class ENDFBaseId extends AbstractLocalBaseId {
	
	/** serial version UID */
	public final static long serialVersionUID = 5350643909130537284L;
	
	public static final String ENDF_PREFIX = "ENDF";

	public ENDFBaseId(DBConnectionProperties dbConnectionProperties,
			String rootPathString) {
		super(dbConnectionProperties, rootPathString);
	}

	public void accept(BaseIdVisitor visitor) {
		visitor.visitENDFBaseId(this);
	}

	public void accept(JanisConnectionIdVisitor visitor) {
		visitor.visitENDFBaseId(this);
	}

	/**
	 * Build an ENDFBaseId from Properties
	 */
	public static ENDFBaseId buildFromProperties(Properties p) {
		// Returns null when the connection properties cannot be built or the "root" key is
		// missing, and the label falls back to "ENDF" when it is absent.
		DBConnectionProperties db = DBConnectionProperties
				.buildFromProperties(p);
		if (db == null) {
			return null;
		}
		String rootStr = p.getProperty("root");
		if (rootStr == null) {
			return null;
		}
		String label = p.getProperty("label");
		if (null == label) {
			label = "ENDF";
		}
		ENDFBaseId result = new ENDFBaseId(db, rootStr);
		result.setLabel(label);

		return result;
	}

	public String getExternalFormPrefix() {
		return "ENDF";
	}

	/**
	 * Open a new Base from this ID. A new Connection will be opened to the DB.
	 */
	public Base openBase() throws BaseException {
		Base endfBase = null;
		try {
			// Each call opens its own connection, so every Base returned must be shut down
			// separately.
			endfBase =
					new ENDFBase(this,
							new LocalConnection(getDBConnectionProperties(),
									getRootPath()));
			return endfBase;
		} catch (SQLException e) {
			throw new BaseException(e);
		}
	}

	public BaseFormatFilterOutput openBaseFormatFilterOutput()
	throws BaseException {

		// Writing needs a JDBC URL to choose a database policy, so other connection property types
		// are rejected.
		if (!(this.dbConnectionProperties instanceof JDBCConnectionProperties)) {
			throw new BaseException("Can't open base in RW mode");
		}
		JDBCConnectionProperties jdbcConnectionProperties = (JDBCConnectionProperties) dbConnectionProperties;
		String jdbcUrl = jdbcConnectionProperties.getDriverURL();

		try {
			DatabasePolicy policy = DatabasePolicyFactory
					.getPolicyFromJdbcUrl(jdbcUrl);

			// The database must exist before opening the connection ...
			boolean needCreateUser = false;
			// The policy chosen from the URL decides how existence is checked and how the database
			// is created, using the "user" and "password" subkeys.
			if (!policy.databaseExists(jdbcUrl)) {
				policy.createDatabase(jdbcUrl, jdbcConnectionProperties.getSubkey("user"), jdbcConnectionProperties.getSubkey("password"));
				// The flag limits user creation to a database that this call has just created, so
				// existing databases keep their users.
				needCreateUser = true;
			}
			// The connection is opened only after the database is known to exist.
			LocalConnection localConnection = new LocalConnection(
					jdbcConnectionProperties, getRootPath());
			if (needCreateUser) {
				// Create the read-only user for a newly created database
				policy.createUser(localConnection, "janisro", "janisro");
			}
			// The filter output receives the log directory that the same policy gives for this
			// URL.
			return new ENDFFilterOutput(localConnection, policy
					.getLogDirectory(jdbcUrl));

		} catch (IOException e) {
			// Both I/O and SQL failures reach the caller as ENDFBaseException.
			throw new ENDFBaseException(e);
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}
}
