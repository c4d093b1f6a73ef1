/*
 * Turns one message descriptor into a single MessageTask each time createEvents runs; the time is
 * drawn from the Duration at that call, so a random duration gives each run its own time.
 */
package laser.juliette.simulator.oracle;

import java.util.Collections;
import java.util.List;

import laser.juliette.simulator.tasks.MessageTask;
import laser.juliette.simulator.tasks.Task;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A scenario message sent once, at the time its duration gives.
 */
public class MessageEventFactory extends EventFactory
{
	private AggregateInstanceDescriptor message;
	private Duration time;

	public MessageEventFactory (AggregateInstanceDescriptor message, Duration time)
	{
		this.message = message;
		this.time = time;
	}

	@Override
	List<Task> createEvents()
	{
		return Collections.<Task>singletonList(new MessageTask(time.get(), message));
	}
}
