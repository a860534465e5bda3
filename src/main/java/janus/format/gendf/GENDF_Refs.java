/*
 * Location of a GENDF parse, kept in the filter context and passed to the logger with errors.
 * Every field starts null and is set through its setter. The setters take primitives, so MAT, MF,
 * MT, Z, A and State cannot be reset to null, while setTEMP accepts null. clone copies the fields
 * into a new object, and toString prints only MAT, MF, MT and TEMP.
 */
package janus.format.gendf;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;
import janus.math.bd.BigDecimal;

public class GENDF_Refs extends FormatRefs
{
	private Integer MAT=null;
	private Integer MF=null;
	private Integer MT=null;
	private Integer Z=null;
	private Integer A=null;
	private Integer State=null;
	private BigDecimal TEMP=null;
	
	public void accept(FormatRefsVisitor visitor)
	{
		visitor.visitGENDF(this);
	}

	/**
	 * Builds a new object without calling super.clone and boxes each set integer anew. TEMP is
	 * assigned directly, so the clone shares the same BigDecimal instance.
	 */
	public Object clone()
	{
		GENDF_Refs result=new GENDF_Refs();
		result.A=(A==null?null:new Integer(A.intValue()));
		result.MAT=(MAT==null?null:new Integer(MAT.intValue()));
		result.MF=(MF==null?null:new Integer(MF.intValue()));
		result.MT=(MT==null?null:new Integer(MT.intValue()));
		result.State=(State==null?null:new Integer(State.intValue()));
		result.Z=(Z==null?null:new Integer(Z.intValue()));
		result.TEMP=(TEMP==null?null:TEMP);
		return result;
	}
	
	public Integer getA()
	{
		return A;
	}

	public Integer getMAT()
	{
		return MAT;
	}

	public Integer getMF()
	{
		return MF;
	}

	public Integer getMT()
	{
		return MT;
	}

	public Integer getState()
	{
		return State;
	}

	public Integer getZ()
	{
		return Z;
	}
	
	public BigDecimal getTEMP()
	{
		return TEMP;
	}

	public void setA(int newA)
	{
		A=new Integer(newA);
	}
	
	public void setMAT(int newMAT)
	{
		MAT=new Integer(newMAT);
	}
	
	public void setMF(int newMF)
	{
		MF=new Integer(newMF);
	}
	
	public void setMT(int newMT)
	{
		MT=new Integer(newMT);
	}
	
	public void setState(int newState)
	{
		State=new Integer(newState);
	}
	
	public void setZ(int newZ)
	{
		Z=new Integer(newZ);
	}
	
	public void setTEMP(BigDecimal newTEMP)
	{
		TEMP=newTEMP;
	}
	
	/**
	 * Unset fields print as null. For example, MAT 125, MF 3, MT 1 and no TEMP give
	 * MAT=125,MF=3,MT=1,TEMP=null. Z, A and State never appear in this output.
	 */
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("MAT=");sb.append(MAT);
		sb.append(",");
		sb.append("MF=");sb.append(MF);
		sb.append(",");
		sb.append("MT=");sb.append(MT);
		sb.append(",");
		sb.append("TEMP=");sb.append(TEMP);
		return sb.toString();
	}
}
