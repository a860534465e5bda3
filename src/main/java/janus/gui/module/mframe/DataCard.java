/*
 * Shows one Data object as a card. The card's top panel holds a CardLayout panel of rendering
 * panes in row 0 and, when the Data supplies pane elements, a titled DataPane in row 1. Rendering
 * panes are registered under string keys in renderingPanesMap, and each key is also the pane's
 * card name in the CardLayout. showRenderData displays only keys that addRenderData has registered
 * and removeRenderData has not removed. Only the Data constructor creates the map, so the add,
 * remove and show methods need an instance built with it.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.data.Data;
import janus.debug.Assertion;
import janus.gui.module.data.DataPane;
import janus.gui.viewer.common.RenderData;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/** 
 * Card showing the data panes and the rendering panes of a data object.
 */
public class DataCard
	extends JPanel
{
	private static final Logger logger = Logger.getLogger(DataCard.class);

	private JPanel ivjJPanelRenderingPanes = null;
	private Data data = null;
	private JPanel ivjJPanelTop = null;
	/**
	 * Maps a key string to the component added under that same card name, so removal can find the
	 * component to take off the panel.
	 */
	private HashMap renderingPanesMap;

	/**
	 * Leaves data and renderingPanesMap null; main uses it to display an empty card.
	 */
	public DataCard()
	{
		super();
		initialize();
	}

	public DataCard(Data aData)
	{
		super();
		data = aData;
		// The map is created before initialize() so it exists for any later registration.
		renderingPanesMap = new HashMap();
		
		initialize();
		
		try
		{
			List dataPaneElements = aData.getDataPaneElements();
			// With no pane elements, the top panel gets neither a border nor a DataPane.
			if (!dataPaneElements.isEmpty())
			{
				getJPanelTop().setBorder(new TitledBorder(aData.getDataId().toString()));
	
				GridBagConstraints gbc = new java.awt.GridBagConstraints();
				gbc.gridx = 0;
				// Row 1 puts the data pane below the rendering panes, which getJPanelTop places in
				// row 0.
				gbc.gridy = 1;
				gbc.anchor = java.awt.GridBagConstraints.NORTH;
				gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gbc.insets = new java.awt.Insets(0, 0, 0, 0);
	
				getJPanelTop().add(new DataPane(dataPaneElements), gbc);
			}
		}
		catch (Throwable t)
		{
			handleException(t);
		}
	}
	/**
	 * Add a render data view to the card
	 */
	public void addRenderData(RenderData renderDataToAdd, String tabbedComponentHashString)
	{
		logger.debug(
			new StringBuffer()
				.append("addRenderData(")
				.append(renderDataToAdd.getDataRefs().toShortString())
				.append(", ")
				.append(tabbedComponentHashString)
				.append(")")
				.toString());

		JPanel renderingPane = renderDataToAdd.getRenderingPane();

		// A null pane is replaced by a zero-sized empty panel, so the key still owns a card and
		// can be shown or removed.
		if (renderingPane == null)
		{
			JPanel emptyPanel = new javax.swing.JPanel();
			emptyPanel.setPreferredSize(new java.awt.Dimension(0, 0));
			renderingPane = emptyPanel;
		}

		// Checks that the key is new, because HashMap.put would silently overwrite an existing
		// mapping.
		Assertion.verify(
			renderingPanesMap.containsKey(tabbedComponentHashString) == false,
			new StringBuffer()
				.append("RenderingPane [")
				.append(tabbedComponentHashString)
				.append("] already registered")
				.toString());

		renderingPanesMap.put(tabbedComponentHashString, renderingPane);

		// CardLayout uses the constraint string as the card name that showRenderData later passes
		// to show().
		getJPanelRenderingPanes().add(renderingPane, tabbedComponentHashString);
		getJPanelRenderingPanes().revalidate();
	}
	/**
	 * Return the JPanelRenderingPanes property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelRenderingPanes()
	{
		// Created lazily on first use. Every later call returns the same panel, so its layout
		// stays the CardLayout set here.
		if (ivjJPanelRenderingPanes == null)
		{
			try
			{
				ivjJPanelRenderingPanes = new javax.swing.JPanel();
				ivjJPanelRenderingPanes.setName("JPanelRenderingPanes");
				ivjJPanelRenderingPanes.setLayout(new java.awt.CardLayout());
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		};
		return ivjJPanelRenderingPanes;
	}
	/**
	 * Return the JPanelTop property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTop()
	{
		// Created lazily; initialize() triggers the first call through add(getJPanelTop(),
		// "North").
		if (ivjJPanelTop == null)
		{
			try
			{
				ivjJPanelTop = new javax.swing.JPanel();
				ivjJPanelTop.setName("JPanelTop");
				ivjJPanelTop.setLayout(new java.awt.GridBagLayout());

				GridBagConstraints gbc = new java.awt.GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				// A vertical weight of 1.0 gives row 0, the rendering panes, any extra height in
				// the top panel.
				gbc.weighty = 1.0;
				gbc.insets = new java.awt.Insets(4, 4, 4, 4);
				// ivjJPanelTop is already assigned here, so this nested getJPanelTop() returns it
				// rather than building again.
				getJPanelTop().add(getJPanelRenderingPanes(), gbc);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjJPanelTop;
	}
	/**
	 * Passes the exception to the error handler.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}
	/**
	 * Initializes the card's layout.
	 */
	private void initialize()
	{
		try
		{
			setName("DataCard");
			setLayout(new java.awt.BorderLayout());
			// This preset size is what main copies onto its frame.
			setSize(160, 303);
			// The top panel goes to the BorderLayout's north region, so it keeps its preferred
			// height.
			add(getJPanelTop(), "North");
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	/**
	 * Starts the application.
	 * 
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args)
	{
		try
		{
			javax.swing.JFrame frame = new javax.swing.JFrame();
			DataCard aDataCard;
			aDataCard = new DataCard();
			frame.setContentPane(aDataCard);
			frame.setSize(aDataCard.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter()
			{
				public void windowClosing(java.awt.event.WindowEvent e)
				{
					System.exit(0);
				};
			});
			java.awt.Insets insets = frame.getInsets();
			// Adds the frame's border insets so the content area matches the card's 160 by 303
			// size.
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		}
		catch (Throwable exception)
		{
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Remove a render data view from the card
	 */
	public void removeRenderData(String tabbedComponentHashString)
	{
		logger.debug(
			"removeRenderData(" + tabbedComponentHashString + ")");
		// An unknown key yields null, so the panel is left untouched, while the remove call below
		// still runs.
		Component renderingPane = (Component) renderingPanesMap.get(tabbedComponentHashString);

		renderingPanesMap.remove(tabbedComponentHashString);

		if (renderingPane != null)
		{
			getJPanelRenderingPanes().remove(renderingPane);
			getJPanelRenderingPanes().revalidate();
		}
	}
	/**
	 * Show a rendering pane
	 */
	public void showRenderData(String tabbedComponentHashString)
	{
		logger.debug(
			"showRenderData(" + tabbedComponentHashString + ")");

		// Ignore panes that were never registered
		if (renderingPanesMap.containsKey(tabbedComponentHashString) == false)
			return;

		// The cast holds because getJPanelRenderingPanes sets a CardLayout when it creates the
		// panel.
		CardLayout cardLayout = (CardLayout) getJPanelRenderingPanes().getLayout();

		cardLayout.show(getJPanelRenderingPanes(), tabbedComponentHashString);
		getJPanelRenderingPanes().revalidate();
	}
}
