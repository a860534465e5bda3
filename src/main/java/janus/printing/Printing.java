/*
 * Keeps one PrinterJob and its current PageFormat, and persists page orientation and paper
 * geometry in Settings under a per-instance key root, so each print context restores its own
 * layout. The constructor starts from the job's default page and overlays any stored values.
 * pageDialog and printDialog call saveSettings when their dialog yields a new format or is
 * confirmed. print hands a Printable to the job with the current format, and switches Swing double
 * buffering off around the job when the Printable is also a Component.
 */
package janus.printing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

public class Printing
{
	private static final Logger logger = Logger.getLogger(Printing.class);
	private PrinterJob printerJob;
	private PageFormat pageFormat;
	/**
	 * Ends with a dot so keys can be appended directly: new Printing("chart") reads and writes
	 * "print.chart.orientation" and "print.chart.paper.imageable.x".
	 */
	private String printSettingsKeyRoot;

	/** Each object can have its own settings root key,
	 * stored under "print.<key>."
	 */
	public Printing(final String printSettingsStr)
	{
		printSettingsKeyRoot = "print."+printSettingsStr+".";
		// Each instance gets its own job from getPrinterJob, so a printer chosen through
		// printDialog applies only to this object's later print calls.
		printerJob = PrinterJob.getPrinterJob();
		// The default page must exist before initialSettings, which edits it in place; anything
		// not stored keeps the default page's value.
		pageFormat = printerJob.defaultPage();
		initialSettings(); // restore settings
	}
	/**
	 * Restore all stored settings
	 */
	private void initialSettings()
	{
		int orientation = Settings.getInt(printSettingsKeyRoot+"orientation");
		pageFormat.setOrientation(orientation);

		// Paper is replaced only when all six geometry keys exist; if any is missing, the default
		// paper stays whole rather than mixing stored and default sizes.
		if (Settings.hasValue(printSettingsKeyRoot+"paper.width") &&
			Settings.hasValue(printSettingsKeyRoot+"paper.height") &&
			Settings.hasValue(printSettingsKeyRoot+"paper.imageable.x") &&
			Settings.hasValue(printSettingsKeyRoot+"paper.imageable.y") &&
			Settings.hasValue(printSettingsKeyRoot+"paper.imageable.width") &&
			Settings.hasValue(printSettingsKeyRoot+"paper.imageable.height"))
		{
			Paper p = new Paper();

			// Values are in Paper units of 1/72 inch and describe the sheet without the
			// orientation turn, which is stored and applied separately.
			double width = Settings.getDouble(printSettingsKeyRoot+"paper.width");
			double height = Settings.getDouble(printSettingsKeyRoot+"paper.height");
			p.setSize(width, height);
			
			double imgX  = Settings.getDouble(printSettingsKeyRoot+"paper.imageable.x");
			double imgY  = Settings.getDouble(printSettingsKeyRoot+"paper.imageable.y");
			double imgWidth = Settings.getDouble(printSettingsKeyRoot+"paper.imageable.width");
			double imgHeight= Settings.getDouble(printSettingsKeyRoot+"paper.imageable.height");
			p.setImageableArea(imgX, imgY, imgWidth, imgHeight);
			pageFormat.setPaper(p);
		}
	}
	/**
	 * Remember all settings
	 */
	private void saveSettings()
	{
		// Writes the same seven keys that initialSettings reads, so the key names in the two
		// methods must stay identical.
		int orientation = pageFormat.getOrientation();
		Settings.setInt(printSettingsKeyRoot+"orientation", orientation);
		Paper p = pageFormat.getPaper();
		Settings.setDouble(printSettingsKeyRoot+"paper.width", p.getWidth());
		Settings.setDouble(printSettingsKeyRoot+"paper.height", p.getHeight());
		Settings.setDouble(printSettingsKeyRoot+"paper.imageable.x", p.getImageableX());
		Settings.setDouble(printSettingsKeyRoot+"paper.imageable.y", p.getImageableY());
		Settings.setDouble(printSettingsKeyRoot+"paper.imageable.width", p.getImageableWidth());
		Settings.setDouble(printSettingsKeyRoot+"paper.imageable.height", p.getImageableHeight());
		Settings.save();
	}
	/** 
	 * Disable double buffering for the specified component
	 */
	public static void disableDoubleBuffering(final Component c)
	{
		// The flag is set on the RepaintManager returned for c, not on c, so other components
		// served by that manager are affected until it is enabled again.
		final RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}
	/**
	 * Enable double buffering for the specified component
	 */
	public static void enableDoubleBuffering(final Component c)
	{
		final RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}
	/**
	 * Gets the Graphics2D object associated with the graphic
	 */
	public static Graphics2D getGraphics2D(final Graphics g, final PageFormat pf)
	{
		// pf is not used; the cast requires g to be a Graphics2D, otherwise a ClassCastException
		// is thrown.
		return (Graphics2D)g;
	}
	/**
	 * Gets current page format
	 */
	public PageFormat getPageFormat()
	{
		return pageFormat;
	}
	/**
	 * Shows a dialog to choose the page format
	 */
	public void pageDialog()
	{
		// On cancel the dialog returns the same object it was given, so the comparison keeps
		// pageFormat and skips saving.
		final PageFormat newPageFormat = printerJob.pageDialog(pageFormat);
		if (!newPageFormat.equals(pageFormat)) // Save format only if modified
		{
			pageFormat = newPageFormat;
			saveSettings();
		}
	}
	/**
	 * Prints to default (or already chosen) printer
	 */
	public void print(final Printable printable)throws PrinterAbortException
	{
		// PrinterAbortException is caught first and rethrown so callers see the abort through the
		// throws clause. Being a subclass of PrinterException, it must precede the broader catch,
		// which reports every other printing error in a dialog and returns normally.
		try
		{
			// Binding the format on each call means a format chosen by pageDialog after
			// construction takes effect.
			printerJob.setPrintable(printable, pageFormat);
			// Disable double buffering while printing
			final boolean hasComponent = (printable instanceof Component);
			if (hasComponent)	{Printing.disableDoubleBuffering((Component)printable);	}
			try
			{
				printerJob.print();
			}
			finally
			{
				// Runs in finally so buffering is switched back on even when print throws; it is
				// set to true whatever it was before.
				if (hasComponent)
					 	{Printing.enableDoubleBuffering((Component)printable);	}
			}
		}
		catch (PrinterAbortException e) {throw e;}
		catch (PrinterException e)
		{
			final StringBuffer buffer = new StringBuffer();
			buffer.append("An error occured : \n");
			buffer.append(e.toString());
			JOptionPane.showMessageDialog(null,
				                          buffer.toString(),
				                          "Janis - Printing",
				                          JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Shows a dialog to choose the printer
	 * return true if the user confirmed the dialog
	 */
	public boolean printDialog()
	{
		// Returns false on cancel, and then nothing is saved; on confirm the current pageFormat is
		// saved, since this dialog does not replace it.
		final boolean ok = printerJob.printDialog();
		if (ok) saveSettings();
		return ok;
	}
	/******************************************************************************
	 * Displays a pageformat object in a message dialog
	 *******************************************************************************/
	public static void showPageFormat(final PageFormat pf)
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Width x Height : "+pf.getWidth()+"x"+pf.getHeight()+"\n");
		buffer.append("Imageable X,Y  : "+pf.getImageableX()+","+pf.getImageableY()+"\n");
		buffer.append("Imageable Width x Height  : "+pf.getImageableWidth()+"x"+pf.getImageableHeight()+"\n");
		buffer.append("Orientation : ");
		switch (pf.getOrientation())
		{
			case PageFormat.LANDSCAPE         : buffer.append("LANDSCAPE"); break;
 			case PageFormat.PORTRAIT          : buffer.append("PORTRAIT"); break;
			case PageFormat.REVERSE_LANDSCAPE : buffer.append("REVERSE_LANDSCAPE"); break;
			default                           : buffer.append(pf.getOrientation()); break;
		}
		buffer.append("\n");
		// getMatrix gives the six transform values for the current orientation, listed
		// space-separated.
		final double matrix[] = pf.getMatrix();
		buffer.append("Matrix : ");
		for (int i=0; i<matrix.length; i++) {buffer.append(matrix[i]); buffer.append(" ");}
		buffer.append("\n");
		JOptionPane.showMessageDialog(null,
									  buffer.toString(),
									  "PrinterJob",
									  JOptionPane.INFORMATION_MESSAGE);
	}
	/******************************************************************************
	 * Displays a PrinterJob object in a message dialog
	 *******************************************************************************/
	public static void showPrinterJob(final PrinterJob pj)
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Job name : "+pj.getJobName()+"\n");
		buffer.append("User name : "+pj.getUserName()+"\n");
		buffer.append("Copies : "+pj.getCopies()+"\n");
		JOptionPane.showMessageDialog(null,
									  buffer.toString(),
									  "PrinterJob",
									  JOptionPane.INFORMATION_MESSAGE);
	}
}
