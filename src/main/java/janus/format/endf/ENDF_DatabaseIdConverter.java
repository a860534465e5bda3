/*
 * Maps between the database's identifiers and ENDF's numeric codes, in both directions, as static
 * methods with no shared state. Incident data types map to NSUB codes. Category and data-block
 * pairs map to sets of MF/MT section numbers. Material ids map to ZA numbers. The two small value
 * classes carry the pairs and define equals and hashCode so that the HashSet-based converters
 * collapse duplicates. determineZAProduct adds the incident particle's ZA from
 * getZAIncidentParticle to the target ZA, then subtracts a per-MT offset from its lookup tables.
 */
package janus.format.endf;

import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.endf.ReactionId;
import janus.database.endf.ThermalScatteringMATs;
import janus.debug.Assertion;
import janus.format.endf.problems.ENDF_Exception;

import java.util.HashSet;
import java.util.Set;

/**
 * Convert database ids into ENDF parameters.
 * Convert ENDF parameters into database ids.
 *     * MF/MT select ENDF sections :
 *        MF(int) --> categoryId(CategoryId categoryId)
 *        MT(int) --> dataBlockId(DataBlockId dataBlockId)
 *     * materialId <--> ZA(int)
 */
public class ENDF_DatabaseIdConverter {
    /**
     * Immutable MF/MT pair used as a set element and array entry by CategoryIdDatablockId2MfMt.
     */
    public static class MfMt {
        private int mf;
        private int mt;

        public MfMt(int mf, int mt) {
            this.mf = mf;
            this.mt = mt;
        }

        public int getMf() {
            return mf;
        }

        public int getMt() {
            return mt;
        }

        /**
         * Two pairs are equal only when both MF and MT match; any non-MfMt argument, including
         * null, gives false.
         */
        public boolean equals(Object o) {
            if (!(o instanceof MfMt))
                return false;
            MfMt other = (MfMt) o;
            return (this.mf == other.mf) && (this.mt == other.mt);
        }

        /**
         * Combines both numbers so that, for example, (3, 102) hashes to 47*3+102 = 243; equal
         * pairs always get equal hashes.
         */
        public int hashCode() {
            return 47 * mf + mt;
        }
    }

    /**
     * Pairs a category with a data block; MfMt2CategoryIdDatablockId returns these, one per
     * category a section feeds.
     */
    public static class CategoryIdDatablockId {
        private CategoryId categoryId;
        private DataBlockId datablockId;

        public CategoryIdDatablockId(CategoryId categoryId, DataBlockId datablockId) {
            this.categoryId = categoryId;
            this.datablockId = datablockId;
        }

        public CategoryId getCategoryId() {
            return categoryId;
        }

        public DataBlockId getDatablockId() {
            return datablockId;
        }

        public boolean equals(Object o) {
            if (!(o instanceof CategoryIdDatablockId))
                return false;
            CategoryIdDatablockId other = (CategoryIdDatablockId) o;
            // Calls equals on this object's fields, so both fields must be non-null for the
            // comparison to run.
            return categoryId.equals(other.categoryId) && datablockId.equals(other.datablockId);
        }

        public int hashCode() {
            return 47 * categoryId.hashCode() + datablockId.hashCode();
        }
    }

    /**
     * Returns the NSUB corresponding to a datatypeId
     *
     * @return the NSUB of the datatypeId. A zero length array if
     *         the datatypeId has no associated NSUB.
     */
    public static int[] DatatypeId2NSUB(DataTypeId datatypeId) {
        // Each incident type maps to a fixed list of NSUB codes, with the lower code first.
        // NSUB2DatatypeId below maps every listed code back to the same type.
        if (datatypeId.equals(DataTypeId.RADIO)) return new int[] { 4, 5 };
        if (datatypeId.equals(DataTypeId.INTER_NEUTRON)) return new int[] { 10, 11, 12 };
        if (datatypeId.equals(DataTypeId.INTER_PROTON)) return new int[] { 10010, 10011 };
        if (datatypeId.equals(DataTypeId.INTER_ALPHA)) return new int[] { 20040, 20041 };
        if (datatypeId.equals(DataTypeId.INTER_DEUTERON)) return new int[] { 10020, 10021 };
        if (datatypeId.equals(DataTypeId.INTER_GAMMA)) return new int[] { 0, 1 };
        if (datatypeId.equals(DataTypeId.INTER_HE3)) return new int[] { 20030, 20031 };
        if (datatypeId.equals(DataTypeId.INTER_TRITON)) return new int[] { 10030, 10031 };

        if (datatypeId.equals(DataTypeId.INTER_ELECTRON)) return new int[] { 113 }; //electron
        // Any other type, for example one made by NSUB2DatatypeId's default branch, gets an empty
        // array rather than an exception.
        return new int[0];
    }

