/*
 * Builds a parameterized SELECT statement piece by piece. Callers add tables, selected columns,
 * join conditions and criteria objects. Each buildSQL overload turns one kind of criteria into
 * WHERE fragments with "?" placeholders and appends the matching values to a parallel list. The
 * first getSQL call joins everything with AND and caches the text. Values are appended in the same
 * order as their placeholders, and the methods that insert a clause at the front add no value, so
 * getParameterValue indexes line up with the placeholders in the SQL.
 */
package janus.database.search;

import janus.data.labs.LabId;
import janus.data.labs.LabsSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

public class QueryBuilder {

    private static final Logger logger = Logger.getLogger(QueryBuilder.class);

	/**
	 * ANDed WHERE fragments, printed in list order after any join conditions.
	 */
	protected List whereClauses = new ArrayList();
	/**
	 * Values to bind, in placeholder order; getParametersCount and getParameterValue read them.
	 */
	protected List parameters   = new ArrayList();
	/**
	 * Text placed after FROM; appendTables extends it.
	 */
	protected String tableName;
	/**
	 * When true, the generated SQL ends with GROUP BY over the same column list as the SELECT.
	 */
	protected boolean groupBy;
	
	private List columns    = new ArrayList();
	private List joinConditions   = new ArrayList();
	/**
	 * Built once by getSQL and then reused, so anything added after the first getSQL call is not
	 * reflected in the returned text.
	 */
	private String query = null;		

	public QueryBuilder(String tableName) {
		this.tableName = tableName;
		this.groupBy   = false;
	}
	
	/**
	 * Each entry is appended verbatim after a space and newline, so it must carry its own comma or
	 * JOIN keyword for the FROM text to be valid SQL.
	 */
	public void appendTables(String[] includeTables) {
		for (int i = 0; i < includeTables.length; i++)
			tableName = tableName + " \n" + includeTables[i];			
	}

    public void appendTable(String includeTable) {
        appendTables(new String[]{includeTable});
    }

    public void buildSQL(DoubleCriteria criteria, String columnName) {
        buildSQL(criteria, columnName, columnName);
    }

    /**
     * With two columns this is an overlap test: a requested min 2, max 5 gives "columnNameMax >=
     * ?" bound to 2 and "columnNameMin <= ?" bound to 5, keeping rows whose stored span touches
     * 2..5. With one column it is a plain bounded range. A null bound adds no clause.
     */
    public void buildSQL(DoubleCriteria criteria, String columnNameMin, String columnNameMax) {
		if (criteria.isEmpty()) {
			return;
		}
		if (criteria.getMin() != null) {
			whereClauses.add(columnNameMax + " >= ?");
			parameters.add(criteria.getMin());			
		}
		if (criteria.getMax() != null) {
			whereClauses.add(columnNameMin + " <= ?");			
			parameters.add(criteria.getMax());			
		}
	}

    public void buildSQL(IntegerCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		// A single value becomes an equality, and exactly one range is delegated to the range
		// overload. Anything else becomes an IN list over every value returned by getValues.
		if (criteria.isSingleValue()) {
			whereClauses.add(columnName + " = ?");
			parameters.add(new Integer(criteria.getSingleValue()));			
		} else {
			int nbRanges = criteria.getNbRanges();
			if (nbRanges == 1) {
				IntegerCriteria.RangesIterator it = criteria.iterator();
				IntegerRangeCriteria subCriteria = it.nextRange();
				buildSQL(subCriteria, columnName);
			} else {
				Set values = criteria.getValues();
		        Integer[] valuesArr = (Integer[])values.toArray(new Integer[values.size()]);
		        addInCriteria(columnName, valuesArr);
			}
		}			
	}

    public void buildSQL(IntegerRangeCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		// A single value binds getMin as an equality. Otherwise each non-null bound adds its own
		// clause, so an open-ended range yields a single clause.
		if (criteria.isSingleValue()) {
			whereClauses.add(columnName + " = ?");
			parameters.add(criteria.getMin());			
		} else {
			if (criteria.getMin() != null) {
				whereClauses.add(columnName + " >= ?");
				parameters.add(criteria.getMin());			
			}
			if (criteria.getMax() != null) {
				whereClauses.add(columnName + " <= ?");			
				parameters.add(criteria.getMax());			
			}
		}
	}

