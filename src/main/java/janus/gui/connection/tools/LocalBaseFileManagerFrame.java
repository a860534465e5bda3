/*
 * Window that shows the files of a local base as a tree and runs actions on them through a
 * LocalFileManager. The tree model is built once from the manager's file list. The right-hand
 * panel holds Check and Delete plus one button per label from the manager's getActions. Check and
 * Delete first reduce the selection to its top-most paths so that a folder and a file inside it
 * are not handled twice, then work on each node's subtree file entries. Delete also removes the
 * nodes from the model so the tree view updates.
 */
package janus.gui.connection.tools;

import janus.JanisErrorHandler;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalFileManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

/**
 * Fenêtre de gestion des fichiers d'une base locale.
 */
public class LocalBaseFileManagerFrame extends JFrame {
	
	/**
	 * Constructeur de LocalBaseFileManagerFrame.
	 * 
	 */
	public LocalBaseFileManagerFrame(LocalFileManager fileManager) {
		// Must be set before initialize, because the lazy getters read fileManager while building
		// the tree model and the action panel.
		this.fileManager = fileManager;
		initialize();
	}

	private JPanel jPanelMain;
	private JScrollPane jScrollPaneTree;
	private JTree jTree;
	private JPanel jPanelActions;
	private JButton jButtonDelete;
	private JButton jButtonCheck;
	
	private Action actionDelete;
	private Action actionCheck;
	
	// Modèle de base
	LocalFileManager fileManager;
	/**
	 * Created lazily by getLocalBaseFilesTreeModel; the delete action uses the field directly,
	 * which works because the tree, and so the model, is built during initialize.
	 */
	LocalBaseFilesTreeModel treeModel;

