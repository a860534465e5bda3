/*
 * Modeless dialog collecting what a weighting run needs and passing it to a
 * WeightedCrossSectionProducer. The constructor fills a selection tree with the renderer's data
 * functions and stacks each spectrum and group producer panel as a card named by its index, so one
 * combo index picks both the producer object and its card. onWeight checks the checked refs, the
 * precision and the producer fields in that order, stores the choices in Settings only once all
 * pass, fetches the node of each ref and starts the producer with the dialog hidden. The last
 * precision and combo indices saved in Settings are restored the next time the dialog is built.
 */
package janus.gui.weighting;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataFunction;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.GroupSet;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.selection.tree.SelectionTree;
import janus.gui.module.selection.tree.SelectionTreeShorterNode;
import janus.gui.module.selection.tree.ShorterTreeTableModelAdapter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;

import org.brametro.settings.Settings;
import org.brametro.tools.Frames;

/**
 * Weighting of cross sections: the data of a renderer to weight, chosen in a tree, a spectrum and
 * a set of energy groups, each from one of its panels, and the precision of the integrals. The
 * weighted data are computed in a WeightedCrossSectionProducer and added to the renderer.
 */
public class WeightingDialog extends JDialog implements ActionListener {

	public static final long serialVersionUID = 5350643909130537284L;

	private JanisReadWriteConnections rwConnections;
	private RendererSelectionComponent selectionComponent;

	private WeightingSelectionTreeModel treeModel = new WeightingSelectionTreeModel();
	/**
	 * Array order is combo item order and card naming, and the saved last_spectrum index refers to
	 * it, so reordering changes which panel a saved index restores.
	 */
	private SpectrumProducer[] spectrumProducers = { new SpectrumConstantPanel(),
			new SpectrumXYPanel() };
	/**
	 * Same rule as the spectra: the saved last_group index refers to this order.
	 */
	private GroupProducer[] groupProducers = { new GroupUniformInLogPanel(),
			new GroupAveragePanel(), new GroupFilePanel() };
	/**
	 * The items are the producer objects themselves, so onWeight can cast the selection back to
	 * the producer interface; the default renderer shows their toString.
	 */
	private JComboBox spectrumCombo = new JComboBox(spectrumProducers);
	private JComboBox groupCombo = new JComboBox(groupProducers);
	private JPanel spectrumCards = new JPanel(new CardLayout());
	private JPanel groupCards = new JPanel(new CardLayout());
	private JTextField precisionField = new JTextField(8);
	private JButton okButton = new JButton("Weight");
	private JButton cancelButton = new JButton("Cancel");

