package janus.gui.computation;

import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * The computations as a menu: the computation dialog and the ready made computations.
 */
public class ComputationsMenu extends JMenu {

	public static final long serialVersionUID = 5350643909130537284L;

	private ComputationsMenuItem computationsItem = new ComputationsMenuItem();
	private SqrtEMenuItem sqrtEItem = new SqrtEMenuItem();

	public ComputationsMenu() {
		super("Computations");
		// Items appear in the order added: the dialog first, then the sqrt(E) product.
		add(computationsItem);
		add(sqrtEItem);
	}

	/**
	 * The listener of the actions of the items, which launches their tools.
	 */
	public void setMenuItemListener(ActionListener menuItemListener) {
		// Both items share one listener, which has to tell them apart itself.
		computationsItem.addActionListener(menuItemListener);
		sqrtEItem.addActionListener(menuItemListener);
	}
}