    /**
     * Returns only the first code of each DatatypeId2NSUB list. RADIO, INTER_ELECTRON and any
     * other type give -1.
     */
    public static int DatatypeId2NSUBCovariances(DataTypeId datatypeId) {
        if (datatypeId.equals(DataTypeId.INTER_NEUTRON)) return 10;
        if (datatypeId.equals(DataTypeId.INTER_PROTON)) return 10010;
        if (datatypeId.equals(DataTypeId.INTER_ALPHA)) return 20040;
        if (datatypeId.equals(DataTypeId.INTER_DEUTERON)) return 10020;
        if (datatypeId.equals(DataTypeId.INTER_GAMMA)) return 0;
        if (datatypeId.equals(DataTypeId.INTER_HE3)) return 20030;
        if (datatypeId.equals(DataTypeId.INTER_TRITON)) return 10030;
        return -1;
    }

    /**
     * Inverse of DatatypeId2NSUB: each known code, for example 10011, returns its type
     * (INTER_PROTON).
     */
    public static DataTypeId NSUB2DatatypeId(int nsub) {
        switch (nsub) {
            case 4:
            case 5:
                return DataTypeId.RADIO;
            case 10:
            case 11:
            case 12:
                return DataTypeId.INTER_NEUTRON;
            case 10010:
            case 10011:
                return DataTypeId.INTER_PROTON;
            case 20040:
            case 20041:
                return DataTypeId.INTER_ALPHA;
            case 10020:
            case 10021:
                return DataTypeId.INTER_DEUTERON;
            case 0:
            case 1:
                return DataTypeId.INTER_GAMMA;
            case 20030:
            case 20031:
                return DataTypeId.INTER_HE3;
            case 10030:
            case 10031:
                return DataTypeId.INTER_TRITON;
            case 113:
                return DataTypeId.INTER_ELECTRON;

            default:
                // An unknown code does not throw. It yields a DataTypeId whose labels all read
                // "NSUB=" plus the code, so 777 gives "NSUB=777".
                return DataTypeId.getInstance("NSUB=" + nsub, "NSUB=" + nsub, "NSUB=" + nsub, 999);
        }
    }

    /**
     * Convert a categoryId/datablockId into a set of MF/MT.
     */
    public static MfMt[] CategoryIdDatablockId2MfMt(CategoryId categoryId, DataBlockId datablockId) throws ENDF_Exception {
        // Uses a raw HashSet, so the order of the returned array is unspecified; MfMt.equals keeps
        // each pair once.
        Set result = new HashSet();

        // For material-wide blocks the MF/MT depend only on the block, and categoryId is not
        // consulted.
        if (datablockId instanceof MaterialDatablockId) {
            if (datablockId.equals(MaterialDatablockId.GENERAL_INFORMATION)) {
                result.add(new MfMt(1, 451));
            } else if (datablockId.equals(MaterialDatablockId.DECAY)) {
                result.add(new MfMt(8, 457));
            } else if (datablockId.equals(MaterialDatablockId.FISSION_YIELDS)) {
                result.add(new MfMt(8, 454));
                result.add(new MfMt(8, 459));
            } else
            if (datablockId.equals(MaterialDatablockId.RESONANCES)) {
                result.add(new MfMt(2, 151));
            } else {
                // Any MaterialDatablockId not listed above is rejected.
                throw new ENDF_Exception("Unexpected MaterialDatablockId", datablockId.toShortString());
            }
        } else if (datablockId instanceof ReactionId) {
            ReactionId reactionId = (ReactionId) datablockId;
            int mt = reactionId.getMT();
            // Reaction blocks take the MT from the ReactionId, and the category chooses which MFs
            // carry it.
            if (categoryId.equals(CategoryId.CROSS)) {
                // These four MTs live in MF 1 rather than MF 3, so CROSS with MT 452 yields only
                // (1, 452).
                if (mt == 452 || mt == 455 || mt == 456 || mt == 458) {
                    result.add(new MfMt(1, mt));
                } else {
                    // Every other cross-section MT fans out to six MFs, for example MT 102 gives
                    // (3,102), (9,102), (10,102), (12,102), (13,102) and (33,102).
                    result.add(new MfMt(3, mt));
                    result.add(new MfMt(9, mt));
                    result.add(new MfMt(10, mt));
                    result.add(new MfMt(12, mt));
                    result.add(new MfMt(13, mt));
                    result.add(new MfMt(33, mt));
                }
            } else if (categoryId.equals(CategoryId.ANGULAR)) {
                result.add(new MfMt(4, mt));
                result.add(new MfMt(14, mt));
            } else if (categoryId.equals(CategoryId.ENERGETIC)) {
                result.add(new MfMt(5, mt));
                result.add(new MfMt(15, mt));
            } else if (categoryId.equals(CategoryId.ENERGYANGLE)) {
                result.add(new MfMt(6, mt));
            } else {
                // Categories outside the four handled ones, for example FISSION with a ReactionId,
                // throw with the MT as detail.
                throw new ENDF_Exception("Unexpected MT", mt);
            }
        } else {
            throw new ENDF_Exception("Unexpected DatablockId class", datablockId.getClass().toString());
        }

        // Copies the set into a typed array; the zero-length argument only supplies the element
        // type.
        return (MfMt[]) result.toArray(new MfMt[0]);
    }

