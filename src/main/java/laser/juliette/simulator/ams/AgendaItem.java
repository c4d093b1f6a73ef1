/*
 * Implements the simulator's agenda item, one object that plays every agenda-item role the
 * interpreter and services use, holding a step's state string, parameters, annotations, exceptions
 * and parent/child links. Lifecycle calls mostly follow one pattern: set the state, report to the
 * SimulationTrace stored under "simulator.reporter", then hand control either to this item's own
 * StepInterpreter (start, complete, terminate, opt out, retract) or to the parent's interpreter
 * (the finish and elaboration results). Timer, resource, message and channel callbacks are
 * forwarded straight to the interpreter. When a leaf step finishes starting, it is passed to the
 * Oracle stored under "simulator.oracle".
 */
package laser.juliette.simulator.ams;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AbortServiceAgendaItem;
import laser.juliette.ams.AgendaItemHierarchyListener;
import laser.juliette.ams.AgendaItemListener;
import laser.juliette.ams.AgendaItemStateListener;
import laser.juliette.ams.ChannelServiceAgendaItem;
import laser.juliette.ams.IllegalOperation;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.MessageMonitorAgendaItem;
import laser.juliette.ams.ResourceManagerAgendaItem;
import laser.juliette.ams.TimerServiceAgendaItem;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.ams.UnknownParameter;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.resource.ReleasedResource;
import laser.juliette.runtime.RuntimeFactory;
import laser.juliette.runtime.StepInterpreter;
import laser.juliette.simulator.extension.SimulationTrace;
import laser.juliette.simulator.oracle.Oracle;
import laser.lj.Step;

