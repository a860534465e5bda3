package janus.database;

import janus.db.JanisNode;

/**
 * A level of the tree of a base: the base itself, a data type, a data set, a category, a material
 * or a data block.
 */
public interface DatabaseLevel extends JanisNode {

}
