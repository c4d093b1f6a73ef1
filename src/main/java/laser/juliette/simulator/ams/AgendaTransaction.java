/*
 * Posts items for the simulator in one direct step rather than a real transaction. post lists the
 * item on the agenda, reports it through the item's "simulator.reporter" annotation, then passes
 * it to the item's "simulator.oracle". commit does nothing, and remove is refused.
 */
package laser.juliette.simulator.ams;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgenda;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.simulator.extension.SimulationTrace;
import laser.juliette.simulator.oracle.Oracle;

public class AgendaTransaction implements laser.juliette.ams.AgendaTransaction
{
	public void commit() throws AMSException
	{

	}

	/**
	 * The item should already carry both annotations. Posting happens first, so a missing reporter
	 * or oracle only shows up afterward as a RuntimeException, with the item already posted. The
	 * wrap call is a cast, so the oracle receives the same object.
	 */
	public void post(InterpreterAgenda agenda, InterpreterAgendaItem item)
			throws AMSException, IllegalTransition
	{
		((Agenda) agenda).post((AgendaItem) item);
		
		try
		{
			SimulationTrace reporter =
				(SimulationTrace) item.getAnnotation("simulator.reporter");
			
			reporter.posted((AgendaItem) item);
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Reporter missing!");
		}

		try
		{
			Oracle oracle =
				(Oracle) item.getAnnotation("simulator.oracle");
			
			oracle.process(
					InterpreterAgendaManager
					.getAgendaManagerWrapperFactory()
					.wrapAsAgendaItem(item));
		}
		catch (UnknownAnnotation e)
		{
			throw new RuntimeException("Oracle missing!");
		}
	}

	public void remove(InterpreterAgendaItem item) throws AMSException,
			IllegalTransition
	{
		throw new UnsupportedOperationException();
	}
}
