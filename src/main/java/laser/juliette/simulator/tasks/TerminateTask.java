/*
 * Terminates an agenda item with the given exception object when the task runs, but only if the
 * item is still started. The exception is kept in a set, which is what terminate receives.
 */
package laser.juliette.simulator.tasks;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.IllegalTransition;

public class TerminateTask extends ItemTask
{
	
	public TerminateTask (AgendaItem item, Serializable exception, long delay)
	{
		super(item, delay);
		exceptions.add(exception);
	}

	@Override
	void action() throws AMSException, IllegalTransition 
	{
		// if item is no longer started, then this is a no-op
		if (getItem().getState().equals("started"))
		{
			getItem().terminate(exceptions);
		}
	}

	@Override
	public ItemTaskKind getTaskKind() {
		return ItemTaskKind.TERMINATE;
	}
	
	/**
	 * Holds the one exception passed to the constructor.
	 */
	private Set<Serializable> exceptions = new HashSet<Serializable>();
}