    /**
     * Same rule as the integer range: equality for a single value, otherwise one clause per
     * non-null bound, with the bound objects themselves passed as values.
     */
    public void buildSQL(DateRangeCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		if (criteria.isSingleValue()) {
			whereClauses.add(columnName + " = ?");
			parameters.add(criteria.getMin());			
		} else {
			if (criteria.getMin() != null) {
				whereClauses.add(columnName + " >= ?");			
				parameters.add(criteria.getMin());			
			}
			if (criteria.getMax() != null) {
				whereClauses.add(columnName + " <= ?");			
				parameters.add(criteria.getMax());			
			}
		}
	}

    /**
     * Only the first non-empty selector is used, checked in the order lab code, country code, area
     * code. Country and area selectors are resolved through lookupsLabs into a set of lab codes,
     * which then goes into an IN list.
     */
    public void buildSQL(LabCriteria criteria, String labColumnName, LabsSet lookupsLabs) {
        // check no constraint
        if (criteria.isEmpty())
            return ;

        // special manipulation on the criteria depending on selection mode
        criteria = criteria.specialCases_JPN_GER();

        // *** criteria can't be empty
        // 1. Add where clause
        // Lab code selection
        if (!criteria.getLabCodeCriteria().isEmpty()) {
            buildSQL(criteria.getLabCodeCriteria(), labColumnName);
        }
        // Country code selection
        else if (!criteria.getCountryCodeCriteria().isEmpty()) {
            Set labsOfCountries = lookupsLabs.getLabsOfCountries(criteria.getCountryCodeCriteria());
            String[] labsCodes = new String[labsOfCountries.size()];
            int i = 0;
            for (Iterator it = labsOfCountries.iterator(); it.hasNext(); i++) {
                LabId lab = (LabId)it.next();
                // Codes derived from countries are padded by leftJustisfy to width 3 with spaces
                // before being bound.
                labsCodes[i] = StringToolbox.leftJustisfy(lab.getLabCode(), 3, ' ');
            }
            // An empty lab set yields a condition that matches no row and binds no value.
            addInCriteria(labColumnName, labsCodes);
        }
        // Area code selection
        else if (!criteria.getAreaCodeCriteria().isEmpty()) {
            Set labsOfAreas = lookupsLabs.getLabsOfAreas(criteria.getAreaCodeCriteria());
            String[] labsCodes = new String[labsOfAreas.size()];
            int i = 0;
            for (Iterator it = labsOfAreas.iterator(); it.hasNext(); i++) {
                LabId lab = (LabId)it.next();
                labsCodes[i] = lab.getLabCode();
            }
            addInCriteria(labColumnName, labsCodes);
        }

    }

    /**
     * A null criteria adds nothing. Each non-null part adds one equality, and A, natural and
     * compound code all target aColumnName, each as its own ANDed clause with its own value.
     */
    public void buildSQL(MaterialIdCriteria criteria, String zColumnName, String aColumnName, String stateColumnName, boolean isAStoredAsString, boolean trimA) {
		if (criteria != null) {
			if (criteria.getZ() != null) {
				whereClauses.add(zColumnName + " = ?");			
				parameters.add(criteria.getZ());			
			}
			if (criteria.getA() != null) {
				whereClauses.add(aColumnName + " = ?");	
				// When A is stored as text, the value is either trimmed or passed through
				// rightJustisfy to width 3, so the bound string follows the column's storage form.
				if (isAStoredAsString) {
                   if(trimA)
                      parameters.add(criteria.getA().toString().trim());
                   else
				      parameters.add(StringToolbox.rightJustisfy(criteria.getA().toString(), 3, ' '));			
				} else {
					parameters.add(criteria.getA());			
				}
			}
			if (criteria.getState() != null) {
				whereClauses.add(stateColumnName + " = ?");			
				parameters.add(criteria.getState());			
			}
			// A natural selection is expressed as A equal to zero, in the same text or integer
			// form as a regular A value; the untrimmed text form is the three-character "  0".
			if ((criteria.getNatural() != null) && criteria.getNatural().booleanValue()) {
				whereClauses.add(aColumnName + " = ?");
				if (isAStoredAsString) {
                   if(trimA)
				      parameters.add("0");
                   else
				      parameters.add("  0");
				} else {
					parameters.add(new Integer(0));
				}
			}
			if (criteria.getCompoundCode() != null) {
				whereClauses.add(aColumnName + " = ?");
				parameters.add(criteria.getCompoundCode());
			}
			// A special code equal to "ELEM/MASS", ignoring case, requires Z, A and state to be
			// NULL. Each clause is inserted at index 0 and binds nothing, so value order is
			// unaffected; the resulting front order is state, A, Z.
			if ((criteria.getSpecialCode() != null) && (criteria.getSpecialCode().compareToIgnoreCase("ELEM/MASS") == 0)) {
				whereClauses.add(0, zColumnName + " IS NULL");			
				whereClauses.add(0, aColumnName + " IS NULL");			
				whereClauses.add(0, stateColumnName + " IS NULL");			
			}
		}
	}

