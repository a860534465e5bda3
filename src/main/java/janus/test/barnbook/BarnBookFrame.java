/*
 * Builds a fixed batch of ENDF cross-section plot jobs, runs them on a BarnBookMainThread and
 * tracks the run through three states: stopped, running and paused. Start reads the chosen
 * connection and thread count. It then builds one BarnBookOptions per reaction number, three
 * log-log and three lin-lin, opens a date-stamped log file and starts the thread, which reports
 * back through the Listener callbacks. Callbacks that write output lock outputMutex so the file
 * and text-area lines of one message stay together. checkerSuccess waits on that same monitor
 * while paused, and onButtonPause's notifyAll wakes it. checkProducersAchieved closes the log and
 * puts the UI back in the stopped state, and every widget is built lazily by a getter that prints
 * any Throwable instead of throwing it.
 */
package janus.test.barnbook;

import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.DataSetId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.pool.BasesTreeModelExceptionHandler;
import janus.db.AbsoluteRefs;
import janus.debug.StackTrace;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.search.IntCodeCriteriaEditor;
import janus.gui.search.MaterialIdCriteriaEditor;
import janus.gui.viewer.plot.settings.PlotterAvailableSettings;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;
import janus.view.plot.PlotType;
import janus.view.plot.ScaleType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.MediaSettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.TimeToolbox;

/**
 * Barn Book GUI.
 * Generates batches of ENDF cross section plots.
 * Writes logs to a file named "barnbook_<date stamp>.txt".
 */
public class BarnBookFrame extends JFrame implements BasesTreeModelExceptionHandler, BarnBookMainThread.Listener {

	
	/**
	 * State codes that setCurrentState turns into an enabled/disabled pattern for the controls;
	 * any other value passed there throws IllegalStateException.
	 */
	private static final int STATE_STOPPED = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_PAUSED = 3;	

	/**
	 * One of the STATE_XXX values.
	 * It is updated by setCurrentState().
	 */
	private int currentState = STATE_STOPPED;

	/**
	 * Used by checkers to synchronize output messages.
	 */
	private Object outputMutex = new Object();

	/**
	 * Output log file. Null if not enabled.
	 */
	private FileWriter logWriter = null;


	/**
	 * Each widget field stays null until its getter first builds it, so code elsewhere reaches
	 * widgets only through the getters.
	 */
	private JPanel jFrameContentPane = null;
	private JLabel jLabelNbThreads = null;
	private JTextField jTextFieldNbThreads = null;
	private JTabbedPane jTabbedPaneOptions = null;
	private JPanel jPanelOptionsEndf;
	private IntCodeCriteriaEditor endfMFCriteriaEditor;
	private IntCodeCriteriaEditor endfMTCriteriaEditor;
	private MaterialIdCriteriaEditor endfMaterialCriteriaEditor;
	private JPanel jPanelOptionsPlot;
	private JComboBox jComboBoxXScaleType;
	private JCheckBox jCheckBoxXRangeAuto;
	private JTextField jTextFieldXRangeMin;
	private JTextField jTextFieldXRangeMax;
	private JComboBox jComboBoxYScaleType;
	private JCheckBox jCheckBoxYRangeAuto;
	private JTextField jTextFieldYRangeMin;
	private JTextField jTextFieldYRangeMax;
	private JTextField jTextFieldPlotsWidth;
	private JTextField jTextFieldPlotsHeight;
	private JComboBox jComboBoxPlotsScheme;
	private JButton jButtonPlotsSChemeDialog;
	private JTextField jTextFieldProgression = null;
	private JTextField jTextFieldCurrentRefs = null;
	private JPanel jPanelControl = null;
	private JButton jButtonStart = null;
	private JButton jButtonStop = null;
	private JButton jButtonPause = null;
	private JPanel jPanelLog = null;
	private JTextArea jTextAreaLog = null;
	private JScrollPane jScrollPaneLog = null;
	private JPanel jPanelNorth = null;
	private JPanel jPanelNorthEast = null;
	private JPanel jPanelNorthCenter = null;
	private JScrollPane jScrollPaneStatsTable = null;
	private JTable jTableStats = null;

