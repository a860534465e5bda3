/*
 * Holds the distinct values an EXFOR search form can offer, with one collection per criterion. The
 * add methods merge into collections that the constructor creates empty. Getters return the live
 * collections, not copies, so a caller that changes a returned collection changes this object.
 * unionWith builds a new object holding the contents of two. Coded keywords map each KeywordCode
 * to a set of values and are merged key by key. The nested QuantityWebQuantity pairs a quantity
 * code with its web quantity code, and getWebQuantities projects the pairs onto the web codes.
 */
package janus.database.exfor;

import janus.data.dictionaries.codes.KeywordCode;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.labs.CountriesSet;
import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EXFOR_SearchLookupValues implements SearchLookupValues {
	/**
	 * Has no setters, and it does not override equals or hashCode. The HashSet in
	 * quantityWebQuantities therefore keeps two pairs holding equal codes as separate entries.
	 */
	public static class QuantityWebQuantity implements Serializable {
		public static final long serialVersionUID=5350643909130537284L;

		private NewQuantityCode quantity;
		private WebQuantityCode webQuantity;

		public QuantityWebQuantity(NewQuantityCode quantity, WebQuantityCode webQuantity) {
			this.quantity = quantity;
			this.webQuantity = webQuantity;
		}

		public NewQuantityCode getQuantityCode() {
			return quantity;
		}

		public WebQuantityCode getWebQuantityCode() {
			return webQuantity;
		}
	}

	public static final long serialVersionUID=5350643909130537284L;

	/**
	 * Target and product materials are MaterialIdLookups, fed from Sets of material ids and read
	 * back through getMaterialIds in unionWith.
	 */
	private MaterialIdLookups targetMaterials;
	private MaterialIdLookups productMaterials;
	private Set areas;
	private CountriesSet countries;
	private Set institutes;
	private Set quantityWebQuantities;
	private Set referenceTypes;
	private Set books;
	private Set conferences;
	private Set journals;
	private Set reports;
	/**
	 * Maps each KeywordCode to a Set of values; see addCodedKeywords for how those sets are
	 * shared.
	 */
	private Map codedKeywords;
	private Set incidentParticles;
	private Set processes;

	public EXFOR_SearchLookupValues() {
		targetMaterials = new MaterialIdLookups();
		productMaterials = new MaterialIdLookups();
		areas = new HashSet();
		countries = new CountriesSet();
		institutes = new HashSet();
		quantityWebQuantities = new HashSet();
		referenceTypes = new HashSet();
		books = new HashSet();
		conferences = new HashSet();
		journals =new HashSet();
		reports = new HashSet();
		codedKeywords = new HashMap();
		incidentParticles = new HashSet();
		processes = new HashSet();
	}

	//Assumes that other is the same kind of object as this one
	public SearchLookupValues unionWith(SearchLookupValues other) {
		// A different SearchLookupValues implementation throws ClassCastException here.
		EXFOR_SearchLookupValues otherEXFOR = (EXFOR_SearchLookupValues)other;
		EXFOR_SearchLookupValues result = new EXFOR_SearchLookupValues();

		// Materials are re-added from their id sets, so the result gets its own MaterialIdLookups
		// objects.
		result.addTargetMaterials(this.getTargetMaterials().getMaterialIds());
		result.addTargetMaterials(otherEXFOR.getTargetMaterials().getMaterialIds());

		result.addProductMaterials(this.getProductMaterials().getMaterialIds());
		result.addProductMaterials(otherEXFOR.getProductMaterials().getMaterialIds());

		result.addQuantityWebQuantities(this.getQuantityWebQuantities());
		result.addQuantityWebQuantities(otherEXFOR.getQuantityWebQuantities());

		result.addAreas(this.getAreas());
		result.addAreas(otherEXFOR.getAreas());

		result.addCountries(this.getCountries());
		result.addCountries(otherEXFOR.getCountries());

		result.addInstitutes(this.getInstitutes());
		result.addInstitutes(otherEXFOR.getInstitutes());

		result.addReferenceTypes(this.getReferenceTypes());
		result.addReferenceTypes(otherEXFOR.getReferenceTypes());

		result.addBooks(this.getBooks());
		result.addBooks(otherEXFOR.getBooks());

		result.addConferenceCodes(this.getConferenceCodes());
		result.addConferenceCodes(otherEXFOR.getConferenceCodes());

		result.addJournalCodes(this.getJournals());
		result.addJournalCodes(otherEXFOR.getJournals());

		result.addReportCodes(this.getReports());
		result.addReportCodes(otherEXFOR.getReports());

		// Both keyword maps are copied first because addCodedKeywords keeps the first value set it
		// stores for a key and adds later sets into it. Without the copy, merging the other
		// object's values would grow this object's sets.
		result.addCodedKeywords(copyCodedKeywords(this.getCodedKeywords()));
		result.addCodedKeywords(copyCodedKeywords(otherEXFOR.getCodedKeywords()));

		result.addIncidentParticles(this.getIncidentParticles());
		result.addIncidentParticles(otherEXFOR.getIncidentParticles());

		result.addProcesses(this.getProcesses());
		result.addProcesses(otherEXFOR.getProcesses());

		return result;
	}

	/**
	 * Copies the map and each value set one level deep; the keys and set elements themselves are
	 * shared.
	 */
	private static Map copyCodedKeywords(Map keywords) {
		Map copy = new HashMap();
		for (Iterator iter=keywords.entrySet().iterator(); iter.hasNext();) {
			Map.Entry e = (Map.Entry)iter.next();
			copy.put(e.getKey(), new HashSet((Set)e.getValue()));
		}
		return copy;
	}

	public Map getCodedKeywords() {
		return codedKeywords;
	}

	/**
	 * Each add method merges with addAll, so duplicates collapse and a null argument throws
	 * NullPointerException.
	 */
	public void addAreas(Set areas) {
		this.areas.addAll(areas);
	}

	public Set getAreas() {
		return areas;
	}

	public void addBooks(Set books) {
		this.books.addAll(books);
	}

	public Set getBooks() {
		return books;
	}

	public void addConferenceCodes(Set conferenceCodes) {
		conferences.addAll(conferenceCodes);
	}

	public Set getConferenceCodes() {
		return conferences;
	}

	public void addCountries(CountriesSet countries) {
		this.countries.addAll(countries);
	}

	public CountriesSet getCountries() {
		return countries;
	}

	public void addInstitutes(Set institutes) {
		this.institutes.addAll(institutes);
	}

	public Set getInstitutes() {
		return institutes;
	}

	public void addJournalCodes(Set journals) {
		this.journals.addAll(journals);
	}

	public Set getJournals() {
		return journals;
	}

	/**
	 * Merges key by key. For a known code the incoming values are added to the stored set. For a
	 * new code the given set itself is stored, so later merges for that code write into the
	 * caller's set. Example: merging {K:{a}} and then {K:{b}} leaves K mapped to that first set,
	 * which now holds {a, b}. Keys must be KeywordCode and values Set, or the casts throw
	 * ClassCastException.
	 */
	public void addCodedKeywords(Map keywords) {
		for (Iterator iter=keywords.entrySet().iterator(); iter.hasNext();) {
			Map.Entry e = (Map.Entry)iter.next();
			KeywordCode keywordCode = (KeywordCode)e.getKey();
			Set keywordValues = (Set)e.getValue();

			if (codedKeywords.containsKey(keywordCode)) {
				((Set)codedKeywords.get(keywordCode)).addAll(keywordValues);
			}
			else {
				codedKeywords.put(keywordCode, keywordValues);
			}
		}
	}

	public void addProductMaterials(Set materials) {
		productMaterials.addAll(materials);
	}

	public MaterialIdLookups getProductMaterials() {
		return productMaterials;
	}

	public void addQuantityWebQuantities(Set quantities) {
		quantityWebQuantities.addAll(quantities);
	}

	public Set getQuantityWebQuantities() {
		return quantityWebQuantities;
	}

	public void addReferenceTypes(Set referenceTypes) {
		this.referenceTypes.addAll(referenceTypes);
	}

	public Set getReferenceTypes() {
		return referenceTypes;
	}

	public void addReportCodes(Set reports) {
		this.reports.addAll(reports);
	}

	public Set getReports() {
		return reports;
	}

	public void addTargetMaterials(Set materials) {
		targetMaterials.addAll(materials);
	}

	public MaterialIdLookups getTargetMaterials() {
		return targetMaterials;
	}

	public void addIncidentParticles(Set incidentParticles) {
		this.incidentParticles.addAll(incidentParticles);
	}

	public Set getIncidentParticles() {
		return incidentParticles;
	}

	public void addProcesses(Set processes) {
		this.processes.addAll(processes);
	}

	public Set getProcesses() {
		return processes;
	}

	/**
	 * Builds a new set on each call, so repeated web codes collapse by WebQuantityCode equality
	 * and changes to the result do not reach this object.
	 */
	public Set getWebQuantities() {
		Set result = new HashSet();
		for (Iterator iter=quantityWebQuantities.iterator(); iter.hasNext();) {
			QuantityWebQuantity q = (QuantityWebQuantity)iter.next();
			result.add(q.getWebQuantityCode());
		}
		return result;
	}

}
