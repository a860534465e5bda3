package janus.format.tools;

/**
 * Console output of the Import program: phases, files, messages, warnings and errors, the
 * progress by steps of 10 % and the end result.
 */
public class ImportConsoleShort implements ImportListener {
    private final Import engine;
    /**
     * -1 matches no step, so the first position after a total always prints, including 0 %.
     */
    private int lastPercent = -1;

    public ImportConsoleShort(Import engine) {
        this.engine = engine;
    }

    public void onImportEvent(ImportEvent e) {
        switch (e.getType()) {
        case ImportEvent.BEGIN_PHASE:
            System.out.println("* " + e.getString());
            break;
        case ImportEvent.BEGIN_FILE:
            System.out.println("  " + e.getString());
            break;
        case ImportEvent.PROGRESSION_TOTAL:
            // A new total starts the steps again, so its first step is printed even if it equals
            // the last one shown.
            lastPercent = -1;
            break;
        case ImportEvent.PROGRESSION_POSITION:
            long total = engine.getBytesTotal();
            // Nothing prints while the total is zero or unset, which also keeps the division below
            // from dividing by zero.
            if (total > 0) {
                // The event's position starts again with each file's phase; the engine's count
                // goes on over all the files, as the total does.
                int percent = (int) (engine.getBytesRead() * 10 / total) * 10;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    System.out.println("  " + percent + " %");
                }
            }
            break;
        case ImportEvent.IMPORT_WARNING:
            System.out.println("WARNING : " + e.getString());
            break;
        case ImportEvent.IMPORT_ERROR:
            System.out.println("ERROR : " + e.getString());
            break;
        case ImportEvent.IMPORT_MESSAGE:
            System.out.println(e.getString());
            break;
        case ImportEvent.IMPORT_END:
            System.out.println(endResultText(e.getEndResult()));
            break;
        default:
            break;
        }
    }

    /**
     * Any result code other than success or interrupted is reported as a failure.
     */
    static String endResultText(ImportEvent.EndResult endResult) {
        switch (endResult.getImportResultCode()) {
        case ImportEvent.EndResult.IMPORT_RESULT_SUCCESS:
            return "Import done in " + endResult.getUpdatedBaseId();
        case ImportEvent.EndResult.IMPORT_RESULT_INTERRUPTED:
            return "Import interrupted, " + endResult.getUpdatedBaseId() + " unchanged";
        default:
            return "Import failed for " + endResult.getUpdatedBaseId();
        }
    }
}
