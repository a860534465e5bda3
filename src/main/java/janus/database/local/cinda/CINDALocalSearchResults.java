/*
 * Turns each row of a JDBC result set into a CINDA_SearchResult, reading columns strictly by
 * position. The dictionaries are fetched once from a CINDADicProvider and used to turn raw codes
 * into dictionary objects; a null or unknown code leaves that field unset. The legacy-schema flag
 * changes how the material state and the reference date are read, so it must match the query that
 * produced the result set. Failures while parsing energy, reference or author are logged and the
 * row is still returned; other CINDA_Exception and SQLException failures become SearchException.
 * next() reads the current row, then advances the cursor and records in hasNext whether another
 * row exists.
 */
package janus.database.local.cinda;

import janus.data.dictionaries.cinda.DicAlphabeticEnergyCodes;
import janus.data.dictionaries.cinda.DicCindaReaderCodes;
import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.DicOldNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicWorkTypes;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.DicReferenceTypes;
import janus.database.cinda.CINDA_SearchResult;
import janus.database.cinda.CINDA_SearchResults;
import janus.database.local.LocalSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.cinda.CINDA_DatabaseIdConverter;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.data.CINDA_Author;
import janus.format.cinda.data.CINDA_EnergyParser;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;
import janus.format.cinda.data.reference.CINDA_ReferenceParser;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

public class CINDALocalSearchResults extends LocalSearchResults implements CINDA_SearchResults {
	
	private static final Logger logger = Logger.getLogger( CINDALocalSearchResults.class ) ;
	
	private CINDADicProvider dicProvider ;
	
	//dictionaries
	private DicNewCindaQuantityCodes dicNewCindaQuantityCodes ;
	private DicOldNewCindaQuantityCodes dicOldNewCindaQuantityCodes ;
	private DicInstituteCodes dicInstituteCodes ;
	private DicReferenceTypes dicReferenceTypes;
	private DicWorkTypes dicWorkTypes;
	private DicAlphabeticEnergyCodes dicAlphabeticEnergyCodes ;
	private DicCindaReaderCodes dicCindaReaderCodes;
	private DicNewDataLibrariesCindaCodes dicNewDataLibrariesCindaCodes;
	
	private boolean isLegacySchema;
	
	/**
	 * Each dictionary is looked up once here so that every call to next() reuses it.
	 * isLegacySchema decides how many columns next() consumes, so it must describe the same schema
	 * the statement queried.
	 */
	public CINDALocalSearchResults( PreparedStatement sqlPst, ResultSet sqlRs, CINDADicProvider dicProvider, boolean isLegacySchema ) throws SearchException {
		super( sqlPst, sqlRs ) ;
		this.dicProvider = dicProvider;
		//initialize dictionaries
		this.dicNewCindaQuantityCodes = dicProvider.getNewCindaQuantityCodes() ;
		this.dicOldNewCindaQuantityCodes = dicProvider.getOldNewCindaQuantityCodes() ;
		this.dicInstituteCodes = dicProvider.getInstituteCodes() ;
		this.dicReferenceTypes = dicProvider.getReferenceTypes() ;
		this.dicWorkTypes = dicProvider.getWorkTypes() ;
		this.dicAlphabeticEnergyCodes = dicProvider.getAlphabeticEnergyCodes() ;
		this.dicCindaReaderCodes = dicProvider.getCindaReaderCodes() ;
		this.dicNewDataLibrariesCindaCodes = dicProvider.getNewDataLibrariesCindaCodes() ;
		this.isLegacySchema = isLegacySchema;
	}

	
	/**
	 * Column metadata is served from the inherited columnsClasses and columnsHeaders arrays; an
	 * index outside them throws ArrayIndexOutOfBoundsException.
	 */
	public Class getColumnClass(int columnIndex) { return columnsClasses[columnIndex] ; }
	public int getColumnCount() { return columnsClasses.length ; }
	public String getColumnName(int columnIndex) {	return columnsHeaders[columnIndex] ;}
	
