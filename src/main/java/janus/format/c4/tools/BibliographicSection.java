/*
 * Collects keyword values from a bibliographic block, joining repeated keywords with a space so
 * that a value spread over several lines becomes one string.
 */
package janus.format.c4.tools;

import java.util.HashMap;
import java.util.Map;

public class BibliographicSection
{

	private Map keywords;				// map of:	- key: a keyword (TITLE, AUTHOR, ...)
														//				- value: the value of the keyword

	public BibliographicSection()
	{
		keywords = new HashMap();
	}

	public void addLine(String keyword, String line)
	{
		// For example, adding TITLE "A" and then TITLE "B" stores "A B"; getKeyword returns null
		// for a keyword never added.
		if (keywords.containsKey(keyword)) {
			String newLine = ((String)keywords.get(keyword)) + " " + line;
			keywords.put(keyword, newLine);
		} else
			keywords.put(keyword, line);
	}

	public boolean hasKeyword(String keyword)
	{
		return keywords.containsKey(keyword);
	}

	public String getKeyword(String keyword)
	{
		return (String)keywords.get(keyword);
	}

}
