/*
 * Builds the data for a decay-path view by walking breadth-first from an initial isotope through
 * its decay products. Each material taken from a queue is looked up through getDecayGeneralInfo
 * and becomes a cell. When the material is unstable and its cell is new, each of its decay modes
 * yields a table row; when the product is known, the mode also yields an arrow and the product is
 * queued. Cells and arrows are gathered in sets, rows in a list, and all three are returned
 * together in a Result.
 */
package janus.format.endf.data.decay;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <code>DecayPathBuilder</code> is responsible for building at once a
 * <code>DecayPath</code> instance, and a <code>List</code>
 * of <code>DecayPathTableRow</code> instances. The result is
 * available as a <code>DecayPathBuilder.Result</code> instance.
 */

public class DecayPathBuilder {
    private static final Logger logger = Logger.getLogger(DecayPathBuilder.class);

    /**
     * Used by every lookup in getDecayGeneralInfo; exceptions from it are turned into missing data
     * rather than passed on.
     */
    private JanisReadConnection connection;
    /**
     * Base reference copied for each lookup; only the material, datablock and data ids are
     * replaced on the copy, so this fixes the rest of where decay data is read from.
     */
    private AbsoluteRefs decayCategoryRefs;

    /**
     * Stores the <code>DecayPath</code> and a
     * <code>List</code> of <code>DecayPathTableRow</code> instances
     * in a single bean. This is the result of the method
     * <code>DecayPathBuilder.builtDecayPathData()</code>.
     */
    public static class Result  {
        private DecayPath decayPath;
        /**
         * Holds DecayPathTableRow instances in creation order, so a row's index in this list
         * equals its row number.
         */
        private List rows;

        public Result( DecayPath decayPath,
                       List rows) {
            this.decayPath = decayPath;
            this.rows = rows;
        }

        public DecayPath getDecayPath() {
            return decayPath;
        }

        public List getRows() {
            return rows;
        }
    }
    
    /**
     * Constructs a new decay-path data builder.
     */
    public DecayPathBuilder( JanisReadConnection connection,
                             AbsoluteRefs decayCategoryRefs) {
        this.connection = connection;
        this.decayCategoryRefs = decayCategoryRefs;
    }
        
