package laser.lj.ast.spatial.mutable;

/**
 * The location of a step reference on a diagram.
 */
public interface StepReference extends MutableLocatable {

	/**
	 * The structural step reference this location is drawn for.
	 */
	laser.lj.ast.structure.StepReference getStructuralStepReference();
}
