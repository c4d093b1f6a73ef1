package laser.juliette.simulator.oracle;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;

/**
 * Passes the item to its rule when the item is on the agenda of the named agent.
 */
public class AgentRule extends Rule
{
	private String name;
	private Rule rule;

	public AgentRule (String name, Rule rule)
	{
		this.name = name;
		this.rule = rule;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		try
		{
			// An item on another agent's agenda gets false without consulting the inner rule.
			// Agenda lookup failures surface unchecked.
			if (! item.getAgenda().getName().equals(name))
				return false;

			return rule.fire(item, oracle);

		} catch (AMSException e)
		{
			throw new RuntimeException(e);
		}
	}
}
