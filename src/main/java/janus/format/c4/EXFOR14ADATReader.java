package janus.format.c4;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class EXFOR14ADATReader
{

	private EXFOR14ADATReader()
	{
	}

	/**
	 * Each line is read as fixed columns: reaction 0-47, ZA 48-52, MF 53-55, MT 56-59, operation
	 * number 60-62. A line shorter than 63 characters, or a non-numeric field, ends the read with
	 * a runtime exception.
	 */
	public static EXFOR14ADAT read(File file) throws IOException
	{
		EXFOR14ADAT result = new EXFOR14ADAT();									// resulting object

		// Open a file readed in which we will able to follow line numbers
		LineNumberReader r = new LineNumberReader(new FileReader(file));
		for (String l; (l = r.readLine()) != null;) {
			// Skip lines having a non-space character after the operation number
			if (l.length() >= 80 && l.charAt(79) != ' ')
				continue;
			// Split in 5 part following the format given in the file
			String reaction = l.substring(0, 48).trim();
			String zaStr = l.substring(48, 53).trim();
			String mfStr = l.substring(53, 56).trim();
			String mtStr = l.substring(56, 60).trim();
			String operationNumberStr = l.substring(60, 63).trim();

			// Translate data fields to numeric values
			int za = Integer.parseInt(zaStr);
			int mf = Integer.parseInt(mfStr);
			int mt = Integer.parseInt(mtStr);
			int operationNumber = Integer.parseInt(operationNumberStr);

			// Add to the result
			result.addEntry(reaction, za, mf, mt, operationNumber);
		}
		r.close();

		return result;
	}

}
