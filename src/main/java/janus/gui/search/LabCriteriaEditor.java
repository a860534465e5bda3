/*
 * A Swing panel that edits a lab search filter through three code editors: area, country and lab.
 * Each editor reads from and writes to its own part of a LabCriteria. The panel listens to its own
 * property changes, which rebuild the layout, reset the border, or hand lookup sets to the country
 * and lab editors. It also listens to the area and country editors, and each time one of them
 * changes it narrows the choices offered further down. Picking an area narrows countries and labs,
 * and picking a country narrows labs. The full lookup sets stay in fields and are never replaced
 * by a filtered set, so each new choice filters again from the complete data.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.labs.AreaId;
import janus.data.labs.CountryId;
import janus.database.search.IntegerCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.SearchCriteria;
import janus.database.search.StringCriteria;
import janus.gui.EditorException;

import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

/**
 * Implements CriteriaEditor by passing each call on to the three child editors. The cast in
 * setCriteria and updateCriteria means any SearchCriteria passed in must be a LabCriteria, or a
 * ClassCastException results.
 */
public class LabCriteriaEditor extends JPanel implements CriteriaEditor {

	private static final Logger logger = Logger.getLogger(LabCriteriaEditor.class);

	/**
	 * Full set of InstituteCode objects used for lab choices; it stays null until setLookupLabs is
	 * called, and while it is null no filtering takes place.
	 */
	private Set fieldLookupLabs = null;

	  /**
	   * The field class javax.swing.JLabel.
	   */
	private JLabel labelArea = null;
	private JLabel labelCountry = null;
	private JLabel labelLab = null;
	private String fieldTitle = "";
	/**
	 * Full set of CountryId objects used for country choices; like the lab set, null means lookups
	 * are not yet set up.
	 */
	private Set fieldLookupCountries = null;
	/**
	 * The child editors are created lazily by their getters; code in this class reaches them
	 * through those getters so that the first call both creates and configures each one.
	 */
	private IntCodeCriteriaEditor areaEditor = null;
	private StringCodeCriteriaEditor countryEditor = null;
	private StringCodeCriteriaEditor labEditor = null;

	/**
	* Constant to select a horizontal layout (one row).
	*
	*/
	public final static int HORIZONTAL = 0;

	/**
	* Constant to select a vertical layout (one column).
	*
	*/
	public final static int VERTICAL = 1;


	/**
	* Constant to select a compact layout (2 rows).
	*
	*/
	public final static int COMPACT = 2;

	/**
	* Layout Mode (one of HORIZONTAL, VERTICAL, COMPACT).
	*
	*/
	private int fieldLayoutMode = COMPACT;

	/**
	 * Single handler for two kinds of events: property changes on this panel and criteria events
	 * from the area and country editors.
	 */
	private EventHandler eventHandler = new EventHandler();

	public LabCriteriaEditor()
	{
	   super();
	   // initialize builds the COMPACT layout before any listener is added, so this first layout
	   // does not go through the property-change path.
	   initialize();
	}

	/**
	 * Method reset.
	 */
	public void reset() {
		// Clears each child editor in turn; the lookup sets and the current layout are left
		// unchanged.
		getAreaEditor().reset();
		getCountryEditor().reset();
		getLabEditor().reset();
	}

	/**
	 * @param searchCriteria SearchCriteria
	 */
	public void setCriteria(SearchCriteria searchCriteria) {
		LabCriteria labCriteria = (LabCriteria)searchCriteria;
		setLabCriteria(labCriteria);
	}

	/**
	 * @param criteria LabCriteria
	 */
	public void setLabCriteria(LabCriteria criteria) {
		// Each sub-criteria object is handed to the editor that shows it, so editing stays
		// separate: area codes go to the integer editor, country and lab codes to the string
		// editors.
		getAreaEditor().setCriteria(criteria.getAreaCodeCriteria());
		getCountryEditor().setCriteria(criteria.getCountryCodeCriteria());
		getLabEditor().setCriteria(criteria.getLabCodeCriteria());
	}

