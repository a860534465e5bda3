package janus.format;

import janus.database.MaterialId;
import janus.db.AbsoluteRefs;

// Holds the output context (output, logger, ...) and the local state that changes during parsing
public abstract class FormatFilterContext {

	public FormatFilterOutput output; // used to insert Data
	public FormatFilterLogger logger; // used to put warning/error messages
	public AbsoluteRefs currentRefs; // references of the currently parsed data
	public FormatFilterStatistics statistics = null; // used to store statistics visited items
	protected FormatFilterNotification notification = null; // used to send notification when a material starts or ends

	public FormatFilterContext() {
	    logger = null;
	    output = null;
	    statistics = null;
	    currentRefs = new AbsoluteRefs();
	}

	public void setNotification(FormatFilterNotification notification) {
		this.notification = notification;
	}
	
	public void endMaterial() {
		if (notification != null) {
			notification.endMaterial();
		}
	}
	
	/**
	 * The logger is not null-checked, so it must be assigned before any exception or warning is
	 * reported.
	 */
	public void exception(Throwable t) {
		logger.exception(t,getCurrentFormatRefs(),getCurrentFormatStreamPosition());
	}
	
	public void extrema(String key, double value) {
		// Statistics are optional: while null, extrema, statistic and sum do nothing.
		if (statistics != null) {
			statistics.extrema(key,value,getCurrentFormatRefs());
		}
	}
	
	public abstract FormatRefs getCurrentFormatRefs();
	
	public abstract Position getCurrentFormatStreamPosition();
	
	public void newMaterial(MaterialId mid) {
		// Notification is optional: while null, material start and end events are dropped.
		if (notification != null) {
			notification.newMaterial(mid);
		}
	}
	
	public void newMaterialZAUnknown() {
		if (notification != null) {
			notification.newMaterialZAUnknown();
		}
	}
	
	public void statistic(String keyType, String keyDetail) {
		if (statistics != null) {
			statistics.statistic(keyType,keyDetail,getCurrentFormatRefs());
		}
	}
	
	/**
	 * Unlike the other statistics calls, sums carry no current refs.
	 */
	public void sum(String key, int nb) {
		if (statistics != null) {
			statistics.sum(key,nb);
		}
	}
	
	public void warning(String message) {
		// A single-message warning is passed on with a null detail.
		logger.warning(message,null,getCurrentFormatRefs(),getCurrentFormatStreamPosition());
	}
	
	public void warning(String messageType, String messageDetail) {
		logger.warning(messageType,messageDetail,getCurrentFormatRefs(),getCurrentFormatStreamPosition());
	}
}
