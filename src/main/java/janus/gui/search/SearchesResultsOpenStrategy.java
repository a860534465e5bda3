package janus.gui.search;

import janus.db.Refs;
import janus.db.RefsSet;
import janus.error.JanisException;

import java.net.URL;

/**
 * How the results chosen in a SearchFrame are opened: data refs in renderers, pages (URLs) in a
 * web browser.
 */
public interface SearchesResultsOpenStrategy {

	public void openRefs(Refs refs);

	public void openRefsSet(RefsSet refsSet);

	/**
	 * Only URL opening declares a failure; SearchOpenResults then skips the URLs still to open.
	 */
	public void openURL(URL url) throws JanisException;
}