    /**
     * Convert a set of MF/MT into a set of categoryId/datablockId.
     */
    public static CategoryIdDatablockId[] MfMt2CategoryIdDatablockId(int mf, int mt) throws ENDF_Exception {
        // Inverse of CategoryIdDatablockId2MfMt. The set may hold several pairs, but only MF 1 MT
        // 451 produces more than one.
        Set result = new HashSet();

        switch (mf) {
            case 1:
                switch (mt) {
                    // The general-information section is attached to six categories, so the result
                    // holds six pairs.
                    case 451:
                        result.add(new CategoryIdDatablockId(CategoryId.CROSS, MaterialDatablockId.GENERAL_INFORMATION));
                        result.add(new CategoryIdDatablockId(CategoryId.ANGULAR, MaterialDatablockId.GENERAL_INFORMATION));
                        result.add(new CategoryIdDatablockId(CategoryId.ENERGETIC, MaterialDatablockId.GENERAL_INFORMATION));
                        result.add(new CategoryIdDatablockId(CategoryId.ENERGYANGLE, MaterialDatablockId.GENERAL_INFORMATION));
                        result.add(new CategoryIdDatablockId(CategoryId.DECAY, MaterialDatablockId.GENERAL_INFORMATION));
                        result.add(new CategoryIdDatablockId(CategoryId.FISSION, MaterialDatablockId.GENERAL_INFORMATION));
                        break;

                    case 452:
                    case 455:
                    case 456:
                    case 458:
                        result.add(new CategoryIdDatablockId(CategoryId.CROSS, new ReactionId(mt)));
                        break;

                    // Any other MF 1 section, as for any MF not in the outer switch, is rejected
                    // rather than ignored.
                    default:
                        throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
                }
                break;

            case 2:
                switch (mt) {
                    case 151:
                        result.add(new CategoryIdDatablockId(CategoryId.CROSS, MaterialDatablockId.RESONANCES));
                        break;
                    default:
                        throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
                }
                break;

            // All six MFs that CategoryIdDatablockId2MfMt emits for a cross-section MT collapse
            // back to CROSS with that MT.
            case 3:
            case 9:
            case 10:
            case 12:
            case 13:
            case 33:
                result.add(new CategoryIdDatablockId(CategoryId.CROSS, new ReactionId(mt)));
                break;

            case 4:
            case 14:
                result.add(new CategoryIdDatablockId(CategoryId.ANGULAR, new ReactionId(mt)));
                break;

            case 5:
            case 15:
                result.add(new CategoryIdDatablockId(CategoryId.ENERGETIC, new ReactionId(mt)));
                break;

            case 6:
                result.add(new CategoryIdDatablockId(CategoryId.ENERGYANGLE, new ReactionId(mt)));
                break;

            case 8:
                switch (mt) {
                    case 454:
                    case 459:
                        // Both MT 454 and MT 459 map to the same pair, so each gives a one-element
                        // result.
                        result.add(new CategoryIdDatablockId(CategoryId.FISSION, MaterialDatablockId.FISSION_YIELDS));
                        break;
                    case 457:
                        result.add(new CategoryIdDatablockId(CategoryId.DECAY, MaterialDatablockId.DECAY));
                        break;
                    default:
                        throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
                }
                break;
            default:
                // Unlisted MFs, including 7, fail here. Callers get an exception rather than an
                // empty array.
                throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
        }

        return (CategoryIdDatablockId[]) result.toArray(new CategoryIdDatablockId[0]);
    }

