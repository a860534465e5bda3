/*
 * Maps an EXFOR reaction description onto ENDF-derived DataFunctions read from the database,
 * giving one function per matching dataset, so measured values can be set against evaluated ones.
 * The public getComparableENDFData handles a single-component reaction directly. For a combination
 * it walks the reaction in postfix order as an EXFOR_ReactionVisitor: each component pushes a
 * DataSetId-to-DataFunction map onto evaluationStack, and each operator pops two maps and pushes
 * their per-dataset combination. Each component is translated from its SF fields into ENDF lookups
 * (MF3 cross sections, MF9/MF10/MF6 production, MF4 angular data, alpha or eta ratios), optionally
 * followed by spectrum averaging in computations. Failures become CannotCompareException; inside
 * the visitor they replace the stack contents, and later visits then do nothing. The exforData,
 * yGroup and evaluationStack fields are overwritten by each call.
 */
package janus.test.compare.exfor;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadConnections;
import janus.connection.tools.MatchingConnectionIterator;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.Variable;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLinearCombination;
import janus.data.calculus.DataFunctionProduct;
import janus.data.calculus.DataFunctionRatio;
import janus.data.calculus.MissingOperandException;
import janus.data.calculus.NonConvergentIntegralException;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DicDataHeadingCodes;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;
import janus.db.RelativesRefs;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.cross.activation.ActivationCrossSection;
import janus.format.endf.data.cross.activation.ActivationProductsNode;
import janus.format.endf.data.cross.activation.ActivationYield;
import janus.format.endf.data.energyangledistrib.ENDF_EnergyAngleDistribution;
import janus.format.endf.data.energyangledistrib.ProductEnergyAngleDistribution;
import janus.format.endf.data.neutronproduction.NeutronProductionData;
import janus.format.endf.data.weighting.AverageGroupSet;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.ENDF_WeightedData;
import janus.format.endf.data.weighting.FissionSpectrum;
import janus.format.endf.data.weighting.MaxwellSpectrum;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_Variables;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataTableVariableValuesQuery;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reaction.EXFOR_ReactionProduct;
import janus.format.exfor.data.reaction.EXFOR_ReactionVisitor;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.brametro.settings.Settings;

/**
 * Evaluation of a <code>EXFOR_Reaction</code> and getting of comparable
 * <code>DataFunction</code>s.
 * <p>
 * The evaluation is done taking information from the DataFunctions objects from
 * the database created from the ENDF files, read through the
 * <code>JanisReadConnections</code> object given in the constructor.
 * <p>
 * Localised dependencies : {@link #getComparableENDFData}
 * <p>
 * The evaluation can fail for many reasons, in which case a
 * <code>CannotCompareException</code> is raised.
 */
public class EXFORtoENDF implements EXFOR_ReactionVisitor
{

	/**
	 * Reports why an EXFOR reaction cannot be mapped to ENDF data, keeping the short reason and
	 * the optional detail readable on their own through getMessageType and getMessageDetail,
	 * besides the combined exception message.
	 */
	public static class CannotCompareException extends Exception
	{

		private String reason;
		private String detail;

		/**
		 * With this constructor the detail stays null, so getMessageDetail returns null.
		 */
		public CannotCompareException(String reason)
		{
			super(reason);
			this.reason = reason;
		}

		/**
		 * The message becomes "reason : detail"; for example reason "SF8=AV not implemented
		 * (Average)" with detail "AV" gives "SF8=AV not implemented (Average) : AV".
		 */
		public CannotCompareException(String reason, String detail)
		{
			super(reason + " : " + detail);
			this.reason = reason;
			this.detail = detail;
		}

		/**
		 * Copies the type and detail of the EXFOR exception, so failures raised while converting
		 * SF1 and SF2 keep their own classification rather than a generic reason.
		 */
		public CannotCompareException(EXFOR_Exception e)
		{
			super(e.getMessage());
			this.reason = e.getMessageType();
			this.detail = e.getMessageDetail();
		}

		public String getMessageType()
		{
			return this.reason;
		}

		public String getMessageDetail()
		{
			return this.detail;
		}
	}

	/**
	 * Pairs a spectrum temperature with the EXFOR variable it was read from;
	 * getSpectrumTemperature returns a null variable and a NaN temperature when nothing is found,
	 * and computations then substitutes Variable.E with a default temperature.
	 */
	private static class SpectrumTemperatureAndVariable
	{

		public Variable variable;
		public double temp;

		public SpectrumTemperatureAndVariable(Variable variable, double temp)
		{
			this.variable = variable;
			this.temp = temp;
		}
	}

	/**
	 * EXFOR reaction products string - ENDF MTs conversion.
	 */
	private static Map simpleMTs;
	/**
	 * Keys are SF3 process strings exactly as they appear in the EXFOR reaction; values are the
	 * ENDF MT numbers used both for MF3 cross sections and MF4 angular data, for example "N+P"
	 * selects MT 28. Lookups are exact string matches, so an SF3 spelling not listed here falls
	 * through to the "not supported" branches.
	 */
	static
	{
		simpleMTs = new HashMap();
		simpleMTs.put("2N+D", new Integer(11));
		simpleMTs.put("2N", new Integer(16));
		simpleMTs.put("3N", new Integer(17));
		simpleMTs.put("N+A", new Integer(22));
		simpleMTs.put("N+3A", new Integer(23));
		simpleMTs.put("2N+A", new Integer(24));
		simpleMTs.put("3N+A", new Integer(25));
		simpleMTs.put("N+P", new Integer(28));
		simpleMTs.put("N+2A", new Integer(29));
		simpleMTs.put("2N+2A", new Integer(30));
		simpleMTs.put("N+D", new Integer(32));
		simpleMTs.put("N+T", new Integer(33));
		simpleMTs.put("N+HE3", new Integer(34));
		simpleMTs.put("N+D+2A", new Integer(35));
		simpleMTs.put("N+T+2A", new Integer(36));
		simpleMTs.put("4N", new Integer(37));
		simpleMTs.put("2N+P", new Integer(41));
		simpleMTs.put("3N+P", new Integer(42));
		simpleMTs.put("N+2P", new Integer(44));
		simpleMTs.put("N+P+A", new Integer(45));
		simpleMTs.put("G", new Integer(102));
		simpleMTs.put("P", new Integer(103));
		simpleMTs.put("D", new Integer(104));
		simpleMTs.put("T", new Integer(105));
		simpleMTs.put("HE3", new Integer(106));
		simpleMTs.put("A", new Integer(107));
		simpleMTs.put("2A", new Integer(108));
		simpleMTs.put("3A", new Integer(109));
		simpleMTs.put("2P", new Integer(111));
		simpleMTs.put("P+A", new Integer(112));
		simpleMTs.put("T+2A", new Integer(113));
		simpleMTs.put("D+2A", new Integer(114));
		simpleMTs.put("P+D", new Integer(115));
		simpleMTs.put("P+T", new Integer(116));
		simpleMTs.put("D+A", new Integer(117));
	}

	/**
	 * Sum cross-section MTs.
	 */
	private static Map sumMTs;
	/**
	 * Maps a summed MT to the MTs whose cross sections are added to build it; only MT 27 is
	 * registered, from MT 18 and MTs 102 to 117. getMF3CrossSection consults it for the MT it is
	 * asked for; the summands themselves are read directly with getENDFDataFunction, so no further
	 * summing is nested.
	 */
	static
	{
		sumMTs = new HashMap();
		sumMTs.put
		(
			new Integer(27),
			new int[]{
				18, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
				114, 115, 116, 117})
		;
	}
	//
	private static final int COMPUTATION_NONE = 0;
	/**
	 * Averaging applied by computations after the ENDF lookup: none, Maxwellian spectrum (chosen
	 * by SF8 MXW) or fission spectrum (chosen by SF8 FIS).
	 */
	private static final int COMPUTATION_MAXWELLIAN_AVERAGE = 1;
	private static final int COMPUTATION_FISSION_NEUTRON_SPECTRUM_AVERAGE = 2;
	//
	private JanisReadConnections connections;
	private ArcDicProvider dicProvider;
	private CompareListener listener;
	/**
	 * Read by exforGetDistinctValuesOf when computations searches the EXFOR table for a spectrum
	 * temperature, so it must be set before any lookup that averages.
	 */
	private EXFOR_Data exforData;
	private EXFOR_DataVariables.HeadingsGroup yGroup;
	/**
	 * Holds DataSetId-to-DataFunction maps during postfix evaluation, or exactly one Throwable
	 * after a failure. It is created only when the reaction has several components, so the visitor
	 * methods depend on getComparableENDFData having created it first.
	 */
	private Stack evaluationStack;

