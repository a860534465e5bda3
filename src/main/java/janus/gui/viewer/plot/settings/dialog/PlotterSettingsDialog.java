/*
 * Dialog with three tabs editing the plotter's title and axis label texts, a fourth tab for the
 * plots scheme, and OK and Cancel buttons. linkTo must run before the dialog is shown: it takes
 * the plotter's live settings object, keeps a copy, and hands each page the live parts, so edits
 * act on them directly. OK reapplies the edited object to the plotter and passes it to
 * PlotterAvailableSettings, and Cancel reapplies the copy; both then dispose the dialog.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;
import janus.gui.viewer.plot.Plotter;
import janus.gui.viewer.plot.settings.PlotterAvailableSettings;
import janus.gui.viewer.plot.settings.PlotterSettings;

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
 * Settings dialog of a plotter: its title, its axis labels and the scheme of its plots. The
 * pages edit the plotter's own settings; Cancel gives back the copy taken by linkTo, OK stores
 * the edited settings under their key.
 */
public class PlotterSettingsDialog extends JDialog {

    private Plotter plotter;
    /**
     * The plotter's own settings object, which the text pages change directly.
     */
    private PlotterSettings plotterSettings;
    /**
     * Snapshot made in linkTo before any page is bound; nothing writes to it afterwards.
     */
    private PlotterSettings originalPlotterSettings;
    private JManagedText jManagedTextTitle = new JManagedText();
    private JManagedText jManagedTextXAxisLabel = new JManagedText();
    private JManagedText jManagedTextYAxisLabel = new JManagedText();
    private PlotsSchemePage plotsSchemePage = new PlotsSchemePage();

    public PlotterSettingsDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setName("PlotterSettingsDialog");
        setTitle("Plotter settings");
        JTabbedPane jTabbedPane = new JTabbedPane();
        jTabbedPane.addTab("Title", jManagedTextTitle);
        jTabbedPane.addTab("X axis", jManagedTextXAxisLabel);
        jTabbedPane.addTab("Y axis", jManagedTextYAxisLabel);
        jTabbedPane.addTab("Plots", plotsSchemePage);
        JButton jButtonOK = new JButton("OK");
        JButton jButtonCancel = new JButton("Cancel");
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A Throwable from onOK goes to JanisErrorHandler instead of leaving the listener;
                // since dispose comes last in onOK, the dialog then stays open.
                try {
                    onOK();
                } catch (Throwable t) {
                    JanisErrorHandler.catchError(t);
                }
            }
        });
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same handling as OK: a failure is reported and the dialog is not disposed.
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
        setSize(480, 400);
    }

    /**
     * Shows the settings of the plotter; must be called before the dialog is shown.
     */
    public void linkTo(Plotter plotter) {
        this.plotter = plotter;
        this.plotterSettings = plotter.getPlotterSettings();
        // Taken through the PlotterSettings copy constructor before the pages get the live parts,
        // so it holds the values from when the dialog was linked.
        this.originalPlotterSettings = new PlotterSettings(plotterSettings);
        jManagedTextTitle.setTextSettings(plotterSettings.getStrings().getTitle());
        jManagedTextXAxisLabel.setTextSettings(plotterSettings.getStrings().getXAxisLabel());
        jManagedTextYAxisLabel.setTextSettings(plotterSettings.getStrings().getYAxisLabel());
        // The scheme page works on the plotter's plots properties manager rather than on
        // plotterSettings.
        plotsSchemePage.setPlotsPropertiesManager(plotter.getPlotsPropertiesManager());
    }

    public void onOK() {
        // Hands back the same object the pages have been editing, then registers it with
        // PlotterAvailableSettings before closing.
        plotter.setPlotterSettings(plotterSettings);
        PlotterAvailableSettings.getInstance().settingsUpdated(plotterSettings);
        dispose();
    }

    public void onCancel() {
        // Puts back the snapshot from linkTo, replacing the edited object on the plotter.
        plotter.setPlotterSettings(originalPlotterSettings);
        dispose();
    }
}