	public void updateCriteria(SearchCriteria searchCriteria) throws EditorException {
		LabCriteria crit = (LabCriteria)searchCriteria;

		// Writes the editors' current input back into the given criteria. An EditorException from
		// any editor stops the method at that point, so editors later in the order are not
		// written.
		getAreaEditor().updateCriteria(crit.getAreaCodeCriteria());
		getCountryEditor().updateCriteria(crit.getCountryCodeCriteria());
		getLabEditor().updateCriteria(crit.getLabCodeCriteria());
	}

	/**
	* Sets the title of the border.
	* @param title  The new title.
	*/
	public void setTitle(String title)
	{
	   String oldValue = fieldTitle;
	   fieldTitle = title;
	   // The standard Swing property support fires nothing when the old and new titles are equal
	   // and not null, so setting the same title twice does not rebuild the border.
	   firePropertyChange("title", oldValue, title);
	}

	/**
	* Gets the title of the border.
	* @return The title.
	*/
	public String getTitle()
	{
	   return fieldTitle;
	}

	/**
	 * Sets the layoutMode.
	 * @param layoutMode The layoutMode to set
	 */
	public void setLayoutMode(int layoutMode)
	{
		int oldValue = fieldLayoutMode;
		fieldLayoutMode = layoutMode;
		// The event reaches EventHandler, which calls onPropertyChangeLayoutMode. The value is
		// stored before the layout is checked, so an unknown mode stays in the field even though
		// layoutMode rejects it.
		firePropertyChange("layoutMode", oldValue, layoutMode);
	}

	/**
	 * Returns the layoutMode.
	 * @return int
	 */
	public int getLayoutMode()
	{
		return fieldLayoutMode;
	}

	/**
	* Starts the application.
	* @param args An array of command-line arguments
	*/
		public static void main(java.lang.String[] args)
		{
		   try
		   {
		      // Test harness only: it loads the institute dictionary, splits it into country and
		      // lab lookups, and lets buttons on a test bench call the public setters.
		      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		      
		      DicInstituteCodes dicInstituteCodes = ArcDicResourceProvider.INSTANCE.getInstituteCodes();
		      
		      Set lookupsLabs = new HashSet();
		      Set lookupsCountries = new HashSet();
		      
		      for (Iterator it = dicInstituteCodes.getEntries().iterator(); it.hasNext(); ) {
					InstituteCode ic = (InstituteCode) it.next();
					// An entry whose country code equals its CINDA code is treated as a country,
					// and every other entry is treated as a lab.
					if (ic.getCountryCode().equals(ic.getCindaCode())) {  
						AreaId areaId = AreaId.getFromCode(ic.getAreaCode());
						String statusCode = ic.getStatusCode();
						// Only the statuses "EXT" and "OBS" pass through to the CountryId; every
						// other status is replaced with null.
						if ("EXT".equals(statusCode) || "OBS".equals(statusCode)) {
							// we keep these
						} else {
							statusCode = null; // nulify all others.
						}
						lookupsCountries.add(new CountryId(
							ic.getCountryCode(), ic.getExpansion(), statusCode, areaId
							)); 
					} else {
						lookupsLabs.add(ic);
					}
				}

		      final LabCriteriaEditor aCountryLabCriteriaEditor = new LabCriteriaEditor();
				// Switching away from the default COMPACT fires layoutMode, so the panel is laid
				// out again before the bench shows it.
				aCountryLabCriteriaEditor.setLayoutMode(HORIZONTAL);

		      //Add the aCountryLabCriteriaEditor to a JComponentTestBench
		      JComponentTestBench bench = new JComponentTestBench(aCountryLabCriteriaEditor);
		      
		      bench.addButton("setLayoutMode(VERTICAL)","setLayoutMode",int.class,new Integer(VERTICAL));
		      bench.addButton("setLayoutMode(HORIZONTAL)","setLayoutMode",int.class,new Integer(HORIZONTAL));
		      bench.addButton("setLayoutMode(COMPACT)","setLayoutMode",int.class,new Integer(COMPACT));

				// These buttons pass the prebuilt sets, which in turn fire lookupCountries and
				// lookupLabs and fill the editors.
				bench.addButton("setLookupCountries", "setLookupCountries", Set.class, lookupsCountries); 
				bench.addButton("setLookupLabs", "setLookupLabs", Set.class, lookupsLabs); 
				bench.addButton("reset()", "reset");
		      
		      bench.addButton("setTitle(Title)", "setTitle", java.lang.String.class, "Title");
		      bench.addButton("setTitle(null)", "setTitle", java.lang.String.class, null);
		      
		      //Finally,allow the user to interact with the aCountryLabCriteriaEditor
		      bench.go();
		   }
		   catch (Throwable exception)
		   {
		      System.err.println("Exception occurred in main() of javax.swing.JPanel");
		      exception.printStackTrace(System.out);
		   }
		}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		try
		{
			setName("CountryLabCriteriaEditor");
			setLayout(new GridBagLayout());
			setSize(519, 57);
			// Builds the starting layout from the field's default mode, which is COMPACT.
			layoutMode(getLayoutMode());

		   // The lab editor gets no listener, because nothing further down depends on a lab
		   // choice.
		   this.getAreaEditor().addListener(eventHandler);
		   this.getCountryEditor().addListener(eventHandler);
		   // Registering on this panel itself is how setTitle, setLayoutMode and the lookup
		   // setters reach their onPropertyChange handlers.
		   this.addPropertyChangeListener(eventHandler);


		}
		catch (Throwable exception)
		{
		   handleException(exception);
		}

