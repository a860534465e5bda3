/*
 * Presents a panel for editing a TextSettings object's display mode and texts, and keeps the panel
 * and that object in step in both directions. Calling setTextSettings fires a "textSettings"
 * property change that the inner EventHandler receives, since the handler listens on the panel
 * itself. The handler then moves its listener from the old settings object to the new one and
 * copies the new settings into the controls. Later changes on the settings object repaint the
 * controls through the same handler. User clicks and typing write straight back into the current
 * settings object.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.settings.TextSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.brametro.tools.JComponentTestBench;

/**
 * Component for managing textSettings (no font functionality) <p>
 *
 * catchErrors = true
 *
 * @network Association from JManagedText to textSettings
 * @link aggregationByValue
 * @clientCardinality 0..1
 * @supplierCardinality 0..1
 */

public class JManagedText extends JPanel{

  //Member variables
  private ButtonGroup buttonGroup;
  /**
   * Every radio button joins the shared ButtonGroup when it is first created, so selecting one
   * clears the other two.
   */
  private JRadioButton jRadioButtonNone;
  private JRadioButton jRadioButtonAuto;
  private JRadioButton jRadioButtonManual;
  private JScrollPane jScrollPane;
  private JTextArea jTextArea;
  private JCheckBox jCheckboxPreserveLineBreaks;
  private JTextField jTextFieldAutomaticTemplate;

  /**
   * The object the controls edit in place; it may be null, in which case GUI edits are dropped and
   * updateFromSettings leaves the controls as they are.
   */
  private TextSettings textSettings;

  /**
   * Created by the field initializer, before the constructor body runs initialize, which registers
   * it on the controls and on this panel.
   */
  private EventHandler eventHandler = new EventHandler();


  /******************************************************************************
  ** Creates the component and builds up its GUI. <p>
  */
  public JManagedText() {
    // The lazy getters create each control on first use, so initialize can build the layout
    // without a separate creation step.
    initialize();
  }



