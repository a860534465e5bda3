/*
 * Builds a panel holding one text label, centered by a grid-bag layout.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

// TODO: Text Alignement panel
public class AlignmentPage extends JPanel
{
  //=[Variable declaration]=================================================

  private JLabel jLabel1;


  //=[Constructor]==========================================================

  public AlignmentPage()
  {
    initComponents();
  }

  //=[Private]==============================================================

  private void initComponents()
  {
    jLabel1 = new JLabel();

    // Default GridBagConstraints give zero weights and a CENTER anchor, so the lone cell sits in
    // the middle at the label's preferred size.
    setLayout(new GridBagLayout());

    jLabel1.setText("TODO: Text alignement");
    add(jLabel1,new GridBagConstraints());
  }
}
