package janus.db;

import java.io.Serializable;
import java.util.Set;

/**
 * A set of janis ids, for example the children of a level.
 */
public interface JanisIdSet extends Set, Serializable {

}
