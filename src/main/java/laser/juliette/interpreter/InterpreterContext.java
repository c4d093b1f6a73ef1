package laser.juliette.interpreter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaManager;
import laser.juliette.ams.AgendaManagerWrapperFactory;
import laser.juliette.ams.AgendaTransaction;
import laser.juliette.ams.ChannelServiceAgendaItem;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.runtime.MessageRegistration;
import laser.juliette.runtime.ResourceConstraint;
import laser.juliette.runtime.ResourceOperationGroup;
import laser.juliette.runtime.RuntimeFactory;
import laser.lj.Binding;
import laser.lj.ChannelBinding;
import laser.lj.ConstantBinding;
import laser.lj.ContinuationAction;
import laser.lj.InterfaceDeclaration;
import laser.lj.InterfaceDeclaration.DeclarationKind;
import laser.lj.ResolutionException;
import laser.lj.ScopeBinding;
import laser.lj.Step;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.template.SimpleInstanceDescriptor;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * The state machine of one agenda item. It elaborates the item (parameters, bindings, agent and
 * agenda). Starting, it runs the prerequisite, acquires the resources, reads the channels, then
 * starts the deadline and registers the aborters and reactions; once a non-leaf item has started
 * it runs the substeps by the step's kind through one edge controller per substep, handles what
 * the children report (handlers and their continuation actions included) and finishes the item
 * by itself. Completing, it runs the postrequisite, copies out and writes the channels; whichever
 * way the item ends, its resources, deadline, aborters and reactions end with it. The agenda item
 * manager's checked exceptions surface as IllegalStateException.
 */
class InterpreterContext {
	/**
	 * Annotation holding the name of the agenda an item is posted on.
	 */
	static final String AGENDA = "interpreter.agenda";
	/**
	 * Prefix of the annotation holding an item's own restriction for a resource declaration.
	 */
	static final String RESTRICTION = "interpreter.restriction.";
	/**
	 * Prefix of the annotation holding the values on a channel, on the item whose step declares it.
	 */
	static final String CHANNEL = "interpreter.channel.";
	/**
	 * Parameters are instances of the process's own classes, which the default (restricted) JEXL
	 * permissions would hide.
	 */
	private static final JexlEngine jexl = new JexlBuilder().permissions(JexlPermissions.UNRESTRICTED).create();

	private InterpreterAgendaItem item;
	private Step step;
	private InterpreterAgendaItem parent;
	private RuntimeFactory runtime;

	private ResourceOperationGroup resources;
	/**
	 * Why the agent, a resource or a channel value could not be had, while elaborating or starting.
	 */
	private Set<Serializable> failed;
	private Map<String,AcquiredResource> acquired = new HashMap<String,AcquiredResource>();
	/**
	 * The channel binding being read, while the item's readCompleted or takeCompleted answers.
	 */
	private ChannelBinding reading;
	/**
	 * Started and not finished: only then deadlines, aborters and reactions act.
	 */
	private boolean active;
	private List<MessageRegistration> registrations = new ArrayList<MessageRegistration>();
	/**
	 * The prerequisite (before the item is active) or postrequisite (while it is) running.
	 */
	private EdgeController requisite;
	private List<EdgeController> reactions = new ArrayList<EdgeController>();
	/**
	 * The last message delivered, and how many more deliveries of it are to be skipped.
	 */
	private Serializable delivered;
	private int skips;

	/**
	 * The running edges: all substeps for parallel and choice (the chosen one once a child has
	 * asked to start), the current one for sequential and try.
	 */
	private List<EdgeController> edges = new ArrayList<EdgeController>();
	/**
	 * The edges that elaborate no more children (their cardinality predicate stopped them) and
	 * whose children have all finished, though isDone does not say so.
	 */
	private Set<EdgeController> stopped = new HashSet<EdgeController>();
	private int current;
	/**
	 * The handler edges running, each with the failure it handles.
	 */
	private Map<EdgeController,Handling> handlers = new HashMap<EdgeController,Handling>();

	InterpreterContext(InterpreterAgendaItem item) {
		this.item = item;
		try {
			step = item.getStep();
			parent = item.getParentInterpreterAgendaItem();
			runtime = item.getRuntimeFactory();
			resources = runtime.getResourceManager().createNewGroup();
		} catch (AMSException e) {
			// The manager's checked exception surfaces unchecked, as elsewhere in this class.
			throw new IllegalStateException(e);
		}
	}

