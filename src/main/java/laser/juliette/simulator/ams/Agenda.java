/*
 * Keeps a named, in-memory set of agenda items for the simulator. post adds an item to the set and
 * then hands the agenda to the item, which records it, links to its parent and notifies its
 * interpreter. Listener and filtered-query calls are refused with UnsupportedOperationException.
 */
package laser.juliette.simulator.ams;

import java.util.HashSet;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaListener;
import laser.juliette.ams.InterpreterAgenda;
import laser.juliette.ams.filter.ItemFilter;

public class Agenda implements laser.juliette.ams.Agenda,
				InterpreterAgenda
{
	private String name;

	Agenda(String name)
	{
		this.name = name;
	}
	
	/**
	 * The cast requires the item to be this package's AgendaItem. The item is added to the set
	 * before its own post runs, so it is already listed when its interpreter is notified.
	 */
	void post(laser.juliette.ams.AgendaItem item)
	{
		items.add(item);
		((AgendaItem) item).post(this);
	}
	
	public void addAgendaListener(AgendaListener listener) throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS Does not support events.");
	}

	public String getName() throws AMSException
	{
		return name;
	}

	/**
	 * Returns the live set, not a copy, so callers see later posts.
	 */
	public Set<laser.juliette.ams.AgendaItem> items() throws AMSException
	{
		return items;
	}

	public Set<laser.juliette.ams.AgendaItem> items(ItemFilter filter)
	throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS does not support item filters.");
	}

	public void removeAgendaListener(AgendaListener listener)
	throws AMSException
	{
		throw new UnsupportedOperationException
		("Simulator AMS does not support events.");
	}

	private Set<laser.juliette.ams.AgendaItem> items =
		new HashSet<laser.juliette.ams.AgendaItem>();
}
