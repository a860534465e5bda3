/*
 * Maps MAT numbers to compound material ids and back, using a properties bundle named after this
 * package plus thermal_scattering_mats. The synchronized lazyLoadResource builds both maps
 * together on the first lookup, and each public lookup calls it before reading, so callers need no
 * setup. Every parsed entry is stored in both maps.
 */
package janus.database.endf;

import janus.database.CompoundMaterialId;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.brametro.tools.StringToolbox;

public class ThermalScatteringMATs
{
	private final static String RESOURCE_NAME="thermal_scattering_mats";

	private static Map mapMats=null;
	private static Map mapCompounds=null;

	private ThermalScatteringMATs()
	{
	}


	private synchronized static void lazyLoadResource()
	{
		// mapMats doubles as the loaded flag for both maps, so later calls skip the parsing.
		if (mapMats==null)
		{
			mapMats=new HashMap();
			mapCompounds=new HashMap();
	
			ResourceBundle res=ResourceBundle.getBundle(ThermalScatteringMATs.class.getPackage().getName()+"."+RESOURCE_NAME);
	
			for (Enumeration keys=res.getKeys();  keys.hasMoreElements();  )
			{
				String key=(String) keys.nextElement();
				String code=res.getString(key);
	
				// A line mat.7 = 1, abc becomes MAT 7, z 1 and compound code ABC. Values without
				// exactly two comma-separated parts, or keys lacking the mat. prefix, throw
				// RuntimeException, and non-numeric numbers throw NumberFormatException.
				String[] parts=StringToolbox.split(code, ',', true);
				if (parts.length!=2)
					throw new RuntimeException(new StringBuffer().append("Bad value in ").append(RESOURCE_NAME).append(" : [").append(code).append("]").toString());
	
				if (!key.startsWith("mat."))
					throw new RuntimeException(new StringBuffer().append("Bad key in ").append(RESOURCE_NAME).append(" : [").append(key).append("]").toString());
	
				int mat=Integer.parseInt(key.substring("mat.".length()).trim());
				int z=Integer.parseInt(parts[0].trim());
				String compoundCode=parts[1].trim().toUpperCase();
				
				CompoundMaterialId compoundMaterialId=new CompoundMaterialId(z,compoundCode);
	
				Entry entry=new Entry(mat,compoundMaterialId);
	
				mapMats.put(new Integer(entry.mat),entry);
				// If two keys give the same compound id, the later put replaces the earlier entry
				// in this map.
				mapCompounds.put(compoundMaterialId,entry);
			}
		}
	}


	public static CompoundMaterialId matToCompoundMaterialId(int mat)
	{
		lazyLoadResource();

		Entry entry=(Entry) mapMats.get(new Integer(mat));
		if (entry==null)
			return null;

		return entry.compoundMaterialId;
	}

	public static int compoundMaterialIdToMat(CompoundMaterialId compoundMaterialId)
	{
		lazyLoadResource();

		Entry entry=(Entry) mapCompounds.get(compoundMaterialId);
		// Unknown compounds return -1, whereas the MAT lookup above returns null.
		if (entry==null)
			return -1;

		return entry.mat;
	}
	
	
	private static class Entry
	{
		public Entry(int mat,CompoundMaterialId compoundMaterialId)
		{
			this.mat=mat;
			this.compoundMaterialId=compoundMaterialId;
		}
		private int mat;
		private CompoundMaterialId compoundMaterialId;
		
		/**
		 * Entries compare and hash on both the MAT number and the compound id.
		 */
		public int hashCode()
		{
			final int prime=31;
			int result=1;
			result=prime*result+compoundMaterialId.hashCode();
			result=prime*result+mat;
			return result;
		}
		public boolean equals(Object obj)
		{
			if (this==obj)
				return true;
			if (obj==null)
				return false;
			if (!(obj instanceof Entry))
				return false;
			final Entry other=(Entry)obj;
			if (mat!=other.mat)
				return false;
			if (!compoundMaterialId.equals(other.compoundMaterialId))
				return false;
			return true;
		}
	}
}
