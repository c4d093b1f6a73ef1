package laser.juliette.vsrm;

import java.util.Set;
import java.util.TreeSet;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.ResourceManagerAgendaItem;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.runtime.ResourceConstraint;
import laser.juliette.runtime.ResourceOperationGroup;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * The resource operations on a <CODE>ResourceModel</CODE>.  Each decides while holding the
 * model's monitor and then answers through the item's callback, before it returns.  Where
 * several instances qualify, the first by name is taken.
 */
class OperationGroup implements ResourceOperationGroup
{
    OperationGroup(ResourceModel model)
    {
        this.model = model;
    }

    /**
     * Succeeds with a <CODE>Query</CODE> when at least one instance matches, and fails with
     * <TT>template</TT> otherwise.
     */
    public void identify(ResourceManagerAgendaItem item, String name,
                         AggregateInstanceDescriptor template,
                         ResourceConstraint constraint)
        throws AMSException
    {
        Query query = new Query(template.getObjectType(), constraint);
        boolean found;

        synchronized (model)
        {
            // Only existence is checked; which instance is taken is decided at acquire.
            found = ! model.find(query).isEmpty();
        }

        // The callback runs after the monitor is released.
        if (found)
            item.resourceIdentifySucceeded(name, query);
        else
            item.resourceIdentifyFailed(name, template);
    }

    /**
     * Locks the first unlocked instance matching the <CODE>Query</CODE>; fails if there is none.
     */
    public void acquire(ResourceManagerAgendaItem item, String name,
                        IdentifiedResource res)
        throws AMSException
    {
        Instance chosen = null;

        synchronized (model)
        {
            // res must be a Query from identify; the TreeSet copy tries instances in name order.
            for (Instance i : new TreeSet<Instance>(model.find((Query)res)))
            {
                if (! i.locked())
                {
                    chosen = i;
                    break;
                }
            }
            // Locked before the monitor is released, so a concurrent acquire cannot pick it too.
            if (chosen != null)
                chosen.lock();
        }

        if (chosen != null)
            item.resourceAcquireSucceeded(name, new InstanceRef(chosen, model));
        else
            item.resourceAcquireFailed(name, res);
    }

    /**
     * Unlocks the instance; fails if it was not locked.
     */
    public void release(ResourceManagerAgendaItem item, String name,
                        AcquiredResource res)
        throws AMSException
    {
        // res must be an InstanceRef, as handed out by acquire, or the cast fails.
        Instance instance = ((InstanceRef)res).getInstance();
        boolean wasLocked;

        synchronized (model)
        {
            wasLocked = instance.locked();
            // Unlocked either way; releasing an unlocked instance only changes which callback is
            // made.
            instance.unlock();
        }

        if (wasLocked)
            item.resourceReleaseSucceeded(name, (InstanceRef)res);
        else
            item.resourceReleaseFailed(name, res);
    }

    /**
     * Names an instance matching the <CODE>Query</CODE> without locking it, since one agent may
     * work on several steps at once; fails if no instance matches.
     */
    public void reserveAgent(ResourceManagerAgendaItem item, String name,
                             IdentifiedResource agent)
        throws AMSException
    {
        Set<Instance> matching;

        synchronized (model)
        {
            // Copied inside the monitor so later model changes do not affect the choice.
            matching = new TreeSet<Instance>(model.find((Query)agent));
        }

        // The instance may be locked by an acquire; reservation ignores locks.
        if (matching.isEmpty())
            item.agentReservationFailed(name, agent);
        else
            item.agentReservationSucceeded
                (name, new InstanceRef(matching.iterator().next(), model));
    }

    private ResourceModel model;
}
