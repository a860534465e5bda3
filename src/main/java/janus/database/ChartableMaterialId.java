/*
 * Abstract material id carrying an atomic number Z that subclasses read directly.
 */
package janus.database;

public abstract class ChartableMaterialId extends MaterialId {

	static public final long serialVersionUID =  5350643909130537284L ;

	public ChartableMaterialId(int Z) {
		this.Z = Z ;
	}
  
	public int getZ() {
		return Z ;
	}

	protected int Z ;
}
