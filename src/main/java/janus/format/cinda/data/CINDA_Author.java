/*
 * Parses and holds the author part of a CINDA comment: the text before a '.' or '+' flag, where
 * '.' marks a single author and '+' several. parse picks the flag, and the is* queries read it
 * back.
 */
package janus.format.cinda.data;

import janus.format.cinda.CINDA_Exception;

import java.io.Serializable;

public class CINDA_Author implements Serializable{

    public static final long serialVersionUID = 5350643909130537284L;
    
    private static final char SINGLE_AUTHOR_FLAG    = '.';
    private static final char MULTIPLE_AUTHORS_FLAG = '+';
    
    private String    author;
    private Character flag;

    public CINDA_Author(String author, Character flag) {
        this.author = author;
        this.flag   = flag;
    }
    
    /**
     * Shared instance with an empty name and no flag, returned by parse whenever the comment
     * starts with '.', so every such result is the same object.
     */
    public final static CINDA_Author CINDA_NO_AUTHOR_KNOWN = new CINDA_Author("", null); 

    /**
     * A '.' anywhere wins over '+', so "A+B.X" gives author "A+B" flagged '.'. Without a '.', a
     * '+' after position 0 is used, while a leading '+' or no flag at all throws.
     */
    public static CINDA_Author parse(String comments) throws CINDA_Exception {
        int singleAuthorFlagPos   = comments.indexOf(SINGLE_AUTHOR_FLAG);
        int multipleAuthorFlagPos = comments.indexOf(MULTIPLE_AUTHORS_FLAG);
        
        if(singleAuthorFlagPos == 0) {
            return CINDA_NO_AUTHOR_KNOWN;
        } else if (singleAuthorFlagPos > 0) {
            return new CINDA_Author(comments.substring(0, singleAuthorFlagPos), new Character(SINGLE_AUTHOR_FLAG));
        } else if (multipleAuthorFlagPos > 0) {
            return new CINDA_Author(comments.substring(0, multipleAuthorFlagPos), new Character(MULTIPLE_AUTHORS_FLAG));
        } else {
            throw new CINDA_Exception("invalid author", comments);
        }
    }
    
    public String getAuthor() {
        return author;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }
    
    public Character getFlag() {
        return flag;
    }
    
    public void setFlag(Character flag) {
        this.flag = flag;
    }
    
    /**
     * False for the shared no-author instance and for any author whose name is empty or whose flag
     * is null.
     */
    public boolean isKnownAuthor() {
        return author.length() > 0 && flag != null;
    }

    public boolean isSingleAuthor() {
        return flag != null && flag.charValue() == SINGLE_AUTHOR_FLAG;
    }

    public boolean isMultipleAuthor() {
        return flag != null && flag.charValue() == MULTIPLE_AUTHORS_FLAG;
    }

}
