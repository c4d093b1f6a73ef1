package laser.juliette.runtime;

import laser.juliette.ams.InterpreterAgendaItem;

/**
 * One runtime of a process run: its services, which configurators install, its object model and
 * resource manager, and an interpreter for each agenda item.
 */
public interface RuntimeFactory {

	/**
	 * ProcessRuntime makes a new interpreter on each call.
	 */
	public StepInterpreter createInterpreter(InterpreterAgendaItem item);

	public ObjectModel getObjectModel();

	public ResourceManager getResourceManager();

	/**
	 * In ProcessRuntime, a service getter returns null until a configurator has called the
	 * matching setter.
	 */
	public MessageMonitor getMessageMonitor();

	public void setMessageMonitor(MessageMonitor monitor);

	public void setClockService(ClockService clock);

	public TimerService getTimerService();

	public void setTimerService(TimerService timer);

	public AbortService getAbortService();

	public void setAbortService(AbortService abort);
}
