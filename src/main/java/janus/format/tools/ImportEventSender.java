/*
 * Forwards import progress, structure and diagnostics to registered listeners as ImportEvent
 * objects, each sent synchronously through one locked loop over the inherited listener list.
 * Errors, exceptions and warnings are flattened into a single text before sending. Two byte
 * counters turn per-file read counts into one position across the whole phase. newPhase resets
 * that position and beginFile carries the previous file's bytes forward, so callers are expected
 * to start a phase, then begin each file before reporting bytes for it.
 */
package janus.format.tools;

import janus.database.BaseId;
import janus.database.MaterialId;
import janus.events.JanusEventSender;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatRefs;
import janus.format.Position;

import java.util.Iterator;

public class ImportEventSender extends JanusEventSender implements FormatFilterNotification, FormatFilterLogger {
  /**
   * Bytes from files already passed in the current phase: beginFile adds the previous file's count
   * here and newPhase sets it back to zero.
   */
  private long bytesReadTotal;
  /**
   * Latest byte count reported for the file in progress; bytesRead replaces it rather than adding
   * to it.
   */
  private long bytesReadCurrentFile;

  public ImportEventSender(Object source) {
    super(source);
  }

  /**
   * Calls each listener in turn on the caller's thread while holding this object's lock; every
   * registered listener must be an ImportListener, or the cast throws ClassCastException.
   */
  private void fireEvent(ImportEvent e) {
    synchronized (this) {
      Iterator it = listeners.iterator();
      while (it.hasNext())
        ((ImportListener)it.next()).onImportEvent(e);
    }
  }

  public void importEnd(int importResultCode, BaseId updatedBaseId) {
    fireEvent(new ImportEvent(source, ImportEvent.IMPORT_END, importResultCode, updatedBaseId));
  }

  /**
   * The phase event goes out first and then both counters are zeroed, so progress positions
   * restart from 0 in each phase.
   */
  public void newPhase(String phaseLabel) {
    fireEvent(new ImportEvent(source, ImportEvent.BEGIN_PHASE, phaseLabel));
    bytesReadTotal = 0;
    bytesReadCurrentFile = 0;
  }

  public void fireProgressionPosition(long pos) {
    fireEvent(new ImportEvent(source, ImportEvent.PROGRESSION_POSITION, pos));
  }

  public void fireProgressionTotal(long total) {
    fireEvent(new ImportEvent(source, ImportEvent.PROGRESSION_TOTAL, total));
  }

  public void fireProgressionEnd() {
    fireEvent(new ImportEvent(source, ImportEvent.PROGRESSION_END));
  }

  /**
   * The file event is sent before the counters move; the last count of the previous file is then
   * folded into the total, e.g. a file that ended at 300 bytes gives total 300, and bytesRead(50)
   * on the next file reports position 350.
   */
  public void beginFile(String label) {
    fireEvent(new ImportEvent(source, ImportEvent.BEGIN_FILE, label));
    bytesReadTotal += bytesReadCurrentFile;
    bytesReadCurrentFile = 0;
  }

  public void endFile() {
    fireEvent(new ImportEvent(source, ImportEvent.END_FILE));
  }

  public void message(String text) {
    fireEvent(new ImportEvent(source, ImportEvent.IMPORT_MESSAGE, text));
  }

  /**
   * Null parts are left out: error("Bad tag", null, p) sends "Bad tag @" followed by p's text,
   * with position placed before the format references when both are given.
   */
  public void error(String message, FormatRefs formatRefs, Position position) {
    StringBuffer sb = new StringBuffer();
    sb.append(message);
    if (position != null)
      sb.append(" @" + position.toString());
    if (formatRefs != null)
      sb.append(" @" + formatRefs.toString());
    fireEvent(new ImportEvent(source, ImportEvent.IMPORT_ERROR, sb.toString()));
  }


  /**
   * Class.toString prefixes "class ", so the text reads like "class java.io.IOException : reason",
   * and the " : reason" part is omitted when the throwable has no message.
   */
  public void exception(Throwable t) {
    StringBuffer sb = new StringBuffer();
    sb.append(t.getClass().toString());
    if (t.getMessage() != null) {
      sb.append(" : ");
      sb.append(t.getMessage());
    }
    fireEvent(new ImportEvent(source, ImportEvent.IMPORT_ERROR, sb.toString()));
  }

  public void exception(Throwable t, FormatRefs formatRefs, Position position) {
    StringBuffer sb = new StringBuffer();
    sb.append(t.getClass().toString());
    if (t.getMessage() != null) {
      sb.append(" : ");
      sb.append(t.getMessage());
    }
    if (position != null)
      sb.append(" @" + position.toString());
    if (formatRefs != null)
      sb.append(" @" + formatRefs.toString());
    fireEvent(new ImportEvent(source, ImportEvent.IMPORT_ERROR, sb.toString()));
  }

  /**
   * Detail is bracketed only when present, e.g. warning("Unknown unit", "mm2", null, null) sends
   * "Unknown unit [mm2]".
   */
  public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
    StringBuffer sb = new StringBuffer();
    sb.append(messageType);
    if (messageDetail != null) {
      sb.append(" [");
      sb.append(messageDetail);
      sb.append("]");
    }
    if (position != null)
      sb.append(" @" + position.toString());
    if (formatRefs != null)
      sb.append(" @" + formatRefs.toString());
    fireEvent(new ImportEvent(source, ImportEvent.IMPORT_WARNING, sb.toString()));
  }

  /**
   * Takes the running count within the current file, not a delta: after a total of 1000,
   * bytesRead(100) then bytesRead(250) report positions 1100 and 1250.
   */
  public void bytesRead(long bytesRead) {
    bytesReadCurrentFile = bytesRead;
    fireProgressionPosition(bytesReadTotal + bytesReadCurrentFile);
  }

  public void endMaterial() {
    fireEvent(new ImportEvent(source, ImportEvent.END_MATERIAL));
  }

  public void newMaterial(MaterialId materialId) {
    fireEvent(new ImportEvent(source, ImportEvent.NEW_MATERIAL, materialId));
  }

  public void newMaterialZAUnknown() {
    fireEvent(new ImportEvent(source, ImportEvent.NEW_MATERIAL_ZA_UNKOWN));
  }

  public void newPart(String label) {
    fireEvent(new ImportEvent(source, ImportEvent.NEW_PART, label));
  }

  public void newSubpart(String label) {
    fireEvent(new ImportEvent(source, ImportEvent.NEW_SUBPART, label));
  }
}
