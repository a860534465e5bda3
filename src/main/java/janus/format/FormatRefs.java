/*
 * Base for format-specific references to a parsed item; subclasses supply clone, toString and
 * visitor dispatch.
 */
package janus.format;

public abstract class FormatRefs implements Cloneable {

	public abstract void accept(FormatRefsVisitor v);

	@Override
	public abstract Object clone();

	@Override
	public abstract String toString();
}
