/*
 * Runs a WizardTask while showing a text label and a progress bar, then moves the wizard on
 * automatically when the task finishes. display first shows the current progress, then starts a
 * PollingThread, and only then starts the task. Every 100 ms the thread queues a progress refresh
 * on the Swing event thread. Once the task reports that it is done, the thread queues
 * fireNextPage, which leads to nextButton passing the task's outcome to the subclass. Going back
 * is refused with an exception.
 */
package janus.gui.wizard;

import janus.JanisErrorHandler;
import janus.debug.Assertion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.brametro.tools.Java14Helper;

public abstract class WizardPageTask extends WizardPage
{

	private JLabel jLabelText = null;
	private JProgressBar jProgressBar = null;
	/**
	 * Supplied by the constructor and read both on the event thread and by the polling thread.
	 */
	WizardTask task = null;

	private boolean endPage;

	/**
	 * Holds only the page, and reads the task through it.
	 */
	private static class PollingThread extends Thread
	{
		final WizardPageTask page;
    
		public PollingThread(WizardPageTask page)
		{
			super("PollingThread");
			this.page = page;
		}

		public void run()
		{
			// isDone is checked before each sleep. The loop therefore ends at most one 100 ms
			// sleep after the task finishes, and it queues one refresh per pass.
			while (! page.task.isDone())
			{
		    	try
		    	{
		    		Thread.sleep(100);
					SwingUtilities.invokeLater
					( 
						new Runnable()  
						{ 
							public void run()  
							{ 
								// The task values are read when the event thread runs this
								// refresh, not when it is queued, so each refresh shows the latest
								// progress.
								page.displayProgress
								( 
									page.task.getLength(),
									page.task.getProgression(),
									page.task.getProgressionString()
								); 
							}
						}
					);
		    	}
		    	catch (InterruptedException e) {}
			}
			// This is queued after the last refresh, so the final progress is drawn before the
			// wizard advances. By the time nextButton checks isDone, the task has already
			// finished.
			SwingUtilities.invokeLater
			(
				new Runnable()
				{ public void run() { page.getEventSender().fireNextPage(); } }
			);
		}
	}
	
	public WizardPageTask(boolean endPage, WizardTask task)
	{
		super();
		this.task = task;
		this.endPage = endPage;
		initialize();
	}

	/**
	 * @see janus.gui.wizard.WizardPage#backButton()
	 */
	public void backButton()
	{ throw new IllegalStateException(); }

	/**
	 * @see janus.gui.wizard.WizardPage#display()
	 */
	public void display()
	{ 
		getJLabelText().setText(getText());
		// Shows the starting state right away instead of an empty bar during the first 100 ms.
		displayProgress(task.getLength(), task.getProgression(), task.getProgressionString());
		// Each call to display starts another polling thread and calls task.start again.
		PollingThread pollingThread = new PollingThread(this);
		pollingThread.start();
		task.start();
	}

	/* available pour le thread ! */
	final void displayProgress(int length, int value, String text)
	{
		JProgressBar pb = getJProgressBar();

		if (length < 0 || value < 0)
			// indetermine
		{
			boolean ok = Java14Helper.JProgressBar_setIndeterminate(pb, true);
			if (!ok)
			{
				// fake
				pb.setMinimum(0);
				pb.setMaximum(100);
				pb.setValue(0);
			}
		}
		else
			// determine
		{
			// Indeterminate mode is cleared in case an earlier call switched it on. The range then
			// becomes 0 to length, so length 200 with value 50 shows a quarter-filled bar.
			Java14Helper.JProgressBar_setIndeterminate(pb, false);
			pb.setMinimum(0);
	  		pb.setMaximum(length);
			pb.setValue(value);
		}	
		// The text is drawn on the bar because string painting is enabled when the bar is created.
		pb.setString(text);
	}
	
	/**
	 * Return the JLabelText property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelText()
	{
		if (jLabelText == null)
		{
			try
			{
				jLabelText = new javax.swing.JLabel();
				jLabelText.setName("JLabelText");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jLabelText;
	}

	/**
	 * Return the JProgressBar property value.
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar()
	{
		if (jProgressBar == null)
		{
			try
			{
				jProgressBar = new javax.swing.JProgressBar();
				jProgressBar.setName("JProgressBar");
				// Needed for the progress text set by displayProgress to appear on the bar.
				jProgressBar.setStringPainted(true);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jProgressBar;
	}

	public abstract String getText();

	/**
	 * Handle the given exception
	 */
	private void handleException(java.lang.Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * initialize this class.
	 */
	private void initialize()
	{
		try
		{
			setName("WizardPageTask");
			setLayout(new GridBagLayout());
			setSize(378, 254);

			GridBagConstraints constraintsJLabelText = new GridBagConstraints();
			constraintsJLabelText.gridx = 0;
			constraintsJLabelText.gridy = 0;
			constraintsJLabelText.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabelText.insets = new Insets(4, 4, 4, 4);
			// Label on row 0, and below it on row 1 the progress bar, which alone takes the extra
			// width.
			add(getJLabelText(), constraintsJLabelText);

			GridBagConstraints constraintsJProgressBar = new GridBagConstraints();
			constraintsJProgressBar.gridx = 0;
			constraintsJProgressBar.gridy = 1;
			constraintsJProgressBar.fill = GridBagConstraints.HORIZONTAL;
			constraintsJProgressBar.weightx = 1.0;
			constraintsJProgressBar.insets = new Insets(4, 4, 4, 4);
			add(getJProgressBar(), constraintsJProgressBar);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}

	/**
	 * @see janus.gui.wizard.WizardPage#isEndPage()
	 */
	public boolean isEndPage()
	{ return endPage; }

	/**
	 * @see janus.gui.wizard.WizardPage#isTaskPage()
	 */
	public boolean isTaskPage()
	{ return true; }

	/**
	 * @see janus.gui.wizard.WizardPage#nextButton()
	 */
	public WizardPage nextButton() throws WizardPageException
	{
		// Requires the task to have finished before its success flag and exception are read.
		Assertion.verify(task.isDone(),"! task.isDone()");
		return nextButton(task.isSuccessfull(), task.getException());
	}

	/**
	 * successful and exception come straight from the finished task. The exception is whatever the
	 * task recorded.
	 */
	public abstract WizardPage nextButton(boolean successful, Throwable exception) throws WizardPageException;

}
