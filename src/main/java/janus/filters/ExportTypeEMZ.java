package janus.filters;

import janus.gui.filters.ExportParametersEMFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.emf.EMFGraphics2D;

/**
 * Gzipped EMF export
 */
public class ExportTypeEMZ extends ExportType
{
	private static final Logger logger=Logger.getLogger(ExportTypeEMZ.class);

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeEMZ instance;

	private ExportTypeEMZ()
	{
		super("emz", "EMZ (Compressed Windows Enhanced Metafile)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeEMZ getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypeEMZ();
		}
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 * It is here to adjust the panel with the appropriate title
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		ExportParametersEMFEditor panel= new ExportParametersEMFEditor();
		panel.setTitle("EMZ options");
		// The checkbox is shown ticked but disabled because EMZ output is always compressed.
		panel.getJCheckBoxCompressed().setVisible(true);
		panel.getJCheckBoxCompressed().setSelected(true);
		panel.getJCheckBoxCompressed().setEnabled(false);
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
		OutputStream outputStream = new GZIPOutputStream(imageParameters.getOutputStream());
		Dimension size=imageParameters.getTargetDimension();
		EMFGraphics2D g = new EMFGraphics2D(	outputStream,size );
		g.writeComment("Created by Janis (http://www.datalab.example/viewer/)");
		g.setCreator("JANIS");
		g.startExport();
		//TODO factorize the code


		//a transparent export leaves the margins empty
		if (imageParameters.isTransparent())
		{
			g.setBackground(null);
		}
		else  //otherwise use the actual margins
		{
			g.setColor(imageExportable.getExportMarginColor());
			g.fillRect(0,0,size.width,size.height);
			g.setBackground(imageExportable.getExportMarginColor());
		}
		if (imageParameters.isKeepAspectRatio())
		{

			g.setTransform(imageParameters.getTransform());
			imageExportable.imageRender(g,imageParameters.getSourceDimension());
		}
		else
		{
			imageExportable.imageRender(g,size);
		}

		g.endExport();

	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		// This shares the EMF settings prefix, so EMF and EMZ read and store the same saved
		// options.
		return "export.image.emf.";
	}

	private Dimension getDrawableDimension(Dimension preferred,
			Dimension deviceSize)
	{
		return deviceSize;

	}
}
