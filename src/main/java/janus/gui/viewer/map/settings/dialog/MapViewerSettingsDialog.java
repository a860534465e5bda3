package janus.gui.viewer.map.settings.dialog;

import janus.JanisErrorHandler;
import janus.gui.viewer.map.MapViewer;
import janus.gui.viewer.map.settings.MapViewerAvailableSettings;
import janus.gui.viewer.map.settings.MapViewerSettings;
import janus.gui.viewer.plot.settings.dialog.JManagedText;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Settings dialog of a map viewer: its title and axis labels. The pages edit the viewer's own
 * settings; Cancel gives back the copy taken by linkTo, OK stores the edited settings under
 * their key.
 */
public class MapViewerSettingsDialog extends JDialog {

    private MapViewer mapViewer;
    /**
     * This is the viewer's own settings object, not a copy, so edits made in the pages reach the
     * viewer at once.
     */
    private MapViewerSettings mapViewerSettings;
    /**
     * This snapshot is taken by linkTo before any page can edit; Cancel hands it back to the
     * viewer.
     */
    private MapViewerSettings originalMapViewerSettings;
    private JManagedText jManagedTextTitle = new JManagedText();
    private JManagedText jManagedTextXAxisLabel = new JManagedText();
    private JManagedText jManagedTextYAxisLabel = new JManagedText();

    public MapViewerSettingsDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setName("MapViewerSettingsDialog");
        setTitle("Map viewer settings");
        JTabbedPane jTabbedPane = new JTabbedPane();
        jTabbedPane.addTab("Title", jManagedTextTitle);
        jTabbedPane.addTab("X axis", jManagedTextXAxisLabel);
        jTabbedPane.addTab("Y axis", jManagedTextYAxisLabel);
        JButton jButtonOK = new JButton("OK");
        JButton jButtonCancel = new JButton("Cancel");
        // Any Throwable from the handler goes to JanisErrorHandler instead of the event thread;
        // when it is thrown, dispose is not reached and the dialog stays open.
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    onOK();
                } catch (Throwable t) {
                    JanisErrorHandler.catchError(t);
                }
            }
        });
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    onCancel();
                } catch (Throwable t) {
                    JanisErrorHandler.catchError(t);
                }
            }
        });
        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabbedPane, BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
        setSize(480, 360);
    }

    /**
     * Shows the settings of the map viewer; must be called before the dialog is shown.
     */
    public void linkTo(MapViewer mapViewer) {
        // If linkTo was never called, mapViewer is null and OK or Cancel throws
        // NullPointerException, which the button handlers pass to JanisErrorHandler.
        this.mapViewer = mapViewer;
        this.mapViewerSettings = mapViewer.getMapViewerSettings();
        // The copy must be made before the pages get the text settings, because the pages edit the
        // shared sub-objects in place.
        this.originalMapViewerSettings = new MapViewerSettings(mapViewerSettings);
        jManagedTextTitle.setTextSettings(mapViewerSettings.getStrings().getTitle());
        jManagedTextXAxisLabel.setTextSettings(mapViewerSettings.getStrings().getXAxisLabel());
        jManagedTextYAxisLabel.setTextSettings(mapViewerSettings.getStrings().getYAxisLabel());
    }

    public void onOK() {
        // The viewer gets back the same object it handed out, now edited; settingsUpdated then
        // stores it in the registry.
        mapViewer.setMapViewerSettings(mapViewerSettings);
        MapViewerAvailableSettings.getInstance().settingsUpdated(mapViewerSettings);
        dispose();
    }

    public void onCancel() {
        // After Cancel the viewer holds the snapshot, a different object from the one it handed to
        // linkTo.
        mapViewer.setMapViewerSettings(originalMapViewerSettings);
        dispose();
    }
}
