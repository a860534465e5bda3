package janus.format.tools;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.database.BaseId;
import janus.db.AbsoluteRefs;
import janus.gui.database.OpenFileChooserAccessory;
import janus.gui.module.mframe.Renderer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
* Ouverture d'un fichier.<br>
* Gère l'enchainement des opérations à effectuer, puis appelle le moteur d'import.
* <p>
* Tout message (à destination de la fenêtre de défilement ou concernant l'affichage de la barre de 
* progression) en provenance du moteur d'import est transmis à une instance de la classe <code>OpenFileNotificationOutput</code>.
*/
public class OpenFile implements Runnable {
	private final static Logger logger = Logger.getLogger(OpenFile.class); 
	
	private JFrame parentFrame;
	private Import importEngine;
	private Thread importThread;
	private OpenFileNotificationOutput notificationOutput;
	
	private OpenFile.Strategy strategy;
	
	/**
	* La fenêtre-propriétaire sert de parent à la fenêtre de progression.
	*/
	public OpenFile(JFrame parentFrame,OpenFile.Strategy strategy) {
		this.parentFrame = parentFrame;
		this.strategy = strategy;
	}
	/**
	* Retourne la fenêtre-propriétaire.
	*/
	public JFrame getParentFrame() {
		return parentFrame;
	}
	/**
	* Méthode principale d'ouverture d'un fichier.<br>
	* La méthode ouvre une fenêtre de sélection de fichier, puis place les fichiers 
	* sélectionnés dans les paramètres d'import.
	* Elle appelle ensuite la méthode <code>open()</code> pour prendre en compte les fichiers sélectionnés.
	* @see #open(ImportParameters)
	*/
	public void chooseAndOpen(boolean multiSelectionEnabled) throws OpenFileException {
		// Blocks on the calling thread until the chooser closes; when the user cancels, no import
		// parameters are built and nothing is opened.
		JFileChooser fc = new JFileChooser();
		fc.setName("FileOpenDialog");
		// The same key is used to restore and to store, so the chooser reopens in the directory of
		// the last approved selection.
		Settings.restoreJFileChooserState("open.last_rep",fc);
		fc.setMultiSelectionEnabled(multiSelectionEnabled);
		OpenFileChooserAccessory df = new OpenFileChooserAccessory();
		fc.setAccessory(df);
		
		int result = fc.showOpenDialog(parentFrame);
		if(result!=fc.APPROVE_OPTION) {
			return; // ******************** EXIT ****************
		}
		// Stored only after approval, so a cancelled dialog leaves the remembered directory
		// unchanged.
		Settings.storeJFileChooserState("open.last_rep",fc);
		
		File[] selF;
		
		ImportParameters importParams = new ImportParameters();
		// For NewRendererStrategy this call creates the renderer, so it must run before the import
		// is started.
		importParams.setBaseId(strategy.getBaseId());
		importParams.setCommonEvaluationsName("AUTO");
		importParams.setCommonFormat(df.getFormat());
		
		// With single selection getSelectedFiles() is not used, so the one chosen file is wrapped
		// in a one-element array to share the loop below.
		if(multiSelectionEnabled) selF = fc.getSelectedFiles();
		else {
			selF=new File[1];
			selF[0]=fc.getSelectedFile();
		}
		for(int i=0;i<selF.length;i++) {
			File f=selF[i];
			ImportFileParameters fileParams = new ImportFileParametersFile(f);
			// Each file is recorded under its own name, e.g. "a.txt" and "b.txt" become two
			// separately named evaluations in the same base.
			fileParams.setEvaluationLongName(f.getName());
			importParams.addFile(fileParams);
		}
		open(importParams);
	}
	/**
	* Ouvre les fichiers choisis dans une nouvelle fenêtre de navigation.<br>
	* @see #chooseAndOpen(boolean)
	*/
	public static void main(String args[]) {
        try {
            // The chooser and the renderer read the settings, so they are installed first.
            CommandLineMode.setupSettings();
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			// Pas de multi-sélection sous VisualAge
			boolean multiSelectionEnabled = true;
			// Multi-selection is turned off whenever the VM name contains "VisualAge"; on any
			// other VM it stays on.
			if(System.getProperty("java.vm.name").indexOf("VisualAge") >= 0) 
				multiSelectionEnabled = false;
				
			OpenFile of = new OpenFile(null,new NewRendererStrategy());
			of.chooseAndOpen(multiSelectionEnabled);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
    }
	/**
	* Lance l'import dans un thread séparé et affiche la fenêtre de progression. Appelé depuis la méthode <code>chooseAndOpen()</code>.
	* @see #chooseAndOpen(boolean)
	*/
	public void open(ImportParameters importParams) throws OpenFileException {
		notificationOutput = new OpenFileNotificationOutput(this);
		importEngine = new Import();
		importEngine.setParameters(importParams);
		importEngine.addListener(notificationOutput);
		// The import thread is only created here; run() starts it, so the engine is not running
		// before the progress dialog exists.
		importThread = new Thread(importEngine,"ImportEngine");
		importThread.setPriority(Thread.MIN_PRIORITY);
		
		Thread thisThread = new Thread(this);
		// The waiting thread must be started before setVisible(true), because the modal dialog
		// blocks this caller until it is disposed.
		thisThread.start();
		notificationOutput.setVisible(true); // Fenêtre modale
	}
	/**
	* Attend la fin de l'import puis, en cas de succès, le signale à la fenêtre de progression.
	* @see OpenFileNotificationOutput#importEnd()
	*/
	public void run() {
		try {
			importThread.start();
			try {
				importThread.join();
			}
			catch(InterruptedException e) {
				// An interrupted wait returns without calling importEnd, so the dialog stays open
				// with its button still hidden.
				return;
			}
			
			// Fin d'import traitée dans le thread de l'interface graphique, d'où invokeAndWait()
			if(!importEngine.wasSuccessfull()) return;
			// importEnd touches Swing components, so it runs on the event dispatch thread;
			// invokeAndWait also keeps this thread alive until that finishes.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					notificationOutput.importEnd();
				}
			});
		}
		catch(final Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}
	public void importEnd() {
		strategy.importEnd();
	}

	/**
	Interface OpenFile strategy.<br>
	OpenFile delegates to an implementation:<br>
	- which renderer to use (new or existing)<br>
	- which temporary base to use ? (also specific to renderer type)<br>
	- action to perform when import is done (bring renderer to front, initialize renderer position, simple dispose...)
 */
	public static interface Strategy {
		/** Which temporary base to use ? */
		public BaseId getBaseId()  throws OpenFileException;
		/** Called when file has been successfully imported into temporary base. */
		public void importEnd();
	}

	/**
	 * Creates a fresh Renderer in getBaseId(), then fills and shows it once the import succeeds.
	 */
	public static class NewRendererStrategy implements OpenFile.Strategy {
		private Renderer renderer;
		
		public BaseId getBaseId() throws OpenFileException {
			renderer = new Renderer();
			return renderer.getTemporaryBaseId();
		}
		public void importEnd() {
			try {
				BaseId temporaryBaseId = renderer.getTemporaryBaseId();
				// The temporary base is refreshed before its references are opened, so the
				// renderer sees the newly imported data.
				renderer.refreshTemporaryBase();
				AbsoluteRefs refsToOpen = new AbsoluteRefs(temporaryBaseId);
				renderer.openRefs(refsToOpen);
				renderer.setVisible(true);
			}
			catch(Throwable t) {
				JanisErrorHandler.catchError(t);
			}
		}
	}

	/**
	 * Imports into the temporary base of a renderer that already exists; it opens the references
	 * but never calls setVisible.
	 */
	public static class ExistingRendererStrategy implements OpenFile.Strategy {
		private Renderer renderer;
		
		public ExistingRendererStrategy(Renderer renderer) {
			this.renderer = renderer;
		}
		public BaseId getBaseId() throws OpenFileException {
			return renderer.getTemporaryBaseId();
		}
		/**
		 * Unlike NewRendererStrategy, errors here are not caught inside the method and go back to
		 * the caller.
		 */
		public void importEnd() {
			BaseId temporaryBaseId = renderer.getTemporaryBaseId();
			renderer.refreshTemporaryBase();
			AbsoluteRefs refsToOpen = new AbsoluteRefs(temporaryBaseId);
			renderer.openRefs(refsToOpen);
		}
	}
}
