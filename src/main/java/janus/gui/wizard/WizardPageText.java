/*
 * Shows a read-only, word-wrapped block of text supplied by the subclass through getText each time
 * the page is displayed. The no-argument constructor leaves endPage false, and the other
 * constructor sets it. The page asks nothing of the user, and moving back is accepted without any
 * action.
 */
package janus.gui.wizard;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.brametro.tools.Java14Helper;

public abstract class WizardPageText extends WizardPage
{

	private JScrollPane ivjJScrollPane = null;
	private JTextArea ivjJTextArea = null;

	/**
	 * Stays false unless the boolean constructor sets it.
	 */
	private boolean endPage;

	public WizardPageText()
	{
		super();
		initialize();
	}

	public WizardPageText(boolean endPage)
	{
		super();
		this.endPage = endPage;
		initialize();
	}

	/**
	 * @see janus.gui.wizard.WizardPage#backButton()
	 */
	public void backButton()
	{  }

	/**
	 * @see janus.gui.wizard.WizardPage#display()
	 */
	public void display()
	{ getJTextArea().setText(getText()); }

	/**
	 * Return the JScrollPane property value.
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane()
	{
		if (ivjJScrollPane == null)
		{
			try
			{
				ivjJScrollPane = new JScrollPane();
				ivjJScrollPane.setName("JScrollPane");
				ivjJScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
				ivjJScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

				getJScrollPane().setViewportView(getJTextArea());
			}
			catch (java.lang.Throwable ivjExc)
			{ handleException(ivjExc); }
		}
		return ivjJScrollPane;
	}

	/**
	 * Return the JTextArea property value.
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea()
	{
		// Created on first use. It is transparent, read-only, word-wrapped and not focusable, so
		// the text reads like a multi-line label rather than an input.
		if (ivjJTextArea == null)
		{
			try
			{
				ivjJTextArea = new javax.swing.JTextArea();
				ivjJTextArea.setName("JTextArea");

				ivjJTextArea.setOpaque(false);
				ivjJTextArea.setEditable(false);
				// Uses the shared font for uneditable text areas from the base page, so it matches
				// the other wizard pages.
				ivjJTextArea.setFont(getUneditableTextAreasFont());

				ivjJTextArea.setLineWrap(true);
				ivjJTextArea.setWrapStyleWord(true);

				Java14Helper.Component_setFocusable(ivjJTextArea, false);
			}
			catch (java.lang.Throwable ivjExc)
			{ handleException(ivjExc); }
		}
		return ivjJTextArea;
	}

	/**
	 * @return the text
	 */
	public abstract String getText();

	/**
	 * Handle the given exception
	 */
	private void handleException(java.lang.Throwable exception)
	{ JanisErrorHandler.catchError(exception); }

	private void initialize()
	{
		try
		{
			setName("PageText");
			setLayout(new GridBagLayout());
			setSize(313, 224);

			GridBagConstraints constraintsJTextArea = new GridBagConstraints();
			constraintsJTextArea.gridx = 0;
			constraintsJTextArea.gridy = 0;
			// The area is placed directly in a single row, filling the width. Long text wraps
			// within the page width instead of scrolling sideways.
			constraintsJTextArea.fill = GridBagConstraints.HORIZONTAL;
			constraintsJTextArea.weightx = 1.0;
			constraintsJTextArea.insets = new Insets(4, 4, 4, 4);
			add(getJTextArea(), constraintsJTextArea);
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

	public static void main(java.lang.String[] args)
	{  } 

}
