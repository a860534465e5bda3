/*
 * Builds a read-only, single-column form from a list of display elements by double dispatch: the
 * constructor stores the list, initialize() calls accept on each element, and each element calls
 * back the matching visit method, which appends its rows to a GridBagLayout. Every visit method
 * places each new component at gridy = getComponentCount(). Each component added here takes one
 * row, so that count is always the next free row. Labels become one or more JLabels, text becomes
 * a caption plus a field or area, and values become a caption plus a field showing the formatted
 * value. Any exception while building the rows goes to JanisErrorHandler.
 */
package janus.gui.module.data;

import janus.JanisErrorHandler;
import janus.math.units.ValueFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.brametro.tools.TextWrapper;

/** 
 * Panel for displaying data. It may display labels, text, and data values.
 */
public class DataPane
	extends JPanel
	implements DataPaneElementVisitor
{
	//------ Member Variables ------
	private List elements;

	public DataPane(List elements)
	{
		super();
		this.elements = elements;

		// The element list must be stored before initialize() runs, because initialize() iterates
		// it.
		initialize();
	}

	/**
	 * Lays out one row of components per element.
	 */
	private void initialize()
	{
		try
		{
			// The panel is transparent so the parent's background shows behind the rows.
			setOpaque(false);
			setLayout(new GridBagLayout());

			for (Iterator it = elements.iterator(); it.hasNext();)
			{
				DataPaneElement element = (DataPaneElement) it.next();

				// Calls back one of the visit methods below, which adds that element's rows in
				// list order.
				element.accept(this);
			}
		}
		catch (Exception e)
		{
			handleException(e);
		}
	}
	
	private void handleException(Throwable t)
	{
		JanisErrorHandler.catchError(t);
	}

	/**
	 * @see janus.gui.module.data.DataPaneElementVisitor#visitDataPaneLabel(janus.gui.module.data.DataPaneLabel)
	 */
	public void visitDataPaneLabel(DataPaneLabel dataPaneLabel)
	{
		dataPaneLabel.getLabel();

		// StringTokenizer skips empty tokens, so "A\n\nB" yields only "A" and "B" and blank lines
		// produce no rows.
		StringTokenizer st = new StringTokenizer(dataPaneLabel.getLabel(), "\n\r");

		while (st.hasMoreTokens())
		{
			// Each line segment is wrapped with width 40 by TextWrapper, and every returned string
			// becomes its own JLabel row.
			String[] lines = TextWrapper.wrapString(st.nextToken(), 40);

			for (int i = 0; i < lines.length; i++)
			{
				GridBagConstraints gbc = new java.awt.GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = getComponentCount();
				gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				// Adds 4 pixels above the first piece and below the last piece of a segment, so a
				// one-piece segment gets both and wrapped pieces sit flush together.
				gbc.insets = new java.awt.Insets(i == 0 ? 4 : 0, 0, i == lines.length - 1 ? 4 : 0, 0);

				JLabel jLabel = new JLabel();
				// The name uses the whole label with spaces turned into underscores, plus i, which
				// restarts at 0 for each line segment.
				jLabel.setName(
					new StringBuffer()
						.append("JLabel")
						.append(dataPaneLabel.getLabel().replace(' ', '_'))
						.append(Integer.toString(i))
						.toString());
				jLabel.setText(lines[i]);
				add(jLabel, gbc);
			}
		}
	}

	/**
	 * @see janus.gui.module.data.DataPaneElementVisitor#visitDataPaneText(janus.gui.module.data.DataPaneText)
	 */
	public void visitDataPaneText(DataPaneText dataPaneText)
	{

		GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = getComponentCount();
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		// A top gap of 4 and a bottom gap of 1 keep the caption close to the value row placed
		// below it.
		gbc.insets = new java.awt.Insets(4, 0, 1, 0);

		JLabel jLabel = new JLabel();
		jLabel.setName(
			"JLabel" + dataPaneText.getLabel().replace(' ', '_'));
		jLabel.setText(dataPaneText.getLabel());
		add(jLabel, gbc);

		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		// The caption was just added, so the count is now one higher and the value goes in the
		// next row.
		gbc.gridy = getComponentCount();
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(1, 0, 4, 0);

		StringTokenizer st = new StringTokenizer(dataPaneText.getText(), "\n\r");

		// More than one non-empty line selects a multi-line area. One line, or empty text (zero
		// tokens), selects a single-line field.
		if (st.countTokens() > 1)
		{
			JTextArea jTextArea = new JTextArea();
			jTextArea.setEditable(false);
			jTextArea.setName(
				new StringBuffer()
					.append("JTextArea")
					.append(dataPaneText.getLabel().replace(' ', '_'))
					.toString());
			// The area receives the original text, line breaks included, not the tokenized pieces.
			jTextArea.setText(dataPaneText.getText());
			// Use the theme's font
			Font tfFont = UIManager.getFont("TextField.font");
			if (tfFont != null)
			{
				jTextArea.setFont(tfFont);
			}
			// Use the theme's text field border
			Border tfBorder = UIManager.getBorder("TextField.border");
			if (tfBorder != null)
			{
				jTextArea.setBorder(tfBorder);
			}
			// Use the theme's text field background color
			Color tfBackground = UIManager.getColor("TextField.inactiveBackground");
			if (tfBackground != null)
			{
				jTextArea.setBackground(tfBackground);
			}
			Color tfForeground = UIManager.getColor("TextField.foreground");
			if (tfForeground != null)
			{
				jTextArea.setForeground(tfForeground);
			}
			add(jTextArea, gbc);
		}
		else
		{
			JTextField jTextField = new JTextField();
			jTextField.setEditable(false);
			jTextField.setName(
				new StringBuffer()
					.append("JTextField")
					.append(dataPaneText.getLabel().replace(' ', '_'))
					.toString());
			jTextField.setText(dataPaneText.getText());
			add(jTextField, gbc);
		}

	}

	public void visitDataPaneValue(DataPaneValue dataPaneValue)
	{

		GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = getComponentCount();
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(4, 0, 1, 0);

		JLabel jLabel = new JLabel();
		jLabel.setName(
			"JLabel" + dataPaneValue.getLabel().replace(' ', '_'));
		jLabel.setText(dataPaneValue.getLabel());
		add(jLabel, gbc);

		// The value is converted to display text once, before the field is built.
		String str = ValueFormat.formatBestUnit(dataPaneValue.getValue());

		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = getComponentCount();
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		// Bottom gap of 4 separates this caption and value pair from the next element.
		gbc.insets = new java.awt.Insets(1, 0, 4, 0);

		JTextField jTextField = new JTextField();
		jTextField.setEditable(false);
		jTextField.setName(
			"JTextField" + dataPaneValue.getLabel().replace(' ', '_'));
		jTextField.setText(str);
		add(jTextField, gbc);

	}
}
