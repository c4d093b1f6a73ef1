/*
 * Adds a setter for the child-side declaration name to the read-only binding.
 */
package laser.lj.ast.structure.mutable;

/**
 * Editable binding.
 */
public interface Binding extends laser.lj.ast.structure.Binding, MutableStructureNode {
	public void setNameInChild(String name);
}
