package laser.juliette.simulator.oracle;

import java.io.Serializable;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.TaskList;

/**
 * Decides what the agents do with their agenda items, by the configured rules. Kept on every item
 * as its "simulator.oracle" annotation.
 */
public class Oracle implements Serializable
{
	private OracleConfiguration config;
	private TaskList tasks;

	public Oracle (OracleConfiguration config, TaskList tasks)
	{
		this.config = config;
		this.tasks = tasks;
	}

	/**
	 * Offers the item to the configured rules in order; the first that fires handles it. Returns
	 * false if none did.
	 */
	public boolean process(AgendaItem item)
	{
		// The rules are read from the configuration on each call, so changes to its list take
		// effect at once.
		for (Rule rule : config.getRules())
		{
			if (rule.fire(item, this))
				return true;
		}
		return false;
	}

	public TaskList getTaskList()
	{
		// The list given to the constructor, not a copy.
		return tasks;
	}
}
