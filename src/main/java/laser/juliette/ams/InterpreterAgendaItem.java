/*
 * The interpreter's side of an agenda item. AgendaItemFactory makes a root from a step, pid and
 * RuntimeFactory, or a child of a parent item. EdgeController elaborates each child on a scheduled
 * thread and later retracts or cancels it.
 */
package laser.juliette.ams;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import laser.juliette.runtime.RuntimeFactory;
import laser.lj.Step;

/**
 * The interpreter's view of an agenda item: elaboration, the transitions that finish a requested
 * change, retraction and cancellation, and the item's parameters, annotations and runtime.
 */
public interface InterpreterAgendaItem
{
	/**
	 * Interpreter routes a child's reports by getStep().isReaction(), sending reaction children to
	 * its reaction router and all others to its substep router.
	 */
	public Step getStep() throws AMSException;

	public InterpreterAgendaItem getParentInterpreterAgendaItem() throws AMSException;

	public RuntimeFactory getRuntimeFactory() throws AMSException;

	/**
	 * For a root item, this is the pid that was given to AgendaItemFactory.instantiate.
	 */
	public int getPID() throws AMSException;

	/**
	 * Interpreter.setLocalRestriction stores a ResourceConstraint here under
	 * InterpreterContext.RESTRICTION followed by the declaration name.
	 */
	public void createAnnotation(String name, Serializable value) throws AMSException;

	public Serializable getAnnotation(String name) throws AMSException, UnknownAnnotation;

	public void createParameter(String name, Serializable value) throws AMSException;

	public Map<String, Serializable> getParameters() throws AMSException;

	public void setParameters(Map<String, Serializable> map) throws AMSException;

	public void makeOptional() throws AMSException, IllegalOperation;

	public void elaborateAsRoot() throws AMSException, IllegalOperation;

	/**
	 * EdgeController calls this on its own thread in the edge's thread group, and the thread runs
	 * only when Interpreter.join takes it. An AMSException or IllegalOperation is rethrown as
	 * IllegalStateException, which makes join discard every waiting thread.
	 */
	public void elaborateAsChild() throws AMSException, IllegalOperation;

	public void elaborationSucceeded() throws AMSException, IllegalOperation;

	public void elaborationFailed(Set<Serializable> exceptions)
	throws AMSException, IllegalOperation;

	public void elaborationCancelled() throws AMSException, IllegalOperation;

	public void finishStarting() throws AMSException, IllegalTransition;

	public void finishAsCompleted() throws AMSException, IllegalTransition;

	public void finishAsTerminated(Set<Serializable> exceptions)
	throws AMSException, IllegalTransition;

	public void finishAsAborted(Set<Serializable> exceptions)
	throws AMSException, IllegalTransition;

	public void finishOptingOut() throws AMSException, IllegalTransition;

	public void interpreterTerminate(Set<Serializable> exceptions)
	throws AMSException, IllegalTransition;

	public void interpreterTerminateAsAborted(Set<Serializable> exceptions)
	throws AMSException, IllegalTransition;

	/**
	 * EdgeController.retractChild and cancelChild call retract and cancel, wrapping any
	 * AMSException in an IllegalStateException.
	 */
	public void retract() throws AMSException;

	public void cancel() throws AMSException;
}
