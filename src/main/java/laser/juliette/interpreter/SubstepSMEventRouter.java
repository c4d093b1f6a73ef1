/*
 * Passes child events for ordinary substeps to the InterpreterContext given at construction,
 * calling the handler with the same name and arguments for each of the nine callbacks. Unlike
 * ReactionSMEventRouter, it also forwards cancelled elaborations instead of rejecting them. It
 * adds no filtering or state of its own, so events reach the context in the order the caller
 * delivers them.
 */
package laser.juliette.interpreter;

import java.io.Serializable;
import java.util.Set;

import laser.juliette.ams.InterpreterAgendaItem;

/**
 * Intended as simplification of interpreter state machine code.
 *
 * Provides routines feeding events directly to appropriate state
 * machine methods. No additional functionality is provided, not even
 * fairly simple event demultiplexing.
 */
public class SubstepSMEventRouter implements SMEventRouter, Serializable {
    /**
     * Set once in the constructor; every callback delegates to it.
     */
    private InterpreterContext sm;

    public SubstepSMEventRouter(InterpreterContext stateMachine) {
        sm = stateMachine;
    }

    public void childElaborationSucceeded(InterpreterAgendaItem child) {
	sm.childElaborationSucceeded(child);
    }

    public void childElaborationFailed(InterpreterAgendaItem child,
				       Set<Serializable> exceptions) {
	sm.childElaborationFailed(child, exceptions);
    }

    /**
     * Forwarded like the other events, whereas the reaction router throws here.
     */
    public void childElaborationCancelled(InterpreterAgendaItem child) {
	sm.childElaborationCancelled(child);
    }

    public void childCancelled(InterpreterAgendaItem child) {
	sm.childCancelled(child);
    }

    public void childOptedOut(InterpreterAgendaItem child) {
	sm.childOptedOut(child);
    }

    public void childStarted(InterpreterAgendaItem child) {
	sm.childStarted(child);
    }

    public void childCompleted(InterpreterAgendaItem child) {
	sm.childCompleted(child);
    }

    public void childTerminated(InterpreterAgendaItem child,
				Set<Serializable> exceptions) {
	sm.childTerminated(child, exceptions);
    }

    public void childWantsPermissionToStart(InterpreterAgendaItem child) {
	sm.childWantsPermissionToStart(child);
    }
}
