/*
 * Import wizard page that collects the files to import in a list model, adds files picked in a
 * multi-selection file chooser and removes the entries selected in the list. The chooser's
 * directory is read from one settings key before the dialog opens and written back to that key
 * only when the dialog is approved. Going on needs at least one file: the list is copied into an
 * array handed to the wizard, which then supplies the format page. Going back and being displayed
 * do nothing on this page.
 */
package janus.gui.database.wizard;

import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.brametro.settings.Settings;

/**
 * Import wizard page listing the files to import; files are added with a file chooser that opens
 * in the last directory used, and removed from the list.
 */
class PageSourceFiles extends WizardPage implements ActionListener
{
    /**
     * The owning wizard, which receives the chosen files and supplies the next page.
     */
    private final ImportWizard wizard;

    /**
     * Holds File objects; the add branch skips files already present, so each file appears once.
     */
    private DefaultListModel filesModel = new DefaultListModel();
    private JList filesList = new JList(filesModel);
    private JButton addButton = new JButton("Add...");
    private JButton removeButton = new JButton("Remove");

    PageSourceFiles(ImportWizard wizard)
    {
        super();
        this.wizard = wizard;
        setName("PageSourceFiles");
        setLayout(new BorderLayout(4, 4));
        add(new JLabel("Select the files to import :"), BorderLayout.NORTH);
        add(new JScrollPane(filesList), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(addButton);
        buttons.add(removeButton);
        add(buttons, BorderLayout.SOUTH);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == addButton)
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setMultiSelectionEnabled(true);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Restored before the dialog opens so that it starts where the last approved choice
            // was; the same key is written back after approval.
            Settings.restoreJFileChooserState("import.last_sources_rep", chooser);
            // Cancelling or closing the dialog returns before the state is stored, so the
            // remembered directory changes only on approval.
            if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
                return;
            Settings.storeJFileChooserState("import.last_sources_rep", chooser);
            File[] files = chooser.getSelectedFiles();
            // A file already listed is skipped through equals, e.g. choosing the same file in two
            // dialogs leaves one entry.
            for (int i = 0; i < files.length; i++)
                if (!filesModel.contains(files[i]))
                    filesModel.addElement(files[i]);
        }
        else if (e.getSource() == removeButton)
        {
            // Every selected value is removed, even when the selection is not contiguous.
            Object[] selected = filesList.getSelectedValues();
            for (int i = 0; i < selected.length; i++)
                filesModel.removeElement(selected[i]);
        }
    }

    public void backButton()
    {}

    public void display()
    {}

    public boolean isEndPage()
    { return false; }

    public boolean isTaskPage()
    { return false; }

    public WizardPage nextButton() throws WizardPageException
    {
        // An empty list raises an exception that points at the Add button instead of moving on.
        if (filesModel.isEmpty())
            throw new WizardPageException("Please add at least one file", addButton);
        File[] files = new File[filesModel.size()];
        // copyInto keeps list order, so the wizard gets the files in the order they were added.
        filesModel.copyInto(files);
        wizard.setSourceFiles(files);
        return wizard.getPageFormat();
    }
}
