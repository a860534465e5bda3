package janus.filters;

import janus.gui.filters.ExportParametersPNGEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * PNG export using native ImageIO
 */
public class ExportTypePNG extends ExportType
{
	private static final Logger logger=Logger.getLogger(ExportTypePNG.class);

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypePNG instance;

	private ExportTypePNG()
	{
		super("png", "PNG (Portable Network Graphics)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypePNG getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypePNG();
		}
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 * @return the new PNG options panel
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		return new ExportParametersPNGEditor();
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		// important to use the cast to be sure the parameters are compatible with png export
		// could be easilly made work with a general parameters
		ExportImageParametersPNG imageParameters = (ExportImageParametersPNG)parameters;
		// => will fail if toExport is not an ImageExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		ImageExportable imageExportable=(ImageExportable)toExport;

		logger.debug("export");
		Dimension size = imageParameters.getTargetDimension();

		//in here you have to do it by yourself
		//first create the image
		BufferedImage image = new BufferedImage(size.width, size.height, imageExportable.getExportMarginColor() == null ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);


		Graphics2D g2d = (Graphics2D) image.getGraphics();

		//if the margin color is null, use "transparent settings"
		//that is make as if there was nothing in the margins
		boolean hasTransparency=imageExportable.getExportMarginColor() == null;
		// Transparency here comes from a null margin color, not from the transparent setting used
		// by EMF.
		if ( hasTransparency )
		{
			g2d.setBackground(null);
		}
		else //otherwise use the actual margins
		{
			g2d.setColor(imageExportable.getExportMarginColor());
			g2d.fillRect(0, 0, size.width, size.height);
		}
		// The clip keeps rendering inside the image bounds, for example 0..width by 0..height.
		g2d.setClip(0, 0,size.width, size.height);
		if ( imageParameters.isKeepAspectRatio() )
		{
			g2d.setTransform(imageParameters.getTransform());
			imageExportable.imageRender(g2d, imageParameters
					.getSourceDimension());
		}
		else
		{
			imageExportable.imageRender(g2d, imageParameters
					.getTargetDimension());
		}

		// ImageIO writes to the stream but leaves it open; the caller closes it.
		ImageIO.write(image, "png", imageParameters.getOutputStream());


	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		return "export.image.png.";
	}
}
