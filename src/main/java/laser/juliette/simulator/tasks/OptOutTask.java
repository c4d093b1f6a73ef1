/*
 * Opts an agenda item out when the task runs, but only while the item is still posted; in any
 * other state the task does nothing.
 */
package laser.juliette.simulator.tasks;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.IllegalTransition;

public class OptOutTask extends ItemTask
{
	
	public OptOutTask (AgendaItem item, long delay)
	{
		super(item, delay);
	}

	@Override
	void action() throws AMSException, IllegalTransition 
	{
		// if item has started, then this is a no-op
		if (getItem().getState().equals("posted"))
		{
			getItem().optOut();
		}
	}

	@Override
	public ItemTaskKind getTaskKind() {
		return ItemTaskKind.OPT_OUT;
	}
}
