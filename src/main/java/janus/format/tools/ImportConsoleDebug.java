/*
 * Prints one console line for each event, with the text chosen by event type. Progress lines read
 * the byte total, the bytes read and the queue fill from the engine at the moment of printing,
 * since the event carries only its own value. The end result uses the same text as
 * ImportConsoleShort, and event types not listed are still printed with their numeric type.
 */
package janus.format.tools;

/**
 * Verbose console output of the Import program: every event, with the bytes read and the use of
 * the write queue at each progress step.
 */
public class ImportConsoleDebug implements ImportListener {
    /**
     * Used only to read the progress counters and queue figures; the events carry everything else.
     */
    private final Import engine;

    public ImportConsoleDebug(Import engine) {
        this.engine = engine;
    }

    public void onImportEvent(ImportEvent e) {
        switch (e.getType()) {
        case ImportEvent.BEGIN_PHASE:
            System.out.println("BEGIN PHASE    " + e.getString());
            break;
        case ImportEvent.END_PHASE:
            System.out.println("END PHASE");
            break;
        case ImportEvent.BEGIN_FILE:
            System.out.println("BEGIN FILE     " + e.getString());
            break;
        case ImportEvent.END_FILE:
            System.out.println("END FILE");
            break;
        case ImportEvent.NEW_MATERIAL:
            System.out.println("MATERIAL       " + e.getMaterialId());
            break;
        // No material id is printed in this case, only the note that Z and A are unknown.
        case ImportEvent.NEW_MATERIAL_ZA_UNKOWN:
            System.out.println("MATERIAL       (Z,A unknown)");
            break;
        case ImportEvent.END_MATERIAL:
            System.out.println("END MATERIAL");
            break;
        case ImportEvent.NEW_PART:
            System.out.println("PART           " + e.getString());
            break;
        case ImportEvent.NEW_SUBPART:
            System.out.println("SUBPART        " + e.getString());
            break;
        case ImportEvent.PROGRESSION_TOTAL:
            System.out.println("TOTAL          " + e.getLong() + " bytes");
            break;
        // The position comes from the event, while the total and the queue used/capacity come from
        // the engine when the line is printed.
        case ImportEvent.PROGRESSION_POSITION:
            System.out.println("POSITION       " + e.getLong() + " / " + engine.getBytesTotal() + " bytes, queue "
                    + engine.getQueueUsed() + "/" + engine.getQueueCapacity());
            break;
        case ImportEvent.PROGRESSION_END:
            // Uses the engine's bytes-read count rather than any value carried by the event.
            System.out.println("PROGRESSION END, " + engine.getBytesRead() + " bytes read");
            break;
        case ImportEvent.IMPORT_WARNING:
            System.out.println("WARNING        " + e.getString());
            break;
        case ImportEvent.IMPORT_ERROR:
            System.out.println("ERROR          " + e.getString());
            break;
        case ImportEvent.IMPORT_MESSAGE:
            System.out.println("MESSAGE        " + e.getString());
            break;
        case ImportEvent.IMPORT_END:
            System.out.println("END            " + ImportConsoleShort.endResultText(e.getEndResult()));
            break;
        // Any event type not listed still gets a line showing its number, so nothing is silently
        // dropped.
        default:
            System.out.println("EVENT " + e.getType());
            break;
        }
    }
}
