package laser.juliette.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.interpreter.Interpreter;
import laser.juliette.jul.JulFile;

/**
 * The runtime of one process run: the services the configurators set, an object model over the
 * process's class loader and a resource manager over the process file's resource model.
 */
class ProcessRuntime implements RuntimeFactory {

	ProcessRuntime(ClassLoader loader, JulFile jul) throws InitializationError {
		objectModel = new ReflectiveObjectModel(loader);
		// The resource-model property names the jar entry to read. The reader is closed as soon as
		// the manager is built, so the manager must read everything it needs in its constructor.
		try (BufferedReader model = new BufferedReader(
				new InputStreamReader(jul.getInputStream(jul.getStringProperty("resource-model"))))) {
			resourceManager = new laser.juliette.vsrm.ResourceManager(model);
		} catch (IOException e) {
			// A missing entry, which surfaces as FileNotFoundException, or a read failure aborts
			// building the runtime.
			throw new InitializationError(e);
		}
	}

	/**
	 * Each agenda item gets an interpreter of its own.
	 */
	public StepInterpreter createInterpreter(InterpreterAgendaItem item) {
		return new Interpreter(item);
	}

	public ObjectModel getObjectModel() {
		return objectModel;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public MessageMonitor getMessageMonitor() {
		return messageMonitor;
	}

	public void setMessageMonitor(MessageMonitor monitor) {
		messageMonitor = monitor;
	}

	public void setClockService(ClockService clock) {
		clockService = clock;
	}

	public TimerService getTimerService() {
		return timerService;
	}

	public void setTimerService(TimerService timer) {
		timerService = timer;
	}

	public AbortService getAbortService() {
		return abortService;
	}

	public void setAbortService(AbortService abort) {
		abortService = abort;
	}

	private ObjectModel objectModel;
	private ResourceManager resourceManager;
	/**
	 * These services are null until a configurator calls their setters; the constructor sets none
	 * of them.
	 */
	private MessageMonitor messageMonitor;
	private ClockService clockService;
	private TimerService timerService;
	private AbortService abortService;
}
