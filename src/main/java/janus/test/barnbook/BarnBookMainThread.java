/*
 * Runs a barnbook job on its own thread as a producer feeding PlotterThread consumers through one
 * shared ConsumerProducerQueue. The run opens the batch's connection if needed, starts the
 * plotters with that connection, the queue and the listener, then runs an ENDF search for each
 * options entry and groups the hits by material into QueueItems. Progress and failures go to a
 * Listener, which prints to the console by default. stopIteration sets a volatile flag that only
 * halts queuing; the queue is then drained and closed, and the plotters are joined.
 */
package janus.test.barnbook;

import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ENDFSearchResult;
import janus.database.endf.ENDFSearchResults;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.tools.ConsumerProducerQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.brametro.tools.StringToolbox;

/**
 * Main class for generating a barnbook.
 */
public class BarnBookMainThread extends Thread {
	/**
	 * Default listener that prints to standard output; every method is synchronized on the one
	 * instance, so calls from several threads do not interleave their lines.
	 */
	private static class ConsoleListener implements BarnBookMainThread.Listener {
		public synchronized void message(String msg) {
			System.out.println(msg);
		}
		
		public synchronized void checkProducersProgression(String progression, AbsoluteRefs currentRefs) {
			// Formats the progression text to width 50 with StringToolbox.leftJustisfy before the
			// short form of the refs is appended.
			progression = StringToolbox.leftJustisfy(progression, 50); 
			System.out.println(progression + " : " + currentRefs.toShortString());
		}

		public synchronized void checkProducersAchieved() {
			System.out.println("END");
		}

		public synchronized void checkProducersException(Throwable t) {
			t.printStackTrace();
		}

		public synchronized void checkerError(String message) {
			System.out.println(message);
		}

		public synchronized void checkerException(String message, Throwable t) {
			System.out.println(message);
			t.printStackTrace();
		}

		public synchronized void checkerSuccess() {
		}

	}
	
	/**
	 * Replaced by setListener; calling it before start() makes the new value visible to run, since
	 * Thread.start orders earlier writes before the new thread's actions.
	 */
	private Listener listener = new ConsoleListener();
	private BarnBookBatches batches;
	/**
	 * Passed to the queue constructor as its capacity.
	 */
	private static final int QUEUE_CAPACITY = 2;
	private ConsumerProducerQueue queue;
	/**
	 * Volatile so that a stopIteration call from another thread is seen by the push loop in run;
	 * run resets it to false first, so a stop requested before run begins is discarded.
	 */
	private volatile boolean stop;
	
	/**
	 * One unit of work for a plotter: the options entry being processed, one material, and the set
	 * of cross-section refs found for that material across every dataset the search returned.
	 */
	public static class QueueItem {
		private BarnBookOptions options;
		private MaterialId materialId;
		private AbsoluteRefsSet endfRefsSet;
		
		public QueueItem(BarnBookOptions options, MaterialId materialId, AbsoluteRefsSet endfRefsSet) {
			this.options = options;
			this.materialId = materialId;
			this.endfRefsSet = endfRefsSet;
		}
		
		public BarnBookOptions getOptions() {
			return options;
		}
		
		public AbsoluteRefsSet getEndfRefsSet() {
			return endfRefsSet;
		}
		
