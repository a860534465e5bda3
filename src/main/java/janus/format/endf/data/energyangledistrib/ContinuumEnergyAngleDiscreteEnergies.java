/*
 * Holds, per incident energy, a list of discrete outgoing energies, each paired with a polynomial,
 * and renders them as a flat table or as HTML. Callers build a Spectrum, set its discrete-energy
 * list, then pass it to addSpectrum. Spectra with no discrete energies are dropped there, so the
 * leaf is empty only when no spectrum had any entry. Both renderers walk spectra in insertion
 * order, then each spectrum's energies in list order.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.data.ENDF_Polynomial;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleProducer;
import janus.view.text.Info;
import janus.view.text.InfoHTML;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public class ContinuumEnergyAngleDiscreteEnergies extends DataLeaf implements TableSimpleProducer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class cls)
		{
			return (cls.isAssignableFrom(ContinuumEnergyAngleDiscreteEnergies.class));
		}
		
		/**
		 * Any two Id instances compare equal, whatever their content, so every id of this class
		 * matches any other.
		 */
		public boolean equals(Object obj)
		{
			if (obj==this) return (true);
			if (!(obj instanceof Id)) return (false);
			Id id=(Id) obj;
			return (true);
		}
		
		public String toString()
		{
			return "Energy-angle distribution (discrete energies)";
		}
	}
	// -------------------------------------------------------------------
	
	public static class Spectrum implements Serializable
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private BigDecimal E; // eV
		private List discreteEnergies;
		
		public Spectrum(BigDecimal E)
		{
			this.E=E;
		}
		public void setDiscreteEnergies(List discreteEnergies)
		{
			this.discreteEnergies=discreteEnergies;
		}
		public BigDecimal getE()
		{
			return (E);
		}
		public List getDiscreteEnergies()
		{
			return (discreteEnergies);
		}
		/**
		 * Reads the list set by setDiscreteEnergies, so that setter must run first. addSpectrum
		 * calls this method.
		 */
		public boolean isEmpty()
		{
			return (discreteEnergies.isEmpty());
		}
	}
	
	// -------------------------------------------------------------------
	
	public static class DiscreteEnergy implements Serializable
	{
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * The outgoing energy, shown in the E' column and HTML lines.
		 */
		private BigDecimal E2; // eV
		private ENDF_Polynomial polynomial;

		public DiscreteEnergy(BigDecimal E2, ENDF_Polynomial polynomial)
		{
			this.E2=E2;
			this.polynomial=polynomial;
		}
		public BigDecimal getE2()
		{
			return (E2);
		}
		public ENDF_Polynomial getPolynomial()
		{
			return (polynomial);
		}
	}
	
	// -------------------------------------------------------------------
	
	private List spectra;
	
	public ContinuumEnergyAngleDiscreteEnergies()
	{
		super(new ContinuumEnergyAngleDiscreteEnergies.Id());
		spectra=new ArrayList();
	}
	
	/**
	 * Empty spectra are skipped silently, so the table never gets an E row without an E' next to
	 * it.
	 */
	public void addSpectrum(Spectrum spectrum)
	{
		if (!spectrum.isEmpty())
		{
			spectra.add(spectrum);
		}
	}
	
	public boolean isEmpty()
	{
		return (spectra.isEmpty());
	}

	// TABLE SIMPLE PRODUCER IMPLEMENTATION ------------------------------
	
	public Table getTable()
	{
		String cols[]={ "E", "E'", "Polynomial" };
		
		// First pass only counts rows so that the cell array can be sized exactly. For example,
		// spectra with 2 and 3 discrete energies give 5 rows.
		int nbLignes=0;
		Iterator i=spectra.iterator();
		while (i.hasNext())
		{
			Spectrum spectrum=(Spectrum) i.next();
			List discreteEnergies=spectrum.getDiscreteEnergies();
			nbLignes+=discreteEnergies.size();
		}
		
		Object cells[][]=new Object[nbLignes][3];
		
		DecimalFormat df=new DecimalFormat("#.########");
		
		// Second pass fills one row per discrete energy. The spectrum's E value is repeated on
		// every row of that spectrum, and iRow runs on across spectra.
		int iRow=0;
		i=spectra.iterator();
		while (i.hasNext())
		{
			Spectrum spectrum=(Spectrum) i.next();
			BigDecimalValue value1=new BigDecimalValue(spectrum.getE(),NuclearUnit.ELECTRONVOLT);
			List discreteEnergies=spectrum.getDiscreteEnergies();
			Iterator j=discreteEnergies.iterator();
			while (j.hasNext())
			{
				DiscreteEnergy discreteEnergy=(DiscreteEnergy) j.next();
				BigDecimalValue value2=new BigDecimalValue(discreteEnergy.getE2(),NuclearUnit.ELECTRONVOLT);
				ENDF_Polynomial poly=discreteEnergy.getPolynomial();
				cells[iRow][0]=value1;
				cells[iRow][1]=value2;
				// The polynomial goes into the table as text, not as a value object.
				cells[iRow][2]=poly.toString();
				iRow++;
			}
		}
		
		Table result=new Table(cols, cells);
		return (result);
	}
	
	public String getTitle()
	{
		return "Discrete energies";
	}
	
	// INFO HTML PRODUCER IMPLEMENTATION -------------------------------
	
	public Info getInfoHTML()
	{
		InfoHTML result=new InfoHTML("Discrete Part");
		
		// Up to eight fraction digits, with no trailing zeros. The number is passed with the value
		// to formatBestUnit.
		DecimalFormat df=new DecimalFormat("#.########");
		
		Iterator i=spectra.iterator();
		while (i.hasNext())
		{
			Spectrum spectrum=(Spectrum) i.next();
			BigDecimalValue value1=new BigDecimalValue(spectrum.getE(),NuclearUnit.ELECTRONVOLT);
			// One bold heading per incident energy. Its discrete energies follow as lines indented
			// by two non-breaking spaces, each ending in a line break.
			result.add("<b>E="+ValueFormat.formatBestUnit(value1,df)+"</b><br>");
			
			List discreteEnergies=spectrum.getDiscreteEnergies();
			Iterator j=discreteEnergies.iterator();
			while (j.hasNext())
			{
				DiscreteEnergy discreteEnergy=(DiscreteEnergy) j.next();
				BigDecimalValue value2=new BigDecimalValue(discreteEnergy.getE2(),NuclearUnit.ELECTRONVOLT);
				result.add("&nbsp;&nbsp;E'="+ValueFormat.formatBestUnit(value2,df)+" : ");
				ENDF_Polynomial poly=discreteEnergy.getPolynomial();
				result.add(poly.toString());
				result.add("<br>");
			}
		}
		
		return (result);
	}
}