	// The item's own lifecycle.

	/**
	 * Gives the item its parameters and bindings and reserves its agent, whose answer arrives
	 * before identify returns; a root item then posts itself on its agent's agenda.
	 */
	void elaborate() {
		run(() -> {
			// The result of an earlier attempt is cleared. identify answers before returning, and
			// resourceUnavailable may set this again.
			failed = null;
			bindIn();
			if (step.hasAgentDeclaration()) {
				InterfaceDeclaration agent = step.getAgentDeclaration();
				resources.identify(InterpreterAgendaManager.getAgendaManagerWrapperFactory()
						   .wrapAsResourceManagerAgendaItem(item),
						   agent.getName(), agent.getTemplate(), restriction(agent));
			} else if (parent != null) {
				// A step with no agent of its own goes on its parent's agenda.
				item.createAnnotation(AGENDA, parent.getAnnotation(AGENDA));
			} else {
				failed = failure("No agent declared for root step " + step.getName());
			}
			if (failed != null) {
				item.elaborationFailed(failed);
			} else {
				item.elaborationSucceeded();
				// Only a root posts itself; children are posted by their parent's edges through
				// postElaborated.
				if (parent == null) {
					AgendaTransaction transaction = InterpreterAgendaManager.createAgendaTransaction();
					post(transaction, item);
					transaction.commit();
				}
			}
		});
	}

	/**
	 * The agent's instance is then reserved. Any other resource becomes the parameter of its name
	 * (a restriction that children may CONSTRAIN by) and one instance of it is acquired.
	 */
	void resourceIdentified(String name, IdentifiedResource res) {
		run(() -> {
			// Declarations are compared, so the agent goes to reservation and every other resource
			// goes to acquisition.
			if (step.getInterfaceDeclaration(name).equals(step.getAgentDeclaration())) {
				resources.reserveAgent(wrappers().wrapAsResourceManagerAgendaItem(item), name, res);
			} else {
				item.getParameters().put(name, res);
				resources.acquire(wrappers().wrapAsResourceManagerAgendaItem(item), name, res);
			}
		});
	}

	void resourceAcquired(String name, AcquiredResource res) {
		acquired.put(name, res);
	}

	void agentReserved(String name, AgentResourceReservation agent) {
		run(() -> item.createAnnotation(AGENDA, agent.getName()));
	}

	void resourceUnavailable(String name) {
		failed = failure("No resource for " + name + " of step " + step.getName());
	}

	/**
	 * A prerequisite step runs first; a false prerequisite expression terminates the item.
	 */
	void starting() {
		run(() -> {
			if (step.hasPrerequisite())
				runRequisite(step.getPrerequisite());
			else if (step.hasPrerequisiteExpression() && !holds(step.getPrerequisiteExpression()))
				terminate(requisiteFailure(step.getPrerequisiteExpressionException()));
			else
				start();
		});
	}

	/**
	 * Acquires the resources and reads the channels, terminating the item if one cannot be had;
	 * then starts the deadline's timer, registers the aborters and reactions and starts the item.
	 */
	private void start() throws Exception {
		failed = null;
		// Each identify answers before returning, through resourceIdentified and then
		// resourceAcquired or resourceUnavailable. So failed is checked before each one, and the
		// first unavailable resource stops the rest. The agent was already reserved during
		// elaboration.
		for (InterfaceDeclaration decl : step.getDeclarations(DeclarationKind.RESOURCE))
			if (failed == null && !decl.equals(step.getAgentDeclaration()))
				resources.identify(wrappers().wrapAsResourceManagerAgendaItem(item), decl.getName(),
						   decl.getTemplate(), restriction(decl));
		for (ChannelBinding binding : channelBindings(false))
			if (failed == null)
				read(binding);
		if (failed != null) {
			terminate(failed);
			return;
		}
		// This is set only after every resource and channel value has been had. end relies on it
		// to know whether the timer and aborters were registered.
		active = true;
		if (step.hasDeadlineDeclaration())
			runtime.getTimerService().startTimer(wrappers().wrapAsTimerServiceAgendaItem(item),
				((Number)((SimpleInstanceDescriptor)step.getDeadlineDeclaration().getTemplate()
					  .getField("length")).getValue()).longValue());
		for (AggregateInstanceDescriptor aborter : step.getAborters())
			runtime.getAbortService().register(wrappers().wrapAsAbortServiceAgendaItem(item),
							   runtime.getMessageMonitor(), aborter);
		for (Step reaction : step.getReactions())
			registrations.add(runtime.getMessageMonitor().register(
						  wrappers().wrapAsMessageMonitorAgendaItem(item), reaction.getTrigger()));
		item.finishStarting();
		if (!step.isLeaf())
			startSubsteps();
	}

