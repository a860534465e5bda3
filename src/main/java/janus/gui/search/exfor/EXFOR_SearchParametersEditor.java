/*
 * Builds a Swing form for EXFOR search criteria, turns the form's contents into an
 * EXFOR_SearchParameters object, and can load such an object back into the form. Every criteria
 * editor, label and sub-panel is created on the first call to its getter and kept in a field, so
 * later calls return the same component. The constructor calls initialize, which places the left
 * and right panels; building those two panels creates every editor in turn. buildParameters copies
 * each editor into a fresh parameters object, checking the accession and subaccession fields
 * first, while reset, initParametersWith and setLookupValues act on the same cached editors. The
 * last two cast their argument to the EXFOR-specific types, so callers must pass those.
 */
package janus.gui.search.exfor;

import janus.JanisErrorHandler;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.gui.EditorException;
import janus.gui.search.BooleanCriteriaEditor;
import janus.gui.search.DoubleRangeCriteriaEditor;
import janus.gui.search.IntCodeCriteriaEditor;
import janus.gui.search.IntegerRangeCriteriaEditor;
import janus.gui.search.LabCriteriaEditor;
import janus.gui.search.MaterialIdCriteriaEditor;
import janus.gui.search.ReferenceCriteriaEditor;
import janus.gui.search.SearchParametersPanel;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.JComponentTestBench;

/**
 * Criteria editors stay out of view until a caller asks for them: buildParameters reads them,
 * initParametersWith writes them, reset clears them and setLookupValues fills their choice lists.
 * All of these go through the lazy getters, so no field should be read directly.
 */
public class EXFOR_SearchParametersEditor extends JPanel implements SearchParametersPanel {
  /**
   * Holds the target, quantity, reaction, product, energy, subentry and number-of-points editors,
   * stacked top to bottom.
   */
  private JPanel jPanelLeft = null;
  /**
   * Puts the accession editor, a dot label and the subaccession editor on one line inside a
   * "Subentry" border.
   */
  private JPanel jPanelAccSubacc = null;
  private JLabel jLabelAccSubaccDot = null;
  /**
   * Takes the accession number; buildParameters rejects a single value longer than five characters
   * after trimming.
   */
  private StringCodeCriteriaEditor accNumberCriteriaEditor = null;
  /**
   * Takes the subaccession number; buildParameters rejects the single value 1 when it is given.
   */
  private IntCodeCriteriaEditor subaccNumberCriteriaEditor = null;
  private IntegerRangeCriteriaEditor nbPointsCriteriaEditor = null;
  private JPanel jPanelAuthorTitle = null;
  private JLabel jLabelAuthor = null;
  private StringCodeCriteriaEditor authorCriteriaEditor = null;
  private BooleanCriteriaEditor firstAuthorCriteriaEditor = null;
  private JLabel jLabelTitle = null;
  private StringCodeCriteriaEditor titleCriteriaEditor = null;
  private MaterialIdCriteriaEditor targetCriteriaEditor = null;
  private QuantityCriteriaEditor quantityCriteriaEditor = null;
  private MaterialIdCriteriaEditor productCriteriaEditor = null;
  private DoubleRangeCriteriaEditor energyRangeCriteriaEditor = null;
  /**
   * Holds the title/author group, reference, institute and keywords editors; it takes all extra
   * width in the outer layout.
   */
  private JPanel jPanelRight = null;
  private LabCriteriaEditor instituteCriteriaEditor = null;
  private ReferenceCriteriaEditor referenceCriteriaEditor = null;
  private KeywordsCriteriaEditor keywordsCriteriaEditor = null;
  /**
   * Groups the incident-particle and process editors under a "Reaction" border in the left panel.
   */
  private JPanel jPanelReactionProcess = null;
  private JLabel jLabelIncidentProjectile = null;
  private StringCodeCriteriaEditor incidentParticleCriteriaEditor = null;
  private JLabel jLabelProcess = null;
  private StringCodeCriteriaEditor processCriteriaEditor = null;

  /**
   * initialize catches any Throwable and passes it to the error handler, so construction does not
   * fail on a layout error.
   */
  public EXFOR_SearchParametersEditor() {
    super();
    initialize();
  }

  /**
   * Returns a new, empty EXFOR_SearchParameters that does not depend on what is entered in the
   * form.
   */
  public SearchParameters newSearchParametersInstance() {
    return new EXFOR_SearchParameters();
  }

