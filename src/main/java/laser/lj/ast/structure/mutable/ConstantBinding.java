/*
 * Makes a binding's constant value editable; setTemplate replaces the template the binding
 * reports.
 */
package laser.lj.ast.structure.mutable;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Editable constant binding.
 */
public interface ConstantBinding extends laser.lj.ast.structure.ConstantBinding, Binding {
	public void setTemplate(AggregateInstanceDescriptor template);
}
