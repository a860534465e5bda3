package janus.format.endf.data.decay;

import janus.data.Data;
import janus.data.DataNode;
import janus.data.DataNodeId;

import java.util.Iterator;
import java.util.List;

/**
 * <code>RadiationSpectra</code> is an aggregator for spectra from a
 * given decay.<br>
 *
 * It contains many <code>DecaySpectrum</code> instances, that are of
 * the same decay radiation type (beta-, beta+, gamma, alpha, Ec,
 * neutrons or spontaneous fission fragments).
 * 
 * @see janus.format.endf.data.decay.DecaySpectrum
 */

public class RadiationSpectra extends DataNode {
    public static final long serialVersionUID = 5350643909130537284L;

    public static class Id extends DataNodeId {
        public static final long serialVersionUID = 5350643909130537284L;

        /**
         * The radiation type is kept as a double and compared by its bit pattern, so 0.0 and -0.0
         * count as different.
         */
        private double STYP;

        public Id( double STYP) {
            this.STYP = STYP;
        }
        
        public boolean isProducer( Class producerInterface) {
            return producerInterface.isAssignableFrom( RadiationSpectra.class);
        }

        /**
         * equals is overridden without hashCode, so two equal Ids may still hash differently.
         */
        public boolean equals( Object o) {
            if (o == this) { return true; }
            if (! (o instanceof Id)) { return false; }
            Id oId = (Id) o;
            if (Double.doubleToLongBits(STYP)!=Double.doubleToLongBits(oId.STYP)) { return false; }
            return true;
        }
        
        public String toString() {
            return DecaySpectrum.getRadiationName( this.STYP);
        }
    } // end of Id

    /**
     * Creates a new <code>RadiationSpectra</code> instance.
     */
    public RadiationSpectra(double STYP,List spectrums) {
        super( new RadiationSpectra.Id(STYP));
        // Each element must be a Data instance, otherwise a ClassCastException is thrown; the
        // types are not checked against STYP.
        Iterator it = spectrums.iterator();
        while (it.hasNext()) {
            Data data = (Data) it.next();
            addData( data);
        }
    }// RadiationSpectra constructor

}
