/*
 * Asks a question answered by one line of free text, with help text below the input. display fills
 * the question and help from the subclass, and fills the field only when getInitialString returns
 * a value. nextButton reads the field at the moment Next is pressed and hands the text to the
 * abstract nextButton(String). The three components are created lazily on first access and placed
 * in one column by initialize during construction.
 */
package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.brametro.tools.Java14Helper;

public abstract class WizardPageTextField extends WizardPage
{

	private JTextArea jTextAreaQuestion = null;
	private JTextField jTextField = null;
	private JTextArea jTextAreaHelp = null;

	/**
	 * Fixed at construction and returned unchanged by isEndPage.
	 */
	private boolean endPage = false;

	public WizardPageTextField(boolean endPage)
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
		getJTextAreaQuestion().setText(getQuestion()); 

		// A null initial string leaves the field as it is. When the page is shown again, whatever
		// the user typed earlier stays, unless the subclass supplies a value.
		String text = getInitialString();
		if (text!=null)
			getJTextField().setText(text);
	
		getJTextAreaHelp().setText(getExplanation());
	}
	
	/**
	 * @return an explanation
	 */
	public abstract String getExplanation();

	/**
	 * @return a string to initialize the text field with
	 */
	public String getInitialString()
	{ return null; }

	/**
	 * Created on first use. It is transparent, read-only, not focusable and word-wrapped, so the
	 * help text reads like a wrapping label.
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
			{ handleException(ivjExc); }
		}
		return jTextAreaHelp;
	}

	/**
	 * Configured the same way as the help area, for the question above the input.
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
			{ handleException(ivjExc); }
		}
		return jTextAreaQuestion;
	}

	/**
	 * A plain text field created on first use. It starts empty, and display only writes into it
	 * when an initial string is given.
	 */
	private JTextField getJTextField()
	{
		if (jTextField == null)
		{
			try
			{
				jTextField = new javax.swing.JTextField();
				jTextField.setName("TextField");
			}
			catch (java.lang.Throwable ivjExc)
			{ handleException(ivjExc); }
		}
		return jTextField;
	}

	public abstract String getQuestion();

	private void handleException(java.lang.Throwable exception)
	{ JanisErrorHandler.catchError(exception); }

	private void initialize()
	{
		try
		{
			setName("WizardPageDirectoryAEF");
			setLayout(new GridBagLayout());
			setSize(382, 259);

			// Question on row 0, field on row 1, help on row 2. Only the field has a horizontal
			// weight, so it alone takes the extra width.
			GridBagConstraints constraintsJLabelQuestion = new GridBagConstraints();
			constraintsJLabelQuestion.gridx = 0;
			constraintsJLabelQuestion.gridy = 0;
			constraintsJLabelQuestion.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabelQuestion.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaQuestion(), constraintsJLabelQuestion);

			GridBagConstraints constraintsTextField = new GridBagConstraints();
			constraintsTextField.gridx = 0;
			constraintsTextField.gridy = 1;
			constraintsTextField.fill = GridBagConstraints.HORIZONTAL;
			constraintsTextField.weightx = 1.0;
			constraintsTextField.insets = new Insets(4, 4, 4, 4);
			add(getJTextField(), constraintsTextField);

			GridBagConstraints constraintsJLabelExplanation = new GridBagConstraints();
			constraintsJLabelExplanation.gridx = 0;
			constraintsJLabelExplanation.gridy = 2;
			constraintsJLabelExplanation.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabelExplanation.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaHelp(), constraintsJLabelExplanation);
		}
		catch (java.lang.Throwable ivjExc)
		{ handleException(ivjExc); }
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
        // Read as it stands, without trimming or checks here. An untouched field gives the empty
        // string, unless an initial string was set.
        String text = getJTextField().getText();
		return nextButton(text);
	}
	
	/**
	 * Receives the field text exactly as read, and may throw WizardPageException.
	 */
	public abstract WizardPage nextButton(String string) throws WizardPageException;

}