    public void buildSQL(QuantityCriteria criteria, String columnNameQuantity) {
		if (criteria.isEmpty()) {
			return;
		}
		StringCriteria quantityCriteria = criteria.getQuantityCriteria();
		// A direct quantity criteria takes precedence. The web quantity is used only when it is
		// empty, and it matches through a subquery joining dic_236 and dic_213.
		if (!quantityCriteria.isEmpty()) {
			buildSQL(quantityCriteria, columnNameQuantity);
		} else {
			StringCriteria webQuantityCriteria = criteria.getWebQuantityCriteria();
			if (!webQuantityCriteria.isEmpty()) {
				String subQuery = " IN (select quantity from dic_236 "
					+ "inner join dic_213 on dic_236.reaction_type "
					+ "= dic_213.reaction_type where web_quantity";
				if (webQuantityCriteria.isSingleValue()) {
					// The fragment already contains " = ?", so addCriteria keeps it as is and
					// binds the single code.
					addCriteria(columnNameQuantity+subQuery+" = ?)", webQuantityCriteria.getCodeStr());
				} else {
					// For two codes this gives "col  IN (select ... where web_quantity IN (?, ?)
					// )". The last parenthesis closes the subquery, and the codes are bound in
					// array order.
					StringBuffer clause = new StringBuffer(
							columnNameQuantity+" "+subQuery);
					Set codes = webQuantityCriteria.getValues();
					String[] values = (String[])codes.toArray(new String[codes.size()]);
					clause.append(" IN (");
					for (int i=0; i < values.length-1; i++) {
						clause.append("?, ");
					}
					clause.append("?) )");
					whereClauses.add(clause.toString());
					for (int i=0; i < values.length; i++) {			
						parameters.add(values[i]);
					}
				}
			}
		}
    }

    public void buildSQL(ReferenceCriteria criteria, String referenceTypeColumnName, String referenceCodeColumnName, String referenceDateColumnName) {
		if (criteria.isEmpty()) {
			return;
		}
		buildSQL(criteria.getReferenceTypeCriteria(), referenceTypeColumnName);
		buildSQL(criteria.getReferenceCodeCriteria(), referenceCodeColumnName);
		buildSQL(criteria.getReferenceDateCriteria(), referenceDateColumnName);
	}

    /**
     * Unlike the three-column overload, the date range is split into year and month integer
     * ranges, each filtered on its own column.
     */
    public void buildSQL(ReferenceCriteria criteria, String referenceTypeColumnName, String referenceCodeColumnName, String referenceDateYearColumnName, String referenceDateMonthColumnName) {
		if (criteria.isEmpty()) {
			return;
		}
		buildSQL(criteria.getReferenceTypeCriteria(), referenceTypeColumnName);
		buildSQL(criteria.getReferenceCodeCriteria(), referenceCodeColumnName);
		DateRangeCriteria referenceDateCriteria = criteria.getReferenceDateCriteria();
		if (!referenceDateCriteria.isEmpty()) {
			IntegerRangeCriteria referenceYearCriteria = referenceDateCriteria.extractYearCriteria();
			buildSQL(referenceYearCriteria, referenceDateYearColumnName);
			IntegerRangeCriteria referenceMonthCriteria = referenceDateCriteria.extractMonthCriteria();
			buildSQL(referenceMonthCriteria, referenceDateMonthColumnName);
		}
	}

