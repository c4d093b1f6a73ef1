package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A requisite without a target step: a predicate expression and the exception raised when it
 * fails.
 */
public interface SimpleRequisiteConnector extends RequisiteConnector {
	/** @return the exception template, or null if none. */
	public AggregateInstanceDescriptor getExceptionTemplate();

	/** @return the predicate expression, or null if none. */
	public String getPredicateExpression();
}
