package laser.lj.ast.spatial.mutable;

/**
 * The location of a step declaration on a diagram.
 */
public interface StepDeclaration extends MutableLocatable {

	/**
	 * The structural step declaration this location is drawn for.
	 */
	laser.lj.ast.structure.StepDeclaration getStructuralStepDeclaration();
}
