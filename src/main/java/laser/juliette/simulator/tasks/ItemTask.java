/*
 * Base for scheduled tasks bound to a single agenda item; each subclass reports which kind of item
 * transition it carries out.
 */
package laser.juliette.simulator.tasks;

import laser.juliette.ams.AgendaItem;

public abstract class ItemTask extends Task
{
	
	private AgendaItem item;
	
	public enum ItemTaskKind
	{
		START, OPT_OUT, COMPLETE, TERMINATE, DEADLINE, SET
	};
	
	ItemTask (AgendaItem item, long delay)
	{
		super(delay);
		this.item = item;
	}
	
	public AgendaItem getItem ()
	{
		return item;
	}
	
	public abstract ItemTaskKind getTaskKind ();
}
