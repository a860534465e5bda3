package janus.format.exfor.data.reaction;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.List;

/**
 * Abstract parsed EXFOR reaction object..
 * 
 */
public abstract class EXFOR_Reaction extends EXFOR_BIBAbstractCodedInformation {
	/**
	 * A reaction is a tree: EXFOR_ReactionImpl leaves joined by EXFOR_ReactionCombination nodes.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Constructor
	 */
	public EXFOR_Reaction(String exforString) {
		super(exforString);
	}

	/**
	 * @param visitor
	 */
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		// This visits the whole tree as one coded-information item. acceptInfix and acceptPostfix
		// walk inside it.
		visitor.visitReaction(this);
	}

	/**
	 * @param visitor
	 */
	public abstract void acceptInfix(EXFOR_ReactionVisitor visitor);

	/**
	 * @param visitor
	 */
	public abstract void acceptPostfix(EXFOR_ReactionVisitor visitor);

	/**
	 * Retourne la liste des composants du bloc (List de {@link EXFOR_ReactionImpl}
	 * 
	 * @return
	 */
	public abstract List getComponents();


	/**
	 * Rebuilds the EXFOR string of the reaction.
	 */
	public abstract String recomposeExforString();
	
	/**
	 * Returns the physical dimension name.
	 * @return
	 */
	public abstract String getPhysDimensionName();
	
	/**
	 * Returns the physical dimension symbol.
	 * @return
	 */
	public abstract String getPhysDimensionSymbol();
}
