package laser.juliette.runtime;

import java.io.Serializable;

import laser.lj.Matcher;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Makes the process's objects (exceptions, messages, parameter values) from their descriptors,
 * copies them, and matches objects against descriptors.
 */
public interface ObjectModel extends Matcher {

	/**
	 * Makes a new object from the descriptor. In ReflectiveObjectModel, a descriptor that
	 * describes null yields null.
	 */
	public Serializable create(AggregateInstanceDescriptor descriptor);

	/**
	 * A deep copy of the object (null for null), whose classes are the process's own.
	 */
	public Serializable copy(Serializable object);
}
