package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.brametro.tools.Frames;

/**
 * Dialog showing a chain of WizardPages with Back, Next (Finish on an end page) and Cancel. Each
 * page decides which page follows; the pages left are kept so Back returns to them, back to the
 * last task page at most: a task is never run twice.
 */
public abstract class WizardDialog extends JDialog implements WizardPageListener, ActionListener
{
	private static final Logger logger = Logger.getLogger(WizardDialog.class);

	public static final long serialVersionUID = 5350643909130537284L;

	private JPanel jPanelPage = null;
	private JButton jButtonBack = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;

	private WizardPage currentPage = null;
	/**
	 * These are the pages shown before the current one, the most recent last. The list is emptied
	 * at a task page and by setStartPage.
	 */
	private LinkedList previousPages = new LinkedList();

	public WizardDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		// initialize calls getDialogName from the constructor, before subclass fields are set, so
		// that method must not rely on them.
		initialize();
	}

	public WizardDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		initialize();
	}

	/**
	 * The name under which the dialog bounds are saved.
	 */
	protected abstract String getDialogName();

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == getJButtonNext())
				onNext();
			else if (e.getSource() == getJButtonBack())
				onBack();
			else if (e.getSource() == getJButtonCancel())
				dispose();
		}
		catch (Throwable t)
		{
			JanisErrorHandler.catchError(t);
		}
	}

	public void dispose()
	{
		Frames.saveValues(this);
		super.dispose();
	}

	private JButton getJButtonBack()
	{
		if (jButtonBack == null)
		{
			jButtonBack = new JButton("< Back");
			jButtonBack.setName("JButtonBack");
			jButtonBack.addActionListener(this);
		}
		return jButtonBack;
	}

	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new JButton("Cancel");
			jButtonCancel.setName("JButtonCancel");
			jButtonCancel.addActionListener(this);
		}
		return jButtonCancel;
	}

	private JButton getJButtonNext()
	{
		if (jButtonNext == null)
		{
			jButtonNext = new JButton("Next >");
			jButtonNext.setName("JButtonNext");
			jButtonNext.addActionListener(this);
		}
		return jButtonNext;
	}

	private JPanel getJPanelPage()
	{
		if (jPanelPage == null)
		{
			jPanelPage = new JPanel(new BorderLayout());
			jPanelPage.setName("JPanelPage");
			jPanelPage.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		}
		return jPanelPage;
	}

	private void initialize()
	{
		setName(getDialogName());
		// Closing from the window frame also goes through dispose, so the bounds are saved.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(480, 340);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(getJButtonBack());
		buttons.add(getJButtonNext());
		buttons.add(getJButtonCancel());
		JPanel content = new JPanel(new BorderLayout());
		content.add(getJPanelPage(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		Frames.initializeJDialog(this);
	}

	private void onBack()
	{
		if (previousPages.isEmpty())
			return;
		// The current page is told before it is replaced, so it can react while still shown.
		currentPage.backButton();
		showPage((WizardPage) previousPages.removeLast());
	}

	/**
	 * Finish closes the dialog; otherwise the current page gives the next one. A
	 * WizardPageException keeps the current page and shows its message.
	 */
	private void onNext()
	{
		// On an end page the button reads Finish and closes the dialog without asking the page.
		if (currentPage.isEndPage())
		{
			dispose();
			return;
		}
		WizardPage next;
		try
		{
			next = currentPage.nextButton();
		}
		catch (WizardPageException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
			if (e.getFocus() != null)
				e.getFocus().requestFocus();
			return;
		}
		// a task runs once: the pages before it can't be shown again
		if (currentPage.isTaskPage())
			previousPages.clear();
		else
			previousPages.addLast(currentPage);
		showPage(next);
	}

	/**
	 * A task page asks for the next page once its task is done.
	 */
	public void onWizardPageEvent(WizardPageEvent e)
	{
		// Only events from the page on display count, so a page already left can't move the
		// wizard.
		if (e.getSource() == currentPage && e.getType() == WizardPageEvent.NEXT_PAGE)
			onNext();
	}

	/**
	 * The first page of the wizard.
	 */
	protected void setStartPage(WizardPage page)
	{
		previousPages.clear();
		showPage(page);
	}

	private void showPage(WizardPage page)
	{
		// A null page throws here.
		logger.debug("show " + page.getClass().getName());
		if (currentPage != null)
		{
			// The left page is detached so its later events no longer reach this dialog.
			currentPage.getEventSender().removeListener(this);
			getJPanelPage().remove(currentPage);
		}
		currentPage = page;
		page.getEventSender().addListener(this);
		getJPanelPage().add(page, BorderLayout.CENTER);
		boolean task = page.isTaskPage();
		// Back is off on task pages, which run once, on end pages, and on a page with nothing
		// before it.
		getJButtonBack().setEnabled(!task && !page.isEndPage() && !previousPages.isEmpty());
		// A task page moves on only through its NEXT_PAGE event, never through the button.
		getJButtonNext().setEnabled(!task);
		getJButtonNext().setText(page.isEndPage() ? "Finish" : "Next >");
		getJButtonCancel().setEnabled(!task && !page.isEndPage());
		page.display();
		// The panel's children changed after the dialog was laid out, so it must be laid out and
		// painted again.
		getJPanelPage().revalidate();
		getJPanelPage().repaint();
	}
}
