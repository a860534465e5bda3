package janus.test;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.pool.BasesTreeModelExceptionHandler;
import janus.db.AbsoluteRefs;
import janus.gui.chart.DatabaseTree;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.test.producers.CheckProducersOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.brametro.tools.ColorToolbox;
import org.brametro.tools.Frames;
import org.brametro.tools.TimeToolbox;

/**
 * <p>
 * User choose a data source then an option (number of iterations) to "check" successively reading / writing one produces or one entity
 * </p>
 */
public abstract class CheckFrame extends JFrame
        implements BasesTreeModelExceptionHandler, CheckProducersThread.Listener, CheckerThreadOutput {

    // --- STATES :
    private static final int STATE_STOPPED = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_PAUSED = 3;

    private int currentState = STATE_STOPPED;

    private Object outputMutex = new Object(); // to synchronize output

    // --- LOG FILE
    private LogFileWriter logFileWriter = null;

    private JPanel jFrameContentPane = null;
    private DatabaseTree databaseTree = null; // gestionnaire de l'arborescence des bases
    private JPanel jPanelNoOptions = null;
    private JPanel jPanelOptions = null;
    private JPanel jPanelResult = null;
    private JLabel jLabelResultPercent = null;
    private JLabel jLabelResultNbSuccess = null;
    private JLabel jLabelResultNbFailures = null;
    private JLabel jLabelResultPerHour = null;

    private static final DecimalFormat percentFormatter = new DecimalFormat("#.000");

    private long startTimeMillisecs;
    private long dumpRateTriggerTimeMillisecs; // trigger to dump in log next rate
    private static final long DUMP_RATE_EVERY_SECONDS = 10; // dump rate every 10 seconds

    private JProgressBar jProgressBar = null;
    private JTextField jTextFieldCurrentRefs = null;
    private JPanel jPanelControl = null;
    private JButton jButtonStart = null;
    private JButton jButtonStop = null;
    private JButton jButtonPause = null;
    private JPanel jPanelLog = null;
    private JTextArea ivjJTextAreaLog = null;
    private JScrollPane ivjJScrollPaneLog = null;
    private JPanel jPanelNorth = null;
    private JPanel jPanelNorthEast = null;
    private JPanel jPanelNorthCenter = null;
    private JScrollPane ivjJScrollPaneStatsTable = null;
    private JTable ivjJTableStats = null;

    private JanisConnectionId connectionId = null;

    private CheckProducersThread checkProducerThread = null; // main thread that runs successive tests

    private int nbSuccess; // nb OK in current iteration
    private int nbFailures; // nb KO current iteration

    // Options of the current check run
    private CheckOptions checkProducersOptions = null;

    private class IvjEventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (e.getSource() == CheckFrame.this.getJButtonStart())
                CheckFrame.this.onButtonStart(e);
            if (e.getSource() == CheckFrame.this.getJButtonStop())
                CheckFrame.this.onButtonStop(e);
            if (e.getSource() == CheckFrame.this.getJButtonPause())
                CheckFrame.this.onButtonPause(e);
        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
        }
    }

    private IvjEventHandler ivjEventHandler = new IvjEventHandler();

    public CheckFrame(String title) {
        super(title);
        initialize();
    }

    protected abstract CheckOptions buildOptions();

    protected abstract void setEnabledOptionsControls(boolean enabled);

    protected abstract CheckThreadFactoryInterface getCheckThreadFactory();

    private void setEnabledResultControls(boolean enabled) {
        getJLabelResultPercent().setEnabled(enabled);
        getJLabelResultNbSuccess().setEnabled(enabled);
        getJLabelResultNbFailures().setEnabled(enabled);
    }

    private void updateResultPanelNoSwingThread() {
        // Counters are updated from checker threads, so the labels are refreshed later on the
        // Swing event thread rather than from the calling thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CheckFrame.this.updateResultPanel();
            }
        });
    }

    private void updateResultPanel() {
        long totalTime = System.currentTimeMillis() - startTimeMillisecs;

        // Rate is successes plus failures per elapsed millisecond, scaled to an hour. For example,
        // 50 results in 20000 ms gives 50 / 20000 * 3600000 = 9000 per hour. When totalTime is 0
        // this is a division by zero in double: 0/0 gives NaN, which Math.round turns into 0.
        long perHour = Math.round((double) (nbSuccess + nbFailures) / (double) totalTime * 3600.0 * 1000.0); // Estimation en r/heure du rythme

        // dumpRateTriggerTimeMillisecs is relative to startTimeMillisecs and moves forward by one
        // step per call. After a long gap between calls, later calls catch up one step at a time
        // rather than jumping past the elapsed time.
        if (totalTime > dumpRateTriggerTimeMillisecs) { // Dump rate to console every DUMP_RATE_EVERY_SECONDS
            long approxSeconds = totalTime / 1000L;
            System.out.println(approxSeconds + " secs : " + perHour + " nodes/hour");
            dumpRateTriggerTimeMillisecs += DUMP_RATE_EVERY_SECONDS * 1000L;
        }

        getJLabelResultNbSuccess().setText(String.valueOf(nbSuccess));
        getJLabelResultNbFailures().setText(String.valueOf(nbFailures));
        getJLabelResultPerHour().setText(String.valueOf(perHour) + " nodes/hour");
        if (nbFailures + nbSuccess > 0) {
            // Success ratio in percent, only computed when at least one result exists, so the
            // divisor is never zero. For example, 3 failures out of 200 results gives 100 * (1 -
            // 3/200) = 98.5, shown as " 98.500 % ".
            double percent = 100.0 * (1.0 - (double) nbFailures / (nbFailures + nbSuccess));
            String percentStr = " " + percentFormatter.format(percent) + " % ";
            getJLabelResultPercent().setText(percentStr);
            // The gradient runs from red at 0 to green at 100, evaluated at the current percent.
            // Its return value is not used here, so the label colour stays as set in
            // getJLabelResultPercent.
            ColorToolbox.rgbGradient(0.0, Color.red, 100.0, Color.green, percent);
        } else {
            // Blank text of fixed width keeps the label from collapsing and re-laying out the
            // panel when the first percentage appears.
            getJLabelResultPercent().setText("    "); // evite de reserver la place ensuite a chaque set text
        }
    }

    /**
     * Single place that maps each state to enabled controls. Options and the database tree are
     * editable only while stopped, so the settings of a running check cannot change under it. Any
     * value other than the three STATE constants throws.
     */
    private void setCurrentState(int newState) {
        currentState = newState;
        switch (newState) {
            case STATE_RUNNING :
                setEnabledOptionsControls(false);
                setEnabledResultControls(true);
                getDatabaseTree().setEnabled(false);
                getJButtonStart().setEnabled(false);
                getJButtonStop().setEnabled(true);
                getJButtonPause().setEnabled(true);
                break;
            case STATE_PAUSED :
                setEnabledOptionsControls(false);
                setEnabledResultControls(true);
                getDatabaseTree().setEnabled(false);
                getJButtonStart().setEnabled(false);
                // While paused, Stop is disabled and Pause stays enabled: pressing it again goes
                // back to running.
                getJButtonStop().setEnabled(false);
                getJButtonPause().setEnabled(true);
                break;

            case STATE_STOPPED :
                setEnabledOptionsControls(true);
                setEnabledResultControls(false);
                getDatabaseTree().setEnabled(true);
                getJButtonStart().setEnabled(true);
                getJButtonStop().setEnabled(false);
                getJButtonPause().setEnabled(false);
                break;
            default :
                throw new IllegalStateException("Unexpected state : " + newState);
        }

    }

    /**
     * Start sequence: build options, open the log, create the thread, switch the UI to running,
     * reset the counters, then start. Counters and start time must be reset before start(),
     * because the thread reports successes and failures through this frame as soon as it runs.
     */
    private void onButtonStart(java.awt.event.ActionEvent event) {
        try {
            checkProducersOptions = buildOptions();
            // A null from buildOptions cancels the start before any log file or thread is created,
            // and the UI stays stopped.
            if (checkProducersOptions == null)
                return;

            // Opened before the thread exists, so the first checker messages can already reach the
            // file. A failure to open only leaves logFileWriter null, and the run continues with
            // GUI logging only.
            logFileOpen();
            
            checkProducerThread = new CheckProducersThread(checkProducersOptions, getCheckThreadFactory(), this);

            checkProducerThread.setListener(this); // Appele par start pour notifier les fins de traitement
            setCurrentState(STATE_RUNNING);

            // reset counters
            nbFailures = 0;
            nbSuccess = 0;
            startTimeMillisecs = System.currentTimeMillis();
            // The trigger is measured from startTimeMillisecs, so the first console rate line
            // comes after 10 seconds of run time.
            dumpRateTriggerTimeMillisecs = DUMP_RATE_EVERY_SECONDS * 1000L; // rate will be dumped after 10 seconds
            // Called directly because this runs on the event thread. It clears the labels left
            // over from the previous run.
            updateResultPanel();

            checkProducerThread.start();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private void onButtonStop(java.awt.event.ActionEvent event) {
        try {
            // Stop before any run has started does nothing.
            if (checkProducerThread == null)
                return;

            // The UI goes back to stopped when checkProducersAchieved runs, which also closes the
            // log.
            checkProducerThread.stopIteration();
            getJButtonStop().setEnabled(false);

        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private void onButtonPause(java.awt.event.ActionEvent event) {
        try {
            // Pauses the run, or lets it go on when it is paused: the check thread waits in
            // checkProducersProgression.
            setCurrentState(currentState == STATE_PAUSED ? STATE_RUNNING : STATE_PAUSED);
            synchronized (outputMutex) {
                outputMutex.notifyAll();
            }
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private JButton getJButtonPause() {
        if (jButtonPause == null) {
            try {
                jButtonPause = new JButton();
                jButtonPause.setName("JButtonPause");
                jButtonPause.setMnemonic('P');
                jButtonPause.setText("Pause");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jButtonPause;
    }

    private JButton getJButtonStart() {
        if (jButtonStart == null) {
            try {
                jButtonStart = new JButton();
                jButtonStart.setName("JButtonStart");
                jButtonStart.setMnemonic('S');
                jButtonStart.setText("Start");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jButtonStart;
    }

    private JButton getJButtonStop() {
        if (jButtonStop == null) {
            try {
                jButtonStop = new JButton();
                jButtonStop.setName("JButtonStop");
                jButtonStop.setMnemonic('T');
                jButtonStop.setText("Stop");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jButtonStop;
    }

    /**
     * Return the JPanelControl property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelControl() {
        if (jPanelControl == null) {
            try {
                jPanelControl = new JPanel();
                jPanelControl.setName("JPanelControl");
                // A single column with any number of rows: the buttons are stacked vertically in
                // the order they are added.
                jPanelControl.setLayout(new GridLayout(0, 1));
                jPanelControl.add(getJButtonStart(), getJButtonStart().getName());
                jPanelControl.add(getJButtonStop(), getJButtonStop().getName());
                jPanelControl.add(getJButtonPause(), getJButtonPause().getName());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelControl;
    }

    /**
     * Return the JProgressBar property value.
     * 
     * @return javax.swing.JProgressBar
     */
    private JProgressBar getJProgressBar() {
        if (jProgressBar == null) {
            try {
                jProgressBar = new JProgressBar();
                jProgressBar.setName("JProgressBar");
                jProgressBar.setStringPainted(true);
                jProgressBar.setMinimum(0);
                // The range 0..1000 gives tenths of a percent. checkProducersProgression scales
                // its 0.0..1.0 ratio by 1000 to match.
                jProgressBar.setMaximum(1000);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jProgressBar;
    }

    /**
     * Return the jTextFieldCurrentRefs property value.
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldCurrentRefs() {
        if (jTextFieldCurrentRefs == null) {
            try {
                jTextFieldCurrentRefs = new JTextField();
                jTextFieldCurrentRefs.setName("jTextFieldCurrentRefs");
                jTextFieldCurrentRefs.setEditable(false);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jTextFieldCurrentRefs;
    }

    /**
     * Return the JPanelLog property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelLog() {
        if (jPanelLog == null) {
            try {
                jPanelLog = new JPanel();
                jPanelLog.setName("JPanelLog");
                jPanelLog.setBorder(new TitledBorder("Log"));
                jPanelLog.setLayout(new BorderLayout());
                jPanelLog.add(getJScrollPaneLog(), BorderLayout.CENTER);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelLog;
    }

    /**
     * Gets the jPanelNorth property (javax.swing.JPanel) value.
     * 
     * @return The jPanelNorth property value.
     */
    private JPanel getJPanelNorth() {
        if (jPanelNorth == null) {
            try {
                jPanelNorth = new JPanel();
                jPanelNorth.setName("JPanelNorth");
                jPanelNorth.setLayout(new BorderLayout());
                jPanelNorth.add(getJPanelNorthEast(), BorderLayout.EAST);
                jPanelNorth.add(getJPanelNorthCenter(), BorderLayout.CENTER);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelNorth;
    }

    /**
     * Return the JPanelNorthEast property value.
     * 
     * @return javax.swing.JPanel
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
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                gbc.insets = new Insets(4, 4, 4, 4);
                jPanelNorthEast.add(getJPanelControl(), gbc);

            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelNorthEast;
    }

    /**
     * Return the JPanelOptions property value.
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getJPanelOptions() {
        if (jPanelOptions == null) {
            jPanelOptions = buildPanelOptions();
        }
        return jPanelOptions;
    }

    protected abstract JPanel buildPanelOptions();

    /**
     * Return the JPanelNoOptions property value.
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getJPanelNoOptions() {
        if (jPanelNoOptions == null) {
            try {
                jPanelNoOptions = new JPanel();
                // This panel gets the same component name as the options panel.
                jPanelNoOptions.setName("JPanelOptions");
                jPanelNoOptions.setBorder(new TitledBorder("Options"));
                jPanelNoOptions.setLayout(new BorderLayout());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelNoOptions;
    }

    /**
     * Return the DatabaseTree property value.
     * 
     * @return janus.gui.chart.DatabaseTree
     */
    protected DatabaseTree getDatabaseTree() {
        if (databaseTree == null) {
            // The meaning of the argument 6 is defined by DatabaseTree.
            databaseTree = new DatabaseTree(6);
            databaseTree.setPreferredSize(new Dimension(200, 200));
        }
        return databaseTree;
    }

    /**
     * Return the JPanelResult property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelResult() {
        if (jPanelResult == null) {
            try {
                jPanelResult = new JPanel();
                jPanelResult.setName("JPanelResult");
                jPanelResult.setBorder(new TitledBorder("Result"));
                jPanelResult.setLayout(new GridBagLayout());
                jPanelResult.setPreferredSize(new Dimension(180, 160));

                GridBagConstraints gbc;

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(4, 4, 4, 4);
                jPanelResult.add(getJLabelResultPercent(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(4, 4, 4, 4);
                jPanelResult.add(getJLabelResultNbSuccess(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 2;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(4, 4, 4, 4);
                jPanelResult.add(getJLabelResultNbFailures(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 3;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(4, 4, 4, 4);
                jPanelResult.add(getJLabelResultPerHour(), gbc);

            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelResult;
    }

    /**
     * Return the JLabelResultPercent property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelResultPercent() {
        if (jLabelResultPercent == null) {
            try {
                jLabelResultPercent = new JLabel(" 100 % ");
                jLabelResultPercent.setHorizontalAlignment(SwingConstants.CENTER);
                jLabelResultPercent.setName("jLabelResultPercent");
                jLabelResultPercent.setFont(jLabelResultPercent.getFont().deriveFont(30.0F));
                jLabelResultPercent.setBackground(Color.black);
                jLabelResultPercent.setForeground(Color.green);
                jLabelResultPercent.setOpaque(true);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelResultPercent;
    }

    /**
     * Return the JLabelResultNbSuccess property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelResultNbSuccess() {
        if (jLabelResultNbSuccess == null) {
            try {
                // The initial texts are placeholders. updateResultPanel replaces them with the
                // counts.
                jLabelResultNbSuccess = new JLabel("100 %");
                jLabelResultNbSuccess.setHorizontalAlignment(SwingConstants.CENTER);
                jLabelResultNbSuccess.setName("jLabelResultNbSuccess");
                jLabelResultNbSuccess.setFont(jLabelResultNbSuccess.getFont().deriveFont(15.0F));
                jLabelResultNbSuccess.setBackground(Color.black);
                jLabelResultNbSuccess.setForeground(Color.green);
                jLabelResultNbSuccess.setOpaque(true);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelResultNbSuccess;
    }

    /**
     * Return the JLabelResultNbFailures property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelResultNbFailures() {
        if (jLabelResultNbFailures == null) {
            try {
                jLabelResultNbFailures = new JLabel("100 %");
                jLabelResultNbFailures.setHorizontalAlignment(SwingConstants.CENTER);
                jLabelResultNbFailures.setName("jLabelResultNbFailures");
                jLabelResultNbFailures.setFont(jLabelResultNbFailures.getFont().deriveFont(15.0F));
                jLabelResultNbFailures.setBackground(Color.black);
                jLabelResultNbFailures.setForeground(Color.red);
                jLabelResultNbFailures.setOpaque(true);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelResultNbFailures;
    }

    private JLabel getJLabelResultPerHour() {
        if (jLabelResultPerHour == null) {
            try {
                jLabelResultPerHour = new JLabel("");
                jLabelResultPerHour.setHorizontalAlignment(SwingConstants.CENTER);
                // This label reuses the failures label's name and takes its font from
                // jLabelResultNbFailures, so getJLabelResultNbFailures must be built first.
                // getJPanelResult adds them in that order.
                jLabelResultPerHour.setName("jLabelResultNbFailures");
                jLabelResultPerHour.setFont(jLabelResultNbFailures.getFont().deriveFont(15.0F));
                jLabelResultPerHour.setBackground(Color.black);
                jLabelResultPerHour.setForeground(Color.yellow);
                jLabelResultPerHour.setOpaque(true);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelResultPerHour;
    }

    /**
     * Return the JPanelNorthCenter property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelNorthCenter() {
        if (jPanelNorthCenter == null) {
            try {
                jPanelNorthCenter = new JPanel();
                jPanelNorthCenter.setName("JPanelNorthCenter");
                jPanelNorthCenter.setLayout(new GridBagLayout());

                GridBagConstraints gbc;

                // +-------------+-----------+---------+
                // | databaseTree| JpanelOpr |  Result |
                // | ...         |           |         |
                // +-------------+-----------+---------+
                // |        JProgressBar               |
                // +-----------------------------------+
                // |           jTextFieldCurrentRefs   |
                // +-----------------------------------+

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.insets = new Insets(4, 4, 4, 4);
                // Calls getJPanelNorthCenter() recursively. This is safe only because
                // jPanelNorthCenter was assigned just above, so the lazy check returns the panel
                // under construction.
                getJPanelNorthCenter().add(getDatabaseTree(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 1;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.insets = new Insets(4, 4, 4, 4);
                // Subclasses supply the options panel through buildPanelOptions. Its cell has no
                // weight, so the database tree takes the extra width.
                getJPanelNorthCenter().add(getJPanelOptions(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 2;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.insets = new Insets(4, 4, 4, 4);
                getJPanelNorthCenter().add(getJPanelResult(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 1;
                gbc.gridwidth = 3;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1.0;
                gbc.insets = new Insets(4, 4, 4, 4);
                getJPanelNorthCenter().add(getJProgressBar(), gbc);

                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 2;
                gbc.gridwidth = 3;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1.0;
                gbc.insets = new Insets(4, 4, 4, 4);
                getJPanelNorthCenter().add(getJTextFieldCurrentRefs(), gbc);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelNorthCenter;
    }

    /**
     * Return the JScrollPaneLog property value.
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneLog() {
        if (ivjJScrollPaneLog == null) {
            try {
                ivjJScrollPaneLog = new JScrollPane();
                ivjJScrollPaneLog.setName("JScrollPaneLog");
                ivjJScrollPaneLog.setViewportView(getJTextAreaLog());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJScrollPaneLog;
    }

    /**
     * Return the JScrollPaneStatsTable property value.
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneStatsTable() {
        if (ivjJScrollPaneStatsTable == null) {
            try {
                ivjJScrollPaneStatsTable = new JScrollPane();
                ivjJScrollPaneStatsTable.setName("JScrollPaneStatsTable");
                ivjJScrollPaneStatsTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                ivjJScrollPaneStatsTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                ivjJScrollPaneStatsTable.setPreferredSize(new Dimension(468, 100));
                ivjJScrollPaneStatsTable.setViewportView(getJTableStats());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJScrollPaneStatsTable;
    }

    /**
     * JTableStats property
     * 
     * @return javax.swing.JTable
     */
    private JTable getJTableStats() {
        if (ivjJTableStats == null) {
            try {
                ivjJTableStats = new JTable();
                ivjJTableStats.setName("JTableStats");
                // getJScrollPaneStatsTable calls back into this getter. ivjJTableStats is already
                // assigned, so the recursion ends.
                getJScrollPaneStatsTable().setColumnHeaderView(ivjJTableStats.getTableHeader());
                Frames.scrollModeHelper(getJScrollPaneStatsTable().getViewport());
                ivjJTableStats.setBounds(0, 0, 200, 200);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTableStats;
    }

    /**
     * Return the JTextAreaLog property value.
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextAreaLog() {
        if (ivjJTextAreaLog == null) {
            try {
                ivjJTextAreaLog = new JTextArea();
                ivjJTextAreaLog.setName("JTextAreaLog");
                ivjJTextAreaLog.setBounds(0, 0, 641, 257);
                UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
                ivjJTextAreaLog.setFont(uidefs.getFont("TextField.font"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextAreaLog;
    }

    /**
     * Return the JFrameContentPane property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJFrameContentPane() {
        if (jFrameContentPane == null) {
            try {
                jFrameContentPane = new JPanel();
                jFrameContentPane.setName("JFrameContentPane");
                jFrameContentPane.setLayout(new BorderLayout());
                jFrameContentPane.add(getJPanelNorth(), BorderLayout.NORTH);
                jFrameContentPane.add(getJPanelLog(), BorderLayout.CENTER);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jFrameContentPane;
    }

    /**
     * Handle exception thrown by the GUI building methods or events handler. These exceptions are for debug uses only.
     * 
     * @param exception
     *            java.lang.Throwable
     */
    protected void handleException(Throwable exception) {

        System.out.println("--------- UNCAUGHT EXCEPTION ---------");
        exception.printStackTrace(System.out);
    }

    /**
     * Initializes connections
     * 
     * @exception java.lang.Exception
     *                The exception description.
     */
    private void initConnections() throws java.lang.Exception {
        this.getJButtonStart().addActionListener(ivjEventHandler);
        this.getJButtonStop().addActionListener(ivjEventHandler);
        this.getJButtonPause().addActionListener(ivjEventHandler);

    }

    /**
     * Initialize the class.
     */

    private void initialize() {
        try {

            setName("CheckProducersFrame");
            // Closing disposes only this frame. The application does not exit.
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            setSize(641, 480);
            setContentPane(getJFrameContentPane());
            initConnections();
            // Sets the initial enabled and disabled state of the buttons and options. This must
            // run after the content pane exists, because it builds and touches those components.
            setCurrentState(STATE_STOPPED);

            // Default options for the window. onButtonStart replaces them with buildOptions() on
            // each start.
            checkProducersOptions = new CheckProducersOptions(); // initialisation de la structure d'options

            // The connection pool is initialised once per frame, when the frame is built.
            JanisConnectionsPool.getInstance().initFromSettings(true);

        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * This method is called in order to write text to the GUI
     * 
     * @param message
     *            text to write to the GUI
     */
    protected void logGuiMessage(String message) {

        JTextArea textArea = getJTextAreaLog(); // ajoute au log
        textArea.append(message + "\n");
        int newDocLength = textArea.getDocument().getLength();
        textArea.setCaretPosition(newDocLength); // scrolle le pane a la fin du doc
        // on supprime des caracteres pour ne pas consommer infiniment de memoire !!!
        // (car apres un certain temps tout devient lent)
        int idealSize = 10000;
        int maxExcess = 500;
        int excess = newDocLength - idealSize;
        if (excess >= maxExcess) {
            textArea.replaceRange("", 0, excess);
        }
    }

    /**
     * This method is called in order to write an exception to the GUI
     * 
     * @param message
     *            text radical to write before the exception class name (generally test radical) (can be null)
     * @param t
     *            throwable exception to write to the GUI
     */

    protected void logGuiException(String message, Throwable t) {
        // A null message is printed as the text "null" before the class name.
        logGuiMessage(message + t.getClass().getName() + (t.getMessage() != null ? (": " + t.getMessage()) : ""));
    }

    protected abstract String getMainLogFileNameRadical();

    /**
     * This method is called to open the main log file (displays file path or exception message)
     */

    protected void logFileOpen() {
        try {
            logFileWriter = new LogFileWriter(getMainLogFileNameRadical());
            String logFilePath = logFileWriter.open();
            logGuiMessage("Log to : " + logFilePath);
        } catch (IOException e) {
            // Cleared so that logFileMessage and logFileException skip the file and write only to
            // the GUI.
            logFileWriter = null;
            logGuiMessage("Can't open log file : " + e.toString());
        }
    }

    /**
     * This method is called to close the main log file
     */

    protected void logFileClose() {
        if (logFileWriter == null)
            return; // no log file was opened
        try {
            logFileWriter.close();
            // Reset only after a successful close. If close throws, the writer stays set, and
            // later file writes still go to it.
            logFileWriter = null;
        } catch (IOException e) {
            logGuiMessage("Can't close log file : " + e.toString());
        }
    }

    /**
     * This method is called in order to write text to the main log file
     * 
     * @param message
     *            text to write to the file
     */

    private void logFileMessage(String message) {
        if (logFileWriter == null)
            return; // no log file was opened
        try {
            logFileWriter.logMessage(message);
        } catch (IOException e) {
            logGuiMessage("Can't write to log : " + e.toString());
        }
    }

    /**
     * This method is called in order to write an exception to the main log file
     * 
     * @param message
     *            text radical to write before the exception class name (generally test radical) (can be null)
     * @param t
     *            throwable exception to write to the file
     */

    private void logFileException(String message, Throwable t) {
        if (logFileWriter == null)
            return; // no log file was opened
        try {
            logFileWriter.logException(message, t);
        } catch (IOException e) {
            logGuiMessage("Can't write to log : " + e.toString());
        }
    }

    /**
     * This method is called to notify the GUI when an unrecoverable connection exception occurs in one of the check producers iteration threads
     * 
     * @param e
     *            the connection exception
     */
    public void handleConnectionException(JanisConnectionException e) {
        // pas de logs ici, seul le dialogue d'exception global est affiché
        ConnectionExceptionDialog.showConnectionException(this, e, getTitle());
    }

    /**
     * This method is called to notify the GUI of the progression of the current iteration, so that we can update the progression controls on the GUI
     * 
     * @param progressionStr
     *            Progression as a string representation (e.g. "25%", "12 of 45000", etc.)
     * @param progressionPercentage
     *            Progression ratio, from 0.0 to 1.0
     * @param currentRefs
     *            Refs of the operation that has just finished
     */
    public void checkProducersProgression(String progressionStr, double progressionPercentage, AbsoluteRefs currentRefs) {

        // The labels refresh through invokeLater, but the progress bar and the text field below
        // are set directly from the calling thread.
        updateResultPanelNoSwingThread();
        getJProgressBar().setString(progressionStr);
        // Converts the 0.0..1.0 ratio to the bar's 0..1000 range. For example, 0.2534 becomes 253.
        getJProgressBar().setValue((int) Math.round(1000.0 * progressionPercentage));
        getJTextFieldCurrentRefs().setText(currentRefs.toShortString());
        // While paused the run waits here, between two nodes, until Pause is pressed again.
        synchronized (outputMutex) {
            try {
                while (currentState == STATE_PAUSED)
                    outputMutex.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * This method is called by the check producers thread to notify the GUI when the iteration is complete or stopped
     */
    public void checkProducersAchieved() {
        logFileMessage("-----------------------------------------------------");
        logFileMessage("nbSuccess = " + nbSuccess);
        logFileMessage("nbFailures = " + nbFailures);

        // Elapsed time is measured from the last Start, and is written before the file is closed.
        logFileMessage(TimeToolbox.formatTimeElapsed(startTimeMillisecs, System.currentTimeMillis()));

        // Must follow the summary lines above. Once closed, logFileMessage silently drops
        // messages.
        logFileClose();
        // GESTION DU BOUTON
        setCurrentState(STATE_STOPPED);
    }

    
    /**
     * This method is called by one of the sub threads to notify the GUI of an exception in a sub-thread (that's were the dataset iterations are) (not in the main check producer thread)
     * 
     * @param t
     *            Exception that happened
     */
    public void checkProducersException(Throwable t) {
        // Counted as a failure. The counters are plain ints updated from other threads, without a
        // lock.
        nbFailures++;
        updateResultPanelNoSwingThread(); // met a jour les infos pendant l'iteration pour que soit ete l'exception, la progression et les stats soit RAFRAICHIS
        // The shared lock keeps the file and GUI lines of one event together, so they are not
        // interleaved with another thread's output.
        synchronized (outputMutex) { // we want the log to stay clean
            logFileException("CHECKPRODUCERS", t);
            logGuiException("CHECKPRODUCERS", t);
        }
    }

    
    /**
     * This method is called by one of the sub check threads to notify the GUI of an event in one of the concurrently running check operation threads, or to notify the checker that he can end
     * 
     * @param message
     *            radical that helps identifying the activity ("ENTITY" / "PRODUCE" / "START" ...)
     * @param detail
     *            any detailed info of the action that is concerned (can be null)
     */
    public void checkerMessage(String message, String detail) {
        synchronized (outputMutex) { // we want the log not to be too dirty
            logFileMessage(message + " : " + detail);
            logGuiMessage(message + " : " + detail);
        }
    }

    /**
     * This method is called by one of the sub check threads to notify the GUI of an event in one of the concurrently running check operation threads
     * 
     * @param message
     *            message
     */
    public void checkerMessage(String message) {
        synchronized (outputMutex) { // we want the log not to be too dirty
            logFileMessage(message);
            logGuiMessage(message);
        }
    }

    /**
     * This method is called by one of the sub check threads to notify the GUI of an exception in one of the concurrently running check operation threads
     * 
     * @param t
     *            exception that happened in one of the sub-threads worker (not the main one)
     */
    public void checkerException(String message, Throwable t) {
        // Unlike checkProducersException, this reports an exception without counting a failure.
        // checkerError does the counting.
        updateResultPanelNoSwingThread(); // met a jour les infos pendant l'iteration pour que soit ete l'exception, la progression et les stats soit RAFRAICHIS
        synchronized (outputMutex) { // we want the log to stay clean
            logFileException(message, t);
            logGuiException(message, t);
        }
    }

    /**
     * This method is called by one of the sub check threads to notify the GUI that the iteration was a success
     */
    public void checkerSuccess() {
        // Each success or error callback updates one counter and schedules a label refresh.
        nbSuccess++;
        updateResultPanelNoSwingThread();
    }

    /**
     * This method is called by one of the sub check threads to notify the GUI that an error has occured
     */
    public void checkerError() {
        nbFailures++;
        updateResultPanelNoSwingThread();
    }


}
