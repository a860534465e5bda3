package janus.format;

import janus.database.MaterialId;

/**
 * Receives the progress of a parse: materials begun and ended, parts (MF) and subparts (MT)
 * entered, and the number of bytes read so far.
 */
public interface FormatFilterNotification {
	/**
	 * Takes the offset reached so far, not the bytes since the last call.
	 */
	public void bytesRead(long bytesRead);
	public void endMaterial();
	public void newMaterial(MaterialId materialId);
	public void newMaterialZAUnknown();
	public void newPart(String label);
	public void newSubpart(String label);
}
