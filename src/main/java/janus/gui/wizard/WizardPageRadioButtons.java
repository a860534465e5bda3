/*
 * Shows a question, a column of mutually exclusive radio-button choices and a help text, then
 * reports the chosen index to the subclass. The constructor calls initialize, which asks the
 * subclass for its choices and lays out one row per line of choice text. Only one button can be
 * selected at a time, and that is enforced by onItemEvent rather than by a ButtonGroup. Selecting
 * a button clears the others, and deselecting the only selected button selects it again. When Next
 * is pressed, nextButton finds the selected index and passes it to the abstract nextButton(int).
 */
package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.brametro.tools.Java14Helper;

public abstract class WizardPageRadioButtons extends WizardPage
{

	/**
	 * One shared instance listens to every radio button and forwards each selection or deselection
	 * to onItemEvent, which relies on jRadioButtons being filled.
	 */
	class SwingEventHandler implements ItemListener
	{

		public void itemStateChanged(ItemEvent e)
		{ onItemEvent(e); }
	}

	private SwingEventHandler swingEventHandler = new SwingEventHandler();
	/**
	 * Holds one slot per choice, in getChoices order, so a slot's index is the value later passed
	 * to nextButton(int). It is allocated in initialize and each slot is filled by
	 * getJRadioButtonChoice.
	 */
	private JRadioButton jRadioButtons[] = null;
	private JTextArea jTextAreaHelp = null;
	private JTextArea jTextAreaQuestion = null;

	/**
	 * Fixed at construction and returned unchanged by isEndPage.
	 */
	private boolean endPage = false;

	public WizardPageRadioButtons(boolean endPage)
	{
		super();
		this.endPage = endPage;
		initialize();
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
		// The question and help come from the subclass each time the page is shown, so calling
		// display again replaces the earlier text.
		getJTextAreaQuestion().setText(getQuestion()); 
		getJTextAreaHelp().setText(getExplanation());
	}

	/**
	 * Called once, from the constructor through initialize, before any subclass field initializers
	 * have run, so implementations must not depend on the subclass's own instance fields. Each
	 * element's toString is displayed, and newlines split it into several lines.
	 */
	public abstract Object[] getChoices();

	public abstract String getExplanation();

