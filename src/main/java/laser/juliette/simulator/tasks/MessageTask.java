/*
 * Fires a message into the simulation when run. The descriptor becomes an object through the
 * simulation root's object model, and that object is handed to the root's message monitor.
 */
package laser.juliette.simulator.tasks;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.simulator.SimulationService;
import laser.juliette.simulator.message.MessageMonitor;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A simulation task that pushes a message instance into the message system.
 */
public class MessageTask extends Task 
{	
	private AggregateInstanceDescriptor message;
	
	/**
	 * The argument named time is passed to Task as a delay, so the message fires at the current
	 * clock time plus this value.
	 */
	public MessageTask (long time, AggregateInstanceDescriptor message)
	{
		super(time);
		this.message = message;
	}

	@Override
	void action() throws AMSException, IllegalTransition 
	{
		MessageMonitor monitor = (MessageMonitor)SimulationService.getSimulationRoot().getRuntimeFactory().getMessageMonitor();
		monitor.fire(SimulationService.getSimulationRoot().getRuntimeFactory().getObjectModel().create(message));
	}
}