  /**
   * Gives back null, not an exception, when a check fails or an editor raises EditorException; in
   * either case a dialog has already been shown and focus moved. Callers must treat null as "user
   * must correct the form".
   */
  public SearchParameters buildParameters() throws SearchParametersException {
    try {
      EXFOR_SearchParameters result = new EXFOR_SearchParameters();
      // updateCriteria writes the editor's contents into the criteria object owned by result, so
      // the check below sees the value just entered.
      getAccNumberCriteriaEditor().updateCriteria(result.getAccessionNumberCriteria());
      if (!result.getAccessionNumberCriteria().isEmpty()) {
        // Only a single value is length-checked. "ABCDEF" trims to 6 characters and is rejected,
        // while "12345 " trims to 5 and passes. A criterion holding several values is not checked
        // here.
        if ((result.getAccessionNumberCriteria().isSingleValue()) && (result.getAccessionNumberCriteria().getSingleValue().trim().length() > 5)) {
          JOptionPane.showMessageDialog(this, "Accession number is 5 characters long", "EXFOR Search", JOptionPane.ERROR_MESSAGE);
          getAccNumberCriteriaEditor().requestFocus();
          // Returning here discards result, and the editors after this point are never read.
          return null;
        }
      }

      getSubaccNumberCriteriaEditor().updateCriteria(result.getSubaccessionNumberCriteria());
      if (!(result.getSubaccessionNumberCriteria().isEmpty())) {
        // A single subaccession of 1 is refused as a warning, so 1 alone gives null while 2 alone
        // passes. 1 combined with other values is not caught by this test.
        if ((result.getSubaccessionNumberCriteria().isSingleValue()) && (result.getSubaccessionNumberCriteria().getSingleValue() == 1)) {
          JOptionPane.showMessageDialog(this, "Subaccession number 1 as the only criteria is not meaningfull", "EXFOR Search", JOptionPane.WARNING_MESSAGE);
          getSubaccNumberCriteriaEditor().requestFocus();
          return null;
        }
      }

      // The remaining editors are copied in a fixed order. The first one that throws
      // EditorException stops the rest, and the partly filled result is dropped in the catch
      // block.
      getTitleCriteriaEditor().updateCriteria(result.getTitleCriteria());
      getAuthorCriteriaEditor().updateCriteria(result.getAuthorCriteria());
      getFirstAuthorCriteriaEditor().updateCriteria(result.getFirstAuthorCriteria());
      getTargetMaterialCriteriaEditor().updateCriteria(result.getTargetMaterialCriteria());
      getQuantityCriteriaEditor().updateCriteria(result.getQuantityCriteria());
      getProductMaterialCriteriaEditor().updateCriteria(result.getProductMaterialCriteria());
      getReferenceCriteriaEditor().updateCriteria(result.getReferenceCriteria());
      getInstituteCriteriaEditor().updateCriteria(result.getInstituteCriteria());
      getEnergyRangeCriteriaEditor().updateCriteria(result.getEnergyRangeCriteria());
      getKeywordsCriteriaEditor().updateCriteria(result.getKeywordsCriteria());
      getNbPointsCriteriaEditor().updateCriteria(result.getNbPointsCriteria());

      getIncidentParticleCriteriaEditor().updateCriteria(result.getIncidentParticleCriteria());
      getProcessCriteriaEditor().updateCriteria(result.getProcessCriteria());

      return result;
    } catch (EditorException ee) {
      JOptionPane.showMessageDialog(this, ee.getMessage(), "EXFOR Search", JOptionPane.WARNING_MESSAGE);
      // getFocus may be null when the error is not tied to one component; only the dialog is shown
      // then.
      if (ee.getFocus() != null) {
        ee.getFocus().requestFocus();
      }
      return null;
    }
  }

  /**
   * Clears all fifteen criteria editors, covering every editor that buildParameters reads. It
   * leaves the labels, the panels and any lookup lists passed in earlier untouched.
   */
  public void reset() {
    getAccNumberCriteriaEditor().reset();
    getSubaccNumberCriteriaEditor().reset();
    getTitleCriteriaEditor().reset();
    getAuthorCriteriaEditor().reset();
    getFirstAuthorCriteriaEditor().reset();
    getTargetMaterialCriteriaEditor().reset();
    getProductMaterialCriteriaEditor().reset();
    getQuantityCriteriaEditor().reset();
    getEnergyRangeCriteriaEditor().reset();
    getNbPointsCriteriaEditor().reset();
    getReferenceCriteriaEditor().reset();
    getInstituteCriteriaEditor().reset();
    getKeywordsCriteriaEditor().reset();
    getIncidentParticleCriteriaEditor().reset();
    getProcessCriteriaEditor().reset();
  }

