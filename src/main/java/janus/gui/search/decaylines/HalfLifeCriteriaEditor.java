/*
 * Builds a panel where the user picks or types a minimum and a maximum half-life, then writes them
 * in seconds into a DoubleCriteria. Both editable combos are created lazily by their getters and
 * laid out by initialize. They are then preloaded with fixed bounds and reset to the widest range;
 * that order matters because reset selects indices that exist only once the combos are filled.
 * updateCriteria reads each combo's text through parseHalfLife, and setDoubleCriteria pushes
 * stored values back as text. setTitle fires a "title" property change that the inner handler
 * turns into a titled border.
 */
package janus.gui.search.decaylines;

import janus.JanisErrorHandler;
import janus.database.endf.HalfLifeBound;
import janus.database.search.DoubleCriteria;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;
import janus.gui.search.CriteriaEditor;

import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class HalfLifeCriteriaEditor extends JPanel implements CriteriaEditor

{
    private static final Logger logger=Logger.getLogger(HalfLifeCriteriaEditor.class);
    
    private javax.swing.JComboBox ivjJComboBoxMax = null;
    private javax.swing.JComboBox ivjJComboBoxMin = null;
    
    private javax.swing.JLabel ivjJLabelMax = null;
    private javax.swing.JLabel ivjJLabelMin = null;

    private String fieldTitle = "";
    /**
     * Listener registered by initConnections; it is the link between setTitle and the border.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();

/**
 * Reacts only to "title" changes fired by this panel itself and ignores every other property
 * change.
 */
class IvjEventHandler implements java.beans.PropertyChangeListener {
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if (evt.getSource() == HalfLifeCriteriaEditor.this && (evt.getPropertyName().equals("title")))
				connEtoC1(evt);
		};
	};

public HalfLifeCriteriaEditor() {
	super();
	initialize();
}
/**
 * connEtoC1:  (HalfLifeCriteriaEditor.title --> HalfLifeCriteriaEditor.halfLifeCriteriaEditor_Title(Ljava.lang.String;)V)
 * @param arg1 java.beans.PropertyChangeEvent
 */
