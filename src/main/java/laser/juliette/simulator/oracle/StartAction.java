/*
 * Schedules an agenda item to start: perform queues a StartTask on the task list, delayed by a
 * fresh sample from the configured Duration.
 */
package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.StartTask;
import laser.juliette.simulator.tasks.TaskList;

public class StartAction extends Action
{
	
	private Duration delay;
	
	public StartAction (Duration delay)
	{
		this.delay = delay;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks) 
	{
		tasks.addTask(new StartTask(item, delay.get()));
	}

}
