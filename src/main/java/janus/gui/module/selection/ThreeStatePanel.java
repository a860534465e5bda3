/*
 * Shows one checkbox per producer bit of a ThreeState in a left-aligned row and keeps them in a
 * map keyed by ProducerBit. updateComponentWithThreeState shows only the boxes for the state's
 * producer types, ticks them from its selected bits and sets the enabled flag and tooltip. The
 * enabled, foreground and background setters are overridden to pass each value on to every
 * checkbox, so a subclass such as ThreeStateEditor can style the whole row with one call.
 */
package janus.gui.module.selection;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * JPanel with checkboxes for managing a ThreeState
 */
public

class ThreeStatePanel extends JPanel {


    protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    /**
     * hashmap to store the currently lazily created checkboxes
     */
    protected Map producerBitCheckboxesMap ;

    /**  Constructor for the ThreeStatePanel object */
    public
    ThreeStatePanel() {
        initialize();
    }

    /**
     * Runs from the constructor and creates the map before any checkbox is asked for; the explicit
     * indexes fix the order on screen, which the HashMap's iteration order does not follow.
     */
    private void initialize() {
        setOpaque(true);
        producerBitCheckboxesMap = new HashMap();
        setBorder(noFocusBorder);
        setLayout(new java.awt.FlowLayout(0,0,0)); // left aligned, no gaps
        add(getProducerBitCheckbox(ThreeState.PLOT_PRODUCER_BIT), 0);
        add(getProducerBitCheckbox(ThreeState.DECAYPATH_PRODUCER_BIT), 1);
        add(getProducerBitCheckbox(ThreeState.MAPPLOT_PRODUCER_BIT), 2);
        add(getProducerBitCheckbox(ThreeState.TABLE_PRODUCER_BIT), 3);
        add(getProducerBitCheckbox(ThreeState.TABLESIMPLE_PRODUCER_BIT), 4);
        add(getProducerBitCheckbox(ThreeState.INFO_PRODUCER_BIT), 5);
    }

    /**
     * Gets the producerBitCheckbox attribute of the ThreeStatePanel
     * object
     *
     * @param pb
     * @return The producerBitCheckbox value
     */
    protected JCheckBox getProducerBitCheckbox(janus.gui.module.selection.ThreeState.ProducerBit pb) {
        // Returns the cached checkbox for pb if there is one, otherwise creates one labelled with
        // pb's toString and caches it, so asking twice for the same bit gives the same box.
        if (producerBitCheckboxesMap.containsKey(pb)) {
            return (JCheckBox)producerBitCheckboxesMap.get(pb);
        }
        JCheckBox result = new JCheckBox(pb.toString());
        // Transparent, with a small left and right inset, so the panel's background shows through
        // and the boxes sit close together.
        result.setBorder(new EmptyBorder(0,2,0,4));
        result.setOpaque(false);
        result.setVisible(true);
        producerBitCheckboxesMap.put(pb, result);
        return result;
    }

    protected void updateComponentWithThreeState(ThreeState ts) {
        setEnabled(ts.isEnabled());
        for (Iterator ti = producerBitCheckboxesMap.entrySet().iterator();
                ti.hasNext();) {
            Map.Entry      e = (Map.Entry)ti.next();
            ThreeState.ProducerBit pb = (ThreeState.ProducerBit)e.getKey();
            JCheckBox      cb = (JCheckBox)e.getValue();
            // A box is shown only if the state lists its bit among its producer types; its tick
            // comes from isSelected even when it is hidden.
            cb.setVisible(ts.getProducerTypes().contains(pb));
            cb.setSelected(ts.isSelected(pb));
            // Lays the panel out again at once so the visible boxes close up around hidden ones;
            // this runs once per map entry.
            getLayout().layoutContainer(this); // HACK, to realign the
                        // cb (which are set invisible above)
        }
        setToolTipText(ts.getToolTipText());
    }

    /**
     * Sets the enabled attribute of the ThreeStatePanel object
     *
     * @param enabled  The new enabled value
     */
    public void setEnabled(boolean enabled) {
	    super.setEnabled(enabled);
        // The null check is needed because the JPanel constructor can call these overridden
        // setters before initialize has created the map.
        if (producerBitCheckboxesMap != null) {
            for (Iterator ti = producerBitCheckboxesMap.values().iterator();
                    ti.hasNext();) {
                JCheckBox      cb = (JCheckBox)ti.next();
                cb.setEnabled(enabled);
            }
        }
	}



	/**
	 * Same null guard as setEnabled; each checkbox takes the new foreground colour for its label.
	 */
	public void setForeground(Color fg) {
	    super.setForeground(fg);
	    if (producerBitCheckboxesMap != null) {
	        for (Iterator ti = producerBitCheckboxesMap.values().iterator();
	                ti.hasNext();) {
	            JCheckBox      cb = (JCheckBox) ti.next();
	            cb.setForeground(fg);
	        }
	    }
	}

	/**
	 * Passes the colour to each checkbox, but since they are not opaque it is the panel's own
	 * background that is painted behind them.
	 */
	public void setBackground(Color bg) {
	    super.setBackground(bg);
	    if (producerBitCheckboxesMap != null) {
	        for (Iterator ti = producerBitCheckboxesMap.values().iterator();
	                ti.hasNext();) {
	            JCheckBox      cb = (JCheckBox) ti.next();
	            cb.setBackground(bg);
	        }
	    }
	}

}
