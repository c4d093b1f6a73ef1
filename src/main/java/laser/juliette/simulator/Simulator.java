/*
 * Drives repeated simulations of a JUL process. For each run, simulate resets the clock and agenda
 * factory and starts a fresh root agenda item. It then performs the next task from a TaskList
 * until the root reaches a final state or the tasks run out. One summarizer collects every run's
 * trace. The root field is shared state, overwritten on each run and read through getRoot.
 */
package laser.juliette.simulator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.NoSuchElementException;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.AgendaManager;
import laser.juliette.ams.IllegalOperation;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.driver.Driver;
import laser.juliette.jul.EntryPointNotFoundException;
import laser.juliette.jul.JulFile;
import laser.juliette.runtime.RuntimeFactory;
import laser.juliette.runtime.RuntimeFactoryFactory;
import laser.juliette.simulator.ams.AgendaFactory;
import laser.juliette.simulator.clock.ClockConfigurator;
import laser.juliette.simulator.extension.SimulationTrace;
import laser.juliette.simulator.extension.Summarizer;
import laser.juliette.simulator.interpreter.InterpreterFactory;
import laser.juliette.simulator.message.MessageMonitor;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.simulator.tasks.Task;
import laser.juliette.simulator.tasks.TaskList;
import laser.lj.Step;
import laser.lj.ast.FactoryFactory;
import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.StepDeclaration;
import laser.lj.simple.StepFactory;

import org.xml.sax.SAXException;

public class Simulator
{

    /**
     * Simulates a JUL file.
     */
    public void simulate(JulFile process, ClassLoader classloader)
            throws AMSException, IllegalTransition, InterruptedException,
                   NoSuchAdapterForNodeException, ResolutionException, EntryPointNotFoundException,
                   IllegalOperation, UnknownAnnotation, SAXException, IOException
    {
        // The agent-behavior property names a resource inside the JUL file, and its stream builds
        // the OracleConfiguration that also supplies the ConfigurationFactory used below.
        OracleConfiguration config = new OracleConfiguration(process.getInputStream(process.getStringProperty("agent-behavior")));
        // Built once, outside the loop, so it receives every run's trace before the single report
        // at the end.
        Summarizer summary = config.getConfigurationFactory().getSummarizer(config);

        for (int run = 0; run < config.getConfigurationFactory().getRuns(); run++) {
            ClockConfigurator.getClock().reset();
            ((AgendaFactory) AgendaManager.getAgendaFactory()).reset();
            // Each run gets a new task list and adjuster, and the same list is passed to
            // startProcess for the oracle.
            TaskList tasks = new TaskList(config,config.getConfigurationFactory().getAdjuster(config));
            startProcess(config,process,classloader,tasks);

            try {
                while (rootNotFinished()) {
                    Task next = tasks.getNextTask();
                    // join is called after every task, so the root's state is checked only after
                    // that call returns.
                    next.perform();
                    InterpreterFactory.join();
                }
            } catch (NoSuchElementException e) {
                // no more tasks to perform; end this run
            }
            // Reads the trace that startProcess attached to the root as "simulator.reporter"; the
            // cast relies on that annotation.
            summary.summarize((SimulationTrace) root.getAnnotation("simulator.reporter"));
        }
        // Runs once, after all runs, even when the run count is zero or less.
        summary.report();
    }

    private void startProcess(OracleConfiguration config, JulFile process, ClassLoader classloader, TaskList tasks) 
            throws NoSuchAdapterForNodeException, ResolutionException, EntryPointNotFoundException, 
                   MalformedURLException, AMSException, IllegalOperation, InterruptedException
    {
        Step step = new StepFactory().wrapAsStep((StepDeclaration)
                FactoryFactory.createASTNodeAdapterFactory().wrapAsResolvedNode(process.getEntryPoint(), process.getPath()));
        
        RuntimeFactory runtime = RuntimeFactoryFactory.createRuntimeFactory(classloader, Driver.getConfigurators(), process);

        root = InterpreterAgendaManager.getAgendaItemFactory().instantiate(step,0,runtime);
        // The oracle, the trace and an empty flags map are attached, and the listeners registered,
        // before elaborateAsRoot, so they are in place when the process starts.
        root.createAnnotation("simulator.oracle",config.getConfigurationFactory().getOracle(config,tasks));
        root.createAnnotation("simulator.reporter",config.getConfigurationFactory().getTrace(config));
        root.createAnnotation("simulator.flags",new HashMap<Object,Object>());
        config.getConfigurationFactory().registerListeners((MessageMonitor)root.getRuntimeFactory().getMessageMonitor(),config);

        root.elaborateAsRoot();
        InterpreterFactory.join();
    }

    private boolean rootNotFinished() throws AMSException {
        AgendaItem item = InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsAgendaItem(root);
        // The "completed", "terminated" and "aborted" states end the loop; any other state keeps it
        // running until the task list is exhausted.
        if (item.getState().equals("completed") || item.getState().equals("terminated")
                || item.getState().equals("aborted")) {
            return false;
        } else {
            return true;
        }
    }

    InterpreterAgendaItem getRoot() {
        return root;
    }

    /**
     * Replaced on every run, so after simulate returns it holds the last run's root; it is null
     * before the first run.
     */
    private InterpreterAgendaItem root;
}