		// A TreeSet keeps the five areas in AreaId's natural order, so the area editor lists them
		// in that order and never shows a duplicate.
		SortedSet areaSet = new TreeSet();
		areaSet.add(AreaId.UNKNOWN);
		areaSet.add(AreaId.USA_CANADA);
		areaSet.add(AreaId.NEA);
		areaSet.add(AreaId.IAEA);
		areaSet.add(AreaId.CIS);
		
		// This sits outside the try block, so it runs even when the setup above failed and that
		// failure was passed to the error handler.
		this.getAreaEditor().setLookups(areaSet);
	}

	/**
	 * Passes the exception to the application error handler.
	 */
	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);

	}

	/**
	 * Places the labels and editors according to the given layout mode.
	 */
	private void layoutMode(int layoutMode) {
		java.awt.GridBagConstraints constraintsJLabelArea = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJComboBoxArea = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJLabelCountry = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJComboBoxCountry = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJLabelLab = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJComboBoxLab = new java.awt.GridBagConstraints();
		
		// All six components are taken off the panel before they are placed again.
		// Container.remove does nothing for a component that is not a child, so the first call
		// from initialize is harmless.
		remove(this.getJLabelArea());
		remove(this.getAreaEditor());
		remove(this.getJLabelCountry());
		remove(this.getCountryEditor());
		remove(this.getJLabelLab());
		remove(this.getLabEditor());
		
		// Only the gridx, gridy, fill, weightx, insets, anchor and gridwidth values differ between
		// modes. Each mode's constraints start from fresh GridBagConstraints defaults.
		switch (layoutMode) {
			
			case HORIZONTAL :
				
				constraintsJLabelArea.gridx = 0; constraintsJLabelArea.gridy = 0;
				constraintsJComboBoxArea.gridx = 1; constraintsJComboBoxArea.gridy = 0;
				constraintsJComboBoxArea.fill = java.awt.GridBagConstraints.HORIZONTAL;
				// Spare width is shared in the ratio 0.1 : 0.3 : 0.6 across area, country and lab.
				// For example, 100 extra pixels in a row give the area box 10, the country box 30
				// and the lab box 60.
				constraintsJComboBoxArea.weightx = 0.1;
				constraintsJComboBoxArea.insets = new java.awt.Insets(0, 4, 0, 4);
				constraintsJLabelCountry.gridx = 2; constraintsJLabelCountry.gridy = 0;
				constraintsJLabelCountry.insets = new java.awt.Insets(0, 4, 0, 0);
				constraintsJComboBoxCountry.gridx = 3; constraintsJComboBoxCountry.gridy = 0;
				constraintsJComboBoxCountry.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxCountry.weightx = 0.3;
				constraintsJComboBoxCountry.insets = new java.awt.Insets(0, 4, 0, 4);
				constraintsJLabelLab.gridx = 4; constraintsJLabelLab.gridy = 0;
				constraintsJLabelLab.insets = new java.awt.Insets(0, 4, 0, 0);
				constraintsJComboBoxLab.gridx = 5; constraintsJComboBoxLab.gridy = 0;
				constraintsJComboBoxLab.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxLab.weightx = 0.6;
				constraintsJComboBoxLab.insets = new java.awt.Insets(0, 4, 0, 0);
				break;
				
			case VERTICAL :
				
				// Labels sit in column 0, aligned right, and editors sit in column 1 with weight
				// 1.0, giving three rows whose editors share the full remaining width.
				constraintsJLabelArea.gridx = 0; 
				constraintsJLabelArea.gridy = 0;
				constraintsJLabelArea.anchor = java.awt.GridBagConstraints.EAST;
				constraintsJComboBoxArea.gridx = 1; 
				constraintsJComboBoxArea.gridy = 0;
				constraintsJComboBoxArea.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxArea.weightx = 1.0;
				constraintsJComboBoxArea.insets = new java.awt.Insets(2, 4, 2, 4);
				constraintsJLabelCountry.gridx = 0; 
				constraintsJLabelCountry.gridy = 1;
				constraintsJLabelCountry.anchor = java.awt.GridBagConstraints.EAST;
				constraintsJComboBoxCountry.gridx = 1; 
				constraintsJComboBoxCountry.gridy = 1;
				constraintsJComboBoxCountry.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxCountry.weightx = 1.0;
				constraintsJComboBoxCountry.insets = new java.awt.Insets(2, 4, 2, 4);
				constraintsJLabelLab.gridx = 0; 
				constraintsJLabelLab.gridy = 2;
				constraintsJLabelLab.anchor = java.awt.GridBagConstraints.EAST;
				constraintsJComboBoxLab.gridx = 1; 
				constraintsJComboBoxLab.gridy = 2;
				constraintsJComboBoxLab.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxLab.weightx = 1.0;
				constraintsJComboBoxLab.insets = new java.awt.Insets(2, 4, 2, 4);
				break;		
			case COMPACT :
				
				constraintsJLabelArea.gridx = 0; 
				constraintsJLabelArea.gridy = 0;
				constraintsJLabelArea.anchor = java.awt.GridBagConstraints.EAST;
				constraintsJLabelArea.insets = new java.awt.Insets(2, 2, 2, 0);
				constraintsJComboBoxArea.gridx = 1; 
				constraintsJComboBoxArea.gridy = 0;
				constraintsJComboBoxArea.fill = java.awt.GridBagConstraints.HORIZONTAL;
				// On row 0 the area and country boxes share spare width in the ratio 1 : 3. For
				// example, 80 extra pixels give the area box 20 and the country box 60.
				constraintsJComboBoxArea.weightx = 0.25;
				constraintsJComboBoxArea.insets = new java.awt.Insets(2, 4, 2, 4);
				constraintsJLabelCountry.gridx = 2; 
				constraintsJLabelCountry.gridy = 0;
				constraintsJLabelCountry.anchor = java.awt.GridBagConstraints.EAST;
				constraintsJLabelCountry.insets = new java.awt.Insets(2, 2, 2, 0);
				constraintsJComboBoxCountry.gridx = 3; 
				constraintsJComboBoxCountry.gridy = 0;
				constraintsJComboBoxCountry.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxCountry.weightx = 0.75;
				constraintsJComboBoxCountry.insets = new java.awt.Insets(2, 4, 2, 4);
				constraintsJLabelLab.gridx = 0; 
				constraintsJLabelLab.gridy = 1;
				constraintsJLabelLab.anchor = java.awt.GridBagConstraints.EAST;
				constraintsJLabelLab.insets = new java.awt.Insets(2, 2, 2, 0);
				constraintsJComboBoxLab.gridx = 1; 
				constraintsJComboBoxLab.gridy = 1;
				// The lab box spans columns 1 to 4, so it lines up under the area and country
				// editors and takes the whole second row after its label.
				constraintsJComboBoxLab.gridwidth = 4;
				constraintsJComboBoxLab.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJComboBoxLab.insets = new java.awt.Insets(2, 4, 2, 4);
				break;		
		   // An unknown mode throws after the six components have already been removed. When this
		   // is reached through onPropertyChangeLayoutMode, the exception goes to the error
		   // handler and the components are not added back.
		   default: throw new IllegalStateException("Unexpected layout mode: "+layoutMode );

		} // switch

		// Components are added in the same order in every mode, using the constraints chosen
		// above.
		add(this.getJLabelArea(), constraintsJLabelArea);
		add(this.getAreaEditor(), constraintsJComboBoxArea);
		add(this.getJLabelCountry(), constraintsJLabelCountry);
		add(this.getCountryEditor(), constraintsJComboBoxCountry);
		add(this.getJLabelLab(), constraintsJLabelLab);
		add(this.getLabEditor(), constraintsJComboBoxLab);
			
		
		
	}

	/**
	 * Return the JLabelArea property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelArea() {
		// The label getters, like the editor getters, create the component once and then return
		// the same instance every time.
		if (labelArea == null) {
			labelArea = new javax.swing.JLabel();
			labelArea.setName("JLabelArea");
			labelArea.setText("Area : ");
		}
		return labelArea;
	}

	/**
	 * Return the JLabelCountry property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelCountry() {
		if (labelCountry == null) {
			labelCountry = new javax.swing.JLabel();
			labelCountry.setName("JLabelCountry");
			labelCountry.setText("Country : ");
		}
		return labelCountry;
	}

	/**
	 * Return the JLabelLab property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelLab() {
		if (labelLab == null) {
			labelLab = new javax.swing.JLabel();
			labelLab.setName("JLabelLab");
			labelLab.setText("Lab : ");
		}
		return labelLab;
	}

	/**
	 * Return the AreaEditor property value.
	 * @return IntCodeCriteriaEditor
	 */
	private IntCodeCriteriaEditor getAreaEditor() {
		if (areaEditor == null) {
			areaEditor = new IntCodeCriteriaEditor();
			areaEditor.setName("AreaEditor");
		}
		return areaEditor;
	}

	/**
	 * Return the CountryEditor property value.
	 * @return StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getCountryEditor() {
		if (countryEditor == null) {
			countryEditor = new StringCodeCriteriaEditor();
			countryEditor.setName("CountryEditor");
			// Country and lab input is trimmed and upper-cased, which fits the upper-case
			// StringCriteria that the refresh methods build for matching.
			countryEditor.setTrimmed(true);
			countryEditor.setUpperCase(true);
		}
		return countryEditor;
	}

	/**
	 * Return the LabEditor property value.
	 * @return StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getLabEditor() {
		if (labEditor == null) {
			labEditor = new StringCodeCriteriaEditor();
			labEditor.setName("LabEditor");
			labEditor.setTrimmed(true);
			labEditor.setUpperCase(true);
		}
		return labEditor;
	}

	/**
	* Sets the lookup countries field property. 
	*/
	public void setLookupCountries(Set lookupCountries)
	{
	   Set oldValue = this.fieldLookupCountries;
	   this.fieldLookupCountries = lookupCountries;
		// An event fires only on a real change: from null to a set, from a set to null, or between
		// two sets that are not equal by Set.equals. Setting an equal set fires nothing, so the
		// country editor's filtered lookups stay as they are.
		if (oldValue == null) {
			if (lookupCountries != null) {
				firePropertyChange("lookupCountries", oldValue, lookupCountries);
			}
		} else if (lookupCountries == null) {
			// was not null.
			firePropertyChange("lookupCountries", oldValue, lookupCountries);
		} else {
			// both are non NULL.
			if (!oldValue.equals(lookupCountries)) {
				firePropertyChange("lookupCountries", oldValue, lookupCountries);
			}
		}

	}

	/**
	* Gets the lookups field.
	*/
	public Set getLookupCountries()
	{
	   return this.fieldLookupCountries;
	}

	/**
	* Sets the lookup labs field property. 
	*/
	public void setLookupLabs(Set lookupLabs)
	{
		Set oldValue = this.fieldLookupLabs;
		this.fieldLookupLabs = lookupLabs;
		// Uses the same rules as setLookupCountries: null to null and equal sets are both ignored.
		if (oldValue == null) {
			if (lookupLabs != null) {
				firePropertyChange("lookupLabs", oldValue, lookupLabs);
			}
		} else if (lookupLabs == null) {
			// was not null.
			firePropertyChange("lookupLabs", oldValue, lookupLabs);
		} else {
			// both are non NULL.
			if (!oldValue.equals(lookupLabs)) {
				firePropertyChange("lookupLabs", oldValue, lookupLabs);
			}
		}

	}

	/**
	* Gets the lookups field.
	*/
	public Set getLookupLabs()
	{
	   return this.fieldLookupLabs;
	}

	  /**
	   * Updates the border from the title.
	   */
	   private void onPropertyChangeTitle(){
		try {
			String title = this.getTitle();
			// A null title removes the border completely, because no empty TitledBorder is created
			// for it.
			setBorder(title != null ? new TitledBorder(getTitle()) : null);
		} catch (java.lang.Throwable e) {
			handleException(e);
		  }	
	   }
	   
	  /**
	   * Passes the lookup countries to the country editor.
	   */
	   private void onPropertyChangeLookupsCountries(){
		try {
			// Hands over the full set without filtering, so any area filter already applied is
			// replaced until the area editor fires again.
			getCountryEditor().setLookups(getLookupCountries());
		} catch (java.lang.Throwable e) {
			handleException(e);
		  }	
	   }

	  /**
	   * Passes the lookup labs to the lab editor.
	   */
	   private void onPropertyChangeLookupsLabs(){
		try {
			// Hands over the full lab set, replacing any earlier filtering by area or country.
			getLabEditor().setLookups(getLookupLabs());
		} catch (java.lang.Throwable e) {
			handleException(e);
		  }	
	   }

	  /**
	   * Redoes the layout for the current layout mode.
	   */
	   private void onPropertyChangeLayoutMode(){
		try {
			this.layoutMode(getLayoutMode());
         // validate is needed because components were removed and added on a panel that may
         // already be on screen.
         validate();
		} catch (java.lang.Throwable e) {
			handleException(e);
		  }	
	   }
	   
	   /**
	    * This method is called after an event from the Area Editor.
	    * Its job is to eliminate from the countryEditor all the countries
	    * that do not fit the selected area.
	    * Same is done for labs.
	    */
	   private void refreshAfterAreaChoice(SearchCriteria sc) {
	   	
	   	// bail out if not yet setup.
	   	if (this.getLookupCountries() == null) {		return;   		} // EARLY RETURN
	   	if (this.getLookupLabs() == null) {		return;   		} // EARLY RETURN
   		// Works only when both lookup sets are present. It reads the editors' current values into
   		// fresh criteria and falls back to an empty criteria when an editor reports an
   		// EditorException.
   		IntegerCriteria areaCrit = new IntegerCriteria(); 
   		try {
			getAreaEditor().updateCriteria(areaCrit);
		} catch (EditorException e) {
			areaCrit = new IntegerCriteria(); 
		} 
		StringCriteria countryCrit = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);

		try {
			getCountryEditor().updateCriteria(countryCrit);
		} catch (EditorException ex) {
			countryCrit = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		}

		Set filteredCountries = new HashSet();
		// Keeps each country whose area code the area criteria accepts. For example, with
		// countries in areas 1, 1 and 2 and a criteria that accepts only 1, two countries remain.
		for (Iterator it = this.getLookupCountries().iterator(); it.hasNext();) {
			CountryId countryId = ((CountryId) it.next());
			if (areaCrit.intMatch(countryId.getAreaCode())) {
				filteredCountries.add(countryId); 
			}
		}
		// Filtered sets go straight to the editors, not through setLookupCountries or
		// setLookupLabs, so the full sets in the fields stay intact for the next filtering pass.
		this.getCountryEditor().setLookups(filteredCountries);
		
		Set filteredLabs = new HashSet();
		for (Iterator it = this.getLookupLabs().iterator(); it.hasNext();) {
			InstituteCode ic = ((InstituteCode) it.next());
			// A lab must pass both the area test and the country test. Because the country
			// criteria is read here too, an existing country choice still limits the labs after an
			// area change.
			if (areaCrit.intMatch(ic.getAreaCode())
				&& countryCrit.stringMatch(ic.getCountryCode(),false)) {
				filteredLabs.add(ic); 
			}
		}
		this.getLabEditor().setLookups(filteredLabs);

	}//refreshAfter


	/**
	    * Called after an event from the Country Editor; keeps only the labs
	    * that fit the selected area and country.
	    */
	   private void refreshAfterCountryChoice(SearchCriteria sc){
	   	// bail out if not yet setup.
	   	if (this.getLookupLabs() == null) {		return;   		} // EARLY RETURN
   		// Uses the same steps as refreshAfterAreaChoice but leaves the country lookups alone; only
   		// the lab set is rebuilt from the full lab lookups.
   		IntegerCriteria areaCrit = new IntegerCriteria(); 
   		try {
			getAreaEditor().updateCriteria(areaCrit);
		} catch (EditorException e) {
			areaCrit = new IntegerCriteria(); 
		} 

		StringCriteria countryCrit = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		try {
			getCountryEditor().updateCriteria(countryCrit);
		} catch (EditorException ex) {
			countryCrit = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		}

		// Labs are checked against both criteria, so changing the country keeps the area limit in
		// force.
		Set filteredLabs = new HashSet();
		for (Iterator it = this.getLookupLabs().iterator(); it.hasNext();) {
			InstituteCode ic = ((InstituteCode) it.next());
			if (areaCrit.intMatch(ic.getAreaCode())
				&& countryCrit.stringMatch(ic.getCountryCode(),false)) {
				filteredLabs.add(ic); 
			}
		}
		this.getLabEditor().setLookups(filteredLabs);
	}//refreshAfter


	/**
	 * Private inner class so that the public interface of the panel does not expose listener
	 * methods.
	 */
	private class EventHandler implements java.beans.PropertyChangeListener, CriteriaEditorListener {
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// The panel fires many properties of its own, so both the source and the property name
			// are checked before a handler runs, and unrelated events are ignored.
			if (evt.getSource() == LabCriteriaEditor.this && (evt.getPropertyName().equals("lookupCountries"))) {
				LabCriteriaEditor.this.onPropertyChangeLookupsCountries();
			}
			if (evt.getSource() == LabCriteriaEditor.this && (evt.getPropertyName().equals("lookupLabs"))) {
					LabCriteriaEditor.this.onPropertyChangeLookupsLabs();
				}
			if (evt.getSource() == LabCriteriaEditor.this && (evt.getPropertyName().equals("title"))) {
					LabCriteriaEditor.this.onPropertyChangeTitle();
				}
			if (evt.getSource() == LabCriteriaEditor.this && (evt.getPropertyName().equals("layoutMode"))) {
				LabCriteriaEditor.this.onPropertyChangeLayoutMode();
			}
			
		}

		public void onCriteriaEditorEvent(CriteriaEditorEvent e) {
			// Events are told apart by their source. Both editors use this one handler, and each
			// source triggers only the refresh method that belongs to it.
			if (e.getSource() == LabCriteriaEditor.this.getAreaEditor()) {
				LabCriteriaEditor.this.refreshAfterAreaChoice(e.getSearchCriteria());
			}
			if (e.getSource() == LabCriteriaEditor.this.getCountryEditor()) {
				LabCriteriaEditor.this.refreshAfterCountryChoice(e.getSearchCriteria());
			}
		}
	} //EventHandler


}
