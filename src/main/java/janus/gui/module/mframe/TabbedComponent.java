package janus.gui.module.mframe;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A component shown in a tab of the renderer (a viewer), with its property editor shown in the
 * card bar beside the tabs.
 */
public interface TabbedComponent {

  /**
   * Listeners receive TabbedComponentEvent for title and tooltip changes, and for render data
   * added or removed.
   */
  public void addTabbedComponentListener(TabbedComponentListener listenerToAdd);

  public void removeTabbedComponentListener(TabbedComponentListener listenerToRemove);

  /**
   * A string identifying this component among the tabs.
   */
  public String getHashString();

  public String getTabName();

  public Icon getTabIcon();

  public String getTabTip();

  /**
   * The panel of the properties of this component, shown in the card bar.
   */
  public JPanel getPropertyEditor();

  /**
   * The refs of all the data shown by this component.
   */
  public AbsoluteRefsSet getDisplayedRefs();

  /**
   * Tells whether the data of these refs is shown by this component.
   */
  public boolean isDisplaying(AbsoluteRefs refs);

  /**
   * The prefix of the settings keys of the printing of this component.
   */
  public String getPrintSettingsString();

}
