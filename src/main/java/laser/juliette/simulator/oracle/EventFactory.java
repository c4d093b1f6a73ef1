package laser.juliette.simulator.oracle;

import java.util.List;

import laser.juliette.simulator.tasks.Task;

/**
 * A scenario entry: makes the tasks it stands for at the start of each run.
 */
public abstract class EventFactory
{
	/**
	 * Called on each getScenario, so every run gets newly made tasks.
	 */
	abstract List<Task> createEvents();
}