	public SearchResult next() throws SearchException{
		try{
			CINDA_SearchResult result = new CINDA_SearchResult() ;
		
			// i is a 1-based JDBC column index that is incremented after every read, so the reads
			// below must follow the SELECT column order exactly; adding or removing one read
			// shifts every later column.
			int i = 1 ;
			result.setBlockNumber( sqlRs.getString(i++) ) ;
			result.setSequenceNumber( sqlRs.getInt(i++) ) ;
		
			int z = sqlRs.getInt(i++) ;
			String aStr = sqlRs.getString(i++);
			// The legacy schema supplies the material state as a string, while the current schema
			// supplies it as an int; both branches consume one column.
			if (isLegacySchema) {
				String aTemp = sqlRs.getString(i++);
				result.setMaterialId( CINDA_DatabaseIdConverter.ZAStateToMaterialIdLegacy(z, aStr, aTemp ) ) ;
			}else {
				result.setMaterialId( CINDA_DatabaseIdConverter.ZAStateToMaterialId( z, aStr, sqlRs.getInt(i++) ) ) ;
			}
		
			result.setReactionIncident( sqlRs.getString(i++) ) ;
			result.setReactionOutgoing( sqlRs.getString(i++) ) ;
			
			//new quantity code and corresponding web quantity code
			String quantityCodeKey = sqlRs.getString(i++) ;
			// A null or unknown quantity key leaves both the quantity code and the web quantity
			// code unset rather than failing the row.
			if( quantityCodeKey != null ){
				if( dicNewCindaQuantityCodes.containsKey( quantityCodeKey ) ){
					result.setQuantityCode( dicNewCindaQuantityCodes.getNewCindaQuantityCode(quantityCodeKey) ) ;
					
					WebQuantityCode webQuantityCode = CINDA_DatabaseIdConverter.quantityToWebQuantity( dicProvider, quantityCodeKey ) ;
					result.setWebQuantityCode( webQuantityCode );
				}
			}
		
			//old quantity code
			String oldQuantityCodeKey = sqlRs.getString(i++) ;
			if( oldQuantityCodeKey != null ){
				if( dicOldNewCindaQuantityCodes.containsKey( oldQuantityCodeKey ) )
					result.setOldQuantityCode( dicOldNewCindaQuantityCodes.getOldNewCindaQuantityCode(oldQuantityCodeKey) ) ;
			}
			
			//AREA CODE, COUNTRY CODE & LAB CODE
			int areaCode = sqlRs.getInt(i++) ;
			String countryCodeKey = sqlRs.getString(i++) ;
			String labCodeKey = sqlRs.getString(i++) ;
				
			// The institute key is the area digit followed by the country and lab codes, each
			// passed through leftJustisfy with width 3, then trimmed. A NULL area reads as 0
			// through getInt and is still appended. If either code is null, no lookup happens.
			if( countryCodeKey != null && labCodeKey != null ){

				StringBuffer instituteCodeKeyBuffer = new StringBuffer() ;
				instituteCodeKeyBuffer.append(areaCode) ;
				
				instituteCodeKeyBuffer.append(StringToolbox.leftJustisfy(countryCodeKey, 3, ' '));

				instituteCodeKeyBuffer.append(StringToolbox.leftJustisfy(labCodeKey, 3, ' '));
				
				String instituteCodeKey = instituteCodeKeyBuffer.toString().trim() ;
								
				if( dicInstituteCodes.containsKey(instituteCodeKey) ){
					InstituteCode instituteCode = dicInstituteCodes.getInstituteCode(instituteCodeKey) ;
					result.setInstituteCode( instituteCode );	
				}
			}
			
			//HIERARCHY
			int hierarchy = sqlRs.getInt(i++) ;
			result.setHierarchy( hierarchy ) ;
		

			//WORK TYPE
			String workTypeCodeKey = sqlRs.getString(i++);		
			if( workTypeCodeKey != null ){
				if( dicWorkTypes.containsKey(workTypeCodeKey) )
					result.setWorkType( dicWorkTypes.getWorkType(workTypeCodeKey) );
			}

			//READER CODE SECTION
			String readerCodeKey = sqlRs.getString(i++) ;		
			if( readerCodeKey != null ){
				if( dicCindaReaderCodes.containsKey(readerCodeKey) )
					result.setReaderCode( dicCindaReaderCodes.getCindaReaderCode(readerCodeKey) );
			}
			
			//ENERGY RANGES
			//alphabetic pattern
			try{
				// Both energy columns are read before parsing, so when parseRange throws, i has
				// already moved past them and the later columns stay aligned; the energy is then
				// simply left unset.
				String energyMinString = sqlRs.getString(i++);
				String energyMaxString = sqlRs.getString(i++);
				CINDA_EnergyParser.Range energyRange = CINDA_EnergyParser.parseRange( dicAlphabeticEnergyCodes, energyMinString , energyMaxString);
				result.setEnergyMin( energyRange.min );
				result.setEnergyMax( energyRange.max );
			}catch( CINDA_Exception energyException ){
				logger.warn("Parsing energy min or max : " + energyException.getMessage());
			}

					
			//REFERENCE SECTION
			//REFERENCE CODE
			try{
				// Every column in this section is read before any parser is called, so a
				// CINDA_Exception from date or reference parsing still leaves i on the comments
				// column.
				char referenceTypeChar = sqlRs.getString(i++).charAt(0);
				String referenceStr = sqlRs.getString(i++) ;
				CINDA_ReferenceDate referenceDate = null;

				if( isLegacySchema ){
					int referenceDateYearAndMonth = sqlRs.getInt(i++);
					referenceDate = CINDA_ReferenceDate.parseDateLegacy( referenceDateYearAndMonth );	
				}else {
					int referenceDateYear = sqlRs.getInt(i++);
					int referenceDateMonth = sqlRs.getInt(i++);
					// wasNull refers to the month column just read. A NULL month gives a date with
					// no month instead of month 0, which getInt would otherwise return.
					if (sqlRs.wasNull()) {
						referenceDate = new CINDA_ReferenceDate( referenceDateYear, null );
					}else{
						referenceDate = new CINDA_ReferenceDate( referenceDateYear, new Integer( referenceDateMonth ) );
					}
				}
				CINDA_Reference reference = CINDA_ReferenceParser.parse( dicProvider, referenceTypeChar, referenceStr, referenceDate ) ;
				result.setReference( reference ); 
			}catch( CINDA_Exception referenceException ){
				logger.warn("Parsing reference : " + referenceException.getMessage());
			}
					
			//COMMENTS
			String comments = sqlRs.getString(i++) ;
			result.setComments( comments ) ;
			
			//AUTHOR
			CINDA_Author cindaAuthor = null;
			// The author is parsed from the comments column. Null or empty comments leave the
			// author null, and unparsable comments give CINDA_NO_AUTHOR_KNOWN, so the two cases
			// stay distinct.
			if( comments != null && comments.length() > 0 ){
				try{
					cindaAuthor = CINDA_Author.parse(comments);
				}catch( CINDA_Exception authorException ){
					logger.warn("Parsing author : " + authorException.getMessage());
					cindaAuthor = CINDA_Author.CINDA_NO_AUTHOR_KNOWN ;
				}
			}
			result.setAuthor(cindaAuthor);

			//MODIFICATION DATE
			result.setModificationDate( new Date( sqlRs.getDate( i++ ).getTime() ) ) ;
			
			//MORE LABORATORIES
			String multipleLabs = sqlRs.getString( i++ ) ;
			result.setMultipleLabs( multipleLabs ) ;

			//EXTRA FIELDS
			//MULTIPLE PRODUCTS
			String multipleProducts = sqlRs.getString( i++ ) ;
			result.setMultipleProducts( multipleProducts ) ;
					
			//X4 REACTION
			String exforReaction = sqlRs.getString( i++ ) ;
			result.setExforReaction( exforReaction ) ;
		
			// The cursor is advanced only after all columns of the current row have been read;
			// hasNext becomes false once the last row has been consumed.
			hasNext = sqlRs.next() ;
						
			return result ;
						
		}catch(CINDA_Exception e){
			throw new SearchException(e) ;
		}catch(SQLException e){
			throw new SearchException(e) ;
		}
	}

}
