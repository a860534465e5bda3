/*
 * Builds a two-body recoil distribution that has no variables and no function. It passes an empty
 * dimension array to the superclass with LCT and A, and sets the inherited function field to null,
 * matching the zero returned as its variable count.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;

public class DiscreteTwoBodyRecoils extends AbstractEnergyAngleDistribution
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends AbstractEnergyAngleDistribution.Id
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class cls)
		{
			return (cls.isAssignableFrom(DiscreteTwoBodyRecoils.class));
		}
	}

	public DiscreteTwoBodyRecoils(int LCT, int A)
	{
		super(new DiscreteTwoBodyRecoils.Id(), new VariableDimension[] {}, LCT, A);
		function=null;
	}
	
	public int getNbVariables()
	{
		return 0;
	}
	
	public String getRepresentationName()
	{
		return "Discrete Two-Body Recoils";
	}
}
