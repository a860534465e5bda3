/*
 * Turns command-line tokens into RelativesRefs. Within one group the tokens are positional and
 * fill, in order, the connection, data type, data set, category, material, data block and data id,
 * and "#" leaves a level unset. The connection token is first compared with the labels of the
 * connections the pool knows, and only if none matches is it parsed as an external form by
 * JanisConnectionIdFactory. parseRelativesRefsSet cuts the token stream into such groups and
 * passes each one to parseRelativesRefs, which uses parseDataId for the last position.
 */
package janus.commandline;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.UnknownDatabaseLevelId;
import janus.db.RelativesRefs;
import janus.db.RelativesRefsHashSet;
import janus.db.RelativesRefsSet;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.exfor.data.EXFOR_DataId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.brametro.tools.StringToolbox;

public class RefsParser {
    
    public static final String SEPARATOR = "!";
    /**
     * Marks a level as unset (null) instead of decoding it. In the data-id position it is not
     * special: parseDataId gets it and throws UnknownDatabaseLevelId.
     */
    public static final String WILDCARD = "#";
    
    private RefsParser() {
        
    }
    
    /**
     * Tokens are split into groups by "!" tokens, and each group becomes one RelativesRefs. The
     * last group counts even without a trailing "!". Two "!" in a row give an empty group, which
     * parses to a RelativesRefs with every level unset. UnknownDatabaseLevelId and
     * IllegalArgumentException are rethrown as CommandLineException, keeping only the message.
     */
    public static RelativesRefsSet parseRelativesRefsSet(Iterator it) throws CommandLineException {
        try {
            // Being a set, groups that parse to equal RelativesRefs end up as one entry.
            RelativesRefsSet result = new RelativesRefsHashSet();
            List currentArgs = new ArrayList();
            while (it.hasNext()) {
                String arg = (String)it.next();
                if (SEPARATOR.equals(arg)) {
                    RelativesRefs refs = parseRelativesRefs(currentArgs);
                    result.add(refs);
                    // The same list is reused for the next group; parseRelativesRefs only iterates
                    // it during the call, so clearing it does not alter the refs just added.
                    currentArgs.clear();
                } else {
                    currentArgs.add(arg);
                }
            }
            // Input ending with "!" adds no extra empty group here, and an iterator with no tokens
            // at all yields an empty set.
            if (!currentArgs.isEmpty()) {
                RelativesRefs refs = parseRelativesRefs(currentArgs);
                result.add(refs);
            }
            return result;
        } catch (UnknownDatabaseLevelId e) {
            throw new CommandLineException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // A malformed level or data id, e.g. "X4_1234.002", is a syntax error too.
            throw new CommandLineException(e.getMessage());
        }
    }
    
    /**
     * Copies the array into a list and delegates, so both overloads behave the same; exceptions
     * are not wrapped here.
     */
    public static RelativesRefs parseRelativesRefs(String[] args) throws CommandLineException, UnknownDatabaseLevelId {
        List argsList = new ArrayList();
        for (int i = 0; i < args.length; ++i) {
            argsList.add(args[i]);
        }
        return parseRelativesRefs(argsList);
    }
    
    /**
     * An empty list gives refs with every level unset and never touches the pool. Seven tokens
     * fill every level, and an eighth token raises CommandLineException naming it.
     */
    public static RelativesRefs parseRelativesRefs(List args) throws CommandLineException, UnknownDatabaseLevelId {
        RelativesRefs refs = new RelativesRefs();
        Iterator it = args.iterator();
        if (it.hasNext()) {
            String arg = (String)it.next();
            // The pool is initialised from settings on every call that has a connection token,
            // before its connection ids are read.
            JanisConnectionsPool.getInstance().initFromSettings(false);
            Set connIds = JanisConnectionsPool.getInstance().getConnectionsIds(-1);
            Iterator itConn = connIds.iterator();
            while (itConn.hasNext()) {
                JanisConnectionId connId = (JanisConnectionId)itConn.next();
                // A label match is tried before external-form parsing, so a token equal to a known
                // label never reaches the factory. If several connections share a label, the first
                // one in the set's iteration order wins.
                if (connId.getLabel().equals(arg)) {
                    refs.setConnectionId(connId);
                    break;
                }
            }
            if (refs.getConnectionId() == null) {
                // Reached only when no label matched. For example "ENDF:label=main" is built by
                // the factory, while a token without ":" makes it throw UnknownDatabaseLevelId.
                refs.setConnectionId(WILDCARD.equals(arg) ? null : JanisConnectionIdFactory.buildFromString(arg));
            }
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            refs.setDatatypeId(WILDCARD.equals(arg) ? null : DataTypeId.decode(arg));
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            refs.setDatasetId(WILDCARD.equals(arg) ? null : DataSetId.decode(arg));
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            refs.setCategoryId(WILDCARD.equals(arg) ? null : CategoryId.decode(arg));
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            refs.setMaterialId(WILDCARD.equals(arg) ? null : MaterialId.decode(arg));
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            refs.setDatablockId(WILDCARD.equals(arg) ? null : DataBlockId.decode(arg));
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            // The parsed id always goes into slot 0 of the refs.
            refs.setDataId(0, parseDataId(arg));
        }
        if (it.hasNext()) {
            String arg = (String)it.next();
            throw new CommandLineException("Unexpected arguments : ["+arg+"]");
        }
        return refs;
    }
    
    /**
     * Worked example: "X4_12345.002.A" splits into "12345", "002" and "A", giving accession
     * "12345", subaccession 2 and pointer 'A'. "X4_12345.002" gives a null pointer. "X4_1234.002"
     * fails because the accession has 4 characters, and "X4_12345.02" fails because the
     * subaccession has 2.
     */
    private static DataId parseDataId(String str) throws UnknownDatabaseLevelId {
        if (str.startsWith("X4_")) {
            String[] tokens = StringToolbox.split(str.substring("X4_".length()), '.', true);
            if (tokens.length >= 2 && tokens.length <= 3) {
                if (tokens[0].length() != 5) {throw new IllegalArgumentException("Bad EXFOR_DataId ["+str+"] (accession number)");}
                String accNumber = tokens[0];
                if (tokens[1].length() != 3) {throw new IllegalArgumentException("Bad EXFOR_DataId ["+str+"] (subaccession number)");}
                int subaccNumber;
                try {
                    subaccNumber = Integer.parseInt(tokens[1]);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Bad EXFOR_DataId ["+str+"] (subaccession number is not a integer)");
                }
                Character reactionPointer = null;
                if (tokens.length == 3) {
                    if (tokens[2].length() != 1) {throw new IllegalArgumentException("Bad EXFOR_DataId ["+str+"] (reaction pointer)");}
                    reactionPointer = new Character(tokens[2].charAt(0));
                }
                EXFOR_DataId result = new EXFOR_DataId(accNumber, subaccNumber, reactionPointer);
                return result;
            } else {
                throw new IllegalArgumentException("Bad EXFOR_DataId ["+str+"]");
            }
        } else if (str.startsWith("discrete_spectrum_gamma")) {
            return new DecayDiscreteSpectrum.Id(0);
        } else if (str.startsWith("discrete_spectrum_x-rays")) {
            return new DecayDiscreteSpectrum.Id(9);
        }
        // Any other string, including "#", ends here.
        throw new UnknownDatabaseLevelId("Unknown data Id : ["+str+"]");
    }
    
}
