/*
 * Extends the read-only step declaration with setters for kind and name, and with add and remove
 * pairs for each kind of child: declarations, prerequisite and postrequisite, substeps, reactions,
 * handlers and aborters. Children are taken as read-only structural views, but adding one makes
 * this step their parent. A child already placed elsewhere therefore raises
 * MultipleParentException. Substeps, reactions and handlers keep an order, and the two-argument
 * forms insert at a position. Declarations and aborters are sets.
 */
package laser.lj.ast.structure.mutable;

import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.ReactionConnector;
import laser.lj.ast.structure.RequisiteConnector;
import laser.lj.ast.structure.SubstepConnector;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Editable step declaration. Connectors and declarations added must have no parent yet; the
 * index forms insert among the connectors of the same kind (index == count appends).
 */
public interface StepDeclaration extends laser.lj.ast.structure.StepDeclaration, MutableStructureNode {
	public void setStepKind(StepKind kind);

	public void setStepName(String name);

	public void addDeclaration(InterfaceDeclaration declaration) throws MultipleParentException;

	public void removeDeclaration(InterfaceDeclaration declaration);

	/** Replaces the prerequisite; null removes it. */
	public void setPrerequisite(RequisiteConnector connector) throws MultipleParentException;

	/** Replaces the postrequisite; null removes it. */
	public void setPostrequisite(RequisiteConnector connector) throws MultipleParentException;

	public void addSubstep(SubstepConnector connector) throws IllegalArgumentException, MultipleParentException;

	/**
	 * With three substeps, index 0 puts the new connector first and index 3 puts it last.
	 */
	public void addSubstep(int index, SubstepConnector connector)
			throws IllegalArgumentException, IndexOutOfBoundsException, MultipleParentException;

	public void removeSubstep(SubstepConnector connector);

	public void addReaction(ReactionConnector connector) throws MultipleParentException;

	public void addReaction(int index, ReactionConnector connector)
			throws IllegalArgumentException, IndexOutOfBoundsException, MultipleParentException;

	public void removeReaction(ReactionConnector connector);

	public void addHandler(HandlerConnector connector) throws MultipleParentException;

	/**
	 * The index sets where the handler falls in the order handlers are tried for an exception.
	 */
	public void addHandler(int index, HandlerConnector connector)
			throws MultipleParentException, IndexOutOfBoundsException;

	public void removeHandler(HandlerConnector connector);

	public void addAborter(AggregateInstanceDescriptor aborter) throws IllegalArgumentException;

	public void removeAborter(AggregateInstanceDescriptor aborter);
}
