/*
 * Turns the rows of an EXFOR data table into column-format points. getPoints walks the rows and
 * fills each column from its fixed value and from its headings group's main value, converted into
 * the column's unit. A range becomes its midpoint plus half-width, and a symmetric error goes into
 * the column that follows an even column. Each row is counted as non-homogeneous, empty or kept,
 * and the counts go into a Result. NotConvertibleException is thrown when there are no rows, or
 * when every row is non-homogeneous or every row is empty. The conversion helpers accept a unit
 * homogeneous with the target, and map radian angles to their cosine when the target is
 * dimensionless.
 */
package janus.format.exfor.helpers;

import janus.data.Variable;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DicDataHeadingCodes;
import janus.format.exfor.EXFOR_Variables;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataTable;
import janus.format.exfor.data.EXFOR_DataTableVariableValuesQuery;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.brametro.tools.StringToolbox;

public class EXFOR_ColumnsFormatsHelper {
	/**
	 * Key for collecting the distinct expected/found unit mismatches in a HashSet, so the error
	 * message lists each pair once.
	 */
	private static class NonHomogeneousUnitsPair {

		private Unit expectedUnit;
		private Unit presentUnit;

		public NonHomogeneousUnitsPair(Unit expectedUnit, Unit presentUnit) {
			super();
			this.expectedUnit = expectedUnit;
			this.presentUnit = presentUnit;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof NonHomogeneousUnitsPair))
				return false;
			NonHomogeneousUnitsPair other = (NonHomogeneousUnitsPair) o;

