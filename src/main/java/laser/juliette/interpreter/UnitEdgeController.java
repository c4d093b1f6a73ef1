package laser.juliette.interpreter;

import java.io.Serializable;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaTransaction;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.lj.ResolutionException;
import laser.lj.Step;

/**
 * Controls a step edge of cardinality exactly one: a single child, or the single child of a
 * handler or reaction, which gets the exception it handles or the message it reacts to as its
 * parameter.
 */
class UnitEdgeController extends EdgeController {
	/**
	 * The only child; it stays null until elaborateChildren or elaborateTriggeredChild has run,
	 * which is why isDone and the other queries check for null first.
	 */
	private InterpreterAgendaItem child;
	private boolean elaborating = false;

	UnitEdgeController(ThreadGroup group, Step step, InterpreterAgendaItem parent) {
		super(group);
		myStep = step;
		myParent = parent;
	}

	void elaborateChildren() {
		child = instantiateChild(myStep());
		// Set before the thread starts, so a quick success or failure callback on the new thread
		// that clears it cannot be overwritten afterwards.
		elaborating = true;
		elaborateChildInNewThread(child);
	}

	void elaborateTriggeredChild(Serializable trigger) {
		child = instantiateChild(myStep());
		try {
			// The exception parameter is checked first; a step with neither parameter gets a child
			// without one, and the trigger is dropped.
			if (myStep().hasExceptionParameter())
				child.createParameter(myStep().getExceptionParameter().getName(), trigger);
			else if (myStep().hasMessageParameter())
				child.createParameter(myStep().getMessageParameter().getName(), trigger);
		} catch (AMSException e) {
			// The method declares no checked exceptions, so AMS and resolution failures surface
			// unchecked.
			throw new IllegalStateException(e);
		} catch (ResolutionException e) {
			throw new IllegalStateException(e);
		}
		elaborating = true;
		elaborateChildInNewThread(child);
	}

	/**
	 * Never called: canElaborateMoreChildren is always false.
	 */
	void elaborateNextChild() {
		throw new IllegalStateException("a unit edge has one child only");
	}

	void childElaborationSucceeded(InterpreterAgendaItem child) {
		elaborating = false;
	}

	/**
	 * A child whose elaboration failed or was cancelled counts as finished, as on non-unit edges.
	 */
	void childElaborationFailed(InterpreterAgendaItem child) {
		elaborating = false;
		setItemDone(child);
	}

	void childElaborationCancelled(InterpreterAgendaItem child) {
		elaborating = false;
		setItemDone(child);
	}

	boolean elaborateRequestsOutstanding() {
		return elaborating;
	}

	void postElaboratedChildren(AgendaTransaction transaction) {
		// Only a child that has not terminated is posted.
		if (!itemIsTerminated(child))
			postChild(transaction, child);
	}

	/**
	 * The child is never optional, so opting out is illegal.
	 */
	void childOptedOut(InterpreterAgendaItem child) {
		throw new IllegalStateException("illegal opting out");
	}

	void childCancelled(InterpreterAgendaItem child) {}

	boolean isDone() {
		// Before elaboration there is no child, so the edge does not count as done.
		return child != null && itemIsFinished(child);
	}

	boolean canElaborateMoreChildren() {
		return false;
	}

	boolean unfinishedChildrenExist() {
		return child != null && !itemIsFinished(child);
	}

	void retractPostedChildren() {
		// The null check lets retracting and cancelling run before any child exists.
		if (child != null && itemIsPosted(child))
			retractChild(child);
	}

	void cancelRetractedChildren() {
		if (child != null && itemIsRetracted(child))
			cancelChild(child);
	}
}
