package laser.juliette.ams;

/**
 * A group of agenda changes made by the interpreter: posting items on agendas and removing them,
 * made final by commit.
 */
public interface AgendaTransaction
{
	public void post(InterpreterAgenda agenda, InterpreterAgendaItem item)
	throws AMSException, IllegalTransition;

	public void remove(InterpreterAgendaItem item) throws AMSException, IllegalTransition;

	/**
	 * Posts and removes are not final until this is called.
	 */
	public void commit() throws AMSException;
}
