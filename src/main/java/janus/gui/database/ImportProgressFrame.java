/*
 * Shows a window that follows a running import. It listens to import events to update the phase,
 * file, material, part and problem fields, and it polls the import engine every 500 ms for memory
 * use, parsing rate, byte progress and queue fill. setImportEngine must hand over the thread and
 * engine before start() launches the timer, because a tick with no engine or with a dead thread
 * ends the import as a failure. A small chart image of isotope cells is built from
 * MiniMaterialMatrix.EMPTY_MATRIX, recolored as materials are reported, and copied onto the chart
 * panel in paint. Closing goes through quit, which asks the engine to stop until endImport has
 * run, and only after that lets dispose close the frame.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.BaseId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.dummy.DummyBaseId;
import janus.database.minimaterials.MiniMaterial;
import janus.format.tools.Import;
import janus.format.tools.ImportEvent;
import janus.format.tools.ImportListener;
import janus.help.HelpBroker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.brametro.tools.BytesToolbox;
import org.brametro.tools.Frames;
import org.brametro.tools.TimeToolbox;

/**
 * @stereotype GUI
 */

public class ImportProgressFrame
    extends JFrame
    implements ImportListener, HelpBroker
{
	
	/**
	 * Used only to log a non-zero progressionDivider at debug level.
	 */
	private static final Logger logger =
		Logger.getLogger(ImportProgressFrame.class);
	
	/**
	 * Import engine thread
	 */
	private Thread importThread = null;
        
        /**
	 * Link to import engine instance (not used to run import, just to retrieve current
	 * information about import progression)
	 * This field is also used as a flag to calculate import ending time.
	 */
	private Import importEngine = null;
	
	/**
	 * Bit shift applied to byte counts so that they fit in the progress bar int range
	 */
	private long progressionDivider = 0;
	
	/**
	 * Parsing rate calculation vars
	 */
	private long parsingStartTimeMillis = -1L;
	/**
	 * Written by updateParsingRate together with parsingLastBytesRead on each rate computation.
	 * The displayed rate is the average measured from parsingStartTimeMillis, not from this time.
	 */
	private long parsingLastTimeMillis = -1L;
	/**
	 * Byte count that was read at parsingLastTimeMillis.
	 */
	private long parsingLastBytesRead;
	
	//------------------------------------------------  totals indicators
	private int nbErrors = 0;
	/**
	 * Incremented for each IMPORT_WARNING and IMPORT_ERROR event. updateProblems shows the counts
	 * while the import runs, and endImport appends them to the success message.
	 */
	private int nbWarnings = 0;
	
	//------------------------------------------------- chart drawing
	private BufferedImage chartImage = null;
	/**
	 * Dimension of one cell (used to compute the size of the chart area)
	 */
	private Dimension cellDimension = new Dimension(2, 2);
	
	/**
	* Reference on current material
	 */
	private MaterialId currentMaterial = null;
	
	/**
	 * Time of the last material label refresh. NEW_MATERIAL events arriving 100 ms or less after
	 * it leave the label unchanged.
	 */
	private long lastUpdateOfMaterialLabelTimestamp = 0L;
	
	/**
	 * Set by endImport and read by quit to choose between asking the engine to stop and really
	 * closing the frame.
	 */
	private boolean importAchieved = false;
	
	/**
	* GUI must not prevent from quitting if TRUE
	 */
	public boolean readyToQuit = false;
	
	/**
	 * The button reads "Cancel" while the import runs and "Close" after endImport has run. Both
	 * cases reach quit through IvjEventHandler and connEtoC1.
	 */
	private javax.swing.JButton ivjJButtonCancelDone = null;
	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JPanel ivjJPanelBottom = null;
	private javax.swing.JPanel ivjJPanelChart = null;
	/**
	 * Main byte progress bar. It stays indeterminate until the engine reports a positive byte
	 * total.
	 */
	private javax.swing.JProgressBar ivjJProgressBar = null;
	private javax.swing.JTextArea ivjJTextAreaMessages = null;
	private javax.swing.JPanel ivjJPanelTop = null;
	private javax.swing.JLabel ivjJLabelCurrentFile = null;
	private javax.swing.JLabel ivjJLabelCurrentPhase = null;
	private javax.swing.JLabel ivjJLabelCurrentMaterial = null;
	private javax.swing.JPanel ivjJPanelInfos = null;
	private javax.swing.JTextField ivjJTextFieldCurrentFile = null;
	private javax.swing.JTextField ivjJTextFieldCurrentMaterial = null;
	private javax.swing.JTextField ivjJTextFieldCurrentPart = null;
	private javax.swing.JLabel ivjJLabelCurrentPart = null;
	private javax.swing.JScrollPane ivjJScrollPaneMessages = null;
	private javax.swing.JPanel ivjJPanelInfosTop = null;
	private javax.swing.JLabel ivjJLabelCurrentMem = null;
	private javax.swing.JTextField ivjJTextFieldCurrentMem = null;
	private javax.swing.JLabel ivjJLabelQueue = null;
	private javax.swing.JLabel ivjJLabelParsingRate = null;
	/**
	 * Queue fill bar. It stays hidden until onTimer sees a positive queue capacity, and endImport
	 * hides it again.
	 */
	private javax.swing.JProgressBar ivjJProgressBarQueue = null;
	private javax.swing.JTextField ivjJTextFieldParsingRate = null;
	private javax.swing.JLabel ivjJLabelCurrentProblems = null;
	private javax.swing.JTextField ivjJTextFieldCurrentProblems = null;
	/**
	 * Repeating 500 ms Swing timer built in initialize. start() starts it, endImport or quit stops
	 * it, and each tick runs onTimer on the event dispatch thread.
	 */
	private javax.swing.Timer timer;
	private TimerHandler timerHandler = new TimerHandler();
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();


/**
 * Builds and shows the frame at once through initialize. Polling only begins once start() is
 * called.
 */
public ImportProgressFrame() {
  
	super();
	
	initialize();
}


/**
 * Appends one line to the message area. It is used for warnings, errors, information messages and
 * the final result text.
 */
private void addMessageLine(String txt) {
  ivjJTextAreaMessages.append(txt + "\n");
}


/**
 * Button action: runs quit and passes any throwable to the error handler so that it does not
 * escape the listener.
 */
private void connEtoC1() {
	try {
		this.quit();
	}
	catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Sizes the chart from the bounds of MiniMaterialMatrix.EMPTY_MATRIX: cells per axis = max - min +
 * 1, times the 2x2 cell size. For example, x bounds 0..149 and y bounds 0..99 give a 300x200 pixel
 * image.
 */
private void createChartImage() {
  final MiniMaterialMatrix matrix = MiniMaterialMatrix.EMPTY_MATRIX;
  int nbCellX = matrix.getMax().x - matrix.getMin().x + 1;
  int nbCellY = matrix.getMax().y - matrix.getMin().y + 1;
  int imageWidth = nbCellX * this.cellDimension.width;
  int imageHeight = nbCellY * this.cellDimension.height;
  
		// chart area
  final Dimension panelChartDimension = new Dimension(imageWidth + 10, imageHeight + 10);
  this.getJPanelChart().setSize(panelChartDimension);
  this.getJPanelChart().setMaximumSize(panelChartDimension);
  this.getJPanelChart().setPreferredSize(panelChartDimension);
  this.getJPanelChart().setMinimumSize(panelChartDimension);
  
  // The top panel keeps its current width but takes the chart height. This runs from
  // getJPanelChart while getJPanelTop is still building, so getJPanelTop returns the instance
  // already stored in its field instead of creating a second one.
  final Dimension panelTopDimension = this.getJPanelTop().getSize();
  panelTopDimension.height = panelChartDimension.height;
  this.getJPanelTop().setPreferredSize(panelTopDimension);
  this.getJPanelTop().setMinimumSize(panelTopDimension);
  this.getJPanelTop().setMaximumSize(panelTopDimension);
  
		// chart image
  chartImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_BGR);
  Graphics2D g = chartImage.createGraphics();
  Color defaultCellColor = new Color(192, 192, 192);
  
		// background
  g.setColor(new Color(155, 215, 185));
  g.fillRect(0, 0, imageWidth, imageHeight);
  
		// elements
  for (Iterator it = matrix.iterator(); it.hasNext()  ;) {
    MiniMaterial minimat = (MiniMaterial)it.next();
    // Each matrix entry becomes an isotope id built from its chart Z and N with 0 as the third
    // argument, so drawMaterial places it the same way as a reported material.
    MaterialId id = new IsotopeMaterialId(minimat.getChartZ(), minimat.getChartN(), 0);
    drawMaterial(id, new Color(100, 100, 100), defaultCellColor);
  } // for
}


/**
 * Overrides JFrame.dispose so that closing cannot bypass quit. Until readyToQuit is set, the call
 * only triggers quit. Once quit has set the flag, the frame values are saved through
 * Frames.saveValues before the real dispose.
 */
public void dispose() {
  if (readyToQuit) {
    Frames.saveValues(this);
    super.dispose();
  }
  else {
    this.quit();
  }
}

/**
* Draw a material in the chart
 */
private void drawMaterial(final MaterialId materialId, final Color outlineColor, final Color backColor) {
	
	// Fills one cell of the off-screen chart image with backColor. It does nothing before the
	// image exists, when no graphics are available, or when the id is not isotopic. The change
	// only becomes visible after updateChart repaints that area.
	if ( chartImage == null ) return;
	
	Graphics g = chartImage.getGraphics();
	if ( g == null ) return;
	
		// only isotopes have a cell in the chart
	if ( materialId.getType() == MaterialId.ISOTOPIC ) {
		IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId)materialId;
		// The column comes from N and the row from max.y minus Z, so a higher Z is drawn higher in
		// the image. Example with max.y 100 and 2x2 cells: N=10, Z=8 gives the pixel (20, 184).
		int x = isotopeMaterialId.getN();
		int y = MiniMaterialMatrix.EMPTY_MATRIX.getMax().y - isotopeMaterialId.getZ();
		
			// draw material inside
		g.setColor(backColor);
		g.fillRect(x * cellDimension.width,
					y * cellDimension.height,
					cellDimension.width,
					cellDimension.height);
	}
}

