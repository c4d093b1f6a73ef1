package laser.juliette.interpreter;

import java.io.Serializable;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.resource.ReleasedResource;
import laser.juliette.runtime.ResourceConstraint;
import laser.juliette.runtime.StepInterpreter;
import laser.lj.InterfaceDeclaration;
import laser.lj.ResolutionException;
import laser.lj.ScopeBinding;
import laser.lj.Step;

/**
 * The interpreter every agenda item gets. It passes the item's own transitions and the resource
 * manager's answers to the item's InterpreterContext, and what its children report through an
 * SMEventRouter: a ReactionSMEventRouter for reaction children, a SubstepSMEventRouter for the
 * others. The threads that elaborate children wait until join runs them, one at a time in the
 * order they were made, so no two elaborations overlap and a simulation is repeatable.
 */
public class Interpreter implements StepInterpreter {
	/**
	 * The thread group of every elaboration thread.
	 */
	static final ThreadGroup threads = new ThreadGroup("interpreter");
	/**
	 * Concurrent because elaboration threads add to it while join's thread polls it.
	 */
	private static final Queue<Thread> waiting = new ConcurrentLinkedQueue<Thread>();

	private InterpreterContext context;
	private SMEventRouter substeps;
	private SMEventRouter reactions;

	/**
	 * The context is made first, because both routers are built on it.
	 */
	public Interpreter(InterpreterAgendaItem item) {
		context = new InterpreterContext(item);
		substeps = new SubstepSMEventRouter(context);
		reactions = new ReactionSMEventRouter(context);
	}

	/**
	 * Runs the waiting elaboration threads, and those they make, until none is left. A thread
	 * that fails drops the rest and its failure is thrown.
	 */
	public static void join() throws InterruptedException {
		Thread next;
		// Threads scheduled by a running elaboration go to the tail. They run after those already
		// waiting and before join returns.
		while ((next = waiting.poll()) != null) {
			// An array, so the handler lambda can write the failure that this loop reads.
			final Throwable[] failure = new Throwable[1];
			// Set before start, so an exception from the first instruction is caught too.
			next.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
			next.start();
			// Waiting for each thread before starting the next keeps elaborations strictly one at
			// a time.
			next.join();
			if (failure[0] != null) {
				// The remaining queued threads are dropped and never started.
				waiting.clear();
				throw new IllegalStateException("Elaboration failed in " + next.getName(), failure[0]);
			}
		}
	}

	static void schedule(Thread thread) {
		waiting.add(thread);
	}

