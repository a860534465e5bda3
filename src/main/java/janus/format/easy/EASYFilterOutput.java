/*
 * Converts EXFOR data tables into EASY text files. Each accepted DATA or DATA-CM heading group of
 * an EXFOR_Data item adds one line to a per-target .ACC file and one line per point to a
 * per-accession .SIG file, under a ZA-<particle>/Z…/A… directory tree. put hands tables to
 * putData. putData filters reactions, maps variables to fixed EASY columns through
 * exforToEASYColumns, extracts the points, gathers reaction, REAC3, CINDA, institute, year and
 * energy data, and formats both lines. Anything not mappable raises NotConvertibleException, which
 * is logged to conversion_log.txt and tallied in a Stats1D. close writes that tally, so it comes
 * last.
 */
package janus.format.easy;

import janus.data.Data;
import janus.data.Variable;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.NewReactionTypeCode;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.EXFOR_BIBSection;
import janus.format.exfor.data.EXFOR_BIBSectionHelper;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.institutes.EXFOR_Institute;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_AbstractReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.helpers.EXFOR_ColumnsFormat_Columns;
import janus.format.exfor.helpers.EXFOR_ColumnsFormat_Point;
import janus.format.exfor.helpers.EXFOR_ColumnsFormatsHelper;
import janus.format.exfor.helpers.NotConvertibleException;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.math.units.Units;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.brametro.tools.FileToolbox;
import org.brametro.tools.StringToolbox;
import org.brametro.tools.stats.Stats1D;