  /**
   * Casts without checking, so any SearchParameters that is not an EXFOR_SearchParameters raises
   * ClassCastException.
   */
  public void initParametersWith(SearchParameters searchParameters) {
    EXFOR_SearchParameters sp = (EXFOR_SearchParameters) searchParameters;
    // Resetting first means every editor starts from its cleared state before setCriteria loads
    // the stored criteria into it, so no value from an earlier search is left behind.
    reset();
    getAccNumberCriteriaEditor().setCriteria(sp.getAccessionNumberCriteria());
    getSubaccNumberCriteriaEditor().setCriteria(sp.getSubaccessionNumberCriteria());

    getTitleCriteriaEditor().setCriteria(sp.getTitleCriteria());
    getAuthorCriteriaEditor().setCriteria(sp.getAuthorCriteria());
    getFirstAuthorCriteriaEditor().setCriteria(sp.getFirstAuthorCriteria());

    getTargetMaterialCriteriaEditor().setCriteria(sp.getTargetMaterialCriteria());
    getProductMaterialCriteriaEditor().setCriteria(sp.getProductMaterialCriteria());
    getQuantityCriteriaEditor().setCriteria(sp.getQuantityCriteria());

    getReferenceCriteriaEditor().setCriteria(sp.getReferenceCriteria());
    getInstituteCriteriaEditor().setCriteria(sp.getInstituteCriteria());
    getKeywordsCriteriaEditor().setCriteria(sp.getKeywordsCriteria());

    getIncidentParticleCriteriaEditor().setCriteria(sp.getIncidentParticleCriteria());
    getProcessCriteriaEditor().setCriteria(sp.getProcessCriteria());
    getNbPointsCriteriaEditor().setCriteria(sp.getNbPointsCriteria());
    getEnergyRangeCriteriaEditor().setCriteria(sp.getEnergyRangeCriteria());
  }

  /**
   * Supplies the choice lists each editor offers. The institute editor needs both countries and
   * labs, and the reference editor needs five lists: types, books, conferences, journals and
   * reports. A lookup object of another class raises ClassCastException.
   */
  public void setLookupValues(SearchLookupValues searchLookupValues) {
    EXFOR_SearchLookupValues lookups = (EXFOR_SearchLookupValues) searchLookupValues;

    getTargetMaterialCriteriaEditor().setLookupMaterialIds(lookups.getTargetMaterials());
    getProductMaterialCriteriaEditor().setLookupMaterialIds(lookups.getProductMaterials());
    getQuantityCriteriaEditor().setQuantityWebQuantities(lookups.getQuantityWebQuantities());

    getInstituteCriteriaEditor().setLookupCountries(lookups.getCountries());
    getInstituteCriteriaEditor().setLookupLabs(lookups.getInstitutes());

    getReferenceCriteriaEditor().setLookupRefTypes(lookups.getReferenceTypes());
    getReferenceCriteriaEditor().setLookupBooks(lookups.getBooks());
    getReferenceCriteriaEditor().setLookupConferences(lookups.getConferenceCodes());
    getReferenceCriteriaEditor().setLookupJournals(lookups.getJournals());
    getReferenceCriteriaEditor().setLookupReports(lookups.getReports());
    getKeywordsCriteriaEditor().setLookups(lookups.getCodedKeywords());
    getIncidentParticleCriteriaEditor().setLookups(lookups.getIncidentParticles());
    getProcessCriteriaEditor().setLookups(lookups.getProcesses());
  }

  /**
   * Standalone launcher that shows the editor in a JComponentTestBench using the system look and
   * feel. It adds buttons bound by name to reset and buildParameters, and prints any failure to
   * standard output.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      EXFOR_SearchParametersEditor editor = new EXFOR_SearchParametersEditor();
      JComponentTestBench bench = new JComponentTestBench(editor);
      bench.addButton("reset", "reset");
      bench.addButton("buildParameters", SearchParameters.class, "buildParameters");
      bench.go();
    } catch (Throwable exception) {
      exception.printStackTrace(System.out);
    }
  }

  /**
   * Lays out the left and right panels.
   */
  private void initialize() {
    // The outer panel has one row with two columns. The left column has weightx 0, so it keeps its
    // preferred width; the right column has weightx 1, so it takes all added width. Both have
    // weighty 1.
    try {
      setName("EXFORSearchParametersEditor");
      setLayout(new java.awt.GridBagLayout());
      {
        java.awt.GridBagConstraints constraintsPanelLeft = new java.awt.GridBagConstraints();
        constraintsPanelLeft.gridx = 0;
        constraintsPanelLeft.gridy = 0;
        constraintsPanelLeft.gridwidth = 1;
        constraintsPanelLeft.gridheight = 1;
        constraintsPanelLeft.weightx = 0.0;
        constraintsPanelLeft.weighty = 1.0;
        // The left panel fills horizontally only and is anchored NORTH, so when the window is
        // taller the panel stays at the top instead of stretching.
        constraintsPanelLeft.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsPanelLeft.anchor = java.awt.GridBagConstraints.NORTH;
        add(getJPanelLeft(), constraintsPanelLeft);

        java.awt.GridBagConstraints constraintsPanelRight = new java.awt.GridBagConstraints();
        constraintsPanelRight.gridx = 1;
        constraintsPanelRight.gridy = 0;
        constraintsPanelRight.gridwidth = 1;
        constraintsPanelRight.gridheight = 1;
        constraintsPanelRight.weightx = 1.0;
        constraintsPanelRight.weighty = 1.0;
        // Fill BOTH lets the right panel grow in both directions, which gives its keywords editor
        // room to expand.
        constraintsPanelRight.fill = java.awt.GridBagConstraints.BOTH;
        add(getJPanelRight(), constraintsPanelRight);

      }
    } catch (java.lang.Throwable exception) {
      // Routes every layout failure to JanisErrorHandler.catchError instead of letting it escape
      // from the constructor.
      handleException(exception);
    }
  }

