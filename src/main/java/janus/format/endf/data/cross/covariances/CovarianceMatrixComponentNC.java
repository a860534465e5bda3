/*
 * Base for NC components; it keeps the owning CovarianceMatrix so a subclass can reach that
 * matrix's axes and origin connection.
 */
package janus.format.endf.data.cross.covariances;

public abstract class CovarianceMatrixComponentNC extends CovarianceMatrixComponent {
    public static final long serialVersionUID = 5350643909130537284L;

    protected CovarianceMatrix parent;

    public void setParent(CovarianceMatrix parent) {
	this.parent = parent;
    }
}
