/*
 * Keeps a most-recent-first list of at most ten connection ids and shows one menu item per id. The
 * list is stored as strings under the "browser.recents" setting. Construction loads that setting,
 * builds the items and registers with the connection pool, so pool events of type 1 call put.
 * Every change to the list (put, clear) saves the setting and then rebuilds the items, keeping the
 * two in the same order. Choosing an item asks the pool to add that connection, and a connection
 * failure opens an error dialog.
 */
package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.database.UnknownDatabaseLevelId;
import janus.gui.connection.ConnectionExceptionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import org.brametro.settings.Settings;

/**
 * Un menu déroulant affichant les bases récemment ouvertes.
 */
public class BasesRecentMenu extends javax.swing.JMenu
    implements JanisConnectionsPoolListener {
    
    /*
     * Logger
     */
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(BasesRecentMenu.class);
    
    /**
     * Null until a listener registers; the multicaster folds several listeners into this single
     * reference.
     */
    protected transient BasesRecentMenuListener aBasesRecentMenuListener = null;
    /**
     * Upper bound applied by put when a new id is added.
     */
    private static final int MAX_RECENTS = 10;
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    /**
     * Shared by every item that updateMenu creates, so each selection goes straight to
     * handleActionEvent.
     */
    private java.awt.event.ActionListener menuItemListener = new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            handleActionEvent(e);
        };
    };
    /*
     * Derniers éléments gérés.
     * Persistant dans settings.
     */
    private Vector basesRecentVector = new Vector(); 
/**
 * BasesRecentMenu constructor.
 */
public BasesRecentMenu() {
    // The order matters: initialize fills the list from settings before the pool can call put
    // through this listener.
    super();
    initialize();
    JanisConnectionsPool.addListener(this);
}

/**
 * Method to support listener events.
 * @param newListener BasesRecentMenuListener
 */
public void addBasesRecentMenuListener(BasesRecentMenuListener newListener) {
    aBasesRecentMenuListener = BasesRecentMenuEventMulticaster.add(aBasesRecentMenuListener, newListener);
}

public void clear() {
    // Swaps in a new empty vector rather than emptying the old one; the saved setting becomes an
    // empty list and the menu loses all its items.
    basesRecentVector = new Vector();
    saveSettings();
    updateMenu();    
}

