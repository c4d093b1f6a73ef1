package laser.juliette.runtime;

import java.io.Serializable;

import laser.lj.Matcher;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Makes the process's objects (exceptions, messages, parameter values) from their descriptors,
 * and matches objects against descriptors.
 */
public interface ObjectModel extends Matcher {

	public Serializable create(AggregateInstanceDescriptor descriptor);
}
