/*
 * Lets the user pick a plot mark shape and size from two combo boxes, keeps both as bound bean
 * properties and shows the result in a preview renderer. A combo selection goes through
 * connPtoP1SetTarget or connPtoP2SetTarget into setPlotMarkSize or setPlotMarkShape, which fire a
 * property change. The handler then copies the property back into its combo and pushes it to the
 * preview. An outside call to a setter follows the same route from the property change onward. A
 * separate aligning flag for each link stops the combo update from echoing back into the setter.
 */
package janus.gui.viewer.plot.plots;

import janus.view.plot.PlotMark;

import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;

/**
 * Panel for choosing the shape and size of a plot mark, with a preview.
 */
public class PlotMarkChooser extends javax.swing.JPanel {
    private JComboBox ivjJComboBoxShape = null;
    private JComboBox ivjJComboBoxSize = null;
    private JLabel ivjJLabelShape = null;
    private JLabel ivjJLabelSize = null;
    private PlotMarkRenderer ivjPreviewPanel = null;
    /**
     * Starts as Integer 0, and the shape starts as null. initConnections replaces both with the
     * combos' initial selections.
     */
    private Integer fieldPlotMarkSize = new Integer(0);
    private PlotMark.PlotMarkShape fieldPlotMarkShape = null;
    private IvjEventHandler ivjEventHandler = new IvjEventHandler();
    protected transient PlotMarkListener aPlotMarkListener = null;

    /**
     * Item events from the combos drive the property setters; property events from this panel
     * itself drive the combos and the preview.
     */
    private class IvjEventHandler implements java.awt.event.ItemListener, java.beans.PropertyChangeListener {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            if (e.getSource() == PlotMarkChooser.this.getJComboBoxSize())
                connPtoP1SetTarget();
            if (e.getSource() == PlotMarkChooser.this.getJComboBoxShape())
                connPtoP2SetTarget();
        };
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // For each property name the combo is synchronised before the preview is updated. A
            // setter call whose old and new values are equal fires no event, so neither is
            // touched.
            if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkSize")))
                connPtoP1SetSource();
            if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkShape")))
                connPtoP2SetSource();
            if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkSize")))
                connPtoP4SetTarget();
            if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkShape")))
                connPtoP3SetTarget();
        };
    };
/**
 * Creates a new plot shape chooser
 */
public PlotMarkChooser() {
    super();
    initialize();
}
/**
 * Creates a new panel with the specified layout manager.
 * @param layout java.awt.LayoutManager
 */
public PlotMarkChooser(java.awt.LayoutManager layout) {
    // Passes the layout to JPanel only; initialize is not called here, so no children or listeners
    // are created.
    super(layout);
}
/**
 * Creates a new panel with the specified layout manager and buffering strategy.
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public PlotMarkChooser(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
}
/**
 * Creates a new panel with a double buffer
 * and a flow layout.
 * @param isDoubleBuffered boolean
 */
public PlotMarkChooser(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
}
/**
 * Set while either direction of the size link runs; the other direction sees the flag and returns,
 * which breaks the loop setter, property event, combo, item event, setter.
 */
private boolean ivjConnPtoP1Aligning = false;
/** connPtoP1SetSource:  (P.PlotMarkSize --> JComboBoxSize.selectedItem)
 */
private void connPtoP1SetSource() {
    try {
        if (ivjConnPtoP1Aligning == false) {
            ivjConnPtoP1Aligning = true;
            // Selecting the size fires an item event that reaches connPtoP1SetTarget while the
            // flag is still set, so the setter is not called a second time.
            this.getJComboBoxSize().setSelectedItem(getPlotMarkSize());
            ivjConnPtoP1Aligning = false;
        }
    } catch (java.lang.Throwable ivjExc) {
        // The flag is cleared on failure too; otherwise one exception would block this link from
        // then on.
        ivjConnPtoP1Aligning = false;
        handleException(ivjExc);
    }
}
/** connPtoP1SetTarget:  (JComboBoxSize.selectedItem --> P.PlotMarkSize)
 */
