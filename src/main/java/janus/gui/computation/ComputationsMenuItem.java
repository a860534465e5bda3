package janus.gui.computation;

import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Opens a ComputationDialog on the data of a renderer.
 */
public class ComputationsMenuItem extends JMenuItem implements RendererToolsMenuItem {

	public static final long serialVersionUID = 5350643909130537284L;

	public ComputationsMenuItem() {
		super("Computations...");
	}

	/**
	 * The dialog works on the data of the renderer's selection tree; with none usable as an
	 * operand, the user is told so and the dialog is still shown, for its pool.
	 */
	public void launchTool(RendererToolsContext context) {
		// A new dialog on each launch, so nothing carries over from an earlier one.
		ComputationDialog dialog = new ComputationDialog();
		dialog.setReadWriteConnections(context.getRwConnections());
		int nbRefsTaken = dialog.setSelectionComponent(context.getSelectionComponent());
		// setSelectionComponent returns the number of refs taken; zero or less means no operand,
		// yet the dialog still opens below.
		if (nbRefsTaken <= 0)
			JOptionPane.showMessageDialog(this, "No data of the renderer can be used as operand",
					"Computations", JOptionPane.INFORMATION_MESSAGE);
		dialog.setVisible(true);
	}
}
