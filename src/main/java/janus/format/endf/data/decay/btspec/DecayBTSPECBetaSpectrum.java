/*
 * Reconstructs a continuous beta spectrum from the discrete lines of a decay spectrum and serves
 * it to the data pane, the table view and the plot view. The constructor runs the computation once
 * and keeps the result. The view methods then read its energy array, in MeV, and its intensity
 * array, taking them index by index as matching pairs. Table and range methods wrap energies as
 * MeV values and filter them against a requested range, while the plot path rescales them to eV.
 * The nested id tells spectra apart by radiation type alone.
 */
package janus.format.endf.data.decay.btspec;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecaySpectrum;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneValue;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * A leaf in the data tree that produces both a table and a plot of one computed spectrum. btSpec
 * is assigned only in the constructor, so every view reads the same stored arrays.
 */
public class DecayBTSPECBetaSpectrum extends DataLeaf implements TableProducer, PlotProducer
{
  public final static long serialVersionUID=5350643909130537284L;
  
  //-----------------------------------------------------------------------------------------
  
  //other fields:
  
  private BtSpecResult btSpec;  
  
  //-----------------------------------------------------------------------------------------
  
  public DecayBTSPECBetaSpectrum(DecayDiscreteSpectrum discreteSpectrum, IsotopeMaterialId isotopeId)
  { 
    // The id carries only the radiation type, so two spectra of the same type compare equal
    // whatever the isotope.
    super(new DecayBTSPECBetaSpectrum.Id(discreteSpectrum.getDecayRadiationType()));    
    int z=isotopeId.getZ();
    int a=isotopeId.getA();      
    // Z and A from the isotope id go into the computation together with the lines taken from the
    // discrete spectrum. The whole spectrum is computed here once, and later calls only read the
    // stored result.
    BetaLine[] betaLines = BtSpec.getBetaLines(discreteSpectrum);      
    
    this.btSpec = BtSpec.compute(betaLines,discreteSpectrum.getDecayRadiationType(),z,a);    
  }
        
  //-----------------------------------------------------------------------------------------
  
  public List getDataPaneElements()
  { 
    // Starts from the inherited elements so the base leaf's entries stay first, then adds the mean
    // energy in MeV and an attribution label.
    List result = new ArrayList(super.getDataPaneElements());
     
    result.add(new DataPaneValue("Mean energy per disintegration", new DoubleValue(btSpec.getMeanEnergyPerDisintegration(), Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT))));
   
    result.add(new DataPaneLabel("Based on nuclear code BTSPEC written by J.Smith,\nCentral Electricity Generating Board (CEGB) Nuclear Electric Magnox Electric plc Magnox Electric Limited Magnox North"));    
     
