/*
 * Receives, for one agenda item, every event that drives its step: the item's own elaboration and
 * transitions, those of its children, and the answers of the timer, message, abort, read, take and
 * resource services. ProcessRuntime makes a new interpreter for each item through
 * createInterpreter. Most transition callbacks may throw IllegalTransition, the elaboration
 * callbacks IllegalOperation, and the service answers only AMSException.
 */
package laser.juliette.runtime;

import java.io.Serializable;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.IllegalOperation;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.resource.ReleasedResource;

/**
 * The interpreter of one agenda item's step. The item reports to it its own transitions
 * (myItem...), those of its children (child...), and the answers of the runtime's services.
 */
public interface StepInterpreter {

	/**
	 * Used for the item at the top of a run; elaborateAsChild is the form for an item elaborated
	 * under a parent.
	 */
	public void elaborateAsRoot(InterpreterAgendaItem item) throws AMSException, IllegalOperation;

	public void elaborateAsChild(InterpreterAgendaItem item) throws AMSException, IllegalOperation;

	public void myItemPosting(InterpreterAgendaItem item);

	/**
	 * Whether the child may start (a choice lets only one of its children start).
	 */
	public boolean isAllowedToStart(InterpreterAgendaItem child)
		throws AMSException, IllegalTransition;

	public void myItemStarting(InterpreterAgendaItem item) throws AMSException, IllegalTransition;

	public void myItemCompleting(InterpreterAgendaItem item) throws AMSException, IllegalTransition;

	/**
	 * The exceptions arrive as a set, so equal exception objects collapse to one entry.
	 */
	public void myItemTerminating(InterpreterAgendaItem item, Set<Serializable> exceptions)
		throws AMSException, IllegalTransition;

	public void myItemTerminatingAsAborted(InterpreterAgendaItem item, Set<Serializable> exceptions)
		throws AMSException, IllegalTransition;

	public void myItemAborting(InterpreterAgendaItem item) throws AMSException, IllegalTransition;

	public void myItemOptingOut(InterpreterAgendaItem item) throws AMSException, IllegalTransition;

	public void myItemRetracted(InterpreterAgendaItem item) throws AMSException;

	public void childElaborationSucceeded(InterpreterAgendaItem child)
		throws AMSException, IllegalOperation;

	/**
	 * Unlike the succeeded and cancelled forms, this one carries the exceptions from the child's
	 * failed elaboration.
	 */
	public void childElaborationFailed(InterpreterAgendaItem child, Set<Serializable> exceptions)
		throws AMSException, IllegalOperation;

	public void childElaborationCancelled(InterpreterAgendaItem child)
		throws AMSException, IllegalOperation;

	public void childStarted(InterpreterAgendaItem child) throws AMSException, IllegalTransition;

	public void childCompleted(InterpreterAgendaItem child) throws AMSException, IllegalTransition;

	public void childTerminated(InterpreterAgendaItem child, Set<Serializable> exceptions)
		throws AMSException, IllegalTransition;

	public void childOptedOut(InterpreterAgendaItem child) throws AMSException, IllegalTransition;

	public void childCancelled(InterpreterAgendaItem child) throws AMSException;

	/**
	 * Sent when a timer that TimerService.startTimer started for this item runs out;
	 * TimerService.clearTimer stops it before then.
	 */
	public void timerExpired(InterpreterAgendaItem item) throws AMSException;

	public void messageDelivered(InterpreterAgendaItem item, Serializable message)
		throws AMSException;

	/**
	 * Takes no item, because the interpreter already belongs to the one item it was made for.
	 */
	public void requestAbort() throws AMSException;

	public void readCompleted(String name, Serializable object, boolean empty) throws AMSException;

	public void takeCompleted(String name, Serializable object, boolean empty) throws AMSException;

	/**
	 * The resource answers pair by name with the ResourceOperationGroup operations, and name is
	 * the declaration name passed to that operation.
	 */
	public void resourceIdentifySucceeded(String name, IdentifiedResource res) throws AMSException;

	/**
	 * A failure hands back what was asked with: here an untyped declaration, for acquire the
	 * IdentifiedResource, for release the AcquiredResource.
	 */
	public void resourceIdentifyFailed(String name, Object decl) throws AMSException;

	public void resourceAcquireSucceeded(String name, AcquiredResource res) throws AMSException;

	public void resourceAcquireFailed(String name, IdentifiedResource res) throws AMSException;

	public void resourceReleaseSucceeded(String name, ReleasedResource res) throws AMSException;

	public void resourceReleaseFailed(String name, AcquiredResource res) throws AMSException;

	public void resourceShareSucceeded(String name, AcquiredResource res) throws AMSException;

	public void agentReservationSucceeded(String name, AgentResourceReservation agent)
		throws AMSException;

	public void agentReservationFailed(String name, IdentifiedResource res) throws AMSException;
}
