package laser.juliette.simulator.oracle;

import java.util.List;

import laser.juliette.ams.AgendaItem;

/**
 * Tries the nested rules in order and stops at the first that fires.
 */
public class ScriptRule extends Rule
{
	private List<Rule> rules;

	public ScriptRule (List<Rule> rules)
	{
		this.rules = rules;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		// Unlike GroupRule, later rules never see the item once one fires; an empty list never
		// fires.
		for (Rule rule : rules)
		{
			if (rule.fire(item, oracle))
				return true;
		}
		return false;
	}
}
