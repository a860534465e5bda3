/*
 * Lists and loads the EXFOR data held in one datablock of the local database. A datablock is
 * picked by an SF3/SF4 pair and sits under a material, category, dataset and datatype, whose SQL
 * conditions are combined to find its data. getDataIdTreeNodes runs the SQL queries once and
 * caches one tree node per data id, and the id-based lookups build on that cache. getData finds
 * the stored file location of subentry 001 and of the requested subentry, parses both through
 * EXFOR_SubentryFilter into an FFOReceiver, and caches the result in the inherited datas map.
 */
package janus.database.local.exfor;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.data.dictionaries.codes.DicDataHeadingCodes;
import janus.data.dictionaries.codes.DicDataUnitCodes;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.exfor.EXFORDatablockId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.EXFOR_Refs;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataIdEx;
import janus.format.exfor.data.EXFOR_DataPartId;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.filters.EXFOR_InputStream;
import janus.format.exfor.filters.EXFOR_SubentryFilter;
import janus.format.packed.exfor.PackedEXFORPath;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

public class EXFORDatablock extends DataBlock {
  /**
   * Set in the static block at the end of the class; used only to log a failed stream close in
   * parseSubsection.
   */
  private static final Logger logger;
  /**
   * Taken from the parent material; every SQL query and every opened file stream goes through it.
   */
  private LocalConnection connection;
  /**
   * Taken from the parent material; resolves heading and unit codes, is given to the filter
   * context, and is exposed by FFOReceiver.
   */
  private ArcDicProvider dicProvider;
  /**
   * Null until the first call to getDataIdTreeNodes, which fills it; after that the array is
   * returned as it is and never rebuilt.
   */
  private DataIdTreeNode[] dataIdsTreeNodes;

  /**
   * Reads the connection and dictionary provider from the parent once, here, so the parent must
   * already hold them.
   */
  public EXFORDatablock(EXFORMaterial parent, EXFORDatablockId id) {
    super(id);
    setParent(parent);
    this.connection = parent.getConnection();
    this.dicProvider = parent.dicProvider;
  }

  private EXFORDatablockId getEXFORDatablockId() {
    return (EXFORDatablockId)this.id;
  }

  private EXFORMaterial getEXFORMaterial() {
    return (EXFORMaterial)this.parent;
  }

  String buildDatablockCondition() throws BaseException {
    return buildDatablockCondition(getEXFORDatablockId());
  }
  
  /**
   * Builds an SQL fragment with no placeholders: SF3 "A" and SF4 "B" give SF3='A' and SF4='B',
   * while a null SF4 gives SF3='A' and SF4 is null, because comparing with = null matches no row
   * in SQL.
   */
  static String buildDatablockCondition(EXFORDatablockId datablockId) throws EXFORBaseException {
    String sf3 = datablockId.getSF3();
    String sf4 = datablockId.getSF4();
    StringBuffer sb = new StringBuffer();
    sb.append("SF3='");
    sb.append(sf3);
    sb.append("' and ");
    if(sf4==null)
      sb.append("SF4 is null");
    else {
      sb.append("SF4='");
      sb.append(sf4);
      sb.append("'");
    }
    return sb.toString();
  }
  
