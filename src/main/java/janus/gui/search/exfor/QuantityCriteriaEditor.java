/*
 * Edits a quantity search criterion through two lazily built StringCodeCriteriaEditor children
 * stacked on a two-row grid, a general (web) quantity code above a detailed quantity code. The
 * general editor's choices are derived from the quantity/web-quantity pairs handed to
 * setQuantityWebQuantities. When the general editor fires an event, those pairs are filtered by
 * the chosen web code and the matching quantity codes become the detailed editor's choices.
 * updateCriteria copies both child values out into a QuantityCriteria, and setCriteria or
 * setQuantityCriteria copies them back in.
 */
package janus.gui.search.exfor;

import janus.JanisErrorHandler;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.search.QuantityCriteria;
import janus.database.search.SearchCriteria;
import janus.database.search.StringCriteria;
import janus.gui.EditorException;
import janus.gui.search.CriteriaEditor;
import janus.gui.search.CriteriaEditorEvent;
import janus.gui.search.CriteriaEditorListener;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

public  class QuantityCriteriaEditor extends JPanel implements CriteriaEditor {
	
	private static final Logger logger = Logger.getLogger(QuantityCriteriaEditor.class);
	/**
	 * Pairs that link each web quantity code to a detailed quantity code; null until
	 * setQuantityWebQuantities runs. getGeneralQuantities iterates it without a null check, so it
	 * must be set before that method is called.
	 */
	private Set quantityWebQuantities = null;
	private StringCodeCriteriaEditor generalQuantityCriteriaEditor = null;
	private StringCodeCriteriaEditor detailedQuantityCriteriaEditor = null;
	private JLabel labelGeneralQuantity = null;
	private JLabel labelDetailedQuantity = null;
	
	/**
	 * Only the general editor is listened to, so edits in the detailed editor never change any
	 * lookups. initialize calls this after both editors have been added.
	 */
	private void initConnections() throws Exception {
		getGeneralQuantityCriteriaEditor().addListener(criteriaEventHandler);
	}

	/**
	 * Checks the event source so that events from any other editor are ignored, then hands the
	 * general editor's current criteria to the refresh.
	 */
	class CriteriaEventHandler implements CriteriaEditorListener {
		public void onCriteriaEditorEvent(CriteriaEditorEvent e) {
			if (e.getSource() == getGeneralQuantityCriteriaEditor()) {
				refreshAfterGeneralQuantityChoice(e.getSearchCriteria());
			}
		}
	}

	/**
	 * Field initializers run after super() but before the constructor body, so this handler
	 * already exists when initialize registers it.
	 */
	private CriteriaEventHandler criteriaEventHandler = new CriteriaEventHandler();	
	
	/**
	 * Each constructor passes its arguments to JPanel and then calls initialize, which replaces
	 * any layout given with a GridBagLayout.
	 */
	public QuantityCriteriaEditor() {
		super();
		initialize();
	}
	
	public QuantityCriteriaEditor(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initialize();
	}
	
	public QuantityCriteriaEditor(LayoutManager layout) {
		super(layout);
		initialize();
	}
	
	public QuantityCriteriaEditor(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initialize();
	}
	
	/**
	 * Throws ClassCastException for any other criteria type. Each child writes into the
	 * sub-criteria objects held by crit. An EditorException from the general editor propagates
	 * before the detailed editor is updated.
	 */
	public void updateCriteria(SearchCriteria searchCriteria) throws EditorException {
		QuantityCriteria crit = (QuantityCriteria) searchCriteria;
		getGeneralQuantityCriteriaEditor().updateCriteria(crit.getWebQuantityCriteria());
		getDetailedQuantityCriteriaEditor().updateCriteria(crit.getQuantityCriteria());
	}
	
	public void reset() {
		getGeneralQuantityCriteriaEditor().reset();
		getDetailedQuantityCriteriaEditor().reset();
	}
	
