/*
 * Holds a PART-DET code as a list of detected particles, each either a dictionary particle code or
 * a material identified from a ZSAX code. The two Particle subclasses wrap those values, the
 * constructor checks that every list element is one of them, and accept hands the object to the
 * visitor's PART-DET method.
 */
package janus.format.exfor.data.decay;

import janus.data.dictionaries.codes.ParticleCode;
import janus.database.MaterialId;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class EXFOR_PartDet extends EXFOR_BIBAbstractCodedInformation {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Elements are Particle instances, checked in the constructor; the caller's list is kept as
     * given, not copied.
     */
    private List particlesList;

    /*
     * Particle classes.
     */
    public static abstract class Particle implements Serializable {
        public static final long serialVersionUID = 5350643909130537284L;
    }

    /**
     * Represents a Particle designated by its Dictionary 33 code.
     */
    public static class Dic33Particle extends Particle {
        public static final long serialVersionUID = 5350643909130537284L;
        private ParticleCode particleCode;

        public Dic33Particle(ParticleCode particleCode) {
            super();
            this.particleCode = particleCode;
        }

        public ParticleCode getParticleCode() {
            return particleCode;
        }
    }

    /**
     * Represents a Particle designated by a ZSAX code.
     */
    public static class ZSAXParticle extends Particle {
        public static final long serialVersionUID = 5350643909130537284L;
        private MaterialId materialId;

        public ZSAXParticle(MaterialId materialId) {
            super();
            this.materialId = materialId;
        }

        public MaterialId getMaterialId() {
            return materialId;
        }
    }

    /**
     * Creates a EXFOR_PartDet.
     * 
     * @param exforString
     * @param particlesList
     */
    public EXFOR_PartDet(String exforString, List particlesList) {
        super(exforString);
        // Walks the whole list before storing it, so any element that is not a Particle, such as a
        // bare ParticleCode, makes the constructor throw IllegalArgumentException; an empty list
        // passes.
        Iterator it = particlesList.iterator();
        while (it.hasNext())
            if (!(it.next() instanceof Particle))
                throw new IllegalArgumentException(
                    "particlesList should be a list of Particle");
        this.particlesList = particlesList;
    }

    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        visitor.visitPartDet(this);
    }

    /**
     * Gets the particles list.
     * 
     * @return List of Particle (ZSAXParticle and/or Dic33Particle)
     */
    public List getParticlesList() {
        // Returns the stored list itself, so changes made through it are seen by this object.
        return particlesList;
    }
}
