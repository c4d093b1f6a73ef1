package laser.juliette.simulator.oracle;

import java.util.Map;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.UnknownAnnotation;

/**
 * An agent-behaviour rule: given an agenda item, it either handles it (fires) or declines.
 */
public abstract class Rule
{
	/**
	 * Returns true if this rule handled the item.
	 */
	abstract boolean fire(AgendaItem item, Oracle oracle);

	/**
	 * The item's own flag map, its "simulator.flags" annotation.
	 */
	@SuppressWarnings("unchecked")
	static Map<Object, Object> flags(AgendaItem item)
	{
		try
		{
			return (Map<Object, Object>) item.getAnnotation("simulator.flags");
		} catch (AMSException e)
		{
			throw new RuntimeException(e);
		} catch (UnknownAnnotation e)
		{
			// Every item on the parent chain must carry the annotation, or lookups fail here.
			throw new RuntimeException("Flags missing!");
		}
	}

	/**
	 * The flag map of the nearest item up the parent chain, starting at the item itself, that
	 * defines the flag; null if none does.
	 */
	static Map<Object, Object> definition(AgendaItem item, String name)
	{
		try
		{
			for (AgendaItem next = item; next != null; next = next.getParent())
			{
				Map<Object, Object> flags = flags(next);
				// The map itself is returned, so writing to it changes the flag where it is
				// defined.
				if (flags.containsKey(name))
					return flags;
			}
			return null;
		} catch (AMSException e)
		{
			throw new RuntimeException(e);
		}
	}
}
