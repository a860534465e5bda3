package janus.filters;

import janus.gui.filters.ExportHTMLPanel;
import janus.gui.filters.ExportParametersPanel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTML export
 * This is the version of the class for to be used through the ExportType super calss
 * @see janus.filters.ExportType
  */
public class ExportTypeHTML extends ExportType
{

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeHTML instance;

	private ExportTypeHTML() {
		super("html", "HTML (Web Page)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeHTML getInstance() {
		if (instance == null)
			instance = new ExportTypeHTML();
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters)
			throws IOException {
		// important to use the cast to be sure the parameters are compatible with HTML export
		// could be easilly made work with a general parameters
		ExportTextParameters textParameters = (ExportTextParameters) parameters;
		// => will fail if toExport is not an TextExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		TextExportable textExportable = (TextExportable) toExport;

		OutputStream out = textParameters.getOutputStream();
		// The exportable writes the whole HTML document to the stream.
		textExportable.saveHtml(out);
		// The stream is closed here, so the caller must not reuse it afterwards.
		out.close();

	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 */
	@Override
	public ExportParametersPanel getSpecificPanel() {
		return new ExportHTMLPanel();
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix() {
		return "export.html.";
	}


}
