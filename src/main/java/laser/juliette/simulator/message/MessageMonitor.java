package laser.juliette.simulator.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.MessageMonitorAgendaItem;
import laser.juliette.runtime.MessageRegistration;
import laser.juliette.simulator.extension.ExternalListener;
import laser.lj.Matcher;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * The simulator's message monitor for one runtime. Agenda items register message descriptors,
 * external listeners register message classes; fire delivers a message to every registration it
 * matches, in registration order.
 */
public class MessageMonitor implements laser.juliette.runtime.MessageMonitor {

	/**
	 * Descriptors are matched by the given matcher, the runtime's object model.
	 */
	public MessageMonitor(Matcher matcher) {
		this.matcher = matcher;
	}

	public synchronized MessageRegistration register(MessageMonitorAgendaItem item, Object message) {
		// The message must be an AggregateInstanceDescriptor; anything else throws
		// ClassCastException here, at registration time.
		Registration registration = new ItemRegistration(item, (AggregateInstanceDescriptor) message);
		registrations.add(registration);
		return registration;
	}

	public synchronized void unregister(MessageRegistration registration) {
		// Registrations keep identity equality, so only the exact handle removes one; an unknown
		// or already removed handle changes nothing.
		registrations.remove(registration);
	}

	/**
	 * The listener receives every fired message that is an instance of the class.
	 */
	public synchronized void register(ExternalListener listener, Class<?> message) {
		// No handle is returned, so only reset removes a listener registration.
		registrations.add(new ListenerRegistration(listener, message));
	}

	/**
	 * Forgets all registrations.
	 */
	public synchronized void reset() {
		registrations.clear();
	}

	/**
	 * Delivers the message to every matching registration. Works on a copy, since a delivery may
	 * register or unregister.
	 */
	public void fire(Serializable message) throws AMSException {
		List<Registration> current;
		synchronized (this) {
			// Delivery runs outside the lock. A registration removed during fire still gets this
			// message; one added during fire does not.
			current = new ArrayList<Registration>(registrations);
		}
		for (Registration registration : current) {
			if (registration.matches(message)) {
				// An AMSException from one delivery ends fire, so later registrations miss the
				// message.
				registration.deliver(message);
			}
		}
	}

	private abstract class Registration implements MessageRegistration {
		abstract boolean matches(Serializable message);

		abstract void deliver(Serializable message) throws AMSException;
	}

	private class ItemRegistration extends Registration {
		private MessageMonitorAgendaItem item;
		private AggregateInstanceDescriptor descriptor;

		ItemRegistration(MessageMonitorAgendaItem item, AggregateInstanceDescriptor descriptor) {
			this.item = item;
			this.descriptor = descriptor;
		}

		boolean matches(Serializable message) {
			// In ReflectiveObjectModel, a null descriptor matches no message.
			return matcher.matches(descriptor, message);
		}

		void deliver(Serializable message) throws AMSException {
			item.messageReceived(message);
		}
	}

	private class ListenerRegistration extends Registration {
		private ExternalListener listener;
		private Class<?> type;

		ListenerRegistration(ExternalListener listener, Class<?> type) {
			this.listener = listener;
			this.type = type;
		}

		boolean matches(Serializable message) {
			// Subclass instances match too; a null message matches no listener.
			return type.isInstance(message);
		}

		void deliver(Serializable message) {
			listener.messageReceived(message);
		}
	}

	private Matcher matcher;
	/**
	 * Guarded by this. Holds both kinds in registration order and allows duplicates.
	 */
	private List<Registration> registrations = new ArrayList<Registration>();
}