	public WeightingDialog(Frame owner, JanisReadWriteConnections rwConnections,
			RendererSelectionComponent selectionComponent) {
		super(owner, "Weighting", false);
		setName("WeightingDialog");
		this.rwConnections = rwConnections;
		this.selectionComponent = selectionComponent;

		SelectionTree tree = new SelectionTree(new ShorterTreeTableModelAdapter(treeModel,
				new SelectionTreeShorterNode.Factory()));
		// Built before the panels; a connection failure is shown in a dialog and construction goes
		// on.
		fillTree(tree);
		JScrollPane treeScrollPane = new JScrollPane(tree);
		// The tree has a table header, placed as the scroll pane's column header so it stays
		// visible while scrolling.
		treeScrollPane.setColumnHeaderView(tree.getTableHeader());

		for (int i = 0; i < spectrumProducers.length; i++) {
			// Each panel loads its fields from Settings before it is added; its card name is its
			// index as text, e.g. "1" for the second producer.
			spectrumProducers[i].initialValues();
			spectrumCards.add((JPanel) spectrumProducers[i], Integer.toString(i));
		}
		for (int i = 0; i < groupProducers.length; i++) {
			groupProducers[i].initialValues();
			groupCards.add((JPanel) groupProducers[i], Integer.toString(i));
		}
		// Listeners go on before the saved indices are restored, so the setSelectedIndex calls
		// below fire actionPerformed and bring up the matching card; with the opposite order the
		// first card would stay shown whatever the combo selects.
		spectrumCombo.addActionListener(this);
		groupCombo.addActionListener(this);
		// Only restored when a value was saved; setSelectedIndex throws IllegalArgumentException
		// for an index outside the items.
		if (Settings.hasValue("weighting.dialog.last_spectrum"))
			spectrumCombo.setSelectedIndex(Settings.getInt("weighting.dialog.last_spectrum"));
		if (Settings.hasValue("weighting.dialog.last_group"))
			groupCombo.setSelectedIndex(Settings.getInt("weighting.dialog.last_group"));
		// Double.toString writes e.g. 0.0001 as "1.0E-4", which Double.parseDouble in onWeight
		// reads back.
		precisionField.setText(Double.toString(Settings.getDouble("weighting.precision")));

		JPanel spectrumPanel = new JPanel(new BorderLayout());
		spectrumPanel.setBorder(BorderFactory.createTitledBorder("Spectrum"));
		spectrumPanel.add(spectrumCombo, BorderLayout.NORTH);
		spectrumPanel.add(spectrumCards, BorderLayout.CENTER);
		JPanel groupPanel = new JPanel(new BorderLayout());
		groupPanel.setBorder(BorderFactory.createTitledBorder("Groups"));
		groupPanel.add(groupCombo, BorderLayout.NORTH);
		groupPanel.add(groupCards, BorderLayout.CENTER);
		JPanel precisionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		precisionPanel.add(new JLabel("Precision :"));
		precisionPanel.add(precisionField);
		JPanel parameters = new JPanel(new BorderLayout());
		JPanel producers = new JPanel(new GridLayout(2, 1));
		producers.add(spectrumPanel);
		producers.add(groupPanel);
		parameters.add(producers, BorderLayout.CENTER);
		parameters.add(precisionPanel, BorderLayout.SOUTH);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, parameters);
		splitPane.setDividerLocation(320);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(760, 480);
		Frames.initializeJDialog(this);
	}

	/**
	 * The tree holds the data functions of the renderer, told first by their data ids (the other
	 * nodes of an HTTP base can't be fetched); those selected in the renderer are checked.
	 */
	private void fillTree(SelectionTree tree) {
		try {
			treeModel.startDelayingAddUpdates();
			AbsoluteRefsSet.AbsoluteRefsIterator it = selectionComponent.getAllRefs()
					.iteratorAbsoluteRefs();
			while (it.hasNext()) {
				AbsoluteRefs refs = it.nextAbsoluteRefs();
				// A ref is kept only when it has a data id producing DataFunction and its node,
				// fetched through the connections, is a DataFunction; the id test comes first, so
				// refs without one are never fetched.
				if (refs.getDataId() != null && refs.getDataId().isProducer(DataFunction.class)
						&& rwConnections.getJanisNode(refs) instanceof DataFunction)
					tree.addRefs(refs);
			}
			treeModel.stopDelayingAddUpdates();
			// Applied once every node is in the tree, so each selected ref that was added can be
			// checked.
			treeModel.setSelectedRefs(selectionComponent.getCurrentSelection());
		} catch (JanisConnectionException e) {
			ConnectionExceptionDialog.showConnectionException(this, e, getTitle());
		}
	}

	/**
	 * Shared by both combos and both buttons, the event source picking the branch; any Throwable,
	 * onWeight's included, goes to JanisErrorHandler instead of leaving the listener.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == spectrumCombo)
				((CardLayout) spectrumCards.getLayout()).show(spectrumCards,
						Integer.toString(spectrumCombo.getSelectedIndex()));
			else if (e.getSource() == groupCombo)
				((CardLayout) groupCards.getLayout()).show(groupCards,
						Integer.toString(groupCombo.getSelectedIndex()));
			else if (e.getSource() == okButton)
				onWeight();
			else if (e.getSource() == cancelButton)
				dispose();
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	/**
	 * Builds the groups, then the spectrum on their range, and starts the weighting of the
	 * checked data; the dialog is hidden meanwhile, the producer disposes it when done or shows
	 * it again on failure.
	 */
	private void onWeight() throws JanisConnectionException {
		// Nothing checked: a warning is shown and the dialog stays as it is.
		AbsoluteRefsSet selectedRefs = treeModel.getSelectedRefs();
		if (selectedRefs.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please check the data to weight", getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		double precision;
		try {
			// Trimmed, so surrounding spaces are accepted: " 0.001 " parses to 0.001.
			precision = Double.parseDouble(precisionField.getText().trim());
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "Precision must be a number", getTitle(),
					JOptionPane.WARNING_MESSAGE);
			precisionField.requestFocus();
			return;
		}
		GroupProducer groupProducer = (GroupProducer) groupCombo.getSelectedItem();
		SpectrumProducer spectrumProducer = (SpectrumProducer) spectrumCombo.getSelectedItem();
		GroupSet groupSet;
		ENDF_Spectrum spectrum;
		try {
			// Groups come first because the spectrum is built on their definition range. If either
			// producer rejects a field, its message is shown and nothing is saved or started.
			groupSet = groupProducer.createGroupSet();
			spectrum = spectrumProducer.createSpectrum(groupSet.getDefinitionRange());
		} catch (BadGroupException bge) {
			JOptionPane.showMessageDialog(this, bge.getMessage(), getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return;
		} catch (BadSpectrumException bse) {
			JOptionPane.showMessageDialog(this, bse.getMessage(), getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Reached only when every input is valid, so Settings never stores values from a rejected
		// attempt.
		groupProducer.saveValues();
		spectrumProducer.saveValues();
		Settings.setDouble("weighting.precision", precision);
		Settings.setInt("weighting.dialog.last_spectrum", spectrumCombo.getSelectedIndex());
		Settings.setInt("weighting.dialog.last_group", groupCombo.getSelectedIndex());
		Settings.save();

		// Maps each checked ref to its node, fetched from the read-write connections; a
		// JanisConnectionException here leaves onWeight after the settings have already been
		// saved.
		Map selectedDataFunctionsMap = new HashMap();
		AbsoluteRefsSet.AbsoluteRefsIterator it = selectedRefs.iteratorAbsoluteRefs();
		while (it.hasNext()) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();
			selectedDataFunctionsMap.put(refs, rwConnections.getJanisNode(refs));
		}
		// Range 0 to 1 to begin with; the monitor is handed to the producer, which reports the
		// progress of the run on it.
		ProgressMonitor progressMonitor = new ProgressMonitor(getOwner(), "Weighting", "", 0, 1);
		WeightedCrossSectionProducer producer = new WeightedCrossSectionProducer(rwConnections,
				selectedDataFunctionsMap, progressMonitor, spectrum, groupSet, precision);
		producer.setSelectionComponent(selectionComponent);
		producer.setWeightingDialog(this);
		setVisible(false);
		producer.start();
	}

	/**
	 * Cancel, the producer and any other caller of dispose pass through here, so Frames.saveValues
	 * runs before the window is released.
	 */
	public void dispose() {
		Frames.saveValues(this);
		super.dispose();
	}
}
