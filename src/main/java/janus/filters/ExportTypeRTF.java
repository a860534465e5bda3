package janus.filters;

import janus.gui.filters.ExportParametersPanel;
import janus.gui.filters.ExportRTFPanel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * RTF export
 * This class is not called directly but through the
 * ExportType super-class
 * @see janus.filters.ExportType
 */
public class ExportTypeRTF extends ExportType
{

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeRTF instance;

	private ExportTypeRTF() {
		super("rtf", "RTF (Rich Text Format)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeRTF getInstance() {
		if (instance == null)
			instance = new ExportTypeRTF();
		return instance;
	}


	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters)
			throws IOException {
		// important to use the cast to be sure the parameters are compatible with RTF export
		// could be easilly made work with a general parameters
		ExportTextParameters textParameters = (ExportTextParameters) parameters;
		// => will fail if toExport is not an TextExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		TextExportable textExportable = (TextExportable) toExport;

		OutputStream out = textParameters.getOutputStream();
		// The exportable writes the complete RTF document to the stream.
		textExportable.saveRTF(out);
		// The output stream is closed after writing, so the caller cannot reuse it.
		out.close();

	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 */
	@Override
	public ExportParametersPanel getSpecificPanel() {
		return new ExportRTFPanel();
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix() {
		return "export.rtf.";
	}


}
