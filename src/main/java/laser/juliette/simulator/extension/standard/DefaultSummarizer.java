/*
 * Collects each finished simulation trace into a Traces collection and, unless the trace.print
 * property is "false", prints one readable line per state-change event, followed by the root
 * item's final state. Events are numbered per trace: each posted event gets the next sequence
 * number, and later events of the same item reuse it by following ancestor links back to their
 * posted event. The numbering state is reset after every summarize call. report writes all
 * collected traces as XML, but only if the trace.xml property is set.
 */
package laser.juliette.simulator.extension.standard;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.simulator.SimulationService;
import laser.juliette.simulator.extension.SimulationTrace;
import laser.juliette.simulator.extension.Summarizer;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.trace.Event;
import laser.juliette.trace.StateChangeEvent;
import laser.juliette.trace.Trace;
import laser.juliette.trace.Traces;
import laser.juliette.trace.XMLIO;

public class DefaultSummarizer implements Summarizer {
    
    /**
     * print stays true unless trace.print is exactly "false"; an absent or different value keeps
     * printing. If trace.xml is absent, tracefile stays null and report writes nothing.
     */
    public DefaultSummarizer(OracleConfiguration config) {
        if (config.getConfigurationFactory().getProperties().get("trace.print") != null 
                && config.getConfigurationFactory().getProperties().get("trace.print").equals("false")) {
            this.print = false;
        } 
        this.tracefile = config.getConfigurationFactory().getProperties().get("trace.xml");       
    }

    public void summarize(SimulationTrace simulationTrace) {
        // The cast requires the trace to be a Trace, as DefaultTrace is; any other SimulationTrace
        // implementation throws ClassCastException here.
        Trace tr = (Trace) simulationTrace;
        traces.add(tr);
        if (print) {
            printTrace(tr);
            reportFinalState();
            System.out.println();
        }
        // Numbering restarts after each trace, so the first posted item of the next trace prints
        // as (1) again; printing has already used the old map above.
        ids = new HashMap<Event,Integer>();
        next = 1;
    }

    public void report() {
        try {
            if (tracefile != null) {
                // The value "stdout" is a keyword for standard output; any other value is treated
                // as a file path. A missing directory or unwritable path surfaces as a
                // RuntimeException.
                if (tracefile.equals("stdout")) {
                    XMLIO.write(traces,new OutputStreamWriter(System.out));             
                } else {
                    XMLIO.write(traces,new OutputStreamWriter(new FileOutputStream(tracefile)));
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    
    
    private void printTrace(Trace tr) {
        // Every element is cast to StateChangeEvent, so a trace holding any other Event subtype
        // fails here with ClassCastException.
        for (Iterator it = tr.iterator(); it.hasNext(); ) {
            StateChangeEvent event = (StateChangeEvent) it.next();
            switch (event.getState()) {
                
                case posted:
                    System.out.println(event.getEventName() + getID(event) + " was assigned to " +
                            event.getAgentName() + " at " + event.getTimestamp());
                    break;
                    
                case starting:
                    System.out.println(event.getAgentName() + " requested that " + event.getEventName() + getID(event) +
                            " start at " + event.getTimestamp());
                    break;
                    
                case started:
                    System.out.println(event.getAgentName() + " started performing " +
                            event.getEventName() + getID(event) + " at " + event.getTimestamp());
                    break;
                    
                case completing:
                    System.out.println(event.getAgentName() + " requested that " +
                            event.getEventName() + getID(event) + " complete at " + event.getTimestamp());
                    break;
                    
                case completed:
                    System.out.println(event.getEventName() + getID(event) + " completed successfully at " + event.getTimestamp());
                    break;
                    
                case terminating:
                    // terminating and terminated use print rather than println so that
                    // printResults can finish the same line with the exception names.
                    System.out.print(event.getAgentName() + " requested that " + event.getEventName() + getID(event) +
                            " terminate at " + event.getTimestamp() + " because " );
                    printResults(event.getResults());
                    break;
                    
                case terminated:
                    System.out.print(event.getEventName() + getID(event) + " was terminated at " +
                            event.getTimestamp() + " because ");
                    printResults(event.getResults());
                    break;
                    
                case optedout:
                    System.out.println(event.getAgentName() + " opted out of performing " +
                            event.getEventName() + getID(event) + " at " + event.getTimestamp());
                    break;
     
            }
        }
    }

    /**
     * Joins the results with ", " and then ends the line; for example ["A","B"] prints "A, B". An
     * empty list prints only the line break, leaving "because " with nothing after it.
     */
    private void printResults(List<String> results) {
        boolean multiple = false;
        for (String result : results) {
            if (multiple) {
                System.out.print(", ");
            }
            System.out.print(result);
            multiple = true;
        }
        System.out.println();
    }

    /**
     * Reads the live simulation root instead of anything stored in the trace, so it reports the
     * root's state at the moment summarize runs. Any AMSException is rethrown unchecked.
     */
    private void reportFinalState() {
        AgendaItem rootItem = InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsAgendaItem(
                SimulationService.getSimulationRoot());
        try {
            // A completed root prints nothing. A terminated or aborted root lists its exceptions.
            // Any other state means the event queue emptied before the process finished.
            if (!rootItem.getState().equals("completed")) {
                if (rootItem.getState().equals("terminated") || rootItem.getState().equals("aborted")) { 
                    System.out.println("Simulation terminated with exceptions:");
                    for (Serializable exception : rootItem.getExceptions()) {
                        System.out.println("     " + exception);
                    }
                } else {
                    System.out.println("Warning: Simulation ran out of events without finishing process execution.");
                }
            }
        } catch (AMSException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Non-posted events recurse through their ancestor until they reach a posted event. For
     * example, if item X is posted first it gets (1), and X's starting and started events walk
     * back to that posted event and also print (1); the next posted item gets (2). This relies on
     * every non-posted event's ancestor chain leading to a posted event.
     */
    private String getID(StateChangeEvent event) {
        if (!event.getState().equals(StateChangeEvent.State.posted)) {
            return getID((StateChangeEvent)event.getAncestor());
        } else {
            int id;
            // Keyed by the Event object itself, so the same posted event reached again through a
            // later descendant keeps its first number.
            if (!ids.containsKey(event)) {
                id = next++;
                ids.put(event, id);
            } else {
                id = ids.get(event);
            }
            return "(" + id + ")";
        }
    }

    /**
     * Accumulates every summarized trace for report; it is never cleared.
     */
    private Traces traces = new Traces();
    private Map<Event,Integer> ids = new HashMap<Event,Integer>();
    /**
     * Next number to hand out within the current trace; starts at 1.
     */
    private int next = 1;
    private boolean print = true;
    private String tracefile = null;
    
}
