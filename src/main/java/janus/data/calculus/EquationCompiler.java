package janus.data.calculus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;

/**
 * Compiles an equation into a RPN postfix expression. The empty character ( ) is not mandatory, 100% WYSIWYG parser,sort of :).
 * Evaluates constant equations using constant nodes. Other equations can be compiled using a custom backend. The backend
 * is composed of a factory for the nodes. Two kinds of nodes exists, an operation node and a primitive node. An
 * operation node is a node with children. A primitive node is your everyday constant or symbol. The factory is used to
 * construct operation node and to supply primitive node. The backend implement a bridge used to construct the operation
 * tree. The bridge takes the children of the operation and return an operation node. So the operation nodes are defined
 * by the backend.
 * 
 */
public class EquationCompiler {

	/*
	 * Grammar notation: Ws ::= white space
	 */
	
    // The equation bits
    private char[] bits;
    // Current position while parsing the equation
    private int pos = 0;
    // The node factory
    private NodeFactory nodeFactory;
	// The X value fro the "x" symbol
	private double x = 0;	
	
	/**
	 * An expression node
	 */
	public static abstract class Node implements Serializable
	{
		/**
		 * Every node class in this file uses this same serialVersionUID value, so changing a
		 * node's serialized fields means changing its own value as well.
		 */
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Accept an infix visit
		 */
		public abstract void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException;

		/**
		 * Accept an postfix visit
		 */
		public abstract void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException;
	}
	
	/**
	 * Internal exception thrown during visits
	 */
	public static class NodeVisitorException extends Exception
	{
		public static final long serialVersionUID = 5350643909130537284L;
		private Throwable nested;
		
		/**
		 * The wrapped cause is kept only in nested and not passed to super(), so getCause()
		 * returns null unless it is set elsewhere; callers unwrap with getNested().
		 */
		public NodeVisitorException( final Throwable aNested )
		{
			super();
			nested = aNested;
		}
		
		public Throwable getNested()
		{
			return nested;
		}
	}
	
	/**
	 * A constant node
	 */
	public static class Constant extends Node
	{
		public static final long serialVersionUID = 5350643909130537284L;

		// Value of the constant
		private double value = 0;

		/**
		 * Constant nodes are built by DefaultNodeFactory for literals and for pi, e and x, which
		 * are folded to their numeric value at parse time.
		 */
		public Constant( final double aValue )
		{
			super();
			value = aValue;
		}
	
		/**
		 * Read the value of the node
		 */
		public double getValue()
		{
			return value;
		}

		public String toString()
		{
			return Double.toString( value );
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// A leaf has no children, so infix and postfix visits both call the visitor once.
			aVisitor.visit( this );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			aVisitor.visit( this );
		}
	}

	/**
	 * A symbol node. Encode the symbol usin the built backend
	 */
	public static class Symbol extends Node
	{
		public static final long serialVersionUID = 5350643909130537284L;

		// The user object
		protected Object userObject;

		/**
		 * The user object comes from the backend's buildSymbolNode; toString() needs it to be
		 * non-null.
		 */
		public Symbol( final Object aUserObject )
		{
			super();
			userObject = aUserObject;
		}

		/**
		 * Read the user object of the node
		 */
		public Object getUserObject()
		{
			return userObject;
		}

		public String toString()
		{
			return userObject.toString();
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			aVisitor.visit( this );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			aVisitor.visit( this );
		}
	}

	/**
	 * A binary operation node
	 */
	public static abstract class BinaryOperation extends Node
	{
		public static final long serialVersionUID = 5350643909130537284L;

		// LHS of the operation
		protected Node lhs;
		// RHS of the operation
		protected Node rhs;

		/**
		 * Both children are expected to be non-null because toString() and the visits dereference
		 * them.
		 */
		public BinaryOperation( final Node aLhs, final Node aRhs )
		{
			super();
			lhs = aLhs;
			rhs = aRhs;
		}