private void connEtoC1(java.awt.event.ActionEvent arg1) {
    try {
        // Routes the menu's own action events through the same handler, with any Throwable passed
        // to the error handler instead of reaching Swing.
        this.handleActionEvent(arg1);
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}

/**
 * Fire to listeners
 * @param event BasesRecentMenuEvent
 */
protected void fireOnBasesRecentMenuEvent(BasesRecentMenuEvent event) {
    // No listener has registered, so there is no one to notify.
    if (aBasesRecentMenuListener == null) {
        return;
    }
    aBasesRecentMenuListener.onBasesRecentMenuEvent(event);
}

private void handleActionEvent(ActionEvent e) {
    final Object src = e.getSource();
    // Returns early unless the source is a BasesRecentMenuItem, because only such items carry a
    // connection id.
    if (!(src instanceof BasesRecentMenuItem)) return;
    BasesRecentMenuItem mi = (BasesRecentMenuItem)src;
    JanisConnectionId connId = mi.getConnectionId();
    try {
         // The list is not changed here; if the pool then raises a type-1 event, put moves this id
         // to the top.
         JanisConnectionsPool.add(connId, true, true);
       } catch (JanisConnectionException jce) {
           ConnectionExceptionDialog.showConnectionException(this, jce, "Load base error");
       }
    
}

private void handleException(java.lang.Throwable exception) {
    JanisErrorHandler.catchError(exception);
}

private void initConnections() throws Exception {
    addActionListener(ivjEventHandler);
}

private void initialize() {
    try {
        this.setName("BasesRecentMenu");
        this.setMnemonic('R');
        this.setText("Recents");
        initConnections();

    } catch (Throwable ivjExc) {
        handleException(ivjExc);
    }
    // Runs even if the setup above failed, so saved recents still load.
    initialSettings();
    updateMenu();    
}

private void initialSettings() {
    // Stored strings are in most-recent-first order, so adding them in sequence keeps that order.
    Vector stringVector = Settings.getStringVector("browser.recents");
    Iterator it = stringVector.iterator();
    while (it.hasNext()) {
        String s = (String)it.next();
        try{
            JanisConnectionId connId = JanisConnectionIdFactory.buildFromString(s);
            basesRecentVector.add(connId);
        } catch (UnknownDatabaseLevelId e) {
            // The bad entry is skipped; it stays in the setting until the next put or clear saves
            // the filtered list.
            logger.error("Settings browser.recents contains a bad value : ["+s+"]");
        }
    }    
}
/**
 * Standalone harness that places the menu in a frame and widens the frame by its insets.
 */
public static void main(String[] args) {
    try {
        JFrame frame = new JFrame();
        BasesRecentMenu aBasesRecentMenu;
        aBasesRecentMenu = new BasesRecentMenu();
        /* Add a WindowListener for the close box if the test panel
           is running standalone */
        frame.setContentPane(aBasesRecentMenu);
        frame.setSize(aBasesRecentMenu.getSize());
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            };
        });
        java.awt.Insets insets = frame.getInsets();
        frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
        frame.setVisible(true);
    } catch (Throwable exception) {
        System.err.println("Exception occurred in main() of janus.gui.chart.BasesRecentMenu");
        exception.printStackTrace(System.out);
    }
}

public void onConnectionsPoolEvent(JanisConnectionsPoolEvent e) {
    switch (e.getType()) {
      // Only type 1 updates the list; every other event type is ignored.
      case 1: {
          put(e.getConnectionId());
          break;
        }
      default:
        break;
    }
    
}
public void put(JanisConnectionId connId) {
    // Uses JanisConnectionId equality: with [A,B,C], put(B) gives [B,A,C] and the size does not
    // change.
    if (basesRecentVector.contains(connId)) {
        basesRecentVector.remove(connId);
        basesRecentVector.insertElementAt(connId, 0);
    } else {
        basesRecentVector.insertElementAt(connId, 0);
        // A new id at the front can push the size to eleven; the oldest entries are dropped from
        // the end until ten remain.
        while (basesRecentVector.size()>MAX_RECENTS) {
            basesRecentVector.removeElementAt(basesRecentVector.size()-1);
        }
    }
    saveSettings();
    updateMenu();    
}
/**
 * Method to support listener events.
 * @param newListener BasesRecentMenuListener
 */
public void removeBasesRecentMenuListener(BasesRecentMenuListener newListener) {
    aBasesRecentMenuListener = BasesRecentMenuEventMulticaster.remove(aBasesRecentMenuListener, newListener);
}

private void saveSettings() {
    Vector stringVector = new Vector();
    Iterator it = basesRecentVector.iterator();
    while (it.hasNext()) {
        JanisConnectionId connId = (JanisConnectionId)it.next();
        // Saved in external form, the same string form that initialSettings parses back.
        stringVector.add(connId.toExternalForm());
    }
    Settings.setStringVector("browser.recents", stringVector);
    Settings.save();
}

private void updateMenu() {
    // Clears the old items first so the rebuild does not add duplicates.
    removeAll();
    Iterator it = basesRecentVector.iterator();
    while (it.hasNext()) {
        JanisConnectionId connId = (JanisConnectionId)it.next();
        BasesRecentMenuItem brmi = new BasesRecentMenuItem(connId);
        brmi.addActionListener(this.menuItemListener);
        add(brmi);
    }
    
}
class IvjEventHandler implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (e.getSource() == BasesRecentMenu.this) 
            connEtoC1(e);
    }
}

}