    /**
     * Converts a materialId to an ENDF ZA.
     *
     * It handles NaturalMaterialId, IsotopeMaterialId and all known CompoundMaterialId.
     *
     * @return the ENDF ZA
     *
     * @throws ENDF_Exception if conversion is impossible
     */
    public static int MaterialId2ZA(MaterialId id) throws ENDF_Exception {
        // Dispatches on the id's type code and casts to the matching subclass, so the type code
        // and the runtime class must agree.
        switch (id.getType()) {
            case MaterialId.NATURAL:
                NaturalMaterialId natId = (NaturalMaterialId) id;
                // A natural element has A = 0, so Z = 26 gives 26000.
                return 1000 * natId.getZ();
            case MaterialId.ISOTOPIC:
                IsotopeMaterialId isoId = (IsotopeMaterialId) id;
                // Z times 1000 plus whatever getA returns.
                return 1000 * isoId.getZ() + isoId.getA();
            case MaterialId.COMPOUND:
                CompoundMaterialId compId = (CompoundMaterialId) id;
                // Compounds are looked up in the thermal-scattering table; a MAT of 1 gives ZA
                // 101, and a non-positive result throws.
                int mat = ThermalScatteringMATs.compoundMaterialIdToMat(compId);
                if (mat > 0)
                    return 100 + mat;
                throw new ENDF_Exception("Can't convert materialId to ZA", id.toShortString());
            default:
                throw new ENDF_Exception("Can't convert materialId to ZA", id.toShortString());
        }
    }

    /**
     * Converts a ZA to an ENDF materialId.
     *
     * It handles all known CompoundMaterialId (ZA below 1000, except 1).
     *
     * @param ZA the ENDF ZA
     * @param IS the ENDF isomerState
     *
     * @return the materialId
     *
     * @throws ENDF_Exception if conversion is impossible
     */
    public static ChartableMaterialId ZA2MaterialId(int ZA, int IS) throws ENDF_Exception {
        // ZA values below 1000 are treated as compound codes, except 1. ZA 1 falls through to Z =
        // 0, A = 1.
        if ((ZA < 1000) && (ZA != 1)) {
            // Reverses MaterialId2ZA's 100 + mat, so ZA 101 gives MAT 1.
            int MAT = ZA % 1000 - 100;
            CompoundMaterialId compoundMaterialId = ThermalScatteringMATs.matToCompoundMaterialId(MAT);
            if (compoundMaterialId != null) {
                return compoundMaterialId;
            }
            throw new ENDF_Exception("Unknown ENDF compound : MAT=" + MAT);
        }
        // Splits the ZA into its parts, for example 26056 into Z = 26 and A = 56.
        int Z = ZA / 1000;
        int A = ZA % 1000;

        return ZA2MaterialId(Z, A, IS);
    }

    /**
     * Converts a Z, A and isomer state to an ENDF materialId.
     *
     * @param Z the ENDF Z
     * @param A the ENDF A
     * @param IS the ENDF isomerState
     *
     * @return the materialId
     */
    public static ChartableMaterialId ZA2MaterialId(int Z, int A, int IS) {
        // Isotope or natural; compounds are handled by the caller
        boolean natural = (A == 0);
        // A = 0 means a natural element, so ZA 26000 becomes NaturalMaterialId(26).
        if (natural) {
            return new NaturalMaterialId(Z);
        }
        // The second argument is A minus Z, so Z = 26 with A = 56 passes 30.
        return new IsotopeMaterialId(Z, A - Z, IS);
    }