			return this.expectedUnit.equals(other.expectedUnit)
					&& this.presentUnit.equals(other.presentUnit);
		}
		
		@Override
		public int hashCode() {
			// The sum is the same for (a,b) and (b,a), so swapped pairs share a bucket, but equals
			// still tells them apart.
			return this.expectedUnit.hashCode() + this.presentUnit.hashCode();
		}
		
		@Override
		public String toString() {
			
			return expectedUnit.getSymbol() + " expected, " + presentUnit.getSymbol() + " found";
		}
	}

	/**
	 * Counters and kept points of one getPoints call; until set, pointsList is the shared
	 * immutable empty list.
	 */
	public static class Result {
		private int nbPointsAvailable = 0;
		private int nbPointsNonHomogeneous = 0;
		private int nbPointsEmpty = 0;
		private List pointsList = Collections.EMPTY_LIST;

		public int getNbPointsAvailable() {
			return nbPointsAvailable;
		}

		public void setNbPointsAvailable(int nbPointsAvailable) {
			this.nbPointsAvailable = nbPointsAvailable;
		}

		public int getNbPointsNonHomogeneous() {
			return nbPointsNonHomogeneous;
		}

		public void setNbPointsNonHomogeneous(int nbPointsNonHomogeneous) {
			this.nbPointsNonHomogeneous = nbPointsNonHomogeneous;
		}

		public int getNbPointsEmpty() {
			return nbPointsEmpty;
		}

		public void setNbPointsEmpty(int nbPointsEmpty) {
			this.nbPointsEmpty = nbPointsEmpty;
		}

		public List getPointsList() {
			return pointsList;
		}

		public void setPointsList(List pointsList) {
			this.pointsList = pointsList;
		}
	}

	private EXFOR_ColumnsFormatsHelper() {

	}

	/**
	 * Resolves a heading code through its single main heading; it throws IllegalArgumentException
	 * for an unknown code and RuntimeException when there are zero or several main candidates.
	 */
	public static Variable getVariableFromHeadingCode(
			ArcDicProvider arcDicProvider
			, String headingCodeStr ) 
	{
		final DicDataHeadingCodes dicDataHeadingCodes = arcDicProvider.getDataHeadingCodes();
		final DataHeadingCode headingCode = dicDataHeadingCodes.getDataHeadingCode(headingCodeStr);
		if (headingCode == null) 
		{
			throw new IllegalArgumentException("Unknown heading ["+headingCodeStr+"]");
		}
		final List mainHeadingCandidates = headingCode.getMainHeadingCandidates();
		if(mainHeadingCandidates.size() !=1)
		{
            throw new RuntimeException("Cannot infer main heading for " +
                    "["+headingCodeStr+"]");				    
		}
		final DataHeadingCode mainHeadingCode = (DataHeadingCode) mainHeadingCandidates.get(0);
		return EXFOR_Variables.getVariable(mainHeadingCode);
	}

	/**
	 * Récupération des points à tracer à partir d'un EXFOR_Data.
	 * 
	 * @param exforData
	 * @param yGroup
	 * @param c4Columns
	 * 
	 * @return les points et leurs compteurs
	 */
	public static Result getPoints (
			EXFOR_Data exforData, 
			EXFOR_DataVariables.HeadingsGroup yGroup
			, EXFOR_ColumnsFormat_Columns c4Columns
			) 
	throws NotConvertibleException {

		List resultPoints = new ArrayList();

		// Used only to build the message when every row is non-homogeneous.
		Set nonHomogeneousUnitsPairs = new HashSet();

		final EXFOR_DataVariables exforVariables = exforData.getVariables();

		final Variable[] xVariables = exforVariables.getIndependantVariables();
		yGroup.getMainVariable();



		// Each independent variable is mapped to its headings group, and those groups form the
		// query passed to rowsIterator.
		final EXFOR_DataVariables.HeadingsGroup[] xGroups = new EXFOR_DataVariables.HeadingsGroup[xVariables.length];
		for (int i = 0; i < xGroups.length; i++) {
			xGroups[i] = exforVariables.getHeadingsGroupOfVariable(xVariables[i]);
		}

		final EXFOR_DataTableVariableValuesQuery exforQuery = new EXFOR_DataTableVariableValuesQuery(xGroups);
		final EXFOR_DataTable.RowsIterator rowsIterator = exforData.getDataTable()
			.rowsIterator(exforQuery);
		int nbPointsAvailable = 0;
		int nbPointsNonHomogeneous = 0;
		int nbPointsEmpty = 0;

		int nbMaxColumns = c4Columns.getMaxNbColumns();
		while (rowsIterator.hasNext()) {
			final EXFOR_DataTable.Row row = rowsIterator.nextRow();
			nbPointsAvailable++;

			final EXFOR_ColumnsFormat_Point point = new EXFOR_ColumnsFormat_Point(c4Columns.getMaxNbColumns());
			boolean atLeastOneColumnNonHomogeneous = false;

			for ( int iColumn = 0 ; iColumn < nbMaxColumns ; iColumn ++ )
			{
				// The fixed value goes in first, so a column with no group keeps it, and a
				// converted row value overwrites it.
				if ( c4Columns.getColumnValue(iColumn) != null )
				{
					point.setValue(iColumn, c4Columns.getColumnValue(iColumn));
				}
				
				if ( c4Columns.getHeadingsGroup(iColumn) == null )
				{
					continue;
				}
				
				EXFOR_DataVariables.HeadingsGroup group = c4Columns.getHeadingsGroup(iColumn);
				Unit unit = c4Columns.getUnit(iColumn);


				final AbstractValue value = group.getMainVariableValue(row);
				// A missing or empty value leaves the column unset, which can make the row empty
				// or fail a required-column check.
				if (value == null || value.isEmpty())
				{
					// Continue to next column
				}  
				else {
					if (value.isRange()) {
						final ValueRange vr = value.getRange();
						
						// If either end fails to convert, the row is marked non-homogeneous, yet
						// the remaining columns are still processed.
						if( ! canBeConverted(vr.getMin(), unit) || ! canBeConverted(vr.getMax(), unit)  )
						{
							atLeastOneColumnNonHomogeneous = true;
							
							if ( ! canBeConverted(vr.getMin(), unit) )
								nonHomogeneousUnitsPairs.add(new NonHomogeneousUnitsPair(unit,vr.getMin().getUnit()));
							if ( ! canBeConverted(vr.getMax(), unit) )
								nonHomogeneousUnitsPairs.add(new NonHomogeneousUnitsPair(unit,vr.getMax().getUnit()));
							
							// Continue to next column
						}
						else
						{
							final double min = convertDouble(vr.getMin(), unit);
							final double max = convertDouble(vr.getMax(), unit);
							// A range of 2 to 6 gives the value 4 and the error 2.
							final double v = (min + max) / 2.0;
							final double error = Math.abs(max - min) / 2.0;

							point.setValue(iColumn, new BigDecimal(v));

							// Use next column as error
							if(iColumn % 2 == 0 && c4Columns.isColumnAvailable(iColumn+1) )
								point.setValue(iColumn+1, new BigDecimal(error));
							
						}


					}  
					else {
						final Value v = value.getValue();

						if( ! canBeConverted(v, unit) )
						{
							atLeastOneColumnNonHomogeneous = true;
							
							nonHomogeneousUnitsPairs.add(new NonHomogeneousUnitsPair(unit, v.getUnit()));
							
							// Continue to next column
						}
						else
						{

							final BigDecimal pointBdValue = convertBigDecimal(v, unit);	
							point.setValue(iColumn, pointBdValue);

							if(iColumn % 2 == 0 && c4Columns.isColumnAvailable(iColumn+1) )
							{
								// Only a symmetric error is written, with both sides present and
								// comparing equal; an asymmetric or missing error leaves that
								// column unset or at its fixed value.
								Value errorNeg = group.getErrorNegative(row);
								Value errorPos = group.getErrorPositive(row);
								if(errorNeg!=null && errorPos!=null) 
								{
									if ( errorNeg.compareTo(errorPos) == 0 ) 
									{
										Value error = errorNeg;

										// An error in a unit that cannot be converted is dropped
										// without marking the row non-homogeneous.
										if ( canBeConvertedError(v, error, unit) )
											point.setValue(iColumn+1, convertErrorBigDecimal(v, error, unit));
									}
								}
							}
							
							
						}

					}
				}
			}
			
			
			
			// The order decides the class: any non-homogeneous column outweighs set columns, then
			// an empty point, then a required column that is missing.
			if (atLeastOneColumnNonHomogeneous) {
				nbPointsNonHomogeneous++;
			/* no column has been set */	
			}
			else if ( point.isEmpty() ) {
				nbPointsEmpty++;
				
			/* some required column not set */	
			} else {

				boolean missRequiredColumn = false;
				for ( int i = 0 ; i<c4Columns.getMaxNbColumns() ; i++ )
				{
					if ( c4Columns.isRequired(i) )
					{
						if ( point.getValue(i) == null)
						{
							missRequiredColumn = true;
							break;
						}
					}
				}
				if (missRequiredColumn)
					nbPointsEmpty++; // Not elegant (!)
				else
					resultPoints.add(point);
			}
		}

		if (nbPointsAvailable <= 0) {
			throw new NotConvertibleException("No points", "yGroup="
					+ yGroup.toString(false));
		} else if (nbPointsNonHomogeneous == nbPointsAvailable) {

			final String unitsStr = StringToolbox.join(", ", nonHomogeneousUnitsPairs
					.toArray());

			throw new NotConvertibleException("No points (non homogeneous)",
					unitsStr);
		} else if (nbPointsEmpty == nbPointsAvailable) {
			throw new NotConvertibleException("No points (empty)", "yGroup="
					+ yGroup.toString(false));
		} else {
			final Result result = new Result();
			result.setNbPointsAvailable(nbPointsAvailable);
			result.setNbPointsEmpty(nbPointsEmpty);
			result.setNbPointsNonHomogeneous(nbPointsNonHomogeneous);
			result.setPointsList(resultPoints);

			return result;
		}
	}

	/**
	 * Radian to dimensionless is accepted because the convert methods then return the cosine.
	 */
	private static boolean canBeConverted (Value v, Unit u) {
		return v.getUnit().isHomogeneous(u)
				|| (v.getUnit().isHomogeneous(SIUnit.RADIAN) && u
						.isDimensionLess());
	}

	private static boolean canBeConvertedError (Value v, Value err, Unit u) {
		return err.getUnit().isHomogeneous(u)
				|| err.getUnit().isHomogeneous(Unit.PERCENT)
				||
				(err.getUnit().isHomogeneous(SIUnit.RADIAN) && v.getUnit().isHomogeneous(
						SIUnit.RADIAN) && u.isDimensionLess());
	}

	private static BigDecimal convertBigDecimal (Value v, Unit u) {
		if (v.getUnit().isHomogeneous(u)) {
			return v.bigDecimalValue(u);
		} else if (v.getUnit().isHomogeneous(SIUnit.RADIAN)
				&& u.isDimensionLess()) {
			// An angle of pi/3 rad becomes 0.5.
			final double radianValue = v.doubleValue(SIUnit.RADIAN);
			return new BigDecimal(Math.cos(radianValue));
		} else {
			throw new IllegalArgumentException("Cannot convert ["
					+ v.toString() + "] into " + u.getSymbol());
		}
	}

	private static BigDecimal convertErrorBigDecimal (
			Value v, Value err, Unit u
	)  {
		if (err.getUnit().isHomogeneous(u)) {
			return err.bigDecimalValue(u);

		} else if (err.getUnit().isHomogeneous(Unit.PERCENT)
				&& v.getUnit().isHomogeneous(u)) {
			final double doubleV = v.doubleValue(u);
			// A value of 200 with a 5% error gives an error of 10 in the value's unit.
			final double errorValue = (doubleV * err.doubleValue(Unit.PERCENT)) / 100.0;
			return new BigDecimal(errorValue);
		} 
		
		else if (err.getUnit().isHomogeneous(SIUnit.RADIAN)
				&& v.getUnit().isHomogeneous(SIUnit.RADIAN)
				&& u.isDimensionLess()) {
			// The error is the spread of the cosine across an interval of width err centred on v:
			// at v=pi/2 and err=0.2 rad, this gives about 0.1997.
			final double radianV = v.doubleValue(SIUnit.RADIAN);
			final double radianErr = err.doubleValue(SIUnit.RADIAN);
			final double cos1 = Math.cos(radianV + radianErr / 2.0);
			final double cos2 = Math.cos(radianV - radianErr / 2.0);

			final double delta = Math.abs(cos1 - cos2);

			return new BigDecimal(delta);
		} else {
			throw new IllegalArgumentException("Cannot convert error ["
					+ err.toString() + "] into " + u.getSymbol());
		}
	}

	/**
	 * The double counterpart of convertBigDecimal, used for the two ends of a range.
	 */
	private static double convertDouble (Value v, Unit u) {
		if (v.getUnit().isHomogeneous(u)) {
			return v.doubleValue(u);
		} else if (v.getUnit().isHomogeneous(SIUnit.RADIAN)
				&& u.isDimensionLess()) {
			final double radianValue = v.doubleValue(SIUnit.RADIAN);
			return Math.cos(radianValue);
		} else {
			throw new IllegalArgumentException("Cannot convert ["
					+ v.toString() + "] into " + u.getSymbol());
		}
	}
}
