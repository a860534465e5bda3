package janus.filters;

import janus.gui.filters.ExportParametersPSEditor;
import janus.gui.filters.ExportParametersPanel;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * PS export using Freehep, non encapsulated version
 */
public class ExportTypePS extends ExportType
{
	private static final Logger logger=Logger.getLogger(ExportTypePS.class);

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypePS instance;

	private ExportTypePS()
	{
		super("ps", "PS (Adobe PostScript)");
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 * It is here to hide the EPS option, which does not apply to plain PS
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		ExportParametersPSEditor panel= new ExportParametersPSEditor();
		//the panel is shared with EPS, so the eps checkbox is hidden here
		panel.getJCheckBoxEPSOutput().setVisible(false);
		return panel;
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypePS getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypePS();
		}
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		// important to use the cast to be sure the parameters are compatible with ps export
		// could be easilly made work with a general parameters
		ExportImageParametersPS imageParameters = (ExportImageParametersPS)parameters;
		// => will fail if toExport is not an ImageExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		ImageExportable imageExportable=(ImageExportable)toExport;

		logger.debug("export");
		//create the freehep export
		// The library ends its page without a showpage, so nothing would come out of a printer: it
		// is written as the library closes the stream, after the trailer.
		OutputStream outputStream = new FilterOutputStream(imageParameters.getOutputStream()) {
			public void close() throws IOException {
				out.write("showpage\n".getBytes("ISO-8859-1"));
				super.close();
			}
		};
		PSGraphics2D g = new PSGraphics2D(	outputStream, imageParameters.getTargetDimension() );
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

		// Only font types 1 and 3 are mapped. Any other value logs a warning and still embeds
		// fonts.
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

			default:
				logger.warn("Unexpected font type: "+imageParameters.getFontType());
			}
		}


		exportProperties.setProperty(PSGraphics2D.FOR, "JANIS");
		exportProperties.setProperty(PSGraphics2D.TITLE,"JANIS plot");
		//unlike with EPS, fit to page depends on the aspect ratio setting
		if ( imageParameters.isKeepAspectRatio() ) {
			exportProperties.setProperty(PSGraphics2D.FIT_TO_PAGE, Boolean.FALSE.toString());
		}
		else {
			exportProperties.setProperty(PSGraphics2D.FIT_TO_PAGE, Boolean.TRUE.toString());
		}


		// The properties must be set before startExport for them to take effect in the output.
		g.setProperties(exportProperties);

		g.startExport();

		//render through the freehep Graphics2D as with any other Graphics2D
		//fill with color of background
		g.setColor(imageExportable.getExportMarginColor());
		// The whole page is filled with the margin color. This color may be null.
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
