package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.TaskList;

/**
 * Does nothing, but counts as having handled the item.
 */
public class IgnoreAction extends Action
{
	/**
	 * The item counts as handled, so later rules are not offered it.
	 */
	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
	}
}
