package janus.database;

/**
 * Material identified by Z, number of neutrons and excitation state.
 */
public class IsotopeMaterialId extends ChartableMaterialId
{
	public static final long serialVersionUID = 5350643909130537284L;


	private int N; //number of neutron
	private int state;


	//The most commun state
	public static final int GROUND = 0;
		

	/**
	 * @param ZA is an integer equal to (Z * 1000 + A).
	 * @param state = 0 for ground state, and else for excited state.
	 */
	public IsotopeMaterialId(int ZA, int state)
	{
		// ZA packs Z*1000 + A, e.g. 92235 gives Z=92, A=235, N=143. Only A below 1000 fits.
		super(ZA / 1000);
		
		int A = ZA % 1000;
		N = A - Z;	
		
		this.state = state;
	}



	/**
	 * @param Z is the number of protons.
	 * @param N is the number of neutrons.
	 * @param state = 0 for ground state, and else for excited state.
	 */
	public IsotopeMaterialId(int Z, int N, int state)
	{
		super(Z);
		
		this.N = N;
		this.state = state;
	}	



	public int getN()
	{
		return N;
	}

	public int getA()
	{
		return Z + N;
	}

	public int getState()
	{
		return state;
	}

	
	public int getType()
	{
		return ISOTOPIC;
	}


	protected int getClassOrder()
	{
		return ORDER_ISOTOPIC;
	}


	/**
	 * Order by Z, then neutron count, then state.
	 */
	public int compareToSameClass(MaterialId id)
	{
		IsotopeMaterialId other = (IsotopeMaterialId)id;

		if (Z != other.Z)
			return Z - other.Z;
		else if (N != other.N)
			return N - other.N;
		else
			return state - other.state;
	}


	public int hashCode()
	{
		// 729*Z + 27*N + state, e.g. Z=92, N=143, state 0 gives 67068 + 3861 = 70929.
		return 3*3*3*3*3*3*Z + 3*3*3*N + state;
	}



	public String getLongName()
	{
		// Z=0 with one neutron is the free neutron. Its symbol "n" is the same one getZFromSymbol
		// maps back to Z=0.
		if (Z == 0 && N == 1)
			return "Neutron";
		
		StringBuffer buffer = new StringBuffer();

		String name = MaterialId.getNameFromZ(Z);
		buffer.append(name);

		buffer.append(" ");
		buffer.append(Integer.toString(Z + N));

		//translate the state
		switch (state)
		{
			case GROUND:
				buffer.append(" ground state");
				break;

			case 1:
				buffer.append(" 1st metastable state");
				break;

			case 2:
				buffer.append(" 2nd metastable state");
				break;

			case 3:
				buffer.append(" 3rd metastable state");
				break;

			case 4:
				buffer.append(" 4th metastable state");
				break;

			case 5:
				buffer.append(" state from proton resonance");
				break;

			case 6:
				buffer.append(" mixture of levels");
				break;

			default:
				// States above 6 are labelled by number, e.g. 7 gives " 7th metastable state".
				buffer.append(" ").append(Integer.toString(state)).append("th metastable state");
		}

		return buffer.toString();
	}

	private String getSymbol()
	{
		if (Z == 0 && N == 1)
			return "n";
		
		//use's trailing letter if it's available
		StringBuffer buffer = new StringBuffer();
		buffer.append(MaterialId.getSymbolFromZ(Z));
		buffer.append(Integer.toString(Z + N));

		switch (state)
		{
			case GROUND:
				break; //nothing

			case 1:
				buffer.append("m");
				break;

			case 2:
				buffer.append("n");
				break;

			case 3:
				buffer.append("p");
				break;

			case 4:
				buffer.append("q");
				break;

			case 5:
				buffer.append("r");
				break;

			case 6:
				buffer.append("x");
				break;

			default:
				// States above 6 get "st" plus the number, e.g. state 7 gives "<symbol>235st7".
				buffer.append("st").append(Integer.toString(state));
		}

		return buffer.toString();
	}

	public String toShortString()
	{
		return getSymbol();
	}


	public String toString()
	{
		return getSymbol();
	}
}
