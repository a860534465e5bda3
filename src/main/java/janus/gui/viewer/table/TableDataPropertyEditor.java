/*
 * Swing panel for editing one table data item: its legend name, and its layers through a child
 * layers panel. The constructor builds the layout with initialize, then setTableData reads the
 * manual legend text and mode from the strings manager, keyed by the data's AbsoluteRefs, and
 * hands the data to the layers panel. The Manual and Auto radio buttons switch modes through
 * setNameMode, which keeps the buttons and text field consistent and mutes item events through
 * swingEventsEnabled while it does so. Nothing is written back until updateTableData is called.
 * That method stores the typed text for manual mode or passes null for auto mode. main shows the
 * panel on a test bench with a stub producer.
 */
package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.table.layers.TableDataLayersPanel;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

public class TableDataPropertyEditor extends JPanel
{
  /**
   * Used only by setNameMode, to log an unknown mode.
   */
  private static final Logger logger = Logger.getLogger(TableDataPropertyEditor.class);

  private JPanel jPanelName;

  private JRadioButton jRadioButtonNameAuto;
  private JRadioButton jRadioButtonNameManual;
  private JTextField jTextFieldName;

  private TableDataLayersPanel layersPanel;

  private TableData tableData;
  private TabbedComponentStringsManager stringsManager;

  /**
   * Set to false while setNameMode changes the selection itself. Because setSelected fires
   * ItemEvents synchronously, the handlers check this flag and return early rather than calling
   * setNameMode again.
   */
  private boolean swingEventsEnabled = true;

  /**
   * The mode codes accepted by setNameMode. Any other value only logs an error, and the buttons
   * and field keep their state.
   */
  private final static int NAME_MANUAL     = 1;
  private final static int NAME_AUTO       = 2;

  /**
   * One listener shared by both radio buttons; it dispatches by event source.
   */
  private EventHandler eventHandler = new EventHandler();

  public TableDataPropertyEditor(TableData tableData, TabbedComponentStringsManager stringsManager)
  {
    // The strings manager must be set before setTableData reads it. initialize must also run
    // first, because setTableData fills widgets that initialize lays out.
    this.stringsManager = stringsManager;
    initialize();
    setTableData(tableData);
  }

  private void setTableData(TableData newTableData)
  {
    tableData = newTableData;
    // With null, the field is stored and the widgets keep their built defaults. updateTableData
    // dereferences tableData, so it needs non-null data.
    if (tableData == null)
      return;

    AbsoluteRefs refs=tableData.getDataRefs();

    // init name section
    getJTextFieldName().setText(stringsManager.getManualLegendForData(refs));
    if (stringsManager.isManualLegend(refs))
      setNameMode(NAME_MANUAL);
    else
      setNameMode(NAME_AUTO);
    
    // The layers panel works on this same TableData object.
    getLayersPanel().setRenderDataLayered(tableData);
  }

  public void updateTableData()
  {
    // The state of the Manual button alone decides what is stored. For example, with Manual
    // selected and "Run A" typed, "Run A" is stored for refs; with Auto selected, null is stored.
    AbsoluteRefs refs=tableData.getDataRefs();

    // update name infos
    if (getJRadioButtonNameManual().isSelected())
      stringsManager.setManualLegendForData(refs,getJTextFieldName().getText());
    else
      stringsManager.setManualLegendForData(refs,null);
  }

