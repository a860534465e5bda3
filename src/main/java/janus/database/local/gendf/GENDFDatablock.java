/*
 * Loads the multigroup data of one temperature of a GENDF material from a local database. SQL
 * queries over the section, material and location tables find the sections, and each section is
 * opened as a stream from its stored file and parsed by a format filter. The MF1 MT451 section is
 * parsed first to get the group data. Then every MF3 section is parsed, and a receiver passes each
 * one to a shared builder. The builder's result for this block's id is copied into the block's own
 * data, and the section list and group data are cached in fields after their first load.
 */
package janus.database.local.gendf;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.gendf.TemperatureId;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdSet;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;
import janus.format.gendf.GENDF_Refs;
import janus.format.gendf.data.GENDF_Builder2;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;
import janus.format.gendf.filters.GENDF_MF1Filter;
import janus.format.gendf.filters.GENDF_MF3Filter;
import janus.format.packed.PackedPath;
import janus.format.packed.gendf.PackedGENDFPath;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A data block keyed by a TemperatureId; its parent must be a GENDFMaterial, because the
 * connection and the dataset and material SQL conditions are taken from it.
 */
public class GENDFDatablock extends DataBlock {

    private static final Logger logger =
            Logger.getLogger(GENDFDatablock.class);

    /**
     * One row of gendf_sections: the key used to look up its file location, plus the numbers used
     * to build the packed path in openSection. It does not override equals or hashCode, so a set
     * holds one entry per instance.
     */
    private static class DatabaseSection {

        private final int sec_key;
        private final int nsub;
        private final int mat;
        private final int mf;
        private final int mt;

        public DatabaseSection(int sec_key, int nsub, int mat, int mf, int mt) {

            this.sec_key = sec_key;
            this.nsub = nsub;
            this.mat = mat;
            this.mf = mf;
            this.mt = mt;
        }

        public int getSecKey() { return sec_key; }
        public int getNsub() { return nsub; }
        public int getMat() { return mat; }
        public int getMf() { return mf; }
        public int getMt() { return mt; }

    }

    // implementation by jdbc
    private LocalConnection connection = null;

    // lazy fields
    private DatabaseSection[] lazzySectionsMF3 = null;
    /**
     * Set only by the anonymous output in getGroupsData, when the MF1 filter emits a
     * GENDF_GroupsData.
     */
    private GENDF_GroupsData lazzyGroupsData = null;

    public GENDFDatablock(TemperatureId temperatureId, GENDFMaterial parent)
            throws BaseException {

        // The id passed here is the key that parse later looks up in the builder's result map.
        super(temperatureId, false);

        // set parent
        setParent(parent);
        // The connection must be set before parse, since getSections and openSection both query
        // through it.
        this.connection = parent.getConnection();

        // parse gendf files
        parse();
    }

