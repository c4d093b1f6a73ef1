package laser.juliette.runtime;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * The runtime's resource manager.
 */
public interface ResourceManager {

	/**
	 * A group through which resource operations are requested.
	 */
	public ResourceOperationGroup createNewGroup();

	/**
	 * An iterator over the instances of the kind <tt>template</tt> names that satisfy
	 * <tt>constraint</tt> (which may be null).
	 */
	public ResourceIterator getIterator(AggregateInstanceDescriptor template,
			ResourceConstraint constraint);
}
