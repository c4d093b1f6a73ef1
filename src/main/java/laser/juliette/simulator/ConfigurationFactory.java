/*
 * Gathers simulation settings (named string properties, a run count, and optional classes for the
 * adjuster, oracle, trace, summarizer and message listeners) and later turns them into objects.
 * Setters only record classes. Package-private getters instantiate them by reflection against an
 * OracleConfiguration, and use built-in defaults when no class was set. Simulator reads the run
 * count and the summarizer once per simulate call and rebuilds the other objects on each run.
 */
package laser.juliette.simulator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import laser.juliette.simulator.extension.Adjuster;
import laser.juliette.simulator.extension.ExternalListener;
import laser.juliette.simulator.extension.SimulationTrace;
import laser.juliette.simulator.extension.Summarizer;
import laser.juliette.simulator.extension.standard.DefaultSummarizer;
import laser.juliette.simulator.extension.standard.DefaultTrace;
import laser.juliette.simulator.extension.standard.NullAdjuster;
import laser.juliette.simulator.extension.standard.SimpleOracle;
import laser.juliette.simulator.message.MessageMonitor;
import laser.juliette.simulator.oracle.Oracle;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.simulator.tasks.TaskList;

public class ConfigurationFactory {
    /**
     * Returns a read-only view over the live map, so later setProperty calls show through it, but
     * callers cannot change it.
     */
    public Map<String,String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    public void setProperty(String name, String value) {
        properties.put(name,value);
    }

    /**
     * There is no range check: Simulator loops from 0 while below this value, so zero or a
     * negative count performs no runs.
     */
    public void setRuns(int runs) {
        this.runs = runs;
    }

    int getRuns() { return runs; }

    public void setAdjuster(Class<Adjuster> adjuster) {
        this.adjuster = adjuster;
    }

    /**
     * Builds a new adjuster on every call, so each run gets its own.
     */
    Adjuster getAdjuster(OracleConfiguration config)
    {
        if (adjuster != null) {
            return instantiate(adjuster,config);
        } else {
            return new NullAdjuster();
        }
    }

    public void setOracle(Class<Oracle> oracle) {
        this.oracle = oracle;
    }

    /**
     * Unlike the other factories, a configured oracle needs a public constructor taking exactly
     * (OracleConfiguration, TaskList), with no fallback. Any reflection failure, including an
     * exception thrown by that constructor, is rethrown wrapped in a RuntimeException.
     */
    Oracle getOracle(OracleConfiguration config, TaskList tasks) {
        if (oracle != null) {
            try {
                Constructor<Oracle> c = oracle.getConstructor(OracleConfiguration.class,TaskList.class);
                return c.newInstance(config,tasks);
            } catch (SecurityException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } else {
            return new SimpleOracle(config,tasks);
        }
    }

    public void setTrace(Class<SimulationTrace> trace) {
        this.trace = trace;
    }

    SimulationTrace getTrace(OracleConfiguration config) {
        if (trace != null) {
            return instantiate(trace,config);
        } else {
            return new DefaultTrace(config);
        }
    }

    public void setSummarizer(Class<Summarizer> summarizer) {
        this.summarizer = summarizer;
    }

    Summarizer getSummarizer(OracleConfiguration config) {
        if (summarizer != null) {
            return instantiate(summarizer,config);
        } else {
            return new DefaultSummarizer(config);
        }
    }

    /**
     * Registrations are appended in order and not deduplicated, so adding the same pair twice
     * registers two listener instances.
     */
    public void addListener(Class<?> message, Class<ExternalListener> listener) {
        listeners.add(new ListenerRegistration(message,listener));
    }

    /**
     * Resets the monitor first, then creates a fresh listener instance for every registration in
     * insertion order. Simulator calls this once per run with the new root's monitor.
     */
    void registerListeners(MessageMonitor monitor, OracleConfiguration config) {
        monitor.reset();
        for (ListenerRegistration reg : listeners) {
            monitor.register(instantiate(reg.listener,config),reg.message);
        }
    }

    private class ListenerRegistration {
        Class<?> message;
        Class<ExternalListener> listener;
        
        ListenerRegistration(Class<?> message, Class<ExternalListener> listener) {
            this.message = message;
            this.listener = listener; 
        }
    }

    /**
     * Prefers a public constructor taking an OracleConfiguration. Only when getConstructor finds
     * none does it fall back to the no-argument constructor through Class.newInstance. Failures in
     * either path, including exceptions thrown inside the chosen constructor, surface as a
     * RuntimeException.
     */
    private <T> T instantiate(Class<T> clazz, OracleConfiguration config) {
        try {
            try {
                Constructor<T> c = clazz.getConstructor(OracleConfiguration.class);
                return c.newInstance(config);
            } catch (NoSuchMethodException e) {
                return clazz.newInstance();
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private Map<String,String> properties = new HashMap<String,String>();
    /**
     * Defaults to a single run when setRuns is never called.
     */
    private int runs = 1;
    private Class<Adjuster> adjuster;
    private Class<Oracle> oracle;
    private Class<SimulationTrace> trace;
    private Class<Summarizer> summarizer;
    private List<ListenerRegistration> listeners = new ArrayList<ListenerRegistration>();
}
