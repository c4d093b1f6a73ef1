package laser.lj.ast;

/**
 * Thrown by an {@link ASTNodeAdapterFactory} when a node cannot be seen through the view asked for.
 */
public class NoSuchAdapterForNodeException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Without a message, getMessage returns null.
	 */
	public NoSuchAdapterForNodeException() {
		super();
	}

	public NoSuchAdapterForNodeException(String message) {
		super(message);
	}
}
