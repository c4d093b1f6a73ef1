package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Binds a child declaration to a constant value given by a template.
 */
public interface ConstantBinding extends Binding {
	/** @return the value template, or null if none. */
	public AggregateInstanceDescriptor getTemplate();
}