    public void buildSQL(StringCriteria criteria, String columnName) {
		if (criteria.isEmpty()) { 
			return;
		}
		// The case mode wraps only the column in UPPER or LOWER, and the bound value is used as
		// given. Several values become a plain IN list with no case function.
		if (criteria.isSingleValue()) {
			switch (criteria.getCaseMode()) {
			case StringCriteria.CASE_SENSITIVE :
				whereClauses.add(columnName + " = ?");			
				parameters.add(criteria.getSingleValue());			
				break;
			case StringCriteria.CASE_UPPERCASE :
				whereClauses.add("UPPER("+ columnName +") = ?");			
				parameters.add(criteria.getSingleValue());			
				break;
			case StringCriteria.CASE_LOWERCASE :
				whereClauses.add("LOWER("+ columnName +") = ?");			
				parameters.add(criteria.getSingleValue());			
				break;
			default:
				throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
		} else {
	        Set codes = criteria.getValues();
	        String[] values = (String[])codes.toArray(new String[codes.size()]);
	        addInCriteria(columnName, values);
		}			
	}
	
    /**
     * Substring search: the value is wrapped in % on both sides, so "Fe" binds "%Fe%".
     */
    public void buildSQLContains(StringCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		if (criteria.isSingleValue()) {
			switch (criteria.getCaseMode()) {
			case StringCriteria.CASE_SENSITIVE :
				whereClauses.add(columnName + " LIKE ?");			
				break;
			case StringCriteria.CASE_UPPERCASE :
				whereClauses.add("UPPER("+ columnName +") LIKE ?");			
				break;
			case StringCriteria.CASE_LOWERCASE :
				whereClauses.add("LOWER("+ columnName +") LIKE ?");			
				break;
			default:
				throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
			parameters.add( "%" + criteria.getSingleValue() + "%" );						
		} else {
			// Several values are ORed inside one parenthesized clause, so two values give "(col
			// LIKE ? OR col LIKE ?)". One pattern is bound per term, in the set's iteration order.
			StringBuffer sbWhereClause = new StringBuffer();
			sbWhereClause.append("(");
			int i=0;
			Set strings = criteria.getValues();
			for (Iterator it = strings.iterator(); it.hasNext(); i++) {
				String value = (String)it.next();
				if (i>0) {
					sbWhereClause.append(" OR ");
				}
				switch (criteria.getCaseMode()) {
				case StringCriteria.CASE_SENSITIVE :
					sbWhereClause.append(columnName);
					break;
				case StringCriteria.CASE_UPPERCASE :
					sbWhereClause.append("UPPER(").append(columnName).append(')');
					break;
				case StringCriteria.CASE_LOWERCASE :
					sbWhereClause.append("LOWER(").append(columnName).append(')');
					break;
				default:
					throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
				}
				sbWhereClause.append(" LIKE ?");			
				parameters.add( '%' + value + '%' );						
			}
			sbWhereClause.append(")");
			whereClauses.add(sbWhereClause.toString());
		}
	}
	
    /**
     * Prefix search: each value binds the value followed by %. Parentheses are added only around
     * several ORed terms, so a single value yields a bare "col LIKE ?".
     */
    public void buildSQLStartsWith(StringCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		StringBuffer sbWhereClause = new StringBuffer();
		if (!criteria.isSingleValue()) {
			sbWhereClause.append("(");
		}
		int i=0;
		Set strings = criteria.getValues();
		for (Iterator it = strings.iterator(); it.hasNext(); i++) {
			String value = (String)it.next();
			if (i>0) {
				sbWhereClause.append(" OR ");
			}
			switch (criteria.getCaseMode()) {
			case StringCriteria.CASE_SENSITIVE :
				sbWhereClause.append(columnName);
				break;
			case StringCriteria.CASE_UPPERCASE :
				sbWhereClause.append("UPPER(").append(columnName).append(')');
				break;
			case StringCriteria.CASE_LOWERCASE :
				sbWhereClause.append("LOWER(").append(columnName).append(')');
				break;
			default:
				throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
			sbWhereClause.append(" LIKE ?");			
			parameters.add( value + "%");						
		}
		if (!criteria.isSingleValue()) {
			sbWhereClause.append(")");
		}
		whereClauses.add( sbWhereClause.toString() );
	}

	/**
	 * Output order is the SELECT list joined by commas, the FROM text, then the join conditions
	 * ANDed right after WHERE. Each where clause follows with AND, except a first clause with no
	 * joins, which opens WHERE itself.
	 */
	private void buildSQL() {
		StringBuffer sbSql = new StringBuffer();
	
		sbSql.append("SELECT ");			
		String columnNames = StringToolbox.join(", \n", columns.toArray());
		sbSql.append(columnNames);

		sbSql.append("\nFROM ").append(tableName);			

		if (joinConditions.size() > 0) {			
			sbSql.append("\nWHERE\n");			
			sbSql.append( StringToolbox.join(" AND ", joinConditions.toArray()));
		}
		
		for (int i=0; i<whereClauses.size(); i++) {
			if ((i == 0) && (joinConditions.size() == 0)) {
				sbSql.append("\nWHERE\n    ");			
			} else if ((i > 0) || (joinConditions.size() > 0)) {
				sbSql.append("    AND ");
			}
			String s = (String) whereClauses.get(i); 
			sbSql.append(s);
			sbSql.append('\n');
		}
		
		if (groupBy) {
			sbSql.append("GROUP BY ");
			sbSql.append(columnNames);
		}

		query = sbSql.toString();
		logger.debug(this.query);
	}
	
	// ---------------------- wrapper methods

    public void addJoin(String join) {
		// Join conditions bind no value and always come before the where clauses in the output.
		joinConditions.add(join);			
	}

    /**
     * If columnName already holds " = ?" past its first character, it is taken as a full fragment;
     * otherwise " = ? " is appended, so "z" becomes "z = ? ". Either way exactly one value is
     * bound.
     */
    public void addCriteria(String columnName, Object value) {
		if (columnName.lastIndexOf(" = ?") <= 0) { 
			whereClauses.add(columnName + " = ? ");
		} else {
			whereClauses.add(columnName);				
		}
		parameters.add(value);
	}

    public void addOrCriteria(String columnName1, Object value1,String columnName2, Object value2) {
		// Both values are bound in the order given, matching the two placeholders.
		whereClauses.add("(" +columnName1 + " = ? OR " +columnName2 + " = ?)");
		parameters.add(value1);
		parameters.add(value2);
	}	
	
	// full criteria
    public void addCriteria(String condition) {
		// Inserted at the front and binding no value, so the condition must hold no placeholder
		// for values to stay aligned with the SQL.
		whereClauses.add(0, condition);			
	}
	
    public void addNullCriteria(String columnName) {
		// Also placed first and binds nothing, like the full-condition form above.
		whereClauses.add(0, columnName + " IS NULL");			
	}	

    /**
     * An empty array adds a condition that matches no row and binds no value.
     */
    public void addInCriteria(String columnName, Object[] values) {
        if (values.length == 0) {
            whereClauses.add("1 = 0");
            return;
        }
        // Builds one placeholder per value, so three values give "col IN (?, ?, ?) ", then binds
        // the values in array order.
        StringBuffer clause = new StringBuffer(columnName);					
        clause.append(" IN (");
        for (int i=0; i < values.length-1; i++) {
           clause.append("?, ");
        }
        clause.append("?) ");
        whereClauses.add(clause.toString());
        for (int i=0; i < values.length; i++) {			
            parameters.add(values[i]);
        }
	}
	
	// ---------------------- general methods

    public String getSQL() {
		if (query == null) {
			// Only the first call assembles the text; later calls return the cached string.
			buildSQL();
		}
		return query;
	}

    public int getParametersCount() {
		return parameters.size();
	}

    /**
     * Zero-based index into the value list, in the order the placeholders appear in the SQL.
     */
    public Object getParameterValue(int i) {
		return parameters.get(i);
	}

	// ---------------------- columns
	
    public void addColumns(String[] columns) {
		// Columns accumulate across calls and also form the GROUP BY list.
		this.columns.addAll( Arrays.asList(columns) );
	}

}