	/**
	 * Builds a new label on each call for a continuation line of a choice. It takes the
	 * look-and-feel foreground, background and font of radio buttons so the line matches the
	 * button text above it. It returns null after reporting any failure.
	 */
	private JLabel getJLabelChoice(String label)
	{
	    JLabel jLabel = null;
	    try {
			jLabel = new javax.swing.JLabel();
			jLabel.setName("JLabelChoice_"+label);
			jLabel.setText(label);

			jLabel.setForeground(UIManager.getLookAndFeelDefaults().getColor("RadioButton.foreground"));
			jLabel.setBackground(UIManager.getLookAndFeelDefaults().getColor("RadioButton.background"));
			jLabel.setFont(UIManager.getLookAndFeelDefaults().getFont("RadioButton.font"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
			return null;
		}
	    return jLabel;
	}

	/**
	 * Return the radio button of the given choice, creating it if needed.
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonChoice(int i, String label)
	{
		// i must be a valid index into the array allocated in initialize. A button that already
		// exists is returned as is, and the label is ignored.
		if (jRadioButtons[i] == null)
		{
			try
			{
				jRadioButtons[i] = new javax.swing.JRadioButton();
				jRadioButtons[i].setName("JRadioButtonChoice1");
				jRadioButtons[i].setText(label);
				// Only the first choice starts selected, so nextButton finds a selection even if
				// the user never clicks.
				jRadioButtons[i].setSelected(i==0);
				// The listener is attached after the initial selection is set, so that first
				// setSelected sends no event to onItemEvent.
				jRadioButtons[i].addItemListener(swingEventHandler);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jRadioButtons[i];
	}

	/**
	 * Created on first use. It is transparent, read-only, not focusable and word-wrapped, so it
	 * reads like a label that can wrap long help text.
	 */
	private JTextArea getJTextAreaHelp()
	{
		if (jTextAreaHelp == null)
		{
			try
			{
				jTextAreaHelp = new javax.swing.JTextArea();
				jTextAreaHelp.setName("JTextAreaHelp");

				jTextAreaHelp.setOpaque(false);
				jTextAreaHelp.setEditable(false);

				jTextAreaHelp.setFont(getUneditableTextAreasFont());

				Java14Helper.Component_setFocusable(jTextAreaHelp, false);
				jTextAreaHelp.setLineWrap(true);
				jTextAreaHelp.setWrapStyleWord(true);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jTextAreaHelp;
	}

	/**
	 * Configured the same way as the help area, for the question shown above the choices.
	 */
	private JTextArea getJTextAreaQuestion()
	{
		if (jTextAreaQuestion == null)
		{
			try
			{
				jTextAreaQuestion = new javax.swing.JTextArea();
				jTextAreaQuestion.setName("JTextAreaQuestion");

				jTextAreaQuestion.setOpaque(false);
				jTextAreaQuestion.setEditable(false);

				jTextAreaQuestion.setFont(getUneditableTextAreasFont());

				Java14Helper.Component_setFocusable(jTextAreaQuestion, false);

				jTextAreaQuestion.setLineWrap(true);
				jTextAreaQuestion.setWrapStyleWord(true);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jTextAreaQuestion;
	}

	public abstract String getQuestion();

	/**
	 * Handle the given exception
	 */
	private void handleException(java.lang.Throwable exception)
	{
		// Failures are only reported here. The caller goes on with whatever components were
		// already built.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * initialize this class.
	 */
	private void initialize()
	{
		// choicesLeftGap indents every radio button. choicesLabelLeftGap stays at -1 until the
		// first multi-line choice needs it, and is then computed once.
		int choicesLeftGap = 30;
		int choicesLabelLeftGap = -1;
		try
		{
			setName("PageMultipleChoices");
			setLayout(new GridBagLayout());
			setSize(364, 229);

			// Counts rows downward: question, then one row per line of each choice, then help. For
			// example, choices "A" and "B\nC" give question 0, A 1, B 2, C 3, help 4.
			int gridY = 0;

			GridBagConstraints constraintsJTextAreaQuestion = new GridBagConstraints();
			constraintsJTextAreaQuestion.gridx = 0;
			constraintsJTextAreaQuestion.gridy = gridY++;
			constraintsJTextAreaQuestion.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextAreaQuestion.weightx = 1.0;
			constraintsJTextAreaQuestion.insets = new Insets(4,4,4,4);
			add(getJTextAreaQuestion(), constraintsJTextAreaQuestion);

			Object choices[] = getChoices();
			jRadioButtons = new JRadioButton[choices.length];
			for (int i=0; i<choices.length; i++)
			{
				GridBagConstraints constraintsJRadioButtonChoice = new GridBagConstraints();
				constraintsJRadioButtonChoice.gridx = 0;
				constraintsJRadioButtonChoice.gridy = gridY++;
				constraintsJRadioButtonChoice.fill = GridBagConstraints.HORIZONTAL;
				String choiceStr = choices[i].toString();
				// For a multi-line choice, the button carries the first line and gets no bottom
				// inset, so the labels that follow sit close under it.
				if (choiceStr.indexOf('\n')>=0 )
				{
					constraintsJRadioButtonChoice.insets = new Insets(4,choicesLeftGap,0,4);
					// StringTokenizer skips empty tokens, so blank lines are dropped. For example,
					// "B\n\nC" yields only B and C.
					StringTokenizer st = new StringTokenizer(choiceStr, "\n");
					String firstLine = st.nextToken();
					add(getJRadioButtonChoice(i, firstLine), constraintsJRadioButtonChoice);
					
					// align the following lines with the radio button's text
					if (choicesLabelLeftGap<0) {
  					    int textIconGap = UIManager.getLookAndFeelDefaults().getInt("RadioButton.textIconGap");
					    int iconWidth = UIManager.getLookAndFeelDefaults().getIcon("RadioButton.icon").getIconWidth();
					    // The labels start where the button text starts: the button indent, plus
					    // the radio icon width, plus the gap between icon and text. For example,
					    // with an icon width of 13 and a gap of 4, this gives 30 + 13 + 4 = 47.
					    choicesLabelLeftGap = choicesLeftGap + iconWidth + textIconGap;
					}
					
				    while (st.hasMoreTokens())
				    {
						String line = st.nextToken();
						
						GridBagConstraints constraintsJLabelChoice = new GridBagConstraints();
						constraintsJLabelChoice.gridx = 0;
						constraintsJLabelChoice.gridy = gridY++;
						constraintsJLabelChoice.fill = GridBagConstraints.HORIZONTAL;
						// No top inset and a bottom inset of 4 keep the continuation lines grouped
						// with their button.
						constraintsJLabelChoice.insets = new Insets(0,choicesLabelLeftGap,4,4);

						JLabel jLabel = getJLabelChoice(line);
						add(jLabel, constraintsJLabelChoice);
				    }

				}
				else 
				{
					// A single-line choice gets equal top and bottom spacing of 4.
					constraintsJRadioButtonChoice.insets = new Insets(4,choicesLeftGap,4,4);
					add(getJRadioButtonChoice(i, choiceStr), constraintsJRadioButtonChoice);
				}
			}


			// gridY now points past the last choice line, so the help text always ends up below
			// every choice.
			GridBagConstraints constraintsJTextAreaHelp = new GridBagConstraints();
			constraintsJTextAreaHelp.gridx = 0;
			constraintsJTextAreaHelp.gridy = gridY++;
			constraintsJTextAreaHelp.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextAreaHelp.weightx = 1.0;
			constraintsJTextAreaHelp.insets = new Insets(4,4,4,4);
			add(getJTextAreaHelp(), constraintsJTextAreaHelp);
		}
		catch (java.lang.Throwable ivjExc)
		{
			// Any failure while building the layout stops it at that point. Rows after the failing
			// one are never added.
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

	public static void main(java.lang.String[] args)
	{}

	/**
	 * @see janus.gui.wizard.WizardPage#nextButton()
	 */
	public WizardPage nextButton()
	{
		// Returns the result for the first selected index. Because onItemEvent keeps one button
		// selected, the exception below is only reached if no button is selected.
		for (int i=0; i<jRadioButtons.length; i++)
			if (jRadioButtons[i].isSelected())
				return nextButton(i);
		throw new IllegalStateException("At least one radio button must be selected");
	}

	/**
	 * choice is an index into the array returned by getChoices.
	 */
	protected abstract WizardPage nextButton(int choice);

	private void onItemEvent(ItemEvent e)
	{
		// A deselection that would leave no button selected is undone; other deselection events
		// are ignored, and only a newly selected button drives the update.
		if (e.getStateChange()!=ItemEvent.SELECTED)
		{
			for (int i=0; i<jRadioButtons.length; i++)
				if (jRadioButtons[i].isSelected())
					return;
			((JRadioButton) e.getSource()).setSelected(true);
			return;
		}
			
		for (int i=0; i<jRadioButtons.length; i++)
		{
			// Finds the index of the button that was just selected, so that every other button can
			// be cleared.
			if (e.getSource()!=jRadioButtons[i])
				continue;

			// Clearing the others fires DESELECTED events, which return early above because this
			// button stays selected, so this does not recurse.
			for (int j=0; j<jRadioButtons.length; j++)
			{ if (j!=i) jRadioButtons[j].setSelected(false); }
			break;
		}
	}
}
