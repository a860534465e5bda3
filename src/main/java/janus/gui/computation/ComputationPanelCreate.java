/*
 * Swing panel where the user builds a formula from selected data, checks it and turns it into a
 * stored computed result. setSelectionComponent fills the tree with usable refs. A double click in
 * the tree inserts that ref as an operand at the caret of the equation field, whose
 * EquationDocument tracks the operands. Apply and Apply & Save both take an anchor from the
 * operands, compile the text and run perform. perform runs four postfix visitors in turn (unit, X
 * dimensions, ranges, function) and builds an Equation, which DataFunctionEquationProducer then
 * applies under the anchor. setReadWriteConnections and setSelectionComponent must be called
 * before either button is used, since both fields are passed to the resolvers and the producer.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputedNodeFactory;
import janus.data.calculus.Equation;
import janus.data.calculus.EquationCompiler;
import janus.data.calculus.EquationResolverFunction;
import janus.data.calculus.EquationResolverRanges;
import janus.data.calculus.EquationResolverUnit;
import janus.data.calculus.EquationResolverXDimensions;
import janus.data.calculus.EquationsPool;
import janus.data.calculus.InvalidEquationException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.selection.SelectionListener;
import janus.math.DoubleRange;
import janus.math.units.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.tools.Frames;

/**
 * Panel used to edit and compute new equation using existing data
 */

