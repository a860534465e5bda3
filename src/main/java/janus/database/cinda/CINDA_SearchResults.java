/*
 * Declares the shared column layout for CINDA search result tables. There are twelve index
 * constants, plus a header array and a class array whose entries sit at those same indexes.
 * CINDA_SearchResult.getValueAt switches on these constants, so the indexes, the header array, the
 * class array and that switch must all change together.
 */
package janus.database.cinda;

import janus.data.StringCode;
import janus.database.MaterialId;
import janus.database.search.SearchResults;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;

public interface CINDA_SearchResults extends SearchResults {
    
    /**
     * The indexes run from 0 to 11 with no gaps and are used directly as positions in
     * columnsHeaders and columnsClasses.
     */
    public static final int COLUMN_MATERIAL = 0;
    public static final int COLUMN_QUANTITY = 1;
    public static final int COLUMN_REACTION = 2;
    public static final int COLUMN_EMIN = 3;
    public static final int COLUMN_EMAX = 4;
    public static final int COLUMN_INSTITUTE = 5;
    public static final int COLUMN_BLOCK = 6;
    public static final int COLUMN_WORK_TYPE = 7;
    public static final int COLUMN_REFERENCE_TYPE = 8;
    public static final int COLUMN_REFERENCE = 9;
    public static final int COLUMN_DATE = 10;
    public static final int COLUMN_AUTHOR_COMMENTS = 11;
    
    /**
     * Header text for each column index; several headers contain a "\n" between their words.
     */
    static final String [] columnsHeaders = {
        "Material"            //0
        ,"Quantity"           //1
        ,"Reaction\nProcess"  //2
        ,"Energy\nMin"        //3
        ,"Energy\nMax"        //4
        ,"Lab"                //5
        ,"Block"              //6
        ,"Work\nType"         //7
        ,"Ref.\nType"         //8
        ,"Ref. Title"         //9
        ,"Ref. Date\n(YYYY/MM)"    //10
        ,"Author\nComments"   //11
    };
    
    /**
     * Declared value class for each column index; entries 3 and 4 both use CINDA_Energy, matching
     * the energyMin and energyMax values that getValueAt returns.
     */
    static final Class [] columnsClasses = {
        MaterialId.class      //0
        ,StringCode.class     //1
        ,String.class         //2    
        ,CINDA_Energy.class   //3
        ,CINDA_Energy.class   //4
        ,StringCode.class     //5
        ,String.class         //6
        ,StringCode.class     //7
        ,StringCode.class     //8
        ,CINDA_Reference.class    //9
        ,CINDA_ReferenceDate.class    //10
        ,String.class    //11
    };
}
