package janus.database.local;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicProviderUnion;
import janus.database.BaseException;
import janus.database.local.cinda.CINDADicProvider;
import janus.database.local.cinda.CINDAFilterOutput;
import janus.database.local.cinda.CINDASchema;
import janus.database.local.endf.ENDFFilterOutput;
import janus.database.local.exfor.EXFORDicProvider;
import janus.database.local.exfor.EXFORFilterOutput;
import janus.database.local.exfor.EXFORSchema;
import janus.database.local.gendf.GENDFFilterOutput;
import janus.database.local.nubase.NUBASEFilterOutput;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.boxer.BOXER_Refs;
import janus.format.cinda.CINDA_Refs;
import janus.format.endf.ENDF_Refs;
import janus.format.errorr.ERRORR_Refs;
import janus.format.exfor.EXFOR_Refs;
import janus.format.gendf.GENDF_Refs;
import janus.format.inter.INTER_Refs;
import janus.format.nubase.NUBASE_Refs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cette classe représente un sortie de filtre pour une base de données locale
 * Elle délègue chacun des formats stockés dans une base à la sortie de
 * filtre correspondante.
 */
public class LocalFilterOutput extends AbstractLocalFilterOutput {
    /**
     * This holds only outputs created through the getters below, in creation order. A format never
     * written is never committed or closed.
     */
    private List opendedFilterOutputs = new ArrayList();
    private ENDFFilterOutput endfFilterOutput;
    private NUBASEFilterOutput nubaseFilterOutput;
    private GENDFFilterOutput gendfFilterOutput;
    private EXFORFilterOutput exforFilterOutput;
    private CINDAFilterOutput cindaFilterOutput;
    private EXFORDicProvider exforDicProvider;
    private CINDADicProvider cindaDicProvider;

    /**
     * Construction d'un sortie de filtre pour une base locale.
     * @param connection la connection à la base locale
     * @param logDirectory le répertoire de destination des fichiers de log
     * @throws BaseException en cas d'erreur
     */
    public LocalFilterOutput(LocalConnection connection, File logDirectory) throws BaseException {
        super(connection, logDirectory);
    }

