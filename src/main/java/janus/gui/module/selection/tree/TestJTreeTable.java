/*
 * Builds a Swing test window that shows a JTreeTable over a randomly grown tree of 501 numbered
 * nodes, laid out as three columns. Each component is created on first request by a getter that
 * caches it in a field. getJFrameContentPane pulls in the action, tree and control panels, and
 * these in turn create the scroll pane and the tree table. One shared IvjEventHandler receives
 * button and toggle events, dispatches them by source or by action command, and routes failures
 * through wrappers to JanisErrorHandler. The constructor stores initShowHorizLines before calling
 * initialize, because the tree table reads that flag when it is first built.
 */
package janus.gui.module.selection.tree;

import janus.JanisErrorHandler;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

import org.brametro.tools.JavaInfo;

public class TestJTreeTable extends JFrame {
  /**
   * Shared by every listener registration; addControlButton registers it while the panels are
   * built, so it must exist before initialize runs, which the field initializer ensures.
   */
  IvjEventHandler ivjEventHandler = new IvjEventHandler();

  private JButton ivjJButtonClose = null;
  private JPanel ivjJFrameContentPane = null;
  private JPanel ivjJPanelActions = null;
  private JPanel ivjJPanelTree = null;
  private JPanel ivjJPanelControl = null;
  private JScrollPane ivjJScrollPaneLeft = null;
  private JTreeTable jTreeTable = null;
  private JButton ivjJButtonAddChild = null;

  /**
   * Static, so labels keep counting across every window created in the same JVM; the root of the
   * first window gets "1".
   */
  private static int nodeLabel = 1;
  private JButton ivjJButtonRemove = null;
  private JButton ivjJButtonResetShorter = null;
  private JTextField jTextFieldRowHeight = null;
  /**
   * Read only once, when getJTreeTableLeft first builds the table; changing it later has no effect
   * on the grid.
   */
  private boolean initShowHorizLines;

  private JToggleButton ivjJToggleButtonEvolution = null;
  private Timer evolutionTimer;

/**
 * Source checks and action-command checks are independent, so every action event is tested against
 * all command strings. The Close, Add child and Remove buttons set no command, so Swing reports
 * their text, which matches none of the lowercase commands.
 */
class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener {
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (e.getSource() == TestJTreeTable.this.getJButtonClose()) 
			connEtoM1(e);
		if (e.getSource() == TestJTreeTable.this.getJButtonAddChild()) 
			connEtoC1(e);
		if (e.getSource() == TestJTreeTable.this.getJButtonRemove()) 
			connEtoC2(e);

		if (e.getActionCommand().equalsIgnoreCase("lookandfeel_system")) {
		  try {
			  // updateComponentTreeUI restyles components that already exist; without it only
			  // newly created components would pick up the new look and feel.
			  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			  SwingUtilities.updateComponentTreeUI(TestJTreeTable.this);
		  } catch (Throwable t) {
			t.printStackTrace();
		  }
		}
		if (e.getActionCommand().equalsIgnoreCase("lookandfeel_metal")) {
		  try {
			  UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			  SwingUtilities.updateComponentTreeUI(TestJTreeTable.this);
		  } catch (Throwable t) {
			t.printStackTrace();
		  }
		}
		if (e.getActionCommand().equalsIgnoreCase("rowheight_increase")) {
		  // Reads the current height and writes it back one pixel larger; this handler applies no
		  // upper or lower limit.
		  int h = getJTreeTableLeft().getRowHeight();
		  getJTreeTableLeft().setRowHeight(h+1);
		}
		if (e.getActionCommand().equalsIgnoreCase("rowheight_decrease")) {
		  int h = getJTreeTableLeft().getRowHeight();
		  getJTreeTableLeft().setRowHeight(h-1);
		}
		if (e.getActionCommand().equalsIgnoreCase("rowmargin_increase")) {
		  // Same read-and-adjust pattern as the row height, one pixel per click.
		  int m = getJTreeTableLeft().getRowMargin();
		  getJTreeTableLeft().setRowMargin(m+1);
		}
		if (e.getActionCommand().equalsIgnoreCase("rowmargin_decrease")) {
		  int m = getJTreeTableLeft().getRowMargin();
		  getJTreeTableLeft().setRowMargin(m-1);
		}
		if (e.getActionCommand().equalsIgnoreCase("expand_all")) {
		  // getRowCount is re-read on every pass, and expanding row i inserts its children as the
		  // rows after i, so the loop reaches them too. For example, with only the root visible
		  // the count starts at 1, and expanding row 0 adds its children as rows 1..k for later
		  // passes to expand.
		  for (int i=0; i<getJTreeTableLeft().getTree().getRowCount(); i++) {
		  	getJTreeTableLeft().getTree().expandRow(i);
	      }
		}
		if (e.getActionCommand().equalsIgnoreCase("horizlines_on")) {
		   // Both the horizontal-line flag and the whole grid are switched together, so the
		   // vertical lines follow the same setting.
		   getJTreeTableLeft().setShowHorizontalLines(true);
		   getJTreeTableLeft().setShowGrid(true);
		}
		if (e.getActionCommand().equalsIgnoreCase("horizlines_off")) {
		   getJTreeTableLeft().setShowHorizontalLines(false);
		   getJTreeTableLeft().setShowGrid(false);
		}
	};
	/**
	 * An ItemEvent fires on both select and deselect, and each one flips the timer, so the timer
	 * runs exactly while the button is selected.
	 */
	public void itemStateChanged(java.awt.event.ItemEvent e) {
		if (e.getSource() == TestJTreeTable.this.getJToggleButtonEvolution()) 
			connEtoC4(e);
	};
}

