package janus.gui.database;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * FileFilter permettant de ne choisir que des racines de base
 */
public class BaseFileFilter extends javax.swing.filechooser.FileFilter {
    /**
     * Retourne si le fichier est une racine de base ou un répertoire
     */

    public boolean accept(File file) {
        // Directories are always accepted so the user can still browse into them. As a result, the
        // isBaseRootDirectory test adds nothing, since any directory already passes the first
        // check.
        return file.isDirectory() || isBaseRootDirectory(file);
    }

    /**
     * Retourne la descrption de ce filtre de fichiers
     * 
     * @return java.lang.String
     */
    public String getDescription() {
        return "Janis database";
    }

    /**
     * Effectue un diagnostic sur un répertoire pour voir si c'est la racine d'une base
     * 
     * @return boolean
     * @param file
     *            java.io.File
     */
    private boolean isBaseRootDirectory(File file) {
        // A file system root, which has no parent, is never treated as a base root.
        if (file.getParentFile() == null)
            return false;
        if (!file.isDirectory())
            return false;
        // ajouter des tests sur les fichiers ressources...
        File baseDatFile = new File(file, "base.dat");
        if (!baseDatFile.exists())
            return false;
        if (!baseDatFile.canRead())
            return false;
        return true;
    }

    /**
     * Fonction de test
     * 
     * @param args
     *            java.lang.String[]
     */
    public static void main(java.lang.String[] args) {
        try {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.setFileFilter(new BaseFileFilter());
            fc.setFileView(new BaseFileView());
            int result = fc.showDialog(null, "Close");
            if (result == JFileChooser.APPROVE_OPTION)
                JOptionPane
                        .showMessageDialog(null, fc.getSelectedFile(), "Choose =", JOptionPane.INFORMATION_MESSAGE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
