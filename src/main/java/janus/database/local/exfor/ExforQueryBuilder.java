package janus.database.local.exfor;

import janus.database.exfor.KeywordCriteria;
import janus.database.exfor.KeywordsCriteria;
import janus.database.search.DateRangeCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QueryBuilder;
import janus.database.search.ReferenceCriteria;
import janus.database.search.StringCriteria;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Adds EXFOR-specific criteria (keywords, lab, material, reference) to the inherited query and its
 * join list.
 */
public class ExforQueryBuilder extends QueryBuilder {

    private static final Logger logger = Logger.getLogger(ExforQueryBuilder.class);

    private Set keywords;

    /**
     * Constructor.
     */
    public ExforQueryBuilder(String tableName) {
        super( tableName );

        // Grouping is switched on for every instance, since each keyword LEFT JOIN built below can
        // yield several rows for one ptr_reac row.
        groupBy = true;
        keywords = new HashSet();
    }

    /**
     * Build colDefs, joinDefs, criteriaDefs for Exfor keywords.
     *
     * @param keywordsCriteria
     */
    public void buildSQL(KeywordsCriteria keywordsCriteria) {
        Iterator i;
        int k;
        // 
        // Add to joinTables, joinDefs keywords criteria matches 
        // 
        k = 1;
        // k counts every keyword, including skipped empty ones, so aliases stay unique by
        // position: the first keyword gets ptr_kw1 and val_1, the second ptr_kw2 and val_2.
        for ( i = keywordsCriteria.getKeywordCriteriaList().iterator(); i.hasNext(); k++ ) {
            KeywordCriteria kc = (KeywordCriteria) i.next();
            String keywordCode = kc.getKeywordCode();
            StringCriteria keywordCriteria = kc.getKeywordCriteria();

            String ptrTableAlias = "ptr_kw" + String.valueOf( k );
            String codeValuesTableAlias = "val_" + String.valueOf( k );
            String dicTableAlias = "dic_kw" + String.valueOf( k );
            String codeTableAlias = "code_kw" + String.valueOf( k );

            // A keyword whose criteria are empty adds neither a join nor a condition, which leaves
            // a gap in the alias numbering.
            if ( !keywordCriteria.isEmpty() ) {
                // The condition names the val_k alias, which only exists once the join below is
                // appended, so both must be added together.
                buildSQL( keywordCriteria, codeValuesTableAlias + ".code" );
                // The keyword code goes through quoteLiteral so an apostrophe in it cannot end the
                // SQL literal. A keyword pointer row matches a reaction with the same accession.
                // Its subentry must be 1 or the reaction's own, and any subentry matches when the
                // reaction sits in subentry 1. A reaction without a pointer accepts any keyword
                // pointer; otherwise the pointers must be equal or the keyword's pointer null.
                appendTable( "    LEFT JOIN (exfor_ptrs "
                    + ptrTableAlias
                    + "      \n" + "         INNER JOIN dic_2 " + dicTableAlias + " ON " +
                    dicTableAlias + ".keyword = '"
                    + quoteLiteral( keywordCode )
                    + "' \n" + "         INNER JOIN exfor_codes " + codeTableAlias + " ON ("
                    + ptrTableAlias
                    + ".ptr_key = " + codeTableAlias + ".ptr_key AND " + codeTableAlias + ".kw_key = "
                    + dicTableAlias + ".intern) \n"
                    + "         INNER JOIN exfor_code_values "
                    + codeValuesTableAlias
                    + " ON " + codeTableAlias + ".code_value_key = "
                    + codeValuesTableAlias
                    + ".code_value_key \n"
                    + "    ) ON \n"
                    + "        "
                    + ptrTableAlias
                    + ".acc = ptr_reac.acc  \n"
                    + "        AND (ptr_reac.subacc = 1 OR  "
                    + ptrTableAlias
                    + ".subacc IN  (1, ptr_reac.subacc )) \n"
                    + "        AND (ptr_reac.ptr is null  \n"
                    + "            OR ptr_reac.ptr is not null AND (" +
                    ptrTableAlias
                    + ".ptr = ptr_reac.ptr OR "
                    + ptrTableAlias + ".ptr is null)) \n" );
            }
        }
    }

    /**
     * Double single quotes so that <code>s</code> can stand inside a SQL
     * string literal.
     */
    private static String quoteLiteral(String s) {
        // Null passes through unchanged rather than becoming an empty literal.
        if ( s == null ) {
            return null;
        }
        // Each apostrophe is doubled, so "a'b" becomes "a''b". The buffer starts at the input
        // length and grows by one per apostrophe.
        StringBuffer sb = new StringBuffer( s.length() );
        for ( int j = 0; j < s.length(); j++ ) {
            char c = s.charAt( j );
            if ( c == '\'' ) {
                sb.append( '\'' );
            }
            sb.append( c );
        }
        return sb.toString();
    }