/**
* @param result import end result (result code and updated base)
 */
private void endImport(final ImportEvent.EndResult result){
  
	// Set first, so that any later quit closes the frame instead of asking the engine to stop.
	importAchieved = true;
	
  boolean loadUpdatedBase;
  String message;
  int joptionpaneType;
  
  // Chooses the message, the dialog type and whether the updated base may be loaded; only success
  // allows loading. An unknown code throws before the timer is stopped or any field is cleared.
  switch (result.getImportResultCode()) {
    case ImportEvent.EndResult.IMPORT_RESULT_SUCCESS: // achieved
    	{
      loadUpdatedBase = true;
      final StringBuffer sb = new StringBuffer();
      sb.append("Import achieved");
      joptionpaneType = JOptionPane.INFORMATION_MESSAGE;
      // Errors and warnings both downgrade the dialog to a warning. For example, 2 errors and 1
      // warning give "Import achieved\n  with 2 errors\n  with 1 warning".
      if (this.nbErrors > 0) {
        sb.append("\n  with " + this.nbErrors + " error" + (this.nbErrors > 1 ? "s" : ""));
        joptionpaneType = JOptionPane.WARNING_MESSAGE;
      }
      if (this.nbWarnings > 0) {
        sb.append("\n  with " + this.nbWarnings + " warning" + (this.nbWarnings > 1 ? "s" : ""));
        joptionpaneType = JOptionPane.WARNING_MESSAGE;
      }
      message = sb.toString();
      	}
      break;
    case ImportEvent.EndResult.IMPORT_RESULT_FAILURE: // failed
      loadUpdatedBase = false;
      message = "Import failed";
      joptionpaneType = JOptionPane.ERROR_MESSAGE;
      break;
    case ImportEvent.EndResult.IMPORT_RESULT_INTERRUPTED: // interrupted
      loadUpdatedBase = false;
      message = "Import interrupted";
      joptionpaneType = JOptionPane.WARNING_MESSAGE;
      break;
    default:
      throw new RuntimeException("Unexpected import result code : " + result.getImportResultCode());
  }
  
  // Stops polling, hides the queue widgets and runs one last updateProgression so the bar reflects
  // the final byte count. Then it clears the per-item fields and turns the button into an enabled,
  // focused "Close".
  this.timer.stop();
  this.getJProgressBarQueue().setVisible(false);
  this.getJLabelQueue().setVisible(false);
  this.updateProgression();
  this.addMessageLine(message);
  this.getJLabelCurrentPhase().setText(message);
  this.getJTextFieldCurrentFile().setText("");
  this.getJTextFieldCurrentMaterial().setText("");
  this.getJTextFieldCurrentPart().setText("");
  this.getJTextFieldCurrentMem().setText("");
  getJButtonCancelDone().setText("Close");
  getJButtonCancelDone().setEnabled(true);
  this.getJButtonCancelDone().requestFocus();
  this.setTitle("Janis - Import");
  
  // The dialog is modal, so base loading starts only after the user dismisses it.
  JOptionPane.showMessageDialog(this, message, "Import result", joptionpaneType);
  
		// loading newly created base
  final BaseId baseId = result.getUpdatedBaseId();
  // Nothing is loaded after a failure or an interruption, when no base id came back, or for a
  // DummyBaseId.
  if ((!loadUpdatedBase) || (baseId == null) || (baseId instanceof DummyBaseId)) {
    return;
  }
  
  // Loops until the base has a label. A cancelled prompt leaves the base unlabeled and skips
  // loading. A trimmed name must pass isLabelValid and be absent from the connection pool,
  // otherwise a warning is shown and the prompt repeats.
  while (baseId.getLabel() == null) {
    String userLabel = JOptionPane.showInputDialog(this, "Please enter a name for the new base", "Load base", JOptionPane.QUESTION_MESSAGE);
    if (userLabel == null) {
      break; // user cancelled
    }
    userLabel = userLabel.trim();
    boolean ok =
      JanisConnectionId.isLabelValid(userLabel) &&
      (!JanisConnectionsPool.getInstance().isConnectionLabelAlreadyPresent(userLabel));
    if (ok) {
        baseId.setLabel(userLabel);
    }
    else {
      JOptionPane.showMessageDialog(this, "This name is already used.\nPlease choose another one", "Base name", JOptionPane.WARNING_MESSAGE);
    }
  }
  
  // A base already known to the pool, in any state, is disconnected and connected again; an
  // unknown base is added. Connection failures are shown in a dialog and not rethrown.
  if (baseId.getLabel() != null) {
    try {
      if (JanisConnectionsPool.getInstance().getConnectionsIds(JanisConnectionsPool.ANY_STATE).contains(baseId)) {
        JanisConnectionsPool.disconnect(baseId);
        JanisConnectionsPool.connect(baseId, true);
      }
      else {
        JanisConnectionsPool.add(baseId, true, true);
      }
    }
    catch (JanisConnectionException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Can't connect new base", JOptionPane.ERROR_MESSAGE);
    }
  }
}

