/*
 * Queues a CompleteTask for the item on the oracle's task list each time the rule fires.
 */
package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.CompleteTask;
import laser.juliette.simulator.tasks.TaskList;

/**
 * Has the agent complete the item after the duration.
 */
public class CompleteAction extends Action
{
	private Duration delay;

	public CompleteAction (Duration delay)
	{
		this.delay = delay;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		// get runs on each firing, not once at construction.
		tasks.addTask(new CompleteTask(item, delay.get()));
	}
}
