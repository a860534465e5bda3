/*
 * Lets the user pick a base type in a combo and fill in that type's identifier editor, shown as a
 * card in a CardLayout, then assembles the chosen BaseId. fillComboAndCardLayout builds one editor
 * per importable type through a BaseIdEditorBuilder visitor, keying both the card and editorsMap
 * by the type's toString, and selection events on the combo flip to the matching card.
 * buildCurrentId reads the selected type and asks its editor for the BaseId; getBaseId, the
 * selection handler and the OK button of showDialog all rely on it. Settings persistence fans out
 * to every editor under per-type sub-keys.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.database.BaseId;
import janus.database.BaseType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.brametro.settings.Settings;

/**
 * Dialogue permettant l'import d'une base Janis
 */
public class BaseChooserComponent extends javax.swing.JPanel {

    private final static org.apache.log4j.Logger logger =
            org.apache.log4j.Logger.getLogger(BaseChooserComponent.class);

    /**
     * Result that showDialog returns; the OK, Cancel and window-closing paths each write it before
     * the modal dialog returns.
     */
    private BaseId returnValue;

    /**
     * Maps each offered type's toString to its editor; the same string names the card, which keeps
     * the combo selection, the visible card and the editor matched. Replaced whole on every
     * refill.
     */
    private Map editorsMap;

    private JComboBox comboBoxBaseType = null;

    private JLabel typeLabel = null;

    private JPanel baseIdComponentsPanel = null;

    private JPanel baseTypePanel = null;

    /**
     * Listener instance that initConnections registers on the combo.
     */
    EventHandler eventHandler = new EventHandler();

