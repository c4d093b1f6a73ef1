/*
 * Creates editable structural nodes, from modules and steps to connectors, bindings, cardinalities
 * and declarations. Each comes back with no parent, so it can be added under one parent without
 * MultipleParentException.
 */
package laser.lj.ast.structure.mutable;

/**
 * Makes new structural nodes, each with no parent.
 */
public interface StructureFactory {
	public StepDeclaration createNewStepDeclaration();

	public StepReference createNewStepReference();

	public Module createNewModule();

	public SubstepConnector createNewSubstepConnector();

	public HandlerConnector createNewHandlerConnector();

	public ReactionConnector createNewReactionConnector();

	/**
	 * The new requisite becomes a pre- or postrequisite only once it is set on a step.
	 */
	public RequisiteConnector createNewRequisiteConnector();

	public SimpleRequisiteConnector createNewSimpleRequisiteConnector();

	public Cardinality createNewCardinality();

	public ScopeBinding createNewScopeBinding();

	public ChannelBinding createNewChannelBinding();

	public ConstantBinding createNewConstantBinding();

	public InterfaceDeclaration createNewInterfaceDeclaration();
}
