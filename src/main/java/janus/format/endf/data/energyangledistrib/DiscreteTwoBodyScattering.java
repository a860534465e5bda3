/*
 * Builds a function of incident energy E and cosine MU from an ENDF TAB2 of LIST records, then
 * serves it to the plot and table views. The constructor checks that all LISTs share one L1 (LANG)
 * value and picks a builder from it. LANG 0 keeps the LISTs as Legendre polynomials over MU in
 * [-1,1]. LANG 12 and 14 rebuild each LIST as a TAB1 of (MU, value) pairs with interpolation
 * scheme 2 or 4, inside a new TAB2. Each builder sets both the function and the representation
 * label before any view method can use them.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Variable;
import janus.data.VariableDimension;
import janus.debug.Assertion;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBaseNormalized;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

public class DiscreteTwoBodyScattering extends AbstractEnergyAngleDistribution implements PlotProducer,TableProducer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends AbstractEnergyAngleDistribution.Id
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class cls)
		{
			return (cls.isAssignableFrom(DiscreteTwoBodyScattering.class));
		}
	}

	private String internalRepresentation;

	public DiscreteTwoBodyScattering(int LCT, int A, ENDF_TAB2 tab2list) throws ENDF_Exception
	{
		super(new DiscreteTwoBodyScattering.Id(), new VariableDimension[]{new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),new VariableDimension(Variable.MU, Unit.DIMENSIONLESS)}, LCT, A);
	
		// The first LIST's L1 is the reference. A TAB2 with no distributions fails at this array
		// access.
		ENDF_LIST l=(ENDF_LIST) tab2list.getDistributions()[0];
		int lang=l.getL1();
		boolean commonLang=true;
		// Starting at index 0 compares the reference LIST to itself, which always matches. Only
		// later LISTs can clear the flag.
		for (int i=0;i<tab2list.getDistributions().length;i++)
		{
			l=(ENDF_LIST) tab2list.getDistributions()[i];
			if (l.getL1()!=lang)
			{
				commonLang=false;
			}
		}
		Assertion.verify(commonLang, "MF=6 : Discrete two-body scattering (LAW=2) : differents LANG in TAB2 !");
	
		// For the tabulated codes, the last digit is the interpolation scheme: 12 gives 2 and 14
		// gives 4. Any other LANG throws, with the value attached.
		switch (lang)
		{
			case 0: // Legendre coefficients
				legendre(tab2list);
				break;
			case 12: // tabulated, interpolation law 2
				tabulated(tab2list,2);
				break;
			case 14: // tabulated, interpolation law 4
				tabulated(tab2list,4);
				break;
			default:
				throw new ENDF_Exception("MF6 : Discrete Two-Body Scattering (LAW=2) ; unknown LANG",lang);
		}
	}
	
	// INTERNAL REPRESENTATION = LEGENDRE
	private void legendre(ENDF_TAB2 tab2list) throws ENDF_Exception
	{
		Object specificParameters[]=new Object[2];
		// The normalized Legendre base and the range -1 to 1 for MU go to ENDF_Tabulated2, which
		// treats each LIST as an ENDF_Polynomial.
		specificParameters[0]=LegendreBaseNormalized.INSTANCE;
		specificParameters[1]=new DoubleRange(-1,1);
		function=new ENDF_Tabulated2(new Variable[]{Variable.E,Variable.MU}, tab2list, new Class[] { ENDF_Polynomial.class }, specificParameters);
		internalRepresentation="Legendre";
	}
	
	// INTERNAL REPRESENTATION = TABLE
	private void tabulated(ENDF_TAB2 tab2list, int interpolationScheme) throws ENDF_Exception
	{
		// CONT fields follow the ENDF order C1, C2, L1, L2, N1, N2. N1 is the number of
		// incident-energy interpolation ranges and N2 the number of distributions, sized to the
		// records copied below.
		ENDF_CONT cont=new ENDF_CONT(BigDecimal.ZERO,BigDecimal.ZERO,0,0,tab2list.getINT().length,tab2list.getDistributions().length);
		ENDF_TAB2 tab2tab1=new ENDF_TAB2(cont);
		
		// Copies the incident-energy interpolation ranges unchanged, so interpolation in E stays
		// as the source file gives it.
		for (int i=0;i<tab2list.getINT().length;i++)
		{
			tab2tab1.addInterpolationRange(tab2list.getNBT()[i],tab2list.getINT()[i]);
		}
		
		for (int i=0;i<tab2list.getDistributions().length;i++)
		{
			ENDF_LIST list=(ENDF_LIST) tab2list.getDistributions()[i];
			// The flat data alternates MU and value.
			double listData[]=list.getData();
			
			// An odd count cannot be split into pairs, so it is rejected with the length.
			if (listData.length%2!=0)
			{
				throw new ENDF_Exception("LIST length should be even",listData.length);
			}
			
			// One range covers all points. For example, data {-1,0.4, 0,0.5, 1,0.6} gives NP=3
			// points (-1,0.4), (0,0.5), (1,0.6) under the chosen scheme. The list's C2 is carried
			// into this CONT.
			cont=new ENDF_CONT(BigDecimal.ZERO,list.getC2(),0,0,1,listData.length/2);
			ENDF_TAB1 tab1=new ENDF_TAB1(cont);
			tab1.addInterpolationRange(listData.length/2,interpolationScheme);
			
			for (int j=0;j<listData.length;j+=2)
			{
				tab1.addData(listData[j],listData[j+1]);
			}
			
			// Each TAB1 is checked before it joins the outer TAB2, and the outer one is checked
			// once all distributions are in.
			tab1.check();
			tab2tab1.addDistribution(tab1);
		}
		tab2tab1.check();
		
		// Tabulated data needs no base or range, so no specific parameters are passed. Each
		// distribution is read as an ENDF_Tabulated1.
		Object specificParameters[]={ };
		function=new ENDF_Tabulated2(new Variable[]{Variable.E,Variable.MU}, tab2tab1, new Class[] { ENDF_Tabulated1.class }, specificParameters);
		internalRepresentation="Tabulated";
	}
	
	public PlotProperty getDefaultPlotProperty()
	{
		return new ContinuousPlotProperty();
	}

	public int getNbVariables()
	{
		return 2;
	}
	
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	{
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public PlotType getPlotTypeNeeded()
	{
		// The key "discreteTwoBodyScattering" is also used in getTable, so plot and table share
		// the same y dimension.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("discreteTwoBodyScattering",yUnit));
		// Unlike the continuum case, the preferred x is the cosine MU, so the x scale is
		// linear.
		result.setPreferedXVariable(Variable.MU);
		result.setTitle("Two-Body reaction angular distributions");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LIN_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}
	
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	{
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}
		
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)

	{
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("discreteTwoBodyScattering",yUnit));
	}
	
	public TableType getTableTypeNeeded()
	{
		// The boolean argument's meaning is not shown here. This class sets only the variables,
		// the preferred MU column and the title.
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.MU);
		result.setTitle("Two-Body reaction angular distributions");
		return result;
	}
	
	public String getRepresentationName()
	{
		// The label is "Legendre" or "Tabulated", as set by whichever builder the constructor ran.
		return "Discrete two body scattering :\n"+internalRepresentation;
	}
}
