package laser.juliette.ams;

/**
 * Gives the interpreter and the runtime services access to the agenda management implementation
 * named in the driver properties (see AgendaManager): item factory, wrapper factory and
 * transactions.
 */
public class InterpreterAgendaManager
{
	public static AgendaItemFactory getAgendaItemFactory()
	{
		return itemFactory;
	}

	public static AgendaManagerWrapperFactory getAgendaManagerWrapperFactory()
	{
		return wrapperFactory;
	}

	/**
	 * Starts a new transaction; each call gives a fresh one.
	 */
	public static AgendaTransaction createAgendaTransaction()
	{
		// Creates a new instance on every call, so callers never share a transaction.
		return (AgendaTransaction) AgendaManager.create("ams.agendaTransaction");
	}

	/**
	 * Created on first use of this class. A missing or bad property entry surfaces as an
	 * ExceptionInInitializerError wrapping the IllegalStateException.
	 */
	private static final AgendaItemFactory itemFactory =
		(AgendaItemFactory) AgendaManager.create("ams.agendaItemFactory");
	private static final AgendaManagerWrapperFactory wrapperFactory =
		(AgendaManagerWrapperFactory) AgendaManager.create("ams.wrapperFactory");
}
