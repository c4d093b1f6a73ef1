package laser.lj;

/**
 * Thrown when a step's definition cannot be resolved (a reference, declaration or binding that
 * names nothing, or more than one thing).
 */
public class ResolutionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Unrelated to laser.lj.ast.resolved.ResolutionException; catching one does not catch the
	 * other.
	 */
	public ResolutionException(String message) {
		super(message);
	}
}