    /**
     * Each schema is created before its dictionary provider is built on the same connection.
     * Providers are built once and kept, but a new union wraps them on each call. If the CINDA
     * step fails, the EXFOR provider stays cached and only CINDA is retried next time.
     */
    public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
        try {
            if (exforDicProvider == null) {
                EXFORSchema schemaCreator = new EXFORSchema(connection);
                schemaCreator.createSchema(true);

                exforDicProvider = new EXFORDicProvider(connection);
            }
            if (cindaDicProvider == null) {
                CINDASchema schemaCreator = new CINDASchema(connection);
                schemaCreator.createSchema(true);

                cindaDicProvider = new CINDADicProvider(connection);
            }
            return new ArcDicProviderUnion(exforDicProvider, cindaDicProvider);
        } catch (BaseException e) {
            throw new FormatFilterOutputException(e);
        }
    }

    /**
     * Outputs are closed in creation order. A BaseException from one stops the loop, and the later
     * outputs are left unclosed.
     */
    public void doCloseOperations() throws BaseException {
        Iterator it = opendedFilterOutputs.iterator();
        while (it.hasNext()) {
            AbstractLocalFilterOutput output = (AbstractLocalFilterOutput) it.next();
            output.doCloseOperations();
        }
    }

    /**
     * Commits run in creation order. A failure stops the loop, so the later outputs are not
     * committed.
     */
    public void doCommitOperations() throws BaseException {
        Iterator it = opendedFilterOutputs.iterator();
        while (it.hasNext()) {
            AbstractLocalFilterOutput output = (AbstractLocalFilterOutput) it.next();
            output.doCommitOperations();
        }
    }

    public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location)
            throws FormatFilterOutputException {
        try {
            // ENDF, INTER, BOXER and ERRORR refs all go to the ENDF output. Any other type throws. A
            // null formatRefs fails every instanceof test and then fails on getClass().
            if (formatRefs instanceof ENDF_Refs || formatRefs instanceof INTER_Refs || formatRefs instanceof BOXER_Refs
                    || formatRefs instanceof ERRORR_Refs)
                // format ENDF
                // Delegate to ENDF local base
                getENDFFilterOutput().putImpl(refs, data, formatRefs, location);
            else if (formatRefs instanceof NUBASE_Refs)
                // format NUBASE
                // Delegate to NUBASE local base
                getNUBASEFilterOutput().putImpl(refs, data, formatRefs, location);
            else if (formatRefs instanceof GENDF_Refs)
                // format GENDF
                // Delegate to GENDF local base
                getGENDFFilterOutput().putImpl(refs, data, formatRefs, location);
            else if (formatRefs instanceof EXFOR_Refs)
                // format EXFOR
                // Delegate to EXFOR local base
                getEXFORFilterOutput().putImpl(refs, data, formatRefs, location);
            else if (formatRefs instanceof CINDA_Refs)
                // format CINDA
                // Delegate to CINDA local base
                getCINDAFilterOutput().putImpl(refs, data, formatRefs, location);
            else
                throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
        } catch (BaseException e) {
            // Errors from lazily creating an output surface here too, because the getters run
            // inside this try.
            throw new FormatFilterOutputException(e);
        }
    }

    /**
     * Retourne le sortie de filtre ENDF initialisé à partir de la base
     * de données.
     * @return le filtre de sortie ENDF
     * @throws BaseException en cas d'erreur
     */
    private ENDFFilterOutput getENDFFilterOutput() throws BaseException {
        // Created on first use of its format and registered exactly once, so close and commit
        // reach it once. The other getters follow the same rule.
        if (endfFilterOutput == null) {
            endfFilterOutput = new ENDFFilterOutput(connection, logDirectory);
            opendedFilterOutputs.add(endfFilterOutput);
        }
        return endfFilterOutput;
    }

    /**
     * Retourne le sortie de filtre EXFOR initialisé à partir de la base
     * de données.
     * @return le filtre de sortie EXFOR
     * @throws BaseException en cas d'erreur
     */
    private EXFORFilterOutput getEXFORFilterOutput() throws BaseException {
        if (exforFilterOutput == null) {
            exforFilterOutput = new EXFORFilterOutput(connection, logDirectory);
            opendedFilterOutputs.add(exforFilterOutput);
        }
        return exforFilterOutput;
    }

    /**
     * Retourne le sortie de filtre GENDF initialisé à partir de la base
     * de données.
     * @return le filtre de sortie GENDF
     * @throws BaseException en cas d'erreur
     */
    private GENDFFilterOutput getGENDFFilterOutput() throws BaseException {
        if (gendfFilterOutput == null) {
            gendfFilterOutput = new GENDFFilterOutput(connection, logDirectory);
            opendedFilterOutputs.add(gendfFilterOutput);
        }
        return gendfFilterOutput;
    }

    /**
     * Retourne le sortie de filtre NUBASE initialisé à partir de la base
     * de données.
     * @return le filtre de sortie NUBASE
     * @throws BaseException en cas d'erreur
     */
    private NUBASEFilterOutput getNUBASEFilterOutput() throws BaseException {
        if (nubaseFilterOutput == null) {
            nubaseFilterOutput = new NUBASEFilterOutput(connection, logDirectory);
            opendedFilterOutputs.add(nubaseFilterOutput);
        }
        return nubaseFilterOutput;
    }

    /**
     * Retourne le sortie de filtre CINDA initialisé à partir de la base
     * de données.
     * @return le filtre de sortie CINDA
     * @throws BaseException en cas d'erreur
     */
    private CINDAFilterOutput getCINDAFilterOutput() throws BaseException {
        if (cindaFilterOutput == null) {
            cindaFilterOutput = new CINDAFilterOutput(connection, logDirectory);
            opendedFilterOutputs.add(cindaFilterOutput);
        }
        return cindaFilterOutput;
    }

}
