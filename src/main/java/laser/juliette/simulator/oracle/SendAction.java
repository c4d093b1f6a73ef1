/*
 * Queues a MessageTask on the task list whenever a rule performs this action; the delay is drawn
 * anew on each call, and the agenda item is not used.
 */
package laser.juliette.simulator.oracle;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.tasks.MessageTask;
import laser.juliette.simulator.tasks.TaskList;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Sends a message, made from its descriptor, after the duration.
 */
public class SendAction extends Action
{
	private AggregateInstanceDescriptor message;
	private Duration delay;

	public SendAction (AggregateInstanceDescriptor message, Duration delay)
	{
		this.message = message;
		this.delay = delay;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		tasks.addTask(new MessageTask(delay.get(), message));
	}
}
