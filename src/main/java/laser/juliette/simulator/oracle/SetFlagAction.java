package laser.juliette.simulator.oracle;

import java.util.Map;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.TaskList;

/**
 * Sets the nearest definition of a flag up the parent chain; with none, defines it on the item.
 */
public class SetFlagAction extends Action
{
	private String name;
	private String value;

	public SetFlagAction (String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		Map<Object, Object> flags = definition(item, name);
		if (flags == null)
			flags = flags(item);
		// Written into the defining item's map, so every descendant not defining the flag itself
		// sees the new value.
		flags.put(name, value);
	}
}
