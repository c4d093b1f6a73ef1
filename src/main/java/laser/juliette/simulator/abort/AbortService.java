/*
 * Lets agenda items be aborted by messages. Each registration subscribes a gateway to a message on
 * a monitor, and the gateway asks its item to abort when that message arrives. Registrations are
 * grouped per item, so unregister can remove all of them at once.
 */
package laser.juliette.simulator.abort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AbortServiceAgendaItem;
import laser.juliette.ams.MessageMonitorAgendaItem;
import laser.juliette.runtime.MessageMonitor;
import laser.juliette.runtime.MessageRegistration;

class AbortService implements laser.juliette.runtime.AbortService {

	public void register(AbortServiceAgendaItem item, MessageMonitor monitor, Object message) {
		// A new gateway is registered on each call, so registering one item for several messages
		// yields several registrations under one entry.
		MessageRegistration mreg = monitor.register(new MessageMonitorGateway(item),message);
		AbortRegistration areg = registry.get(item);
		if (areg == null) {
		    // The entry keeps the monitor from the item's first registration, and unregister later
		    // removes all of the item's registrations through that monitor.
		    areg = new AbortRegistration(monitor);
		    registry.put(item,areg);
		}
		areg.add(mreg);
	}

	public void unregister(AbortServiceAgendaItem item) {
		// Unknown items are ignored.
		if (registry.containsKey(item)) {
			registry.get(item).unregister();
			registry.remove(item);
		}
	}

	private class MessageMonitorGateway implements MessageMonitorAgendaItem {
		private AbortServiceAgendaItem item;

		MessageMonitorGateway(AbortServiceAgendaItem item) {
		    this.item = item;
		}

        public void messageReceived(Serializable message) throws AMSException {
            item.requestAbort();
        }
	}

	private class AbortRegistration {
	    private MessageMonitor monitor;

	    AbortRegistration(MessageMonitor monitor)
	    {
	        this.monitor = monitor;
	    }

	    void add(MessageRegistration registration) {
	        registrations.add(registration);
	    }

	    void unregister() {
	        for (MessageRegistration registration : registrations) {
	            monitor.unregister(registration);
	        }
	    }

	    private List<MessageRegistration> registrations = new ArrayList<MessageRegistration>();
	}

	private Map<AbortServiceAgendaItem,AbortRegistration> registry = new HashMap<AbortServiceAgendaItem,AbortRegistration>();
}
