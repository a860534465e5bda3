/*
 * Single shared instance, since the constructor is private, that describes the ENDF base type: it
 * builds new ids with default JDBC properties rooted at the current working directory, reports
 * itself writable, and uses the ENDF prefix as both its string and its external form.
 */
package janus.database.local.endf;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import org.brametro.jdbc.JDBCConnectionProperties;

public class ENDFBaseType extends BaseType {

	public static final BaseType instance = new ENDFBaseType();

	private ENDFBaseType() {
	}

	public void accept(JanisConnectionTypeVisitor visitor) {
		visitor.visitENDFBaseType(this);
	}

	public void accept(BaseTypeVisitor visitor) { 
			visitor.visitENDFBaseType(this);
	}

	public BaseId buildNewBaseId() {
		return new ENDFBaseId(new JDBCConnectionProperties(), System
				.getProperty("user.dir"));
	}

	public boolean isWritable() {
		return true;
	}

	public String toExternalForm() {
		return toString();
	}

	public String toString() {
		return ENDFBaseId.ENDF_PREFIX;
	}
}
