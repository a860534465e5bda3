/*
 * Starts the default graphical mode. It prepares the GUI, may check for an update, builds and
 * shows the Browser frame, initializes connections from settings, selects the first database tree
 * node, and logs the startup time. The Browser frame is stored so that getMainFrame can return it,
 * and the field stays null until launchMode has finished.
 */
package janus.commandline;

import janus.Janis;
import janus.connection.pool.JanisConnectionsPool;
import janus.gui.chart.Browser;

import java.awt.Frame;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * Standard Gui mode
 */
public class CommandLineModeGui extends CommandLineMode {
    private static final Logger logger = Logger.getLogger(CommandLineModeGui.class);
    
    private Frame mainFrame;
    
    public CommandLineModeGui(String[] launchingArgs) {
        super(launchingArgs);
    }

    protected void checkOptions() {
    }

    protected void launchMode() throws IllegalArgumentException {
        setupForGui();
        
        // The update check runs before the Browser is built, so it happens before the main window
        // appears.
        liveUpdate();

        Browser browser = new Browser();

        browser.initialSettings();

        browser.getFrame().setVisible(true);

        // Initialization of JANIS connections
        JanisConnectionsPool.getInstance().initFromSettings(true);
        
        browser.initialDatabaseTreeSelection();
        
        mainFrame = browser.getFrame();
        
        // startTime is inherited, and the result is the elapsed milliseconds since it was set: a
        // startTime of 1000 read at 3500 logs 2500 ms.
        long startingTime = System.currentTimeMillis() - startTime;
        logger.info("JANIS started in " + startingTime + " ms");
    }
    
    public Frame getMainFrame() {
        return mainFrame;
    }
    
    /**
     * Checks for an update only when the setting live_update.auto is true. It catches every
     * Throwable, including Errors, and only logs and prints it, so a failed check never stops the
     * GUI launch.
     */
    private void liveUpdate() {
        try {
            boolean autoLiveUpdate = Settings.getBoolean("live_update.auto");
            if (autoLiveUpdate) {
                Janis.checkUpdate(false);
            }
        } catch (Throwable t) {
            logger.error("Update : EXCEPTION !", t);
            t.printStackTrace();
        } 
    }
}