	void completing() {
		run(() -> complete());
	}

	void terminating(Set<Serializable> exceptions) {
		run(() -> {
			end();
			item.finishAsTerminated(exceptions);
		});
	}

	void terminatingAsAborted(Set<Serializable> exceptions) {
		run(() -> {
			end();
			item.finishAsAborted(exceptions);
		});
	}

	/**
	 * An aborter's message arrived: the active item terminates as aborted.
	 */
	void abort() {
		run(() -> {
			// Messages reaching an item that is not started, or already finished, are ignored.
			if (active)
				item.interpreterTerminateAsAborted(failure("Step " + step.getName() + " was aborted"));
		});
	}

	/**
	 * The deadline expired before the item finished: it terminates with the object made from the
	 * deadline declaration's template.
	 */
	void timerExpired() {
		run(() -> {
			if (active)
				terminate(Collections.singleton(runtime.getObjectModel().create(
								 step.getDeadlineDeclaration().getTemplate())));
		});
	}

	/**
	 * A message for the active item's reactions: each reaction step it matches is elaborated, with
	 * the message as its parameter, and posted once elaborated. The monitor delivers the message
	 * once per matching reaction's registration, so its first delivery does this and the others
	 * are skipped.
	 */
	void messageDelivered(Serializable message) {
		run(() -> {
			if (!active)
				return;
			// The monitor hands the same message object once per matching reaction's registration,
			// so the check is by identity. With three matching reactions, skips ends at 2 and the
			// next two deliveries of that object are ignored. With no match it stays at -1, so a
			// repeat delivery runs the matching again.
			if (message == delivered && skips > 0) {
				skips--;
				return;
			}
			delivered = message;
			// This starts at -1 because the first delivery is itself one of the N; after the loop
			// skips is N-1, the number of deliveries still to come.
			skips = -1;
			for (Step reaction : step.getReactions()) {
				if (!runtime.getObjectModel().matches(reaction.getTrigger(), message))
					continue;
				skips++;
				EdgeController edge = new UnitEdgeController(Interpreter.threads, reaction, item);
				// The edge is stored before elaborating, so reports from the new child can find it
				// through edgeOf. handlers and requisite follow the same order.
				reactions.add(edge);
				edge.elaborateTriggeredChild(message);
			}
		});
	}

	/**
	 * The value read or taken for the binding being read fills its parameter; an empty channel
	 * fails the item's start.
	 */
	void channelRead(Serializable value, boolean empty) {
		run(() -> {
			if (empty)
				failed = failure("Channel " + reading.getChannelDeclaration().getName() + " is empty for step "
						 + step.getName());
			else
				set(item.getParameters(), reading.getDeclarationInChild(),
				    reading.getFieldAccessorsForDeclarationInChild(), value);
		});
	}

	void optingOut() {
		run(() -> {
			if (!InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsAgendaItem(item)
			    .isOptional())
				throw new IllegalTransition(step.getName() + " is not optional");
			item.finishOptingOut();
		});
	}

	// What the children report, through a SubstepSMEventRouter.

	void childElaborationSucceeded(InterpreterAgendaItem child) {
		elaborated("childElaborationSucceeded", child);
	}