/**
 */
public String getHelpId() {
	// Help topic id handed out through HelpBroker.
	return "import_dialog";
}

/**
 * Return the JButtonCancelDone property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonCancelDone() 
{
	// Like the other component getters, it builds the component on the first call and caches it in
	// the field. A throwable during creation goes to handleException and may leave the field null
	// or only partly set.
	if (ivjJButtonCancelDone == null) 
	{
		try 
		{
			ivjJButtonCancelDone = new javax.swing.JButton();
			ivjJButtonCancelDone.setName("JButtonCancelDone");
			ivjJButtonCancelDone.setText("Cancel");
			ivjJButtonCancelDone.setActionCommand("JButtonCancelDone");
		}
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJButtonCancelDone;
}


/**
 * Return the JDialogContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJDialogContentPane() {
	// The field is assigned before children are added, so the nested getJDialogContentPane calls
	// return this panel instead of building another. The top panel sits north and the bottom panel
	// takes the remaining center space.
	if (ivjJDialogContentPane == null) {
		try {
			ivjJDialogContentPane = new javax.swing.JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
			getJDialogContentPane().add(getJPanelTop(), "North");
			getJDialogContentPane().add(getJPanelBottom(), "Center");
		} 
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJDialogContentPane;
}


/**
 * Return the JLabelCurrentFile property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelCurrentFile() 
{
	if (ivjJLabelCurrentFile == null) 
	{
		try 
		{
			ivjJLabelCurrentFile = new javax.swing.JLabel();
			ivjJLabelCurrentFile.setName("JLabelCurrentFile");
			ivjJLabelCurrentFile.setText("File :");
			ivjJLabelCurrentFile.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentFile;
}


/**
 * Return the JLabelCurrentPhase property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelCurrentPhase() 
{
	// This label spans the full width of the info grid. onImportEvent and endImport replace its
	// text.
	if (ivjJLabelCurrentPhase == null) 
	{
		try 
		{
			ivjJLabelCurrentPhase = new javax.swing.JLabel();
			ivjJLabelCurrentPhase.setName("JLabelCurrentInfos");
			ivjJLabelCurrentPhase.setText("Current phase");
		}
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentPhase;
}


/**
 * Return the JLabelCurrentMaterial property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelCurrentMaterial() 
{
	if (ivjJLabelCurrentMaterial == null) 
	{
		try 
		{
			ivjJLabelCurrentMaterial = new javax.swing.JLabel();
			ivjJLabelCurrentMaterial.setName("JLabelCurrentMaterial");
			ivjJLabelCurrentMaterial.setText("Material :");
			ivjJLabelCurrentMaterial.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentMaterial;
}


/**
 * Return the JLabelCurrentWarningsErrors property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelCurrentProblems() 
{
	if (ivjJLabelCurrentProblems == null) 
	{
		try 
		{
			ivjJLabelCurrentProblems = new javax.swing.JLabel();
			ivjJLabelCurrentProblems.setName("JLabelCurrentWarningsErrors");
			ivjJLabelCurrentProblems.setText("Problems :");
			ivjJLabelCurrentProblems.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentProblems;
}

/**
 * Return the JLabelCurrentMem property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelCurrentMem() 
{
	if (ivjJLabelCurrentMem == null) 
	{
		try 
		{
			ivjJLabelCurrentMem = new javax.swing.JLabel();
			ivjJLabelCurrentMem.setName("JLabelCurrentMem");
			ivjJLabelCurrentMem.setText("Memory :");
			ivjJLabelCurrentMem.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentMem;
}

/**
 * Return the JLabelCurrentPart property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelCurrentPart() 
{
	if (ivjJLabelCurrentPart == null) 
	{
		try 
		{
			ivjJLabelCurrentPart = new javax.swing.JLabel();
			ivjJLabelCurrentPart.setName("JLabelCurrentPart");
			ivjJLabelCurrentPart.setText("Part :");
			ivjJLabelCurrentPart.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentPart;
}


/**
 * Return the JLabelParsingRate property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelParsingRate() 
{
	if (ivjJLabelParsingRate == null) 
	{
		try 
		{
			ivjJLabelParsingRate = new javax.swing.JLabel();
			ivjJLabelParsingRate.setName("JLabelParsingRate");
			ivjJLabelParsingRate.setText("Rate :");
			ivjJLabelParsingRate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	return ivjJLabelParsingRate;
}


/**
 * Return the JLabelQueue property value.
 * @return javax.swing.JLabel
 */

