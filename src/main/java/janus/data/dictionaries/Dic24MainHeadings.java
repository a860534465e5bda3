/*
 * Lazily loads a text resource of "heading = candidate, candidate" lines into a map and answers
 * lookups of the main-heading candidates for a heading key. The shared instance reads the resource
 * on the first lookup, and later lookups reuse the filled map. Lines starting with '#' are
 * skipped, lines without '=' are logged and skipped, and a heading mapped to itself is stored with
 * a null list.
 */
package janus.data.dictionaries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Dic24MainHeadings {

	private static final Logger logger = Logger.getLogger(Dic24MainHeadings.class);
	private static final String RESOURCE = "dic24_mainheadings.txt";

	private Map mainHeadingsMap;

	public static final Dic24MainHeadings instance = new Dic24MainHeadings();

	private Dic24MainHeadings() {
	}

	/**
	 * Returns null both for an unknown key and for a heading mapped to itself; only containsKey on
	 * the map could tell the two apart.
	 */
	public List getMainHeadingCandidates(String headingKey) {
		if (mainHeadingsMap == null)
			loadResource();
		return (List) mainHeadingsMap.get(headingKey);
	}

	private void loadResource() {
		// The resource name is resolved relative to this class's package.
		InputStream is = Dic24MainHeadings.class.getResourceAsStream(RESOURCE);
		if (is == null)
			throw new RuntimeException((new StringBuffer()).append("Cannot find resource [").append(RESOURCE).append("]").toString());
		// The map exists before any line is read, so after an IOException it keeps the lines read
		// so far and no later call reloads it.
		mainHeadingsMap = new HashMap();
		try {
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("#"))
					continue;
				int iEqual = line.indexOf('=');
				if (iEqual < 0) {
					logger.error((new StringBuffer()).append("No separator at line ").append(reader.getLineNumber()).toString());
				} else {
					String heading = line.substring(0, iEqual).trim();
					String mainHeadingCandidatesStr = line.substring(iEqual + 1).trim();
					// For example "AB = AB" stores AB with null, while "AB = CD, EF" stores AB
					// with the list [CD, EF].
					if (heading.equals(mainHeadingCandidatesStr)) {
						mainHeadingsMap.put(heading, null);
					} else {
						List list = new ArrayList();
						// StringTokenizer drops empty tokens, so "CD,,EF" yields two candidates,
						// not three.
						for (StringTokenizer st = new StringTokenizer(mainHeadingCandidatesStr, ","); st.hasMoreTokens();) {
							String token = st.nextToken();
							list.add(token.trim());
						}

						mainHeadingsMap.put(heading, list);
					}
				}
			}

			reader.close();
		} catch (IOException e) {
			logger.fatal(e);
		}
	}

}
