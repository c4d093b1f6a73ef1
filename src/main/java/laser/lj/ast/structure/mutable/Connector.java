package laser.lj.ast.structure.mutable;

import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.Step;

/**
 * Editable connector: its target step and bindings.
 */
public interface Connector extends laser.lj.ast.structure.Connector, MutableStructureNode {
	/**
	 * Sets the target; a step under another connector is refused, one at module level is taken out
	 * of the module, and the previous target goes back to the module.
	 */
	public void setTarget(Step step) throws MultipleParentException;

	/**
	 * The binding must have no parent yet. One that already belongs to a connector raises
	 * MultipleParentException.
	 */
	public void addBinding(Binding binding) throws IllegalArgumentException, MultipleParentException;

	public void removeBinding(Binding binding);
}
