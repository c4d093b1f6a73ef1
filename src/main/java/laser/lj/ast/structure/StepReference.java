package laser.lj.ast.structure;

/**
 * A step that stands for the step declaration with the given name, in its own module or imported.
 */
public interface StepReference extends Step {
	/** @return the name of the referenced step, or null if unset. */
	public String getTargetStepName();
}