    /**
     * Build SQL query from Exfor LabCriteria.
     *
     * Criteria <code>criteria</code> is added to criteria list with column
     * name <code>instituteColumnName</code>.
     * 
     * @param criteria -- lab criteria
     * @param instituteColumnName -- column name
     */
    public void buildSQL(LabCriteria criteria, String instituteColumnName) {
        // A lab code takes precedence: area and country criteria are then ignored. When all three
        // are empty, nothing is added.
        if ( !criteria.getLabCodeCriteria().isEmpty() ) {
            addCriteria( instituteColumnName, criteria.getLabCodeCriteria().getCodeStr() );
        } else {
            IntegerCriteria areaCodeCriteria = criteria.getAreaCodeCriteria();

            StringCriteria countryCodeCriteria = criteria.getCountryCodeCriteria();

            if ( !countryCodeCriteria.isEmpty() ) {
                if ( areaCodeCriteria.isEmpty() ) {
                    // A country code alone may appear anywhere in the column value.
                    buildSQLContains( countryCodeCriteria, instituteColumnName );
                } else {
                    // With both an area and a country, the value must start with the area code
                    // string followed by the country code string.
                    StringCriteria sc = new StringCriteria( ",;", StringCriteria.CASE_UPPERCASE, true );
                    sc.addPattern( new StringBuffer().append( areaCodeCriteria.getCodeStr() ).append(
                        countryCodeCriteria.getCodeStr() ).toString() );
                    buildSQLStartsWith( sc, instituteColumnName );
                }
            } else {
                if ( !areaCodeCriteria.isEmpty() ) {
                    StringCriteria sc = new StringCriteria( ",;", StringCriteria.CASE_UPPERCASE, true );
                    sc.addPattern( new StringBuffer().append( areaCodeCriteria.getCodeStr() ).append(
                        countryCodeCriteria.getCodeStr() ).toString() );
                    buildSQLStartsWith( sc, instituteColumnName );
                }
            }
        }
    }

    /**
     * Build SQL query by material id criteria.
     * <p>
     * material id criteria <code>materialIdCriteria</code> is added to criteria
     * list with column name <code>zColumnName</code> for Z value,
     * <code>aColumnName</code> for A value or compound code,
     * <code>stateColumnName</code> for isomer state code.
     * </p>
     * <p>Note, if <code>materialIdCriteria</code> is a special code then 
     *   <code>zColumnName</code>, <code>aColumnName</code>, 
     *   <code>stateColumnName</code> columns are empty and criteria is added
     *   to <code>sfColumnName</code> column.
     * </p>
     * <p>add criteria to criteria list:<br>
     *   { column: <code>zColumnName</code>, operator: "=", value: &lt;z&gt; ):
     *   { column: <code>aColumnName</code>, operator: "=", value: &lt;compound_code&gt; }<br>
     *   { column: <code>aColumnName</code>, operator: "=", value: &lt;a&gt; }<br>
     *   { column: <code>aColumnName</code>, operator: "=", value: '0' }<br>
     *   for natural material<br> 
     *   { column: <code>stateColumnName</code>, operator: "=", value: &lt;state&gt; ) <br>
     */
    public void buildSQL(
        MaterialIdCriteria materialIdCriteria,
        String zColumnName,
        String aColumnName,
        String stateColumnName,
        boolean stateColumnIsString,
        String sfColumnName )
    {
        // A null criteria object adds no condition at all.
        if ( materialIdCriteria != null ) {
            String s = materialIdCriteria.getSpecialCode();

            // A special code requires Z, A and state to be NULL and matches only on the sf column.
            if ( s != null ) {
                // is special code
                addNullCriteria( stateColumnName );
                addNullCriteria( aColumnName );
                addNullCriteria( zColumnName );
                addCriteria( sfColumnName, s );
            } else {
                // not special code
                // 
                // process Z
                if ( materialIdCriteria.getZ() != null ) {
                    addCriteria( zColumnName, materialIdCriteria.getZ() );
                }

                // process A
                if ( materialIdCriteria.getCompoundCode() != null ) {
                    // is compound
                    addCriteria( aColumnName, materialIdCriteria.getCompoundCode() );
                } else {
                    // not compound
                    if ( materialIdCriteria.getA() != null ) {
                        // A is compared as a string here, while Z is passed as the object itself.
                        addCriteria( aColumnName, materialIdCriteria.getA().toString() );
                    } else {
                        if ( materialIdCriteria.getNatural() != null && materialIdCriteria.getNatural().booleanValue() ) {
                            addCriteria( aColumnName, "0" );
                        } else {
                            // A is empty. do nothing
                        }
                    }
                }

                // process state
                if ( materialIdCriteria.getState() != null ) {
                    // The same state value is matched as text or as a number, depending on the
                    // column type.
                    if ( stateColumnIsString ) {
                        addCriteria( stateColumnName, materialIdCriteria.getState().toString() );
                    } else {
                        addCriteria( stateColumnName, materialIdCriteria.getState() );
                    }
                } else {
                    // Isomer codes are used only when no single state is given.
                    if ( materialIdCriteria.getIsomerCodes() != null ) {
                        if ( stateColumnIsString ) {
                            addCriteria( stateColumnName, materialIdCriteria.getIsomerCodes() );
                        } else {
                            // isomer codes can't match a non-string state column: always false
                            addCriteria( "0=1" );
                        }
                    } else {
                        // state is empty. do nothing
                    }
                }
            }
        }
    }

