/*
 * Puts plain text or the contents of a JTable on the system clipboard and reads plain text back
 * from it. For a table, setSystemClipboardTable builds both tab-delimited text and a basic RTF
 * table from the selected rows, or from all rows when nothing is selected, and wraps them in
 * CSVTransferable. That wrapper hands out the RTF as a byte stream for the text/rtf flavor and the
 * tab-delimited text for the string flavor. getSystemClipboardText returns null when the clipboard
 * holds no string content or reading it fails.
 */
package org.brametro.tools;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ClipboardToolbox {

    /**
     * Each of its three methods rebuilds the text/rtf flavor; when constructing it throws
     * ClassNotFoundException, only the string flavor is offered.
     */
    private static class CSVTransferable implements Transferable {
        private String tabDelimitedString;
        private String rtfString;

        public CSVTransferable(final String tabDelimitedString, final String rtfString) {
            this.tabDelimitedString = tabDelimitedString;
            this.rtfString = rtfString;
        }

        /**
         * Checks the RTF flavor first, then the string flavor; any other flavor raises
         * UnsupportedFlavorException.
         */
        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            try {
                DataFlavor rtfFlavor = new DataFlavor("text/rtf");
                if (rtfFlavor.equals(flavor)) {
                    return new ByteArrayInputStream(rtfString.getBytes());
                }
            } catch (ClassNotFoundException e) {
                // RTF flavor unavailable, fall back to plain text
            }
            if (DataFlavor.stringFlavor.equals(flavor)) {
                return tabDelimitedString;
            }
            throw new UnsupportedFlavorException(flavor);
        }

        public DataFlavor[] getTransferDataFlavors() {
            try {
                DataFlavor rtfFlavor = new DataFlavor("text/rtf");
                return new DataFlavor[] { rtfFlavor, DataFlavor.stringFlavor};
            } catch (ClassNotFoundException e) {
                return new DataFlavor[] { DataFlavor.stringFlavor};
            }
        }

        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            try {
                DataFlavor rtfFlavor = new DataFlavor("text/rtf");
                return rtfFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
            } catch (ClassNotFoundException e) {
                return DataFlavor.stringFlavor.equals(flavor);
            }
        }
    }

    public static void setSystemClipboardText(final String text) {
        StringSelection ss = new StringSelection(text);
        // A null owner means no callback is made when another application later replaces the
        // contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
    }

    public static void setSystemClipboardTable(final JTable table) {
        TableModel tableModel = table.getModel();
        int[] selectedRows = table.getSelectedRows();
        // An empty selection means every model row is copied in model order, without view-to-model
        // conversion.
        boolean copyAllRows = (selectedRows.length <= 0);
        int nbRows = copyAllRows ? tableModel.getRowCount() : selectedRows.length;
        int nbColumns = tableModel.getColumnCount();
        // Get tabs/newlines version
        StringBuffer sbTabDelimited = new StringBuffer();
        for (int iRow=0; iRow<nbRows; iRow++) {
            // Selected indices are in view order and are converted to model indices, so sorting or
            // filtering the table still maps them to the right model rows.
            int r = copyAllRows ? iRow : table.convertRowIndexToModel(selectedRows[iRow]);
            for (int c=0; c<nbColumns; c++) {
                if (c > 0) {
                    sbTabDelimited.append("\t");
                }
                Object value = tableModel.getValueAt(r, c);
                // Null cells and empty strings leave an empty field; a value containing a quote,
                // tab or newline is wrapped in quotes with inner quotes doubled, e.g. a"b becomes
                // "a""b".
                String str = (value == null) ? "" : String.valueOf(value);
                if (str.length() > 0) {
                    if (str.indexOf('"') < 0 && str.indexOf('\t') < 0 && str.indexOf('\n') < 0) {
                        sbTabDelimited.append(str);
                    } else {
                        sbTabDelimited.append('"');
                        sbTabDelimited.append(str.replaceAll("\"", "\"\""));
                        sbTabDelimited.append('"');
                    }
                }
            }
            // Every row, the last one included, ends with CRLF.
            sbTabDelimited.append("\r\n");
        }
        String tabDelimitedString = sbTabDelimited.toString();
        // Get RTF version (rudimentary table)
        StringBuffer sbRTF = new StringBuffer();
        sbRTF.append("{\\rtf1\\par ");
        for (int iRow=0; iRow<nbRows; iRow++) {
            int r = copyAllRows ? iRow : table.convertRowIndexToModel(selectedRows[iRow]);
            // Each RTF row declares its cell layout before its contents.
            sbRTF.append("\\trowd \\trgaph30\\trleft-30\\trrh262");
            int columnOffset = 0;
            for (int c=0; c<nbColumns; ++c) {
                int columnWidth = table.getColumnModel().getColumn(c).getWidth();
                // Cell right edges are cumulative, with pixel widths times 15 giving twips, so
                // columns 100 and 50 pixels wide yield \cellx1500 and \cellx2250.
                columnOffset += columnWidth * 15;
                sbRTF.append(new StringBuffer().append("\\cellx").append(Integer.toString(columnOffset)).toString());
            }
            sbRTF.append("");
            for (int c=0; c<nbColumns; ++c) {
                Object value = tableModel.getValueAt(r, c);
                String str = (value == null) ? "" : String.valueOf(value);
                // The first cell opens the row with in-table, right-aligned and font settings;
                // each later cell first closes the previous one with \cell.
                if (c == 0) {
                    sbRTF.append("\\intbl \\qr \\f0\\fs20 \\cf ");
                } else {
                    sbRTF.append("\\cell \\qr ");
                }
                sbRTF.append(str);
            }
            // Closes the last cell and then the row.
            sbRTF.append("\\cell \\intbl \\row");
        }
        sbRTF.append("}");
        String rtfString = sbRTF.toString();
        Transferable csvTransferable = new CSVTransferable(tabDelimitedString, rtfString);

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(csvTransferable, null);
    }

    public static String getSystemClipboardText() {
        // get the system clipboard
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

        try {
            // A null Transferable or one without a string flavor falls through to return null, as
            // do the read failures caught below.
            if (t != null) {
                // check if the Transferable provides a String
                if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    // return the String
                    String text = (String) t.getTransferData(DataFlavor.stringFlavor);
                    return text;
                }
            }
        } catch (UnsupportedFlavorException e) {
            // no action just go on
        } catch (IOException e) {
            // no action just go on
        }
        return null;
    }
}
