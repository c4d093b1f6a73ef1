package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.OptOutTask;
import laser.juliette.simulator.tasks.TaskList;

/**
 * Has the agent opt out of the (posted, optional) item after the duration.
 */
public class OptOutAction extends Action
{
	private Duration delay;

	public OptOutAction (Duration delay)
	{
		this.delay = delay;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		// The delay is drawn anew for every item this action handles.
		tasks.addTask(new OptOutTask(item, delay.get()));
	}
}
