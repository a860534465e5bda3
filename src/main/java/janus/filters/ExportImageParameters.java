/*
 * Holds image export settings: source and target sizes, an aspect-ratio flag and an affine
 * transform. Turning keepAspectRatio on derives the transform from the two sizes, so both sizes
 * must be set first; later size changes do not update the transform.
 */
package janus.filters;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import org.apache.log4j.Logger;

/**
 * Parameters used to export an image
 * 
 * @see ExportType
 */
public class ExportImageParameters
    extends ExportParameters
{

    /**
    * The unique instance of the logger.
    */
    private static final Logger logger = Logger.getLogger(ExportImageParameters.class);
    private AffineTransform tx;

    private Dimension sourceDimension;
    private Dimension targetDimension;

    private boolean keepAspectRatio;

    public Dimension getTargetDimension() {
        return targetDimension;
    }

    public Dimension getSourceDimension() {
        return sourceDimension;
    }

    public void setTargetDimension(Dimension targetDimension) {
        this.targetDimension = targetDimension;
    }

    public void setSourceDimension(Dimension sourceDimension) {
        this.sourceDimension = sourceDimension;
    }

    public AffineTransform getTransform() {
        return tx;
    }

    public void setTransform(AffineTransform tx) {
        this.tx = tx;
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
        if (keepAspectRatio)
            setTransform();
    }

    /**
     * Scales uniformly by the tighter of the two ratios and centers the result along the other
     * axis; because translate is applied before scale, the offset is in target units.
     */
    private void setTransform() {
        // on a targetDimension et sourceDimension
        double widthRatio = targetDimension.getWidth() / sourceDimension.getWidth();
        double heightRatio = targetDimension.getHeight() / sourceDimension.getHeight();

        double targetAspectRatio = targetDimension.getWidth() / targetDimension.getHeight();
        double sourceAspectRatio = sourceDimension.getWidth() / sourceDimension.getHeight();

        // Example: source 200x100 (ratio 2) into target 300x300 (ratio 1) takes this branch; scale
        // 1.5 gives 300x150, shifted down by (300-150)/2 = 75.
        if (targetAspectRatio <= sourceAspectRatio) {
            // on traite en priorite la largeur en premier
            tx = new AffineTransform();
            tx.translate(0, (targetDimension.getHeight() - (targetDimension.getWidth() / sourceAspectRatio)) / 2);
            tx.scale(widthRatio, widthRatio);
        }
        else if (targetAspectRatio > sourceAspectRatio) {
            // on traite en priorite la hauteur en premier
            tx = new AffineTransform();
            // Example: source 100x200 into target 300x300; scale 1.5 gives 150x300, shifted right
            // by (300-150)/2 = 75.
            tx.translate((targetDimension.getWidth() - (targetDimension.getHeight() * sourceAspectRatio)) / 2, 0);
            tx.scale(heightRatio, heightRatio);
        }

        logger.debug("matrix: " + tx);
    }
}
