package laser.juliette.ams;

import java.util.Set;

import laser.juliette.ams.filter.ItemFilter;

/**
 * A named agenda: the agent's list of posted agenda items.
 */
public interface Agenda
{
	public String getName() throws AMSException;

	public Set<AgendaItem> items() throws AMSException;

	/**
	 * Only the items the filter selects. The no-argument form is not filtered.
	 */
	public Set<AgendaItem> items(ItemFilter filter) throws AMSException;

	public void addAgendaListener(AgendaListener listener) throws AMSException;

	public void removeAgendaListener(AgendaListener listener) throws AMSException;
}
