/*
 * Identifier type that DataNode's constructor requires; declares only a serialization id.
 */
package janus.data;

public abstract class DataNodeId extends DataId{
	
	public static final long serialVersionUID = 5350643909130537284L;
}
