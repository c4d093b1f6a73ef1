package laser.juliette.trace;

import java.io.Serializable;

/**
 * Something that happened during a process run: which agent, what it was called, when, and the
 * event it follows from (null if none).
 */
@SuppressWarnings("serial")
public class Event implements Serializable {

    /**
     * XMLIO keys events by identity, as equals is not overridden; an ancestor must be the very
     * same object to share its id.
     */
    public Event(String agentName, String eventName, long timestamp, Event ancestor) {
        this.agentName = agentName;
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.ancestor = ancestor;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getEventName() {
        return eventName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Event getAncestor() {
        return ancestor;
    }

    private final String agentName;
    private final String eventName;
    private final long timestamp;
    private final Event ancestor;
}