  /**
   * Single point through which initialize reports errors.
   */
  private void handleException(java.lang.Throwable exception) {
    JanisErrorHandler.catchError(exception);
  }

  /**
   * Rows 0 to 4 each hold one editor spanning both grid columns: target, quantity, reaction,
   * product and energy range. Row 5 splits into the subentry panel in column 0 and the
   * number-of-points editor in column 1.
   */
  private JPanel getJPanelLeft() {
    if (jPanelLeft == null) {
      jPanelLeft = new JPanel();
      jPanelLeft.setName("PanelLeft");
      jPanelLeft.setLayout(new GridBagLayout());
      java.awt.GridBagConstraints constraintsTargetCriteriaEditor = new GridBagConstraints();
      constraintsTargetCriteriaEditor.gridx = 0;
      constraintsTargetCriteriaEditor.gridy = 0;
      constraintsTargetCriteriaEditor.gridwidth = 2;
      constraintsTargetCriteriaEditor.gridheight = 1;
      constraintsTargetCriteriaEditor.fill = GridBagConstraints.HORIZONTAL;
      constraintsTargetCriteriaEditor.anchor = GridBagConstraints.NORTH;
      jPanelLeft.add(getTargetMaterialCriteriaEditor(), constraintsTargetCriteriaEditor);
      // A new constraints object is built for the quantity row, changing only gridy to 1.
      constraintsTargetCriteriaEditor = new GridBagConstraints();
      constraintsTargetCriteriaEditor.gridx = 0;
      constraintsTargetCriteriaEditor.gridy = 1;
      constraintsTargetCriteriaEditor.gridwidth = 2;
      constraintsTargetCriteriaEditor.gridheight = 1;
      constraintsTargetCriteriaEditor.fill = GridBagConstraints.HORIZONTAL;
      constraintsTargetCriteriaEditor.anchor = GridBagConstraints.NORTH;
      jPanelLeft.add(getQuantityCriteriaEditor(), constraintsTargetCriteriaEditor);

      java.awt.GridBagConstraints constraintsReactionCriteriaEditor = new GridBagConstraints();
      constraintsReactionCriteriaEditor.gridx = 0;
      constraintsReactionCriteriaEditor.gridy = 2;
      constraintsReactionCriteriaEditor.gridwidth = 2;
      constraintsReactionCriteriaEditor.gridheight = 1;
      constraintsReactionCriteriaEditor.fill = GridBagConstraints.HORIZONTAL;
      constraintsReactionCriteriaEditor.anchor = GridBagConstraints.NORTH;
      jPanelLeft.add(getJPanelReactionProcess(), constraintsReactionCriteriaEditor);


      java.awt.GridBagConstraints constraintsProductCriteriaEditor = new GridBagConstraints();
      constraintsProductCriteriaEditor.gridx = 0;
      constraintsProductCriteriaEditor.gridy = 3;
      constraintsProductCriteriaEditor.gridwidth = 2;
      constraintsProductCriteriaEditor.gridheight = 1;
      constraintsProductCriteriaEditor.fill = GridBagConstraints.HORIZONTAL;
      constraintsProductCriteriaEditor.anchor = GridBagConstraints.NORTH;
      jPanelLeft.add(getProductMaterialCriteriaEditor(), constraintsProductCriteriaEditor);

      {
        java.awt.GridBagConstraints constraintsEnergyRangeCriteriaEditor = new GridBagConstraints();
        constraintsEnergyRangeCriteriaEditor.gridx = 0;
        constraintsEnergyRangeCriteriaEditor.gridy = 4;
        constraintsEnergyRangeCriteriaEditor.gridwidth = 2;
        constraintsEnergyRangeCriteriaEditor.gridheight = 1;
        constraintsEnergyRangeCriteriaEditor.fill = GridBagConstraints.HORIZONTAL;
        constraintsEnergyRangeCriteriaEditor.anchor = GridBagConstraints.NORTH;
        jPanelLeft.add(getEnergyRangeCriteriaEditor(), constraintsEnergyRangeCriteriaEditor);

        // Subentry and number of points share row 5, each one column wide with fill BOTH. The
        // width of row 5 therefore depends on the spanning editors above it.
        java.awt.GridBagConstraints constraintsPanelAccSubacc = new GridBagConstraints();
        constraintsPanelAccSubacc.gridx = 0;
        constraintsPanelAccSubacc.gridy = 5;
        constraintsPanelAccSubacc.gridwidth = 1;
        constraintsPanelAccSubacc.gridheight = 1;
        constraintsPanelAccSubacc.weightx = 0.0;
        constraintsPanelAccSubacc.fill = GridBagConstraints.BOTH;
        jPanelLeft.add(getJPanelAccSubacc(), constraintsPanelAccSubacc);

        java.awt.GridBagConstraints constraintsNbPointsCriteriaEditor = new GridBagConstraints();
        constraintsNbPointsCriteriaEditor.gridx = 1;
        constraintsNbPointsCriteriaEditor.gridy = 5;
        constraintsNbPointsCriteriaEditor.gridwidth = 1;
        constraintsNbPointsCriteriaEditor.gridheight = 1;
        constraintsNbPointsCriteriaEditor.weightx = 0.0;
        constraintsNbPointsCriteriaEditor.fill = GridBagConstraints.BOTH;
        jPanelLeft.add(getNbPointsCriteriaEditor(), constraintsNbPointsCriteriaEditor);
      }
    }
    return jPanelLeft;
  }

