/*
 * The resource manager's side of an agenda item. Each request on a named declaration ends in a
 * succeeded or failed callback that carries that stage's resource. getParameter and getStep expose
 * the item's values and declarations to the manager.
 */
package laser.juliette.ams;

import java.io.Serializable;

import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.resource.ReleasedResource;
import laser.lj.Step;

/**
 * An agenda item as the resource manager sees it: the callbacks that answer each resource
 * operation on a named declaration, and the item's step, parameters and abort.
 */
public interface ResourceManagerAgendaItem
{
	/**
	 * Interpreter's methods of these names send identify, reservation and acquire failures alike
	 * to context.resourceUnavailable(name). A release failure throws IllegalStateException
	 * instead.
	 */
	public void resourceIdentifyFailed(String name, Object decl) throws AMSException;

	public void resourceIdentifySucceeded(String name, IdentifiedResource res)
	throws AMSException;

	public void resourceAcquireFailed(String name, IdentifiedResource res) throws AMSException;

	public void resourceAcquireSucceeded(String name, AcquiredResource res) throws AMSException;

	public void resourceReleaseFailed(String name, AcquiredResource res) throws AMSException;

	public void resourceReleaseSucceeded(String name, ReleasedResource res) throws AMSException;

	public void agentReservationFailed(String name, IdentifiedResource res) throws AMSException;

	public void agentReservationSucceeded(String name, AgentResourceReservation agent)
	throws AMSException;

	/**
	 * Sharing has no failure callback. Interpreter's resourceShareSucceeded throws
	 * UnsupportedOperationException.
	 */
	public void shareSucceeded(String name, AcquiredResource res) throws AMSException;

	public Serializable getParameter(String name) throws AMSException, UnknownParameter;

	public Step getStep() throws AMSException;

	/**
	 * Throws IllegalTransition when the item's current state does not allow the change.
	 */
	public void abort() throws AMSException, IllegalTransition;
}