	private JanisConnectionId connectionId = null;
	/**
	 * Null until the first Start, which replaces it on every run; onButtonStop returns early while
	 * it is still null.
	 */
	private BarnBookMainThread barnBookMainThread = null;
	/**
	 * Both counters are reset to zero by onButtonStart just before the thread starts, then raised
	 * by the callbacks below.
	 */
	private int nbSuccess;
	private int nbFailures;
	private JComboBox jComboBoxConnection;
	/**
	 * initialize creates an empty instance; each Start replaces it with a new one that holds only
	 * that run's options.
	 */
	private BarnBookBatches barnBookBatches = null;

	/**
	 * Handler for button events.
	 */
	private class EventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {

		/**
		 * Matches the source against the getters, which return the one cached button each, so
		 * identity comparison works; a source matches at most one of the three checks.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {

			if (e.getSource() == BarnBookFrame.this.getJButtonStart()) {
				BarnBookFrame.this.onButtonStart(e);
			}
			if (e.getSource() == BarnBookFrame.this.getJButtonStop()) {
				BarnBookFrame.this.onButtonStop(e);
			}
			if (e.getSource() == BarnBookFrame.this.getJButtonPause()) {
				BarnBookFrame.this.onButtonPause(e);
			}
		}
		/**
		 * Does nothing; initConnections registers this handler only as an action listener.
		 */
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
		}
	}

	/**
	 * Handler for button events.
	 */
	private EventHandler eventHandler = new EventHandler();

	/**
	 * initialize builds the whole UI, sets the stopped state and loads the connection list, so the
	 * frame is usable as soon as it is constructed.
	 */
	public BarnBookFrame(String title) {
		super(title);
		initialize();
	}

	/**
	 * Turns all components related to setting options on or off.
	 */
	private void setEnabledOptionsControls(boolean enabled) {
		// Only the thread-count field is toggled here; the connection combo box is switched
		// separately in setCurrentState.
		getJTextFieldNbThreads().setEnabled(enabled);
	}

	/**
	 * Turns all components related to displaying results on or off.
	 */
	private void setEnabledResultControls(boolean enabled) {
	}

	/**
	 * Updates the current state.
	 */
	private void setCurrentState(int newState) {
		// Stored before the buttons change because checkerSuccess rereads currentState when woken,
		// and must see the new value to decide whether to keep waiting.
		currentState = newState;
		// STOPPED enables Start only, RUNNING enables Stop and Pause, and PAUSED leaves just Pause
		// enabled, so a paused run has to be resumed before it can be stopped.
		switch (newState) {
			case STATE_STOPPED :
				setEnabledOptionsControls(true);
				setEnabledResultControls(false);
				getJComboboxConnection().setEnabled(true);
				getJButtonStart().setEnabled(true);
				getJButtonStop().setEnabled(false);
				getJButtonPause().setEnabled(false);
				break;
			case STATE_RUNNING :
				setEnabledOptionsControls(false);
				setEnabledResultControls(true);
				getJComboboxConnection().setEnabled(false);
				getJButtonStart().setEnabled(false);
				getJButtonStop().setEnabled(true);
				getJButtonPause().setEnabled(true);
				break;
			case STATE_PAUSED :
				setEnabledOptionsControls(false);
				setEnabledResultControls(true);
				getJComboboxConnection().setEnabled(false);
				getJButtonStart().setEnabled(false);
				getJButtonStop().setEnabled(false);
				getJButtonPause().setEnabled(true);
				break;
			default :
				throw new IllegalStateException("Unexpected state : " + newState);
		}
	}


	/**
	 * Creates a thread that starts searching.
	 */
	private void onButtonStart(ActionEvent event) {
		try{
			
			// The combo box model holds the pool's connection ids; the result is null when the
			// pool listed none or nothing is selected, and then no run starts.
			JanisConnectionId connectionId = (JanisConnectionId) getJComboboxConnection().getSelectedItem();
			if((connectionId == null)) {
				JOptionPane.showMessageDialog(this,"Select connection",getTitle(),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// A new batch per Start, so options from an earlier run are never replayed.
			barnBookBatches = new BarnBookBatches();
			barnBookBatches.setConnectionId(connectionId);
			
			// parseInt throws NumberFormatException for text such as "" or "two"; the catch below
			// prints it, and since RUNNING is set later the UI stays stopped.
			int nbThreads = Integer.parseInt(getJTextFieldNbThreads().getText());
			barnBookBatches.setNbThreads(nbThreads);

			// Every plot in the batch is rendered at 1024 by 768 pixels.
			int imageWidth = 1024;
			int imageHeight = 768;
			
			// Maps each library's DataSetId to its curve color; the one map instance is passed to
			// all six options objects, and some libraries share a color (two red, two light gray).
			Map endfColorMap = new HashMap();
			endfColorMap.put(new DataSetId("ENDF/B-VII.0"),Color.red);
			endfColorMap.put(new DataSetId("ENDF/B-VI.8"),Color.red);
			endfColorMap.put(new DataSetId("FENDL 2.1"),Color.green);
			endfColorMap.put(new DataSetId("JENDL 3.3"),new Color(0xff,0,0xff));
			endfColorMap.put(new DataSetId("JEFF 3.1"),Color.blue);
			endfColorMap.put(new DataSetId("JEFF 3.0"),Color.cyan);
			endfColorMap.put(new DataSetId("JEF 2.2"),Color.darkGray);
			endfColorMap.put(new DataSetId("JEFF 3.0/A"),Color.orange);
			endfColorMap.put(new DataSetId("BROND 2.2"),Color.lightGray);
			endfColorMap.put(new DataSetId("CENDL 2.1"),Color.lightGray);
			
			// loglog plots.
			{
				// MT numbers and titles are paired by index, so both arrays must have the same
				// length; for example i = 1 gives folder "MT18" with title "(n,fis)".
				int loglogMTs[] = {1,18,102};
				String loglogTitles[] = {"(n,tot)","(n,fis)","(n,g)"};
				for(int i = 0; i<loglogMTs.length; i++) { 
					
					BarnBookOptions options = new BarnBookOptions(); 
					// where to store these plots
					options.setFolderName("MT"+loglogMTs[i]);
					options.setPlotTitle(loglogTitles[i]);			
					ENDFSearchParameters endfSearchParameters = new ENDFSearchParameters();
					// MF 3 plus a single MT point limits each options object to one reaction.
					endfSearchParameters.getMfCriteria().addPoint(3);
					endfSearchParameters.getMtCriteria().addPoint(loglogMTs[i]);
					options.setEndfSearchParams(endfSearchParameters);
					options.setXVariable(Variable.E);
					options.setXScaleType(ScaleType.LOG_SCALE);
					options.setXRangeAuto(true);
					// The range runs from 1E-5 eV to 2.1E7 eV and is set alongside the
					// automatic-range flag.
					options.setXRange(new ValueRange(new BigDecimalValue(new BigDecimal("1E-5"),NuclearUnit.ELECTRONVOLT),new BigDecimalValue(new BigDecimal("2.1E7"),NuclearUnit.ELECTRONVOLT)));
					options.setYScaleType(ScaleType.LOG_SCALE);
					options.setYRangeAuto(true);
					// The Y axis has no fixed range and relies on the automatic-range flag set
					// just above.
					options.setYRange(null);
					PhysDimension yDimension = new PhysDimension("Cross section",NuclearUnit.BARN);
					PlotType plotType = new PlotType(options.getXVariable(),yDimension);
					options.setPlotType(plotType);
					// use the last selected plotter settings
					options.setPlotterSettings(PlotterAvailableSettings.getInstance().getLastSelectedSettings());
					options.setImageWidth(imageWidth);
					options.setImageHeight(imageHeight);
					options.setSingleExforPlot(false);
					options.setDoStatAnalysis(false);
					options.setEndfColorMap(endfColorMap);				
	
					// barnBookBatches is created anew on each Start, so it holds only this run's
					// options.
					barnBookBatches.addOptions(options);
				}
			}
			
			// linlin plots.
			{
				// Same steps as the log-log group except both axes use LIN_SCALE; for example i =
				// 2 gives folder "MT107" with title "(n,α)".
				int linlinMTs[] = {16,103,107};
				String linlinTitles[] = {"(n,2n)","(n,p)","(n,α)"};
				for(int i = 0; i<linlinMTs.length; i++) { 
					
					BarnBookOptions options = new BarnBookOptions(); 
					// where to store these plots
					options.setFolderName("MT"+linlinMTs[i]);
					options.setPlotTitle(linlinTitles[i]);
					ENDFSearchParameters endfSearchParameters = new ENDFSearchParameters();
					endfSearchParameters.getMfCriteria().addPoint(3);
					endfSearchParameters.getMtCriteria().addPoint(linlinMTs[i]);
					options.setEndfSearchParams(endfSearchParameters);
					options.setXVariable(Variable.E);
					options.setXScaleType(ScaleType.LIN_SCALE);
					options.setXRangeAuto(true);
					options.setXRange(new ValueRange(new BigDecimalValue(new BigDecimal("1E-5"),NuclearUnit.ELECTRONVOLT),new BigDecimalValue(new BigDecimal("2.1E7"),NuclearUnit.ELECTRONVOLT)));
					options.setYScaleType(ScaleType.LIN_SCALE);
					options.setYRangeAuto(true);
					options.setYRange(null);
					PhysDimension yDimension = new PhysDimension("Cross section",NuclearUnit.BARN);
					PlotType plotType = new PlotType(options.getXVariable(),yDimension);
					options.setPlotType(plotType);
					// use the last selected plotter settings
					options.setPlotterSettings(PlotterAvailableSettings.getInstance().getLastSelectedSettings());
					options.setImageWidth(imageWidth);
					options.setImageHeight(imageHeight);
					options.setSingleExforPlot(false);
					options.setDoStatAnalysis(false);
					options.setEndfColorMap(endfColorMap);				
	
					barnBookBatches.addOptions(options);
				}
			}

			// Opened before the thread starts so the first callback can already write; if opening
			// fails logWriter stays null and the run logs to the window only.
			logFileOpen();
			barnBookMainThread = new BarnBookMainThread(barnBookBatches);
			
			barnBookMainThread.setListener(this);
			// State and counters are set before start() so no callback can arrive while the UI
			// still shows stopped or before the counts are zeroed.
			setCurrentState(STATE_RUNNING);
			nbFailures = 0;
			nbSuccess = 0;
			barnBookMainThread.start();
			
		} catch(Throwable exception) {
			// Any failure while building the batch, including a bad thread count, is printed and
			// the run is not started.
			handleException(exception);
		}
	}

	/**
	 * Terminates all threads.
	 */
	private void onButtonStop(ActionEvent event) {
		try{
			// Stop pressed before any Start has nothing to stop.
			if(barnBookMainThread == null) {
				return;
			}
			
			// The UI goes back to stopped when checkProducersAchieved runs, which also closes the
			// log.
			barnBookMainThread.stopIteration();
			// Disabled at once so repeated clicks are ignored while the thread winds down; Start
			// stays disabled until the thread reports it is done.
			getJButtonStop().setEnabled(false);
		} catch(Throwable exception) {
			handleException(exception);
		}
	}

	/**
	 * Pauses the run, or lets it go on when it is paused: plotters wait in checkerSuccess().
	 */
	private void onButtonPause(ActionEvent event) {
		try{
			// Flushed so the log file is complete up to the moment of the pause.
			if (logWriter != null) {
				logWriter.flush();
			}
			
			// Toggles between the two states; the Pause button is enabled only in RUNNING and
			// PAUSED, so these are the only transitions reached here.
			setCurrentState(currentState == STATE_PAUSED ? STATE_RUNNING : STATE_PAUSED);
			// notifyAll needs the monitor held; it wakes every plotter waiting in checkerSuccess
			// so each one rechecks currentState.
			synchronized (outputMutex) {
				outputMutex.notifyAll();
			}
		} catch(Throwable exception) {
			handleException(exception);
		}
	}

	/**
	 * Return the JButtonPause property value.
	 */
	private JButton getJButtonPause() {
		// Built once, then cached; 'P' gives the button its keyboard mnemonic.
		if (jButtonPause == null) {
			try {
				jButtonPause = new JButton();
				jButtonPause.setName("JButtonPause");
				jButtonPause.setMnemonic('P');
				jButtonPause.setText("Pause");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jButtonPause;
	}

	/**
	 * Return the JButtonStart property value.
	 */
	private JButton getJButtonStart() {
		if (jButtonStart == null) {
			try {
				jButtonStart = new JButton();
				jButtonStart.setName("JButtonStart");
				jButtonStart.setMnemonic('S');
				jButtonStart.setText("Start");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jButtonStart;
	}

	/**
	 * Return the JButtonStop property value.
	 */
	private JButton getJButtonStop() {
		if (jButtonStop == null) {
			try {
				jButtonStop = new JButton();
				jButtonStop.setName("JButtonStop");
				// Uses 'T' because 'S' is already Start's mnemonic.
				jButtonStop.setMnemonic('T');
				jButtonStop.setText("Stop");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jButtonStop;
	}

	/**
	 * Return the JPanelControl property value.
	 */
	private JPanel getJPanelControl() {
		if (jPanelControl == null) {
			try {
				jPanelControl = new JPanel();
				jPanelControl.setName("JPanelControl");
				// Zero rows with one column stacks Start, Stop and Pause vertically, one per row.
				jPanelControl.setLayout(new GridLayout(0, 1));
				jPanelControl.add(getJButtonStart(), getJButtonStart().getName());
				jPanelControl.add(getJButtonStop(), getJButtonStop().getName());
				jPanelControl.add(getJButtonPause(), getJButtonPause().getName());
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jPanelControl;
	}

	/*
	 * Return the JTextFieldProgression property value.
	 */
	private JTextField getJTextFieldProgression() {
		if (jTextFieldProgression == null) {
			try {
				jTextFieldProgression = new JTextField();
				jTextFieldProgression.setName("JTextFieldProgression");
				// Read-only; its text is set only by checkProducersProgression.
				jTextFieldProgression.setEditable(false);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jTextFieldProgression;
	}

	/*
	 * Return the jTextFieldCurrentRefs property value.
	 */
	private JTextField getJTextFieldCurrentRefs() {
		if (jTextFieldCurrentRefs == null) {
			try {
				jTextFieldCurrentRefs = new JTextField();
				jTextFieldCurrentRefs.setName("jTextFieldCurrentRefs");
				jTextFieldCurrentRefs.setEditable(false);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jTextFieldCurrentRefs;
	}

	/**
	 * Return the JPanelLog property value.
	 */
	private JPanel getJPanelLog() {
		if (jPanelLog == null) {
			try {
				jPanelLog = new JPanel();
				jPanelLog.setName("JPanelLog");
				jPanelLog.setBorder(new TitledBorder("Log"));
				jPanelLog.setLayout(new BorderLayout());
				// The scroll pane holding the log text area fills the whole panel.
				jPanelLog.add(getJScrollPaneLog(), "Center");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jPanelLog;
	}

	/**
	 * Return the JPanelNorth property value.
	 */
	private JPanel getJPanelNorth() {
		if (jPanelNorth == null) {
			try {
				jPanelNorth = new JPanel();
				jPanelNorth.setName("JPanelNorth");
				jPanelNorth.setLayout(new BorderLayout());
				// Buttons sit on the east side; connection, options and progress fields take the
				// center.
				jPanelNorth.add(getJPanelNorthEast(), "East");
				jPanelNorth.add(getJPanelNorthCenter(), "Center");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jPanelNorth;
	}

	/**
	 * Return the JPanelNorthEast property value.
	 */
	private JPanel getJPanelNorthEast() {
		if (jPanelNorthEast == null) {
			try {
				jPanelNorthEast = new JPanel();
				jPanelNorthEast.setName("JPanelNorthEast");
				jPanelNorthEast.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 1;
				// weighty 1 with a NORTH anchor keeps the button column at the top of the spare
				// height.
				gbc.weighty = 1;
				gbc.insets = new Insets(4, 4, 4, 4);
				jPanelNorthEast.add(getJPanelControl(), gbc);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jPanelNorthEast;
	}

	/**
	 * Returns the JTabbedPAneOptions property value.
	 */
	private JTabbedPane getJTabbedPaneOptions() {
		if (jTabbedPaneOptions == null) {
			try {
				// Created empty; no tabs are added here.
				jTabbedPaneOptions = new JTabbedPane();
				jTabbedPaneOptions.setName("JTabbedPAneOptions");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jTabbedPaneOptions;
	}

	/*
	 * Returns the connection combo box.
	 */
	private JComboBox getJComboboxConnection() {
		if (jComboBoxConnection == null) {
			// Unlike the other getters this one has no try/catch; its model is filled in
			// initialize.
			jComboBoxConnection = new JComboBox();
		}
		return jComboBoxConnection;
	}

	/**
	 * Return the JPanelNorthCenter property value.
	 */
	private JPanel getJPanelNorthCenter() {
		if (jPanelNorthCenter == null) {
			try {
				jPanelNorthCenter = new JPanel();
				jPanelNorthCenter.setName("JPanelNorthCenter");
				jPanelNorthCenter.setLayout(new GridBagLayout());
				GridBagConstraints gbc;

				// Row 0 holds the connection label, combo box, thread label and thread field, and
				// row 1 has the options tabs across all four columns.
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.insets = new Insets(4, 4, 4, 4);
				// The field was assigned above, so calling the getter inside its own construction
				// returns this panel and does not build it again.
				getJPanelNorthCenter().add(new JLabel("Connection:"), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelNorthCenter().add(getJComboboxConnection(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 2;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelNorthCenter().add(getJLabelNbThreads(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 3;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelNorthCenter().add(getJTextFieldNbThreads(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.gridwidth = 4;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelNorthCenter().add(getJTabbedPaneOptions(), gbc);

				// Rows 2 and 3 hold the progress and current-refs fields across three columns, and
				// weightx 1 lets them stretch.
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.gridwidth = 3;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelNorthCenter().add(getJTextFieldProgression(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 3;
				gbc.gridwidth = 3;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelNorthCenter().add(getJTextFieldCurrentRefs(), gbc);

			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jPanelNorthCenter;
	}

	/**
	 * Returns the JScrollPaneLog property value.
	 */
	private JScrollPane getJScrollPaneLog() {
		if (jScrollPaneLog == null) {
			try {
				jScrollPaneLog = new JScrollPane();
				jScrollPaneLog.setName("JScrollPaneLog");
				jScrollPaneLog.setViewportView(getJTextAreaLog());
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jScrollPaneLog;
	}

	/**
	 * Returns the JScrollPaneStatsTable property value.
	 */
	private JScrollPane getJScrollPaneStatsTable() {
		if (jScrollPaneStatsTable == null) {
			try {
				jScrollPaneStatsTable = new JScrollPane();
				jScrollPaneStatsTable.setName("JScrollPaneStatsTable");
				// Vertical scrolling only; the table is kept to the viewport width.
				jScrollPaneStatsTable.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				jScrollPaneStatsTable.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				jScrollPaneStatsTable.setPreferredSize(new java.awt.Dimension(468, 100));
				// This getter and getJTableStats call each other, but each assigns its field
				// before the call, so whichever runs first ends the recursion.
				jScrollPaneStatsTable.setViewportView(getJTableStats());
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jScrollPaneStatsTable;
	}
	/**
	 * Returns the JTableStats property value.
	 */
	private JTable getJTableStats() {
		if (jTableStats == null) {
			try {
				jTableStats = new JTable();
				jTableStats.setName("JTableStats");
				// shows the table header in the scroll pane
				getJScrollPaneStatsTable().setColumnHeaderView(jTableStats.getTableHeader());
				Frames.scrollModeHelper(getJScrollPaneStatsTable().getViewport());
				jTableStats.setBounds(0, 0, 200, 200);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jTableStats;
	}

	/**
	 * Return the JTextAreaLog property value.
	 */
	private JTextArea getJTextAreaLog() {
		if (jTextAreaLog == null) {
			try {
				jTextAreaLog = new JTextArea();
				jTextAreaLog.setName("JTextAreaLog");
				// Bounds are only an initial size; the enclosing scroll pane manages the real
				// size.
				jTextAreaLog.setBounds(0, 0, 641, 257);
				UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
				// Uses the look-and-feel's text-field font, so main sets the look and feel before
				// building the frame.
				jTextAreaLog.setFont(uidefs.getFont("TextField.font"));
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jTextAreaLog;
	}

	/**
	 * Return the jLabelNbThreads property value.
	 */
	private JLabel getJLabelNbThreads() {
		if (jLabelNbThreads == null) {
			try {
				jLabelNbThreads = new JLabel("Nb threads : ");
				jLabelNbThreads.setName("JLabelNbThreads");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jLabelNbThreads;
	}

	/**
	 * Return the JTextFieldNbThreads property value.
	 */
	private JTextField getJTextFieldNbThreads() {
		if (jTextFieldNbThreads == null) {
			try {
				jTextFieldNbThreads = new JTextField();
				jTextFieldNbThreads.setName("JTextFieldNbThreads");
				// Default of one worker thread; onButtonStart parses this text.
				jTextFieldNbThreads.setText("1");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jTextFieldNbThreads;
	}

	/**
	 * Return the JFrameContentPane property value.
	 */
	private JPanel getJFrameContentPane() {
		if (jFrameContentPane == null) {
			try {
				jFrameContentPane = new JPanel();
				jFrameContentPane.setName("JFrameContentPane");
				// The north panel takes its preferred height and the log panel gets all remaining
				// space.
				jFrameContentPane.setLayout(new BorderLayout());
				jFrameContentPane.add(getJPanelNorth(), "North");
				jFrameContentPane.add(getJPanelLog(), "Center");
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jFrameContentPane;
	}

	/**
	 * Catch an exception.
	 * Writes it to System.out.
	 */
	private void handleException(Throwable exception) {
		// Only prints, so execution continues; a getter whose construction threw may return null
		// or a partly configured widget.
		System.out.println("--------- UNCAUGHT EXCEPTION ---------");
		exception.printStackTrace(System.out);
	}

	/**
	 * Called once from initialize; calling it again would register the handler twice and each
	 * click would be handled twice.
	 */
	private void initConnections() throws Exception {
		getJButtonStart().addActionListener(eventHandler);
		getJButtonStop().addActionListener(eventHandler);
		getJButtonPause().addActionListener(eventHandler);
	}

	/**
	 * Initializes itself.
	 */
	private void initialize() {
		try {
			setName("BarnBookFrame");
			// The frame is only disposed here; main adds a listener that exits the process on
			// close.
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			setSize(641, 480);
			setContentPane(getJFrameContentPane());

			initConnections();
			// Set after the listeners so the buttons start in the stopped pattern.
			setCurrentState(STATE_STOPPED);

			barnBookBatches = new BarnBookBatches();

			// init janis connections
			JanisConnectionsPool.getInstance().initFromSettings(true);

			// The returned ids become the combo box items, in the set's iteration order.
			Set connectionIds = JanisConnectionsPool.getInstance().getConnectionsIds(-1);
			getJComboboxConnection().setModel(new DefaultComboBoxModel(connectionIds.toArray()));

		} catch (Throwable exception) {
			handleException(exception);
		}
	}

	/**
	 * Main method.
	 */
	public static void main(java.lang.String[] args) {
		try {
			// Settings
			FactorySettings factorySettings = new FactorySettings("janis_default_settings");
			MediaSettings mediaSettings = new MediaSettings();
			PersistentSettings persistentSettings = new PersistentSettings("janis_" + Versions.getVersionSettings() + "_settings.txt");
			persistentSettings.setSuccessor(mediaSettings);
			mediaSettings.setSuccessor(factorySettings);
			Settings.initialize(persistentSettings);

			// Set before the frame is constructed so its components and log font follow the system
			// look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			BarnBookFrame aFrame = new BarnBookFrame("Barn Book Tool");
			aFrame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			// Grows the frame by its border insets, so the 641 by 480 set in initialize is roughly
			// the inner area.
			Insets insets = aFrame.getInsets();
			aFrame.setSize(aFrame.getWidth() + insets.left + insets.right, aFrame.getHeight() + insets.top + insets.bottom);
			aFrame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Logs a message to the GUI.
	 */
	private void logGuiMessage(String message) {
		JTextArea textArea = getJTextAreaLog();
		textArea.append(message + "\n");
		int newDocLength = textArea.getDocument().getLength();
		// Caret moved to the end so the view follows the newest line.
		textArea.setCaretPosition(newDocLength);
		// Trims only once the text is 500 characters past 10000; for example, length 10600 gives
		// excess 600, and the first 600 characters are cut, leaving 10000, while at 10499 nothing
		// is cut. The cut can fall mid-line.
		int idealSize = 10 * 1000;
		int maxExcess = 500;
		int excess = newDocLength - idealSize;
		if (excess >= maxExcess) {
			textArea.replaceRange("", 0, excess);
		}
	}

	/**
	 * Logs an exception to the GUI.
	 * The exception stack trace is NOT logged.
	 */
	private void logGuiException(String message, Throwable t) {
		// Message and class name are joined without a separator, for example "CHECKPRODUCERS" and
		// "java.lang.NullPointerException" plus ": msg" when the exception has a message; no stack
		// trace is shown.
		logGuiMessage(message + t.getClass().getName() + ((t.getMessage() != null) ? (": " + t.getMessage()) : ""));
	}

	private void logFileOpen() {
		// Written to the working directory; FileWriter truncates an existing file of the same
		// name, so two runs with the same date stamp share one file and the later run replaces the
		// earlier log.
		String fileName = "barnbook_" + TimeToolbox.getCurrentDateStamp() + ".txt";
		File logFile = new File(fileName);
		try {
			logWriter = new FileWriter(logFile);
			getJTextAreaLog().append("Log to : " + logFile.getAbsolutePath() + "\n");
		} catch (IOException e) {
			logWriter = null;
			getJTextAreaLog().append("Can't log to : " + logFile.getAbsolutePath() + " : " + e.toString() + "\n");
		}
	}

	/**
	 * Closes the log file.
	 */
	private void logFileClose() {
		// Once the writer has been closed and set to null, later calls do nothing.
		if (logWriter == null) {
			return;
		}
		try {
			logWriter.close();
			logWriter = null;
		} catch (IOException e) {
			getJTextAreaLog().append("Can't flush log file : " + e.toString());
		}
	}

	/**
	 * Writes a message to the log file.
	 */
	private void logFileMessage(String message) {
		if (logWriter == null) {
			return;
		}
		try {
			logWriter.write(message + "\n");
			// Flushed after every message so the file stays current during a long run.
			logWriter.flush();
		} catch (IOException e) {
			// After a write failure the writer is closed and cleared, so later messages go only to
			// the window.
			getJTextAreaLog().append("Can't write to log : " + e.toString());
			try {
				logWriter.close();
			} catch (IOException e2) {
				getJTextAreaLog().append("Can't close log : " + e2.toString());
			}
			logWriter = null;
		}
	}

	/**
	 * Writes an exception message to the log file.
	 */
	private void logFileException(String message, Throwable t) {
		// The file gets the message line and then the full stack trace, while the window gets only
		// the exception's class and message.
		String stackTrace = StackTrace.getStackTrace(t);
		if (logWriter == null) {
			return;
		}
		try {
			logWriter.write(message + "\n");
			logWriter.write(stackTrace + "\n");
			logWriter.flush();
		} catch (IOException e) {
			getJTextAreaLog().append("Can't write to log : " + e.toString());
			try {
				logWriter.close();
			} catch (IOException e2) {
				getJTextAreaLog().append("Can't close log : " + e2.toString());
			}
			logWriter = null;
		}
	}

	/** 
	 * Called on connection exceptions.
	 * It displays an error dialog box.
	 */
	public void handleConnectionException(JanisConnectionException e) {
		// Shows a dialog built from the exception, titled with the frame title.
		ConnectionExceptionDialog.showConnectionException(this, e, getTitle());
	}

	public void checkProducersProgression(String progression, AbsoluteRefs currentRefs) {

		// Both fields show what the main thread last reported, replacing the previous text.
		getJTextFieldProgression().setText(progression);
		getJTextFieldCurrentRefs().setText(currentRefs.toShortString());
	}

	/**
	 * Called when all producers exploration is over.
	 * Indicates that the program is done.
	 */
	public void checkProducersAchieved() {	
			// The log is closed before "Done" is written, so that line appears only in the window;
			// the stopped state then re-enables Start.
			logFileClose();
			logGuiMessage("Done");
			setCurrentState(STATE_STOPPED);
	}

	/** 
	 * Called from producer thread on any exception.
	 */
	public void checkProducersException(Throwable t) {
		// The lock keeps the file and window entries of one exception together when several
		// threads report at once.
		nbFailures++;
		// synchronize messages output
		synchronized (outputMutex) {
			logFileException("CHECKPRODUCERS", t);
			logGuiException("CHECKPRODUCERS", t);
		}
	}

	/**
	 * Called when the checker didn't achieve its target.
	 */
	public void checkerError(String message) {
		// Counts as a failure and logs the message to both the file and the window under the lock.
		nbFailures++;
		synchronized (outputMutex) {
			logFileMessage(message);
			logGuiMessage(message);
		}
	}

	/**
	 * Called when the comparison thread caught an exception.
	 */
	public void checkerException(String message, Throwable t) {
		// Counts as a failure; the file gets the stack trace and the window gets only a one-line
		// summary.
		nbFailures++;
		synchronized (outputMutex) {
			logFileException(message, t);
			logGuiException(message, t);
		}
	}


	
	/**
	 * Counts a success, then may block the calling plotter thread while the run is paused.
	 */
	public void checkerSuccess() {
		nbSuccess++;
		// While paused each plotter waits here, after its item, until Pause is pressed again.
		synchronized (outputMutex) {
			try {
				// Looping rather than waiting once means a wake-up while still paused just waits
				// again; wait releases outputMutex, so other callbacks can log meanwhile.
				while (currentState == STATE_PAUSED) {
					outputMutex.wait();
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns without waiting further, so an
				// interrupted plotter carries on even while paused.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Writes plain progress text to the log file and the window under the same lock as the other
	 * callbacks.
	 */
	public void message(String text){
		synchronized (outputMutex) {
			logFileMessage(text);
			logGuiMessage(text);
		}
	}
	

}
