/*
 * Converts between the AMS interfaces by plain casts. This works because the simulator's Agenda is
 * both an AMS Agenda and an InterpreterAgenda, and its AgendaItem implements every agenda-item
 * service interface. No wrapper objects are created, so each result is the argument itself; an
 * object of another class fails with ClassCastException, and null comes back as null.
 */
package laser.juliette.simulator.ams;

import laser.juliette.ams.AbortServiceAgendaItem;
import laser.juliette.ams.ChannelServiceAgendaItem;
import laser.juliette.ams.InterpreterAgenda;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.MessageMonitorAgendaItem;
import laser.juliette.ams.ResourceManagerAgendaItem;
import laser.juliette.ams.TimerServiceAgendaItem;

public class AgendaManagerWrapperFactory implements laser.juliette.ams.AgendaManagerWrapperFactory
{
	/**
	 * Each method returns its own argument, so a wrapped and an unwrapped reference compare equal
	 * by identity.
	 */
	public laser.juliette.ams.Agenda wrapAsAgenda(InterpreterAgenda agenda)
	{
		return (laser.juliette.ams.Agenda) agenda;
	}

	public laser.juliette.ams.AgendaItem wrapAsAgendaItem(InterpreterAgendaItem item)
	{
		return (laser.juliette.ams.AgendaItem) item;
	}

	public InterpreterAgenda wrapAsInterpreterAgenda(
			laser.juliette.ams.Agenda agenda)
	{
		return (InterpreterAgenda) agenda;
	}

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(
			laser.juliette.ams.AgendaItem item)
	{
		return (InterpreterAgendaItem) item;
	}

	/**
	 * The overloads taking a service interface are chosen by the argument's static type; all of
	 * them return the same object they receive.
	 */
	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(
			ResourceManagerAgendaItem item)
	{
		return (InterpreterAgendaItem) item;
	}

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(
			MessageMonitorAgendaItem item)
	{
		return (InterpreterAgendaItem) item;
	}

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(
			TimerServiceAgendaItem item)
	{
		return (InterpreterAgendaItem) item;
	}

	public MessageMonitorAgendaItem wrapAsMessageMonitorAgendaItem(
			InterpreterAgendaItem item)
	{
		return (MessageMonitorAgendaItem) item;
	}

	public ResourceManagerAgendaItem wrapAsResourceManagerAgendaItem(
			InterpreterAgendaItem item)
	{
		return (ResourceManagerAgendaItem) item;
	}

	public TimerServiceAgendaItem wrapAsTimerServiceAgendaItem(
			InterpreterAgendaItem item)
	{
		return (TimerServiceAgendaItem) item;
	}

	public ChannelServiceAgendaItem wrapAsChannelServiceAgendaItem(InterpreterAgendaItem item)
	{
		return (ChannelServiceAgendaItem) item;
	}

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(
			ChannelServiceAgendaItem item)
	{
		return (InterpreterAgendaItem) item;
	}

	public AbortServiceAgendaItem wrapAsAbortServiceAgendaItem(InterpreterAgendaItem item)
	{
		return (AbortServiceAgendaItem) item;
	}

	public InterpreterAgendaItem wrapAsInterpreterAgendaItem(
			AbortServiceAgendaItem item)
	{
		return (InterpreterAgendaItem) item;
	}
}
