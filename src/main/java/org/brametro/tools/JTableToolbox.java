package org.brametro.tools;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * This class implements a set of useful methods for {@link javax.swing.JTable}.
 * 
 */
public class JTableToolbox {

	private static final Logger logger = Logger.getLogger(JTableToolbox.class);

	private JTableToolbox() {
	}
	
	/**
	 * This method closes the cell editor (if any) for a table.
	 * It must be called before data are exported from the JTable
	 * model so that the value currently edited will be taken into
	 * account
	 */
	public static void closeCellEditor(JTable table, boolean validate) {
		// cancel any current cell editing
		TableCellEditor tce = null;
		if (table.isEditing()) {
			tce = table.getCellEditor();
		}

		if (tce != null) {
			if(validate) {
				tce.stopCellEditing();
			} else {
				tce.cancelCellEditing();
			}
		}
	}		

	/**
	 * This method setups tooltips on table columns.
	 */
	public static void setupColumnTooltips(JTable table, Map tipsMap) {
		JTableHeader header = table.getTableHeader();
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		Iterator it = tipsMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			TableColumn tc = (TableColumn)mapEntry.getKey();
			Object o = mapEntry.getValue();
			if( o != null) {
				tips.setToolTip(tc, o.toString());
			}
		}
		header.addMouseMotionListener(tips);
	}

	/**
	 * This method resizes all columns so the width is widest possible according
	 * to the content to be displayed.
	 */
	public static void sizeAllColumnsWidthToFit(JTable jTable, int iSpacingColumn, int viewportExtendWidth) {
		if(jTable == null) {
			logger.warn("jTable null");
			return;
		}
		int newWidths[] = new int[jTable.getColumnCount()];
		for(int c=0; c<jTable.getColumnCount(); ++c) {
			TableColumn tc = jTable.getColumnModel().getColumn(c);
			if(tc == null) {
				logger.warn("tc null (c=" + c + ")");
			} else {
				int fitWidth = tc.getMinWidth();
				try {
					// For multi-line headers
					if(tc.getHeaderValue() != null) {
						// A header value that is not a String is logged and then fails on the
						// cast. The catch below skips only the header measurement for that column.
						if(!(tc.getHeaderValue() instanceof String)) {
							logger.warn("tc.getHeaderValue() returned a " + tc.getHeaderValue().getClass());
						}
						String multiLineHeaderValue = (String)tc.getHeaderValue();
						if(multiLineHeaderValue != null) {					
							// Each line of a multi-line header is measured on its own, and the
							// widest line counts.
							StringTokenizer st = new StringTokenizer(multiLineHeaderValue, "\n");
							while(st.hasMoreTokens()) {
								String headerValue = st.nextToken();
								TableCellRenderer thr = tc.getHeaderRenderer();
								if(thr == null) {
									thr = jTable.getDefaultRenderer(String.class);
								}
								
								if(thr == null) {
									logger.warn("thr null (c=" + c + ")");
								} else {
									// Row -1 marks a header cell for the renderer.
									Component renderer = thr.getTableCellRendererComponent(jTable, headerValue, false, false, -1, c);
									if(renderer == null) {
										logger.warn("renderer null (c=" + c + ")");
									} else {
										int w = renderer.getPreferredSize().width;
										if( w > fitWidth) {
											fitWidth = w;
										}
									}
								}
							}
						}
					}
				} catch(Throwable t) {
					logger.error(t);
				}

				// For cell contents
				final int maxRow = 500;
				// Only the first 500 rows are measured to limit the cost on large tables.
				int usedRows = Math.min(jTable.getRowCount(), maxRow);
				for(int r=0; r<usedRows; ++r) {
					Object cellValue = jTable.getValueAt(r, c);
					if(cellValue != null) {
						TableCellRenderer tcr = jTable.getCellRenderer(r, c);
						if(tcr == null) {
							logger.warn("tcr null (r=" + r + ", c=" + c + ")");
						} else {
							Component renderer = tcr.getTableCellRendererComponent(jTable, cellValue, false, false, r, c);
							if(renderer == null) {
								logger.warn("renderer null (r=" + r + ", c=" + c + ")");
							} else {
								int w = renderer.getPreferredSize().width;
								// Cells of 1000 pixels or more are ignored, so one huge value
								// cannot widen the column. The 800-pixel cap below applies after
								// the 10-pixel margin. For example, a widest cell of 795 gives
								// 805, which is capped to 800.
								if( w > fitWidth && w < 1000) {
									fitWidth = w;
								}
								if(w > 1000) {
									logger.debug("Col" + c + ", Row" + r + " = " + w + " (renderer " + renderer + ")");
								}
							}
						}
					}
				}
				fitWidth += 10;
				final int maxWidth = 800;
				if(fitWidth > maxWidth) {
					fitWidth = maxWidth;
				}
				newWidths[c] = fitWidth;
			}
		}

		if(iSpacingColumn >= 0) {
			int otherColumnsTotalWidth = 0;
			for(int i=0; i<jTable.getColumnCount(); ++i) {
				if(i!= iSpacingColumn) {
					otherColumnsTotalWidth += newWidths[i];
				}
			}
			logger.debug("viewportExtendWidth=" + viewportExtendWidth);
			logger.debug("getWidth=" + jTable.getWidth());
			logger.debug("getPreferredSize=" + jTable.getPreferredSize().width);
			logger.debug("getPreferredScrollableViewportSize=" + jTable.getPreferredScrollableViewportSize().width);
			int spacingColumnWidth = viewportExtendWidth - otherColumnsTotalWidth;
			if(spacingColumnWidth > newWidths[iSpacingColumn]) {
				newWidths[iSpacingColumn] = spacingColumnWidth;
			}
		}

		// Now resize the columns
		for(int c=0; c<jTable.getColumnCount(); ++c) {
			TableColumn tc = jTable.getColumnModel().getColumn(c);
			// The max and min limits are widened first so that setPreferredWidth and setWidth are
			// not clamped back to the old limits.
			if(newWidths[c] > tc.getMaxWidth()) {
				tc.setMaxWidth(newWidths[c]);
			}
			if(newWidths[c] < tc.getMinWidth()) {
				tc.setMinWidth(newWidths[c]);
			}
			tc.setPreferredWidth(newWidths[c]);
			tc.setWidth(newWidths[c]);
		}
	}

	public static class ColumnHeaderToolTips extends MouseMotionAdapter { 
		// Current column whose tooltip is being displayed.
		// This variable is used to minimize the calls to setToolTipText().
		TableColumn curCol;

		// Maps TableColumn objects to tooltips
		Map tips = new HashMap();

		// If tooltip is null, removes any tooltip text.
		public void setToolTip(TableColumn col, String tooltip) {
			if(tooltip == null) {
				tips.remove(col);
			} else {
				tips.put(col, tooltip);
			}
		}

		public void mouseMoved(MouseEvent evt) {
			TableColumn col = null;
			JTableHeader header = (JTableHeader) evt.getSource();
			JTable table = header.getTable();
			TableColumnModel colModel = table.getColumnModel();
			int vColIndex = colModel.getColumnIndexAtX(evt.getX());

			// col stays null when the pointer is not over any column header
			if (vColIndex >= 0) {
				col = colModel.getColumn(vColIndex);
			}

			// Tooltip text is only updated when the pointer moves to another column. A column with
			// no tip, or no column at all, clears the tooltip.
			if (col != curCol) {
				header.setToolTipText((String)tips.get(col));
				curCol = col; 
			}
		}
	}

}