public class AgendaItem implements 	laser.juliette.ams.AgendaItem, 
									TimerServiceAgendaItem, 
									ResourceManagerAgendaItem, 
									MessageMonitorAgendaItem, 
									InterpreterAgendaItem, 
									ChannelServiceAgendaItem,
									AbortServiceAgendaItem
{
	/**
	 * The parent is cast to this class, so any non-null parent must be a simulator AgendaItem. The
	 * interpreter is created here, while the item is not yet posted and has no annotations.
	 */
	AgendaItem(Step step, RuntimeFactory factory, InterpreterAgendaItem parent)
	{
		this.step = step;
		this.factory = factory;
		this.parent = (AgendaItem) parent;
		interpreter = factory.createInterpreter(this);
	}
	
	/**
	 * Called by Agenda.post after the agenda has listed the item. It registers with the parent
	 * before notifying the interpreter, and sets "posted" only after the interpreter's posting
	 * hook returns, so during that hook the state is still "INITIAL".
	 */
	void post(Agenda agenda)
	{
		this.agenda = agenda;
		
		if (parent != null)
			parent.children.add(this);

		interpreter.myItemPosting(this);
		
		setState("posted");
	}
	
	private void setState(String state)
	{
		this.state = state;
	}
	
	public void addAgendaItemHierarchyListener(
			AgendaItemHierarchyListener listener)
			throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public void addAgendaItemListener(AgendaItemListener listener)
			throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public void addAgendaItemStateListener(AgendaItemStateListener listener)
			throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public Set<String> annotationNames() throws AMSException
	{
		return annotations.keySet();
	}

	/**
	 * Requests completion: the state becomes "completing" and the reporter is told before the
	 * interpreter's completing hook runs; the final "completed" state is set only by
	 * finishAsCompleted. A missing reporter becomes a RuntimeException after the state has already
	 * changed.
	 */
	public void complete() throws AMSException, IllegalTransition
	{
		setState("completing");
		
		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.completing(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		interpreter.myItemCompleting(this);
	}

	/**
	 * Unlike setAnnotation, this adds or overwrites without checking whether the name exists.
	 */
	public void createAnnotation(String name, Serializable value)
			throws AMSException
	{
		annotations.put(name, value);
	}

	public laser.juliette.ams.Agenda getAgenda() throws AMSException
	{
		return agenda;
	}

	/**
	 * A stored null value is returned as null; only an absent name throws.
	 */
	public Serializable getAnnotation(String name) throws AMSException,
			UnknownAnnotation
	{
		if (annotations.containsKey(name))
			return annotations.get(name);
		else
			throw new UnknownAnnotation();
	}

	/**
	 * Returns the live set that post fills in, not a copy.
	 */
	public Set<laser.juliette.ams.AgendaItem> getChildren() throws AMSException
	{
		return children;
	}

	/**
	 * Returns a fresh copy, so changes to the returned set do not affect this item.
	 */
	public Set<Serializable> getExceptions() throws AMSException
	{
		return copy(exceptions);
	}

	public Serializable getParameter(String name) throws AMSException,
			UnknownParameter
	{
		if (parameters.containsKey(name))
			return parameters.get(name);
		else
			throw new UnknownParameter();
	}

	public laser.juliette.ams.AgendaItem getParent() throws AMSException
	{
		return parent;
	}

	public String getState() throws AMSException
	{
		return state;
	}

	public Step getStep() throws AMSException
	{
		return step;
	}

	public boolean isOptional() throws AMSException
	{
		return optional;
	}

	/**
	 * Only marks "optingout" and calls the interpreter; the optional flag is not checked here, and
	 * the reporter is told only in finishOptingOut.
	 */
	public void optOut() throws AMSException, IllegalTransition
	{
		setState("optingout");
		
		interpreter.myItemOptingOut(this);
	}

	public Set<String> parameterNames() throws AMSException
	{
		return parameters.keySet();
	}

	public void removeAgendaItemHierarchyListener(
			AgendaItemHierarchyListener listener)
			throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public void removeAgendaItemListener(AgendaItemListener listener)
			throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public void removeAgendaItemStateListener(AgendaItemStateListener listener)
			throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public void removeAnnotation(String name) throws AMSException,
			UnknownAnnotation
	{
		if (annotations.containsKey(name))
			annotations.remove(name);
		else
			throw new UnknownAnnotation();
	}

	/**
	 * Only replaces an existing annotation; createAnnotation is the way to add one.
	 */
	public void setAnnotation(String name, Serializable value)
			throws AMSException, UnknownAnnotation
	{
		if (annotations.containsKey(name))
			annotations.put(name, value);
		else
			throw new UnknownAnnotation();			
	}

	/**
	 * Only replaces an existing parameter; createParameter is the way to add one.
	 */
	public void setParameter(String name, Serializable value)
			throws AMSException, UnknownParameter
	{
		if (parameters.containsKey(name))
			parameters.put(name, value);
		else
			throw new UnknownParameter();
	}

	/**
	 * When a parent exists, its interpreter must approve the start. If it refuses,
	 * IllegalTransition is thrown before the state changes, so the item keeps its previous state.
	 * A root item skips this check.
	 */
	public void start() throws AMSException, IllegalTransition
	{
		if (parent != null)
			if (!parent.interpreter.isAllowedToStart(this))
				throw new IllegalTransition(
					"Item lost start race, being retracted");
		
		setState("starting");
		
		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.starting(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		interpreter.myItemStarting(this);
	}

	/**
	 * Exceptions accumulate: new ones are added to those already held, and the interpreter
	 * receives a copy of the combined set.
	 */
	public void terminate(Set<Serializable> exceptions) throws AMSException, IllegalTransition
	{
		setState("terminating");
		
		this.exceptions.addAll(exceptions);
		
		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.terminating(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		interpreter.myItemTerminating(this, copy(this.exceptions));
	}

	/**
	 * This and the callbacks below up to takeCompleted forward directly to this item's
	 * interpreter; only timerExpired and messageReceived also pass the item itself.
	 */
	public void timerExpired() throws AMSException
	{
		interpreter.timerExpired(this);
	}

	public void agentReservationFailed(String name, IdentifiedResource res)
			throws AMSException
	{
		interpreter.agentReservationFailed(name, res);
	}

	public void agentReservationSucceeded(String name,
			AgentResourceReservation agent) throws AMSException
	{
		interpreter.agentReservationSucceeded(name, agent);
	}

	public void resourceAcquireFailed(String name,
			IdentifiedResource res) throws AMSException
	{
		interpreter.resourceAcquireFailed(name, res);
	}

	public void resourceAcquireSucceeded(String name,
			AcquiredResource res) throws AMSException
	{
		interpreter.resourceAcquireSucceeded(name, res);
	}

	public void resourceIdentifyFailed(String name, Object decl)
			throws AMSException
	{
		interpreter.resourceIdentifyFailed(name, decl);
	}

	public void resourceIdentifySucceeded(String name,
			IdentifiedResource res) throws AMSException
	{
		interpreter.resourceIdentifySucceeded(name, res);
	}

	public void resourceReleaseFailed(String name,
			AcquiredResource res) throws AMSException
	{
		interpreter.resourceReleaseFailed(name, res);
	}

	public void resourceReleaseSucceeded(String name,
			ReleasedResource res) throws AMSException
	{
		interpreter.resourceReleaseSucceeded(name, res);
	}

	/**
	 * Forwarded under the interpreter's resourceShareSucceeded name.
	 */
	public void shareSucceeded(String name, AcquiredResource res) throws AMSException
	{
		interpreter.resourceShareSucceeded(name, res);
	}

	public void messageReceived(Serializable message) throws AMSException
	{
		interpreter.messageDelivered(this, message);
	}

	/**
	 * Sets "cancelled" with no trace report and without calling this item's own interpreter; only
	 * the parent's interpreter is told, through childCancelled.
	 */
	public void cancel() throws AMSException
	{
		setState("cancelled");
		
		if (parent != null)
			parent.interpreter.childCancelled(this);
	}

	public void createParameter(String name, Serializable value)
			throws AMSException
	{
		parameters.put(name, value);
	}

	public void elaborateAsChild() throws AMSException, IllegalOperation
	{
		interpreter.elaborateAsChild(this);
	}

	public void elaborateAsRoot() throws AMSException, IllegalOperation
	{
		interpreter.elaborateAsRoot(this);
	}

	/**
	 * Goes straight to "terminated" with no trace report. The new exceptions are added to those
	 * held, and the parent receives a copy of the combined set.
	 */
	public void elaborationFailed(Set<Serializable> exceptions)
	throws AMSException, IllegalOperation
	{
		this.exceptions.addAll(exceptions);
		
		setState("terminated");
		
		if (parent != null)
			parent.interpreter.childElaborationFailed(this, copy(this.exceptions));
	}

	/**
	 * Elaboration success and cancellation leave the state unchanged and only notify the parent's
	 * interpreter; for a root item they do nothing.
	 */
	public void elaborationSucceeded() throws AMSException, IllegalOperation
	{
		if (parent != null)
			parent.interpreter.childElaborationSucceeded(this);
	}

	public void elaborationCancelled() throws AMSException, IllegalOperation
	{
		if (parent != null)
			parent.interpreter.childElaborationCancelled(this);
	}

	/**
	 * Clears the exceptions so a completed item reports none. It then sets "completed" and
	 * reports, so the parent's interpreter sees the item already in its final state.
	 */
	public void finishAsCompleted() throws AMSException, IllegalTransition
	{
		exceptions.clear();
		
		setState("completed");

		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.completed(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		if (parent != null)
			parent.interpreter.childCompleted(this);
	}

	/**
	 * Replaces rather than merges the exceptions. The parent gets a copy of the argument set,
	 * which holds the same elements as the field right after the replacement.
	 */
	public void finishAsTerminated(Set<Serializable> exceptions)
			throws AMSException, IllegalTransition
	{
		this.exceptions.clear();
		this.exceptions.addAll(exceptions);
		
		setState("terminated");

		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.terminated(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		if (parent != null)
			parent.interpreter.childTerminated(this, copy(exceptions));
	}

	public void finishOptingOut() throws AMSException, IllegalTransition
	{
		setState("optedout");

		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.optedout(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		if (parent != null)
			parent.interpreter.childOptedOut(this);
	}

	/**
	 * Unlike the other finish methods, the parent's interpreter hears childStarted before the
	 * reporter logs "started". For a leaf step, oracle.process then runs inside this call, before
	 * finishStarting returns.
	 */
	public void finishStarting() throws AMSException, IllegalTransition
	{		
		setState("started");

		if (parent != null)
			parent.interpreter.childStarted(this);

		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.started(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}

		// Non-leaf steps skip the oracle, so a missing oracle annotation is noticed only for
		// leaves.
		if (getStep().isLeaf())
		{
			try
			{
				Oracle oracle = (Oracle) getAnnotation("simulator.oracle");
				
				oracle.process(this);
			}
			catch (UnknownAnnotation e)
			{
				throw new RuntimeException("Oracle missing!");
			}
		}
	}

	/**
	 * Returns the live map. setParameters stores the caller's map itself, so later changes by
	 * either side are shared.
	 */
	public Map<String, Serializable> getParameters() throws AMSException
	{
		return parameters;
	}

	public InterpreterAgendaItem getParentInterpreterAgendaItem()
			throws AMSException
	{
		return parent;
	}

	public RuntimeFactory getRuntimeFactory() throws AMSException
	{
		return factory;
	}

	/**
	 * Same steps as terminate: merge the exceptions, set "terminating", report, then call this
	 * item's own myItemTerminating with a copy of the merged set.
	 */
	public void interpreterTerminate(Set<Serializable> exceptions)
			throws AMSException, IllegalTransition
	{
		this.exceptions.addAll(exceptions);
		
		setState("terminating");
		
		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.terminating(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		interpreter.myItemTerminating(this, copy(this.exceptions));
	}

	public void makeOptional() throws AMSException, IllegalOperation
	{
		optional = true;
	}

	/**
	 * No trace report and no parent notification; only this item's own interpreter is told.
	 */
	public void retract() throws AMSException
	{
		setState("retracted");
		
		interpreter.myItemRetracted(this);
	}

	public void setParameters(Map<String, Serializable> map)
			throws AMSException
	{
		parameters = map;
	}

	public void readCompleted(String name, Serializable object, boolean empty)
			throws AMSException
	{
		interpreter.readCompleted(name, object, empty);
	}

	public void takeCompleted(String name, Serializable object, boolean empty)
			throws AMSException
	{
		interpreter.takeCompleted(name, object, empty);		
	}

	/**
	 * Shallow copy: the set is new, but its elements are the same objects.
	 */
	private Set<Serializable> copy(Set<Serializable> in)
	{
		Set<Serializable> set = new HashSet<Serializable>();
		set.addAll(in);
		return set;
	}
	
	public void requestAbort() throws AMSException
	{
		interpreter.requestAbort();
	}

	/**
	 * Every simulator item reports pid 0.
	 */
	public int getPID() throws AMSException
	{
		return 0;
	}

	private Step step;
	private RuntimeFactory factory;
	private laser.juliette.ams.Agenda agenda;
	private AgendaItem parent;
	private Set<laser.juliette.ams.AgendaItem> children =
		new HashSet<laser.juliette.ams.AgendaItem>();
	private StepInterpreter interpreter;
	/**
	 * Holds "INITIAL" until post sets "posted".
	 */
	private String state = "INITIAL";
	private boolean optional;
	/**
	 * Carries the simulator's reporter, oracle and flags. Being a TreeMap, it keeps names sorted
	 * for annotationNames, and a null name makes its lookups throw NullPointerException.
	 */
	private Map<String, Serializable> annotations =
		new TreeMap<String, Serializable>();
	private Map<String, Serializable> parameters =
		new TreeMap<String, Serializable>();
	/**
	 * Filled by the terminate-style calls and elaborationFailed, replaced by the terminated and
	 * aborted finish calls, and emptied by finishAsCompleted.
	 */
	private Set<Serializable> exceptions = new HashSet<Serializable>();

	/**
	 * Leaves the state untouched and only calls the interpreter's aborting hook.
	 */
	public void abort() throws AMSException, IllegalTransition
	{
		interpreter.myItemAborting(this);
	}

	/**
	 * Mirrors finishAsTerminated but sets "aborted". The trace hears it through terminated and the
	 * parent through childTerminated, so neither call by itself tells an aborted child from a
	 * terminated one.
	 */
	public void finishAsAborted(Set<Serializable> exceptions)
			throws AMSException, IllegalTransition
	{
		this.exceptions.clear();
		this.exceptions.addAll(exceptions);
		
		setState("aborted");

		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.terminated(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		if (parent != null)
			parent.interpreter.childTerminated(this, copy(exceptions));		
	}

	/**
	 * Unlike interpreterTerminate, the state is "aborting", and the interpreter receives the
	 * argument set itself rather than a copy of the merged exceptions.
	 */
	public void interpreterTerminateAsAborted(Set<Serializable> exceptions)
			throws AMSException, IllegalTransition
	{
		this.exceptions.addAll(exceptions);
		
		setState("aborting");
		
		try
		{
			SimulationTrace reporter =
				(SimulationTrace) getAnnotation("simulator.reporter");
			
			reporter.terminating(this);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}
		
		interpreter.myItemTerminatingAsAborted(this, exceptions);
		
	}
}
