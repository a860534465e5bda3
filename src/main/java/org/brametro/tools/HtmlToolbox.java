package org.brametro.tools;

/**
 * Utility class for HTML.
 */
public class HtmlToolbox
{
	/**
	 * The special ASCII HTML characters that need to be converted: 
	 * <pre>
	 * < (less than)
	 * > (greater than)
	 * & (ampersand)
	 * " (double quote)
	 * </pre>
	 * @see <a href="http://www.w3.org/TR/REC-html40/sgml/entities.html">HTML 4.0 Specification</a>
	 */
	public static final String HTML_SPECIAL_CHARS = "<>&\"";

	/**
	 * The character reference for the "less than" character: &#60; 
	 * @see <a href="http://www.w3.org/TR/REC-html40/sgml/entities.html#h-24.3.1">HTML 4.0 Specification</a>
	 */
	public static final String LESS_THAN_ENTITY = "&lt;";

	/**
	 * The character reference for the "greater than" character: &#62; 
	 * @see <a href="http://www.w3.org/TR/REC-html40/sgml/entities.html#h-24.3.1">HTML 4.0 Specification</a>
	 */
	public static final String GREATER_THAN_ENTITY = "&gt;";

	/**
	 * The character reference for the "ampersand" character: &#38; 
	 * @see <a href="http://www.w3.org/TR/REC-html40/sgml/entities.html#h-24.3.1">HTML 4.0 Specification</a>
	 */
	public static final String AMPERSAND_ENTITY = "&amp;";

	/**
	 * The character reference for the "double quote" character: &#34; 
	 * @see <a href="http://www.w3.org/TR/REC-html40/sgml/entities.html#h-24.3.1">HTML 4.0 Specification</a>
	 */
	public static final String QUOTE_ENTITY = "&quot;";

	/**
	 * The radix for base 10 used in numeric character reference definitions.
	 */
	public static final int NUMERIC_CHARACTER_REFERENCE_RADIX = 10;

	/**
	 * Utility class. Default constructor is made private.
	 */
	private HtmlToolbox()
	{
	}

	/**
	 * Escape special HTML characters.
	 */
	public static String toHtml(String in)
	{
		return escape(in);
	}

