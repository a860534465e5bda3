package janus.gui.viewer.plot.plots;

import janus.JanisErrorHandler;
import janus.help.HelpBroker;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProperty;
import janus.view.plot.PonctualPlotProperty;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Swing panel that serves both as a plot property editor and as a help broker.
 */
public class PonctualPlotPropertyEditor extends JPanel implements PlotPropertyEditor, HelpBroker {
	private JPanel ivjJPanelErrors = null;
	private JCheckBoxHolder unusedPlaceholder = null;
}
