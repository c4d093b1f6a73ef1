package laser.lj.ast.structure.mutable;

/**
 * Thrown when a node that already has a parent is added somewhere else.
 */
public class MultipleParentException extends Exception {
	/**
	 * This is a checked exception, so callers that add nodes must handle or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public MultipleParentException() {
		super();
	}

	public MultipleParentException(String message) {
		super(message);
	}
}