private javax.swing.JLabel getJLabelQueue() {
	if (ivjJLabelQueue == null) {
		try {
			ivjJLabelQueue = new javax.swing.JLabel();
			ivjJLabelQueue.setName("JLabelQueue");
			ivjJLabelQueue.setText("queue : ");
			// Stays hidden until onTimer sees a queue with positive capacity.
			ivjJLabelQueue.setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelQueue;
}
/**
 * Return the JPanelBottom property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelBottom() {
	// Bottom grid: the progress bar in row 0, the message area in row 1 taking all the extra
	// space, and the Cancel/Close button in row 2.
	if (ivjJPanelBottom == null) {
		try {
			ivjJPanelBottom = new javax.swing.JPanel();
			ivjJPanelBottom.setName("JPanelBottom");
			ivjJPanelBottom.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJProgressBar = new java.awt.GridBagConstraints();
			constraintsJProgressBar.gridx = 0; constraintsJProgressBar.gridy = 0;
			constraintsJProgressBar.gridwidth = 2;
			constraintsJProgressBar.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJProgressBar.weightx = 1.0;
			constraintsJProgressBar.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelBottom().add(getJProgressBar(), constraintsJProgressBar);

			java.awt.GridBagConstraints constraintsJScrollPaneMessages = new java.awt.GridBagConstraints();
			constraintsJScrollPaneMessages.gridx = 1; constraintsJScrollPaneMessages.gridy = 1;
			constraintsJScrollPaneMessages.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJScrollPaneMessages.gridwidth = 2;
			constraintsJScrollPaneMessages.weightx = 1.0;
			constraintsJScrollPaneMessages.weighty = 1.0;
			constraintsJScrollPaneMessages.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelBottom().add(getJScrollPaneMessages(), constraintsJScrollPaneMessages);

			java.awt.GridBagConstraints constraintsJButtonCancelDone = new java.awt.GridBagConstraints();
			constraintsJButtonCancelDone.gridx = 0; constraintsJButtonCancelDone.gridy = 2;
			constraintsJButtonCancelDone.insets = new java.awt.Insets(4, 4, 4, 4);
			constraintsJButtonCancelDone.gridwidth = 2;
			getJPanelBottom().add(getJButtonCancelDone(), constraintsJButtonCancelDone);
		}
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJPanelBottom;
}


/**
 * Return the JPanelChart property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelChart() 
{
	// The chart panel has no layout manager and is not opaque. createChartImage replaces these
	// 300x100 sizes and builds the chart image, which paint then draws onto this panel.
	if (ivjJPanelChart == null) 
	{
		try 
		{
			ivjJPanelChart = new javax.swing.JPanel();
			ivjJPanelChart.setName("JPanelChart");
			ivjJPanelChart.setOpaque(false);
			ivjJPanelChart.setBorder(new javax.swing.border.EtchedBorder());
			ivjJPanelChart.setLayout(null);
			ivjJPanelChart.setMaximumSize(new java.awt.Dimension(300, 100));
			ivjJPanelChart.setPreferredSize(new java.awt.Dimension(300, 100));
			ivjJPanelChart.setMinimumSize(new java.awt.Dimension(300, 100));
			
			createChartImage();
			
		}
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJPanelChart;
}


/**
 * Return the JPanelInfos property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelInfos() {
	// Fixed 150x100 sizes. The field grid is placed north so that it keeps its natural height.
	if (ivjJPanelInfos == null) {
		try {
			ivjJPanelInfos = new javax.swing.JPanel();
			ivjJPanelInfos.setName("JPanelInfos");
			ivjJPanelInfos.setPreferredSize(new java.awt.Dimension(150, 100));
			ivjJPanelInfos.setLayout(new java.awt.BorderLayout());
			ivjJPanelInfos.setMinimumSize(new java.awt.Dimension(150, 100));
			ivjJPanelInfos.setMaximumSize(new java.awt.Dimension(150, 100));
			getJPanelInfos().add(getJPanelInfosTop(), "North");
		}
		catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	return ivjJPanelInfos;
}


/**
 * Return the JPanelInfosTop property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelInfosTop() 
{
	// Grid of label/field rows: the phase spans row 0, then file, material, part, rate, memory,
	// problems and queue fill rows 1 to 7. Labels sit in column 0 and stretching fields in column
	// 1.
	if (ivjJPanelInfosTop == null) 
	{
		try 
		{
			ivjJPanelInfosTop = new javax.swing.JPanel();
			ivjJPanelInfosTop.setName("JPanelInfosTop");
			ivjJPanelInfosTop.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabelCurrentFile = new java.awt.GridBagConstraints();
			constraintsJLabelCurrentFile.gridx = 0; constraintsJLabelCurrentFile.gridy = 1;
			constraintsJLabelCurrentFile.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelCurrentFile.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelCurrentFile(), constraintsJLabelCurrentFile);

			java.awt.GridBagConstraints constraintsJLabelCurrentMaterial = new java.awt.GridBagConstraints();
			constraintsJLabelCurrentMaterial.gridx = 0; constraintsJLabelCurrentMaterial.gridy = 2;
			constraintsJLabelCurrentMaterial.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelCurrentMaterial.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelCurrentMaterial(), constraintsJLabelCurrentMaterial);

			java.awt.GridBagConstraints constraintsJLabelCurrentPart = new java.awt.GridBagConstraints();
			constraintsJLabelCurrentPart.gridx = 0; constraintsJLabelCurrentPart.gridy = 3;
			constraintsJLabelCurrentPart.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelCurrentPart.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelCurrentPart(), constraintsJLabelCurrentPart);

			java.awt.GridBagConstraints constraintsJLabelParsingRate = new java.awt.GridBagConstraints();
			constraintsJLabelParsingRate.gridx = 0; constraintsJLabelParsingRate.gridy = 4;
			constraintsJLabelParsingRate.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelParsingRate.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelParsingRate(), constraintsJLabelParsingRate);

			java.awt.GridBagConstraints constraintsJTextFieldCurrentFile = new java.awt.GridBagConstraints();
			constraintsJTextFieldCurrentFile.gridx = 1; constraintsJTextFieldCurrentFile.gridy = 1;
			constraintsJTextFieldCurrentFile.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldCurrentFile.weightx = 1.0;
			constraintsJTextFieldCurrentFile.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJTextFieldCurrentFile(), constraintsJTextFieldCurrentFile);

			java.awt.GridBagConstraints constraintsJTextFieldCurrentMaterial = new java.awt.GridBagConstraints();
			constraintsJTextFieldCurrentMaterial.gridx = 1; constraintsJTextFieldCurrentMaterial.gridy = 2;
			constraintsJTextFieldCurrentMaterial.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldCurrentMaterial.weightx = 1.0;
			constraintsJTextFieldCurrentMaterial.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJTextFieldCurrentMaterial(), constraintsJTextFieldCurrentMaterial);

			java.awt.GridBagConstraints constraintsJTextFieldCurrentPart = new java.awt.GridBagConstraints();
			constraintsJTextFieldCurrentPart.gridx = 1; constraintsJTextFieldCurrentPart.gridy = 3;
			constraintsJTextFieldCurrentPart.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldCurrentPart.weightx = 1.0;
			constraintsJTextFieldCurrentPart.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJTextFieldCurrentPart(), constraintsJTextFieldCurrentPart);

			java.awt.GridBagConstraints constraintsJTextFieldParsingRate = new java.awt.GridBagConstraints();
			constraintsJTextFieldParsingRate.gridx = 1; constraintsJTextFieldParsingRate.gridy = 4;
			constraintsJTextFieldParsingRate.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldParsingRate.weightx = 1.0;
			constraintsJTextFieldParsingRate.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJTextFieldParsingRate(), constraintsJTextFieldParsingRate);

			java.awt.GridBagConstraints constraintsJLabelCurrentPhase = new java.awt.GridBagConstraints();
			constraintsJLabelCurrentPhase.gridx = 0; constraintsJLabelCurrentPhase.gridy = 0;
			constraintsJLabelCurrentPhase.gridwidth = 2;
			constraintsJLabelCurrentPhase.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLabelCurrentPhase.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelCurrentPhase(), constraintsJLabelCurrentPhase);

			java.awt.GridBagConstraints constraintsJLabelCurrentMem = new java.awt.GridBagConstraints();
			constraintsJLabelCurrentMem.gridx = 0; constraintsJLabelCurrentMem.gridy = 5;
			constraintsJLabelCurrentMem.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabelCurrentMem.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelCurrentMem(), constraintsJLabelCurrentMem);

			java.awt.GridBagConstraints constraintsJTextFieldCurrentMem = new java.awt.GridBagConstraints();
			constraintsJTextFieldCurrentMem.gridx = 1; constraintsJTextFieldCurrentMem.gridy = 5;
			constraintsJTextFieldCurrentMem.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldCurrentMem.weightx = 1.0;
			constraintsJTextFieldCurrentMem.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJTextFieldCurrentMem(), constraintsJTextFieldCurrentMem);

			GridBagConstraints constraintsJLabelCurrentProblems = new java.awt.GridBagConstraints();
			constraintsJLabelCurrentProblems.gridx = 0; constraintsJLabelCurrentProblems.gridy = 6;
			constraintsJLabelCurrentProblems.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLabelCurrentProblems.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelCurrentProblems(), constraintsJLabelCurrentProblems);

			GridBagConstraints constraintsJTextFieldCurrentProblems = new java.awt.GridBagConstraints();
			constraintsJTextFieldCurrentProblems.gridx = 1; constraintsJTextFieldCurrentProblems.gridy = 6;
			constraintsJTextFieldCurrentProblems.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldCurrentProblems.weightx = 1.0;
			constraintsJTextFieldCurrentProblems.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJTextFieldCurrentProblems(), constraintsJTextFieldCurrentProblems);
			
			java.awt.GridBagConstraints constraintsJLabelQueue = new java.awt.GridBagConstraints();
			constraintsJLabelQueue.gridx = 0;
			constraintsJLabelQueue.gridy = 7;
			constraintsJLabelQueue.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJLabelQueue(), constraintsJLabelQueue);
			
			java.awt.GridBagConstraints constraintsJProgressBarQueue = new java.awt.GridBagConstraints();
			constraintsJProgressBarQueue.gridx = 1;
			constraintsJProgressBarQueue.gridy = 7;
			constraintsJProgressBarQueue.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJProgressBarQueue.weightx = 1.0;
			constraintsJProgressBarQueue.insets = new java.awt.Insets(4, 4, 4, 4);
			getJPanelInfosTop().add(getJProgressBarQueue(), constraintsJProgressBarQueue);
		} 
		catch (java.lang.Throwable ivjExc) 
		{
          handleException(ivjExc);
		}
	}
	return ivjJPanelInfosTop;
}


/**
 * Return the JPanelTop property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelTop() 
{
	// The chart goes east and the info panel takes the center. Adding the chart runs
	// createChartImage, which resets this panel's sizes to the chart height.
	if (ivjJPanelTop == null) 
	{
		try 
		{
			ivjJPanelTop = new javax.swing.JPanel();
			ivjJPanelTop.setName("JPanelTop");
			ivjJPanelTop.setPreferredSize(new java.awt.Dimension(516, 200));
			ivjJPanelTop.setLayout(new java.awt.BorderLayout());
			ivjJPanelTop.setMinimumSize(new java.awt.Dimension(516, 200));
			ivjJPanelTop.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 200));
			getJPanelTop().add(getJPanelChart(), "East");
			getJPanelTop().add(getJPanelInfos(), "Center");
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJPanelTop;
}


/**
 * Return the JProgressBar property value.
 * @return javax.swing.JProgressBar
 */
private javax.swing.JProgressBar getJProgressBar() 
{
	// Starts indeterminate and without text. updateProgression switches it to a determinate bar
	// once a byte total is known.
	if (ivjJProgressBar == null) 
	{
		try 
		{
			ivjJProgressBar = new javax.swing.JProgressBar();
			ivjJProgressBar.setName("JProgressBar");
			ivjJProgressBar.setStringPainted(false);
			ivjJProgressBar.setIndeterminate(true);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJProgressBar;
}

/**
 * Return the JProgressBarQueue property value.
 * @return javax.swing.JProgressBar
 */
private javax.swing.JProgressBar getJProgressBarQueue() 
{
	if (ivjJProgressBarQueue == null) 
	{
		try 
		{
			// Paints its percentage string. It stays hidden until onTimer sets a capacity.
			ivjJProgressBarQueue = new javax.swing.JProgressBar();
			ivjJProgressBarQueue.setName("JProgressBarQueue");
			ivjJProgressBarQueue.setStringPainted(true);
			ivjJProgressBarQueue.setVisible(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJProgressBarQueue;
}

/**
 * Return the JScrollPaneWarnings property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPaneMessages() 
{
	if (ivjJScrollPaneMessages == null) 
	{
		try 
		{
			ivjJScrollPaneMessages = new javax.swing.JScrollPane();
			ivjJScrollPaneMessages.setName("JScrollPaneWarnings");
			getJScrollPaneMessages().setViewportView(getJTextAreaMessages());
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJScrollPaneMessages;
}

/**
 * Return the JTextAreaWarnings property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getJTextAreaMessages() 
{
	if (ivjJTextAreaMessages == null) 
	{
		try 
		{
			// Uses the look-and-feel text field font so the messages match the fields above.
			ivjJTextAreaMessages = new javax.swing.JTextArea();
			ivjJTextAreaMessages.setName("JTextAreaWarnings");
			ivjJTextAreaMessages.setBounds(0, 0, 422, 101);
      UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
      ivjJTextAreaMessages.setFont(uidefs.getFont("TextField.font"));
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextAreaMessages;
}

/**
 * Return the JTextFieldCurrentFile property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldCurrentFile() 
{
	if (ivjJTextFieldCurrentFile == null) 
	{
		try 
		{
			// The info fields are read-only; only event handling and the timer write to them.
			ivjJTextFieldCurrentFile = new javax.swing.JTextField();
			ivjJTextFieldCurrentFile.setName("JTextFieldCurrentFile");
			ivjJTextFieldCurrentFile.setText("");
			ivjJTextFieldCurrentFile.setEditable(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextFieldCurrentFile;
}


/**
 * Return the JTextFieldCurrentMaterial property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldCurrentMaterial() 
{
	if (ivjJTextFieldCurrentMaterial == null) 
	{
		try 
		{
			ivjJTextFieldCurrentMaterial = new javax.swing.JTextField();
			ivjJTextFieldCurrentMaterial.setName("JTextFieldCurrentMaterial");
			ivjJTextFieldCurrentMaterial.setText("");
			ivjJTextFieldCurrentMaterial.setEditable(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextFieldCurrentMaterial;
}


/**
 * Return the JTextFieldCurrentMem property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldCurrentMem() 
{
	if (ivjJTextFieldCurrentMem == null) 
	{
		try 
		{
			ivjJTextFieldCurrentMem = new javax.swing.JTextField();
			ivjJTextFieldCurrentMem.setName("JTextFieldCurrentMem");
			ivjJTextFieldCurrentMem.setEditable(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextFieldCurrentMem;
}


/**
 * Return the JTextFieldCurrentWarningsErrors property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldCurrentProblems() 
{
	if (ivjJTextFieldCurrentProblems == null) 
	{
		try 
		{
			ivjJTextFieldCurrentProblems = new javax.swing.JTextField();
			ivjJTextFieldCurrentProblems.setName("JTextFieldCurrentWarningsErrors");
			ivjJTextFieldCurrentProblems.setEditable(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextFieldCurrentProblems;
}


/**
 * Return the JTextFieldCurrentPart property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldCurrentPart() 
{
	if (ivjJTextFieldCurrentPart == null) 
	{
		try 
		{
			ivjJTextFieldCurrentPart = new javax.swing.JTextField();
			ivjJTextFieldCurrentPart.setName("JTextFieldCurrentPart");
			ivjJTextFieldCurrentPart.setText("");
			ivjJTextFieldCurrentPart.setEditable(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextFieldCurrentPart;
}


/**
 * Return the JTextFieldParsingRate property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldParsingRate() 
{
	if (ivjJTextFieldParsingRate == null) 
	{
		try 
		{
			ivjJTextFieldParsingRate = new javax.swing.JTextField();
			ivjJTextFieldParsingRate.setName("JTextFieldParsingRate");
			ivjJTextFieldParsingRate.setText("");
			ivjJTextFieldParsingRate.setEditable(false);
		}
		catch (java.lang.Throwable ivjExc) 
		{
	          handleException(ivjExc);
		}
	}
	return ivjJTextFieldParsingRate;
}


/**
 * Called whenever the part throws an exception.
 */
private void handleException(Throwable exception) {
  // Throwables caught in the component getters, in initialize and in the button action all end up
  // in JanisErrorHandler.catchError.
  JanisErrorHandler.catchError(exception);
}

/**
 * Initializes connections
 */
private void initConnections() {
	// Only the Cancel/Close button gets a listener here; the window-closing listener is added in
	// start.
	getJButtonCancelDone().addActionListener(ivjEventHandler);
}

/**
 * Initializes the frame.
 */
private void initialize() 
{
	try 
	{
		setName("ImportProgressFrame");
		// Close requests call dispose, and the overridden dispose routes them through quit while
		// the frame is not ready to quit.
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		setSize(new java.awt.Dimension(656, 487));
		setTitle("Janis - Import");
		setContentPane(getJDialogContentPane());
		initConnections();
		
		// -------------------------------- size & location
		Frames.initializeJFrame(ImportProgressFrame.class, this, "/images/nea_32x32x32.png");

		// The frame becomes visible during construction. The timer is created just below but is
		// not started until start().
		setVisible(true);
		this.repaint();
		
		this.timer = new javax.swing.Timer(500, timerHandler);
		this.timer.setRepeats(true);
		
	}
	catch (java.lang.Throwable ivjExc) 
	{
          handleException(ivjExc);
	}
}


/**
 * Updates the field matching each import event type and ignores types that are not listed.
 * Material events also recolor chart cells, and IMPORT_END hands over to endImport.
 */
public void onImportEvent(ImportEvent e) {
  switch (e.getType()) {
    case ImportEvent.BEGIN_PHASE: // phase begin
      this.getJLabelCurrentPhase().setText(e.getString());
      break;
    case ImportEvent.END_PHASE: // phase end
      this.getJLabelCurrentPhase().setText("");
      break;
    case ImportEvent.BEGIN_FILE: // file begin
      this.getJTextFieldCurrentFile().setText(e.getString());
      break;
    case ImportEvent.END_FILE: // file end
      // Uses the field directly, relying on the layout having already created it through
      // getJTextFieldCurrentFile.
      this.ivjJTextFieldCurrentFile.setText("");
      break;
    case ImportEvent.NEW_MATERIAL: // material begin
    	
    	// A repeat of the current material is ignored. On a change, the previous material is
    	// painted blue and the new one yellow, each followed by updateChart so its cell is
    	// repainted.
    	if ( !e.getMaterialId().equals(currentMaterial) ) {
    		
    		long currentTimestamp = System.currentTimeMillis();
    		
    		// limit label refreshes to one every 100 ms
    		long delta = currentTimestamp - lastUpdateOfMaterialLabelTimestamp;
    		// A negative delta means the clock went back, and it also forces a refresh. Example:
    		// after a refresh at 1000 ms, an event at 1050 ms (delta 50) leaves the label alone
    		// and one at 1150 ms (delta 150) updates it. The chart still changes on every new
    		// material.
    		if ( delta > 100 || delta < 0 ) {
    			ivjJTextFieldCurrentMaterial.setText(e.getMaterialId().toString());
    			lastUpdateOfMaterialLabelTimestamp = currentTimestamp;
    		}
    		
    		if ( currentMaterial != null ) {
    			drawMaterial(currentMaterial, new Color(100, 100, 100), Color.blue);
    			updateChart(currentMaterial);
    		}
    		
    		currentMaterial = e.getMaterialId();
    		drawMaterial(currentMaterial, new Color(100, 100, 100), Color.yellow);
    		updateChart(currentMaterial);
    	}
      break;
    case ImportEvent.NEW_MATERIAL_ZA_UNKOWN: // material with unknown Z and A
      this.ivjJTextFieldCurrentMaterial.setText("  -  -  ");
      // This event re-enables the frame if something disabled it.
      if (!this.isEnabled()) {
        this.setEnabled(true);
      }
      break;
    case ImportEvent.END_MATERIAL:
      this.ivjJTextFieldCurrentMaterial.setText("");
    	// The current material stays recorded, so its cell keeps the finished blue color.
    	if ( currentMaterial != null ) {
    		drawMaterial(currentMaterial, new Color(100, 100, 100), Color.blue);
    		updateChart(currentMaterial);
    	}
      break;
    case ImportEvent.NEW_PART: // part
      this.ivjJTextFieldCurrentPart.setText(e.getString());
      break;
    case ImportEvent.IMPORT_WARNING: // warning
      // The counter is raised first so that updateProblems shows the new total.
      this.nbWarnings++;
      this.updateProblems();
      this.addMessageLine(e.getString());
      break;
    case ImportEvent.IMPORT_ERROR: // error
      this.nbErrors++;
      this.updateProblems();
      this.addMessageLine(e.getString());
      break;
    case ImportEvent.IMPORT_MESSAGE: // information
      this.addMessageLine(e.getString());
      break;
    case ImportEvent.IMPORT_END: // import end
      this.endImport(e.getEndResult());
      break;
    default:
      break;
  }
  
}

/**
 * Shows the average rate since parsing began, plus a time-left estimate. With no engine the field
 * is cleared; with nothing read yet it shows "..."; the first tick with bytes only records the
 * start time and shows ".."; once all bytes are read the field is cleared.
 */
private void updateParsingRate() {
	
	if ( importEngine == null ) {
		getJTextFieldParsingRate().setText("");	// so we don't see the rate when import is finished
		return;
	}
	
	long bytesRead = importEngine.getBytesRead();
	long bytesTotal = importEngine.getBytesTotal();
	
	if ( bytesRead <= 0 ) {
        getJTextFieldParsingRate().setText("...");
	} else if ( parsingStartTimeMillis < 0 ) {
		parsingStartTimeMillis = System.currentTimeMillis();
          getJTextFieldParsingRate().setText("..");
	} else if ( bytesRead == bytesTotal ) {
      getJTextFieldParsingRate().setText("");	// so we don't see the rate when import is finished
	}	else {
		
		long time = System.currentTimeMillis();
		long timeElapsedMillis = time - parsingStartTimeMillis;
		
		String strRate = "";
	
		// average rate since parsing start
		double rate = (double)bytesRead / ((double)timeElapsedMillis/1000.0);
		
		double fRate = rate/1024.0;
		strRate = (int)fRate + " kb/sec";
		
		parsingLastTimeMillis = time;
		parsingLastBytesRead = bytesRead;
		
		// estimate left time
		long bytesRemaining = bytesTotal - bytesRead;
		double timeLeftSeconds = bytesRemaining/rate;
		long timeLeftMillis = (int)timeLeftSeconds * 1000L;
		
		// show time left only if >30sec have elapsed AND >30sec will be necessary
		String strTimeLeft = "";
		// In the 16 s example nothing is appended, since 16000 ms does not exceed 30000 and the
		// elapsed time is only 4000 ms.
		if ( timeElapsedMillis > 30000 && timeLeftMillis > 30000 ) {
			strTimeLeft = "  (time left " + TimeToolbox.formatTime(timeLeftMillis, false) + ")";
		}
		
		getJTextFieldParsingRate().setText(strRate + strTimeLeft);
	}
}

/**
 * With no engine the bar is indeterminate and disabled. With a total of zero or less it is
 * indeterminate but enabled. Otherwise it shows the share of bytes read, and the title carries the
 * percentage.
 */
private void updateProgression() {
  
	if ( importEngine == null ) {
      getJProgressBar().setIndeterminate(true);
      getJProgressBar().setStringPainted(false);
      getJProgressBar().setEnabled(false);
      setTitle("Janis - Import");
	}
	else {
      long bytesTotal = importEngine.getBytesTotal();
      if (bytesTotal > 0) {
        long bytesRead = importEngine.getBytesRead();
        
        /**
         * Find a divider big enough to show max value without overflow
         */
        this.progressionDivider = 0;
        // JProgressBar works with int values, so both counts are shifted right until the total
        // fits. Example: a total of 5,000,000,000 needs 2 shifts (2,500,000,000 is still above
        // Integer.MAX_VALUE, 1,250,000,000 is not), so 1,000,000,000 bytes read becomes the value
        // 250,000,000 out of a maximum of 1,250,000,000.
        while ((bytesTotal >> ((int)this.progressionDivider)) > Integer.MAX_VALUE) {
          progressionDivider++;
        }
        if (this.progressionDivider > 0) {
          logger.debug("progressionDivider=" + this.progressionDivider);
        }
        
        int value = (int)(bytesRead >> ((int)this.progressionDivider)); // bit shifting bytesRead
        // The percentage uses the unshifted counts, so the shift does not affect it; the example
        // above gives 20%.
        double percentDouble = ((double)bytesRead / (double)bytesTotal) * 100d;
        int percent = (int)percentDouble;
        getJProgressBar().setEnabled(true);
        getJProgressBar().setIndeterminate(false);
        getJProgressBar().setStringPainted(true);
        getJProgressBar().setMaximum((int)(bytesTotal >> ((int)progressionDivider)));
        getJProgressBar().setValue(value);
        setTitle("Janis - Import (" + percent + "%)");
      }
      else {
        getJProgressBar().setEnabled(true);
        getJProgressBar().setIndeterminate(true);
        getJProgressBar().setStringPainted(false);
        setTitle("Janis - Import");
      }
	}
  
}

/**
 * Builds text such as "1 error, 3 warnings" or "2 warnings". With no problems the field is
 * emptied.
 */
private void updateProblems() {
  
  StringBuffer sb = new StringBuffer();
  
  if (nbErrors > 0) {
    sb.append(nbErrors);
    sb.append(" error");
    sb.append((nbErrors > 1) ? "s" : "");
  }
  
  if (nbWarnings > 0) {
    if (nbErrors > 0) {
      sb.append(", ");
    }
    sb.append(nbWarnings);
    sb.append(" warning");
    sb.append((nbWarnings > 1) ? "s" : "");
  }
  
  this.getJTextFieldCurrentProblems().setText(sb.toString());
}

/**
 * Runs every 500 ms. While the engine is set and its thread is alive, it refreshes memory use,
 * rate, progress and queue fill.
 */
private void onTimer() {
	
	if ( importEngine != null && importThread != null && importThread.isAlive() ) {
        
		// memory usage
      this.getJTextFieldCurrentMem().setText(BytesToolbox.getMemoryString());
      
		// parsing rate
		updateParsingRate();
      
		// import progression
		updateProgression();
    
		// fluidifier queue
    if (this.importEngine != null) {
      int queueCapacity = this.importEngine.getQueueCapacity();
      // A capacity of zero or less leaves the queue widgets as they are.
      if (queueCapacity > 0) {
        int queueUsed = this.importEngine.getQueueUsed();
        this.getJProgressBarQueue().setMinimum(0);
        this.getJProgressBarQueue().setMaximum(queueCapacity);
        this.getJProgressBarQueue().setValue(queueUsed);
        this.getJProgressBarQueue().setVisible(true);
        this.getJLabelQueue().setVisible(true);
      }
    }
	}
	else {
    // A missing engine or a finished thread with no end event is reported as a failure.
    this.endImport(new ImportEvent.EndResult(ImportEvent.EndResult.IMPORT_RESULT_FAILURE, null));
	}

}

/**
 * After the normal painting, copies the chart image onto the chart panel inside its 5-pixel
 * margin. It returns early before the panel exists or when the panel gives no graphics.
 */
public void paint(final Graphics graphics) {
  
  super.paint(graphics);
  
  
		// Warning : getGraphics() may return null on some JVMs
  if (this.ivjJPanelChart == null) {
    return;
  }
  
		// chart image
  Graphics g = this.ivjJPanelChart.getGraphics();
  if (g == null) {
    return;
  }
  
  if (chartImage != null) {
    g.drawImage(chartImage, 5, 5, null);
  }
}

/**
 * Stops polling first. Before endImport has run, it only asks the engine to stop and leaves the
 * frame open. After endImport, it marks the frame ready and calls dispose, which now really closes
 * it.
 */
final void quit() {
  
  this.timer.stop();
  if (!this.importAchieved) {
    this.importEngine.stopImport();
  }
	else {
		this.readyToQuit = true;
    this.dispose();
	}
}

/**
 */
public void setImportEngine(Thread importThread, Import importEngine){
	
	// Must be called before start(); otherwise the first timer tick finds no engine and ends the
	// import as a failure.
	this.importThread = importThread;
	this.importEngine = importEngine;
	
}

public void start(){
  // Closing the window also goes through quit, so closing it during an import requests a stop
  // instead of dropping the frame.
  addWindowListener(new WindowAdapter() {
    public void windowClosing(final WindowEvent e) {
      ImportProgressFrame.this.quit();
    }
  });
  this.setVisible(true);
  
  // The first tick comes 500 ms after this call, since the timer uses its 500 ms delay before
  // firing.
  this.timer.start();
}

/**
* Repaint the chart cell of a material
 */
private void updateChart(final MaterialId materialId) {
	
	// Repaints only the frame area of one cell, so that paint copies the updated image there.
	// Non-isotopic ids are ignored, as in drawMaterial.
	if (chartImage == null) return;
  
  Graphics g = chartImage.getGraphics();
	if ( g == null ) return;
	
  if (materialId.getType() == MaterialId.ISOTOPIC) {
		IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId)materialId;
    int xMaterial = isotopeMaterialId.getN();
    int yMaterial = MiniMaterialMatrix.EMPTY_MATRIX.getMax().y - isotopeMaterialId.getZ();
    
    // Uses the same N and max.y - Z mapping as drawMaterial, scaled by the 2x2 cell size.
    final Point cellLocation = new Point(xMaterial * cellDimension.width, yMaterial * cellDimension.height);
    
      // chart panel location
    final Point chartLocation = this.getJPanelChart().getLocation();
    chartLocation.translate(cellLocation.x, cellLocation.y);
    
      // taking into account chart image position within chart component area
    chartLocation.translate(5, 5);
    // The repainted rectangle is one cell in size, placed at the panel location plus the cell
    // offset plus the 5-pixel margin.
    this.repaint(chartLocation.x, chartLocation.y, this.cellDimension.width, this.cellDimension.height);
  }
}

/**
	 * Inner class to watch timer activity. 
	 */
	private class TimerHandler implements java.awt.event.ActionListener {

		/**
		 * Each timer tick delegates to onTimer.
		 */
		public void actionPerformed(ActionEvent e) {
			
			onTimer();
			
		}
		
	}

	private class IvjEventHandler 
	implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			// Only the Cancel/Close button is handled; events from other sources are ignored.
			if (e.getSource() == ImportProgressFrame.this.getJButtonCancelDone()) 
				connEtoC1();
		}
	}
}
