/*
 * Shows a small window where the user reorders the levels of a linked SelectionTree and sees the
 * result at once. linkTo must be called before the window is used: it stores the tree, keeps a
 * snapshot of its current order, and fills the order chooser. Each "order" change from the chooser
 * is turned into a new SelectionTreeOrder and pushed to the tree straight away. Cancel pushes the
 * snapshot back, while OK and "Save as defaults" only close the window. Components are built
 * lazily by getters on first call, and one inner handler routes every button and chooser event to
 * the matching method.
 */
package janus.gui.module.selection.tree;

import janus.JanisErrorHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;
import org.brametro.tools.orderchooser.JOrderChooser;

public class SelectionTreeEditor
	extends JFrame
{
	private JButton jButtonCancel = null;
	private JButton jButtonOK = null;
	private JButton jButtonSave = null;
	private JPanel jFrameContentPane = null;

	private JPanel jPanelActions = null;
	private JTabbedPane jTabbedPane = null;
	private JOrderChooser jLevelsOrderChooser = null;
	private JPanel page = null;
	private SelectionTree selectionTree;
	/**
	 * Order the tree had when linkTo was called; Cancel restores it.
	 */
	private SelectionTreeOrder oldLevelsOrder;
	/**
	 * A single listener instance serves all three buttons and the order chooser; it tells them
	 * apart by event source.
	 */
	private EventHandler eventHandler = new EventHandler();

	// event handling methods

	private void onOrderEditorOrderChanged(java.beans.PropertyChangeEvent evt)
	{
		try
		{
			// The chooser's current item list, top to bottom, becomes the new level order; before
			// linkTo, or after the window has closed, selectionTree is null, so the call throws
			// and the error goes to handleException.
			final SelectionTreeOrder newOrder = new SelectionTreeOrder(getJLevelsOrderChooser().getOrderedItems());
			selectionTree.setOrder(newOrder);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
	}

	private void onButtonSave(ActionEvent event)
	{
		try
		{
			// Closing keeps whatever order was last pushed by onOrderEditorOrderChanged; nothing
			// else is written here.
			dispose();
			selectionTree = null;
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
	}

	private void onButtonCancel(ActionEvent event)
	{
		try
		{
			// The snapshot has to be pushed back before the reference is cleared, or the tree
			// would keep the order the user just abandoned.
			selectionTree.setOrder(oldLevelsOrder);
			dispose();
			selectionTree = null;
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
	}

	private void onButtonOk(ActionEvent event)
	{
		try
		{
			// Like Save, OK only closes the window, because order changes were already applied as
			// they happened.
			dispose();
			selectionTree = null;
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
	}

	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new JButton();
			jButtonCancel.setName("JButtonCancel");
			jButtonCancel.setText("Cancel");
		}
		return jButtonCancel;
	}

	private JButton getJButtonOK()
	{
		if (jButtonOK == null)
		{
			jButtonOK = new JButton();
			jButtonOK.setName("JButtonOK");
			jButtonOK.setText("OK");
		}
		return jButtonOK;
	}

	private JButton getJButtonSave()
	{
		if (jButtonSave == null)
		{
			jButtonSave = new JButton();
			jButtonSave.setName("JButtonSave");
			jButtonSave.setText("Save as defaults");
		}
		return jButtonSave;
	}

	private JPanel getJFrameContentPane()
	{
		if (jFrameContentPane == null)
		{
			jFrameContentPane = new JPanel();
			jFrameContentPane.setName("JFrameContentPane");
			// The field is assigned before the calls below re-enter this getter, so they return it
			// instead of recursing.
			jFrameContentPane.setLayout(new BorderLayout());
			getJFrameContentPane().add(getJPanelActions(), BorderLayout.SOUTH);
			getJFrameContentPane().add(getJTabbedPane(), BorderLayout.CENTER);
		}
		return jFrameContentPane;
	}

	private JPanel getJPanelActions()
	{
		if (jPanelActions == null)
		{
			jPanelActions = new JPanel();
			jPanelActions.setName("JPanelActions");
			jPanelActions.setLayout(new FlowLayout());
			// FlowLayout ignores the name constraint, so buttons appear left to right in the order
			// they are added: OK, Save, Cancel.
			getJPanelActions().add(
				getJButtonOK(),
				getJButtonOK().getName());
			jPanelActions.add(getJButtonSave());
			jPanelActions.add(getJButtonCancel());
		}
		return jPanelActions;
	}

	private JTabbedPane getJTabbedPane()
	{
		if (jTabbedPane == null)
		{
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setName("JTabbedPane");
			// The tab pane holds only this one page, at index 0.
			jTabbedPane.insertTab("Levels order", null, getPage(), null, 0);
		}
		return jTabbedPane;
	}

	private JOrderChooser getJLevelsOrderChooser()
	{
		if (jLevelsOrderChooser == null)
		{
			try
			{
				jLevelsOrderChooser = new JOrderChooser();
				jLevelsOrderChooser.setName("LevelsOrderChooser");
				jLevelsOrderChooser.setLabelTop("First level");
				jLevelsOrderChooser.setLabelBottom("Last level");
				jLevelsOrderChooser.setLabelButtonTop("Move Top");
				jLevelsOrderChooser.setLabelButtonUp("Move Up");
				jLevelsOrderChooser.setLabelButtonDown("Move Down");
				jLevelsOrderChooser.setLabelButtonBottom("Move Bottom");
			}
			catch (Throwable exception)
			{
				// If construction or setup fails here, the error is reported and the field may
				// still be null, so callers can get null back.
				handleException(exception);
			}
		}
		return jLevelsOrderChooser;
	}

	private JPanel getPage()
	{
		if (page == null)
		{
			page = new JPanel();
			page.setName("Page");
			page.setLayout(new BorderLayout());
			// The chooser fills the whole page through BORDER CENTER.
			getPage().add(getJLevelsOrderChooser(), BorderLayout.CENTER);
		}
		return page;
	}

	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}

	private void initConnections()
		throws Exception
	{
		// Only "order" property changes from the chooser are acted on; EventHandler filters out
		// the rest.
		this.getJLevelsOrderChooser().addPropertyChangeListener(eventHandler);
		this.getJButtonSave().addActionListener(eventHandler);
		this.getJButtonCancel().addActionListener(eventHandler);
		this.getJButtonOK().addActionListener(eventHandler);
	}

	private void initialize()
	{
		try
		{
			this.setName("SelectionTreeEditor");
			// With DISPOSE_ON_CLOSE, closing the window calls the overridden dispose, so window
			// values are saved on that path too.
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setSize(450, 280);
			this.setTitle("Selection tree");
			// Setting the content pane builds every component through the lazy getters, which
			// initConnections then relies on.
			this.setContentPane(getJFrameContentPane());
			initConnections();
			Frames.initializeJFrame(
				SelectionTreeEditor.class,
				this,
				"/images/nea_32x32x32.png");
			WindowToolbox.addESCHandler(this);
		}
		catch (Throwable exception)
		{
			handleException(exception);
		}
	}

	@Override
	public void dispose()
	{
		// Runs before super.dispose on every closing path (OK, Save, Cancel, window close), while
		// the frame still exists.
		Frames.saveValues(this);
		super.dispose();
	}
	public SelectionTreeEditor()
	{
		super();
		initialize();
	}
	public void linkTo(SelectionTree selectionTree)
	{
		this.selectionTree = selectionTree;
		// The snapshot is a separately constructed SelectionTreeOrder, not the tree's own order
		// object.
		this.oldLevelsOrder = new SelectionTreeOrder(selectionTree.getOrder());
		getJLevelsOrderChooser().setOrderedItems(selectionTree.getOrder().asList());
	}

	/**
	 * Opens the editor on its own, with no tree linked, and ends the JVM when the window closes.
	 */
	public static void main(String[] args)
	{
		try
		{
			SelectionTreeEditor aSelectionTreeEditor;
			aSelectionTreeEditor = new SelectionTreeEditor();
			aSelectionTreeEditor.addWindowListener(new java.awt.event.WindowAdapter()
			{
				public void windowClosing(java.awt.event.WindowEvent e)
				{
					System.exit(0);
				}
			});
			aSelectionTreeEditor.setVisible(true);
		}
		catch (Throwable exception)
		{
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}
	private class EventHandler
		implements java.beans.PropertyChangeListener, java.awt.event.ActionListener
	{

		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			// The checks are separate ifs rather than else-ifs, but each source matches at most
			// one button.
			if (e.getSource() == SelectionTreeEditor.this.getJButtonSave())
			{
				SelectionTreeEditor.this.onButtonSave(e);
			}
			if (e.getSource() == SelectionTreeEditor.this.getJButtonCancel())
			{
				SelectionTreeEditor.this.onButtonCancel(e);
			}
			if (e.getSource() == SelectionTreeEditor.this.getJButtonOK())
			{
				SelectionTreeEditor.this.onButtonOk(e);
			}
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt.getSource() == SelectionTreeEditor.this.getJLevelsOrderChooser()
				&& evt.getPropertyName().equals("order"))
			{
				SelectionTreeEditor.this.onOrderEditorOrderChanged(evt);
			}
		}
	}
}
