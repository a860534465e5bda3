package janus.db;

/**
 * A set whose members are relatives refs.
 */
public interface RelativesRefsSet extends RefsSet {

}
