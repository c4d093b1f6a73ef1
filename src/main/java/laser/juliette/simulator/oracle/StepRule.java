/*
 * Wraps another Rule so that it fires only when the agenda item's step name equals the given name
 * exactly. Items that don't match give false, and the wrapped rule is not consulted.
 */
package laser.juliette.simulator.oracle;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;

public class StepRule extends Rule
{
	private String name;
	private Rule rule;
	
	public StepRule (String name, Rule rule)
	{
		this.name = name;
		this.rule = rule;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle) 
	{
		try
		{
			if (! item.getStep().getName().equals(name))
				return false;
			
			return rule.fire(item, oracle);
			
		} catch (AMSException e)
		{
			throw new RuntimeException(e);
		}
	}
}
