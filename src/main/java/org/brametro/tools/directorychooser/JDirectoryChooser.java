package org.brametro.tools.directorychooser;

import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * A file chooser for directories. When the user approves while inside a directory without
 * selecting one, that directory is the one chosen.
 */
public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        // Only directories can be selected; plain files are not offered as a choice.
        setFileSelectionMode(DIRECTORIES_ONLY);
    }

    /**
     * Shows the chooser with a "Select" button; returns APPROVE_OPTION, CANCEL_OPTION or
     * ERROR_OPTION as JFileChooser.showDialog.
     */
    public int showDialog(Component parent) {
        int result = showDialog(parent, "Select");
        if (result == APPROVE_OPTION && getSelectedFile() == null) {
            // With nothing selected, the directory being shown becomes the selection, so
            // getSelectedFile is not null after an approval here.
            setSelectedFile(getCurrentDirectory());
        }
        return result;
    }
}
