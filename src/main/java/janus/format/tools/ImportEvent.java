/*
 * An event that carries an int id from the constants below and a payload whose type depends on the
 * constructor: nothing, an EndResult, a Long, a MaterialId or a String. The payload is stored in
 * the inherited message field. Each getter casts that field, so callers must pick the getter that
 * matches how the event was built; a mismatch throws ClassCastException.
 */
package janus.format.tools;

import janus.database.BaseId;
import janus.database.MaterialId;
import janus.events.JanusEvent;

/**
 * Evenement generique pour capturer les notification survenant durant l'import.
 */
public class ImportEvent extends JanusEvent {
	/**
	 * Ids are grouped by tens: 1 to 9 for phases, files and materials, 20s for progression, 30s
	 * for messages and 40 for the end of the import.
	 */
	public static final int BEGIN_PHASE                = 1;
	public static final int END_PHASE                  = 2;
	public static final int BEGIN_FILE                 = 3;
	public static final int END_FILE                   = 4;
	public static final int NEW_MATERIAL               = 5;
	public static final int NEW_MATERIAL_ZA_UNKOWN     = 6;
	public static final int END_MATERIAL               = 7;
	public static final int NEW_PART                   = 8;
	public static final int NEW_SUBPART                = 9;
	public static final int PROGRESSION_TOTAL          = 20;	
	public static final int PROGRESSION_POSITION       = 21;
	public static final int PROGRESSION_END            = 22;
	public static final int IMPORT_WARNING             = 30;
	public static final int IMPORT_ERROR               = 31;
	public static final int IMPORT_MESSAGE             = 32;	
	public static final int IMPORT_END                 = 40;
	
	/**
	 * Final outcome of an import: one of the three result codes below, plus the id of the base
	 * that was updated.
	 */
	public static class EndResult {
		public static final int IMPORT_RESULT_SUCCESS = 1;
		public static final int IMPORT_RESULT_FAILURE = 2;
		public static final int IMPORT_RESULT_INTERRUPTED = 3;
		private int importResultCode;
		private BaseId updatedBaseId;
		public EndResult(int importResultCode,BaseId updatedBaseId) {
			this.importResultCode = importResultCode;
			this.updatedBaseId = updatedBaseId;
		}
		public int getImportResultCode() {
			return importResultCode;
		}
		public BaseId getUpdatedBaseId() {
			return updatedBaseId;
		}
	}

	public ImportEvent(Object source,int id) {
		super(source,id,null);
	}
	
	public ImportEvent(Object source,int id,int importResultCode,BaseId updatedBaseId) {
		super(source,id,new EndResult(importResultCode,updatedBaseId));
	}
	
	/**
	 * The value is boxed in a Long so that getLong can read it back.
	 */
	public ImportEvent(Object source,int id,long l) {
		super(source,id,new Long(l));
	}
	
	public ImportEvent(Object source,int id,MaterialId materialId) {
		super(source,id,materialId);
	}
	
	public ImportEvent(Object source,int id,String message) {
		super(source,id,message);
	}
	
	public EndResult getEndResult() {
		return (EndResult) message;
	}
	
	public long getLong() {
		return ((Long) message).longValue();
	}
	
	public MaterialId getMaterialId() {
		return (MaterialId) message;
	}
	
	/**
	 * Uses toString, so it works for any non-null payload, but throws NullPointerException for
	 * events built without one.
	 */
	public String getString() {
		return message.toString();
	}

}
