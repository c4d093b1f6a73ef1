package laser.juliette.ams;

import laser.juliette.runtime.RuntimeFactory;
import laser.lj.Step;

/**
 * Makes agenda items: a root item for a step and runtime, a child item of a parent, or a fresh
 * copy of an item.
 */
public interface AgendaItemFactory
{
	/**
	 * A root item takes its own pid and runtime. The child form takes only the parent and the
	 * step.
	 */
	public InterpreterAgendaItem instantiate(Step step, int pid, RuntimeFactory runtime)
	throws AMSException;

	public InterpreterAgendaItem instantiate(InterpreterAgendaItem parent, Step step)
	throws AMSException;

	public InterpreterAgendaItem copy(InterpreterAgendaItem item) throws AMSException;
}
