package laser.lj.ast.resolved;

/**
 * A name in the process definition could not be resolved.
 */
public class ResolutionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Base of the resolved view's failures; unrelated to laser.lj.ResolutionException.
	 */
	public ResolutionException(String message) {
		super(message);
	}

}
