package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.TaskList;

/**
 * A rule that always fires: it performs its effect on the item, either at once or by queueing a
 * task on the oracle's task list.
 */
public abstract class Action extends Rule
{
	abstract void perform(AgendaItem item, TaskList tasks);

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		// Returns true whatever perform did.
		perform(item, oracle.getTaskList());
		return true;
	}
}