  /**
   * Four rows in one column: title/author, reference, institute and keywords. Only the keywords
   * row has nonzero weights, so it absorbs all extra space while the rows above keep their natural
   * height, pinned to the top.
   */
  private JPanel getJPanelRight() {
    if (jPanelRight == null) {
      jPanelRight = new JPanel();
      jPanelRight.setName("PanelRight");
      jPanelRight.setLayout(new GridBagLayout());

      java.awt.GridBagConstraints constraintsTitleAuthor = new GridBagConstraints();
      constraintsTitleAuthor.gridx = 0;
      constraintsTitleAuthor.gridy = 0;
      constraintsTitleAuthor.fill = GridBagConstraints.HORIZONTAL;
      constraintsTitleAuthor.anchor = GridBagConstraints.NORTH;
      jPanelRight.add(getJPanelTitleAuthor(), constraintsTitleAuthor);

      java.awt.GridBagConstraints constraintsReferenceCriteria = new GridBagConstraints();
      constraintsReferenceCriteria.gridx = 0;
      constraintsReferenceCriteria.gridy = 1;
      constraintsReferenceCriteria.fill = GridBagConstraints.HORIZONTAL;
      constraintsReferenceCriteria.anchor = GridBagConstraints.NORTH;
      jPanelRight.add(getReferenceCriteriaEditor(), constraintsReferenceCriteria);

      java.awt.GridBagConstraints constraintsInstituteCriteriaEditor = new GridBagConstraints();
      constraintsInstituteCriteriaEditor.gridx = 0;
      constraintsInstituteCriteriaEditor.gridy = 2;
      constraintsInstituteCriteriaEditor.fill = GridBagConstraints.HORIZONTAL;
      constraintsInstituteCriteriaEditor.anchor = GridBagConstraints.NORTH;
      jPanelRight.add(getInstituteCriteriaEditor(), constraintsInstituteCriteriaEditor);

      java.awt.GridBagConstraints constraintsKeywordsCriteria = new GridBagConstraints();
      constraintsKeywordsCriteria.gridx = 0;
      constraintsKeywordsCriteria.gridy = 3;
      constraintsKeywordsCriteria.weightx = 1.0;
      constraintsKeywordsCriteria.weighty = 1.0;
      constraintsKeywordsCriteria.fill = GridBagConstraints.BOTH;
      constraintsKeywordsCriteria.anchor = GridBagConstraints.NORTH;
      jPanelRight.add(getKeywordsCriteriaEditor(), constraintsKeywordsCriteria);

    }
    return jPanelRight;
  }

  /**
   * Upper-case mode is set on the accession number editor, which buildParameters length-checks
   * against five characters.
   */
  private StringCodeCriteriaEditor getAccNumberCriteriaEditor() {
    if (accNumberCriteriaEditor == null) {
      accNumberCriteriaEditor = new StringCodeCriteriaEditor();
      accNumberCriteriaEditor.setName("AccessionNumberCriteria");
      accNumberCriteriaEditor.setToolTipText("Five-character accession number");
      accNumberCriteriaEditor.setUpperCase(true);
    }
    return accNumberCriteriaEditor;
  }

