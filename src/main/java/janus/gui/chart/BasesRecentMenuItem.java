/*
 * Menu item tied to one connection id: it shows the id's label, gives the full id text as its
 * tooltip, and hands the id back to the click handler.
 */
package janus.gui.chart;

import janus.connection.JanisConnectionId;

import javax.swing.JMenuItem;

/**
 * An item of the BasesRecentMenu: a connection, shown by its label.
 */
public class BasesRecentMenuItem extends JMenuItem {

    public static final long serialVersionUID = 5350643909130537284L;

    private JanisConnectionId connectionId;

    public BasesRecentMenuItem(JanisConnectionId connectionId) {
        super(connectionId.getLabel());
        this.connectionId = connectionId;
        setToolTipText(connectionId.toString());
    }

    public JanisConnectionId getConnectionId() {
        return connectionId;
    }
}
