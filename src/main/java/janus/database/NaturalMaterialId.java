/*
 * Identifies the natural element of a given Z. It sorts after class order by Z alone and prints as
 * the element symbol followed by "Nat", or as the name followed by " natural".
 */
package janus.database;

public class NaturalMaterialId extends ChartableMaterialId {

    public static final long serialVersionUID = 5350643909130537284L;

    public NaturalMaterialId(int Z) {
        super(Z);
    }

    public int getType() {
        return NATURAL;
    }

    protected int getClassOrder() {
        return ORDER_NATURAL;
    }

    /**
     * The caller must pass a NaturalMaterialId. The result is the Z difference, so 26 against 8
     * gives 18.
     */
    public int compareToSameClass(MaterialId id) {
        NaturalMaterialId other = (NaturalMaterialId) id;
        if (Z != other.Z)
            return Z - other.Z;
        else
            return 0;
    }

    public int hashCode() {
        // Depends only on Z, so ids with equal Z hash alike.
        return 729 * this.Z;
    }

    public String getLongName() {

        StringBuffer buffer = new StringBuffer();

        String name = getNameFromZ(Z);

        buffer.append(name);

        buffer.append(" natural");

        return buffer.toString();
    }

    private String getSymbol() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSymbolFromZ(Z));
        buffer.append("Nat");
        return buffer.toString();
    }

    public String toShortString() {
        return getSymbol();
    }

    public String toString() {
        return getSymbol();
    }
}
