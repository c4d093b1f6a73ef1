package laser.juliette.interpreter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaTransaction;
import laser.juliette.ams.IllegalOperation;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.ams.UnknownAnnotation;
import laser.lj.Step;

/**
 * Controls the edge from a parent item to the children made for one substep (or requisite,
 * handler or reaction) step: it instantiates, elaborates, posts, retracts and cancels them and
 * tracks which have finished.
 */
abstract class EdgeController {
	protected Step myStep;
	protected InterpreterAgendaItem myParent;
	/**
	 * The group of the threads that elaborate the children. An edge is not a thread group itself:
	 * a group keeps every subgroup ever made, and with it every edge and item of every run.
	 */
	private ThreadGroup group;

	/**
	 * Every child elaborated for this edge, and those that count as finished.
	 */
	private Set<InterpreterAgendaItem> myItems = new HashSet<InterpreterAgendaItem>();
	private Set<InterpreterAgendaItem> finishedItems = new HashSet<InterpreterAgendaItem>();

	EdgeController(ThreadGroup group) {
		this.group = group;
	}

	Step myStep() {
		return myStep;
	}

	/**
	 * Whether the child was elaborated for this edge.
	 */
	boolean owns(InterpreterAgendaItem child) {
		return myItems.contains(child);
	}

	/**
	 * The child is not yet tracked. owns() becomes true only once elaborateChildInNewThread is
	 * called.
	 */
	InterpreterAgendaItem instantiateChild(Step step) {
		try {
			return InterpreterAgendaManager.getAgendaItemFactory().instantiate(myParent, step);
		} catch (AMSException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Makes the thread, in the edge's group, that elaborates the child; Interpreter.join runs it.
	 */
	void elaborateChildInNewThread(final InterpreterAgendaItem child) {
		// Recorded before the thread is queued, so owns() is already true when the child reports
		// back.
		myItems.add(child);
		// The thread is only queued, not started. Interpreter.join starts it in FIFO order.
		Interpreter.schedule(new Thread(group, new Runnable() {
			public void run() {
				try {
					// A failure is rethrown unchecked, becomes uncaught in this thread, and join
					// rethrows it.
					child.elaborateAsChild();
				} catch (AMSException e) {
					throw new IllegalStateException(e);
				} catch (IllegalOperation e) {
					throw new IllegalStateException(e);
				}
			}
		}, "elaborate " + myStep.getName()));
	}

	void postChild(AgendaTransaction transaction, InterpreterAgendaItem child) {
		try {
			// Posting goes through InterpreterContext, whose checked exceptions all become
			// IllegalStateException here.
			InterpreterContext.post(transaction, child);
		} catch (AMSException e) {
			throw new IllegalStateException(e);
		} catch (IllegalTransition e) {
			throw new IllegalStateException(e);
		} catch (UnknownAnnotation e) {
			throw new IllegalStateException(e);
		}
	}

	void retractChild(InterpreterAgendaItem child) {
		try {
			child.retract();
		} catch (AMSException e) {
			throw new IllegalStateException(e);
		}
	}

	void cancelChild(InterpreterAgendaItem child) {
		try {
			child.cancel();
		} catch (AMSException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A set, so marking the same child twice still counts it once in numFinishedItems.
	 */
	void setItemDone(InterpreterAgendaItem child) {
		finishedItems.add(child);
	}

	int numFinishedItems() {
		return finishedItems.size();
	}

	boolean itemIsFinished(InterpreterAgendaItem child) {
		return finishedItems.contains(child);
	}

	boolean itemIsTerminated(InterpreterAgendaItem child) {
		// States are compared as exact strings from the agent's view of the item.
		return state(child).equals("terminated");
	}

	boolean itemIsRetracted(InterpreterAgendaItem child) {
		return state(child).equals("retracted");
	}

	boolean itemIsPosted(InterpreterAgendaItem child) {
		return state(child).equals("posted");
	}

	private static String state(InterpreterAgendaItem child) {
		try {
			// Read through the agent's view, because the interpreter's view exposes no state.
			return InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsAgendaItem(child)
				.getState();
		} catch (AMSException e) {
			throw new IllegalStateException(e);
		}
	}

	// What the parent's InterpreterContext asks of every edge.

	abstract void elaborateChildren();

	abstract void elaborateNextChild();

	/**
	 * Elaborates the one child of a handler or reaction edge, with the exception or message as its
	 * parameter.
	 */
	abstract void elaborateTriggeredChild(Serializable trigger);

	abstract void childElaborationSucceeded(InterpreterAgendaItem child);

	abstract void childElaborationFailed(InterpreterAgendaItem child);

	abstract void childElaborationCancelled(InterpreterAgendaItem child);

	abstract boolean elaborateRequestsOutstanding();

	abstract void postElaboratedChildren(AgendaTransaction transaction);

	abstract void childOptedOut(InterpreterAgendaItem child);

	abstract void childCancelled(InterpreterAgendaItem child);

	abstract boolean isDone();

	abstract boolean canElaborateMoreChildren();

	abstract boolean unfinishedChildrenExist();

	abstract void retractPostedChildren();

	abstract void cancelRetractedChildren();
}
