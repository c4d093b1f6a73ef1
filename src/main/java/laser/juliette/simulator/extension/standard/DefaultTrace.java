/*
 * Builds an event trace from agenda item state changes. Each of the eight callbacks creates a
 * StateChangeEvent stamped with the shared simulated clock's current time. It links that event to
 * the item's previous event, or to the parent's latest event for the item's first event, records
 * it as the item's latest, and appends it to this trace. Only terminating and terminated also
 * carry results, which are the simple class names of the item's exceptions. Beyond the trace list
 * itself, the only state is a per-item map of latest events.
 */
package laser.juliette.simulator.extension.standard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.clock.ClockConfigurator;
import laser.juliette.simulator.extension.SimulationTrace;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.trace.Context;
import laser.juliette.trace.Event;
import laser.juliette.trace.StateChangeEvent;
import laser.juliette.trace.Trace;
import laser.lj.Step;

@SuppressWarnings("serial")
public class DefaultTrace extends Trace implements Serializable, SimulationTrace {
    
    /**
     * The configuration argument is not used.
     */
    public DefaultTrace(OracleConfiguration config) {}
    
    public void posted(AgendaItem item) throws AMSException {
        // For a newly posted item, getLastEvent finds nothing under the item and falls back to the
        // parent's latest event, so the posted event hangs off whatever the parent last did. The
        // root's first event gets a null ancestor.
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.posted,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           null,
                                           getContext(item.getStep()),
                                           null);
        // The constructor has already read the previous latest event as the ancestor; only after
        // that does the new event become the one the item's next event will link to.
        recordLastEvent(item, event);
        this.add(event);
    }
    
    public void starting(AgendaItem item) throws AMSException {
        // Same pattern as posted: the ancestor here is the item's own previous event, normally its
        // posted event, which is what lets DefaultSummarizer trace back to the item's number.
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.starting,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           null,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
       
    public void started(AgendaItem item) throws AMSException {
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.started,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           null,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
    
    /**
     * Opting out is recorded like any other transition and has no results, even though it may end
     * the item's activity.
     */
    public void optedout(AgendaItem item) throws AMSException {
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.optedout,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           null,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
    
    public void completing(AgendaItem item) throws AMSException {
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.completing,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           null,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
    
    public void completed(AgendaItem item) throws AMSException {
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.completed,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           null,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
    
    public void terminating(AgendaItem item) throws AMSException {
        // The exception list is read when this call is made, so it holds whatever exceptions the
        // item carries at that moment. For example, an exception of class a.b.FooException is
        // recorded as "FooException". An item with no exceptions yields an empty list.
        List<String> results = new ArrayList<String>();
        for (Serializable exception : item.getExceptions()) {
            results.add(exception.getClass().getSimpleName());
        }
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.terminating,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           results,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
    
    public void terminated(AgendaItem item) throws AMSException {
        // Rebuilt separately from terminating, so exceptions added between the two calls show up
        // only in the terminated event.
        List<String> results = new ArrayList<String>();
        for (Serializable exception : item.getExceptions()) {
            results.add(exception.getClass().getSimpleName());
        }
        Event event = new StateChangeEvent(item.getAgenda().getName(),
                                           item.getStep().getName(),
                                           StateChangeEvent.State.terminated,
                                           ClockConfigurator.getClock().getCurrentTime(),
                                           getLastEvent(item),
                                           null,
                                           results,
                                           getContext(item.getStep()),
                                           null);
        recordLastEvent(item, event);
        this.add(event);
    }
    
    /**
     * Overwrites the item's previous entry. Entries are never removed, so the map grows with each
     * distinct item, and lookups depend on AgendaItem's equals and hashCode.
     */
    protected void recordLastEvent(AgendaItem item, Event event) {
        events.put(item, event);
    }
    
    /**
     * Returns the item's latest event if there is one, otherwise the parent's latest event, which
     * may itself be null. An AMSException from the parent lookup is rethrown unchecked. The final
     * line repeats the first lookup and gives the same non-null value.
     */
    protected Event getLastEvent(AgendaItem item) {
        Event last = events.get(item);
        if (last == null) {
            try {
                return events.get(item.getParent());
            } catch (AMSException e) {
                throw new RuntimeException(e);
            }
        }
        return events.get(item);
    }
        
    /**
     * Only reference steps get a Context, and it carries the name of the step's parent; for every
     * other step this returns null.
     */
    protected Context getContext(Step step) {
        if (step.isReference()) {
            return new Context(step.getParent().getName());
        }
        return null;
    }

    /**
     * Latest recorded event per agenda item, used as the ancestor of that item's next event.
     */
    private Map<AgendaItem,Event> events = new HashMap<AgendaItem,Event>();

}