    /**
     * Determine The ZAProduct from a ZATarget, a DataTypeId and a MT
     *
     * @param ZATarget the ENDF ZA of the target
     *
     * @return the ENDF ZA of the product
     *
     * @throws ENDF_Exception if conversion is impossible
     */
    public static int determineZAProduct(
        int ZATarget, DataTypeId datatypeId, int MT
    ) throws ENDF_Exception {
        // Compound nucleus ZA is the target plus the incident particle. A neutron adds 1, so
        // target 26056 gives 26057.
        int ZAC = ZATarget + getZAIncidentParticle(datatypeId);
        // MTmin[i], MTmax[i] and ZAdiff[i] form one inclusive range and its offset; for example
        // index 18 covers MT 50 to 91 with offset 1.
        int[] MTmin = {
            4, 16, 17, 22, 23, 24, 25, 28, 29, 30,
            32, 33, 34, 35, 36, 37, 41, 42, 50, 103,
            104, 105, 106, 107, 108, 109, 111, 112, 113, 114,
            115, 116, 600, 650, 700, 750, 800,

            2, 4, 102, 44, 45,
            117,
            11, 875,
            201, 203, 204, 205, 206, 207

        };
        int[] MTmax = {
            4, 16, 17, 22, 23, 24, 25, 28, 29,
            30, 32, 33, 34, 35, 36, 37, 41, 42, 91,
            103, 104, 105, 106, 107, 108, 109, 111, 112, 113,
            114, 115, 116, 649, 699, 749, 799, 849,

            2, 4, 102, 44, 45,
            117,
            11, 891,
            201, 203, 204, 205, 206, 207
        };
        // Offsets subtracted from the compound ZA. The entry for MT 16 is 2, so neutron on 26056
        // gives 26057 - 2 = 26055.
        int[] ZAdiff = {
            1, 2, 3,
            2005, 6013, 2006, 2007, 1002, 4009, 4010, 1003, 1004, 2004,
            5011, 5012, 4, 1003, 1004, 1, 1001, 1002, 1003, 2003,
            2004, 4008, 6012, 2002, 3005, 5011, 5010, 2003, 2004, 1001,
            1002, 1003, 2003, 2004,
            0, 1,
            0, 2003,
            3006, 3006, 1004, 2, 1, 1001, 1002, 1003, 2003, 2004
        };

        // The three tables are read in parallel by index, so their lengths must stay equal when
        // entries are added.
        Assertion.verify(MTmin.length == MTmax.length, "Problem in tables");
        Assertion.verify(MTmin.length == ZAdiff.length, "Problem in tables");

        // The first range containing MT wins. MT 4 appears twice, and only its first entry is
        // used; MT 51 on 26057 gives 26056.
        for (int i = 0; i < MTmin.length; i++) {
            if ((MTmin[i] <= MT) && (MT <= MTmax[i])) return ZAC - ZAdiff[i];
        }

        // MTs covered by no range, for example 1 or 3, throw instead of returning a guess.
        throw new ENDF_Exception("Can't determine residual nucleus for MT", MT);
    }

    /**
     * Compute the ZA of a DataTypeId
     *
     * @param id
     * @return the ZA
     * @throws ENDF_Exception if ZA can't be determined for the DataTypeId
     */
    public static int getZAIncidentParticle(DataTypeId id) throws ENDF_Exception {
        // Only the seven particle types below have a ZA; electrons and RADIO throw.
        int Z, N;
        if (id.equals(DataTypeId.INTER_ALPHA)) {
            Z = 2;
            N = 2;
        } else if (id.equals(DataTypeId.INTER_DEUTERON)) {
            Z = 1;
            N = 1;
        } else if (id.equals(DataTypeId.INTER_HE3)) {
            Z = 2;
            N = 1;
        } else if (id.equals(DataTypeId.INTER_NEUTRON)) {
            Z = 0;
            N = 1;
        } else if (id.equals(DataTypeId.INTER_PROTON)) {
            Z = 1;
            N = 0;
        } else if (id.equals(DataTypeId.INTER_TRITON)) {
            Z = 1;
            N = 2;
        } else if (id.equals(DataTypeId.INTER_GAMMA)) {
            Z = 0;
            N = 0;
        } else {
            throw new ENDF_Exception("Can't determine ZA incident particle for datatypeId",
                id.toShortString());
        }

        // ZA is 1000*Z plus the mass number Z+N, so an alpha gives 2004, a proton 1001, a neutron
        // 1 and a gamma 0.
        return 1000 * Z + (Z + N);
    }
}