	/**
	 * The restriction a CONSTRAIN binding of the step puts on its declaration: the value, in the
	 * parent's parameters, of the parent declaration it names; null without one.
	 */
	static ResourceConstraint getRestriction(Step step, Map<String,Serializable> params,
						 InterfaceDeclaration decl) {
		try {
			ScopeBinding constraint = step.getConstraintFor(decl.getName());
			if (constraint == null)
				return null;
			// The parent's value must be a ResourceConstraint, or the cast throws
			// ClassCastException.
			return (ResourceConstraint)InterpreterContext.get(params, constraint.getDeclarationInParent(),
									  constraint.getFieldAccessorsForDeclarationInParent());
		} catch (ResolutionException e) {
			throw new IllegalStateException(e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives the item its own restriction for the named resource declaration, used in place of
	 * its parent's.
	 */
	static void setLocalRestriction(InterpreterAgendaItem item, String name, ResourceConstraint spec) {
		try {
			// The annotation is named RESTRICTION followed by the declaration name, such as
			// RESTRICTION + "printer".
			item.createAnnotation(InterpreterContext.RESTRICTION + name, spec);
		} catch (AMSException e) {
			throw new IllegalStateException(e);
		}
	}

	private SMEventRouter router(InterpreterAgendaItem child) throws AMSException {
		// A reaction step's child goes to the reaction router, and every other child goes to the
		// substep router.
		return child.getStep().isReaction() ? reactions : substeps;
	}

	// The item's own transitions.

	public void elaborateAsRoot(InterpreterAgendaItem item) {
		context.elaborate();
	}

	public void elaborateAsChild(InterpreterAgendaItem item) {
		context.elaborate();
	}

	public void myItemPosting(InterpreterAgendaItem item) {}

	public boolean isAllowedToStart(InterpreterAgendaItem child) throws AMSException {
		// The router is told first, then the context alone decides whether the child may start.
		router(child).childWantsPermissionToStart(child);
		return context.isAllowedToStart(child);
	}

	public void myItemStarting(InterpreterAgendaItem item) {
		context.starting();
	}

	public void myItemCompleting(InterpreterAgendaItem item) {
		context.completing();
	}

	public void myItemTerminating(InterpreterAgendaItem item, Set<Serializable> exceptions) {
		context.terminating(exceptions);
	}

	public void myItemOptingOut(InterpreterAgendaItem item) {
		context.optingOut();
	}

	public void myItemRetracted(InterpreterAgendaItem item) {}

	public void myItemTerminatingAsAborted(InterpreterAgendaItem item, Set<Serializable> exceptions) {
		context.terminatingAsAborted(exceptions);
	}

	public void myItemAborting(InterpreterAgendaItem item) {
		context.abort();
	}

	// The children's reports.

	public void childElaborationSucceeded(InterpreterAgendaItem child) throws AMSException {
		router(child).childElaborationSucceeded(child);
	}

	public void childElaborationFailed(InterpreterAgendaItem child, Set<Serializable> exceptions)
		throws AMSException {
		router(child).childElaborationFailed(child, exceptions);
	}

	public void childElaborationCancelled(InterpreterAgendaItem child) throws AMSException {
		router(child).childElaborationCancelled(child);
	}

	public void childStarted(InterpreterAgendaItem child) throws AMSException {
		router(child).childStarted(child);
	}

	public void childCompleted(InterpreterAgendaItem child) throws AMSException {
		router(child).childCompleted(child);
	}

	public void childTerminated(InterpreterAgendaItem child, Set<Serializable> exceptions)
		throws AMSException {
		router(child).childTerminated(child, exceptions);
	}

	public void childOptedOut(InterpreterAgendaItem child) throws AMSException {
		router(child).childOptedOut(child);
	}

	public void childCancelled(InterpreterAgendaItem child) throws AMSException {
		router(child).childCancelled(child);
	}

	// The runtime's services.

	public void resourceIdentifySucceeded(String name, IdentifiedResource res) {
		context.resourceIdentified(name, res);
	}

	/**
	 * Identify, reservation and acquire failures all count as the resource being unavailable.
	 */
	public void resourceIdentifyFailed(String name, Object decl) {
		context.resourceUnavailable(name);
	}

	public void agentReservationSucceeded(String name, AgentResourceReservation agent) {
		context.agentReserved(name, agent);
	}

	public void agentReservationFailed(String name, IdentifiedResource res) {
		context.resourceUnavailable(name);
	}

	public void resourceAcquireSucceeded(String name, AcquiredResource res) {
		context.resourceAcquired(name, res);
	}

	public void resourceAcquireFailed(String name, IdentifiedResource res) {
		context.resourceUnavailable(name);
	}

	/**
	 * A successful release needs no further action.
	 */
	public void resourceReleaseSucceeded(String name, ReleasedResource res) {}

	public void resourceReleaseFailed(String name, AcquiredResource res) {
		// Only a release of a resource that was not held can fail.
		throw new IllegalStateException("Resource " + name + " was not held");
	}

	public void resourceShareSucceeded(String name, AcquiredResource res) {
		throw new UnsupportedOperationException("Shared resources are not supported");
	}

	public void timerExpired(InterpreterAgendaItem item) {
		context.timerExpired();
	}

	public void messageDelivered(InterpreterAgendaItem item, Serializable message) {
		context.messageDelivered(message);
	}

	public void requestAbort() {
		context.abort();
	}

	public void readCompleted(String name, Serializable object, boolean empty) {
		// Read and take are handled alike here, and the binding name is not passed on.
		context.channelRead(object, empty);
	}

	public void takeCompleted(String name, Serializable object, boolean empty) {
		context.channelRead(object, empty);
	}
}
