package janus.test;

/**
 * Output of the check threads: the events, exceptions, successes and failures of the check
 * operations. One instance is shared by all the check threads of a run, so implementations may
 * be called from several threads at once.
 */
public interface CheckerThreadOutput {

    /**
     * @param message
     *            radical identifying the activity ("ENTITY" / "PRODUCE" / "START" ...)
     * @param detail
     *            detail of the action concerned (can be null)
     */
    public void checkerMessage(String message, String detail);

    /**
     * A message with no detail part.
     */
    public void checkerMessage(String message);

    /**
     * Reports an exception raised during a check operation, with a message describing where it
     * happened.
     */
    public void checkerException(String message, Throwable t);

    /**
     * One check operation succeeded.
     */
    public void checkerSuccess();

    /**
     * One check operation failed.
     */
    public void checkerError();

}
