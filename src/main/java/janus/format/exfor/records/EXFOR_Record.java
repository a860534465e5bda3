package janus.format.exfor.records;

/**
 * The class EXFOR_Record is the base class for all records in an
 * EXFOR file.
 */
public abstract class EXFOR_Record
{
}