private void connPtoP1SetTarget() {
    try {
        if (ivjConnPtoP1Aligning == false) {
            ivjConnPtoP1Aligning = true;
            // Item events arrive for both deselection and selection, but both read the current
            // selection, which already holds the new item. The second call sets an equal value and
            // fires no property change. The cast requires the size model to hold Integer items;
            // any other type raises ClassCastException, which goes to handleException.
            setPlotMarkSize(((Integer) this.getJComboBoxSize().getSelectedItem()));
            ivjConnPtoP1Aligning = false;
        }
    } catch (java.lang.Throwable ivjExc) {
        ivjConnPtoP1Aligning = false;
        handleException(ivjExc);
    }
}
private boolean ivjConnPtoP2Aligning = false;
/** connPtoP2SetSource:  (P.PlotMarkShape --> JComboBoxShape.selectedItem)
 */
private void connPtoP2SetSource() {
    try {
        if (ivjConnPtoP2Aligning == false) {
            ivjConnPtoP2Aligning = true;
            this.getJComboBoxShape().setSelectedItem(getPlotMarkShape());
            ivjConnPtoP2Aligning = false;
        }
    } catch (java.lang.Throwable ivjExc) {
        ivjConnPtoP2Aligning = false;
        handleException(ivjExc);
    }
}
/** connPtoP2SetTarget:  (JComboBoxShape.selectedItem --> P.PlotMarkShape)
 */
private void connPtoP2SetTarget() {
    try {
        if (ivjConnPtoP2Aligning == false) {
            ivjConnPtoP2Aligning = true;
            // Same pattern as the size link, with the selection cast to PlotMarkShape.
            setPlotMarkShape(((PlotMark.PlotMarkShape) this.getJComboBoxShape().getSelectedItem()));
            ivjConnPtoP2Aligning = false;
        }
    } catch (java.lang.Throwable ivjExc) {
        ivjConnPtoP2Aligning = false;
        handleException(ivjExc);
    }
}
/**
 * connPtoP3SetTarget: (P.PlotMarkShape <--> PreviewPanel.plotMarkShape)
 */
