/*
 * A common contract for export option panels, letting callers retitle a panel, load or save its
 * values and build ExportParameters.
 */
package janus.gui.filters;

import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.gui.EditorException;

public interface ExportParametersPanel {

	public ExportParameters buildParameters(Exportable exportable)
		throws EditorException;

	public void setTitle(String title);

	public void initialValues();

	public void saveValues();
}
