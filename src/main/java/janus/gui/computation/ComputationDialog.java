/*
 * Builds a computation window with two tabs, Create and Pool, above a bottom bar holding a Close
 * button. Each component comes from a lazy getter that creates and caches it on first call, and
 * getJFrameContentPane pulls the whole tree together when initialize installs it as the content
 * pane. Clicking Close reaches IvjEventHandler, which calls connEtoM1 and so dispose; dispose
 * saves the frame's values through Frames before releasing the window. Callers configure the
 * Create tab through setReadWriteConnections and setSelectionComponent, which forward to that
 * panel.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.connection.pool.JanisReadWriteConnections;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponent;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

public class ComputationDialog extends JFrame 
{
    private JPanel ivjJFrameContentPane = null;
    private JPanel ivjJPanelActions = null;
    private JPanel ivjJPanelBottom = null;
	/**
	 * One shared listener instance; it tells events apart by their source.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
    private AbsoluteRefsSet absoluteRefsSet = new AbsoluteRefsHashSet();

	/**
	 * A highlight painter in the given colour that also keeps a reference to the dialog it was
	 * made for.
	 */
	static class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter 
	{
		private final ComputationDialog dialog;

		public MyHighlightPainter(ComputationDialog dialog, Color color) { 
			super(color); 

			this.dialog = dialog;
		}
    }

	private Highlighter.HighlightPainter	highlightPainter = new MyHighlightPainter(this, Color.yellow);
	private JButton ivjJButtonClose = null;
	private JTabbedPane ivjJTabbedPane = null;
	private ComputationPanelCreate ivjPanelCreate = null;
	private ComputationPanelPool ivjPanelPool = null;



	public ComputationDialog() 
	{
		super();
		initialize();
	}



	/**
	 * Action for the Close button; it goes through the overridden dispose below, so closing by
	 * button also saves the frame values.
	 */
	private void connEtoM1(java.awt.event.ActionEvent arg1) 
	{
		try 
		{
			dispose();


		} catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}



	/**
	 * Return the JButtonClose property value.
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonClose() 
	{
		// Same pattern in every getter: build once, cache in the field, return the cached instance
		// later; if construction throws, handleException reports it and the field may be null or
		// only partly configured.
		if (ivjJButtonClose == null) 
		{
			try 
			{
				ivjJButtonClose = new javax.swing.JButton();
				ivjJButtonClose.setName("JButtonClose");
				ivjJButtonClose.setText("Close");
			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjJButtonClose;
	}



	/**
	 * Return the JFrameContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJFrameContentPane() 
	{
		if (ivjJFrameContentPane == null) 
		{
			try 
			{
				ivjJFrameContentPane = new JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
				// The nested getJFrameContentPane calls do not recurse, because the field is
				// already assigned and they simply return the new panel.
				getJFrameContentPane().add(getJPanelBottom(), "South");
				getJFrameContentPane().add(getJTabbedPane(), "Center");
			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}



	/**
	 * Return the JPanelActions property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelActions() 
	{
		if (ivjJPanelActions == null) 
		{
			try 
			{
				ivjJPanelActions = new JPanel();
				ivjJPanelActions.setName("JPanelActions");
				ivjJPanelActions.setLayout(new java.awt.FlowLayout());
				ivjJPanelActions.add(getJButtonClose());
			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjJPanelActions;
	}



	/**
	 * Return the JPanelBottom property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBottom() 
	{
		if (ivjJPanelBottom == null) 
		{
			try 
			{
				ivjJPanelBottom = new JPanel();
				ivjJPanelBottom.setName("JPanelBottom");
				ivjJPanelBottom.setLayout(new sun.awt.VerticalBagLayout());
				getJPanelBottom().add(getJPanelActions(), getJPanelActions().getName());
			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjJPanelBottom;
	}



	/**
	 * Return the JTabbedPane property value.
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() 
	{
		if (ivjJTabbedPane == null) 
		{
			try 
			{
				ivjJTabbedPane = new JTabbedPane();
				ivjJTabbedPane.setName("JTabbedPane");
				// Tab indexes are fixed: Create at 0, Pool at 1.
				ivjJTabbedPane.insertTab("Create", null, getPanelCreate(), null, 0);
				ivjJTabbedPane.insertTab("Pool", null, getPanelPool(), null, 1);
			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane;
	}



	/**
	 * Return the PanelCreate property value.
	 * @return janus.gui.computation.ComputationPanelCreate
	 */
	private ComputationPanelCreate getPanelCreate() 
	{
		if (ivjPanelCreate == null) 
		{
			try 
			{
				ivjPanelCreate = new ComputationPanelCreate();
				ivjPanelCreate.setName("PanelCreate");

				ivjPanelCreate.setOwnerDialog(this);

			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjPanelCreate;
	}



	/**
	 * Return the PanelPool property value.
	 * @return janus.gui.computation.ComputationPanelPool
	 */
	private ComputationPanelPool getPanelPool() 
	{
		if (ivjPanelPool == null) 
		{
			try 
			{
				ivjPanelPool = new ComputationPanelPool();
				ivjPanelPool.setName("PanelPool");
			} catch (java.lang.Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjPanelPool;
	}



	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}



	/**
	 * Initializes connections
	 */
	private void initConnections() throws Exception 
	{
		// getJButtonClose returns the cached button already placed in the actions panel by the
		// content-pane build, so the listener is attached to the visible button.
		getJButtonClose().addActionListener(ivjEventHandler);
	}



	/**
	 * Initialize the class.
	 */
	private void initialize() 
	{
		try 
		{
			setName("ComputationDialog");
			// With DISPOSE_ON_CLOSE, closing the window calls dispose, so the window close and the
			// Close button both pass through the override below and save values.
			setDefaultCloseOperation(
				javax.swing.WindowConstants.DISPOSE_ON_CLOSE
			);
			setIconImage(
				new ImageIcon(getClass().getResource("/images/icon.gif"))
					.getImage()
			);
			setSize(553, 392);
			setTitle("Computation");
			setContentPane(getJFrameContentPane());
			initConnections();
			
			Frames.initializeJFrame(ComputationDialog.class, this, "/images/nea_32x32x32.png");
			
			WindowToolbox.addESCHandler(this);
		} catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}



	/**
	 * Saves the frame values first, while the frame still exists, then releases it.
	 */
	public void dispose() 
	{
		Frames.saveValues(this);

		super.dispose();
	}



	/**
	 * main entrypoint - starts the part when it is run as an application
	 * @param args java.lang.String[]
	 */
	public static void main(String[] args) 
	{
		try 
		{
			ComputationDialog dialog = new ComputationDialog();
			dialog.addWindowListener(new java.awt.event.WindowAdapter() 
				{
					public void windowClosing(java.awt.event.WindowEvent e) 
					{
						System.exit(0);
					};
				}
			);
			java.awt.Insets insets = dialog.getInsets();
			dialog.setSize(
				dialog.getWidth() + insets.left + insets.right, 
				dialog.getHeight() + insets.top + insets.bottom
			);
			dialog.setVisible(true);


		} catch (java.lang.Throwable ivjExc) 
		{
			System.err.println(
				"Exception occurred in main() of javax.swing.JFrame"
			);
			ivjExc.printStackTrace(System.out);
		}
	}



	/**
	 * Set the read/write connections used by the create panel
	 */
	public void setReadWriteConnections(JanisReadWriteConnections rwConnections)
	{
        // Forwards to the Create panel, building it first if it has not been built yet.
        getPanelCreate().setReadWriteConnections(rwConnections);
	}



	/**
	 * Set the RendererSelectionComponent used by the create panel.
	 * @return int		The number of references taken from the selection
	 */
	public int setSelectionComponent(RendererSelectionComponent newSelectionComponent)
	{
		// Returns the Create panel's count of references taken from the selection unchanged.
		int nbRefsTaken = getPanelCreate().setSelectionComponent(newSelectionComponent);

		return nbRefsTaken;
	}


	/**
	 * Compares the source with the cached Close button, so only Close triggers disposal and other
	 * sources are ignored.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener 
	{
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			if (e.getSource() == ComputationDialog.this.getJButtonClose()) 
				{ connEtoM1(e); }
		}
	}
}
