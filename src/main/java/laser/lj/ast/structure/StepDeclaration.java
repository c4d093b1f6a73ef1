package laser.lj.ast.structure;

import java.util.List;
import java.util.Set;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A declared step: its kind, name, interface declarations, requisites, substeps, reactions,
 * handlers and aborters.
 */
public interface StepDeclaration extends Step {
	/**
	 * How a step runs its substeps; a leaf step has none.
	 */
	public enum StepKind { LEAF, SEQUENTIAL, PARALLEL, CHOICE, TRY }

	/** @return the kind, or null if unset. */
	public StepKind getStepKind();

	/** @return the name, or null if unset. */
	public String getStepName();

	/**
	 * This is a set, so the declarations have no order and finding one by name means searching it.
	 */
	public Set<InterfaceDeclaration> getDeclarations();

	/** @return the prerequisite connector, or null if none. */
	public RequisiteConnector getPrerequisite();

	/** @return the postrequisite connector, or null if none. */
	public RequisiteConnector getPostrequisite();

	/** @return the substep connectors in order. */
	public List<SubstepConnector> getSubsteps();

	/**
	 * Reactions keep their order, both when appended and when inserted by index through the
	 * editable step declaration.
	 */
	public List<ReactionConnector> getReactions();

	/** @return the handler connectors in the order they are tried. */
	public List<HandlerConnector> getHandlers();

	/** @return the templates of the objects whose arrival aborts this step. */
	public Set<AggregateInstanceDescriptor> getAborters();
}
