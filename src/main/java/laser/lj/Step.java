package laser.lj;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import laser.lj.InterfaceDeclaration.DeclarationKind;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A step of a resolved process definition as the runtime sees it: its kind, its declarations,
 * the bindings and cardinality of the connector that attaches it to its parent, and the steps
 * around it (substeps, handlers, reactions, requisites, parent). Where there is no such step, a
 * null step (isNull true) is returned rather than null.
 */
public interface Step {

	String getName();

	/**
	 * Test this rather than comparing with null: where no step exists a null step comes back.
	 */
	boolean isNull();

	boolean isReference();

	boolean isLeaf();

	boolean isSequential();

	boolean isParallel();

	boolean isChoice();

	boolean isTry();

	// How the step is attached to its parent.

	boolean hasParent();

	Step getParent();

	boolean isHandler();

	boolean isReaction();

	boolean isRequisite();

	/**
	 * The exception of a handler or the message of a reaction; null for any other step.
	 */
	AggregateInstanceDescriptor getTrigger();

	ContinuationAction getContinuationAction();

	/**
	 * The has form has no throws clause, so it can be asked without handling ResolutionException;
	 * the same holds for the message and cardinality parameters.
	 */
	InterfaceDeclaration getExceptionParameter() throws ResolutionException;

	boolean hasExceptionParameter();

	InterfaceDeclaration getMessageParameter() throws ResolutionException;

	boolean hasMessageParameter();

	// Cardinality of a substep.

	int getMinimumCardinality();

	int getMaximumCardinality();

	boolean isOptional();

	boolean isRepeatable();

	boolean isUnbounded();

	String getCardinalityPredicate();

	boolean hasCardinalityPredicate();

	InterfaceDeclaration getCardinalityControllingParameter() throws ResolutionException;

	boolean hasCardinalityControllingParameter();

	// Declarations and bindings.

	InterfaceDeclaration getInterfaceDeclaration(String name);

	/**
	 * The set type keeps insertion order, so declarations come back in the order they were added.
	 */
	InterfaceDeclarationSet getDeclarations(DeclarationKind declarationKind);

	InterfaceDeclarationSet getParameters();

	InterfaceDeclarationSet getInputParameters();

	InterfaceDeclarationSet getOutputParameters();

	InterfaceDeclaration getAgentDeclaration();

	boolean hasAgentDeclaration();

	InterfaceDeclaration getDeadlineDeclaration();

	boolean hasDeadlineDeclaration();

	/**
	 * Can fail to resolve, while hasBinding declares no exception.
	 */
	Set<Binding> getBindingsFor(String interfaceDeclarationName) throws ResolutionException;

	boolean hasBinding(String interfaceDeclarationName);

	ScopeBinding getConstraintFor(String interfaceDeclarationName) throws ResolutionException;

	boolean isConstrainedParameter(String interfaceDeclarationName);

	Set<AggregateInstanceDescriptor> getAborters();

	// Related steps.

	List<Step> getSubsteps() throws ResolutionException;

	/**
	 * Both failures are declared: resolution can fail, and i may lie outside the substeps.
	 */
	Step getSubstepAt(int i) throws ResolutionException, IndexOutOfBoundsException;

	/**
	 * The position of the given step among this step's substeps, or -1.
	 */
	int indexOf(Step step);

	List<Step> getHandlers() throws ResolutionException;

	/**
	 * Two lookups: by descriptor, or by an exception object tested with the given Matcher;
	 * reactions work the same way.
	 */
	Step getHandlerFor(AggregateInstanceDescriptor exception) throws ResolutionException;

	Step getHandlerFor(Serializable exception, Matcher matcher) throws ResolutionException;

	List<Step> getReactions() throws ResolutionException;

	Step getReactionFor(AggregateInstanceDescriptor message) throws ResolutionException;

	Step getReactionFor(Serializable object, Matcher matcher) throws ResolutionException;

	/**
	 * A requisite is either a step or a predicate expression with the exception thrown when it
	 * fails; ask each has form separately.
	 */
	Step getPrerequisite() throws ResolutionException;

	boolean hasPrerequisite();

	String getPrerequisiteExpression();

	boolean hasPrerequisiteExpression();

	AggregateInstanceDescriptor getPrerequisiteExpressionException();

	Step getPostrequisite() throws ResolutionException;

	boolean hasPostrequisite();

	String getPostrequisiteExpression();

	boolean hasPostrequisiteExpression();

	AggregateInstanceDescriptor getPostrequisiteExpressionException();
}
