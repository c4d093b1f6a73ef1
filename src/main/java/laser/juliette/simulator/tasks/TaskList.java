/*
 * Holds pending tasks in due-time order, starting with the configuration's scenario tasks. Each
 * added item task is queued first. The adjuster is then shown that task together with every queued
 * item task on the same agenda, which includes the new task itself, so it can shift their times.
 * getNextTask takes the earliest task.
 */
package laser.juliette.simulator.tasks;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.Agenda;
import laser.juliette.simulator.extension.Adjuster;
import laser.juliette.simulator.oracle.OracleConfiguration;

public class TaskList
{

	private Adjuster adjuster;
	
	public TaskList (OracleConfiguration config, Adjuster adjuster)
	{
		this.adjuster = adjuster;
		
		for (Task task : config.getScenario())
			addTask(task);		
	}
	
	public synchronized void addTask (Task task)
	{
		updateTaskList(task);
		
		if (task instanceof ItemTask)
			adjust((ItemTask)task);
	}

	public synchronized Task getNextTask ()
	{
		// remove throws NoSuchElementException when no task is pending.
		return tasks.remove();
	}

	public synchronized void cancel (Task task)
	{
		tasks.remove(task);
	}	
	
	void updateTaskList (Task task)
	{
		task.setTaskList(this);		
		tasks.offer(task);
	}
	
	private void adjust (ItemTask task)
	{
		Set<ItemTask> related = new HashSet<ItemTask>();
		
		try
		{
			Agenda agenda = task.getItem().getAgenda();
			
			// The scan covers the whole queue, so its cost grows with the number of pending tasks.
			for (Task next : tasks)
			{
				if (next instanceof ItemTask)
					if (((ItemTask)next).getItem().getAgenda().equals(agenda))
						related.add((ItemTask)next);
			}
			
			// now let the adjuster figure out if we need to change the time of
			// a task in the agenda
			adjuster.consider(task, related);
			
		} catch (AMSException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private PriorityQueue<Task> tasks = new PriorityQueue<Task>(); 	
}
