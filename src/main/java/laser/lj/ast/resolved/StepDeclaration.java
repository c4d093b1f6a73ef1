package laser.lj.ast.resolved;

import java.util.List;
import java.util.Set;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Resolved step: a step declaration, or a step reference standing for the declaration it names.
 */
public interface StepDeclaration extends ResolvedNode {

	laser.lj.ast.structure.StepDeclaration.StepKind getStepKind();

	String getStepName();

	/**
	 * True when this step is reached through a step reference.
	 */
	boolean isReference();

	/**
	 * A Set, whose type promises no order, unlike the List getters for substeps, reactions and
	 * handlers.
	 */
	Set<InterfaceDeclaration> getDeclarations();

	/**
	 * Null when the step has no prerequisite.
	 */
	RequisiteConnector getPrerequisite();

	/**
	 * Null when the step has no postrequisite.
	 */
	RequisiteConnector getPostrequisite();

	List<SubstepConnector> getSubsteps();

	List<ReactionConnector> getReactions();

	List<HandlerConnector> getHandlers();

	/**
	 * Aborters are descriptors only, with no connector or step behind them.
	 */
	Set<AggregateInstanceDescriptor> getAborters();

	/**
	 * The connector that attaches this step, or null for a top-level step.
	 */
	Connector getParentNode();

}
