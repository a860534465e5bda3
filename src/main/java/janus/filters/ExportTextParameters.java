package janus.filters;

/**
 * Parameters used to export a text: only the output stream.
 * 
 * @see ExportType
 */
public class ExportTextParameters
    extends ExportParameters
{
}
