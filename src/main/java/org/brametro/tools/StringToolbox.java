/*
 * Static string helpers with no shared state: counting a char, padding to a field width, plain and
 * repeated substring replacement, joining arrays and collections, splitting on one char, trimming,
 * removing or collapsing whitespace, parsing integer and char sets, and prefixing every element of
 * an array. In the padding, join and prefix families, each overload adapts its arguments and
 * passes them on to the family's worker, which holds the loop. replaceRecursively calls replace
 * again and again until the text stops changing.
 */
package org.brametro.tools;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class StringToolbox
{
    private StringToolbox()
    {
    }

    /**
     * Count the occurrences of a char in a string
     */
    public static int count(String s, char ch)
    {
        int count = 0;
        // Scans each position once; an empty string gives 0, and a null one throws
        // NullPointerException at s.length().
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) == ch)
            {
                count++;
            }
        }
        return count;
    }


    // ------------------------------------------------------------------
    // Justifications
    // ------------------------------------------------------------------

    public static String leftJustisfy(String s, int fieldLength)
    {
        return leftJustisfy(s, fieldLength, ' ');
    }

    public static String leftJustisfy(String s, int fieldLength, char paddingChar)
    {
        int sLength = s.length();
        // A string as long as the field or longer is returned untouched, never truncated, so a
        // zero or negative fieldLength also returns s as is.
        if (sLength >= fieldLength)
        {
            return s;
        }
        StringBuffer sb = new StringBuffer(fieldLength);
        sb.append(s);
        // Padding goes after the text: "ab" in a field of 5 gets nbPadding 3 and becomes "ab   ".
        int nbPadding = fieldLength - sLength;
        for (int i = 0; i < nbPadding; i++)
        {
            sb.append(paddingChar);
        }
        return sb.toString();
    }

    public static String rightJustisfy(int value, int fieldLength)
    {
        // The number is converted with Integer.toString and padded on the left, so 42 in a field
        // of 5 becomes "   42".
        return rightJustisfy(Integer.toString(value), fieldLength, ' ');
    }

    public static String rightJustisfy(int value, int fieldLength, char paddingChar)
    {
        // The sign stays attached to the digits, so -7 padded with '0' to width 5 gives "000-7".
        return rightJustisfy(Integer.toString(value), fieldLength, paddingChar);
    }

    public static String rightJustisfy(String s, int fieldLength)
    {
        return rightJustisfy(s, fieldLength, ' ');
    }

    public static String rightJustisfy(String s, int fieldLength, char paddingChar)
    {
        int sLength = s.length();
        // Same no-truncation rule as leftJustisfy.
        if (sLength >= fieldLength)
        {
            return s;
        }
        StringBuffer sb = new StringBuffer(fieldLength);
        // iInsert padding chars are written before the text: "abc" in a field of 6 with '.' gives
        // "...abc".
        int iInsert = fieldLength - sLength;
        for (int i = 0; i < iInsert; i++)
        {
            sb.append(paddingChar);
        }
        sb.append(s);
        return sb.toString();
    }

    // ------------------------------------------------------------------
    // Replacements
    // ------------------------------------------------------------------

    public static String replace(String toUpdate, String oldPattern, String newPattern)
    {
        // An empty pattern returns the input unchanged; indexOf of an empty string matches at
        // every index, so the loop below would never end.
        if (oldPattern.length() <= 0)
        {
            return toUpdate;
        }
        String result = toUpdate;
        // Each search restarts just past the inserted text, so replacement text is never
        // rescanned: replace("abc", "b", "bb") gives "abbc" after one match. Matches are taken
        // left to right without overlap, so replace("aaa", "aa", "b") gives "ba".
        for (int iPattern = result.indexOf(oldPattern, 0); iPattern >= 0; iPattern = result.indexOf(oldPattern, iPattern
                + newPattern.length()))
        {
            // The string is rebuilt around each match, and the text after it shifts by the
            // difference in pattern lengths, which is why the next search offset adds
            // newPattern.length() to iPattern.
            result = new StringBuffer()
                .append(result.substring(0, iPattern))
                .append(newPattern)
                .append(result.substring(iPattern + oldPattern.length()))
                .toString();
        }
        return result;
    }

    public static String replaceRecursively(String toUpdate, String oldPattern, String newPattern)
    {
        if (oldPattern.length() <= 0)
        {
            return toUpdate;
        }
        // If newPattern contains oldPattern, every pass puts a match back (turning "a" into "ab"
        // always leaves an "a"), so the call is rejected before any work is done.
        if (newPattern.indexOf(oldPattern) >= 0)
        {
            throw new IllegalArgumentException(new StringBuffer()
                .append("Infinite recursivity : toUpdate=[")
                .append(toUpdate)
                .append("] oldPattern=[")
                .append(oldPattern)
                .append("] newPattern=[")
                .append(newPattern)
                .append("]")
                .toString());
        }
        String result = toUpdate;
        // Caps the loop at 10000 passes of replace; when the cap is used up the method throws
        // instead of returning a partly replaced string.
        int security = 10000;
        boolean changed;
        // Passes repeat until one leaves the string unchanged: "aaaa" with "aa" to "a" becomes
        // "aa" after the first pass and "a" after the second, and a third pass changes nothing,
        // which ends the loop.
        do
        {
            String before = result;
            String after = replace(result, oldPattern, newPattern);
            changed = !before.equals(after);
            result = after;
            security--;
        }
        while (changed && security > 0);
        // Reaching zero means all 10000 passes ran; the message quotes the caller's original
        // toUpdate, not the partial result.
        if (security == 0)
        {
            throw new IllegalArgumentException(new StringBuffer()
                .append("Infinite recursivity ?? toUpdate=[")
                .append(toUpdate)
                .append("] oldPattern=[")
                .append(oldPattern)
                .append("] newPattern=[")
                .append(newPattern)
                .append("]")
                .toString());
        }
        return result;
    }

    // ------------------------------------------------------------------
    // Joins
    // ------------------------------------------------------------------

    public static String join(String separator, Object[] tokens, int fromIndex, int toIndex)
    {
        StringBuffer sb = new StringBuffer();
        // fromIndex is inclusive and toIndex exclusive, and the separator goes only between
        // elements: join(",", {1, 2, 3}, 0, 3) is "1,2,3" and an empty range gives "". Indices
        // outside the array throw ArrayIndexOutOfBoundsException.
        for (int i = fromIndex; i < toIndex; i++)
        {
            if (i > fromIndex)
            {
                sb.append(separator);
            }
            // String.valueOf renders a null element as "null".
            sb.append(String.valueOf(tokens[i]));
        }
        return sb.toString();
    }

    public static String join(String separator, Object[] tokens)
    {
        return join(separator, tokens, 0, tokens.length);
    }

    /** Join a collection. */
    public static String join(String separator, Collection tokens)
    {
        // Elements appear in the collection's iteration order.
        return join(separator, tokens.toArray(new Object[0]));
    }

    public static String join(String separator, int[] tokens)
    {
        // Each int is boxed so the Object[] join can be reused; the text matches Integer.toString.
        Object[] objs = new Object[tokens.length];
        for (int i = 0; i < objs.length; i++)
        {
            objs[i] = new Integer(tokens[i]);
        }
        return join(separator, objs, 0, tokens.length);
    }

    public static String join(String separator, double[] tokens)
    {
        // Boxed for the same reason; values print in Double.toString form, so 1.0 joins as "1.0".
        Object[] objs = new Object[tokens.length];
        for (int i = 0; i < objs.length; i++)
        {
            objs[i] = new Double(tokens[i]);
        }
        return join(separator, objs, 0, tokens.length);
    }

    // ------------------------------------------------------------------
    // Split
    // ------------------------------------------------------------------

    /** Split a string. */
    public static String[] split(String str, char separator, boolean returnEmptyTokens)
    {
        String separatorChar = String.valueOf(separator);
        // With returnDelims set to true, each separator comes back as its own token, which is how
        // consecutive separators are seen as empty fields instead of being skipped.
        StringTokenizer st = new StringTokenizer(str, separatorChar, true);
        int nbTokens = st.countTokens();
        // Empty input yields no tokens and an empty array, even when returnEmptyTokens is true.
        if (nbTokens <= 0)
        {
            return new String[0];
        }
        // Each token adds at most one entry and the trailing check at most one more, so nbTokens +
        // 1 slots always suffice; the array is cut to i entries at the end.
        String tmp[] = new String[nbTokens + 1];
        int i = 0;
        boolean firstToken = true, previousWasDelim = false;
        while (st.hasMoreElements())
        {
            String token = st.nextToken();
            boolean isDelim = token.equals(separatorChar);
            if (isDelim)
            {
                // A separator at the very start or right after another one marks an empty field:
                // "a,,b" gives "a", "", "b" with returnEmptyTokens true and "a", "b" with false.
                if (returnEmptyTokens && (previousWasDelim || firstToken))
                {
                    tmp[i++] = "";
                }
                previousWasDelim = true;
            }
            else
            {
                tmp[i++] = token;
                previousWasDelim = false;
            }
            firstToken = false;
        }
        // A trailing separator adds one final empty field, so ",a," gives "", "a", "" with
        // returnEmptyTokens true.
        if (returnEmptyTokens && previousWasDelim && !firstToken)
        {
            tmp[i++] = "";
        }
        String result[] = new String[i];
        System.arraycopy(tmp, 0, result, 0, i);
        return result;
    }

    // ------------------------------------------------------------------
    // Trim
    // ------------------------------------------------------------------

    public static String trimLeft(String str)
    {
        // A null argument is reported here as IllegalArgumentException, while stripWhitespaces and
        // collapseWhitespaces throw NullPointerException.
        if (str == null)
        {
            throw new IllegalArgumentException("str is null");
        }
        if (str.length() <= 0)
        {
            return str;
        }
        int iBegin;
        // Uses Character.isWhitespace rather than String.trim's test for chars up to a space, so
        // the two strip different sets of chars. For all-whitespace input, iBegin ends at the
        // length and the result is "".
        for (iBegin = 0; iBegin < str.length() && Character.isWhitespace(str.charAt(iBegin)); iBegin++)
        {
            // void
        }
        return str.substring(iBegin);
    }

    public static String trimRight(String str)
    {
        if (str == null)
        {
            throw new IllegalArgumentException("str is null");
        }
        if (str.length() <= 0)
        {
            return str;
        }
        int iLast;
        // iLast stops on the last non-whitespace char, or at -1 when every char is whitespace,
        // giving "" from substring(0, 0).
        for (iLast = str.length() - 1; iLast >= 0 && Character.isWhitespace(str.charAt(iLast)); iLast--)
        {
            // void
        }
        return str.substring(0, iLast + 1);
    }

    // ------------------------------------------------------------------
    // Strip whitespaces
    // ------------------------------------------------------------------

    public static String stripWhitespaces(String str)
    {
        if (str == null)
        {
            throw new NullPointerException("str is null");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            // Every whitespace char is dropped, including those between words: "a b\tc" becomes
            // "abc".
            if (!Character.isWhitespace(ch))
            {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------
    // Collapse whitespaces
    // ------------------------------------------------------------------

    public static String collapseWhitespaces(String str)
    {
        if (str == null)
        {
            throw new NullPointerException("str is null");
        }
        // collapse is true inside a whitespace run, and only the first char of each run is kept as
        // it is, not turned into a space: "a\t \nb" becomes "a\tb". Leading and trailing runs
        // shrink to one char but remain.
        boolean collapse = false;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (Character.isWhitespace(ch))
            {
                if (!collapse)
                {
                    sb.append(ch);
                    collapse = true;
                }
            }
            else
            {
                sb.append(ch);
                collapse = false;
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------
    // Parsing
    // ------------------------------------------------------------------

    /** Parse a set of integers. */
    public static Set parseIntSet(String str) throws IllegalArgumentException
    {
        if (str == null)
        {
            throw new IllegalArgumentException("null string");
        }
        Set result = new HashSet();
        // Space, comma and semicolon all separate entries, and runs of them count as one, so "1,
        // 2;;3" gives {1, 2, 3}; an empty or separator-only string gives an empty set.
        StringTokenizer st = new StringTokenizer(str, ";, ");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            int iDash = token.indexOf("-");
            // Only a dash after the first char marks a range; a leading dash is a minus sign, so
            // "-4" adds -4 while "-3-5" fails to parse as one number and is rejected.
            if (iDash > 0)
            {
                String fromStr = token.substring(0, iDash).trim();
                String toStr = token.substring(iDash + 1).trim();
                try
                {
                    int from = Integer.parseInt(fromStr);
                    int to = Integer.parseInt(toStr);
                    // Both ends are inclusive: "3-5" adds 3, 4 and 5, while "5-3" adds nothing and
                    // raises no error. Overlapping ranges collapse in the set.
                    for (int i = from; i <= to; i++)
                    {
                        result.add(new Integer(i));
                    }
                }
                catch (NumberFormatException e)
                {
                    // A missing or non-numeric end, as in "3-" or "a-2", surfaces as
                    // IllegalArgumentException naming the token.
                    throw new IllegalArgumentException(new StringBuffer()
                        .append("Illegal token : [")
                        .append(token)
                        .append("]")
                        .toString());
                }
            }
            else
            {
                try
                {
                    result.add(Integer.valueOf(token));
                }
                catch (NumberFormatException e)
                {
                    throw new IllegalArgumentException(new StringBuffer()
                        .append("Illegal token : [")
                        .append(token)
                        .append("]")
                        .toString());
                }
            }
        }
        return result;
    }

    /** Parse a set of chars. */
    public static Set parseCharacterSet(String str) throws IllegalArgumentException
    {
        if (str == null)
        {
            throw new IllegalArgumentException("null string");
        }
        Set result = new HashSet();
        StringTokenizer st = new StringTokenizer(str, ";, ");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            // Each entry must be exactly one char: "a,b;c" gives {a, b, c} and "ab" throws. Space,
            // comma and semicolon can never be members because they are the delimiters.
            if (token.length() != 1)
            {
                throw new IllegalArgumentException(new StringBuffer()
                    .append("Illegal token : [")
                    .append(token)
                    .append("]")
                    .toString());
            }
            else
            {
                result.add(new Character(token.charAt(0)));
            }
        }
        return result;
    }

    public static final String lettersAndDigitsOnly(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            // Character.isLetter and isDigit accept non-ASCII letters and digits too; everything
            // else is dropped and the rest uppercased, so "ab-1 c" becomes "AB1C".
            if (Character.isDigit(ch) || Character.isLetter(ch))
            {
                sb.append(Character.toUpperCase(ch));
            }
        }
        return sb.toString();
    }

    public static final String[] prefix(String prefix, Collection elements)
    {
        // The collection goes through toArray and then the Object[] overload, so elements keep
        // iteration order and are rendered with String.valueOf.
        return prefix(prefix, elements.toArray());
    }

    public static final String[] prefix(String prefix, Object[] elements)
    {
        String[] strs = new String[elements.length];
        for (int i = 0; i < strs.length; i++)
        {
            // Null elements become "null" before the prefix is added.
            strs[i] = String.valueOf(elements[i]);
        }
        return prefix(prefix, strs);
    }

    public static final String[] prefix(String prefix, String[] elements)
    {
        String[] result = new String[elements.length];
        for (int i = 0; i < result.length; i++)
        {
            // Prefix and element are joined as they are into a new array: prefix("x.", {"a", "b"})
            // gives {"x.a", "x.b"}, and the input array is left unchanged.
            result[i] = new StringBuffer().append(prefix).append(elements[i]).toString();
        }
        return result;
    }
}
