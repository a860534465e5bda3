package janus.data.calculus;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadConnections;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.calculus.EquationCompiler.NodeVisitor;
import janus.data.calculus.EquationCompiler.NodeVisitorException;
import janus.data.calculus.EquationCompiler.Symbol;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

/**
 * A node visitor for postfix evaluation of an equation
 *
 */
public abstract class EquationPostfixVisitor implements NodeVisitor
{
	/* Janus connection */
	protected JanisReadConnections rConnections;
	/* User element absolute ref */
	protected AbsoluteRefs anchorAbsoluteRefs;

	
	/**
	 * Creator
	 */
	public EquationPostfixVisitor( JanisReadConnections aReadConnections, AbsoluteRefs anAnchorAbsoluteRefs )
	{
		super();
		rConnections = aReadConnections;
		anchorAbsoluteRefs = anAnchorAbsoluteRefs;
	}
	
	/**
	 * Find data function referred by the argument
	 */
	protected DataFunction findDataFunction( RelativesRefs relRefs ) throws NodeVisitorException
	{
		// Symbol refs are relative and are resolved against the anchor given at construction, so
		// the same tree can give different data depending on the anchor.
		AbsoluteRefs pointedRefs = relRefs.computeAbsoluteRefs( anchorAbsoluteRefs );
		/* Find the data function */
		try
		{
			// The node found is expected to be a DataFunction; any other node type raises
			// ClassCastException here.
			Data data = (Data)rConnections.getJanisNode(pointedRefs);
			DataFunction dataFunction = (DataFunction)data;
			return dataFunction;
		}
		catch ( JanisConnectionException e )
		{
			// Connection failures are wrapped so they can pass through the visit methods, which
			// only declare NodeVisitorException.
			throw new NodeVisitorException( e );
		}
	}

	// Find the function of the data function refered byt the ref
	protected Function findFunction( RelativesRefs relRefs ) throws NodeVisitorException
	{
		DataFunction dataFunction = findDataFunction( relRefs );
		try
		{
			Function function = dataFunction.getFunction();
			return function;
		}
		catch ( MissingOperandException e )
		{
			// A function with a missing operand stops the visit through the same wrapper
			// exception.
			throw new NodeVisitorException( e );
		}
	}	

	// Visit a symbol through its relative refs
	public void visit( final Symbol node ) throws NodeVisitorException
	{
		// The symbol's user object must be a RelativesRefs, which requires a backend whose
		// buildSymbolNode stores refs of that type.
		visit( (RelativesRefs)node.getUserObject() );
	}
	
	/*
	 * Visit a node. Pass relative refs to the node to resolve the refs in
	 * the context of the tree user.
	 */
	public abstract void visit( final RelativesRefs relRefs ) throws NodeVisitorException;

}
