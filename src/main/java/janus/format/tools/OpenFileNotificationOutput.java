package janus.format.tools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
* Fenêtre synchronisant le défilement d'un compte-rendu d'opérations (@see javax.swing.JTextArea) et la progression exprimée en pourcentage (@see javax.swing.JProgressBar).
* <p>
* C'est la fenêtre adoptée par le constructeur de matières de JANIS (Import et ses classes associées).
* <br>
* Après une importation, une erreur n'est pas signalée par une JOptionPane mais à l'initiative de cette classe.
* En cas d'absence de problème, celle-ci se ferme et la stratégie d'ouverture prend le relais. Sinon, le nombre d'erreurs et d'avertissements
* est signalé et un bouton Ok permet de fermer la fenêtre.
*/
public class OpenFileNotificationOutput extends JDialog implements ImportListener {
	private JPanel ivjJFrameContentPane = null;
	private JLabel ivjJLabelCurrentPhase = null;
	private javax.swing.JProgressBar ivjJProgressBar = null;
	private javax.swing.JScrollPane ivjJScrollPaneMessages = null;
	private javax.swing.JTextArea ivjJTextAreaMessages = null;
	private javax.swing.JButton ivjJButton = null;
	private class EventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {onButton(); }
	};
private EventHandler eventHandler = new EventHandler();
	
	private OpenFile parent;

	/**
	 * Right shift applied to byte counts so that the progress maximum fits in an int; set at event
	 * 20 and reused for every event 21.
	 */
	private int progressionDivider;
	
	/**
	 * Counts warnings and errors; any nonzero value keeps the dialog open after the import instead
	 * of closing it automatically.
	 */
	private int nbWarningsErrors;
