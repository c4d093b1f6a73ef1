/*
 * Builds one MessageTask for each time the Poisson distribution draws, all carrying the same
 * message descriptor; every createEvents call asks for a fresh series, so the times differ from
 * run to run.
 */
package laser.juliette.simulator.oracle;

import java.util.ArrayList;
import java.util.List;

import laser.juliette.simulator.tasks.MessageTask;
import laser.juliette.simulator.tasks.Task;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A scenario message sent several times, at the times the distribution draws.
 */
public class MultipleMessageEventFactory extends EventFactory
{
	private AggregateInstanceDescriptor message;
	private PoissonDistribution distribution;

	public MultipleMessageEventFactory (AggregateInstanceDescriptor message, PoissonDistribution distribution)
	{
		this.message = message;
		this.distribution = distribution;
	}

	@Override
	List<Task> createEvents()
	{
		List<Task> tasks = new ArrayList<Task>();
		// With a count of zero the distribution yields no times, and the list stays empty.
		for (long time : distribution.getTimes())
			tasks.add(new MessageTask(time, message));
		return tasks;
	}
}