	/**
	 * Constructor.
	 */
	public EXFORtoENDF(
		JanisReadConnections connections,
		ArcDicProvider dicProvider,
		CompareListener listener)
	{
		super();
		this.connections = connections;
		this.dicProvider = dicProvider;
		this.listener = listener;
	}

	/**
	 * Evaluates the reaction from the specified EXFOR table and obtain
	 * the DataFunctions extracted from the ENDF file(s) that compose
	 * the cross-section(s).
	 * <p>
	 * The DataFunctions are a Map of DataSetId-DataFunction. The map may
	 * contain more than one DataFunction when several datasets match.
	 * If the comparison is not implemented, a CannotCompareException
	 * is raised.
	 * @return (Map<DataSetId-DataFunction>)
	 * @throws CannotCompareException
	 * @throws JanisConnectionException
	 */
	public Map getComparableENDFData(EXFOR_Data exforData, 
		EXFOR_DataVariables.HeadingsGroup yGroup, EXFOR_Reaction reaction)
			throws CannotCompareException, JanisConnectionException
	{
		// Stored before branching because both the single-component path and the visitor path may
		// reach computations, which reads the EXFOR table through this field.
		this.exforData = exforData;
		this.yGroup = yGroup;
		//
		if (reaction.getComponents().size() == 1)
		{
			// Simple reaction
			return getComparableENDFData(
				(EXFOR_ReactionImpl) reaction.getComponents().get(0));
		}
		else
		{
			// Some kind of combination.
			//
			// The evaluation is done with a Stack, visiting the reaction
			// in postfix order.
			this.evaluationStack = new Stack();
			// Each component pushes one map and each binary operator pops two and pushes one, so a
			// balanced combination of n components ends with a single element; for example (A+B)/C
			// visited as A, B, +, C, / leaves one map.
			reaction.acceptPostfix(this);
			// Any other count means operands and operators did not balance. A recorded failure
			// always leaves exactly one Throwable, so it passes this check and is rethrown just
			// below.
			if (evaluationStack.size() != 1)
			{
				// Something went wrong !
				throw new CannotCompareException
				("Evaluation of reaction have produced " 
					+ evaluationStack.size() + " element(s)");
			}
			// A failure stored by evaluationFailed is rethrown here with its own type, connection
			// errors included, rather than being cast to a Map.
			if (evaluationStack.peek() instanceof CannotCompareException)
			{
				throw (CannotCompareException) evaluationStack.pop();
			}
			if (evaluationStack.peek() instanceof JanisConnectionException)
			{
				throw (JanisConnectionException) evaluationStack.pop();
			}
			Map result = (Map) evaluationStack.pop();
			return result;
		}
	}

