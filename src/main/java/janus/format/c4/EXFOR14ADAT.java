/*
 * Holds the rows of the EXFOR14A.DAT table in memory, each linking an EXFOR reaction string to
 * integer za, mf, mt and operation-number fields, and looks rows up from either side. Rows are
 * appended in insertion order and duplicates are kept. Both lookups scan every row and drop
 * duplicates from their result, keeping each match where it first appears.
 */
package janus.format.c4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Represents C4 File "EXFOR14A.DAT".  */
public class EXFOR14ADAT
{
   /**
    * One table row, with value equality over all five fields.
    */
   public static class Entry
   {
       private String reaction;
       private int za;
       private int mf;
       private int mt;
       private int operationNumber;

       public Entry(String reaction, int za, int mf, int mt, int operationNumber)
       {
           this.reaction = reaction;
           this.za = za;
           this.mf = mf;
           this.mt = mt;
           this.operationNumber = operationNumber;
       }

       public boolean equals(Object o)
       {
           if (o == this)
           {
               return true;
           }

           if (!(o instanceof Entry))
           {
               return false;
           }

           Entry other = (Entry) o;
           // The reaction must be non-null, since equals and hashCode both dereference it.
           return this.reaction.equals(other.reaction) &&
                   this.za == other.za &&
                   this.mf == other.mf &&
                   this.mt == other.mt &&
                   this.operationNumber == other.operationNumber;
       }

       public int hashCode()
       {
           // Hashing only the reaction is consistent with equals, because equal entries share it;
           // entries that differ only in their numbers fall into the same bucket.
           return reaction.hashCode();
       }

       public int getMf()
       {
           return mf;
       }

       public int getMt()
       {
           return mt;
       }

       public int getOperationNumber()
       {
           return operationNumber;
       }

       public String getReaction()
       {
           return reaction;
       }

       public int getZa()
       {
           return za;
       }

       public String toString()
       {
           return "reaction=" + reaction + ": za=" + za + " mf=" + mf + " mt=" + mt + " op=" + operationNumber;
       }
   }


    private List entries = new ArrayList();

    public void addEntry(String reaction, int za, int mf, int mt, int operationNumber)
    {
        Entry entry = new Entry(reaction, za, mf, mt, operationNumber);
        entries.add(entry);
    }

    /**
     * @param reaction
     * @return the distinct entries for the given EXFOR reaction.
     */
    public List getEntriesForEXFOR(String reaction)
    {
        List result = new ArrayList();

        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            Entry e = (Entry) it.next();
            // List.contains uses Entry.equals, so a row repeated with identical fields is returned
            // once, and a scan over n rows can take up to n squared comparisons; a null argument
            // matches nothing.
            if (e.getReaction().equals(reaction) && !result.contains(e))
            {
                result.add(e);
            }
        }
        return result;
    }

    public List getEntriesForENDF(int za, int mf, int mt, int operationNumber)
    {
        List result = new ArrayList();

        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            Entry e = (Entry) it.next();
            // All four numbers must match exactly; rows with the same numbers but different
            // reaction strings are all returned, because they are not equal.
            if (e.getZa() == za && e.getMf() == mf && e.getMt() == mt && e.getOperationNumber() == operationNumber && !result.contains(e))
            {
                result.add(e);
            }
        }
        return result;
    }
}
