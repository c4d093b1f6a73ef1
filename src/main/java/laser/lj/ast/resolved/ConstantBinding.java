package laser.lj.ast.resolved;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Resolved binding that gives a declaration of the child a constant value.
 */
public interface ConstantBinding extends Binding {

	/**
	 * Unlike the declaration getter, this declares no ResolutionException.
	 */
	AggregateInstanceDescriptor getTemplate();

}