  /**
   * Rows come from subentry 1 and the given subentry, sorted by AUTHOR_INDEX; the first row's name
   * is the result, and a second row adds "+", so authors "A" then "B" give "A+". Returns null when
   * there are no rows.
   */
  private String getFirstAuthor(String accessionNumber, int subaccessionNumber) throws BaseException {
    StringBuffer sbResult=new StringBuffer();
    StringBuffer sbSql=new StringBuffer();

    sbSql.append("SELECT AUTHOR_INDEX, AUTHOR ");
    sbSql.append("FROM EXFOR_AUTHORS, EXFOR_PTRS ");
    sbSql.append("WHERE EXFOR_AUTHORS.PTR_KEY=EXFOR_PTRS.PTR_KEY");
    sbSql.append(" AND ACC=? ");
    // The subentry number is an int, so it is written into the SQL; IN (1,n) merges the common
    // subentry 001 with subentry n.
    sbSql.append(" AND SUBACC IN (1,"+subaccessionNumber+") ");
    sbSql.append("ORDER BY AUTHOR_INDEX");

    PreparedStatement pst=null;
    ResultSet rs=null;
    int i;
    try {
      pst=connection.prepareStatement(sbSql.toString());
      pst.setString(1, accessionNumber);
      rs=pst.executeQuery();
      if(rs.next()) {
        i=1;
        // AUTHOR_INDEX is read only to move past the column; its value is not used.
        rs.getInt(i++);
        String author=rs.getString(i++);
        sbResult.append(author);
      }
      // A second row means more than one author; when the first next() was false this one is false
      // too, so an empty result stays empty.
      if(rs.next())
        sbResult.append("+");
      // Closing and setting to null here keeps the finally block from closing the objects a second
      // time.
      rs.close();rs=null;
      pst.close();pst=null;
    }
    catch(SQLException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    }
    finally {
      if(rs!=null)
        try {
          rs.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
      if(pst!=null)
        try {
          pst.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
    }
    // An empty buffer means no author row was found, reported as null.
    return (sbResult.length()>0)?(sbResult.toString()):null;
  }
  
  /**
   * Keeps the smallest REFERENCE_DATE_YEAR over every reference row of subentry 1 and the given
   * subentry: years 1985 then 1979 give 1979. Returns null when no row matches.
   */
  private Integer getFirstReferenceYear(String accessionNumber, int subaccessionNumber) throws BaseException {
    Integer result=null;
    StringBuffer sbSql=new StringBuffer();

    // The first two columns are read only to reach the third.
    sbSql.append("SELECT INFO_LINE_INDEX, COMPONENT, REFERENCE_DATE_YEAR ");
    sbSql.append("FROM EXFOR_REFERENCES, EXFOR_PTRS ");
    sbSql.append("WHERE EXFOR_REFERENCES.PTR_KEY=EXFOR_PTRS.PTR_KEY");
    sbSql.append(" AND ACC=? ");
    sbSql.append(" AND SUBACC IN (1,"+subaccessionNumber+")");

    PreparedStatement pst=null;
    ResultSet rs=null;
    int i;
    try {
      pst=connection.prepareStatement(sbSql.toString());
      pst.setString(1, accessionNumber);
      rs=pst.executeQuery();
      while(rs.next()) {
        i=1;
        rs.getInt(i++);
        rs.getInt(i++);
        int referenceYear=rs.getInt(i++);
        result=(result==null)?new Integer(referenceYear):new Integer(Math.min(result.intValue(), referenceYear));
      }
      rs.close();rs=null;
      pst.close();pst=null;
    }
    catch(SQLException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    }
    finally {
      if(rs!=null)
        try {
          rs.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
      if(pst!=null)
        try {
          pst.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
    }
    return result;
  }

  /**
   * Reads the column headings and units of subentry 1 and the given subentry from EXFOR_COLUMNS
   * into three lists: section C of subentry 1, section C of the subentry, and section D of the
   * subentry. Any other section letter, or section D in subentry 1, raises an exception. The
   * columns hold empty value arrays, so only headings and units are loaded here.
   */
  private EXFOR_DataVariables getDataVariables(String accessionNumber, int subaccessionNumber, Character pointer) throws BaseException {
    List columnsCommonOO1 = new ArrayList();
    List columnsCommon = new ArrayList();
    List columnsData = new ArrayList();

    StringBuffer sbSql=new StringBuffer();

    sbSql.append("SELECT SUBACC, SECTION, HEADING, PTR, UNIT FROM EXFOR_COLUMNS ");
    sbSql.append("WHERE ACC=?");
    sbSql.append(" AND SUBACC IN (1,"+subaccessionNumber+")");
    // With no pointer only columns without a pointer match; with a pointer, columns without a
    // pointer and those with that pointer both match.
    if(pointer!=null)
      sbSql.append(" AND (PTR IS NULL OR PTR=?)");
    else
      sbSql.append(" AND PTR IS NULL");

    PreparedStatement pst=null;
    ResultSet rs=null;
    int i;
    try {
      pst=connection.prepareStatement(sbSql.toString());
      pst.setString(1, accessionNumber);
      // The second parameter is bound only when the PTR=? placeholder was added above.
      if(pointer!=null)
        pst.setString(2, pointer.toString());
      rs=pst.executeQuery();
      // Both dictionaries are fetched once, before the row loop.
      DicDataHeadingCodes dicHeadings=dicProvider.getDataHeadingCodes();
      DicDataUnitCodes dicUnits=dicProvider.getDataUnitCodes();

      while(rs.next()) {
        i=1;
        int subacc=rs.getInt(i++);
        String sectionLetter=rs.getString(i++);
        String headingStr=rs.getString(i++);
        String columnPtrStr=rs.getString(i++);
        Character columnPointer;
        // wasNull must be called right after reading PTR, since it reports on the last column
        // read.
        if(rs.wasNull())
          columnPointer=null;
        else
          columnPointer=new Character(columnPtrStr.charAt(0));
        String unitStr=rs.getString(i++);

        DataHeadingCode heading=dicHeadings.getDataHeadingCode(headingStr);
        DataUnitCode unit=dicUnits.getDataUnitCode(unitStr);
        EXFOR_DataColumn column=new EXFOR_DataColumn(heading, pointer, unit, new BigDecimal[0]);
        // Subentry 1 may only hold common (C) columns.
        if(subacc==1) {
          if(sectionLetter.equalsIgnoreCase("C"))
            columnsCommonOO1.add(column);
          else if(sectionLetter.equalsIgnoreCase("D"))
            throw new janus.database.local.exfor.EXFORBaseException(
                "Unexpected entry in EXFOR_COLUMNS : subacc=1 and sectionLetter=["+sectionLetter+"]");
          else
            throw new janus.database.local.exfor.EXFORBaseException(
                "Unexpected entry in EXFOR_COLUMNS : sectionLetter=["+sectionLetter+"]");
        } else {
          if(sectionLetter.equalsIgnoreCase("C"))
            columnsCommon.add(column);
          else if(sectionLetter.equalsIgnoreCase("D"))
            columnsData.add(column);
          else
            throw new janus.database.local.exfor.EXFORBaseException(
                "Unexpected entry in EXFOR_COLUMNS : sectionLetter=["+sectionLetter+"]");
        }
      }
      rs.close();rs=null;
      pst.close();pst=null;
    }
    catch(SQLException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    }
    finally {
      if(rs!=null)
        try {
          rs.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
      if(pst!=null)
        try {
          pst.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
    }

    EXFOR_DataVariables result;
    result=new EXFOR_DataVariables(columnsCommonOO1, columnsCommon, columnsData);
    return result;
  }
    
  /**
   * When there are no independent heading groups the node is a leaf; otherwise it gets one child
   * per dependent heading group, each keyed by an EXFOR_DataPartId.
   */
  private DataIdTreeNode buildDataIdTreeNode(EXFOR_DataId dataId, EXFOR_DataVariables variables) {
    DataIdTreeNode result;
    if(variables.getGroupsIndependant().isEmpty()) {
      result=new DataIdTreeNode(dataId);
    } else {
      List headingGroups = variables.getGroupsDependant();
      // The array is sized to the group count and filled in the list's order.
      DataIdTreeNode[] childrens = new DataIdTreeNode[headingGroups.size()];
      int i=0;
      for(Iterator it=headingGroups.iterator();it.hasNext();) {
        EXFOR_DataVariables.HeadingsGroup g = (EXFOR_DataVariables.HeadingsGroup)it.next();
        childrens[i++] = new DataIdTreeNode(new EXFOR_DataPartId(g));
      }
      result = new DataIdTreeNode(dataId,childrens);
    }
    return result;
  }
  
  /**
   * Builds the cache on the first call with one query that joins dic_213, dic_236, exfor_reactions
   * and exfor_ptrs to find each accession, subentry and pointer whose reaction meets the category,
   * datatype, material and datablock conditions. A row for subentry 1 is expanded into the later
   * subentries that share its pointer.
   */
  public DataIdTreeNode[] getDataIdTreeNodes() throws BaseException {

    if(this.dataIdsTreeNodes==null) {
      List dataIdsTreeNodesList=new ArrayList();
      StringBuffer sbSql=new StringBuffer();
      // Columns are read by position in this order; the p column is read and ignored.
      sbSql.append("SELECT ptr.ptr_key p, ptr.acc a, ptr.subacc s, ptr.ptr, nb_pts, \n");
      sbSql.append("exfor_authors_001.author first_author_001, \n");
      sbSql.append("exfor_authors_subacc.author first_author, \n");
      // Counts author rows with author_index 1 across subentry 1 and this subentry; a count above
      // zero means a second author exists.
      sbSql.append("(SELECT COUNT(*) FROM exfor_authors, exfor_ptrs \n");
      sbSql.append("	WHERE exfor_authors.ptr_key=exfor_ptrs.ptr_key \n"); 
      sbSql.append("		AND acc=ptr.acc \n"); 
      sbSql.append("		AND subacc IN (1,ptr.subacc) \n"); 
      sbSql.append("      AND author_index = 1) more_than_one_author, \n");
      // Earliest reference year across subentry 1 and this subentry; NULL when no reference row
      // exists.
      sbSql.append("(SELECT MIN(reference_date_year) FROM exfor_references, exfor_ptrs \n");
      sbSql.append("	WHERE exfor_references.ptr_key=exfor_ptrs.ptr_key \n"); 
      sbSql.append("		AND acc=ptr.acc \n"); 
      sbSql.append("		AND subacc IN (1,ptr.subacc)) first_ref_year \n");

      sbSql.append("FROM dic_213 \n");
      sbSql.append("  INNER JOIN dic_236 ON dic_213.reaction_type = dic_236.reaction_type \n");
      sbSql.append("  INNER JOIN exfor_reactions ON dic_236.quantity = exfor_reactions.quantity \n");
      sbSql.append("  INNER JOIN exfor_ptrs ptr ON exfor_reactions.ptr_key = ptr.ptr_key \n");
      // An inner join to the subentry 1 pointer row of the same accession, so rows whose accession
      // has no subentry 1 row are dropped.
      sbSql.append("  INNER JOIN exfor_ptrs exfor_ptrs_001 ON ptr.acc=exfor_ptrs_001.acc AND exfor_ptrs_001.subacc=1 \n");
      // Left joins keep rows that have no author; author_index 0 is taken as the first author.
      sbSql.append("  LEFT JOIN exfor_authors exfor_authors_001 ON exfor_authors_001.ptr_key=exfor_ptrs_001.ptr_key AND exfor_authors_001.author_index=0 \n");
      sbSql.append("  LEFT JOIN exfor_authors exfor_authors_subacc ON exfor_authors_subacc.ptr_key=ptr.ptr_key AND exfor_authors_subacc.author_index=0 ");
      sbSql.append("\n WHERE \n");
      // Each condition is an SQL fragment with its values written in, so the statement has no
      // placeholders to bind.
      sbSql.append(getEXFORMaterial().getCategory().buildCategoryCondition());
      sbSql.append(" AND ");
      sbSql.append(getEXFORMaterial().getCategory().getDataset().getDatatype().buildDatatypeCondition());
      sbSql.append(" AND ");
      sbSql.append(getEXFORMaterial().buildMaterialCondition());
      sbSql.append(" AND ");
      sbSql.append(this.buildDatablockCondition());
        
      // All ids are read and the first statement is closed before the follow-up queries, which
      // reuse the pst and rs variables.
      List dataIds = new ArrayList(); 
      PreparedStatement pst=null;
      ResultSet rs=null;
      int i;
      try {
        pst=connection.prepareStatement(sbSql.toString());
        rs=pst.executeQuery();
        while(rs.next()) {
          i=1;
          rs.getInt(i++);
          String accessionNumber=rs.getString(i++);
          int subaccessionNumber=rs.getInt(i++);
          String pointerStr=rs.getString(i++);
          int nbPoints=rs.getInt(i++);
          String firstAuthor001=rs.getString(i++);
          String firstAuthorAcc=rs.getString(i++);
          // The subentry 001 first author wins; the subentry's own first author is used only when
          // 001 has none.
          String firstAuthor=((firstAuthor001!=null)?firstAuthor001:firstAuthorAcc);
          boolean moreThanOneAuthors=rs.getInt(i++)>0;
          // "+" is added only when a name exists, so an author "A" with a second-author count of 1
          // gives "A+".
          if(firstAuthor!=null && moreThanOneAuthors)
            firstAuthor+="+";
          // getInt returns 0 for SQL NULL, so wasNull turns a missing year back into null.
          Integer firstReferenceYear=new Integer(rs.getInt(i++));
          if(rs.wasNull())
            firstReferenceYear=null;
          // A pointer must be one character; null means no pointer and longer values raise an
          // exception.
          if(pointerStr!=null && pointerStr.length()>1)
            throw new janus.database.local.exfor.EXFORBaseException("Bad pointer ["+pointerStr+"]");
          Character pointer=(pointerStr==null)?null:new Character(pointerStr.charAt(0));
          EXFOR_DataId dataId=new EXFOR_DataIdEx(accessionNumber, subaccessionNumber, pointer, nbPoints, firstReferenceYear, firstAuthor);
          dataIds.add(dataId);
        }
        rs.close();rs=null;
        pst.close();pst=null;
        
        for(Iterator it=dataIds.iterator();it.hasNext();) {
          EXFOR_DataIdEx dataId=(EXFOR_DataIdEx)it.next();
          // Any subentry other than 1 gives exactly one node, built from its own column headings.
          if(dataId.getSubaccessionNumber()!=1) {
            EXFOR_DataVariables variables;
            variables=getDataVariables(dataId.getAccessionNumber(), dataId.getSubaccessionNumber(), dataId.getPointer());
            DataIdTreeNode dataIdTreeNode;
            dataIdTreeNode = buildDataIdTreeNode(dataId, variables);
            dataIdsTreeNodesList.add(dataIdTreeNode);
          } else { // subentry 001: read the other subentries, reusing the bibliographic info of 001
            // Finds every subentry above 1 of the accession with the same pointer, or with no
            // pointer when the 001 row has none.
            sbSql=new StringBuffer();
            sbSql.append("SELECT SUBACC FROM EXFOR_PTRS\n");
            sbSql.append("WHERE ACC=? AND SUBACC > 1");
            sbSql.append(" AND ");
            if(dataId.getPointer()==null)
              sbSql.append("PTR is null");
            else
              sbSql.append("PTR=?");
            pst=connection.prepareStatement(sbSql.toString());
            pst.setString(1, dataId.getAccessionNumber());
            if(dataId.getPointer()!=null)
              pst.setString(2, dataId.getPointer().toString());
            rs=pst.executeQuery();
            while(rs.next()) {
              i=1;
              int subaccessionNumber=rs.getInt(i++);
              // The point count is set to 0 because it is not read here; year and author come from
              // the 001 row.
              EXFOR_DataId dataId2=new EXFOR_DataIdEx(dataId.getAccessionNumber(), subaccessionNumber, dataId.getPointer(), 0, dataId.getFirstReferenceYear(), dataId.getFirstAuthor());
              EXFOR_DataVariables variables=getDataVariables(dataId2.getAccessionNumber(), dataId2.getSubaccessionNumber(), dataId2.getPointer());
              DataIdTreeNode dataIdTreeNode;
              dataIdTreeNode = buildDataIdTreeNode(dataId2, variables);
              dataIdsTreeNodesList.add(dataIdTreeNode);
            }
            rs.close();rs=null;
            pst.close();pst=null;
          }
        }
      }
      catch(SQLException e) {
        throw new janus.database.local.exfor.EXFORBaseException(e);
      }
      finally {
        if(rs!=null)
          try {
            rs.close();
          } catch(SQLException e) {
            throw new janus.database.local.exfor.EXFORBaseException(e);
          }
        if(pst!=null)
          try {
            pst.close();
          } catch(SQLException e) {
            throw new janus.database.local.exfor.EXFORBaseException(e);
          }
      }
      // An empty list gives an empty, non-null array, so an empty result is cached too and not
      // queried again.
      this.dataIdsTreeNodes=(DataIdTreeNode[])dataIdsTreeNodesList.toArray(new DataIdTreeNode[0]);
    }
    return this.dataIdsTreeNodes;
  }
  
  /**
   * Only the top-level ids are added; the part ids of child nodes are left out.
   */
  public JanisIdSet getDatasIds() throws BaseException {
    JanisIdSet result=new JanisIdHashSet();
    DataIdTreeNode[] treeNodes=getDataIdTreeNodes();
    for(int i=0;i<treeNodes.length;i++)
      result.add(treeNodes[i].getDataId());
    return result;
  }
  
  /**
   * Linear search over the top-level ids using equals.
   */
  public boolean isDataPresent(DataId dataId) throws BaseException {
    DataIdTreeNode[] treeNodes=getDataIdTreeNodes();
    for(int i=0;i<treeNodes.length;i++)
      if(treeNodes[i].getDataId().equals(dataId))
        return true;
    return false;
  }
  
  /**
   * The ids form a path: the first picks the EXFOR data of this block and the rest are passed on
   * to that data's getData. For [id, partId] the result is data.getData([partId]). An empty array
   * or a first id of another type raises an exception.
   */
  public Data getData(DataId[] dataIds) throws BaseException {
    if(dataIds.length<1)
      throw new EXFORBaseException("Unexpected dataIds : "+StringToolbox.join(",",dataIds));
    if(!(dataIds[0] instanceof EXFOR_DataId))
      throw new EXFORBaseException("Unexpected dataId : "+dataIds[0].getClass());
    EXFOR_DataId dataId=(EXFOR_DataId)dataIds[0];
    Data data=(Data)datas.get(dataId);
    // On a cache miss parseSubsection must store the data under this same id, or the checks below
    // fail.
    if(data==null) {
      parseSubsection(dataId);
      if(!datas.containsKey(dataId))
        throw new EXFORBaseException("Cannot find "+dataIds[0].getClass()+" after parsing");
      data=(Data)datas.get(dataId);
      if(data==null)
        throw new EXFORBaseException("Cannot find "+dataIds[0].getClass()+" after parsing (empty)");
    }
    if(dataIds.length==1)
      return data;
    // Copies every id after the first.
    DataId[] subDataIds=new DataId[dataIds.length-1];
    System.arraycopy(dataIds, 1, subDataIds, 0, subDataIds.length);
    return data.getData(subDataIds);
  }
  
  /**
   * Parses subentry 001 and then the requested subentry, builds an EXFOR_Data from both, and
   * stores it in datas under the given id. Subentry 1 alone is rejected because it holds only the
   * common part.
   */
  private void parseSubsection(EXFOR_DataId exforDataId) throws LocalBaseException {
    String accessionNumber=exforDataId.getAccessionNumber();
    int subaccessionNumber=exforDataId.getSubaccessionNumber();
    exforDataId.getPointer();
    if(subaccessionNumber==1)
      throw new janus.database.local.exfor.EXFORBaseException("Cannot parse Subentry "+accessionNumber+".001 alone");

    FFOReceiver receiver = new FFOReceiver(accessionNumber, subaccessionNumber);

    // The context gets the block's refs, fresh EXFOR refs, a debug logger and the receiver as
    // output.
    EXFOR_FilterContext ctx=new EXFOR_FilterContext();
    ctx.in=null;
    ctx.currentRefs=getRefs();
    ctx.currentEXFORRefs=new EXFOR_Refs();
    ctx.logger=new FormatFilterLoggerDebug();
    ctx.output=receiver;
    ctx.setDicProvider(this.dicProvider);
    EXFOR_SubentryFilter filter=new EXFOR_SubentryFilter();
    try {
      // subentry 001 holds the common part and is parsed first
      ctx.in=openSubentry(accessionNumber, 1);
      // The same filter and context serve both passes; the flag is true for the 001 pass and false
      // for the second.
      filter.parseSubentry(ctx, true);
      // Closing and setting to null means the finally block closes a stream only when a pass
      // failed.
      ctx.in.close();ctx.in=null;
      if(subaccessionNumber!=1) {
        ctx.in=openSubentry(accessionNumber, subaccessionNumber);
        filter.parseSubentry(ctx, false);
        ctx.in.close();ctx.in=null;
      }
    } catch(EXFOR_Exception e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    } catch(FormatFilterOutputException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    } catch(IOException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    }
    finally {
      // A close failure is only logged, so it does not replace an exception already being thrown.
      if(ctx.in!=null)
        try {
          ctx.in.close();
        } catch(IOException e) {
          logger.error("Cannot close input stream", e);
        }
    }
    // Both subentries must have reached the receiver, or no data is stored.
    if(receiver.getSubentry001()==null)
      throw new janus.database.local.exfor.EXFORBaseException("Subentry "+accessionNumber+".001 not parsed");
    if(receiver.getSubentry()==null)
      throw new janus.database.local.exfor.EXFORBaseException("Subentry "+accessionNumber+"."+subaccessionNumber+" not parsed");
    EXFOR_Data data = new EXFOR_Data(exforDataId, receiver.getSubentry001(), receiver.getSubentry());
    // Stored under the requested id, which is the key getData then reads.
    datas.put(exforDataId, data); 
  }
  
  /**
   * Looks up the file name, zip entry, byte offset and length of one subentry, opens that byte
   * range through the connection, and wraps it with a Position. Only the first matching row is
   * used; no row raises an exception. The caller must close the returned stream.
   */
  private EXFOR_InputStream openSubentry(String accessionNumber,int subaccessionNumber)
      throws LocalBaseException {
    EXFOR_InputStream result;

    StringBuffer sbSql;
    sbSql=new StringBuffer();

    sbSql.append("SELECT FILE_NAME, ZIP_ENTRY, LOC_OFFSET, LOC_LENGTH ");
    sbSql.append("FROM EXFOR_LOCATIONS, EXFOR_FILES \n");
    sbSql.append("WHERE ACC = ?\n");
    // The subentry number is an int, so it is written into the SQL; only the accession is a
    // parameter.
    sbSql.append("  AND SUBACC = "+subaccessionNumber+"\n");
    sbSql.append("  AND "+EXFORSchema.getJoinLocationsFiles());

    PreparedStatement pst=null;
    ResultSet rs=null;
    int i;
    try {
      pst=connection.prepareStatement(sbSql.toString());
      pst.setString(1, accessionNumber);
      rs=pst.executeQuery();
      if(!rs.next())
        throw new janus.database.local.exfor.EXFORBaseException("Can't get location for accessionNumber="+accessionNumber+" subaccessionNumber="+subaccessionNumber);
      i=1;
      String file_name=rs.getString(i++);
      String zip_entry=rs.getString(i++);
      long offset=rs.getLong(i++);
      long length=rs.getLong(i++);

      rs.close();rs=null;
      pst.close();pst=null;

      InputStream inputStream;
      PackedEXFORPath packedPath=new PackedEXFORPath(accessionNumber, subaccessionNumber);
      inputStream = connection.openStream(file_name, zip_entry, packedPath, offset, length);

      result = new EXFOR_InputStream(inputStream, new Position(inputStream));
    }
    catch(SQLException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    }
    catch(IOException e) {
      throw new janus.database.local.exfor.EXFORBaseException(e);
    }
    finally {
      if(rs!=null)
        try {
          rs.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
      if(pst!=null)
        try {
          pst.close();
        } catch(SQLException e) {
          throw new janus.database.local.exfor.EXFORBaseException(e);
        }
    }
    return result;
  }
  
  // Collects the subentry 001 and the expected subentry produced by the filter
  private class FFOReceiver implements FormatFilterOutput {
    /**
     * Each put checks the parsed refs against these two values.
     */
    private String expectedAccessionNumber;
    private int expectedSubaccessionNumber;
    private EXFOR_Subentry subentry001;
    private EXFOR_Subentry subentry;
    
    public FFOReceiver(String expectedAccessionNumber, int expectedSubaccessionNumber) {
      this.expectedAccessionNumber=expectedAccessionNumber;
      this.expectedSubaccessionNumber=expectedSubaccessionNumber;
    }
    
    public EXFOR_Subentry getSubentry001() {
      return subentry001;
    }

    public EXFOR_Subentry getSubentry() {
      return subentry;
    }

    /**
     * Gives the filter the enclosing block's dictionary provider.
     */
    public ArcDicProvider getDicProvider() {
      return dicProvider;
    }
    
    /**
     * Checks each parsed output: refs must be EXFOR_Refs, data an EXFOR_Subentry, and the
     * accession known and equal to the expected one. Subentry 1 is kept as subentry001, and any
     * other number must equal the expected one, so expecting 3 and receiving 2 raises an
     * exception. A later put with the same number overwrites the earlier one.
     */
    public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
      if(formatRefs==null)
        throw new FormatFilterOutputException("No formatRefs");
      if(!(formatRefs instanceof EXFOR_Refs))
        throw new FormatFilterOutputException("Unexpected formatRefs : "+formatRefs.getClass());
      EXFOR_Refs exforRefs=(EXFOR_Refs)formatRefs;
      if(data==null)
        throw new FormatFilterOutputException("No data");
      if(!(data instanceof EXFOR_Subentry))
        throw new FormatFilterOutputException("Unexpected data : "+data.getClass());
      EXFOR_Subentry subent=(EXFOR_Subentry)data;
      if(exforRefs.getAccessionNumber()==null)
        throw new FormatFilterOutputException("Accession number is unknown");
      if(exforRefs.getSubaccessionNumber()==null)
        throw new FormatFilterOutputException("Subaccession number is unknown");
      if(!exforRefs.getAccessionNumber().equals(expectedAccessionNumber))
        throw new FormatFilterOutputException("Accession number ["+exforRefs.getAccessionNumber()+"] is not the expected one ["+expectedAccessionNumber+"]");
      if(exforRefs.getSubaccessionNumber().intValue()==1) {
        subentry001=subent;
      } else {
        if(exforRefs.getSubaccessionNumber().intValue()!=expectedSubaccessionNumber)
          throw new FormatFilterOutputException("Subaccession number ["+exforRefs.getSubaccessionNumber()+"] is not the expected one ["+expectedSubaccessionNumber+"]");
        subentry=subent;
      }
    }
  }
  
  static {
    // The logger is keyed by this class.
    logger = Logger.getLogger(EXFORDatablock.class);
  }
}