    private final class EventHandler implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == getJComboBoxBaseType()) {
                handleComboItemEvent(e);
            }
        }

    }

    // Ne presente que les bases accessibles en ecriture
    private boolean fieldOnlyWritables = false;

    private JPanel borderPanel = null;

    // BaseId resultat courant
    private BaseId fieldBaseId = null;

    /**
     * This is the default constructor
     */
    public BaseChooserComponent() {
        super();
        initialize();
    }

    // Permet d'assembler le type et l'identifiant dans un BaseId final
    private BaseId buildCurrentId()
            throws BaseIdEditorException {
        // Requires a selected type present in editorsMap; with an empty combo the selected item is
        // null and the toString call throws. Validation errors from the editor propagate unchanged
        // as BaseIdEditorException.
        BaseType currentSelectedBaseType =
                (BaseType) getJComboBoxBaseType().getSelectedItem();
        String currentSelectedEditorHash =
                currentSelectedBaseType.toString();
        BaseIdEditor editor = (BaseIdEditor) editorsMap.get(currentSelectedEditorHash);
        BaseId result = editor.getBaseId();
        return result;
    }

    /**
     * Wraps the selection handler so that any Throwable is reported through the error handler
     * instead of escaping the event thread.
     */
    private void handleComboItemEvent(ItemEvent event) {
        try {
            jComboBoxBaseType_ItemStateChanged(event);
        } catch (Throwable exception) {
            handleException(exception);
        }
    }

    // Remplit la zone en cartes, et le combo pour correspondre aux bases
    // disponibles
    private void fillComboAndCardLayout() {
        // Clearing the combo, the cards and the map first lets this method run again, as
        // setOnlyWritables does, without duplicating entries.
        logger.debug("fillComboAndCardLayout : " + BaseType.getAvailables().size());
        getJComboBoxBaseType().removeAllItems();
        getJPanelBaseIdComponents().removeAll();
        editorsMap = new HashMap();
        BaseIdEditorBuilder builder = new BaseIdEditorBuilder();
        Iterator it = BaseType.getAvailablesForImport().iterator();
        while (it.hasNext()) {
            BaseType baseType = (BaseType) it.next();
            // Equivalent to !onlyWritables || writable: with the flag off every type passes, and
            // with it on only writable types are kept.
            if ((getOnlyWritables() && baseType.isWritable())
                || !getOnlyWritables()) {
                // On ne presente que les bases accessibles en ecriture si demande
                baseType.accept(builder); // cree l'editeur selon BaseType
                BaseIdEditor editor = builder.getResult();
                // A type for which the visitor produced no editor is logged and left out of both
                // the combo and the cards, so it can never be selected.
                if (editor == null) {
                    logger.warn("TODO : " + baseType.toString() + " editor");
                    continue;
                }
                String hash = baseType.toString();
                // The card and map entry are added before addItem because adding the first item to
                // an empty combo selects it and fires SELECTED; the listener, already registered
                // by initialize, then shows that card and looks the editor up through
                // buildCurrentId.
                getJPanelBaseIdComponents().add((JComponent) editor, hash);
                editorsMap.put(hash, editor);
                getJComboBoxBaseType().addItem(baseType);
            }
        }
    }

    /**
     * Retourne la base sous forme d'un identifiant
     */
    public BaseId getBaseId()
            throws BaseIdEditorException {
        // Rebuilds the id from the current editor on every call, so it reflects the latest edits;
        // the value is also kept in fieldBaseId.
        fieldBaseId = buildCurrentId();
        return fieldBaseId;
    }

    /**
     * This method initializes jComboBoxBaseType
     */
    private JComboBox getJComboBoxBaseType() {
        if (comboBoxBaseType == null) {
            try {
                comboBoxBaseType = new JComboBox();
                comboBoxBaseType.setName("JComboBoxBaseType");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return comboBoxBaseType;
    }

    private JLabel getJLabelType() {
        if (typeLabel == null) {
            try {
                typeLabel = new JLabel();
                typeLabel.setName("JLabelType");
                typeLabel.setText("Type : ");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return typeLabel;
    }

    /**
     * This method initializes jPanelBaseIdComponents
     */
    private JPanel getJPanelBaseIdComponents() {
        // A CardLayout lets every type's editor share this one area, with only the card named
        // after the selected type visible.
        if (baseIdComponentsPanel == null) {
            try {
                baseIdComponentsPanel = new JPanel();
                baseIdComponentsPanel.setName("JPanelBaseIdComponents");
                baseIdComponentsPanel.setLayout(new CardLayout());
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return baseIdComponentsPanel;
    }

    private JPanel getJPanelBaseType() {
        // The field is assigned before the nested getJPanelBaseType() calls, so those calls return
        // the new panel instead of recursing. The label sits in column 0 and the combo in column
        // 1, which takes the spare width.
        if (baseTypePanel == null) {
            try {
                GridBagConstraints constraintsJComboBoxBaseType;
                GridBagConstraints constraintsJLabelType;
                baseTypePanel = new JPanel();
                baseTypePanel.setName("JPanelBaseType");
                baseTypePanel.setLayout(new GridBagLayout());
                constraintsJLabelType = new GridBagConstraints();
                constraintsJLabelType.gridx = 0;
                constraintsJLabelType.gridy = 0;
                constraintsJLabelType.insets = new Insets(9, 5, 10, 2);
                getJPanelBaseType().add(getJLabelType(), constraintsJLabelType);
                constraintsJComboBoxBaseType = new GridBagConstraints();
                constraintsJComboBoxBaseType.gridx = 1;
                constraintsJComboBoxBaseType.gridy = 0;
                constraintsJComboBoxBaseType.anchor = GridBagConstraints.WEST;
                constraintsJComboBoxBaseType.weightx = 1.0;
                constraintsJComboBoxBaseType.ipadx = 4;
                constraintsJComboBoxBaseType.insets = new Insets(5, 3, 5, 2);
                getJPanelBaseType().add(getJComboBoxBaseType(), constraintsJComboBoxBaseType);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return baseTypePanel;
    }

    /**
     * This method initializes jPanelBorder
     */
    private JPanel getJPanelBorder() {
        // Same early assignment as the type panel; the card panel is placed at NORTH so the
        // editors keep their preferred height at the top.
        if (borderPanel == null) {
            try {
                borderPanel = new JPanel();
                borderPanel.setName("JPanelBorder");
                borderPanel.setLayout(new BorderLayout());
                getJPanelBorder().add(getJPanelBaseIdComponents(), BorderLayout.NORTH);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return borderPanel;
    }

    /**
     * Retourne si le flag OnlyWritables est positionne
     */
    public boolean getOnlyWritables() {
        return fieldOnlyWritables;
    }

    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Initialisations
     */
    private void initConnections()
            throws java.lang.Exception {
        getJComboBoxBaseType().addItemListener(eventHandler);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Layout and listener registration come first, in their own try block, so the combo
        // already has its listener when fillComboAndCardLayout adds items; a failure in either
        // block is reported without skipping the other.
        try {
            setName("BaseChooserComponent");
            setLayout(new BorderLayout());
            setSize(436, 127);
            add(getJPanelBaseType(), BorderLayout.NORTH);
            add(getJPanelBorder(), java.awt.BorderLayout.CENTER);
            initConnections();
        } catch (java.lang.Throwable e) {
            handleException(e);
        }
        try {
            fillComboAndCardLayout();
            revalidate();
        } catch (Throwable t) {
            JanisErrorHandler.catchError(t);
        }
    }

    /**
     * Selects the type stored under radical + ".base_type", then restores each editor under
     * radical + "." + its type string; for example the radical "r" and a type whose string is "T"
     * give the editor radical "r.T".
     */
    public void initialValues(String keyRadical) {
        BaseType baseType =
                BaseType.buildBaseTypeFromString(
                        Settings.getString(keyRadical + ".base_type"));
        getJComboBoxBaseType().setSelectedItem(baseType);
        Iterator it = editorsMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            BaseIdEditor editor = (BaseIdEditor) editorsMap.get(key);
            editor.initialValues(keyRadical + "." + key);
        }
    }

    /**
     * Lors du changement d'importeur, fait apparaitre letypeGUI associe et positionne l'identifiant de la base associe
     */
    public void jComboBoxBaseType_ItemStateChanged(ItemEvent itemEvent) {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
        // the latter is acted on.
        if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        BaseType baseType = (BaseType) itemEvent.getItem();
        String hash = baseType.toString();
        CardLayout cardLayout = (CardLayout) getJPanelBaseIdComponents().getLayout();
        cardLayout.show(getJPanelBaseIdComponents(), hash);
        // On positionne le nouvel identifiant associe au type de base, ou null
        try {
            // A type whose editor does not yet hold valid input leaves fieldBaseId null rather
            // than a stale id from the previously selected type.
            setBaseId(buildCurrentId());
        } catch (BaseIdEditorException e) {
            setBaseId(null);
        }
    }

    /**
     * main entrypoint - starts the application
     * 
     * @param args
     *            java.lang.String[]
     */
    public static void main(java.lang.String[] args) {
        // Manual test: the frame is never shown and serves only as the dialog owner; the chosen id
        // is displayed in external form before the JVM exits.
        try {
            javax.swing.JFrame frame = new javax.swing.JFrame("TEST");
            BaseChooserComponent aBaseChooserComponent = new BaseChooserComponent();
            BaseId result = aBaseChooserComponent.showDialog(frame, "BaseChooserComponent");
            if (result != null) {
                JOptionPane.showMessageDialog(
                        null,
                        result.toExternalForm(),
                        "Return",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            System.exit(0);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Writes the selected type with toExternalForm, which initialValues reads back through
     * buildBaseTypeFromString, so the two forms must round-trip; each editor is saved under the
     * same per-type keys initialValues uses. Requires a selected type.
     */
    public void saveValues(String keyRadical) {
        BaseType baseType =
                (BaseType) getJComboBoxBaseType().getSelectedItem();
        Settings.setString(keyRadical + ".base_type", baseType.toExternalForm());
        Iterator it = editorsMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            BaseIdEditor editor = (BaseIdEditor) editorsMap.get(key);
            editor.saveValues(keyRadical + "." + key);
        }
    }

    /**
     * Positionne l'identifiant de la base associee
     */
    public void setBaseId(BaseId baseId) {
        fieldBaseId = baseId;
    }

    /**
     * Positionne que l'on presente uniquement les bases en ecriture
     */
    public void setOnlyWritables(boolean onlyWritables) {
        // Rebuilds the combo and the cards so that the new filter takes effect at once.
        fieldOnlyWritables = onlyWritables;
        fillComboAndCardLayout();
    }

    /**
     * Affiche ce composant dans un dialogue modal OK / Cancel et retourne la base choisie, ou null
     */
    public BaseId showDialog(java.awt.Component parent, String title) {
        // JDialog takes a Frame owner: the parent itself if it is one, otherwise its nearest Frame
        // ancestor, which is null for a parent outside any frame.
        final Frame frame =
            (parent instanceof Frame)
                ? (Frame) parent
                : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        // Modal, so setVisible(true) at the end blocks until the dialog is disposed, and
        // returnValue is read only after that.
        final JDialog dialog = new JDialog(frame, title, true);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        contentPane.add(buttonsPanel, BorderLayout.SOUTH);
        dialog.setSize(dialog.getPreferredSize());
        // Closing the window clears both fieldBaseId and returnValue, so null is returned.
        dialog.addWindowListener(new WindowAdapter() { // clears the base id when the window is closed
                    public void windowActivated(WindowEvent we) {
                    }

                    public void windowClosing(WindowEvent we) {
                        setBaseId(null);
                        returnValue = null;
                    }
                });

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // On invalid input the dialog stays open, a warning is shown and focus moves
                    // to the component at fault; only a successful build stores the result and
                    // closes the dialog.
                    BaseId result = buildCurrentId();
                    BaseChooserComponent.this.
                                            returnValue = result;
                    dialog.dispose();
                } catch (BaseIdEditorException ex) {
                    JOptionPane.showMessageDialog(
                            dialog,
                            ex.getMessage(),
                            dialog.getTitle(),
                            JOptionPane.WARNING_MESSAGE);
                    if (ex.getFocus() != null) {
                        ex.getFocus().requestFocus();
                    }
                }
            }

        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
                // Clears any result left from an earlier call, so Cancel yields null.
                BaseChooserComponent.this.returnValue = null;
            }

        });
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true); // modal dialog

        // null after Cancel or closing the window, otherwise the BaseId built when OK was pressed.
        return returnValue;
    }

}