private void connPtoP3SetTarget() {
    try {
        // Preview updates use no aligning flag; they set the renderer's value and repaint it each
        // time the property changes.
        getPreviewPanel().setPlotMarkShape(this.getPlotMarkShape());
        getPreviewPanel().repaint();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * connPtoP4SetTarget: (P.PlotMarkSize <--> PreviewPanel.plotMarkSize)
 */
private void connPtoP4SetTarget() {
    try {
        getPreviewPanel().setPlotMarkSize(this.getPlotMarkSize());
        getPreviewPanel().repaint();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}

/**
 * Return the JComboBoxShape property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboBoxShape() {
    if (ivjJComboBoxShape == null) {
        try {
            ivjJComboBoxShape = new javax.swing.JComboBox();
            ivjJComboBoxShape.setName("JComboBoxShape");
            // The same 50 by 23 preferred, minimum and maximum size keeps the layout from resizing
            // the combo.
            ivjJComboBoxShape.setPreferredSize(new java.awt.Dimension(50, 23));
            ivjJComboBoxShape.setMinimumSize(new java.awt.Dimension(50, 23));
            ivjJComboBoxShape.setMaximumSize(new java.awt.Dimension(50, 23));
            // Shapes come from PlotMark, and each list entry is drawn by a PlotMarkRenderer
            // instead of as text.
            ivjJComboBoxShape.setModel(new DefaultComboBoxModel(PlotMark.getAvailablesShapes()));
            ivjJComboBoxShape.setRenderer(new PlotMarkRenderer());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJComboBoxShape;
}
/**
 * Return the JComboBoxSize property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboBoxSize() {
    if (ivjJComboBoxSize == null) {
        try {
            ivjJComboBoxSize = new javax.swing.JComboBox();
            ivjJComboBoxSize.setName("JComboBoxSize");
            ivjJComboBoxSize.setPreferredSize(new java.awt.Dimension(50, 23));
            ivjJComboBoxSize.setMinimumSize(new java.awt.Dimension(50, 23));
            ivjJComboBoxSize.setMaximumSize(new java.awt.Dimension(50, 23));
            // At most 8 sizes are visible before the popup list scrolls.
            ivjJComboBoxSize.setMaximumRowCount(8);
            ivjJComboBoxSize.setModel(new javax.swing.DefaultComboBoxModel(PlotMark.getAvailablesSizes()));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJComboBoxSize;
}
/**
 * Return the JLabelShape property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelShape() {
    if (ivjJLabelShape == null) {
        try {
            ivjJLabelShape = new javax.swing.JLabel();
            ivjJLabelShape.setName("JLabelShape");
            ivjJLabelShape.setText("Shape : ");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJLabelShape;
}
/**
 * Return the JLabelSize property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelSize() {
    if (ivjJLabelSize == null) {
        try {
            ivjJLabelSize = new javax.swing.JLabel();
            ivjJLabelSize.setName("JLabelSize");
            ivjJLabelSize.setText("Size : ");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJLabelSize;
}
/**
 * Return the current plot mark
 */
public PlotMark getPlotMark() {
    // Builds a new PlotMark from the current shape and size on each call.
    return new PlotMark(getPlotMarkShape(), getPlotMarkSize());
}
/**
 * Return the value of the plot mark shape property.
 * @return PlotMark.PlotMarkShape
 */
public PlotMark.PlotMarkShape getPlotMarkShape() {
    return fieldPlotMarkShape;
}
/**
 * Return the value of the plot mark size property.
 * @return Integer
 */
public Integer getPlotMarkSize() {
    return fieldPlotMarkSize;
}

/**
 * Returns the PlotMarkRenderer.
 * @return PlotMarkRenderer
 */
private PlotMarkRenderer getPreviewPanel() {
    if (ivjPreviewPanel == null) {
        try {
            ivjPreviewPanel = new PlotMarkRenderer();
            ivjPreviewPanel.setName("PreviewPanel");
            // Fixed 50 by 50 area for the preview, which spans both rows of the layout.
            ivjPreviewPanel.setPreferredSize(new java.awt.Dimension(50, 50));
            ivjPreviewPanel.setMinimumSize(new java.awt.Dimension(50, 50));
            ivjPreviewPanel.setMaximumSize(new java.awt.Dimension(50, 50));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjPreviewPanel;
}
/**
 * Handle an exception
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
    // Every Throwable caught in this class ends up here and is passed to the application error
    // handler.
    janus.JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
    // Listeners are attached before the initial sync, so the property events that the sync fires
    // reach the handler.
    this.getJComboBoxSize().addItemListener(ivjEventHandler);
    this.addPropertyChangeListener(ivjEventHandler);
    this.getJComboBoxShape().addItemListener(ivjEventHandler);
    // Copies each combo's initial selection into its property. The aligning flag is set meanwhile,
    // so the resulting property event updates the preview but does not write back to the combo.
    connPtoP1SetTarget();
    connPtoP2SetTarget();
    // These explicit preview updates cover the case where a selection equals the current field
    // value and therefore fired no property event.
    connPtoP4SetTarget();
    connPtoP3SetTarget();
}
/**
 * Initialize the class.
 */
private void initialize() {
    java.awt.GridBagConstraints constraintsJLabelShape;
    java.awt.GridBagConstraints constraintsJLabelSize;
    java.awt.GridBagConstraints constraintsJComboBoxShape;
    java.awt.GridBagConstraints constraintsJComboBoxSize;
    java.awt.GridBagConstraints constraintsPreviewPanel;

    try {
        setName("PlotMarkChooser");
        setLayout(new java.awt.GridBagLayout());
        // Initial size only; labels go in column 0, combos in column 1 and the preview in column 2
        // across both rows.
        setSize(171, 58);

        constraintsJLabelShape = new java.awt.GridBagConstraints();
        constraintsJLabelShape.gridx = 0;
        constraintsJLabelShape.gridy = 0;
        constraintsJLabelShape.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsJLabelShape.insets = new Insets(4, 4, 4, 4);
        add(getJLabelShape(), constraintsJLabelShape);

        constraintsJLabelSize = new java.awt.GridBagConstraints();
        constraintsJLabelSize.gridx = 0;
        constraintsJLabelSize.gridy = 1;
        constraintsJLabelSize.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsJLabelSize.insets = new Insets(4, 4, 4, 4);
        add(getJLabelSize(), constraintsJLabelSize);

        constraintsJComboBoxShape = new java.awt.GridBagConstraints();
        constraintsJComboBoxShape.gridx = 1;
        constraintsJComboBoxShape.gridy = 0;
        constraintsJComboBoxShape.insets = new Insets(4, 4, 4, 4);
        add(getJComboBoxShape(), constraintsJComboBoxShape);

        constraintsJComboBoxSize = new java.awt.GridBagConstraints();
        constraintsJComboBoxSize.gridx = 1;
        constraintsJComboBoxSize.gridy = 1;
        constraintsJComboBoxSize.insets = new Insets(4, 4, 4, 4);
        add(getJComboBoxSize(), constraintsJComboBoxSize);

        constraintsPreviewPanel = new java.awt.GridBagConstraints();
        constraintsPreviewPanel.gridx = 2;
        constraintsPreviewPanel.gridy = 0;
        constraintsPreviewPanel.gridheight = 2;
        constraintsPreviewPanel.fill = java.awt.GridBagConstraints.NONE;
        constraintsPreviewPanel.insets = new Insets(4, 4, 4, 4);
        add(getPreviewPanel(), constraintsPreviewPanel);
        initConnections();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * main entrypoint - starts the part when it is run as an application
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
    try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JComponentTestBench testBench = new JComponentTestBench(new PlotMarkChooser());
        // Registers a test-bench button for setPlotMarkSize with the Integer 5, exercising the
        // direction from property to combo.
        testBench.addButton("setPlotMarkSize(5)", "setPlotMarkSize", Integer.class, new Integer(5));
        testBench.go();
    } catch (Throwable exception) {
        exception.printStackTrace(java.lang.System.out);
    }
}

public void setPlotMark(PlotMark plotMark) {
    // plotMark must be non-null. Shape and size are set separately, so up to two property events
    // fire, each only if its value changed.
    setPlotMarkShape(plotMark.getShape());
    setPlotMarkSize(plotMark.getSize());
}
/**
 * Set the value of the plot mark shape property.
 * @param plotMarkShape The current plot mark shape.
 */
public void setPlotMarkShape(PlotMark.PlotMarkShape plotMarkShape) {
    PlotMark.PlotMarkShape oldValue = fieldPlotMarkShape;
    fieldPlotMarkShape = plotMarkShape;
    // Bound property: listeners, including the internal handler, receive the old and new shape. No
    // event fires when the two are equal and non-null.
    firePropertyChange("plotMarkShape", oldValue, plotMarkShape);
}
/**
 * Set the value of the plot mark size property.
 * @param plotMarkSize The current plot mark size.
 */
public void setPlotMarkSize(Integer plotMarkSize) {
    Integer oldValue = fieldPlotMarkSize;
    fieldPlotMarkSize = plotMarkSize;
    // Bound property like the shape. Before initConnections runs, the old value is Integer 0, so a
    // first size of 0 fires nothing.
    firePropertyChange("plotMarkSize", oldValue, plotMarkSize);
}

}
