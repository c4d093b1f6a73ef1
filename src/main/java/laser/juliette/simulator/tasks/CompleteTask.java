/*
 * Completes an agenda item when the task runs, acting only while the item is still started, so a
 * termination that ran first turns this task into a no-op.
 */
package laser.juliette.simulator.tasks;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.IllegalTransition;

public class CompleteTask extends ItemTask
{
	
	public CompleteTask (AgendaItem item, long delay)
	{
		super(item, delay);
	}

	@Override
	void action() throws AMSException, IllegalTransition 
	{
		// if item has terminated, then this is a no-op
		if (getItem().getState().equals("started"))
		{
			getItem().complete();
		}
	}

	@Override
	public ItemTaskKind getTaskKind() {
		return ItemTaskKind.COMPLETE;
	}

}
