/*
 * Models one EXFOR dataset, identified by an accession number, a subaccession number and a
 * pointer. It reads from two subentries: subentry 001 and the data subentry. The data table and
 * the variable classification are each built on first use from three column sets, taken from the
 * same three sources and filtered by the id's pointer: the common section of 001, the common
 * section of the subentry, and its data section. Each dependent heading group becomes a child
 * EXFOR_DataPart, cached in a map. Rendering and tabling requests are turned into queries that
 * request one heading group and fix other independent variables before the data table computes
 * ranges, values or rows. It also renders the BIB sections of both subentries as HTML tables.
 */
package janus.format.exfor.data;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.debug.StackTrace;
import janus.doi.DOIException;
import janus.doi.DOIToolbox;
import janus.format.exfor.EXFOR_Units;
import janus.format.exfor.data.EXFOR_DataVariables.HeadingMember;
import janus.format.exfor.data.EXFOR_DataVariables.HeadingsGroup;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneText;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.PointValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.brametro.tools.HtmlToolbox;
import org.brametro.tools.StringToolbox;

/**
 * Acts as a DataNode whose children are the EXFOR_DataPart objects from getPartsMap, and as
 * producer of both the HTML info and the tabular view of the dataset.
 */
public class EXFOR_Data extends DataNode implements InfoProducer,
                                                    TableProducer
{
  public static final long serialVersionUID =  5350643909130537284L;
  /**
   * Used only to warn when a DOI in a BIB free-text line cannot be validated.
   */
  private static final Logger logger = Logger.getLogger(
          EXFOR_Data.class);

  /**
   * getInfoHTML skips this subentry when it is null, but getDataTable, getVariables and
   * addDEBUGChapter read its common section directly, so it must be set before they are used.
   */
  private EXFOR_Subentry subentry001;
  /**
   * Source of both the subentry's own common-section columns and the data-section columns; it is
   * dereferenced without a null check everywhere except getInfoHTML.
   */
  private EXFOR_Subentry subentry;
  
  /**
   * Loaded relative to this class's package by getInfoHTML.
   */
  private static final String RESOURCE_SUBENTRY_CSS = "subentry.css";
  
  /**
   * Built on the first call to getVariables and reused afterwards; it shares its three column
   * sources with the table field.
   */
  private EXFOR_DataVariables variables = null;
  /**
   * Built on the first call to getDataTable and reused afterwards, so every count, range and row
   * comes from the same instance.
   */
  private EXFOR_DataTable table = null;

  /**
   * Maps EXFOR_DataPartId to EXFOR_DataPart; it stays null until getPartsMap first runs.
   */
  private Map partsMap = null;
  
  /**
   * Constructeur. 
   * @param id DataId
   * @param subentry001 
   * @param subentry
   */
  public EXFOR_Data(EXFOR_DataId id, EXFOR_Subentry subentry001, EXFOR_Subentry subentry)
  {
    // DataNode stores the id in its id field; getEXFOR_DataId casts it back, which holds because
    // this constructor accepts only an EXFOR_DataId.
    super(id);
    this.subentry001 = subentry001;
    this.subentry = subentry;
  }

  /**
   * Indique l'id, sous forme d'<code>EXFOR_DataId</code>.
   */
  public EXFOR_DataId getEXFOR_DataId()
  {
    return (EXFOR_DataId) id;
  }
  
  /**
   * Extends the superclass elements with a point count and a text block listing each heading
   * grouped by category. The "No data points" label is chosen by the column count, not by the row
   * count.
   */
  public List getDataPaneElements()
  {
    List result= new ArrayList(super.getDataPaneElements());
    // The first call builds the data table as a side effect.
    if (getNbPoints() > 0)
    {
      result.add(new DataPaneText("# points :", Integer.toString(getNbPoints())));
    }

    EXFOR_DataVariables vars = getVariables();
    if (vars.getNbColumns() > 0)
    {
      StringBuffer sb = new StringBuffer();
      // chapters and iterators are parallel arrays, so index i pairs a label with the groups of
      // that category.
      String[] chapters = {"Independent variables","Dependent variables","Other"};
      Iterator[] iterators = {
              vars.getGroupsIndependant().iterator(),
              vars.getGroupsDependant().iterator(),
              vars.getGroupsOther().iterator()};
      for (int i = 0; i<chapters.length; i++)
      {
        // A category title is written only when that category has at least one group, so empty
        // categories leave no stray label.
        if (iterators[i].hasNext())
        {
          sb.append(chapters[i]+"\n");
        }
        Iterator it = iterators[i];
        while (it.hasNext())
        {
          EXFOR_DataVariables.HeadingsGroup g = (EXFOR_DataVariables.HeadingsGroup) it.next();
          
          Iterator itGroup = g.getHeadingMembers().iterator();
          while (itGroup.hasNext())
          {
            EXFOR_DataVariables.HeadingMember m = (EXFOR_DataVariables.HeadingMember) itGroup.next();
            DataHeadingCode heading = m.getHeadingCode();
            List pointers = m.getPointers();
            
            sb.append("  "+heading.getDataHeadingCode());
            // A member carrying more than one pointer is marked as a VCD heading.
            if (pointers.size() > 1)
            {
              sb.append(" (VCD)");
            }
            sb.append("\n");
          }
        }        
      }
      // Drops the newline appended after the last heading. For example, "Independent variables\n
      // EN\n" ends as "Independent variables\n  EN".
      if (sb.length() > 0)
      {
        sb.setLength(sb.length() - 1);
      }
      
      // The pane title reads, for example, "3 columns" for three data columns.
      result.add(new DataPaneText(
              Integer.toString(getVariables().getNbColumns())+" columns",
              sb.toString()));
    }
    else
    {
      result.add(new DataPaneLabel("No data points"));
    }
    
    return result; 
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * Indique la partie sous entree de donnee.
   */
  /////////////////////////////////////////////////////////////
  public EXFOR_Subentry getSubentry()
  {
    return subentry;
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * Indique la premiere sous entree (001).
   */
  /////////////////////////////////////////////////////////////
  public EXFOR_Subentry getSubentry001()
  {
    return subentry001;
  }

  /////////////////////////////////////////////////////////////
  /**
   * @param headingGroup Groupe de colonnes de data, selon son intitule principal.
   * @return Une des EXFOR_Reactions declarees dans la DATASET,
   * qui defini la grandeur exprimee selon l'intitule indique,
   * ou null si l'intitule ne correspond a aucune reaction.
   */
  /////////////////////////////////////////////////////////////
  public EXFOR_Reaction getDescribedReaction(EXFOR_DataVariables.HeadingsGroup headingGroup)
  {
    // Only the main heading of the group decides which BIB keyword is searched.
    DataHeadingCode mainHeadingCode = headingGroup.getMainHeading();
    
    String heading = mainHeadingCode.getDataHeadingCode();
    
    // Picks the keyword by prefix: headings starting with DATA, RATIO or SUM map to REACTION,
    // MONIT to MONITOR, and ASSUM to ASSUMED. Any other heading, such as an energy column, returns
    // null. The dataset's pointer is passed so that the lookup can use the reaction tied to that
    // pointer.
    if (heading.startsWith("DATA") || heading.startsWith("RATIO") || 
        heading.startsWith("SUM"))
    {
      return EXFOR_Subentry.getReaction("REACTION", heading, getEXFOR_DataId().getPointer(), subentry001, subentry);
    }
    else if (heading.startsWith("MONIT"))
    {
      return EXFOR_Subentry.getReaction("MONITOR", heading, getEXFOR_DataId().getPointer(), subentry001, subentry);
    }
    else if (heading.startsWith("ASSUM"))
    {
      return EXFOR_Subentry.getReaction("ASSUMED", heading, getEXFOR_DataId().getPointer(), subentry001, subentry);
    }
    else
    {
      return null;
    }        
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * On suppose que l'unite est celle indiquee par
   * la premiere colonne, et on utilise la reaction decrite
   * pour retrouver la grandeur physique correspondante, si
   * renseignee dans la DATASET.
   * @param headingGroup Groupe de la colonne (ou du groupe) de valeurs a convertir.
   */
  /////////////////////////////////////////////////////////////
  public PhysDimension getPhysDimension(EXFOR_DataVariables.HeadingsGroup headingGroup)
  {
    // The main heading supplies the fallback name and symbol, while the first heading locates the
    // column whose unit is used for the whole group.
    DataHeadingCode mainHeadingCode = headingGroup.getMainHeading();
    DataHeadingCode firstHeadingCode = headingGroup.getFirstHeading();
    
    String physDimName;
    String physDimSymbol;
    
    // A described reaction takes precedence over the heading's own expansion for the name and the
    // symbol.
    EXFOR_Reaction reaction = getDescribedReaction(headingGroup);
    if (reaction != null)
    {
      physDimName = reaction.getPhysDimensionName();
      physDimSymbol = reaction.getPhysDimensionSymbol();
    }
    else      
    {
      physDimName = mainHeadingCode.getExpansion();
      physDimSymbol = mainHeadingCode.getDataHeadingCode();
    }
    
    // The first heading must exist as a column of this dataset's table; otherwise an
    // IllegalStateException is raised. getPartsMap relies on this for each dependent group.
    EXFOR_DataColumn column = getDataTable().getColumn(firstHeadingCode);
    if (column == null)
    {
      throw new IllegalStateException("No ["+firstHeadingCode.
              getDataHeadingCode()+"] column");
    }
    DataUnitCode dataUnitCode = column.getUnit();
    // The EXFOR unit code is translated to a Unit through EXFOR_Units.
    Unit physDimUnit = EXFOR_Units.getUnit(dataUnitCode);
    
    PhysDimension result = 
      new PhysDimension(physDimName, physDimSymbol, physDimUnit);
    
    return result;
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * @return Map des datas filles des serie : 
   * <EXFOR_DataPartId, EXFOR_DataPart>
   */
  /////////////////////////////////////////////////////////////
  private Map getPartsMap()
  {
    // Built once; later calls return the same map.
    if (partsMap == null)
    {
      synchronized (this)
      {
        this.partsMap = new HashMap();
        
        EXFOR_DataVariables variables = getVariables();
        // Without any independent group, no part is created, so the dataset then reports no
        // children and getData rejects every id.
        if (!variables.getGroupsIndependant().isEmpty())
        {
          List headingGroups = variables.getGroupsDependant();
    
          Iterator it = headingGroups.iterator();
          while (it.hasNext())
          {
            EXFOR_DataVariables.HeadingsGroup g = 
              (EXFOR_DataVariables.HeadingsGroup) it.next();
            
            // One part per dependent heading group, keyed by an id derived from that group, with
            // the group's main variable as y and its physical dimension.
            EXFOR_DataPartId partId = new EXFOR_DataPartId(g);

            Variable yVariable = g.getMainVariable();
            // May raise IllegalStateException when the group's first heading has no column (see
            // getPhysDimension).
            PhysDimension yPhysDimension = getPhysDimension(g);
            EXFOR_DataPart part = 
              new EXFOR_DataPart(this, partId,
                    yVariable, yPhysDimension);
            partsMap.put(partId, part);
          }
        }
      }
    }
    return partsMap;
  }
  
  public JanisIdSet getChildrenIds()
  {
    // Wraps the map's current keys in a JanisIdHashSet.
    return new JanisIdHashSet(getPartsMap().keySet());
  }
  
  public boolean isDataPresent(DataId childrenId)
  {
    // Membership depends on EXFOR_DataPartId equality, since the map keys are instances of that
    // class.
    return getPartsMap().containsKey(childrenId);
  }

  public Data[] getDatas()
  {
    // The array follows the HashMap's iteration order, which is unspecified.
    return (Data[]) getPartsMap().values().toArray(new Data[0]);
    
  }
  
  /**
   * Accepts exactly one id, which must be an EXFOR_DataPartId already present in the parts map;
   * anything else raises IllegalArgumentException. For example, two ids produce a message listing
   * both, separated by a comma.
   */
  public Data getData(DataId[] requestedDataId)
  {
    if (requestedDataId.length != 1)
    {
      throw new IllegalArgumentException(
        "Unexpected requestedDataId : "+
        StringToolbox.join(",", requestedDataId));
    }
    if (!(requestedDataId[0] instanceof EXFOR_DataPartId))
    {
      throw new IllegalArgumentException(
        "Unexpected dataId : "+
        requestedDataId[0].getClass());
    }
    EXFOR_DataPartId dataPartId = (EXFOR_DataPartId) requestedDataId[0];
    
    if (!getPartsMap().containsKey(dataPartId))
    {
      throw new IllegalArgumentException("No ["+requestedDataId[0]+
              "] ("+requestedDataId[0].getClass()+") in "+id);
    }
    else
    {
      return (EXFOR_DataPart) getPartsMap().get(dataPartId);
    }
  }

  private String escapeHtml(String raw)
  {
    // Every keyword, heading and free-text string goes through this before insertion into HTML.
    return HtmlToolbox.escape(raw);
  }
  
  public Info getInfoHTML()
  {
    String accessionNumber = getEXFOR_DataId().getAccessionNumber();
    int subaccessionNumber = getEXFOR_DataId().getSubaccessionNumber();
    String entryTitle = accessionNumber;
    // Joins the accession number and the subaccession number with a dot, right-justifying the
    // subaccession to three characters with '0', so subaccession 2 reads as 002.
    String subentryTitle = 
      entryTitle+
      "."+
      StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
    String css = InfoHTML.loadCSSResource(getClass(), RESOURCE_SUBENTRY_CSS);
    InfoHTML info = new InfoHTML(
      "EXFOR entry "+entryTitle, css);
    // Each chapter is optional; the 001 chapter, titled with the bare accession number, always
    // comes before the data subentry's chapter.
    if (subentry001 != null)
    {
      addSubentryInfoChapter(info, subentry001, entryTitle);
    }
    if (subentry != null)
    {
      addSubentryInfoChapter(info, subentry, subentryTitle);
    }
    // Nothing is added after close.
    info.addSpace();
    info.close();
    return info;
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * Calcul l'attribut COLSPAN du tag TD du mot-clef :
   * 1 si au moins un pointeur est renseigne, 2 sinon.
   */
  /////////////////////////////////////////////////////////////
  private int getColSpanKeyword(EXFOR_BIBKeyword keyword)
  {
    // Returns at the first pointer that is set. For example, a keyword whose only pointer is null
    // gets 2, so its cell also covers the pointer column.
    Iterator iter = keyword.getPointers().iterator(); 
    while (iter.hasNext())
    {
      EXFOR_BIBPointer pointer = (EXFOR_BIBPointer) iter.next();
      if (pointer.getPointer() != null)
      {
        return 1;
      }
    }
    return 2;
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * Calcul l'attribut ROWSPAN du tag TD
   * pour un bloc informations avec un mot-clef.
   * @param keyword
   */
  /////////////////////////////////////////////////////////////
  private int getRowSpanKeyword(EXFOR_BIBKeyword keyword)
  {
    // Sums information lines over all pointers of the keyword. For example, pointers with 2 and 3
    // lines give a rowspan of 5.
    int rowSpanKeyword = 0;
    Iterator iter = keyword.getPointers().iterator(); 
    while (iter.hasNext())
    {
      EXFOR_BIBPointer pointer = (EXFOR_BIBPointer) iter.next();
      rowSpanKeyword += pointer.getInformationLines().size();
    }
    return rowSpanKeyword;
  }

  private String buildCodedInformationHtml(
    EXFOR_BIBAbstractCodedInformation codes)
  {
    // The coded information visits the builder, which accumulates the HTML returned by getResult.
    EXFOR_DataBIBHtmlBuilder builder =
      new EXFOR_DataBIBHtmlBuilder();
    codes.accept(builder);
    return builder.getResult();
  }

  /////////////////////////////////////////////////////////////
  /**
   * Ajoute la section BIB de la sous entree, sous forme de table HTML.
   * @param info
   * @param subentry - EXFOR_Subentry
   * @param title - String
   */
  /////////////////////////////////////////////////////////////
  private void addSubentryInfoChapter(
    InfoHTML info, EXFOR_Subentry subentry, String title)
  {
    // The chapter is one table with up to three cells per row: keyword, pointer, and coded
    // information with free text.
    info.addHeader(title, 1);
    EXFOR_BIBSection bibSection = subentry.getBibSection();

    String htmlKeyword;
    String htmlPointer;
    String htmlCode;
    
    // Tracks the last keyword and pointer written so that their cells are emitted once with a
    // rowspan and omitted on the following rows they cover.
    String lastHtmlKeyword = null;
    Character lastPointerChar = null;
    info.add("<table width='100%'>");
    
    // Pour chacun des mots-cle
    Iterator itKeywords =
      bibSection.getKeywordsList().iterator();
    while (itKeywords.hasNext())
    {
      EXFOR_BIBKeyword keyword = (EXFOR_BIBKeyword) itKeywords.next();
      
      // Pour chaque pointeur (si plusieurs)
      Iterator itPointers = keyword.getPointers().iterator();
      while (itPointers.hasNext())
      {
        EXFOR_BIBPointer pointer = (EXFOR_BIBPointer) itPointers.next();
        Character pointerChar = pointer.getPointer();
        
        // This depends only on the keyword, so every pointer of a keyword gets the same value.
        int colSpanKeyword = getColSpanKeyword(keyword);
        
        int iLine = 0;
        // Pour chaque ligne d'informations,
        // sous le pointeur actuel (si multi-lignes) 
        Iterator itInformationLines =
          pointer.getInformationLines().iterator();
        while (itInformationLines.hasNext())
        {
          // Numbers the lines under the current pointer from 1, so iLine == 1 marks a pointer's
          // first line.
          iLine++;
          EXFOR_BIBInformationLine line =
            (EXFOR_BIBInformationLine) itInformationLines.next();
          EXFOR_BIBAbstractCodedInformation codes =
            line.getCodedInformation();
          
          htmlKeyword = keyword.getKeyword();
          htmlPointer = pointerChar==null ? "&nbsp;" : String.valueOf(pointerChar);
          htmlCode = Integer.toString(iLine);
          
          // This span covers every line of every pointer of the keyword, while rowSpanPointer
          // covers only the lines of the current pointer.
          int rowSpanKeyword = getRowSpanKeyword(keyword);
          int rowSpanPointer = pointer.getInformationLines().size();


          /*
           * +-----------------+---+
           * | alpha : 7%      |   |
           * | beta            |   |
           * +-----------------+---+
           */

          // Debut de nouvelle ligne
          info.add("  <tr>");

          // Maj cellule mot-cle
          if (!htmlKeyword.equals(lastHtmlKeyword))
          {
            // The keyword cell is emitted only on the first row of a keyword. Without a pointer it
            // is 10% wide, otherwise 7%, leaving room for the 3% pointer column.
            StringBuffer sbTd = new StringBuffer(
              "    <td width='"+(pointerChar==null ? "10" : "7")+"%' valign='top' align='right'");
            
            if (rowSpanKeyword > 1)
            {
              sbTd.append(" rowspan='"+rowSpanKeyword+"'");
            }
            if (colSpanKeyword > 1)
            {
              sbTd.append(" colspan='"+colSpanKeyword+"'");
            }
            sbTd.append(">");
            info.add(sbTd.toString());
            
            info.add(escapeHtml(htmlKeyword));
            info.add("    </td>");
            
            lastHtmlKeyword = htmlKeyword;
            // Resetting the pointer makes the first pointer of the new keyword get its own cell
            // even if it matches the previous keyword's last pointer.
            lastPointerChar = null;
          }

          /*
           * +---+---+
           * | 1 |   |
           * | 2 |   |
           * +---+---+
           */
          
          // Maj cellule pointeur
          if (   colSpanKeyword == 1
              && (    (iLine == 1)
                   || (   (pointerChar==null 
                           ? lastPointerChar != null 
                           : !pointerChar.equals(lastPointerChar)))))
          {
            // A pointer cell is written only when the keyword cell does not span the pointer
            // column, and only on a pointer's first line or when the pointer changes; its rowspan
            // covers all of that pointer's lines. For example, pointer A with 2 lines and B with 1
            // line gives a keyword cell spanning 3 rows, an A cell spanning 2 and a B cell.
            info.add("    <td width='3%'");
            if (rowSpanPointer > 1)
            {
              info.add(" rowspan='"+rowSpanPointer+"'");
            }
            info.add(" width='3%' valign='top' align='center'>");
           
            info.add(htmlPointer);
            info.add("    </td>");
            lastPointerChar = pointerChar;
          }
          info.add("    <td>");
          // Replaces the line counter stored earlier; the cell holds the HTML built from the coded
          // information.
          htmlCode = buildCodedInformationHtml(codes);
          info.add(htmlCode);

          // Ligne de commentaires SI doi : lien
          Iterator itFreeText = line.getFreeText().iterator();
          // Each free-text line becomes a DOI link when a valid DOI can be extracted from it, and
          // plain escaped text otherwise.
          while (itFreeText.hasNext())
          {
            String freeTextLine =
              (String) itFreeText.next();
            boolean isValid = false;
            try
            {
              String doi = DOIToolbox.getInstance().extractDoi(freeTextLine);
              // An empty result means that no DOI was found, so the line stays unlinked.
              if (doi.length() > 0)
              {
                isValid = DOIToolbox.getInstance().isValid(doi);
                if (isValid)
                {
                  // The whole escaped line becomes the link text, pointing to the DOI resolver.
                  info.add("<a href='http://dx.doi.org/"+doi+"'>"+escapeHtml(freeTextLine)+"</a>");
                }
              }
            }
            catch (DOIException e)
            {
              // A validation failure only logs a warning; the finally block still prints the line.
              logger.warn("Cannot validate doi [" + freeTextLine+"]", e);
            }
            finally
            {
              // Runs on every path, so each free-text line appears exactly once, either as a link
              // or as plain text.
              if (!isValid)
              {
                info.add(escapeHtml(freeTextLine));
              }
            }
            // One line break after each free-text line, linked or not.
            info.add("<br>");
          }
          
          info.add("    </td>");
          info.add("  </tr>");
        }
      }
    }
    
    // Two empty strings follow the table to separate it from the next chapter.
    info.add("</table>");
    info.add("");
    info.add("");
  }   

  /////////////////////////////////////////////////////////////
  /**
   * Ajoute un chapitre de debug : intitules des colonnes et variables.
   * @param info
   */
  /////////////////////////////////////////////////////////////
  private void addDEBUGChapter(InfoHTML info)
  {
    // Lists the code, data type, family code and expansion of every heading in the three numerical
    // tables, then the heading groups of each variable category.
    info.addHeader("DEBUG", 1);

    info.addHeader("Data headings and units", 2);

    // Common 001
    info.add("<ul>");
    info.add("<li>COMMON 001");
    info.add("  <ul>");
    // Requires subentry001 to be non-null, unlike getInfoHTML.
    EXFOR_NumericalTable commonDataTable001 = subentry001.getCommonSection().getNumericalTable();
    for (int i=0 ; i<commonDataTable001.getNbColumns() ; i++)
    {
      DataHeadingCode heading = commonDataTable001.getDataHeading(i);
      info.add("<li>"+
              escapeHtml(heading.getDataHeadingCode())+
              " ; "+
              heading.getDataType()+
              " ; "+
              escapeHtml(heading.getFamilyCode())+
              " ; "+
              escapeHtml(heading.getExpansion())+
              "</li>");
    }
    info.add("  </ul>");
    info.add("</li>");
    // Common XXX
    info.add("<li>COMMON");
    info.add("  <ul>");
    // Lists the data subentry's own common section, separately from the 001 common section above.
    EXFOR_NumericalTable commonDataTable = subentry.getCommonSection().getNumericalTable();
    for (int i=0 ; i<commonDataTable.getNbColumns() ; i++)
    {
      DataHeadingCode heading = commonDataTable.getDataHeading(i);
      info.add("<li>"+
              escapeHtml(heading.getDataHeadingCode())+
              " ; "+
              heading.getDataType()+
              " ; "+
              escapeHtml(heading.getFamilyCode())+
              " ; "+
              escapeHtml(heading.getExpansion())+
              "</li>");
    }
    info.add("  </ul>");
    info.add("</li>");
    info.add("<li>DATA");
    info.add("  <ul>");
    EXFOR_NumericalTable dataTable = subentry.getDataSection().getNumericalTable();
    for (int i=0 ; i<dataTable.getNbColumns() ; i++)
    {
      DataHeadingCode heading = dataTable.getDataHeading(i);
      info.add("<li>"+
              escapeHtml(heading.getDataHeadingCode())+
              " ; "+
              heading.getDataType()+
              " ; "+
              escapeHtml(heading.getFamilyCode())+
              " ; "+
              escapeHtml(heading.getExpansion())+
              "</li>");
    }
    info.add("  </ul>");
    info.add("</li>");
    info.add("</ul>");
    
    info.addHeader("Variables", 2);
    // Any Throwable raised while building or walking the variables is shown as a preformatted
    // stack trace, so the headings listed above still appear.
    try
    {
      EXFOR_DataVariables vars = getVariables();
      
      Iterator[] iterators = {
              vars.getGroupsIndependant().iterator(),
              vars.getGroupsDependant().iterator(),
              vars.getGroupsOther().iterator()};
      String[] groupsLabels = {"Independent variables", "Dependent variables", "Other variables"};
      for (int i=0 ; i<iterators.length ; i++)
      {
        info.addHeader(groupsLabels[i], 3);
        info.add("<ul>");
        Iterator it = iterators[i];
        while (it.hasNext())
        {
          EXFOR_DataVariables.HeadingsGroup group = 
            (EXFOR_DataVariables.HeadingsGroup) it.next();
          
          DataHeadingCode mainHeading = group.getMainHeading();
          info.add("<li> Group : "+
                  escapeHtml(mainHeading.getDataHeadingCode())+
                  " "+
                  escapeHtml(mainHeading.getExpansion()));
          info.add("<ol>");
          Iterator itGroup = group.getHeadingMembers().iterator();
          while (itGroup.hasNext())
          {
            EXFOR_DataVariables.HeadingMember member = 
              (EXFOR_DataVariables.HeadingMember) itGroup.next();
            DataHeadingCode heading = member.getHeadingCode();
            List pointers = member.getPointers();
            
            StringBuffer sb = new StringBuffer();
            sb.append("<li>");
            sb.append(escapeHtml(heading.getDataHeadingCode()));
            sb.append(" ; ");
            // Lists every pointer of a VCD member. For example, pointers A and B give "VCD[AB] ;
            // ".
            if (pointers.size() > 1)
            {
              sb.append("VCD[");
              Iterator itPtrs = pointers.iterator();
              while (itPtrs.hasNext())
              {
                Character ptr = (Character) itPtrs.next();
                sb.append(ptr);
              }
              sb.append("] ; ");
            }
            sb.append(heading.getDataType());
            sb.append(" ; ");
            sb.append(escapeHtml(heading.getFamilyCode()));
            sb.append(" ; ");
            sb.append(escapeHtml(heading.getExpansion()));
            sb.append("</li>");
            info.add(sb.toString());
          }
          info.add("</ol>");
          info.add("</li>");
        }
        info.add("</ul>");
      }
    }
    catch (Throwable e)
    {
      info.addPre(StackTrace.getStackTrace(e));
    }
  }
  
  public int getNbPoints()
  {
    // The row count of the lazily built data table.
    return getDataTable().getNbRows();
  }
  
  /////////////////////////////////////////////////////////////
  /**
   * @return Null si aucune information sur l'energie
   */
  /////////////////////////////////////////////////////////////
  public ValueRange getEnergyRange()
  {
    EXFOR_DataVariables variables = getVariables();
    Variable variableEnergy;
    // E is preferred over E_CM; with neither present, the method returns null.
    if (variables.hasVariable(Variable.E))
    {
      variableEnergy = Variable.E;
    }
    else if (variables.hasVariable(Variable.E_CM))
    {
      variableEnergy = Variable.E_CM;
    }
    else
    {
      return null;
    }

    // The query covers all independent groups but fixes none, so the range spans the energy values
    // of every row.
    Variable[] independantVariables =
      variables.getIndependantVariables();
    HeadingsGroup[] headings =
      new HeadingsGroup[independantVariables.length];
    for (int i=0 ; i<independantVariables.length ; i++)
    {
      Variable v = independantVariables[i];
      HeadingsGroup hg = variables.getHeadingsGroupOfVariable(v);
      headings[i] = hg;
    }
    EXFOR_DataTableVariableValuesQuery query = 
      new EXFOR_DataTableVariableValuesQuery(headings);
    HeadingsGroup hgEnergy = variables.getHeadingsGroupOfVariable(variableEnergy);
    query.setRequestedHeading(hgEnergy);
    
    return getDataTable().getXRange(query, false, false);
  }
  
  public EXFOR_DataTable getDataTable()
  {
    // Uses the same three column sources and pointer as getVariables, so the headings classified
    // there refer to columns of this table.
    if (table == null)
    {
      Character pointer = getEXFOR_DataId().getPointer();
      table = new EXFOR_DataTable(
          subentry001.getCommonSection().getNumericalTable().getColumns(pointer), 
          subentry.getCommonSection().getNumericalTable().getColumns(pointer), 
          subentry.getDataSection().getNumericalTable().getColumns(pointer));
    }
    return table;
  }
  
  public EXFOR_DataVariables getVariables()
  {
    if (variables == null)
    {
      // The pointer from the id selects which columns of each numerical table belong to this
      // dataset.
      Character pointer = getEXFOR_DataId().getPointer();
      
      variables = new EXFOR_DataVariables(
        subentry001.getCommonSection().getNumericalTable().getColumns(pointer), 
        subentry.getCommonSection().getNumericalTable().getColumns(pointer), 
        subentry.getDataSection().getNumericalTable().getColumns(pointer));
    }
    return variables;
  }
  
  /**
   * The headings array lists every independent group. The requested variable's group becomes the
   * requested heading; other independents are fixed only when dataParams marks them fixed and are
   * otherwise left free. With a null requested variable, as in getTable, no heading is requested.
   * For example, with E requested and a fixed angle, the query asks for E over the rows that match
   * that angle.
   */
  EXFOR_DataTableVariableValuesQuery buildVariableValuesQuery(
          RenderingDataParameters dataParams, Variable requestedVariable)
  {
    EXFOR_DataVariables variables = getVariables();
    Variable[] independantVariables =
      variables.getIndependantVariables();
    HeadingsGroup[] headings =
      new HeadingsGroup[independantVariables.length];
    for (int i=0 ; i<independantVariables.length ; i++)
    {
      Variable v = independantVariables[i];
      HeadingsGroup hg = variables.getHeadingsGroupOfVariable(v);
      headings[i] = hg;
    }
    EXFOR_DataTableVariableValuesQuery query = 
      new EXFOR_DataTableVariableValuesQuery(headings);
    for (int i=0 ; i<independantVariables.length ; i++)
    {
      Variable v = independantVariables[i];
      HeadingsGroup hg = variables.getHeadingsGroupOfVariable(v);
      if (v.equals(requestedVariable))
      {
        query.setRequestedHeading(hg);
      }
      else if (dataParams.isVariableFixed(v))
      {
        query.setFixedValue(hg, dataParams.getVariableFixedValue(v));
      }
    }
    return query;
  }
  
  public DataVariableValues getVariableAvailableValues(
    RenderingDataParameters dataParams, Variable v)
  {
    // The available values depend on which other independent variables are fixed in dataParams.
    EXFOR_DataTableVariableValuesQuery query = buildVariableValuesQuery(dataParams, v);
    
    return getDataTable().getVariableAvailableValues(query);
  }
  
  public AbstractValue getVariablePreferredValue(
    RenderingDataParameters dataParams, Variable v)
  {
    EXFOR_DataTableVariableValuesQuery query = buildVariableValuesQuery(dataParams, v);
    
    return getDataTable().getVariablePreferredValue(query);
  }
  
  public ValueRange getXRange(
      RenderingViewer2DParameters viewerParams, 
      RenderingDataParameters dataParams) 
      throws RenderingException
  {
    Variable xVariable = viewerParams.getXVariable();
    // The LINE variable indexes rows, so its range is dimensionless from 0 to the row count; for
    // example, 12 rows give [0, 12].
    if (Variable.LINE.equals(xVariable))
    {
      int nbRows = getDataTable().getNbRows();
      return new ValueRange(
              new BigDecimalValue(0, Unit.DIMENSIONLESS), 
              new BigDecimalValue(nbRows, Unit.DIMENSIONLESS));
    }
    else
    {
      // Any other variable gets its range from the data table, restricted by the fixed values in
      // dataParams.
      EXFOR_DataTableVariableValuesQuery query = buildVariableValuesQuery(dataParams, xVariable);
      return getDataTable().getXRange(query, false, false);
    }
  }

  public Variable getPreferredIndependantVariable()
  {
    // Picks the independent variable with the most distinct values; ties keep the earlier
    // variable. For example, 40 energies against 3 angles selects E. Indexing element 0 requires
    // at least one independent variable, as getTableTypeNeeded ensures.
    EXFOR_DataVariables variables = getVariables();
    Variable[] independantVariables =
      variables.getIndependantVariables();
    HeadingsGroup[] headings =
      new HeadingsGroup[independantVariables.length];
    for (int i=0 ; i<independantVariables.length ; i++)
    {
      Variable v = independantVariables[i];
      HeadingsGroup hg = variables.getHeadingsGroupOfVariable(v);
      headings[i] = hg;
    }
    
    int maxNbValues = 0;
    Variable result = independantVariables[0];
    EXFOR_DataTableVariableValuesQuery query = 
      new EXFOR_DataTableVariableValuesQuery(headings);
    for (int i=0 ; i<independantVariables.length ; i++)
    {
      Variable v = independantVariables[i];
      HeadingsGroup hg = variables.getHeadingsGroupOfVariable(v);
      // The query is reused; each pass sets its requested heading to the current group before
      // counting.
      query.setRequestedHeading(hg);
      
      int nbValues = getDataTable().getVariableNbDistinctValues(query);
      
      if (nbValues > maxNbValues)
      {
        maxNbValues = nbValues;
        result = v;
      }
    }
    
    return result;
  }
  
  public TableType getTableTypeNeeded()
  {
    Variable[] xVariables = getVariables().getIndependantVariables();
    TableType result;
    // Without independent variables, the row number (LINE) serves as the only x variable, marked
    // non-interpolable and preferred.
    if (xVariables.length<=0)
    {
      Variable dummyVariable = Variable.LINE;
      result = new TableType(dummyVariable, false);
      result.addNonInterpolableVariable(dummyVariable);
      result.setPreferedXVariable(dummyVariable);
    }
    else
    {
      // All independent variables are non-interpolable, and the preferred one is the variable with
      // the most distinct values.
      result = new TableType(xVariables, false);
      for (int i = 0; i < xVariables.length; i++)
      {
        result.addNonInterpolableVariable(xVariables[i]);
      }
      result.setPreferedXVariable(this.getPreferredIndependantVariable());
    }
    
    // The title is the accession and subaccession string of the id.
    result.setTitle(getEXFOR_DataId().getAccSubaccNumberString());
    
    return result;
  }
  
  public AbstractValue[] getDataXValues(
    TablingTablerParameters tablerParams,
    TablingDataParameters dataParams)
  {
    Variable xVariable = tablerParams.getXVariable();
    ValueRange xRange = tablerParams.getRange();

    if (Variable.LINE.equals(xVariable))
    {
      Value minValue = xRange.getMin();
      Value maxValue = xRange.getMax();
      // For LINE, the range bounds are converted to dimensionless integers with intValue, which
      // drops any fractional part.
      int min = minValue.bigDecimalValue(Unit.DIMENSIONLESS).intValue();
      int max = maxValue.bigDecimalValue(Unit.DIMENSIONLESS).intValue();
      // Produces every integer from min to max inclusive. For example, min 2 and max 5 give 4
      // values: 2, 3, 4 and 5.
      AbstractValue[] result = new AbstractValue[max-min+1];
      for (int i=min ; i<=max ; i++)
      {
        result[i-min] = new BigDecimalValue(i, Unit.DIMENSIONLESS);
      }
      return result;
    }
    else
    {
      // Other variables get the data table's x values inside the range, filtered by the fixed
      // values in dataParams.
      EXFOR_DataTableVariableValuesQuery query = buildVariableValuesQuery(dataParams, xVariable);
      return getDataTable().getDataXValues(query, xRange);
    }
  }
  
  public Table getTable(
    TablingTablerParameters tablerParams,
    TablingDataParameters dataParams)
  {
    // Columns are ordered as follows: the members of the x variable's group first, or a row-number
    // column when there is no independent group, then every dependent group, then every other
    // group. Independent groups other than the x group are left out.
    EXFOR_DataVariables variables = getVariables();
    
    Variable xVariable = tablerParams.getXVariable();
    
    List groupsIndependant = variables.getGroupsIndependant();
    List groupsDependant = variables.getGroupsDependant();
    List groupsOther = variables.getGroupsOther();

    // Les premieres colonnes sont celles de la variable independante
    // si groupsIndependant non vide, sinon le numero de ligne.
    boolean noIndepVariable = false;
    List headingsList = new ArrayList();
    if (groupsIndependant.isEmpty())
    {
      noIndepVariable = true;
    }
    else
    {
      HeadingsGroup xHeadingGroup = 
        variables.getHeadingsGroupOfVariable(xVariable);
      Iterator it = xHeadingGroup.getHeadingMembers().iterator();
      while (it.hasNext())
      {
        HeadingMember m = (HeadingMember) it.next();
        DataHeadingCode h = m.getHeadingCode();
        headingsList.add(h);
      }
    }
    Iterator[] iterators = {
            groupsDependant.iterator(),
            groupsOther.iterator()};
    for (int i=0 ; i<iterators.length ; i++)
    {
      Iterator it = iterators[i];
      while (it.hasNext())
      {
        HeadingsGroup g = (HeadingsGroup) it.next();
        
        Iterator itGroup = g.getHeadingMembers().iterator();
        while (itGroup.hasNext())
        {
          HeadingMember m = (HeadingMember) itGroup.next();
          DataHeadingCode h = m.getHeadingCode();
          headingsList.add(h);
        }
      }
    }
    
    DataHeadingCode[] headings = (DataHeadingCode[]) headingsList.toArray(new DataHeadingCode[0]);
    
    // Reserves one extra leading header for the row number when there is no independent group. For
    // example, 2 headings give 3 headers, with the LINE symbol first.
    String[] headers = new String[headings.length+(noIndepVariable?1:0)];
    if (noIndepVariable)
    {
      headers[0] = Variable.LINE.getSymbol();
    }
    for (int i=0 ; i<headings.length ; i++)
    {
      headers[i+(noIndepVariable?1:0)] = headings[i].getDataHeadingCode();
    }
    int nbColumns = headers.length;
    
    List tableRows = new ArrayList();
    
    // Ajout des lignes de donnees
    EXFOR_DataTable.RowsIterator rowsIterator;
    if (noIndepVariable)
    {
      ValueRange xRange = tablerParams.getRange();
      // Passing null requests no heading, so all rows that match the fixed values are iterated,
      // without any range restriction.
      EXFOR_DataTableVariableValuesQuery query = buildVariableValuesQuery(dataParams, null);
      rowsIterator =
        this.getDataTable().rowsIterator(query);
    }
    else
    {
      ValueRange xRange = tablerParams.getRange();
      // Rows are limited to the x range and to the fixed values from dataParams.
      EXFOR_DataTableVariableValuesQuery query = buildVariableValuesQuery(dataParams, xVariable);
      rowsIterator =
        this.getDataTable().rowsIterator(query, xRange);
    }
    int iRow = 0;
    while (rowsIterator.hasNext())
    {
      EXFOR_DataTable.Row row = rowsIterator.nextRow();
      Object[] tableRow = new Object[nbColumns];
      // Row numbers start at 0 and count only the rows returned by the iterator.
      if (noIndepVariable) tableRow[0] = new BigDecimalValue(iRow, Unit.DIMENSIONLESS);
      for (int c=0 ; c<nbColumns-(noIndepVariable?1:0) ; c++)
      {
        // Each cell is looked up by heading code, in the same order as the headers; with a leading
        // row-number column, c is shifted by one.
        PointValue value = row.getValue(headings[c]);
        tableRow[c+(noIndepVariable?1:0)] = value;
      }
      tableRows.add(tableRow);
      iRow++;
    }
    // Construction de la table.
    int nbRows = tableRows.size();
    Object[][] cells = new Object[nbRows][nbColumns];
    for (int r=0 ; r<nbRows ; r++)
    {
      // Each row array built above, of nbColumns entries, becomes row r of the table.
      cells[r] = (Object[]) tableRows.get(r);
    }
    
    return new Table(headers, cells);
  }
}