	/**
	 * Escape the given string.
	 * Escapes special HTML characters.
	 * <br>
	 * Characters greater than 126 are escaped.
	 * @param in String to escape.
	 * @return String in escaped form.
	 */
	public static String escape(String in)
	{
		if (in == null)
		{
			// Null gives the literal text "null" rather than an exception.
			return "null";
		}
		// When nothing needs escaping, the same string instance is returned and no copy is made.
		if (!shouldEscape(in))
		{
			return in;
		}
		StringBuffer buf = new StringBuffer(in);
		for (int i = 0, size = buf.length(); i < size; i++)
		{
			char chr = buf.charAt(i);
			String escaped = encodeChar(chr);
			if (escaped.length() > 1)
			{
				// Replacing one char with n chars grows the buffer by n-1. Advancing i past the
				// inserted text keeps the entity's own '&' from being escaped again. For "a<b" at
				// i=1, size goes from 3 to 6 and i moves to 4, which reads 'b'.
				buf.replace(i, i + 1, escaped);
				size += (escaped.length() - 1);
				i += (escaped.length() - 1);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns true if the given string should be escaped.
	 */
	private static boolean shouldEscape(String in)
	{
		boolean shouldEscape = false;
		for (int i = 0; i < HTML_SPECIAL_CHARS.length(); i++)
		{
			if (in.indexOf(HTML_SPECIAL_CHARS.charAt(i)) >= 0)
			{
				shouldEscape = true;
				break;
			}
		}
		for (int i = 0, size = in.length(); i < size; i++)
		{
			char chr = in.charAt(i);
			// '~' is 126, so any char above the printable ASCII range forces escaping.
			if (chr > '~')
			{
				shouldEscape = true;
				break;
			}
		}
		return shouldEscape;
	}

	/**
	 * Encode the given character.
	 * <br>
	 * HTML special characters are escaped.
	 * Characters greater than 126 are escaped as decimal numeric character
	 * references.
	 * @param ch Character to encode.
	 * @return Encoded character.
	 */
	public static String encodeChar(char ch)
	{
		switch (ch)
		{
			case '<' :
				return "&lt;";
			case '>' :
				return "&gt;";
			case '&' :
				return "&amp;";
			case '\"' :
				return "&quot;";
			default :
				if (ch > '~')
				{
					// For example 'é' (233) becomes "&#233;". A surrogate pair is encoded as two
					// separate references.
					return encodeNumericCharacterReference(
					  ch, NUMERIC_CHARACTER_REFERENCE_RADIX);
				}
				return Character.toString(ch);
		}
	}

	/**
	 * Encode the given character as a decimal or hexadecimal numeric character
	 * reference.
	 * @param ch Character to encode.
	 * @param radix Radix to use in the encoding.
	 * @return Encoded character.
	 * @throws IllegalArgumentException If the radix is invalid.
	 */
	public static String encodeNumericCharacterReference(char ch, int radix)
	{
		switch (radix)
		{
			case 10 :
				return "&#" + ((int) ch) + ";";
			case 16 :
				return "&#x" + Integer.toHexString(ch) + ";";
			default :
				throw new IllegalArgumentException(
				  "radix " + radix + " must be 10 or 16");
		}
	}

	/**
	 * Returns the character represented by the given encoded character 
	 * reference.
	 * @param encoded Character reference to convert.
	 * @return Character represented by the given encoded character reference.
	 * @throws IllegalArgumentException If the given string is not a valid 
	 * encoded character reference definition.
	 */
	public static char decodeNumericCharacterReference(String encoded)
	{
		if (!encoded.startsWith("&#"))
		{
			throw new IllegalArgumentException(
			  "not a numeric character reference [" + encoded + "]");
		}
		// The hex marker counts only directly after "&#". The last char is taken to be ';' and
		// dropped unchecked, so "&#x41;" gives 'A'. A bad number throws NumberFormatException,
		// which is an IllegalArgumentException.
		if ((encoded.indexOf('x') == 2) || (encoded.indexOf('X') == 2))
		{
			return 
			  (char) Integer.parseInt(
			    encoded.substring(3, encoded.length() - 1), 16);
		}
		return 
		  (char) Integer.parseInt(
		    encoded.substring(2, encoded.length() - 1));
	}

	/**
	 * Convert html to text.
	 * 
	 * @param html
	 *            Input html.
	 * @return text
	 *            Text converted from html by stripping all tags.
	 */
	public static String toText(final String html)
	{
		return removeHtml(html);
	}

	//--------------------------------------------------------------------------
	// Methods with private access.

	/**
	 * Simple algorithm that strips every char between matching
	 * '<' and '>' chars.
	 * Throws if a '<' occurs nested or a '>' occurs outside a tag.
	 * 
	 * @param input
	 * @return output
	 */
	private static String removeHtml(final String input)
	{
		StringBuffer output = new StringBuffer(input.length());
		boolean inTag = false;
		for (int i = 0; i < input.length(); i++)
		{
			char ch = input.charAt(i);
			// For example "a<b>c" gives "ac". Text after an unclosed '<' is dropped, and entities
			// such as "&amp;" stay as they are.
			if (ch == '<')
			{
				if (inTag)
				{
					throw new IllegalArgumentException("Html not well-formed");
				}
				inTag = true;
			}
			else if (ch == '>')
			{
				if (!inTag)
				{
					throw new IllegalArgumentException("Html not well-formed");
				}
				inTag = false;
			}
			else
			{
				if (!inTag)
				{
					output.append(ch);
				}
			}
		}
		return output.toString();
	}
}
