/*
 * Decouples the import producer from the database writer. Each put, commit, rollback and
 * overwrite-refs call is wrapped in a Value and pushed onto a bounded queue. A consumer thread,
 * started by the constructor, pulls the entries and replays them on the decorated
 * BaseFormatFilterOutput. Failures in the decorated output are therefore never thrown back to
 * producers; they are logged and sent as import events instead. close drains the queue, stops the
 * consumer and only then closes the decorated output.
 */
package janus.format.tools;

import janus.data.Data;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;

public class ThreadedBaseFormatFilterOutput extends BaseFormatFilterOutputDecorator implements Runnable {
	private ImportLogger importLogger;
	private ImportEventSender importEventSender;
	
	private Thread consumerThread;

	/**
	 * Number of entries the queue can hold at once, as reported by getQueueCapacity.
	 */
	private final static int QUEUE_CAPACITY = 15;
	private ConsumerProducerQueue queue;
	
	/**
	 * One queued operation: controlCode tells the consumer which of the other fields to read, and
	 * the fields it does not use are left null.
	 */
	private static class Value {
	        public static final int CTRL_PUT = 1;
	        public static final int CTRL_COMMIT = 2;
	        public static final int CTRL_ROLLBACK = 3;
		public static final int CTRL_SET_OVERWRITE_REL_REFS = 4;
				
        	public int controlCode;
		public AbsoluteRefs refs;
		public RelativesRefs relativesRefs;
		public Data data;
		public FormatRefs formatRefs;
		public janus.format.Location location;
		
		/** Used for PUT control code. */
		public Value(AbsoluteRefs refs,Data data,FormatRefs formatRefs,Location location) {
			this.controlCode = CTRL_PUT;
			this.refs = refs;
			
			this.relativesRefs = null;
			this.data = data;
			this.formatRefs = formatRefs;
			this.location = location;
		}
		/** Used for CTRL_COMMIT and CTRL_ROLLBACK control codes. */
		public Value(int controlCode) {
			this.controlCode = controlCode;
			refs = null;
			relativesRefs = null;
			data = null;
			formatRefs = null;
			location = null;
		}
		/** Used for CTRL_SET_OVERWRITE_REL_REFS control code. */
		public Value(RelativesRefs overwriteRefs) {
			this.controlCode = CTRL_SET_OVERWRITE_REL_REFS;
			refs = null;
			this.relativesRefs = overwriteRefs;
			
			refs = null;
			data = null;
			formatRefs = null;
			location = null;
		}
	}
	
	public ThreadedBaseFormatFilterOutput(ImportEventSender importEventSender,BaseFormatFilterOutput baseFormatFilterOutput,ImportLogger importLogger) {
		super(baseFormatFilterOutput);
		
		this.importEventSender = importEventSender;
		this.importLogger = importLogger;
		queue = new ConsumerProducerQueue(QUEUE_CAPACITY);
		
		// The consumer runs from construction on and loops while the queue is open, so close must
		// be called for the thread to end.
		consumerThread = new Thread(this,"ThreadedBFFO");
		consumerThread.start();
	}
	public void close() throws BaseException {
		importLogger.message("Delayed CLOSE : waiting for consumer thread to empty queue");
		// Polls once a second until the consumer has pulled everything; an interrupt is only
		// logged and the wait goes on.
		while(queue.isEmpty() == false) {
			try {
				Thread.sleep(1000);
			}
			catch(InterruptedException e) {
				importLogger.message("Sleep interrupted !");
			}
			importLogger.message(".");
		}
		importLogger.message(" OK");
		queue.close();
		importLogger.message("Delayed CLOSE : waiting for consumer thread to die");
		try {
			// An empty queue may still leave the last pulled entry being applied, so the join
			// makes sure it finishes before the decorated output is closed.
			consumerThread.join();
		}
		catch(InterruptedException e) {
			importLogger.message("Join interrupted !");
		}
		baseFormatFilterOutput.close();
	}
	public int getQueueCapacity() {
		return queue.getCapacity();
	}
	public int getQueueUsed() {
		// Reports 0 once the queue is closed.
		if(queue.isOpen() == true) return queue.getUsed();
		return 0;
	}
	public void put(AbsoluteRefs refs,Data data,FormatRefs formatRefs,Location location) throws FormatFilterOutputException {
		if(queue.isOpen() == false) throw new FormatFilterOutputException(new IllegalStateException("Queue is closed"));
		// refs and formatRefs are queued as clones rather than the caller's instances, while data
		// and location are queued as given.
		Value v = new Value((AbsoluteRefs)refs.clone(),data,(FormatRefs)formatRefs.clone(),location);
		queue.push(v);
	}
	public void commit() throws BaseException {
		// Only queues the commit: this returns before the decorated output commits, and a failure
		// there reaches the logger and event sender, not this caller.
		if(queue.isOpen() == false) throw new BaseException(new IllegalStateException("Queue is closed"));
		Value v = new Value(Value.CTRL_COMMIT);
		queue.push(v);
	}
	public void rollback() throws BaseException {
		if(queue.isOpen() == false) throw new BaseException(new IllegalStateException("Queue is closed"));
		Value v = new Value(Value.CTRL_ROLLBACK);
		queue.push(v);
	}
	public void setOverwriteRelativesRefs(RelativesRefs relRefs) {
		// Thrown unwrapped, since this method declares no checked exception.
		if(queue.isOpen() == false) throw new IllegalStateException("Queue is closed");
		Value v = new Value(relRefs);
		queue.push(v);
	}
	/**
	* Consumer thread: applies the queued operations to the decorated BaseFormatFilterOutput.
	*/
	public void run() {
		while(queue.isOpen() == true) {
			Value v = (Value) queue.pull();
			if(v==null) continue; // Fermeture de la queue pendant que la queue est vide

			try {
				switch(v.controlCode) {
					case Value.CTRL_PUT:
						baseFormatFilterOutput.put(v.refs,v.data,v.formatRefs,v.location);
						break;
					case Value.CTRL_COMMIT:
						baseFormatFilterOutput.commit();
						break;
					case Value.CTRL_ROLLBACK:
						baseFormatFilterOutput.rollback();
						break;
					case Value.CTRL_SET_OVERWRITE_REL_REFS:
						baseFormatFilterOutput.setOverwriteRelativesRefs(v.relativesRefs);
						break;
					default:
						// Caught by the Throwable handler below, so an unknown code is logged and
						// reported like any other failure.
						throw new RuntimeException("Unexpected control code : " + v.controlCode);
				}
			}
			catch(FormatFilterOutputException e) {
				// Control entries carry null formatRefs and location, which reach the logger as
				// null; the loop continues with the next entry, so one failure does not stop later
				// operations.
				importLogger.exception(e,v.formatRefs,v.location);
				importEventSender.exception(e);
				continue;
			}
			catch(Throwable t) {
				importLogger.exception(t,v.formatRefs,v.location);
				importEventSender.exception(t);
				continue;
			}
		}
	}
}