		public MaterialId getMaterialId() {
			return materialId;
		}
	}
	
	
	public BarnBookMainThread(BarnBookBatches batches) {
		super("BarnBookMainThread");
		this.batches = batches;
		// Created once per instance and closed at the end of run, on both the normal and the
		// failure path.
		queue = new ConsumerProducerQueue(QUEUE_CAPACITY);
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void stopIteration() {
		stop = true;
	}
	
	/**
	 * Connects if needed, starts the plotters, then searches once per options entry and queues one
	 * item per material. It waits for the queue to drain, closes it and joins the plotters. Any
	 * throwable closes the queue and is printed. Either way the listener is told the run is over.
	 */
	public void run() {
		try {
			stop = false;
			listener.message("Open connection");
			JanisConnectionId connectionId = batches.getConnectionId(); 
			// state 1: not connected yet
			if (JanisConnectionsPool.getState(connectionId) == 1) {
				listener.message("Connect...");
				JanisConnectionsPool.connect(connectionId, false);
			} 
			// state 2: connection in progress
			while (JanisConnectionsPool.getState(connectionId) == 2) {
				// Yields in a loop, with no timeout, until the pool reports a state other than 2.
				Thread.yield();
			}
			JanisReadConnection connection = JanisConnectionsPool.getInstance().getConnection(connectionId);
			 
			listener.message("Create " + batches.getNbThreads() + " threads");
			int nbCheckerThreads = batches.getNbThreads();
			// Allowed range is 1 to 8; for example 0 or 9 throws before any plotter starts, and
			// the outer catch then closes the queue.
			if (nbCheckerThreads <= 0 || nbCheckerThreads > 8) {
				throw new IllegalStateException("Invalid number of threads");
			}
			Thread[] checkers = new Thread[nbCheckerThreads];
			for (int i = 0; i < nbCheckerThreads; i++) {
				// Every plotter shares the same read connection, queue and listener.
				checkers[i] = new PlotterThread(
						"Plotter" + i, 
						connection,
						queue, 
						listener);
				checkers[i].start();
			}
			
			
			Iterator itOptions = batches.getOptionsList().iterator();
			while (itOptions.hasNext()) {
				BarnBookOptions options = (BarnBookOptions) itOptions.next();
				
				AbsoluteRefs startRefs = new AbsoluteRefs(batches.getConnectionId());
				startRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
				listener.message("ENDF search");
				// New for each options entry, so items never mix materials from different entries;
				// keyed by MaterialId, which relies on its equals and hashCode.
				Map materialsLibrariesMap = new HashMap();
				ENDFSearchParameters searchParameters = options.getEndfSearchParams();
				ENDFSearchResults searchResults = (ENDFSearchResults) connection.search(searchParameters);
				while (searchResults.hasNext()) {
					ENDFSearchResult sr = (ENDFSearchResult) searchResults.next(); 
					// Skip fendl 2.1
					if (sr.getDatasetId().getName().equalsIgnoreCase("FENDL 2.1")) {
						System.out.println(sr.getDatasetId() + " " + sr.getMaterialId().toShortString() + " SKIP");
						continue;
					}
					System.out.println(sr.getDatasetId() + " " + sr.getMaterialId().toShortString());
					
					
					// Groups hits by material: for example, three results for one material from
					// two datasets and two MT numbers all land in one set, which gives one queue
					// item.
					AbsoluteRefsSet endfRefsSet = (AbsoluteRefsSet) materialsLibrariesMap.get(sr.getMaterialId());
					if (endfRefsSet == null) {
						endfRefsSet = new AbsoluteRefsHashSet();
						materialsLibrariesMap.put(sr.getMaterialId(), endfRefsSet);
					}
					AbsoluteRefs r = new AbsoluteRefs();
					r.setConnectionId(connectionId);
					r.setDatatypeId(DataTypeId.INTER_NEUTRON);
					r.setDatasetId(sr.getDatasetId());
					r.setCategoryId(CategoryId.CROSS);
					r.setMaterialId(sr.getMaterialId());
					// Each ref points at the cross-section data of one reaction, taking the
					// reaction from the result's MT number and setting data id slot 0 to
					// ENDF_CrossSection.ID.
					r.setDatablockId(new ReactionId(sr.getMT().getMt()));
					r.setDataId(0, ENDF_CrossSection.ID);
					endfRefsSet.add(r);
				}
				searchResults.close();
				
				Iterator it = materialsLibrariesMap.entrySet().iterator();
				// stop is only checked here, so after stopIteration each remaining options entry
				// is still searched, but no further items are queued.
				while (it.hasNext() && !stop) {
					Map.Entry entry = (Map.Entry) it.next();
					
					BarnBookMainThread.QueueItem qi = new BarnBookMainThread.QueueItem(
							options, 
							(MaterialId) entry.getKey(), 
							(AbsoluteRefsSet) entry.getValue());
			
					// A failed push is reported and skipped, and the loop moves on to the next
					// material.
					try {
						queue.push(qi);
					} catch (Throwable t) {
						listener.checkProducersException(t);
					}	
				}
			}
			
			
			System.out.println("Waiting for consumer thread(s) to empty queue");
			try {
				// Polls every 500 ms; an empty queue only means every item was taken, so the join
				// below is what waits for the plotter threads to end.
				while (!queue.isEmpty()) {
					Thread.sleep(500);
				}
				System.out.println("OK");
			} catch (InterruptedException e) {
				System.out.println("Interrupted !");
			}
			queue.close();
			System.out.println("Waiting for consumer thread(s) to die");
			for (int i = 0; i < nbCheckerThreads; i++) {
				checkers[i].join();
			}
			System.out.println("OK");
			listener.checkProducersAchieved();
		} catch (Throwable t) {
			// Also reached from the thread-count check or from a failed connection, search or
			// join; plotters already started are not joined on this path.
			queue.close();
			t.printStackTrace(System.out);
			listener.checkProducersAchieved();
		}
		
	}

	
	/**
	 * Forwards to the current listener; the three checker methods only delegate and add no locking
	 * of their own.
	 */
	public void checkerError(String message) {
		listener.checkerError(message);
	}

	
	public void checkerException(String message, Throwable t) {
		listener.checkerException(message, t);
	}

	
	public void checkerSuccess() {
		listener.checkerSuccess();
	}

	/**
	 * Callback set used by run and also handed to every PlotterThread, so implementations may
	 * receive calls from more than one thread.
	 */
	public interface Listener {
		public void message(String msg);
		public void checkProducersProgression(String progression, AbsoluteRefs currentRefs);
		public void checkProducersAchieved();
		public void checkProducersException(Throwable t);
		public void checkerError(String message);
		public void checkerException(String message, Throwable t);
		public void checkerSuccess();
	}

}