/**
* Constructeur unique dont le seul paramètre est l'objet d'ouverture de fichier.
*/
public OpenFileNotificationOutput(OpenFile parent) {
	super(parent.getParentFrame());
	this.parent=parent;
	nbWarningsErrors = 0;
	initialize();
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new GridBagLayout());
			GridBagConstraints gbc;

	                gbc = new GridBagConstraints();
	                gbc.gridx = 0;
	                gbc.gridy = 0;
	                gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets=new java.awt.Insets(4,4,4,4);
	                // Calls the getter recursively, which is safe only because the field has
	                // already been assigned just above.
	                getJFrameContentPane().add(getJLabelCurrentPhase(), gbc);

			gbc = new GridBagConstraints();
	                gbc.gridx = 0;
	                gbc.gridy = 1;
	                gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx=1;
			gbc.weighty=1; // Prend toute la place
			gbc.insets=new java.awt.Insets(4,4,4,4);
	                getJFrameContentPane().add(getJScrollPaneMessages(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
	                gbc.gridy = 2;
	                gbc.fill = GridBagConstraints.HORIZONTAL;
	                gbc.weightx = 1.0;
			gbc.insets=new java.awt.Insets(4,4,4,4);
	                getJFrameContentPane().add(getJProgressBar(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
	                gbc.gridy = 3;
	                gbc.fill = GridBagConstraints.NONE;
	                gbc.weightx = 1.0;
			gbc.insets=new java.awt.Insets(4,4,4,4);
	                getJFrameContentPane().add(getJButton(), gbc);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the JButton property value.
 * @return javax.swing.JButton
 */
private JButton getJButton() {
	if (ivjJButton == null) {
		ivjJButton = new JButton("Ok");
		// The button is shown only by importEnd when warnings or errors occurred; otherwise the
		// dialog closes without user action.
		ivjJButton.setVisible(false); // Masqué normalement
		ivjJButton.addActionListener(eventHandler);
	}
	return ivjJButton;
}
/**
 * Return the JLabelCurrentPhase property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabelCurrentPhase() {
	if (ivjJLabelCurrentPhase == null) {
		try {
			ivjJLabelCurrentPhase = new JLabel();
			ivjJLabelCurrentPhase.setName("JLabelCurrentPhase");
			ivjJLabelCurrentPhase.setText("Please wait...");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelCurrentPhase;
}
/**
 * Return the JProgressBar property value.
 * @return javax.swing.JProgressBar
 */
private javax.swing.JProgressBar getJProgressBar() {
	if (ivjJProgressBar == null) {
		try {
			ivjJProgressBar = new javax.swing.JProgressBar();
			ivjJProgressBar.setName("JProgressBar");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJProgressBar;
}
/**
 * Return the JScrollPane property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPaneMessages() {
	if (ivjJScrollPaneMessages == null) {
		try {
			ivjJScrollPaneMessages = new javax.swing.JScrollPane();
			ivjJScrollPaneMessages.setName("JScrollPaneMessages");
			getJScrollPaneMessages().setViewportView(getJTextAreaMessages());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJScrollPaneMessages;
}
/**
 * Return the JTextAreaMessages property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getJTextAreaMessages() {
	if (ivjJTextAreaMessages == null) {
		try {
			ivjJTextAreaMessages = new javax.swing.JTextArea();
			ivjJTextAreaMessages.setName("JTextAreaMessages");
			ivjJTextAreaMessages.setBounds(0, 0, 160, 120);
			javax.swing.UIDefaults uidefs = javax.swing.UIManager.getLookAndFeelDefaults();
			ivjJTextAreaMessages.setFont(uidefs.getFont("TextField.font"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextAreaMessages;
}
/**
 * Transmet l'exception au gestionnaire d'erreurs de JANIS.
 * @param exception l'exception survenue
 */
private void handleException(Throwable exception) {
	janus.JanisErrorHandler.catchError(exception);
}
/**
 * Initialise la fenêtre.
 */
private void initialize() {
	try {
		// Being modal, setVisible(true) in OpenFile.open blocks until this dialog is disposed.
		setModal(true);
		setName("OpenFileNotificationOutput");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(426, 240);
		setContentPane(getJFrameContentPane());
		org.brametro.tools.Frames.initializeJDialog(this);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
public void dispose() {
	// Window values are saved before super.dispose() releases the window.
	org.brametro.tools.Frames.saveValues(this);
	super.dispose();
}

private void message(String line) {
	// Lock interne, ne pas synchroniser
	getJTextAreaMessages().append(line+'\n');
}
/**
* Méthode appelée par le moteur d'import pour chaque événement.
* <p>
* Met à jour la phase courante, la barre de progression et le compte-rendu des avertissements et erreurs.
*/
public void onImportEvent(ImportEvent e) {
	// Pas sur le GUI pour certains messages car currentThread != mainThread
  switch(e.getType()) {
    // Events can arrive off the event dispatch thread, so these component updates are made from
    // the import thread.
    case ImportEvent.BEGIN_PHASE:
      getJLabelCurrentPhase().setText(e.getString());
      break;
    case ImportEvent.END_PHASE:
      getJLabelCurrentPhase().setText("");
      break;
    case ImportEvent.BEGIN_FILE:
      getJLabelCurrentPhase().setText(e.getString());
      break;
    case ImportEvent.NEW_MATERIAL:
      getJLabelCurrentPhase().setText(e.getMaterialId().toString());
      break;
    case ImportEvent.NEW_PART:
      getJLabelCurrentPhase().setText(e.getString());
      break;
    case ImportEvent.NEW_SUBPART:
      getJLabelCurrentPhase().setText(e.getString());
      break;
    case ImportEvent.PROGRESSION_TOTAL:
      // Initialisation à 0 de la progression fichier en cours
			progressionDivider=0;
			while((e.getLong()>>progressionDivider) > Integer.MAX_VALUE ) progressionDivider++;
      getJProgressBar().setMinimum(0);
      getJProgressBar().setMaximum((int)(e.getLong()>>progressionDivider)); // >> n division par 2^n
      getJProgressBar().setValue(0);
      break;
    case ImportEvent.PROGRESSION_POSITION:
      // The same divider must be applied to current positions, or value and maximum would be on
      // different scales.
      getJProgressBar().setValue((int)(e.getLong()>>progressionDivider)); // >> n division par 2^n
			int max = ivjJProgressBar.getMaximum();
			int pos = ivjJProgressBar.getValue();
			
			// If the maximum is 0, the double division gives NaN or infinity, and the int cast
			// then turns it into 0 or Integer.MAX_VALUE.
			double percent = (double) pos/max*100.0;
      setTitle("JANIS - Opening file(s) (" + (int)percent + "%)");
			break;
    case ImportEvent.IMPORT_WARNING:
			nbWarningsErrors++;
      message("WARNING : " + e.getString());
			break;
    case ImportEvent.IMPORT_ERROR:
			nbWarningsErrors++;
      message("ERROR : " + e.getString());
			break;
    case ImportEvent.IMPORT_MESSAGE:
      getJLabelCurrentPhase().setText(e.getString());
      message(e.getString());
			break;
  }
}
/**
* Si une erreur s'est produite, on veut attendre l'action de l'utilisateur pour sortir !
* @see #onButton()
  */
public void importEnd() {
	// With no warnings or errors the dialog closes and the strategy takes over at once; otherwise
	// it waits for the Ok button.
	if(nbWarningsErrors == 0) {
		dispose();
		parent.importEnd();
	}
	else {
		StringBuffer sb = new StringBuffer();
		
		sb.append(nbWarningsErrors);
		sb.append(" error(s) and/or warning(s)");
		javax.swing.JOptionPane.showMessageDialog(this,sb.toString(), "Errors",
			javax.swing.JOptionPane.ERROR_MESSAGE);
		
		getJButton().setVisible(true);
	}
}
	
	private void onButton() {
		try {
			dispose();
			// The strategy still runs after the user confirms, so a file with warnings is still
			// opened.
			parent.importEnd();
		}
		catch(Throwable t) {
			handleException(t);
		}
	}
}
