/*
 * Exports one table as CSV for a single, fully specified refs. launchMode checks the refs, copies
 * it into an AbsoluteRefs, opens its connection, and collects the nodes of the refs and its child
 * tree that are TableProducers. The one producer found feeds a Tabler, which ExportTypeCSV writes
 * to the output target. keepUnits, false unless setKeepUnits is called, controls whether units
 * stay in the table cells.
 */
package janus.commandline;

import janus.connection.JanisReadConnection;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.AbstractRefs;
import janus.db.JanisNode;
import janus.db.RelativesRefsSet;
import janus.filters.ExportCSVParameters;
import janus.filters.ExportTypeCSV;
import janus.gui.viewer.table.Tabler;
import janus.view.table.TableProducer;
import janus.view.table.TableType;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table export mode
 */
public class CommandLineModeTable extends CommandLineMode {
    private RelativesRefsSet refsSet;
    private boolean keepUnits;
    
    public CommandLineModeTable(String[] launchingArgs) {
        super(launchingArgs);
    }
    
    public void setRefsSet(RelativesRefsSet refsSet) {
        this.refsSet = refsSet;
    }
    
    public void setKeepUnits(boolean keepUnits) {
        this.keepUnits = keepUnits;
    }
    
    protected void checkOptions() {
        if (options.getOutputStr() == null) {
            System.err.println("Option -o is required");
            System.exit(-1);
        }
    }

    protected void launchMode() throws IllegalArgumentException {
        // Several refs, which the usage text writes separated by '!', are rejected with exit
        // status -1.
        if (!refsSet.isSimple()) {
            System.err.println("You cannot specify multiple refs");
            System.exit(-1);
        }
        
        AbstractRefs abstractRefs = refsSet.getSimpleRefs();
        
        // All six levels from connection to datablock must be present. Data ids are optional at
        // this point.
        if ((abstractRefs.getConnectionId() == null)
                || (abstractRefs.getDatatypeId() == null)
                || (abstractRefs.getDatasetId() == null)
                || (abstractRefs.getCategoryId() == null)
                || (abstractRefs.getMaterialId() == null)
                || (abstractRefs.getDatablockId() == null)) {
            System.err.println("You must specify all levels");
            System.exit(-1);
            
        }
        
        // Copies the levels into an AbsoluteRefs, the type that openConnection, getChildrenTree
        // and getJanisNode are given below.
        AbsoluteRefs refs = new AbsoluteRefs(abstractRefs.getConnectionId());
        refs.setDatatypeId(abstractRefs.getDatatypeId());
        refs.setDatasetId(abstractRefs.getDatasetId());
        refs.setCategoryId(abstractRefs.getCategoryId());
        refs.setMaterialId(abstractRefs.getMaterialId());
        refs.setDatablockId(abstractRefs.getDatablockId());
        refs.setDataIds(abstractRefs.getDataIds());
        
        JanisReadConnection connection = openConnection(refs.getConnectionId());
        if (connection == null) {
            System.exit(-1);
        }
        
        try {
            // @NOTE : quite ugly !! : Search all children nodes & get all TableProducers
            AbsoluteRefsSet absRefsSet = connection.getChildrenTree(refs);
            // The refs itself is added to its children, so a refs that names a producer directly
            // is considered too.
            absRefsSet.add(refs);

            List tableProducers = new ArrayList();
            for(Iterator it = absRefsSet.iterator() ; it.hasNext() ; ) {
                AbsoluteRefs nodeRefs = (AbsoluteRefs) it.next();
                
                // Refs without data ids are skipped before any node lookup, so only refs that
                // carry at least one data id can yield a producer.
                if (nodeRefs.getDataIds().length <= 0) {
                    continue;
                }
                
                JanisNode node = connection.getJanisNode(nodeRefs);
                
                if (node instanceof TableProducer) {
                    tableProducers.add(node);
                }
            }
            // With more than one producer, each candidate's short refs goes to stderr and the
            // method returns without writing a table.
            if (tableProducers.size() > 1) {
                System.err.println("Ambiguous refs (found " + tableProducers.size() + " TableProducer nodes) :");
                for(Iterator it = tableProducers.iterator() ; it.hasNext() ; ) {
                    JanisNode node = (JanisNode) it.next();
                    System.err.println("- " + node.getRefs().toShortString());
                }
                return;
            }
            
            // If no producer was found, get(0) throws IndexOutOfBoundsException, which the catch
            // below prints.
            TableProducer tableProducer = (TableProducer) tableProducers.get(0);
            AbsoluteRefs tableProducerRefs = ((JanisNode) tableProducers.get(0)).getRefs();
            
            TableType tableType = tableProducer.getTableTypeNeeded();
            
            Tabler tabler = new Tabler(tableType);
            tabler.setUseXValuesFromData(true);
            tabler.addTableProducer(tableProducer, tableProducerRefs);
            
            tabler.getExportTableCells(keepUnits);
            tabler.getExportTableHeaders();
            
            ExportCSVParameters csvParameters = new ExportCSVParameters();
            // Output goes to the console or a file as in search mode. Units are handled through
            // keepUnits on the Tabler, not on these CSV parameters.
            if (CommandLineOptions.OUTPUT_TO_CONSOLE.equals(options.getOutputStr())) {
                csvParameters.setOutputStream(System.out);
            } else {
                csvParameters.setOutputStream(new FileOutputStream(options.getOutputStr()));
            }
            csvParameters.setHeadersSaved(true);
            csvParameters.setSeparator(" ; ");
            ExportTypeCSV.getInstance().export(tabler, csvParameters);
            // The confirmation goes to stdout even when the table went there too, so console
            // output ends with "Table exported : -".
            System.out.println("Table exported : " + options.getOutputStr());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Frame getMainFrame() {
        return null;
    }
    
    
}