	private void initialize() {
		try {
			setName("LocalBaseFileManagerFrame");
			setTitle("Local Base Files Manager");
			setContentPane(getPanelMain());
			setSize(300,300);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			Frames.initializeJFrame(
					LocalBaseFileManagerFrame.class,
					this, 
					"/images/nea_32x32x32.png");
			WindowToolbox.addESCHandler(this);
									
		} catch(Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}
	
	/******************** Gestion de dispose *********************
	 * Redéfinition de la méthode dispose stockant les propriétés
	 * de la fenêtre.
	 */
	public void dispose() {
		// On sauve les propriétés
		Frames.saveValues(this);
		// Appel de la méthode de super classe
		super.dispose();
	}
	
	// ########### Interface Graphique ##########
		
	private JPanel getPanelMain() {
		if(jPanelMain == null) {
			jPanelMain = new JPanel();
			jPanelMain.setLayout(new BorderLayout());
			jPanelMain.add(getJScrollPaneTree(), java.awt.BorderLayout.CENTER);
			jPanelMain.add(getJPanelActions(), java.awt.BorderLayout.EAST);
		}
		return jPanelMain;
	}
	
	private JScrollPane getJScrollPaneTree() {
		if(jScrollPaneTree == null) {
			jScrollPaneTree = new JScrollPane(
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPaneTree.setViewportView(getJTree());
		}
		return jScrollPaneTree;
	}
	
	/**
	 * @return JTree présentant l'arbre des fichiers locaux
	 */
	final JTree getJTree() {
		if(jTree == null) {
			jTree = new JTree();
			jTree.setModel(getLocalBaseFilesTreeModel());
		}
		return jTree;
	}
	
	private LocalBaseFilesTreeModel getLocalBaseFilesTreeModel() {
		// If the file list cannot be read, the error is reported and the tree shows only the root
		// folder.
		if(treeModel == null) {
			treeModel = new LocalBaseFilesTreeModel(fileManager);
			try {
				treeModel.addFileEntries(fileManager.getFilesList());
			} catch (LocalBaseException e) {
				JanisErrorHandler.catchError(e);
			}
		}
		return treeModel;
	}
	
	private JPanel getJPanelActions() {
		if(jPanelActions == null) {
			jPanelActions = new JPanel();
			jPanelActions.setLayout(new GridBagLayout());
						
			// iY hands each button the next grid row: Check is row 0, Delete is row 1, and the
			// manager's actions follow from row 2 in list order.
			int iY = 0;
			// Bouton Check
			{
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = iY++;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				jPanelActions.add(getJButtonCheck(), gbc);
			}
			// Bouton delete
			{
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = iY++;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				jPanelActions.add(getJButtonDelete(), gbc);
			}
			// Liste des autres actions
			List actions = fileManager.getActions();
			Iterator it = actions.iterator();
			while(it.hasNext()) {
				// The label is both the button text and the command passed back to execute; it is
				// final so the anonymous action can capture it.
				final String actionLabel = (String)it.next();
				Action action = new AbstractAction(actionLabel){
					public void actionPerformed(ActionEvent e) {
						try {
							fileManager.execute(actionLabel);
						} catch (LocalBaseException ex) {
							JanisErrorHandler.catchError(ex);
						}
					}
				};
				JButton jButton = new JButton(action);
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = iY++;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				jPanelActions.add(jButton, gbc);	
			}
		}
		return jPanelActions;
	}
	
	/**
	 * Keeps only the selected paths that have no selected ancestor and drops duplicates, keeping
	 * input order; null input gives an empty array. Example: for [/a/b, /a, /c], /a/b is added,
	 * then /a is added and clears /a/b, its descendant, then /c is added, giving [/a, /c].
	 */
	final TreePath[] getSelectedTopPaths(final TreePath[] selectedPaths) {
		if(selectedPaths == null) {
			return new TreePath[0];
		}
		TreePath[] tmp = new TreePath[selectedPaths.length];
		int iTmp = 0;
		int nbTmp = 0;
		
		for(int i = 0; i < selectedPaths.length; i++) {
			TreePath p1 = selectedPaths[i];
			boolean add = true;
			// Null slots left by earlier removals are skipped; isDescendant is also true for an
			// equal path, so duplicates are rejected here.
			for(int j = 0; j < iTmp; j++) {
				TreePath p2 = tmp[j];
				if(p2 != null && p2.isDescendant(p1)) {
					add = false;
					break;
				}
			}
			if(add) {
				tmp[iTmp++] = p1;
				nbTmp++;
				// Stops before iTmp-1 so that p1, just stored there, is not compared with itself.
				for(int j = 0; j < iTmp-1; j++) {
					if(tmp[j] != null && p1.isDescendant(tmp[j])) {
						tmp[j] = null;
						nbTmp--;
					}
				}
			}
		}
		
		// nbTmp counts only non-null slots, so the result is exactly the surviving paths,
		// compacted in order.
		TreePath[] result = new TreePath[nbTmp];
		int iResult = 0;
		for(int i = 0; i < tmp.length; i++) {
			if(tmp[i] != null) {
				result[iResult++] = tmp[i];
			}
		}

		return result;
	}
	
	private JButton getJButtonDelete() {
		if(jButtonDelete == null) {
			jButtonDelete = new JButton(getActionDelete());
		}
		return jButtonDelete;
	}
	
	private Action getActionDelete() {
		if(actionDelete == null) {
			actionDelete = new AbstractAction("Delete"){
				public void actionPerformed(ActionEvent e) {
					TreePath[] selectedPaths = getSelectedTopPaths(getJTree().getSelectionPaths());
					// getSelectedTopPaths never returns null, so checking the length is enough.
					if(selectedPaths.length <= 0) {
						JOptionPane.showMessageDialog(
								LocalBaseFileManagerFrame.this, 
								"Select a file node first", 
								"Delete", 
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					try {
						for(int i = 0; i < selectedPaths.length; i++) {
							LocalBaseFilesTreeNode node = 
								(LocalBaseFilesTreeNode)selectedPaths[i].getLastPathComponent();
						
							// Files are deleted through the manager before the tree changes; if
							// deleteFiles throws, the loop stops and this node and the rest stay
							// in the tree.
							Set fileEntriesToDelete = node.getSubtreeFileEntries();
							
							fileManager.deleteFiles(fileEntriesToDelete);
							
							LocalBaseFilesTreeNode parentNode = 
								(LocalBaseFilesTreeNode)node.getParent();
							// A node with no parent is the root: it is kept and only its children
							// are cleared.
							if(parentNode == null) {
								node.removeAllChildren();
								treeModel.nodeStructureChanged(node);
								continue;
							}
							
							// On récupère le numéro de node ici, car après ça ne fonctionnera plus!
							int nodeIndex = parentNode.getIndex(node);
							
							parentNode.remove(node);
							// The JTree is told which child index left, which is why the index was
							// read before the removal.
							treeModel.nodesWereRemoved(
								parentNode, 
								new int[] {nodeIndex}, 
								new Object[] {node});
						}
					} catch (LocalBaseException ex) {
						JanisErrorHandler.catchError(ex);
					}					
				}
			};
		}
		return actionDelete;
	}
	
	private JButton getJButtonCheck() {
		if(jButtonCheck == null) {
			jButtonCheck = new JButton(getActionCheck());
		}
		return jButtonCheck;
	}

	private Action getActionCheck() {
		if(actionCheck == null) {
			actionCheck = new AbstractAction("Check"){
				public void actionPerformed(ActionEvent e) {
					TreePath[] selectedPaths = getSelectedTopPaths(getJTree().getSelectionPaths());
					if(selectedPaths == null || selectedPaths.length <=0) {
						JOptionPane.showMessageDialog(
								LocalBaseFileManagerFrame.this, 
								"Select a file node first", 
								"Check", 
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					try {
						int nbTested = 0;
						int nbFailed = 0;
						
						for(int i = 0; i < selectedPaths.length; i++) {
							LocalBaseFilesTreeNode node = 
								(LocalBaseFilesTreeNode)selectedPaths[i].getLastPathComponent();
						
							Set fileEntriesToCheck = node.getSubtreeFileEntries();
							// nbTested counts the entries sent and nbFailed adds up what
							// checkFiles returns. Example: two folders with 3 and 2 files and one
							// failure give "Tested 5 files, 1 failed". No result is shown if an
							// exception occurs.
							nbTested += fileEntriesToCheck.size();
							
							nbFailed += fileManager.checkFiles(fileEntriesToCheck);	
						}
							
						JOptionPane.showMessageDialog(
								LocalBaseFileManagerFrame.this, 
								"Tested "+nbTested+" files, "+nbFailed+" failed", 
								"Check results", 
								JOptionPane.INFORMATION_MESSAGE);
						
					} catch (LocalBaseException ex) {
						JanisErrorHandler.catchError(ex);
					}					
				}
			};
		}
		return actionCheck;
	}



	
}
