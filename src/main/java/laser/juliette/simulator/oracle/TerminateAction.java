/*
 * Schedules an agenda item to terminate with an exception. perform builds the exception object
 * from the descriptor using the item's runtime object model, then queues a TerminateTask that
 * carries it, delayed by a freshly sampled Duration.
 */
package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.runtime.ObjectModel;
import laser.juliette.simulator.tasks.TaskList;
import laser.juliette.simulator.tasks.TerminateTask;
import laser.lj.template.AggregateInstanceDescriptor;

public class TerminateAction extends Action
{
	private Duration delay;
	private AggregateInstanceDescriptor exception;
	
	public TerminateAction (AggregateInstanceDescriptor exception, Duration delay)
	{
		this.exception = exception;
		this.delay = delay;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks) 
	{
		try
		{		
			// The object model is reached by wrapping the agenda item as an interpreter item and
			// taking its runtime factory.
			ObjectModel om = 
				InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsInterpreterAgendaItem(item).
				getRuntimeFactory().getObjectModel();
			
			tasks.addTask(
				new TerminateTask(item, om.create(exception), delay.get()));
						
		} catch (Exception e)
		{
			// Failures while wrapping, creating the object or queuing the task are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}
}