public class EASYFilterOutput implements BaseFormatFilterOutput
{
	/**
	 * Dictionary source for particle codes, reaction type codes and unit family codes; fixed to
	 * the resource-backed singleton by the constructor.
	 */
	private ArcDicProvider arcDicProvider;
	/**
	 * Root of the output tree; conversion_log.txt and the ZA-<particle> folders are created below
	 * it.
	 */
	private File easyRoot;
    /**
     * Maps the short reaction string built by exforToReactionShort to a REAC3 code; loaded once
     * from the file given to the constructor.
     */
    private REAC3Dic reac3Dic;
	private static NumberFormat accEnergyFormat = new DecimalFormat("0.0E00", new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Opened over conversion_log.txt by the constructor, flushed by commit and rollback, and
	 * closed only by close.
	 */
	private PrintWriter conversionLogWriter;
	private String conversionLogCurrentRefs;
	/**
	 * Counters keyed by outcome text, such as "Converted", "Main heading " plus a code, or a
	 * NotConvertibleException message; printed into the log by close.
	 */
	private Stats1D conversionStats;
	
	/**
	 * Steps run in this order and each failure is wrapped in BaseException: the output directory
	 * must exist before the log file is created inside it. Any Throwable from the REAC3 reader,
	 * not only an I/O error, aborts construction. FileWriter without the append flag truncates an
	 * existing conversion_log.txt, unlike the .ACC and .SIG files, which are opened for appending.
	 */
	public EASYFilterOutput(String easyPath, String reac3FilePath) throws BaseException
	{
		this.arcDicProvider = ArcDicResourceProvider.INSTANCE;
		
		this.easyRoot = new File(easyPath);
		try
		{
			FileToolbox.ensureDirectoryExists(this.easyRoot);
		}
		catch (IOException e)
		{
			throw new BaseException("Cannot create output EASY directory", e);
		}
		
		try
		{
            File reac3File = new File(reac3FilePath);
            this.reac3Dic = REAC3DicReader.read(reac3File);
		}
		catch (Throwable t)
		{
			throw new BaseException("Cannot read REAC3 dictionary", t);
		}
		
		try
		{
			File conversionLogFile = new File(easyPath, "conversion_log.txt");
			this.conversionLogWriter = new PrintWriter(new FileWriter(conversionLogFile));
		}
		catch (IOException e)
		{
			throw new BaseException("Cannot open output conversion log file", e);
		}
		this.conversionLogCurrentRefs = "<none>";
		
		this.conversionStats = new Stats1D();
	}
	
	/**
	 * Writes a heading line and the counter table into the log, then closes the writer, so this
	 * must be the last call made on the instance.
	 */
	public void close() throws BaseException
	{
		this.conversionLogWriter.println("---- Conversion rate -----------");
		this.conversionStats.print(this.conversionLogWriter);
		this.conversionLogWriter.close();
	}
	
	/**
     * Used in transactional file formats. Flushes the conversion log.
     */
    public void commit() throws BaseException
    {
    	this.conversionLogWriter.flush();
    }
    
    /**
     * Used in transactional file formats. Flushes the conversion log.
     */
    public void rollback() throws BaseException
    {
    	this.conversionLogWriter.flush();
    }
    
    /**
     * Returns the output root, which is also the folder that holds conversion_log.txt.
     */
    public File getLogPath()
    {
        return this.easyRoot;
    }
    
    /**
     * Writes one semicolon-separated line: the current data reference, the message class, then the
     * message, e.g. "<refs> ; Target material ; <material id>".
     */
    private void log(final String msgClass, final String msg)
    {
    	this.conversionLogWriter.println(this.conversionLogCurrentRefs +
    			" ; " + msgClass + " ; " + msg);
    }
    
    public void setOverwriteRelativesRefs(RelativesRefs relRefs)
    {
    }
	
    /**
     * Always returns the predefined janus dic provider
     */
    public ArcDicProvider getDicProvider() throws FormatFilterOutputException
    {
        return this.arcDicProvider;
    }
    
    /**
     * Null data is ignored, subentries go to putSubentry and data tables to putData; any other
     * Data subtype is rejected. refs, formatRefs and location are not used here.
     */
    public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
    {
    	if (data == null)
        {
            return;
        }
        
        if (data instanceof EXFOR_Subentry)
        {
            putSubentry((EXFOR_Subentry) data);
        }
        else if (data instanceof EXFOR_Data)
        {
            putData((EXFOR_Data) data);
        }
        else
        {
            throw new FormatFilterOutputException("Unexpected data : "+data.getClass());
        }
    }
    
    private void putSubentry(EXFOR_Subentry subentry)
    {
    }
    
    /**
     * Each dependent heading group is handled on its own: skipped groups are counted, and a
     * NotConvertibleException from any step abandons only the current group after logging and
     * counting it. An IOException is wrapped and rethrown, which ends the whole call. Both output
     * lines are formatted before any directory or file is touched.
     */
    private void putData(EXFOR_Data exforData) throws FormatFilterOutputException
    {
    	EXFOR_DataId exforDataId = exforData.getEXFOR_DataId();
    	// Set before the loop so that every log line written for this item's groups carries its
    	// id.
    	this.conversionLogCurrentRefs = exforData.getEXFOR_DataId().toShortString();
    	
    	EXFOR_DataVariables exforVariables = exforData.getVariables();
    	List headingGroups = exforVariables.getGroupsDependant();
    	
    	Iterator it = headingGroups.iterator();
    	while (it.hasNext())
    	{
    		EXFOR_DataVariables.HeadingsGroup yGroup = (EXFOR_DataVariables.HeadingsGroup) it.next();
    		
    		// Only keep "DATA" or "DATA-CM" groups
    		String mainHeadingCode = yGroup.getMainHeading().getDataHeadingCode();
    		if (!mainHeadingCode.equals("DATA") && !mainHeadingCode.equals("DATA-CM"))
    		{
    			// Counted per heading code, so the final tally shows how many groups of each other
    			// kind were dropped.
    			this.conversionStats.inc("Main heading "+mainHeadingCode);
    			continue;
    		}
    		
    		// Get each associated reaction
    		EXFOR_Reaction reaction = exforData.getDescribedReaction(yGroup);
    		List reactionComponents = reaction.getComponents();
    		
    		// 1. Skip combined reactions
    		if (reactionComponents.size() != 1)
    		{
    			// The visitor renders the combination in infix form only to build the counter key;
    			// the reaction itself is not converted.
    			EXFOR_ReactionVisitor_EASY reactionVisitor = new EXFOR_ReactionVisitor_EASY();
                reaction.acceptInfix(reactionVisitor);
                
                this.conversionStats.inc("Reaction combination "+reactionVisitor.getDebugString());
    			continue;
    		}
    		
    		// With exactly one component, that component is treated as a simple reaction whose SF
    		// fields and material ids drive the rest of the conversion.
    		EXFOR_ReactionImpl reactionSimple = (EXFOR_ReactionImpl) reactionComponents.get(0);
    		
            // we will try to write the data, but if we encounter a content too complicated
            // to translate, we just skip the data.
    		try
            {
    			// 2. Only keep N reaction type
    			
    			String sf2 = reactionSimple.getSF(2);
        		// The target needs a Z and an A or compound code for folder names and line
        		// columns; any other material id rejects the group before the SF2 test.
        		MaterialId targetMaterialId = reactionSimple.getTargetMaterialId();
        		if (!(targetMaterialId instanceof ChartableMaterialId))
        		{
        			throw new NotConvertibleException("Target material", targetMaterialId.toShortString());
        		}
        		ChartableMaterialId chartableTargetMaterialId = (ChartableMaterialId) targetMaterialId;
        		if (!sf2.equals("N"))
        		{
                    return;
        		}
        		
        		
        		// 3. Only keep the 13-AL-27 target
        		if (!reactionSimple.getSF(1).equals("13-AL-27"))
        		{
        			return;
        		}
        		
        		// 4. Check that all the required datas could be converted
                EASYFlags flags = new EASYFlags();
        		// Sets flags as a side effect (energy range, dummy energy, angle frame), so flags
        		// must exist before this call and be read only after it. Throws when a required
        		// variable is missing or the quantity family is unsupported.
        		EXFOR_ColumnsFormat_Columns easyColumns = exforToEASYColumns(
            		exforVariables, reactionSimple, yGroup, flags);
        		
        		// 5. Extract the points
        		
                flags.setRelative(!(reactionSimple.getGeneralModifiers().indexOf("REL") < 0));
        		
                // getPoints reads values only for the mapped columns; the result also reports how
                // many points were available, which the completeness flag below compares against.
                // The relative flag set just above is true when "REL" is found among the general
                // modifiers.
                EXFOR_ColumnsFormatsHelper.Result extracted = EXFOR_ColumnsFormatsHelper.getPoints(exforData, yGroup, easyColumns);
        		List points = extracted.getPointsList();
                
                // nbPoints goes into the ACC line and equals the number of SIG lines written
                // below.
                int nbPoints = points.size();
                
                // Incomplete when fewer points were extracted than were available; the SIG prolog
                // then carries '*'.
                flags.setComplete(nbPoints == extracted.getNbPointsAvailable());
                
        		// 6. Format the line-dependent pieces of information
        		
        		String reactionShort = exforToReactionShort(reactionSimple);
        		
        		// Returns "" when the dictionary has no entry, so the group is still written with
        		// an empty REAC3 field instead of being rejected.
        		String reac3 = exforToREAC3(reactionShort);
        		
        		// Likewise returns "" when no quantity code or reaction type is found.
        		String cindaCode = exforToCINDA(reactionSimple);
        		
        		// 7. Extract the author institute
        		
        		EXFOR_BIBSection bibSection001 = exforData.getSubentry001().getBibSection();
        		EXFOR_BIBSection bibSection = exforData.getSubentry().getBibSection();
        		
        		EXFOR_Institute institute;
        		// INSTITUTE and REFERENCE are looked up in both subentry 001 and the current
        		// subentry, narrowed by the data pointer; only the first coded value is used.
        		EXFOR_BIBCodedInformation institutes = (EXFOR_BIBCodedInformation) EXFOR_BIBSectionHelper.getKeywordFirstCodedValue(
        			bibSection001, bibSection, "INSTITUTE", exforDataId.getPointer(), false);
        		// With no INSTITUTE keyword, or one without codes, institute stays null and three
        		// blanks are written in its place.
        		if (institutes == null)
        		{
        		    institute = null;
        		}
                else
                {
                    List lst = institutes.getCodes();
                    if (!lst.isEmpty())
                    {
                        institute = (EXFOR_Institute) lst.get(0);
                    }
                    else
                    {
                        institute = null;
                    }
                }
        		
                // 8. Extract the reference date
                Integer year = null;
        		EXFOR_AbstractReference references = (EXFOR_AbstractReference) EXFOR_BIBSectionHelper.getKeywordFirstCodedValue(
            		bibSection001, bibSection, "REFERENCE", exforDataId.getPointer(), false);
        		if (references == null)
        		{
        			year = null;
        		}
        		else
        		{
                    // Only the first reference is used; its year is later reduced to two digits,
                    // e.g. 1987 becomes "87".
                    EXFOR_Reference ref = (EXFOR_Reference) references.getComponents().get(0);
                    year = new Integer(ref.getReferenceDate().getYear());
        		}
                
                // 9. Compute the low and high energies
                ValueRange energyRange = exforData.getEnergyRange();
                
                BigDecimal eMin = null;
                BigDecimal eMax = null;
                // eMin and eMax stay null unless the range exists, is not empty and both bounds
                // are energies; null bounds are written as " 0.0E+00" in the ACC line.
                if (energyRange != null && !energyRange.isEmpty())
                {
                    Value min = energyRange.getMin();
                    Value max = energyRange.getMax();
                    
                    if (min.getUnit().isHomogeneous(NuclearUnit.ELECTRONVOLT) &&
                        max.getUnit().isHomogeneous(NuclearUnit.ELECTRONVOLT))
                    {
                        // conversion if needed
                        eMin = energyRange.getMin().bigDecimalValue(NuclearUnit.ELECTRONVOLT);
                        eMax = energyRange.getMax().bigDecimalValue(NuclearUnit.ELECTRONVOLT);   
                    }               
                }
        		
        		// 10. Format both the ACC and SIG lines
        		
        		String accLine = generateACCLine(exforDataId, chartableTargetMaterialId, reactionShort, reac3, cindaCode, flags, institute, year, nbPoints, eMin, eMax);
        		
        		String sigLineProlog = generateSIGLineProlog(exforDataId, chartableTargetMaterialId, reac3, flags, institute, year);
        		
        		// 11. Write both the ACC and SIG lines
        		
        		File targetFolder = getTargetFolder(sf2, chartableTargetMaterialId);
        	
        		String accFileName = generateACCFileName(chartableTargetMaterialId);
        		File accFile = new File(targetFolder, accFileName);
        		// Append mode: each converted group adds one line, and lines from earlier runs
        		// into the same root are kept.
        		FileWriter accWriter = new FileWriter(accFile, true);
        		accWriter.write(accLine+"\n");
        		accWriter.close();
        		
                // Named by accession number only, so all subentries and groups of one accession
                // append into the same SIG file.
                String sigFileName = generateSIGFileName(exforDataId);
                File sigFile = new File(targetFolder, sigFileName);
                FileWriter sigWriter = new FileWriter(sigFile, true);
                
                // Each point becomes one line: the shared prolog followed by its formatted values.
                Iterator itPoints = points.iterator();
                while (itPoints.hasNext())
                {
                    EXFOR_ColumnsFormat_Point point = (EXFOR_ColumnsFormat_Point) itPoints.next();
                    sigWriter.write(sigLineProlog);
                    sigWriter.write(generateSIGPoint(point));
                    sigWriter.write('\n');
                }
                sigWriter.close();
                
                // Done, log ok
                this.conversionStats.inc("Converted");
            }
            catch (NotConvertibleException e)
            {
            	// The exception message is the log's message class and its value the detail; the
            	// same message keys the tally, e.g. "Target material".
            	log(e.getMessage(), e.getValue());
            	
            	this.conversionStats.inc(e.getMessage());
            }
            catch (IOException e)
            {
            	// This is a troubled situation that should not be tolerated.
            	// I/O exception should be re-thrown as quickly as possible.
            	throw new FormatFilterOutputException(e);
            }
    	}
    }
    
    /**
     * Rejects SF2 codes unknown to the particle dictionary or not allowed for SF2, then builds
     * easyRoot/ZA-<sf2 in lower case>/Z<Z zero-padded to 3>/A<…>, creating directories as needed.
     * Example: SF2 "N", Z 13, A 27 gives easyRoot/ZA-n/Z013/A027. Natural targets use A000, and
     * compounds use "A" plus the compound code, unpadded.
     */
    private File getTargetFolder(final String sf2, ChartableMaterialId materialId)
		throws NotConvertibleException, IOException
	{
        if (!this.arcDicProvider.getParticlesCodes().containsKey(sf2))
        {
            throw new NotConvertibleException("Heavy incident particle", sf2);
        }
        if (!this.arcDicProvider.getParticlesCodes().getParticleCode(sf2).isAllowedForSF2())
        {
            throw new NotConvertibleException("Incident particle code not allowed for SF2 ?", sf2);
        }
        
        String incidentStr = "ZA-"+sf2.toLowerCase();
        String zStr = "Z" + StringToolbox.rightJustisfy(materialId.getZ(), 3, '0');
        String aStr;
        
        if (materialId instanceof IsotopeMaterialId)
        {
        	IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
        	aStr = "A" + StringToolbox.rightJustisfy(isoId.getA(), 3, '0');
        }
        else if (materialId instanceof NaturalMaterialId)
        {
        	aStr = "A000";
        }
        else if (materialId instanceof CompoundMaterialId)
    	{
	    	CompoundMaterialId compId = (CompoundMaterialId) materialId;
	    	aStr = "A" + compId.getCompoundCode();
    	}
        else
        {
        	throw new NotConvertibleException("Target material", materialId.toShortString());
        }
        
        File incidentFolder = new File(this.easyRoot, incidentStr);
        File zFolder = new File(incidentFolder, zStr);
        FileToolbox.ensureDirectoryExists(zFolder);
        File aFolder = new File(zFolder, aStr);
        FileToolbox.ensureDirectoryExists(aFolder);
        
        return aFolder;
	}
    
    /**
     * Uses the same Z and A naming as the folder, joined into one name: Z 13, A 27 gives
     * "Z013A027.ACC"; a natural target gives "Z013A000.ACC". Only the material decides the name,
     * so every reaction on that target appends to one file.
     */
    private String generateACCFileName(ChartableMaterialId materialId)
    	throws NotConvertibleException
	{
        String zStr = "Z" + StringToolbox.rightJustisfy(materialId.getZ(), 3, '0');
        String aStr;
        
        if (materialId instanceof IsotopeMaterialId)
        {
        	IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
        	aStr = "A" + StringToolbox.rightJustisfy(isoId.getA(), 3, '0');
        }
        else if (materialId instanceof NaturalMaterialId)
        {
        	aStr = "A000";
        }
        else if (materialId instanceof CompoundMaterialId)
    	{
	    	CompoundMaterialId compId = (CompoundMaterialId) materialId;
	    	aStr = "A" + compId.getCompoundCode();
    	}
        else
        {
        	throw new NotConvertibleException("Target material", materialId.toShortString());
        }
        
        return zStr + aStr + ".ACC";
	}
    
    /**
     * Example: accession "A1234" gives "51234.SIG".
     */
    private String generateSIGFileName(EXFOR_DataId dataId)
    	throws NotConvertibleException
	{
        return transformAccessionNumber(dataId.getAccessionNumber())+".SIG";
	}
    
    /**
     * Only the first character changes. It is upper-cased, then replaced if the switch lists it;
     * letters not listed, such as I, U or W, and non-letters stay in upper case. Example: "a1234"
     * becomes 'A', then '5', then "51234". The rest of the accession number is copied unchanged.
     */
    private String transformAccessionNumber(final String exforAccessionNumber)
    {
        // Replace the leading area letter by its EASY counterpart
        char first = Character.toUpperCase(exforAccessionNumber.charAt(0));
        switch(first)
        {
        	case 'A': first = '5'; break;
        	case 'B': first = '9'; break;
        	case 'C': first = '6'; break;
        	case 'D': first = '9'; break;
        	case 'E': first = '9'; break;
        	case 'F': first = '9'; break;
        	case 'G': first = '9'; break;
        	case 'H': first = 'h'; break;
        	case 'J': first = '9'; break;
        	case 'K': first = 'k'; break;
        	case 'L': first = 'l'; break;
        	case 'M': first = '9'; break;
        	case 'N': first = 'n'; break;
        	case 'O': first = '7'; break;
        	case 'P': first = '9'; break;
        	case 'Q': first = 'q'; break;
        	case 'R': first = '9'; break;
        	case 'S': first = '9'; break;
        	case 'T': first = '9'; break;
        	case 'V': first = '8'; break;
        }
        
        // A char plus a String concatenates the character itself, not its numeric code, because
        // the right operand is a String.
        return first + exforAccessionNumber.substring(1);
    }
    
    /**
     * Builds "(SF2,SF3)", adds any product suffix, then writes SF5 to SF8 separated by commas. A
     * comma is emitted for each slot up to the last non-null one, so empty middle slots stay as
     * empty fields. Example: SF2 "N", SF3 "P", SF5 null, SF6 "SIG", SF7 and SF8 null gives
     * "(N,P),,SIG". The result is the key looked up in the REAC3 dictionary and is also written
     * into the ACC line.
     */
    private String exforToReactionShort(EXFOR_ReactionImpl reaction)
        throws NotConvertibleException
    {
    	StringBuffer reactionShort = new StringBuffer();
        
    	// Specifying the reaction and outgoing decay
    	reactionShort.append('(');
    	reactionShort.append(reaction.getSF(2)); //incident code
    	reactionShort.append(',');
    	reactionShort.append(reaction.getSF(3)); //emitted code
    	reactionShort.append(')');
    	
    	MaterialId productId = reaction.getProductMaterialId();
    	if (productId != null)
	    {
	        if (productId instanceof IsotopeMaterialId)
	        {
	        	IsotopeMaterialId isoId = (IsotopeMaterialId) productId;
	        	
	        	// Skip the Z-SYMBOL-A prefix of SF4 and only output
	        	// what follows it (e.g. isomeric codes)
	        	char[] sf4 = reaction.getSF(4).toCharArray();
	        	int i=0;
	        	for(; i<sf4.length && sf4[i]>='0' && sf4[i]<='9'; ++i);
	        	if(i<sf4.length && sf4[i]=='-') ++i;
	        	for(; i<sf4.length && sf4[i]>='A' && sf4[i]<='Z'; ++i);
	        	if(i<sf4.length && sf4[i]=='-') ++i;
	        	for(; i<sf4.length && sf4[i]>='0' && sf4[i]<='9'; ++i);
	        	// Each scan step is optional, so a malformed prefix just stops the scan early.
	        	// Example: "12-MG-27-M" leaves "-M", giving "(N,P)-M"; "12-MG-27" leaves nothing
	        	// and no suffix is added.
	        	if(i<sf4.length) reactionShort.append(reaction.getSF(4).substring(i));
	        }
	        else if (productId instanceof IsomereCodesMaterialId)
	    	{
	    	    // Isomeric-code products get '-' plus their codes directly; other product id kinds
	    	    // add nothing.
	    	    IsomereCodesMaterialId isoCodesId = (IsomereCodesMaterialId) productId;
	    	    reactionShort.append('-');
	    	    reactionShort.append(isoCodesId.getIsomericCodes());
	    	}
	    }
        
    	if((reaction.getSF(5) != null) || 
    			(reaction.getSF(6) != null) ||
    			(reaction.getSF(7) != null) ||
    			(reaction.getSF(8) != null))
    		reactionShort.append(','); // separator before SF5

    	if(reaction.getSF(5) != null) 
    	{
    		reactionShort.append(reaction.getSF(5));
    	}
    	
    	if((reaction.getSF(6) != null) || 
    			(reaction.getSF(7) != null) ||
    			(reaction.getSF(8) != null))
    		reactionShort.append(','); // separator before SF6

    	if(reaction.getSF(6) != null)   
    	{
    		reactionShort.append(reaction.getSF(6));
    	}
    	
    	if((reaction.getSF(7) != null) ||
    			(reaction.getSF(8) != null))
    		reactionShort.append(','); // separator before SF7

    	if(reaction.getSF(7) != null)   
    	{
    		reactionShort.append(reaction.getSF(7));
    	}
    	
    	if(reaction.getSF(8) != null)
    		reactionShort.append(','); // separator before SF8

    	if(reaction.getSF(8) != null) 
    	{
    		reactionShort.append(reaction.getSF(8));
    	}
    	
        return reactionShort.toString();
    }
    
    /**
     * Returns "" instead of null so the callers can pad the field without a null check.
     */
    private String exforToREAC3(String x4ReactionShort)
    {
    	// Search reactionShort code in REAC3 dictionary
    	String reac3 = this.reac3Dic.getREAC3(x4ReactionShort);
    	
        if (reac3 == null)
        {
            reac3 = "";
        }
        
        return reac3;
    }
    
    /**
     * Goes from the quantity code to its reaction type code, then to that type's CINDA quantity;
     * returns "" when either lookup fails. The result appears in the ACC line only.
     */
    private String exforToCINDA(EXFOR_ReactionImpl x4Reaction)
    {
        NewQuantityCode quantityCode = x4Reaction.getQuantityWithoutGlModifiers();
        
        if (quantityCode == null)
        {
            return "";
        }
        
        String reacTypeCodeStr = quantityCode.getReactionTypeCode();
        
        NewReactionTypeCode reacType = 
            this.arcDicProvider.getNewReactionTypeCodes().getNewReactionTypeCode(reacTypeCodeStr);

        if (reacType == null)
        {
            return "";
        }
        
        return reacType.getNewCindaQuantity();
    }

    /**
     * Builds one fixed-width ACC line per converted group. Example start: accession "A1234",
     * subaccession 2, no pointer, Z 13, A 27 gives "51234.002-0  13  27 ", followed by the
     * reaction string padded to 31 characters, the flags, REAC3, CINDA, constants, institute,
     * year, point count and energy bounds.
     */
    private String generateACCLine(
        EXFOR_DataId dataId, ChartableMaterialId targetMaterialId,
        String reactionShort, String reac3, String cindaCode, EASYFlags flags,
        EXFOR_Institute lab, Integer year, int nbPoints,
        BigDecimal eMin, BigDecimal eMax)
        throws NotConvertibleException
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append(transformAccessionNumber(dataId.getAccessionNumber()));
        sb.append('.');
        sb.append(StringToolbox.rightJustisfy(dataId.getSubaccessionNumber(), 3, '0'));
        sb.append('-');
        // A null pointer is written as '0', so the field keeps its single-character width.
        sb.append(dataId.getPointer() == null ? '0' : dataId.getPointer().charValue());
        sb.append(' ');
        sb.append(StringToolbox.rightJustisfy(targetMaterialId.getZ(), 3, ' '));
        sb.append(' ');
        if (targetMaterialId instanceof IsotopeMaterialId)
        {
            IsotopeMaterialId isoId = (IsotopeMaterialId) targetMaterialId;
            sb.append(StringToolbox.rightJustisfy(isoId.getA(), 3, ' '));
        }
        else if (targetMaterialId instanceof NaturalMaterialId)
        {
            sb.append("  0");
        }
        else if (targetMaterialId instanceof CompoundMaterialId)
        {
            CompoundMaterialId compId = (CompoundMaterialId) targetMaterialId;
            sb.append(StringToolbox.rightJustisfy(compId.getCompoundCode(), 3, ' '));
        }
        else
        {
            throw new NotConvertibleException("Target material", targetMaterialId.toShortString());
        }
        sb.append(' ');
        sb.append(StringToolbox.leftJustisfy(reactionShort, 31, ' '));
        // 'R' marks relative data, i.e. a REL general modifier.
        sb.append(flags.isRelative() ? 'R' : ' ');
        sb.append(' ');
        sb.append(StringToolbox.leftJustisfy(reac3, 3));
        sb.append(' ');
        sb.append(StringToolbox.leftJustisfy(cindaCode, 3));
        sb.append(' ');
        // Constant fields, written identically on every line.
        sb.append(" -1.00E+30 ");
        sb.append("  1.00E+30 ");
        sb.append('F');
        sb.append("                  ");
        // The institute code without its first four characters, left-justified here but
        // right-justified in the SIG prolog.
        sb.append(lab != null ? StringToolbox.leftJustisfy(lab.getCode().substring(4), 3) : "   ");
        // year % 100, zero-padded to two digits: 2005 gives "05".
        sb.append(year != null ? StringToolbox.rightJustisfy(year.intValue()%100, 2, '0') : "  ");
        sb.append(' ');
        sb.append(StringToolbox.rightJustisfy(nbPoints, 5, ' '));
        // The " 0.0E+00" placeholder is 8 characters long, matching the first argument passed to
        // the formatter when a bound exists.
        if (eMin != null)
        {
            sb.append(EASYNumericalFormat.formatBigDecimal(eMin, 8, 2));
        }
        else
        {
            sb.append(" 0.0E+00");   
        }
        if (eMax != null)
        {
            sb.append(EASYNumericalFormat.formatBigDecimal(eMax, 8, 2));
        }
        else
        {
            sb.append(" 0.0E+00");   
        }
        sb.append("     ");
        
        return sb.toString();
    }
    
