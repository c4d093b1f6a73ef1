/*
 * Wraps another Rule so that it fires only for agenda items in the "started" state; for any other
 * state, fire returns false without asking the wrapped rule.
 */
package laser.juliette.simulator.oracle;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;

public class StartedRule extends Rule
{
	private Rule rule;
	
	public StartedRule (Rule rule)
	{
		this.rule = rule;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle) 
	{
		try
		{
			if (! item.getState().equals("started"))
				return false;
			
			return rule.fire(item, oracle);
			
		} catch (AMSException e)
		{
			// fire declares no checked exceptions, so an AMS failure while reading the state is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
