/*
 * Keeps a single, process-wide list of equations, each paired with an auto-apply flag, and stores
 * it as a serialized object file in the user's home directory whose name includes the version
 * source. getInstance loads that file on first use, or starts with an empty pool. Each change made
 * through addEquation, removeEquation or setAutoApply first notifies listeners through the event
 * sender, then rewrites the whole file.
 */
package janus.data.calculus;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.Versions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Made serializable
 */
public class EquationsPool implements Serializable {
	
	/**
	 * The same value is used by the nested entry class and by ExtendedRangeFunction; changing it
	 * makes files saved earlier fail to load, and load then falls back to an empty pool.
	 */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/** 
	 * Logger for this class
	 */
	private static final Logger logger = Logger.getLogger( EquationsPool.class );

	/**
	 * Created lazily by getInstance; null until the first call.
	 */
	private static EquationsPool instance;

	private static final String FILE_NAME_PREFIX = "janis_";
	
	private static final String FILE_NAME_SUFFIX = "_equations.bin";
	
	/**
	 * Transient, so a pool read back by load has no sender and no listeners; getEventSender
	 * creates one on demand, which is why the methods go through that getter rather than the
	 * field.
	 */
	private transient EquationsPoolEventSender eventSender = null;

	private List entriesList = new ArrayList();
	
	
	/**
	 * Private for Singleton
	 */
	private EquationsPool() {}

	/**
	 * The new entry starts with auto-apply off. Duplicate names are not rejected, so getEntry will
	 * only ever find the first of them.
	 */
	public void addEquation(Equation newEquation) {
		EquationsPoolEntry newEntry = new EquationsPoolEntry(newEquation, false);
		this.entriesList.add(newEntry);
		this.getEventSender().fireEntryAdded(newEntry);
		EquationsPool.save(this);
	}

	public void addEquationsPoolListener(EquationsPoolListener listener) {
		logger.debug( "addEquationsPoolListener(" + listener.getClass() + ")" );
		this.getEventSender().addListener(listener);
	}

	/**
	 * Linear search by equation name; returns the first match, or null when no entry has that
	 * name.
	 */
	private EquationsPoolEntry getEntry(String equationName) {
		Iterator it = this.entriesList.iterator();
		while (it.hasNext()) {
			EquationsPoolEntry entry = (EquationsPoolEntry) it.next();
			if (entry.getEquation().getName().equals(equationName)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Returns the backing list itself; additions or removals made through it bypass both the
	 * events and the save done by the pool's own methods.
	 */
	public List getEquationsPoolEntries() {
		return this.entriesList;
	}
		
	public EquationsPoolEventSender getEventSender() {
		if (this.eventSender == null) {
			this.eventSender = new EquationsPoolEventSender(this);
		}
		return this.eventSender;
	}

	/**
	 * A missing or unreadable file yields null from load, and an empty pool is used instead;
	 * nothing is written until the first change.
	 */
	public static EquationsPool getInstance() {
		if (instance == null ) {
			instance = EquationsPool.load();
			if (instance == null) {
				instance = new EquationsPool();
			}
		}
		return instance;
	}
	
	/**
	 * Each failure, including a class-version mismatch, is logged and turned into null so that
	 * getInstance still returns a pool.
	 */
	private static EquationsPool load() {
		try {
			File file = new File(
				System.getProperty("user.home"),
				FILE_NAME_PREFIX + Versions.getVersionSource() + FILE_NAME_SUFFIX);
			if (!file.exists()) {
				return null;
			}
			JanisObjectInputStream in =
				new JanisObjectInputStream(new FileInputStream(file));
			EquationsPool result = (EquationsPool) in.readObject();
			in.close();
			return result;
		} catch (InvalidClassException e) {
			logger.error( "Can't load Equations pool (InvalidClassException)" );
			return null;
		} catch (IOException e) { 
			logger.error( "Can't load Equations pool (I/O)", e );
			return null;
		} catch (ClassNotFoundException e) { 
			logger.error( "Can't load Equations pool (CNF)", e );
			return null;
		} catch (Throwable t) {
			logger.error( "Can't load Equations pool", t );
			return null;
		}
	}

	/**
	 * An unknown name throws before anything is changed, so listeners and the file see nothing.
	 */
	public void removeEquation(String equationName) {
		EquationsPoolEntry entry = this.getEntry(equationName);
		if (entry == null) {
			throw new RuntimeException("Equation " + 
				"[" + equationName + "]" + " not found in pool");
		}
		this.entriesList.remove(entry);
		this.getEventSender().fireEntryRemoved(entry);
		EquationsPool.save(this);
	}

	public void removeEquationsPoolListener(EquationsPoolListener listener) {
		logger.debug( "removeEquationsPoolListener(" + listener.getClass() + ")" );
		this.getEventSender().removeListener(listener);
	}
	
	/**
	 * Builds the same file name as load, so the two must stay in step. The old file is deleted and
	 * the whole pool is written again. Write errors are only logged, which leaves the in-memory
	 * pool ahead of the file.
	 */
	private static void save(EquationsPool pool) {
		try {
			File file = new File(
				System.getProperty("user.home"),
				FILE_NAME_PREFIX + Versions.getVersionSource() + FILE_NAME_SUFFIX);
			if (file.exists()) {
				file.delete();
			}
			JanisObjectOutputStream out =
				new JanisObjectOutputStream(new FileOutputStream(file));
			out.writeObject(pool);
			out.close();
		} catch (IOException e) {
			logger.error( "Can't save Equations pool (I/O)", e );
		}
	}
	
	public void setAutoApply(String equationName, boolean autoApply) {
		EquationsPoolEntry entry = this.getEntry(equationName);
		// Setting the value the entry already has does nothing: no event and no save.
		if (entry.isAutoApply() == autoApply) {
			return;
		}
		entry.setAutoApply(autoApply);
		this.getEventSender().fireEntryAutoApplyChanged(entry);
		EquationsPool.save(this);
	}
		
	public static class EquationsPoolEntry implements Serializable {
		
		public static final long serialVersionUID = 5350643909130537284L;
		
		private Equation equation;
		
		private boolean autoApply;

		public EquationsPoolEntry(Equation equation, boolean autoApply) {
			this.equation = equation;
			this.autoApply = autoApply;
		}

		/**
		 * @return Returns the equation.
		 */
		public Equation getEquation() {
			return this.equation;
		}

		/**
		 * @return Returns the autoApply.
		 */
		public boolean isAutoApply() {
			return this.autoApply;
		}

		/**
		 * @param autoApply The autoApply to set.
		 */
		public void setAutoApply(boolean autoApply) {
			this.autoApply = autoApply;
		}
	}
}
