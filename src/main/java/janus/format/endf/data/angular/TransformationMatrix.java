/*
 * Holds the square matrix from an ENDF LIST record that maps between laboratory and centre-of-mass
 * forms, and shows it as a simple table. The size comes from N2 of the record, and the flat data
 * is read in column order. The title depends on the LCT given at construction, which is not
 * checked here.
 */
package janus.format.endf.data.angular;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleProducer;

public class TransformationMatrix extends DataLeaf
                                  implements TableSimpleProducer {

/**
 * Uniquely identifies the files of this class of tree nodes.
 */
 
public static class Id extends DataLeafId {

	final static public long serialVersionUID = 5350643909130537284L;

	/**
	 * All Ids of this class compare equal, so one transformation matrix Id matches any other.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Id))
			return false;
		Id oId = (Id) o;
		return true;
		}

	public boolean isProducer(Class producerInterface) {
		return (producerInterface
				.isAssignableFrom(TransformationMatrix.class));
		}

	public String toString() {
		return "Transformation matrix";
		}
	}

final public static long serialVersionUID = 5350643909130537284L;

/**
 * Transformation Matrix Id
 */
final public static Id ID= new Id();

private int frameOfReference;

/**
 * Indexed [row l][column c]; it is square, with side NM+1.
 */
private BigDecimal[][] matrix;

public TransformationMatrix(
        int LCT ,
        ENDF_LIST list
        ) {
	super(new Id());
	frameOfReference = LCT;
	// NM from N2 gives a side of NM+1. The flat list must hold at least (NM+1)² values, or the
	// loop throws ArrayIndexOutOfBoundsException.
	final int NM = list.getN2();
	matrix = new BigDecimal[NM+1][NM+1];
	BigDecimal[] listData = list.getDataBD();
	for (int c = 0; c < (NM+1); c++) {
		for (int l = 0; l < (NM+1); l++) {
			// Values are read in column order: with NM=1 the flat values a,b,c,d become [0][0]=a,
			// [1][0]=b, [0][1]=c, [1][1]=d.
			matrix[l][c] = listData[l+(c)*(NM+1)];
			}
		}
	}

/**
 * The first header is the text L\C and the others are column indices 0 to NM; each row begins with
 * its row index as an Integer, followed by that row's values.
 */
public Table getTable() {
	String[] headers= new String[matrix.length+1];
	headers[0]="L\\C";
	for (int c = 0; c < matrix.length; c++ ) {
		headers[c+1]=Integer.toString(c);
		}
	Object[][] cells= new Object[matrix.length][matrix.length+1];
	for (int l = 0; l < (matrix.length); l++) {
		cells[l][0]=new Integer(l);
		for (int c = 0; c < (matrix.length); c++ ) {
			cells[l][c+1] = matrix[l][c];
			}
		}
	return new Table(headers, cells);
	}

/**
 * LCT 1 gives the LAB to CM title and LCT 2 gives the CM to LAB title; any other value is shown in
 * the title, for example "Transformation matrix (LCT=3)".
 */
public String getTitle() {
	String title;
	switch (frameOfReference) {
		case 1: title="LAB to CM transformation matrix";
			break;
		case 2: title="CM to LAB transformation matrix";
			break;
		default: title = new StringBuffer()
				.append("Transformation matrix (LCT=")
				.append(frameOfReference)
				.append(")")
				.toString();
		break;
		}
	return title;
	}
}