	/**
	 * Unlike updateCriteria, this does not cast blindly: null is ignored and other types are only
	 * logged.
	 */
	public void setCriteria(SearchCriteria criteria) {
		if (criteria == null) {
			return;
		}
		if (criteria instanceof QuantityCriteria) {
			setQuantityCriteria((QuantityCriteria) criteria);
		}
		else {			
			logger.warn("Unexpected class : " + criteria.getClass());
		}
	}
	
	public void setQuantityCriteria(QuantityCriteria quantityCriteria) {
		getGeneralQuantityCriteriaEditor().setCriteria(quantityCriteria.getWebQuantityCriteria());
		getDetailedQuantityCriteriaEditor().setCriteria(quantityCriteria.getQuantityCriteria());
	}
	
	/**
	 * Always returns true; failures inside the child editors are not reported through the result.
	 */
	public boolean initWith(QuantityCriteria quantityCriteria) throws EditorException {
		setQuantityCriteria(quantityCriteria);
		return true;
	}
	
	/**
	 * Column 0 holds the labels, right-aligned; column 1 holds the editors, which stretch
	 * horizontally and, with weightx 1, take all extra width. Any Throwable goes to the error
	 * handler, so construction never fails outright.
	 */
	private void initialize() {
		try {
			setName("Quantity");
			setBorder(new TitledBorder("Quantity"));
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.insets = new Insets(2, 2, 2, 2);
			add(getLabelGeneralQuantity(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(2, 2, 2, 2);
			add(getGeneralQuantityCriteriaEditor(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.insets = new Insets(2, 2, 2, 2);
			add(getLabelDetailedQuantity(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(2, 2, 2, 2);
			add(getDetailedQuantityCriteriaEditor(), gbc);			
			initConnections();
		} catch (Throwable t) {
			handleException(t);
		}		
	}
	
	/**
	 * Created on first use so that layout code and callers share one instance. Input is trimmed
	 * and upper-cased, and ";" is set as the separator, which the general editor does not set.
	 */
	public StringCodeCriteriaEditor getDetailedQuantityCriteriaEditor() {
		if (detailedQuantityCriteriaEditor == null) {
			try {
				detailedQuantityCriteriaEditor = new StringCodeCriteriaEditor();
				detailedQuantityCriteriaEditor.setName("DetailedQuantityCriteriaEditor");
				detailedQuantityCriteriaEditor.setTrimmed(true);
				detailedQuantityCriteriaEditor.setUpperCase(true);
				detailedQuantityCriteriaEditor.setSeparators(";");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return detailedQuantityCriteriaEditor;
	}
	
	public StringCodeCriteriaEditor getGeneralQuantityCriteriaEditor() {
		if (generalQuantityCriteriaEditor == null) {
			try {
				generalQuantityCriteriaEditor = new StringCodeCriteriaEditor();
				generalQuantityCriteriaEditor.setName("GeneralQuantityCriteriaEditor");
				generalQuantityCriteriaEditor.setTrimmed(true);
				generalQuantityCriteriaEditor.setUpperCase(true);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return generalQuantityCriteriaEditor;
	}
	
	/**
	 * Routes every caught error to the application-wide handler instead of rethrowing.
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Keeps the quantity code of each pair whose web code equals the chosen code. For example, the
	 * pairs (A,Q1), (A,Q2) and (B,Q3) with "A" chosen give {Q1, Q2}. A code that matches nothing
	 * gives an empty set, which still replaces the detailed lookups. With no pairs set, the
	 * detailed lookups are left unchanged.
	 */
	private void refreshAfterGeneralQuantityChoice(SearchCriteria sc) {
		if (getQuantityWebQuantities() == null || getQuantityWebQuantities().size() <= 0) {
			return;
		}
		StringCriteria webQuantityCriteria = (StringCriteria) sc;
		Set remainingLookups = new HashSet();
		EXFOR_SearchLookupValues.QuantityWebQuantity quantityWebQuantity;
		for (Iterator it = getQuantityWebQuantities().iterator(); it.hasNext();) {
			quantityWebQuantity = (EXFOR_SearchLookupValues.QuantityWebQuantity) it.next();
			// This is an exact, case-sensitive String.equals against the code string of the pair's
			// web quantity code object. A null code string matches nothing.
			if (quantityWebQuantity.getWebQuantityCode().getWebQuantityCode().equals(webQuantityCriteria.getCodeStr())) {
				remainingLookups.add(quantityWebQuantity.getQuantityCode());
			}
		}
		setLookupQuantities(remainingLookups);
	}
	
	/**
	 * Manual test harness. It builds sorted sets of dictionary entries for new quantity and web
	 * quantity codes and passes them to a JComponentTestBench as button arguments. Any failure is
	 * printed to standard output.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			ArcDicProvider dicProvider = ArcDicResourceProvider.INSTANCE;

			Set lookupGeneralQuantities = new TreeSet();
			Set lookupDetailedQuantities = new TreeSet();
			ArcDicEntry quantity;

			DicNewQuantityCodes dicNewQuantities = dicProvider.getNewQuantityCodes();
			dicProvider.getNewReactionTypeCodes();
			DicWebQuantityCodes dicWebQuantities = dicProvider.getWebQuantityCodes();
			Object key;
			for (Iterator itNewQuantity = dicNewQuantities.keyIterator(); itNewQuantity.hasNext();) {
				key = itNewQuantity.next();
				quantity = dicNewQuantities.getEntry((String)key);
				lookupDetailedQuantities.add(quantity);
			}
			for (Iterator itWebQuantity = dicWebQuantities.keyIterator(); itWebQuantity.hasNext();) {
				key = itWebQuantity.next();
				quantity = dicWebQuantities.getEntry((String)key);
				lookupGeneralQuantities.add(quantity);
			}
			
			QuantityCriteriaEditor editor = new QuantityCriteriaEditor();
			JComponentTestBench bench = new JComponentTestBench(editor);
			bench.addButton("setWebQuantities", "setWebQuantities", Set.class, lookupGeneralQuantities);
			bench.addButton("setQuantities", "setQuantities", Set.class, lookupDetailedQuantities);
			bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}		
	}
	
	/**
	 * The pairs must be stored first, because getGeneralQuantities reads them through the getter.
	 * The detailed editor's lookups are not touched here.
	 */
	public void setQuantityWebQuantities(Set quantityWebQuantities) {
		this.quantityWebQuantities = quantityWebQuantities;
		getGeneralQuantityCriteriaEditor().setLookups(getGeneralQuantities());
	}
	
	public Set getQuantityWebQuantities() {
		return quantityWebQuantities;
	}

	/**
	 * Builds a new HashSet on each call, so pairs that share an equal web code object yield a
	 * single entry. For example, (A,Q1) and (A,Q2) give just {A}.
	 */
	public Set getGeneralQuantities() {
		HashSet result = new HashSet();
		EXFOR_SearchLookupValues.QuantityWebQuantity quantityWebQuantity;
		for (Iterator it = getQuantityWebQuantities().iterator(); it.hasNext();) {
			quantityWebQuantity = (EXFOR_SearchLookupValues.QuantityWebQuantity) it.next();
			result.add(quantityWebQuantity.getWebQuantityCode());
		}
		return result;
	}

	/**
	 * Also lets callers set the detailed choices directly. The next general-editor event
	 * overwrites them if pairs are set.
	 */
	public void setLookupQuantities(Set fieldLookupQuantities) {
		getDetailedQuantityCriteriaEditor().setLookups(fieldLookupQuantities);
	}

	public JLabel getLabelDetailedQuantity() {
		if (labelDetailedQuantity == null) {
			labelDetailedQuantity = new JLabel("Detailed : ");
		}
		return labelDetailedQuantity;
	}

	public JLabel getLabelGeneralQuantity() {
		if (labelGeneralQuantity == null) {
			labelGeneralQuantity = new JLabel("General : ");
		}
		return labelGeneralQuantity;
	}
}
