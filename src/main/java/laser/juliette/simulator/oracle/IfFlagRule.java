package laser.juliette.simulator.oracle;

import java.util.Map;

import laser.juliette.ams.AgendaItem;

/**
 * Passes the item to its rule when the nearest definition of the flag, up the parent chain, has
 * the given value.
 */
public class IfFlagRule extends Rule
{
	private String name;
	private String value;
	private Rule rule;

	public IfFlagRule (String name, String value, Rule rule)
	{
		this.name = name;
		this.value = value;
		this.rule = rule;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		// An undefined flag has no value, so the test fails.
		Map<Object, Object> flags = definition(item, name);
		// Values are compared as strings, and the nearest definition wins, so a child's flag hides
		// its parent's.
		if (flags == null || ! value.equals(flags.get(name)))
			return false;

		return rule.fire(item, oracle);
	}
}
