package janus.gui.viewer.plot.plots;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A panel holding the check boxes showing or hiding the x and y errors of a plot.
 */
public class JCheckBoxHolder extends JPanel {

    private JCheckBox jCheckBoxShowXErrors = new JCheckBox("show X errors");
    private JCheckBox jCheckBoxShowYErrors = new JCheckBox("show Y errors");

    public JCheckBoxHolder() {
        // Left-aligned with no gaps, so the two boxes sit flush against each other.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jCheckBoxShowXErrors.setName("JCheckBoxShowXErrors");
        jCheckBoxShowYErrors.setName("JCheckBoxShowYErrors");
        add(jCheckBoxShowXErrors);
        add(jCheckBoxShowYErrors);
    }

    public JCheckBox getJCheckBoxShowXErrors() {
        return jCheckBoxShowXErrors;
    }

    public JCheckBox getJCheckBoxShowYErrors() {
        return jCheckBoxShowYErrors;
    }

    /**
     * Loads the boxes: each is enabled when its errors are available.
     */
    public void setStates(boolean xAvailable, boolean showX, boolean yAvailable, boolean showY) {
        jCheckBoxShowXErrors.setEnabled(xAvailable);
        jCheckBoxShowXErrors.setSelected(showX);
        jCheckBoxShowYErrors.setEnabled(yAvailable);
        jCheckBoxShowYErrors.setSelected(showY);
    }

    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        // Swing calls setOpaque while the JPanel constructor runs, before the field initializers,
        // so the boxes can still be null here. Both are assigned together, so checking one covers
        // both.
        if (jCheckBoxShowXErrors != null) {
            jCheckBoxShowXErrors.setOpaque(isOpaque);
            jCheckBoxShowYErrors.setOpaque(isOpaque);
        }
    }
}
