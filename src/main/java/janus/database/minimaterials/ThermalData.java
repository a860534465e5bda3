package janus.database.minimaterials;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;

import java.util.HashMap;
import java.util.Map;

/**
 * Thermal (2200 m/s) neutron capture cross sections and capture resonance integrals, in barns,
 * of a few ground state isotopes (values of S.F. Mughabghab, Atlas of Neutron Resonances, 2006).
 * Any other material gives NaN, meaning "not available".
 */
public class ThermalData 
{
	/** Z*1000+A -> { cs2200, ri } */
	private static final Map values=new HashMap();
	
	/**
	 * Filled once when the class loads; put is private and called only here, so the map does not
	 * change afterwards.
	 */
	static
	{
		put(  1,   1, 0.3326, 0.149 );
		put( 11,  23, 0.530, 0.311 );
		put( 25,  55, 13.36, 14.0 );
		put( 27,  59, 37.18, 74.0 );
		put( 48, 113, 20600., 390. );
		put( 54, 135, 2.65e6, 7.6e3 );
		put( 64, 157, 2.54e5, 800. );
		put( 79, 197, 98.65, 1550. );
		put( 90, 232, 7.35, 85. );
		put( 92, 235, 98.7, 144. );
		put( 92, 238, 2.68, 275. );
		put( 94, 239, 270., 200. );
	}
	
	private ThermalData()
	{
	}
	
	private static void put( int z, int a, double cs2200, double ri )
	{
		// Key is Z*1000+A, e.g. Z=92 and A=235 give 92235; keys stay distinct while A is below
		// 1000.
		values.put( new Integer(z*1000+a), new double[] { cs2200, ri } );
	}
	
	private static double get( MaterialId id, int index )
	{
		// Ids that are not IsotopeMaterialId always give NaN.
		if( ! (id instanceof IsotopeMaterialId) )
			return Double.NaN;
		IsotopeMaterialId isoId=(IsotopeMaterialId)id;
		// Metastable states give NaN even when the ground state of the same nuclide is listed.
		if( isoId.getState()!=IsotopeMaterialId.GROUND )
			return Double.NaN;
		double[] v=(double[])values.get( new Integer(isoId.getZ()*1000+isoId.getA()) );
		// Index 0 is cs2200 and 1 is ri, the order put stores them in.
		return v==null ? Double.NaN : v[index];
	}
	
	/**
	 * @return the 2200 m/s capture cross section in barns, NaN if unknown
	 */
	public static double getCs2200( MaterialId id )
	{
		return get( id, 0 );
	}
	
	/**
	 * @return the capture resonance integral in barns, NaN if unknown
	 */
	public static double getRi( MaterialId id )
	{
		return get( id, 1 );
	}
}
