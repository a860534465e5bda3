package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JTextArea;

import org.brametro.tools.Java14Helper;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * Wizard page asking for a file or a directory (JFileChooser selection mode), with a question and
 * a help text. nextButton() hands the chosen file to the subclass.
 */
public abstract class WizardPageDirectory extends WizardPage
{
	private JTextArea jTextAreaQuestion = null;
	private PathEditor pathEditor = null;
	private JTextArea jTextAreaHelp = null;

	private boolean endPage = false;
	private int mode;

	/**
	 * @param mode a JFileChooser selection mode, e.g. JFileChooser.DIRECTORIES_ONLY
	 */
	public WizardPageDirectory(boolean endPage, int mode)
	{
		super();
		this.endPage = endPage;
		// This must be assigned before initialize(), which builds the PathEditor from it. The
		// editor is built only once, so a later change of mode would not reach it.
		this.mode = mode;
		initialize();
	}

	/**
	 * @see janus.gui.wizard.WizardPage#backButton()
	 */
	public void backButton()
	{}

	/**
	 * The path is set from getInitialPath() only while the field is empty, so a path typed before
	 * going back is kept.
	 */
	public void display()
	{
		getJTextAreaQuestion().setText(getQuestion());
		if (getPathEditor().getPath().length() == 0)
			getPathEditor().setFile(getInitialPath());
		getJTextAreaHelp().setText(getExplanation());
	}

	public abstract String getExplanation();

	/**
	 * @return the path shown first, or null
	 */
	public File getInitialPath()
	{ return null; }

	public abstract String getQuestion();

	private JTextArea createTextArea(String name)
	{
		JTextArea textArea = new JTextArea();
		textArea.setName(name);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setFont(getUneditableTextAreasFont());
		Java14Helper.Component_setFocusable(textArea, false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}

	private JTextArea getJTextAreaHelp()
	{
		if (jTextAreaHelp == null)
			jTextAreaHelp = createTextArea("JTextAreaHelp");
		return jTextAreaHelp;
	}

	private JTextArea getJTextAreaQuestion()
	{
		if (jTextAreaQuestion == null)
			jTextAreaQuestion = createTextArea("JTextAreaQuestion");
		return jTextAreaQuestion;
	}

	private PathEditor getPathEditor()
	{
		if (pathEditor == null)
		{
			pathEditor = new PathEditor(mode);
			pathEditor.setName("PathEditor");
		}
		return pathEditor;
	}

	private void handleException(java.lang.Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}

	private void initialize()
	{
		try
		{
			setName("PageDirectory");
			setLayout(new GridBagLayout());
			// Rows: the question is row 0, the path editor row 1 (indented 30 like the choices of
			// the other pages), and the help row 2.
			setSize(364, 229);

			GridBagConstraints constraintsQuestion = new GridBagConstraints();
			constraintsQuestion.gridx = 0;
			constraintsQuestion.gridy = 0;
			constraintsQuestion.fill = GridBagConstraints.HORIZONTAL;
			constraintsQuestion.weightx = 1.0;
			constraintsQuestion.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaQuestion(), constraintsQuestion);

			GridBagConstraints constraintsPath = new GridBagConstraints();
			constraintsPath.gridx = 0;
			constraintsPath.gridy = 1;
			constraintsPath.fill = GridBagConstraints.HORIZONTAL;
			constraintsPath.weightx = 1.0;
			constraintsPath.insets = new Insets(4, 30, 4, 4);
			add(getPathEditor(), constraintsPath);

			GridBagConstraints constraintsHelp = new GridBagConstraints();
			constraintsHelp.gridx = 0;
			constraintsHelp.gridy = 2;
			constraintsHelp.fill = GridBagConstraints.HORIZONTAL;
			constraintsHelp.weightx = 1.0;
			constraintsHelp.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaHelp(), constraintsHelp);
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
	{ return false; }

	/**
	 * An empty path or a URL is refused, the page stays.
	 */
	public WizardPage nextButton() throws WizardPageException
	{
		// The exception carries the path editor, so the user is sent back to the field to correct.
		if (getPathEditor().getPath().length() == 0 || getPathEditor().isURL())
			throw new WizardPageException("Please select a path", getPathEditor());
		// getFile() is reached only after both checks, so it never sees an empty path or a URL.
		return nextButton(getPathEditor().getFile());
	}

	public abstract WizardPage nextButton(File selection) throws WizardPageException;
}
