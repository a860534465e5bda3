/*
 * Builds a wizard page laid out as one column: a read-only question, one check box per given name,
 * then a read-only help text. The subclass supplies both texts, which display() rewrites each time
 * the page is shown. The subclass also decides the following page from the checked states, which
 * nextButton() reads in the order of the names. The page never runs a task, and whether it is an
 * end page is fixed at construction.
 */
package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.brametro.tools.Java14Helper;

/**
 * Wizard page asking one question with one check box per item, followed by a help text.
 * nextButton() passes the checked state of every item to the subclass.
 */
public abstract class WizardPageCheckBoxes extends WizardPage
{
	/**
	 * Built once in initialize(); entry i matches names[i] and entry i of the array handed to
	 * nextButton(boolean[]).
	 */
	private JCheckBox jCheckBoxes[] = null;
	private JTextArea jTextAreaHelp = null;
	private JTextArea jTextAreaQuestion = null;

	private boolean endPage = false;

	/**
	 * @param names the label of each check box
	 * @param checked the initial state of each check box
	 */
	public WizardPageCheckBoxes(boolean endPage, String[] names, boolean[] checked)
	{
		super();
		this.endPage = endPage;
		// checked needs at least as many entries as names; extra entries are ignored.
		initialize(names, checked);
	}

	/**
	 * @see janus.gui.wizard.WizardPage#backButton()
	 */
	public void backButton()
	{}

	/**
	 * @see janus.gui.wizard.WizardPage#display()
	 */
	public void display()
	{
		// Only the texts are set here, so check box states chosen before going Back are kept.
		getJTextAreaQuestion().setText(getQuestion());
		getJTextAreaHelp().setText(getExplanation());
	}

	public abstract String getExplanation();

	public abstract String getQuestion();

	private JTextArea createTextArea(String name)
	{
		JTextArea textArea = new JTextArea();
		textArea.setName(name);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setFont(getUneditableTextAreasFont());
		// Focus traversal skips the text areas, so it reaches the check boxes directly.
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

	private void handleException(java.lang.Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}

	private void initialize(String[] names, boolean[] checked)
	{
		try
		{
			setName("PageCheckBoxes");
			setLayout(new GridBagLayout());
			setSize(364, 229);

			// Next free grid row: question at 0, boxes at 1 to n, help at n+1; two names give rows
			// 0, 1, 2 and 3.
			int gridY = 0;
			GridBagConstraints constraintsQuestion = new GridBagConstraints();
			constraintsQuestion.gridx = 0;
			constraintsQuestion.gridy = gridY++;
			constraintsQuestion.fill = GridBagConstraints.HORIZONTAL;
			constraintsQuestion.weightx = 1.0;
			constraintsQuestion.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaQuestion(), constraintsQuestion);

			jCheckBoxes = new JCheckBox[names.length];
			for (int i = 0; i < names.length; i++)
			{
				jCheckBoxes[i] = new JCheckBox(names[i], checked[i]);
				jCheckBoxes[i].setName("JCheckBox" + i);
				GridBagConstraints constraintsCheckBox = new GridBagConstraints();
				constraintsCheckBox.gridx = 0;
				constraintsCheckBox.gridy = gridY++;
				constraintsCheckBox.fill = GridBagConstraints.HORIZONTAL;
				// The left inset of 30 indents the boxes under the question.
				constraintsCheckBox.insets = new Insets(4, 30, 4, 4);
				add(jCheckBoxes[i], constraintsCheckBox);
			}

			GridBagConstraints constraintsHelp = new GridBagConstraints();
			constraintsHelp.gridx = 0;
			constraintsHelp.gridy = gridY++;
			constraintsHelp.fill = GridBagConstraints.HORIZONTAL;
			constraintsHelp.weightx = 1.0;
			constraintsHelp.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaHelp(), constraintsHelp);
		}
		catch (java.lang.Throwable ivjExc)
		{
			// A failure is reported and the constructor still returns, keeping whatever rows were
			// already added.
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
	 * @see janus.gui.wizard.WizardPage#nextButton()
	 */
	public WizardPage nextButton() throws WizardPageException
	{
		// With no names this is an empty array.
		boolean[] selected = new boolean[jCheckBoxes.length];
		for (int i = 0; i < jCheckBoxes.length; i++)
			selected[i] = jCheckBoxes[i].isSelected();
		return nextButton(selected);
	}

	public abstract WizardPage nextButton(boolean[] selected) throws WizardPageException;
}
