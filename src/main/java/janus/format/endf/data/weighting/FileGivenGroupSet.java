package janus.format.endf.data.weighting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Groups whose bounds (eV) are read from a text file: numbers separated by spaces or new lines,
 * dots as decimal separator, in increasing order.
 */
public class FileGivenGroupSet extends GroupSet {

	private String fileName;

	/**
	 * @param fileName Name of the file holding the group bounds.
	 * @throws BadGroupException If the file cannot be read or holds no valid bounds.
	 */
	public FileGivenGroupSet(String fileName) throws BadGroupException {
		// 3 is the group-file problem type. readBounds also throws with it, so every failure
		// points back at the file.
		super(checkBounds(readBounds(fileName), 3));
		this.fileName = fileName;
	}

	private static double[] readBounds(String fileName) throws BadGroupException {
		ArrayList values = new ArrayList();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(new File(fileName)));
			String line;
			while ((line = in.readLine()) != null) {
				// Splits on whitespace, so spaces, tabs and line breaks all separate bounds, and
				// blank lines add nothing.
				StringTokenizer st = new StringTokenizer(line);
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					try {
						// Double.valueOf also takes forms such as 1e6, NaN and Infinity. The first
						// token that fails stops the whole read.
						values.add(Double.valueOf(token));
					} catch (NumberFormatException nfe) {
						throw new BadGroupException(new StringBuffer().append("The file ").append(fileName)
								.append(" is not a regular group file (\"").append(token)
								.append("\" is not a number).").toString(), 3);
					}
				}
			}
		} catch (IOException ioe) {
			// Any IOException, on opening or while reading, ends with problem type 3.
			throw new BadGroupException(new StringBuffer().append("Unable to open the file \"")
					.append(fileName).append("\".").toString(), 3);
		} finally {
			// in stays null when the file cannot be opened.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing more to do with the file
				}
			}
		}
		// An empty file reaches here with no values and gives an empty array.
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Double) values.get(i)).doubleValue();
		}
		return result;
	}

	public String getName() {
		// Only the last part of the path is shown.
		return new StringBuffer().append("Groups of ").append(new File(fileName).getName()).toString();
	}
}