    /**
     * Build SQL query by reference criteria.
     * <p>
     * This method adds to query criterias for reference type, reference code,
     * reference date.
     * </p>
     * 
     * @param criteria -- EXFOR reference criteria
     * @param referenceTypeColumnName -- reference type column name.
     * @param referenceCodeColumnName -- reference code column name.
     * @param referenceDateYearColumnName -- reference year column name.
     * @param referenceDateMonthColumnName -- reference month column name.
     * @param referenceDateDayColumnName -- reference day column name.
     */
    public void buildSQL(
        ReferenceCriteria criteria,
        String referenceTypeColumnName,
        String referenceCodeColumnName,
        String referenceDateYearColumnName,
        String referenceDateMonthColumnName,
        String referenceDateDayColumnName )
    {
        // if criteria is empty dont add anything to query
        if ( criteria.isEmpty() ) {
            // An empty reference criteria adds nothing, not even the date expression.
            return;
        }

        // 
        // ReferenceTypeCriteria
        // 
        StringCriteria referenceTypeCriteria = criteria.getReferenceTypeCriteria();
        if ( referenceTypeCriteria != null ) {
            buildSQL( referenceTypeCriteria, referenceTypeColumnName );
        }

        // 
        // ReferenceCodeCriteria
        // 
        StringCriteria referenceCodeCriteria = criteria.getReferenceCodeCriteria();
        if ( referenceCodeCriteria != null ) {
            buildSQL( referenceCodeCriteria, referenceCodeColumnName );
        }

        // 
        // ReferenceDateCriteria
        // 
        DateRangeCriteria referenceDateCriteria = criteria.getReferenceDateCriteria();
        // The date criteria object is dereferenced without a null check, so it must always be
        // present.
        if ( !referenceDateCriteria.isEmpty() ) {
            EXFOR_ReferenceDate dateMin = referenceDateCriteria.getMin();
            EXFOR_ReferenceDate dateMax = referenceDateCriteria.getMax();

            IntegerRangeCriteria yyyymmddCriteria = new IntegerRangeCriteria();
            if ( dateMin != null ) {
                yyyymmddCriteria.setMin( new Integer( dateMin.toIntValue() ) );
            }
            if ( dateMax != null ) {
                // Missing month and day are padded to 12 and 31, so the upper bound covers the
                // whole year or month. Year 1998 with no month gives 19981231; February 1998 with
                // no day gives 19980231, which is above any real February date.
                int yyyymmddMax = dateMax.getYear() * 100 * 100;
                yyyymmddMax += ( dateMax.getMonth() != null ? dateMax.getMonth().intValue() : 12 ) * 100;
                yyyymmddMax += ( dateMax.getDay() != null ? dateMax.getDay().intValue() : 31 );

                yyyymmddCriteria.setMax( new Integer( yyyymmddMax ) );
            }

            // The stored date is compared as year*10000 + month*100 + day, with a missing month or
            // day counted as 0. Year 1998 alone becomes 19980000. This relies on the database
            // providing nvl.
            buildSQL( yyyymmddCriteria, new StringBuffer()
                .append( referenceDateYearColumnName )
                .append( "*10000+nvl(" )
                .append( referenceDateMonthColumnName )
                .append( ",0)*100+nvl(" )
                .append( referenceDateDayColumnName )
                .append( ",0)" )
                .toString() );
        }
    }
}