	/**
	 * Resolves one component and pushes its dataset map, or replaces the whole stack with the
	 * exception on failure. Once a failure is recorded this returns at once, so no further lookups
	 * are made.
	 */
	public void visitComponent(EXFOR_ReactionImpl reactionComponent)
	{
		if (hasEvaluationFailed())
		{
			return;
		}
		try
		{
			Map endfDataMap = getComparableENDFData(reactionComponent);
			Map result = new HashMap();
			Iterator it = endfDataMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry) it.next();
				DataSetId datasetId = (DataSetId) entry.getKey();
				DataFunction node = (DataFunction) entry.getValue();
				result.put(datasetId, node);
			}
			this.evaluationStack.push(result);
		}
		catch (JanisConnectionException e)
		{
			evaluationFailed(e);
		}
		catch (CannotCompareException e)
		{
			evaluationFailed(e);
		}
	}

	/**
	 * Grouping markers need no action, since postfix order already places each operator after both
	 * of its operands.
	 */
	public void visitCombinationBegin()
	{
		// Nop							   
	}

	public void visitCombinationEnd()
	{
		// Nop							   
	}

	public void visitSum()
	{
		visitSumDifferenceImpl(+1);
	}

	public void visitDifference()
	{
		visitSumDifferenceImpl(-1);
	}

	/**
	 * @param k 1 or -1
	 */
	private void visitSumDifferenceImpl(double k)
	{
		// Combines the two topmost maps per dataset as left + k × right; does nothing when a
		// failure is already recorded.
		if (hasEvaluationFailed())
		{
			return;
		}
		// The right operand was pushed last, so it is popped first; swapping these pops would turn
		// A-B into B-A for differences.
		Map endfDataMapRight = (Map) evaluationStack.pop();
		Map endfDataMapLeft = (Map) evaluationStack.pop();
		//
		Map result = new HashMap();
		// No way to know what dataset will be issued of the sum or
		// difference. Take the commons ones (mostly only one).
		Set commonDatasetIds = getCommonDatasetIds(
			endfDataMapLeft.keySet(), endfDataMapRight.keySet());
		// Only datasets present in both operands get a result; left {D1, D2} and right {D2, D3}
		// yield only D2. Disjoint operands push an empty map, and every later combination with it
		// is empty too, ending in an empty result rather than an exception.
		Iterator it = commonDatasetIds.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			DataFunction leftOperand = (DataFunction) endfDataMapLeft
				.get(datasetId);
			DataFunction rightOperand = (DataFunction) endfDataMapRight
				.get(datasetId);
			// The constant term is 0 and the coefficients are 1 and k, so k = -1 gives left -
			// right; the label is the dataset id text.
			DataFunctionLinearCombination node
				= new DataFunctionLinearCombination(
					datasetId.toString(),
					0.0,
					new DataFunction[]{leftOperand, rightOperand},
					new double[]{1.0, k});
			result.put(datasetId, node);
		}
		evaluationStack.push(result);
	}	

	public void visitProduct()
	{
		if (hasEvaluationFailed())
		{
			return;
		}
		// Same pairing rule as sums: right is popped before left and only common datasets are
		// combined, here as left × right with factor 1.
		Map endfDataMapRight = (Map) evaluationStack.pop();
		Map endfDataMapLeft = (Map) evaluationStack.pop();
		//
		Map result = new HashMap();
		// No way to know what dataset will be issued of the product.
		// Take the commons ones (mostly only one).
		Set commonDatasetIds = getCommonDatasetIds(
			endfDataMapLeft.keySet(), endfDataMapRight.keySet());
		Iterator it = commonDatasetIds.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			DataFunction leftOperand = (DataFunction) endfDataMapLeft
				.get(datasetId);
			DataFunction rightOperand = (DataFunction) endfDataMapRight
				.get(datasetId);
			DataFunctionProduct node = new DataFunctionProduct(
				datasetId.toString(),
				new DataFunction[]{leftOperand, rightOperand},
				1.0);
			result.put(datasetId, node);
		}
		evaluationStack.push(result);
	}	

	public void visitRatio()
	{
		if (hasEvaluationFailed())
		{
			return;
		}
		// The pop order decides the numerator: the operand pushed first (left) is divided by the
		// one pushed last (right), and only common datasets are kept.
		Map endfDataMapRight = (Map) evaluationStack.pop();
		Map endfDataMapLeft = (Map) evaluationStack.pop();
		//
		Map result = new HashMap();
		// No way to know what dataset will be issued of the ratio.
		// Take the commons ones (mostly only one).
		Set commonDatasetIds = getCommonDatasetIds(
			endfDataMapLeft.keySet(), endfDataMapRight.keySet());
		Iterator it = commonDatasetIds.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			DataFunction leftOperand = (DataFunction) endfDataMapLeft
				.get(datasetId);
			DataFunction rightOperand = (DataFunction) endfDataMapRight
				.get(datasetId);
			DataFunctionRatio node = new DataFunctionRatio(
				datasetId.toString(),
				leftOperand,
				rightOperand,
				1.0);
			result.put(datasetId, node);
		}
		evaluationStack.push(result);
	}	

	public void visitRatioIndepVars()
	{
		// Pushes a failure without first checking hasEvaluationFailed; evaluationFailed clears the
		// stack, so an earlier recorded failure is replaced by this one.
		evaluationFailed(
			new CannotCompareException
			("EXFOR ratio with different independant variables not implemented"));
	}

	public void visitTautology()
	{
		// Unsupported operators end the evaluation with a CannotCompareException that
		// getComparableENDFData later rethrows.
		evaluationFailed
			(new CannotCompareException("EXFOR tautology not implemented"));
	}

	public void visitObsoleteOperator()
	{
		evaluationFailed(
			new CannotCompareException("Obsolete EXFOR combination operator"));
	}

	/**
	 * Intersection of two dataset id sets, returned as a new set so neither input is modified.
	 */
	private Set getCommonDatasetIds(Set datasetIds1, Set datasetIds2)
	{
		Set result = new HashSet();
		Iterator it = datasetIds1.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			if (datasetIds2.contains(datasetId))
			{
				result.add(datasetId);
			}
		}
		return result;
	}

	private Set getCommonDatasetIds(Set datasetIds1, Set datasetIds2,
		Set datasetIds3)
	{
		// Three-way intersection, for example {D1, D2}, {D2} and {D2, D3} give {D2}.
		return getCommonDatasetIds
		(
			datasetIds1,
			getCommonDatasetIds(datasetIds2, datasetIds3)
		);
	}

	/**
	 * Discards the partial operand maps and leaves the Throwable as the only element, the exact
	 * state that hasEvaluationFailed and getComparableENDFData test for.
	 */
	private void evaluationFailed(Throwable t)
	{
		// Clear the stack (the first in it is the result of an
		// evaluation of an independant component, provably wrong anyway)
		this.evaluationStack.clear();
		this.evaluationStack.push(t);
	}

	private boolean hasEvaluationFailed()
	{
		// True only when the single remaining element is a Throwable; a stack holding one map, as
		// right after the first component, is not a failure.
		return evaluationStack.size() == 1
			&& evaluationStack.peek() instanceof Throwable;
	}

	/**
	 * Obtains <code>Data</code>s correspond to <code>RelativeRefs</code>.
	 * @param endfRelRefs
	 * @return (Map<DataSetId-Data>)
	 */
	private Map getENDFData(RelativesRefs endfRelRefs)
		throws JanisConnectionException
	{
		// Returns raw Data nodes, used for MF6 distributions that are not DataFunctions. Refs
		// sharing a dataset id overwrite each other in the HashMap, so the result holds at most
		// one node per dataset.
		Map result = new HashMap();
		// Flow through all Datas.
		AbsoluteRefs startRefs = endfRelRefs.getDefinedRootPart();
		// Iterates every database ref matching the relative refs, starting from their fully
		// defined root part, with the refs' own length passed as both length bounds.
		MatchingConnectionIterator connIt = new MatchingConnectionIterator(
			connections,
			startRefs,
			endfRelRefs.length(),
			endfRelRefs.length(),
			endfRelRefs);
		while (connIt.hasNextRefs())
		{
			AbsoluteRefs absRefs = connIt.nextRefs();
			JanisNode node = connections.getJanisNode(absRefs);
			if (node instanceof Data)
			{
				result.put(absRefs.getDatasetId(), (Data) node);
			}
			else
			{
				// Nodes of another type are only printed and left out of the result.
				System.out.println("Not a Data " + absRefs.toShortString());
			}
		}
		return result;
	}

	/**
	 * Obtains <code>DataFunction</code>s correspond to <code>RelativeRefs</code>.
	 * @param endfRelRefs
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getENDFDataFunction(RelativesRefs endfRelRefs)
		throws JanisConnectionException
	{
		// Same walk as getENDFData, but keeps DataFunction nodes; every lookup in this class that
		// returns functions goes through here.
		Map result = new HashMap();
		// Flow through all Datas.
		AbsoluteRefs startRefs = endfRelRefs.getDefinedRootPart();
		MatchingConnectionIterator connIt = new MatchingConnectionIterator(
			connections,
			startRefs,
			endfRelRefs.length(),
			endfRelRefs.length(),
			endfRelRefs);
		while (connIt.hasNextRefs())
		{
			AbsoluteRefs absRefs = connIt.nextRefs();
			// These datasets are skipped
			if (absRefs.getDatasetId().getName().equals("FENDL 2.1 MG")
			 || absRefs.getDatasetId().getName().equals("ENDF/B-VI.8"))
			{
				continue;
			}
			JanisNode node = connections.getJanisNode(absRefs);
			if (node instanceof DataFunction)
			{
				result.put(absRefs.getDatasetId(), (DataFunction) node);
			}
			else
			{
				System.out.println("Not a DataFunction" + absRefs.toShortString());
			}
		}
		return result;
	}

	/**
	 * @return merged map, the first map taking precedence
	 * @throws JanisConnectionException
	 */
	private Map mergeENDFData(Map map1, Map map2)
		throws JanisConnectionException
	{
		Map result = new HashMap();
		// map1 entries are copied first, so for a dataset present in both maps the map2 function
		// is dropped and only a message is printed.
		result.putAll(map1);
		// Several algorithms sometimes gives the same result, acceptable.
		// NB : Iterator used just for its presentation of Key-Values
		Iterator it = map2.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			DataSetId datasetId = (DataSetId) e.getKey();
			DataFunction data = (DataFunction) e.getValue();
			if (!result.containsKey(datasetId))
			{
				result.put(datasetId, data);
			} 
			else
			{
				System.out.println("More than one ways");
			}
		}
		return result;
	}
	
	/**
	 * @return merged map, earlier maps taking precedence
	 * @throws JanisConnectionException
	 */
	private Map mergeENDFData(Map map1, Map map2, Map map3)
		throws JanisConnectionException
	{
		// Precedence runs map1, then map2, then map3; the production callers pass MF9, MF10 and
		// MF6 in that order, so an MF9-based result wins for a dataset found in several sources.
		Map result = mergeENDFData(map1, map2);
		result = mergeENDFData(result, map3);
		return result;
	}

	private static boolean strIn(String str, String[] choices)
	{
		// Linear search calling equals on each choice, so a null str returns false instead of
		// throwing.
		for (int i = 0; i < choices.length; i++)
		{
			if (choices[i].equals(str))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Get ENDF data maps comparable to the EXFOR data for the specified
	 * reaction component.
	 * <p>
	 * (EXFOR SF-ENDF MF/MT conversion)
	 * <p>
	 * Localised dependencies
	 * @param reactionComponent
	 * @throws CannotCompareException If the evaluation cannot be done
	 * @throws JanisConnectionException
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getComparableENDFData(EXFOR_ReactionImpl reactionComponent)
		throws CannotCompareException, JanisConnectionException
	{
		// Translation works on SF6 (the quantity) first, then SF3 (the process) and SF4 (the
		// product), after SF5, SF7 and SF8 have been checked against what each branch supports.
		// Any combination not handled ends in a CannotCompareException whose detail rebuilds the
		// rejected fields.
		String sf1 = reactionComponent.getSF(1);
		String sf2 = reactionComponent.getSF(2);
		String sf3 = reactionComponent.getSF(3);
		String sf4 = reactionComponent.getSF(4);
		String sf5 = reactionComponent.getSF(5);
		String sf6 = reactionComponent.getSF(6);
		String sf7 = reactionComponent.getSF(7);
		String sf8 = reactionComponent.getSF(8);
		reactionComponent.getSF(9);
		//
		MaterialId materialId;
		try 
		{
			// getSF1() always specified
			materialId = EXFOR_DatabaseIdConverter.SF1toMaterialId(
				dicProvider, sf1);            
		}
		catch (EXFOR_Exception e)
		{
			// Converter failures keep their EXFOR type and detail through the
			// CannotCompareException(EXFOR_Exception) constructor.
			throw new CannotCompareException(e);
		}
		DataTypeId datatypeId;
		try
		{
			// getSF2() always specified
			datatypeId = EXFOR_DatabaseIdConverter.SF2toDatatypeId(dicProvider, sf2);
		}
		catch (EXFOR_Exception e)
		{
			throw new CannotCompareException(e);
		}
		// RADIO/INTER not managed
		if (datatypeId.equals(DataTypeId.RADIO)
		 || datatypeId.equals(DataTypeId.INTER_HEAVY))
		{
			// These datatypes are refused before any lookup, whatever SF6 holds.
			throw new CannotCompareException("SF2 not supported", sf2);
		}
		//
		// ===========================================================
		//                          ** SIG **
		//             EXFOR sf4 (product) -- ENDF MF/MT
		//             sf5/sf7/sf8 (relativistic/temperature/data nature)
		// ===========================================================
		//
		if (strIn(sf6, new String[]{"SIG", "SIG/RAT", "SIG/SUM"}))
		{
			// SIG, SIG/RAT and SIG/SUM are treated alike. SF5 and SF7 must be absent and SF8
			// absent or one of the listed natures; for example SF7 "X" with no SF5 or SF8 gives
			// the detail "*(*,*)*,,SIG,X,".
			if (sf5 != null || sf7 != null
			 || !(sf8 == null
				|| strIn(sf8, new String[]{
					"RAW", "AV", "RAW/AV", "AV/RAW", "MXW", "FIS"})))
			{
				throw new CannotCompareException
				("SF6=SIG, SF5/7/8 not supported", "*(*,*)*,"
					+ (sf5 == null ? "" : sf5) + "," + sf6 + "," 
					+ (sf7 == null ? "" : sf7) + "," + (sf8 == null ? "" : sf8));
			}
			// Averaged natures pass the first check but are refused here, leaving only RAW, MXW,
			// FIS or no SF8 to reach the lookups.
			if (sf8 != null && strIn(sf8, new String[]{"AV", "RAW/AV", "AV/RAW"}))
			{
				throw new CannotCompareException("SF8=AV not implemented (Average)", sf8);
			}
			// MXW selects Maxwellian averaging and FIS fission-spectrum averaging; RAW and an
			// absent SF8 keep the functions as read.
			int computationCode = COMPUTATION_NONE;
			if ("MXW".equals(sf8))
			{
				computationCode = COMPUTATION_MAXWELLIAN_AVERAGE;
			}
			else if ("FIS".equals(sf8))
			{
				computationCode = COMPUTATION_FISSION_NEUTRON_SPECTRUM_AVERAGE;
			}
			// Total (MF3/MT1)
			if (sf3.equals("TOT") && sf4 == null)
			{
				// Branch order matters: the fixed SF3 codes are tested before the simpleMTs table,
				// and each branch's SF4 condition decides between the reaction cross section and a
				// product-specific production cross section.
				return getMF3CrossSection(datatypeId, materialId, 1, computationCode);
			}
			// elastic (MF3/MT2)
			else if (sf3.equals("EL") && (sf4 == null || sf1.equals(sf4)))
			{
				// Elastic accepts an SF4 equal to the target (SF1) as well as no SF4.
				return getMF3CrossSection(datatypeId, materialId, 2, computationCode);
			}
			// non-elastic (MF3/MT3)
			else if (sf3.equals("NON") && sf4 == null)
			{
				return getMF3CrossSection(datatypeId, materialId, 3, computationCode);
			}
			// Inelastic (MF3/MT4), or production when another product is given
			else if (sf2.equals("N") && sf3.equals("INL"))
			{
				if (sf4 == null || sf1.equals(sf4))
				{
					return getMF3CrossSection(datatypeId, materialId, 4, computationCode);
				}
				else
				{
					// With SF4 naming a product other than the target, the MT 4 production cross
					// section for that product is merged from the MF9, MF10 and MF6 lookups.
					return mergeENDFData(
							getMF9ProductionCrossSection(
								datatypeId, materialId, 
								reactionComponent.getProductMaterialId(), 
								4, 
								computationCode),
							getMF10ProductionCrossSection(
								datatypeId, materialId, 
								reactionComponent.getProductMaterialId(), 
								4, 
								computationCode),
							getMF6ProductionCrossSection(
								datatypeId, materialId,
								reactionComponent.getProductMaterialId(),
								4,
								computationCode)
						);
				}
			}
			// Non-neutron projectile emitting a neutron : taken as MF3/MT4
			else if (!sf2.equals("N") && sf3.equals("N"))
			{
				// For a projectile other than a neutron with SF3 N, MT 4 is used whatever SF4
				// holds.
				return getMF3CrossSection(datatypeId, materialId, 4, computationCode);
			}
			// Fission (MF3/MT18)
			else if (sf3.equals("F") && sf4 == null)
			{
				return getMF3CrossSection(datatypeId, materialId, 18, computationCode);
			}
			// Absorption (MF3/MT27)
			else if (sf3.equals("ABS") && sf4 == null)
			{
				// MT 27 is also rebuilt from its summands inside getMF3CrossSection, through
				// sumMTs.
				return getMF3CrossSection(datatypeId, materialId, 27, computationCode);
			}
			// Other reactions
			else if (simpleMTs.containsKey(sf3))
			{
				// For example SF3 "2N" gives MT 16; isExpectedProduct decides whether SF4 is the
				// residual left by that reaction (plain MF3 cross section) or another product
				// (merged production cross section).
				int mt = ((Integer) simpleMTs.get(sf3)).intValue();
				if (isExpectedProduct(reactionComponent))
				{
					return getMF3CrossSection(datatypeId, materialId, mt, computationCode);
				}
				else
				{
					return mergeENDFData(
						getMF9ProductionCrossSection(
							datatypeId, materialId, 
							reactionComponent.getProductMaterialId(), 
							mt, 
							computationCode),
						getMF10ProductionCrossSection(
							datatypeId, materialId, 
							reactionComponent.getProductMaterialId(), 
							mt, 
							computationCode),
						getMF6ProductionCrossSection(
							datatypeId, materialId, 
							reactionComponent.getProductMaterialId(), 
							mt, 
							computationCode));
				}
			}
			// Unresolved (Sig(*, X, and sf4 a level))
			else if (sf3.equals("X") && sf4 != null)
			{
				// SF3 X with a product uses MT 5 production data from the three sources; without
				// SF4 it falls to the unsupported case below.
				return mergeENDFData(
					getMF9ProductionCrossSection(
						datatypeId, materialId, 
						reactionComponent.getProductMaterialId(), 
						5, 
						computationCode),
					getMF10ProductionCrossSection(
						datatypeId, materialId, 
						reactionComponent.getProductMaterialId(), 
						5, 
						computationCode),
					getMF6ProductionCrossSection(
						datatypeId, materialId, 
						reactionComponent.getProductMaterialId(), 
						5, 
						computationCode));
			}
			else
			{
				// Unimplemented
				throw new CannotCompareException("SF6=SIG, SF3/SF4 not supported",
					"*(*," + sf3 + ")" + (sf4 == null ? "" : sf4));
			}
		}
		//
		// ===========================================================
		//                        ** DA **
		//             EXFOR sf4 (product) -- ENDF MF/MT
		//             sf5/sf7/sf8 (relativistic/temperature/data nature)
		// ===========================================================
		//
		else if (sf6.equals("DA"))
		{
			// AV not managed
			if (sf5 != null
				|| sf7 != null
				|| !(sf8 == null
					|| sf8.equals("RAW")))
			{
				throw new CannotCompareException
				("SF6=DA, SF4/5/7/8 not supported", "*(*,*)*," 
					+ (sf5 == null ? "" : sf5) + "," + sf6 + "," 
					+ (sf7 == null ? "" : sf7) + "," + (sf8 == null ? "" : sf8));
			}
			// elastic (MF4/MT2)
			if (sf3.equals("EL"))
			{
				// Angular data admits no averaging, so only an absent or RAW SF8 passes above; SF3
				// is mapped to an MT as in the SIG branch, but EL and NON ignore SF4 here.
				return getMF4AngDiffCs(datatypeId, materialId, 2);
			}
			// non elastic (MF4/MT3)
			else if (sf3.equals("NON"))
			{
				return getMF4AngDiffCs(datatypeId, materialId, 3);
			}
			// Total inelastic (MF4/MT4)
			else if (sf2.equals("N") && sf3.equals("INL"))
			{
				return getMF4AngDiffCs(datatypeId, materialId, 4);
			}
			// particle-N
			else if (!sf2.equals("N") && sf3.equals("N"))
			{
				return getMF4AngDiffCs(datatypeId, materialId, 4);
			}
			// fission (MF4/MT18)
			else if (sf3.equals("F") && sf4 == null)
			{
				return getMF4AngDiffCs(datatypeId, materialId, 18);
			}
			// Other reactions
			else if (simpleMTs.containsKey(sf3))
			{
				// Only the expected residual is supported; a different product is refused rather
				// than looked up as production data, unlike the SIG branch.
				if (isExpectedProduct(reactionComponent))
				{
					int mt = ((Integer) simpleMTs.get(sf3)).intValue();
					return getMF4AngDiffCs(datatypeId, materialId, mt);
				}
				else
				{
					// Unimplemented
					throw new CannotCompareException
					("SF6=DA, SF4 not supported", "*(*," + sf3 + ")" 
						+ (sf4 == null ? "" : sf4));
				}
			}
			// Not unterstood or not implemented
			else
			{
				throw new CannotCompareException
				("SF6=DA, SF3/SF4 not supported", "*(*," + sf3 + ")" 
					+ (sf4 == null ? "" : sf4));
			}
		}
		//
		// ===========================================================
		//                       ** ALF **
		//             EXFOR sf4 (product) -- ENDF MF/MT
		//             sf5/sf7/sf8 (relativistic/temperature/data nature)
		// ===========================================================
		//
		else if (sf6.equals("ALF"))
		{
			// Alpha is defined here only for SF3 ABS with no product; MXW averaging is allowed and
			// AV refused.
			if (sf4 != null
				|| sf5 != null 
				|| sf7 != null
				|| !(sf8 == null
					|| strIn(sf8, new String[]{"AV", "MXW"})))
			{
				throw new CannotCompareException
				("SF6=ALF, SF4/5/7/8 not supported", "*(*,*)" 
					+ (sf4 == null ? "" : sf4) + "," + (sf5 == null ? "" : sf5)
					+ "," + sf6 + "," + (sf7 == null ? "" : sf7) + "," 
					+ (sf8 == null ? "" : sf8));
			}
			if (sf8 != null && strIn(sf8, new String[]{"AV"}))
			{
				throw new CannotCompareException("SF8=AV not implemented (Average)", sf8);
			}
			if (!sf3.equals("ABS"))
			{
				throw new CannotCompareException("SF6=ALF, SF3 not supported", sf3);
			}
			int computationCode = COMPUTATION_NONE;
			if ("MXW".equals(sf8))
			{
				computationCode = COMPUTATION_MAXWELLIAN_AVERAGE;
			}
			// Each MF3 input is averaged with computationCode inside getMF3AlphaRatio before the
			// ratio is formed.
			return getMF3AlphaRatio(datatypeId, materialId, computationCode);		 
		}
		//
		// ===========================================================
		//                       ** ETA **
		// ===========================================================
		//
		else if (sf6.equals("ETA"))
		{
			// Same field checks as the alpha branch; eta is assembled first and averaged
			// afterwards when SF8 is MXW.
			if (sf4 != null
				|| sf5 != null 
				|| sf7 != null
				|| !(sf8 == null
					|| strIn(sf8, new String[]{"AV", "MXW"})))
			{
				throw new CannotCompareException
				("SF6=ETA, SF4/5/7/8 not supported", "*(*,*)" 
					+ (sf4 == null ? "" : sf4) + "," + (sf5 == null ? "" : sf5)
					+ "," + sf6 + "," + (sf7 == null ? "" : sf7) + "," 
					+ (sf8 == null ? "" : sf8));
			}
			if (sf8 != null && strIn(sf8, new String[]{"AV"}))
			{
				throw new CannotCompareException("SF8=AV not implemented (Average)", sf8);
			}
			if (!sf3.equals("ABS"))
			{
				throw new CannotCompareException("SF6=ALF, SF3 not supported", sf3);
			}
			int computationCode = COMPUTATION_NONE;
			if ("MXW".equals(sf8))
			{
				computationCode = COMPUTATION_MAXWELLIAN_AVERAGE;
			}
			return getMF3EtaRatio(datatypeId, materialId, computationCode);		 
		}
		//
		else
		{   
			// Not managed others SF6 
			throw new CannotCompareException("SF6 not supported", sf6);
		}
	}

	private static boolean isExpectedProduct(EXFOR_ReactionImpl component)
	{
		// Decides whether SF4 names the residual that the reaction itself leaves, in which case
		// the plain MF3 reaction cross section is comparable; otherwise callers use production
		// data or refuse.
		MaterialId targetMatId = component.getTargetMaterialId();
		MaterialId productMatId = component.getProductMaterialId();
		// No product specified : gamma emission expected
		if (productMatId == null)
		{
			return true;
		}
		else
		{
			switch (targetMatId.getType())
			{
				// Natural targets: expected only when SF4 is absent or names the target itself.
				case MaterialId.NATURAL :
					return
						(component.getSF(4) == null
							|| targetMatId.equals(productMatId));
				// Isotope target, gamma -> same state.
				case MaterialId.ISOTOPIC :
					if (productMatId.getType() == MaterialId.ISOTOPIC)
					{
						// Determines the expected ZA through the 
						// combinations of the components.
						if (!EXFOR_ReactionProduct
								.canDetermineExpectedProductZA(component))
						{
							// Not determined, test fails.
							return false;
						}
						// The ZA is split as Z × 1000 + A, so 26056 gives Z 26 and A 56; the
						// product must also be in the same excited state as the target.
						int expectedProductZA = EXFOR_ReactionProduct
							.determineExpectedProductZA(component);
						int expectedProductZ = expectedProductZA / 1000;
						int expectedProductA = expectedProductZA % 1000;
						int productZ = ((IsotopeMaterialId) productMatId).getZ();
						int productA = ((IsotopeMaterialId) productMatId).getA();
						int productState = ((IsotopeMaterialId) productMatId)
							.getState();
						return productZ == expectedProductZ
							&& productA == expectedProductA
							&& productState
									== ((IsotopeMaterialId) targetMatId).getState();
					}
					else
					{
						// Product of another material type
						return false;
					}
				// Targets of these material types never count as yielding the expected product,
				// which sends SIG requests to the production branches and makes DA requests fail.
				case MaterialId.ISOMERECODES :
				case MaterialId.COMPOUND :
				case MaterialId.SPECIAL :
					return false;
				default :
					throw new IllegalStateException
					("Unexpected MaterialId type : " + productMatId);
			}
		}
	}

	/**
	 * cross-section
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getMF3CrossSection(
		DataTypeId datatypeId, 
		MaterialId targetMatId, 
		int mt,
		int computationCode)
		throws JanisConnectionException
	{
		// Builds relative refs for the MF3 cross-section node of the MT and collects one function
		// per dataset.
		RelativesRefs refs = new RelativesRefs();
		refs.setDatatypeId(datatypeId);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(targetMatId);
		refs.setDatablockId(new ReactionId(mt));
		refs.setDataId(0, ENDF_CrossSection.ID);
		Map result = getENDFDataFunction(refs);
		// Sum one ?
		if (sumMTs.containsKey(new Integer(mt)))
		{
			// The refs object is reused with only its datablock id changed for each summand. Every
			// dataset providing at least one summand gets a fresh sum that replaces any directly
			// stored function; datasets with only a direct function keep it.
			int[] mtsToSum = (int[]) sumMTs.get(new Integer(mt));
			Map[] functionsToSum = new HashMap[mtsToSum.length];
			// Get all DataFunctions to sum
			for (int i = 0; i < mtsToSum.length; i++)
			{
				refs.setDatablockId(new ReactionId(mtsToSum[i]));
				functionsToSum[i] = getENDFDataFunction(refs);
			}
			// Set of all different datasets - Create a sum DataFunction for each
			Set datasetIds = new HashSet();
			for (int i = 0; i < functionsToSum.length; i++) 
			{
				Map map = functionsToSum[i];
				datasetIds.addAll(map.keySet());
			}
			Iterator it = datasetIds.iterator();
			while (it.hasNext())
			{
				DataSetId datasetId = (DataSetId) it.next();
				// Gets the corresponding DataFunctions
				List operands = new ArrayList();
				StringBuffer sbLabel = new StringBuffer();
				for (int i = 0; i < functionsToSum.length; i++)
				{
					Map map = functionsToSum[i];
					DataFunction df = (DataFunction) map.get(datasetId);
					if (df != null)
					{
						operands.add(df);
						// The label lists only the MTs found for this dataset, for example only MT
						// 18 and MT 102 give "MT18+MT102".
						sbLabel.append(sbLabel.length() > 0 ? "+" : "");
						sbLabel.append("MT" + mtsToSum[i]);
					}
				}
				// Create the linear combination
				double[] coeffs = new double[operands.size()];
				// All coefficients are 1 and the constant term 0, so the sum is the plain total of
				// the available partial cross sections; a missing summand is simply left out.
				Arrays.fill(coeffs, 1);
				DataFunctionLinearCombination sum 
					= new DataFunctionLinearCombination(
						sbLabel.toString(),
						0,
						(DataFunction[]) operands.toArray(new DataFunction[0]),
						coeffs);
				result.put(datasetId, sum);
			}
		}
		// Averaging applies to the final map, sums included.
		result = computations(computationCode, result);
		return result;
	}

	/**
	 * nubar
	 * <p>
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getMF1NuBar(
		DataTypeId datatypeId, 
		MaterialId targetMatId, 
		int mt)
			throws JanisConnectionException
	{
		// Reads the neutron production data node stored under the cross-section category for the
		// MT; getMF3EtaRatio calls it with 452.
		RelativesRefs refs = new RelativesRefs();
		refs.setDatatypeId(datatypeId);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(targetMatId);
		refs.setDatablockId(new ReactionId(mt));
		refs.setDataId(0, NeutronProductionData.ID);
		Map result = getENDFDataFunction(refs);
		return result;
	}

	/**
	 * Production cross-section.
	 * <p>
	 * Production yields times (computed) cross-section.
	 * 
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getMF9ProductionCrossSection(
		DataTypeId datatypeId, 
		MaterialId targetMatId, 
		MaterialId productMatId, 
		int mt,
		int computationCode)
			throws JanisConnectionException
	{
		// Multiplies the MF9 yield of the given product by the MF3 cross section of the same MT,
		// for datasets that have both.
		RelativesRefs mf9Refs = new RelativesRefs();
		mf9Refs.setDatatypeId(datatypeId);
		mf9Refs.setCategoryId(CategoryId.CROSS);
		mf9Refs.setMaterialId(targetMatId);
		mf9Refs.setDatablockId(new ReactionId(mt));
		mf9Refs.setDataId(0, ActivationProductsNode.ID);
		mf9Refs.setDataId(1, new ActivationYield.Id(productMatId));
		
		Map mf9Map = getENDFDataFunction(mf9Refs);
		// MF3 is read without averaging so that averaging is applied once, to the yield ×
		// cross-section product, not to a factor.
		Map mf3Map = getMF3CrossSection(datatypeId, targetMatId, mt, 
			COMPUTATION_NONE);
		
		Set datasetIds = getCommonDatasetIds(mf9Map.keySet(), mf3Map.keySet());
		
		Map result = new HashMap();
		Iterator it = datasetIds.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			DataFunction mf3Data = (DataFunction) mf3Map.get(datasetId);
			DataFunction mf9Data = (DataFunction) mf9Map.get(datasetId);
			DataFunction product = new DataFunctionProduct("MF3xMF9",
				new DataFunction[]{mf3Data, mf9Data},
				1.0);
			result.put(datasetId, product);
		}
		result = computations(computationCode, result);
		return result;
	}
	
	/**
	 * Production cross-section, MF10.
	 * 
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getMF10ProductionCrossSection(
		DataTypeId datatypeId, 
		MaterialId targetMatId, 
		MaterialId productMatId, 
		int mt,
		int computationCode)
			throws JanisConnectionException
	{
		// MF10 holds the product's production cross section itself, so it is returned as read,
		// averaged only when requested.
		RelativesRefs refs = new RelativesRefs();
		refs.setDatatypeId(datatypeId);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(targetMatId);
		refs.setDatablockId(new ReactionId(mt));
		refs.setDataId(0, ActivationProductsNode.ID);
		refs.setDataId(1, 
			new ActivationCrossSection.Id(productMatId));
		Map result = getENDFDataFunction(refs);
		result = computations(computationCode, result);
		return result;
	}
	
	/**
	 * Production cross-section, MF6 decomposed (if MF6 exists).
	 * 
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getMF6ProductionCrossSection(
		DataTypeId datatypeId,
		MaterialId targetMatId,
		MaterialId productMatId,
		int mt,
		int computationCode)
		 	throws JanisConnectionException
	{
		// Only isotope products are looked up in MF6
		if (!(productMatId instanceof IsotopeMaterialId))
		{
			// Non-isotope products give an immutable empty map, which contributes nothing to the
			// merge in the caller.
			return Collections.EMPTY_MAP;
		}
		IsotopeMaterialId isotopeProductMatId = (IsotopeMaterialId) productMatId;
		double productZA = 1000 * isotopeProductMatId.getZ() + isotopeProductMatId.getA();
		int productExcitationLevel = isotopeProductMatId.getState();
		
		//
		// Get MF6
		//
		
		// Get the distribution
		RelativesRefs mf6Refs = new RelativesRefs();
		mf6Refs.setDatatypeId(datatypeId);
		mf6Refs.setCategoryId(CategoryId.ENERGYANGLE);
		mf6Refs.setMaterialId(targetMatId);
		mf6Refs.setDatablockId(new ReactionId(mt));
		mf6Refs.setDataId(0, ENDF_EnergyAngleDistribution.ID);
		// MF6 nodes are raw Data, read with getENDFData and cast; datasets whose distribution
		// lacks the product are only printed.
		Map mf6RawMap = getENDFData(mf6Refs);
		// Extract the product yield
		Map mf6Map = new HashMap();
		Iterator it = mf6RawMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			DataSetId datasetId = (DataSetId) e.getKey();
			ENDF_EnergyAngleDistribution distrib = 
				(ENDF_EnergyAngleDistribution) e.getValue();
			// Has the product ?
			if (distrib.hasProduct(isotopeProductMatId))
			{
				ProductEnergyAngleDistribution productDistrib = 
					distrib.getProduct(isotopeProductMatId);
				// Only the product's yield is kept, to be multiplied by the MF3 cross section
				// below, like the MF9 yields.
				mf6Map.put(datasetId, productDistrib.getProductYield());
			}
			else
			{
				System.out.println("No product " + isotopeProductMatId + " in " 
					+ mf6Refs.toShortString());
			}
		}
			
		//
		// Get MF3
		//
		
		Map mf3Map = getMF3CrossSection(datatypeId, targetMatId, mt, 
			COMPUTATION_NONE);
		
		//
		// Create product
		//
		
		Set datasetIds = getCommonDatasetIds(mf6Map.keySet(), mf3Map.keySet());
		
		// As with MF9, only datasets holding both MF6 data and an MF3 cross section produce a
		// result, and averaging is applied to the product.
		Map result = new HashMap();
		Iterator it1 = datasetIds.iterator();
		while (it1.hasNext())
		{
			DataSetId datasetId = (DataSetId) it1.next();
			DataFunction mf3Data = (DataFunction) mf3Map.get(datasetId);
			DataFunction mf6Data = (DataFunction) mf6Map.get(datasetId);
			DataFunction product = new DataFunctionProduct("MF3xMF6",
				new DataFunction[]{mf3Data, mf6Data},
				1.0);
			result.put(datasetId, product);
		}
		result = computations(computationCode, result);
		return result;
	}

	/**
	 * @return (Map<DataSetId-DataFunction>)
	 */
	private Map getMF4AngDiffCs(
		DataTypeId datatypeId, 
		MaterialId targetMatId, 
		int mt)
		throws JanisConnectionException
	{
		// Reads the computed angular differential cross-section node of the MT; no averaging is
		// applied to it.
		RelativesRefs refs = new RelativesRefs();
		refs.setDatatypeId(datatypeId);
		refs.setCategoryId(CategoryId.ANGULAR);
		refs.setMaterialId(targetMatId);
		refs.setDatablockId(new ReactionId(mt));
		refs.setDataId(
			0,
			new DataFunctionComputed.Id("Angular differential cross-section"));
		return getENDFDataFunction(refs);
	}

	private Map getMF3AlphaRatio(
		DataTypeId datatypeId, 
		MaterialId targetMatId,
		int computationCode)
		throws JanisConnectionException
	{
		// MT 102 over MT 18 for each common dataset; both inputs are averaged before dividing when
		// computationCode asks for it.
		Map mt102Map = getMF3CrossSection(datatypeId, targetMatId, 102, 
			computationCode);
		Map mt18Map = getMF3CrossSection(datatypeId, targetMatId, 18, 
			computationCode);
		Set datasetIds = getCommonDatasetIds(mt102Map.keySet(),
			mt18Map.keySet());
		Map result = new HashMap();
		Iterator it = datasetIds.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			DataFunction mt102Data = (DataFunction) mt102Map.get(datasetId);
			DataFunction mt18Data = (DataFunction) mt18Map.get(datasetId);
			DataFunction alpha = new DataFunctionRatio("Alpha",
				mt102Data,
				mt18Data,
				1.0);
			result.put(datasetId, alpha);
		}
		return result;
	}

	private Map getMF3EtaRatio(
		DataTypeId datatypeId, 
		MaterialId targetMatId,
		int computationCode)
		throws JanisConnectionException
	{
		// Reaction 452, MT 18 and MT 27 are read unaveraged, joined on datasets present in all
		// three, combined as nubar × (MT 18 / MT 27), and only then averaged.
		Map nubarMap = getMF1NuBar(
			datatypeId, 
			targetMatId, 
			452);
		Map fisMap = getMF3CrossSection(
			datatypeId,
			targetMatId, 
			18,
			COMPUTATION_NONE);
		Map absMap = getMF3CrossSection(
			datatypeId,
			targetMatId, 
			27,
			COMPUTATION_NONE);
		Set datasetIds = getCommonDatasetIds(
			nubarMap.keySet(), 
			fisMap.keySet(), 
			absMap.keySet());
		Map result = new HashMap();
		Iterator it = datasetIds.iterator();
		while (it.hasNext())
		{
			DataSetId datasetId = (DataSetId) it.next();
			DataFunction nubarData = (DataFunction) nubarMap.get(datasetId);
			DataFunction fisData = (DataFunction) fisMap.get(datasetId);
			DataFunction absData = (DataFunction) absMap.get(datasetId);
			DataFunction eta = new DataFunctionProduct("Eta", 
				new DataFunction[]{
					nubarData,
					new DataFunctionRatio("Fis/Abs", fisData, absData, 1.0)},
				1.0);
			result.put(datasetId, eta);
		}
		result = computations(computationCode, result);
		return result;
	}

	/**
	 * Get ordered distinct values of the specified variable in
	 * the EXFOR table.
	 * @return (AbstractValue[]) empty if the variable is absent
	 */
	private AbstractValue[] exforGetDistinctValuesOf(Variable var)
	{
		// An absent variable gives an empty array, which exforGetValueOf turns into NaN.
		if (!exforData.getVariables().hasVariable(var))
		{
			return new AbstractValue[0];
		}
		EXFOR_DataVariables variables = exforData.getVariables();
		// Prepare a query
		Variable[] independantVariables = variables.getIndependantVariables();
		// The query is built over the heading groups of all independent variables and requests the
		// heading of var alone.
		EXFOR_DataVariables.HeadingsGroup[] headings 
			= new EXFOR_DataVariables.HeadingsGroup[
					independantVariables.length];
		for (int i = 0; i < independantVariables.length; i++)
		{
			Variable v = independantVariables[i];
			EXFOR_DataVariables.HeadingsGroup hg
				= variables.getHeadingsGroupOfVariable(v);
			headings[i] = hg;
		}
		EXFOR_DataTableVariableValuesQuery query
			= new EXFOR_DataTableVariableValuesQuery(headings);
		query.setRequestedHeading(variables.getHeadingsGroupOfVariable(var));
		// Obtain the values
		AbstractValue[] values = exforData.getDataTable()
			.getDataXValues(query);
		// Order the values
		SortedSet distinctValues = new TreeSet();
		// A TreeSet both drops duplicates and orders the values, so values 2, 1, 2 give [1, 2].
		for (int i = 0; i < values.length; i++)
		{
			distinctValues.add(values[i]);
		}
		return (AbstractValue[]) distinctValues.toArray(new AbstractValue[0]);
	}

	private double exforGetValueOf(Variable variable, Unit unit)
	{
		// Returns NaN unless exactly one point value with a unit homogeneous to unit is found; two
		// distinct values, or a single range, give NaN so the caller tries the next heading. The
		// value is returned in electronvolts.
		AbstractValue[] values = exforGetDistinctValuesOf(variable);
		if (values.length > 0)
		{
			if (values.length > 1)
			{
				System.out.println("More than one value for " + variable.getSymbol());
				return Double.NaN;
			}
			else if(values[0].isRange())
			{
				System.out.println("Range value for " 
					+ variable.getSymbol() + " : " + values[0].toString());
				return Double.NaN;
			}
			else
			{
				Value v = values[0].getValue();
				if (!v.getUnit().isHomogeneous(unit))
				{
					System.out.println("Value not homogeneous to "
						+ unit.getSymbol() + " for " + variable.getSymbol() + " : " 
						+ v.toString());
					return Double.NaN;
				}
				return v.doubleValue(NuclearUnit.ELECTRONVOLT);
			}
		}
		else
		{
			return Double.NaN;
		}
	}

	private Variable getVariable(DataHeadingCode headingCode)
	{
		return EXFOR_Variables.getVariable(headingCode);
	}

	/**
	 * Spectrum temperature found in the EXFOR table, tried through the
	 * KT, EN-MEAN (if Maxwellian) and EN-DUMMY headings.
	 * @return temperature NaN and null variable if nothing found
	 */
	private SpectrumTemperatureAndVariable getSpectrumTemperature(
		boolean maxwellian)
	{
		// 1/ Get a "KT"
		DicDataHeadingCodes dic = dicProvider.getDataHeadingCodes();
		// Headings are tried in order and the first usable value wins: KT, then EN-MEAN (only when
		// maxwellian), then EN-DUMMY; KT-K is read only to print a message.
		DataHeadingCode headingKt = dic.getDataHeadingCode("KT");
		Variable varKt = EXFOR_Variables.getVariable(headingKt);
		double kt = exforGetValueOf(varKt, NuclearUnit.ELECTRONVOLT);
		if (!Double.isNaN(kt))
		{
			return new SpectrumTemperatureAndVariable(varKt, kt);
		}
		// 2/ Get a "KT-K"
		DataHeadingCode headingKtK = dic.getDataHeadingCode("KT-K");
		Variable varKtK = EXFOR_Variables.getVariable(headingKtK);
		double ktK = exforGetValueOf(varKtK, NuclearUnit.ELECTRONVOLT);
		// Not handled, only reported
		if (!Double.isNaN(ktK))
		{
			System.out.println("KT-K not handled");
		}
		// 3/ Get a "EN-MEAN"
		// If a Maxwellian desired, KT = 2/3 * mean energy
		DataHeadingCode headingEnMean = dic.getDataHeadingCode("EN-MEAN");
		// For a Maxwellian the mean energy is 3/2 kT, so kT = 2/3 × mean; for example EN-MEAN
		// 0.0375 eV gives 0.025 eV.
		Variable varEnMean = EXFOR_Variables.getVariable(headingEnMean);
		double enMean = exforGetValueOf(varEnMean, NuclearUnit.ELECTRONVOLT);
		if (maxwellian && !Double.isNaN(enMean))
		{
			return new SpectrumTemperatureAndVariable
				(varEnMean, 2.0 / 3.0 * enMean);
		}
		// 4/ Get a "EN-DUMMY"
		DataHeadingCode headingEnDummy = dic.getDataHeadingCode("EN-DUMMY");
		Variable varEnDummy = EXFOR_Variables.getVariable(headingEnDummy);
		double enDummy = exforGetValueOf(varEnDummy, NuclearUnit.ELECTRONVOLT);
		if (!Double.isNaN(enDummy))
		{
			return new SpectrumTemperatureAndVariable(varEnDummy, enDummy);
		}
		// Nothing found
		return new SpectrumTemperatureAndVariable(null, Double.NaN);
	}

	/**
	 *
	 * (integration, weighting)
	 * <p>
	 * @param computationCode
	 * @param m Map<DataSetId-DataFunction>
	 * @return Result Map<DataSetId-DataFunction>
	 */
	private Map computations(int computationCode, Map m)
    {
        // With no averaging the input map itself is returned, not a copy.
        if (computationCode == COMPUTATION_NONE)
        {
            return m;
        }
        
        SpectrumTemperatureAndVariable exforSpectrumTemperatureAndVariable = null;
        DoubleRange integrationRange = DoubleRange.EMPTY;
        ENDF_Spectrum spectrum = null;
        switch (computationCode)
        {
        case COMPUTATION_MAXWELLIAN_AVERAGE :
        	// Maxwellian averaging integrates from 1e-5 to 2e7; the default temperature 2.53e-2 is
        	// the 25.3 meV the message prints, paired with Variable.E.
        	integrationRange = new DoubleRange(1e-5, 2e7);
        	exforSpectrumTemperatureAndVariable = getSpectrumTemperature(true);
        	if (Double.isNaN(exforSpectrumTemperatureAndVariable.temp))
        	{
        		System.out.println("No spectrum temperature extracted from EXFOR, default to 25.3 meV");
        		exforSpectrumTemperatureAndVariable = new SpectrumTemperatureAndVariable
        			(Variable.E, 2.53e-2);
        	}
        	// Maxwellian spectrum.
        	spectrum = new MaxwellSpectrum(integrationRange, 1.0,
        		exforSpectrumTemperatureAndVariable.temp);
        	break;
        case COMPUTATION_FISSION_NEUTRON_SPECTRUM_AVERAGE :
        	// Fission-spectrum averaging starts the range at 1e3 and defaults to 1.35e6.
        	// getSpectrumTemperature is called with true here too, so an EN-MEAN value is
        	// converted with the 2/3 factor as well.
        	integrationRange = new DoubleRange(1e3, 2e7);
        	exforSpectrumTemperatureAndVariable
        		= getSpectrumTemperature(true);
        	if (Double.isNaN(exforSpectrumTemperatureAndVariable.temp))
        	{
        		System.out.println("No spectrum temperature extracted from EXFOR, default to 1.35 MeV");
        		exforSpectrumTemperatureAndVariable = new SpectrumTemperatureAndVariable
        			(Variable.E, 1.35e6);
        	}
        	spectrum = new FissionSpectrum(integrationRange, 1.0,
        		exforSpectrumTemperatureAndVariable.temp);
        	break;
        default :
        	break;
        }
        Map result = new HashMap();
        Iterator it = m.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            DataSetId datasetId = (DataSetId) entry.getKey();
            DataFunction dataFunction  = (DataFunction) entry.getValue();

            // Only single-variable functions are weighted; other functions, and any dataset whose
            // weighting throws, are left out, so the returned map can be smaller than the input or
            // empty.
            Variable[] xVariables = dataFunction.getXVariables();
            switch (computationCode)
            {
            case COMPUTATION_MAXWELLIAN_AVERAGE :
            case COMPUTATION_FISSION_NEUTRON_SPECTRUM_AVERAGE :
                // 1 x variable
                if (xVariables.length != 1)
                {
                    System.out.println
                        ("Cannot weight " +
                            dataFunction.getClass() + " : " +
                            xVariables.length + " variables");
                    continue;
                }
                if (exforSpectrumTemperatureAndVariable == null)
                {
                    continue;
                }
                // Weighting over the integration range vs E
                double precision = Settings.getDouble("weighting.precision");
                try
                {
                    // Weights f(E) by the spectrum over a single averaging group spanning the
                    // integration range, passing the variable the temperature was read from as the
                    // weighting energy variable.
                    ENDF_WeightedData ma = WeightedCrossSectionProducer
                        .weigth(
                            dataFunction, // f(E)
                            spectrum,
                            new AverageGroupSet(integrationRange),
                            xVariables[0], // Independant variable (E)
                            exforSpectrumTemperatureAndVariable.variable, // Weighting energy variable
                            precision,
                            null);
                    result.put(datasetId, ma);
                }
                catch (MissingOperandException e)
                {
                    System.out.println
                        ("Cannot weight " +
                            dataFunction.getClass() + " : " +
                            e.toString());
                    continue;
                }
                catch (NonConvergentIntegralException e)
                {
                    System.out.println
                        ("Cannot weight " +
                            dataFunction.getClass() + " : " +
                                e.toString());
                    continue;
                }
                catch (BadGroupException e)
                {
                    System.out.println
                        ("Cannot weight " +
                            dataFunction.getClass() + " : " +
                                e.toString());
                    continue;
                }
                catch (ENDF_Exception e )
                {
                    System.out.println
                        ("Cannot weight " +
                            dataFunction.getClass() + " : " +
                                e.toString());
                    continue;
                }
                catch (InterruptedException e)
                {
                    System.out.println
                        ("Cannot weight " +
                            dataFunction.getClass() + " : " +
                                e.toString());
                    continue;
                }                
                break;
            default :
                // Reached only for a code other than the three constants, and only when the map
                // has entries; an empty map returns empty without throwing.
                throw new IllegalArgumentException("Unexpected computationCode : "
                    + computationCode);
            }
        }
        return result;
    }

}
