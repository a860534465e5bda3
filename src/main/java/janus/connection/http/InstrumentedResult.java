/*
 * Pairs a serializable payload with a delay. serialize writes the payload, or, if that fails with
 * NotSerializableException, writes the exception object in its place. The client side turns that
 * exception into a JanisConnectionException.
 */
package janus.connection.http;

import janus.JanisObjectOutputStream;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.Serializable;

public class InstrumentedResult extends AbstractInstrumentedResult {

	private Serializable serializable;	
	
	public InstrumentedResult(Serializable serializable,long delay) {
		super(delay);
		this.serializable = serializable;
	}
	
	public Serializable getSerializable() {
		return serializable;
	}
	
	public void serialize(JanisObjectOutputStream os) throws IOException {
		try {
			os.writeObject(serializable);
		} catch (NotSerializableException e) {
			// Try to write object, replacing the object by a serializable exception
			os.writeObject(e);
		}
	}	
}
