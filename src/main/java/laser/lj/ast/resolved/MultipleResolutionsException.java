package laser.lj.ast.resolved;

/**
 * A name resolves to more than one entity.
 */
public class MultipleResolutionsException extends ResolutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * A subclass of the resolved ResolutionException, so catching that catches this.
	 */
	public MultipleResolutionsException(String message) {
		super(message);
	}

}
