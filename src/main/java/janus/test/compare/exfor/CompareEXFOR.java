/*
 * Compares a single EXFOR data part, meaning one measured quantity of an experimental data set,
 * against evaluated ENDF data and optionally against other EXFOR sets of the same reaction, and
 * collects the outcome in a CompareResult. compare resolves the described reaction and calls
 * handleEXFORReaction. That method turns the data table into CompareEXFORPoints through
 * getEXFORPoints, then runs compareWithENDF and/or compareWithEXFOR as the options select. The
 * ENDF path fetches candidate functions through EXFORtoENDF and drops those with incompatible
 * dimensions. It evaluates the rest at each EXFOR point and stores the five difference
 * coefficients R, D, F, H and L. The options, output and connection pool are set once in the
 * constructor and shared by every step; main drives the same path from a console loop.
 */
package janus.test.compare.exfor;

import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisReadConnections;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.DataSetId;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;
import janus.db.RelativesRefs;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.format.exfor.data.EXFOR_DataTable;
import janus.format.exfor.data.EXFOR_DataTableVariableValuesQuery;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.Stats;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.test.compare.CompareOptions;
import janus.test.compare.CompareResult;
import janus.test.compare.CompareThreadOutput;
import janus.test.compare.CompareThreadOutputConsole;
import janus.test.compare.DataDimensions;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlottingException;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.MediaSettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;

