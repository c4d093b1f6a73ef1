/*
 * Every conversion goes through InterpreterAgendaItem: one overload per view turns it into that
 * view, and one method per view turns it back. The single shared instance comes from
 * InterpreterAgendaManager.getAgendaManagerWrapperFactory.
 */
package laser.juliette.ams;

/**
 * Converts an agenda or agenda item between the views that the agents, the interpreter and each
 * runtime service use.
 */
public interface AgendaManagerWrapperFactory
{
	/**
	 * No method here declares a checked exception, so conversions need no AMSException handling.
	 */
	public Agenda wrapAsAgenda(InterpreterAgenda agenda);

	public InterpreterAgenda wrapAsInterpreterAgenda(Agenda agenda);

	public AgendaItem wrapAsAgendaItem(InterpreterAgendaItem item);

	/**
	 * Java picks the overload by the argument's declared type. A reference typed as more than one
	 * view must therefore be cast to choose the conversion.
	 */
	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(AgendaItem item);

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(ResourceManagerAgendaItem item);

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(MessageMonitorAgendaItem item);

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(TimerServiceAgendaItem item);

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(ChannelServiceAgendaItem item);

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(AbortServiceAgendaItem item);

	public ResourceManagerAgendaItem wrapAsResourceManagerAgendaItem(InterpreterAgendaItem item);

	public MessageMonitorAgendaItem wrapAsMessageMonitorAgendaItem(InterpreterAgendaItem item);

	public TimerServiceAgendaItem wrapAsTimerServiceAgendaItem(InterpreterAgendaItem item);

	public ChannelServiceAgendaItem wrapAsChannelServiceAgendaItem(InterpreterAgendaItem item);

	public AbortServiceAgendaItem wrapAsAbortServiceAgendaItem(InterpreterAgendaItem item);
}
