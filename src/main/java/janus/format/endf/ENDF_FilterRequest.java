/*
 * Records which ENDF sections a reader should keep, as a sorted map from MF number to either a
 * sorted set of MT numbers or null for a whole MF. Callers build the request with addMF and
 * addMFMT, then query it with isMFPresent, isMFMTPresent and the getLast methods, which rely on
 * the map's ordering to report the highest requested numbers. A whole-MF entry absorbs later MT
 * additions for that MF, while addMF after addMFMT widens the MF to all MTs.
 */
package janus.format.endf;

import janus.format.FormatFilterRequest;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ENDF_FilterRequest implements FormatFilterRequest
{
    /**
     * Ascending Integer MF keys, which lets getLastMF read the highest through lastKey; each value
     * is that MF's TreeSet of Integer MTs, or null.
     */
    private TreeMap mfmtsMap = new TreeMap();

    /**
     * Replaces any MT set already stored for this MF, so an earlier addMFMT(3, 1) becomes a
     * request for all of MF 3.
     */
    public void addMF(int mf)
    {
        Integer MF = new Integer(mf);

        // a null MT set means every MT of this MF is requested
        mfmtsMap.put(MF, null);
    }

    public void addMFMT(int mf, int mt)
    {
        Integer MF = new Integer(mf);
        Integer MT = new Integer(mt);
        Set mtSet;

        // An MF already mapped to null is left untouched, since its request already covers this
        // MT.
        if (mfmtsMap.containsKey(MF) == true)
        {
            mtSet = (Set) mfmtsMap.get(MF);
            if (mtSet == null)
            {
                // every MT of this MF is already requested
                return;
            }
        }
        else
        {
            mtSet = new TreeSet();
        }
        mtSet.add(MT);
        // The put is needed for a new set; for an existing set it stores the same reference again.
        mfmtsMap.put(MF, mtSet);
    }

    public int getLastMF()
    {
        // An empty request reports 0 as its last MF.
        if (mfmtsMap.isEmpty() == true)
        {
            return 0;
        }
        else
        {
            return ((Integer) mfmtsMap.lastKey()).intValue();
        }
    }

    public int getLastMT(int MF)
    {
        TreeSet mts;

        if (mfmtsMap.isEmpty() == true)
        {
            return 0;
        }
        else
        {
            mts = (TreeSet) mfmtsMap.get(new Integer(MF));
            // A null here covers both an MF requested whole and an MF never added, and both yield
            // Integer.MAX_VALUE.
            if (mts == null)
            {
                return Integer.MAX_VALUE;
            }
            else
            {
                return ((Integer) mts.last()).intValue();
            }
        }
    }

    public boolean isMFMTPresent (int mf, int mt)
    {
        Integer MF = new Integer(mf);
        Integer MT = new Integer(mt);
        Set mtSet;

        if (mfmtsMap.containsKey(MF) == false)
        {
            return false;
        }
        else
        {
            mtSet = (Set)mfmtsMap.get(MF);
            if (mtSet == null)
            {
                return true;
            }
            else
            {
                // The MF has an explicit set here, so only MTs added through addMFMT match.
                return mtSet.contains(MT);
            }
        }
    }

    public boolean isMFPresent(int mf)
    {
        Integer MF = new Integer(mf);

        // True for a whole-MF entry and for an MF with only some MTs alike.
        if (mfmtsMap.containsKey(MF) == false)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public String toString()
    {
        Integer MF;
        Integer MT;
        Iterator mfIt;
        Iterator mtIt;
        Set mtSet;
        StringBuffer sb = new StringBuffer();

        mfIt = mfmtsMap.keySet().iterator();
        while (mfIt.hasNext())
        {
            MF = (Integer) mfIt.next();
            sb.append("MF=" + MF + " : ");
            mtSet = (Set)mfmtsMap.get(MF);
            if (mtSet == null)
            {
                sb.append("*");
            }
            else
            {
                int idx = 0;
                int[] mts = new int[mtSet.size()];
                mtIt = mtSet.iterator();
                while (mtIt.hasNext())
                {
                    MT = (Integer) mtIt.next();
                    mts[idx++] = MT.intValue();
                }
                // Runs of three or more consecutive MTs print as a range: for MTs 1,2,3,5,6 the
                // inner loop stops at j=2 for i=0, giving "1-3"; for i=3 it reaches j=4, which is
                // not beyond i+1, so 5 and 6 print separately, yielding "1-3 5 6 ".
                for (int i = 0; i < mts.length; i++)
                {
                    sb.append(mts[i]);
                    int j;
                    // Advances j while each next MT is exactly one more than the one before, so
                    // mts[j] ends as the last value of the run starting at mts[i].
                    for (j = i; j + 1 < mts.length && mts[j + 1] == mts[i] + (j + 1 - i); j++);
                    if (j > i + 1)
                    {
                        sb.append("-" + mts[j]);
                        i = j;
                    }
                    sb.append(" ");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
