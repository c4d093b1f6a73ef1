/*
 * Lets a scope binding's copy mode and parent-side declaration name be changed.
 */
package laser.lj.ast.structure.mutable;

/**
 * Editable scope binding.
 */
public interface ScopeBinding extends laser.lj.ast.structure.ScopeBinding, Binding {
	public void setMode(Mode mode);

	public void setNameInParent(String name);
}
