package laser.juliette.runtime;

/**
 * Hands out, one at a time, a constraint for each resource instance matching a request.
 */
public interface ResourceIterator {

	public boolean hasNext();

	/**
	 * Each call hands out the constraint for one further matching instance.
	 */
	public ResourceConstraint next();
}
