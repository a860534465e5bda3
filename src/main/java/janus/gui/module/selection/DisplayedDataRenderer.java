/*
 * Paints a table cell for a DisplayedData as vertical colour stripes, one per valid plot layer in
 * that layer's colour, with a centred "T" when table data is present.
 * getTableCellRendererComponent rebuilds the colour list and the text on each call and returns
 * this shared label. paintComponent then fills the stripes before the label draws its text, so
 * painting relies on the list left by the latest call.
 */
package janus.gui.module.selection;

import janus.view.plot.PlotProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.brametro.tools.ColorToolbox;

public class DisplayedDataRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Created once from the table colours seen on first use, and reused for every later cell.
	 */
	private Border unselectedBorder = null;
	private Border selectedBorder = null;

	private boolean isBordered = true;

	private List backgroundColorsList = null;

	public DisplayedDataRenderer(boolean isBordered) {
		this.isBordered = isBordered;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		DisplayedData displayedData = (DisplayedData) value;

		Color tableBackgroundColor = null;

		if (isSelected) {
			tableBackgroundColor = table.getSelectionBackground();
		} else {
			tableBackgroundColor = table.getBackground();
		}

		// Empty cells get a fresh opaque label in the row background instead of this shared
		// renderer.
		if (displayedData == null) {
			JLabel result = new JLabel("");
			result.setOpaque(true);
			result.setBackground(tableBackgroundColor);
			return result;
		}

		if (displayedData.getPlotData() == null && displayedData.getTableData() == null) {
			JLabel result = new JLabel("");
			result.setOpaque(true);
			result.setBackground(tableBackgroundColor);
			return result;
		}

		PlotProperty plotProperty;

		// Starts with a single stripe in the row background; this default is kept when only table
		// data is present.
		backgroundColorsList = new ArrayList();
		backgroundColorsList.add(tableBackgroundColor);

		if (displayedData.getPlotData() != null) {
			int nbLayers = displayedData.getPlotData().getLayersCount();

			// one colour stripe per valid plot layer
			backgroundColorsList = new ArrayList();

			for (int i = 0; i < nbLayers; i++) {

				if (displayedData.getPlotData().getPlotDataLayer(i).isValid()) {

					plotProperty = displayedData.getPlotData().getPlotDataLayer(i).getPlotProperty();
					backgroundColorsList.add(plotProperty.getColor());
				}
			}
		}

		if (displayedData.getTableData() != null) {
			setForeground(ColorToolbox.getContrastColor(tableBackgroundColor));
			setText("T");
			setHorizontalAlignment(CENTER);
		} else {
			setText("");
		}

		// With borders turned off, this code leaves the label's border unchanged.
		if (isBordered) {
			if (isSelected) {
				if (this.selectedBorder == null) {
					this.selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			} else {
				if (this.unselectedBorder == null) {
					this.unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
				}
				setBorder(unselectedBorder);
			}
		}

		return this;
	}

	public void paintComponent(Graphics g) {
		Dimension dim = this.getSize();
		Insets insets = this.getInsets();
		// The inner area is shrunk by one pixel each way. Example: a 50-wide cell with 5-pixel
		// side insets gives a width of 39; three colours make partWidth 13.0, so stripes start at
		// x 5, 18 and 31, each 39/3+1 = 14 wide.
		Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1, dim.height - insets.bottom - insets.top - 1);

		int nbParts = backgroundColorsList.size();
		Color c;

		double partWidth = drawingArea.width / (double) nbParts;

		Iterator it = backgroundColorsList.iterator();

		for (int i = 0; i < nbParts; i++) {
			c = (Color) it.next();

			g.setColor(c);
			g.fillRect(drawingArea.x + (int) Math.ceil(partWidth * i), drawingArea.y, drawingArea.width / nbParts + 1, drawingArea.height + 1);
		}
		super.paintComponent(g);
	}
}