		/**
		 * Get the symbol of the operation
		 */
		public abstract String getSymbol();

		public String toString()
		{
			// Prints in prefix form, so 1+2 prints as (+,1.0,2.0).
			StringBuffer sb = new StringBuffer();
			sb.append( "(" );
			sb.append( getSymbol() );
			sb.append( "," );
			sb.append( lhs.toString() );
			sb.append( "," );
			sb.append( rhs.toString() );
			sb.append( ")" );
			return sb.toString();
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// The base visits only the children; each concrete subclass places its own visit
			// between them (infix) or after them (postfix).
			lhs.acceptInfix( aVisitor );
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			lhs.acceptPostfix( aVisitor );
			rhs.acceptPostfix( aVisitor );
		}
	}

	/**
	 * A Plus operation node
	 */
	public static class Plus extends BinaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Plus( final Node aLhs, final Node aRhs )
		{
			super( aLhs, aRhs );
		}

		public String getSymbol()
		{
			return "+";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// For "1+2*3" the infix visit order is 1, +, 2, *, 3.
			lhs.acceptInfix( aVisitor );
			aVisitor.visit( this );
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// Children first, then this node; for "1+2*3" the postfix order is 1, 2, 3, *, +,
			// which is the RPN form.
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A Minus operation node
	 */
	public static class Minus extends BinaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Minus( final Node aLhs, final Node aRhs )
		{
			super( aLhs, aRhs );
		}

		public String getSymbol()
		{
			return "-";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			lhs.acceptInfix( aVisitor );
			aVisitor.visit( this );
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A Mult operation node
	 */
	public static class Mult extends BinaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Mult( final Node aLhs, final Node aRhs )
		{
			super( aLhs, aRhs );
		}

		public String getSymbol()
		{
			return "*";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			lhs.acceptInfix( aVisitor );
			aVisitor.visit( this );
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A Divide operation node
	 */
	public static class Divide extends BinaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Divide( final Node aLhs, final Node aRhs )
		{
			super( aLhs, aRhs );
		}

		public String getSymbol()
		{
			return "/";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			lhs.acceptInfix( aVisitor );
			aVisitor.visit( this );
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A Pow operation node
	 */
	public static class Pow extends BinaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Pow( final Node aLhs, final Node aRhs )
		{
			super( aLhs, aRhs );
		}

		public String getSymbol()
		{
			return "^";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// The parser builds powers left to right, so "2^3^2" is Pow(Pow(2,3),2) and the infix
			// visit is 2, ^, 3, ^, 2.
			lhs.acceptInfix( aVisitor );
			aVisitor.visit( this );
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A unary operation node
	 */
	public static abstract class UnaryOperation extends Node
	{
		public static final long serialVersionUID = 5350643909130537284L;

		// The RHS of the operation
		private Node rhs;

		public UnaryOperation( final Node aRhs )
		{
			super();
			rhs = aRhs;
		}

		/**
		 * Get the symbol of the operation.
		 */
		public abstract String getSymbol();

		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append( "(" );
			sb.append( getSymbol() );
			sb.append( "," );
			sb.append( rhs.toString() );
			sb.append( ")" );
			return sb.toString();
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// As with BinaryOperation, the base visits only the operand; subclasses add their own
			// visit before it (infix) or after it (postfix).
			rhs.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			rhs.acceptPostfix( aVisitor );
		}
	}

	/**
	 * A Neg operation node
	 */
	public static class Neg extends UnaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Neg( final Node aRhs )
		{
			super( aRhs );
		}

		public String getSymbol()
		{
			return "-";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			// Unary operators are visited before their operand in infix order, giving "neg 2" for
			// "-2".
			aVisitor.visit( this );
			super.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A Sin operation node
	 */
	public static class Sin extends UnaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Sin( final Node aRhs )
		{
			super( aRhs );
		}

		public String getSymbol()
		{
			return "sin";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			aVisitor.visit( this );
			super.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A Cos operation node
	 */
	public static class Cos extends UnaryOperation
	{
		public static final long serialVersionUID = 5350643909130537284L;

		public Cos( final Node aRhs )
		{
			super( aRhs );
		}

		public String getSymbol()
		{
			return "cos";
		}

		// Accept an infix visit
		public void acceptInfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			aVisitor.visit( this );
			super.acceptInfix( aVisitor );
		}

		// Accept an postfix visit
		public void acceptPostfix( final NodeVisitor aVisitor ) throws NodeVisitorException
		{
			super.acceptPostfix( aVisitor );
			aVisitor.visit( this );
		}
	}

	/**
	 * A visitor for the nodes
	 */
	public static interface NodeVisitor
	{
		/**
		 * Visit a general node, should never be called (used by nodes to announce a visit, at the same time that the
		 * visit of its children). Its better behaviour is to call the same method with the node's super class.
		 */
		public void visit( Node node ) throws NodeVisitorException;

		/**
		 * Visit a general node, should never be called (used by nodes to announce a visit, at the same time that the
		 * visit of its children). Its better behaviour is to call the same method with the node's super class.
		 */
		public void visit( UnaryOperation node ) throws NodeVisitorException;

		/**
		 * Visit a general node, should never be called (used by nodes to announce a visit, at the same time that the
		 * visit of its children). Its better behaviour is to call the same method with the node's super class.
		 */
		public void visit( BinaryOperation node ) throws NodeVisitorException;

		/**
		 * Visit anode 
		 */
		public void visit( Constant node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Symbol node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Plus node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Minus node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Mult node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Divide node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Pow node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Neg node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Sin node ) throws NodeVisitorException;

		/**
		 * Visit a node 
		 */
		public void visit( Cos node ) throws NodeVisitorException;
	}

	/**
	 * Interface for implementing the backend for constructing an operation tree.
	 */
	public interface NodeFactory
	{
		/**
		 * Return an implementation specific object for a constant node, the object will be give to other creation methods
		 * when necessary.
		 */
		public Object buildConstantNode( Double value );

		/**
		 * Take an implementation specific object (the RHS of a Cos operation), and return an implementation specific
		 * object for a Cos node.
		 */
		public Object buildCosNode( Object rhs );

		/**
		 * Take 2 implementation specific objects (the LHS and the RHS of an Divide operation), and return an
		 * implementation specific object for a Divide node.
		 */
		public Object buildDivideNode( Object lhs, Object rhs );

		/**
		 * Take 2 implementation specific objects (the LHS and the RHS of an Minus operation), and return an
		 * implementation specific object for a Minus node.
		 */
		public Object buildMinusNode( Object lhs, Object rhs );

		/**
		 * Take 2 implementation specific objects (the LHS and the RHS of an Mult operation), and return an
		 * implementation specific object for a Mult node.
		 */
		public Object buildMultNode( Object lhs, Object rhs );

		/**
		 * Take an implementation specific object (the RHS of a Neg operation), and return an implementation specific
		 * object for a Neg node.
		 */
		public Object buildNegNode( Object rhs );

		/**
		 * Take 2 implementation specific objects (the LHS and the RHS of an Plus operation), and return an
		 * implementation specific object for a Plus node.
		 */
		public Object buildPlusNode( Object lhs, Object rhs );

		/**
		 * Take 2 implementation specific objects (the LHS and the RHS of an Pow operation), and return an
		 * implementation specific object for a Pow node.
		 */
		public Object buildPowNode( Object lhs, Object rhs );

		/**
		 * Take an implementation specific object (the RHS of a Sin operation), and return an implementation specific
		 * object for a Sin node.
		 */
		public Object buildSinNode( Object rhs );

		// Check if the backend understand the requested symbol
		public boolean understandSymbol( String symbol );

		/**
		 * Take an string representing the symbol, and return an implementation specific object for a Symbol node.
		 */
		public Object buildSymbolNode( String symbol );
	}

	/**
	 * The node factory generating evaluable nodes for constant equations
	 */
	public static class DefaultNodeFactory implements NodeFactory
	{
		public Object buildConstantNode( Double d )
		{
			// Operands passed to the build methods below are cast to Node, so they must come from
			// this factory or another one that returns Node objects; any other object raises
			// ClassCastException.
			return new Constant( d )
			;
		}

		public Object buildCosNode( Object rhs )
		{
			return new Cos( (Node)rhs )
			;
		}

		public Object buildDivideNode( Object lhs, Object rhs )
		{
			return new Divide( (Node)lhs, (Node)rhs )
			;
		}

		public Object buildMinusNode( Object lhs, Object rhs )
		{
			return new Minus( (Node)lhs, (Node)rhs )
			;
		}

		public Object buildMultNode( Object lhs, Object rhs )
		{
			return new Mult( (Node)lhs, (Node)rhs )
			;
		}

		public Object buildNegNode( Object rhs )
		{
			return new Neg( (Node)rhs )
			;
		}

		public Object buildPlusNode( Object lhs, Object rhs )
		{
			return new Plus( (Node)lhs, (Node)rhs )
			;
		}

		public Object buildPowNode( Object lhs, Object rhs )
		{
			return new Pow( (Node)lhs, (Node)rhs )
			;
		}

		public Object buildSinNode( Object rhs )
		{
			return new Sin( (Node)rhs )
			;
		}

		public boolean understandSymbol( String symbol )
		{
			// Nothing beyond pi, e and x is accepted by default, so every other name is rejected
			// in evalSymbol before buildSymbolNode is reached.
			return false;
		}

		public Object buildSymbolNode( String symbol )
		{
			throw new RuntimeException( "Don't known symbol [" + symbol + "]" )
			;
		}
	}

	/**
	 * Construct the compiler using a backend described by the node builder.
	 */
	public EquationCompiler( final String data, final NodeFactory aNodeFactory )
	{
		super();
		// The input is parsed in place through pos; a null string throws here.
		bits = data.toCharArray();
		nodeFactory = aNodeFactory;
	}

	/*
	 * Eval Exponent ::= Ws? Unary Ws? { '^' Ws? Unary Ws? }
	 */
	private Object evalExponent() throws InvalidEquationException
	{
		// Each operand goes through evalUnary, so a sign binds tighter than '^': "-2^2" parses as
		// Pow(Neg(2),2).
		Object lhs = evalUnary();
		boolean need_more = true;
		skipWS();
		while ( pos < bits.length && need_more )
		{
			switch ( bits[pos] )
			{
				case '^':
					// The loop folds to the left, so each new operand becomes the RHS of a node
					// whose LHS is everything parsed so far.
					++pos;
					lhs = nodeFactory.buildPowNode( lhs, evalUnary() );
					skipWS();
					break;
				default:
					need_more = false;
			}
		}
		return lhs;
	}

	/*
	 * Eval a function call FuncName Term
	 */
	private Object evalFunction() throws InvalidEquationException
	{
		Object lhs = null;
		// Be sure its a known symbol
		int skip = pos;
		// Reads the same letter-or-digit run that peekFunction saw, so the name is consumed before
		// the argument is parsed.
		for (; skip < bits.length && Character.isLetterOrDigit( bits[skip] ); ++skip );
		if ( skip > pos )
		{
			String symbol = new String( bits, pos, skip - pos );
			pos = skip;
			if ( symbol.equals( "sin" ) )
			{
				// The argument is a single Term, so "sin x+1" is Plus(Sin(x),1), and "sin(x+1)" is
				// needed to take the sine of the whole sum.
				lhs = nodeFactory.buildSinNode( evalTerm() );
			}
			else if ( symbol.equals( "cos" ) )
			{
				lhs = nodeFactory.buildCosNode( evalTerm() );
			}
			else
			{
				throw new InvalidEquationException( "Unsupported function: " + symbol );
			}
		}
		return lhs;
	}

	/*
	 * Eval MultDivide ::= Ws? Exponent Ws? { '*' Ws? Exponent Ws? | '/' Ws? Exponent Ws? }
	 */
	private Object evalMultDivide() throws InvalidEquationException
	{
		// Same left fold as evalExponent: "8/4/2" is Divide(Divide(8,4),2).
		Object lhs = evalExponent();
		boolean need_more = true;
		skipWS();
		while ( pos < bits.length && need_more )
		{
			switch ( bits[pos] )
			{
				case '*':
					++pos;
					lhs = nodeFactory.buildMultNode( lhs, evalExponent() );
					break;
				case '/':
					++pos;
					lhs = nodeFactory.buildDivideNode( lhs, evalExponent() );
					break;
				default:
					need_more = false;
			}
		}
		return lhs;
	}

	/*
	 * Eval PlusMinus ::= Ws? MultDivide Ws? { '+' Ws? MultDivide Ws? | '-' Ws? MultDivide Ws? }
	 */
	private Object evalPlusMinus() throws InvalidEquationException
	{
		// Top-level rule and the entry point from evaluate() and from parenthesised terms; "5-3-1"
		// is Minus(Minus(5,3),1).
		Object lhs = evalMultDivide();
		boolean need_more = true;
		skipWS();
		while ( pos < bits.length && need_more )
		{
			switch ( bits[pos] )
			{
				case '+':
					++pos;
					lhs = nodeFactory.buildPlusNode( lhs, evalMultDivide() );
					break;
				case '-':
					++pos;
					lhs = nodeFactory.buildMinusNode( lhs, evalMultDivide() );
					break;
				default:
					need_more = false;
			}
		}
		return lhs;
	}

	/*
	 * Evaluate the following grammar Real ::= Ws? Digit* {'.' Digit* } Ws? Digit ::= '0' | '1' | '2' | '3' | '4' | '5'
	 * | '6' | '7' | '8' | '9' Ws ::= white space ? : optional expression * : match 0 or more sub expressions
	 */
	private Object evalReal() throws InvalidEquationException
	{
		// Remove whitespaces
		skipWS();

		int skip = pos;
		// Skip digits
		for (; skip < bits.length && Character.isDigit( bits[skip] ); ++skip );
		// Format is invalid
		if ( skip == pos && bits[skip] != '.' ) throw new InvalidEquationException( "skip != pos" );
		// Is there a dot to deal witk
		if ( skip < bits.length && bits[skip] == '.' )
		{
			++skip;
			int saved = skip;
			// Skip digits
			for (; skip < bits.length && Character.isDigit( bits[skip] ); ++skip );
			// Format is invalid
			if ( skip == saved ) throw new InvalidEquationException( "Invalid numeric literal" );
		}
		// The text covers pos up to skip, so for "12.5" the string "12.5" is converted by
		// Double.valueOf.
		Object result = nodeFactory.buildConstantNode( Double.valueOf( new String( bits, pos, skip - pos ) ) );
		pos = skip;
		return result;
	}

	/*
	 * Read until end of symbol mark
	 */
	private Object evalSymbol() throws InvalidEquationException
	{
		Object lhs = null;
		int skip = pos;
		// A name in angle brackets may contain any character except '>', and the brackets stay
		// part of the symbol string passed to the backend, for example "<a b>".
		if ( bits[skip] == '<' )
		{
			/* Skip to end of symbol */
			for (; skip < bits.length && bits[skip] != '>'; ++skip );			
			if ( skip >= bits.length ) throw new InvalidEquationException( "Missing '>' in symbol" );
			++skip;
		}
		else
		{
			for (; skip < bits.length && Character.isLetterOrDigit( bits[skip] ); ++skip );
		}
		if ( skip > pos )
		{
			String symbol = new String( bits, pos, skip - pos );
			// The names pi, e and x are matched ignoring case and are checked before the backend,
			// so a backend can never redefine them.
			if ( symbol.equalsIgnoreCase( "pi" ) )
			{
				lhs = nodeFactory.buildConstantNode( new Double( Math.PI ) );		
			}
			else if ( symbol.equalsIgnoreCase( "e" ) )
			{
				lhs = nodeFactory.buildConstantNode( new Double( Math.E ) );		
			}
			else if ( symbol.equalsIgnoreCase( "x" ) )
			{
				// x is folded to whatever value the field holds when the parse runs; a later
				// change to x does not affect an already built tree.
				lhs = nodeFactory.buildConstantNode( new Double( x ) );		
			}
			else
			{
				/* Be sure language understand the symbol */
				if ( nodeFactory.understandSymbol( symbol ) )
				{
					lhs = nodeFactory.buildSymbolNode( symbol );
				}
				else
				{
					throw new InvalidEquationException( "Unknown symbol: " + symbol );
				}
			}
			// pos is advanced only when a symbol was read; when nothing matched, the input is
			// rejected as an invalid equation.
			pos = skip;
		}
		else
		{
			throw new InvalidEquationException( "Operand expected" );
		}
		return lhs;
	}
	
	/*
	 * Eval a term Term ::= Ws? ( Real | '(' Ws? PlusMinus Ws? ')' ) Ws?
	 */
	private Object evalTerm() throws InvalidEquationException
	{
		Object lhs = null;
		skipWS();
		// The switch runs after skipping white space, so "( 1 )" and "(1)" parse the same.
		if ( pos >= bits.length ) { throw new InvalidEquationException( "Invalid equation (Premature expression end)" ); }
		switch ( bits[pos] )
		{
			case '(':
				++pos;
				lhs = evalPlusMinus();
				skipWS();
				// The closing parenthesis is required; "(1+2" throws "Missing ')' in expression".
				if ( pos < bits.length && bits[pos] == ')' )
					++pos;
				else
				{					
					throw new InvalidEquationException( "Missing ')' in expression" );
				}
				break;
			default:
				if ( Character.isDigit( bits[pos] ) || bits[pos] == '.' )
				{
					lhs = evalReal();
				}
				/* A function */
				else if ( peekFunction() )
				{
					lhs = evalFunction();
				}	
				else
				{
					lhs = evalSymbol();
				}
		}
		return lhs;
	}

	/**
	 * Evaluate the equation to a node.
	 */
	public Object evaluate() throws InvalidEquationException
	{
		// Resetting pos allows the same compiler to be evaluated again; each call builds a new
		// tree through the factory.
		pos = 0;
		Object ret = evalPlusMinus();
		// Any unparsed text left over is an error, so "1 2" throws "Invalid equation" after 1 is
		// read.
		if ( pos != bits.length ) throw new InvalidEquationException( "Invalid equation" );
		return ret;
	}
	
	/**
	 * Evaluate the equation to a node.
	 */
	public Object evaluate( double x ) throws InvalidEquationException
	{
		// The value of x is kept in the field, so later calls to evaluate() without an argument
		// reuse it.
		this.x = x;
		return evaluate();
	}	

	/*
	 * Evaluate an unary expression Unary ::= Ws? Term? | '-' Ws? Unary | '+' Ws? Unary
	 */
	private Object evalUnary() throws InvalidEquationException
	{
		Object lhs;
		skipWS();
		// We are at end of expression
		if ( pos >= bits.length ) { throw new InvalidEquationException( "Invalid equation (Premature expression end)" ); }
		switch ( bits[pos] )
		{
			case '-':
				++pos;
				// Signs can be stacked: "--3" is Neg(Neg(3)), while a leading '+' builds no node.
				lhs = nodeFactory.buildNegNode( evalUnary() );
				break;
			case '+':
				++pos;
				lhs = evalUnary();
				break;
			default:
				lhs = evalTerm();
		}
		return lhs;
	}

	// Test program
	public static void main( final String[] args )
	{
		/** My visitor */
		class TestVisitor implements NodeVisitor
		{
			public void visit( final Node node )
			{
				System.out.println( "?" );
			}

			public void visit( final UnaryOperation node )
			{
				System.out.println( "u?" );
			}

			public void visit( final BinaryOperation node )
			{
				System.out.println( "b?" );
			}

			public void visit( final Constant node )
			{
				System.out.println( node.getValue() );
			}

			public void visit( final Symbol node )
			{
				System.out.println( node.getUserObject() );
			}

			public void visit( final Plus node )
			{
				System.out.println( "+" );
			}

			public void visit( final Minus node )
			{
				System.out.println( "-" );
			}

			public void visit( final Mult node )
			{
				System.out.println( "*" );
			}

			public void visit( final Divide node )
			{
				System.out.println( "/" );
			}

			public void visit( final Pow node )
			{
				System.out.println( "pow" );
			}

			public void visit( final Neg node )
			{
				System.out.println( "neg" );
			}

			public void visit( final Sin node )
			{
				System.out.println( "sin" );
			}

			public void visit( final Cos node )
			{
				System.out.println( "cos" );
			}
		}
		TestVisitor aVisitor = new TestVisitor();

		/* My node factory */
		class TestNodeFactory extends DefaultNodeFactory
		{
			public boolean understandSymbol( String symbol )
			{
				// Only the name "nan" (in any case) is accepted, and it becomes a NaN constant
				// instead of a Symbol node.
				return symbol.equalsIgnoreCase( "nan" );
			}

			public Object buildSymbolNode( String symbol )
			{
				return new Constant( Double.NaN )
				;
			}
		}
		TestNodeFactory aNodeFactory = new TestNodeFactory();
		try
		{
			LineNumberReader lnr = new LineNumberReader( new InputStreamReader( System.in ) );
			for (;;)
			{
				String eq = lnr.readLine();
				// Typing "QUIT" in any case, or the end of the input, ends the loop; every other
				// line is compiled, then printed in its tree, infix and postfix forms.
				if ( eq == null || eq.equalsIgnoreCase( "QUIT" ) )
				{
					System.exit( 0 );
				}
				else
				{
					try
					{
						EquationCompiler compiler = new EquationCompiler( eq, aNodeFactory );
						Node result = (Node)compiler.evaluate();
						System.out.println( "=" + result );
						System.out.println( "INFIX" );
						result.acceptInfix( aVisitor );
						System.out.println( "POSTFIX" );
						result.acceptPostfix( aVisitor );
					}
					catch ( Throwable t )
					{
						// A failure on one line is printed and the loop goes on to the next line.
						t.printStackTrace();
					}
				}
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}


	/* Check whether the next symbol is a known function name */
	private boolean peekFunction()
	{
		// Only looks ahead and never moves pos; "sinx" is read as the single name "sinx", not as
		// sin applied to x.
		String sym = peekSymbol();
		return (
			sym.equals( "sin" ) ||
			sym.equals( "cos" ) ||
			sym.equals( "tan" ) ||
			sym.equals( "asin" ) ||
			sym.equals( "acos" ) ||
			sym.equals( "atan" ) ||
			sym.equals( "ln" )
		);
	}

	/* Peek the next symbol */
	private String peekSymbol()
	{	
		int skip = pos;
		for (; skip < bits.length && Character.isLetterOrDigit( bits[skip] ); ++skip );
		String lhs;
		if ( skip > pos )
		{
			lhs = new String( bits, pos, skip - pos );
		}
		else
		{
			// An empty result means the next character is not a letter or digit, which matches no
			// function name.
			lhs = "";
		}
		return lhs;
	}
	
	/* Optionally skip white spaces */
	private void skipWS()
	{
		// Stops at the end of input, so callers must still check pos against bits.length before
		// reading bits[pos].
		while ( pos < bits.length && Character.isWhitespace( bits[pos] ) )
		{
			++pos;
		}
	}	
}
