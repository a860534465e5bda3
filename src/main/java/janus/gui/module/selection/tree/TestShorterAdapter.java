/*
 * A Swing test frame that shows one tree model twice: the left JTree edits a DefaultTreeModel
 * directly, and the right JTree shows the same model through a ShorterTreeModelAdapter built with
 * a ShorterTreeNode.Factory. Buttons add a child under the root or under the selected node, remove
 * the selected node, reboot the adapter or close the frame. A toggle starts a timer that keeps
 * adding nodes under random visible rows. Components are built lazily by their getters, then wired
 * to one shared handler, and the models are installed last. Each caught failure is passed to
 * JanisErrorHandler.
 */
package janus.gui.module.selection.tree;

import janus.JanisErrorHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TestShorterAdapter
		extends JFrame {
	/**
	 * Mapping table :
	 * Left tree        -> JTree
	 * Right tree       -> ShorterTreeModelAdapter --> JTree
	 * Left tree model  -> DefaultTreeModel(used as a source model for the ShorterTreeModelAdapter)
	 * Right tree model -> ShorterTreeModelAdapter
	 */
	private JButton ivjJButtonClose = null;
	private JPanel ivjJFrameContentPane = null;
	private JPanel ivjJPanelActions = null;
	private JPanel ivjJPanelTrees = null;
	private JScrollPane ivjJScrollPaneLeft = null;
	private JScrollPane ivjJScrollPaneRight = null;
	private JTree ivjJTreeLeft = null;
	private JTree ivjJTreeRight = null;
	private JButton ivjJButtonAddRootChild = null;
	private JButton ivjJButtonAddChild = null;
	/**
	 * Static, so it is shared by every frame in the JVM; the first frame's 18 starting nodes get
	 * labels 1 to 18, and each later node continues from 19.
	 */
	private static int nodeLabel = 1; // To uniquely label all nodes

	private JButton ivjJButtonRemove = null;
	private JButton ivjJButtonResetShorter = null;

	// Listener
	private class IvjEventHandler
			implements java.awt.event.ActionListener, java.awt.event.ItemListener {
		/**
		 * Comparing the source by identity works because each getter returns the same instance
		 * once it has been created.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == TestShorterAdapter.this.getJButtonClose())
				onButtonClose(e);
			if (e.getSource() == TestShorterAdapter.this.getJButtonAddChild())
				onButtonAddChild();
			if (e.getSource() == TestShorterAdapter.this.getJButtonAddRootChild())
				onButtonAddRootChild();
			if (e.getSource() == TestShorterAdapter.this.getJButtonRemove())
				onButtonRemove();
			if (e.getSource() == TestShorterAdapter.this.getJButtonResetShorter())
				onButtonResetShorter();
		}

		/**
		 * Item events fire on both select and deselect, so each click on the toggle flips the
		 * timer once.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getSource() == TestShorterAdapter.this.getJToggleButtonEvolution())
				onToggleButtonEvolution();
		}
	};

	private IvjEventHandler ivjEventHandler = new IvjEventHandler();

	public TestShorterAdapter() {
		super();
		initialize();
	}

	/**
	 * Unlike the no-argument constructor, this one skips initialize, so no content pane, listeners
	 * or models are set up.
	 */
	public TestShorterAdapter(String title) {
		super(title);
	}

	// Operations
	private void onButtonAddChild() {
		try {
			// getSelectionPath returns null when nothing is selected; the NullPointerException
			// that follows is caught below and handed to handleException.
			MutableTreeNode selectedNode = (MutableTreeNode) getJTreeLeft().getSelectionPath().getLastPathComponent();
			DefaultTreeModel model = (DefaultTreeModel) getJTreeLeft().getModel();

			// Using the current child count as the index appends the node as the last child, and
			// insertNodeInto fires the insertion event to the model's listeners.
			model.insertNodeInto(newNode(), selectedNode, selectedNode.getChildCount());

		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	private void onButtonAddRootChild() {
		try {
			DefaultTreeModel model = (DefaultTreeModel) getJTreeLeft().getModel();
			// Index 0 makes the new node the root's first child, ahead of any existing children.
			model.insertNodeInto(newNode(), (MutableTreeNode) model.getRoot(), 0);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	private void onButtonRemove() {
		try {
			MutableTreeNode selectedNode = (MutableTreeNode) getJTreeLeft().getSelectionPath().getLastPathComponent();
			DefaultTreeModel model = (DefaultTreeModel) getJTreeLeft().getModel();

			// If the root is selected, removeNodeFromParent throws IllegalArgumentException
			// because the root has no parent; it ends up in handleException.
			model.removeNodeFromParent(selectedNode);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	private void onButtonResetShorter() {
		try {
			// The cast relies on initTreeModels having installed the adapter on the right tree.
			ShorterTreeModelAdapter model = (ShorterTreeModelAdapter) getJTreeRight().getModel();
			model.REBOOT();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	private Timer evolutionTimer;
	private JToggleButton ivjJToggleButtonEvolution = null;

	private void onToggleButtonEvolution() {
		try {
			// Created on the first toggle with a 500 ms period and reused afterwards.
			if (evolutionTimer == null)
				evolutionTimer = new Timer(500, new EvolutionTimerHandler());

			// The timer's own running state decides the action, not the toggle's selected state.
			if (evolutionTimer.isRunning())
				evolutionTimer.stop();
			else
				evolutionTimer.start();

		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	private void onButtonClose(java.awt.event.ActionEvent event) {
		try {
			dispose();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	private class EvolutionTimerHandler
			implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			evolution();
		}
	}

	private void evolution() {
		JTree tree = getJTreeLeft();

		// Math.random() scaled by 1000 and rounded gives 0 to 1000, reduced modulo the visible row
		// count. With 5 rows, 0.4567 gives 457, and 457 % 5 = 2. Only visible rows count, so new
		// nodes go only under nodes that are currently shown.
		int randomRow = Math.round((float) Math.random() * 1000.0F) % tree.getRowCount();

		TreePath tp = tree.getPathForRow(randomRow);

		MutableTreeNode randomNode = (MutableTreeNode) tp.getLastPathComponent();

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// Runs on the timer's event thread with no try block, so any exception here is not sent to
		// handleException.
		model.insertNodeInto(newNode(), randomNode, randomNode.getChildCount());
	}

	/**
	 * Each getter follows the same pattern: create the component on first call, name and label it,
	 * and return the cached instance afterwards.
	 */
	private JButton getJButtonAddRootChild() {
		if (ivjJButtonAddRootChild == null) {
			try {
				ivjJButtonAddRootChild = new JButton();
				ivjJButtonAddRootChild.setName("JButtonAddRootChild");
				ivjJButtonAddRootChild.setText("Add root child");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJButtonAddRootChild;
	}

	private JButton getJButtonAddChild() {
		if (ivjJButtonAddChild == null) {
			try {
				ivjJButtonAddChild = new JButton();
				ivjJButtonAddChild.setName("JButtonAddChild");
				ivjJButtonAddChild.setText("Add child");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJButtonAddChild;
	}

	private JButton getJButtonClose() {
		if (ivjJButtonClose == null) {
			try {
				ivjJButtonClose = new JButton();
				ivjJButtonClose.setName("JButtonClose");
				ivjJButtonClose.setText("Close");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJButtonClose;
	}

	private JButton getJButtonRemove() {
		if (ivjJButtonRemove == null) {
			try {
				ivjJButtonRemove = new JButton();
				ivjJButtonRemove.setName("JButtonRemove");
				ivjJButtonRemove.setText("Remove");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJButtonRemove;
	}

	private JButton getJButtonResetShorter() {
		if (ivjJButtonResetShorter == null) {
			try {
				ivjJButtonResetShorter = new JButton();
				ivjJButtonResetShorter.setName("JButtonResetShorter");
				// The "Reboot" label matches the REBOOT call made in onButtonResetShorter.
				ivjJButtonResetShorter.setText("Reboot");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJButtonResetShorter;
	}

	private JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
				// The field is already assigned here, so this nested getter call returns it
				// without building it again.
				getJFrameContentPane().add(getJPanelActions(), "South");
				getJFrameContentPane().add(getJPanelTrees(), "Center");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJFrameContentPane;
	}

	private JPanel getJPanelActions() {
		if (ivjJPanelActions == null) {
			try {
				ivjJPanelActions = new JPanel();
				ivjJPanelActions.setName("JPanelActions");
				ivjJPanelActions.setLayout(new java.awt.FlowLayout());
				ivjJPanelActions.add(getJButtonAddRootChild());
				ivjJPanelActions.add(getJButtonAddChild());
				ivjJPanelActions.add(getJButtonRemove());
				ivjJPanelActions.add(getJToggleButtonEvolution());
				ivjJPanelActions.add(getJButtonResetShorter());
				// FlowLayout ignores the name passed as a constraint, so the buttons are laid out
				// in the order they were added, with Close last.
				getJPanelActions().add(getJButtonClose(), getJButtonClose().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJPanelActions;
	}

	private JPanel getJPanelTrees() {
		if (ivjJPanelTrees == null) {
			try {
				ivjJPanelTrees = new JPanel();
				ivjJPanelTrees.setName("JPanelTrees");
				// The no-argument GridLayout places all components in one row, so the two scroll
				// panes sit side by side with equal widths.
				ivjJPanelTrees.setLayout(new java.awt.GridLayout());
				getJPanelTrees().add(getJScrollPaneLeft(), getJScrollPaneLeft().getName());
				getJPanelTrees().add(getJScrollPaneRight(), getJScrollPaneRight().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJPanelTrees;
	}

	private JScrollPane getJScrollPaneLeft() {
		if (ivjJScrollPaneLeft == null) {
			try {
				ivjJScrollPaneLeft = new JScrollPane();
				ivjJScrollPaneLeft.setName("JScrollPaneLeft");
				// Creating the viewport view here is what first builds the left tree.
				getJScrollPaneLeft().setViewportView(getJTreeLeft());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJScrollPaneLeft;
	}

	private JScrollPane getJScrollPaneRight() {
		if (ivjJScrollPaneRight == null) {
			try {
				ivjJScrollPaneRight = new JScrollPane();
				ivjJScrollPaneRight.setName("JScrollPaneRight");
				getJScrollPaneRight().setViewportView(getJTreeRight());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJScrollPaneRight;
	}

	private JToggleButton getJToggleButtonEvolution() {
		if (ivjJToggleButtonEvolution == null) {
			try {
				ivjJToggleButtonEvolution = new JToggleButton();
				ivjJToggleButtonEvolution.setName("JToggleButtonEvolution");
				ivjJToggleButtonEvolution.setText("Evolution");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJToggleButtonEvolution;
	}

	private JTree getJTreeLeft() {
		if (ivjJTreeLeft == null) {
			try {
				ivjJTreeLeft = new JTree();
				ivjJTreeLeft.setName("JTreeLeft");
				ivjJTreeLeft.setBounds(0, 0, 78, 72);
				// Editing lets the user rename nodes in the left tree; DefaultTreeModel stores the
				// new text as the node's user object and fires a change event.
				ivjJTreeLeft.setEditable(true);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJTreeLeft;
	}

	/**
	 * Package-private, unlike the other getters.
	 */
	final JTree getJTreeRight() {
		if (ivjJTreeRight == null) {
			try {
				ivjJTreeRight = new JTree();
				ivjJTreeRight.setName("JTreeRight");
				ivjJTreeRight.setBounds(0, 0, 78, 72);
				ivjJTreeRight.addKeyListener(new java.awt.event.KeyAdapter() {
					public void keyPressed(java.awt.event.KeyEvent evt) {
						// The loop reads getRowCount again on every pass because expanding a row
						// adds rows below it. This lets the loop reach the newly shown rows too,
						// so one key press on the numeric keypad's asterisk expands the whole
						// tree.
						if (evt.getKeyCode() == KeyEvent.VK_MULTIPLY)
							for (int i = 0; i < getJTreeRight().getRowCount(); i++)
								getJTreeRight().expandRow(i);
					} // keyPressed()
				});
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			};
		}
		return ivjJTreeRight;
	}

	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	private void initConnections()
			throws java.lang.Exception {
		// The listeners must be added after the components exist; the getters return the same
		// instances that the content pane already holds.
		getJButtonClose().addActionListener(ivjEventHandler);
		getJButtonAddRootChild().addActionListener(ivjEventHandler);
		getJButtonAddChild().addActionListener(ivjEventHandler);
		getJButtonRemove().addActionListener(ivjEventHandler);
		getJButtonResetShorter().addActionListener(ivjEventHandler);
		getJToggleButtonEvolution().addItemListener(ivjEventHandler);
	}

	/**
	 * Order matters: the content pane builds every component, then the listeners are attached, and
	 * only then are the models replaced.
	 */
	private void initialize() {
		try {
			setName("TestShorterAdapter");
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setSize(634, 532);
			setContentPane(getJFrameContentPane());
			initConnections();
			initTreeModels();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		};
	}

	public void initTreeModels() {

		MutableTreeNode[] nodes = new MutableTreeNode[18];

		for (int i = 0; i < 18; i++)
			nodes[i] = newNode();

		// Holds pairs of 1-based (parent, child) node numbers, with node 1 as the root. Each child
		// is appended after its parent's existing children, so the pair order fixes sibling order.
		// For example, 4,10 comes after 4,5, 4,6 and 4,7, which makes node 10 the fourth child of
		// node 4.
		int familly[] = new int[] {
				1, 2,
				2, 3,
				2, 12,
				3, 4,
				4, 5,
				4, 6,
				4, 7,
				7, 8,
				7, 9,
				4, 10,
				10, 11,
				12, 13,
				12, 14,
				14, 15,
				14, 16,
				16, 17,
				17, 18
		};

		// The step of 2 walks the pairs, and subtracting 1 turns the node numbers into array
		// indices.
		for (int i = 0; i < familly.length; i += 2)
			nodes[familly[i] - 1].insert(nodes[familly[i + 1] - 1], nodes[familly[i] - 1].getChildCount());

		// With asksAllowsChildren false, a node is shown as a leaf only when it has no children.
		TreeModel model = new DefaultTreeModel(nodes[0], false);

		getJTreeLeft().setModel(model);
		// Both trees share this one source model instance, so edits made through the left tree's
		// model reach the adapter's source.
		getJTreeRight().setModel(new ShorterTreeModelAdapter(model, new ShorterTreeNode.Factory()));
	}

	public static void main(String[] args) {
		try {
			TestShorterAdapter aTestShorterAdapter = new TestShorterAdapter();
			aTestShorterAdapter.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Closing through the window's close box exits the JVM, while the Close button
					// only disposes the frame.
					System.exit(0);
				};
			});

			java.awt.Insets insets = aTestShorterAdapter.getInsets();
			// Grows the frame by its insets on each side.
			aTestShorterAdapter.setSize(aTestShorterAdapter.getWidth() + insets.left + insets.right,
					aTestShorterAdapter.getHeight() + insets.top + insets.bottom);
			aTestShorterAdapter.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Utility functions
	 */
	public MutableTreeNode newNode() {
		// Post-increment means the label is the counter's value before this call.
		return new DefaultMutableTreeNode(java.lang.Integer.toString(nodeLabel++));
	}
}