    /**
     * Builds the part shared by every SIG line of a group: Z and A or compound code with no
     * separator, REAC3, the flag characters, institute, two-digit year, then accession and
     * subaccession. The flag characters are '*' for relative data, '*' for incomplete data, the
     * angle frame from flags, an energy marker and 'R' for a reaction ratio.
     */
    private String generateSIGLineProlog(
        EXFOR_DataId dataId, ChartableMaterialId targetMaterialId,
        String reac3, EASYFlags flags, EXFOR_Institute lab, Integer year)
        throws NotConvertibleException
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append(StringToolbox.rightJustisfy(targetMaterialId.getZ(), 3, ' '));
        if (targetMaterialId instanceof IsotopeMaterialId)
        {
            IsotopeMaterialId isoId = (IsotopeMaterialId) targetMaterialId;
            sb.append(StringToolbox.rightJustisfy(isoId.getA(), 3, ' '));
        }
        else if (targetMaterialId instanceof NaturalMaterialId)
        {
            sb.append("  0");
        }
        else if (targetMaterialId instanceof CompoundMaterialId)
        {
            CompoundMaterialId compId = (CompoundMaterialId) targetMaterialId;
            sb.append(StringToolbox.rightJustisfy(compId.getCompoundCode(), 3, ' '));
        }
        else
        {
            throw new NotConvertibleException("Target material", targetMaterialId.toShortString());
        }
        sb.append(StringToolbox.leftJustisfy(reac3, 3));
        sb.append(flags.isRelative() ? '*' : ' ');
        sb.append("  ");
        sb.append(flags.isComplete() ? ' ' : '*');
        sb.append(flags.getAngleReferenceFrame());
        // Dummy energy takes precedence: a dummy-energy heading that is also a range prints 'D',
        // not 'E'.
        sb.append(flags.isDummyEnergy() ? 'D' : (flags.isEnergyRange() ? 'E' : ' '));
        sb.append(flags.isReactionRatio() ? 'R' : ' ');
        sb.append("    ");
        sb.append(lab != null ? StringToolbox.rightJustisfy(lab.getCode().substring(4), 3) : "   ");
        sb.append(year != null ? StringToolbox.rightJustisfy(year.intValue()%100, 2, '0') : "  ");
        sb.append(transformAccessionNumber(dataId.getAccessionNumber()));
        // Unlike the ACC line, no '.' separates the accession and subaccession: "51234" and "002"
        // give "51234002".
        sb.append(StringToolbox.rightJustisfy(dataId.getSubaccessionNumber(), 3, '0'));
        