    /**
     * Elaborates data required by the decay-path visualization, for
     * the given initial material. Note that this method can be time
     * consuming, since gathering the decay data for <b>all</b>
     * daughter materials may be long.
     *
     * @param initialMaterialId an <code>IsotopeMaterialId</code> value
     * @return the result, or null if there is no initial material.
     * @exception BaseException if an error occurs
     */
    public Result builtDecayPathData( IsotopeMaterialId initialMaterialId) throws BaseException {

        // initial material and its decay general info
        DecayGeneralInfo initialMaterial = getDecayGeneralInfo( initialMaterialId);
        // Only a missing start material yields null; missing descendants become unavailable cells
        // instead.
        if (initialMaterial == null) {
            return null;
        }
        
        // building arrays and other stuff

        Set arrowsSet = new HashSet();
        Set cellsSet = new HashSet();
        // rows.size() at insertion time becomes each row's number, so rows are numbered 0, 1, 2 in
        // the order they are added.
        Vector rows = new Vector();

        int minN = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxN = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        // loop on all materials

        LinkedList queue = new LinkedList();
        // Products are appended and taken with removeFirst, so materials are visited generation by
        // generation.
        queue.add(initialMaterial.getMaterialId());
        // Only the first cell built, the initial material's, receives true; every branch below
        // resets the flag.
        boolean initialCell = true;
        while (! queue.isEmpty()) {


            // takes the next material in the queue

            IsotopeMaterialId parentId = (IsotopeMaterialId) queue.removeFirst();

            // current cell
            minN = (parentId.getN() < minN ? parentId.getN() : minN);
            minZ = (parentId.getZ() < minZ ? parentId.getZ() : minZ);
            maxN = (maxN < parentId.getN() ? parentId.getN() : maxN);
            maxZ = (maxZ < parentId.getZ() ? parentId.getZ() : maxZ);

            // get data
            DecayGeneralInfo materialGeneralInfo = getDecayGeneralInfo( parentId);

            // insert cell to main collection

            if (materialGeneralInfo == null) {

                // A material with no decay data still gets a cell, marked non-stable and without
                // info, and is not expanded further.
                logger.warn("Material not available : id = " + parentId);

                DecayPathCell newCell =
                    new DecayPathCell( initialCell, parentId, false);
                initialCell = false;
                cellsSet.add( newCell);
                
                continue;
            }

            // Stable materials end a branch: their cell is flagged stable and no decay modes are
            // read.
            if (materialGeneralInfo.isStable()) {

                DecayPathCell newCell =
                    new DecayPathCell( initialCell, parentId, true);
                initialCell = false;
                cellsSet.add( newCell);

                continue;
            }


            DecayPathCell newCell =
                new DecayPathCell( initialCell, parentId, false, materialGeneralInfo);
            initialCell = false;
            // Modes are expanded only when the set reports the cell as new; a material reached
            // through a second parent is queued again, but if its cell equals the earlier one it
            // adds no arrows or rows.
            if (cellsSet.add( newCell)) {

                // for each child...
                DecayMode[] decayModes = materialGeneralInfo.getDecayModes();
                for ( int i = 0; i < decayModes.length; i++) {
                    DecayMode decayMode = decayModes[i];
                    // Null for spontaneous fission, an unknown mode or a non-isotopic parent; for
                    // example a beta- mode on Z=55, N=82 gives Z=56, N=81, with the mode's RFS as
                    // the state.
                    IsotopeMaterialId productId = decayMode.getProduct( parentId);
                    if (productId != null) {
                        DecayPathArrow newArrow =
                            new DecayPathArrow( parentId, productId,
                                                decayMode.getDecayTypes(),
                                                decayMode.getBR(),
                                                decayMode.getDeltaBR());
                        // The row is written and the product queued only when arrowsSet held no
                        // equal arrow, so a repeated arrow neither repeats a row nor requeues its
                        // product.
                        if (arrowsSet.add( newArrow)) {
                            rows.add( new DecayPathTableRow( rows.size(), parentId, productId,
                                                             materialGeneralInfo.getHalfLife(),
                                                             materialGeneralInfo.getDeltaHalfLife(),
                                                             decayMode.getBR(),
                                                             decayMode.getDeltaBR(),
                                                             decayMode.getLongName()));
                            queue.add(productId);
                        }
                    } else {
                        // With no product there is no arrow and nothing to queue, but the decay
                        // still gets a table row whose product is null.
                        rows.add( new DecayPathTableRow( rows.size(), parentId, productId,
                                                         materialGeneralInfo.getHalfLife(),
                                                         materialGeneralInfo.getDeltaHalfLife(),
                                                         decayMode.getBR(),
                                                         decayMode.getDeltaBR(),
                                                         decayMode.getLongName()));
                    }
                    
                }
                
            }
        }

        // turning to arrays

        DecayPathCell[] cells = new DecayPathCell[ cellsSet.size()];
        // Array order follows HashSet iteration, not the order in which materials were discovered.
        Iterator cellIt = cellsSet.iterator();
        for ( int i = 0; cellIt.hasNext(); i++)
            cells[i] = (DecayPathCell) cellIt.next();

        DecayPathArrow[] arrows = new DecayPathArrow[ arrowsSet.size()];
        Iterator arrowIt = arrowsSet.iterator();
        for ( int i = 0; arrowIt.hasNext(); i++)
            arrows[i] = (DecayPathArrow) arrowIt.next();


        DecayPath decayPath =
            new DecayPath( initialMaterial.getMaterialId(), // initialMaterial
                           cells, // cells
                           arrows); // arrows

        // returns the result

        return new Result( decayPath, rows);
    }


    /**
     * Returns null when the node is absent or when either connection call throws, so lookup
     * failures show up as unavailable cells rather than exceptions.
     */
    private DecayGeneralInfo getDecayGeneralInfo( MaterialId materialId)
        throws BaseException {

        AbsoluteRefs dgiRefs = new AbsoluteRefs( decayCategoryRefs);
        dgiRefs.setMaterialId( materialId);
        dgiRefs.setDatablockId( MaterialDatablockId.DECAY);
        dgiRefs.setDataIds( new DataId[] { DecayGeneralInfo.ID});

        try {
            // Presence is checked first so an absent node returns null without calling
            // getJanisNode.
            if ( ! connection.isJanisNodePresent( dgiRefs))
                return null;
        } catch ( JanisConnectionException e) {
            return null;
        }
        
        try {
            DecayGeneralInfo dgi = (DecayGeneralInfo) 
                connection.getJanisNode( dgiRefs);
            return dgi;
        } catch ( JanisConnectionException e) {
            return null;
        }
    }
}