private void connEtoC1(java.beans.PropertyChangeEvent arg1) {
	try {
		// String.valueOf turns a null title into the text "null" rather than failing.
		this.halfLifeCriteriaEditor_Title(String.valueOf(this.getTitle()));
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Fills both combos with the predefined half-life bounds (in seconds).
 */
private void fillFixedCombos()
{
    // Min offers 0 plus seven bounds: in seconds they are 1 minute, 1 hour, 1 day, 10 days, 100
    // days, then 10 and 100,000 years of 3.15569259747E07 seconds each.
    getJComboBoxMin().addItem(new HalfLifeBound(0d));
    getJComboBoxMin().addItem(new HalfLifeBound(60d));
    getJComboBoxMin().addItem(new HalfLifeBound(3600d));
    getJComboBoxMin().addItem(new HalfLifeBound(86400d));
    getJComboBoxMin().addItem(new HalfLifeBound(864000d));
    getJComboBoxMin().addItem(new HalfLifeBound(8.64E06));
    getJComboBoxMin().addItem(new HalfLifeBound(3.15569259747E08));
    getJComboBoxMin().addItem(new HalfLifeBound(3.15569259747E12));
    // Eight rows show all eight items of each list without scrolling.
    getJComboBoxMin().setMaximumRowCount(8);

    getJComboBoxMax().addItem(new HalfLifeBound(60d));
    getJComboBoxMax().addItem(new HalfLifeBound(3600d));
    getJComboBoxMax().addItem(new HalfLifeBound(86400d));
    getJComboBoxMax().addItem(new HalfLifeBound(864000d));
    getJComboBoxMax().addItem(new HalfLifeBound(8.64E06));
    getJComboBoxMax().addItem(new HalfLifeBound(3.15569259747E08));
    getJComboBoxMax().addItem(new HalfLifeBound(3.15569259747E12));
    // Max drops 0 and ends with positive infinity, so its last entry stands for no upper bound.
    getJComboBoxMax().addItem(new HalfLifeBound(Double.POSITIVE_INFINITY));
    getJComboBoxMax().setMaximumRowCount(8);
}

/**
 * Parses both combos into seconds and stores them in the given criteria, which must be a
 * DoubleCriteria or the cast fails. For example, Min "2 h" and Max "infinity" give setMin(7200.0)
 * and setMax(null).
 */
public void updateCriteria(SearchCriteria searchCriteria)
    throws EditorException
{
    DoubleCriteria crit=(DoubleCriteria)searchCriteria;
    // The selected item is either a list entry or text typed into the editable field, and its
    // toString is what gets parsed.
    String strMin = getJComboBoxMin().getSelectedItem().toString().trim();
    String strMax = getJComboBoxMax().getSelectedItem().toString().trim();

    Double min = null;
    Double max = null;

    // Empty min text leaves the criteria's current min untouched.
    if (strMin.length()>0){
        min = parseHalfLife(strMin,getJComboBoxMin(),"half-life min");
        if(min!=null){
            crit.setMin(min);
        }
    }

    // A null max comes only from "infinity" and clears the upper bound; empty max text leaves the
    // current max unchanged.
    if (strMax.length()>0){
        max = parseHalfLife(strMax,getJComboBoxMax(),"half-life max");

        if(max!=null){
            crit.setMax(max);
        }else{
            crit.setMax(null);
        }
    }

    // A reversed range is rejected, with focus sent to the min combo.
    if(min!=null && max!=null && min>max){
        throw new EditorException("Please enter a valid range for half-life (min <= max)",getJComboBoxMin());
    }

    // A zero min with no finite max is the widest range, so the min is cleared as well and no
    // bound is kept.
    if(min!=null && min.doubleValue()==0 && max==null){
        crit.setMin(null);
    }

}
/**
 * Return the JComboBoxMax property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboBoxMax() {
	// Created once on first call; the half-life renderer colours the list rows, and the field is
	// editable so free text such as "3 days" can be typed.
	if (ivjJComboBoxMax == null) {
		try {
			ivjJComboBoxMax = new javax.swing.JComboBox();
			ivjJComboBoxMax.setName("JComboBoxMax");
            ivjJComboBoxMax.setRenderer(new HalfLifeCellRenderer());
			ivjJComboBoxMax.setEditable(true); 
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJComboBoxMax;
}
/**
 * Return the JComboBoxMin property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboBoxMin() {
	// Same setup as the max combo; if creation throws, the Throwable goes to handleException.
	if (ivjJComboBoxMin == null) {
		try {
			ivjJComboBoxMin = new javax.swing.JComboBox();
			ivjJComboBoxMin.setName("JComboBoxMin");
            ivjJComboBoxMin.setRenderer(new HalfLifeCellRenderer());
            ivjJComboBoxMin.setEditable(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJComboBoxMin;
}
/**
 * Return the JLabelMax property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelMax() {
	if (ivjJLabelMax == null) {
		try {
			ivjJLabelMax = new javax.swing.JLabel();
			ivjJLabelMax.setName("JLabelMax");
			ivjJLabelMax.setText("Max : ");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelMax;
}
/**
 * Return the JLabelMin property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelMin() {
	if (ivjJLabelMin == null) {
		try {
			ivjJLabelMin = new javax.swing.JLabel();
			ivjJLabelMin.setName("JLabelMin");
			ivjJLabelMin.setText("Min : ");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabelMin;
}
/**
 * Returns the title.
 * @return String
 */
public String getTitle() {
	return fieldTitle;
}
/**
 * Shows the title as a titled border.
 */
public void halfLifeCriteriaEditor_Title(String newTitle) {
    this.setBorder(new TitledBorder(newTitle));
	return;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
    // Every Throwable caught during this panel's setup or title handling ends up here.
    JanisErrorHandler.catchError(exception);
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	// Without this listener, setTitle would store the title but never show it as a border.
	this.addPropertyChangeListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("HalfLifeCriteriaEditor");
		// Lays out a two-row grid: labels sit in column 0 anchored right, and combos sit in column
		// 1, stretching horizontally with weight 1 and 4-pixel insets.
		java.awt.GridBagConstraints constraintsJComboBoxMin = new java.awt.GridBagConstraints();
		constraintsJComboBoxMin.gridx = 1; constraintsJComboBoxMin.gridy = 0;
		constraintsJComboBoxMin.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJComboBoxMin.weightx = 1.0;
		constraintsJComboBoxMin.insets = new java.awt.Insets(4, 4, 4, 4);
		java.awt.GridBagConstraints constraintsJLabelMin = new java.awt.GridBagConstraints();
		constraintsJLabelMin.gridx = 0; constraintsJLabelMin.gridy = 0;
		constraintsJLabelMin.anchor = java.awt.GridBagConstraints.EAST;
		constraintsJLabelMin.insets = new java.awt.Insets(4, 4, 4, 4);
		java.awt.GridBagConstraints constraintsJLabelMax = new java.awt.GridBagConstraints();
		constraintsJLabelMax.gridx = 0; constraintsJLabelMax.gridy = 1;
		constraintsJLabelMax.anchor = java.awt.GridBagConstraints.EAST;
		constraintsJLabelMax.insets = new java.awt.Insets(4, 4, 4, 4);
		java.awt.GridBagConstraints constraintsJComboBoxMax = new java.awt.GridBagConstraints();
		constraintsJComboBoxMax.gridx = 1; constraintsJComboBoxMax.gridy = 1;
		constraintsJComboBoxMax.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJComboBoxMax.weightx = 1.0;
		constraintsJComboBoxMax.insets = new java.awt.Insets(4, 4, 4, 4);
		setLayout(new java.awt.GridBagLayout());
		setSize(184, 87);
		add(getJComboBoxMin(), constraintsJComboBoxMin);
		add(getJLabelMin(), constraintsJLabelMin);
		add(getJLabelMax(), constraintsJLabelMax);
		add(getJComboBoxMax(), constraintsJComboBoxMax);
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
    // Filling and resetting run after the combos exist, and reset must follow fill, because
    // selecting index 0 of an empty combo throws IllegalArgumentException.
    fillFixedCombos();
    reset();
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
		try {
			// Shows the editor alone in a frame; closing the window exits the JVM.
			JFrame frame=new JFrame();
			HalfLifeCriteriaEditor aHalfLifeCriteriaEditor = new HalfLifeCriteriaEditor();
			frame.setContentPane(aHalfLifeCriteriaEditor);
			frame.setSize(aHalfLifeCriteriaEditor.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
            // The frame grows by its insets so that the content area keeps the panel's 184 by 87
            // size.
            Insets insets=frame.getInsets();
            frame.setSize(frame.getWidth()+insets.left+insets.right,frame.getHeight()+insets.top+insets.bottom);
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
}

    /**
     * Parses "value [unit]" into seconds; returns null for "infinity".
     */
    private Double parseHalfLife(String s,JComponent focusOnError,String variableName)
        throws EditorException
    {
        String token;
        Double value = null,coeff=null;
        int iToken=0;
        // Splits tokens on spaces: token 0 is a number or "infinity", token 1 is an optional unit,
        // and any further token is an error.
        StringTokenizer st = new StringTokenizer(s," ");
        while(st.hasMoreTokens()){
            token = st.nextToken();
            switch(iToken){
                case 0:
                    // The match ignores case and returns at once, before any unit is read, so
                    // "infinity h" also yields null.
                    if(token.equalsIgnoreCase("infinity")){
                        return null;
                    }                    
                    
                    try{
                        // Any text Double accepts works here, such as "1.5" or "3E2"; anything
                        // else raises an EditorException naming the field.
                        value = new Double(token.trim());
                    }catch(NumberFormatException e){
                        throw new EditorException("Please enter valid value for "
                                                        +variableName,focusOnError);
                    }
                    break;
                case 1:
                    String unit = token.trim();
                    // Unit words are matched ignoring case, and "m" is taken as minutes.
                    if (unit.equalsIgnoreCase("s")  ||
                        unit.equalsIgnoreCase("sec") ||
                        unit.equalsIgnoreCase("second") ||
                        unit.equalsIgnoreCase("seconds")
                        ){
                        coeff = new Double(1d);
                    }else if (unit.equalsIgnoreCase("m")  ||
                              unit.equalsIgnoreCase("min") ||
                              unit.equalsIgnoreCase("mins") ||
                              unit.equalsIgnoreCase("minute") ||
                              unit.equalsIgnoreCase("minutes")
                              ){
                        coeff = new Double(60d);
                    }else if (unit.equalsIgnoreCase("h")  ||
                              unit.equalsIgnoreCase("hr") ||
                              unit.equalsIgnoreCase("hrs") ||
                              unit.equalsIgnoreCase("hour") ||
                              unit.equalsIgnoreCase("hours")
                              ){
                        coeff = new Double(60d*60d);
                    }else if (unit.equalsIgnoreCase("d")  ||
                              unit.equalsIgnoreCase("dy") ||
                              unit.equalsIgnoreCase("dys") ||
                              unit.equalsIgnoreCase("day") ||
                              unit.equalsIgnoreCase("days")
                              ){
                        coeff = new Double(60d*60d*24d);
                    }else if (unit.equalsIgnoreCase("y")  ||
                              unit.equalsIgnoreCase("yr") ||
                              unit.equalsIgnoreCase("yrs") ||
                              unit.equalsIgnoreCase("year") ||
                              unit.equalsIgnoreCase("years")
                              ){
                        // A year is 3.15569259747E07 seconds, the same factor the fixed bounds are
                        // built on.
                        coeff = new Double(3.15569259747E07);
                    }else{
                        throw new EditorException("Please enter valid unit for "
                                                    +variableName,focusOnError);
                    }
                    break;
                // A third token, as in "5 h 3", is rejected.
                default:
                    throw new EditorException("Please enter valid value for "
                                              +variableName
                                              +"\nYou can specify time unit",focusOnError);
            }

            iToken++;
        }
        
        
        // Value stays null only when s has no tokens, such as a string made only of spaces.
        if(value == null ){
            throw new EditorException("Please enter valid value for "
                                      +variableName
                                      +"\nYou can specify time unit",focusOnError);
        }

        // With no unit the number is taken as seconds; otherwise "2 d", for example, gives 2 *
        // 86400 = 172800.
        if(coeff == null) return value;

        return new Double(value.doubleValue() * coeff.doubleValue());

    }
    /**
     * Selects the widest range: lowest min and highest max.
     */
    public void reset()
    {
        // Index 0 of min is 0 seconds, and the last max item is infinity.
        getJComboBoxMin().setSelectedIndex(0);
        getJComboBoxMax().setSelectedIndex(getJComboBoxMax().getItemCount()-1);
    }

    public void setCriteria(SearchCriteria criteria)
    {
        // Null is ignored, and any type other than DoubleCriteria only logs a warning.
        if(criteria==null) return;
        if(criteria instanceof DoubleCriteria){
            setDoubleCriteria((DoubleCriteria)criteria);
        }else {
            logger.warn("Unexpected class : " +criteria.getClass());
        }
    }

    /**
     * Stored values go back as Double text such as "3600.0", which updateCriteria later reads as
     * seconds with no unit. A null bound leaves its combo's selection unchanged.
     */
    public void setDoubleCriteria(DoubleCriteria criteria)
    {
    
        if(criteria.getMin()!=null){
            getJComboBoxMin().setSelectedItem(criteria.getMin().toString());
        }
    
        if(criteria.getMax()!=null){
            getJComboBoxMax().setSelectedItem(criteria.getMax().toString());
        }
    }

    public void setEnabledCriteriaEditor(boolean newState)
    {
        // Labels and combos are toggled together so the whole editor changes state at once.
        getJLabelMin().setEnabled(newState);
        getJComboBoxMin().setEnabled(newState);
        getJLabelMax().setEnabled(newState);
        getJComboBoxMax().setEnabled(newState);
    }
    /**
 * Sets the title.
 * @param title The title to set
 */
public void setTitle(String title) {
	String oldValue = fieldTitle;
	fieldTitle = title;
	// Firing this change is what drives the border update through the event handler; no event is
	// sent when the old and new titles are equal and non-null.
	firePropertyChange("title", oldValue, title);
}
}
