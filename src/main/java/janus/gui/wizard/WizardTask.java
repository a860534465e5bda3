package janus.gui.wizard;

import org.apache.log4j.Logger;

/**
 * A job run by a WizardPageTask in its own thread. The page polls isDone() and the progress
 * getters; once done, isSuccessfull() and getException() tell the outcome.
 */
public abstract class WizardTask extends Thread
{
	private static final Logger logger = Logger.getLogger(WizardTask.class);

	/**
	 * These fields are volatile so the polling page sees the values written by this task's thread.
	 */
	private volatile boolean done = false;
	private volatile boolean successfull = false;
	private volatile Throwable exception = null;

	public WizardTask(String name)
	{
		super(name);
	}

	/**
	 * The job itself.
	 * @return true if it succeeded
	 */
	public abstract boolean checkedRun() throws Exception;

	/**
	 * Length of the job, negative if not known yet.
	 */
	public abstract int getLength();

	/**
	 * Part of the length done, negative if not known yet.
	 */
	public abstract int getProgression();

	/**
	 * Text shown in the progress bar, or null.
	 */
	public abstract String getProgressionString();

	public final void run()
	{
		try
		{
			successfull = checkedRun();
		}
		catch (Throwable t)
		{
			// Throwable is caught, so errors as well as exceptions still end with done set, and
			// they are kept for getException().
			logger.error(getName() + " failed", t);
			exception = t;
			successfull = false;
		}
		// done is written last, so once isDone() returns true, the outcome and the exception are
		// already visible.
		done = true;
	}

	public boolean isDone()
	{
		return done;
	}

	public boolean isSuccessfull()
	{
		return successfull;
	}

	/**
	 * The exception that stopped the job, or null.
	 */
	public Throwable getException()
	{
		return exception;
	}
}
