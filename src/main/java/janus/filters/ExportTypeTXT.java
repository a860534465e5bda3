package janus.filters;

import janus.gui.filters.ExportParametersPanel;
import janus.gui.filters.ExportTxtPanel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Export in text format
 * This class is not called directly but through the
 * ExportType super-class
 * @see janus.filters.ExportType
 */
public class ExportTypeTXT extends ExportType
{

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeTXT instance;

	private ExportTypeTXT() {
		super("txt", "TXT (Plain text)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeTXT getInstance() {
		if (instance == null)
			instance = new ExportTypeTXT();
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters)
			throws IOException {
		// important to use the cast to be sure the parameters are compatible with text export
		// could be easilly made work with a general parameters
		ExportTextParameters textParameters = (ExportTextParameters) parameters;
		// => will fail if toExport is not an TextExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		TextExportable textExportable = (TextExportable) toExport;

		OutputStream out = textParameters.getOutputStream();
		// The exportable writes plain text, and the character encoding is left up to it.
		textExportable.savePlainText(out);
		// The output stream is closed after writing, so the caller cannot reuse it.
		out.close();

	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 */
	@Override
	public ExportParametersPanel getSpecificPanel() {
		return new ExportTxtPanel();
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix() {
		// Unlike HTML and RTF, this prefix sits under "export.text."; settings stored under this
		// key are read back with it.
		return "export.text.txt.";
	}


}