    /**
     * A null filter adds no condition on that column, so getSections(null, null) returns every
     * section of this material and temperature. Filter values and the temperature are put into the
     * SQL text, not bound as parameters; a temperature of 293.6 becomes "AND temp=293.6", an exact
     * match on the stored value.
     */
    private DatabaseSection[] getSections(Integer filterMF, Integer filterMT)
            throws BaseException {

        GENDFMaterial parentMaterial = (GENDFMaterial) parent;

        double TEMP = ((TemperatureId) id).getTemperature();

        StringBuffer sbSql = new StringBuffer();

        sbSql.append("SELECT mat, mf, mt, sec_key FROM gendf_sections, gendf_materials ");
        sbSql.append("WHERE \n");

        sbSql.append(
                parentMaterial.getCategory().getDataset().buildDatasetCondition()
                         + " \n");
        sbSql.append("AND ");

        sbSql.append(
                      parentMaterial.buildMaterialCondition()
                         + " \n");
        sbSql.append("AND ");

        sbSql.append(GENDFSchema.getJoinMaterialsSections()
                         + " \n");

        if (filterMF != null)
            sbSql.append(
                          "AND mf=" + filterMF.intValue() + " \n");

        if (filterMT != null)
            sbSql.append(
                          "AND mt=" + filterMT.intValue() + " \n");

        sbSql.append(
                      "AND temp=" + TEMP);

        PreparedStatement pst = null;
        ResultSet rs = null;
        Set sectionsSet = new HashSet();

        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();

            while (rs.next()) {

                // NSUB is not read from the database; every section gets 10, which then goes into
                // the PackedGENDFPath used to open its stream.
                final int nsub = 10; // fixed NSUB value
                int mat = rs.getInt(1);
                int mf = rs.getInt(2);
                int mt = rs.getInt(3);
                int sec_key = rs.getInt(4);

                sectionsSet.add(new DatabaseSection(sec_key, nsub, mat, mf, mt));

            }

            // Closed and nulled on success so the finally block closes them only after an
            // exception.
            rs.close();
            rs = null;

            pst.close();
            pst = null;
        } catch (SQLException e) {
            throw new GENDFBaseException(e);
        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }
            }

            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }

            }
        }

        // Returns an empty array when no row matches. The order of the array is the set's
        // iteration order, not the query's.
        return (DatabaseSection[]) sectionsSet
                .toArray(new DatabaseSection[0]);
    }

    private DatabaseSection[] getSectionsMF3() throws BaseException {

        // An empty result is still a non-null array, so the query runs at most once per block.
        if (lazzySectionsMF3 == null) {
            lazzySectionsMF3 = getSections(new Integer(3), null);
        }

        return lazzySectionsMF3;
    }

    /**
     * Needs exactly one MF1 MT451 section for this material and temperature and throws otherwise.
     * If the filter never emits a GENDF_GroupsData, null is returned and the next call parses
     * again.
     */
    private GENDF_GroupsData getGroupsData() throws BaseException {

        if (lazzyGroupsData == null) {

            // final non thread-safe output
            FormatFilterOutput ffo = new FormatFilterOutput() {
                // implement interface
                public void put(
                                 AbsoluteRefs refs,
                                 Data data,
                                 FormatRefs formatRefs,
                                 Location loc)
                {

                    // Other kinds of data emitted by the MF1 filter are ignored; if several groups
                    // data objects arrive, the last one is kept.
                    if (data instanceof GENDF_GroupsData) {
                       // correct kind of data
                       lazzyGroupsData = (GENDF_GroupsData) data;
                    }

                }

                public ArcDicProvider getDicProvider() {
                    return janus.data.dictionaries.ArcDicResourceProvider.INSTANCE;
                }
            };

            DatabaseSection[] sections = getSections(new Integer(1),
                                                      new Integer(451));

            if (sections.length < 1)
                throw new GENDFBaseException("Can't find MF1 MT451 for " +
                                              id.toString());

            if (sections.length > 1)
                throw new GENDFBaseException("Found more than one MF1 MT451 for " + id.toString());

            // will receive the gendf data location
            ENDFLike_InputStream gendfIn = null;
            try {
                // The stream is opened inside the try so that the finally block closes it even
                // when parsing fails. A failure on close is only logged, so it does not replace
                // the parse result or its exception.
                gendfIn = openSection(sections[0]);
                GENDF_FilterContext ctx = new GENDF_FilterContext();
                ctx.in = gendfIn;
                ctx.currentRefs = getRefs();
                ctx.currentGENDFRefs = new GENDF_Refs();
                ctx.logger = new FormatFilterLoggerDebug();
                ctx.output = ffo;

                // load filter
                GENDF_MF1Filter filter = new GENDF_MF1Filter();

                // parse MF1 MT451
                filter.parseMT(ctx, 451);
            } catch (IOException e) {
                // Each parse exception is wrapped with a prefix naming its kind, so callers only
                // have to handle BaseException.
                throw new GENDFBaseException("Parse : IO", e);
            } catch (ENDF_Exception e) {
                throw new GENDFBaseException("Parse : ENDF", e);
            } catch (GENDF_Exception e) {
                throw new GENDFBaseException("Parse : GENDF", e);
            } catch (FormatFilterOutputException e) {
                throw new GENDFBaseException("Parse : FFO", e);
            } finally {
                try {
                    if (gendfIn != null) gendfIn.close();
                } catch (IOException e) {
                    logger.error("Cannot close input stream", e);
                }
            }
        }

        return lazzyGroupsData;
    }

    // Datablock implementation
    public janus.data.Data getData(
                                    janus.data.DataId[] dataIds)
            throws BaseException
    {
        // datas is the base class's data store; when it is null the data is rebuilt by parse
        // before the call is delegated. The two methods below follow the same rule.
        if (datas == null) {
          // parse GENDF sections
          parse();
        }

        return super.getData(dataIds);
    }

    public janus.data.DataIdTreeNode[]
    getDataIdTreeNodes() throws BaseException
    {
        if (datas == null) {
          // parse GENDF sections
          parse();
        }

        return super.getDataIdTreeNodes();
    }

    public boolean isDataPresent(janus.data.DataId dataId)
            throws BaseException
    {
        if (datas == null) {
          // parse GENDF sections
          parse();
        }

        return super.isDataPresent(dataId);
    }

    // private low level access
    private ENDFLike_InputStream openSection(DatabaseSection section)
            throws BaseException {

        // Looks up where a section is stored and opens it. Only the first location row for the
        // sec_key is used, and a missing row throws. The caller owns the returned stream and must
        // close it.
        StringBuffer sbSql = new StringBuffer();

        sbSql.append(
                "SELECT file_name, zip_entry, loc_offset, loc_length FROM gendf_locations, gendf_files \n");
        sbSql.append("WHERE sec_key=" + section.getSecKey() + " \n");
        sbSql.append("  AND gendf_locations.file_key = gendf_files.file_key");

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();

            if (!rs.next())
                throw new
                        GENDFBaseException("Can't get location for sec_key=" +
                                            section.getSecKey());

            String file_name = rs.getString(1);

            String zip_entry = rs.getString(2);

            long offset = rs.getLong(3);
            long length = rs.getLong(4);

            // close when unused to release database resources
            rs.close();
            rs = null;

            pst.close();
            pst = null;

            PackedPath packedPath =
                    new PackedGENDFPath(section
                            .getNsub(), section
                            .getMat(), section
                            .getMf(), section.getMt());

            InputStream inputStream = connection.openStream(file_name,
                                                             zip_entry,
                                                             packedPath,
                                                             offset,
                                                             length);

            // The Position is built on the same raw stream that the ENDF-like reader wraps.
            ENDFLike_InputStream result =
                    new ENDFLike_InputStream(inputStream, new Position(
                            inputStream));

            return result;
        } catch (SQLException e) {
            throw new GENDFBaseException(e);
        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }
            }

            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }
            }
        }
    }

    /**
     * The group data is fetched first because the builder needs it at construction. Every MF3
     * section is then fed into that one builder. Throws if the builder's result has no block whose
     * key equals this block's id.
     */
    private void parse() throws BaseException {

        double TEMP = ((TemperatureId) id).getTemperature();

        GENDF_GroupsData groupsData = getGroupsData();

        DatabaseSection[] sections = getSectionsMF3();

        // creates builder with all GENDF data
        GENDF_Builder2 builder = new GENDF_Builder2(groupsData);

        for (int i = 0; i < sections.length; i++) {
            parse(sections[i], TEMP, builder);
        }

        final Map datablocksMap = builder.getResult();

        if (datablocksMap.containsKey(id)) {

            // copy datas to this
            DataBlock toCopy = (DataBlock) datablocksMap.get(id);
            // The data is copied one id at a time from the builder's block into this block through
            // addData.
            JanisIdSet dataIds = toCopy.getDatasIds();
            Iterator it = dataIds.iterator();

            while (it.hasNext()) {
                DataId dataId = (DataId) it.next();
                Data data = toCopy.getData(new DataId[] { dataId });
                addData(data);
            }

        } else {
            throw new GENDFBaseException("Temperature not found in GENDF_Builder results");
        }

    }

    /**
     * Parses one MF3 section with the filter for its MT. Each raw section goes through a
     * RawSectionReceiver into the shared builder, tagged with that MT and with TEMP. The stream
     * handling and exception wrapping match getGroupsData.
     */
    private void parse(DatabaseSection section, double TEMP, GENDF_Builder2 builder)
                        throws BaseException {

        // will receive the gendf data location
        ENDFLike_InputStream gendfIn = null;
        try {

            gendfIn = openSection(section);
            GENDF_FilterContext ctx = new GENDF_FilterContext();
            ctx.in = gendfIn;
            ctx.currentRefs = getRefs();
            ctx.currentGENDFRefs = new GENDF_Refs();
            ctx.logger = new FormatFilterLoggerDebug();
            ctx.output = new RawSectionReceiver(section.getMt(), TEMP, builder);

            // load filter
            GENDF_MF3Filter filter = new GENDF_MF3Filter();

            filter.parseMT(ctx, section.getMt());
        } catch (IOException e) {
            throw new GENDFBaseException("Parse : IO", e);
        } catch (ENDF_Exception e) {
            throw new GENDFBaseException("Parse : ENDF", e);
        } catch (GENDF_Exception e) {
            throw new GENDFBaseException("Parse : GENDF", e);
        } catch (FormatFilterOutputException e) {
            throw new GENDFBaseException("Parse : FFO", e);
        } finally {
            try {
                if (gendfIn != null) gendfIn.close();
            } catch (IOException e) {
                logger.error("Cannot close input stream", e);
            }
        }

    }


    /**
     * Filter output that forwards only GENDF_RawSection data to the builder, along with the MT and
     * temperature fixed when it was created.
     */
    private static class RawSectionReceiver  implements FormatFilterOutput {

        private int MT;
        private double TEMP;
        private GENDF_Builder2 builder;

        public RawSectionReceiver(int MT, double TEMP, GENDF_Builder2 builder) {
            this.MT = MT;
            this.TEMP = TEMP;
            this.builder = builder;
        }

        public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location loc) throws FormatFilterOutputException {
            if (data instanceof GENDF_RawSection) {
                GENDF_RawSection rawSection = (GENDF_RawSection) data;

                // insert into builder
                try {
                    builder.addRawSection(rawSection, MT, TEMP);
                } catch (BaseException be) {
                    // put may only throw FormatFilterOutputException, so a builder failure is
                    // wrapped here. It then reaches the caller of parse as a "Parse : FFO"
                    // GENDFBaseException.
                    throw new FormatFilterOutputException(be);
                }
            }
        }

        /**
         * Same dictionary provider as the anonymous output in getGroupsData.
         */
        public ArcDicProvider getDicProvider() {
            return ArcDicResourceProvider.INSTANCE;
        }
    }
}
