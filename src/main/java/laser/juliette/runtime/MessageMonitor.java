package laser.juliette.runtime;

import laser.juliette.ams.MessageMonitorAgendaItem;

/**
 * Delivers messages to the agenda items registered for them.
 */
public interface MessageMonitor {

	/**
	 * Registers the item for every message matching <tt>message</tt>.
	 */
	public MessageRegistration register(MessageMonitorAgendaItem item, Object message);

	/**
	 * Takes the handle that register returned, not the item.
	 */
	public void unregister(MessageRegistration registration);
}
