package laser.juliette.interpreter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaManager;
import laser.juliette.ams.AgendaTransaction;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.IdentifiedResource;
import laser.juliette.runtime.ResourceConstraint;
import laser.juliette.runtime.ResourceOperationGroup;
import laser.juliette.runtime.RuntimeFactory;
import laser.lj.Binding;
import laser.lj.ConstantBinding;
import laser.lj.ContinuationAction;
import laser.lj.InterfaceDeclaration;
import laser.lj.ScopeBinding;
import laser.lj.Step;

/**
 * The state machine of one agenda item. It elaborates the item (parameters, bindings, agent and
 * agenda); once a non-leaf item has started it runs the substeps by the step's kind through one
 * edge controller per substep, handles what the children report (handlers and their continuation
 * actions included) and finishes the item by itself. The agenda item manager's checked exceptions
 * surface as IllegalStateException.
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

	private InterpreterAgendaItem item;
	private Step step;
	private InterpreterAgendaItem parent;
	private RuntimeFactory runtime;

	private ResourceOperationGroup resources;
	private Set<Serializable> elaborationFailure;

	private List<Step> substeps;
	/**
	 * The running edges: all substeps for parallel and choice (the chosen one once a child has
	 * started), the current one for sequential and try.
	 */
	private List<EdgeController> edges = new ArrayList<EdgeController>();
	private int current;
	private EdgeController winner;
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
		} catch (AMSException e) {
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
			elaborationFailure = null;
			bindIn();
			if (step.hasAgentDeclaration()) {
				InterfaceDeclaration agent = step.getAgentDeclaration();
				resources = runtime.getResourceManager().createNewGroup();
				resources.identify(InterpreterAgendaManager.getAgendaManagerWrapperFactory()
						   .wrapAsResourceManagerAgendaItem(item),
						   agent.getName(), agent.getTemplate(), restriction(agent));
			} else if (parent != null) {
				item.createAnnotation(AGENDA, parent.getAnnotation(AGENDA));
			} else {
				elaborationFailure = failure("No agent declared for root step " + step.getName());
			}
			if (elaborationFailure != null) {
				item.elaborationFailed(elaborationFailure);
			} else {
				item.elaborationSucceeded();
				if (parent == null) {
					AgendaTransaction transaction = InterpreterAgendaManager.createAgendaTransaction();
					post(transaction, item);
					transaction.commit();
				}
			}
		});
	}

	/**
	 * Only the agent is identified so far; its instance is then reserved.
	 */
	void resourceIdentified(String name, IdentifiedResource res) {
		run(() -> resources.reserveAgent(InterpreterAgendaManager.getAgendaManagerWrapperFactory()
						 .wrapAsResourceManagerAgendaItem(item), name, res));
	}

	void agentReserved(String name, AgentResourceReservation agent) {
		run(() -> item.createAnnotation(AGENDA, agent.getName()));
	}

	void resourceUnavailable(String name) {
		elaborationFailure = failure("No resource for " + name + " of step " + step.getName());
	}

	void starting() {
		run(() -> {
			// Prerequisites, resources, channel reads, deadlines, aborters and reactions go here.
			item.finishStarting();
			if (!step.isLeaf())
				startSubsteps();
		});
	}

	void completing() {
		run(() -> complete());
	}

	void terminating(Set<Serializable> exceptions) {
		run(() -> {
			// Resources, deadlines, aborters and reactions will end here too.
			abandon(new ArrayList<EdgeController>(edges));
			item.finishAsTerminated(exceptions);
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
		run(() -> {
			report("childElaborationSucceeded", child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			edge.childElaborationSucceeded(child);
			postElaborated(edge);
		});
	}

	void childElaborationFailed(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		run(() -> {
			report("childElaborationFailed", child);
			EdgeController edge = edgeOf(child);
			if (edge == null) return;
			edge.childElaborationFailed(child);
			childFailed(edge, child, exceptions);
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
	 * The first child of a choice to ask wins: the other substeps' children are retracted.
	 */
	void childWantsPermissionToStart(InterpreterAgendaItem child) {
		EdgeController edge = edgeOf(child);
		if (step.isChoice() && winner == null && edges.contains(edge)) {
			winner = edge;
			List<EdgeController> losers = new ArrayList<EdgeController>(edges);
			losers.remove(winner);
			abandon(losers);
		}
	}

	/**
	 * Children of finished, abandoned or losing substeps may not start.
	 */
	boolean isAllowedToStart(InterpreterAgendaItem child) {
		return edgeOf(child) != null;
	}

	// What reaction children report, through a ReactionSMEventRouter: not supported yet.

	void reactionElaborationSucceeded(InterpreterAgendaItem child) {
		throw Interpreter.notYet("reactions");
	}

	void reactionElaborationFailed(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		throw Interpreter.notYet("reactions");
	}

	void reactionCancelled(InterpreterAgendaItem child) {
		throw Interpreter.notYet("reactions");
	}

	void reactionOptedOut(InterpreterAgendaItem child) {
		throw Interpreter.notYet("reactions");
	}

	void reactionStarted(InterpreterAgendaItem child) {
		throw Interpreter.notYet("reactions");
	}

	void reactionCompleted(InterpreterAgendaItem child) {
		throw Interpreter.notYet("reactions");
	}

	void reactionTerminated(InterpreterAgendaItem child, Set<Serializable> exceptions) {
		throw Interpreter.notYet("reactions");
	}

	void reactionWantsPermissionToStart(InterpreterAgendaItem child) {
		throw Interpreter.notYet("reactions");
	}

	// Running the substeps.

	/**
	 * Sequential and try steps run one substep at a time, parallel and choice steps all at once.
	 */
	private void startSubsteps() throws Exception {
		substeps = step.getSubsteps();
		winner = null;
		if (step.isSequential() || step.isTry()) {
			current = -1;
			if (!next())
				complete();
			return;
		}
		for (Step substep : substeps)
			edges.add(edgeFor(substep));
		for (EdgeController edge : edges)
			edge.elaborateChildren();
		if (edges.isEmpty())
			complete();
	}

	/**
	 * Cardinality predicates and resource-controlled cardinality (ResourceBoundEdgeController) are
	 * not supported yet.
	 */
	private EdgeController edgeFor(Step substep) {
		if (substep.getMinimumCardinality() == 1 && substep.getMaximumCardinality() == 1)
			return new UnitEdgeController(Interpreter.threads, substep, item);
		return new NonUnitEdgeController(Interpreter.threads, substep, item);
	}

	/**
	 * Sequential and try: abandons the running substep and starts the next; false if none is left.
	 */
	private boolean next() {
		abandon(new ArrayList<EdgeController>(edges));
		if (++current == substeps.size())
			return false;
		EdgeController edge = edgeFor(substeps.get(current));
		edges.add(edge);
		edge.elaborateChildren();
		return true;
	}

	private void postElaborated(EdgeController edge) throws AMSException {
		if (edge.elaborateRequestsOutstanding())
			return;
		AgendaTransaction transaction = InterpreterAgendaManager.createAgendaTransaction();
		edge.postElaboratedChildren(transaction);
		transaction.commit();
	}

	/**
	 * After a child of the edge finished or opted out: waits for its other children, elaborates
	 * one more instance, or finds the edge done.
	 */
	private void progress(EdgeController edge) throws Exception {
		if (!edge.isDone()) {
			if (edge.unfinishedChildrenExist())
				return;
			if (edge.canElaborateMoreChildren()) {
				edge.elaborateNextChild();
				return;
			}
		}
		edgeDone();
	}

	/**
	 * Nothing moves on while a handler runs. Then a sequential step starts its next substep, a
	 * parallel step waits for all of them, and a choice or try step is done.
	 */
	private void edgeDone() throws Exception {
		if (!handlers.isEmpty())
			return;
		if (step.isSequential()) {
			if (!next())
				complete();
		} else if (step.isParallel()) {
			for (EdgeController edge : edges)
				if (!edge.isDone())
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
		if (handlers.containsKey(edge)) {
			terminate(exceptions);
			return;
		}
		for (Serializable exception : exceptions) {
			Step handler = step.getHandlerFor(exception, runtime.getObjectModel());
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
		if (step.isTry() && next())
			return;
		terminate(exceptions);
	}

	private void resume(ContinuationAction action, Handling handling) throws Exception {
		switch (action) {
		case CONTINUE:
			handling.edge.setItemDone(handling.child);
			progress(handling.edge);
			break;
		case COMPLETE:
			complete();
			break;
		case RESTART:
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
		return null;
	}

	/**
	 * Postrequisites, channel writes, resource release, deadlines, aborters and reactions will end
	 * here.
	 */
	private void complete() throws Exception {
		abandon(new ArrayList<EdgeController>(edges));
		bindOut();
		item.finishAsCompleted();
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
	 * then constant bindings and copied-in values are written into it.
	 */
	private void bindIn() throws Exception {
		Map<String,Serializable> params = item.getParameters();
		for (InterfaceDeclaration decl : step.getParameters()) {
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
						    get(parent.getParameters(), scope.getDeclarationInParent(),
							scope.getFieldAccessorsForDeclarationInParent()));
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
		if (fields != null)
			for (String name : fields)
				value = field(value, name).get(value);
		return (Serializable)value;
	}

	private static void set(Map<String,Serializable> params, InterfaceDeclaration decl,
				String[] fields, Serializable value) throws ReflectiveOperationException {
		if (fields == null || fields.length == 0) {
			params.put(decl.getName(), value);
			return;
		}
		Object target = params.get(decl.getName());
		for (int i = 0; i < fields.length - 1; i++)
			target = field(target, fields[i]).get(target);
		field(target, fields[fields.length - 1]).set(target, value);
	}

	/**
	 * The named field of the object's class or a superclass, made accessible.
	 */
	private static Field field(Object object, String name) throws NoSuchFieldException {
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
