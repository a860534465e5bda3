/*
 * Describes the serialized kind of base as one shared instance. It dispatches itself to both
 * visitor kinds, reports itself writable, names itself by the serialized prefix, and builds the id
 * of a new base.
 */
package janus.database.serialized;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import java.io.File;

/**
 * Base type of serialized bases (a folder of serialized levels).
 */
public class SerializedBaseType extends BaseType {

	public static final SerializedBaseType instance = new SerializedBaseType();

	/**
	 * Private, so the static instance is the only object of this type.
	 */
	private SerializedBaseType() {
		super();
	}

	public void accept(JanisConnectionTypeVisitor visitor) {
		visitor.visitSerializedBaseType(this);
	}

	public void accept(BaseTypeVisitor visitor) {
		visitor.visitSerializedBaseType(this);
	}

	/**
	 * A new id points at the working directory.
	 */
	public BaseId buildNewBaseId() {
		// The property is read at each call, so a new id follows the current value of user.dir.
		return new SerializedBaseId(new File(System.getProperty("user.dir")));
	}

	public boolean isWritable() {
		return true;
	}

	public String toExternalForm() {
		return SerializedBaseId.SERIALIZED_PREFIX;
	}

	public String toString() {
		return toExternalForm();
	}
}