    return(result);
  }
  //-----------------------------------------------------------------------------------------
  
  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v)
  {
    // Energy is the only variable offered, and any other variable throws.
    if (Variable.ESIMPLE.equals(v))
    {
	 double[] eValuesDouble;
	 Value[] eValues;   
	 
	 eValuesDouble=btSpec.getEValues(); //in MeV
         
         // Each stored energy becomes one value, in the same order and with no range filtering,
         // unlike getDataXValues and getTable.
         eValues=new Value[eValuesDouble.length];         
         
         for (int i=0;i<eValuesDouble.length;i++)          
         { 
           eValues[i]=new DoubleValue(eValuesDouble[i],Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT));            
         }
         
         return(new DataVariableValues(eValues));                                
    }
    else
    {
      throw new RuntimeException("Unexpected variable ["+v+"]");
    }
  }
  
  //-----------------------------------------------------------------------------------------
    
  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v)
  {
    // This producer defines no preferred value, so every call throws whatever the variable.
    throw new RuntimeException("Unexpected variable ["+v+"]");
  }

  //*****************************************************************************************
  
  private ValueRange getXRange(boolean onlyPositiveXValues)
  {
    double[] eValuesDouble;
     
    DoubleRange.Builder builder;
    DoubleRange dr;    
    
    builder=new DoubleRange.Builder();
     
    eValuesDouble=btSpec.getEValues(); //in MeV
          
    for (int i=0;i<eValuesDouble.length;i++)
    {
      double e=eValuesDouble[i];
      
      // With onlyPositiveXValues true, zero and negative energies are skipped. For energies 0.0,
      // 0.1 and 0.35 MeV the range becomes 0.1 to 0.35 MeV; with false it becomes 0.0 to 0.35 MeV.
      if ((!onlyPositiveXValues)||(e>0.0)) builder.addInRange(e); 
    }
    
    dr=builder.getResult(); // x values are in MeV    
    
    // The builder works on plain doubles, so the MeV unit is attached only when the range is
    // converted.
    return(ValueRange.fromDoubleRange(dr,Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT)));
  }
  
  //*****************************************************************************************
  
  public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException // RenderingProducer
  {
    // The rendering viewer gets the full span, including zero and negative energies, whatever the
    // plotter setting.
    return(getXRange(false)); //include negative and null energy  
  }
  //-----------------------------------------------------------------------------------------
  
  public TableType getTableTypeNeeded()
  {
    TableType result;
   
    result=new TableType(Variable.ESIMPLE,false);   // The decay spectrum is not positive definite!
    result.setTitle("Decay spectrum");
    return(result);
  }
  //-----------------------------------------------------------------------------------------
  
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
  {
    // Only an energy x axis yields rows. For any other x variable the result is an empty array
    // rather than an error, unlike getVariableAvailableValues.
    if (Variable.ESIMPLE.equals(tablerParams.getXVariable()))
    {
     
      double[] eValuesDouble;
      
      ValueRange xRange;
      List eValues; 
      
      xRange=tablerParams.getRange();
            
      eValuesDouble=btSpec.getEValues(); //in MeV
          
      eValues=new ArrayList();  
      
      for (int i=0;i<eValuesDouble.length;i++)
      { 
        DoubleValue eValue;  
        
        eValue=new DoubleValue(eValuesDouble[i],Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT));                          

        // Each energy is wrapped in MeV before the test so the range check compares values with
        // units. Points outside the tabler range are dropped and the order of the rest is kept.
        if (xRange.isInRange(eValue)) eValues.add(eValue);        
      }
            
      return((AbstractValue[])eValues.toArray(new AbstractValue[0]));  
    } 
    else
    {
      return(new AbstractValue[0]);
    }
  }
  //-----------------------------------------------------------------------------------------
  
  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
  {
    String[] tableHeaders; 
    Object[][] tableCells;
    
    ValueRange xRange;
    
    double[] eValuesDouble;
    double[] intensityValuesDouble;
    
    List eValues;
    List intensityValues;
       
    xRange=tablerParams.getRange();
           
    eValuesDouble=btSpec.getEValues(); //in MeV
    intensityValuesDouble=btSpec.getIntensityValues();
              
    tableHeaders=new String[]{"Energy","Intensity"};    
    
    eValues=new ArrayList();
    intensityValues=new ArrayList();

    // Energies and intensities are filtered together in one pass. A row is kept only when its
    // energy lies in the tabler range, and both lists grow in the same branch, so index i of one
    // matches index i of the other. intensityValuesDouble is read at every energy index, so it
    // must be at least as long as the energy array.
    for (int iRow=0;iRow<eValuesDouble.length;iRow++)
    {
      DoubleValue eValue;
      
      eValue=new DoubleValue(eValuesDouble[iRow],Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT));                        
      
      if (xRange.isInRange(eValue))
      {
        eValues.add(eValue);
        intensityValues.add(new DoubleValue(intensityValuesDouble[iRow],Unit.DIMENSIONLESS));           
      }
    }
    
    // The cell array is sized after filtering because only then is the number of kept rows known.
    // For example, 100 energies with 40 inside the range give a 40 by 2 table.
    tableCells=new Object[eValues.size()][2];
    
    for (int iRow=0;iRow<tableCells.length;iRow++)    
    {
      tableCells[iRow][0]=eValues.get(iRow);
      tableCells[iRow][1]=intensityValues.get(iRow);      
    }    
    
    return(new Table(tableHeaders,tableCells));     
  }
  
  //-----------------------------------------------------------------------------------------
  
  public PlotType getPlotTypeNeeded()  throws PlottingException
  { 
    PlotType result;
    
    // The y dimension is looked up under the key decayContinuousSpectrum in dimensionless units.
    // The x scale is linear and the y scale logarithmic.
    result=new PlotType(Variable.ESIMPLE,ENDF_PhysDimensionFactory.get("decayContinuousSpectrum", Unit.DIMENSIONLESS));
    result.setTitle("Decay spectrum");
    result.setSqrtModeAllowed(false);  // y values can be negative ( and negative values are plotted)
    result.setXScaleType(ScaleType.LIN_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE); 
    
    return(result);
  }
  
  //*****************************************************************************************
  
  public PlotProperty getDefaultPlotProperty() throws PlottingException  // PlotProducer
  {
    return(new ContinuousPlotProperty());
  }
  
  //-----------------------------------------------------------------------------------------
  
  public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) throws PlottingException  // PlotProducer
  {  
    // Unlike the rendering x range, this honours the plotter's positive-only setting.
    return(getXRange(plotterParams.displayOnlyPositiveXValues()));
  }
  
  //==========================================================================================  
 
  public ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues)
  {
    double eMin;
    double eMax;
    
    DoubleRange.Builder builder;
    DoubleRange dr;    
    
    double[] eValuesDouble;
    double[] intensityValuesDouble;   
    
    // Both bounds are converted to MeV so they can be compared directly with the stored energies,
    // and both are inclusive.
    eMin=xRange.getMin().doubleValue(Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT));
    eMax=xRange.getMax().doubleValue(Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT));
         
    builder=new DoubleRange.Builder(); 
    
    eValuesDouble=btSpec.getEValues(); //in MeV
    intensityValuesDouble=btSpec.getIntensityValues();
          
    for (int i=0;i<eValuesDouble.length;i++)
    {
      double e=eValuesDouble[i];
      double intensity=intensityValuesDouble[i];      
      
      if ((e>=eMin)&&(e<=eMax))
      {      
       // Intensities are collected only for energies inside the bounds, and with
       // onlyPositiveYValues true, zero and negative intensities are skipped as well. Example:
       // energies 0.1, 0.2 and 0.3 MeV with intensities -0.01, 0.5 and 0.2, and an x range of 0.1
       // to 0.2, give a y range of -0.01 to 0.5, or 0.5 to 0.5 when only positive values are
       // wanted.
       if ((!onlyPositiveYValues)||(intensity>0.0)) builder.addInRange(intensity);
      } 
    }
    
    dr=builder.getResult(); // y values are dimensionless    
    
    return(ValueRange.fromDoubleRange(dr,Unit.DIMENSIONLESS));    
  }
  
  //-----------------------------------------------------------------------------------------
  
  public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) throws PlottingException  // PlotProducer
  {     
    return(getYRange(xRange, plotterParams.displayOnlyPositiveYValues()));
  }
  
  //***************************************************************************************** 
  
  public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) throws RenderingException // RenderingProducer
  {    
    return(getYRange(xRange, false)); // negative y values are included
  }
    
  //-----------------------------------------------------------------------------------------
    
  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException 
  {
     ContinuousPlot2 plot;   
     
     ContinuousPlot2.Path path;
       
     double[] eValuesDouble;
     double[] intensityValuesDouble;
     
     // The plot uses every stored point; no range is applied here.
     eValuesDouble=btSpec.getEValues(); 
     intensityValuesDouble=btSpec.getIntensityValues();
    
     path=new ContinuousPlot2.Path();

     // Energies are stored in MeV but the plot is declared in eV, so each is multiplied by 1E6:
     // 0.25 MeV becomes 250000 eV. The first point starts the path, so at least one point is
     // needed, and each later point adds a straight segment in array order.
     path.moveTo(eValuesDouble[0]*1E6, intensityValuesDouble[0]);
          
     for (int i=1;i<eValuesDouble.length;i++)
     {
       path.lineTo(eValuesDouble[i]*1E6, intensityValuesDouble[i]);
     } 
         
     plot=new ContinuousPlot2(NuclearUnit.ELECTRONVOLT,Unit.DIMENSIONLESS,path);
    
     return(plot);
  }
  
  //*****************************************************************************************  
  
  public static class Id extends DataLeafId
  {
    public final static long serialVersionUID=5350643909130537284L;
    
    /**
     * Radiation type code. It is the only field equals compares, and toString uses it to look up
     * the display name.
     */
    private int STYP;     
        
    public Id(int STYP)
    {
      this.STYP=STYP;      
    }
    
    //-----------------------------------------------------------------------------------------  
    
    public boolean isProducer(Class producerInterface)
    {
      // The id reports any interface this class implements, such as TableProducer or PlotProducer.
      return(producerInterface.isAssignableFrom(DecayBTSPECBetaSpectrum.class));
    }
    
    //-----------------------------------------------------------------------------------------
  
    public boolean equals(Object o) 
    {
      if (o==this) return(true);      
      // An object of any other class, including other DataLeafId subclasses, is never equal to
      // this id.
      if (!(o instanceof DecayBTSPECBetaSpectrum.Id)) return(false);
      
      DecayBTSPECBetaSpectrum.Id oId=(DecayBTSPECBetaSpectrum.Id)o;      
      
      if (this.STYP!=oId.STYP) return(false);
      
      return(true);
    }
    
    //-----------------------------------------------------------------------------------------
  
    public String toString()
    {
      return("Reconstructed "+DecaySpectrum.getRadiationName(STYP));      
    }
  }  

}
