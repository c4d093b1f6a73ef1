package laser.lj.ast.resolved;

/**
 * A declaration name with field accessors could not be parsed.
 */
public class UnparsableDeclarationException extends ResolutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by the field accessor getters; catching ResolutionException catches this.
	 */
	public UnparsableDeclarationException(String message) {
		super(message);
	}

}
