/*
 * Reads one MT section of the covariance file (MF=33) from ctx.in and stores what it reads in
 * ctx.output. parseMT reads the HEAD record and calls parseSubsection NL times. Each subsection
 * reads its CONT record, then NC components through parseSubSubsectionNC and NI components through
 * parseSubSubsectionNI, all consumed in stream order. After SEND, the matrices are grouped in one
 * ENDF_CovariancesData stored under the CROSS category and ReactionId(MT). Outside MT 851-870, the
 * first variance matrix also yields an ENDF_CrossSectionVariancesRuntime. Statistics and warnings
 * go through ctx at every level.
 */
package janus.format.endf.files;

import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.cross.covariances.CovarianceMatrix;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNC;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNC_LTY0;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNC_LTY1;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNC_LTY2;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNC_LTY3;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB0;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB1;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB2;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB3;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB4;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB5;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB6;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI_LB8;
import janus.format.endf.data.cross.covariances.ENDF_CovariancesData;
import janus.format.endf.data.cross.covariances.ENDF_CrossSectionVariancesRuntime;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ENDF_MF33Filter extends ENDF_FileFilter
{
	/*
	 * Class logger
	 */
	private static final Logger logger=Logger.getLogger(ENDF_MF33Filter.class);
	
	// **********************************************************************

	/* (non-Javadoc)
	 * @see janus.format.endf.files.ENDF_FileFilter#parseMT(janus.format.endf.ENDF_FilterContext, int)
	 */
	@Override
	public void parseMT(ENDF_FilterContext ctx,int MT) throws ENDF_Exception, IOException, FormatFilterOutputException
	{
		// beginMT is paired with endMT after SEND, and the Location returned there is attached to
		// both outputs of this MT.
		ctx.beginMT(MT);
		ENDF_HEAD head=ctx.in.parseHEAD(ctx);
		int LTT=head.getL2();
		int NL=head.getN2();
		ctx.statistic("MF33 Nb sections (matrices)","NL="+NL);
		// There is one matrix per subsection. With NL=0 nothing is parsed before SEND, and the
		// emptiness check below skips the covariance output.
		CovarianceMatrix[] matrixes=new CovarianceMatrix[NL];
		for (int i=0;i<NL;i++)
			matrixes[i]=parseSubsection(ctx,MT);
		// SEND can only be matched once exactly NL subsections have been consumed from the stream.
		ctx.in.parseSEND();
		
		Location location=ctx.endMT();
		// Both outputs share these refs: the current refs narrowed to the CROSS category and the
		// reaction MT.
		AbsoluteRefs refs=new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		
		// Detection of the variances matrix (not for MT 851-870)
		if ((MT<851) || (MT>870))
		{
			// Only the first variance matrix creates a runtime object; any later one only produces
			// a warning naming MAT/MF/MT.
			boolean selfCovarianceAdded=false;
			for (int i=0;i<matrixes.length;i++)
			{
				CovarianceMatrix.Id id=(CovarianceMatrix.Id)matrixes[i].getDataId();
				if (id.isVarianceMatrix())
				{
					if (selfCovarianceAdded)
						ctx.warning("Several self covariance matrix found","MAT"+id.getMAT()+"/MF"+id.getMF()+"/MT"+id.getMT());
					else
					{
						// One relative reference points at the cross section, the other at this
						// matrix inside the covariances container, so the runtime object joins
						// both.
						RelativesRefs csRelRefs=new RelativesRefs();
						csRelRefs.setDataIds(new DataId[]{ENDF_CrossSection.ID});
						RelativesRefs cmRelRefs=new RelativesRefs();
						cmRelRefs.setDataIds(new DataId[]{ENDF_CovariancesData.ID,id});
						ENDF_CrossSectionVariancesRuntime cscr=new ENDF_CrossSectionVariancesRuntime(csRelRefs,cmRelRefs);
						ctx.output.put(refs,cscr, ctx.currentENDFRefs, location);
						selfCovarianceAdded=true;
					}
				}
			}
		}
		
		// Matrices are deduplicated by data id. The first one with a given id is kept; later
		// duplicates are warned about and dropped.
		ENDF_CovariancesData covarianceMatrixes=new ENDF_CovariancesData();
		for (int i=0;i<matrixes.length;i++)
			if (covarianceMatrixes.isDataPresent(matrixes[i].getDataId()))
				ctx.warning("["+matrixes[i].getDataId()+"] already present !");
			else
				covarianceMatrixes.addData(matrixes[i]);
		// The container is output only if at least one matrix was added.
		if (!covarianceMatrixes.getChildrenIds().isEmpty())
			ctx.output.put(refs,covarianceMatrixes, ctx.currentENDFRefs, location);
	}
	
	// **********************************************************************

	private CovarianceMatrix parseSubsection(ENDF_FilterContext ctx,int MT) throws ENDF_Exception, IOException
	{
		// CONT layout is C1=XMF1, C2=XLFS1, L1=MAT1, L2=MT1, N1=NC and N2=NI.
		ENDF_CONT cont=ctx.in.parseCONT();
		
		BigDecimal XMF1=cont.getC1();
		BigDecimal XLFS1=cont.getC2();
		int MF1;
		try
		{
			// intValueExact accepts 3.0 as 3 but throws on 3.5 or on values beyond int range; that
			// failure is rethrown as ENDF_Exception with the raw text.
			MF1=XMF1.intValueExact();
		}
		catch (ArithmeticException e)
		{
			throw new ENDF_Exception("Non integer XMF1 field",XMF1.toString());
		}
		int LFS1;
		try
		{
			LFS1=XLFS1.intValueExact();
		}
		catch (ArithmeticException e)
		{
			throw new ENDF_Exception("Non integer XLFS1 field",XLFS1.toString());
		}
		int MAT1=cont.getL1();
		int MT1=cont.getL2();
		int NC=cont.getN1();
		int NI=cont.getN2();
		// The current material comes from the last MAT read by the input, not from the CONT
		// record.
		int MAT=ctx.in.getLastMAT();
		int MF=33;
		
		ctx.statistic("MF33 MF1", "MF1="+MF1+" (XMF1="+XMF1+")");
		ctx.statistic("MF33 LFS1", "LFS1="+LFS1+" (XLFS1="+XLFS1+")");
		// These statistics only classify MAT1 and MT1 as zero, equal to the current section's
		// value, or different.
		ctx.statistic("MF33 MAT1", MAT1==0?"MAT1 == 0":(MAT1==MAT?"MAT1 == MAT":"MAT1 != MAT"));
		ctx.statistic("MF33 MT1", MT1==0?"MT1 == 0":(MT1==MT?"MT1 == MT":"MT1 != MT"));
		ctx.statistic("MF33 Sub-subsections NC/NI", "NC="+NC+" NI="+NI);
		
		StringBuffer sbStats=new StringBuffer();
		// A zero in MAT1, MF1 or MT1 is replaced by this section's MAT, 33 or MT. For example,
		// MT=102 with MT1=0 builds a matrix whose second reaction is also 102.
		CovarianceMatrix matrix=new CovarianceMatrix(MAT,MF,MT,MAT1==0?MAT:MAT1,MF1==0?MF:MF1,MT1==0?MT:MT1,LFS1,NC,NI);
		
		// NC components are read before NI components because that is the order of their records
		// in the stream.
		for (int i=0;i<NC;i++)
		{
			CovarianceMatrixComponentNC component=parseSubSubsectionNC(ctx,MT);
			if (component==null)
				ctx.warning("MF=33 NC component not parsed !","#"+(i+1)+"/"+NC+" "+ctx.currentRefs.getMaterialId().toShortString()+" MT"+MT+" (NI="+NI+")");
			else
			{
				// The component is stored at its position i, and its representation is appended
				// space-separated, e.g. "A B" after two components.
				matrix.addNCComponent(i,component);
				if (sbStats.length()>0)
					sbStats.append(" ");
				sbStats.append(component.getRepresentation());
			}
		}
		
		for (int i=0;i<NI;i++)
		{
			CovarianceMatrixComponentNI component=parseSubSubsectionNI(ctx,MT);
			// NI components are stored at their position i, like NC components.
			matrix.addNIComponent(i,component);
			if (sbStats.length()>0)
				sbStats.append(" ");
			sbStats.append(component.getRepresentation());
			if (component==null)
				ctx.warning("MF=33 NI component not parsed !","#"+(i+1)+"/"+NI+" "+ctx.currentRefs.getMaterialId().toShortString()+" MT"+MT+" (NC="+NC+")");
		}
		// One statistic entry per subsection gathers the representations of all its components.
		ctx.statistic("MF33 NC/NI", sbStats.toString());
		
		return matrix;
	}

	// **********************************************************************
	
	private CovarianceMatrixComponentNC parseSubSubsectionNC(ENDF_FilterContext ctx,int MT) throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException
	{
		// The L2 field of this CONT is LTY, which selects the component class for the single LIST
		// that follows. An unknown LTY throws, naming MT and LTY.
		ENDF_CONT cont=ctx.in.parseCONT();
		CovarianceMatrixComponentNC result=null;
		int LTY=cont.getL2();
		
		switch (LTY)
		{
			case 0 :
			{	
				ctx.statistic("MF33 NC Sub-subsections", "LTY=0 (Derived Redundant Cross Sections)");
				ENDF_LIST list=ctx.in.parseLIST();
				if (logger.isDebugEnabled())
				{
					logger.debug(ctx.currentRefs.getMaterialId()+" MT="+MT+" ["+list.getC1()+","+list.getC2()+"] : ("+list.getData().length+") ");
					// The debug trace reads the data as (coefficient, MT) pairs. With an odd
					// length, the last value is ignored by the integer division.
					for (int i=0;i<(list.getData().length/2);i++)
					{
						double coeff=list.getData()[i*2];
						String coeffStr="+"+coeff;
						// Coefficient 1.0 prints as nothing when first and as "+" later, and -1.0
						// prints as "-". So [1.0, 2, -1.0, 4] traces "MT2" then "-MT4".
						if ((coeff)==1.0 && (i==0))
							coeffStr="";
						if ((coeff)==1.0 && (i>0))
							coeffStr="+";
						if ((coeff)==-1.0)
							coeffStr="-";
						// The cast truncates the stored number to an int MT.
						int otherMT=(int)list.getData()[i*2+1];
						logger.debug(coeffStr+"MT"+otherMT);
					}
				}
				result=new CovarianceMatrixComponentNC_LTY0(list);
				break;
			}	
			
			case 1 :
			{
				ctx.statistic("MF33 NC Sub-subsections", "LTY=1 (Covariances of Cross Sections Derived via Ratio Measurements to Standard Cross Sections)");
				ENDF_LIST list=ctx.in.parseLIST();
				result=new CovarianceMatrixComponentNC_LTY1(list);
				break;
			}
			case 2 :
			{
				ctx.statistic("MF33 NC Sub-subsections", "LTY=2 (Covariances of Cross Sections Derived via Ratio Measurements to Standard Cross Sections)");
				ENDF_LIST list=ctx.in.parseLIST();
				result=new CovarianceMatrixComponentNC_LTY2(list);
				break;
			} 
			case 3 :
			{
				ctx.statistic("MF33 NC Sub-subsections", "LTY=3 (Covariances of Cross Sections Derived via Ratio Measurements to Standard Cross Sections)");
				ENDF_LIST list=ctx.in.parseLIST();
				result=new CovarianceMatrixComponentNC_LTY3(list);
				break;
			}
			default:	
				throw (new ENDF_Exception("ENDF_MF33Filter - Unexpected case","MT="+MT+" LTY="+LTY));
		}
		
		return result;
	}
	
	// **********************************************************************

	private CovarianceMatrixComponentNI parseSubSubsectionNI(ENDF_FilterContext ctx,int MT) throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException
	{
		CovarianceMatrixComponentNI result=null;
		// Unlike NC, no CONT precedes this component. The LIST itself carries LB in its L2, and LB
		// 7 or any value outside 0-6 and 8 throws.
		ENDF_LIST list=ctx.in.parseLIST();
		int L1=list.getL1();
		int LB=list.getL2();
		int L2=list.getN2();
		ctx.statistic("MF33 NI Sub-subsections", "LB="+LB);
		switch (LB)
		{
			case 0 :
			{
				result=new CovarianceMatrixComponentNI_LB0(list);
				break;
			}
			case 1 :
			{	
				result=new CovarianceMatrixComponentNI_LB1(list);
				break;
			}
			case 2 : 
			{	
				result=new CovarianceMatrixComponentNI_LB2(list);
				break;
			}
			case 3 : 
			{	
				result=new CovarianceMatrixComponentNI_LB3(list);
				break;
			}
			case 4 : 
			{	
				result=new CovarianceMatrixComponentNI_LB4(list);
				break;
			}
			case 5 : 
			{	
				result=new CovarianceMatrixComponentNI_LB5(list);
				break;
			}
			case 6 : 
			{	
				result=new CovarianceMatrixComponentNI_LB6(list);
				break;
			}
			case 8 : 
			{	
				result=new CovarianceMatrixComponentNI_LB8(list);
				break;
			}
			default :
				throw new ENDF_Exception("ENDF_MF33Filter - Unexpected case","MT="+MT+" LB="+LB);
		}
		
		// The info trace reports the component's x range and y range with its LB.
		if (logger.isInfoEnabled())
		{
			logger.info(ctx.currentRefs.getMaterialId()+" MT="+MT);
			if (result==null)
				logger.info(" not parsed ! LB="+LB);
			else
				logger.info(" ["+result.getXRange().getMin()+","+result.getXRange().getMax()+"] x [" +result.getYRange().getMin()+","+result.getYRange().getMax()+"] : LB="+LB);
		}
		return result;
	}
}
