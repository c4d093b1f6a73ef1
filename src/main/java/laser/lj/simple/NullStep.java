/*
 * Answers every query as an empty step. Predicates are false except isNull, collections are newly
 * allocated and empty, and value lookups give null or -1. Lookups that return a Step never return
 * null: getParent, the requisite getters and the reaction and handler lookups each build another
 * NullStep. A handler lookup gives one whose parent is this step. The others give a parentless
 * one, so walking upward ends at a step whose hasParent is false.
 */
package laser.lj.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import laser.lj.Binding;
import laser.lj.ContinuationAction;
import laser.lj.InterfaceDeclaration;
import laser.lj.InterfaceDeclaration.DeclarationKind;
import laser.lj.InterfaceDeclarationSet;
import laser.lj.Matcher;
import laser.lj.ScopeBinding;
import laser.lj.Step;
import laser.lj.ast.resolved.HandlerConnector;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Stands where a step has no step: no parent, no requisite, no matching reaction
 * ({@code new NullStep(step)}), a handler connector without a target ({@code new NullStep(step,
 * connector)}) or no matching handler ({@code new NullStep(step, true)}). It answers isNull true,
 * has no declarations, bindings or related steps, and a cardinality of exactly one. In the two
 * handler forms the given step is its parent; a targetless handler is also a handler whose
 * continuation action and trigger come from its connector.
 */
class NullStep implements Step {
	/**
	 * Set only by the two handler constructors; when it is null, hasParent is false.
	 */
	private Step parent;
	/**
	 * Set only for a targetless handler; when present, it makes isHandler true and supplies
	 * trigger and continuation action.
	 */
	private HandlerConnector connector;

	/**
	 * The step argument is not stored, so both fields stay null and this step has no parent.
	 */
	public NullStep(Step step) {
	}

	public NullStep(Step step, HandlerConnector connector) {
		this.parent = step;
		this.connector = connector;
	}

