/*
 * Checks a comma-separated AUTHOR list name by name against a series of spelling rules and stops
 * with an EXFOR_Exception at the first violation. If every name passes, it returns a coded
 * information holding one EXFOR_Author per name, in input order.
 */
package janus.format.exfor.data.codes;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;

import org.brametro.tools.StringToolbox;

public class EXFOR_AuthorsParser {
    
    /**
	 * Parses the AUTHOR coded information.
	 * This method will throw an exception on the first syntax error
	 * encountered.
	 * @param exforString EXFOR AUTHOR coded information full text
	 * @throws EXFOR_Exception on syntax error
	 */
	public static EXFOR_BIBAbstractCodedInformation parse(String exforString) throws EXFOR_Exception {
		EXFOR_BIBCodedInformation result = new EXFOR_BIBCodedInformation(exforString);
		String[] authorNames = StringToolbox.split(exforString, ',', true);
		for (int i = 0; i < authorNames.length; i++) {
		    String codeStr = authorNames[i];
		    codeStr = codeStr.trim();
		    // A blank name between separators is rejected before any other rule is tried.
		    if (codeStr.length() <= 0) {
                throw new EXFOR_Exception("Empty author name", exforString);
		    }
		    String codeStrLowerCase = codeStr.toLowerCase();
		    int spaceCount = StringToolbox.count(codeStr, ' ');
		    int dotCount = StringToolbox.count(codeStr, '.');
		    int lastDotPos = codeStr.lastIndexOf('.');
		    int lastSpacePos = codeStr.lastIndexOf(' ');
		    // Any "jr." is rejected, even though EXFOR_Author.normalize would also strip a
		    // trailing dot after Jr.
		    if (codeStrLowerCase.indexOf("jr.") >= 0) {
		    	throw new EXFOR_Exception("Do not append a dot after 'Jr'", exforString);
		    }
		    if (codeStrLowerCase.indexOf(",jr") >= 0) {
		    	throw new EXFOR_Exception("'Jr' should be separated from the author name by a blank, not a comma", exforString);
		    }
		    // Spaces and dots are not counted toward the length. For example, "A.B" counts 3-0-1=2
		    // and is rejected, while "J.Li" counts 4-1=3 and passes.
		    if ((codeStr.length() - spaceCount - dotCount) < 3) {
                throw new EXFOR_Exception("Author name too short (comma used instead of dot ?)", exforString);
		    }
		    if (codeStrLowerCase.startsWith("and ")) {
                throw new EXFOR_Exception("Author names must be separated by a ',' do not use 'and'", exforString);
		    }
		    if (codeStrLowerCase.indexOf(" and ") >= 0) {
                throw new EXFOR_Exception("Author names must be separated by a ',' do not use 'and'", exforString);
		    }
		    if ("et al.".compareTo(codeStrLowerCase) == 0) {
                throw new EXFOR_Exception("Author name 'et al.' is meaningless", exforString);
		    }
		    if (codeStrLowerCase.endsWith("junior")) {
			    throw new EXFOR_Exception("Author name should not contain 'junior', 'Jr' should be used instead", exforString);
		    }
		    // Only ASCII letters pass this check, so a name starting with an accented letter or a
		    // digit is rejected.
		    if (codeStrLowerCase.charAt(0) < 'a' || codeStrLowerCase.charAt(0) > 'z') {
			    throw new EXFOR_Exception("Author name must start with a letter", exforString);
		    }
		    if (lastDotPos == codeStr.length() - 1) {
			    throw new EXFOR_Exception("Author name must not end with a dot", exforString);
		    }
		    // Up to five dots are allowed; a sixth suggests several names were joined without
		    // commas.
		    if (dotCount > 5) {
                throw new EXFOR_Exception("Author name contains too many dots (multiple author names ?)", exforString);
		    }
		    if (codeStrLowerCase.indexOf("..") >= 0) {
			    throw new EXFOR_Exception("Author name contains superfluous dot", exforString);
		    }
		    // The first ". " is allowed only when it ends " gen.", i.e. it sits four characters
		    // after that match. In "A.Smith gen. Jones" the blank follows the dot of " gen." and
		    // passes, but "A. Smith" fails.
		    if (codeStrLowerCase.indexOf(". ") >= 0) {
			    int blankAfterDotPos = codeStrLowerCase.indexOf(". ");
			    int genanntPos = codeStrLowerCase.indexOf(" gen.");
			    if (genanntPos == -1 || blankAfterDotPos != genanntPos + 4) {
				    throw new EXFOR_Exception("Blanks are not permitted following initials", codeStr);
			    }
		    }
		    // EXFOR_Author normalizes the accepted name, removing blanks after dots and
		    // capitalizing each word.
		    result.add(new EXFOR_Author(codeStr));
		}
		return result;
	}

}
