/*
 * Drives a ResourceManager built from a small text model through reservation, acquisition, release
 * and iteration, with Recorder as the agenda item that receives each outcome. The model text gives
 * a type name followed by a colon, then one instance per line. Each operation reports by calling
 * back on the item, so a test reads item.callback and item.resource right after the call. The
 * resource from one callback often feeds the next call.
 */
package laser.juliette.vsrm;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import laser.juliette.ams.ResourceManagerAgendaItem;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.resource.ReleasedResource;
import laser.juliette.runtime.ResourceIterator;
import laser.juliette.runtime.ResourceOperationGroup;
import laser.lj.Step;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Agent reservation, release and iteration, beyond what ResourceManagerTests covers.
 */
public class ResourceOperationTests extends TestCase
{
    /** Records the last callback and the resource it carried. */
    static class Recorder implements ResourceManagerAgendaItem
    {
        /**
         * Overwritten by every callback, so only the outcome of the latest operation is kept.
         */
        String callback;
        Object resource;

        private void record(String callback, Object resource)
        {
            this.callback = callback;
            this.resource = resource;
        }

        public void resourceIdentifyFailed(String name, Object decl)
        { record("identifyFailed", decl); }

        public void resourceIdentifySucceeded(String name, IdentifiedResource res)
        { record("identified", res); }

        public void resourceAcquireFailed(String name, IdentifiedResource res)
        { record("acquireFailed", res); }

        public void resourceAcquireSucceeded(String name, AcquiredResource res)
        { record("acquired", res); }

        public void resourceReleaseFailed(String name, AcquiredResource res)
        { record("releaseFailed", res); }

        public void resourceReleaseSucceeded(String name, ReleasedResource res)
        { record("released", res); }

        public void agentReservationFailed(String name, IdentifiedResource res)
        { record("reservationFailed", res); }

        public void agentReservationSucceeded(String name, AgentResourceReservation agent)
        { record("reserved", agent); }

        public void shareSucceeded(String name, AcquiredResource res)
        { record("shared", res); }

        /**
         * These return nothing and abort does nothing; the tests read only the recorded callbacks.
         */
        public Serializable getParameter(String name)
        { return null; }

        public Step getStep()
        { return null; }

        public void abort()
        {}
    }

    private Recorder item = new Recorder();

    private ResourceOperationGroup group(String model)
        throws Exception
    {
        // Each call parses the model anew, so every test starts from a fresh manager.
        return new ResourceManager(new BufferedReader(new StringReader(model))).createNewGroup();
    }

    public void testAgentReservation()
        throws Exception
    {
        ResourceOperationGroup rog = group("Person:\nbob\nann\n");

        rog.identify(item, "agent", new AggregateInstanceDescriptor("Person"), null);
        // The identified resource from the previous callback is passed straight to reserveAgent.
        rog.reserveAgent(item, "agent", (IdentifiedResource)item.resource);
        assertEquals("reserved", item.callback);
        // Of the two people, the reservation names ann, the one listed second.
        assertEquals("ann", ((AgentResourceReservation)item.resource).getName());

        Query robot = new Query("Robot");
        // A Query for a type absent from the model fails, and the failure callback carries back
        // the very same Query object.
        rog.reserveAgent(item, "agent", robot);
        assertEquals("reservationFailed", item.callback);
        assertSame(robot, item.resource);
    }

    public void testReleaseMakesInstanceAvailable()
        throws Exception
    {
        ResourceOperationGroup rog = group("Tool:\nhammer\n");

        rog.identify(item, "tool", new AggregateInstanceDescriptor("Tool"), null);
        IdentifiedResource tool = (IdentifiedResource)item.resource;
        rog.acquire(item, "tool", tool);
        AcquiredResource hammer = (AcquiredResource)item.resource;
        // The single hammer is still held, so a second acquire fails.
        rog.acquire(item, "tool", tool);
        assertEquals("acquireFailed", item.callback);

        rog.release(item, "tool", hammer);
        assertEquals("released", item.callback);
        rog.acquire(item, "tool", tool);
        assertEquals("acquired", item.callback);
        // After the release, acquiring again yields a resource equal to the first one.
        assertEquals(hammer, item.resource);
    }

    public void testIteratorHandsOutEachMatchingInstanceOnce()
        throws Exception
    {
        ResourceManager rm = new ResourceManager
            (new BufferedReader(new StringReader("A:\nx\ny\nz\nB:\nx+\nz+\n")));
        ResourceOperationGroup rog = rm.createNewGroup();
        // Iterates over instances of A under a Query on B, where B lists x+ and z+.
        ResourceIterator iter = rm.getIterator(new AggregateInstanceDescriptor("A"), new Query("B"));

        // Each handed-out constraint admits only its own instance, so the reservation names it.
        List<String> names = new ArrayList<String>();
        while (iter.hasNext())
        {
            rog.identify(item, "a", new AggregateInstanceDescriptor("A"), iter.next());
            rog.reserveAgent(item, "a", (IdentifiedResource)item.resource);
            names.add(((AgentResourceReservation)item.resource).getName());
        }
        // y is never handed out, and x and z each come exactly once, in this order.
        assertEquals(Arrays.asList("x", "z"), names);
    }
}
