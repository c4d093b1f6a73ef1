package laser.lj.ast.resolved;

/**
 * A name resolves to no entity.
 */
public class UnresolvedReferenceException extends ResolutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Counterpart of MultipleResolutionsException: none found instead of several.
	 */
	public UnresolvedReferenceException(String message) {
		super(message);
	}

}
