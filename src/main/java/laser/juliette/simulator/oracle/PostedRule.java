package laser.juliette.simulator.oracle;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;

/**
 * Passes the item to its rule when the item is in the "posted" state.
 */
public class PostedRule extends Rule
{
	private Rule rule;

	public PostedRule (Rule rule)
	{
		this.rule = rule;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		try
		{
			// Any other state declines without trying the nested rule; the comparison is
			// case-sensitive.
			if (! item.getState().equals("posted"))
				return false;

			return rule.fire(item, oracle);

		} catch (AMSException e)
		{
			throw new RuntimeException(e);
		}
	}
}
