/*
 * Scheduled simulation events ordered by due time. The constructor records the current clock time
 * as the assignment time, adds the delay to get the due time, and takes a creation sequence
 * number. TaskList orders tasks through compareTo. perform moves the shared clock to the due time
 * and then runs the subclass action.
 */
package laser.juliette.simulator.tasks;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.simulator.clock.ClockConfigurator;

/**
 * A task is a simulation action scheduled to run at its assignment time plus
 * its delay.  To run a task, call perform().
 */
public abstract class Task implements Comparable<Task>
{
	
	private TaskList tasks;
	
	private long delay;
	private long assignedAt;
	private long time;
	/**
	 * Creation sequence number; it breaks ties so that tasks due at the same time run in the order
	 * they were created.
	 */
	private long order;
	
	protected Task (long delay)
	{
		if (delay < 0)
			throw new IllegalArgumentException("Delay must be >= 0");
		
		this.delay = delay;
		assignedAt = ClockConfigurator.getClock().getCurrentTime();		
		time = assignedAt + delay;
		order = index++;
	}
	
	public long getAssignmentTime ()
	{
		return assignedAt;
	}
	
	public long getDelay ()
	{
		return delay;
	}
		
	public void adjust (long delay)
	{
		// A delay may only grow. The task is taken out and put back because a priority queue does
		// not reorder an element whose key changes in place. setTaskList must already have been
		// called.
		if (delay < this.delay)
			throw new IllegalArgumentException("Adjusted delay cannot be less than previous delay");
		
		tasks.cancel(this);
		this.delay = delay;
		time = assignedAt + delay;
		tasks.updateTaskList(this);
	}
		
	public final void perform() throws AMSException, IllegalTransition
	{
		advanceClock();
		action();
	}
	
	void advanceClock ()
	{
		ClockConfigurator.getClock().setCurrentTime(time);
	}

	void setTaskList (TaskList list)
	{
		this.tasks = list;
	}
	
	abstract void action() throws AMSException, IllegalTransition;
	
	public int compareTo (Task o)
	{
		int diff = Long.compare(time, o.time);
		
		if (diff == 0)
			return Long.compare(order, o.order);
		else
			return diff;
	}

	private static long index = 0;
}
