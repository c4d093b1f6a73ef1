package laser.juliette.trace;

import java.util.List;

/**
 * An event recording that a step's agenda item reached a state. It may carry the item's
 * parameters and results (for termination, the names of its exceptions), the context the step
 * ran in, and a free comment; each of these may be null.
 */
@SuppressWarnings("serial")
public class StateChangeEvent extends Event {

    /**
     * The states of an agenda item's life cycle.
     */
    public enum State { posted, starting, started, optedout, completing, completed, terminating, terminated }

    /**
     * The lists are kept as passed, not copied, so later changes to them show in the event.
     */
    public StateChangeEvent(String agentName, String eventName, State state, long timestamp, Event ancestor,
            List<String> parameters, List<String> results, Context context, String comment) {
        super(agentName, eventName, timestamp, ancestor);
        this.state = state;
        this.parameters = parameters;
        this.results = results;
        this.context = context;
        this.comment = comment;
    }

    /**
     * The constant's name is written as the state attribute, so renaming one changes the XML
     * output.
     */
    public State getState() {
        return state;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public List<String> getResults() {
        return results;
    }

    public Context getContext() {
        return context;
    }

    public String getComment() {
        return comment;
    }

    private final State state;
    private final List<String> parameters;
    private final List<String> results;
    private final Context context;
    private final String comment;
}
