package laser.juliette.runtime;

import laser.juliette.ams.AbortServiceAgendaItem;

/**
 * Aborters: an item registered for a message is asked to abort when a matching message arrives.
 */
public interface AbortService {

	public void register(AbortServiceAgendaItem item, MessageMonitor monitor, Object message);

	/**
	 * Keyed by the item alone, unlike MessageMonitor, which takes a registration handle.
	 */
	public void unregister(AbortServiceAgendaItem item);
}
