/*
 * Drives the resource manager through its resource lifecycle using a one-type catalog parsed from
 * text. The tests obtain a ResourceOperationGroup and call identify, acquire and release on it,
 * passing anonymous agenda items whose callbacks assert on the outcome. The fields ir and ar carry
 * each callback's result into the next call, so the steps must run in the order written.
 */
package laser.juliette.vsrm;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;

import junit.framework.TestCase;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.ResourceManagerAgendaItem;
import laser.juliette.ams.UnknownParameter;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.resource.ReleasedResource;
import laser.juliette.runtime.ResourceOperationGroup;
import laser.lj.Step;
import laser.lj.template.AggregateInstanceDescriptor;

public class ResourceManagerTests extends TestCase
{
    /**
     * Set by each identify success callback and passed as the resource argument to the acquire
     * that follows.
     */
    IdentifiedResource ir;
    /**
     * Set by an acquire success callback, then used for the release and lock checks or for
     * comparison with a later acquisition.
     */
    AcquiredResource ar;

    /** A do-nothing implementation of <tt>ResourceManagerAgendaItem</tt>
     *  that can be used to override individual methods in subclasses.
     */
    class AgendaItemStub implements ResourceManagerAgendaItem
    {
        /**
         * Every method here is empty or returns null, so a subclass overrides only the callbacks
         * its test asserts on and ignores the rest.
         */
        public void resourceIdentifyFailed(String name, Object decl)
            throws AMSException
        {}

	public void resourceIdentifySucceeded(String name,
					      IdentifiedResource res)
            throws AMSException
        {}

	public void resourceAcquireFailed(String name, IdentifiedResource res)
            throws AMSException
        {}

	public void resourceAcquireSucceeded(String name, AcquiredResource res)
            throws AMSException
        {}

	public void resourceReleaseFailed(String name, AcquiredResource res)
            throws AMSException
        {}

	public void resourceReleaseSucceeded(String name,
					     ReleasedResource res)
            throws AMSException
        {}

        public void agentReservationFailed(String name, IdentifiedResource ag)
            throws AMSException
        {}

        public void agentReservationSucceeded(String name,
					      AgentResourceReservation ag)
            throws AMSException
        {}

        public void shareSucceeded(String name, AcquiredResource res)
            throws AMSException
        {}

        /**
         * Returns null for every name, so any parameter lookup made through this stub sees no
         * value.
         */
        public Serializable getParameter(String name)
            throws AMSException, UnknownParameter
        {
            return null;
        }

        public Step getStep()
            throws AMSException
        {
            // No step is associated with the stub agenda item.
            return null;
        }

        public void abort()
            throws AMSException, IllegalTransition
        {}
    }

    /**
     * The catalog declares kind Type with a single instance named instance, so identify has
     * exactly one candidate and acquire can only bind that one.
     */
    public void testBasicResourceLifecycle()
        throws Exception
    {
        ResourceManager rm =
            new ResourceManager(new BufferedReader(new StringReader("Type:\ninstance\n")));

        // Identify and acquire are issued on the same group, and ir is read right after identify,
        // so the test depends on the success callback having already run.
        ResourceOperationGroup rog = rm.createNewGroup();

        // Identify.
        rog.identify(new AgendaItemStub()
        {
            public void resourceIdentifyFailed(String name, Object decl)
                throws AMSException
            {
                // Any identify failure fails the test, since Type is declared in the catalog.
                fail();
            }

            public void resourceIdentifySucceeded(String name,
                                                  IdentifiedResource res)
                throws AMSException
            {
                assertEquals("resource", name);
                // The identified resource is checked as a Query whose name is the descriptor's
                // type, not an instance name.
                assertEquals("Type", ((Query)res).getName());
                ResourceManagerTests.this.ir = res;
            }
        }, "resource", new AggregateInstanceDescriptor("Type"), null);

        // Acquire.
        rog.acquire(new AgendaItemStub()
        {
            public void resourceAcquireFailed(String name,
                                              IdentifiedResource res)
                throws AMSException
            {
                fail();
            }

            public void resourceAcquireSucceeded(String name,
                                                 AcquiredResource res)
                throws AMSException
            {
                assertEquals("resource", name);
                // Acquiring binds the concrete instance, so the acquired reference carries the
                // instance name from the catalog.
                assertEquals("instance", ((InstanceRef)res).getName());
                // Saved so that, after acquire, the model's instance with this name can be checked
                // as locked, and as unlocked after the release.
                ResourceManagerTests.this.ar = res;
            }
        }, "resource", ir);

        // Check memory.
        assertTrue(rm.getModel().getInstanceByName
                   (((InstanceRef)ar).getName()).locked());

        // Release.
        rog.release(new AgendaItemStub(), "resource", ar);

        // Check memory.
        assertFalse(rm.getModel().getInstanceByName
                   (((InstanceRef)ar).getName()).locked());
    }

    /**
     * Two instances of Type let the iterator yield two candidates, one for each identify and
     * acquire round.
     */
    public void testIterator()
        throws Exception
    {
        ResourceManager rm =
            new ResourceManager(new BufferedReader(new StringReader("Type:\ninstanceA\ninstanceB\n")));

        // The null second argument requests an iterator over Type with no extra restriction.
        laser.juliette.runtime.ResourceIterator iter = rm.getIterator
            (new AggregateInstanceDescriptor("Type"), null);
        // One group serves both rounds, so the first acquired resource is still held when the
        // second is acquired.
        ResourceOperationGroup rog = rm.createNewGroup();

        // Identify/acquire first resource.
        assertTrue(iter.hasNext());
        rog.identify(new AgendaItemStub()
        {
            public void resourceIdentifyFailed(String name, Object decl)
                throws AMSException
            {
                fail();
            }

            public void resourceIdentifySucceeded(String name,
                                                  IdentifiedResource res)
                throws AMSException
            {
                ResourceManagerTests.this.ir = res;
            }
        }, "resource", new AggregateInstanceDescriptor("Type"), iter.next());
        // Acquiring the first identified resource does not consume the iterator, which still has a
        // candidate left.
        assertTrue(iter.hasNext());
        rog.acquire(new AgendaItemStub()
        {
            public void resourceAcquireFailed(String name,
                                              IdentifiedResource res)
                throws AMSException
            {
                fail();
            }

            public void resourceAcquireSucceeded(String name,
                                                 AcquiredResource res)
                throws AMSException
            {
                ResourceManagerTests.this.ar = res;
            }
        }, "resource", ir);

        // Identify/acquire second resource.
        rog.identify(new AgendaItemStub()
        {
            public void resourceIdentifyFailed(String name, Object decl)
                throws AMSException
            {
                fail();
            }

            public void resourceIdentifySucceeded(String name,
                                                  IdentifiedResource res)
                throws AMSException
            {
                ResourceManagerTests.this.ir = res;
            }
        }, "resource", new AggregateInstanceDescriptor("Type"), iter.next());
        rog.acquire(new AgendaItemStub()
        {
            public void resourceAcquireFailed(String name,
                                              IdentifiedResource res)
                throws AMSException
            {
                fail();
            }

            public void resourceAcquireSucceeded(String name,
                                                 AcquiredResource res)
                throws AMSException
            {
                // With the first resource still held, the second acquisition must yield a
                // different resource.
                assertFalse(ResourceManagerTests.this.ar.equals(res));
            }
        }, "resource", ir);

        // Assert end has been reached.
        assertFalse(iter.hasNext());
    }
}
