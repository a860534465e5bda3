/*
 * A popup menu holding one BubbleComponent, created with the popup and placed at the centre of a
 * BorderLayout so it fills the popup; getBubbleComponent hands it out for filling.
 */
package janus.gui.chart.chartview;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * The popup showing the details of the MiniMaterial under the mouse.
 */
public class MiniMaterialBubble extends JPopupMenu {

    public static final long serialVersionUID = 5350643909130537284L;

    private BubbleComponent bubbleComponent = new BubbleComponent();

    public MiniMaterialBubble(String label) {
        super(label);
        setLayout(new BorderLayout());
        add(bubbleComponent, BorderLayout.CENTER);
    }

    public BubbleComponent getBubbleComponent() {
        return bubbleComponent;
    }
}