public class CompareEXFOR implements
    CompareListener
{


  /**
   * Chooses which comparisons run (ENDF, EXFOR), whether only data availability is logged, and
   * plot settings.
   */
  private CompareOptions compareOptions;

  /**
   * Sink for every message, exception and result this class reports; the failure paths log here
   * and return instead of throwing.
   */
  private CompareThreadOutput output;

  /**
   * Pool covering all connections; used both to search across every connection and to fetch nodes
   * by absolute reference.
   */
  private JanisReadConnections connections;

  /**
   * Dictionary provider handed to each EXFORtoENDF helper; always the shared
   * ArcDicResourceProvider instance.
   */
  private ArcDicProvider dicProvider;


  /**
   * Interactive driver: reads subentry identifiers from standard input and prints a comparison
   * result for every data part found, until the user types STOP.
   */
  public static void main(String[] args)
  {
    try
    {

      // Settings are chained persistent -> media -> factory, so a key missing from the user's
      // settings file falls back to media and then to factory defaults.
      FactorySettings factorySettings = new FactorySettings( "janis_default_settings");
      MediaSettings mediaSettings = new MediaSettings();
      PersistentSettings persistentSettings = new PersistentSettings( "janis_" +  Versions.getVersionSettings() + "_settings.txt");
      persistentSettings.setSuccessor( mediaSettings);
      mediaSettings.setSuccessor( factorySettings);
      Settings.initialize( persistentSettings);

      CompareOptions options = new CompareOptions();
      // Only the ENDF comparison runs from the console; the EXFOR-to-EXFOR path is switched off.
      options.setCompareWithENDF( true);
      options.setCompareWithEXFOR( false);
      options.setNbThreads( 1);
      options.setPlotsWidth( 1024);
      options.setPlotsHeight( 768);
      
      String connLabel = "Local";
      JanisConnectionsPool.getInstance().initFromSettings( true);
      JanisConnectionId connId = JanisConnectionsPool.getInstance().getConnectionId( connLabel);
      // Without the "Local" connection there is nothing to search, so the process exits with
      // status -1.
      if( connId == null)
      {
        System.err.println( "No connection labeled [" + connLabel + "]");
        System.exit( -1);
      }
      JanisConnectionsPool.connect( connId, false);
      JanisReadConnection conn = JanisConnectionsPool.getInstance().getConnection( connId);

      CompareThreadOutput output = new CompareThreadOutputConsole();

      CompareEXFOR compareEXFOR = new CompareEXFOR( options, output, JanisConnectionsPool.getInstance());

      // Any exception in this loop, such as readLine returning null at end of input or a
      // non-numeric subaccession, reaches the outer catch and ends the session.
      LineNumberReader consoleReader = new LineNumberReader( new InputStreamReader( System.in));
      boolean more = true;
      while( more)
      {

        System.out.print( "Subentry (or STOP)> ");
        String subentryStr = consoleReader.readLine();
        if( subentryStr.equalsIgnoreCase( "STOP"))
        {
          return;
        }
        // A subentry is written as accession.subaccession; for "12345.002" accStr is "12345" and
        // subacc is 2, since parseInt drops the leading zeros.
        int iDot = subentryStr.indexOf( '.');
        if( iDot < 0)
        {
          System.out.println();
          System.err.println( "Bad subentry");
          continue;
        }
        String accStr = subentryStr.substring( 0, iDot);
        String subaccStr = subentryStr.substring( iDot + 1);
        int subacc = Integer.parseInt( subaccStr);

        EXFOR_SearchParameters searchParameters = new EXFOR_SearchParameters();
        searchParameters.getAccessionNumberCriteria().addPattern( accStr);
        searchParameters.getSubaccessionNumberCriteria().addPoint( subacc);

        // A search can return several rows for the same data set; this set keeps each EXFOR_DataId
        // to one comparison per query.
        Set alreadyDone = new HashSet();

        EXFOR_SearchResults searchResults = (EXFOR_SearchResults) conn.search( searchParameters);
        while( searchResults.hasNext())
        {

          EXFOR_SearchResult searchResult = (EXFOR_SearchResult) searchResults.next();

          EXFOR_DataId exforDataId = (EXFOR_DataId) searchResult.getValueAt( 0);
          if( alreadyDone.contains( exforDataId))
          {
            continue;
          }
          alreadyDone.add( exforDataId);

          output.checkerMessage( exforDataId.toString());

          RelativesRefs relRefs = searchResult.getRelativesRefs();
          // Relative references from the search are resolved against the connection that was
          // searched, to give an absolute reference for fetching the node.
          AbsoluteRefs absRefs = new AbsoluteRefs( connId);
          absRefs = absRefs.overwriteWith( relRefs);
          JanisNode node = conn.getJanisNode( absRefs);
          // Only the unexpected class name is reported here; the cast below then throws and the
          // outer catch prints the trace.
          if( ! (node instanceof EXFOR_Data))
          {
            System.err.println( node.getClass().toString());
          }

          EXFOR_Data exforData = (EXFOR_Data) node;
          Data[] dataParts = exforData.getDatas();
          // Each data part of the set (one per measured y quantity) is compared and printed
          // separately.
          for( int i = 0; i < dataParts.length; i++)
          {

            output.checkerMessage( dataParts[ i].getDataId().toString());

            CompareResult r = compareEXFOR.compare( (EXFOR_DataPart) dataParts[ i]);
            output.compareResult( r);
          }

        }

      }
    }
    catch( Throwable t)
    {
      t.printStackTrace( System.err);
    }
  }



  /**
   * Stores the shared collaborators; the dictionary provider is fixed rather than passed in.
   */
  public CompareEXFOR(
      CompareOptions compareOptions,
      CompareThreadOutput output,
      JanisReadConnections connections)
  {
    this.compareOptions = compareOptions;
    this.output = output;
    this.connections = connections;
    this.dicProvider = ArcDicResourceProvider.INSTANCE;
  }


  /**
   * Returns null when the parent data has no reaction for this y heading group, or when comparison
   * or plot setup throws. In both cases the reason goes to the output instead of propagating.
   */
  public CompareResult compare(
      EXFOR_DataPart exforDataPart)
  {

    EXFOR_DataVariables.HeadingsGroup yGroup = exforDataPart.getYHeadingsGroup();

    EXFOR_Reaction reaction = exforDataPart.getParentEXFOR_Data().getDescribedReaction( yGroup);
    if( reaction == null)
    {
      output.checkerMessage( "Cannot find described reaction", "yGroup: " + yGroup.toString());
      return null;
    }

    CompareResult result = null;
    try
    {

      result = handleEXFORReaction(
          exforDataPart.getParentEXFOR_Data(),
          yGroup,
          reaction);

      // The data part itself is the main plot, with its preferred x variable, so later plotted
      // libraries overlay this measurement.
      result.setMainPlotProducer( exforDataPart);
      result.setPlotXAxisVariable( exforDataPart.getPlotTypeNeeded().getPreferedXVariable());

    }
    catch( EXFOR_Exception e)
    {
      output.checkerException( "Cannot compare reaction [" + yGroup.toString() + "]", e);
    }
    catch( PlottingException e)
    {
      output.checkerException( "Cannot plot reaction [" + yGroup.toString() + "]", e);
    }

    return result;
  }

  /**
   * Builds a CompareResult for the reaction. A result with no coefficients is returned when no row
   * yields a complete point, so callers still get a result to display.
   */
  private CompareResult handleEXFORReaction(
      EXFOR_Data exforData,
      EXFOR_DataVariables.HeadingsGroup yGroup,
      EXFOR_Reaction reaction) throws
          EXFOR_Exception
  {

    EXFOR_DataId mainExforDataId = exforData.getEXFOR_DataId();

    CompareResult compareResult = new CompareResult( exforData.getDataId());
    compareResult.setPlotSubtitle( reaction.getExforString());


    CompareEXFORPoints exforPoints = getEXFORPoints( exforData, yGroup);

    // Points that pass the completeness checks in getEXFORPoints are the only ones compared.
    int nbPoints = exforPoints.getNbPointsTotal() - exforPoints.getNbPointsSkipped();
    if( nbPoints <= 0)
    {
      output.checkerMessage( "No points comparable", exforData.getEXFOR_DataId().toShortString() + " " + yGroup.toString());
      return compareResult;
    }

    // Coverage is the fraction of table rows that gave a usable point: 10 rows with 2 skipped
    // gives 0.8. The check above ensures the total is positive here.
    compareResult.setCoeffCoverage( ((double) (exforPoints.getNbPointsTotal() - exforPoints.getNbPointsSkipped())) / exforPoints.getNbPointsTotal());

    if( compareOptions.isCompareWithENDF())
    {
      compareWithENDF( compareResult, exforData, yGroup, reaction, exforPoints);
    }

    if( compareOptions.isCompareWithEXFOR())
    {
      compareWithEXFOR( compareResult, mainExforDataId, reaction, exforPoints);
    }

    return compareResult;
  }

  /**
   * Walks the data table rows and turns each one into a CompareEXFORPoint holding the x values of
   * every independent variable, the y value and a symmetric y error. Totals of rows and skipped
   * rows are recorded on the result.
   */
  private CompareEXFORPoints getEXFORPoints(
      EXFOR_Data exforData,
      EXFOR_DataVariables.HeadingsGroup yGroup)
  {

    EXFOR_DataVariables exforVariables = exforData.getVariables();
    Variable[] xVariables = exforVariables.getIndependantVariables();
    Variable yVariable = yGroup.getMainVariable();
    PhysDimension yPhysDimension = exforData.getPhysDimension( yGroup);
    CompareEXFORPoints result = new CompareEXFORPoints( xVariables, yPhysDimension);

    // Each independent variable is read through its own heading group, so the query below fetches
    // exactly those columns.
    EXFOR_DataVariables.HeadingsGroup[] xGroups = new EXFOR_DataVariables.HeadingsGroup[ xVariables.length];
    for( int i = 0; i < xGroups.length; i++)
    {
      xGroups[ i] = exforVariables.getHeadingsGroupOfVariable( xVariables[ i]);
    }

    List xDoubleValues = new ArrayList();

    EXFOR_DataTableVariableValuesQuery exforQuery = new EXFOR_DataTableVariableValuesQuery( xGroups);
    EXFOR_DataTable.RowsIterator rowsIterator = exforData.getDataTable().rowsIterator( exforQuery);
    int nbPointsTotal = 0;
    int nbPointsSkipped = 0;
    while( rowsIterator.hasNext())
    {

      EXFOR_DataTable.Row row = rowsIterator.nextRow();
      nbPointsTotal++;

      AbstractValue[] xValues = new AbstractValue[ xGroups.length];
      for( int i = 0; i < xValues.length; i++)
      {
        xValues[ i] = xGroups[ i].getMainVariableValue( row);
      }
      AbstractValue yValue = yGroup.getMainVariableValue( row);
      Value yErrorPos = yGroup.getErrorPositive( row);
      Value yErrorNeg = yGroup.getErrorNegative( row);

      CompareEXFORPoint point = new CompareEXFORPoint();
      boolean pointComplete = true;

      // A point is incomplete if any x value is null or empty; x ranges are kept at this stage.
      for( int i = 0; i < xValues.length; i++)
      {
        if( xValues[ i] == null)
        {
          pointComplete = false;
          continue;
        }
        if( xValues[ i].isEmpty())
        {
          pointComplete = false;
          continue;
        }
        point.setXValue( xVariables[ i], xValues[ i]);
      }

      // The y value must be a single value: null, empty or a range marks the point as skipped.
      if( yValue == null)
      {
        pointComplete = false;
      }
      else if( yValue.isEmpty())
      {
        pointComplete = false;
      }
      else if( yValue.isRange())
      {
        pointComplete = false;
      }
      else
      {
        point.setYValue( yValue.getValue());
      }

      // An error is attached only when the positive and negative errors compare equal, which makes
      // it a symmetric error; asymmetric errors leave the point with no error.
      if( (yErrorPos != null) && (yErrorNeg != null))
      {
        if( yErrorNeg.compareTo( yErrorPos) == 0)
        {
          point.setYError( yErrorPos);
        }
      }

      if( pointComplete)
      {
        result.addPoint( point);
      }
      else
      {
        nbPointsSkipped++;
      }

    }

    result.setNbPointsTotal( nbPointsTotal);
    result.setNbPointsSkipped( nbPointsSkipped);

    return result;
  }


  /**
   * Finds other EXFOR data sets of the same reaction, keeps data parts with compatible dimensions
   * and records one result entry per part, plus its plot when any point was compared.
   */
  private void compareWithEXFOR(
      CompareResult compareResult,
      EXFOR_DataId mainExforDataId,
      EXFOR_Reaction reaction,
      CompareEXFORPoints mainPoints)
  {

    Map exforDataMap = getEXFORData( mainExforDataId, reaction);
    if( exforDataMap.size() <= 0)
    {
      output.checkerMessage( "No available EXFOR data", reaction.getExforString());
      return;
    }

    // Dimensions (variables and units) of the main points decide which other data parts qualify.
    DataDimensions mainDimensions = DataDimensions.getFromEXFOR( mainPoints);

    List exforComparableDataPartList = retainCompatibleEXFORData( exforDataMap, mainDimensions);
    if( exforComparableDataPartList.size() <= 0)
    {
      output.checkerMessage( "No comparable EXFOR data", reaction.getExforString());
      return;
    }

    Iterator it = exforComparableDataPartList.iterator();
    while( it.hasNext())
    {

      EXFOR_DataPart exforDataPart = (EXFOR_DataPart) it.next();

      EXFOR_DataId exforDataId = exforDataPart.getParentEXFOR_Data().getEXFOR_DataId();
      String shortLabel = exforDataId.toShortString();

      CompareEXFORPoints otherPoints = getEXFORPoints(
          exforDataPart.getParentEXFOR_Data(),
          exforDataPart.getYHeadingsGroup());

      boolean atLeastOnePointCompared = compareWithEXFORData( compareResult, mainPoints, otherPoints);

      if( atLeastOnePointCompared && exforDataPart.getDataId().isProducer( PlotProducer.class))
      {
        compareResult.addOtherPlotProducer( shortLabel, exforDataPart);
      }

      // Each comparable data part adds an entry labelled by its short identifier with value 0.0.
      compareResult.addNewComparisonResult( shortLabel, 0.0);

    }

  }

  /**
   * Searches are built only for a single reaction component; combinations of components are
   * reported and give an empty map.
   */
  private Map getEXFORData(
      EXFOR_DataId mainExforDataId,
      EXFOR_Reaction reaction)
  {


    if( reaction.getComponents().size() == 1)
    {
      return getEXFORDataReactionComponent(
        mainExforDataId,
        (EXFOR_ReactionImpl) reaction.getComponents().get( 0));
    }

    output.checkerMessage( "Find comparable EXFOR data for combinations not implemented", reaction.getExforString());
    return Collections.EMPTY_MAP;

  }

  /**
   * Searches all connections for EXFOR data with the same target, incident particle (subfield 2),
   * process (subfield 3) and, when present, quantity and product. The result maps each
   * EXFOR_DataId to its data, excluding the main data set.
   */
  private Map getEXFORDataReactionComponent(
      EXFOR_DataId mainExforDataId,
      EXFOR_ReactionImpl reactionComponent)
  {

    EXFOR_SearchParameters searchParameters = new EXFOR_SearchParameters();
    searchParameters.getTargetMaterialCriteria().initWith( reactionComponent.getTargetMaterialId(), true);
    searchParameters.getIncidentParticleCriteria().addPattern( reactionComponent.getSF( 2));
    searchParameters.getProcessCriteria().addPattern( reactionComponent.getSF( 3));
    // Quantity and product criteria are added only when the reaction defines them; otherwise those
    // fields are left unconstrained.
    if( reactionComponent.getQuantityWithoutGlModifiers() != null)
    {
      searchParameters.getQuantityCriteria().getQuantityCriteria().addPattern( reactionComponent.getQuantityWithoutGlModifiers().getQuantityCode());
    }
    if( reactionComponent.getProductMaterialId() != null)
    {
      searchParameters.getProductMaterialCriteria().initWith( reactionComponent.getProductMaterialId(), true);
    }

    Map result = new HashMap();

    EXFOR_SearchResults searchResults = null;
    try
    {

      SearchesResults searchesResults = connections.search( searchParameters);
      int nbSearchResults = searchesResults.getResultsCount();
      for( int i = 0; i < nbSearchResults; i++)
      {

        // The results list is indexed per connection, so each row's relative reference is resolved
        // against that connection.
        JanisConnectionId connId = searchesResults.getConnectionId( i);

        searchResults = (EXFOR_SearchResults) searchesResults.getResults( i);
        while( searchResults.hasNext())
        {

          EXFOR_SearchResult sr = (EXFOR_SearchResult) searchResults.next();

          RelativesRefs rr = sr.getRelativesRefs();
          AbsoluteRefs ar = new AbsoluteRefs( rr);
          ar.setConnectionId( connId);
          EXFOR_Data exforData = (EXFOR_Data) connections.getJanisNode( ar);

          EXFOR_DataId exforDataId = exforData.getEXFOR_DataId();
          if( exforDataId.equals( mainExforDataId))
          {
            continue;
          }

          // Keys are data ids, so the same data set found on two connections keeps only the last
          // one fetched.
          result.put( exforData.getEXFOR_DataId(), exforData);

        }

        searchResults.close();
        // Cleared after a normal close, so the finally block closes only a result set left open by
        // an exception.
        searchResults = null;
      }

    }
    catch( JanisConnectionException e)
    {
      output.checkerException( "Search EXFOR data", e);
    }
    catch( SearchException e)
    {
      output.checkerException( "Search EXFOR data", e);
    }
    finally
    {

      if( searchResults != null)
      {
        try
        {
          searchResults.close();
        }
        catch( SearchException e)
        {
          output.checkerException( "Cannot close EXFOR search", e);
        }
      }
    }

    return result;
  }

  /**
   * Takes every data part of every candidate data set and keeps those whose dimensions are
   * compatible with the main points. For each rejected part the reason text built by isCompatible
   * is logged.
   */
  private List retainCompatibleEXFORData(
      Map exforDataMap,
      DataDimensions mainDimensions)
  {

    List exforComparableDataPartList = new ArrayList();

    Iterator it = exforDataMap.entrySet().iterator();
    while( it.hasNext())
    {

      Map.Entry entry = (Map.Entry) it.next();
      EXFOR_DataId exforDataId = (EXFOR_DataId) entry.getKey();
      EXFOR_Data exforData = (EXFOR_Data) entry.getValue();

      exforData.getVariables().getGroupsIndependant();

      Data[] dataParts = exforData.getDatas();
      for( int i = 0; i < dataParts.length; i++)
      {

        EXFOR_DataPart exforDataPart = (EXFOR_DataPart) dataParts[ i];
        EXFOR_DataVariables.HeadingsGroup yGroup = exforDataPart.getYHeadingsGroup();

        // Points are extracted for each part so their dimensions can be derived the same way as
        // for the main data.
        CompareEXFORPoints otherPoints = getEXFORPoints( exforData, yGroup);

        DataDimensions otherDimensions = DataDimensions.getFromEXFOR( otherPoints);

        StringBuffer sbReason = new StringBuffer();
        boolean compatible = mainDimensions.isCompatible(
            otherDimensions,
            sbReason,
            "EXFOR",
            "EXFOR");
        if( compatible)
        {
          exforComparableDataPartList.add( exforDataPart);
        }
        else
        {
          output.checkerMessage( sbReason.toString());
        }

      }
    }
    
    return exforComparableDataPartList;
  }

  public boolean compareWithEXFORData(
      CompareResult compareResult,
      CompareEXFORPoints mainPoints,
      CompareEXFORPoints otherPoints)
  {

    return true;

  }


  /**
   * Fetches ENDF functions for the reaction, keeps the dimensionally compatible ones and evaluates
   * each at every EXFOR point. It then stores the R, D, F, H and L coefficients and adds a plot
   * for each library that produced at least one value.
   */
  private void compareWithENDF(
      CompareResult compareResult,
      EXFOR_Data exforData,
      EXFOR_DataVariables.HeadingsGroup yGroup,
      EXFOR_Reaction reaction,
      CompareEXFORPoints exforPoints
      )
  {

    EXFORtoENDF exforToENDF = new EXFORtoENDF( connections, dicProvider, this);
    Map endfDataMap;
    try
    {
      endfDataMap = exforToENDF.getComparableENDFData( exforData, yGroup, reaction);
    }
    catch( EXFORtoENDF.CannotCompareException e)
    {
      // CannotCompareException carries its own message type and detail, so the reason reaches the
      // output as given.
      output.checkerMessage( e.getMessageType(), e.getMessageDetail());
      return;
    }
    catch( JanisConnectionException e)
    {
      output.checkerException( "Cannot get ENDF data", e);
      return;
    }
    if( endfDataMap.size() <= 0)
    {
      output.checkerMessage( "No available ENDF data", reaction.getExforString());
      return;
    }

    // The EXFOR y unit from these dimensions is the common unit for all y values and errors below.
    DataDimensions dataDimensions = DataDimensions.getFromEXFOR( exforPoints);
    Unit yUnit = dataDimensions.getYUnit();

    endfDataMap = retainCompatibleENDFData( endfDataMap, dataDimensions);
    if( endfDataMap.size() <= 0)
    {
      output.checkerMessage( "No comparable ENDF data", reaction.getExforString());
      return;
    }

    // In availability-only mode the run stops here, after the fetch and compatibility checks have
    // been logged.
    if( compareOptions.isLogDataAvailabilityOnly())
    {
      return;
    }

    CompareEXFORPoint[] exforPointsArray = (CompareEXFORPoint[]) exforPoints.getPoints().toArray( new CompareEXFORPoint[ 0]);

    double[] exforYs = new double[ exforPointsArray.length];
    double[] deltaExforYs = new double[ exforPointsArray.length];
    for( int i = 0; i < exforYs.length; i++)
    {

      // Each y value is converted to the common EXFOR unit.
      exforYs[ i] = exforPointsArray[ i].getYValue().doubleValue( yUnit);

      Value error = exforPointsArray[ i].getYError();
      // NaN marks a point without a symmetric error. The H and L coefficients skip such points,
      // because their test on the absolute error is false for NaN.
      if( error == null)
      {
        deltaExforYs[ i] = Double.NaN;
      }
      else
      {
        if( error.getUnit().isHomogeneous( yUnit))
        {
          deltaExforYs[ i] = error.doubleValue( yUnit);
        }
        else if( error.getUnit().isHomogeneous( Unit.PERCENT))
        {
          // A percentage error becomes absolute: 5 percent on a y of 200 gives 10. An error whose
          // unit matches neither branch keeps the array default 0, which H and L also skip.
          deltaExforYs[ i] = error.doubleValue( Unit.PERCENT) / 100d * exforYs[ i];
        }
      }
    }

    // Row iLib holds one library's values at every EXFOR point; the names and functions arrays
    // share the same index, fixed by the map's iteration order.
    double[][] endfAllYs = new double[ endfDataMap.size()][ exforPointsArray.length];
    String[] endfLibNames = new String[ endfDataMap.size()];
    DataFunction[] endfDataFunctions = new DataFunction[ endfDataMap.size()];
    int iLib = 0;
    for( Iterator it = endfDataMap.entrySet().iterator(); it.hasNext(); iLib++)
    {

      Map.Entry entry = (Map.Entry) it.next();
      DataSetId datasetId = (DataSetId) entry.getKey();
      endfLibNames[ iLib] = datasetId.getName();
      endfDataFunctions[ iLib] = (DataFunction) entry.getValue();

      endfAllYs[ iLib] = getENDFPoints( endfDataFunctions[ iLib], exforPointsArray, dataDimensions);

    }

    boolean[] atLeastOnePointCompared = computeDifferenceCoeffs( compareResult, exforYs, deltaExforYs, endfAllYs);

    for( int i = 0; i < atLeastOnePointCompared.length; i++)
    {
      if( atLeastOnePointCompared[ i])
      {
        if( endfDataFunctions[ i].getDataId().isProducer( PlotProducer.class))
        {
          compareResult.addOtherPlotProducer( endfLibNames[ i], (PlotProducer) endfDataFunctions[ i]);
        }
      }
    }

  }

  /**
   * Filters the ENDF map to entries whose dimensions isCompatible accepts against the EXFOR
   * dimensions, logging the reason for each rejected entry.
   */
  private Map retainCompatibleENDFData(
      Map endfDataMap,
      DataDimensions dataDimensions)
  {

    Map endfComparableDataMap = new HashMap();

    Iterator it = endfDataMap.entrySet().iterator();
    while( it.hasNext())
    {

      Map.Entry entry = (Map.Entry) it.next();
      DataSetId datasetId = (DataSetId) entry.getKey();
      DataFunction endfDataFunction = (DataFunction) entry.getValue();

      DataDimensions endfDataDimensions = DataDimensions.getFromENDF( endfDataFunction);
      StringBuffer sbReason = new StringBuffer();
      boolean compatible = dataDimensions.isCompatible(
          endfDataDimensions,
          sbReason,
          "EXFOR", "ENDF");
      if( compatible)
      {

        endfComparableDataMap.put( datasetId, endfDataFunction);
      }
      else
      {
        output.checkerMessage( sbReason.toString());
      }

    }

    return endfComparableDataMap;
  }

  /**
   * Evaluates one ENDF function at the x values of every EXFOR point, scaled into the EXFOR y
   * unit. Entries stay NaN when a point's x values cannot be mapped or the function returns NaN.
   */
  private double[] getENDFPoints(
      DataFunction endfDataFunction,
      CompareEXFORPoint[] exforPointsArray,
      DataDimensions dataDimensions
      )
  {

    Function endfFunction = endfDataFunction.getFunction();
    DataDimensions endfDataDimensions = DataDimensions.getFromENDF( endfDataFunction);

    double[] endfYs = new double[ exforPointsArray.length];
    Arrays.fill( endfYs, Double.NaN);

    // The ratio of the two y units must be dimensionless, otherwise all values stay NaN. If the
    // ENDF unit is one thousandth of the EXFOR unit, yCoeff is 0.001 and an ENDF value of 500
    // becomes 0.5.
    Unit yCoeffUnit = endfDataDimensions.getYUnit().divide( dataDimensions.getYUnit());
    if( ! yCoeffUnit.isDimensionLess())
    {
      return endfYs;
    }
    double yCoeff = yCoeffUnit.getBaseCoeff().doubleValue();

    for( int iPoint = 0; iPoint < exforPointsArray.length; iPoint++)
    {

      CompareEXFORPoint exforPoint = exforPointsArray[ iPoint];

      Parameters endfParams = buildENDFParameters(
          exforPoint,
          endfDataDimensions.getXVariables(),
          endfDataDimensions.getXUnits());
      if( endfParams == null)
      {
        continue;
      }

      double endfYValue = endfFunction.getY( endfParams);
      if( !Double.isNaN( endfYValue))
      {

        double endfY = endfYValue * yCoeff;
        endfYs[ iPoint] = endfY;
      }

    }

    return endfYs;
  }

  /**
   * Averages the libraries point by point into one ENDF curve, then computes the five coefficients
   * from it. Requires at least one library, which the non-empty check in compareWithENDF provides.
   */
  private boolean[] computeDifferenceCoeffs(
      CompareResult compareResult,
      double[] exforYs,
      double[] deltaExforYs,
      double[][] endfAllYs)
  {

    int nbPoints = endfAllYs[ 0].length;
    int nbEndfLibs = endfAllYs.length;

    boolean[] atLeastOnePointCompared = new boolean[ nbEndfLibs];
    Arrays.fill( atLeastOnePointCompared, false);

    double[] endfYs = new double[ nbPoints];
    for( int iPoint = 0; iPoint < nbPoints; iPoint++)
    {

      double exforY = exforYs[ iPoint];

      // Stats.mean receives all the libraries' values at this point, NaN entries included.
      double t[] = new double[ nbEndfLibs];
      for( int iLib = 0; iLib < nbEndfLibs; iLib++)
      {
        t[ iLib] = endfAllYs[ iLib][ iPoint];
        if( ! Double.isNaN( t[ iLib]))
        {
          atLeastOnePointCompared[ iLib] = true;
        }
      }

      double endfY = Stats.mean( t);

      endfYs[ iPoint] = endfY;

    }

    compareResult.addNewComparisonResult( "R", computeDifferenceCoeffR( nbPoints, exforYs, endfYs));
    compareResult.addNewComparisonResult( "D", computeDifferenceCoeffD( nbPoints, exforYs, endfYs));
    compareResult.addNewComparisonResult( "F", computeDifferenceCoeffF( nbPoints, exforYs, endfYs));
    compareResult.addNewComparisonResult( "H", computeDifferenceCoeffH( nbPoints, exforYs, deltaExforYs, endfYs));
    compareResult.addNewComparisonResult( "L", computeDifferenceCoeffL( nbPoints, exforYs, deltaExforYs, endfYs));


    return atLeastOnePointCompared;
  }

  /**
   * R is the mean ratio ENDF/EXFOR over points where both values are non-zero: EXFOR 2 and ENDF 3
   * give a term of 1.5.
   */
  private double computeDifferenceCoeffR(
      int nbPoints,
      double[] exforYs,
      double[] endfYs)
  {

    double[] terms = new double[ nbPoints];
    Arrays.fill( terms, Double.NaN);

    for( int i = 0; i < nbPoints; i++)
    {
      if( (Math.abs( exforYs[ i]) > 0) && (Math.abs( endfYs[ i]) > 0))
      {
        terms[ i] = endfYs[ i] / exforYs[ i];
      }
    }

    return Stats.mean( terms);
  }

  /**
   * D is the mean relative deviation |EXFOR-ENDF|/|EXFOR| over points with non-zero EXFOR: EXFOR 2
   * and ENDF 3 give 0.5.
   */
  private double computeDifferenceCoeffD(
      int nbPoints,
      double[] exforYs,
      double[] endfYs)
  {

    double[] terms = new double[ nbPoints];
    Arrays.fill( terms, Double.NaN);

    for( int i = 0; i < nbPoints; i++)
    {
      if( (Math.abs( exforYs[ i]) > 0))
      {
        terms[ i] = Math.abs( (exforYs[ i] - endfYs[ i]) / exforYs[ i]);
      }
    }

    return Stats.mean( terms);
  }

  /**
   * H is the root mean square of the deviation in units of the experimental error: EXFOR 10, ENDF
   * 12 and error 1 give a term of 4, so H is 2 for that single point.
   */
  private double computeDifferenceCoeffH(
      int nbPoints,
      double[] exforYs,
      double[] deltaExforYs,
      double[] endfYs)
  {

    double[] terms = new double[ nbPoints];
    Arrays.fill( terms, Double.NaN);

    for( int i = 0; i < nbPoints; i++)
    {
      if( (Math.abs( deltaExforYs[ i]) > 0))
      {
        terms[ i] = JMath.sqr( (exforYs[ i] - endfYs[ i]) / deltaExforYs[ i]);
      }
    }

    return Math.sqrt( Stats.mean( terms));
  }

  /**
   * F is 10 raised to the root mean square difference of decimal logarithms, using points where
   * both values are positive. EXFOR 10 and ENDF 100 differ by 1 decade, so F is 10, and identical
   * data give 1.
   */
  private double computeDifferenceCoeffF(
      int nbPoints,
      double[] exforYs,
      double[] endfYs)
  {

    double[] terms = new double[ nbPoints];
    Arrays.fill( terms, Double.NaN);

    for( int i = 0; i < nbPoints; i++)
    {
      if( (exforYs[ i] > 0) && (endfYs[ i] > 0))
      {
        terms[ i] = JMath.sqr( JMath.log10( exforYs[ i]) - JMath.log10( endfYs[ i]));
      }
    }

    return JMath.pow10( Math.sqrt( Stats.mean( terms)));
  }

  /**
   * L is the square root of the mean of ((ENDF-EXFOR)/error)^2 divided by the mean of
   * (ENDF/error)^2. For ENDF 10, EXFOR 8 and error 1 the terms are 4 and 100, giving sqrt(0.04) =
   * 0.2. NaN is returned if the denominator mean is zero.
   */
  private double computeDifferenceCoeffL(
      int nbPoints,
      double[] exforYs,
      double[] deltaExforYs,
      double[] endfYs)
  {

    double[] nums = new double[ nbPoints];
    double[] denoms = new double[ nbPoints];
    Arrays.fill( nums, Double.NaN);
    Arrays.fill( denoms, Double.NaN);

    for( int i = 0; i < nbPoints; i++)
    {
      if( (Math.abs( deltaExforYs[ i]) > 0) && (Math.abs( endfYs[ i]) > 0))
      {
        nums[ i] = JMath.sqr( endfYs[ i] / deltaExforYs[ i]) * JMath.sqr( (endfYs[ i] - exforYs[ i]) / endfYs[ i]);
        denoms[ i] = JMath.sqr( endfYs[ i] / deltaExforYs[ i]);
      }
    }

    double num = Stats.mean( nums);
    double denom = Stats.mean( denoms);
    if( Math.abs( denom) > 0)
    {
      return Math.sqrt( num / denom);
    }
    else
    {
      return Double.NaN;
    }
  }

  /**
   * Evaluates one ENDF function at each EXFOR point and builds per-point distances, ratios and
   * chi-square terms. Points are counted by the reason they were skipped: non-homogeneous units,
   * no function value, or a zero function value.
   */
  private boolean compareWithENDFFunction(
      CompareResult compareResult,
      CompareEXFORPoint[] exforPointsArray,
      DataFunction endfDataFunction,
      String libName)
  {


    Function endfFunction = endfDataFunction.getFunction();

    VariableDimension[] endfXDims = endfDataFunction.getXDimensions();
    Variable[] endfXVariables = endfDataFunction.getXVariables();
    Unit[] endfXUnits = new Unit[ endfXDims.length];
    for( int i = 0; i < endfXUnits.length; i++)
    {
      endfXUnits[ i] = endfXDims[ i].getUnit();
    }
    Unit endfYUnit = endfDataFunction.getYUnit();

    int nbPointsCompared = 0;
    int nbNonHomogeneousX = 0;
    int nbNonHomogeneousY = 0;
    int nbOutOfDefinitionRanges = 0;
    int nbDiscontinuities = 0;
    int nbENDFZeros = 0;







    double[] endfYs = new double[ exforPointsArray.length];
    double[] exforYs = new double[ exforPointsArray.length];
    double[] diffsX4toENDF = new double[ exforPointsArray.length];
    double[] ratiosX4toENDF = new double[ exforPointsArray.length];
    double[] diffsX4toENDFrange = new double[ exforPointsArray.length];
    double[] ratiosX4toENDFrange = new double[ exforPointsArray.length];
    double[] chi2s = new double[ exforPointsArray.length];
    Arrays.fill( endfYs, Double.NaN);
    Arrays.fill( diffsX4toENDF, Double.NaN);
    Arrays.fill( ratiosX4toENDF, Double.NaN);
    Arrays.fill( diffsX4toENDFrange, Double.NaN);
    Arrays.fill( ratiosX4toENDFrange, Double.NaN);
    Arrays.fill( chi2s, Double.NaN);

    for( int iPoint = 0; iPoint < exforPointsArray.length; iPoint++)
    {
      CompareEXFORPoint exforPoint = exforPointsArray[ iPoint];
      Value exforYValue = exforPoint.getYValue();
      // EXFOR y values are converted into the ENDF y unit; points whose unit cannot be converted
      // keep the array default.
      if( ! endfYUnit.isHomogeneous( exforYValue.getUnit()))
      {
        nbNonHomogeneousY++;
      }
      else
      {
        double exforY = exforYValue.doubleValue( endfYUnit);
        exforYs[ iPoint] = exforY;
      }
    }

    boolean[] xLogFlag = new boolean[ endfXVariables.length];
    for( int i = 0; i < endfXVariables.length; i++)
    {
      // Each x axis and the y axis get a log or linear scale from the spread of the EXFOR values;
      // the scale decides how distances are measured below.
      xLogFlag[ i] = chooseLog( getExforXValues( exforPointsArray, endfXVariables[ i], endfXUnits[ i]));
    }
    boolean yLogFlag = chooseLog( exforYs);

    for( int iPoint = 0; iPoint < exforPointsArray.length; iPoint++)
    {

      CompareEXFORPoint exforPoint = exforPointsArray[ iPoint];
      double exforY = exforYs[ iPoint];
      if( Double.isNaN( exforY))
      {
        continue;
      }

      Parameters endfParams = buildENDFParameters(
          exforPoint,
          endfXVariables,
          endfXUnits);
      if( endfParams == null)
      {
        nbNonHomogeneousX++;
        continue;
      }

      double endfY = endfFunction.getY( endfParams);
      if( Double.isNaN( endfY))
      {
        nbOutOfDefinitionRanges++;
        continue;
      }
      if( Math.abs( endfY) <= 0)
      {
        nbENDFZeros++;
        continue;
      }

      nbPointsCompared++;
      endfYs[ iPoint] = endfY;

      if( Math.abs( endfY) > 0)
      {

        if( yLogFlag)
        {
          // On a log scale the difference is in decades; on a linear scale it is |a-b|/(|a|+|b|),
          // which stays between 0 and 1.
          diffsX4toENDF[ iPoint] = Math.abs( JMath.log10( exforY) - JMath.log10( endfY));
        }
        else
        {
          diffsX4toENDF[ iPoint] = Math.abs( (exforY - endfY)) / (Math.abs( endfY) + Math.abs( exforY));
        }

        ratiosX4toENDF[ iPoint] = Math.abs( exforY / endfY);

        chi2s[ iPoint] = (exforY - endfY) * (exforY - endfY) / Math.abs( endfY);

      }

      // For a single variable, sample the ENDF curve around the point and keep the nearest distance
      if( endfXVariables.length == 1)
      {

        ParametersSet ps = new ParametersSet( endfXVariables);
        double exforX = endfParams.getValue( endfXVariables[ 0]);
        DoubleRange.Builder builder = new DoubleRange.Builder();
        // The sampling window spans 10 percent on either side of the point: x = 100 gives 90 to
        // 110, sampled at 11 values.
        builder.addInRange( exforX);
        builder.addInRange( exforX * 1.1);
        builder.addInRange( exforX * 0.9);
        DoubleRange senseRange = builder.getResult();
        int nbSensePoints = 11;
        double[] eXs;
        if( xLogFlag[ 0])
        {
          eXs = logSpacedValues( senseRange, nbSensePoints);
        }
        else
        {
          eXs = linSpacedValues( senseRange, nbSensePoints);
        }
        ps.setMultipleValues( endfXVariables[ 0], eXs);

        double[] eYs = endfFunction.getYs( ps);

        double footPointDist = Double.NaN;
        int iSenseMinimum = -1;
        for( int i = 0; i < eYs.length; i++)
        {
          double dx;
          if( xLogFlag[ 0])
          {
            // Both offsets are relative (log differences, or differences divided by the sample),
            // so x and y can be added into one distance even with different units.
            dx = JMath.sqr( JMath.log10( eXs[ i]) - JMath.log10( exforX));
          }
          else
          {
            dx = JMath.sqr( (eXs[ i] - exforX) / eXs[ i]);
          }
          double dy;
          if( yLogFlag)
          {
            dy = JMath.sqr( JMath.log10( eYs[ i]) - JMath.log10( exforY));
          }
          else
          {
            dy = JMath.sqr( (eYs[ i] - exforY) / eYs[ i]);
          }
          double d = Math.sqrt( dx + dy);
          if( Double.isNaN( footPointDist))
          {
            footPointDist = d;
            iSenseMinimum = i;
          }
          else
          {
            if( d < footPointDist)
            {
              footPointDist = d;
              iSenseMinimum = i;
            }
          }
        }

        // The nearest sampled point on the curve replaces the vertical difference only when it is
        // closer, so steep parts of the curve are not over-penalised.
        if( footPointDist < diffsX4toENDF[ iPoint])
        {
          diffsX4toENDF[ iPoint] = footPointDist;
        }
      }

    }

    double meanChi2 = Stats.mean( chi2s);

    double maxEndfY = Stats.max( endfYs);
    diffsX4toENDFrange = Stats.scalMult( diffsX4toENDFrange, 1d / maxEndfY);

    return nbPointsCompared > 0;
  }
  
  /**
   * Converts one x variable of every point into the ENDF unit. Points with an empty or range value
   * keep the array default of 0.
   */
  private double[ ] getExforXValues(
      CompareEXFORPoint[] exforPointsArray,
      Variable variable,
      Unit endfXUnit)
  {

    double[] result = new double[ exforPointsArray.length];
    
    for( int iPoint = 0; iPoint < exforPointsArray.length; iPoint++)
    {
      CompareEXFORPoint exforPoint = exforPointsArray[ iPoint];
      AbstractValue exforXValue = exforPoint.getXValue( variable);
      if( exforXValue.isEmpty())
      {
        continue;
      }
      if( exforXValue.isRange())
      {
        continue;
      }
      Value exforXValueSimple = (Value) exforXValue;
      result[ iPoint] = exforXValueSimple.doubleValue( endfXUnit);
    }
    
    return result;
  }


  /**
   * Builds for each variable the span of its EXFOR x values in the ENDF unit. In log mode the span
   * is over log10 of the absolute values, and zeros are left out.
   */
  private DoubleRange[] computeExforXRanges(
      CompareEXFORPoint[] exforPointsArray,
      Variable[] variables,
      Unit[] endfXUnits,
      boolean log)
  {

    DoubleRange.Builder[] builders = new DoubleRange.Builder[ variables.length];
    for( int i = 0; i < variables.length; i++)
    {
      builders[ i] = new DoubleRange.Builder();
      double[] xValues = getExforXValues( exforPointsArray, variables[ i], endfXUnits[ i]);
      for( int iPoint = 0; iPoint < xValues.length; iPoint++)
      {
        if( Double.isNaN( xValues[ iPoint]))
        {
          continue;
        }
        double exforX = xValues[ iPoint];
        if( log)
        {
          if( Math.abs( exforX) > 0)
          {
            builders[ i].addInRange( JMath.log10( Math.abs( exforX)));
          }
        }
        else
        {
          builders[ i].addInRange( exforX);
        }
      }
    }

    DoubleRange[] exforXRanges = new DoubleRange[ variables.length];
    for( int i = 0; i < variables.length; i++)
    {
      exforXRanges[ i] = builders[ i].getResult();
    }
    return exforXRanges;
  }

  /**
   * Span of the EXFOR y values in the ENDF y unit, skipping values whose unit is not homogeneous;
   * log mode uses log10 of the non-zero absolute values.
   */
  private DoubleRange computeExforYRange(
      CompareEXFORPoint[] exforPointsArray,
      Unit endfYUnit,
      boolean log)
  {

    DoubleRange.Builder builder = new DoubleRange.Builder();
    for( int iPoint = 0; iPoint < exforPointsArray.length; iPoint++)
    {
      CompareEXFORPoint exforPoint = exforPointsArray[ iPoint];
      Value exforYValue = exforPoint.getYValue();
      if( ! endfYUnit.isHomogeneous( exforYValue.getUnit()))
      {
        continue;
      }
      double exforY = exforYValue.doubleValue( endfYUnit);
      if( log)
      {
        if( Math.abs( exforY) > 0)
        {
          builder.addInRange( JMath.log10( Math.abs( exforY)));
        }
      }
      else
      {
        builder.addInRange( exforY);
      }
    }
    DoubleRange exforYRange = builder.getResult();
    return exforYRange;
  }

  /**
   * Decides whether values are best viewed on a log scale. A spread under 0.2 decades is always
   * linear. With fewer than 5 values a spread above 2 decades gives log, so 1 to 100 stays linear
   * and 1 to 1000 gives log. Otherwise the range is cut into thirds and log is chosen when the
   * count in the lowest third or count3 outweighs the other two.
   */
  private boolean chooseLog(
      double[] t)
  {



    DoubleRange.Builder builder = new DoubleRange.Builder();
    for( int i = 0; i < t.length; i++)
    {
      if( !Double.isNaN( t[ i]))
      {
        builder.addInRange( t[ i]);
      }
    }
    DoubleRange dr = builder.getResult();
    double min = dr.getMin();
    double max = dr.getMax();

    double aMin = Math.min( Math.abs( min), Math.abs( max));
    double aMax = Math.max( Math.abs( min), Math.abs( max));
    double nbDecads = JMath.log10( aMax) - JMath.log10( aMin);
    if( nbDecads < 0.2)
    {
      return false;
    }

    if( t.length < 5)
    {
      return nbDecads > 2;
    }

    // For min 0 and max 30 the cuts are 10 and 20.
    double cut1 = min + (max - min) / 3d;
    double cut2 = min + 2d * (max - min) / 3d;

    int count1 = Stats.nbValuesLessThan( t, cut1);
    int count2 = Stats.nbValuesLessThan( t, cut2) - count1;
    int count3 = Stats.nbNonNaN( t) - count2;

    return (count1 > count2 + count3) || (count3 > count1 + count2);
  }

  /**
   * Maps the EXFOR x values of a point onto the ENDF variables in the ENDF units. Returns null as
   * soon as any variable is empty, a range, not a single Value, or in a unit that cannot be
   * converted.
   */
  private Parameters buildENDFParameters(
      CompareEXFORPoint exforPoint,
      Variable[] variables,
      Unit[] endfXUnits)
  {

    Parameters endfParams = new Parameters( variables);

    boolean allVariableFixed = true;

    for( int i = 0; i < variables.length; i++)
    {

      Variable endfVar = variables[ i];
      AbstractValue exforVal = exforPoint.getXValue( endfVar);
      if( exforVal.isEmpty())
      {
        allVariableFixed = false;
        break;
      }
      if( exforVal.isRange())
      {
        allVariableFixed = false;
        break;
      }
      if( ! (exforVal instanceof Value))
      {
        allVariableFixed = false;
        break;
      }
      Value exforValPoint = (Value) exforVal;

      if( ! exforValPoint.getUnit().isHomogeneous( endfXUnits[ i]))
      {
        allVariableFixed = false;
        break;
      }
      double x4VariableValue = exforValPoint.doubleValue( endfXUnits[ i]);

      endfParams.setValue( endfVar, x4VariableValue);
    }

    if( !allVariableFixed)
    {
      return null;
    }

    return endfParams;
  }

  /**
   * Geometric spacing between the range ends, which must be positive for the logarithms. For 90 to
   * 110 with 11 values, each value is the previous one times (110/90)^(1/10). Needs nbValues of at
   * least 2.
   */
  private double[] logSpacedValues(
      DoubleRange dr,
      int nbValues)
  {

    double lnMin = Math.log( dr.getMin());
    double lnMax = Math.log( dr.getMax());
    double lnLength = lnMax - lnMin;
    double lnStep = lnLength / (nbValues - 1);

    double[] result = new double[ nbValues];
    for( int i = 0; i < result.length; i++)
    {
      result[ i] = Math.exp( lnMin + i * lnStep);
    }

    return result;
  }

  /**
   * Even spacing including both ends: 90 to 110 with 11 values gives 90, 92, ..., 110. Needs
   * nbValues of at least 2.
   */
  private double[] linSpacedValues(
      DoubleRange dr,
      int nbValues)
  {

    double min = dr.getMin();
    double max = dr.getMax();
    double length = max - min;
    double step = length / (nbValues - 1);

    double[] result = new double[ nbValues];
    for( int i = 0; i < result.length; i++)
    {
      result[ i] = min + i * step;
    }

    return result;
  }

  /**
   * Distance to the nearest range end, or 0 inside the range: for the range 2 to 5, p = 7 gives 2
   * and p = 1 gives 1.
   */
  private double computeDiffPointToRange(
      double p,
      DoubleRange dr)
  {
    if( dr.isInRange( p))
    {
      return 0;
    }
    double diff1 = Math.abs( p - dr.getMin());
    double diff2 = Math.abs( p - dr.getMax());
    return Math.min( diff1, diff2);
  }

  /**
   * Returns p over whichever range end gives a ratio closer to 1, or 1 inside the range. For the
   * range 2 to 5 and p = 10, the ratios are 5 and 2, so the result is 2.
   */
  private double computeRatioPointToRange(
      double p,
      DoubleRange dr)
  {
    if( dr.isInRange( p))
    {
      return 1;
    }
    double ratio1 = Math.abs( p / dr.getMin());
    double ratio2 = Math.abs( p / dr.getMax());
    double ecart1 = Math.abs( ratio1 - 1);
    double ecart2 = Math.abs( ratio2 - 1);
    return ecart1 > ecart2 ? ratio2 : ratio1;
  }

  /**
   * Listener callbacks for the EXFORtoENDF helper, which receives this object in compareWithENDF.
   * Messages and errors both go to the output under the same "EXFOR->ENDF" label.
   */
  public void onCompareMessage(
      String message)
  {
    output.checkerMessage( "EXFOR->ENDF", message);
  }

  public void onCompareError(
      String message)
  {
    output.checkerMessage( "EXFOR->ENDF", message);
  }

  /**
   * New-data and done notifications produce no output.
   */
  public void onCompareNewData(
      String message)
  {
  }

  public void onCompareDone()
  {
  }


}
