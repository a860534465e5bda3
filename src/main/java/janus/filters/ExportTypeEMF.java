package janus.filters;

import janus.gui.filters.ExportParametersEMFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.emf.EMFGraphics2D;

/**
 * EMF export using Freehep
 * Not compressed
 */
public class ExportTypeEMF extends ExportType
{
	private static final Logger logger=Logger.getLogger(ExportTypeEMF.class);

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeEMF instance;

	private ExportTypeEMF()
	{
		super("emf", "EMF (Windows Enhanced MetaFile)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeEMF getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypeEMF();
		}
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 * It is here to hide the compression option, which does not apply to EMF
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		ExportParametersEMFEditor panel= new ExportParametersEMFEditor();
		// The compressed checkbox is hidden because plain EMF is never gzipped here. EMZ uses the
		// same editor and shows the box instead.
		panel.getJCheckBoxCompressed().setVisible(false);
		return panel;
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		// important to use the cast to be sure the parameters are compatible with EMF export
		// could be easilly made work with a general parameters
		ExportImageParametersEMF imageParameters = (ExportImageParametersEMF)parameters;
		// => will fail if toExport is not an ImageExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		ImageExportable imageExportable=(ImageExportable)toExport;

		logger.debug("export");
		//create the freehep export
		OutputStream outputStream = imageParameters.getOutputStream();
		Dimension size=imageParameters.getTargetDimension();
		// The EMF page is sized to the target dimension, and the margin fill below covers exactly
		// that area.
		EMFGraphics2D g = new EMFGraphics2D(	outputStream,size );
		g.writeComment("Created by Janis (http://www.datalab.example/viewer/)");
		g.setCreator("JANIS");
		g.startExport();
		//TODO factorize the code


		//a transparent export leaves the margins empty
		if (imageParameters.isTransparent())
		{
			// In transparent mode no background is painted, so areas the plot leaves unpainted
			// stay empty.
			g.setBackground(null);
		}
		else  //otherwise use the actual margins
		{
			g.setColor(imageExportable.getExportMarginColor());
			g.fillRect(0,0,size.width,size.height);
			g.setBackground(imageExportable.getExportMarginColor());
		}
		// With the aspect ratio kept, the parameters' transform maps the source dimension onto the
		// target. Otherwise the plot is rendered straight at the target size and may stretch.
		if (imageParameters.isKeepAspectRatio())
		{

			g.setTransform(imageParameters.getTransform());
			imageExportable.imageRender(g,imageParameters.getSourceDimension());
		}
		else
		{
			imageExportable.imageRender(g,size);
		}

		// The stream is not closed here; the caller owns the output stream.
		g.endExport();

	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		return "export.image.emf.";
	}

	private Dimension getDrawableDimension(Dimension preferred,
			Dimension deviceSize)
	{
		return deviceSize;

	}
}
