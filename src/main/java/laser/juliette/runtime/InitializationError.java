package laser.juliette.runtime;

/**
 * Raised when a runtime or one of its services cannot be set up.
 */
@SuppressWarnings("serial")
public class InitializationError extends Error {

	/**
	 * Wraps the underlying failure, e.g. an IOException reading the resource model.
	 */
	public InitializationError(Throwable cause) {
		super(cause);
	}
}
