package janus.gui.filters;

import janus.JanisErrorHandler;
import janus.filters.ExportFamily;
import janus.filters.ExportImage;
import janus.filters.ExportParameters;
import janus.filters.ExportType;
import janus.filters.Exportable;
import janus.gui.EditorException;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.FileToolbox;

/**
 * File chooser accessory with one CardLayout card per export type, keyed by the type's hash
 * string. The card follows the chosen file extension or filter, and the export runs when the
 * chooser is approved.
 */
public class ExportFamilyAccessory extends JPanel {
	private static final Logger logger =
		Logger.getLogger(janus.gui.filters.ExportFamilyAccessory.class);

	/**
   * Encapsulates ExportType and matching ExportParametersPanel
	 */
	private class AvailableExportType {
		private ExportParametersPanel exportParametersPanel;
		private ExportType exportType;

		public AvailableExportType(ExportType exportType) {
			super();
			this.exportType = exportType;
		}

		public Exportable getExportable() {
			return ExportFamilyAccessory.this.exportable;
		}

		public ExportParametersPanel getExportParametersPanel() {
			return exportParametersPanel;
		}

		public void setExportParametersPanel(ExportParametersPanel exportParametersPanel) {
			this.exportParametersPanel = exportParametersPanel;
		}

		public ExportType getExportType() {
			return exportType;
		}
		public void setExportType(ExportType exportType) {
			this.exportType = exportType;
		}
	}
	private CardLayout cardLayout = null;
	private JFileChooser fileChooser;
	private ExportFamily exportFamily;
	private Exportable exportable;
	/**
	 * Null until selectExportType finds a known key; export and saveValues rely on it being set.
	 */
	private String selectedHashString;
	private Map availableExportTypesMap;
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * Constructor of ExportFamilyAccessory
	 * @param fc the file chooser embedding this Accessory
	 */
	public ExportFamilyAccessory(JFileChooser fc, ExportFamily exportFamily, Exportable exportable) {
		super();
		this.exportFamily = exportFamily;
		this.exportable = exportable;
		// Created before initialize(), because adding file filters there can fire events that the
		// listeners registered below read from this map.
		availableExportTypesMap = new HashMap();
		this.fileChooser = fc;
		fc.addPropertyChangeListener(ivjEventHandler);
		fc.addActionListener(ivjEventHandler);
		initialize();
	}
	/**
	 * Handle event when export button is pressed
	 * @param event the event		 
	 */
	private void connExport(ActionEvent event) {
		try {
			export();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * when export event received, ensure the file name has the expected
	 * extension, ask before overwriting an existing file, then export data
	 * and save export parameters
	 */
	private void export() {
		try {
			// With no type selected this yields null, and the failure reaches handleException
			// through the Throwable catch.
			AvailableExportType availableExportType =
				(AvailableExportType) availableExportTypesMap.get(
					selectedHashString);
			ExportParametersPanel parametersPanel =
				availableExportType.getExportParametersPanel();
			ExportParameters parameters = parametersPanel.buildParameters(exportable);
      // ensure extension is added to the filename
      File output = fileChooser.getSelectedFile();
			// Hash strings are "format" followed by the extension, for example "formatcsv" gives
			// "csv"; the file filter handling below builds keys the same way.
			String expectedExtension=selectedHashString.substring("format".length());
			String actualExtension=FileToolbox.getFileExtension(output);
			if (actualExtension.length()==0 || ! expectedExtension.equalsIgnoreCase(actualExtension)) {
      	// A name ending in '.' gets no second dot: "data." becomes "data.csv", while "data.txt"
      	// becomes "data.txt.csv".
      	if (output.getName().lastIndexOf('.')==  output.getName().length() - 1) {
        	output = new File(output.getParentFile(),output.getName()+expectedExtension);
      	} else {
        	output = new File(output.getParentFile(),output.getName()+"."+expectedExtension);
      	}
				fileChooser.setSelectedFile(output);
			}
			if (output.exists()) {
				boolean overwrite= askUserConfirmation(output);
				// Declining leaves the file untouched and the settings unsaved.
				if (! overwrite) return;
			}
			OutputStream outputStream =	
				new BufferedOutputStream(new FileOutputStream(output),65536);
			parameters.setOutputStream(outputStream);
			availableExportType.getExportType().export(exportable,parameters);
			outputStream.close();
			// Settings are saved only when the export and the close completed without an
			// exception.
			saveValues();
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(this,"An error has occured :\n"+ioe.getMessage(),"Unable to export",JOptionPane.ERROR_MESSAGE);
		} catch(EditorException e) { // informative message to user
			JOptionPane.showMessageDialog(this,e.getMessage(),"Export",JOptionPane.ERROR_MESSAGE);
			if (e.getFocus()!=null) 
			e.getFocus().requestFocus();
		} catch(Throwable e) {
			handleException(e);
		}
	}

	/**
	 * returns the cardlayout used by ExportFamillyAccessory
	 */
	private CardLayout getCardLayout() {
		if (cardLayout == null) {
			try {
				cardLayout = new CardLayout();
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return cardLayout;
	}

	/**
	 * Forwards <code>exception</code> to the application error handler
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initalization of ExportFamillyAccessory, Cardlayout,available export types
	 */
	private void initialize() {
		try {
			setName("ExportFamilyAccessory");
			setLayout(getCardLayout());
			fillExportTypes();
			initialValues();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * select a particular export format and file fileter within the available exports
	 */
	private void selectExportType(String hashString) {
		if (availableExportTypesMap.containsKey(hashString)) {
			selectedHashString = hashString;
			getCardLayout().show(this, hashString);
			AvailableExportType aetype=(AvailableExportType)(availableExportTypesMap.get(hashString));
			FileFilter selectedFileFilter = aetype.getExportType().getFileFilter();
			// Ends the round trip: setFileFilter fires fileFilterChanged, whose handler calls back
			// here with a filter that now matches.
			if (! selectedFileFilter.equals(fileChooser.getFileFilter())) {
				fileChooser.setFileFilter(selectedFileFilter);
			}
		} else logger.error("ExportType not found : ["+hashString+"]");
	}

	/**
	 * Get Setting values from janis
	 */
	private void initialValues() {
		// Holds the full path of the last output file, restored as the selected file; null before
		// the first save.
		String currentDirectoryPath = Settings.hasValue(exportFamily.getSettingsPrefix()+"last_rep")
			? Settings.getString(exportFamily.getSettingsPrefix()+"last_rep") : null;
			
		// On first use the stored format may be null, which is only logged.
		selectExportType(Settings.hasValue(exportFamily.getSettingsPrefix()+"format")
			? Settings.getString(exportFamily.getSettingsPrefix()+"format") : null);

		if (currentDirectoryPath != null)			
			fileChooser.setSelectedFile(new File(currentDirectoryPath));
	}

	/**
	 * Save Setting values in janis
	 */
	private void saveValues() {
		Settings.setString(
			exportFamily.getSettingsPrefix()+"format",
			selectedHashString);
		Settings.setString(
			exportFamily.getSettingsPrefix()+"last_rep",
			fileChooser.getSelectedFile().getPath());
		ExportParametersPanel parametersPanel=((AvailableExportType)availableExportTypesMap.get(selectedHashString)).getExportParametersPanel();
		parametersPanel.saveValues();
	}

	private boolean askUserConfirmation(File f)
	{
		int result=JOptionPane.showConfirmDialog(this,"File "+f+" already exists\nOverwrite file ?","Janis - Export",JOptionPane.YES_NO_OPTION);
		return result==JOptionPane.YES_OPTION;
	}
	/**
	 * fill map of available export types within the ExportFamily and register their file filters
	 */
	private void fillExportTypes() {
		Iterator it = exportFamily.getAvailableTypes().iterator();
		while (it.hasNext()) {
			ExportType exportType = (ExportType) it.next();
			try {
				AvailableExportType aet = new AvailableExportType(exportType);
				ExportParametersPanel exportParametersPanel = exportType.getSpecificPanel();
				aet.setExportParametersPanel(exportParametersPanel);
				String hashString = exportType.getHashString();
				availableExportTypesMap.put(hashString, aet);
				// Each panel becomes a card named by its hash string, so panels must be
				// Components.
				add((Component) exportParametersPanel,hashString);				
				fileChooser.addChoosableFileFilter(exportType.getFileFilter());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
	}

	/**
	 * inner class handling file chooser action and property change events
	 */
	private class IvjEventHandler
		implements ActionListener, PropertyChangeListener {
		/**
		 * if "ApproveSelection" is done, <code>fileChooser</code> dialog box is approved
		 * and <code>connExport()</code> is performed
		 * @param e ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
      if ("ApproveSelection".equals(e.getActionCommand())) {
				connExport(e);							
			}
		}
		/**
		 * if "SelectedFileChangedProperty" property changed fileChooser is updated with the
		 * appropriate filefilter; if the file filter changed the matching export type is selected
		 * @param e PropertyChangeEvent
		 */
		public void propertyChange(PropertyChangeEvent e) {
			String prop = e.getPropertyName();
			// Typing a name such as "x.csv" switches to key "formatcsv" when that type exists.
			if ("SelectedFileChangedProperty".equals(prop)) {
				if (fileChooser.getSelectedFile()!=null) {
					String fileExtension = FileToolbox.getFileExtension(fileChooser.getSelectedFile());
					if (fileExtension.length()>0) {
						selectExportType("format" + fileExtension);					
					}
				}
			}
			if ("fileFilterChanged".equals(prop)) {
				Iterator it=availableExportTypesMap.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry entry=(Map.Entry)it.next();
					AvailableExportType aet=(AvailableExportType)entry.getValue();
					logger.debug("aet="+aet);
					logger.debug("fileChooser.getFileFilter()="+fileChooser.getFileFilter());
					// Types are matched by filter description, not identity. If two types share a
					// description, the last one visited in the HashMap's unspecified order wins.
					if (fileChooser!=null && fileChooser.getFileFilter()!=null && aet.getExportType().getFileFilter().getDescription().compareTo(fileChooser.getFileFilter().getDescription())==0) {
						selectExportType((String)entry.getKey());
					}
					
				}
			}
		}
	}
	/**
	 * Creates a FileChooser with ExportFamillyAccessory in its accessory component
	 * @param exportFamily the export family
	 * @param exportable the exportable data passed to the selected export type 
	 */
	public static JFileChooser createExportFamilyDialog(
		ExportFamily exportFamily,
		Exportable exportable) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		// Without the accept-all filter, every selectable filter belongs to an export type.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setAccessory(
			new ExportFamilyAccessory(chooser, exportFamily, exportable));
		return chooser;
	}
	/**
	 * Shows an export dialog for the image export family
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JFileChooser chooser =
				ExportFamilyAccessory.createExportFamilyDialog(
					new ExportImage(),
					null);
			chooser.showDialog(null, "Export");
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}
}
