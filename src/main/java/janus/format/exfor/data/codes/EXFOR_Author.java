package janus.format.exfor.data.codes;

import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor;

import org.brametro.tools.StringToolbox;

/**
 * An AUTHOR code.
 */
public class EXFOR_Author extends EXFOR_BIBAbstractCode {
    public static final long serialVersionUID = 5350643909130537284L;

	/**
     * Textual code.
     */
    private String exforString;
    
    /**
     * Constructor.
     * @param exforString
     */
    public EXFOR_Author(String exforString) {
        // The normalized form is the one stored and returned by getCode.
        this.exforString = normalize(exforString);
    }
    
    /**
     * Removes blanks after dots, drops the dot after a trailing 'Jr'
     * and capitalizes the name.
     */
    public String normalize(String author) {
    	// Blanks after dots are removed, e.g. "J. Smith" becomes "J.Smith".
    	author = StringToolbox.replaceRecursively(author, ". ", ".");
    	// The check ignores case, so "J.Smith JR." loses only its final dot before capitalization.
    	if (author.toLowerCase().endsWith(" jr.")) author = author.substring(0, author.length() - 1); 
    	author = initCap(author);
    	return author;
    }

    /**
     * Capitalizes the first letter of each word of the supplied name
     * and puts the other letters in lower case.
     */
    public static String initCap(String authorName) {
		// Null and empty names are returned unchanged.
		if (authorName == null || authorName.length() == 0) 
			return authorName;
		boolean capitalize = true;
		StringBuffer result = new StringBuffer(authorName.length());
		for (int i = 0; i < authorName.length(); i++) {
		    // Any non-letter (dot, blank, hyphen, apostrophe) starts a new word, e.g.
		    // "o'brien-SMITH" gives "O'Brien-Smith".
		    if (!Character.isLetter(authorName.charAt(i))) {
		    	result.append(authorName.charAt(i)); 
		    	capitalize = true;
		    } else if (capitalize) {
		    	result.append(Character.toUpperCase(authorName.charAt(i)));
		    	capitalize = false;
		    } else {
		    	result.append(Character.toLowerCase(authorName.charAt(i)));
		    }
		}
		return result.toString();
	}

	/**
     * Visitor accept() method.
     */
    public void accept(EXFOR_BIBAbstractCodeVisitor visitor) {
        visitor.visitCodeAuthor(this);
    }
    
    /**
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCode#getCode()
     */
    public String getCode() {
    	return exforString;
    }

    /**
     * Gets the code expansion.
     * @param initCap if true, capitalize the author name
     */
    public String getAuthorName(boolean initCap) {
		if (initCap) {
		    // exforString is already capitalized by normalize and initCap is idempotent, so both
		    // branches return the same text.
		    return initCap(exforString);
		} else {
		    return exforString;
		}
    }
    
    /**
     * String representation.
     * The author name is capitalized.
     */
    public String toString() {
    	return getAuthorName(true);
    }

}