	void childElaborationFailed(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		run(() -> {
			report("childElaborationFailed", child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			edge.childElaborationFailed(child);
			childFailed(edge, child, exceptions);
			// childFailed may have moved a try step on, resumed a handler or terminated,
			// abandoning this edge. Its other elaborated children are posted only if the edge
			// still owns the child.
			if (edgeOf(child) == edge)
				postElaborated(edge);
		});
	}

	void childElaborationCancelled(InterpreterAgendaItem child) {
		run(() -> {
			report("childElaborationCancelled", child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			edge.childElaborationCancelled(child);
			postElaborated(edge);
			progress(edge);
		});
	}

	void childCancelled(InterpreterAgendaItem child) {
		run(() -> {
			report("childCancelled", child);
			EdgeController edge = edgeOf(child);
			if (edge != null)
				edge.childCancelled(child);
		});
	}

	void childOptedOut(InterpreterAgendaItem child) {
		run(() -> {
			report("childOptedOut", child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			edge.childOptedOut(child);
			progress(edge);
		});
	}

	/**
	 * Nothing to do: a choice picked its winner when the child asked to start.
	 */
	void childStarted(InterpreterAgendaItem child) {
		run(() -> report("childStarted", child));
	}

	void childCompleted(InterpreterAgendaItem child) {
		run(() -> {
			report("childCompleted", child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			// The requisite edge is checked first; its completion starts or finishes the item
			// instead of advancing substeps.
			if (edge == requisite) {
				requisiteDone();
				return;
			}
			// The handler entry is removed before resuming, so edgeDone is no longer held back by
			// it.
			Handling handling = handlers.remove(edge);
			if (handling != null) {
				resume(edge.myStep().getContinuationAction(), handling);
			} else {
				edge.setItemDone(child);
				progress(edge);
			}
		});
	}

	void childTerminated(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		run(() -> {
			report("childTerminated", child);
			EdgeController edge = edgeOf(child);
			if (edge != null)
				childFailed(edge, child, exceptions);
		});
	}

	/**
	 * The first child of a choice to ask wins: the other substeps' children are retracted, so
	 * the winner's edge is left alone in edges.
	 */
	void childWantsPermissionToStart(InterpreterAgendaItem child) {
		EdgeController edge = edgeOf(child);
		// The edges check makes later requests from losing children, already abandoned, do
		// nothing.
		if (step.isChoice() && edges.contains(edge)) {
			List<EdgeController> losers = new ArrayList<EdgeController>(edges);
			losers.remove(edge);
			abandon(losers);
		}
	}

	/**
	 * Children of finished, abandoned or losing substeps may not start.
	 */
	boolean isAllowedToStart(InterpreterAgendaItem child) {
		return edgeOf(child) != null;
	}

	// What reaction children report, through a ReactionSMEventRouter. A reaction runs beside the
	// item's substeps; however it ends, the item goes on as before.

	void reactionElaborationSucceeded(InterpreterAgendaItem child) {
		elaborated("reactionElaborationSucceeded", child);
	}

	void reactionElaborationFailed(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		reactionEnded("reactionElaborationFailed", child);
	}

	void reactionCancelled(InterpreterAgendaItem child) {
		reactionEnded("reactionCancelled", child);
	}

	void reactionOptedOut(InterpreterAgendaItem child) {
		reactionEnded("reactionOptedOut", child);
	}

	void reactionStarted(InterpreterAgendaItem child) {
		run(() -> report("reactionStarted", child));
	}

	void reactionCompleted(InterpreterAgendaItem child) {
		reactionEnded("reactionCompleted", child);
	}

	void reactionTerminated(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		reactionEnded("reactionTerminated", child);
	}

	/**
	 * Nothing to do: isAllowedToStart lets the reactions of the active item start.
	 */
	void reactionWantsPermissionToStart(InterpreterAgendaItem child) {}

	/**
	 * A child of any edge is elaborated: the edge's children are posted once all of them are.
	 */
	private void elaborated(String event, InterpreterAgendaItem child) {
		run(() -> {
			report(event, child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			edge.childElaborationSucceeded(child);
			postElaborated(edge);
		});
	}

	private void reactionEnded(String event, InterpreterAgendaItem child) {
		run(() -> {
			report(event, child);
			// If the child belongs to no reaction edge, edgeOf gives null and nothing is removed.
			reactions.remove(edgeOf(child));
		});
	}

	// Running the substeps.

	/**
	 * Sequential and try steps run one substep at a time, parallel and choice steps all at once.
	 */
	private void startSubsteps() throws Exception {
		if (step.isSequential() || step.isTry()) {
			current = -1;
			if (!next())
				complete();
			return;
		}
		for (Step substep : step.getSubsteps())
			edges.add(edgeFor(substep));
		// Every edge is in place before any elaborates, for the same reason.
		for (EdgeController edge : edges)
			edge.elaborateChildren();
		// Only a resource-bound edge without a matching resource is done at once.
		for (EdgeController edge : edges)
			if (!edge.isDone())
				return;
		complete();
	}

	/**
	 * A substep whose cardinality a resource parameter controls gets one child per matching
	 * resource.
	 */
	private EdgeController edgeFor(Step substep) throws ResolutionException {
		if (substep.hasCardinalityControllingParameter())
			return new ResourceBoundEdgeController(Interpreter.threads, substep, item,
							       substep.getCardinalityControllingParameter().getName());
		if (substep.getMinimumCardinality() == 1 && substep.getMaximumCardinality() == 1)
			return new UnitEdgeController(Interpreter.threads, substep, item);
		return new NonUnitEdgeController(Interpreter.threads, substep, item);
	}

	/**
	 * Sequential and try: abandons the running substep and starts the next; false if none is left.
	 */
	private boolean next() throws ResolutionException {
		abandon(new ArrayList<EdgeController>(edges));
		List<Step> substeps = step.getSubsteps();
		// current starts at -1, so the first call takes substep 0. Reaching the size means every
		// substep has run.
		if (++current == substeps.size())
			return false;
		EdgeController edge = edgeFor(substeps.get(current));
		// The edge is added before elaborating, so a child reporting back finds it through edgeOf.
		edges.add(edge);
		edge.elaborateChildren();
		// An edge done at once, such as a resource-bound edge with no matching resource, is
		// skipped by recursing to the following substep.
		return !edge.isDone() || next();
	}

	private void postElaborated(EdgeController edge) throws AMSException {
		// Children are posted only once every elaborate request of the edge has been answered, all
		// in one transaction.
		if (edge.elaborateRequestsOutstanding())
			return;
		AgendaTransaction transaction = InterpreterAgendaManager.createAgendaTransaction();
		edge.postElaboratedChildren(transaction);
		transaction.commit();
	}

	/**
	 * After a child of the edge finished or opted out: waits for its other children, elaborates
	 * one more instance (while the substep's cardinality predicate holds), or finds the edge done
	 * and, if its isDone does not say so, keeps it as stopped.
	 */
	private void progress(EdgeController edge) throws Exception {
		if (!edge.isDone()) {
			if (edge.unfinishedChildrenExist())
				return;
			// The predicate is evaluated over this item's parameters, not the child's.
			if (edge.canElaborateMoreChildren() && (!edge.myStep().hasCardinalityPredicate()
								|| holds(edge.myStep().getCardinalityPredicate()))) {
				edge.elaborateNextChild();
				return;
			}
			// With the predicate false, the edge elaborates no more children even if its
			// cardinality would allow more.
			stopped.add(edge);
		}
		edgeDone();
	}

	/**
	 * Nothing moves on while a handler runs. Then a sequential step starts its next substep, a
	 * parallel step waits for all of them, and a choice or try step is done.
	 */
	private void edgeDone() throws Exception {
		// Completion reported by an edge waits while any handler runs. The handler's continuation
		// action decides what follows.
		if (!handlers.isEmpty())
			return;
		if (step.isSequential()) {
			if (!next())
				complete();
		} else if (step.isParallel()) {
			for (EdgeController edge : edges)
				if (!edge.isDone() && !stopped.contains(edge))
					return;
			complete();
		} else {
			complete();
		}
	}

	/**
	 * A failed handler fails the step. Otherwise the first exception with a handler is handled; a
	 * handler without a step resumes at once. With no handler a try step runs its next substep and
	 * any other step terminates.
	 */
	private void childFailed(EdgeController edge, InterpreterAgendaItem child,
				 Set<Serializable> exceptions) throws Exception {
		// A failure inside a handler or a requisite is not handled again; it fails the step.
		if (handlers.containsKey(edge) || edge == requisite) {
			terminate(exceptions);
			return;
		}
		for (Serializable exception : exceptions) {
			Step handler = step.getHandlerFor(exception, runtime.getObjectModel());
			// A null step that is not a handler means no handler for this exception. A null step
			// that is a handler has only a continuation action.
			if (handler.isNull() && !handler.isHandler())
				continue;
			Handling handling = new Handling(edge, child, exceptions);
			if (handler.isNull()) {
				resume(handler.getContinuationAction(), handling);
			} else {
				EdgeController handlerEdge = new UnitEdgeController(Interpreter.threads, handler, item);
				handlers.put(handlerEdge, handling);
				handlerEdge.elaborateTriggeredChild(exception);
			}
			return;
		}
		// A try step with no handler for the failure moves to its next substep. It terminates only
		// when none is left.
		if (step.isTry() && next())
			return;
		terminate(exceptions);
	}

	private void resume(ContinuationAction action, Handling handling) throws Exception {
		switch (action) {
		case CONTINUE:
			// CONTINUE treats the failed child as done, so its edge advances as if the child had
			// completed.
			handling.edge.setItemDone(handling.child);
			progress(handling.edge);
			break;
		case COMPLETE:
			complete();
			break;
		case RESTART:
			// RESTART reruns the substeps from the first. startSubsteps resets current for
			// sequential and try.
			abandon(new ArrayList<EdgeController>(edges));
			startSubsteps();
			break;
		case RETHROW:
			terminate(handling.exceptions);
			break;
		}
	}

	/**
	 * Drops the edges, and the handlers running for them, then retracts and cancels their posted
	 * children; their started children run on unheeded.
	 */
	private void abandon(Collection<EdgeController> gone) {
		edges.removeAll(gone);
		for (Iterator<Map.Entry<EdgeController,Handling>> i = handlers.entrySet().iterator(); i.hasNext();) {
			Map.Entry<EdgeController,Handling> entry = i.next();
			if (gone.contains(entry.getValue().edge)) {
				// Handler edges working on a dropped edge's failure go too, so they are added to
				// gone while it is iterated below. Callers must therefore pass a mutable
				// collection of their own, never edges itself.
				gone.add(entry.getKey());
				i.remove();
			}
		}
		for (EdgeController edge : gone) {
			edge.retractPostedChildren();
			edge.cancelRetractedChildren();
		}
	}

	private EdgeController edgeOf(InterpreterAgendaItem child) {
		for (EdgeController edge : edges)
			if (edge.owns(child))
				return edge;
		for (EdgeController edge : handlers.keySet())
			if (edge.owns(child))
				return edge;
		for (EdgeController edge : reactions)
			if (edge.owns(child))
				return edge;
		return requisite != null && requisite.owns(child) ? requisite : null;
	}

	/**
	 * A postrequisite step runs first; a false postrequisite expression terminates the item.
	 */
	private void complete() throws Exception {
		// Substep children still posted are retracted before the postrequisite runs.
		abandon(new ArrayList<EdgeController>(edges));
		if (step.hasPostrequisite())
			runRequisite(step.getPostrequisite());
		else if (step.hasPostrequisiteExpression() && !holds(step.getPostrequisiteExpression()))
			terminate(requisiteFailure(step.getPostrequisiteExpressionException()));
		else
			finishCompleting();
	}

	private void finishCompleting() throws Exception {
		bindOut();
		for (ChannelBinding binding : channelBindings(true))
			channel(binding.getChannelDeclaration()).add(get(item.getParameters(), binding.getDeclarationInChild(),
									 binding.getFieldAccessorsForDeclarationInChild()));
		end();
		item.finishAsCompleted();
	}

	/**
	 * Whichever way the item finishes: drops its substep, requisite and reaction steps, releases
	 * its resources, clears its deadline and unregisters its aborters and reactions.
	 */
	private void end() throws Exception {
		List<EdgeController> gone = new ArrayList<EdgeController>(edges);
		gone.addAll(reactions);
		if (requisite != null)
			gone.add(requisite);
		// The requisite is cleared before abandoning, so a late report from its child finds no
		// edge.
		requisite = null;
		reactions.clear();
		abandon(gone);
		for (Map.Entry<String,AcquiredResource> entry : acquired.entrySet())
			resources.release(wrappers().wrapAsResourceManagerAgendaItem(item), entry.getKey(), entry.getValue());
		acquired.clear();
		// The timer and aborters exist only if start got this far, so they are cleared only for an
		// item that became active.
		if (active && step.hasDeadlineDeclaration())
			runtime.getTimerService().clearTimer(wrappers().wrapAsTimerServiceAgendaItem(item));
		if (active && !step.getAborters().isEmpty())
			runtime.getAbortService().unregister(wrappers().wrapAsAbortServiceAgendaItem(item));
		// Cleared before the registrations go, so any message, deadline or abort arriving after
		// this is ignored.
		active = false;
		for (MessageRegistration registration : registrations)
			runtime.getMessageMonitor().unregister(registration);
		registrations.clear();
	}

	// Requisites, expressions and channels.

	private void runRequisite(Step requisiteStep) {
		requisite = new UnitEdgeController(Interpreter.threads, requisiteStep, item);
		requisite.elaborateChildren();
	}

	/**
	 * A prerequisite completed (the item is not active yet) or a postrequisite did (it is).
	 */
	private void requisiteDone() throws Exception {
		requisite = null;
		// active tells the two requisites apart. It is false before start sets it and true until
		// end clears it.
		if (active)
			finishCompleting();
		else
			start();
	}

	/**
	 * The object made from the exception template of a false requisite expression.
	 */
	private Set<Serializable> requisiteFailure(AggregateInstanceDescriptor template) {
		if (template == null)
			return failure("A requisite of step " + step.getName() + " is false");
		return Collections.singleton(runtime.getObjectModel().create(template));
	}

	/**
	 * Whether the JEXL expression, over the item's parameters by name, is true.
	 */
	private boolean holds(String expression) throws AMSException {
		// Any result other than Boolean TRUE, null included, counts as false. The parameters are
		// copied into a fresh map, so assignments in the expression do not reach the item.
		return Boolean.TRUE.equals(jexl.createExpression(expression)
					   .evaluate(new MapContext(new HashMap<String,Object>(item.getParameters()))));
	}

	/**
	 * The step's channel bindings that write, or those that read or take.
	 */
	private List<ChannelBinding> channelBindings(boolean writes) throws ResolutionException {
		List<ChannelBinding> found = new ArrayList<ChannelBinding>();
		for (InterfaceDeclaration decl : step.getParameters())
			for (Binding binding : step.getBindingsFor(decl.getName()))
				if (binding instanceof ChannelBinding
				    && (((ChannelBinding)binding).getMode() == ChannelBinding.Mode.WRITE) == writes)
					found.add((ChannelBinding)binding);
		return found;
	}

	/**
	 * Reads a copy of the channel's first value or takes the value; the item's readCompleted or
	 * takeCompleted answers with it before this returns.
	 */
	private void read(ChannelBinding binding) throws AMSException {
		List<Serializable> values = channel(binding.getChannelDeclaration());
		boolean empty = values.isEmpty();
		String name = binding.getDeclarationInChild().getName();
		ChannelServiceAgendaItem channels = wrappers().wrapAsChannelServiceAgendaItem(item);
		// This is set before answering, because channelRead, called back before this method
		// returns, reads from it.
		reading = binding;
		if (binding.getMode() == ChannelBinding.Mode.TAKE)
			channels.takeCompleted(name, empty ? null : values.remove(0), empty);
		else
			channels.readCompleted(name, empty ? null : runtime.getObjectModel().copy(values.get(0)), empty);
	}

	/**
	 * The values on the channel, kept by the nearest enclosing item whose step declares it.
	 */
	@SuppressWarnings("unchecked")
	private List<Serializable> channel(InterfaceDeclaration decl) throws AMSException {
		// The search starts at the parent, so a channel the item's own step declares is not looked
		// up on this item.
		InterpreterAgendaItem holder = parent;
		while (!decl.equals(holder.getStep().getInterfaceDeclaration(decl.getName())))
			holder = holder.getParentInterpreterAgendaItem();
		try {
			return (List<Serializable>)holder.getAnnotation(CHANNEL + decl.getName());
		} catch (UnknownAnnotation e) {
			List<Serializable> values = new ArrayList<Serializable>();
			holder.createAnnotation(CHANNEL + decl.getName(), (Serializable)values);
			return values;
		}
	}

	/**
	 * The item reports terminating, and its interpreter's terminating then finishes it.
	 */
	private void terminate(Set<Serializable> exceptions) throws Exception {
		item.interpreterTerminate(exceptions);
	}

	// Agendas, parameters and bindings.

	static void post(AgendaTransaction transaction, InterpreterAgendaItem item)
		throws AMSException, IllegalTransition, UnknownAnnotation {
		transaction.post(InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsInterpreterAgenda(
				 AgendaManager.getAgendaFactory().getAgenda((String)item.getAnnotation(AGENDA), null)),
				 item);
	}

	/**
	 * The item's own restriction for the declaration if it has one, else the one its parent's
	 * parameters give.
	 */
	private ResourceConstraint restriction(InterfaceDeclaration decl) throws AMSException {
		try {
			return (ResourceConstraint)item.getAnnotation(RESTRICTION + decl.getName());
		} catch (UnknownAnnotation e) {
			if (parent == null)
				return null;
			return Interpreter.getRestriction(step, parent.getParameters(), decl);
		}
	}

	/**
	 * Each parameter not yet given (as a handler's exception is) starts as its template's object;
	 * then constant bindings and copies of the copied-in values are written into it.
	 */
	private void bindIn() throws Exception {
		Map<String,Serializable> params = item.getParameters();
		for (InterfaceDeclaration decl : step.getParameters()) {
			// Parameters already given are kept: a handler's exception, a reaction's message, a
			// resource placed by resourceIdentified.
			if (!params.containsKey(decl.getName()))
				params.put(decl.getName(), decl.getTemplate() == null ? null
					   : runtime.getObjectModel().create(decl.getTemplate()));
			for (Binding binding : step.getBindingsFor(decl.getName())) {
				if (binding instanceof ConstantBinding) {
					set(params, binding.getDeclarationInChild(),
					    binding.getFieldAccessorsForDeclarationInChild(),
					    runtime.getObjectModel().create(((ConstantBinding)binding).getTemplate()));
				} else if (binding instanceof ScopeBinding) {
					ScopeBinding scope = (ScopeBinding)binding;
					if (scope.getMode() == ScopeBinding.Mode.COPY_IN
					    || scope.getMode() == ScopeBinding.Mode.COPY_IN_AND_OUT)
						set(params, scope.getDeclarationInChild(),
						    scope.getFieldAccessorsForDeclarationInChild(),
						    runtime.getObjectModel().copy(get(parent.getParameters(), scope.getDeclarationInParent(),
										     scope.getFieldAccessorsForDeclarationInParent())));
				}
			}
		}
	}

	private void bindOut() throws Exception {
		for (InterfaceDeclaration decl : step.getParameters()) {
			for (Binding binding : step.getBindingsFor(decl.getName())) {
				if (!(binding instanceof ScopeBinding))
					continue;
				ScopeBinding scope = (ScopeBinding)binding;
				if (scope.getMode() == ScopeBinding.Mode.COPY_OUT
				    || scope.getMode() == ScopeBinding.Mode.COPY_IN_AND_OUT)
					set(parent.getParameters(), scope.getDeclarationInParent(),
					    scope.getFieldAccessorsForDeclarationInParent(),
					    get(item.getParameters(), scope.getDeclarationInChild(),
						scope.getFieldAccessorsForDeclarationInChild()));
			}
		}
	}

	/**
	 * The value of the parameter, or of the field the accessors lead to from it.
	 */
	static Serializable get(Map<String,Serializable> params, InterfaceDeclaration decl,
				String[] fields) throws ReflectiveOperationException {
		Object value = params.get(decl.getName());
		// A null accessor array yields the parameter itself.
		if (fields != null)
			for (String name : fields)
				value = field(value, name).get(value);
		return (Serializable)value;
	}

	private static void set(Map<String,Serializable> params, InterfaceDeclaration decl,
				String[] fields, Serializable value) throws ReflectiveOperationException {
		// Without accessors the whole parameter is replaced. With accessors {"a","b"}, field b of
		// parameter.a is set instead.
		if (fields == null || fields.length == 0) {
			params.put(decl.getName(), value);
			return;
		}
		Object target = params.get(decl.getName());
		// All accessors but the last are followed; the last is the field written.
		for (int i = 0; i < fields.length - 1; i++)
			target = field(target, fields[i]).get(target);
		field(target, fields[fields.length - 1]).set(target, value);
	}

	/**
	 * The named field of the object's class or a superclass, made accessible.
	 */
	private static Field field(Object object, String name) throws NoSuchFieldException {
		// The search walks up the superclasses, because getDeclaredField finds only the fields a
		// class itself declares, private ones included.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static AgendaManagerWrapperFactory wrappers() {
		return InterpreterAgendaManager.getAgendaManagerWrapperFactory();
	}

	private static Set<Serializable> failure(String message) {
		return Collections.<Serializable>singleton(new Exception(message));
	}

	private void report(String event, InterpreterAgendaItem child) throws AMSException {
		Reporter.report("child", Reporter.ENTRY,
				step.getName() + ": " + event + "(" + child.getStep().getName() + ")");
	}

	/**
	 * A handler step running for a child's failure.
	 */
	private static class Handling {
		final EdgeController edge;
		final InterpreterAgendaItem child;
		final Set<Serializable> exceptions;

		Handling(EdgeController edge, InterpreterAgendaItem child, Set<Serializable> exceptions) {
			this.edge = edge;
			this.child = child;
			this.exceptions = exceptions;
		}
	}

	private interface Body {
		void run() throws Exception;
	}

	private static void run(Body body) {
		try {
			body.run();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
