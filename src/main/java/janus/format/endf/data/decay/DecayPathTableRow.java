/*
 * Holds one summary row of a decay path, as created by DecayPathBuilder, and exposes it as two
 * parallel eight-entry arrays. getHeaders gives the column titles and getObjects gives the values
 * in the same order. Half-life and its error are paired with the SI second unit, while branching
 * values are returned as stored.
 */
package janus.format.endf.data.decay;

import janus.database.MaterialId;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.SIUnit;

import java.io.Serializable;

/**
 * <code>DecayPathTableRow</code> is a row of a table summarizing the
 * decays defined in a <code>DecayPath</code>. The columns are :
 * #, Parent, Product, Half-Life, Half-Life error, Branching,
 * Branching error and Decay mode.
 *
 * @see janus.view.decaypath.DecayPath
 */

public class DecayPathTableRow  implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * Zero-based, taken from the builder's row count when the row is created.
     */
    private int rowNumber;
    private MaterialId parent;
    /**
     * Null when the decay product cannot be determined, as for spontaneous fission or an unknown
     * mode.
     */
    private MaterialId product;
    private BigDecimal halfLife;
    private BigDecimal halfLifeError;
    private BigDecimal branching;
    private BigDecimal branchingError;
    private String decayMode; 
    
    public DecayPathTableRow( int rowNumber,
                              MaterialId parent,
                              MaterialId product,
                              BigDecimal halfLife,
                              BigDecimal halfLifeError,
                              BigDecimal branching,
                              BigDecimal branchingError,
                              String decayMode) {
        this.rowNumber = rowNumber;
        this.parent = parent;
        this.product = product;
        this.halfLife = halfLife;
        this.halfLifeError = halfLifeError;
        this.branching = branching;
        this.branchingError = branchingError;
        this.decayMode = decayMode;
    }

    /**
     * Entry i here titles entry i of getObjects; changing the order or length of either array
     * requires the same change in the other.
     */
    public String[] getHeaders() {
        return new String[]
        {
            "#",
            "Parent",
            "Product",
            "Half-Life",
            "Half-Life error",
            "Branching",
            "Branching error",
            "Decay mode"
        };
    }
    
    /**
     * Builds a new array on each call; the row number is boxed and both half-life values are
     * wrapped with seconds, while branching, its error and the mode name are passed through
     * unchanged.
     */
    public Object[] getObjects() {
        return new Object[]
        {
            new Integer(rowNumber),
            parent,
            product,
            new BigDecimalValue( halfLife,SIUnit.SECOND),
            new BigDecimalValue( halfLifeError,SIUnit.SECOND),
            branching,
            branchingError,
            decayMode
        };
    }
}