  /**
   * Three columns sizes the field for a short subaccession number.
   */
  private IntCodeCriteriaEditor getSubaccNumberCriteriaEditor() {
    if (subaccNumberCriteriaEditor == null) {
      subaccNumberCriteriaEditor = new IntCodeCriteriaEditor();
      subaccNumberCriteriaEditor.setName("SubaccessionNumberCriteria");
      subaccNumberCriteriaEditor.setColumns(3);
    }
    return subaccNumberCriteriaEditor;
  }

  /**
   * Dot label placed between the accession and subaccession editors so the pair reads as
   * accession.subaccession.
   */
  private JLabel getJLabelAccSubaccDot() {
    if (jLabelAccSubaccDot == null) {
      jLabelAccSubaccDot = new JLabel();
      jLabelAccSubaccDot.setName("JLabelAccSubaccDot");
      jLabelAccSubaccDot.setText(" . ");
    }
    return jLabelAccSubaccDot;
  }

  private JLabel getJLabelAuthor() {
    if (jLabelAuthor == null) {
      jLabelAuthor = new JLabel();
      jLabelAuthor.setName("JLabelAuthor");
      jLabelAuthor.setText("Author(s) : ");
    }
    return jLabelAuthor;
  }

  /**
   * Boolean editor labelled "1st author"; its value goes to getFirstAuthorCriteria, separate from
   * the author text in getAuthorCriteria.
   */
  private BooleanCriteriaEditor getFirstAuthorCriteriaEditor() {
    if (firstAuthorCriteriaEditor == null) {
      firstAuthorCriteriaEditor = new BooleanCriteriaEditor();
      firstAuthorCriteriaEditor.setName("JCheckBoxAuthor");
      firstAuthorCriteriaEditor.setText("1st author");
      firstAuthorCriteriaEditor.setToolTipText("First author only");
    }
    return firstAuthorCriteriaEditor;
  }

  private StringCodeCriteriaEditor getAuthorCriteriaEditor() {
    if (authorCriteriaEditor == null) {
      authorCriteriaEditor = new StringCodeCriteriaEditor();
      authorCriteriaEditor.setName("AuthorCriteria");
      authorCriteriaEditor.setUpperCase(true);
    }
    return authorCriteriaEditor;
  }

  /**
   * All three components sit in grid row 1, the only row used, so they line up on one line from
   * left to right: accession, dot, subaccession.
   */
  private JPanel getJPanelAccSubacc() {
    if (jPanelAccSubacc == null) {
      jPanelAccSubacc = new JPanel(new GridBagLayout());

      jPanelAccSubacc.setBorder(new TitledBorder("Subentry"));

      java.awt.GridBagConstraints constraintsEnLabel = new GridBagConstraints();
      constraintsEnLabel.gridx = 0;
      constraintsEnLabel.gridy = 1;
      constraintsEnLabel.fill = GridBagConstraints.HORIZONTAL;
      jPanelAccSubacc.add(getAccNumberCriteriaEditor(), constraintsEnLabel);

      java.awt.GridBagConstraints constraintsJLabelAccSubaccDot = new GridBagConstraints();
      constraintsJLabelAccSubaccDot.gridx = 1;
      constraintsJLabelAccSubaccDot.gridy = 1;
      constraintsJLabelAccSubaccDot.fill = GridBagConstraints.NONE;
      jPanelAccSubacc.add(getJLabelAccSubaccDot(), constraintsJLabelAccSubaccDot);

      java.awt.GridBagConstraints constraintsSubaccNumberCriteriaEditor = new GridBagConstraints();
      constraintsSubaccNumberCriteriaEditor.gridx = 2;
      constraintsSubaccNumberCriteriaEditor.gridy = 1;
      constraintsSubaccNumberCriteriaEditor.fill = GridBagConstraints.NONE;
      jPanelAccSubacc.add(getSubaccNumberCriteriaEditor(), constraintsSubaccNumberCriteriaEditor);

    }
    return jPanelAccSubacc;
  }

