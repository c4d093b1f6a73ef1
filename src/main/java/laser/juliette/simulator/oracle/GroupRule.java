package laser.juliette.simulator.oracle;

import java.util.List;

import laser.juliette.ams.AgendaItem;

/**
 * Gives the item to every nested rule in order; fires if any of them did.
 */
public class GroupRule extends Rule
{
	private List<Rule> rules;

	public GroupRule (List<Rule> rules)
	{
		this.rules = rules;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		boolean fired = false;
		// Every nested rule gets the item, even after one has fired, so all their actions happen.
		for (Rule rule : rules)
		{
			if (rule.fire(item, oracle))
				fired = true;
		}
		return fired;
	}
}