  /******************************************************************************
  ** Public test method. <p>
  */
  public static void main(String[] args) {

    try {
      //Set the look and feel
      UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName());

      //Prepare the test data
      TextSettings none = new TextSettings(null, "textSettings");
        // Each test object is set to one of the three modes; autoT1 and autoT2 are configured
        // identically.
        none.setDisplay(false);
      TextSettings autoT1 = new TextSettings(null, "textSettings");
        autoT1.setDisplay(true);
        autoT1.setAutomatic(true);
      TextSettings autoT2 = new TextSettings(null, "textSettings");
        autoT2.setDisplay(true);
        autoT2.setAutomatic(true);
      TextSettings manual = new TextSettings(null, "textSettings");
        manual.setDisplay(true);
        manual.setAutomatic(false);
        manual.setManualText("Manual text");
        manual.setWrapManual(false);

      //Launch the test
      JManagedText jManagedText = new JManagedText();
      // The 200x100 preferred size gives the text area's scroll pane a fixed space to show in the
      // test bench.
      jManagedText.setPreferredSize(new Dimension(200,100));
      JComponentTestBench bench = new JComponentTestBench(jManagedText);
      // Each bench button passes its prepared object to setTextSettings, so swapping between them
      // exercises the listener move in EventHandler.propertyChange.
      bench.addButton("setTextSettings(none)", "setTextSettings", TextSettings.class, none);
      bench.addButton("setTextSettings(auto t1)", "setTextSettings", TextSettings.class, autoT1);
      bench.addButton("setTextSettings(auto t2)", "setTextSettings", TextSettings.class, autoT2);
      bench.addButton("setTextSettings(manual)", "setTextSettings", TextSettings.class, manual);
      bench.go();
    }
    catch (Throwable exception) {
      // Any failure in the demo, including the look-and-feel switch, is only printed to standard
      // output.
      exception.printStackTrace(System.out);
    }
  }



  /******************************************************************************
  **  Gets textSettings. <p>
  **
  **  Preconditions: None. <br>
  **  Postconditions: An instance identical to the internal instance is returned. <p>
  */
  public TextSettings getTextSettings() {
    // The internal instance itself is returned, so changes made by the caller reach this panel
    // through the settings object's own change events.
    return textSettings;
  }



  /******************************************************************************
  **  Sets textSettings. <p>
  **
  **  Preconditions: No restrictions. <br>
  **  Postconditions: The new instance is ready for use. <p>
  */
  public void setTextSettings(TextSettings newValue) {
    // The old value is captured first because the fired event must carry it, so the handler can
    // detach from it.
    TextSettings oldValue = textSettings;
    textSettings = newValue;
    // The property-change rules skip the event when old and new are equal and non-null, so passing
    // the current instance again does not refresh the controls.
    firePropertyChange("textSettings", oldValue, newValue);
  }



  /******************************************************************************
  ** Updates the GUI with the content of the given settings <p>
  */
  private void updateFromSettings(TextSettings settings) {

    // A null argument leaves every control unchanged, including the last selected radio button.
    if (settings != null) {
      //Set status
      if (!settings.isDisplay()) {
        // Display off takes priority over the automatic flag, so a hidden text shows None whatever
        // its mode.
        getJRadioButtonNone().setSelected(true);
        getJTextArea().setEnabled(false);
        getJCheckboxPreserveLineBreaks().setEnabled(false);
      }
      else if (settings.isAutomatic()) {
        // The Auto radio is selected before the text area is set to "Auto", so the document event
        // from that setText fails the manual-radio check in onDocumentEvent and "Auto" is not
        // stored as manual text.
        getJRadioButtonAuto().setSelected(true);
        // The template is only replaced when it differs, because setText would replace the
        // document and fire remove and insert events back into onDocumentEvent.
        if (!getJTextFieldAutomaticTemplate().getText().equals(settings.getAutomaticTemplate())) {
          getJTextFieldAutomaticTemplate().setText(settings.getAutomaticTemplate());
        }
        getJTextArea().setEnabled(false);
        getJCheckboxPreserveLineBreaks().setEnabled(false);
        getJTextArea().setText("Auto");
      }
      else {
        // Selecting Manual first means the document events from the setText below pass the
        // manual-radio check and write the text into the settings.
        getJRadioButtonManual().setSelected(true);
        getJTextArea().setEnabled(true);
        getJCheckboxPreserveLineBreaks().setEnabled(true);

        //Set manual options
        getJCheckboxPreserveLineBreaks().setSelected(!settings.isWrapManual());
        // Comparing first avoids replacing the document when the settings already match the area,
        // for example when the change came from typing here.
        if (!settings.getManualText().equals(getJTextArea().getText())) {
          getJTextArea().setText(settings.getManualText());
        }
      }
    }
  }



  /******************************************************************************
  ** Resolves an exception caugth by the methods. <p>
  */
  private void handleException(Throwable t) {
    // All errors from building the GUI go to the application-wide error handler rather than
    // propagating out of the constructor.
    JanisErrorHandler.catchError(t);
  }



  /******************************************************************************
  ** Builds up the GUI. <p>
  */
  private void initialize() {

    try {
      // Column 0 holds the three radio buttons in rows 0 to 2; column 1 holds the template field,
      // the text area and the checkbox in rows 1 to 3.
      setLayout(new GridBagLayout());

      GridBagConstraints gbc;

      //None option
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      // A 10-pixel outer margin on the panel edges and 5 pixels between cells; the later insets
      // follow the same pattern.
      gbc.insets = new Insets(10, 10, 5, 5);
      add(getJRadioButtonNone(), gbc);

      //Auto option
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(5, 10, 5, 5);
      add(getJRadioButtonAuto(), gbc);

      //Automatic template
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(5, 0, 5, 10);
      add(getJTextFieldAutomaticTemplate(), gbc);

      //Manual option
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(5, 10, 0, 5);
      add(getJRadioButtonManual(), gbc);

      //Text area
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(5, 0, 0, 10);
      // Only the scroll pane has weights, so it takes all extra width and height when the panel is
      // resized.
      gbc.weightx = 1;
      gbc.weighty = 1;
      add(getJScrollPane(), gbc);

      //Preserve line breaks option
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 0, 10, 10);
      add(getJCheckboxPreserveLineBreaks(), gbc);

      // Listeners are attached after the layout is built; an exception during layout skips this,
      // leaving the controls disconnected.
      initConnections();
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }



  /******************************************************************************
  ** Inits the connections between the GUI and the event handler <p>
  */
  private void initConnections() {
    getJRadioButtonNone().addActionListener(eventHandler);
    getJRadioButtonAuto().addActionListener(eventHandler);
    getJRadioButtonManual().addActionListener(eventHandler);
    getJTextFieldAutomaticTemplate().getDocument().addDocumentListener(eventHandler);
    getJTextArea().getDocument().addDocumentListener(eventHandler);
    getJCheckboxPreserveLineBreaks().addActionListener(eventHandler);
    // The handler listens on this panel to catch its own "textSettings" events; the other property
    // events this panel fires are filtered out in propertyChange.
    addPropertyChangeListener(eventHandler);
  }



  /******************************************************************************
  ** getButtonGroup <p>
  */
  public ButtonGroup getButtonGroup() {
    if (buttonGroup == null) {
      // Created lazily so that whichever radio getter runs first can register its button with the
      // group.
      buttonGroup = new ButtonGroup();
    }
    return buttonGroup;
  }



  /******************************************************************************
  **  getJCheckboxPreserveLineBreaks. <p>
  */
  public JCheckBox getJCheckboxPreserveLineBreaks() {
    if (jCheckboxPreserveLineBreaks == null) {
      jCheckboxPreserveLineBreaks = new JCheckBox("Preserve line breaks");
    }
    return jCheckboxPreserveLineBreaks;
  }



  /******************************************************************************
  ** Gets the radio button to use autogeneration <p>
  */
  public JRadioButton getJRadioButtonAuto() {
    if (jRadioButtonAuto == null) {
      jRadioButtonAuto = new JRadioButton("Automatic");
      // Registration happens only at creation, so each button joins the group exactly once however
      // often the getter is called.
      getButtonGroup().add(jRadioButtonAuto);
    }
    return jRadioButtonAuto;
  }



  /******************************************************************************
  ** Gets the radio button to use manual text input <p>
  */
  public JRadioButton getJRadioButtonManual() {
    if (jRadioButtonManual == null) {
      jRadioButtonManual = new JRadioButton("Custom :");
      getButtonGroup().add(jRadioButtonManual);
    }
    return jRadioButtonManual;
  }



  /******************************************************************************
  ** Gets the radio button to display no text <p>
  */
  public JRadioButton getJRadioButtonNone() {
    if (jRadioButtonNone == null) {
      jRadioButtonNone = new JRadioButton("None");
      getButtonGroup().add(jRadioButtonNone);
    }
    return jRadioButtonNone;
  }



  /******************************************************************************
  ** getJTextFieldAutomaticTemplate <p>
  */
  public JTextField getJTextFieldAutomaticTemplate() {
    if (jTextFieldAutomaticTemplate == null) {
      jTextFieldAutomaticTemplate = new JTextField();
      // Twenty-five columns set the field's preferred width, which sizes column 1 together with
      // the text area.
      jTextFieldAutomaticTemplate.setColumns(25);
    }
    return jTextFieldAutomaticTemplate;
  }



  /******************************************************************************
  ** Gets the scroll pane holding the text area for manual text input <p>
  */
  public JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      // Calling the text area getter here means the area is created and placed in the viewport
      // when the layout first asks for the scroll pane.
      jScrollPane.setViewportView(getJTextArea());
    }
    return jScrollPane;
  }



  /******************************************************************************
  ** Gets the text area for manual text input <p>
  */
  public JTextArea getJTextArea() {
    if (jTextArea == null) {
      jTextArea = new JTextArea();
      jTextArea.setColumns(20);
      // Three rows and twenty columns set the area's preferred size; the scroll bars appear only
      // when the text exceeds it.
      jTextArea.setRows(3);
    }
    return jTextArea;
  }



  /******************************************************************************
  ** Regards the specified enabled status for the components in this instance <p>
  */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    getJRadioButtonNone().setEnabled(enabled);
    getJRadioButtonAuto().setEnabled(enabled);
    getJRadioButtonManual().setEnabled(enabled);
    // Mode-specific controls follow the settings rather than the radio state; with null settings
    // only the three radio buttons follow the argument.
    boolean automaticControlsEnabled = (textSettings != null && textSettings.isAutomatic());
    getJTextFieldAutomaticTemplate().setEnabled(enabled && automaticControlsEnabled);
    // The display flag is not consulted here, so a hidden manual text still enables the text area
    // and checkbox when enabled is true.
    boolean manualControlsEnabled = (textSettings != null && !textSettings.isAutomatic());
    getJScrollPane().setEnabled(enabled && manualControlsEnabled);
    getJTextArea().setEnabled(enabled && manualControlsEnabled);
    getJCheckboxPreserveLineBreaks().setEnabled(enabled && manualControlsEnabled);
  }



  /******************************************************************************
  ** Sets the opaque attribute of the component and thereby also the three radio buttons and the check box it holds <p>
  */
  public void setOpaque(boolean opaque) {
    // The text field, text area and scroll pane are left out, so they keep their own backgrounds
    // on a transparent panel.
    super.setOpaque(opaque);
    getJRadioButtonNone().setOpaque(opaque);
    getJRadioButtonAuto().setOpaque(opaque);
    getJRadioButtonManual().setOpaque(opaque);
    getJCheckboxPreserveLineBreaks().setOpaque(opaque);
  }



  /*****************************************************************************
  ** Event handler<p>
  */
  private class EventHandler implements ActionListener, PropertyChangeListener, DocumentListener {

    /***************************************************************************
    ** PropertyChangeListener implementation<p>
    */
    public void propertyChange(PropertyChangeEvent evt) {

      // Handles a replacement of the settings object: the listener moves from the old instance to
      // the new one so only the current object drives the GUI.
      if ((evt.getSource() == JManagedText.this)  &&  (evt.getPropertyName().equals("textSettings"))) {

        TextSettings oldSettings = (TextSettings) evt.getOldValue();
        TextSettings newSettings = (TextSettings) evt.getNewValue();

        // Either value may be null when settings are first set or cleared, so each side is checked
        // before its listener is changed.
        if (oldSettings != null) {
          oldSettings.removePropertyChangeListener(this);
        }
        if (newSettings != null) {
          newSettings.addPropertyChangeListener(this);
        }

        updateFromSettings(newSettings);
      }
      // A separate if rather than else: events from the current settings object, whatever the
      // property, trigger a full resync of the controls.
      if (evt.getSource() == textSettings) {
        TextSettings settings = (TextSettings) evt.getSource();
        updateFromSettings(settings);
      }
    }



    /***************************************************************************
    ** actionPerformed
    */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == getJRadioButtonNone() && textSettings != null) {
        // Only the display flag is cleared; the automatic flag is kept, so the object still
        // records which mode was last in use.
        textSettings.setDisplay(false);
      }
      if (e.getSource() == getJRadioButtonAuto() && textSettings != null) {
        textSettings.setDisplay(true);
        textSettings.setAutomatic(true);
      }
      if (e.getSource() == getJRadioButtonManual() && textSettings != null) {
        textSettings.setDisplay(true);
        textSettings.setAutomatic(false);
      }
      if (e.getSource() == getJCheckboxPreserveLineBreaks() && textSettings != null) {
        // Inverted because the checkbox means preserve: checking it calls setWrapManual(false),
        // unchecking it calls setWrapManual(true).
        textSettings.setWrapManual(!getJCheckboxPreserveLineBreaks().isSelected());
      }
    }



    /***************************************************************************
    ** Common event handler for document update events
    */
    private void onDocumentEvent(DocumentEvent e) {
      // Text-area edits are stored only while Manual is selected, so the "Auto" placeholder and
      // edits made in other modes never overwrite the manual text.
      if (e.getDocument() == getJTextArea().getDocument() && getJRadioButtonManual().isSelected() && textSettings != null)
        textSettings.setManualText(getJTextArea().getText());
      // Template edits are stored only while Automatic is selected; the whole field text is
      // written on each insert or removal.
      if (e.getDocument() == getJTextFieldAutomaticTemplate().getDocument() && getJRadioButtonAuto().isSelected() && textSettings != null)
        textSettings.setAutomaticTemplate(getJTextFieldAutomaticTemplate().getText());
    }


    /***************************************************************************
    ** DocumentListener implementation: DocumentEvents that affect the attributes
    */
    public void changedUpdate(DocumentEvent e) {
      // Attribute changes are routed through the same check, which writes the current full text.
      onDocumentEvent(e);
    }



    /***************************************************************************
    ** DocumentListener implementation: DocumentEvents that affect the text
    */
    public void insertUpdate(DocumentEvent e) {
      // Every keystroke triggers a write of the full text to the settings object.
      onDocumentEvent(e);
    }



    /***************************************************************************
    ** DocumentListener implementation: DocumentEvents that affect the text
    */
    public void removeUpdate(DocumentEvent e) {
      // When a document's text is replaced, this fires before insertUpdate, so the settings
      // briefly receive the partial text before the final one.
      onDocumentEvent(e);
    }



  }

}