  /**
   * <b>Main utility for unit testing</b>
   */
  public static void main(String[] args)
  {
    // Any failure during setup is printed to standard output.
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      CommandLineMode.setupSettings();
      // In this stub, only getTableTypeNeeded returns a real value, with E and MU as x variables;
      // every other method returns null.
      TableProducer dummyTableProducer=new TableProducer()
					{
					  public TableType getTableTypeNeeded()
					  {
					    Variable[] xVariables=new Variable[]{Variable.E,Variable.MU};
					    TableType tableType=new TableType(xVariables,false);//no super imposed table
					    return tableType;
					  }
					  
					  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,TablingDataParameters dataParams)
					  {
					    return null;
					  }

					  public janus.view.table.Table getTable(TablingTablerParameters tablerParams,TablingDataParameters dataParams) {return null;}
					  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams,Variable Variable) {return null;}
					  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams,Variable variable) {return null;}
					  public ValueRange getXRange(RenderingViewer2DParameters viewerParams,RenderingDataParameters dataParams) throws RenderingException {return null;}
					};
	  // The tabler is built from the stub's own table type, so the tabler and the producer agree
	  // on the variables.
	  Tabler dummyTabler=new Tabler(dummyTableProducer.getTableTypeNeeded());
      TableData tableData=new TableData(dummyTabler,dummyTableProducer,new AbsoluteRefs());
      TablerStringsManager stringsManager=new TablerStringsManager();
      TableDataPropertyEditor tableDataPropertyEditor=new TableDataPropertyEditor(tableData,stringsManager);
      JComponentTestBench testBench=new JComponentTestBench(tableDataPropertyEditor);
      testBench.go();
    } catch (Throwable exception)
    {
      exception.printStackTrace(System.out);
    }
  }

  /**
   * Lays out one column: the name panel in row 0 stretches only horizontally, and the layers panel
   * in row 1 takes all extra height (weighty 1) and width.
   */
  private void initialize()
  {
    try
    {
      setName("TableDataPropertyEditor");
      setOpaque(false);
      setBorder(new EmptyBorder(4,4,4,4));
      setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints;

      gridBagConstraints=new GridBagConstraints();
      gridBagConstraints.gridx=0;
      gridBagConstraints.gridy=0;
      gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx=1;
      gridBagConstraints.weighty=0;
      add(getJPanelName(),gridBagConstraints);

      gridBagConstraints=new GridBagConstraints();
      gridBagConstraints.gridx=0;
      gridBagConstraints.gridy=1;
      gridBagConstraints.fill=GridBagConstraints.BOTH;
      gridBagConstraints.insets=new Insets(4,3,4,3); // top left bottom right
      gridBagConstraints.weightx=1;
      gridBagConstraints.weighty=1;

      add(getLayersPanel(),gridBagConstraints);
    } catch (Throwable exception)
    {
      handleException(exception);
    }
  }

  /**
   * Every Throwable caught by the builders and handlers of this panel is passed to the application
   * error handler.
   */
  private void handleException(Throwable exception)
  {
    JanisErrorHandler.catchError(exception);
  }

  private JPanel getJPanelName()
  {
    // Built lazily. The Manual button and the text field share row 0, and the Auto button sits
    // alone in row 1, aligned left. The field takes all extra width (weightx 1) and keeps a 10 px
    // right inset. The two buttons belong to no ButtonGroup, so setNameMode keeps them mutually
    // exclusive by selecting one and deselecting the other.
    if (jPanelName==null)
    {
      try
      {
        jPanelName=new JPanel();
        jPanelName.setName("JPanelName");
        jPanelName.setOpaque(false);
        jPanelName.setBorder(new TitledBorder("Name"));
        jPanelName.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=0;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx=0;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        jPanelName.add(getJRadioButtonNameManual(),gridBagConstraints);

        gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=0;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx=1;
        gridBagConstraints.insets=new Insets(0,0,0,10);
        jPanelName.add(getJTextFieldName(),gridBagConstraints);

        gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=1;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx=0;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        jPanelName.add(getJRadioButtonNameAuto(),gridBagConstraints);

      } catch (Throwable exception)
      {
        handleException(exception);
      }
    }
    return jPanelName;
  }

  private JRadioButton getJRadioButtonNameAuto()
  {
    if (jRadioButtonNameAuto==null)
    {
      try
      {
        jRadioButtonNameAuto=new JRadioButton();
        jRadioButtonNameAuto.setName("JRadioButtonNameAuto");
        jRadioButtonNameAuto.setText("Auto");
        jRadioButtonNameAuto.setOpaque(false);
        // The shared handler is registered once, when the button is first created.
        jRadioButtonNameAuto.addItemListener(eventHandler);
      } catch (Throwable exception)
      {
        handleException(exception);
      }
    }
    return jRadioButtonNameAuto;
  }

  private JRadioButton getJRadioButtonNameManual()
  {
    if (jRadioButtonNameManual==null)
    {
      try
      {
        jRadioButtonNameManual=new JRadioButton();
        jRadioButtonNameManual.setName("JRadioButtonNameManual");
        jRadioButtonNameManual.setText("Manual : ");
        jRadioButtonNameManual.setOpaque(false);
        // Registered once at creation, like the Auto button; both events go to the same handler.
        jRadioButtonNameManual.addItemListener(eventHandler);
      } catch (Throwable exception)
      {
        handleException(exception);
      }
    }
    return jRadioButtonNameManual;
  }

  private JTextField getJTextFieldName()
  {
    if (jTextFieldName==null)
    {
      try
      {
        jTextFieldName=new JTextField();
        jTextFieldName.setName("JTextFieldName");
      } catch (Throwable exception)
      {
        handleException(exception);
      }
    }
    return jTextFieldName;
  }

  private TableDataLayersPanel getLayersPanel()
  {
    // Created lazily, on first use by initialize.
    if (layersPanel==null)
      layersPanel=new TableDataLayersPanel();
    return layersPanel;
  }

  /*
   * ===============================================================================
   * GUI -> DATA communication
   * ===============================================================================
   */
  private class EventHandler implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Both checks run, but an event source matches at most one button.
      if (e.getSource()==getJRadioButtonNameManual())
        onJRadioButtonNameManual(e);
      if (e.getSource()==getJRadioButtonNameAuto())
        onJRadioButtonNameAuto(e);
    }
  }

  /**
   * A deselection by the user selects the button again. Events raised while setNameMode flips the
   * buttons are muted.
   */
  private void onJRadioButtonNameManual(ItemEvent itemEvent)
  {
    try
    {
      if (!swingEventsEnabled)
        return;

      // Both branches only break, so the state change has no effect on the outcome; every unmuted
      // event ends in NAME_MANUAL.
      switch (itemEvent.getStateChange())
      {
        case ItemEvent.SELECTED :
          break;
        default :
          break;
      }

      setNameMode(NAME_MANUAL);
    } catch (Throwable e)
    {
      handleException(e);
    }
  }

  private void onJRadioButtonNameAuto(ItemEvent itemEvent)
  {
    try
    {
      if (!swingEventsEnabled)
        return;

      // As in the Manual handler, every unmuted event ends in NAME_AUTO. For example, clicking
      // Auto while Manual is selected fires SELECTED here; setNameMode then deselects Manual with
      // events muted and disables the field. Clicking Auto while it is already selected fires
      // DESELECTED, and setNameMode selects it again.
      switch (itemEvent.getStateChange())
      {
        case ItemEvent.SELECTED :
          break;
        default :
          break;
      }

      setNameMode(NAME_AUTO);
    } catch (Throwable e)
    {
      handleException(e);
    }
  }

  private void setNameMode(int newMode)
  {
    // Muting must come before the setSelected calls, because each call may fire an ItemEvent back
    // into the handlers.
    swingEventsEnabled = false;
    switch (newMode)
    {
      case NAME_MANUAL :
        getJRadioButtonNameManual().setSelected(true);
        getJRadioButtonNameAuto().setSelected(false);
        getJTextFieldName().setEnabled(true);
        break;
      case NAME_AUTO :
        getJRadioButtonNameManual().setSelected(false);
        getJRadioButtonNameAuto().setSelected(true);
        getJTextFieldName().setEnabled(false);
        break;
      default :
        // The flag is still restored below, so events stay enabled after a bad mode.
        logger.error("setNameMode : unknown mode !");
    }
    swingEventsEnabled = true;
  }

}
