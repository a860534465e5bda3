package janus.filters;

import janus.gui.filters.ExportParametersEMFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * WMF export: the image is rendered at the target size and written as one device independent
 * bitmap (META_STRETCHDIB record) of a placeable Windows MetaFile.
 */
public class ExportTypeWMF extends ExportType
{
	private static final Logger logger=Logger.getLogger(ExportTypeWMF.class);

	/**
	 * Created lazily without synchronization, like the other export types.
	 */
	private static ExportTypeWMF instance;

	private ExportTypeWMF()
	{
		super("wmf", "WMF (Windows MetaFile)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeWMF getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypeWMF();
		}
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 * The EMF options apply, but for the compression
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		ExportParametersEMFEditor panel= new ExportParametersEMFEditor();
		panel.setTitle("WMF options");
		// writeWMF has no compressed form, so the box is hidden rather than left without effect.
		panel.getJCheckBoxCompressed().setVisible(false);
		return panel;
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		// Throws ClassCastException unless given EMF image parameters and an ImageExportable.
		ExportImageParametersEMF imageParameters = (ExportImageParametersEMF)parameters;
		ImageExportable imageExportable=(ImageExportable)toExport;

		logger.debug("export");
		Dimension size = imageParameters.getTargetDimension();
		// TYPE_INT_RGB has no alpha, matching the 24-bit bitmap written below.
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		// A bitmap has no transparency: the margins are painted in any case.
		g2d.setColor(imageExportable.getExportMarginColor() == null
				? java.awt.Color.WHITE : imageExportable.getExportMarginColor());
		// The fill comes first so areas the render leaves untouched keep the margin colour.
		g2d.fillRect(0, 0, size.width, size.height);
		g2d.setClip(0, 0, size.width, size.height);
		if (imageParameters.isKeepAspectRatio())
		{
			// Rendering happens in source-dimension coordinates through the parameters' transform.
			g2d.setTransform(imageParameters.getTransform());
			imageExportable.imageRender(g2d, imageParameters.getSourceDimension());
		}
		else
		{
			imageExportable.imageRender(g2d, size);
		}
		g2d.dispose();
		writeWMF(image, imageParameters.getOutputStream());
	}

	/**
	 * Writes the image as a placeable metafile: placeable header, header, window origin and
	 * extent, one META_STRETCHDIB record of a 24 bits bitmap, end of file. Little endian.
	 * The stream is not closed; the caller owns it.
	 */
	private static void writeWMF(BufferedImage image, OutputStream os) throws IOException
	{
		// Width and height go into 16-bit fields; word keeps only their low 16 bits.
		int w = image.getWidth();
		int h = image.getHeight();
		// Each DIB row is padded to a multiple of 4 bytes: width 5 needs 15 bytes, rounded to 16.
		int rowBytes = ((w * 3 + 3) / 4) * 4;
		int dibBytes = 40 + rowBytes * h;
		// Record size in words: 6 bytes of size and function, 4 of raster operation, 9 parameter
		// words, then the DIB. Width 5 and height 2 give (6+4+18+72)/2 = 50. The sum is always
		// even, since rowBytes is a multiple of 4.
		int stretchWords = (6 + 4 + 2 * 9 + dibBytes) / 2;
		// Header 9 words, two 5-word window records, the bitmap record and the 3-word end record;
		// the placeable header is not counted.
		int totalWords = 9 + 5 + 5 + stretchWords + 3;
		DataOutputStream out = new DataOutputStream(os);

		// placeable header, 96 units an inch, the checksum is the XOR of its first 10 words
		int[] placeable = { 0xCDD7, 0x9AC6, 0, 0, 0, w, h, 96, 0, 0 };
		int checksum = 0;
		for (int i = 0; i < placeable.length; i++)
		{
			word(out, placeable[i]);
			checksum ^= placeable[i];
		}
		word(out, checksum);
		// header: memory metafile, version 3
		word(out, 1); word(out, 9); word(out, 0x0300);
		// File size in words, no objects, then the largest record size, which is the bitmap
		// record.
		dword(out, totalWords); word(out, 0); dword(out, stretchWords); word(out, 0);
		// META_SETWINDOWORG, META_SETWINDOWEXT
		dword(out, 5); word(out, 0x020B); word(out, 0); word(out, 0);
		// WMF parameters are stored last first, so height precedes width.
		dword(out, 5); word(out, 0x020C); word(out, h); word(out, w);
		// META_STRETCHDIB: SRCCOPY, DIB_RGB_COLORS, source and destination rectangles
		dword(out, stretchWords); word(out, 0x0F43);
		dword(out, 0x00CC0020); word(out, 0);
		// Source rectangle, then destination rectangle, each as height, width, y, x; both cover
		// the whole image.
		word(out, h); word(out, w); word(out, 0); word(out, 0);
		word(out, h); word(out, w); word(out, 0); word(out, 0);
		// BITMAPINFOHEADER, rows bottom up, blue green red
		dword(out, 40); dword(out, w); dword(out, h); word(out, 1); word(out, 24);
		// Compression 0 means uncompressed RGB.
		dword(out, 0); dword(out, rowBytes * h); dword(out, 3780); dword(out, 3780);
		// No palette entries: a 24-bit bitmap carries its colours in the pixels.
		dword(out, 0); dword(out, 0);
		// A positive height in the header means rows are stored bottom up.
		for (int y = h - 1; y >= 0; y--)
		{
			for (int x = 0; x < w; x++)
			{
				int rgb = image.getRGB(x, y);
				// getRGB packs 0xRRGGBB; blue goes first.
				out.write(rgb & 0xFF);
				out.write((rgb >> 8) & 0xFF);
				out.write((rgb >> 16) & 0xFF);
			}
			for (int i = w * 3; i < rowBytes; i++)
				out.write(0);
		}
		// META_EOF
		dword(out, 3); word(out, 0);
		out.flush();
	}

	/**
	 * DataOutputStream.writeShort is big endian, hence these helpers. The low 16 bits are written
	 * low byte first; higher bits are dropped.
	 */
	private static void word(DataOutputStream out, int v) throws IOException
	{
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	private static void dword(DataOutputStream out, int v) throws IOException
	{
		// Low word first, so the 32 bits come out little endian.
		word(out, v & 0xFFFF);
		word(out, (v >> 16) & 0xFFFF);
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		// WMF shares the EMF settings prefix, so both exports read and store the same options.
		return "export.image.emf.";
	}
}
