package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.TaskList;

/**
 * Defines a flag with a value on the item itself, hiding any definition further up.
 */
public class DefineFlagAction extends Action
{
	private String name;
	private String value;

	public DefineFlagAction (String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		// Takes effect at once rather than through the task list.
		flags(item).put(name, value);
	}
}
