package laser.lj.ast.resolved;

/**
 * Resolved binding between a declaration of the parent step and one of the child step.
 */
public interface ScopeBinding extends Binding {

	laser.lj.ast.structure.ScopeBinding.Mode getMode();

	/**
	 * Each side has its own accessor path; this is the parent's, paired with the child's in
	 * Binding.
	 */
	InterfaceDeclaration getDeclarationInParent() throws ResolutionException;

	/**
	 * The field accessors that follow the declaration name in the parent-side name.
	 */
	String[] getFieldAccessorsForDeclarationInParent() throws UnparsableDeclarationException;

}
