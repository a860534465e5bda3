package janus.filters;

/**
 * Something that can be exported through an ExportType; the sub-interfaces tell which kind.
 */
public interface Exportable {

}
