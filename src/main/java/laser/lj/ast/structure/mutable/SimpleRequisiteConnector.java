package laser.lj.ast.structure.mutable;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Editable simple requisite: predicate expression and exception template, no target.
 */
public interface SimpleRequisiteConnector
		extends laser.lj.ast.structure.SimpleRequisiteConnector, RequisiteConnector {
	public void setExceptionTemplate(AggregateInstanceDescriptor template);

	/**
	 * When this predicate fails, the exception template gives what is raised. There is no target
	 * step.
	 */
	public void setPredicateExpression(String expr);
}
