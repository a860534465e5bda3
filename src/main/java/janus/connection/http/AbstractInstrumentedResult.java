/*
 * Base for results that carry a delay value beside a payload, which each subclass writes to an
 * object stream in its own way.
 */
package janus.connection.http;

import janus.JanisObjectOutputStream;

import java.io.IOException;

public abstract class AbstractInstrumentedResult {

	private long delay;
	
	public AbstractInstrumentedResult(long delay) {
		this.delay = delay;
	}
	
	public long getDelay() {
		return delay;
	}

	public abstract void serialize(JanisObjectOutputStream os) throws IOException,Throwable ;
	
}
