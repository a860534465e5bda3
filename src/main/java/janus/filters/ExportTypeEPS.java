package janus.filters;

import janus.gui.filters.ExportParametersPSEditor;
import janus.gui.filters.ExportParametersPanel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * PS export using Freehep, encapsulated version
 */
public class ExportTypeEPS extends ExportType
{
	private static final Logger logger=Logger.getLogger(ExportTypeEPS.class);

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeEPS instance;

	private ExportTypeEPS()
	{
		super("eps", "EPS (Encapsulated Adobe PostScript)");
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 * It is here to adjust the panel with the appropriate title and other options
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		ExportParametersPSEditor panel= new ExportParametersPSEditor();
		panel.setTitle("EPS options");
		// The EPS box is forced on and locked, since this type always produces encapsulated
		// output.
		panel.getJCheckBoxEPSOutput().setSelected(true);
		panel.getJCheckBoxEPSOutput().setEnabled(false);
		return panel;
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeEPS getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypeEPS();
		}
		return instance;
	}

	/**
	 * Perform the export.
	 * @param toExport object to export
	 * @param parameters export parameters
	 * @throws IOException in case of problem
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		// important to use the cast to be sure the parameters are compatible with PS export
		// could be easilly made work with a general parameters
		ExportImageParametersPS imageParameters = (ExportImageParametersPS)parameters;
		// => will fail if toExport is not an ImageExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		ImageExportable imageExportable=(ImageExportable)toExport;

		logger.debug("export");
		//create the freehep export
		OutputStream outputStream = imageParameters.getOutputStream();
		EPSGraphics2D g = new EPSGraphics2D(	outputStream,imageParameters.getTargetDimension() );
		Properties exportProperties = new Properties();

		//we inject the user parameters
		// The background properties are set only when a margin color exists, because a null color
		// has no toString to call.
		if ( imageExportable.getExportMarginColor() != null )
		{
			exportProperties.setProperty(PSGraphics2D.BACKGROUND,imageExportable.getExportMarginColor().toString());
			exportProperties.setProperty(PSGraphics2D.BACKGROUND_COLOR,imageExportable.getExportMarginColor().toString());
		}
		exportProperties.setProperty(PSGraphics2D.ORIENTATION, imageParameters
				.getOrientation());

		//fonts are not embedded unless requested
		exportProperties.setProperty(PSGraphics2D.EMBED_FONTS, "false");

		if (imageParameters.areFontsEmbedded())
		{
			exportProperties.setProperty(PSGraphics2D.EMBED_FONTS, "true");
			switch (imageParameters.getFontType()) {
			case 1:
				exportProperties.setProperty(PSGraphics2D.EMBED_FONTS_AS, "Type1");
				break;

			case 3:
				exportProperties.setProperty(PSGraphics2D.EMBED_FONTS_AS, "Type3");
				break;

			// Only types 1 and 3 are mapped. Any other value still embeds fonts, but
			// EMBED_FONTS_AS is left unset.
			default:
				logger.warn("Unexpected font type: "+imageParameters.getFontType());
			}
		}


		exportProperties.setProperty(PSGraphics2D.FOR, "JANIS");
		exportProperties.setProperty(PSGraphics2D.TITLE,"JANIS plot");
		// Unlike plain PS, EPS always fits to page, whatever the aspect-ratio setting says.
		exportProperties.setProperty(PSGraphics2D.FIT_TO_PAGE, "true");

		// The properties must be set before startExport, since the export writes its header using
		// them.
		g.setProperties(exportProperties);

		g.startExport();

		//render through the freehep Graphics2D as with any other Graphics2D
		g.setColor(imageExportable.getExportMarginColor());

		// The fill uses the graphics' own size. The margin color may be null here.
		g.fillRect(0,0,g.getSize().width,g.getSize().height);
		g.setBackground(imageExportable.getExportMarginColor());
		imageExportable.imageRender(g,imageParameters.getTargetDimension());
		g.endExport();

	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		return "export.image.ps.";
	}
}
