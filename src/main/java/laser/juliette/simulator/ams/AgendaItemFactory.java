package laser.juliette.simulator.ams;

import java.util.HashMap;
import java.util.Map;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.runtime.RuntimeFactory;
import laser.lj.Step;

/**
 * The child and copy methods need the parent or source item to carry the "simulator.oracle" and
 * "simulator.reporter" annotations, and copy also its "simulator.flags". Otherwise they throw
 * RuntimeException.
 */
public class AgendaItemFactory implements laser.juliette.ams.AgendaItemFactory
{
	/**
	 * The oracle and reporter are shared by reference. The flags map is copied shallowly, so a
	 * change to one item's flags does not affect the other's. The flags must be a Map or the cast
	 * fails.
	 */
	public InterpreterAgendaItem copy(InterpreterAgendaItem item) throws AMSException
	{
		InterpreterAgendaItem copy = new AgendaItem(
				item.getStep(), item.getRuntimeFactory(), item.getParentInterpreterAgendaItem());
		
		try
		{
			copy.createAnnotation("simulator.oracle", item.getAnnotation("simulator.oracle"));
			copy.createAnnotation("simulator.reporter", item.getAnnotation("simulator.reporter"));
			copy.createAnnotation("simulator.flags",
					new HashMap<String, Object>((Map<String, Object>) item.getAnnotation("simulator.flags")));
				
			return copy;
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Simulator annotation missing!");
		}		
	}

	public InterpreterAgendaItem instantiate(InterpreterAgendaItem parent, Step step)
	throws AMSException
	{
		InterpreterAgendaItem item = new AgendaItem(
				step, parent.getRuntimeFactory(), parent);
		
		try
		{
			item.createAnnotation("simulator.oracle", parent.getAnnotation("simulator.oracle"));
			item.createAnnotation("simulator.reporter", parent.getAnnotation("simulator.reporter"));
			// Each child starts with empty flags rather than inheriting the parent's.
			item.createAnnotation("simulator.flags", new HashMap<String, Object>());
				
			return item;
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Simulator annotation missing!");
		}
	}

	/**
	 * A root item gets no annotations, so the caller must add the oracle, reporter and flags (as
	 * the simulator does) before any transition that reports. The pid is ignored.
	 */
	public InterpreterAgendaItem instantiate(Step step, int pid, RuntimeFactory runtime)
			throws AMSException
	{
		return new AgendaItem(step, runtime, null);
	}
}
