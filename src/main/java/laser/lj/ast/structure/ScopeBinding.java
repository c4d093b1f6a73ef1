package laser.lj.ast.structure;

/**
 * Binds a child declaration to a declaration of the parent step.
 */
public interface ScopeBinding extends Binding {
	/**
	 * How the value moves between parent and child.
	 */
	public enum Mode { COPY_IN, COPY_OUT, COPY_IN_AND_OUT, CONSTRAIN }

	/** @return the mode, or null if unset. */
	public Mode getMode();

	/** @return the declaration name in the parent, with any field accessors, or null if unset. */
	public String getNameInParent();
}