  /**
   * The title editor spans columns 1 and 2, while the author editor takes column 1 and the
   * first-author box takes column 2. This makes the title field as wide as the author field and
   * the box together. Labels are anchored EAST so they sit right-aligned against their fields.
   */
  private JPanel getJPanelTitleAuthor() {
    if (jPanelAuthorTitle == null) {
      jPanelAuthorTitle = new JPanel(new GridBagLayout());
      jPanelAuthorTitle.setBorder(new TitledBorder("Title and Author"));

      java.awt.GridBagConstraints constraintsJLabelTitle = new GridBagConstraints();
      constraintsJLabelTitle.gridx = 0;
      constraintsJLabelTitle.gridy = 0;
      constraintsJLabelTitle.fill = GridBagConstraints.NONE;
      constraintsJLabelTitle.anchor = GridBagConstraints.EAST;
      jPanelAuthorTitle.add(getJLabelTitle(), constraintsJLabelTitle);

      java.awt.GridBagConstraints constraintsTitleCriteria = new GridBagConstraints();
      constraintsTitleCriteria.gridx = 1;
      constraintsTitleCriteria.gridy = 0;
      constraintsTitleCriteria.gridwidth = 2;
      constraintsTitleCriteria.weightx = 1.0;
      constraintsTitleCriteria.fill = GridBagConstraints.HORIZONTAL;
      constraintsTitleCriteria.insets = new Insets(2, 5, 2, 5);
      jPanelAuthorTitle.add(getTitleCriteriaEditor(), constraintsTitleCriteria);

      java.awt.GridBagConstraints constraintsAuthorCriteria = new GridBagConstraints();
      constraintsAuthorCriteria.gridx = 0;
      constraintsAuthorCriteria.gridy = 1;
      constraintsAuthorCriteria.fill = GridBagConstraints.NONE;
      constraintsAuthorCriteria.anchor = GridBagConstraints.EAST;
      jPanelAuthorTitle.add(getJLabelAuthor(), constraintsAuthorCriteria);

      constraintsAuthorCriteria = new GridBagConstraints();
      constraintsAuthorCriteria.gridx = 1;
      constraintsAuthorCriteria.gridy = 1;
      constraintsAuthorCriteria.weightx = 1.0;
      constraintsAuthorCriteria.fill = GridBagConstraints.HORIZONTAL;
      constraintsAuthorCriteria.insets = new Insets(2, 5, 2, 5);
      jPanelAuthorTitle.add(getAuthorCriteriaEditor(), constraintsAuthorCriteria);

      java.awt.GridBagConstraints constraintsFirstAuthorCriteria = new GridBagConstraints();
      constraintsFirstAuthorCriteria.gridx = 2;
      constraintsFirstAuthorCriteria.gridy = 1;
      // Default constraints keep the first-author box at its natural size, so the author field in
      // column 1 takes the added width through its weightx 1.
      jPanelAuthorTitle.add(getFirstAuthorCriteriaEditor(), constraintsFirstAuthorCriteria);
    }
    return jPanelAuthorTitle;
  }

  private JLabel getJLabelTitle() {
    if (jLabelTitle == null) {
      jLabelTitle = new JLabel();
      jLabelTitle.setName("JLabelTitle");
      jLabelTitle.setText("Title : ");
    }
    return jLabelTitle;
  }

  private StringCodeCriteriaEditor getTitleCriteriaEditor() {
    if (titleCriteriaEditor == null) {
      titleCriteriaEditor = new StringCodeCriteriaEditor();
      titleCriteriaEditor.setName("TitleCriteria");
      titleCriteriaEditor.setUpperCase(true);
    }
    return titleCriteriaEditor;
  }

  /**
   * Range editor for energies, shown with symbol "E" and unit "eV".
   */
  private DoubleRangeCriteriaEditor getEnergyRangeCriteriaEditor() {
    if (energyRangeCriteriaEditor == null) {
      energyRangeCriteriaEditor = new DoubleRangeCriteriaEditor();
      energyRangeCriteriaEditor.setName("EnergyRangeCriteria");
      energyRangeCriteriaEditor.setTitle("Energy Range");

      energyRangeCriteriaEditor.setVariableSymbol("E");
      energyRangeCriteriaEditor.setVariableUnit("eV");
    }
    return energyRangeCriteriaEditor;
  }

  private LabCriteriaEditor getInstituteCriteriaEditor() {
    if (instituteCriteriaEditor == null) {
      instituteCriteriaEditor = new LabCriteriaEditor();
      instituteCriteriaEditor.setName("InstituteCriteria");
      instituteCriteriaEditor.setTitle("Institute / Laboratory");
      // COMPACT layout mode is used because this editor sits in the narrow rows of the right
      // panel.
      instituteCriteriaEditor.setLayoutMode(LabCriteriaEditor.COMPACT);
    }
    return instituteCriteriaEditor;
  }

  private MaterialIdCriteriaEditor getProductMaterialCriteriaEditor() {
    if (productCriteriaEditor == null) {
      productCriteriaEditor = new MaterialIdCriteriaEditor();
      productCriteriaEditor.setName("ProductCriteria");
      productCriteriaEditor.setTitle("Product");
      // Product and target editors are set up the same way, with state selection on and a
      // HORIZONTAL layout, so both rows of the left panel look alike.
      productCriteriaEditor.setStateAvailable(true);
      productCriteriaEditor.setLayoutMode(MaterialIdCriteriaEditor.HORIZONTAL);
    }
    return productCriteriaEditor;
  }

