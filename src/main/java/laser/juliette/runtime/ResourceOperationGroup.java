package laser.juliette.runtime;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.ResourceManagerAgendaItem;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.IdentifiedResource;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Resource operations for the declaration <tt>name</tt> of an agenda item. Each answers through
 * the item's success or failure callback before it returns.
 */
public interface ResourceOperationGroup {

	/**
	 * Identifies the resources of the kind <tt>template</tt> names that satisfy
	 * <tt>constraint</tt> (which may be null).
	 */
	public void identify(ResourceManagerAgendaItem item, String name,
			AggregateInstanceDescriptor template, ResourceConstraint constraint)
		throws AMSException;

	/**
	 * Locks one free instance of an identified resource.
	 */
	public void acquire(ResourceManagerAgendaItem item, String name, IdentifiedResource res)
		throws AMSException;

	/**
	 * Unlocks an acquired instance.
	 */
	public void release(ResourceManagerAgendaItem item, String name, AcquiredResource res)
		throws AMSException;

	/**
	 * Chooses the agent instance, without locking it, for an identified agent resource.
	 */
	public void reserveAgent(ResourceManagerAgendaItem item, String name, IdentifiedResource agent)
		throws AMSException;
}
