/*
 * Read-only help page listing the tokens an automatic text may use. The constructor turns each row
 * of PATTERNS into a line made of the token in "${ }", a tab and its description, adds a closing
 * note on the parenthesised form, and shows the result in a non-editable, scrollable text area.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Lists the patterns an automatic text may use: "${token}" is replaced by the value, and
 * "$(token)" by the value between parentheses (both by nothing when there is no value).
 */
public class PatternsPage extends JPanel {

    /**
     * Each row is {token, description}; adding a row here adds a line to the page, in array order.
     */
    private static final String[][] PATTERNS = {
        { "base", "base of the data" },
        { "datatype", "data type" },
        { "dataset", "data set" },
        { "category", "category" },
        { "material", "material" },
        { "datablock", "data block" },
        { "data", "data" },
        { "x_symbol", "symbol of the x axis variable" },
        { "x_name", "name of the x axis variable" },
        { "x_unit", "unit of the x axis" },
        { "y_symbol", "symbol of the y axis dimension" },
        { "y_name", "name of the y axis dimension" },
        { "y_unit", "unit of the y axis" },
    };

    public PatternsPage() {
        super(new BorderLayout());
        JTextArea jTextArea = new JTextArea();
        jTextArea.setEditable(false);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < PATTERNS.length; i++) {
            // For the first row this gives "${base}", a tab, then "base of the data".
            sb.append("${").append(PATTERNS[i][0]).append("}\t").append(PATTERNS[i][1]).append("\n");
        }
        sb.append("\n$(token) : the value between parentheses\n");
        jTextArea.setText(sb.toString());
        // Puts the caret at the start so the scroll pane opens on the first line rather than the
        // last.
        jTextArea.setCaretPosition(0);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(new JScrollPane(jTextArea), BorderLayout.CENTER);
    }
}
