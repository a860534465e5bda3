package janus.format;

/**
 * Marks the description of what a format filter is asked to keep (for ENDF: the MF and MT
 * numbers).
 */
public interface FormatFilterRequest {
}
