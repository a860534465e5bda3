/*
 * Loads the data of one datablock from local ENDF-family files and adds it to this block as data
 * trees. The constructor stores the parent and its connection, then parses every section and every
 * covariance record it was given. For each record, openInputStream looks up the file name, zip
 * entry, offset and length in the database and asks the connection for a stream. A format-specific
 * filter context is built with this object as its output, so the filter's results come back
 * through put and are added with addDataTree. A static helper turns a category and datablock into
 * an SQL condition on MF/MT columns.
 */
package janus.database.local.endf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.endf.ReactionId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatException;
import janus.format.FormatFilterContext;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatInputStream;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.boxer.BOXER_FilterContext;
import janus.format.boxer.BOXER_Refs;
import janus.format.boxer.filters.BOXER_TapeFilter;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.files.ENDF_MaterialFilter;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.errorr.ERRORR_FilterContext;
import janus.format.errorr.ERRORR_Refs;
import janus.format.errorr.filters.ERRORR_MaterialFilter;
import janus.format.packed.PackedPath;
import janus.format.packed.endf.PackedENDFPath;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ENDFDatablock extends DataBlock implements FormatFilterOutput
{
    ////////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ////////////////////////////////////////////////////////////////////////////
    private static final Logger logger = Logger.getLogger(ENDFDatablock.class);

    protected LocalConnection connection;


    ////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTEURS
    ////////////////////////////////////////////////////////////////////////////
    public ENDFDatablock(DataBlockId newId, ENDFMaterial parent, List databaseSections, List databaseCovariances) throws BaseException
    {
        super(newId);

        // Store the parent
        setParent(parent);
        // Must be assigned before parse runs below, because openInputStream reads this field for
        // both its query and the stream.
        connection = parent.getConnection();    // for convenience

        // DataBlock created. Parse data
        this.parse(databaseSections,databaseCovariances);
    }

    ////////////////////////////////////////////////////////////////////////////
    // METHODES
    ////////////////////////////////////////////////////////////////////////////
    protected void parse(List databaseSections, List databaseCovariances) throws BaseException
    {
        // Loop on sections, parsing one by one
        for (Iterator sectionIt = databaseSections.iterator(); sectionIt.hasNext();)
        {
            // Elements of the raw list are cast, so a list holding anything other than
            // DatabaseSection fails here with a ClassCastException.
            DatabaseSection section = (DatabaseSection ) sectionIt.next();
            // All sections are parsed before any covariance, and the first failure aborts
            // construction with an ENDFBaseException.
            this.parseSection(section);
        }

        // Loop on Covariances, parsing one by one
        for (Iterator covarianceIt = databaseCovariances.iterator(); covarianceIt.hasNext();)
        {
            DatabaseCovariance section = (DatabaseCovariance ) covarianceIt.next();
            this.parseCovariance(section);
        }
    }

    /**
     * Parses one stored section: the packed path is built from its NSUB, MAT, MF and MT, the
     * stream is found by its sec_key, and the ENDF material filter reads only that MF/MT. The
     * stream is closed in the finally block whether parsing succeeded or threw.
     */
    private void parseSection(DatabaseSection dbSection) throws LocalBaseException
    {
        InputStream inputStream = null;
        try
        {
            // Open the associated InputStream
            PackedENDFPath packedPath = new PackedENDFPath(dbSection.getNsub(),dbSection.getMat(),dbSection.getMf(),dbSection.getMt());
            inputStream = openInputStream("endf_locations","sec_key",dbSection.getSecKey(),packedPath);

            // Create the context
            ENDF_FilterContext ctx = new ENDF_FilterContext();
            // The Position is built over the same stream the reader consumes, so locations
            // reported by the filter match the bytes actually read.
            ctx.in = new ENDF_InputStream(inputStream, new Position(inputStream));
            ctx.currentRefs = getRefs();
            ctx.currentENDFRefs = new ENDF_Refs();
            ctx.logger = new FormatFilterLoggerDebug();
            // Routing output to this block means every datum the filter produces arrives in put
            // and is stored on this datablock.
            ctx.output = this;

            // Create the filter
            ENDF_MaterialFilter filter = new ENDF_MaterialFilter();

            // Parse
            filter.parseMFMT(dbSection.getMf(),dbSection.getMt(),ctx);
         }
        catch (IOException e)
        {
            // Each checked failure is wrapped with a short tag naming its source, keeping the
            // original exception as the cause.
            throw new ENDFBaseException("Parse : IO",e);
        }
        catch (ENDF_Exception e)
        {
            throw new ENDFBaseException("Parse : ENDF",e);
        }
        catch (FormatFilterOutputException e)
        {
            throw new ENDFBaseException("Parse : FFO",e);
        }
        finally
        {
            try
            {
                // A close failure is only logged, so it cannot replace an exception already thrown
                // from the try block.
                if (inputStream!=null) inputStream.close();
            }
            catch (IOException e)
            {
                logger.error("Cannot close input stream",e);
            }
        }
    }

    /**
     * Handles one covariance record. Three switches on the format value choose, in turn, the
     * packed path, the filter context type and the filter; each switch throws for any value other
     * than 1, 2 or 4. The casts in the last switch rely on the context built for the same format
     * in the second one, so all three must stay in step.
     */
    private void parseCovariance(DatabaseCovariance dbCovariance) throws LocalBaseException
    {
        InputStream inputStream = null;
        try
        {
            // Skip ENDF-format covariances
            if (dbCovariance.getFormat()==4) return;

            // Skip if equivalence
            if (getDatablockId() instanceof ReactionId)
            {
                if ( (dbCovariance.getFormat()==4) &&
                     (dbCovariance.getMf1()==33) )
                {
                    ReactionId reactionId = (ReactionId) getDatablockId();
                    if (dbCovariance.getMt1()==reactionId.getMT()) return;
                }
            }

            // Build PackedPath if possible
            PackedPath packedPath = null;
            // Only format 4 gets a packed path; formats 1 and 2 pass null to openStream.
            switch (dbCovariance.getFormat())
            {
            case 4:
                {
                    // NSUB is derived from the datatype of the enclosing references; a negative
                    // result means no mapping exists, and the record is rejected before any stream
                    // is opened.
                    int nsub = ENDF_DatabaseIdConverter.DatatypeId2NSUBCovariances(getRefs().getDatatypeId());
                    if (nsub<0) throw new ENDFBaseException("Cannot infer NSUB for "+getRefs().getDatatypeId());
                    packedPath = new PackedENDFPath(nsub,dbCovariance.getMat1(),dbCovariance.getMf1(),dbCovariance.getMt1());
                }
                break;

            case 1:
            case 2:
                packedPath = null;
                break;

            default:
                throw new ENDFBaseException("Unsupported covariances format : "+dbCovariance.getFormat());
            }

            // Open the associated InputStream
            inputStream = openInputStream("endf_cov_locations","cov_key",dbCovariance.getCovKey(),packedPath);

            // Create the context
            FormatFilterContext ctx;
            // Each format reads through a different stream class: ERRORR through an ENDF-like
            // stream, BOXER through a plain FormatInputStream, ENDF through its own reader.
            switch (dbCovariance.getFormat())
            {
            case 1:
                {
                    ERRORR_FilterContext ctxErrorr = new ERRORR_FilterContext();
                    ctxErrorr.in = new ENDFLike_InputStream(inputStream, new Position(inputStream));
                    ctxErrorr.currentERRORRRefs = new ERRORR_Refs();
                    // MF33 needs the MAT that MF1/MT451 sets on import; this section is read alone.
                    ctxErrorr.currentERRORRRefs.setMat1(dbCovariance.getMat1());
                    ctx = ctxErrorr;
                }
                break;

            case 2:
                {
                    BOXER_FilterContext ctxBoxer = new BOXER_FilterContext();
                    ctxBoxer.in = new FormatInputStream(inputStream, new Position(inputStream));
                    ctxBoxer.currentBOXERRefs = new BOXER_Refs();
                    ctx = ctxBoxer;
                }
                break;

            case 4:
                {
                    ENDF_FilterContext ctxEndf = new ENDF_FilterContext();
                    ctxEndf.in = new ENDF_InputStream(inputStream, new Position(inputStream));
                    ctxEndf.currentENDFRefs = new ENDF_Refs();
                    ctx = ctxEndf;
                }
                break;

            default:
                throw new ENDFBaseException("Unsupported covariances format : "+dbCovariance.getFormat());
            }
            // Fields common to every context type are set once after the switch, so each branch
            // fills in only its format-specific fields.
            ctx.currentRefs = getRefs();
            ctx.logger = new FormatFilterLoggerDebug();
            ctx.output = this;

            // Parse
            switch (dbCovariance.getFormat())
            {
            case 1:
                ERRORR_MaterialFilter errorrFilter = new ERRORR_MaterialFilter();
                // ERRORR data is read for the first MF/MT of the record only; the second triple is
                // not used here.
                errorrFilter.parseMFMT(dbCovariance.getMf1(),dbCovariance.getMt1(),(ERRORR_FilterContext)ctx);
                break;

            case 2:
                BOXER_TapeFilter boxerFilter = new BOXER_TapeFilter();
                // BOXER data is parsed as a whole tape, with no MF/MT selection.
                boxerFilter.parseTape((BOXER_FilterContext)ctx);
                break;

            case 4:
                ENDF_MaterialFilter endfFilter = new ENDF_MaterialFilter();
                endfFilter.parseMFMT(dbCovariance.getMf1(),dbCovariance.getMt1(),(ENDF_FilterContext)ctx);
                break;

            default:
                throw new ENDFBaseException("Unsupported covariances format : "+dbCovariance.getFormat());
            }
         }
        catch (IOException e)
        {
            throw new ENDFBaseException("Parse : IO",e);
        }
        catch (FormatException e)
        {
            // FormatException covers parse failures from every one of the three filters, even
            // though the tag still reads ENDF.
            throw new ENDFBaseException("Parse : ENDF",e);
        }
        catch (FormatFilterOutputException e)
        {
            throw new ENDFBaseException("Parse : FFO",e);
        }
        finally
        {
            try
            {
                if (inputStream!=null) inputStream.close();
            }
            catch (IOException e)
            {
                logger.error("Cannot close input stream",e);
            }
        }
    }

    /**
     * Finds where a record is stored and opens a stream on it. The query joins the given location
     * table to endf_files on file_key and reads only the first row, returning its file name, zip
     * entry, byte offset and length. The key is concatenated into the SQL text. The statement and
     * result set are closed before the stream is opened.
     */
    private InputStream openInputStream(String tableName,
                                        String keyColumn,int keyValue,
                                        PackedPath packedPath) throws LocalBaseException
    {
        // Get the location
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT file_name, zip_entry, loc_offset, loc_length \n");
        sbSql.append("FROM "+tableName+" loc \n");
        sbSql.append("  INNER JOIN endf_files f ON f.file_key=loc.file_key\n");
        sbSql.append("WHERE "+keyColumn+"="+keyValue+" \n");
        PreparedStatement pst = null;
        ResultSet rs = null;
        try
        {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            // No matching row is an error; any rows after the first are ignored.
            if (!rs.next()) throw new ENDFBaseException("Can't get location for "+keyColumn+"="+keyValue);
            String file_name  = rs.getString(1);
            String zip_entry  = rs.getString(2);
            long   offset     = rs.getLong(3);
            long   length     = rs.getLong(4);
            // Setting both to null after closing stops the finally block from closing them a
            // second time.
            rs.close(); rs = null;
            pst.close(); pst = null;

            // Create Input Stream
            return connection.openStream(file_name,zip_entry,packedPath,offset,length);
        }
        catch (SQLException e)
        {
            throw new ENDFBaseException(e);
        }
        finally
        {
            // An exception thrown from this finally block takes the place of any exception already
            // leaving the try block.
            if (rs!=null) try{rs.close(); }catch(SQLException e) {throw new ENDFBaseException(e); }
            if (pst!=null) try{pst.close(); }catch(SQLException e) {throw new ENDFBaseException(e); }
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION FormatFilterOutput
    ////////////////////////////////////////////////////////////////////////////
    public void put(AbsoluteRefs refs,
                    Data data,FormatRefs formatRefs,Location location) throws FormatFilterOutputException
    {
        // Skip NULL data
        if (data==null) return;

        // Insert in database
        try
        {
            // A BaseException is converted using only its toString text, so the original cause is
            // not attached to the FormatFilterOutputException.
            addDataTree(data);
        }
        catch (BaseException e)
        {
            throw new FormatFilterOutputException(e.toString());
        }
    }

    public ArcDicProvider getDicProvider()
    {
        // Every filter run by this block gets the same shared dictionary provider instance.
        return ArcDicResourceProvider.INSTANCE;
    }


    ////////////////////////////////////////////////////////////////////////////
    // UTILS STATIQUES
    ////////////////////////////////////////////////////////////////////////////
    static String buildDatablockCondition(String mfColumn,String mtColumn,CategoryId categoryId,DataBlockId datablockId) throws BaseException
    {
        // Build MF/MT array
        ENDF_DatabaseIdConverter.MfMt[] mfmts;
        // The converter maps the category and datablock to one or more MF/MT pairs; its exception
        // is rethrown carrying only its message text.
        try {mfmts = ENDF_DatabaseIdConverter.CategoryIdDatablockId2MfMt(categoryId,datablockId);}
        catch (ENDF_Exception e) {throw new ENDFBaseException(e.toString()); }

        // Loop on all MF/MT to build condition
        int commonMf = mfmts[0].getMf();
        // A shared value starts from the first pair and becomes -1 as soon as any pair differs, so
        // an empty array fails here and MF/MT values are assumed non-negative. For example, pairs
        // (3,1) and (3,2) leave commonMf=3 and commonMt=-1.
        int commonMt = mfmts[0].getMt();
        for (int i=1; i<mfmts.length; i++)
        {
            int mf = mfmts[i].getMf(); if (mf!=commonMf) commonMf=-1;
            int mt = mfmts[i].getMt(); if (mt!=commonMt) commonMt=-1;
        }

        // Build the condition
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("(");
        // Continuing the example, (3,1),(3,2) gives "(mf=3 AND (mt=1 OR mt=2))"; (4,2),(6,2) gives
        // "(mt=2 AND (mf=4 OR mf=6))"; and (3,1),(4,2) gives "((mf=3 AND mt=1) OR (mf=4 AND
        // mt=2))".
        if (commonMf>=0)
        {
            // Common Mf, build MT(s)
            sbSql.append(""+mfColumn+"="+commonMf);
            if (commonMt>=0)
                sbSql.append(" AND "+mtColumn+"="+commonMt);
            else
            {
                sbSql.append(" AND (");
                for (int i=0; i<mfmts.length; i++)
                {
                    if (i>0) sbSql.append(" OR ");
                    sbSql.append(""+mtColumn+"="+mfmts[i].getMt());
                }
                sbSql.append(")");
            }
        }
        else if (commonMt>=0)
        {
            // Common MT, build MF(s)
            sbSql.append(""+mtColumn+"="+commonMt);
            sbSql.append(" AND (");
            for (int i=0; i<mfmts.length; i++)
            {
                if (i>0) sbSql.append(" OR ");
                sbSql.append(""+mfColumn+"="+mfmts[i].getMf());
            }
            sbSql.append(")");
        }
        else
            // MT and MF differ, build MF,MT(s)
            for (int i=0; i<mfmts.length; i++)
            {
                if (i>0) sbSql.append(" OR ");
                sbSql.append("("+mfColumn+"="+mfmts[i].getMf()+" AND "+mtColumn+"="+mfmts[i].getMt()+")");
            }
        // The outer parentheses let callers combine the result with other conditions without
        // precedence problems.
        sbSql.append(")");

        // OUTPUT
        return sbSql.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // CLASSES AUXILIAIRES
    ////////////////////////////////////////////////////////////////////////////
    public static class DatabaseCovariance
    {
        /**
         * Holds one covariance row: its key, format code, content code and two MAT/MF/MT triples.
         * In this file's parsing only the key, the format and the first triple are read.
         */
        private final int cov_key;
        private final int format;
        private final int content;
        private final int mat1;
        private final int mf1;
        private final int mt1;
        private final int mat2;
        private final int mf2;

        private final int mt2;

        public DatabaseCovariance(int cov_key, int format, int content,
                                  int mat1, int mf1, int mt1,
                                  int mat2, int mf2, int mt2)
        {
            this.cov_key = cov_key;
            this.format = format;
            this.content = content;
            this.mat1 = mat1;
            this.mf1 = mf1;
            this.mt1 = mt1;
            this.mat2 = mat2;
            this.mf2 = mf2;
            this.mt2 = mt2;
        }

        public int getCovKey()
        {
            return cov_key;
        }

        public int getFormat()
        {
            return format;
        }

        public int getContent()
        {
            return content;
        }

        public int getMat1()
        {
            return mat1;
        }

        public int getMf1()
        {
            return mf1;
        }

        public int getMt1()
        {
            return mt1;
        }

        public int getMat2()
        {
            return mat2;
        }

        public int getMf2()
        {
            return mf2;
        }

        public int getMt2()
        {
            return mt2;
        }

        /**
         * Equality and the hash use cov_key alone, so two objects with the same key count as one
         * in a hash set even if their other fields differ.
         */
        public boolean equals(Object o)
        {
            if (this==o) return true;
            DatabaseCovariance other = (DatabaseCovariance) o;
            return (cov_key==other.cov_key);
        }

        public int hashCode()
        {
            return cov_key;
        }
    }

    public static class DatabaseSection
    {
        /**
         * Holds one stored section row: its key plus NSUB, MAT, MF and MT, which parseSection
         * turns into a packed path and an MF/MT selection.
         */
        private final int sec_key;
        private final int nsub;
        private final int mat;
        private final int mf;
        private final int mt;

        public DatabaseSection(int sec_key, int nsub, int mat, int mf, int mt)
        {
            this.sec_key = sec_key;
            this.nsub = nsub;
            this.mat = mat;
            this.mf = mf;
            this.mt = mt;
        }

        public int getSecKey()
        {
            return sec_key;
        }

        public int getNsub()
        {
            return nsub;
        }

        public int getMat()
        {
            return mat;
        }

        public int getMf()
        {
            return mf;
        }

        public int getMt()
        {
            return mt;
        }

        /**
         * Like DatabaseCovariance, identity rests only on the database key.
         */
        public boolean equals(Object o)
        {
            if (this==o) return true;
            DatabaseSection other = (DatabaseSection) o;
            return (sec_key==other.sec_key);
        }

        public int hashCode()
        {
            return sec_key;
        }
    }
}