        return sb.toString();
    }
    
    /**
     * Writes the values of columns 0, 1, 2, 4, 5, 6 and 7 in that order; column 3 is never
     * written. A null value becomes 11 spaces, the same width passed to the formatter, so seven
     * fields follow the prolog.
     */
    private String generateSIGPoint(EXFOR_ColumnsFormat_Point point)
    {
        StringBuffer sb = new StringBuffer();
        for (int i=0 ; i<8 ; i++)
        {
            if (i == 3) continue;
            BigDecimal bd = point.getValue(i); 
            if (bd == null)
            {
                sb.append("           "); // 11 spaces
            }
            else
            {
                sb.append(EASYNumericalFormat.formatBigDecimal(bd, 11, 2));
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Picks, by the quantity's unit family code, which heading group feeds each of the 8 point
     * columns and the unit its values are converted to. Column 0 holds the incident energy in eV,
     * 2 the secondary energy in eV, 4 the angle in degrees and 6 the measured quantity, the only
     * column marked required. Earlier choices win: E before E-CM, and MU before MU-CM before ANG
     * before ANG-CM. Only B, DA, DE and DAE are supported.
     */
    private EXFOR_ColumnsFormat_Columns exforToEASYColumns(
    	EXFOR_DataVariables vars, EXFOR_ReactionImpl x4Reaction,
    	EXFOR_DataVariables.HeadingsGroup yGroup, EASYFlags flags)
    	throws NotConvertibleException
    {
        EXFOR_ColumnsFormat_Columns result = new EXFOR_ColumnsFormat_Columns(8);
        // Resolved from heading codes through the dictionary; they are used below as fallbacks
        // after the standard variables.
        Variable eLvl = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(this.arcDicProvider, "E-LVL");
        Variable enDummy = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(this.arcDicProvider, "EN-DUMMY");
        
        Unit unitDegree = Units.getInstance().getFromSymbol("°");
        
        NewQuantityCode quantityCode = x4Reaction.getQuantityWithoutGlModifiers();
        if (quantityCode == null)
        {
        	throw new NotConvertibleException("Missing quantity code", x4Reaction.getSF(6));
        }
        String unitFamilyCodeStr = quantityCode.getFamilyCode();
        
        // A family code unknown to the dictionary is rejected before any column is chosen.
        if (!this.arcDicProvider.getUnitFamilyCodes().containsKey(unitFamilyCodeStr))
        {
        	throw new NotConvertibleException("Unknown dic236 unit family code", unitFamilyCodeStr);
        }
        
        // B, plain cross section in barns: incident energy required, with EN-DUMMY accepted as a
        // last resort; secondary energy optional.
        if (unitFamilyCodeStr.equals("B"))
        {
            // Incident energy
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E),
                	NuclearUnit.ELECTRONVOLT);
            }
            else if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
            else if (vars.hasVariable(enDummy))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(enDummy),
                    NuclearUnit.ELECTRONVOLT);
                    flags.setDummyEnergyFlag();
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "Quantity unit family code [B] : E or E_CM");
            }
            
            // An incident energy given as a range sets the range flag, shown as 'E' in the SIG
            // prolog unless dummy energy is set.
            if (result.getHeadingsGroup(0).isRange())
            {
                flags.setEnergyRange();
            }
        	
        	// Cross section
        	result.setColumn(6, yGroup, NuclearUnit.BARN);
            result.setRequired(6, true);
        	
            // Secondary energy
        	if (vars.hasVariable(Variable.E_PRIME))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
            else if (vars.hasVariable(eLvl)) // fall back to E-LVL
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(eLvl),
                    NuclearUnit.ELECTRONVOLT);
            }
        }
        else if (unitFamilyCodeStr.equals("DA"))
        {
            // Incident energy
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E),
                    NuclearUnit.ELECTRONVOLT);
            }
            else if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM),
                    NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "Quantity unit family code [DA] : E or E_CM");
            }
            
            if (result.getHeadingsGroup(0).isRange())
            {
                flags.setEnergyRange();
            }
        	
            // Angle
        	if (vars.hasVariable(Variable.MU))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU),
                	unitDegree);
                flags.setAngleReferenceFrameLAB();
            }
            else if (vars.hasVariable(Variable.MU_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU_CM),
                	unitDegree);
                flags.setAngleReferenceFrameCM();
            }
            else if (vars.hasVariable(Variable.ANG))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG),
                	unitDegree);
                flags.setAngleReferenceFrameLAB();
            }
        	else if (vars.hasVariable(Variable.ANG_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG_CM),
                	unitDegree);
                flags.setAngleReferenceFrameCM();
            }
            else
            {
            	throw new NotConvertibleException("Missing variable", "Quantity unit family code [DA] : MU or MU_CM or ANG or ANG_CM");
            }
        	
        	// Differential cross section
        	result.setColumn(6, yGroup, NuclearUnit.BARN.divide(SIUnit.STERADIAN));
            result.setRequired(6, true);
        	
        	// Secondary energy
        	if (vars.hasVariable(Variable.E_PRIME))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else if (vars.hasVariable(eLvl)) // fall back to E-LVL
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(eLvl),
                	NuclearUnit.ELECTRONVOLT);
            }
        }
        else if (unitFamilyCodeStr.equals("DE"))
        {
            // Incident energy
        	if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "Quantity unit family code [DE] : E or E_CM");
            }
            
            if (result.getHeadingsGroup(0).isRange())
            {
                flags.setEnergyRange();
            }
        	
        	// Secondary energy
        	if (vars.hasVariable(Variable.E_PRIME))
        	{
        		result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME),
                    NuclearUnit.ELECTRONVOLT);
        	}
        	else if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else
        	{
        		throw new NotConvertibleException("Missing variable", "Quantity unit family code [DE] : E_PRIME or E_PRIME_CM");
        	}
        	
        	// Energy-differential cross section
        	result.setColumn(6, yGroup, NuclearUnit.BARN.divide(NuclearUnit.ELECTRONVOLT));
            result.setRequired(6, true);
        }
        else if (unitFamilyCodeStr.equals("DAE"))
        {
            // Incident energy
        	if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "Quantity unit family code [DAE] : E or E_CM");
            }
            
            if (result.getHeadingsGroup(0).isRange())
            {
                flags.setEnergyRange();
            }
            
            // Secondary energy
        	if (vars.hasVariable(Variable.E_PRIME))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(2, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM),
                	NuclearUnit.ELECTRONVOLT);
            }
        	else
        	{
        		throw new NotConvertibleException("Missing variable", "Quantity unit family code [DAE] : E_PRIME or E_PRIME_CM");
        	}
        	
            // Angle
        	if (vars.hasVariable(Variable.MU))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU),
                	unitDegree);
                flags.setAngleReferenceFrameLAB();
            }
            else if (vars.hasVariable(Variable.MU_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU_CM),
                	unitDegree);
                flags.setAngleReferenceFrameCM();
            }
            else if (vars.hasVariable(Variable.ANG))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG),
                	unitDegree);
                flags.setAngleReferenceFrameLAB();
            }
        	else if (vars.hasVariable(Variable.ANG_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG_CM),
                	unitDegree);
                flags.setAngleReferenceFrameCM();
            }
            else
            {
            	throw new NotConvertibleException("Missing variable", "Quantity unit family code [DAE] : MU or MU_CM or ANG or ANG_CM");
            }
        	
            // Double-differential cross section
            result.setColumn(6, yGroup, NuclearUnit.BARN.divide(SIUnit.STERADIAN.multiply(NuclearUnit.ELECTRONVOLT)));
            result.setRequired(6, true);
        }
        else
        {
            // Any other family code, even one known to the dictionary, rejects the group here.
            throw new NotConvertibleException("Unsupported Quantity unit family code", unitFamilyCodeStr);
        }
        
        return result;
    }
}