/**
 * Each connEto wrapper catches any Throwable from its target and hands it to handleException, so a
 * failing handler does not propagate into Swing's event dispatch.
 */
private void connEtoC1(java.awt.event.ActionEvent arg1) {
	try {
		this.onButtonAddChild();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connEtoC2(java.awt.event.ActionEvent arg1) {
	try {
		this.onButtonRemove();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connEtoC4(java.awt.event.ItemEvent arg1) {
	try {
		this.onToggleButtonEvolution_ItemStateChanged();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connEtoM1(java.awt.event.ActionEvent arg1) {
	try {
		// Disposing does not pass through windowClosing, so the System.exit listener added in main
		// does not run from this button.
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

  private void evolution() {}

  /**
   * Lazy getter: the button is built once and cached; if construction throws, the error goes to
   * handleException and the field may stay null or half configured.
   */
  private JButton getJButtonAddChild() {
    if (ivjJButtonAddChild == null) {
      try {
        ivjJButtonAddChild = new JButton();
		
		ivjJButtonAddChild.setName("JButtonAddChild");
        ivjJButtonAddChild.setText("Add child");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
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
      }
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
      }
    }
    return ivjJButtonRemove;
  }


  private JPanel getJFrameContentPane() {
    if (ivjJFrameContentPane == null) {
      try {
		// The field is set before the nested getJFrameContentPane calls below, so they return this
		// same panel instead of recursing.
		ivjJFrameContentPane = new JPanel();
		ivjJFrameContentPane.setName("JFrameContentPane");
        ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
        getJFrameContentPane().add(getJPanelActions(), "South");
		getJFrameContentPane().add(getJPanelTree(), "Center");
		getJFrameContentPane().add(getJPanelControl(), "East");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJFrameContentPane;
  }

  private JPanel getJPanelActions() {
    if (ivjJPanelActions == null) {
      try {
        ivjJPanelActions = new JPanel();
		ivjJPanelActions.setName("JPanelActions");
        ivjJPanelActions.setLayout(new java.awt.FlowLayout());
		// The name is passed as a constraint string, which FlowLayout does not use.
		ivjJPanelActions.add(getJButtonClose(), getJButtonClose().getName());
		// These labels show the Java, operating system and virtual machine strings reported by
		// JavaInfo.
		ivjJPanelActions.add(new JLabel(JavaInfo.getJavaString()));
		ivjJPanelActions.add(new JLabel(JavaInfo.getOSString()));
		ivjJPanelActions.add(new JLabel(JavaInfo.getVirtualMachineString()));
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanelActions;
  }

  private JPanel getJPanelTree() {
    if (ivjJPanelTree == null) {
      try {
        ivjJPanelTree = new JPanel();
		ivjJPanelTree.setName("JPanelTree");
		// A GridLayout with no arguments has one cell, so the scroll pane fills the whole center
		// area.
		ivjJPanelTree.setLayout(new GridLayout());
        getJPanelTree().add(getJScrollPaneLeft(), getJScrollPaneLeft().getName());
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanelTree;
  }

  private JTextField getJTextFieldRowHeight() {
    if (jTextFieldRowHeight == null) {
	  jTextFieldRowHeight = new JTextField();
    }
    return jTextFieldRowHeight;
  }


  private JPanel getJPanelControl() {
    if (ivjJPanelControl == null) {
      try {
		ivjJPanelControl = new JPanel();
		ivjJPanelControl.setName("JPanelControl");
		// Zero rows with one column lets the grid grow one row per added component, stacking the
		// controls vertically.
		ivjJPanelControl.setLayout(new GridLayout(0,1));

         // addControlButton calls getJPanelControl, which now returns the already assigned field,
         // so building the buttons does not recurse.
         addControlButton("System look&feel", "lookandfeel_system");
         addControlButton("Metal look&feel", "lookandfeel_metal");
         ivjJPanelControl.add(getJTextFieldRowHeight());
         addControlButton("Inc row height",  "rowheight_increase");
         addControlButton("Dec row height",  "rowheight_decrease");
         addControlButton("Inc row margin",  "rowmargin_increase");
         addControlButton("Dec row margin",  "rowmargin_decrease");
         addControlButton("Expand all",      "expand_all");
         addControlButton("HorizLine on",    "horizlines_on");
         addControlButton("HorizLine off",   "horizlines_off");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanelControl;
  }


  /**
   * Creates one control button whose action command is what IvjEventHandler matches on, and
   * registers the shared handler on it.
   */
  private void addControlButton(String label, String actionCommand) {
     JButton button = new JButton(label);
     button.setActionCommand(actionCommand);
     button.addActionListener(ivjEventHandler);
    getJPanelControl().add(button);
  }

  private JScrollPane getJScrollPaneLeft() {
    if (ivjJScrollPaneLeft == null) {
      try {
		ivjJScrollPaneLeft = new JScrollPane();
		ivjJScrollPaneLeft.setName("JScrollPaneLeft");
		// Building the scroll pane is what first creates the tree table and, through
		// getJTreeTableModel, the random tree.
		getJScrollPaneLeft().setViewportView(getJTreeTableLeft());
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJScrollPaneLeft;
  }

  private javax.swing.JToggleButton getJToggleButtonEvolution() {
    if (ivjJToggleButtonEvolution == null) {
      try {
        ivjJToggleButtonEvolution = new javax.swing.JToggleButton();
		ivjJToggleButtonEvolution.setName("JToggleButtonEvolution");
        ivjJToggleButtonEvolution.setText("Evolution");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJToggleButtonEvolution;
  }

  private JTreeTable getJTreeTableLeft() {
    if (jTreeTable == null) {
      try {
        jTreeTable = new JTreeTable(getJTreeTableModel());
		jTreeTable.setName("JTreeLeft");
		// With the flag set, the spacing of 0 by 1 leaves a one-pixel gap between rows in which
		// the horizontal lines are drawn.
		if (initShowHorizLines) {
          jTreeTable.setIntercellSpacing(new Dimension(0,1));
          jTreeTable.setVisibleHorizontalLines(initShowHorizLines);
		}
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jTreeTable;
  }

  private void handleException(Throwable exception) {
    JanisErrorHandler.catchError(exception);
  }

  /**
   * Registers only the fixed buttons and the toggle; the control-panel buttons register themselves
   * in addControlButton. The toggle uses an ItemListener, not an ActionListener.
   */
  private void initConnections() throws Exception {
    // Register actionListeners
    getJButtonClose().addActionListener(ivjEventHandler);
    getJButtonAddChild().addActionListener(ivjEventHandler);
    getJButtonRemove().addActionListener(ivjEventHandler);
    getJToggleButtonEvolution().addItemListener(ivjEventHandler);
  }

  private void initialize() {
    try {
      setName("TestShorterAdapter");
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // The size is set before the content is attached; main later grows it by the frame insets.
      setSize(634, 532);
      setContentPane(getJFrameContentPane());
      initConnections();
    }
    catch (Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

	public TestJTreeTable(boolean initShowHorizLines) {
        this.initShowHorizLines = initShowHorizLines;
		initialize();
	}


  public TreeTableModel getJTreeTableModel() {
	// create the root node
	MutableTreeNode rootNode = newNode();

	// Raw list of every node created so far, so any existing node, not only a leaf, can be chosen
	// as the next parent.
	ArrayList alNodes = new ArrayList();
	alNodes.add(rootNode);
	// randomly populate the tree
	for (int i = 0; i < 500; i++) {
		// Rounding Math.random()*1000 gives 0..1000, and the modulo keeps the index in range. For
		// example, with 3 nodes a roll of 742 gives 742 % 3 = 1, the second node.
		int randomIdx = Math.round((float)Math.random()*1000f) % alNodes.size();
		MutableTreeNode randomNode = (MutableTreeNode) alNodes.get(randomIdx);
		MutableTreeNode newNode = newNode();
		// Inserting at getChildCount appends the new node as the last child.
		randomNode.insert(newNode, randomNode.getChildCount());
		alNodes.add(newNode);
	}

	// wrap the tree model as a tree table model
	TreeModel treeModel = new DefaultTreeModel(rootNode, false);
	return new TreeModelTableDecorator(treeModel);
  }


  public static void main(String[] args) {
    try {
      // Horizontal lines are on only when the first argument is "-hl", in any letter case.
      boolean initShowHorizLines = (args.length >= 1) && args[0].equalsIgnoreCase("-hl");
      // The system look and feel is set before the frame is built, so every component is created
      // in that style.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

      TestJTreeTable aTestShorterAdapter;
      aTestShorterAdapter = new TestJTreeTable(initShowHorizLines);
      // Closing the window through the window system ends the whole JVM.
      aTestShorterAdapter.addWindowListener( new WindowAdapter() {
							public void windowClosing(WindowEvent e) {
								System.exit(0);
							}
      });
      // Enlarges the frame by its insets as reported at this point, so the border is added on top
      // of the size chosen in initialize.
      java.awt.Insets insets = aTestShorterAdapter.getInsets();
      aTestShorterAdapter.setSize(aTestShorterAdapter.getWidth() + insets.left + insets.right,
                                  aTestShorterAdapter.getHeight() + insets.top + insets.bottom);
      aTestShorterAdapter.setVisible(true);
    }
    catch (Throwable exception) {
      System.err.println("Exception occurred in main() of javax.swing.JFrame");
      exception.printStackTrace(System.out);
    }
  }

	/** newNode() Creates a node labelled with the next running number
	 * @return MutableTreeNode the new node
	 */
	public MutableTreeNode newNode() {
		// Post-increment: the node gets the current number and the counter moves on for the next
		// call.
		return new DefaultMutableTreeNode(Integer.toString(TestJTreeTable.nodeLabel++));
	}

	public void onButtonAddChild() {
	}

	public void onButtonRemove() {
	}

	public void onToggleButtonEvolution_ItemStateChanged() {
		// The timer is created on the first toggle; it fires every 500 ms and repeats until
		// stopped.
		if (evolutionTimer == null) {
			evolutionTimer = new Timer(500, new EvolutionTimerHandler());
		}

		// Decides by the timer's running state rather than by the toggle's selected state.
		if (evolutionTimer.isRunning())
			evolutionTimer.stop();
		else
			evolutionTimer.start();
		return;
	}


/**
 * A Swing Timer fires on the event dispatch thread, so evolution runs there on every tick.
 */
private class EvolutionTimerHandler implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		evolution();
	}
};

/**
 * Adapts a plain TreeModel to a TreeTableModel: the root goes to the superclass, child queries go
 * to the wrapped model, and the columns are synthesized here.
 */
private static class TreeModelTableDecorator extends AbstractTreeTableModel {
	private TreeModel treeModel;
	public TreeModelTableDecorator(TreeModel treeModel) {
		super(treeModel.getRoot());
		this.treeModel = treeModel;
	}
	
	public int getColumnCount() {
		return 3;
	}
	
	public String getColumnName(int column) {
		return "Column "+column;
	}
	
	public Object getValueAt(Object node, int column) {
		if (column == 0) {
			// Column 0 returns the node itself, so the hierarchical column shows the node's label.
			return node;

		} else {
		  // Other columns show a generated string; for example, node "7" in column 2 gives "Cell 7
		  // col #2".
		  return "Cell " + String.valueOf(node) + " col #" + column;
		}
	}
	
	public Object getChild(Object parent, int index) {
		return treeModel.getChild(parent, index);
	}
	
	public int getChildCount(Object parent) {
		return treeModel.getChildCount(parent);
	}
	
	public Class getColumnClass(int column) {
		// Column 0 is the only one typed as TreeTableModel, matching getValueAt returning the node
		// there; columns 1 and 2 hold the strings built above.
		if (column == 0)
			return TreeTableModel.class;
		
		return String.class;
	}
}
}
