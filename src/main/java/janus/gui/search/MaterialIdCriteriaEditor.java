/*
 * Swing panel that edits a material id search criterion through three editable combo boxes for Z,
 * A and state. Each public property setter fires a property change that the panel's own listener
 * routes to a handler, which re-lays out the panel, sets the border title, shows or hides the
 * state controls, or reloads the combos from the lookup container. Selecting an item or leaving a
 * combo parses its entry, replaces it with a lookup object, and narrows the other two combos to
 * codes compatible with the current choices. updateCriteria reads the combos into a
 * MaterialIdCriteria, while setCriteria, initWith and reset push values into them. The narrowing
 * steps do nothing until setLookupMaterialIds has supplied a lookup container.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.minimaterials.MiniMaterial;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.MaterialIdLookupA;
import janus.database.search.MaterialIdLookupState;
import janus.database.search.MaterialIdLookupZ;
import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;
import janus.gui.tools.renderers.CodeRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComboBoxToolbox;
import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.Java14Helper;

/**
 * Editor of a material id criteria, with a Z, an A and a state combo-box.
 * 
 * @see janus.database.MaterialId
 * @see janus.database.search.MaterialIdCriteria
 * 
 */
public class MaterialIdCriteriaEditor extends JPanel implements CriteriaEditor {
	/**
	 * Used for debug tracing of combo events and for warnings about unexpected criteria classes or
	 * material id types.
	 */
	private static final Logger logger = Logger.getLogger(MaterialIdCriteriaEditor.class);
	
	/**
	 * The six widgets are created lazily by their getters, so code should reach them through the
	 * getters because the fields stay null until the first call.
	 */
	private JComboBox jComboBoxA = null;
	private JComboBox jComboBoxState = null;
	private JComboBox jComboBoxZ = null;
	private JLabel jLabelA = null;
	private JLabel jLabelState = null;
	private JLabel jLabelZ = null;
	/**
	 * When false, the state label and combo are hidden and buildStateCriteria ignores the state
	 * combo; defaults to false, so state stays hidden until setStateAvailable(true).
	 */
	private boolean fieldStateAvailable = false;
	/**
	 * Source of the Z, A and state codes offered by the combos; null until set, and every
	 * refreshAfter*Choice method returns early while it is null.
	 */
	private MaterialIdLookups fieldLookupMaterialIds = null;

	/**
	 * Shown only once setTitle fires its change event, which installs a TitledBorder; the initial
	 * empty string puts no border on the panel.
	 */
	private String fieldTitle = "";

	/**
	 * Lay out the elements horizontally.
	 * The whole panel is stretched out horizontally. 
	 */
	public static final int HORIZONTAL = 0;
	
	/**
	 * Lay out the elements vertically.
	 * Almost not resized by the layout manager.
	 */
	public static final int VERTICAL = 1;
	
	/**
	 * Lay out the elements on two lines of compact size.
	 * Almost not stretched by the layout manager.
	 */
	public static final int COMPACT = 2;
	
	// property layoutMode
	private int fieldLayoutMode = HORIZONTAL;
	
	
	/**
	 * One listener for the panel and its three combos, dispatching by comparing the event source
	 * by identity with each combo; property events are handled only when the source is this panel
	 * and the name is one of the four bound properties.
	 */
	private class EventHandler implements FocusListener, ItemListener, PropertyChangeListener {

		public void focusGained(FocusEvent e) {
		}

		/**
		 * Leaving a combo runs the same refresh as selecting an item, so text typed into an
		 * editable combo is parsed and the other combos are narrowed when the user tabs away.
		 */
		public void focusLost(FocusEvent e) {
			if (e.getSource() == MaterialIdCriteriaEditor.this.getJComboBoxZ()) {
				
				MaterialIdCriteriaEditor.this.onFocusLostComboZ(e);
				
			} else if (e.getSource() == MaterialIdCriteriaEditor.this.getJComboBoxA()) {
				
				MaterialIdCriteriaEditor.this.onFocusLostComboA(e);
				
			} else if (e.getSource() == MaterialIdCriteriaEditor.this.getJComboBoxState()) {
				
				MaterialIdCriteriaEditor.this.onFocusLostComboState(e);
				
			}
			
		}