public class ComputationPanelCreate extends javax.swing.JPanel implements SelectionListener {
	/**
	 * Written to only when the ranges option dialog returns a choice the switch in perform does
	 * not expect.
	 */
	private static final Logger logger = Logger.getLogger(ComputationPanelCreate.class);
	/**
	 * One listener instance is shared by both buttons; it tells them apart by event source.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JButton ivjJButtonSave = null;
	private JLabel ivjJLabelEquation = null;
	private JLabel ivjJLabelName = null;
	private JPanel ivjJPanelOperation = null;
	private JTextField ivjJTextFieldEquation = null;
	private JTextField ivjJTextFieldName = null;
	private ComputationSelectionTree ivjSelectionTree = null;
	private JScrollPane ivjSelectionTreeScrollPane = null;
	private JButton ivjJButtonApply = null;
	/**
	 * Null until setReadWriteConnections is called; handed to every resolver in perform and to
	 * each DataFunctionEquationProducer.
	 */
	private janus.connection.pool.JanisReadWriteConnections rwConnections;
	/**
	 * Supplies the refs loaded into the tree and is passed to the producer; while it is null the
	 * Apply button stays disabled.
	 */
	private RendererSelectionComponent selectionComponent;
	/**
	 * Disposed after a successful Apply & Save, and used as the parent of the manual ranges
	 * dialog; may be null.
	 */
	private ComputationDialog ownerDialog = null;
	/**
	 * Field initializers run after super() and before the constructor body, so this painter
	 * already exists when initialize reaches getJTextFieldEquation and hands it to the document.
	 */
	private Highlighter.HighlightPainter highlightPainter = new MyHighlightPainter(this, Color.yellow);

/**
 * Creates the panel and builds its components.
 */
public ComputationPanelCreate() {
	super();
	// All child components are built lazily through their getters, starting from this call.
	initialize();
}


/**
 * Compile the equation in JTextFieldEquation. A numeric result is shown in a dialog
 * and null is returned; otherwise the root node of the equation is returned.
 */
private EquationCompiler.Node compile() {
	// The cast holds because getJTextFieldEquation always installs an EquationDocument on the
	// field.
	EquationDocument equationDoc = (EquationDocument)getJTextFieldEquation().getDocument();
	String equation = getJTextFieldEquation().getText();
	// The text and the symbol map are both read from the same document at this moment, so the
	// compiler sees operands that match the text.
	EquationCompiler compiler = new EquationCompiler(equation
				, new DataFunctionComputedNodeFactory(equationDoc.getSymbolMap()));
	Object compilationResult;
	try {
		// evaluate yields either a Double or a Node tree; the two branches below handle those, and
		// any other type is rejected.
		compilationResult = compiler.evaluate();
	}
	catch (InvalidEquationException e) {
		// A syntax problem is only reported; the null return makes onApply and onSave stop before
		// perform.
		JOptionPane.showMessageDialog(this, e.getMessage());
		return null;
	}
	
	// A plain number has nothing to store, so it is shown as "equation=value" and null is
	// returned, which also stops the callers.
	if (compilationResult instanceof Double) {
		Double d = (Double) compilationResult;
		JOptionPane.showMessageDialog(this, equation + "=" + d.doubleValue(), ":-)", JOptionPane.INFORMATION_MESSAGE);
		return null;
	}
	else {
		if (compilationResult instanceof EquationCompiler.Node) {
			EquationCompiler.Node resultRootNode = (EquationCompiler.Node)compilationResult;
			return resultRootNode;
		}
		else {
			// This exception travels out through onApply or onSave to connEtoC1 or connEtoC2,
			// which pass it to handleException.
			throw new RuntimeException("Bad class for result ["
			       + compilationResult.getClass().toString() + "]");
		}
	}
}
/**
 * Calls onSave() when the 'Apply & Save' button is pressed
 */
private void connEtoC1(ActionEvent arg1) {
	// Any Throwable from onSave, including the declared connection exception, is routed to the
	// application error handler, not to the event thread.
	try {
		this.onSave();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Calls onApply() when the 'Apply' button is pressed
 */
private void connEtoC2(ActionEvent arg1) {
	// Same routing as connEtoC1, for onApply.
	try {
		this.onApply();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the JButtonApply property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonApply() {
	if (ivjJButtonApply == null) {
		try {
			ivjJButtonApply = new javax.swing.JButton();
			ivjJButtonApply.setName("JButtonApply");
			ivjJButtonApply.setText("Apply");
			// Apply starts disabled; setSelectionComponent enables it once a non-null selection
			// component is given.
			ivjJButtonApply.setEnabled(false);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonApply;
}
/**
 * Return the JButtonSave property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonSave() {
	// Unlike Apply, this button is created enabled.
	if (ivjJButtonSave == null) {
		try {
			ivjJButtonSave = new javax.swing.JButton();
			ivjJButtonSave.setName("JButtonSave");
			ivjJButtonSave.setText("Apply & Save");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonSave;
}
/**
 * Return the JLabelEquation property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabelEquation() {
	if (ivjJLabelEquation == null) {
		try {
			ivjJLabelEquation = new javax.swing.JLabel();
			ivjJLabelEquation.setName("JLabelEquation");
			ivjJLabelEquation.setText("Equation : ");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelEquation;
}
/**
 * Return the JLabelName property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabelName() {
	if (ivjJLabelName == null) {
		try {
			ivjJLabelName = new javax.swing.JLabel();
			ivjJLabelName.setName("JLabelName");
			ivjJLabelName.setText("Name : ");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelName;
}
/**
 * Return the JPanelOperation property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanelOperation() {
	if (ivjJPanelOperation == null) {
		try {
			ivjJPanelOperation = new javax.swing.JPanel();
			ivjJPanelOperation.setName("JPanelOperation");
			// Row 0 holds the equation label and the equation field spanning columns 1 to 4. Row 1
			// holds the name label, the name field in column 1, Apply in column 2 and Save in
			// column 4.
			ivjJPanelOperation.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabelEquation = new java.awt.GridBagConstraints();
			constraintsJLabelEquation.gridx=0;
			constraintsJLabelEquation.gridy=0;
			constraintsJLabelEquation.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelEquation.insets = new Insets(4, 4, 4, 4);
			// Calling getJPanelOperation here does not recurse, because the field was assigned
			// above and the getter now returns it directly.
			getJPanelOperation().add(getJLabelEquation(), constraintsJLabelEquation);

			java.awt.GridBagConstraints constraintsJTextFieldEquation = new java.awt.GridBagConstraints();
			constraintsJTextFieldEquation.gridx=1;
			constraintsJTextFieldEquation.gridy=0;
			constraintsJTextFieldEquation.gridwidth=4;
			constraintsJTextFieldEquation.fill = java.awt.GridBagConstraints.HORIZONTAL;
			// The equation and name fields both get weightx 1.0, so they share any extra width
			// while the buttons keep their preferred size.
			constraintsJTextFieldEquation.weightx = 1.0;
			constraintsJTextFieldEquation.insets = new Insets(4, 4, 4, 4);
			getJPanelOperation().add(getJTextFieldEquation(), constraintsJTextFieldEquation);

			java.awt.GridBagConstraints constraintsJLabelName = new java.awt.GridBagConstraints();
			constraintsJLabelName.gridx=0;
			constraintsJLabelName.gridy=1;
			constraintsJLabelName.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelName.insets = new Insets(4, 4, 4, 4);
			getJPanelOperation().add(getJLabelName(), constraintsJLabelName);

			java.awt.GridBagConstraints constraintsJTextFieldName = new java.awt.GridBagConstraints();
			constraintsJTextFieldName.gridx=1;
			constraintsJTextFieldName.gridy=1;
			constraintsJTextFieldName.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldName.weightx = 1.0;
			constraintsJTextFieldName.insets = new Insets(4, 4, 4, 4);
			getJPanelOperation().add(getJTextFieldName(), constraintsJTextFieldName);

			java.awt.GridBagConstraints constraintsJButtonSave = new java.awt.GridBagConstraints();
			constraintsJButtonSave.gridx=4;
			constraintsJButtonSave.gridy=1;
			constraintsJButtonSave.insets = new Insets(4, 4, 4, 4);
			getJPanelOperation().add(getJButtonSave(), constraintsJButtonSave);

			java.awt.GridBagConstraints constraintsJButtonApply = new java.awt.GridBagConstraints();
			constraintsJButtonApply.gridx=2;
			constraintsJButtonApply.gridy=1;
			constraintsJButtonApply.insets = new Insets(4, 4, 4, 4);
			getJPanelOperation().add(getJButtonApply(), constraintsJButtonApply);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelOperation;
}
/**
 * Return the JTextFieldEquation property value.
 * @return javax.swing.JTextField
 */
private JTextField getJTextFieldEquation() {
	if (ivjJTextFieldEquation == null) {
		try {
			ivjJTextFieldEquation = new javax.swing.JTextField();
			ivjJTextFieldEquation.setName("JTextFieldEquation");
			// The default document is replaced by an EquationDocument; every cast to
			// EquationDocument in this class depends on this step.
			ivjJTextFieldEquation.setDocument(new EquationDocument());
			EquationDocument doc = (EquationDocument)ivjJTextFieldEquation.getDocument();
			// The document receives this field's highlighter and the shared painter, so it can
			// mark ranges inside the equation text.
			doc.setHighlighter(ivjJTextFieldEquation.getHighlighter(), highlightPainter);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextFieldEquation;
}
/**
 * Return the JTextFieldName property value.
 * @return javax.swing.JTextField
 */
private JTextField getJTextFieldName() {
	if (ivjJTextFieldName == null) {
		try {
			ivjJTextFieldName = new javax.swing.JTextField();
			ivjJTextFieldName.setName("JTextFieldName");
			// The default text is not blank, so perform's name check passes unless the user clears
			// the field.
			ivjJTextFieldName.setText("Result name");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextFieldName;
}
/**
 * Return the SelectionTree property value.
 * @return ComputationSelectionTree
 */
private ComputationSelectionTree getSelectionTree() {
	if (ivjSelectionTree == null) {
		try {
			ivjSelectionTree = new ComputationSelectionTree();
			ivjSelectionTree.setName("SelectionTree");
			// The scroll pane is created first and then calls back into this getter; at that point
			// ivjSelectionTree is already set, so the header goes onto the same pane.
			getSelectionTreeScrollPane().setColumnHeaderView(ivjSelectionTree.getTableHeader());
			Frames.scrollModeHelper(getSelectionTreeScrollPane().getViewport());
			ivjSelectionTree.setBounds(0, 0, 200, 200);
			// Registering the panel as listener is what routes tree double clicks to
			// onSelectionEvent.
			getSelectionTree().addSelectionListener(this);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSelectionTree;
}
/**
 * Return the SelectionTreeScrollPane property value.
 * @return javax.swing.JScrollPane
 */
private JScrollPane getSelectionTreeScrollPane() {
	if (ivjSelectionTreeScrollPane == null) {
		try {
			ivjSelectionTreeScrollPane = new javax.swing.JScrollPane();
			ivjSelectionTreeScrollPane.setName("SelectionTreeScrollPane");
			ivjSelectionTreeScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			ivjSelectionTreeScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			// This getter and getSelectionTree call each other. initialize reaches this one first:
			// the pane is stored, then getSelectionTree builds the tree, and its call back here
			// returns the stored pane.
			getSelectionTreeScrollPane().setViewportView(getSelectionTree());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSelectionTreeScrollPane;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	// Every failure while building components or handling button events ends up here.
	JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() throws Exception {
	// Runs after all components exist, so both getters return the buttons already placed in the
	// layout.
	getJButtonSave().addActionListener(ivjEventHandler);
	getJButtonApply().addActionListener(ivjEventHandler);
}
/**
 * Builds the layout and initializes connections
 */
private void initialize() {
	try {
		setName("ComputationCreatePanel");
		setLayout(new BorderLayout());
		// 440 by 328 is the starting size; main copies it into its frame.
		setSize(440, 328);
		// The equation, name and buttons sit under the selection tree, which takes the remaining
		// center area.
		add(getJPanelOperation(), BorderLayout.SOUTH);
		add(getSelectionTreeScrollPane(), BorderLayout.CENTER);
		initConnections();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * An operand must reference data produced by a DataFunction
 */
private boolean canBeUsedAsOperand(janus.db.AbsoluteRefs refs) {
	// A null data id is rejected before isProducer is called.
	return (
		refs.getDataId() != null
		&&
		refs.getDataId().isProducer(janus.data.DataFunction.class)
	);
}


/**
 * Initialize selection tree with current selection
 * @return the nb of refs taken (= refs usable as operands)
 */
private int initTree() {
	// selectionComponent must be non-null here; setSelectionComponent only calls this method when
	// it is.
	AbsoluteRefsSet refsSet = selectionComponent.getAllRefs();
	ComputationSelectionTree tree = getSelectionTree();
	int nbRefsTaken = 0;
	// The additions are wrapped in startDelayingAddUpdates and stopDelayingAddUpdates, so the
	// model is told when the batch of addRefs calls begins and ends.
	tree.getComputationSelectionTreeModel().startDelayingAddUpdates();
	AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
	while (it.hasNext()) {
		AbsoluteRefs refs = it.nextAbsoluteRefs();
		// Refs that fail the operand test are skipped and not counted. With five refs of which
		// three come from a DataFunction producer, three are added and 3 is returned.
		if (canBeUsedAsOperand(refs)) {
			tree.addRefs(refs);
			nbRefsTaken++;
		}
	}
	tree.getComputationSelectionTreeModel().stopDelayingAddUpdates();
	return nbRefsTaken;
}
/**
 * Starts the part when run as an application
 * @param args java.lang.String[]
 */
public static void main(java.lang.String[] args) {
	try {
		// Standalone launch shows the bare panel without connections or a selection component, so
		// only its layout is of use.
		javax.swing.JFrame frame = new javax.swing.JFrame();
		ComputationPanelCreate aComputationCreatePanel;
		aComputationCreatePanel = new ComputationPanelCreate();
		frame.setContentPane(aComputationCreatePanel);
		frame.setSize(aComputationCreatePanel.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Closing the window ends the JVM.
				System.exit(0);
			};
		});
		java.awt.Insets insets = frame.getInsets();
		// The frame's insets are added to the panel size so its decorations do not cut into the
		// 440 by 328 content area.
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}


/**
 * Invoked by the 'apply' button
 */
public void onApply() throws janus.connection.JanisConnectionException {
	EquationDocument equationDoc = (EquationDocument)getJTextFieldEquation().getDocument();
	// Operands come from those inserted in the document, not from what is currently selected in
	// the tree.
	AbsoluteRefsSet operandsRefsSet = equationDoc.getOperandsAbsoluteRefsSet();
	if (operandsRefsSet.size() <= 0) {
		JOptionPane.showMessageDialog(this, "You should select at least one operand", "Error", JOptionPane.ERROR_MESSAGE);
		return;
	}
	// Apply takes the first operand in the set's iteration order without asking, whereas onSave
	// lets the user choose when there are several.
	AbsoluteRefs anchorRefs = (AbsoluteRefs)operandsRefsSet.iterator().next();
	// The anchor is the parent of the chosen operand; the resolvers and the producer all work
	// relative to it.
	anchorRefs = anchorRefs.getParentAbsoluteRefs();
	// The anchor is stored on the document before compile runs.
	equationDoc.setAnchorRefs(anchorRefs);
	EquationCompiler.Node resultRootNode = compile();
	if (resultRootNode != null) {
		// perform shows its own message before it returns null, so nothing more is needed on that
		// path.
		janus.data.calculus.Equation result = perform(resultRootNode, anchorRefs);
		if (result != null) {
			janus.data.calculus.DataFunctionEquationProducer applicator = new janus.data.calculus.DataFunctionEquationProducer(result, rwConnections, selectionComponent);
			// In this path the equation is applied but never added to EquationsPool; a false
			// result is reported as a name clash.
			boolean ok = applicator.apply(anchorRefs);
			if (!ok) {
				JOptionPane.showMessageDialog(this, "Please choose another name");
			}
		}
	}
}


/**
 * Invoked by the 'Apply & Save' button: adds the equation to the pool, applies it
 * and closes the owner dialog on success
 */
public void onSave() throws janus.connection.JanisConnectionException {
	EquationDocument equationDoc = (EquationDocument)getJTextFieldEquation().getDocument();
	AbsoluteRefsSet operandsRefsSet = equationDoc.getOperandsAbsoluteRefsSet();
	if (operandsRefsSet.size() <= 0) {
		JOptionPane.showMessageDialog(this, "You should select at least one operand", "Error", JOptionPane.ERROR_MESSAGE);
		return;
	}
	AbsoluteRefs anchorRefs;
	// With several operands the user picks among the operand refs themselves; the parent of the
	// chosen one is taken below.
	if (operandsRefsSet.size() > 1) {
		anchorRefs = (janus.db.AbsoluteRefs)
		JOptionPane.showInputDialog(
			null,
			"Please select the branch were you want to insert the result node. \n(This choice will affect equation usability)",
			"Anchor node",
			JOptionPane.QUESTION_MESSAGE,
			null,
			operandsRefsSet.toArray(new AbsoluteRefs[0]),
			null
		);
		// A cancelled choice returns null and the save stops with nothing changed.
		if (anchorRefs == null) return;
	}
	else {
		anchorRefs = (AbsoluteRefs)operandsRefsSet.iterator().next();
	}
	anchorRefs = anchorRefs.getParentAbsoluteRefs();
	equationDoc.setAnchorRefs(anchorRefs);
	EquationCompiler.Node resultRootNode = compile();
	if (resultRootNode != null) {
		Equation result = perform(resultRootNode, anchorRefs);
		if (result != null) {
			// The equation enters the pool before apply runs, so it stays there even when apply
			// returns false.
			EquationsPool.getInstance().addEquation(result);
			janus.data.calculus.DataFunctionEquationProducer applicator = new janus.data.calculus.DataFunctionEquationProducer(result, rwConnections, selectionComponent);
			boolean ok = applicator.apply(anchorRefs);
			if (!ok) {
				JOptionPane.showMessageDialog(this, "Please choose another name");
			}
			// The owner dialog closes only when apply succeeded and an owner was set.
			if (ok && ownerDialog != null) ownerDialog.dispose();
		}
	}
}


/**
 * Called when something happened in the selection (usualy, something got selected or unselected).
 */
public void onSelectionEvent(janus.gui.module.selection.SelectionEvent e) {
	switch(e.getType()) {
		// Only a double click is handled. All other event types are ignored.
		case janus.gui.module.selection.SelectionEvent.DOUBLE_CLICK: // double click
			{
				AbsoluteRefsSet selectedRefs = e.getRefsSet();
				// A multi-ref selection is ignored; only a single ref can become an operand.
				if (selectedRefs.isSimple()) {
					AbsoluteRefs refs = selectedRefs.getSimpleAbsoluteRefs();
					Trace.user.info("ComputationPanelCreate: double click on " + selectedRefs.toShortString());

					if (canBeUsedAsOperand(refs)) {
						EquationDocument doc = (EquationDocument)getJTextFieldEquation().getDocument();
						try {
							// The operand goes in at the caret. A bad position only beeps, and
							// focus still returns to the field below.
							doc.insertOperand(getJTextFieldEquation().getCaretPosition(), refs);
						}
						catch (BadLocationException ble) {
							Toolkit.getDefaultToolkit().beep();
						}
						// Focus goes back to the equation field so the user can keep typing after
						// the inserted operand.
						getJTextFieldEquation().requestFocus();
					}
				}
			}
		break;
	}
}


/**
 * Analyse postfix expression and create Equation object
 */
private Equation perform(EquationCompiler.Node resultRootNode, AbsoluteRefs anchorRefs) {
	EquationDocument equationDoc = (EquationDocument)getJTextFieldEquation().getDocument();
	// The name is checked before any visitor runs; an empty or whitespace-only name stops here
	// with a warning.
	String resultName = getJTextFieldName().getText();
	if (resultName.trim().length() <= 0) {
		JOptionPane.showMessageDialog(this, "You must enter a name for your equation !", "Janis - Computations", JOptionPane.WARNING_MESSAGE);
		return null;
	}
	//unit visitor
	EquationResolverUnit resolverUnit = new EquationResolverUnit(rwConnections, anchorRefs);
	try {
		// Each visitor walks the tree in postfix order; the check after each walk requires exactly
		// one value left on its stack.
		resultRootNode.acceptPostfix(resolverUnit);
	}
	catch (EquationCompiler.NodeVisitorException e) {
		// Visitors wrap their failure, and the wrapped cause's text is what the user sees.
		Throwable nested = e.getNested();
		JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
	if (resolverUnit.getStackSize() != 1) {
		JOptionPane.showMessageDialog(this, "Invalid stack depth (y unit) : " + resolverUnit.getStackSize(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
	// The single remaining value is the result's unit.
	Unit resultUnit = (Unit)resolverUnit.pop();

	//X dimensions visitor
	EquationResolverXDimensions resolverXDimensions = new EquationResolverXDimensions(rwConnections, anchorRefs);
	try {
		resultRootNode.acceptPostfix(resolverXDimensions);
	}
	catch (EquationCompiler.NodeVisitorException e) {
		Throwable nested = e.getNested();
		JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
	if (resolverXDimensions.getStackSize() != 1) {
		JOptionPane.showMessageDialog(this, "Invalid stack depth (X dimensions) : " + resolverXDimensions.getStackSize(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
	// For the X dimensions walk the single remaining value is an array of VariableDimension.
	VariableDimension[] resultXDimensions = (VariableDimension[])resolverXDimensions.pop();

	//ranges & default function visitors (1 = intersection, 2 = union, 3 = manual)
	int rangesMethod = 1;
	Map rangesMap = null;
	double outsideValue = 0.0;
	EquationResolverRanges resolverRanges = new EquationResolverRanges(rwConnections, anchorRefs);
	try {
		resultRootNode.acceptPostfix(resolverRanges);
	}
	catch (EquationCompiler.NodeVisitorException e) {
		Throwable nested = e.getNested();
		JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
	// The user is asked only when, for some variable, the intersection of the operands' ranges
	// differs from their union.
	if (resolverRanges.doesAnyInterAndUnionRangesDiffers()) {
		SortedSet variables = resolverRanges.getVariables();
		StringBuffer message = new StringBuffer();
		message.append("Operands are not defined on the same ranges\n\n");
		message.append("If you choose to perform computations on the INTERSECTION\n");
		message.append("of all ranges your result will be defined for :\n");
		Iterator it = variables.iterator();
		while (it.hasNext()) {
			Variable v = (Variable)it.next();
			DoubleRange dr = resolverRanges.getInterRangeForVariable(v);
			message.append("    " + v.getSymbol() + " : [");
			message.append(Double.toString(dr.getMin()));
			message.append(", ");
			message.append(Double.toString(dr.getMax()));
			message.append("]\n");
		}

		message.append("\nIf you choose to perform computations on the UNION\n");
		message.append("of all ranges your result will be defined for :\n");
		it = variables.iterator();
		while (it.hasNext()) {
			Variable v = (Variable)it.next();
			DoubleRange dr = resolverRanges.getUnionRangeForVariable(v);
			message.append("    " + v.getSymbol() + " : [");
			message.append(Double.toString(dr.getMin()));
			message.append(", ");
			message.append(Double.toString(dr.getMax()));
			message.append("]\n");
		}
		message.append("    value 0.0 will be taken outside of operands definition range\n");

		message.append("\nYou can also choose to specify your own ranges and the value\n");
		message.append("that will be taken for operands outside of their own definition ranges.");
		Object[] options = {"Intersection", "Union", "More..."};
		// The buttons map to return codes: Intersection gives YES_OPTION (0), Union NO_OPTION (1),
		// More... CANCEL_OPTION (2), and closing the window gives CLOSED_OPTION (-1).
		int choice = JOptionPane.showOptionDialog(this, message.toString(), "Janis - Computations", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		switch(choice) {
			case JOptionPane.YES_OPTION:
				rangesMethod = 1;
				rangesMap = null;
			break;
			case JOptionPane.NO_OPTION:
				rangesMethod = 2;
				rangesMap = null;
			break;
			case JOptionPane.CLOSED_OPTION:
				// Closing the option dialog aborts the whole computation.
				return null;
			case JOptionPane.CANCEL_OPTION:
				rangesMethod = 3;
				// The modal dialog is seeded with the union ranges. A null map from it aborts, and
				// otherwise its map and outside value replace the defaults.
				DefinitionRangesDialog dlg = new DefinitionRangesDialog(ownerDialog, true, resolverRanges.getUnionRanges());
				dlg.setVisible(true);
				rangesMap = dlg.getRangesMap();
				outsideValue = dlg.getOutsideValue();
				if (rangesMap == null) return null;
			break;
			default:
				// Any other code is only logged, and the intersection defaults stay in force.
				logger.warn("Unexpected choice : " + choice);
		}
		
	}
	// This is the only visitor that depends on the ranges choice, which is why it runs after the
	// dialog.
	EquationResolverFunction resolverFunction = new EquationResolverFunction(rwConnections, anchorRefs, rangesMethod, rangesMap, outsideValue);
	try {
		resultRootNode.acceptPostfix(resolverFunction);
	}
	catch (EquationCompiler.NodeVisitorException e) {
		Throwable nested = e.getNested();
		JOptionPane.showMessageDialog(this, nested.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
	if (resolverFunction.getStackSize() != 1) {
		JOptionPane.showMessageDialog(this, "Invalid stack depth (function) : " + resolverFunction.getStackSize(), "Error", JOptionPane.ERROR_MESSAGE);
		return null;
	}

	//create Equation that holds the result
	Equation result = new Equation(resultName, resultXDimensions, resultUnit, resultRootNode, rangesMethod, rangesMap, outsideValue);
	return result;
}
/**
 * Set the owner dialog that will get closed "in case of positive equation computation"
 * @param newOwnerDialog a ComputationDialog, or null if you don't want to use this feature
 */
public void setOwnerDialog(ComputationDialog newOwnerDialog) {
	// Passing null means a successful save leaves the dialog open.
	ownerDialog = newOwnerDialog;
}
/**
 * Sets the rwConnections
 */
public void setReadWriteConnections(janus.connection.pool.JanisReadWriteConnections rwConnections) {
	// Must be set before Apply or Apply & Save, because every resolver and the producer receive
	// this object.
	this.rwConnections = rwConnections;
}
/**
 * Sets the RendererSelectionComponent and updates the tree
 */
public int setSelectionComponent(janus.gui.module.mframe.RendererSelectionComponent newSelectionComponent) {
	selectionComponent = newSelectionComponent;
	// A null component disables Apply and returns 0 without touching the tree.
	getJButtonApply().setEnabled(selectionComponent != null);
	int nbRefsTaken = selectionComponent != null ? initTree() : 0;
	return nbRefsTaken;
}


/**
 * Both ifs are checked, but a single event source can match only one button; the getters return
 * the buttons built in initialize.
 */
class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == ComputationPanelCreate.this.getJButtonSave()) 
				connEtoC1(e);
			if (e.getSource() == ComputationPanelCreate.this.getJButtonApply()) 
				connEtoC2(e);
		};
	};


/**
 * Painter for yellow highlights in the equation field; EquationDocument receives it together with
 * the field's highlighter.
 */
static class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
	private final ComputationPanelCreate panel;
	
	public MyHighlightPainter(ComputationPanelCreate aPanel, Color aColor) {
		super(aColor);
		this.panel = aPanel;
	}
}


}