	/**
	 * Keeps the step as parent; the connector stays null, so this form answers isHandler false and
	 * has no trigger.
	 */
	public NullStep(Step step, boolean noHandlerMatched) {
		this.parent = step;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public boolean isNull() {
		return true;
	}

	@Override
	public boolean isReference() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isSequential() {
		return false;
	}

	@Override
	public boolean isParallel() {
		return false;
	}

	@Override
	public boolean isChoice() {
		return false;
	}

	@Override
	public boolean isTry() {
		return false;
	}

	@Override
	public boolean hasParent() {
		return parent != null;
	}

	@Override
	public Step getParent() {
		if( parent != null ){
			return parent;
		}
		// Without a parent, a new parentless NullStep is returned instead of null, and its own
		// getParent does the same.
		return new NullStep(this);
	}

	@Override
	public boolean isHandler() {
		return connector != null;
	}

	@Override
	public boolean isReaction() {
		return false;
	}

	@Override
	public boolean isRequisite() {
		return false;
	}

	@Override
	public AggregateInstanceDescriptor getTrigger() {
		// For a targetless handler, the trigger is the exception template of its connector.
		if( connector != null ) return connector.getException();
		return null;
	}

	@Override
	public ContinuationAction getContinuationAction() {
		if( connector != null ){
			// Maps the structural enum to the runtime ContinuationAction by constant name, e.g.
			// RETHROW to RETHROW. The connector's action must be set, since toString is called on
			// it.
			return ContinuationAction.valueOf(connector.getContinuationAction().toString());
		}
		return null;
	}

	@Override
	public InterfaceDeclaration getExceptionParameter() {
		return null;
	}

	@Override
	public boolean hasExceptionParameter() {
		return false;
	}

	@Override
	public InterfaceDeclaration getMessageParameter() {
		return null;
	}

	@Override
	public boolean hasMessageParameter() {
		return false;
	}

	@Override
	public int getMinimumCardinality() {
		// Exactly one instance: minimum and maximum are both 1, so the step is neither optional,
		// repeatable nor unbounded.
		return 1;
	}

	@Override
	public int getMaximumCardinality() {
		return 1;
	}

	@Override
	public boolean isOptional() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isUnbounded() {
		return false;
	}

	@Override
	public String getCardinalityPredicate() {
		return null;
	}

	@Override
	public boolean hasCardinalityPredicate() {
		return false;
	}

	@Override
	public InterfaceDeclaration getCardinalityControllingParameter() {
		return null;
	}

	@Override
	public boolean hasCardinalityControllingParameter() {
		return false;
	}

	@Override
	public InterfaceDeclaration getInterfaceDeclaration(String name) {
		return null;
	}

	@Override
	public InterfaceDeclarationSet getDeclarations(DeclarationKind declarationKind) {
		// Each call returns a new empty set, so a caller's changes are not seen by later calls.
		return new InterfaceDeclarationSet();
	}

	@Override
	public InterfaceDeclarationSet getParameters() {
		return new InterfaceDeclarationSet();
	}

	@Override
	public InterfaceDeclarationSet getInputParameters() {
		return new InterfaceDeclarationSet();
	}

	@Override
	public InterfaceDeclarationSet getOutputParameters() {
		return new InterfaceDeclarationSet();
	}

	@Override
	public InterfaceDeclaration getAgentDeclaration() {
		return null;
	}

	@Override
	public boolean hasAgentDeclaration() {
		return false;
	}

	@Override
	public InterfaceDeclaration getDeadlineDeclaration() {
		return null;
	}

	@Override
	public boolean hasDeadlineDeclaration() {
		return false;
	}

	@Override
	public Set<Binding> getBindingsFor(String interfaceDeclarationName) {
		return new HashSet<Binding>();
	}

	@Override
	public boolean hasBinding(String interfaceDeclarationName) {
		return false;
	}

	@Override
	public ScopeBinding getConstraintFor(String interfaceDeclarationName) {
		return null;
	}

	@Override
	public boolean isConstrainedParameter(String interfaceDeclarationName) {
		return false;
	}

	@Override
	public Set<AggregateInstanceDescriptor> getAborters() {
		return new HashSet<AggregateInstanceDescriptor>();
	}

	@Override
	public List<Step> getSubsteps() {
		return new ArrayList<Step>();
	}

	@Override
	public Step getSubstepAt(int i) throws IndexOutOfBoundsException {
		// The list is always empty, so any index throws IndexOutOfBoundsException.
		return getSubsteps().get(i);
	}

	@Override
	public int indexOf(Step step) {
		// There are no substeps, so no step has a position.
		return -1;
	}

	@Override
	public List<Step> getHandlers() {
		return new ArrayList<Step>();
	}

	@Override
	public Step getHandlerFor(AggregateInstanceDescriptor exception) {
		// No handler matches: the answer is a NullStep whose parent is this step, with isHandler
		// false.
		return new NullStep(this, true);
	}

	@Override
	public Step getHandlerFor(Serializable exception, Matcher matcher) {
		return new NullStep(this, true);
	}

	@Override
	public List<Step> getReactions() {
		return new ArrayList<Step>();
	}

	@Override
	public Step getReactionFor(AggregateInstanceDescriptor message) {
		// The message is not consulted; the answer is a parentless NullStep.
		return new NullStep(this);
	}

	@Override
	public Step getReactionFor(Serializable object, Matcher matcher) {
		return new NullStep(this);
	}

	@Override
	public Step getPrerequisite() {
		// A new parentless NullStep stands in for the absent prerequisite, matching
		// hasPrerequisite false.
		return new NullStep(this);
	}

	@Override
	public boolean hasPrerequisite() {
		return false;
	}

	@Override
	public String getPrerequisiteExpression() {
		return null;
	}

	@Override
	public boolean hasPrerequisiteExpression() {
		return false;
	}

	@Override
	public AggregateInstanceDescriptor getPrerequisiteExpressionException() {
		return null;
	}

	@Override
	public Step getPostrequisite() {
		return new NullStep(this);
	}

	@Override
	public boolean hasPostrequisite() {
		return false;
	}

	@Override
	public String getPostrequisiteExpression() {
		return null;
	}

	@Override
	public boolean hasPostrequisiteExpression() {
		return false;
	}

	@Override
	public AggregateInstanceDescriptor getPostrequisiteExpressionException() {
		return null;
	}
}