		/**
		 * A selection change delivers a DESELECTED event for the old item and a SELECTED event for
		 * the new one; the handlers keep only SELECTED.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == MaterialIdCriteriaEditor.this.getJComboBoxZ()) {
				
				MaterialIdCriteriaEditor.this.onItemStateChangedComboZ(e);

			} else if (e.getSource() == MaterialIdCriteriaEditor.this.getJComboBoxA()) {
				
				MaterialIdCriteriaEditor.this.onItemStateChangedComboA(e);

			} else if (e.getSource() == MaterialIdCriteriaEditor.this.getJComboBoxState()) {
				
				MaterialIdCriteriaEditor.this.onItemStateChangedComboState(e);

			}
			
		}

		/**
		 * Each setter below fires one of these names, so a setter call reaches its
		 * onPropertyChange* handler synchronously through this method.
		 */
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if (evt.getSource() == MaterialIdCriteriaEditor.this && evt.getPropertyName().equals("stateAvailable"))
				onPropertyChangeStateAvailable();
			else if (evt.getSource() == MaterialIdCriteriaEditor.this && evt.getPropertyName().equals("lookupMaterialIds"))
				onPropertyChangeLookupsMaterialIds(evt);
			else if (evt.getSource() == MaterialIdCriteriaEditor.this && evt.getPropertyName().equals("title"))
				onPropertyChangeTitle(evt);
			else if (evt.getSource() == MaterialIdCriteriaEditor.this && evt.getPropertyName().equals("layoutMode"))
				onPropertyChangeLayoutMode(evt);
		}

	};

	/**
	 * Field initializers run after super() and before the rest of the constructor body, so this
	 * handler already exists when initialize wires the listeners.
	 */
	private EventHandler eventHandler = new EventHandler();

	/**
	 * This is the default constructor
	 */
	public MaterialIdCriteriaEditor() {
		super();
		// Builds the layout and then attaches the listeners, so adding the components fires
		// nothing through the handler.
		initialize();
	}

	/**
	 * Runs this editor in a test bench.
	 * @param args  not used
	 */
	public static void main(String[] args) {
		// Test bench that fills a lookup container with sample material ids and exposes the
		// editor's public methods as buttons.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// Raw set of material ids, passed to MaterialIdLookups as the source of the Z, A and
			// state codes.
			Set matIdsSet = new HashSet();
			// Walks every cell of the matrix, adding an isotope id in state 0 and a natural id for
			// the cell's Z.
			for (MiniMaterialMatrix.MatrixIterator it = MiniMaterialMatrix.EMPTY_MATRIX.iterator(); it.hasNext();) {
				MiniMaterial miniMat = (MiniMaterial) it.next();
				int Z = miniMat.getChartZ();
				int N = miniMat.getChartN();
				
				int stateLoop = 1;
				// Only this one Z/N pair receives states 0 to 3, so the state combo gets more than
				// one value to choose from.
				if (Z==95 && N==146) stateLoop = 4;

				for (int state = 0; state < stateLoop; state++) {
					matIdsSet.add(new IsotopeMaterialId(Z, N, state));
				}
				matIdsSet.add(new NaturalMaterialId(Z));
			}

			// Adds the special codes so the Z combo also lists non-numeric entries.
			matIdsSet.add(SpecialMaterialId.EXFOR_1_PP_0);
			matIdsSet.add(SpecialMaterialId.EXFOR_1_PN_0);
			matIdsSet.add(SpecialMaterialId.EXFOR_0_P0_0);
			matIdsSet.add(SpecialMaterialId.EXFOR_ELEM_MASS);
			matIdsSet.add(SpecialMaterialId.EXFOR_ELEM);
			matIdsSet.add(SpecialMaterialId.EXFOR_MASS);
			matIdsSet.add(SpecialMaterialId.EXFOR_NPART);

			MaterialIdLookups lookups = new MaterialIdLookups(matIdsSet);
			
			
			// Three sample criteria for the setCriteria buttons: one with Z only, one built from a
			// special id, and one with A only.
			MaterialIdCriteria critZ2 = new MaterialIdCriteria();
			critZ2.setZ(2);
			
			MaterialIdCriteria critX4_ELEM = new MaterialIdCriteria();
			critX4_ELEM.initWith(SpecialMaterialId.EXFOR_ELEM, true);

			MaterialIdCriteria critA235 = new MaterialIdCriteria();
			critA235.setA(235);

			
			MaterialIdCriteriaEditor editor = new MaterialIdCriteriaEditor();
			// Shows the state controls and switches to the two-line layout before the bench
			// displays the editor.
			editor.setStateAvailable(true);
			editor.setLayoutMode(MaterialIdCriteriaEditor.COMPACT);

			JComponentTestBench bench = new JComponentTestBench(editor);
			// Each button gives a label, the name of a public method on the editor, the parameter
			// type, and the argument to pass.
			bench.addButton("setStateAvailable(true)", "setStateAvailable", Boolean.TYPE, Boolean.TRUE);
			bench.addButton("setStateAvailable(false)", "setStateAvailable", Boolean.TYPE, Boolean.FALSE);
			bench.addButton("setLayoutMode(HORIZONTAL)", "setLayoutMode", Integer.TYPE, new Integer(MaterialIdCriteriaEditor.HORIZONTAL));
			bench.addButton("setLayoutMode(VERTICAL)", "setLayoutMode", Integer.TYPE, new Integer(MaterialIdCriteriaEditor.VERTICAL));
			bench.addButton("setLayoutMode(COMPACT)", "setLayoutMode", Integer.TYPE, new Integer(MaterialIdCriteriaEditor.COMPACT));
			bench.addButton("setLookups(xx)", "setLookupMaterialIds", MaterialIdLookups.class, lookups);
			bench.addButton("reset()", "reset");
			bench.addButton("setCriteria(Z=2)", "setCriteria", SearchCriteria.class, critZ2);
			bench.addButton("setCriteria(Z=ELEM)", "setCriteria", SearchCriteria.class, critX4_ELEM);
			bench.addButton("setCriteria(A=235)", "setCriteria", SearchCriteria.class, critA235);
			bench.go();

		} catch (Throwable exception) {
			// Any failure while building the bench is printed to standard output.
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Failures are passed to handleException rather than thrown, so a failed construction can
		// leave the panel partially built.
		try {
			this.setName("MaterialIdEditor");
			this.setLayout(new GridBagLayout());
			// Adds all six components in the default HORIZONTAL mode; the getters create them on
			// first use.
			this.layoutMode(getLayoutMode());
			initConnections();
		} catch (Throwable exception) {
			handleException(exception);
		}
	}

	/**
	 * Handles any exception occurred in this GUI.
	 * 
	 * The default behavior is delegated to the JanisErrorHandler.
	 *
	 * @param exception  the occurred exception, never <code>null</code>
	 * 
	 * @see janus.JanisErrorHandler
	 */
	private void handleException(Throwable exception) {
		// Every caught exception in this panel goes through here to the application error handler.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Inits the connections, event handlers.
	 *
	 */
	private void initConnections() {
		// The panel listens to its own bound properties, so each setter's firePropertyChange
		// applies its effect right away.
		this.addPropertyChangeListener(eventHandler);
		
		getJComboBoxZ().addItemListener(eventHandler);
		getJComboBoxZ().addFocusListener(eventHandler);

		getJComboBoxA().addItemListener(eventHandler);
		getJComboBoxA().addFocusListener(eventHandler);

		getJComboBoxState().addItemListener(eventHandler);
		getJComboBoxState().addFocusListener(eventHandler);
		
		// firePropertyChange sends nothing when the old and new values are equal, and
		// stateAvailable starts as false, so the initial hide of the state controls has to be
		// applied here directly.
		onPropertyChangeStateAvailable();
	}

	/**
	 * Get the label for the choice of Z.
	 * @return  the label, never <code>null</code>
	 */
	private JLabel getJLabelZ() {
		// Lazily creates the label; if creation throws, the error is handled and null is returned.
		if (jLabelZ == null) {
			try {
				jLabelZ = new JLabel();
				jLabelZ.setName("JLabelZ");
				jLabelZ.setText("Z : ");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jLabelZ;
	}

	/**
	 * Get the label for the choice of A.
	 * @return  the label, never <code>null</code>
	 */
	private JLabel getJLabelA() {
		if (jLabelA == null) {
			try {
				jLabelA = new JLabel();
				jLabelA.setName("JLabelA");
				jLabelA.setText("A : ");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jLabelA;
	}

	/**
	 * Get the label for the choice of State.
	 * @return  the label, never <code>null</code>
	 */
	private JLabel getJLabelState() {
		if (jLabelState == null) {
			try {
				jLabelState = new JLabel();
				jLabelState.setName("JLabelState");
				jLabelState.setText("State : ");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jLabelState;
	}

	/**
	 * This method initializes jComboBoxZ
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxZ() {
		if (jComboBoxZ == null) {
			try {
				jComboBoxZ = new JComboBox();
				jComboBoxZ.setName("JComboBoxZ");
				// Editable, so the combo can hold either typed text (a String) or a lookup entry;
				// buildZCriteria handles each type differently.
				jComboBoxZ.setEditable(true);
				// The model's content is replaced by refreshLookupCombo whenever the lookups or
				// the other selections change.
				jComboBoxZ.setModel(new SearchComboModel());
				jComboBoxZ.setRenderer(new CodeRenderer(false));

			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jComboBoxZ;
	}

	/**
	 * This method initializes jComboBoxA
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxA() {
		if (jComboBoxA == null) {
			try {
				jComboBoxA = new JComboBox();
				jComboBoxA.setName("JComboBoxA");
				jComboBoxA.setEditable(true);
				jComboBoxA.setModel(new SearchComboModel());
				jComboBoxA.setRenderer(new CodeRenderer(false));
				// Caps the width at 56 pixels while keeping the height. Math.min only narrows, so
				// a preferred width of 120 becomes 56 and a width of 40 stays 40. The sizes come
				// from the combo while its model is still empty.
				Dimension dimMin = jComboBoxA.getMinimumSize();
				Dimension dimPref = jComboBoxA.getPreferredSize();
				jComboBoxA.setMinimumSize(new Dimension(Math.min(56, dimMin.width), dimMin.height));
				jComboBoxA.setPreferredSize(new Dimension(Math.min(56, dimPref.width), dimPref.height));
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jComboBoxA;
	}

	/**
	 * This method initializes jComboBoxState
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxState() {
		if (jComboBoxState == null) {
			try {
				jComboBoxState = new JComboBox();
				jComboBoxState.setName("JComboBoxState");
				jComboBoxState.setEditable(true);
				jComboBoxState.setModel(new SearchComboModel());
				jComboBoxState.setRenderer(new CodeRenderer(false));
				// Same cap as the A combo, with 64 pixels: a preferred width of 100 becomes 64.
				Dimension dimMin = jComboBoxState.getMinimumSize();
				Dimension dimPref = jComboBoxState.getPreferredSize();
				jComboBoxState.setMinimumSize(new Dimension(Math.min(64, dimMin.width), dimMin.height));
				jComboBoxState.setPreferredSize(new Dimension(Math.min(64, dimPref.width), dimPref.height));
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jComboBoxState;
	}

	/**
	 * Set the layout of the elements with the given mode.
	 * @param layoutMode
	 * 
	 * @see #HORIZONTAL
	 * @see #VERTICAL
	 * @see #COMPACT
	 */
	private void layoutMode(int layoutMode) {
		
		// Fresh constraints on each call, so settings from the previous mode such as gridwidth or
		// anchor do not carry over.
		GridBagConstraints constraintsJLabelZ = new GridBagConstraints();
		GridBagConstraints constraintsJComboBoxZ = new GridBagConstraints();
		GridBagConstraints constraintsJLabelA = new GridBagConstraints();
		GridBagConstraints constraintsJComboBoxA = new GridBagConstraints();
		GridBagConstraints constraintsJLabelState = new GridBagConstraints();
		GridBagConstraints constraintsJComboBoxState = new GridBagConstraints();

		
		// Removes all six components before re-adding them, so the method can be called
		// repeatedly; Container.remove does nothing for a component that is not a child.
		remove(getJLabelZ());
		remove(getJComboBoxZ());
		remove(getJLabelA());
		remove(getJComboBoxA());
		remove(getJLabelState());
		remove(getJComboBoxState());
		
		switch (layoutMode) {
			// One row in columns 0 to 5. Only the Z combo has weight and horizontal fill, so it
			// takes all extra width while A and state keep their capped preferred widths.
			case HORIZONTAL :
				
				constraintsJLabelZ.gridx = 0;
				constraintsJLabelZ.gridy = 0;
				constraintsJLabelZ.insets = new Insets(0, 2, 0, 0);
				constraintsJComboBoxZ.gridx = 1;
				constraintsJComboBoxZ.gridy = 0;
				constraintsJComboBoxZ.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxZ.weightx = 1.0D;
				constraintsJComboBoxZ.insets = new Insets(0, 0, 0, 2);
				constraintsJLabelA.gridx = 2;
				constraintsJLabelA.gridy = 0;
				constraintsJLabelA.insets = new Insets(0, 2, 0, 0);
				constraintsJComboBoxA.gridx = 3;
				constraintsJComboBoxA.gridy = 0;
				constraintsJComboBoxA.fill = GridBagConstraints.NONE;
				constraintsJComboBoxA.weightx = 0.0D;
				constraintsJComboBoxA.insets = new Insets(0, 0, 0, 2);
				constraintsJLabelState.gridx = 4;
				constraintsJLabelState.gridy = 0;
				constraintsJLabelState.insets = new Insets(0, 2, 0, 0);
				constraintsJComboBoxState.gridx = 5;
				constraintsJComboBoxState.gridy = 0;
				constraintsJComboBoxState.fill = GridBagConstraints.NONE;
				constraintsJComboBoxState.weightx = 0.0D;
				constraintsJComboBoxState.insets = new Insets(0, 0, 0, 2);

				break;
	
			// Three rows with right-aligned labels in column 0 and combos in column 1. The Z row's
			// weight gives the shared column its extra width, and the horizontal fill lets A and
			// state stretch with it.
			case VERTICAL :

				constraintsJLabelZ.gridx = 0;
				constraintsJLabelZ.gridy = 0;
				constraintsJLabelZ.anchor = GridBagConstraints.EAST;
				constraintsJComboBoxZ.gridx = 1;
				constraintsJComboBoxZ.gridy = 0;
				constraintsJComboBoxZ.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxZ.weightx = 1.0D;
				constraintsJComboBoxZ.insets = new Insets(2, 4, 2, 4);

				constraintsJLabelA.gridx = 0;
				constraintsJLabelA.gridy = 1;
				constraintsJLabelA.anchor = GridBagConstraints.EAST;
				constraintsJComboBoxA.gridx = 1;
				constraintsJComboBoxA.gridy = 1;
				constraintsJComboBoxA.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxA.weightx = 0.0D;
				constraintsJComboBoxA.insets = new Insets(2, 4, 2, 4);

				constraintsJLabelState.gridx = 0;
				constraintsJLabelState.gridy = 2;
				constraintsJLabelState.anchor = GridBagConstraints.EAST;
				constraintsJComboBoxState.gridx = 1;
				constraintsJComboBoxState.gridy = 2;
				constraintsJComboBoxState.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxState.weightx = 0.0D;
				constraintsJComboBoxState.insets = new Insets(2, 4, 2, 4);

				break;
	
			// Z spans the rest of row 0 through REMAINDER. Row 1 holds A in column 1 and the state
			// label and combo in columns 2 and 3. A and state both have weight 1, so they split
			// the extra width on that row.
			case COMPACT :

				constraintsJLabelZ.gridx = 0;
				constraintsJLabelZ.gridy = 0;
				constraintsJLabelZ.anchor = GridBagConstraints.EAST;
				constraintsJComboBoxZ.gridx = 1;
				constraintsJComboBoxZ.gridy = 0;
				constraintsJComboBoxZ.gridwidth = GridBagConstraints.REMAINDER;
				constraintsJComboBoxZ.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxZ.weightx = 1.0D;
				constraintsJComboBoxZ.insets = new Insets(2, 4, 2, 4);

				constraintsJLabelA.gridx = 0;
				constraintsJLabelA.gridy = 1;
				constraintsJLabelA.anchor = GridBagConstraints.EAST;
				constraintsJComboBoxA.gridx = 1;
				constraintsJComboBoxA.gridy = 1;
				constraintsJComboBoxA.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxA.weightx = 1.0D;
				constraintsJComboBoxA.insets = new Insets(2, 4, 2, 4);

				constraintsJLabelState.gridx = 2;
				constraintsJLabelState.gridy = 1;
				constraintsJLabelState.anchor = GridBagConstraints.EAST;
				constraintsJLabelState.insets = new Insets(0, 4, 0, 0);
				constraintsJComboBoxState.gridx = 3;
				constraintsJComboBoxState.gridy = 1;
				constraintsJComboBoxState.fill = GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxState.weightx = 1.0D;
				constraintsJComboBoxState.insets = new Insets(2, 4, 2, 4);

				break;

			default : 
				// Thrown after the components have been removed, so an unknown mode leaves the
				// panel empty. When the call comes from setLayoutMode, the exception reaches
				// handleException and fieldLayoutMode keeps the rejected value.
				throw new IllegalArgumentException("Unexpected layout mode: " + layoutMode);
			
		}

		// Re-adds the components with the constraints chosen above; callers that re-lay out a
		// visible panel must validate afterwards, as onPropertyChangeLayoutMode does.
		add(getJLabelZ(), constraintsJLabelZ);
		add(getJComboBoxZ(), constraintsJComboBoxZ);
		add(getJLabelA(), constraintsJLabelA);
		add(getJComboBoxA(), constraintsJComboBoxA);
		add(getJLabelState(), constraintsJLabelState);
		add(getJComboBoxState(), constraintsJComboBoxState);
	
	}

	/**
	 * Get the title of this editor.
	 * @return  the title, never <code>null</code>
	 */
	public String getTitle() {
		return fieldTitle;
	}
	
	/**
	 * Set the title of this editor.
	 *
	 * @param title  the title, never <code>null</code>
	 */
	public void setTitle(String title) {
		// The border is applied by onPropertyChangeTitle; setting a title equal to the current one
		// fires no event and changes nothing.
		String oldValue = fieldTitle;
		fieldTitle = title;
		firePropertyChange("title", oldValue, title);
	}
	
	private void onPropertyChangeTitle(PropertyChangeEvent evt) {
	   try {
		   // Replaces any existing border with a new titled one.
		   this.setBorder(new TitledBorder(getTitle()));

	   } catch (Throwable exception) {
		   handleException(exception);
	   }
	}
	
	/**
	 * Get if this criteria editor handle the different state codes of the materialId.
	 * @return  <code>true</code> if state are handle, <code>false</code> else
	 */
	public boolean getStateAvailable() {
		return fieldStateAvailable;
	}

	/**
	 * Set if this criteria editor handle the different state codes of the materialId.
	 * @param stateAvailable  <code>true</code> if state are handle, <code>false</code> else
	 */
	public void setStateAvailable(boolean stateAvailable) {
		boolean oldValue = fieldStateAvailable;
		fieldStateAvailable = stateAvailable;
		// Boxes both values so the Object overload of firePropertyChange can be used; no event is
		// fired if the value is unchanged.
		firePropertyChange("stateAvailable", Java14Helper.Boolean_valueOf(oldValue), Java14Helper.Boolean_valueOf(stateAvailable));
	}
	
	private void onPropertyChangeStateAvailable() {
	   try {
		   // Only changes visibility; buildStateCriteria checks the same flag, so a hidden state
		   // combo contributes nothing to criteria.
		   getJLabelState().setVisible(getStateAvailable());
		   getJComboBoxState().setVisible(getStateAvailable());
	   } catch (Throwable exception) {
		   handleException(exception);
	   }
	}

	/**
	 * Get the layout mode of the elements.
	 * @return  the layout mode
	 * 
	 * @see #HORIZONTAL
	 * @see #VERTICAL
	 * @see #COMPACT
	 */
	public int getLayoutMode() {
		return fieldLayoutMode;
	}
	
	/**
	 * Set the layout mode of the elements.
	 * @param layoutMode  the layout mode
	 * 
	 * @see #HORIZONTAL
	 * @see #VERTICAL
	 * @see #COMPACT
	 */
	public void setLayoutMode(int layoutMode) {
		int oldValue = fieldLayoutMode;
		fieldLayoutMode = layoutMode;
		// The int overload fires nothing when the mode is unchanged, so setting the current mode
		// does not lay out the panel again.
		firePropertyChange("layoutMode", oldValue, layoutMode);
	}
	
	private void onPropertyChangeLayoutMode(PropertyChangeEvent evt) {
	   try {
		   layoutMode(getLayoutMode());
		   // validate recomputes the layout after layoutMode has removed and re-added the
		   // children.
		   this.validate();
	   } catch (Throwable exception) {
		   handleException(exception);
	   }
	}
	
	/**
	 * Get the lookup container used to scan criteria elements.
	 * @return  the lookup container, could be <code>null</code>
	 */
	public MaterialIdLookups getLookupMaterialIds() {
		return fieldLookupMaterialIds;
	}
	
	/**
	 * Set the lookup container used to scan criteria elements.
	 * @param materialIdLookups  the lookup container, could be <code>null</code>
	 */
	public void setLookupMaterialIds(MaterialIdLookups materialIdLookups) {
		// The handler reloads all three combos from the new container's unfiltered code sets.
		MaterialIdLookups oldValue = fieldLookupMaterialIds;
		fieldLookupMaterialIds = materialIdLookups;
		firePropertyChange("lookupMaterialIds", oldValue, materialIdLookups);
	}
	
	private void onPropertyChangeLookupsMaterialIds(PropertyChangeEvent evt) {
	   try {
		   // Unfiltered codes are loaded into each combo, discarding any narrowing done earlier.
		   refreshLookupCombo(getJComboBoxZ(), getLookupMaterialIds().getZCodes());
		   refreshLookupCombo(getJComboBoxA(), getLookupMaterialIds().getACodes());
		   refreshLookupCombo(getJComboBoxState(), getLookupMaterialIds().getStateCodes());
	   } catch (Throwable exception) {
		   handleException(exception);
	   }
	}

	
	/**
	 * The three focus handlers wrap the refresh so that failures go to handleException instead of
	 * the event thread.
	 */
	private void onFocusLostComboZ(FocusEvent evt) {
	   try {
		   logger.debug("onFocusLostComboZ");
		   refreshAfterZChoice();
	   } catch (Throwable exception) {
		   handleException(exception);
	   }
	}

	private void onFocusLostComboA(FocusEvent evt) {
		   try {
			   logger.debug("onFocusLostComboA");
			   refreshAfterAChoice();
		   } catch (Throwable exception) {
			   handleException(exception);
		   }
	}

	private void onFocusLostComboState(FocusEvent evt) {
		   try {
			   logger.debug("onFocusLostComboState");
			   refreshAfterStateChoice();
		   } catch (Throwable exception) {
			   handleException(exception);
		   }
	}
	
	private void onItemStateChangedComboZ(ItemEvent evt) {
		   try {
			   // Ignores the DESELECTED event for the previous item, so each selection change
			   // triggers one refresh instead of two.
			   if (evt.getStateChange() != ItemEvent.SELECTED) return;
			   logger.debug("onItemStateChangedComboZ");
			   refreshAfterZChoice();
		   } catch (Throwable exception) {
			   handleException(exception);
		   }
	}

	private void onItemStateChangedComboA(ItemEvent evt) {
		   try {
			   if (evt.getStateChange() != ItemEvent.SELECTED) return;
			   logger.debug("onItemStateChangedComboA");
			   refreshAfterAChoice();
		   } catch (Throwable exception) {
			   handleException(exception);
		   }
	}

	private void onItemStateChangedComboState(ItemEvent evt) {
		   try {
			   if (evt.getStateChange() != ItemEvent.SELECTED) return;
			   logger.debug("onItemStateChangedComboState");
			   refreshAfterStateChoice();
		   } catch (Throwable exception) {
			   handleException(exception);
		   }
	}
	
	/**
	 * Called each time one selects an item of the Z combo-box.
	 * One must select the A and state combos which are valid.
	 */
	private void refreshAfterZChoice() {
		// Without lookups there is nothing to narrow against.
		if (getLookupMaterialIds() == null) return;
		
		try {
			// A fresh criteria object for each axis, so each build reads exactly one combo and the
			// results can be passed separately as filters.
			MaterialIdCriteria zCrit = new MaterialIdCriteria();
			buildZCriteria(zCrit);
			
			logger.debug("refreshAfterZChoice: zCrit=" + zCrit.getZString());

			// Replaces the entry with a canonical lookup object: a special code takes priority
			// over a numeric Z, and the criterion's string form is the fallback. Typed text is
			// replaced by the same kind of entry the list offers.
			if (zCrit.getSpecialCode() != null) getJComboBoxZ().setSelectedItem(new MaterialIdLookupZ(zCrit.getSpecialCode()));
			else if (zCrit.getZ() != null) getJComboBoxZ().setSelectedItem(new MaterialIdLookupZ(zCrit.getZ().intValue()));
			else getJComboBoxZ().setSelectedItem(zCrit.getZString());
			
			// The current A and state are read so the A list can be filtered by Z and state, and
			// the state list by Z and A.
			MaterialIdCriteria aCrit = new MaterialIdCriteria();
			buildACriteria(aCrit);
			
			MaterialIdCriteria stateCrit = new MaterialIdCriteria();
			buildStateCriteria(stateCrit);
			
			refreshLookupCombo(getJComboBoxA(), getLookupMaterialIds().getACodes(zCrit.getZString(), stateCrit.getStateString()));
			refreshLookupCombo(getJComboBoxState(), getLookupMaterialIds().getStateCodes(zCrit.getZString(), aCrit.getAString()));
		} catch (EditorException e) {
			logger.debug("refreshAfterZChoice: " + e.toString());
			refreshLookupCombo(getJComboBoxA(), getLookupMaterialIds().getACodes());
			refreshLookupCombo(getJComboBoxState(), getLookupMaterialIds().getStateCodes());
		}
	}
	
	/**
	 * Called each time one selects an item of the A combo-box.
	 * One must select the Z and state combos which are valid.
	 */
	private void refreshAfterAChoice() {
		if (getLookupMaterialIds() == null) return;

		try {
			MaterialIdCriteria aCrit = new MaterialIdCriteria();
			buildACriteria(aCrit);
			
			logger.debug("refreshAfterAChoice: aCrit=" + aCrit.getAString());

			// A numeric A, a compound code or a natural marker is normalized into a
			// MaterialIdLookupA; natural is represented as an A lookup of 0.
			if (aCrit.getA() != null) 
				getJComboBoxA().setSelectedItem(new MaterialIdLookupA(aCrit.getA().intValue()));
			else if (aCrit.getCompoundCode() != null) getJComboBoxA().setSelectedItem(new MaterialIdLookupA(aCrit.getCompoundCode()));
			else if (aCrit.getNatural() != null) getJComboBoxA().setSelectedItem(new MaterialIdLookupA(0));
			else getJComboBoxA().setSelectedItem(aCrit.getAString());

			// Z and state are read only as filters for the Z and state lists; the Z combo's own
			// content is not normalized here.
			MaterialIdCriteria zCrit = new MaterialIdCriteria();
			buildZCriteria(zCrit);
			
			MaterialIdCriteria stateCrit = new MaterialIdCriteria();
			buildStateCriteria(stateCrit);

			
			// Z codes are filtered by A and state, and state codes by Z and A, using the strings
			// each criterion produces.
			refreshLookupCombo(getJComboBoxZ(), getLookupMaterialIds().getZCodes(aCrit.getAString(), stateCrit.getStateString()));
			refreshLookupCombo(getJComboBoxState(), getLookupMaterialIds().getStateCodes(zCrit.getZString(), aCrit.getAString()));
			
		} catch (EditorException e) {
			// A parse failure in any combo restores the unfiltered Z and state lists.
			logger.debug("refreshAfterAChoice: " + e.toString());
			refreshLookupCombo(getJComboBoxZ(), getLookupMaterialIds().getZCodes());
			refreshLookupCombo(getJComboBoxState(), getLookupMaterialIds().getStateCodes());
		}
	}

	/**
	 * Called each time one selects an item of the state combo-box.
	 * One must select the Z and A combos which are valid.
	 */
	private void refreshAfterStateChoice() {
		if (getLookupMaterialIds() == null) return;
		
		try {
			MaterialIdCriteria stateCrit = new MaterialIdCriteria();
			buildStateCriteria(stateCrit);
			
			logger.debug("refreshAfterStateChoice: stateCrit=" + stateCrit.getStateString());

			// A numeric state comes first, then isomer codes, then the raw state string.
			if (stateCrit.getState() != null) getJComboBoxState().setSelectedItem(new MaterialIdLookupState(stateCrit.getState().intValue()));
			else if (stateCrit.getIsomerCodes() != null) getJComboBoxState().setSelectedItem(new MaterialIdLookupState(stateCrit.getIsomerCodes()));
			else getJComboBoxState().setSelectedItem(stateCrit.getStateString());
			
			MaterialIdCriteria zCrit = new MaterialIdCriteria();
			buildZCriteria(zCrit);
			
			MaterialIdCriteria aCrit = new MaterialIdCriteria();
			buildACriteria(aCrit);
			
			// Z codes are filtered by A and state, and A codes by Z and state.
			refreshLookupCombo(getJComboBoxZ(), getLookupMaterialIds().getZCodes(aCrit.getAString(), stateCrit.getStateString()));
			refreshLookupCombo(getJComboBoxA(), getLookupMaterialIds().getACodes(zCrit.getZString(), stateCrit.getStateString()));
			
		} catch (EditorException e) {
			logger.debug("refreshAfterStateChoice: " + e.toString());
			refreshLookupCombo(getJComboBoxZ(), getLookupMaterialIds().getZCodes());
			refreshLookupCombo(getJComboBoxA(), getLookupMaterialIds().getACodes());
		}
	}

	/**
	 * Replaces the combo's list with the given sorted codes and sizes the popup. For example, 5
	 * codes give 6 visible rows and 50 codes give the 20-row cap.
	 */
	private void refreshLookupCombo(JComboBox cb, SortedSet values) {
		logger.debug("refreshLookupCombo("+cb.getName()+", "+values.size()+" values)");
		cb.getSelectedItem();
		((SearchComboModel)cb.getModel()).setContent(values);
		cb.setMaximumRowCount(Math.min(values.size()+1, 20));
	}

	/*
	 * Criteria Editor methods (implements CritieriaEditor interface)
	 */

	/**
	 * Update the search critieria according to this editor.
	 * @param searchCriteria the critiera to update, a <code>MaterialIdCriteria</code>
	 */
	public void updateCriteria(SearchCriteria searchCriteria) throws EditorException {
		// Throws ClassCastException for other criteria types. The three builds write into the same
		// object in order Z, A, state; an EditorException from a later build leaves the earlier
		// fields already set.
		MaterialIdCriteria crit = (MaterialIdCriteria)searchCriteria;
		buildZCriteria(crit);
		buildACriteria(crit);
		buildStateCriteria(crit);
	}

	
	/**
	 * Set the criteria to display.
	 * @param criteria  the criteria to display, ignored if <code>null</code>
	 */
	public void setCriteria(SearchCriteria criteria) {
		// A null criterion leaves the combos untouched, and other criteria classes are only
		// logged.
		if (criteria == null) return;
		
		if (criteria instanceof MaterialIdCriteria)
			setMaterialIdCriteria((MaterialIdCriteria)criteria);
		else
			logger.warn("Unexpected class : " + criteria.getClass());
	}

	/**
	 * Reset to an empty criteria.
	 * 
	 * This is unlike setCriteria(null), which does nothing.
	 * 
	 */
	public void reset() {
		// (-1) for empty selection
		getJComboBoxZ().setSelectedIndex(-1);
		// Index -1 clears each combo's selection; that fires only DESELECTED events, which the
		// item handlers ignore.
		getJComboBoxA().setSelectedIndex(-1);
		getJComboBoxState().setSelectedIndex(-1);
		
		// With lookups present, all three lists return to their unfiltered code sets, undoing any
		// narrowing.
		MaterialIdLookups materialIdLookups = getLookupMaterialIds();
		if (materialIdLookups != null) {
			refreshLookupCombo(getJComboBoxZ(), materialIdLookups.getZCodes());
			refreshLookupCombo(getJComboBoxA(), materialIdLookups.getACodes());
			refreshLookupCombo(getJComboBoxState(), materialIdLookups.getStateCodes());
		}
	}

	public void setEnabledCriteriaEditor(boolean newState) {
		// Enables or disables labels and combos together, including the state pair while it is
		// hidden.
		getJLabelZ().setEnabled(newState);
		getJComboBoxZ().setEnabled(newState);
		getJLabelA().setEnabled(newState);
		getJComboBoxA().setEnabled(newState);
		getJLabelState().setEnabled(newState);
		getJComboBoxState().setEnabled(newState);
	}
	
	/**
	 * Set the criteria to display in this editor.
	 * @param criteria  the criteria to display, never <code>null</code>
	 */
	public void setMaterialIdCriteria(MaterialIdCriteria criteria) {
		// Pushes string forms into the combos. A call that changes the selection fires an item
		// event, so with lookups set the Z refresh runs and narrows A and state before they are
		// assigned.
		getJComboBoxZ().setSelectedItem(criteria.getZString());
		getJComboBoxA().setSelectedItem(criteria.getAString());
		getJComboBoxState().setSelectedItem(criteria.getStateString());
	}

	/**
	 * Set criteria according to Z. 
	 */
	private void buildZCriteria(MaterialIdCriteria crit) throws EditorException {
		// The value is either text the user typed (a String) or an entry picked from the list (a
		// MaterialIdLookupZ), and each is converted differently.
		Object zItem = JComboBoxToolbox.getSelectedItem(getJComboBoxZ());
		
		if (zItem != null) {
			if (zItem instanceof String) { // text typed by the user
				String sZ = (String)zItem;
				
				// Blank text leaves the criterion's Z untouched, so an empty combo means no Z
				// constraint.
				if (sZ.trim().length() > 0) {
					try {
						crit.setZString(sZ);
					} catch (IllegalArgumentException e) {
						// The message and the offending combo travel in the EditorException, and
						// the refresh methods catch it to fall back to unfiltered lists.
						throw new EditorException("Please enter a valid Z (integer or symbol or name)", getJComboBoxZ());
					}
				}
				
			} else if (zItem instanceof MaterialIdLookupZ) {
				MaterialIdLookupZ z = (MaterialIdLookupZ)zItem;
				
				// A lookup entry carries either a special code or a numeric Z, and it sets exactly
				// one of them on the criterion.
				if (z.isSpecial()) {
					crit.setSpecialCode(z.getSpecialCode()); 

				} else {
					crit.setZ(z.getInteger());
				}
				
			} else {
				// Throws a RuntimeException instead of an EditorException, so the refresh methods'
				// fallback does not catch it; from the event handlers it ends in handleException.
				throw new RuntimeException("Unexpected class for Z : " + zItem.getClass());
			}
			
		}

	}
	
	/**
	 * Set criteria according to A. 
	 */
	private void buildACriteria(MaterialIdCriteria crit) throws EditorException {
		Object aItem = JComboBoxToolbox.getSelectedItem(getJComboBoxA());

		if (aItem != null) {
			if (aItem instanceof String) { // text typed by the user
				String sA = (String)aItem;
				
				// As with Z, blank A text adds no A constraint, while parseable text may set a
				// number, 'nat' or a compound code.
				if (sA.trim().length() > 0) {
					try {
						crit.setAString(sA);
					} catch (IllegalArgumentException e) {
						throw new EditorException("Please enter a valid A (integer or 'nat' or compound code)", getJComboBoxA());
					}
				}
				
			} else if (aItem instanceof MaterialIdLookupA) {
				MaterialIdLookupA a = (MaterialIdLookupA)aItem;
				
				// A picked entry is tested for natural first, then compound, and only otherwise
				// used as a numeric A.
				if (a.isNatural()) {
					crit.setNatural();
				} else if (a.isCompound()) {
					crit.setCompoundCode(a.getCompoundCode()); 
				} else {
					crit.setA(a.getA());
				}
				
			} else {
				throw new RuntimeException("Unexpected class for A : " + aItem.getClass());
			}
		}
	}

	/**
	 * Set criteria according to the state, only if the state is available. 
	 */
	private void buildStateCriteria(MaterialIdCriteria crit) throws EditorException {
		// When state is not available the criterion's state is left unset, whatever the hidden
		// combo holds.
		if (getStateAvailable()) {
			Object stateItem = JComboBoxToolbox.getSelectedItem(getJComboBoxState());
			
			if (stateItem != null) {
				if (stateItem instanceof String) { // text typed by the user
					String sState = (String)stateItem;
					
					if (sState.trim().length() > 0) {
						try {
							crit.setStateString(sState);
						} catch (IllegalArgumentException e) {
							throw new EditorException("Please enter a valid state", getJComboBoxState());
						}
					}
					
				} else if (stateItem instanceof MaterialIdLookupState) {
					MaterialIdLookupState state = (MaterialIdLookupState)stateItem;
					
					// Isomer codes are passed through setStateString as text, while a numeric
					// entry uses setState.
					if (state.isIsomerCodes()) {
						crit.setStateString(state.getIsomerCodes()); 
					} else {
						crit.setState(state.getInteger());
					}
					
				} else {
					throw new RuntimeException("Unexpected class for State : " + stateItem.getClass());
				}
				
			}
		}
	}
	
	/**
	 * Init the combo-boxes whith the given materialId properties. 
	 * 
	 * Set correctly the Z, A, state with unset others.
	 * It can always be implied that one can create a materialId from these values.
	 * And these values are not null.
	 *  
	 * @param materialId
	 * @return false if the materialId cannot be init.
	 * 
	 */
	public boolean initWith(MaterialId materialId) {
		// Fills the combos from the id's type, using string forms so the result parses back like
		// typed text. For example, an isotope with Z 92 and A 235 puts "92" and "235" in the
		// combos. An unknown type is logged, returns false and leaves the combos unchanged.
		switch (materialId.getType()) {
		case MaterialId.NATURAL: // natural
			
			NaturalMaterialId natId = (NaturalMaterialId)materialId;
			getJComboBoxZ().setSelectedItem(Integer.toString(natId.getZ()));
			// A natural id is shown as the text "Nat" in the A combo, and its state selection is
			// cleared.
			getJComboBoxA().setSelectedItem("Nat");
			getJComboBoxState().setSelectedIndex(-1);
			return true;
			
		case MaterialId.ISOTOPIC: // isotope
			IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
			getJComboBoxZ().setSelectedItem(Integer.toString(isoId.getZ()));
			getJComboBoxA().setSelectedItem(Integer.toString(isoId.getA()));
			// The isotope's state number goes in as text, even while the state combo is hidden.
			getJComboBoxState().setSelectedItem(Integer.toString(isoId.getState()));
			return true;

		case MaterialId.ISOMERECODES: // isomeric codes
			IsomereCodesMaterialId isoCodesId = (IsomereCodesMaterialId)materialId;
			getJComboBoxZ().setSelectedItem(Integer.toString(isoCodesId.getZ()));
			getJComboBoxA().setSelectedItem(Integer.toString(isoCodesId.getA()));
			// The isomeric codes are placed in the state combo as they are.
			getJComboBoxState().setSelectedItem(isoCodesId.getIsomericCodes());
			return true;

		case MaterialId.COMPOUND: // compound
			CompoundMaterialId compoundId = (CompoundMaterialId)materialId;
			getJComboBoxZ().setSelectedItem(Integer.toString(compoundId.getZ()));
			// The compound code goes into the A combo, and the state selection is cleared.
			getJComboBoxA().setSelectedItem(compoundId.getCompoundCode());
			getJComboBoxState().setSelectedIndex(-1);
			return true;

		case MaterialId.SPECIAL: // special
			SpecialMaterialId specialId = (SpecialMaterialId)materialId;
			// A special id carries no Z or A, so its code goes into the Z combo and the other two
			// combos are cleared.
			getJComboBoxZ().setSelectedItem(specialId.getCode());
			getJComboBoxA().setSelectedIndex(-1);
			getJComboBoxState().setSelectedIndex(-1);
			return true;

		default :
			logger.warn("Unsupported materialId : [" + materialId + "], " + materialId.getClass().toString());
			return false;
		}

	}

}
