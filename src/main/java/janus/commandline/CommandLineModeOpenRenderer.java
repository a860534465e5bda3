/*
 * Opens a standalone Renderer window on refs given on the command line. setRefsSet must be called
 * before launchMode. launchMode opens a read connection for each connection id in the refs, wraps
 * each in a cached connection, merges them into one multiplexer and shows the Renderer on the
 * refs. Closing that window ends the JVM.
 */
package janus.commandline;

import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisReadConnectionsMux;
import janus.connection.store.JanisCachedReadConnection;
import janus.db.JanisIdSet;
import janus.db.RelativesRefsSet;
import janus.gui.module.mframe.Renderer;
import janus.gui.module.selection.ThreeState;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

/**
 * Open Renderer mode
 */
public class CommandLineModeOpenRenderer extends CommandLineMode {
    private RelativesRefsSet refsSet;
    private Frame mainFrame;
    
    public CommandLineModeOpenRenderer(String[] launchingArgs) {
        super(launchingArgs);
    }
    
    public void setRefsSet(RelativesRefsSet refsSet) {
        this.refsSet = refsSet;
    }
    
    protected void checkOptions() {
    }

    /**
     * An empty refs set only prints an error and returns, before any GUI setup, so getMainFrame
     * stays null.
     */
    protected void launchMode() throws ExceptionInInitializerError {
        if (refsSet.isEmpty()) {
            System.err.println("Can't open empty refs");
            return;
        }
        
        setupForGui();
        
        if (options.isVerbose()) {
            System.out.println("Opening " + refsSet.toShortString());
        }
        
        JanisReadConnectionsMux readConnections = new JanisReadConnectionsMux();
        
        // The ids returned by getIds(0) are each cast to JanisConnectionId below, so every element
        // must be one.
        JanisIdSet connectionIdsSet = refsSet.getIds(0);
        for(Iterator it = connectionIdsSet.iterator() ; it.hasNext() ; ) {
            JanisConnectionId connId = (JanisConnectionId) it.next();
            JanisReadConnection conn = openConnection(connId);
            // If any single connection fails to open, the process exits with status -1 before a
            // window is built.
            if (conn == null) {
                System.exit(-1);
            }
            JanisCachedReadConnection cachedConn = new JanisCachedReadConnection(conn);
            readConnections.addReadConnection(cachedConn);
        }
        
        Renderer aRenderer = new Renderer(readConnections);
        // This window is the application's only frame in this mode, so closing it exits with
        // status 0.
        aRenderer.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        aRenderer.openRefs(refsSet);
        
        aRenderer.getSelectionComponent().showAll(ThreeState.PLOT_PRODUCER_BIT);
        
        aRenderer.setVisible(true);
        
        mainFrame = aRenderer;
    }

    public Frame getMainFrame() {
        return mainFrame;
    }
}
