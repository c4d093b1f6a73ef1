package laser.lj.ast.resolved;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Requisite given by a predicate expression and the exception thrown when it fails; it has no
 * target step.
 */
public interface SimpleRequisiteConnector extends RequisiteConnector {

	AggregateInstanceDescriptor getExceptionTemplate();

	/**
	 * With no target step, this predicate is the whole requisite.
	 */
	String getPredicateExpression();

}