  private ReferenceCriteriaEditor getReferenceCriteriaEditor() {
    if (referenceCriteriaEditor == null) {
      referenceCriteriaEditor = new ReferenceCriteriaEditor();
      referenceCriteriaEditor.setName("ReferenceCriteria");
    }
    return referenceCriteriaEditor;
  }

  private MaterialIdCriteriaEditor getTargetMaterialCriteriaEditor() {
    if (targetCriteriaEditor == null) {
      targetCriteriaEditor = new MaterialIdCriteriaEditor();
      targetCriteriaEditor.setName("TargetCriteria");
      targetCriteriaEditor.setTitle("Target");
      targetCriteriaEditor.setStateAvailable(true);
      targetCriteriaEditor.setLayoutMode(MaterialIdCriteriaEditor.HORIZONTAL);
    }
    return targetCriteriaEditor;
  }

  private QuantityCriteriaEditor getQuantityCriteriaEditor() {
    if (quantityCriteriaEditor == null) {
      quantityCriteriaEditor = new QuantityCriteriaEditor();
      quantityCriteriaEditor.setName("QuantityCriteria");
    }
    return quantityCriteriaEditor;
  }

  private KeywordsCriteriaEditor getKeywordsCriteriaEditor() {
    if (keywordsCriteriaEditor == null) {
      keywordsCriteriaEditor = new KeywordsCriteriaEditor();
      keywordsCriteriaEditor.setName("KeywordsCriteria");
    }
    return keywordsCriteriaEditor;
  }

  /**
   * Integer range with the layout set to non-vertical, so the min and max fields sit beside each
   * other in the half-width cell at row 5.
   */
  private IntegerRangeCriteriaEditor getNbPointsCriteriaEditor() {
    if (nbPointsCriteriaEditor == null) {
      nbPointsCriteriaEditor = new IntegerRangeCriteriaEditor();
      nbPointsCriteriaEditor.setName("NbPointsCriteria");
      nbPointsCriteriaEditor.setTitle("# points");
      nbPointsCriteriaEditor.setVariableSymbol("# points");
      nbPointsCriteriaEditor.setLabelMin("min : ");
      nbPointsCriteriaEditor.setLabelMax("max : ");
      nbPointsCriteriaEditor.setVerticalLayout(false);
    }
    return nbPointsCriteriaEditor;
  }

  private JLabel getJLabelIncidentProjectile() {
    if (jLabelIncidentProjectile == null) {
      jLabelIncidentProjectile = new JLabel();
      jLabelIncidentProjectile.setName("JLabelIncidentParticle");
      jLabelIncidentProjectile.setText("Incident Projectile : ");
    }
    return jLabelIncidentProjectile;
  }

  private JLabel getJLabelProcess() {
    if (jLabelProcess == null) {
      jLabelProcess = new JLabel();
      jLabelProcess.setName("JLabelProcess");
      jLabelProcess.setText("Process : ");
    }
    return jLabelProcess;
  }

  /**
   * Plain code editor; its choices come only from setLookupValues via getIncidentParticles.
   */
  private StringCodeCriteriaEditor getIncidentParticleCriteriaEditor() {
    if (incidentParticleCriteriaEditor == null) {
      incidentParticleCriteriaEditor = new StringCodeCriteriaEditor();
      incidentParticleCriteriaEditor.setName("IncidentParticleCriteria");
    }
    return incidentParticleCriteriaEditor;
  }

  /**
   * Plain code editor; its choices come only from setLookupValues via getProcesses.
   */
  private StringCodeCriteriaEditor getProcessCriteriaEditor() {
    if (processCriteriaEditor == null) {
      processCriteriaEditor = new StringCodeCriteriaEditor();
      processCriteriaEditor.setName("ProcessCriteria");
    }
    return processCriteriaEditor;
  }

  /**
   * Two rows of label and editor. Labels are anchored EAST and editors have weightx 1 with
   * horizontal fill, so the editor fields line up and widen together with the panel.
   */
  private JPanel getJPanelReactionProcess() {
    if (jPanelReactionProcess == null) {
      jPanelReactionProcess = new JPanel(new GridBagLayout());

      jPanelReactionProcess.setBorder(new TitledBorder("Reaction"));

      java.awt.GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.EAST;
      jPanelReactionProcess.add(getJLabelIncidentProjectile(), constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(2, 5, 2, 5);
      jPanelReactionProcess.add(getIncidentParticleCriteriaEditor(), constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.EAST;
      jPanelReactionProcess.add(getJLabelProcess(), constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(2, 5, 2, 5);
      jPanelReactionProcess.add(getProcessCriteriaEditor(), constraints);

    }
    return jPanelReactionProcess;
  }
}
