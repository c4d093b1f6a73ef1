package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.simulator.tasks.TaskList;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Sets a parameter of the item at once to a new object made from a descriptor.
 */
public class SetAction extends Action
{
	private String parameter;
	private AggregateInstanceDescriptor value;

	public SetAction (String parameter, AggregateInstanceDescriptor value)
	{
		this.parameter = parameter;
		this.value = value;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		// Takes effect at once, not through the task list; if making the object fails, the
		// parameter is never set.
		try
		{
			// Made through the item's own runtime object model, like TerminateAction's exception.
			item.setParameter(parameter,
				InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsInterpreterAgendaItem(item).
				getRuntimeFactory().getObjectModel().create(value));

		} catch (Exception e)
		{
			// Every failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
